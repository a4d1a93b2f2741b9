package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoDeGongZiActivityTest {

    @Test
    public void opensWithdrawBankCardsAndDetails() {
        WoDeGongZiActivity a = Robolectric.buildActivity(WoDeGongZiActivity.class).setup().get();
        a.findViewById(R.id.tixian_tex).performClick();
        assertEquals(TixianActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.yinhangka_tex).performClick();
        assertEquals(MyBankCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.menu_tex).performClick();
        assertEquals(WoDeGongZi_MingXiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
