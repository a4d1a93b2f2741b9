/*
 * Tests the messages screen against a LeanCloud system conversation. A "system" client sends
 * twelve numbered messages; the screen must list them newest first, ten per page plus a footer
 * row. `dragUp` stands in for a finger dragging the list past its end. A drag while the
 * connectivity shadow reports no network must put 请求失败 in the footer, and the drag after the
 * network returns loads the last two.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.rallavo.emim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoDeXiaoXiActivityTest {
    /** The system conversation the app reads its messages from. */
    private static final String SYSTEM_CONVERSATION = "591bfae01b69e6006d9a3ac3";

    static String text(RecyclerView list, int position) {
        // Reads the message text of the row at the given list position.
        return ((TextView) WoDeFanyiActivityTest.row(list, position).findViewById(R.id.msgconten_tex)).getText().toString();
    }

    /** A finger drag up the list and let go, slowly enough not to fling. */
    static void dragUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time `t`. The finger goes from y 1500 to y 250 in five
        // 250-pixel steps one second apart and lifts at 6000 ms: 1250 pixels over six seconds.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 1500, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 240, 1500 - i * 250, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 240, 250, 0));
    }

    /**
     * Messages the system sent show newest first, ten at a time; dragging to the end shows ten more.
     * A drag while offline says the load failed, and the next drag loads.
     */
    @Test
    public void listsSystemMessagesNewestFirstTenMoreEachTime() throws Exception {
        TestSupport.loggedInTranslator(true);
        // The system client sends messages 1 to 12 in order, so 12 is the newest. Send errors are
        // ignored, and the screen's wait below is what shows they arrived.
        AVIMClient.getInstance("system").open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, com.avos.avoscloud.im.v2.AVIMException e) {
                AVIMConversation conversation = client.getConversation(SYSTEM_CONVERSATION);
                for (int i = 1; i <= 12; i++) {
                    AVIMTextMessage message = new AVIMTextMessage();
                    message.setText("系统消息" + i);
                    conversation.sendMessage(message, new AVIMConversationCallback() {
                        @Override
                        public void done(com.avos.avoscloud.im.v2.AVIMException e) {
                        }
                    });
                }
            }
        });
        WoDeXiaoXiActivity activity = Robolectric.buildActivity(WoDeXiaoXiActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ifrecyclerview);
        // With newest first, ten rows run from 系统消息12 at position 0 down to 系统消息3 at position 9.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);   // ten and the footer
        assertEquals("系统消息12", text(list, 0));
        assertEquals("系统消息3", text(list, 9));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline drag.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dragUp(list);
        // The footer sits at position 10, after the ten message rows.
        TestSupport.waitFor(() -> "请求失败".equals(((TextView) WoDeFanyiActivityTest.row(list, 10).findViewById(R.id.fooot_tex)).getText().toString()));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dragUp(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 11);
        // After the second drag, the two oldest messages follow at positions 10 and 11.
        assertEquals("系统消息2", text(list, 10));
        assertEquals("系统消息1", text(list, 11));
    }
}
