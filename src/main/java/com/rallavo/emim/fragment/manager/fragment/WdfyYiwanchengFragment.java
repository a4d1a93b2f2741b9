/*
 * Shows how many completed translation orders the user has of each kind (text, voice, image and
 * online accompaniment) and lists the most recent ones, refreshed by pull-to-refresh. A refresh
 * posts to the completed-orders endpoint; on success the reply fills the four count views and
 * replaces the shared row list that the adapter shows. Tapping a count row opens a summary screen
 * with that row's title and count. Tapping a list item fetches that order's details by its oid
 * from one of two endpoints, chosen by the order's translation type, and opens the matching detail
 * screen. View setup must run in the order initView, setView, setListener, because each step uses
 * widgets or objects made by the one before.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.activity.ImgeFanyiActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.VoicFanyiActivity;
import com.rallavo.emim.activity.WenziFanyiActivity;
import com.rallavo.emim.activity.YiwanchengFanyiActivity;
import com.rallavo.emim.activity.ZaixianFanyiActivity;
import com.rallavo.emim.adapter.YwcFanYiAdapter;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.bean.ZXPFxiangqingBean;
import com.rallavo.emim.bean.ZuiJinWanChengBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.google.gson.Gson;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each row click and each refresh comes back to this one instance, so the count fields and
 * dataBeens keep state between network replies.
 */
