package com.rallavo.emim;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The grab hall (NewMainActivity) as a translator sees it right after logging in. */
public final class HallSupport {
    public final NewMainActivity main;
    public final TestSupport.Translator translator;
    private final ActivityController<NewMainActivity> controller;

    private HallSupport(ActivityController<NewMainActivity> controller, TestSupport.Translator translator) {
        this.controller = controller;
        this.main = controller.get();
        this.translator = translator;
    }

    /** Another screen covered the hall and is closed: the hall stops and starts again. */
    public void comeBack() {
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Opens the hall with nobody logged in, logs a new translator in as LoginActivity does (user
     * stored, IM client opened) and comes back to it: the hall loads its first page and the
     * translator's status. The permissions the grab asks for are granted.
     */
    public static HallSupport open(boolean passedTest) throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).create();
        shadowOf(c.get()).getNextStartedActivity(); // LoginActivity
        TestSupport.Translator t = TestSupport.loggedInTranslator(passedTest);
        AVIMClient.getInstance(t.name).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });
        final HallSupport hall = new HallSupport(c.start().resume().visible(), t);
        // the refresh header's scroller would spin for ever on the paused test clock: no animation
        PtrFrameLayout ptr = (PtrFrameLayout) hall.main.findViewById(R.id.store_house_ptr_frame);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        TestSupport.waitFor(() -> CommonUtil.getUserStatus(app, Var.USERLEVEL) != -1 && hall.rows().size() > 0);
        return hall;
    }

    public RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.ifrecyclerview);
    }

    /** The orders the hall shows. */
    public List<GrabHallBean.DataBean> rows() {
        return ReflectionHelpers.getField(list().getAdapter(), "dataBeanArrayList");
    }

    /** Swipes to the end of the list, which asks for the next page. */
    public void scrollToEnd() {
        list().smoothScrollToPosition(list().getAdapter().getItemCount() - 1);
        settle();
    }

    /** Lets animations and timed steps (the refresh header, scrolling) run to their end. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The first open order of this type in the hall, loading pages until one shows. */
    public GrabHallBean.DataBean first(String type) throws Exception {
        return rows().get(position(type));
    }

    private int position(String type) throws Exception {
        while (true) {
            List<GrabHallBean.DataBean> rows = rows();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getTransType().equals(type)) {
                    return i;
                }
            }
            final int before = rows.size();
            scrollToEnd();
            TestSupport.waitFor(() -> rows().size() > before);
        }
    }

    /** Clicks 抢单 on the first open order of this type and returns that order. */
    public GrabHallBean.DataBean grab(String type) throws Exception {
        int position = position(type);
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.qiangdan_tex).performClick();
        return rows().get(position);
    }

    /** The screen the hall opened next. */
    public Intent started() throws Exception {
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Grabs an order of this type and returns the order screen the hall opened. */
    public Intent openOrder(String type) throws Exception {
        grab(type);
        return started();
    }

    /** Subscribes this device to the customer's push channel, as the customer's app does at login. */
    public static void listenAs(String customer) {
        PushService.subscribe(RuntimeEnvironment.getApplication(), "_" + customer, NewMainActivity.class);
    }

    /** The data of the pushes delivered on the customer's channel. */
    public static List<JSONObject> pushesTo(String customer) throws Exception {
        List<JSONObject> pushes = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.pushdemo.action".equals(i.getAction())) {
                JSONObject data = new JSONObject(i.getStringExtra("com.avos.avoscloud.Data"));
                if (data.getString("_channel").equals("_" + customer)) {
                    pushes.add(data);
                }
            }
        }
        return pushes;
    }

    /** The order as the server has it now. */
    public static com.alibaba.fastjson.JSONObject order(String oid) throws Exception {
        return com.alibaba.fastjson.JSON.parseObject(TestSupport.post("/mobile/imorder/queryOrderDetailAll.do", null,
                "oid", oid)).getJSONObject("data");
    }
}
