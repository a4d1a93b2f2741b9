/*
 * Tests the grab hall's paging and its empty state against the test server. openIds fetches every
 * open order in one large page to get the expected order of oids. shownIds reads the hall's rows,
 * and footer reads the text of the last adapter position. The first test compares the first page
 * of ten, scrolls until every order is shown, and checks that one more scroll only changes the
 * footer. It also checks that the title menu opens MyCenterActivity. The second test has another
 * translator take every open order, then refreshes the hall to its empty text and reopens the
 * orders in a finally block.
 */
package com.rallavo.emim.fragment.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.MyCenterActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.view.TitleViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrabHallFragmentTest {

    private static List<String> openIds(String token) throws Exception {
        // Index 0 with a pageSize of 1000 fetches the open orders in a single request, in the
        // order the hall should show them.
        JSONArray data = JSON.parseObject(TestSupport.post("/mobile/imorder/takingOrderHallList.do", token,
                "index", "0", "pageSize", "1000")).getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ids.add(data.getJSONObject(i).getString("oid"));
        }
        return ids;
    }

    private static List<String> shownIds(HallSupport hall) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < hall.rows().size(); i++) {
            ids.add(hall.rows().get(i).getOid());
        }
        return ids;
    }

    private static String footer(HallSupport hall) {
        // The last adapter position is the footer row, below the order rows.
        View last = hall.list().getLayoutManager().findViewByPosition(hall.list().getAdapter().getItemCount() - 1);
        return ((TextView) last.findViewById(R.id.fooot_tex)).getText().toString();
    }

    @Test
    public void showsOpenOrdersPageByPageAndOpensMyCenter() throws Exception {
        HallSupport hall = HallSupport.open(true);
        List<String> open = openIds(hall.translator.token);
        // More than ten open orders guarantees a second page, since the hall's first page holds
        // ten rows.
        assertTrue(open.size() > 10);
        assertEquals(open.subList(0, 10), shownIds(hall));

        while (hall.rows().size() < open.size()) {
            // The count is copied into a final local for the lambda. Each scroll must add rows, or
            // the wait below fails.
            final int before = hall.rows().size();
            hall.scrollToEnd();
            TestSupport.waitFor(() -> hall.rows().size() > before);
        }
        assertEquals(open, shownIds(hall));
        hall.scrollToEnd(); // asks once more when the last page was full
        TestSupport.waitFor(() -> "已经到底了".equals(footer(hall)));
        // The extra request must add no rows and no duplicates.
        assertEquals(open, shownIds(hall));

        ((TitleViewLayout) hall.main.findViewById(R.id.title_layout)).getMenuImg().performClick();
        assertEquals(MyCenterActivity.class.getName(), shadowOf(hall.main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsEmptyTextWhenNoOrderIsOpen() throws Exception {
        TestSupport.Translator other = TestSupport.loggedInTranslator(true);
        HallSupport hall = HallSupport.open(true);
        // The ids are captured before they are taken, so the finally block reopens exactly this
        // set.
        List<String> taken = openIds(other.token);
        try {
            for (String id : taken) {
                TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", id, "status", "1");
            }
            HallSupport.settle();
            ((GrabHallFragment) hall.main.getFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
            TestSupport.waitFor(() -> hall.rows().isEmpty());
            // An empty reply shows the zanwuxinxi text and hides the list.
            assertEquals(View.VISIBLE, hall.main.findViewById(R.id.zanwuxinxi_tex).getVisibility());
            assertEquals(View.GONE, hall.list().getVisibility());
        } finally {
            for (String id : taken) {
                // Status 0 reopens each order even if an assertion failed, for the other tests.
                TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", id, "status", "0");
            }
        }
    }
}
