/*
 * Builds a sign-in prompt with fixed strings. The confirm button forwards to a listener that can
 * be set after construction, since it is read only when the button is clicked.
 */
package com.dallalin.bookreader.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ebook.reader.novel.hongyan.R;

/**
 * Asks the user to sign in; its confirm button calls the listener, cancel only closes it.
 */
public class ConfirmDialog extends AlertDialog {
    private DialogInterface.OnClickListener confirmListener;

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setTitle(context.getString(R.string.login_confirm_title));
        setMessage(context.getString(R.string.login_confirm_message));
        // With no listener set, confirm only closes the dialog, just as cancel does.
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_string_confirm), (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onClick(dialog, which);
            }
        });
        // The cast picks the listener overload of setButton; a bare null would also match the
        // Message overload.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_string_cancel), (DialogInterface.OnClickListener) null);
    }

    public ConfirmDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }
}
