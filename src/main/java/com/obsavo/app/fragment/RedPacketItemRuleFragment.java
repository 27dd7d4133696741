/*
 * A fragment that only inflates the rule layout; its view and data hooks do nothing.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;

import com.obsavo.app.R;

@SuppressLint("ValidFragment")
public class RedPacketItemRuleFragment extends NewBaseFragment {
    @Override
    protected void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redpacket_item_rule;
    }

    @Override
    protected void initData() {

    }

}
