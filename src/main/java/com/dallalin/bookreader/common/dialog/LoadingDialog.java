/*
 * Adds nothing to ProgressDialog but its own type; callers configure it through the inherited
 * methods.
 */
package com.dallalin.bookreader.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with an optional message (setMessage(null) shows none).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
