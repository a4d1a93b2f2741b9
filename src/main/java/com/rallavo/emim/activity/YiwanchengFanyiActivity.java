/*
 * Shows a paged, pull-to-refresh list of completed translation orders of one kind, and opens a
 * detail screen for the order the user taps. onCreate reads the order count and the kind's title
 * from the Intent, maps the title to a request type, builds the adapter and list, then wires the
 * listeners and triggers an automatic refresh. Both a refresh and a scroll to the bottom call
 * getYiWanchengNet, which posts type, index and pageSize and appends the returned page to beens.
 * The isLoadMore and isBottom flags keep the two paths from overlapping and stop paging after a
 * short page. A tap calls itemOnclickNet, which fetches the order details from one of two
 * endpoints chosen by transType and starts the matching detail activity with the parsed bean.
 */
package com.rallavo.emim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.R;
import com.rallavo.emim.adapter.FLYwcFanYiAdapter;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.bean.YwcBean;
import com.rallavo.emim.bean.ZXPFxiangqingBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.rallavo.emim.view.TitleViewLayout;
import com.google.gson.Gson;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 已完成翻译类
 * */
public class YiwanchengFanyiActivity extends BaseActivity implements View.OnClickListener{
    private MyPtrClassicFrameLayout ptrFrameLayout;//下拉刷新
    private RecyclerView lfRecyclerView;//订单列表Recyclerview
    private LinearLayoutManager linearLayoutManager;//recyclerview的布局方式

    private FLYwcFanYiAdapter adapter;
    /**
     * Adapter position of the last visible row. onScrolled keeps it current, and the scroll
     * listener compares it with getItemCount to detect the end of the list.
     */
    private int lastVisibleItem;
    /**
     * Offset of the next page: the number of orders already loaded, reset to 0 on refresh. For
     * example, after two full pages of 10 it is 20.
     */
    private int index=0;
    /**
     * Page size sent with each request. A returned page smaller than this marks the end of the
     * list.
     */
    private int pageSize=10;
    private boolean isLoadMore = false;//判断是否正在加载，是为true;
    private boolean isBottom=false;//判断是否到底，为true
    /**
     * All orders loaded so far, handed to the adapter after each page. itemOnclickNet reads the
     * tapped order from it by position.
     */
    private ArrayList<YwcBean.DataBean> beens = new ArrayList<>();

    /**
     * Request type sent to the list endpoint, derived from title in setView.
     */
    private String type;
    private String numberlab;
    private String title;
    private TextView numberlab_tex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //1.开启页面
        numberlab=getIntent().getStringExtra("number");//已完成订单数
        title =getIntent().getStringExtra("title");//翻译类型
        setContentView(R.layout.activity_yiwancheng_fanyi);

