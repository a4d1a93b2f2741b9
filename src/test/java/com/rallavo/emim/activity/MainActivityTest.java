package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.rallavo.emim.TestSupport;
import com.rallavo.emim.fragment.manager.fragment.Pages;
import com.rallavo.emim.view.TitleViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String title(MainActivity main) {
        return ((TitleViewLayout) main.findViewById(R.id.title_layout)).getTitleTex().getText().toString();
    }

    @Test
    public void theBarOpensAPageByNameAndShowsTheFirstAgainWithItsTitle() throws Exception {
        TestSupport.startServer();
        Pages.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment orders = Pages.shown(main, "RequestOrderList");

        main.findViewById(R.id.main_tab_setting).performClick();
        Pages.shown(main, "AppSettingFragment");
        assertEquals("设置", title(main));
        assertTrue(orders.isHidden());

        main.findViewById(R.id.main_tab_order).performClick();
        assertEquals(orders, Pages.shown(main, "RequestOrderList"));
        assertEquals("抢单", title(main));
    }
}
