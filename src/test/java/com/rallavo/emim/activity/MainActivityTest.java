/*
 * Checks the main screen's bottom bar. The settings tab shows AppSettingFragment, titles the bar
 * 设置 and hides the order list. Returning to the order tab brings back the same fragment with the
 * 抢单 title and reloads its rows. In between, a second translator takes the first order on the
 * server, so a changed order_time in row 0 shows the list was fetched again.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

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
    public void theBarOpensAPageByNameAndShowsTheFirstAgainWithItsTitleAndFreshRows() throws Exception {
        TestSupport.startServer();
        Pages.loggedIn();
        // The third element is passed where the other posts pass a token, and it is used for the
        // two direct posts below.
        String[] other = Pages.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment orders = Pages.shown(main, "RequestOrderList");
        RecyclerView list = Pages.list(orders, R.id.view_viewpager, 0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Kept so the final wait can tell when row 0 holds a different order.
        String first = Pages.text(Pages.row(list, 0), R.id.order_time);

        main.findViewById(R.id.main_tab_setting).performClick();
        Pages.shown(main, "AppSettingFragment");
        assertEquals("设置", title(main));
        assertTrue(orders.isHidden());

        // Meanwhile another translator takes the first order: coming back refreshes the list.
        String oid = JSON.parseObject(TestSupport.post("/mobile/imorder/getTakingRequestOrder.do", other[2], "index", "0"))
                .getJSONArray("data").getJSONObject(0).getString("oid");
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", other[2], "orderId", oid, "status", "1");
        main.findViewById(R.id.main_tab_order).performClick();
        // Comparing the fragment itself shows the hidden instance was shown again rather than
        // replaced.
        assertEquals(orders, Pages.shown(main, "RequestOrderList"));
        assertEquals("抢单", title(main));
        TestSupport.waitFor(() -> !first.equals(Pages.text(Pages.row(list, 0), R.id.order_time)));
    }
}
