/*
 * Wraps AlertDialog.Builder so callers can pass text that may be null. Each setter skips its part
 * when the text is null and returns this for chaining; show builds and displays the dialog.
 */
package com.dallalin.bookreader.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An AlertDialog.Builder whose setters leave out a part given as null text.
 */
public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        if (title != null) {
            builder.setTitle(title);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        if (message != null) {
            builder.setMessage(message);
        }
        return this;
    }

    /**
     * Non-null text with a null listener still adds the button; clicking it then just closes the
     * dialog.
     */
    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            builder.setPositiveButton(text, listener);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            builder.setNegativeButton(text, listener);
        }
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the settings made so far.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
