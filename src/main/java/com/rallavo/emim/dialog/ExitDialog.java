/*
 * Builds the leave confirmation in onCreateDialog, so the DialogFragment machinery can recreate it
 * after a configuration change. Only the positive button does anything beyond closing the dialog.
 */
package com.rallavo.emim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks whether to leave; "退出" finishes the activity that shows the dialog.
 */
public class ExitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("确定要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fragment may already be detached when the button is pressed, so
                        // finish is called only while an activity is still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .create();
    }
}
