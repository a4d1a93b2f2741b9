/*
 * Walks through binding and removing a bank card. The card list screen opens the add screen, whose
 * filled form is submitted until that screen finishes. On return the list reloads and shows the
 * new card number. A long press on the row opens a confirmation whose positive button unbinds the
 * card, leaving both the list and the server's card list empty.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest {

    @Test
    public void bindsACardAndUnbindsItByLongPress() throws Exception {
        // Only the token is used, to read the server's card list at the end.
        TestSupport.Translator t = TestSupport.loggedInTranslator(false);
        ActivityController<MyBankCardActivity> controller = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        MyBankCardActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.bank_recyclerview);

        a.findViewById(R.id.addbank_tex).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBankCardAddActivity.class.getName(), add.getComponent().getClassName());
        MyBankCardAddActivity b = Robolectric.buildActivity(MyBankCardAddActivity.class, add).setup().get();
        ((TextView) b.findViewById(R.id.bankrename_edt)).setText("张三");
        ((TextView) b.findViewById(R.id.banknumber_edt)).setText("6222020200445566");
        b.findViewById(R.id.ok_tex).performClick();
        // Finishing the add screen and the 绑定成功 toast together mark a successful bind.
        TestSupport.waitFor(() -> b.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // The list screen is cycled through stop and restart as when coming back from the add
        // screen, and it is expected to reload and show one row.
        controller.pause().stop().restart().resume();
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("6222020200445566", ((TextView) list.getChildAt(0).findViewById(R.id.bancardNember_tex)).getText().toString());

        assertTrue(list.getChildAt(0).performLongClick());   // consumed: no tap follows the long press
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the row from the list is awaited first, and the server query then confirms the
        // card is gone.
        TestSupport.waitFor(() -> list.getChildCount() == 0);
        assertEquals(0, JSON.parseObject(TestSupport.post("/mobile/imfinance/getBankCardList.do", t.token)).getJSONArray("data").size());
    }
}
