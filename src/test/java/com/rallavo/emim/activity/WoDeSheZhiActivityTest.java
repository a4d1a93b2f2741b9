/*
 * Tests the settings screen. The first test is the password popup: a wrong current password and a
 * mistyped confirmation change nothing, and the right one changes the password on the server,
 * checked by logging in. The second test covers the reminder toggles stored in the session
 * preferences and clearing the cache shown as a byte count. It then checks the about page's
 * version and logout. Logout must return to the login screen, drop the stored user, end the server
 * token and stop pushes on the subscribed channels.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WoDeSheZhiActivityTest {

    static int login(String user, String password) throws Exception {
        // Returns the `status` field of a login reply. In these tests, 0 follows a working
        // password and 1 a refused one.
        return JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null, "username", user,
                "password", TestSupport.loginHash(password))).getIntValue("status");
    }

    /** Fills the password popup and confirms; waits until the request is answered. */
    static void changePassword(PopupWindow popup, String old, String now) throws Exception {
        ((EditText) popup.getContentView().findViewById(R.id.nowpasw_edt)).setText(old);
        ((EditText) popup.getContentView().findViewById(R.id.newpasw_edt)).setText(now);
        ((EditText) popup.getContentView().findViewById(R.id.againnewpasw_edt)).setText(now);
        // Dialogs are reset so the wait below can only see the dialog this click shows. The
        // request counts as answered once that dialog exists and is no longer showing.
        ShadowDialog.reset();
        popup.getContentView().findViewById(R.id.ok_tex).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** 修改密码: a wrong current password changes nothing; the right one changes it on the server. */
    @Test
    public void changesPasswordOnlyWithTheRightOldOne() throws Exception {
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        WoDeSheZhiActivity activity = Robolectric.buildActivity(WoDeSheZhiActivity.class).setup().get();
        activity.findViewById(R.id.xiugaimima_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The toast record is cleared so `assertNull` proves a wrong current password shows no
        // toast.
        ShadowToast.reset();
        changePassword(popup, "wrong1", "newpass2");
        assertTrue(popup.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Login with the new password is still refused, so nothing changed on the server.
        assertEquals(1, login(me.phone, "newpass2"));

        ((EditText) popup.getContentView().findViewById(R.id.nowpasw_edt)).setText(TestSupport.PASSWORD);
        ((EditText) popup.getContentView().findViewById(R.id.newpasw_edt)).setText("newpass2");
        ((EditText) popup.getContentView().findViewById(R.id.againnewpasw_edt)).setText("newpass3");
        popup.getContentView().findViewById(R.id.ok_tex).performClick();   // a mistyped confirmation sends nothing
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // The success toast, the closed popup and the swapped login results together show the
        // change reached the server.
        changePassword(popup, TestSupport.PASSWORD, "newpass2");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertEquals(0, login(me.phone, "newpass2"));
        assertEquals(1, login(me.phone, TestSupport.PASSWORD));
    }

    /** 消息提醒, the cache, 关于, then logout back to the login screen with the user and push channels gone. */
    @Test
    public void remindCacheAboutAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        // Both channels are subscribed first, so the push at the end can show logout removed them.
        PushService.subscribe(app, "_vn", NewMainActivity.class);   // as LoginActivity does
        PushService.subscribe(app, "_" + me.name, NewMainActivity.class);
        File cached = new File(CommonUtil.getPath("cached.bin"));
        WoDeRenZhengActivityTest.write(cached);   // 7 bytes
        final WoDeSheZhiActivity activity = Robolectric.buildActivity(WoDeSheZhiActivity.class).setup().get();
        // The size text ends with a space after the unit. 7Byte matches the seven bytes `write`
        // puts in the cached file.
        assertEquals("7Byte ", MyCenterActivityTest.text(activity, R.id.qingchuhuancun_tex));
        assertEquals("2.0.0", MyCenterActivityTest.text(activity, R.id.jianchagengxin_tex));

        activity.findViewById(R.id.xiaoxitixing_layout).performClick();
        MsgRemindActivity remind = Robolectric.buildActivity(MsgRemindActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView toggles = (RecyclerView) remind.findViewById(R.id.language_list_view);
        WoDeFanyiActivityTest.row(toggles, 1).findViewById(R.id.language_choice).performClick();   // 震动提醒 on
        WoDeFanyiActivityTest.row(toggles, 0).findViewById(R.id.language_choice).performClick();   // 声音提醒 off
        // Each default passed to `getBoolean` is the opposite of the expected value, so a missing
        // key fails the assert.
        assertTrue(CommonUtil.getSession(app).getBoolean("震动提醒", false));
        assertFalse(CommonUtil.getSession(app).getBoolean("声音提醒", true));

        activity.findViewById(R.id.qingchuhuancun_layout).performClick();
        // The clearing finishes only after a delay, so the main looper clock is moved on 1500 ms
        // before the file and the label are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(cached.exists());
        assertEquals("0Byte ", MyCenterActivityTest.text(activity, R.id.qingchuhuancun_tex));

        activity.findViewById(R.id.guanyuwomen_layout).performClick();
        SzGuanyuwomenActivity about = Robolectric.buildActivity(SzGuanyuwomenActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("版本 2.0.0", MyCenterActivityTest.text(about, R.id.versioncode_tex));

        activity.findViewById(R.id.loginout_tex).performClick();
        Intent login = WoDeFanyiActivityTest.next(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(CommonUtil.getUserInfo2(app));
        // The first-use flag is set off before the launcher starts. With no user stored, the
        // launcher then starts no other activity.
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        com.valnotra.lxclouddict.activitynew.Launcher launcher =
                Robolectric.buildActivity(com.valnotra.lxclouddict.activitynew.Launcher.class).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());   // the login page, not the main screen
        // Status 2 for a request with the old token shows the server no longer accepts it after
        // logout.
        assertEquals(2, JSON.parseObject(TestSupport.post("/mobile/imfinance/CIGetBalance.do", me.token))
                .getIntValue("status"));
        // Broadcasts are cleared, a push is sent to the user's own channel and the looper is
        // idled. An empty broadcast list means the channel no longer delivers.
        shadowOf(app).clearBroadcastIntents();
        LeanCloudPush.push(me.name, Collections.<String, Object>singletonMap("alert", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
