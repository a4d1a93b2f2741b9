/*
 * Drives the password reset end to end. The login screen's forgotten-password link starts the
 * reset screen, and an SMS code read back from the log reveals the new-password fields. The
 * submitted password then logs in on the server, while the old one is refused. Beforehand, a
 * second reset screen is built and destroyed so the test can check that only the live screen
 * reacts to the SMS result.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void smsCodeThenNewPasswordTwiceThenItLogsIn() throws Exception {
        TestSupport.Translator translator = TestSupport.loggedInTranslator(false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.forgetpasw_tex).performClick();
        controller.pause().stop(); // covered by the next screen
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // a screen left before, with the phone typed, no longer hears the SMS results
        ActivityController<ForgetPasswordActivity> left = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup();
        ((TextView) left.get().findViewById(R.id.regietuser_mobile)).setText(translator.phone);
        // The destroyed instance is kept so its new-password layout can be checked once the live
        // screen's code check has succeeded.
        ForgetPasswordActivity closed = left.pause().stop().destroy().get();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        ((TextView) activity.findViewById(R.id.regietuser_mobile)).setText(translator.phone);
        activity.findViewById(R.id.getcod_tex).performClick();
        ((TextView) activity.findViewById(R.id.yzmcode)).setText(LoginActivityTest.smsCode("+86", translator.phone));
        TextView button = (TextView) activity.findViewById(R.id.login_tex);
        button.performClick();
        // The code check finishes asynchronously, so the test polls for the new-password layout
        // instead of asserting right after the click.
        TestSupport.waitFor(() -> activity.findViewById(R.id.newpasswd_layout).getVisibility() == View.VISIBLE);
        assertEquals("提交", button.getText().toString());
        // The layout still being GONE on the destroyed screen shows the result reached only the
        // live instance.
        assertEquals(View.GONE, closed.findViewById(R.id.newpasswd_layout).getVisibility());

        ((TextView) activity.findViewById(R.id.newpasswd_edtex)).setText("newpass2");
        ((TextView) activity.findViewById(R.id.aginnewpasswd_edtex)).setText("newpass2");
        // The same button now submits the two matching passwords, and the screen finishing is
        // taken as success.
        button.performClick();
        TestSupport.waitFor(activity::isFinishing);
        // Login status 0 with the new hash and 1 with the original password show the password was
        // replaced on the server, not just accepted by the screen.
        assertEquals(0, JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null,
                "username", translator.phone, "password", TestSupport.loginHash("newpass2"))).getIntValue("status"));
        assertEquals(1, JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null,
                "username", translator.phone, "password", TestSupport.loginHash(TestSupport.PASSWORD))).getIntValue("status"));
    }
}
