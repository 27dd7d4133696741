/*
 * Runs a scratch-card reward screen: it fetches the user's reward state with get_reward, parses it
 * into a RewardBean and lays out the screen by the bean's code. initView is the only caller of
 * get_reward. It is reached from onResume while resume is false, from the load/error page's
 * refresh, and after a completed btn_share share once add_reward succeeds. While handling the
 * response, the callback sets report and resid, which reportService later reads to post
 * getRewardResult. Shares go to "WechatMoments" through showShare2 and request add_reward on
 * completion.
 */
package com.obsavo.app.promotion;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.fragment.dialogfragment.viewLoadWorndFragment;
import com.obsavo.app.type.RewardBean;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.obsavo.app.widget.scrathview;
import com.mslibs.api.CallBack;

import java.util.HashMap;

public class RewardActivity extends BaseAppcompatActivity implements scrathview.reportCallback {
    private scrathview scrathview;
    private TextView tv_btn, tv_reward;
    private ImageButton btnBack;
    /**
     * report and resid carry what the last response decided for reportService. resume turns true
     * on the first btn_share click and nothing here resets it, so onResume stops reloading after
     * that.
     */
    private boolean report,resume=false;
    private int resid;
    private RewardBean bean;
    /**
     * Refreshed on each initView and reused by report(), so getRewardResult goes out with the
     * token of the latest load.
     */
    private String token;
    private Button btn_share;
    private LinearLayout ll_main;

