package com.rallavo.emim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.StarActivity;
import com.valnotra.lxclouddict.activitynew.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its launcher would, under Robolectric, with the stand-in server running, and
 * prints the screens reached: {@code mvn -B -q test -Dtest=AppStart}. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        System.out.println("server " + System.getProperty("emim.base_url"));
        System.out.println(follow(StarActivity.class));
        System.out.println(follow(Launcher.class));
    }

    /** Launches the activity, lets 2 s pass (the splash), and follows the activities it starts. */
    @SuppressWarnings("unchecked")
    private static String follow(Class<? extends Activity> first) throws Exception {
        StringBuilder path = new StringBuilder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), first);
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            path.append(i == 0 ? "" : " -> ").append(cls.getSimpleName());
            Fragment page = activity instanceof FragmentActivity ? ((FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
            if (page != null) {
                path.append(" (page ").append(page.getClass().getSimpleName()).append(')');
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return path.toString();
    }
}
