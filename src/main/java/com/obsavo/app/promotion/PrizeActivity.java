/*
 * Shows a prize passed in from RewardActivity and lets the user share it to the "WechatMoments"
 * platform. ensureUi reads the serialized RewardBean from the intent under the key "RewardBean"
 * and fills the two text views. The share click reads the same bean for its title, image and link,
 * so it relies on ensureUi having run first. A completed share requests add_reward with the
 * current token, and callback3 shows any failure.
 */
package com.obsavo.app.promotion;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.RewardBean;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class PrizeActivity extends BaseAppcompatActivity {
    private ImageButton btnBack;
    private Button btn_share;
    private TextView tv_reward, tv_reward_name;
    /**
     * Set only in ensureUi. If the intent lacks the extra, it stays null and the field reads in
     * ensureUi throw.
     */
    private RewardBean rewardBean;
    @Override
    public void linkUiVar() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btn_share = (Button) findViewById(R.id.btn_share);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_reward_name = (TextView) findViewById(R.id.tv_reward_name);

    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, image and link come straight from the bean, and the text body is left
                // empty.
                String title = rewardBean.article;
                String imageUrl = rewardBean.img;
                String url = rewardBean.share;
                String text = "";
                ArrayList mewlist = new ArrayList();
                mewlist.add("SinaWeibo");
                mewlist.add("QQ");
                mewlist.add("QZone");
                showShare2(mContext, "WechatMoments", false, title, url, text, imageUrl, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        String token = mApp.getToken();
                        new Api(callback3, mApp).add_reward(token);
                        showMessage("分享成功");
                    }

                    // Errors and cancellation both show the same "share failed" toast.
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        showMessage("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        showMessage("分享失败");
                    }
                });
            }
        });

    }

    /**
     * Ignores the add_reward response body; only a failure reaches the user, as its error text.
     */
    CallBack callback3=new CallBack() {
        @Override
        public void onSuccess(String data) {

        }

        @Override
        public void onFailure(String error_info) {
            showMessage(error_info);
        }
    };


    @Override
    public void ensureUi() {
        rewardBean = (RewardBean) getIntent().getSerializableExtra("RewardBean");
        // res is the prize name, shown after the "congratulations, you got" prefix, and msg fills
        // the second text view.
        tv_reward_name.setText("恭喜您获得" + rewardBean.res);
        tv_reward.setText(rewardBean.msg);
    }

    @Override
    public int SetResID() {
        return R.layout.activity_prize;
    }
}
