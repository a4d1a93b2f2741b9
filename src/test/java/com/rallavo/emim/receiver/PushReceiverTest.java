package com.rallavo.emim.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Notification volume on; the notification sound plays for 1 s; every player the app makes is kept. */
    @Before
    public void setUp() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // subscribed at login (LoginActivity)
        PushService.subscribe(app, "_tr1", NewMainActivity.class);
    }

    private Notification latestNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** An order push as the app sends it (alert {title, body}): notification with both; rings, no vibration by default. */
    @Test
    public void orderPushShowsNotificationAndRings() {
        Map<String, Object> alert = new HashMap<>();
        alert.put("title", "New Order");
        alert.put("body", "您有新的翻译，请查看");
        Map<String, Object> data = new HashMap<>();
        data.put("alert", alert);
        data.put("DemandOrderId", "10001");
        LeanCloudPush.push("tr1", data);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = latestNotification();
        assertEquals("New Order", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新的翻译，请查看", n.extras.getString(Notification.EXTRA_TEXT));
        // a tap opens the main screen
        assertEquals(NewMainActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0).activityInfo.name);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    /** A plain-text alert (not JSON): app name and the raw text; the toggles 声音提醒 off, 震动提醒 on. */
    @Test
    public void plainAlertShowsAppNameAndFollowsToggles() {
        // as LanguageSettingListAdapter saves the switches of MsgRemindActivity
        CommonUtil.saveSession(app, "声音提醒", false);
        CommonUtil.saveSession(app, "震动提醒", true);
        Map<String, Object> data = new HashMap<>();
        data.put("alert", "订单已取消");
        LeanCloudPush.push("tr1", data);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = latestNotification();
        assertEquals(app.getString(com.rallavo.emim.activity.R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("订单已取消", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(players.isEmpty());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertArrayEquals(new long[]{0, 3000}, shadowOf(vibrator()).getPattern());
    }

    /** Sends pushes to the server action with these alerts (null: none); returns what EventBus got. */
    private static List<JSONObject> serverPushes(Object... alerts) {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            for (Object alert : alerts) {
                Map<String, Object> data = new HashMap<>();
                data.put("action", "com.order.push_to_server.action");
                if (alert != null) {
                    data.put("alert", alert);
                }
                AVPush push = new AVPush();
                push.setChannel("_tr1");
                push.setData(data);
                push.sendInBackground();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        return subscriber.events;
    }

    /** A push to the server action: LeanCloudPushReceiver posts the alert, parsed, on EventBus. */
    @Test
    public void serverPushPostsAlertOnEventBus() {
        Map<String, Object> alert = new HashMap<>();
        alert.put("orderId", "20001");
        List<JSONObject> events = serverPushes(alert);
        assertEquals(1, events.size());
        assertEquals("20001", events.get(0).getString("orderId"));
    }

    /** A server push whose alert is plain text or missing posts nothing and the app keeps running. */
    @Test
    public void serverPushWithoutJsonAlertPostsNothing() {
        assertTrue(serverPushes("订单已取消", null).isEmpty());
    }

    public static class Subscriber {
        final List<JSONObject> events = new ArrayList<>();

        public void onEvent(JSONObject event) {
            events.add(event);
        }
    }
}
