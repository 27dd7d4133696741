/*
 * A settings screen. The account security, delivery address and feedback rows need a stored user
 * and otherwise open the login screen; the other rows open info screens, sharing, a support call
 * or cache clearing. The login flag comes from the stored UserBean in ensureUI and is refreshed on
 * every resume, so the gated rows follow the current state. The confirm button logs out by
 * clearing stored credentials, removing the push alias, posting a refresh event and returning to
 * HomeActivity.
 */
package com.obsavo.app.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.HomeActivity;
import com.obsavo.app.R;
import com.obsavo.app.baseActivity;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.two.user.UserShareActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.DataCleanManager;
import com.mob.pushsdk.MobPush;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalSetActivity extends baseActivity {

    private ImageButton img_back;
    private LinearLayout ll_account_security, ll_delivery_address, ll_user_feedback, ll_common_problem,
            ll_abous_obsavo, ll_disclaimer, ll_contact, ll_share, ll_clear_cache, ll_version;
    private Button btn_confirm;
    private TextView tv_cache, tv_version;
    /**
     * Set in ensureUI and onResume, from whether a user bean is stored.
     */
    private boolean login;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_set);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the bean again on each resume picks up a login or logout made in another screen
        // once the user returns here.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        login = userBean != null;
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        ll_account_security = (LinearLayout) findViewById(R.id.ll_account_security);
        ll_delivery_address = (LinearLayout) findViewById(R.id.ll_delivery_address);
        ll_user_feedback = (LinearLayout) findViewById(R.id.ll_user_feedback);
        ll_common_problem = (LinearLayout) findViewById(R.id.ll_common_problem);
        ll_abous_obsavo = (LinearLayout) findViewById(R.id.ll_abous_obsavo);
        ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //账户与安全
        ll_account_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored user, the login screen opens with isCollectEnter set and a bottom
                // slide-in transition. The address and feedback rows use the same branch.
                if (login) {
                    Intent intent = new Intent(mContext, AccountSetActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }

            }
        });

        //收货地址
        ll_delivery_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login) {
                    Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }

            }
        });

        //用户反馈
        ll_user_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login) {
                    Intent intent = new Intent(mContext, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }

            }
        });

        //常见问题
        ll_common_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QuestionListActivity.class);
                startActivity(intent);
            }
        });

        //关于乐活
        ll_abous_obsavo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutusActivity.class);
                startActivity(intent);
            }
        });

        //免责声明
        ll_disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DescActivity.class);
                startActivity(intent);
            }
        });

        //联系我们
        ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing happens only after this confirm dialog and then the permission check.
                // The granted and already-held paths both dial the number in R.string.lohastel.
                showMyDialog("提示", "拨打乐活客服电话?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //手机动态权限 - 拨打电话
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.CALL_PHONE);
                        checkMyPermission(permissions, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                callPhone(mContext.getString(R.string.lohastel));
                            }

                            @Override
                            public void onDenied(List<Integer> deniedPermissions) {
                                // The button of the dialog shown here only closes it; it does not
                                // request the permission again.
                                if (deniedPermissions.size() > 0) {
                                    showMyDialog("权限请求失败", "拨打电话权限获取失败", "申请权限", null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                            //已拥有权限
                            @Override
                            public void hasPermission() {
                                callPhone(mContext.getString(R.string.lohastel));
                            }
                        });
                    }
                });
            }
        });

        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserShareActivity.class);
                startActivity(intent);
            }
        });

        //清除缓存
        ll_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the size lookup made while building the dialog is inside this try.
                // clearAllCache runs later in the click handler, outside it.
                try {
                    showMyDialog("清理缓存", "共有" + DataCleanManager.getTotalCacheSize(mContext) + "缓存，是否清除？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DataCleanManager.clearAllCache(mContext);
                            // System.gc only asks the VM to run a collection; it does not force
                            // one.
                            System.gc();
                            showMessage("清理完成");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("清理失败");
                }


            }
        });

        //确定退出
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored bean and empties the token, phone and user id. ensureUI
                // and onResume here would then read null and treat the user as logged out.
                mApp.setBeanPrefernce("local.obsavo.USERLOGIN", null);
                mApp.setPreference("local.obsavo.token", "");
                mApp.setPreference("local.obsavo.phone", "");
                mApp.setPreference("local.obsavo.USERID", "");

                //移除推送别名
                MobPush.deleteAlias();

                //发送刷新事件
                DafultMessageEvent messageEvent = new DafultMessageEvent();
                // This is the same tag the profile edit screen posts after saving.
                messageEvent.TAG = "LoginActivity";
                EventBus.getDefault().post(messageEvent);

                // HomeActivity is started before this screen finishes, so the user lands there
                // instead of on the previous screen.
                Intent intent = new Intent(PersonalSetActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        login = userBean != null;

        // Both labels share one try, so if the cache size lookup throws, the version label is left
        // unset too.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(mContext));
            tv_version.setText("V " + getVerName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //拨打电话
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // callPhone checks the permission itself and returns silently when it is missing, so
        // ACTION_CALL is started only with CALL_PHONE granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);

    }

    //获取版本
    public String getVerName() {
        // Stays "" if the package lookup fails, so the label then reads "V ". Otherwise the label
        // is "V " followed by versionName.
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
