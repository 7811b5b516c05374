/*
 * Runs one step of the button mapping screens for a single MappedButton in MainActivity, chosen by
 * the mode fixed at construction. Most modes hand off to one activity method. The rename mode
 * builds its own page, and the tasks it wires to Cancel and to the page are new KeyMappingAction
 * instances in modes 6 and 7, which lead back to the mapping page. The delete mode changes the
 * shared ButtonMapperManager.mappings list under its lock, then saves and redraws the menu.
 */
package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Actions for a mapped button, selected by mode: 0, 6 and 7 reopen the mapping page,
 * 1 shows the rename page, 2 to 4 open the action menu in modes 1 to 3, and
 * 5 deletes the mapping and returns to the button mapper menu.
 */
public final class KeyMappingAction implements Task {
    public final int mode;
    public final MainActivity activity;
    public final MappedButton key;

    public KeyMappingAction(MainActivity activity, MappedButton mb, int i) {
        this.mode = i;
        this.activity = activity;
        this.key = mb;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                MainActivity activity = this.activity;
                final MappedButton mappedButton = this.key;
                activity.showButtonMapping(mappedButton, 0);
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivity activity2 = this.activity;
                final MappedButton mb1 = this.key;
                // Two backgrounds for the name field: the normal stroke here and the focused
                // stroke below, which StrokeFocusListener swaps as focus moves. The value
                // styleDrawable returns is used as the stroke width.
                GradientDrawable normalStrokeDrawable = new GradientDrawable();
                normalStrokeDrawable.setStroke(LauncherHelpers.styleDrawable(normalStrokeDrawable, activity2.dp(8), 587202559, activity2, 1), 872415231);
                GradientDrawable focusStrokeDrawable = new GradientDrawable();
                focusStrokeDrawable.setStroke(LauncherHelpers.styleDrawable(focusStrokeDrawable, activity2.dp(8), 1157627903, activity2, 2), -1);
                final EditText nameInput = new EditText(activity2);
                nameInput.setId(View.generateViewId());
                nameInput.setText(mb1.customName);
                // Puts the cursor after the last character of the current name, so typing appends
                // to it.
                nameInput.setSelection(mb1.customName.length());
                nameInput.setHint(activity2.getString(R.string.enter_key_name_hint));
                nameInput.setTextSize(14.0f);
                nameInput.setTextColor(-1);
                nameInput.setHintTextColor(-1996488705);
                // A single line with a Done action; the EditorActionListener attached below gets
                // that action together with the mapping.
                nameInput.setSingleLine(true);
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.setInputType(8193);
                nameInput.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                nameInput.setPadding(activity2.dp(14), 0, activity2.dp(14), 0);
                nameInput.setBackground(normalStrokeDrawable);
                nameInput.setOnFocusChangeListener(new StrokeFocusListener(nameInput, focusStrokeDrawable, normalStrokeDrawable, activity2, 4));
                nameInput.setOnClickListener(new ClickActionListener(activity2, nameInput, 8));
                nameInput.setOnEditorActionListener(new EditorActionListener(mb1, activity2, 3));
                String saveLabel = activity2.getString(R.string.save);
                // getClass() serves as a null check, so a missing string fails here rather than
                // inside createActionButton.
                saveLabel.getClass();
                final View saveButton = activity2.createActionButton(saveLabel, false, new UiActionTask(nameInput, mb1, activity2, 8));
                String cancelLabel = activity2.getString(R.string.cancel);
                cancelLabel.getClass();
                final View cancelButton = activity2.createActionButton(cancelLabel, false, new KeyMappingAction(activity2, mb1, 6));
                String resetLabel = activity2.getString(R.string.reset_default_name);
                resetLabel.getClass();
                final View resetButton = activity2.createActionButton(resetLabel, false, new ViewActionTask(mb1, nameInput, 8));
                // Explicit D-pad links: down from the field goes to Save, and up from every button
                // returns to the field. Left and right walk Save, Cancel and Reset in order, so
                // navigation does not depend on layout geometry.
                nameInput.setNextFocusDownId(saveButton.getId());
                saveButton.setNextFocusUpId(nameInput.getId());
                cancelButton.setNextFocusUpId(nameInput.getId());
                resetButton.setNextFocusUpId(nameInput.getId());
                saveButton.setNextFocusRightId(cancelButton.getId());
                cancelButton.setNextFocusLeftId(saveButton.getId());
                cancelButton.setNextFocusRightId(resetButton.getId());
                resetButton.setNextFocusLeftId(cancelButton.getId());
                LinearLayout actionRow = new LinearLayout(activity2);
                actionRow.setOrientation(LinearLayout.HORIZONTAL);
                // Clipping is off on both containers, so child drawing that extends past a child's
                // bounds stays visible.
                actionRow.setClipChildren(false);
                actionRow.setClipToPadding(false);
                actionRow.setPadding(0, activity2.dp(14), 0, activity2.dp(8));
                actionRow.addView(saveButton);
                LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelLp.setMarginStart(activity2.dp(10));
                actionRow.addView(cancelButton, cancelLp);
                LinearLayout.LayoutParams resetLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                resetLp.setMarginStart(activity2.dp(10));
                actionRow.addView(resetButton, resetLp);
                LinearLayout content = new LinearLayout(activity2);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setClipChildren(false);
                content.setClipToPadding(false);
                content.setPadding(activity2.dp(6), activity2.dp(4), activity2.dp(6), activity2.dp(8));
                TextView defaultNameLabel = new TextView(activity2);
                // Shows the name that ButtonMapperManager derives from keyCode and scanCode, above
                // the editable custom name.
                defaultNameLabel.setText(ButtonMapperManager.describeKeyEvent(mb1.keyCode, mb1.scanCode));
                defaultNameLabel.setTextSize(12.0f);
                defaultNameLabel.setTextColor(-1996488705);
                defaultNameLabel.setPadding(activity2.dp(8), activity2.dp(2), 0, activity2.dp(8));
                content.addView(defaultNameLabel);
                // Full width, with a fixed 44dp height.
                LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity2.dp(44));
                content.addView(nameInput, nameLp);
                content.addView(actionRow);
                String pageTitle = activity2.getString(R.string.rename_key_title);
                pageTitle.getClass();
                // When the page invokes the mode-7 instance passed here, it reopens the mapping
                // page for this button.
                MainActivity.showSettingsPage(activity2, pageTitle, EmptyLists.EMPTY, 0, content, null, null, null, new KeyMappingAction(activity2, mb1, 7), 244);
                // Focus is requested only after the page is shown, when the field is part of the
                // visible hierarchy.
                nameInput.requestFocus();
                return kotlin.Unit.INSTANCE;
            case 2:
                MainActivity activity3 = this.activity;
                final MappedButton mb2 = this.key;
                // Modes 2, 3 and 4 open the action menu with 1, 2 and 3 respectively.
                activity3.showActionMenu(mb2, 1);
                return kotlin.Unit.INSTANCE;
            case 3:
                MainActivity activity4 = this.activity;
                final MappedButton mb3 = this.key;
                activity4.showActionMenu(mb3, 2);
                return kotlin.Unit.INSTANCE;
            case 4:
                MainActivity activity5 = this.activity;
                final MappedButton mb4 = this.key;
                activity5.showActionMenu(mb4, 3);
                return kotlin.Unit.INSTANCE;
            case 5:
                MainActivity activity6 = this.activity;
                final MappedButton mb5 = this.key;
                ArrayList arrayList = ButtonMapperManager.mappings;
                // Held on the list itself so the removal does not interleave with other code that
                // locks the same list; MappingFilter(1, mb5) decides which entries go.
                synchronized (arrayList) {
                    kotlin.collections.CollectionsKt.removeAll(arrayList, new MappingFilter(1, mb5));
                }
                // Saved after the lock is released, and then the menu is rebuilt so the removed
                // entry no longer appears.
                ButtonMapperManager.saveMappings(activity6);
                activity6.showButtonMapperMenu(R.string.add_button_mapping);
                return kotlin.Unit.INSTANCE;
            case 6:
                MainActivity activity7 = this.activity;
                final MappedButton mappedButton2 = this.key;
                activity7.showButtonMapping(mappedButton2, 0);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivity activity8 = this.activity;
                final MappedButton mappedButton3 = this.key;
                activity8.showButtonMapping(mappedButton3, 0);
                return kotlin.Unit.INSTANCE;
        }
    }
}
