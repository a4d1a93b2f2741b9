/*
 * Opens the chat screen for an online accompanying translation order. onCreate reads the order's
 * DataBean and the entry marker from the Intent and sets up the title bar. When CommonUtil returns
 * a user, it looks up the order's conversation through the LeanCloud chat kit client and joins it.
 * After a successful join it builds a bundle with the order id, status, user name and conversation
 * id, and starts LCIMConversationFragment with it. Its public methods let other code read or
 * change the title, store an order id, request the microphone permission, or finish with a delay.
 */
package com.rallavo.emim.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.rallavo.emim.R;
import com.rallavo.emim.bean.ZXPFxiangqingBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.view.TitleViewLayout;

public class ZaixianFanyiActivity extends BaseActivity implements View.OnClickListener{

    private LCChatKit lcChatKit;
    private AVIMClient avimClient;
    private AVIMConversation conversation;
    /**
     * Entry marker from the Intent, holding a string resource id that is compared below to choose
     * what happens after joining.
     */
    private int intenttype;
    private ZXPFxiangqingBean.DataBean dataBean;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBean=getIntent().getParcelableExtra("DataBean");
        // Defaults to 0 when the extra is absent. That matches neither resource id compared below,
        // so the chat opens with status 1 and no request message.
        intenttype=getIntent().getIntExtra("intent",0);
        setContentView(R.layout.activity_zaixian_fanyi);
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        setView();
        setListener();
        //聊天界面

        User user= CommonUtil.getUserInfo2(this);
        // With no stored user nothing is joined and only the title bar shows.
        if(user!=null){
            lcChatKit = LCChatKit.getInstance();
            avimClient = lcChatKit.getClient();
            conversation = avimClient.getConversation(dataBean.getConversationId());
            // No join happens when the client returns no conversation for this id.
            if (conversation!=null){
                conversation.join(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e == null) {//进入聊天
                            Bundle bundle=new Bundle();
                            bundle.putString("oid",dataBean.getId());
                            // status starts as 1 and is changed to 2 below only when the order was
                            // opened from the completed list.
                            bundle.putString("status","1");
                            bundle.putString("userName",dataBean.getUserName());
                            bundle.putString(LCIMConstants.CONVERSATION_ID,conversation.getConversationId());
                            AVIMTextMessage tipMessage = new AVIMTextMessage();
                            JSONObject msg=new JSONObject();
                            msg.put("message","request order");
                            msg.put("oid",dataBean.getId());
                            tipMessage.setText(msg.toString());
                            // Only an entry from the grab hall sends the JSON "request order" text
                            // with the oid. A failed send shows "请求失败".
                            if (intenttype==R.string.grabhall_qiangdan){
                                conversation.sendMessage(tipMessage, new AVIMConversationCallback() {
                                    @Override
                                    public void done(AVIMException e) {
                                        if (e != null) {
                                            Toast.makeText(ZaixianFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            if(intenttype==R.string.myfanyi_yiwancheng){
                                bundle.putString("status","2");
                            }
                            // The fragment starts only after a successful join. A failed join
                            // leaves the screen without a chat.
                            startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                        }

                    }
                });
            }
        }

    }

    private void setView() {

    }

    private void setListener() {
        //1.标题
        titleViewLayout.getBackImg().setOnClickListener(this);
    }

    public TextView getFragmentTitle() {
        return titleViewLayout.getTitleTex();
    }

    public void setFragmentTitle(String title) {
        titleViewLayout.getTitleTex().setText(title);
    }

    public void setOrderId(String orderId) {
        this.orderId=orderId;
        Log.i("setOrderId==========",""+orderId);
    }

    public void showMenu() {

    }

    /**
     * Posts to a Handler on the calling thread's looper and, 1000 ms later, finishes with
     * RESULT_FIRST_USER. This lets a caller that used startActivityForResult tell this exit apart
     * from a plain back press.
     */
    public void myfinish(){
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_FIRST_USER);
                finish();
            }
        },1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    public void myPermission() {
        // Asks for RECORD_AUDIO with request code 0 only when it is not yet granted. The user's
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    0);

        }
    }
}
