/*
 * Drives a paged list screen: a RecyclerView with a GongziAdapter inside a pull-to-refresh frame.
 * Pull-to-refresh resets the page offset to 0 and requests again, and scrolling to the last item
 * while idle requests the next page. wodeGongziNet posts the offset and page size to GONGZI_URL,
 * logs the reply, and on success advances the offset by one page. The isLoadMore flag is shared by
 * both triggers so that a load-more in flight blocks a second load-more and turns a
 * pull-to-refresh into a notice only.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.GongziAdapter;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GongziFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MyPtrClassicFrameLayout ptrFrameLayout;
    private RecyclerView lfRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Updated on every scroll and read by checkCanDoRefresh; its initial 0 lets the automatic
     * first refresh run.
     */
    private int firstItemPosition;


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;



    public GongziFragment() {
        // Required empty public constructor
    }

    /**
     * Parameters go into the arguments Bundle rather than fields so they survive the fragment
     * being recreated; onCreate copies them back.
     */
    public static GongziFragment newInstance(String param1, String param2) {
        GongziFragment fragment = new GongziFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gongzi, container, false);
        ptrFrameLayout = (MyPtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        lfRecyclerView = (RecyclerView) view.findViewById(R.id.ifrecyclerview);
        setView();
        setListener();
        return view;
    }

    /**
     * The adapter must exist before setListener runs, because the scroll listener calls
     * adapter.getItemCount.
     */
    private void setView() {
        adapter = new GongziAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager);
        lfRecyclerView.setAdapter(adapter);

    }

    /**
     * Offset of the next page to request: 0 after a refresh, and advanced by pageSize after each
     * successful reply, e.g. 0, then 10, then 20.
     */
    private int index = 0;
    private int lastVisibleItem;
    private int pageSize = 10;
    /**
     * True from the start of a load-more until its handleResult runs; it is cleared after every
     * reply, successful or not.
     */
    private boolean isLoadMore = false;
    private GongziAdapter adapter;

    private void setListener() {
        // RecyclerView 监听
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last item in view, e.g. 10 items and last
                // visible position 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (!isLoadMore) {
                        isLoadMore = true;
                        Toast.makeText(getActivity(), "index=" + index + "我是上拉加载", Toast.LENGTH_SHORT).show();
                        // 上拉加载
                        wodeGongziNet();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个可见的itemPosition
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //获取第一个可见的itemPosition
                firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        // 下拉刷新
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the first item is at the top of the list.
                return firstItemPosition == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull during a load-more does not start a second request; the pending
                // load-more's handleResult closes the refresh header.
                if (isLoadMore) {
                    // 下拉时提示
                    Toast.makeText(getActivity(), "上拉加载中...请稍后", Toast.LENGTH_SHORT).show();
                } else{
                    // Resetting index first makes the refresh request the first page again.
                    index = 0;
                    wodeGongziNet();

                }

            }


        });
        // Keeps the refresh header visible for at least 2000 ms, even when the reply is quicker.
        ptrFrameLayout.setLoadingMinTime(2000);
        // Starts a refresh as soon as the view is set up, which goes through onRefreshBegin and
        // fetches the first page with index 0.
        ptrFrameLayout.autoRefresh(true);


    }

    private void wodeGongziNet() {
        // Closes the refresh header when no network is reported.
        if (!CommonUtil.isNetWorkConnected(getActivity())){
            ptrFrameLayout.refreshComplete();
        }
        if (isLoadMore){

        }
        List<NameValuePair> params = new ArrayList<>();
        // Both paging values are sent as decimal strings, e.g. index "20" and pageSize "10" for
        // the third page.
        params.add(new BasicNameValuePair("index", String.valueOf(index)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> httpresul = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(),
                false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GONGZI_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Every outcome calls refreshComplete, but only an OK response advances index, so
                // after a failure the same page is requested again.
                if (result != null) {
                    if (result.isOK()) {

                        Log.i("handleResult=", result.getResult());
                        ptrFrameLayout.refreshComplete();
                        index += pageSize;

                    } else {

                        ptrFrameLayout.refreshComplete();

                    }

                } else {
                    ptrFrameLayout.refreshComplete();
                }

                // Cleared whatever the outcome, so a failed request never leaves later load-mores
                // or refreshes blocked.
                isLoadMore = false;
            }
        });
        httpresul.execute(params);


    }


}
