/*
 * Runs a MyAsyncTaskHandlerGen as an AsyncTask: executeTask gets the execute arguments on the
 * background thread, and its return value goes to handleResult on the main thread. When showDialog
 * is set and a context exists, a ProgressDialog is shown before the work and dismissed before
 * handleResult runs.
 */
package com.valnotra.lxclouddict.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 通用异步任务：后台执行handler.executeTask，主线程回调handler.handleResult，需要时显示进度框
 */
public class MyAsyncTaskGen<P, R> extends AsyncTask<P, Void, R> {
    private final MyAsyncTaskHandlerGen<P, R> handler;
    private final Context context;
    private final boolean showDialog;
    private final String message;
    private ProgressDialog dialog;

    public MyAsyncTaskGen(Context context, boolean showDialog, String message, MyAsyncTaskHandlerGen<P, R> handler) {
        this.context = context;
        this.showDialog = showDialog;
        this.message = message;
        this.handler = handler;
    }

    public MyAsyncTaskGen(Context context, boolean showDialog, MyAsyncTaskHandlerGen<P, R> handler) {
        this(context, showDialog, null, handler);
    }

    public MyAsyncTaskGen(Context context, String message, MyAsyncTaskHandlerGen<P, R> handler) {
        // A null message means no dialog, and any non-null message shows a dialog with that text.
        this(context, message != null, message, handler);
    }

    /**
     * 传入android.os.Handler的调用方式，不显示进度框
     */
    public MyAsyncTaskGen(Context context, Object osHandler, MyAsyncTaskHandlerGen<P, R> handler) {
        this(context, false, null, handler);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog && context != null) {
            dialog = new ProgressDialog(context);
            // Constructors that pass no message still get a dialog text.
            dialog.setMessage(message != null ? message : "请稍候...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @SafeVarargs
    @Override
    protected final R doInBackground(P... params) {
        return handler.executeTask(params);
    }

    @Override
    protected void onPostExecute(R result) {
        // dialog stays null when none was shown; a failing dismiss is swallowed so handleResult
        // still runs.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 页面已关闭
            }
        }
        handler.handleResult(result);
    }
}
