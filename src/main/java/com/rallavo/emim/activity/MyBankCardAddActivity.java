/*
 * Collects an account holder's real name and a card number, checks that neither is blank, then
 * posts them to bind the card. A reply with status "0" shows a toast and finishes, which returns
 * to the card list screen, and that screen fetches its list again in onStart. Any other status
 * shows the server's msg and keeps the form open so the user can try again.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for binding a new bank card. On success it finishes, and MyBankCardActivity reloads
 * its list in onStart.
 *
 * @des 添加银行卡
 */
public class MyBankCardAddActivity extends BaseActivity implements View.OnClickListener {

    private TitleViewLayout mTitleLayout;
    private EditText mBankrenameEdt;
    private EditText mBanknumberEdt;
    private TextView mOkTex;
    private RelativeLayout mActivityMyBankCardAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card_add);
        initView();
        setView();
        setListener();
    }

    private void initView() {

        mTitleLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mBankrenameEdt = (EditText) findViewById(R.id.bankrename_edt);
        mBanknumberEdt = (EditText) findViewById(R.id.banknumber_edt);
        mOkTex = (TextView) findViewById(R.id.ok_tex);
        mActivityMyBankCardAdd = (RelativeLayout) findViewById(R.id.activity_my_bank_card_add);
        
    }

    private void setView() {
        mTitleLayout.getTitleTex().setText("添加银行卡");
        
    }

    private void setListener() {
        mTitleLayout.getBackImg().setOnClickListener(this);
        mOkTex.setOnClickListener(this);
        
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.ok_tex:
                //添加
               String bankrenameEd= mBankrenameEdt.getText().toString().trim();
               String banknumberEd= mBanknumberEdt.getText().toString().trim();
                if (bankrenameEd.isEmpty()){
                    Toast.makeText(MyBankCardAddActivity.this,"请输入银行卡账户真实姓名",Toast.LENGTH_SHORT).show();
                }else {
                    if (banknumberEd.isEmpty()){
                        Toast.makeText(MyBankCardAddActivity.this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                    }else {
                        //添加银行卡到服务器，进行绑定
                        addBanCardNet();
                       
                    }
                }
                break;
        }
    }
    
    //进行添加银行账户的网络请求
    private void addBanCardNet() {
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("realName",mBankrenameEdt.getText().toString().trim()));
        params.add(new BasicNameValuePair("bankCard", mBanknumberEdt.getText().toString().trim()));
        params.add(new BasicNameValuePair("mobile", ""));
        //网络请求
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this,true,"正在添加银行卡...",new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result=null;
                try {
                    // An exception leaves result null, so handleResult does nothing and the user
                    // stays on the form with no message.
                    result = HttpRequestUtil.doPost(Var.MYBANCARDADD_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            
            public void handleResult(HttpResult httpResult) {
                if (httpResult!=null) {if (httpResult.isOK()) {
                    JSONObject jsonObject = CommonUtil.parseToJSONObj(httpResult.getResult());
                    try {
                        // Both keys are read before the status is checked, so a reply missing
                        // either one throws JSONException, which is only printed: no toast appears
                        // and the screen does not finish.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (status.equals("0")) {
                            //绑定成功
                            Toast.makeText(MyBankCardAddActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            //绑定失败
                            Toast.makeText(MyBankCardAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        }).execute(params);    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back finishes directly and returns false instead of passing the key to the
            // superclass; other keys go on to BaseActivity.
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
