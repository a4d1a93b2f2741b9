package com.valnotra.lxclouddict.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.fragment.Pages;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void firstUseShowsTheLoginAndALaterStartWithATokenGoesToMain() throws Exception {
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        Pages.shown(first, "LoginFragment");
        assertNull(shadowOf(first).getNextStartedActivity());

        CommonUtil.saveSession(RuntimeEnvironment.getApplication(), "TOKEN", Pages.loggedIn()[2]);
        Launcher later = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginAndTheRightOneOpensMainWithItsFirstPage() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.post("/mobile/CIRegister.do", null, "username", "lg" + phone.substring(3), "phoneNum", phone,
                "language", "vn", "password", TestSupport.loginHash(TestSupport.PASSWORD));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Fragment login = Pages.shown(launcher, "LoginFragment");
        ((EditText) login.getView().findViewById(R.id.etLoginEmailNew)).setText(phone);
        ((EditText) login.getView().findViewById(R.id.etLoginPwdNew)).setText("wrong1");
        Pages.click(login, R.id.btnLoginNew);
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
        assertNull(CommonUtil.getToken(launcher));

        ((EditText) login.getView().findViewById(R.id.etLoginPwdNew)).setText(TestSupport.PASSWORD);
        Pages.click(login, R.id.btnLoginNew);
        TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment orders = Pages.shown(main, "RequestOrderList");
        assertEquals("抢单", ((TitleViewLayout) main.findViewById(R.id.title_layout)).getTitleTex().getText().toString());
        RecyclerView list = orders.getView().findViewById(R.id.fragment_conversation_srl_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }
}
