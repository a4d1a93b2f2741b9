// Stand-in for ChatKit's conversation page, opened by the app as the page "LCIMConversationFragment"
// (args CONVERSATION_ID, status; also oid and userName). Shows the conversation's messages (sender,
// time, text) from the IM stand-in and a box to send text as the current client; an order that is
// done (status "2") is read only. The view is built in code, so it needs no app resources.
package cn.leancloud.chatkit.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationFragment extends Fragment {
    private AVIMConversation conversation;
    private ScrollView scroll;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AVIMClient client = LCChatKit.getInstance().getClient();
        conversation = client == null ? null : client.getConversation(args.getString(LCIMConstants.CONVERSATION_ID));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        if (conversation == null || "2".equals(args.getString("status"))) {
            bar.setVisibility(View.GONE);
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                AVIMTextMessage message = new AVIMTextMessage();
                message.setText(text);
                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e == null) {
                            input.setText("");
                            loadMessages();
                        }
                    }
                });
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        if (conversation == null) {
            return;
        }
        conversation.queryMessages(100, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                if (e != null || getView() == null) {
                    return;
                }
                LCChatProfileProvider names = LCChatKit.getInstance().getProfileProvider();
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                list.removeAllViews();
                for (AVIMMessage m : messages) {
                    String from = names != null ? names.getName(m.getFrom()) : m.getFrom();
                    // Messages that are not text show their raw content here, while ChatKit's own
                    // page draws image, audio and location messages in their own item views.
                    String text = m instanceof AVIMTextMessage ? ((AVIMTextMessage) m).getText() : m.getContent();
                    TextView item = new TextView(list.getContext());
                    item.setPadding(24, 12, 24, 12);
                    item.setText(from + "  " + format.format(new Date(m.getTimestamp())) + "\n" + text);
                    list.addView(item);
                }
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }
}
