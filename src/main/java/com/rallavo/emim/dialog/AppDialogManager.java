/*
 * Keeps one process-wide manager that turns a string tag into a new dialog fragment and shows it.
 * A caller first passes a FragmentManager to setFragmentManager, then calls showDialog with one of
 * the two tag constants, which also becomes the tag the fragment is added under.
 */
package com.rallavo.emim.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class AppDialogManager {

    //弹出退出对话框
    public static String EXIT_DIALOG = "exit_dialog";
    //弹出请求订单对话框
    public static String ORDER_REQUEST_DIALOG = "order_request_dialog";

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile AppDialogManager instance = null;
    private FragmentManager fragmentManager;

    private AppDialogManager() {

    }

    public static AppDialogManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppDialogManager.class) {
                if (null == instance) {
                    instance = new AppDialogManager();
                }
            }
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    //显示对话框
    public DialogFragment showDialog(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("arg don't must be null!");
        }
        // An unknown tag leaves dialog null, so nothing is shown and null is returned; for example
        // "foo" yields null.
        DialogFragment dialog = null;
        if (EXIT_DIALOG.equals(tag)) {
            dialog = new ExitDialog();
        }else if (ORDER_REQUEST_DIALOG.equals(tag)) {
            dialog = new OrderRequestDialog();
        }
        if (dialog != null) {
            dialog.show(fragmentManager, tag);
        }
        return dialog;
    }
}
