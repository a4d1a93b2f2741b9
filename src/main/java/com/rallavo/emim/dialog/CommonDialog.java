/*
 * Builds a confirm or tip dialog fluently: a caller creates one with newInstance, sets title,
 * content, type and button listeners through chained setters, then calls show. The setters only
 * store values, and onCreateView later reads them to pick a layout and fill its text views, so
 * they must be set before the view is created. A static FragmentManager, set by init and cleared
 * by unInit, is shared by every instance and used by show. Each button click runs the matching
 * listener and then closes the dialog.
 */
package com.rallavo.emim.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.ViewUtils;

public class CommonDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so one init call serves every dialog; show needs it set, and after unInit it is
     * null.
     */
    private static FragmentManager fragmentManager;
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView dialogOk;
    private TextView dialogCancel;
    private OnClickListener onCancelClickListener;
    private OnClickListener onOkClickListener;
    private String content;
    private String title;
    private String dialogType;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public static void init(FragmentManager fragmentMana) {
        fragmentManager = fragmentMana;
    }

    public static void unInit() {
        fragmentManager = null;
    }

    public CommonDialog show() {
        // Every dialog is added under the fixed tag "dialog", so several shown at once share that
        // tag.
        show(fragmentManager, "dialog");
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is attached, which is why
        // it runs first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        View view;
        // Only the exact type "tip" selects the tip layout; null or any other value gives the
        // two-button layout.
        if ("tip".equals(dialogType)) {
            view = inflater.inflate(R.layout.tip, container, false);
            initTipView(view);
        } else {
            view = inflater.inflate(R.layout.common_dialog_lalyout, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        dialogTitle = ViewUtils.findView(view, R.id.dialog_title);
        dialogTitle.setText(title);
        dialogOk = ViewUtils.findView(view, R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
        dialogCancel = ViewUtils.findView(view, R.id.dialog_cancel);
        dialogCancel.setOnClickListener(this);
        dialogContent = ViewUtils.findView(view, R.id.dialog_content);
        dialogContent.setText(content);
    }

    /**
     * The tip layout gets only a title and an OK button, so dialogCancel and dialogContent stay
     * unset in this mode and the content text is not shown.
     */
    private void initTipView(View view) {
        dialogTitle = ViewUtils.findView(view, R.id.dialog_title);
        dialogTitle.setText(title);
        dialogOk = ViewUtils.findView(view, R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
    }

    public CommonDialog setDialogType(String dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public CommonDialog setDialogContent(String dialogContent) {
        this.content = dialogContent;
        return this;
    }

    public CommonDialog setDialogTitle(String dialogTitle) {
        this.title = dialogTitle;
        return this;
    }

    public CommonDialog setDialogOkListener(OnClickListener onClickListener) {
        this.onOkClickListener = onClickListener;
        return this;
    }

    public CommonDialog setDialogCancelListener(OnClickListener onClickListener) {
        this.onCancelClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (onOkClickListener != null)
                    onOkClickListener.onClick(v);
                break;
            case R.id.dialog_cancel:
                if (onCancelClickListener != null)
                    onCancelClickListener.onClick(v);
                break;
            default:
                break;
        }
        // dismiss runs after the listener for every click, including ids not matched above.
        dismiss();
    }


    public interface OnClickListener {
        void onClick(View v);
    }
}
