/*
 * Lists the messages of one fixed conversation for the stored user, using the avoscloud IM client.
 * A pull-down refresh and a scroll that stops at the last item both call getMsg. Each call asks
 * for the newest limit messages and replaces the whole list, rather than paging back from an older
 * message. limit grows by pgsize after each successful query. The flags isLoadMore and isBottom
 * are shared by the scroll listener, the refresh handler and the query callback, and autoRefresh
 * in setListener triggers the first load.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.rallavo.emim.R;
import com.rallavo.emim.adapter.MyMsgAdapter;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.rallavo.emim.view.TitleViewLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class WoDeXiaoXiActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView lfRecyclerView;
    private TitleViewLayout mTitleLayout;
    private RelativeLayout mActivityWoDeXiaoXi;
    private MyPtrClassicFrameLayout ptrFrameLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Updated in onScrolled from the layout manager and read when scrolling stops.
     */
    private int lastVisibleItem ;
    /**
     * isLoadMore keeps load-more and pull-refresh from running at the same time. isBottom is set
     * once a query returns fewer messages than requested, and it stops further load-more.
     */
    private boolean isLoadMore = false;
    private boolean isBottom = false;
    /**
     * Page step. limit is how many messages the next query asks for: 10, then 20, 30 and so on,
     * set back to 10 by a refresh.
     */
    int pgsize = 10;
    int limit = pgsize;


    private MyMsgAdapter adapter = new MyMsgAdapter(this);
    /**
     * Cleared and refilled on every successful query; the adapter receives this same list.
     */
    private ArrayList<AVIMMessage> myMsgs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_xiao_xi);
        initView();
        setView();
        setListener();

    }

    private void initView(){
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mActivityWoDeXiaoXi = (RelativeLayout) findViewById(R.id.activity_wo_de_xiao_xi);
        ptrFrameLayout = (MyPtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        lfRecyclerView = (RecyclerView) findViewById(R.id.ifrecyclerview);
    }

    private void setView(){
        titleViewLayout.getTitleTex().setText(getResources().getString(R.string.mycenter_wodexiaoxi));

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lfRecyclerView.setLayoutManager(linearLayoutManager );
        lfRecyclerView.setAdapter(adapter);
        lfRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 10 items, for example, the load starts when scrolling stops with item 9 as
                // the last visible one. Nothing starts while another load runs or after the end
                // was reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    if(!isLoadMore && !isBottom) {
                        isLoadMore = true;
                        getMsg();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            }
        });
    }

    private void setListener(){
        titleViewLayout.getBackImg().setOnClickListener(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only when the list is at its top, so a pull
                // counts as a refresh only there.
                return !lfRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A running load-more blocks the refresh, which then only shows a toast.
                if(isLoadMore){
                    Toast.makeText(WoDeXiaoXiActivity.this,"上拉加载中...请稍后",Toast.LENGTH_SHORT).show();
                }else{
                    // Back to the first page; the callback then clears isBottom because limit
                    // equals pgsize.
                    limit = pgsize;
                    getMsg();
                }

            }
        });
        // Keeps the refresh header shown for at least 2000 ms on each refresh.
        ptrFrameLayout.setLoadingMinTime(2000);
        // Starts a refresh as soon as the screen is set up, which runs onRefreshBegin and asks for
        // the first 10 messages.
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

    private  void getMsg(){
        // Without a network only the pull indicator is ended; the code below still runs.
        if(!CommonUtil.isNetWorkConnected(this)){
            ptrFrameLayout.refreshComplete();
        }
        if(isLoadMore) {
            adapter.setFootTex("加载中...", true);
        }
        // Without a stored user no request is made.
        User user = CommonUtil.getUserInfo2(this);
        if(user != null){
            // The client is keyed by the username and is opened before the conversation is
            // queried.
            AVIMClient imClient = AVIMClient.getInstance(user.getUsername());
            imClient.open(new AVIMClientCallback() {
                             @Override
                             public void done(AVIMClient client, AVIMException e) {
                                 if (e == null) {
                                     // The conversation id is a fixed literal, the same for every
                                     // user.
                                     AVIMConversation conv = client.getConversation("591bfae01b69e6006d9a3ac3");
                                     conv.queryMessages(limit,new AVIMMessagesQueryCallback() {
                                         @Override
                                         public void done(List<AVIMMessage> list, AVIMException e) {
                                             if (e == null) {
                                                 myMsgs.clear();
                                                 ptrFrameLayout.refreshComplete();
                                                 if(limit==pgsize){
                                                     isBottom = false;
                                                 }
                                                 // The loop adds the messages in the reverse of the
                                                 // order the query returned them.
                                                 for(int i=list.size()-1;i>=0;i--){
                                                     myMsgs.add(list.get(i));
                                                 }
                                                 // Fewer messages than requested means nothing older
                                                 // is left. With limit 20 and 13 returned, isBottom
                                                 // is set and the footer marks the end; with 20
                                                 // returned, the footer invites more and limit
                                                 // becomes 30.
                                                 if (myMsgs.size() < limit) {
                                                     adapter.setFootTex("已经到底了", false);
                                                     isBottom = true;
                                                 } else {
                                                     adapter.setFootTex("上拉加载更多", false);
                                                 }
                                                 // limit grows even when the end was reached; the
                                                 // next refresh sets it back.
                                                 limit += pgsize;
                                                 adapter.setData(myMsgs);
                                                 adapter.notifyDataSetChanged();
                                             } else {
                                                 ptrFrameLayout.refreshComplete();
                                                 adapter.setFootTex("请求失败", false);
                                             }
                                             // Cleared on both success and failure, so the next
                                             // load can start.
                                             isLoadMore = false;

                                         }
                                     });
                                 } else {
                                     // The client could not be opened (e.g. offline): the same
                                     // failure as a failed query, so another load can start.
                                     ptrFrameLayout.refreshComplete();
                                     adapter.setFootTex("请求失败", false);
                                     isLoadMore = false;
                                 }

                             }
                         }

            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns false without passing the event to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }
}
