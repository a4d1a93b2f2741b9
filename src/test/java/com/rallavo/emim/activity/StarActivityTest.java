/*
 * Covers start-up. The splash screen waits two seconds, opens NewMainActivity and finishes. With
 * nobody logged in, the main screen sends the user to login. Once a translator is stored, the
 * resumed main screen fetches the status and fills the grab hall. The second test starts with a
 * stored user, expects the hall, the 抢单大厅 title and a chat client under the user's name, and
 * checks that back asks before exiting and leaves CAppliction.myone true.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rallavo.emim.TestSupport;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;

import cn.leancloud.chatkit.LCChatKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarActivityTest {

    @Test
    public void splashOpensMainWhichAsksForLoginAndFetchesTheStatusAfterIt() throws Exception {
        TestSupport.startServer();
        // Set before the splash is built; the exit test sets it to false and expects it true again
        // after leaving.
        CAppliction.myone = true;
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        // Nothing is started until the main looper's clock is advanced by two seconds.
        assertNull(shadowOf(star).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(star).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(star.isFinishing());

        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class, next).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.recreate(); // e.g. turned while the login screen is up: the hall is restored, not made anew
        // the login screen stores a translator who passed the junior test, then the main screen is back
        main.pause().stop();
        TestSupport.loggedInTranslator(true);
        main.restart().resume();
        // Resuming is followed by the status fetch, whose stored USERLEVEL of 1 is polled here and
        // whose USERAUTHENTIC of 0 is asserted below.
        TestSupport.waitFor(() -> CommonUtil.getUserStatus(main.get(), Var.USERLEVEL) == 1);
        RecyclerView hall = (RecyclerView) main.get().findViewById(R.id.ifrecyclerview);
        TestSupport.waitFor(() -> hall.getAdapter().getItemCount() > 1);
        assertEquals(0, CommonUtil.getUserStatus(main.get(), Var.USERAUTHENTIC));
    }

    @Test
    public void storedUserSeesTheGrabHallWithChatOpenAndExitsAfterAsking() throws Exception {
        TestSupport.Translator translator = TestSupport.loggedInTranslator(true);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // With a stored user, the main screen starts no login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("抢单大厅", ((TextView) main.findViewById(R.id.title_tex)).getText().toString());
        RecyclerView hall = (RecyclerView) main.findViewById(R.id.ifrecyclerview);
        TestSupport.waitFor(() -> hall.getAdapter().getItemCount() > 1);
        TestSupport.waitFor(() -> LCChatKit.getInstance().getClient() != null
                && translator.name.equals(LCChatKit.getInstance().getClient().getClientId()));

        CAppliction.myone = false;
        // The back key opens a dialog without finishing; the activity finishes only after the
        // positive button and a looper idle.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(CAppliction.myone);
    }
}
