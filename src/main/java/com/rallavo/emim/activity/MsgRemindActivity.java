/*
 * Shows the sound and vibration reminder switches as a two-row list handed to
 * LanguageSettingListAdapter. Each row's state is read from the session preferences, using the
 * row's label as the key.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.LanguageSettingListAdapter;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.view.TitleViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒：声音提醒和震动提醒的开关，与AppSettingFragment保存在同样的键下
 */
public class MsgRemindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_remind);
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        titleViewLayout.getTitleTex().setText("消息提醒");
        titleViewLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> items = new ArrayList<>();
        // These are the defaults when nothing is saved: sound on, vibration off. The label text is
        // also the preference key, so changing the text changes which stored value is read.
        items.add(item("声音提醒", CommonUtil.getSession(this).getBoolean("声音提醒", true)));
        items.add(item("震动提醒", CommonUtil.getSession(this).getBoolean("震动提醒", false)));
        RecyclerView list = (RecyclerView) findViewById(R.id.language_list_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LanguageSettingListAdapter(this, items));
    }

    /**
     * Builds one row as JSON text with "language" holding the label and "state" holding the
     * switch. For example, item("声音提醒", true) gives {"language":"声音提醒","state":true}.
     */
    private String item(String name, boolean state) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("language", name);
        jsonObject.put("state", state);
        return jsonObject.toJSONString();
    }
}
