/*
 * Checks the personal centre screen. It shows the user name and status labels from stored values,
 * loads the balance from the server, and offers the entry test through a dialog. The dialog's
 * negative button opens LanguageTestActivity at level 0, and sharing sends a download link through
 * a chooser. A second test shows that, with no status stored, the certification entry first
 * fetches the status and only a later tap opens WoDeRenZhengActivity.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.rallavo.emim.TestSupport;
import com.rallavo.emim.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    /** Name and status labels, the balance from the server, the entry test and sharing. */
    @Test
    public void showsStatusBalanceTestAndShare() throws Exception {
        TestSupport.Translator me = TestSupport.loggedInTranslator(false);
        // as the grab hall stores it after getAuthenticStatus.do: not tested, not certified, may take the test
        CommonUtil.saveUserStatus(RuntimeEnvironment.getApplication(), 0, 0, 1);
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertEquals(me.name, text(activity, R.id.username_tex));
        assertEquals("未测试", text(activity, R.id.userlevel_tex));
        assertEquals("未认证", text(activity, R.id.renzheng_tex));
        // The balance arrives asynchronously, so its text is polled rather than asserted at once.
        TestSupport.waitFor(() -> text(activity, R.id.balance_tex).equals("余额 ¥0.0"));

        View test = activity.findViewById(R.id.test_tex);
        assertEquals(View.VISIBLE, test.getVisibility());
        // Clearing earlier dialogs lets the wait below see only the dialog opened by this click.
        ShadowDialog.reset();
        test.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the negative button leads to the test screen, and idling the looper lets any posted
        // start request run before it is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageTestActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from level 0.
        assertEquals(0, started.getIntExtra("level", -1));

        activity.findViewById(R.id.fenxiang_tex).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("downloadapp.jsp"));
    }

    /** With no status stored, 我的认证 first fetches it; the next tap opens the certification page. */
    @Test
    public void certificationOpensOnceTheStatusIsFetched() throws Exception {
        TestSupport.loggedInTranslator(false);
        final MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        activity.findViewById(R.id.woderenzheng_tex).performClick();
        TestSupport.waitFor(() -> text(activity, R.id.renzheng_tex).equals("未认证"));
        // The first tap fetched the status and started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.woderenzheng_tex).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WoDeRenZhengActivity.class.getName(), started.getComponent().getClassName());
        // authentic 0 matches the 未认证 label that was just fetched.
        assertEquals(0, started.getIntExtra("authentic", -1));
    }

    /**
     * Reads a TextView's text by id, and is shared by both tests for label checks and polling.
     */
    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
