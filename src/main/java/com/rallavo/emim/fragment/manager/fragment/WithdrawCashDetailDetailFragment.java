/*
 * Fills the withdrawal detail screen from the arguments Bundle that WithdrawCashDetail.onItemClick
 * builds, showing id, amount, date, status and fee.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.ViewUtils;

public class WithdrawCashDetailDetailFragment extends BaseFragment
{
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.withdraw_cash_detail_detail_layout, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView)
    {
        // Reads the keys withdrawId, withdrawValue, withdrawDate, withdrawState and
        // withdrawPoundage; a missing amount or fee shows as "￥null", because the concatenation
        // below turns null into text.
        Bundle bundle = getArguments();

        TextView orderId = ViewUtils.findView(rootView, R.id.withdraw_id);
        TextView withDrawValue = ViewUtils.findView(rootView, R.id.withdraw_value);
        TextView endate = ViewUtils.findView(rootView, R.id.withdraw_date);
        TextView state = ViewUtils.findView(rootView, R.id.withdraw_state);
        TextView poundage = ViewUtils.findView(rootView, R.id.withdraw_poundage);

        orderId.setText(bundle.getString("withdrawId"));
        // The amount arrives already formatted as float text, so it shows as, for example,
        // "￥100.0".
        withDrawValue.setText("￥" + bundle.getString("withdrawValue"));
        endate.setText(bundle.getString("withdrawDate"));
        state.setText(bundle.getString("withdrawState"));
        poundage.setText("￥" + bundle.getString("withdrawPoundage"));
    }
}
