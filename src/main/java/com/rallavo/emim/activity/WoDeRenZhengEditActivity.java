/*
 * Lets the user edit one text value and hands it back to the calling screen. onCreate reads the
 * extras "titleid" and "content" before building the views. titleid is a string resource id that
 * sets the screen title and also picks the format check. On save, the QQ, ID-card and email titles
 * are validated: a mismatch shows a toast and keeps the screen open, and otherwise the text is
 * returned under "content" and the screen finishes.
 */
package com.rallavo.emim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallavo.emim.R;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.view.TitleViewLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的认证编辑界面
 */
public class WoDeRenZhengEditActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mActivityWoDeRenZhengEdit;
	private EditText mRenzhengEdt;

	private String content;
	private int titleid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleid = getIntent().getIntExtra("titleid", 0);
		content = getIntent().getStringExtra("content");
		setContentView(R.layout.activity_wo_de_ren_zheng_edit);
		initView();
		setView();
		setListener();
	}

	private void initView(){
		titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
		mRenzhengEdt = (EditText) findViewById(R.id.renzheng_edt);
		mActivityWoDeRenZhengEdit = (RelativeLayout) findViewById(R.id.activity_wo_de_ren_zheng_edit);
	}

	private void setView(){
		titleViewLayout.getTitleTex().setText(getResources().getString(titleid));
		titleViewLayout.getMenuTex().setText(getResources().getString(R.string.mycenter_woderenzheng_baocun));
		mRenzhengEdt.setText(content);
	}

	private void setListener(){
		titleViewLayout.getBackImg().setOnClickListener(this);
		titleViewLayout.getMenuTex().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.menu_tex:
				Intent intent = new Intent();
				String content = mRenzhengEdt.getText().toString();
				intent.putExtra("content",content);
				switch (titleid){
					case R.string.mycenter_woderenzheng_QQ:
						// The value must be all digits, start with 1-9 and be at least five long:
						// "12345" passes, while "1234" and "01234" fail.
						if(!myPattern(content,"[1-9][0-9]{4,}")){
							Toast.makeText(this,"输入的QQ不合法",Toast.LENGTH_SHORT).show();
							return;
						}
						break;
					case R.string.mycenter_woderenzheng_shengfenzheng:
						// Either form is accepted. The 15-character form is a nonzero digit, seven
						// digits, month, day and three digits. The 18-character form is six
						// digits, a four-digit year not starting with 0, month, day, three digits,
						// then a digit or X/x.
						if(!myPattern(content,"^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$") &&
								!myPattern(content,"^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$")){
							Toast.makeText(this,"输入的身份证不合法",Toast.LENGTH_SHORT).show();
							return;
						}
						break;
					case R.string.mycenter_woderenzheng_youxiang:
						if(!myPattern(content,"^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
							Toast.makeText(this,"输入的邮箱不合法",Toast.LENGTH_SHORT).show();
							return;
						}
						break;
				}
				// Result code 0 equals Activity.RESULT_CANCELED; the edited text travels only in
				// the "content" extra.
				setResult(0,intent);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode,event);
	}

	//验证格式
	private boolean myPattern(String str,String regEx){
		// 编译正则表达式
		Pattern pattern = Pattern.compile(regEx);
		// matches() needs the whole input to fit, so a valid value with extra characters around it
		// fails; the pattern is compiled again on every call.
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

}
