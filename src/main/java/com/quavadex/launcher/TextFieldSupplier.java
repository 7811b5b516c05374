/*
 * Zero-argument Kotlin function that runs one of three static MainActivity actions on an EditText,
 * chosen by kind: 0 calls saveMdbListKey, 1 calls saveSimklClientId and any other value calls
 * verifySimklToken.
 */
package com.quavadex.launcher;

import android.widget.EditText;

public final class TextFieldSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final EditText text;

    public final MainActivity activity;

    public TextFieldSupplier(EditText editText, MainActivity mainActivity, int i) {
        this.kind = i;
        this.text = editText;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        MainActivity host;
        EditText text;
        // The field and activity are passed as arguments because each target is a static method.
        switch (kind) {
            case 0:
                text = this.text;
                host = this.activity;
                MainActivity.saveMdbListKey(text, host);
                break;
            case 1:
                text = this.text;
                host = this.activity;
                MainActivity.saveSimklClientId(text, host);
                break;
            default:
                text = this.text;
                host = this.activity;
                MainActivity.verifySimklToken(text, host);
                break;
        }
        // The result is Unit whichever action ran.
        return kotlin.Unit.INSTANCE;

    }
}
