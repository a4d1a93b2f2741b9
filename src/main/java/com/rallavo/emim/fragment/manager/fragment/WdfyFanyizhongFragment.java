/*
 * Shows a paged, pull-to-refresh list of in-progress translation orders from the server, and opens
 * the matching translation screen when an order is tapped. onCreateView builds the adapter and
 * scroll listener (setView), then the pull handler (setListener), whose auto-refresh starts the
 * first getNet call. getNet posts an offset and page size, then appends the returned orders to
 * dataBeanArrayList, advancing index by the number received. A tap runs oncliskQiangdan, which
 * looks up order details at one of two endpoints chosen by transType, then either drops an expired
 * order or starts an activity for result. onActivityResult removes the tapped row when that
 * activity reports RESULT_FIRST_USER, and the EventBus registration made in onCreateView is undone
 * in onDestroyView.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.activity.ImgeFanyiActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.VoicFanyiActivity;
import com.rallavo.emim.activity.WenziFanyiActivity;
import com.rallavo.emim.activity.ZaixianFanyiActivity;
import com.rallavo.emim.adapter.WdfyFanyizhongAdapter;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.bean.ZXPFxiangqingBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.order.OnlineOrderTimer;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.google.gson.Gson;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Use the {@link WdfyFanyizhongFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class WdfyFanyizhongFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView lfRecyclerView;
    private MyPtrClassicFrameLayout ptrFrameLayout;
    private WdfyFanyizhongAdapter adapter;
    /**
     * Holds the most recently parsed page response and is overwritten by each successful getNet.
     */
    private GrabHallBean grabHallBean;
    /**
     * Set when a scroll-triggered load starts and cleared at the end of every handleResult,
     * whatever the outcome; while true, further load-more triggers are ignored and pull-to-refresh
     * is refused.
     */
    private boolean isLoadMore = false;
    private int lastVisibleItem;
    /**
     * Becomes true when a page comes back shorter than pageSize, and is cleared only when a
     * response arrives with index still 0.
     */
    private boolean isBottom = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset sent as "index", equal to the number of orders loaded so far; after two full pages of
     * 10 it is 20, and a refresh sets it back to 0.
     */
    private int index = 0;
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter, so adapter positions index straight into it.
     */
    private ArrayList<GrabHallBean.DataBean> dataBeanArrayList = new ArrayList<>();
    /**
     * Position of the last tapped row, kept so onActivityResult can remove that row when the
     * opened screen reports back.
     */
    private int myOnclikposition;


    public WdfyFanyizhongFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WdfyFanyizhongFragment.
     */
    public static WdfyFanyizhongFragment newInstance(String param1, String param2) {
        WdfyFanyizhongFragment fragment = new WdfyFanyizhongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wdfy_fanyizhong, container, false);
        ptrFrameLayout = (MyPtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        lfRecyclerView = (RecyclerView) view.findViewById(R.id.ifrecyclerview);
        // setView must run first because it creates the adapter that getNet uses, and
        // setListener's autoRefresh can start getNet.
        setView();
        setListener();
        // Each view creation registers here and each onDestroyView unregisters, keeping the pair
        // balanced when the view is rebuilt.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER removes a row; any other result code leaves the list as it is.
        // myOnclikposition must still point at the tapped order when the result arrives.
        if (resultCode == Activity.RESULT_FIRST_USER){

            dataBeanArrayList.remove(myOnclikposition);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置view
     */
    private void setView() {

        adapter = new WdfyFanyizhongAdapter(getActivity(), getActivity().getWindowManager(), new WdfyFanyizhongAdapter.MyOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is stored before the lookup starts, because the activity result
                // that needs it arrives much later.
                myOnclikposition = position;
                oncliskQiangdan(position);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager);

        lfRecyclerView.setAdapter(adapter);
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isLoadMore && !isBottom) {
                    // Set before getNet so that getNet shows the loading footer and a pull refresh
                    // is refused until this load finishes.
                    isLoadMore = true;
                    // 去加载更多数据
                    getNet();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的ItemPosition
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * 设置监听
     */
    private void setListener() {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only when the list is at its top, so a pull can
                // start only from there.
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh is refused while a load-more is running, and its header is closed at
                // once. Resetting index to 0 now would mix offsets between the two requests.
                if (isLoadMore) {
                    Toast.makeText(getActivity(), "上拉加载中...请稍后", Toast.LENGTH_SHORT).show();
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                // With index back at 0, the request asks for the first page and handleResult
                // treats the response as a refresh, replacing the list instead of appending.
                index = 0;
                getNet();
            }
        });
        //刷新最短显示时间
        ptrFrameLayout.setLoadingMinTime(2000);
        // Starts the first load as soon as the listener is set, without a user gesture.
        ptrFrameLayout.autoRefresh(true);
    }

    /**
     * 订单超时事件回调，打印订单号
     */
    public void onEvent(OnlineOrderTimer.TimeOut timeOut) {
        // Only logs the order id carried by the timeout event; the list is not changed.
        Log.i("onEvent>timeOut=====", timeOut.getOrderId());
    }

    /**
     * 获取网络请求
     */
    private void getNet() {
        // Without a network only the refresh header is closed. The request is still sent, and its
        // failure shows up in the footer text.
        if (!CommonUtil.isNetWorkConnected(getActivity())) {
            //无网络状态
            ptrFrameLayout.refreshComplete();
        }
        if (isLoadMore) {
            adapter.setFootTex("加载中...", true);
        }

        // Sent as form fields: the current offset and the fixed page size of 10.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", String.valueOf(index))); //起始位置
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize))); //每页数量


        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Exceptions are dropped here, so a failed post returns null and handleResult
                    // shows the connection-failure footer.
                    result = HttpRequestUtil.doPost(Var.FANYIZHONG_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        Log.i("handleResult=", result.getResult());
                        try {
                            grabHallBean = JSON.parseObject(result.getResult(), GrabHallBean.class);
                            // The status value has no effect here; the data list is processed
                            // whatever status is returned.
                            if (grabHallBean.getStatus().equals("0")) {


                            }

                            // index 0 marks a refresh or first load: the old rows are cleared, the
                            // end-of-list flag is reset and the header is closed. A load-more also
                            // takes this path if no orders have been received yet.
                            if (index == 0) {
                                dataBeanArrayList.clear();
                                isBottom = false;
                                ptrFrameLayout.refreshComplete();
                            }
                            dataBeanArrayList.addAll(grabHallBean.getData());
                            // The offset advances by the count actually received. From index 10, a
                            // full page of 10 gives 20; a page of 4 gives 14 and marks the bottom.
                            index += grabHallBean.getData().size();
                            //判断是否还有下一页
                            if (grabHallBean.getData().size() < pageSize) {
                                isBottom = true;
                                adapter.setFootTex("已经到底了", false);
                            } else {
                                adapter.setFootTex("上拉加载更多", false);
                            }
                            adapter.setData(dataBeanArrayList);
                            adapter.notifyDataSetChanged();


                        } catch (Exception e) {
                            // A parse failure leaves the list unchanged; isLoadMore is still
                            // cleared below.
                            e.printStackTrace();
                        }


                    } else {
                        ptrFrameLayout.refreshComplete();
                        adapter.setFootTex("请求失败", false);
                    }
                } else {
                    ptrFrameLayout.refreshComplete();
                    adapter.setFootTex("服务器连接失败", false);
                }
                // Cleared on success, on failure and on a null result, so the next scroll to the
                // end can load again.
                isLoadMore = false;
            }
        }).execute(params);
    }

    private void oncliskQiangdan(final int position) {
        // The adapter position indexes dataBeanArrayList directly, because the same list was
        // passed to adapter.setData.
        GrabHallBean.DataBean dataBean = dataBeanArrayList.get(position);
        String oid = dataBean.getOid();
        final String type= dataBean.getTransType();
        // TEXT, IMAGE and VOICE orders are looked up at QIUFANYI_URL; every other transType goes
        // to the ZAIXIANPEIFAN_URL branch below.
        if (type.equals("TEXT") || type.equals("IMAGE") || type.equals("VOICE")){


        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", oid)); //oid


        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getActivity(), true, "正在查询订单详情",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> prams = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.QIUFANYI_URL,prams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult httpResult) {
                        // A null or non-OK response ends the tap silently, with no message.
                        if (httpResult != null && httpResult.isOK()) {


                            try {
                                // VOICE details are parsed with Gson into QFYxiangqingBean2 and
                                // the other two types into QFYxiangqingBean. Both branches treat a
                                // top-level status of "0" as success and an order status of 0 as
                                // expired.
                                if (type.equals("VOICE")) {

                                    Gson gson = new Gson();
                                    QFYxiangqingBean2 qfYxiangqingBean2 = gson.fromJson(httpResult.getResult(), QFYxiangqingBean2.class);
                                    final QFYxiangqingBean2.DataBean dataBean = qfYxiangqingBean2.getData();
                                    String status = qfYxiangqingBean2.getStatus();
                                    qfYxiangqingBean2.getMsg();
                                    if (status.equals("0")){
                                        if (dataBean.getStatus() == 0) {
                                            Toast.makeText(getActivity(), "订单已过期", Toast.LENGTH_SHORT).show();
                                            // The expired order is removed locally at the tapped
                                            // position, with no reload from the server.
                                            dataBeanArrayList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            //打开翻译页面
                                            Intent intent = new Intent();
                                            // The extra holds the string resource id as an int,
                                            // not the resolved text.
                                            intent.putExtra("intent", R.string.myfanyi_yiwancheng_jixufanyi);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("DataBean", dataBean);
                                            intent.putExtras(bundle);
                                            intent.setClass(getActivity(), VoicFanyiActivity.class);
                                            // Request code 0 is not checked by onActivityResult,
                                            // which looks only at the result code.
                                            startActivityForResult(intent,0);

                                        }
                                    }else {
                                        Toast.makeText(getActivity(), "订单详情获取失败", Toast.LENGTH_SHORT).show();

                                    }
                                }else {
                                    Gson gson = new Gson();
                                    QFYxiangqingBean qfYxiangqingBean = gson.fromJson(httpResult.getResult(), QFYxiangqingBean.class);
                                    final QFYxiangqingBean.DataBean dataBean = qfYxiangqingBean.getData();
                                    String status = qfYxiangqingBean.getStatus();
                                    qfYxiangqingBean.getMsg();
                                    if (status.equals("0")){
                                        if (dataBean.getStatus() == 0) {
                                            Toast.makeText(getActivity(), "订单已过期", Toast.LENGTH_SHORT).show();
                                            dataBeanArrayList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            //打开翻译页面
                                            Intent intent = new Intent();
                                            intent.putExtra("intent", R.string.myfanyi_yiwancheng_jixufanyi);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("DataBean", dataBean);
                                            intent.putExtras(bundle);
                                            // The outer type check leaves only TEXT or IMAGE at
                                            // this point, so exactly one of these two branches
                                            // runs.
                                            if (type.equals("TEXT")){
                                                intent.setClass(getContext(), WenziFanyiActivity.class);
                                                startActivityForResult(intent,0);

                                            }else if (type.equals("IMAGE")){
                                                intent.setClass(getActivity(), ImgeFanyiActivity.class);
                                                startActivityForResult(intent,0);

                                            }
                                        }
                                    }else {
                                        Toast.makeText(getActivity(), "订单详情获取失败", Toast.LENGTH_SHORT).show();

                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                    }
                    }
                }
        ).execute(params);
    }else {
            // Online orders send the same single oid field, but to a different endpoint.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("oid", oid)); //oid


            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                    getActivity(), true, "正在查询订单详情",
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            List<NameValuePair> prams = params[0];
                            HttpResult result = null;
                            try {
                                result = HttpRequestUtil.doPost(Var.ZAIXIANPEIFAN_URL,prams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult httpResult) {
                            if (httpResult != null && httpResult.isOK()) {


                                try {


                                    Gson gson = new Gson();
                                    ZXPFxiangqingBean zxpFxiangqingBean = gson.fromJson(httpResult.getResult(), ZXPFxiangqingBean.class);
                                    final ZXPFxiangqingBean.DataBean dataBean = zxpFxiangqingBean.getData();
                                    // Online orders skip any status or expiry check. The screen
                                    // opens only when data is present and CommonUtil.getUserInfo2
                                    // returns a user; otherwise the tap does nothing.
                                    if (dataBean !=null){

                                        final User user = CommonUtil.getUserInfo2(getActivity());
                                        if (user !=null){
                                            //打开翻译页面
                                            Intent intent = new Intent();
                                            intent.putExtra("intent", R.string.myfanyi_yiwancheng_jixufanyi);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("DataBean", dataBean);
                                            intent.putExtras(bundle);
                                            intent.setClass(getActivity(), ZaixianFanyiActivity.class);
                                            startActivityForResult(intent,0);


                                        }
                                    }




                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
            ).execute(params);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops onEvent deliveries once the view is gone, matching the register call in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }


}
