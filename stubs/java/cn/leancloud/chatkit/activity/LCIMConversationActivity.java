// Stand-in for ChatKit's cn.leancloud.chatkit.activity.LCIMConversationActivity: shows the chat
// page (LCIMConversationFragment) for the CONVERSATION_ID extra, or for PEER_ID the one-to-one
// conversation of the current client and that peer (id: the two user ids, sorted, joined by '&').
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the page is restored by the fragment manager
        }
        String id = getIntent().getStringExtra(LCIMConstants.CONVERSATION_ID);
        String peer = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (TextUtils.isEmpty(id) && peer != null && client != null) {
            String me = client.getClientId();
            id = me.compareTo(peer) < 0 ? me + "&" + peer : peer + "&" + me;
        }
        Bundle args = new Bundle();
        args.putString(LCIMConstants.CONVERSATION_ID, id);
        LCIMConversationFragment page = new LCIMConversationFragment();
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
    }
}
