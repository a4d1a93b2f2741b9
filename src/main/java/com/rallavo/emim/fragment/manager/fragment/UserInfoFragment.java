/*
 * Shows the personal centre screen: it inflates the layout, sets the host activity's title, and
 * fills the user name from locally stored user info JSON. It then fetches the wallet balance with
 * a background POST and writes it into the cash label only when the result is OK. Tapping the cash
 * row opens WalletFragment through startFragment. When the fragment is shown again after being
 * hidden, the title is set back.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView userName;
    private TextView cashValue;
    private RelativeLayout cash;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info_fragment_layout, container, false);

        ((MainActivity)(getActivity())).setFragmentTitle("个人中心");
        init(view);

        return view;
    }

    private void init(View view) {
        cash = (RelativeLayout)ViewUtils.findView(view, R.id.cash);
        cash.setOnClickListener(this);
        cashValue = (TextView)ViewUtils.findView(view, R.id.cash_value);
        userName = (TextView)ViewUtils.findView(view, R.id.user_name);

        JSONObject jsonObject = JSON.parseObject(CommonUtil.getUserInfo(getContext(), "user_info"));
        // When the stored info parses to null, the name label keeps its inflated text.
        if (jsonObject != null) {
            userName.setText(jsonObject.getString("name"));
        }

        // The list stays empty, so the balance request is posted with no form fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The list passed to execute below arrives in executeTask as params[0], and executeTask's
        // return value is handed to handleResult.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {


                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Any exception is swallowed and result stays null, so handleResult skips the
                    // update and the label keeps its layout text.
                    result = HttpRequestUtil.doPost(Var.WALLET_GET_BALANCE_URL, param);
                }catch(Exception e) {}

                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    JSONObject jsonObject = JSON.parseObject(result.getResult());
                    String balance = jsonObject.getString("balance");
                    // For example, a body of {"balance":"12.50"} shows ￥12.50元.
                    cashValue.setText("￥" + balance + "元");
                }
            }
        }).execute(params);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only the cash row registers this listener, so no other ids reach this switch.
            case R.id.cash:
                startFragment("WalletFragment", null, CoreAnim.none);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // WalletFragment sets the same shared activity title, so it is restored each time this
        // fragment becomes visible again.
        if(!hidden) {
            ((MainActivity)(getActivity())).setFragmentTitle("个人中心");
        }
    }
}
