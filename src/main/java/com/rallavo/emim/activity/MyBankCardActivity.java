/*
 * Lists bank cards fetched from the server in a vertical RecyclerView, and lets the user unbind
 * one or open MyBankCardAddActivity. onCreate finds the views, builds the adapter and attaches the
 * click listeners, in that order, because setView and setListener use the views that initView
 * looks up. onStart then posts the fetch each time the screen becomes visible, so a card bound on
 * the add screen appears after returning here. The banCardBeens list is handed to the adapter, and
 * both requests edit it: the fetch replaces its contents, and a confirmed unbind removes the entry
 * at the position the adapter reported.
 */
package com.rallavo.emim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.adapter.MyBanCardAdapter;
import com.rallavo.emim.bean.BanCardBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen listing the user's bank cards. Long-pressing a card offers to unbind it, and the add
 * text opens MyBankCardAddActivity.
 *
 * @des 银行卡管理
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {

    private RelativeLayout mActivityMyBankCard;
    private TitleViewLayout mTitleLayout;
    private RecyclerView mBankRecyclerview;
    private TextView mAddbankTex;//添加银行卡
    private LinearLayoutManager linearLayoutManager;
    private MyBanCardAdapter adapter;
    /**
     * Backing list handed to the adapter through setData; adapter positions index into it, which
     * is how unbundlingBanCardNet looks up a card number and later removes that card by position.
     */
    private ArrayList<BanCardBean.DataBean> banCardBeens=new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        initView();
        setView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the list whenever the activity comes back
        // to the foreground, for example after the add screen calls finish().
        myBanCardNet();
    }

    private void initView() {
        
        mTitleLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mBankRecyclerview = (RecyclerView) findViewById(R.id.bank_recyclerview);
        mAddbankTex = (TextView) findViewById(R.id.addbank_tex);
        mActivityMyBankCard = (RelativeLayout) findViewById(R.id.activity_my_bank_card);
        
    }
    
    private void setView() {
        mTitleLayout.getTitleTex().setText(getString(R.string.mycenter_wodegongzi_yinhangka));
        // The first listener opens an unbind confirmation dialog for the reported position; the
        // second listener does nothing on an ordinary item click.
        adapter = new MyBanCardAdapter(this, new MyBanCardAdapter.MyLongOnclickListener() {

            public void onItemClick(View view, int position) {
                //显示是否解绑
                AlertDialog.Builder builder=new AlertDialog.Builder(MyBankCardActivity.this);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //进行解绑
                        unbundlingBanCardNet(position);
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.setMessage("请确认是否解绑银行卡");
                builder.show();
            }
        }, new MyBanCardAdapter.MyOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBankRecyclerview.setLayoutManager(linearLayoutManager);
        mBankRecyclerview.setAdapter(adapter);
    }
    
    private void setListener() {
        mTitleLayout.getBackImg().setOnClickListener(this);
        mAddbankTex.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.addbank_tex:
                //添加银行卡
                startActivity(new Intent(this,MyBankCardAddActivity.class));
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so it passes on to other handlers.
        return false;
    }
    //获取用户银行卡的网络请求
    private void myBanCardNet() {
        // The fetch sends no form fields, but the empty list is still passed so that executeTask
        // can read params[0].
        List<NameValuePair> params=new ArrayList<>();
        //网络请求
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this,false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            
            public HttpResult executeTask( List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result=null;
                try {
                       // Any exception from the POST leaves result null, and handleResult ignores
                       // null, so a network failure shows no message.
                       result = HttpRequestUtil.doPost(Var.MYBANCARD_URL, prams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return result;
            }

            
            public void handleResult(HttpResult httpResult) {
                if (httpResult!=null){
                    if (httpResult.isOK()){
                        try {
                            BanCardBean banCardBean= JSON.parseObject(httpResult.getResult(),BanCardBean.class);
                            // Only status "0" touches the list; any other status, a non-OK result
                            // or an exception thrown before the clear leaves the current cards on
                            // screen with no message.
                            if (banCardBean.getStatus().equals("0")){
                                String msg=banCardBean.getMsg();
                                String summary=banCardBean.getSummary();
                                //清空list
                                if (banCardBeens.size()>0){
                                    banCardBeens.clear();
                                }
                                
                                // Clearing and refilling the same list object keeps the adapter's
                                // reference valid; with 3 cards on screen and 2 returned, exactly
                                // those 2 remain.
                                banCardBeens.addAll(banCardBean.getData());
                                adapter.setData(banCardBeens);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        
                        }
                    }
                }
            }
        }).execute(params);
    }
    
    //进行解绑银行卡的网络请求。--传需要解绑的对应的银行卡号
    private void unbundlingBanCardNet(final int position) {
        List<NameValuePair> params=new ArrayList<>();
        // The card number is read at request time from the position passed in by the dialog,
        // before the task starts.
        String bankCard=banCardBeens.get(position).getBankCard();
        params.add(new BasicNameValuePair("bankCard",bankCard));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this,false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result=null;
                try {
                    result = HttpRequestUtil.doPost(Var.JIEBANGBANCARD_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            
            public void handleResult(HttpResult httpResult) {
                if (httpResult!=null){
                    if (httpResult.isOK()){
                        try {
                            JSONObject jsonObject= CommonUtil.parseToJSONObj(httpResult.getResult());
                            String status=jsonObject.getString("status");
                            // On status "0" the server's msg is toasted and the card is removed
                            // locally instead of fetching the list again; removing position 1 from
                            // [A, B, C] leaves [A, C].
                            if (status.equals("0")){
                                String msg=jsonObject.getString("msg");
                                Toast.makeText(MyBankCardActivity.this,msg,Toast.LENGTH_SHORT).show();
                                //在list中移除，解绑成功
                                banCardBeens.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        
                        }
                    }
                }
            }
        }).execute(params);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false instead of passing the key to the
        // superclass; all other keys go to BaseActivity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
