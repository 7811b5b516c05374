/*
 * On any editor action from the search field, trims the text. If the result is not empty, it shows
 * a searching message through MainActivity.showCityInput and runs a MainActivityTask with the
 * query on the activity's executor. It returns true in every case, so the action is consumed even
 * when the input is blank.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        MainActivity mainActivity = this.activity;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        String query = StringUtils.trim(textView.getText().toString()).toString();
        if (query.length() != 0) {
            String searchingText = mainActivity.getString(R.string.searching);
            MainActivity.showCityInput(mainActivity, query, null, searchingText, 2);
            mainActivity.getExecutor().execute(new MainActivityTask(mainActivity, query, 5));
        }
        return true;
    }
}
