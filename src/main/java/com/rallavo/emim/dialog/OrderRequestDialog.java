/*
 * Shows a titleless order request dialog with OK and cancel buttons that touching outside it
 * cannot close. On OK it looks up the order at the position stored in the bundle given to
 * setBundle and reads that order's conversation; any click then closes the dialog.
 */
package com.rallavo.emim.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.util.ViewUtils;

public class OrderRequestDialog extends DialogFragment implements View.OnClickListener {

    private Bundle bundle;
    private Button button_ok;
    private Button button_cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View layout = inflater.inflate(R.layout.order_request_dialog_layout, container, false);
        button_cancel = ViewUtils.findView(layout, R.id.button_cancel);
        button_ok = ViewUtils.findView(layout, R.id.button_ok);
        button_cancel.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        return layout;
    }

    /**
     * Returns this for chaining; the bundle must be set, holding an int under "position", before
     * OK is clicked, since onClick reads it without a null check.
     */
    public OrderRequestDialog setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // getInt returns 0 when "position" is absent, so the first order in the list is
                // fetched.
                int position = bundle.getInt("position");
                LCIMIMTypeMessageEvent event = OrderManager.instance().getOrderList().get(position);
                AVIMConversation imConversation = event.conversation;
                break;
            default:
                break;
        }
        getDialog().dismiss();
    }
}
