/*
 * Settings screen with two reminder toggles and a logout entry. Each toggle row is a JSON string
 * holding a label under "language" and a flag under "state", read from session preferences and
 * drawn by LanguageSettingListAdapter. Logout first opens a CommonDialog with this fragment as its
 * OK listener. Its dialog_ok branch unsubscribes two push channels, saves the installation, clears
 * the stored TOKEN, opens Launcher and finishes the current activity.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.LanguageSettingListAdapter;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.activitynew.Launcher;

import java.util.ArrayList;
import java.util.List;

public class AppSettingFragment extends BaseFragment implements View.OnClickListener, CommonDialog.OnClickListener {
    private RecyclerView languageListView;
    private List<String> languageList;
    private TextView unLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_setting_layout, container, false);

        ((MainActivity) getActivity()).setFragmentTitle("设置");

        initView(view);
        return view;
    }

    private void initView(View view) {
        unLogin = (TextView) ViewUtils.findView(view, R.id.un_login);
        unLogin.setOnClickListener(this);


        languageList = new ArrayList<>();

        JSONObject sound = new JSONObject();
        sound.put("language", "声音提醒");
        // The row's label text is also its session key. If nothing is stored, this row shows as on
        // by default.
        sound.put("state", CommonUtil.getSession(getContext()).getBoolean("声音提醒", true));
        languageList.add(sound.toJSONString());

        JSONObject vibration = new JSONObject();
        vibration.put("language", "震动提醒");
        // Unlike the sound row, this one defaults to off.
        vibration.put("state", CommonUtil.getSession(getContext()).getBoolean("震动提醒", false));
        languageList.add(vibration.toJSONString());

        languageListView = (RecyclerView) ViewUtils.findView(view, R.id.language_list_view);
        languageListView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        languageListView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        languageListView.setAdapter(new LanguageSettingListAdapter(getContext(), languageList));
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the logout view and the dialog's confirm button; the dialog_ok
        // case matches that button's id.
        switch (view.getId()) {
            case R.id.un_login:
                new CommonDialog()
                        .setDialogTitle("注销")
                        .setDialogContent("确定要注销吗？")
                        .setDialogOkListener(AppSettingFragment.this)
                        .show(getFragmentManager(), "un_login");
                break;
            case R.id.dialog_ok://确定
                // Leaves two channels: one named by the user id and one named by the stored
                // language, which is an empty string if none was saved.
                PushService.unsubscribe(getContext(), com.valnotra.lxclouddict.util.CommonUtil.getUserId(getContext()));
                PushService.unsubscribe(getContext(), com.valnotra.lxclouddict.util.CommonUtil.getSession(getContext()).getString("language", ""));
                // Saves the installation's changed channel list in the background; the flow does
                // not wait for it to finish.
                AVInstallation.getCurrentInstallation().saveInBackground();
                // Clearing TOKEN drops the stored session token before leaving.
                CommonUtil.saveSession(getContext(), "TOKEN", null);
                Intent intent = new Intent(getActivity(), Launcher.class);
                startActivity(intent);
                // Finishing the activity takes the logged-in screens off the back stack, so Back
                // from Launcher does not return to them.
                getActivity().finish();
                break;
        }
    }
}