public class WdfyYiwanchengFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;
    private RelativeLayout mWenzifanyiLayout, mYuyinfanyiLayout, mTupianfanyiLayout, mZaixianfanyiLayout;
    private TextView mWenzifanyinumberTex, mYuyinfanyinumberTex, mTupianfanyinumberTex, mZaixianfanyinumberTex, mZuijinwanchengTex;
    private RecyclerView lfRecyclerView;
    private YwcFanYiAdapter adapter;
    private MyPtrClassicFrameLayout ptrFrameLayout;
    /**
     * Set in onScrolled and read in onScrollStateChanged, so it always holds the position seen at
     * the most recent scroll.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows of the recent-orders list, handed to the adapter; itemOnclickNet looks up a tapped row
     * here by the adapter position, so this list must stay in the same order as the rows shown.
     */
    private ArrayList<ZuiJinWanChengBean.DataBean> dataBeens = new ArrayList<>();
    /**
     * Counts from the most recent reply whose status is "0"; they stay 0 until such a reply
     * arrives.
     */
    public int chatCount, voiceCount, imageCount, textCount;

    public WdfyYiwanchengFragment() {
    }

    /**
     * Puts both strings into the arguments Bundle so they survive the fragment being recreated,
     * and onCreate reads them back.
     */
    public static WdfyYiwanchengFragment newInstance(String param1, String param2) {
        WdfyYiwanchengFragment fragment = new WdfyYiwanchengFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wdfy_yiwancheng, container, false);
        // initView must come first because setView and setListener use the widgets it looks up.
        // setListener must follow setView, since its scroll listener reads the adapter and layout
        // manager that setView creates, and its autoRefresh starts a load that fills that adapter.
        initView(view);
        setView();
        setListener();
        return view;
    }

    private void initView(View view) {
        mWenzifanyinumberTex = view.findViewById(R.id.wenzifanyinumber_tex);
        mWenzifanyiLayout = view.findViewById(R.id.wenzifanyi_layout);
        mYuyinfanyinumberTex = view.findViewById(R.id.yuyinfanyinumber_tex);
        mYuyinfanyiLayout = view.findViewById(R.id.yuyinfanyi_layout);
        mTupianfanyinumberTex = view.findViewById(R.id.tupianfanyinumber_tex);
        mTupianfanyiLayout = view.findViewById(R.id.tupianfanyi_layout);
        mZaixianfanyinumberTex = view.findViewById(R.id.zaixianfanyinumber_tex);
        mZaixianfanyiLayout = view.findViewById(R.id.zaixianfanyi_layout);
        mZuijinwanchengTex = view.findViewById(R.id.zuijinwancheng_tex);
        ptrFrameLayout = view.findViewById(R.id.store_house_ptr_frame);
        lfRecyclerView = view.findViewById(R.id.recyclerview);
    }

    private void setView() {
        // The adapter passes only the tapped position back, and itemOnclickNet turns it into an
        // order through dataBeens.
        adapter = new YwcFanYiAdapter(getContext(), getActivity().getWindowManager(), new YwcFanYiAdapter.MyOnClickListener() {
            @Override
            public void onclick(View v, int position) {
                itemOnclickNet(position);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager);
        lfRecyclerView.setAdapter(adapter);
    }


    private void setListener() {
        mWenzifanyiLayout.setOnClickListener(this);
        mYuyinfanyiLayout.setOnClickListener(this);
        mTupianfanyiLayout.setOnClickListener(this);
        mZaixianfanyiLayout.setOnClickListener(this);
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True when scrolling stops with the last row in view. Example: with 10 rows and
                // lastVisibleItem 9, 9 + 1 == 10 matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // 在这里执行加载更多操作
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only when the list is already at its top, so a
                // pull starts a refresh only from the top and otherwise just scrolls the list.
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getZuijinWanchengNet();
            }
        });
        // Keeps the refresh header up for at least 2000 ms, even when the reply comes back sooner.
        ptrFrameLayout.setLoadingMinTime(2000);
        // Starts a refresh as soon as the view is built, which calls onRefreshBegin and so makes
        // the first request.
        ptrFrameLayout.autoRefresh(true);
    }


    @Override
    public void onClick(View v) {
        // One intent serves all four rows; a click from any other view id builds it but starts
        // nothing.
        Intent intent = new Intent(getContext(), YiwanchengFanyiActivity.class);
        switch (v.getId()) {
            case R.id.wenzifanyi_layout:    //文字翻译
                intent.putExtra("title", "文字翻译");
                // Sends the count text as shown, trimmed so the three trailing spaces added in
                // handleResult are dropped. Before any reply, it sends whatever text the layout
                // holds.
                intent.putExtra("number", mWenzifanyinumberTex.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.yuyinfanyi_layout:     //语音翻译
                intent.putExtra("title", "语音翻译");
                intent.putExtra("number", mYuyinfanyinumberTex.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.tupianfanyi_layout:     //图片翻译
                intent.putExtra("title", "图片翻译");
                intent.putExtra("number", mTupianfanyinumberTex.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.zaixianfanyi_layout:  //在线陪翻
                intent.putExtra("title", "在线陪翻");
                intent.putExtra("number", mZaixianfanyinumberTex.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    /**
     * 我的翻译已完成最近订单
     */
    private void getZuijinWanchengNet() {
        //获取网络状态
        if (!CommonUtil.isNetWorkConnected(getActivity())) {
            // Without a connection the refresh header is closed at once, but the request below is
            // still sent.
            ptrFrameLayout.refreshComplete();
        }
        // The list stays empty, so this POST carries no form fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.YIWANCHENGDINGDAN_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Every branch closes the refresh header: a null result, a non-OK result (which
                // also shows a toast) and an OK result, where refreshComplete runs before parsing
                // so a parse error still ends the refresh.
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            ptrFrameLayout.refreshComplete();
                            ZuiJinWanChengBean zuiJinWanChengBean = JSON.parseObject(result.getResult(), ZuiJinWanChengBean.class);
                            String status = zuiJinWanChengBean.getStatus();
                            zuiJinWanChengBean.getMsg();
                            // Only status "0" updates the counts. The row list below is replaced
                            // whenever data is non-null, whatever the status.
                            if (status.equals("0")) {
                                chatCount = zuiJinWanChengBean.getChatCount();
                                voiceCount = zuiJinWanChengBean.getVoiceCount();
                                imageCount = zuiJinWanChengBean.getImageCount();
                                textCount = zuiJinWanChengBean.getTextCount();
                                // The counts are shown with three trailing spaces, which onClick
                                // trims off again before passing the number on.
                                mWenzifanyinumberTex.setText(textCount + "   ");
                                mYuyinfanyinumberTex.setText(voiceCount + "   ");
                                mTupianfanyinumberTex.setText(imageCount + "   ");
                                mZaixianfanyinumberTex.setText(chatCount + "   ");
                            }

                                //获取最近完成数据
                            if (zuiJinWanChengBean.getData() != null) {
                                // The rows are cleared before adding, so a reply replaces the list
                                // rather than appending to it. An empty data list empties it,
                                // while null data keeps the old rows.
                                dataBeens.clear();
                                dataBeens.addAll(zuiJinWanChengBean.getData());
                                adapter.setData(dataBeens);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        ptrFrameLayout.refreshComplete();
                    }
                } else {
                    ptrFrameLayout.refreshComplete();
                }
            }
        }).execute(params);
    }

    /**
     * RecyclerView的item的点击事件
     *
     * @param position
     */
    private void itemOnclickNet(int position) {
        // The position comes from the adapter and indexes the same dataBeens list that
        // handleResult filled.
        ZuiJinWanChengBean.DataBean dataBean = dataBeens.get(position);
        final String oid = dataBean.getOid();
        final String type = dataBean.getTransType();
        // The three types TEXT, IMAGE and VOICE are matched exactly, case included, and use the
        // QIUFANYI_URL detail request. Every other type goes to the ZAIXIANPEIFAN_URL branch.
        if (type.equals("TEXT") || type.equals("IMAGE") || type.equals("VOICE")) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("oid", oid));
            // Here oid and type are final, so the anonymous handler can read type later to pick
            // which bean to parse and which screen to open.
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), true, "正在查询订单详情", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> prams = params[0];
                    HttpResult result = null;
                    try {
                        result = HttpRequestUtil.doPost(Var.QIUFANYI_URL, prams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult httpResult) {
                    // A null or non-OK reply ends here with no message to the user, unlike the
                    // list refresh, which shows a toast when the reply is not OK.
                    if (httpResult != null) {
                        if (httpResult.isOK()) {
                            try {
                                // VOICE replies are parsed with Gson into QFYxiangqingBean2, while
                                // TEXT and IMAGE share QFYxiangqingBean. Each carries a string
                                // status checked against "0".
                                if (type.equals("VOICE")) {
                                    Gson gson = new Gson();
                                    QFYxiangqingBean2 qfYxiangqingBean2 = gson.fromJson(httpResult.getResult(), QFYxiangqingBean2.class);
                                    QFYxiangqingBean2.DataBean dataBean = qfYxiangqingBean2.getData();
                                    String status = qfYxiangqingBean2.getStatus();
                                    qfYxiangqingBean2.getMsg();
                                    if (status.equals("0")) {
                                        Intent intent = new Intent();
                                        // The "intent" extra carries the int resource id of
                                        // myfanyi_yiwancheng, not its text, so the receiving
                                        // screen gets a number.
                                        intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                        Bundle bundle = new Bundle();
                                        // The detail bean goes in as a Parcelable under
                                        // "DataBean", which is the key every detail screen opened
                                        // from this class receives.
                                        bundle.putParcelable("DataBean", dataBean);
                                        intent.putExtras(bundle);
                                        intent.setClass(getActivity(), VoicFanyiActivity.class);
                                        startActivityForResult(intent, 0);
                                    } else {
                                        Toast.makeText(getActivity(), "订单详情获取失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Gson gson = new Gson();
                                    QFYxiangqingBean qfYxiangqingBean = gson.fromJson(httpResult.getResult(), QFYxiangqingBean.class);
                                    QFYxiangqingBean.DataBean dataBean = qfYxiangqingBean.getData();
                                    String status = qfYxiangqingBean.getStatus();
                                    qfYxiangqingBean.getMsg();
                                    if (status.equals("0")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("DataBean", dataBean);
                                        intent.putExtras(bundle);
                                        // In this branch type can only be TEXT or IMAGE, because
                                        // VOICE was handled above. That makes these two checks
                                        // cover every case that reaches here.
                                        if (type.equals("TEXT")) {  //文字翻译
                                            intent.setClass(getContext(), WenziFanyiActivity.class);
                                            startActivityForResult(intent, 0);
                                        } else if (type.equals("IMAGE")) {     //图片翻译
                                            intent.setClass(getActivity(), ImgeFanyiActivity.class);
                                            startActivityForResult(intent, 0);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "订单详情获取失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).execute(params);
        } else {

            // For any type other than the three above, the same oid is sent to the online
            // accompaniment detail endpoint.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("oid", oid));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), true, "正在查询订单详情", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> prams = params[0];
                    HttpResult result = null;
                    try {
                        result = HttpRequestUtil.doPost(Var.ZAIXIANPEIFAN_URL, prams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }


                @Override
                public void handleResult(HttpResult httpResult) {
                    //订单详情
                    if (httpResult != null) {
                        if (httpResult.isOK()) {
                            try {
                                Gson gson = new Gson();
                                // Gson parses the reply into ZXPFxiangqingBean, whose status is
                                // numeric. That is why it is compared with 0 here, rather than
                                // with the string "0" used in the other branch.
                                ZXPFxiangqingBean zxpFxiangqingBean = gson.fromJson(httpResult.getResult(), ZXPFxiangqingBean.class);
                                ZXPFxiangqingBean.DataBean dataBean = zxpFxiangqingBean.getData();
                                // A non-zero status shows the failure toast and returns before any
                                // intent is built, so no screen opens.
                                if (zxpFxiangqingBean.getStatus() != 0) {
                                    Toast.makeText(getActivity(), "订单详情获取失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("DataBean", dataBean);
                                intent.putExtras(bundle);
                                // The online detail screen gets the same "intent" and "DataBean"
                                // extras as the other detail screens, and is started with request
                                // code 0 like them.
                                intent.setClass(getActivity(), ZaixianFanyiActivity.class);
                                startActivityForResult(intent, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).execute(params);
        }
    }
}
