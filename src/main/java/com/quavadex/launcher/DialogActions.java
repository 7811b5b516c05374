/*
 * Runs one of the Simkl dialog follow-up actions, chosen by the int given at construction, and
 * dismisses the held dialog first in every branch. Action 0 builds a settings page for entering a
 * client ID: a styled single-line field pre-filled from preferences, a description, a QR code for
 * the developer settings page, and a row with Save and, when an ID is already stored, Remove.
 * Every other action opens the token dialog. The result is always Unit, since Function0 must
 * return a value.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DialogActions implements kotlin.jvm.functions.Function0 {
    /**
     * Selects the branch in invoke: 0 opens the client ID page, and any other value opens the
     * token dialog.
     */
    public final int action;
    public final Dialog dialog;
    public final MainActivity activity;

    public DialogActions(Dialog dialog, MainActivity mainActivity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Dialog dialog = this.dialog;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                // Closing the dialog first means the page opened next replaces it.
                dialog.dismiss();
                SimklAuth simklAuth = SimklAuth.instance;
                SharedPreferences preferences = mainActivity.getPreferences();
                // The stored client ID both pre-fills the field and decides whether the Remove
                // button is created; a blank value leaves the hint showing.
                String clientId = SimklAuth.getClientId(preferences);
                final EditText styledInputField = new EditText(mainActivity);
                // A generated id lets the focus links set below point back to this field.
                styledInputField.setId(View.generateViewId());
                styledInputField.setHint(mainActivity.getString(R.string.simkl_enter_client_id));
                if (!StringUtils.isBlank(clientId)) {
                    styledInputField.setText(clientId);
                }
                styledInputField.setTextSize(14.0f);
                styledInputField.setTextColor(mainActivity.textColor);
                // Hint and border reuse the theme text colour with reduced alpha, 120 and 80 out
                // of 255, so they follow the activity's colour scheme.
                styledInputField.setHintTextColor(Color.argb(120, Color.red(mainActivity.textColor), Color.green(mainActivity.textColor), Color.blue(mainActivity.textColor)));
                styledInputField.setSingleLine(true);
                // 6 is EditorInfo.IME_ACTION_DONE; the resulting editor action goes to the
                // EditorActionHandler attached further down.
                styledInputField.setImeOptions(6);
                styledInputField.setPadding(mainActivity.dp(14), 0, mainActivity.dp(14), 0);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(mainActivity.dp(8));
                gradientDrawable.setStroke(mainActivity.dp(1), Color.argb(80, Color.red(mainActivity.textColor), Color.green(mainActivity.textColor), Color.blue(mainActivity.textColor)));
                styledInputField.setBackground(gradientDrawable);
                String string = mainActivity.getString(R.string.simkl_client_id_desc);
                TextView descText = mainActivity.createLabel(string, 12.0f);
                // Up to ten lines with no ellipsis, so the whole description stays visible.
                descText.setMaxLines(10);
                descText.setEllipsize(null);
                descText.setAlpha(0.75f);
                descText.setPadding(0, mainActivity.dp(8), 0, mainActivity.dp(10));

                String ssUrl = "https://simkl.com/settings/developer/new";
                ImageView ssQrView = new ImageView(mainActivity);
                // The QR bitmap is generated at 110 dp, the same size its layout params give it
                // below, so it is not rescaled.
                ssQrView.setImageBitmap(MainActivity.createQrCode(ssUrl, mainActivity.dp(110)));
                LinearLayout pageLayout = new LinearLayout(mainActivity);
                // Orientation 1 is LinearLayout.VERTICAL; the field, description, QR row and
                // button row stack in that order.
                pageLayout.setOrientation(1);
                pageLayout.setPadding(0, mainActivity.dp(4), 0, mainActivity.dp(4));

                pageLayout.addView(styledInputField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainActivity.dp(44)));

                pageLayout.addView(descText);
                LinearLayout qrRow = new LinearLayout(mainActivity);
                qrRow.setOrientation(0);
                // Orientation 0 is HORIZONTAL and gravity 16 is Gravity.CENTER_VERTICAL, so the
                // label centres beside the image.
                qrRow.setGravity(16);
                qrRow.addView(ssQrView, new LinearLayout.LayoutParams(mainActivity.dp(110), mainActivity.dp(110)));

                TextView qrLabel = mainActivity.createLabel("Scan to open simkl.com/settings/developer on your phone", 12.0f);
                qrLabel.setMaxLines(10);
                qrLabel.setEllipsize(null);
                qrLabel.setAlpha(0.7f);
                qrLabel.setPadding(mainActivity.dp(14), 0, 0, 0);
                // Zero width with weight 1 gives the label all the row width left beside the
                // fixed-size QR image.
                qrRow.addView(qrLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(

                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                qrParams.topMargin = mainActivity.dp(4);
                qrParams.bottomMargin = mainActivity.dp(8);
                pageLayout.addView(qrRow, qrParams);
                styledInputField.setOnEditorActionListener(new EditorActionHandler(styledInputField, mainActivity, 1));

                String string2 = mainActivity.getString(R.string.save);
                // Save reads the field's text through TextFieldSupplier; Remove is built only when
                // a client ID is already stored and uses MainActivityAction code 17.
                View saveButton = mainActivity.createActionButton(string2, false, new TextFieldSupplier(styledInputField, mainActivity, 1));
                View removeButton = null;
                if (!StringUtils.isBlank(clientId)) {
                    String string3 = mainActivity.getString(R.string.simkl_remove_client_id);
                    removeButton = mainActivity.createActionButton(string3, false, new MainActivityAction(mainActivity, 17));
                }

                // Explicit focus links give D-pad navigation a defined path: down from the field
                // to Save, up back to the field, and left and right between Save and Remove when
                // Remove exists.
                styledInputField.setNextFocusDownId(saveButton.getId());
                saveButton.setNextFocusUpId(styledInputField.getId());
                if (removeButton != null) {
                    removeButton.setNextFocusUpId(styledInputField.getId());
                    saveButton.setNextFocusRightId(removeButton.getId());
                    removeButton.setNextFocusLeftId(saveButton.getId());
                }

                LinearLayout buttonRow = new LinearLayout(mainActivity);
                buttonRow.setOrientation(0);
                // Clipping is turned off on the row and, below, on the page, so children drawing
                // outside their bounds are not cut off.
                buttonRow.setClipChildren(false);
                buttonRow.setClipToPadding(false);
                LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                saveParams.setMarginStart(mainActivity.dp(4));
                buttonRow.addView(saveButton, saveParams);
                if (removeButton != null) {
                    LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    removeParams.setMarginStart(mainActivity.dp(12));
                    buttonRow.addView(removeButton, removeParams);
                }
                pageLayout.setClipChildren(false);
                pageLayout.setClipToPadding(false);
                // This padding replaces the one set when the page layout was created.
                pageLayout.setPadding(mainActivity.dp(6), mainActivity.dp(4), mainActivity.dp(6), mainActivity.dp(8));
                LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonRowParams.topMargin = mainActivity.dp(4);
                buttonRowParams.bottomMargin = mainActivity.dp(8);
                pageLayout.addView(buttonRow, buttonRowParams);
                String string4 = mainActivity.getString(R.string.simkl_client_id);
                // The page is titled with the client ID string and receives the built layout and a
                // MainActivityAction with code 18.
                MainActivity.showSettingsPage(mainActivity, string4, EmptyList.instance, 0, pageLayout, null, null, null, new MainActivityAction(mainActivity, 18), 244);
                // Focus is requested after the page is shown, so the field is attached when it
                // takes focus and the D-pad starts there.
                styledInputField.requestFocus();
                return Unit.INSTANCE;
            }
            // Case 1 and the default branch behave the same: close the dialog and open the token
            // dialog.
            case 1: {
                MainActivity mainActivity2 = this.activity;
                Dialog dialog2 = this.dialog;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                dialog2.dismiss();
                mainActivity2.showSimklTokenDialog();
                return Unit.INSTANCE;
            }
            default: {
                MainActivity mainActivity3 = this.activity;
                Dialog dialog3 = this.dialog;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                dialog3.dismiss();
                mainActivity3.showSimklTokenDialog();
                return Unit.INSTANCE;
            }
        }
    }
}