        // initView must run first because setView and setListener use the views it looks up.
        // setListener runs last because it starts the first automatic load, which needs type and
        // the adapter to be ready.
        initView();
        setView();
        setListener();
    }

    private void initView() {
        //1.标题
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        //2.refresh_Layout
        ptrFrameLayout = (MyPtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        //3.Numberlab Tex
        numberlab_tex = (TextView) findViewById(R.id.numberlab_tex);
        //4.RecycleView
        lfRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void setView() {
        //1.标题
        titleViewLayout.getTitleTex().setText(title);

        //判断标题显示什么类型
        switch (title){
            case "文字翻译"://type
                type="TEXT";
                break;
            case "语音翻译":
                type="VOICE";
                break;
            case "图片翻译":
                type="IMAGE";
                break;
            case "在线陪翻":
                type="CHAT";
                break;
        }

        //2.Numberlab Tex
        numberlab_tex.setText("已完成订单数（"+numberlab+"）");

        //3.Recycleview
        //设置适配器
        adapter = new FLYwcFanYiAdapter(this, getWindowManager(), new FLYwcFanYiAdapter.MyOnClickListener() {
            @Override
            public void onclick(View v, int position) {
                // The adapter reports the tapped row position, which is used as an index into
                // beens.
                itemOnclickNet(position);
            }
        });

        // 创建一个线性布局管理器
        linearLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置Adapter
        lfRecyclerView.setAdapter(adapter);

    }

    private void setListener() {
        //1.标题
        titleViewLayout.getBackImg().setOnClickListener(this);
        //2.RecycleView滚动监听
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if(!isLoadMore && !isBottom){
                        // Set before the request so that a second idle event, or a pull-to-refresh
                        // during the request, does not start another load. handleResult clears it.
                        isLoadMore=true;
                        getYiWanchengNet();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的ITEM
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        /**
         * 3.下拉刷新布局
         * 1.自动刷新 ptrFrameLayout.autoRefresh(true);
         * 2.判断RecycleView没滑动到顶部
         * 3.如果isLoadMore是true，提示"上拉加载中...请稍后"
         * 4.其他，则重置，刷新数据
         * */
        ptrFrameLayout.setPtrHandler(new PtrHandler() { // 设置下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 判断列表是否滑动到顶部
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(isLoadMore){//正在加载
                    Toast.makeText(YiwanchengFanyiActivity.this,"上拉加载中...请稍后",Toast.LENGTH_SHORT).show();
                }else {//下拉刷新
                    // Setting isBottom stops the scroll listener from loading more while the
                    // refresh runs, and a successful first page sets it back to false. index 0
                    // tells handleResult to clear the old list before adding rows.
                    isBottom=true;
                    index=0;
                    getYiWanchengNet();
                }
            }
        });
        //4.设置刷新的最短时间
        ptrFrameLayout.setLoadingMinTime(2000);
        //5.自动刷新
        ptrFrameLayout.autoRefresh(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish=false;
        // The back key finishes the activity and returns false. All other keys are passed to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//返回
            finish();
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

/*
* 获取已完成订单网络请求
* 1.请求
* 2.上拉加载数据
* 3.下拉刷新数据
* */

    private void getYiWanchengNet() {
        // 1.请求
        // 没有网络时结束刷新状态
        if (!CommonUtil.isNetWorkConnected(this)) {
            ptrFrameLayout.refreshComplete();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        // index and pageSize are sent as strings. For example, after two full pages the request
        // carries index 20 and pageSize 10.
        params.add(new BasicNameValuePair("index", "" + index));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));

        // executeTask performs the POST off the UI path and returns null when it throws.
        // handleResult receives that result and covers three cases: null, a non-OK response, or
        // OK.
        new MyAsyncTaskGen<>(this, false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult httpResult = null;
                try {
                    httpResult = HttpRequestUtil.doPost(Var.YIWANCHENGDINGDANTYPE_URL, param);
                } catch (Exception e) {
                }
                return httpResult;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null) {//有返回数据
                    if (httpResult.isOK()) {//正常返回
                        try {
                            // The spinner is stopped before parsing, so it ends even when parsing
                            // throws.
                            ptrFrameLayout.refreshComplete();
                            YwcBean bean=JSON.parseObject(httpResult.getResult(), YwcBean.class);
                            String status=bean.getStatus();
                            String msg=bean.getMsg();
                            if(status.equals("0")){//status 0表示正确
                                // index 0 means this response answers a refresh, so the old orders
                                // are dropped and paging is enabled again.
                                if(index==0){//下拉刷新
                                    beens.clear();
                                    isBottom=false;
                                    ptrFrameLayout.refreshComplete();
                                }

                                /**
                                 * 1.添加数据
                                 * 2.更新index
                                 * 3.判断长度，长度不足，则到底了，提示
                                 * */

                                beens.addAll(bean.getData());
                                // Advances the offset by the rows actually received. For example,
                                // a full page takes index from 0 to 10.
                                index=index+bean.getData().size();
                                // A page shorter than pageSize ends paging. For example, 7 of 10
                                // rows sets isBottom, so the scroll listener stops requesting.
                                // When the last page is exactly full, the end only shows on the
                                // next response, which is empty.
                                if(bean.getData().size()<pageSize){
                                    isBottom=true;
                                    adapter.setFootTex("已经到底了",false);
                                }else{
                                    adapter.setFootTex("上拉加载更多",false);
                                }
                                // The whole accumulated list is handed over each time, then the
                                // adapter redraws every row, including the footer text set just
                                // above.
                                adapter.setData(beens);
                                adapter.notifyDataSetChanged();
                            }else{
                                //status !=0
                                Toast.makeText(YiwanchengFanyiActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // 解析出错
                            e.printStackTrace();
                        }

                    } else {
                        // 服务器返回的异常
                        ptrFrameLayout.refreshComplete();
                        // A non-OK response and a failed connection only stop the spinner and
                        // change the footer text. beens and index stay as they were, so the same
                        // page can be requested again.
                        adapter.setFootTex("请求失败",false);
                    }
                } else {
                    //服务器连接失败
                    ptrFrameLayout.refreshComplete();
                    adapter.setFootTex("服务器连接失败",false);
                }
                // Cleared on every outcome, including failures and parse errors, so later scrolls
                // and refreshes can load again.
                isLoadMore=false;
            }
        }).execute(params);
    }

    /**
     * Recycleview的点击事件，先获取订单详情，再执行跳转
     * @param position 点击的位置
     */
    private void itemOnclickNet(int position) {
        // Reads the order by adapter position. The local type is the order's own transType and
        // hides the list's type field within this method.
        final YwcBean.DataBean dataBean=beens.get(position);
        String oid=dataBean.getOid();
        String type=dataBean.getTransType();
        // TEXT, IMAGE and VOICE details come from QIUFANYI_URL. Any other transType is handled as
        // an online accompanying order and fetched from ZAIXIANPEIFAN_URL.
        if(type.equals("TEXT")||type.equals("IMAGE")||type.equals("VOICE")){
            //文字图片语音翻译详情
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("oid",oid));
            new MyAsyncTaskGen<>(this, true, "正在查询订单详情", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> prams = params[0];
                    HttpResult httpResult = null;
                    try {
                        httpResult = HttpRequestUtil.doPost(Var.QIUFANYI_URL, prams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return httpResult;
                }

                @Override
                public void handleResult(HttpResult httpResult) {
                    if (httpResult!= null) {//有返回数据
                        if (httpResult.isOK()) {//正常返回
                            try {
                                // VOICE details are parsed into QFYxiangqingBean2 and the other
                                // two kinds into QFYxiangqingBean. Each DataBean is put in the
                                // bundle as a Parcelable under the key DataBean.
                                if(type.equals("VOICE")){//语音翻译
                                    Gson gson=new Gson();
                                    QFYxiangqingBean2 qfYxiangqingBean=gson.fromJson(httpResult.getResult(),QFYxiangqingBean2.class);
                                    QFYxiangqingBean2.DataBean dataBean=qfYxiangqingBean.getData();
                                    String status=qfYxiangqingBean.getStatus();
                                    String msg=qfYxiangqingBean.getMsg();
                                    if(status.equals("0")){//status 0表示正确
                                        //intent 思路：带值跳转
                                        // 详情页面使用的是Intent bundle  -->用于页面展示
                                        Intent intent=new Intent();
                                        // The intent extra carries the string resource id
                                        // myfanyi_yiwancheng, not text. ZaixianFanyiActivity
                                        // compares this value with resource ids to tell which
                                        // screen opened it.
                                        intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("DataBean", dataBean);
                                        intent.putExtras(bundle);
                                        intent.setClass(YiwanchengFanyiActivity.this,VoicFanyiActivity.class);
                                        startActivityForResult(intent,0);
                                    }else{
                                        Toast.makeText(YiwanchengFanyiActivity.this,"订单详情获取失败",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    //文字图片返回
                                    Gson gson=new Gson();
                                    QFYxiangqingBean qfYxiangqingBean=gson.fromJson(httpResult.getResult(),QFYxiangqingBean.class);
                                    QFYxiangqingBean.DataBean  dataBean=qfYxiangqingBean.getData();
                                    String status=qfYxiangqingBean.getStatus();
                                    String msg=qfYxiangqingBean.getMsg();
                                    if(status.equals("0")){//status 0表示正确
                                        //intent 思路：带值跳转
                                        // 详情页面使用的是Intent bundle  -->用于页面展示
                                        Intent intent=new Intent();
                                        intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("DataBean", dataBean);
                                        intent.putExtras(bundle);
                                        // Only TEXT and IMAGE reach this branch, and each starts
                                        // its own detail screen with request code 0.
                                        if(type.equals("TEXT")){
                                            intent.setClass(YiwanchengFanyiActivity.this,WenziFanyiActivity.class);
                                            startActivityForResult(intent,0);
                                        }else if(type.equals("IMAGE")){
                                            intent.setClass(YiwanchengFanyiActivity.this,ImgeFanyiActivity.class);
                                            startActivityForResult(intent,0);
                                        }
                                    }else{
                                        Toast.makeText(YiwanchengFanyiActivity.this,"订单详情获取失败",Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (Exception e) {
                                // 解析出错
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).execute(params);
        }else{
            //在线陪翻详情
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("oid",oid));
            new MyAsyncTaskGen<>(this, true, "正在查询订单详情", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> prams = params[0];
                    HttpResult httpResult = null;
                    try {
                        httpResult = HttpRequestUtil.doPost(Var.ZAIXIANPEIFAN_URL, prams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return httpResult;
                }

                @Override
                public void handleResult(HttpResult httpResult) {
                    if (httpResult!= null) {//有返回数据
                        if (httpResult.isOK()) {//正常返回
                            try {
                                Gson gson=new Gson();
                                ZXPFxiangqingBean zxpFxiangqingBean=gson.fromJson(httpResult.getResult(),ZXPFxiangqingBean.class);
                                // The parsed DataBean goes to ZaixianFanyiActivity, which reads
                                // its conversation id, id and user name to open the chat.
                                ZXPFxiangqingBean.DataBean dataBean= zxpFxiangqingBean.getData();
                                    //intent 思路：带值跳转
                                    // 详情页面使用的是Intent bundle  -->用于页面展示
                                    Intent intent=new Intent();
                                    intent.putExtra("intent", R.string.myfanyi_yiwancheng);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("DataBean", dataBean);
                                    intent.putExtras(bundle);
                                    intent.setClass(YiwanchengFanyiActivity.this,ZaixianFanyiActivity.class);
                                    startActivityForResult(intent,0);
                            } catch (Exception e) {
                                // 解析出错
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).execute(params);
        }
    }

}
