// Stand-in for the CashProgress library: a modal spinner dialog with a message, shown while work runs.
package com.campus.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class CashProgress {
    private final ProgressDialog mDialog;

    public CashProgress(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
    }

    public void showProgress(String message) {
        mDialog.setMessage(message);
        mDialog.show();
    }

    /** Closes the dialog. */
    public void chanelProgress() {
        mDialog.dismiss();
    }
}
