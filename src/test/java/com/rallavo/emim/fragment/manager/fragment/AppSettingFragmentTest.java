/*
 * Tests the settings tab of MainActivity against the test server. setUp starts the server, stores
 * a logged-in translator through Pages.loggedIn and grants storage permission before any activity
 * is built. One test flips the sound and vibration toggles and checks that their state survives a
 * rebind and a freshly built activity. The other confirms logout and checks several effects: the
 * launcher intent, the finishing activity, the cleared token, the removed push channel keys, and a
 * launcher that shows the login page without moving on.
 */
package com.rallavo.emim.fragment.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.avos.avoscloud.PushService;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.valnotra.lxclouddict.activitynew.Launcher;
import com.valnotra.lxclouddict.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingFragmentTest {
    /**
     * Holds {phone, name, token} as returned by Pages.loggedIn. me[0], the phone, is used as a
     * push channel below.
     */
    private String[] me;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        me = Pages.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A new MainActivity is built on every call, so a second call can only show toggle state that
     * was stored, not state held in the old views.
     */
    private static Fragment settings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_setting).performClick();
        return Pages.shown(main, "AppSettingFragment");
    }

    private static ToggleButton toggle(Fragment page, int row) {
        // Pages.row lays the list out first, because row views exist only after a layout pass.
        return Pages.row((RecyclerView) page.getView().findViewById(R.id.language_list_view), row).findViewById(R.id.language_choice);
    }

    @Test
    public void theSoundAndVibrationTogglesAreKept() throws Exception {
        Fragment page = settings();
        // Row 0 is the sound row, and row 1 is the vibration toggle checked next to it.
        assertEquals("声音提醒", Pages.text(Pages.row((RecyclerView) page.getView().findViewById(R.id.language_list_view), 0), R.id.language));
        // Defaults before any click: sound is on and vibration is off.
        assertTrue(toggle(page, 0).isChecked());
        assertFalse(toggle(page, 1).isChecked());
        toggle(page, 0).performClick();
        toggle(page, 1).performClick();
        RecyclerView list = page.getView().findViewById(R.id.language_list_view);
        list.getAdapter().notifyDataSetChanged();   // the rows are bound again, as when scrolled back into view
        assertFalse(toggle(page, 0).isChecked());
        assertTrue(toggle(page, 1).isChecked());

        // The second activity proves both toggle changes were persisted, not just kept in the
        // adapter.
        Fragment again = settings();
        assertFalse(toggle(again, 0).isChecked());
        assertTrue(toggle(again, 1).isChecked());
    }

    @Test
    public void logoutAfterConfirmingUnsubscribesClearsTheTokenAndTheLauncherShowsTheLoginAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The isFirstUse flag is set to false before logout, and the launcher built afterwards is
        // expected to show LoginFragment.
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        // Two channels are subscribed, the phone and the language. The check below expects every
        // key starting with ch_ in the avoscloud preferences to be gone after logout.
        PushService.subscribe(app, me[0], Launcher.class);
        PushService.subscribe(app, "vn", Launcher.class);
        Fragment page = settings();
        Pages.click(page, R.id.un_login);
        // Logout runs only after the un_login dialog's OK is pressed.
        Pages.confirm(page.getActivity(), "un_login");

        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertTrue(page.getActivity().isFinishing());
        // The stored token must be null after logout.
        assertNull(CommonUtil.getToken(app));
        assertTrue(app.getSharedPreferences("avoscloud", Context.MODE_PRIVATE).getAll().keySet().stream().noneMatch(k -> k.startsWith("ch_")));

        Launcher launcher = Robolectric.buildActivity(Launcher.class, next).setup().get();
        Pages.shown(launcher, "LoginFragment");
        // The launcher must stay on the login page and start nothing else.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
