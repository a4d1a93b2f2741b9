/*
 * Tests grabbing an online (CHAT) order from the hall and chatting in it, checked from both sides.
 * On the translator's side, the grab shows a confirm dialog. Confirming starts
 * `ZaixianFanyiActivity`, sets the order status and pushes one notice to the customer. The chat
 * fragment then sends a "request order" JSON message and a typed reply. `customerSees` reads the
 * conversation as the customer's client. `find` and `shown` read the chat views by walking the
 * view tree. A second test cuts the network while the chat opens and checks that no message
 * reaches the conversation.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.bean.GrabHallBean;

import cn.leancloud.chatkit.activity.LCIMConversationFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaixianFanyiActivityTest {

    /** The views of this type under the view, in order. */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> into) {
        // Walks depth first, adding a view before its children, so the list follows layout order.
        // It adds into the list given and returns that same list.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    private static String shown(View chat) {
        // Joins the text of every text view with newlines, so a `contains` check finds text in any
        // of them.
        StringBuilder text = new StringBuilder();
        for (TextView t : find(chat, TextView.class, new ArrayList<TextView>())) {
            text.append(t.getText()).append('\n');
        }
        return text.toString();
    }

    /** The conversation's text messages as the customer's device reads them: sender and text. */
    private static List<String> customerSees(String customer, String conversationId) throws Exception {
        final List<String> seen = new ArrayList<>();
        // A one-element array acts as a flag the callback can set. `waitFor` polls it until up to
        // 100 messages have been read, and each one is cast to a text message.
        final boolean[] done = {false};
        AVIMClient.getInstance(customer).getConversation(conversationId).queryMessages(100, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                for (AVIMMessage m : messages) {
                    seen.add(m.getFrom() + ": " + ((AVIMTextMessage) m).getText());
                }
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
        return seen;
    }

    @Test
    public void grabsAnOnlineOrderAndChatsWithTheCustomer() throws Exception {
        HallSupport hall = HallSupport.open(true);
        GrabHallBean.DataBean row = hall.first("CHAT");
        String customer = row.getUserName(), me = hall.translator.name;
        // The customer listens before the grab, so the push sent on acceptance is recorded for
        // `pushesTo`.
        HallSupport.listenAs(customer);
        hall.grab("CHAT");
        // The grab itself starts no screen; only the confirm button does.
        assertNull(shadowOf(hall.main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().getWindow().isFloating());   // a dialog over the hall, not a page
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
        Intent intent = hall.started();
        assertEquals(ZaixianFanyiActivity.class.getName(), intent.getComponent().getClassName());
        // Status 1 and exactly one push to the customer follow the confirmation. The push carries
        // the order id and conversation id from the grabbed row.
        assertEquals(1, HallSupport.order(row.getOid()).getIntValue("status"));
        List<JSONObject> pushes = HallSupport.pushesTo(customer);
        assertEquals(1, pushes.size());
        assertEquals("译员已接单", pushes.get(0).getJSONObject("alert").getString("body"));
        assertEquals(row.getOid(), pushes.get(0).getString("ChatOrderId"));
        assertEquals(row.getConversationId(), pushes.get(0).getString("conversationId"));

        final ZaixianFanyiActivity screen = Robolectric.buildActivity(ZaixianFanyiActivity.class, intent).setup().get();
        // Waits until the fragment is attached and its shown text holds "request order", meaning
        // the request was sent and displayed.
        TestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && shown(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()).contains("request order"));
        final Fragment chat = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(LCIMConversationFragment.class, chat.getClass());
        // The customer reads the first message as the sender name plus ": " and the JSON, so
        // skipping the name length plus 2 leaves only the JSON.
        JSONObject request = new JSONObject(customerSees(customer, row.getConversationId()).get(0).substring(me.length() + 2));
        assertEquals("request order", request.getString("message"));
        assertEquals(row.getOid(), request.getString("oid"));

        // The first edit text and the first button in the chat view, in layout order, are used as
        // the input and the send button.
        find(chat.getView(), EditText.class, new ArrayList<EditText>()).get(0).setText("您好，我是您的译员");
        find(chat.getView(), Button.class, new ArrayList<Button>()).get(0).performClick();
        TestSupport.waitFor(() -> shown(chat.getView()).contains("您好，我是您的译员"));
        List<String> seen = customerSees(customer, row.getConversationId());
        assertEquals(me + ": 您好，我是您的译员", seen.get(seen.size() - 1));
    }

    /** The network drops as the chat opens: the order request is not sent, and the translator is told. */
    @Test
    public void saysSoWhenTheOrderRequestCannotBeSent() throws Exception {
        HallSupport hall = HallSupport.open(true);
        GrabHallBean.DataBean row = hall.first("CHAT");
        hall.grab("CHAT");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
        Intent intent = hall.started();
        ConnectivityManager connectivity = (ConnectivityManager) hall.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            // The screen is created, started and resumed but not yet made visible. The network is
            // then cut before the reply to joining the chat comes back.
            ActivityController<ZaixianFanyiActivity> opening = Robolectric.buildActivity(ZaixianFanyiActivity.class, intent).create().start().resume();
            shadowOf(connectivity).setActiveNetworkInfo(null); // before the answer to joining the chat
            final ZaixianFanyiActivity screen = opening.visible().get();
            TestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
            TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The network is restored in `finally` so the customer's query below, and later tests,
            // can reach the server.
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        assertEquals(0, customerSees(row.getUserName(), row.getConversationId()).size());
    }
}
