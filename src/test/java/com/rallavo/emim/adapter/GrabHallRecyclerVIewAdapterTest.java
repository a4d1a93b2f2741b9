package com.rallavo.emim.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.ImgeFanyiActivity;
import com.rallavo.emim.activity.LanguageTestActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.VoicFanyiActivity;
import com.rallavo.emim.activity.WenziFanyiActivity;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.util.Var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrabHallRecyclerVIewAdapterTest {

    @Test
    public void sendsATranslatorWhoMustTakeTheEntryTestToTheTest() throws Exception {
        HallSupport hall = HallSupport.open(false);
        hall.grab(hall.rows().get(0).getTransType());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(hall.main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 测试
        Intent test = hall.started();
        assertEquals(LanguageTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(0, test.getIntExtra("level", -1));

        LanguageTestActivity page = Robolectric.buildActivity(LanguageTestActivity.class, test).setup().get();
        assertEquals(String.format(Var.CHUJICESHI_URL, hall.translator.name),
                shadowOf((WebView) page.findViewById(R.id.test_webview)).getLastLoadedUrl());
    }

    @Test
    public void opensTheOrderOfEachTypeUnlessSomeoneTookIt() throws Exception {
        TestSupport.Translator other = TestSupport.loggedInTranslator(true);
        HallSupport hall = HallSupport.open(true);
        String[][] screens = {{"TEXT", WenziFanyiActivity.class.getName()}, {"IMAGE", ImgeFanyiActivity.class.getName()},
                {"VOICE", VoicFanyiActivity.class.getName()}};
        for (String[] s : screens) {
            GrabHallBean.DataBean row = hall.grab(s[0]);
            Intent order = hall.started();
            assertEquals(s[1], order.getComponent().getClassName());
            assertEquals(R.string.grabhall_qiangdan, order.getIntExtra("intent", 0));
            Parcelable bean = order.getParcelableExtra("DataBean");
            String id = bean instanceof QFYxiangqingBean2.DataBean ? ((QFYxiangqingBean2.DataBean) bean).getId()
                    : ((QFYxiangqingBean.DataBean) bean).getId();
            assertEquals(row.getOid(), id);
        }

        GrabHallBean.DataBean taken = hall.first("TEXT");
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", taken.getOid(), "status", "1");
        try {
            hall.grab("TEXT");
            TestSupport.waitFor(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(hall.main).getNextStartedActivity());
        } finally {
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", taken.getOid(), "status", "0");
        }
    }
}
