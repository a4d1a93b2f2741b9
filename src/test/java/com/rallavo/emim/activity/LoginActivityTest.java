/*
 * Exercises the login screen, which also hosts registration, against the local test server. One
 * test registers with a chosen country code, SMS code and language. Another logs in, which stores
 * the user, opens chat, subscribes to pushes and starts the main screen. A third covers refusals
 * for missing or wrong input and for unanswered requests. Each test gets a fresh activity from
 * setUp once the server is started, and smsCode, which reads codes from the SMSSDK log tag, is
 * also used by the password-reset test.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.smsutil.SortModel;

import cn.leancloud.chatkit.LCChatKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt before every test, so view state such as which layout is visible does not carry over
     * between tests.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Started before the activity is built, and the tests also post to it directly to prepare
        // accounts and check results.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void type(int id, String text) {
        view(id).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The code the SMS stand-in sent to this phone last. */
    public static String smsCode(String country, String phone) {
        // The log is scanned from newest to oldest, so when a phone was sent several codes the
        // latest wins. A phone with no code fails the test instead of returning null.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The prefix holds both country and phone, so a code sent under +84 is not returned when
        // asked for +86 with the same number.
        String line = "verification code for " + country + " " + phone + ": ";
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(line)) {
                // Everything after the prefix is the code; for example, the prefix followed by
                // 4821 yields 4821.
                return logs.get(i).msg.substring(line.length());
            }
        }
        throw new AssertionError("no code for " + phone);
    }

    /** 语言: the item at this position in the popup's grid. */
    private void chooseLanguage(int position) {
        click(R.id.googlanguage_layout);
        RecyclerView languages = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.language_recyclerview);
        // Robolectric lays out nothing by itself, so the grid is measured and laid out at 600 by
        // 1000. Otherwise findViewHolderForAdapterPosition could find no holder and the click
        // would fail.
        languages.measure(0, 0);
        languages.layout(0, 0, 600, 1000);
        languages.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void registerWithCountryCodeSmsCodeAndLanguage() throws Exception {
        String phone = TestSupport.newPhone();
        // The register tab switches the shared screen to its registration layout.
        click(R.id.regist_tex);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.regist_layout).getVisibility());
        // 区号: the country list, row 越南
        click(R.id.country_tex);
        ListView countries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.country_lvcountry);
        // Every row is checked and the one named 越南 is clicked; the assertion below confirms the
        // label became +84.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((SortModel) countries.getItemAtPosition(i)).getName().equals("越南")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        assertEquals("+84", view(R.id.country_tex).getText().toString());
        type(R.id.regietuser_mobile, phone);
        click(R.id.getcod_tex);
        // The countdown text starting at 60 shows the code request was accepted.
        assertEquals("重新发送(60)", view(R.id.getcod_tex).getText().toString());
        type(R.id.yzmcode, smsCode("+84", phone));
        chooseLanguage(6); // the grid's last item
        assertEquals("越南语", view(R.id.googlanguage_tex).getText().toString());
        // The digits from index 3 of a fresh phone give a user name that is new on each run.
        String name = "reg" + phone.substring(3);
        type(R.id.inputpasw, TestSupport.PASSWORD);
        // a name someone has: the server's message; no answer: 请求失败
        TestSupport.post("/mobile/CIRegister.do", null, "username", "tk" + phone.substring(3), "phoneNum", TestSupport.newPhone(),
                "language", "th", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        // This name was registered directly on the server with another phone, so 注册 fails with the
        // server's own message.
        type(R.id.inputusername, "tk" + phone.substring(3));
        click(R.id.login_tex);
        TestSupport.waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        String url = Var.NEW_REGIST_URL;
        // The register URL is replaced so the request fails and 请求失败 appears. It is restored in
        // finally so a failed wait cannot leave later tests pointing at it.
        Var.NEW_REGIST_URL = "http://127.0.0.1:1/x";
        try {
            click(R.id.login_tex);
            TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Var.NEW_REGIST_URL = url;
        }
        type(R.id.inputusername, name);
        click(R.id.login_tex);
        // On success the screen returns to login with the phone filled in, which is what the wait
        // polls for.
        TestSupport.waitFor(() -> phone.equals(view(R.id.user_mobile).getText().toString()));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        // Logging in on the server confirms the chosen name was kept and that the grid item shown
        // as 越南语 was stored as vn.
        com.alibaba.fastjson.JSONObject login = JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null,
                "username", phone, "password", TestSupport.loginHash(TestSupport.PASSWORD)));
        assertEquals(name, login.getString("userName"));
        assertEquals("vn", login.getString("language"));
    }

    @Test
    public void loginStoresUserOpensChatSubscribesAndOpensMain() throws Exception {
        String phone = TestSupport.newPhone();
        String name = "lg" + phone.substring(3);
        // Registered directly on the server with the hashed password, so the screen only has to
        // log in.
        TestSupport.post("/mobile/CIRegister.do", null, "username", name, "phoneNum", phone, "language", "th",
                "password", TestSupport.loginHash(TestSupport.PASSWORD));
        type(R.id.user_mobile, phone);
        type(R.id.user_password, TestSupport.PASSWORD);
        click(R.id.login_tex);
        // peek leaves the intent queued, so the get on the next line still returns it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, CommonUtil.getUserInfo2(activity).getUsername());
        // The stored login token is accepted by an authenticated endpoint, which answers status 0.
        assertEquals(0, JSON.parseObject(TestSupport.post("/mobile/getAuthenticStatus.do",
                CommonUtil.getLoginToken(activity))).getIntValue("status"));
        assertEquals(name, LCChatKit.getInstance().getClient().getClientId());
        // pushes to the user's channel now reach this device
        LeanCloudPush.push(name, Collections.<String, Object>singletonMap("orderId", "1"));
        // A push to the user's name arrives as a broadcast with the action checked below, showing
        // the device subscribed at login.
        TestSupport.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals("com.pushdemo.action", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        // login with no phone
        type(R.id.user_password, TestSupport.PASSWORD);
        click(R.id.login_tex);
        // Without a phone, the login click sets an error on the phone field.
        assertEquals("请输入手机号", ((TextView) activity.findViewById(R.id.user_mobile)).getError().toString());
        // a wrong password: the server's message
        String phone = TestSupport.newPhone();
        TestSupport.post("/mobile/CIRegister.do", null, "username", "wp" + phone.substring(3), "phoneNum", phone,
                "language", "th", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        type(R.id.user_mobile, phone);
        type(R.id.user_password, "wrong1");
        click(R.id.login_tex);
        // The test waits for any toast and then checks it is the server's message. A failed login
        // starts no next screen and stores no user.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(CommonUtil.getUserInfo2(activity));
        // no answer from the server
        String url = Var.NEW_LOGIN_URL;
        // As in the register test, the login URL is swapped so the request goes unanswered, and
        // restored in finally.
        Var.NEW_LOGIN_URL = "http://127.0.0.1:1/x";
        try {
            click(R.id.login_tex);
            TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Var.NEW_LOGIN_URL = url;
        }
        // register: a malformed phone gets no code; a wrong code registers nobody
        click(R.id.regist_tex);
        type(R.id.regietuser_mobile, "2345");
        click(R.id.getcod_tex);
        // The four-digit number is refused before a code is sent, so the button keeps its first
        // label instead of starting the countdown.
        assertEquals("您输入的手机号不合法", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", view(R.id.getcod_tex).getText().toString());
        String other = TestSupport.newPhone();
        type(R.id.regietuser_mobile, other);
        click(R.id.getcod_tex);
        String code = smsCode("+86", other);
        // Whichever of 0000 and 1111 differs from the real code is typed, so the code is wrong in
        // every case.
        type(R.id.yzmcode, code.equals("0000") ? "1111" : "0000");
        type(R.id.inputpasw, TestSupport.PASSWORD);
        type(R.id.inputusername, "wc" + other.substring(3));
        // no language chosen: 注册 is refused, however often it is tapped
        click(R.id.login_tex);
        click(R.id.login_tex);
        // Two taps check that repeats are refused too, and idling the main looper runs any queued
        // work before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择擅长翻译的语言", view(R.id.googlanguage_tex).getError().toString());
        // No 验证码错误 toast means the code was not checked while the language was missing.
        assertNotEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        chooseLanguage(5);
        click(R.id.login_tex);
        // With a language chosen, the wrong code is reported. The phone check's status 1 is what
        // the test takes as no account for that phone.
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, JSON.parseObject(TestSupport.post("/mobile/VerifyPhoneNum.do", null, "phoneNum", other)).getIntValue("status"));
    }
}