    @Override
    public void linkUiVar() {
        scrathview = (scrathview) findViewById(R.id.scrathview);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btn_share = (Button) findViewById(R.id.btn_share);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void ensureUi() {
        // The refresh action of the load/error page retries through initView.
        showViewLoadandwrong(new viewLoadWorndFragment.viewloadInterface() {
            @Override
            public void refresh() {
                initView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity comes back to the foreground, including on return from
        // PrizeActivity, until a btn_share click sets resume. callback4 also calls onResume
        // directly to force a reload.
        if(!resume)
           initView();

    }

    private void initView() {
        // Content and the share button stay hidden until the response is handled, so the previous
        // result is not shown during a reload.
        ll_main.setVisibility(View.GONE);
        token = mApp.getToken();
        btn_share.setVisibility(View.GONE);
        // This activity is handed to the card as its reportCallback, whose reportService method is
        // implemented below.
        scrathview.initScratchCard(40, 1.0f, tv_btn, RewardActivity.this);
        new Api(callback, mApp).get_reward(token);
    }

    @Override
    public void reportService() {
        report(report, resid);
    }

    /**
     * 回调状态
     */
    private CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {
            // Parses the get_reward body, installs the btn_share handler, then lays out the screen
            // by bean.code. Code 100 shows an ended dialog, codes 101 and 102 hide the card, and
            // codes 103 and 104 show it; any other code gets no layout change but still reveals
            // ll_main.
            Gson gson = new Gson();
            try {
                // On JsonSyntaxException no code branch runs and the error page is shown instead
                // of the content.
                bean = gson.fromJson(data, RewardBean.class);
                btn_share.setOnClickListener(new View.OnClickListener() {
                    // These are fields of the listener, captured when the response arrives. A
                    // default title written into title on the first click stays for later clicks.
                    String title = bean.article;
                    String imageUrl = bean.img;
                    String url = bean.share;
                    String text = "";

                    @Override
                    public void onClick(View v) {
                        // Set before sharing so the next onResume does not reset the screen.
                        // Reloading after this share happens instead through initView once
                        // add_reward succeeds.
                        resume=true;
                        if (title == null) {
                            title = "女神们～迪士尼奇幻之旅，500张门票免费领取啦";
                        }
                        showShare2(mContext, "WechatMoments", false, title, url, text, imageUrl, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                String token = mApp.getToken();
                                // Once add_reward succeeds, initView resets the card and requests
                                // get_reward again, so the UI reflects the new state.
                                new Api(new CallBack() {
                                    @Override
                                    public void onSuccess(String data) {
                                        initView();
                                    }

                                    @Override
                                    public void onFailure(String error_info) {
                                        showMessage(error_info);
                                    }
                                }, mApp).add_reward(token);
                                showMessage("分享成功");
                            }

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
                // Code 101: the prize text and a share button replace the card, and report is
                // cleared, so reportService posts nothing.
                if (bean.code == 101) {
                    tv_reward.setText(bean.res);
                    tv_reward.setVisibility(View.VISIBLE);
                    tv_btn.setText("分享");
                    tv_btn.setVisibility(View.VISIBLE);
                    scrathview.setVisibility(View.GONE);
                    report = false;
                    btn_share.setVisibility(View.VISIBLE);
                    // Shares like btn_share but leaves resume unchanged and sends add_reward
                    // through callback4, which reloads via onResume.
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = bean.article;
                            String imageUrl = bean.img;
                            String url = bean.share;
                            String text = "";
                            if (title == null) {
                                title = "女神们～迪士尼奇幻之旅，500张门票免费领取啦";
                            }
                            showShare2(mContext, "WechatMoments", false, title, url, text, imageUrl, new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    String token = mApp.getToken();
                                    new Api(callback4, mApp).add_reward(token);
                                    showMessage("分享成功");
                                }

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
                } else if (bean.code == 102) {
                    // Code 102: same layout as 101, but the text button finishes the activity.
                    tv_reward.setText(bean.res);
                    tv_reward.setVisibility(View.VISIBLE);
                    tv_btn.setVisibility(View.VISIBLE);
                    scrathview.setVisibility(View.GONE);
                    tv_btn.setText("返回");
                    report = false;
                    btn_share.setVisibility(View.VISIBLE);
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (bean.code == 103) {
                    // Code 103: the card stays visible with the prize behind it, and report and
                    // resid prepare reportService to post this result id.
                    tv_reward.setText("恭喜您获得:" + bean.res);
                    tv_reward.setVisibility(View.VISIBLE);
                    tv_btn.setVisibility(View.VISIBLE);
                    scrathview.setVisibility(View.VISIBLE);
                    tv_btn.setText("查看");
                    report = true;
                    resid = bean.res_id;
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole bean travels as a Serializable extra under the key that
                            // PrizeActivity reads.
                            Intent intent = new Intent(mContext, PrizeActivity.class);
                            intent.putExtra("RewardBean", bean);
                            startActivity(intent);
                        }
                    });
                } else if (bean.code == 104) {
                    // Code 104: the card is shown with no reward text. A time of 1 gives the text
                    // button a share action; any other value gives it a back action.
                    tv_reward.setVisibility(View.GONE);
                    if (bean.time == 1) {
                        tv_btn.setText(bean.msg);
                        tv_btn.setText("分享");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String title = bean.article;
                                String imageUrl = bean.img;
                                String url = bean.share;
                                String text = "";
                                if (title == null) {
                                    title = "女神们～迪士尼奇幻之旅，500张门票免费领取啦";
                                }
                                showShare2(mContext, "WechatMoments", false, title, url, text, imageUrl, new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        String token = mApp.getToken();
                                        new Api(callback4, mApp).add_reward(token);
                                        showMessage("分享成功");
                                    }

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
                    } else {
                        tv_btn.setText(bean.msg);
                        tv_btn.setText("返回");
                        report = false;

                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    // These run after either time branch, so for code 104 the card is visible,
                    // report ends true and resid is set.
                    scrathview.setVisibility(View.VISIBLE);
                    report = true;
                    resid = bean.res_id;
                } else if (bean.code == 100) {
                    // Code 100: only a dialog saying the event has ended. The listener's
                    // long-click callback finishes the activity.
                    showDialog("本次活动已经结束!谢谢参与", "确定", "返回", new BottomSelectDialog.OnItemClickListener() {
                        @Override
                        public void onItemLongClick() {
                            finish();
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                // A malformed body returns before ll_main is shown, so the content stays hidden as
                // initView left it.
                showWrongPage();
                return;
            }
            // Runs once the response parses, so the loading page is dismissed.
            ll_main.setVisibility(View.VISIBLE);
            dismissViewLoadandwrong();
        }

        @Override
        public void onFailure(String error_info) {
            // A request failure shows its message and the error page, whose refresh retries
            // through initView.
            showMessage(error_info);
            showWrongPage();
        }
    };


    /**
     * Used only for getRewardResult replies; success is ignored and only failures are shown.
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


    /**
     * Used after tv_btn shares. For example, with resume false, add_reward succeeds, onResume runs
     * initView and get_reward refetches. Had btn_share been clicked earlier, resume would be true
     * and nothing would reload.
     */
    CallBack callback4 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            onResume();
        }

        @Override
        public void onFailure(String error_info) {
            showMessage(error_info);

        }
    };

    /**
     * Acts only when report is true: it reveals btn_share and posts resultId with the token stored
     * by the last initView.
     */
    private void report(boolean report, int resultId) {
        if (report) {
            btn_share.setVisibility(View.VISIBLE);
            new Api(callback3, mApp).getRewardResult(token, resultId);
        }
    }

    @Override
    public int SetResID() {
        return R.layout.activity_reward;
    }
}
