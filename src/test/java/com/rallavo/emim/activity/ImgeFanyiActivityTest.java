/*
 * Checks the image-translation order screen. After an image order is opened from the hall, the
 * screen downloads the missing image file and shows it. Tapping the image opens a large view,
 * which fetches the file again when the local copy is gone. The test then grabs the order and
 * submits a typed translation through a confirmation dialog. Server state is read back through
 * HallSupport after each step, so the order status is seen moving to 1 and then 2 and the
 * requester is seen receiving one push.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImgeFanyiActivityTest {

    /** The view shows the order's image (64 x 64), not the launcher icon shown on failure. */
    static boolean showsOrderImage(ImageView view) {
        // Both checks are needed: the drawable may not be a bitmap yet, and a bitmap of another
        // width is not the order's image.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void grabsAnImageOrderShowsItsImageLargeAndSubmits() throws Exception {
        HallSupport hall = HallSupport.open(true);
        // Registers a listener for the user named on the first image order, so that pushes to that
        // user can be counted after the grab.
        HallSupport.listenAs(hall.first("IMAGE").getUserName());
        Intent intent = hall.openOrder("IMAGE");
        QFYxiangqingBean.DataBean order = intent.getParcelableExtra("DataBean");
        File local = new File(CommonUtil.getPath(order.getFileName()));
        local.delete(); // as on a device that has not fetched it yet

        ImgeFanyiActivity screen = Robolectric.buildActivity(ImgeFanyiActivity.class, intent).setup().get();
        final ImageView image = (ImageView) screen.findViewById(R.id.content_img);
        TestSupport.waitFor(() -> showsOrderImage(image));
        // Because the local file was deleted, the screen had to download it, and the copy must
        // match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files", order.getFileName()).toPath()), Files.readAllBytes(local.toPath()));
        image.performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowBigImgActivity.class.getName(), big.getComponent().getClassName());
        local.delete(); // the phone's copy cleared meanwhile (设置's cache): the large view fetches it again
        final ImageView large = (ImageView) Robolectric.buildActivity(ShowBigImgActivity.class, big).setup().get()
                .findViewById(R.id.content_bigimg);
        TestSupport.waitFor(() -> showsOrderImage(large));

        final TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        button.performClick();
        // The button text turning to 提交 marks an accepted grab, and the server status 1 and a
        // single push carrying the order id confirm it.
        TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));
        assertEquals(1, HallSupport.order(order.getId()).getIntValue("status"));
        TestSupport.waitFor(() -> HallSupport.pushesTo(order.getUserName()).size() == 1);
        assertEquals(order.getId(), HallSupport.pushesTo(order.getUserName()).get(0).getString("DemandOrderId"));

        ((EditText) screen.findViewById(R.id.yiwencontent_edt)).setText("A red square");
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(2, HallSupport.order(order.getId()).getIntValue("status"));
        assertEquals("A red square", HallSupport.order(order.getId()).getString("translation"));
    }
}
