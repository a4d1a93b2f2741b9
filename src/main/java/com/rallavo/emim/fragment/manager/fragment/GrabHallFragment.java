/*
 * Shows a paged list, fetched by POST from Var.QIANGDANDATING_URL, inside a pull-to-refresh frame
 * and loads the next page when the list is scrolled to its last item. onCreateView binds the
 * views, setView builds the adapter and scroll listener, and setListener installs the refresh
 * handler and starts an automatic refresh that ends in getNet. A pull-to-refresh resets index to
 * 0, while scrolling to the bottom sets isLoadMore before calling getNet. Both paths share index,
 * isBottom and isLoadMore, and handleResult updates all three when the response arrives. A page
 * shorter than pageSize marks the end of the data.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.activity.MyCenterActivity;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.GrabHallRecyclerVIewAdapter;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GrabHallFragment extends Fragment {

    private RecyclerView lfRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * lastVisibleItem is refreshed on every scroll so the idle check can tell whether the final
     * row is on screen; pageSize is both sent to the server and used to detect the last page.
     */
    private int lastVisibleItem, pageSize = 10;
    private GrabHallRecyclerVIewAdapter adapter;
    /**是否上拉加载中*/
    private boolean isLoadMore = false;
    /**
     * Set once a page comes back shorter than pageSize, blocking further scroll loads until a
     * refresh with index 0 clears it.
     */
    private boolean isBottom = false;
    /**
     * Written by the permission callbacks and returned by requestPermission.
     */
    boolean permissionGranted = false;
    private GrabHallBean grabHallBean;
    /**
     * Holds every page loaded since the last refresh; the adapter is handed this same list after
     * each response.
     */
    private ArrayList<GrabHallBean.DataBean> dataBeanArrayList = new ArrayList<>();
    private TitleViewLayout titleViewLayout;
    /**
     * Offset of the next page to request, advanced by the number of items actually received, e.g.
     * 0, then 10, then 17 after a short page of 7.
     */
    private int index = 0;
    private MyPtrClassicFrameLayout ptrFrameLayout;
    /**
     * Shown in place of the list when a response leaves the list empty.
     */
    private TextView zanwuxinxi_tex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grabhall, container,false);
        lfRecyclerView = (RecyclerView) view.findViewById(R.id.ifrecyclerview);
        titleViewLayout = (TitleViewLayout) view.findViewById(R.id.title_layout);
        ptrFrameLayout = (MyPtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        zanwuxinxi_tex = (TextView) view.findViewById(R.id.zanwuxinxi_tex);

        // setView runs first so the adapter exists before setListener starts the automatic refresh
        // whose result is handed to the adapter.
        setView();
        setListener();


        return view;

    }

    private void setView() {

        titleViewLayout.getBackImg().setVisibility(View.GONE);
        titleViewLayout.getTitleTex().setText(R.string.grabhall_qiangdandating);
        titleViewLayout.getMenuImg().setImageResource(R.mipmap.mycenter_icon);

        // The adapter calls back here to ask for RECORD_AUDIO and CAMERA through the host, which
        // must be a NewMainActivity for the cast to succeed; on grant the flag is set and
        // adapter.gotoCenter is called.
        adapter = new GrabHallRecyclerVIewAdapter(getActivity(),getActivity().getWindowManager(), new GrabHallRecyclerVIewAdapter.PermissionRequester() {
            @Override
            public boolean requestPermission() {
                ((NewMainActivity)getActivity()).requestRuntimePermission(new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                },new BaseActivity.PermissionRequestListener() {
                    @Override
                    public void onGranted() {
                        permissionGranted = true;
                        adapter.gotoCenter();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        permissionGranted = false;
                    }
                });
                // Returns whatever permissionGranted holds when the method exits.
                return permissionGranted;
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL );
        lfRecyclerView.setLayoutManager(linearLayoutManager);
        lfRecyclerView.setAdapter(adapter);

        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //下面的判断条件必加，判断RecyclerView是否已经被滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isBottom && !isLoadMore) {


                    // Set before getNet so it shows the loading footer and so a pull-to-refresh
                    // started meanwhile is refused.
                    isLoadMore = true;
                    getNet();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });


    }

    private void setListener() {
        titleViewLayout.getMenuImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCenterActivity.class));
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list cannot scroll further up, that is, when it
                // is at the top.
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a load-more request is in flight the refresh does not fetch and only shows
                // a toast, so the two requests never overlap.
                if (isLoadMore){
                    Toast.makeText(getActivity(), "上拉加载中...请稍后", Toast.LENGTH_SHORT).show();
                }else{
                    // Resetting the offset makes handleResult clear the old list and replace it
                    // with the first page.
                    index = 0;
                    getNet();
                }
            }
        });
        // The refresh header stays visible for at least 2000 ms.
        ptrFrameLayout.setLoadingMinTime(2000);
        ptrFrameLayout.autoRefresh(true);
    }

    /**
     * Lets the host start the same automatic refresh used at creation.
     */
    public void onRefresh(){
        ptrFrameLayout.setLoadingMinTime(2000);
        ptrFrameLayout.autoRefresh(true);
    }


    private void getNet() {
        // Without a connection the refresh header is closed at once.
        if (!CommonUtil.isNetWorkConnected(getActivity())) {
            ptrFrameLayout.refreshComplete();
        }
        if (isLoadMore) {
            adapter.setFootTex("加载中...",true);
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The server gets the offset and page size, e.g. index=10 and pageSize=10 for the second
        // page.
        params.add(new BasicNameValuePair("index",String.valueOf(index)));
        params.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), false,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            // Any exception leaves result null, which handleResult reports as a
                            // connection failure.
                            result = HttpRequestUtil.doPost(Var.QIANGDANDATING_URL, param);
                        } catch (Exception e) {
                        }

                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null) {
                            if (result.isOK()) {
                                Log.i("handleResult=",result.getResult());
                                try {
                                    // index 0 means this response answers a refresh, so the end
                                    // flag and old rows are cleared and the header closed before
                                    // the new page is appended.
                                    if (index==0) {
                                        isBottom = false;
                                        dataBeanArrayList.clear();
                                        ptrFrameLayout.refreshComplete();
                                    }
                                    grabHallBean  = JSON.parseObject(result.getResult(), GrabHallBean.class);
                                    dataBeanArrayList.addAll(grabHallBean.getData());
                                    index+=grabHallBean.getData().size();
                                    adapter.setData(dataBeanArrayList);
                                    adapter.notifyDataSetChanged();

                                    // An empty list swaps the RecyclerView for the placeholder
                                    // text.
                                    if (dataBeanArrayList.size()>0){
                                        zanwuxinxi_tex.setVisibility(View.GONE);
                                        lfRecyclerView.setVisibility(View.VISIBLE);
                                        // A page shorter than pageSize is the last one, e.g. 7
                                        // items against 10 sets isBottom.
                                        if (grabHallBean.getData().size()<pageSize) {
                                            isBottom = true;
                                            adapter.setFootTex("已经到底了", false);
                                        }else{
                                            adapter.setFootTex("上拉加载更多", false);
                                        }
                                    }else{
                                        lfRecyclerView.setVisibility(View.GONE);
                                        zanwuxinxi_tex.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    // A parse failure is only printed, and isLoadMore is still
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
                        // Cleared on every outcome so the next scroll load or refresh can start.
                        isLoadMore = false;
                    }
                }).execute(params);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
