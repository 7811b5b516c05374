package com.quavadex.launcher;

import android.widget.EditText;

/**
 * "Reset to default name" on the button-mapping rename page: puts the key's default label back
 * into the name field, with the caret at its end. Saving is left to the Save button.
 */
public final class ViewActionTask implements Task {
    public final MappedButton button;
    public final EditText field;
    public final int kind;

    public ViewActionTask(MappedButton button, EditText field, int kind) {
        this.button = button;
        this.field = field;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        String label = ButtonMapperManager.keyLabel(button.keyCode, button.scanCode);
        field.setText(label);
        field.setSelection(label.length());
        field.requestFocus();
        return kotlin.Unit.INSTANCE;
    }
}
