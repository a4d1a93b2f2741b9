/*
 * Robolectric tests of how Launcher logs a user in: the first launch, a saved session, wrong and
 * right passwords, a failed or late answer, and the newer login page with its password reset and
 * registration. Each test registers a fresh account on the test server, fills the page's EditTexts
 * and clicks through Pages. Because the answers arrive asynchronously, each test waits with
 * TestSupport.waitFor before it checks toasts, started activities and whether Launcher is
 * finishing. The saved session and the static Var.LOGIN_URL are process-wide state; the one test
 * that changes the URL puts it back in a finally block.
 */
package com.valnotra.lxclouddict.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.LoginActivityTest;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.fragment.manager.fragment.Pages;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        // Runs before every test, ahead of the registration and login requests that each test
        // sends.
        TestSupport.startServer();
    }

    @Test
    public void firstUseShowsTheLoginAndALaterStartWithATokenGoesToMain() throws Exception {
        // With no saved session, the first launch must stay on LoginFragment, so no activity may
        // have been started yet.
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        Pages.shown(first, "LoginFragment");
        assertNull(shadowOf(first).getNextStartedActivity());

        // A token saved in the application context is seen by the next Launcher, which then skips
        // the login, starts MainActivity and finishes itself.
        CommonUtil.saveSession(RuntimeEnvironment.getApplication(), "TOKEN", Pages.loggedIn()[2]);
        Launcher later = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginAndTheRightOneOpensMainWithItsFirstPage() throws Exception {
        String phone = TestSupport.newPhone();
        // Registers the account used below; the username is a per-test prefix plus the phone from
        // its fourth character on, so tests that share the server don't pick the same name.
        TestSupport.post("/mobile/CIRegister.do", null, "username", "lg" + phone.substring(3), "phoneNum", phone,
                "language", "vn", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Fragment login = Pages.shown(launcher, "LoginFragment");
        ((EditText) login.getView().findViewById(R.id.etLoginEmailNew)).setText(phone);
        ((EditText) login.getView().findViewById(R.id.etLoginPwdNew)).setText("wrong1");
        Pages.click(login, R.id.btnLoginNew);
        // The progress dialog is taken before waiting, because its closing is the sign that the
        // login answer was handled; without the wait, the checks below would run before the
        // response.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
        // A refused login must leave no token behind, or the next launch would skip the login.
        assertNull(CommonUtil.getToken(launcher));

        ((EditText) login.getView().findViewById(R.id.etLoginPwdNew)).setText(TestSupport.PASSWORD);
        Pages.click(login, R.id.btnLoginNew);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // return it on the next line.
        TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // MainActivity is built from the very intent Launcher sent, so any extras it carries reach
        // the page the way they would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment orders = Pages.shown(main, "RequestOrderList");
        assertEquals("抢单", ((TitleViewLayout) main.findViewById(R.id.title_layout)).getTitleTex().getText().toString());
        RecyclerView list = orders.getView().findViewById(R.id.fragment_conversation_srl_view);
        // Passes only once the server's order list has given the adapter at least one item.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** A login the server never answers says so; one answered after the screen was rebuilt (a rotation) is dropped. */
    @Test
    public void aLoginWithoutAnAnswerSaysSoAndOneAnsweredAfterARotationIsDropped() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.post("/mobile/CIRegister.do", null, "username", "rt" + phone.substring(3), "phoneNum", phone,
                "language", "vn", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Fragment login = Pages.shown(controller.get(), "LoginFragment");
        ((EditText) login.getView().findViewById(R.id.etLoginEmailNew)).setText(phone);
        ((EditText) login.getView().findViewById(R.id.etLoginPwdNew)).setText(TestSupport.PASSWORD);
        // The old URL is kept so that the finally block can restore it; Var.LOGIN_URL is static,
        // so leaving it changed would break later tests.
        String url = Var.LOGIN_URL;
        // Port 1 on localhost is where the test expects the connection to be refused, so the
        // request fails and the 请求失败 toast is expected.
        Var.LOGIN_URL = "http://127.0.0.1:1/mobile/CILogin.do";
        try {
            Pages.click(login, R.id.btnLoginNew);
            TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Var.LOGIN_URL = url;
        }

        // With the real URL back, this login gets an answer, but recreate() rebuilds the activity
        // before the answer arrives. The test then checks that the new instance starts nothing and
        // still shows the login page.
        Pages.click(login, R.id.btnLoginNew);
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.recreate();
        TestSupport.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        Pages.shown(controller.get(), "LoginFragment");
    }

    /** 忘记密码 from the newer login page verifies the phone, resets the password and logs in with the new one. */
    @Test
    public void theNewLoginPagesForgottenPasswordPageResetsThePasswordAndLogsIn() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        String phone = newLoginPage(launcher);
        // The phone is entered and getcod_tex asks for a code, which the test reads back through
        // LoginActivityTest.smsCode for country +86.
        Pages.click(Pages.shown(launcher, "NewLoginFragment"), R.id.forgetpasw_tex);
        Fragment forget = Pages.shown(launcher, "ForgetPasswordFragment");
        ((EditText) forget.getView().findViewById(R.id.regietuser_mobile)).setText(phone);
        Pages.click(forget, R.id.getcod_tex);
        ((EditText) forget.getView().findViewById(R.id.yzmcode)).setText(LoginActivityTest.smsCode("+86", phone));
        // The first login_tex click submits the code; the wait on the button text turning to 提交
        // marks the point where the page accepts a new password on that same button.
        Pages.click(forget, R.id.login_tex);
        TestSupport.waitFor(() -> "提交".equals(Pages.text(forget, R.id.login_tex)));
        ((EditText) forget.getView().findViewById(R.id.newpasswd_edtex)).setText("secret2");
        ((EditText) forget.getView().findViewById(R.id.aginnewpasswd_edtex)).setText("secret2");
        Pages.click(forget, R.id.login_tex);
        // Finishing and starting NewMainActivity show that the reset password was accepted for the
        // login.
        TestSupport.waitFor(launcher::isFinishing);
        assertEquals(NewMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** Registers an account and opens the newer login page; returns the account's phone. */
    private static String newLoginPage(Launcher launcher) throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.post("/mobile/CIRegister.do", null, "username", "nl" + phone.substring(3), "phoneNum", phone,
                "language", "vn", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        // Opens the newer login page directly in the same Launcher, with no arguments and no
        // animation.
        launcher.startFragment("NewLoginFragment", null, CoreAnim.none);
        return phone;
    }

    /** The newer login page: a wrong password shows why; 注册 without a language stays refused. */
    @Test
    public void theNewLoginPageRefusesAWrongPasswordAndARegistrationWithoutLanguage() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        String phone = newLoginPage(launcher);
        Fragment page = Pages.shown(launcher, "NewLoginFragment");
        ((EditText) page.getView().findViewById(R.id.user_mobile)).setText(phone);
        ((EditText) page.getView().findViewById(R.id.user_password)).setText("wrong1");
        Pages.click(page, R.id.login_tex);
        // The answer to a wrong password comes asynchronously, so the test polls for the toast
        // instead of reading it at once.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // regist_tex switches the page to its registration form; the language field is left unset
        // on purpose.
        Pages.click(page, R.id.regist_tex);
        ((EditText) page.getView().findViewById(R.id.regietuser_mobile)).setText(TestSupport.newPhone());
        ((EditText) page.getView().findViewById(R.id.yzmcode)).setText("0000");
        ((EditText) page.getView().findViewById(R.id.inputpasw)).setText(TestSupport.PASSWORD);
        ((EditText) page.getView().findViewById(R.id.inputusername)).setText("nr" + phone.substring(3));
        Pages.click(page, R.id.login_tex);
        Pages.click(page, R.id.login_tex);
        // Runs everything posted to the main looper, such as handler events that are delivered by
        // a post, before the field error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择擅长翻译的语言", ((TextView) page.getView().findViewById(R.id.googlanguage_tex)).getError().toString());
        // Checking that the latest toast is not the wrong-code message shows that the refusal came
        // from the missing language and not from the code 0000.
        assertNotEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
