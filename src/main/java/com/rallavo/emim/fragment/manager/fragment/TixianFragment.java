/*
 * Displays a vertical, pull-to-refresh list of withdrawal records that pages through a wallet
 * withdrawal endpoint, posting an index and a pageSize on each request. Pulling down resets the
 * index and requests again. Scrolling idle onto the last item requests the next page, but only
 * while no load-more is pending. isLoadMore is shared by both paths: a pull-down while it is set
 * only shows a toast. Every response path ends the refresh animation and clears isLoadMore.
 * onCreateView calls setView before setListener because the listeners use the adapter and layout
 * manager that setView creates.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TixianFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TixianFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView lfRecyclerView;
    private GongziAdapter adapter;
    /**
     * Updated on each scroll from the layout manager and compared with the adapter's item count
     * when scrolling stops.
     */
    private int lastVisibleItem;

    /**
     * Offset sent as the "index" parameter. The initial 1 is replaced by 0 when the auto refresh
     * starts. Each successful response adds pageSize, giving offsets 0, 10, 20 and so on.
     */
    private int index = 1;
    private int pageSize = 10;
    /**
     * Set by the end-of-list scroll trigger and cleared in handleResult once the request finishes,
     * whatever its outcome.
     */
    private boolean isLoadMore = false;
    private MyPtrClassicFrameLayout ptrFrameLayout;//刷新框架
    /**
     * While true, reaching the end of the list sends no further page requests.
     */
    private boolean isBottom = false;


    public TixianFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TixianFragment.
     */
    public static TixianFragment newInstance(String param1, String param2) {
        TixianFragment fragment = new TixianFragment();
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
        View view=inflater.inflate(R.layout.fragment_gongzi, container, false);
        ptrFrameLayout = (MyPtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        lfRecyclerView = (RecyclerView) view.findViewById(R.id.ifrecyclerview);
        setView();
        setListener();
        return view;
    }

    private void setView() {
        adapter = new GongziAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager);
        lfRecyclerView.setAdapter(adapter);
    }
    private void setListener() {
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last item is reached when its position plus one equals the item count. For
                // example, with 10 items, a last visible position of 9 triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() &&
                        !isLoadMore) {
                    if (!isBottom) {
                        isLoadMore = true;
                        wodeTixianNet();
                    }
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
                // 非滚动视图滑动到顶端后才允许下拉刷新
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down during a load-more only shows a toast. Otherwise index goes back to
                // 0 so the first page is requested again.
                if (isLoadMore) {
                    Toast.makeText(getActivity(), "上拉加载中...请稍后", Toast.LENGTH_SHORT).show();
                } else {
                    //下拉刷新开始执行的方法
                    index = 0;
                    wodeTixianNet();
                }
            }
        });
        // Keeps the refresh header showing for at least 2000 ms, even if the response arrives
        // sooner.
        ptrFrameLayout.setLoadingMinTime(2000);
        // Starts a refresh as soon as the view is set up, which runs onRefreshBegin and loads the
        // first page.
        ptrFrameLayout.autoRefresh(true);
    }

    /**
     * 我的钱包的提现接口
     */
    private void wodeTixianNet() {
        // When offline it only ends the refresh animation and does not return, so the request
        // below is still built and executed.
        if (!CommonUtil.isNetWorkConnected(getActivity())) {
            ptrFrameLayout.refreshComplete();
        }
        if (isLoadMore) {
            //加载更多
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", String.valueOf(index)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        // The list passed to execute reaches executeTask as params[0]. The HttpResult that
        // executeTask returns is what handleResult receives.
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTaskGen = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult hr = null;
                List<NameValuePair> param = params[0];
                try {
                    // Any exception from the POST is swallowed and leaves hr null. handleResult
                    // then ends the refresh without advancing index.
                    hr = HttpRequestUtil.doPost(Var.WALLET_WITHDRAW_URL, param);
                } catch (Exception e) {
                }
                return hr;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        Log.i("handleResult=", result.getResult());
                        ptrFrameLayout.refreshComplete();
                        // Moves the offset on by one page, so after a refresh from 0 the next
                        // request asks for index 10.
                        index += pageSize;

                    } else {
                        ptrFrameLayout.refreshComplete();

                    }

                } else {
                    ptrFrameLayout.refreshComplete();
                }
                // Cleared on every branch so that later scrolls or pulls can start a new request.
                isLoadMore = false;
            }


        });
        myAsyncTaskGen.execute(params);
    }
}
