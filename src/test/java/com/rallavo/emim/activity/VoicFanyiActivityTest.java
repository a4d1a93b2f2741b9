/*
 * Tests the voice-order screen VoicFanyiActivity: playing the customer's audio, grabbing the
 * order, recording a spoken answer and submitting it, the toasts shown on failures, and the
 * release of the recorder and player when the screen closes. Robolectric's ShadowMediaPlayer and
 * ShadowMediaRecorder handle the media, and because the shadow recorder writes no file, record
 * writes the take's bytes itself. The private fields player, isMRflag, voicfileName, mRecorder and
 * mplayer are read by reflection, so renaming any of them in the activity breaks these tests. Each
 * test assigns screen before calling the helpers that read it.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoicFanyiActivityTest {
    /**
     * The activity under test; playing and record read it, so it must be set before they run.
     */
    private VoicFanyiActivity screen;

    /** Whether the screen's player is playing this file. */
    private boolean playing(String path) {
        // True only when the player exists, is in state STARTED and its data source equals the
        // path; a null player gives false.
        MediaPlayer player = ReflectionHelpers.getField(screen, "player");
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                && shadowOf(player).getDataSource().equals(DataSource.toDataSource(path));
    }

    /** Taps 开始录音, speaks for the given seconds and taps again; the shadow recorder writes no file, so the take is written here. */
    private String record(int seconds, String sound) throws Exception {
        View start = screen.findViewById(R.id.start_layout);
        // The start tap is made only when isMRflag is false, so the helper also works if recording
        // is already running.
        if (!(Boolean) ReflectionHelpers.getField(screen, "isMRflag")) {
            start.performClick();
        }
        // The path is read after the start tap, so it names this take's file; writing to it is
        // what the upload and the later checks see.
        String take = ReflectionHelpers.getField(screen, "voicfileName");
        Files.write(new File(take).toPath(), sound.getBytes(StandardCharsets.UTF_8));
        // Advances the main looper clock by the given number of seconds, which is how the screen
        // measures the length of the take; one second is refused as too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        start.performClick();
        return take;
    }

    @Test
    public void playsTheCustomersAudioAndSubmitsARecordedAnswer() throws Exception {
        // External storage is mounted, so the file paths from CommonUtil.getPath can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 3000 ms duration and no preparation delay, so playback can
        // reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HallSupport hall = HallSupport.open(true);
        Intent intent = hall.openOrder("VOICE");
        QFYxiangqingBean2.DataBean order = intent.getParcelableExtra("DataBean");
        screen = Robolectric.buildActivity(VoicFanyiActivity.class, intent).setup().get();

        String audio = CommonUtil.getPath(order.getFileName());
        // The local copy is deleted, so tapping the content must download it; the downloaded bytes
        // are then compared with the stub file of the same name.
        new File(audio).delete();
        screen.findViewById(R.id.voiccontent_layout).performClick();
        TestSupport.waitFor(() -> playing(audio));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files", order.getFileName()).toPath()),
                Files.readAllBytes(new File(audio).toPath()));

        // The same TextView is the grab button (抢单) and, after a successful grab, the submit
        // button (提交).
        final TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        button.performClick();
        TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.luyin_layout).getVisibility());

        // A one-second take is refused: its file is removed, a dialog explains why, and the start
        // control is shown again.
        String tooShort = record(1, "too short");
        assertFalse(new File(tooShort).exists());
        assertEquals("录音时间不能少于1秒钟", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start_layout).getVisibility());

        // A three-second take is accepted and reveals the playback and restart controls.
        String first = record(3, "first take");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.luyinbut_layout).getVisibility());
        screen.findViewById(R.id.start).performClick();
        assertEquals(true, playing(first));

        // Restarting deletes the first take's file before the second recording.
        screen.findViewById(R.id.restart_tex).performClick();
        assertFalse(new File(first).exists());
        record(2, "second take");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.luyinbut_layout).getVisibility());

        ((EditText) screen.findViewById(R.id.yiwencontent_edt)).setText("Hello");
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the submit uploads the take and sends the translation; the screen finishes
        // only after both succeed.
        TestSupport.waitFor(screen::isFinishing);
        com.alibaba.fastjson.JSONObject done = HallSupport.order(order.getId());
        // Status 2 marks a submitted order, and downloading its translateFileName returns the
        // bytes of the second take, not the first.
        assertEquals(2, done.getIntValue("status"));
        assertEquals("Hello", done.getString("translation"));
        assertEquals("second take", TestSupport.post("/uploadAndDownload.do", null, "fileName", done.getString("translateFileName")));
    }

    /** A grab or a submit the server refuses, or that finds no network, says so and leaves the screen as it was. */
    @Test
    public void showsWhyAGrabOrSubmitFails() throws Exception {
        // Each failure must leave the screen open and in the same mode.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The rival logs in before HallSupport opens the hall, and the hall's own translator is
        // the one on screen.
        TestSupport.Translator rival = TestSupport.loggedInTranslator(true);
        HallSupport hall = HallSupport.open(true);
        screen = Robolectric.buildActivity(VoicFanyiActivity.class, hall.openOrder("VOICE")).setup().get();
        String oid = ((QFYxiangqingBean2.DataBean) screen.getIntent().getParcelableExtra("DataBean")).getId();
        TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        // The rival's grab (status 1) makes ours fail with 该订单已被抢, and setting status 0 opens the
        // order again.
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", rival.token, "orderId", oid, "status", "1");
        WenziFanyiActivityTest.tapAndSee(button, false, "该订单已被抢");
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", rival.token, "orderId", oid, "status", "0");
        // The three URLs are static and shared by the whole test run, so they are saved and
        // restored in finally. Port 1 on the loopback address has nothing listening, so each
        // redirected request fails and shows 请求失败.
        String grabUrl = Var.QIANGDAN_URL, uploadUrl = Var.FILE_UPLOAD_URL, submitUrl = Var.TIJIAOFANYIJIEGUO_URL;
        try {
            Var.QIANGDAN_URL = "http://127.0.0.1:1/x";
            WenziFanyiActivityTest.tapAndSee(button, false, "请求失败");
            // A failed grab leaves the button in grab mode.
            assertEquals("抢单", button.getText().toString());
            Var.QIANGDAN_URL = grabUrl;
            button.performClick();
            TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));

            record(2, "take");
            ((EditText) screen.findViewById(R.id.yiwencontent_edt)).setText("Hello");
            // First the upload fails, then, with the upload restored, the submit call fails; both
            // ask for confirmation first.
            Var.FILE_UPLOAD_URL = "http://127.0.0.1:1/x";
            WenziFanyiActivityTest.tapAndSee(button, true, "请求失败");
            Var.FILE_UPLOAD_URL = uploadUrl;
            Var.TIJIAOFANYIJIEGUO_URL = "http://127.0.0.1:1/x";
            WenziFanyiActivityTest.tapAndSee(button, true, "请求失败");
            Var.TIJIAOFANYIJIEGUO_URL = submitUrl;
            // The hall's translator gives the order back, so the server refuses the submit with
            // 这不是您正在翻译的订单.
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", hall.translator.token, "orderId", oid, "status", "0");
            WenziFanyiActivityTest.tapAndSee(button, true, "这不是您正在翻译的订单");
            assertFalse(screen.isFinishing());
        } finally {
            Var.QIANGDAN_URL = grabUrl;
            Var.FILE_UPLOAD_URL = uploadUrl;
            Var.TIJIAOFANYIJIEGUO_URL = submitUrl;
        }
    }

    /** Closing the screen frees the microphone while recording, and stops the translation audio playing. */
    @Test
    public void closingReleasesTheRecorderAndThePlayer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HallSupport hall = HallSupport.open(true);
        Intent intent = hall.openOrder("VOICE");
        // The controller is kept so the lifecycle can be driven through to destroy.
        ActivityController<VoicFanyiActivity> recording = Robolectric.buildActivity(VoicFanyiActivity.class, intent).setup();
        screen = recording.get();
        final TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        button.performClick();
        TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));
        // Starting a recording without finishing it leaves the recorder in STATE_RECORDING until
        // the screen closes.
        screen.findViewById(R.id.start_layout).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // Destroying the screen while it records must release the recorder.
        recording.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        // The same order is reopened as a finished one: it is given a translateFileName whose file
        // is written locally, and the "intent" extra myfanyi_yiwancheng selects the completed
        // view.
        QFYxiangqingBean2.DataBean done = intent.getParcelableExtra("DataBean");
        done.setTranslateFileName("translation.amr");
        Files.write(new File(CommonUtil.getPath("translation.amr")).toPath(), "translation".getBytes(StandardCharsets.UTF_8));
        ActivityController<VoicFanyiActivity> viewing = Robolectric.buildActivity(VoicFanyiActivity.class,
                new Intent().putExtra("intent", R.string.myfanyi_yiwancheng).putExtra("DataBean", done)).setup();
        viewing.get().findViewById(R.id.start).performClick();
        // Playback of the translation uses the separate field mplayer, not player.
        MediaPlayer player = ReflectionHelpers.getField(viewing.get(), "mplayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Closing the viewing screen must end its player.
        viewing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
