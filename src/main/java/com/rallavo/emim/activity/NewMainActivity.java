/*
 * Keeps the stored user status current and decides how the app exits. onCreate attaches the
 * fragment before it checks the stored user, so grabHallFragment is already set when onStart calls
 * onRefresh. Without a stored user it opens LoginActivity; otherwise it caches the name and opens
 * the chat client. Exit comes either from the back-key confirmation or from an Intent carrying
 * TAG_EXIT. Both paths finish this activity and set CAppliction.myone to true.
 */
package com.rallavo.emim.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.fragment.GrabHallFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Entry screen. It hosts the grab-hall fragment, opens the chat client for the stored user and
 * refreshes the hall whenever the logged-in user changes and the user status on every start.
 */
public class NewMainActivity extends BaseActivity {

	/**
	 * Boolean extra read by onNewIntent, defaulting to false when absent.
	 */
	public static final String TAG_EXIT = "exit";
	private GrabHallFragment grabHallFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;

	private User user;
	/**
	 * Starts empty. If no user was stored at creation, the name stored after login differs from ""
	 * on the next onStart, which refreshes the hall once and caches that name.
	 */
	private String userName = "";
	private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		// Placed before the user check so the fragment exists even when LoginActivity is opened.
		showGrabHallFragment();
		user = CommonUtil.getUserInfo2(NewMainActivity.this);
		if (user == null) {
			startActivity(new Intent(NewMainActivity.this, LoginActivity.class));
		} else {
			userName = user.getUsername();
			// The callback ignores both the client and the error, so a failed open goes unnoticed
			// here.
			LCChatKit.getInstance().open(user.getUsername(), new AVIMClientCallback() {
				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		User user = CommonUtil.getUserInfo2(NewMainActivity.this);
		// A refresh happens only when the stored name differs from the cached one; the status is
		// requested on every start with a stored user, so a passed test counts on return.
		if (user != null && !userName.equals(user.getUsername())) {
			grabHallFragment.onRefresh();
			userName = user.getUsername();
		}
		if (user != null) {
			getUserstatusNet();//请求用户的状态 用户等级  用户认证状态  是否可以参加测试 等等
		}
	}

	private void showGrabHallFragment() {
		Fragment fg = getFragmentManager().findFragmentById(R.id.fragment_container);
		// A GrabHallFragment already in the container, for example after recreation, is kept
		// rather than replaced, and is the one onStart refreshes.
		if (fg instanceof GrabHallFragment) grabHallFragment = (GrabHallFragment) fg;
		if (!(fg instanceof  GrabHallFragment)) {
			if (grabHallFragment == null) {
				grabHallFragment = new GrabHallFragment();
			}
			// A new transaction is made on each call; the ft field only holds the latest one.
			ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, grabHallFragment);
			ft.commit();
		}

	}


	// 收到带退出标记的Intent时结束程序
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			boolean isExit = intent.getBooleanExtra(TAG_EXIT, false);
			if (isExit) {
				finish();
				CAppliction.myone = true;
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The dialog only asks. Finishing happens in its positive button, and the method
			// returns false once the dialog is shown.
			final AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
			builder.setMessage("确定退出程序？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					CAppliction.myone = true;
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * 请求用户状态
	 */
	private void getUserstatusNet() {
		// Unlike the personal-center copy, this one only stores the status and changes no views. A
		// null result shows nothing, and a failed one shows a toast.
		final List<NameValuePair> params = new ArrayList<>();
		MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
			@Override
			public HttpResult executeTask(List<NameValuePair>... params) {
				List<NameValuePair> param = params[0];
				HttpResult result = null;
				try {
					result = HttpRequestUtil.doPost(Var.USERSTATUS_URL, param);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			public void handleResult(HttpResult result) {
				if (result != null) {
					if (result.isOK()) {
						try {
							JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
							String status = jsonObj.getString("status");
							jsonObj.getString("msg");
							if (status.equals("0")) {
								// Fields missing from "data" are stored as 0.
								int level = 0;
								int authentic = 0;
								int test = 0;
								JSONObject jsonObject = CommonUtil.parseToJSONObj(jsonObj.getString("data"));
								if (jsonObject.has("level")) {
									level = jsonObject.getInt("level");
								}
								if (jsonObject.has("authentic")) {
									authentic = jsonObject.getInt("authentic");
								}
								if (jsonObject.has("test")) {
									test = jsonObject.getInt("test");
								}
								if (jsonObject.has("juniorTest")) {
									jsonObject.getInt("juniorTest");
								}
								if (jsonObject.has("seniorTest")) {
									jsonObject.getInt("seniorTest");
								}
								//用户的状态保存到本地（用户等级  用户认证状态  是否可以参加测试 等等）
								if (!CommonUtil.saveUserStatus(NewMainActivity.this, level, authentic, test)) {
									Log.i("status", "保存用户状态失败");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(NewMainActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTask = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false, task);
		myAsyncTask.execute(params);
	}
}
