/*
 * Drives the certification form through its own edit screens, popups and picture dialog, then
 * checks the upload against a dead address, an ended session and a fresh login. Each row is edited
 * in a separate `WoDeRenZhengEditActivity`, and a finished edit screen's result is handed back to
 * the form by hand. The picture steps use a content provider registered at `MediaStore.AUTHORITY`
 * and files written with `write`. A second test opens the screen with a passed status and checks
 * it shows the result page instead of the form.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WoDeRenZhengActivityTest {

    /** Opens the edit screen of a row, types each text in turn and saves; returns the edit screen. */
    static WoDeRenZhengEditActivity edit(WoDeRenZhengActivity form, int row, String text) {
        // The edit screen is built from the very intent the row click started, so it gets the same
        // extras the form sent.
        form.findViewById(row).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        WoDeRenZhengEditActivity edit = Robolectric.buildActivity(WoDeRenZhengEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.renzheng_edt)).setText(text);
        edit.findViewById(R.id.menu_tex).performClick();
        // Only a finished edit screen has its result code and intent passed to the form as the
        // answer to `open`. A refused edit stays open and the form receives nothing.
        if (edit.isFinishing()) {
            shadowOf(form).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    static void saved(WoDeRenZhengActivity form, int row, String text) {
        // The input text is the assert message, so a failure names the value that was not
        // accepted.
        assertTrue(text, edit(form, row, text).isFinishing());
    }

    static void refused(WoDeRenZhengActivity form, int row, String text, String toast) {
        // A refusal must both keep the edit screen open and show the expected toast as the latest
        // one.
        assertFalse(text, edit(form, row, text).isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks rows in the popup the row opens, then confirms. */
    static void pick(WoDeRenZhengActivity form, int row, int... positions) {
        form.findViewById(row).performClick();
        // The popup is the latest one the application shadow recorded, which is the one the row
        // click just opened. Rows are clicked in the order given, and the confirm click must close
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.smrzpop_recyview);
        for (int p : positions) {
            WoDeFanyiActivityTest.row(list, p).performClick();
        }
        popup.getContentView().findViewById(R.id.comfirm_tex).performClick();
        assertFalse(popup.isShowing());
    }

    /** Chooses 拍照获取 (0) or 从相册获取 (1) in the picture dialog; returns the request started. */
    static Intent photo(WoDeRenZhengActivity form, int which) {
        form.findViewById(R.id.shangchuanzhaopian_tex).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position and id passed are both `which`, so 0 and 1 choose the first and second
        // dialog items.
        dialog.getListView().performItemClick(null, which, which);
        return shadowOf(form).getNextStartedActivity();
    }

    /**
     * The whole form through its own screens, each field checked, then the multipart upload; an
     * upload without network, or one the server refuses (the session has ended), keeps the form.
     */
    @Test
    public void fillsCheckedFormAndSubmits() throws Exception {
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        CommonUtil.saveUserStatus(RuntimeEnvironment.getApplication(), 1, 0, 1);
        // The storage is set to mounted and the camera and write permissions are granted before
        // the form opens, so the picture steps are not stopped by storage state or permission
        // checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final WoDeRenZhengActivity form = Robolectric.buildActivity(WoDeRenZhengActivity.class).setup().get();

        saved(form, R.id.realname_layout, "张三");
        refused(form, R.id.mail_layout, "zhang@@mail", "输入的邮箱不合法");
        saved(form, R.id.mail_layout, "zhang.san@mail.example");
        // The first number has 17 characters. The second has 18, but its date part reads
        // 1949-13-31. The saved one ends in a lowercase x.
        refused(form, R.id.shenfenzheng_layout, "11010519491231002", "输入的身份证不合法");
        refused(form, R.id.shenfenzheng_layout, "110105194913310021", "输入的身份证不合法");
        saved(form, R.id.shenfenzheng_layout, "11010519491231002x");
        // A leading zero and a four-digit number are both refused; the five-digit 10001 is saved.
        refused(form, R.id.qq_layout, "01234", "输入的QQ不合法");
        refused(form, R.id.qq_layout, "1234", "输入的QQ不合法");
        saved(form, R.id.qq_layout, "10001");
        saved(form, R.id.xuexiao_layout, "某大学");
        form.findViewById(R.id.rb2).performClick();
        form.findViewById(R.id.sannian_tex).performClick();
        pick(form, R.id.xueli_layout, 1);
        assertEquals("本科", MyCenterActivityTest.text(form, R.id.xueli_tex));
        // Positions 0 and 2 are picked, and the field shows their names joined by a comma in that
        // order.
        pick(form, R.id.fanyilingyu_layout, 0, 2);
        assertEquals("普通领域,金融法律", MyCenterActivityTest.text(form, R.id.fanyilingyu_tex));

        // Pressing on before any picture gives the 无毕业证书 toast. The same press after the camera
        // picture shows the next part, `renzheng3_layout`.
        form.findViewById(R.id.operation_tex).performClick();
        assertEquals("无毕业证书", ShadowToast.getTextOfLatestToast());
        // the camera writes the picture where the app asked
        CameraActivityTest.MediaProvider media = Robolectric.setupContentProvider(CameraActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        Intent camera = photo(form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The provider records the files the app asks it for, so the first one is where the
        // capture must land. The test writes bytes there and delivers a result with no data, as a
        // camera does.
        File shot = media.files.get(0);
        write(shot);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        form.findViewById(R.id.operation_tex).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.renzheng3_layout).getVisibility());
        // then one from the gallery replaces it (the camera's is gone, so only the gallery's can be sent)
        Intent gallery = photo(form, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(CommonUtil.getPath("diploma.png"));
        write(picked);
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // `delete` returns true only if the camera file was still there.
        assertTrue(shot.delete());
        // a pick from a source with no file behind it keeps that one
        shadowOf(form).receiveResult(photo(form, 1), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/image/1")));

        ((EditText) form.findViewById(R.id.writtenTransExp_edt)).setText("三年笔译");
        // The URL is a static field, so it is restored in `finally`. Port 1 on the local host
        // refuses connections, which yields the 请求失败 toast without reaching the server.
        String url = Var.SHIMINGRENZHENG_URL;
        try {
            Var.SHIMINGRENZHENG_URL = "http://127.0.0.1:1/x";
            form.findViewById(R.id.operation_tex2).performClick();
            TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Var.SHIMINGRENZHENG_URL = url;
        }
        // Logging out on the server ends the token the app still holds, so the next upload is
        // answered with 请先登录. The form stays on `renzheng3_layout`.
        TestSupport.post("/mobile/CIlogout.do", me.token);
        form.findViewById(R.id.operation_tex2).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.renzheng3_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.renzheng2_layout).getVisibility());
        // A fresh login gives a new token, stored into the app, and with it the same upload
        // succeeds. Status 2 is then seen both in the app's stored status and on the server.
        String token = JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null, "username", me.phone,
                "password", TestSupport.loginHash(TestSupport.PASSWORD))).getString("token");
        CommonUtil.saveUserInfo(form, new User(me.phone, "vn", token, me.name));
        form.findViewById(R.id.operation_tex2).performClick();
        TestSupport.waitFor(() -> form.findViewById(R.id.renzheng2_layout).getVisibility() == View.VISIBLE);
        assertEquals(2, CommonUtil.getUserStatus(form, Var.USERAUTHENTIC));
        assertEquals(2, JSON.parseObject(TestSupport.post("/mobile/getAuthenticStatus.do", token))
                .getJSONObject("data").getIntValue("authentic"));
    }

    /** A passed status opens on its page, not on the form. */
    @Test
    public void passedStatusShowsItsPage() {
        // Only the `authentic` extra of 1 is given, and the first layout is hidden in favour of
        // the passed page.
        WoDeRenZhengActivity page = Robolectric.buildActivity(WoDeRenZhengActivity.class,
                new Intent().putExtra("authentic", 1)).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.renzheng1_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.renzheng2_layout).getVisibility());
        assertEquals("认证已通过", MyCenterActivityTest.text(page, R.id.witeimg_tex));
    }

    static void write(File f) throws Exception {
        // Creates missing parent folders, then writes seven bytes that start with the four-byte
        // PNG signature prefix. The stream is closed by try-with-resources.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
    }
}
