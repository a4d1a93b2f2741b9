/*
 * Opens a working order's chat. The bundle's "position" indexes OrderManager's order list, and
 * that entry's conversation id goes to a conversation fragment started without animation. The
 * context must be a MainActivity, and "position" must be a valid index.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;

/**
 * 开始
 */
public class OnWorking implements IOrderState {
    private Context context;

    public OnWorking(Context context){
        this.context = context;
    }

    @Override
    public void handleOrder(Bundle bundle) {

        Bundle convBundle = new Bundle();
        convBundle.putString(LCIMConstants.CONVERSATION_ID, OrderManager.instance().getOrderList().get(bundle.getInt("position")).conversation.getConversationId());
        ((MainActivity) context).startFragment("LCIMConversationFragment", convBundle, CoreAnim.none);
    }
}
