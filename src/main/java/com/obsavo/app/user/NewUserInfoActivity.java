/*
 * Runs the user profile screen: a header and a right-side drawer both show the avatar, name and
 * signature, above a main list of eight entries and a drawer list of four. onCreate reads the
 * stored UserBean, derives the login flag from it, finds the views and binds click handlers; each
 * onResume calls ensureUI, which refreshes the user views when logged in and rebuilds both lists.
 * A "LoginActivity" event on the EventBus reloads the stored bean and requests a fresh profile,
 * whose callback saves it and redraws the user views. Entries that need an account open
 * LoginActivity with the "isCollectEnter" extra and a bottom-in animation when no user is stored.
 */
package com.obsavo.app.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.dialogFragment.progressDialogFragment;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.two.user.UserShareActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.HomeSec;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.DataCleanManager;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.ImageViewPlus;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserInfoActivity extends baseActivity {

    private ListView lv_my, lv_draw_content;
    private ImageButton btn_setting;
    private TextView tv_name, tv_sign, tv_draw_name, tv_draw_sign, tv_vesion;
    /**
     * Entries of the main list, rebuilt on each initData call; their order fixes the positions the
     * item click switch relies on.
     */
    private ArrayList<HomeSec> xmlList;
    /**
     * Titles of the drawer list, rebuilt with the main list; index 0 to 3 matches the drawer click
     * switch.
     */
    private ArrayList<String> draw_list;
    private RelativeLayout rl_login;
    private ImageButton img_back;

    private ImageViewPlus cimg_avater, cimg_draw_avater;
    private UserBean userBean;
    private DrawerLayout drawer_layout;
    private progressDialogFragment loadingFragment;
    private RelativeLayout rl_head;
    /**
     * True when a UserBean is stored; set in onCreate and on each login event, and read at click
     * time by every login-gated handler.
     */
    private boolean login;
    boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info);
        // Registration here is paired with the unregister in onDestroy, so login events reach this
        // screen for its whole lifetime.
        EventBus.getDefault().register(this);
        // Returns null when nobody has logged in, which is what makes the next line's flag false.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        login = userBean != null;
        findView();
        bindListner();
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        lv_my = (ListView) findViewById(R.id.lv_my);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        btn_setting = (ImageButton) findViewById(R.id.btn_setting);
        lv_draw_content = (ListView) findViewById(R.id.lv_draw_content);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        cimg_avater = (ImageViewPlus) findViewById(R.id.cimg_avater);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        cimg_draw_avater = (ImageViewPlus) findViewById(R.id.cimg_draw_avater);
        tv_draw_name = (TextView) findViewById(R.id.tv_draw_name);
        tv_draw_sign = (TextView) findViewById(R.id.tv_draw_sign);
        tv_vesion = (TextView) findViewById(R.id.tv_vesion);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        // When no bean is stored, userBean is null and the first field access throws, which the
        // empty catch absorbs, leaving the layout's own texts; when logged in, initUserInfoView
        // later overwrites these QQ-based texts according to the login type.
        try {
            tv_name.setText(userBean.qq_nick);
            tv_draw_name.setText(userBean.qq_nick);
            tv_sign.setText(userBean.sign);
            tv_draw_sign.setText(userBean.sign);
        } catch (Exception e) {

        }
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The login field is read when the click happens, not when the listener is bound, so after
        // a login event the same header opens the edit screen instead of the login screen.
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewUserInfoActivity.this.login) {
                    Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });

        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });

        // Same routing as the login row: edit screen when logged in, otherwise the login screen
        // with the slide-up animation.
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewUserInfoActivity.this.login) {
                    Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });

    }

    /**
     * Called from onResume, so returning from login, editing or settings refreshes the screen; the
     * lists are rebuilt and new adapters set on every call.
     */
    @Override
    public void ensureUI() {
        if (login) {
            initUserInfoView();
        }
        initData();
    }


    private void initUserInfoView() {
        // The stored login type picks which avatar and nickname fields of the bean are shown; a
        // value other than "1", "2" or "3" leaves the user views as they were.
        String login_type = mApp.getPreference("local.obsavo.LOGINTYPE");
        // Re-reads the bean so a profile saved by another screen or by userInfoCallBack shows up
        // here.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        switch (login_type) {
            case "1"://手机登录
                // The avatar is loaded only when the string is non-empty; otherwise both image
                // views keep their current image. Picasso shows default120 while loading and on
                // failure, cropped to fit.
                if (userBean.avatar.length() > 0) {
                    Picasso.with(mContext).load(userBean.avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);//头像
                    Picasso.with(mContext).load(userBean.avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_draw_avater);//头像
                }
                // Falls back to the phone number when the nickname is null or empty, e.g. nickname
                // "" and phone "13800000000" shows "13800000000", in the header and the drawer.
                String phoneName = userBean.nickname != null && userBean.nickname.length() > 0 ? userBean.nickname : userBean.phone;
                tv_name.setText(phoneName);
                tv_draw_name.setText(phoneName);
                tv_sign.setText(userBean.sign);
                tv_draw_sign.setText(userBean.sign);
                break;
            // QQ and WeChat logins load their own avatar field without the empty check applied to
            // phone logins.
            case "2"://QQ登录
                Picasso.with(mContext).load(userBean.qq_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);//头像
                Picasso.with(mContext).load(userBean.qq_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_draw_avater);//头像
                tv_name.setText(userBean.qq_nick);
                tv_draw_name.setText(userBean.qq_nick);
                tv_sign.setText(userBean.sign);
                tv_draw_sign.setText(userBean.sign);
                break;
            case "3"://微信登录

                Picasso.with(mContext).load(userBean.wx_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);//头像
                Picasso.with(mContext).load(userBean.wx_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_draw_avater);//头像
                tv_name.setText(userBean.wx_nick);
                tv_draw_name.setText(userBean.wx_nick);
                tv_sign.setText(userBean.sign);
                tv_draw_sign.setText(userBean.sign);
                break;

        }
    }

    /**
     * Sets the version label, fills both lists in a fixed order and binds adapters and click
     * handlers; nothing here depends on the login state except inside the handlers.
     */
    private void initData() {
        tv_vesion.setText("APP版本:" + getVerName());
        // Adding or moving an entry shifts the positions 0 to 7 used in the click switch below, so
        // both must change together.
        xmlList = new ArrayList<HomeSec>();
        draw_list = new ArrayList<String>();
        xmlList.add(new HomeSec(mContext.getString(R.string.my_collection), R.drawable.collection));
        xmlList.add(new HomeSec(mContext.getString(R.string.orderquery), R.drawable.order));
        xmlList.add(new HomeSec(mContext.getString(R.string.ardbag), R.drawable.coupon));
        xmlList.add(new HomeSec(mContext.getString(R.string.contact), R.drawable.contact));
        xmlList.add(new HomeSec(mContext.getString(R.string.article), R.drawable.user_weibo));
        xmlList.add(new HomeSec(mContext.getString(R.string.userfeedback), R.drawable.feedback));
        xmlList.add(new HomeSec(mContext.getString(R.string.shared_friend), R.drawable.shared));
        xmlList.add(new HomeSec(mContext.getString(R.string.common_problem), R.drawable.problem));

        // Drawer order is account settings, about, disclaimer and clear cache, matching cases 0 to
        // 3 of the drawer listener.
        draw_list.add(mContext.getString(R.string.count_setting));
        draw_list.add(mContext.getString(R.string.aboutlohas));
        draw_list.add(mContext.getString(R.string.Disclaimer));
        draw_list.add(mContext.getString(R.string.cleancache));

        // Each row gets the entry's icon resource and title; the drawer adapter below sets only a
        // title.
        CommonAdapter<HomeSec> adapter = new CommonAdapter<HomeSec>(mContext, xmlList, R.layout.item_my_home) {
            @Override
            public void convert(ViewHolder holder, HomeSec mHomeSec, int position) {
                holder.setImageResource(R.id.img_icon, mHomeSec.image);
                holder.setText(R.id.tv_title, mHomeSec.name);
            }
        };

        CommonAdapter<String> adapter2 = new CommonAdapter<String>(mContext, draw_list, R.layout.item_drawlayout) {
            @Override
            public void convert(ViewHolder holder, String mContent, int position) {
                holder.setText(R.id.tv_title, mContent);
            }
        };

        lv_my.setAdapter(adapter);
        lv_draw_content.setAdapter(adapter2);
        // Dispatches by row position, not by entry content; positions 1, 2, 4, 6 and 7 open
        // without a login check, while 0 and 5 require one.
        lv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://我的收藏
                        if (NewUserInfoActivity.this.login) {
                            Intent collection = new Intent(mContext, CollectionActivity.class);
                            startActivity(collection);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 1://订单
                        Intent order = new Intent(mContext, NewOrderListActivity.class);
                        startActivity(order);
                        break;
                    case 2://我的优惠券
                        Intent coupon = new Intent(mContext, CouponActivity.class);
                        startActivity(coupon);
                        break;

                    case 3://客服电话

                        // The call needs two steps: the user confirms the dialog, then CALL_PHONE
                        // is checked or requested before dialing the number from the lohastel
                        // string.
                        showMyDialog("提示", "拨打示例客服电话?", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ArrayList<String> permissions = new ArrayList<String>();
                                permissions.add(Manifest.permission.CALL_PHONE);
                                // onGranted and hasPermission both dial, so a fresh grant and an
                                // existing grant behave the same.
                                checkMyPermission(permissions, new PermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        callPhone(mContext.getString(R.string.lohastel));
                                    }

                                    @Override
                                    public void hasPermission() {
                                        callPhone(mContext.getString(R.string.lohastel));
                                    }

                                    @Override
                                    public void onDenied(List<Integer> deniedPermissions) {
                                        // Only a non-empty denial list shows the follow-up dialog,
                                        // whose button opens the app's system settings page so the
                                        // permission can be granted there.
                                        if (deniedPermissions.size() > 0) {
                                            showMyDialog("权限请求失败", "拨打电话权限获取失败", "申请权限", null, new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     dialog.dismiss();
                                                                     startActivity(getAppDetailSettingIntent());
                                                                 }
                                                             }
                                            );
                                        }
                                    }
                                });
                            }
                        });

                        break;
                    case 4:
                        // Opens a fixed web page in the in-app web view, passed under the "url"
                        // extra.
                        Intent weibo = new Intent(NewUserInfoActivity.this, NormalWebviewActivity.class);
                        weibo.putExtra("url", "https://weibo.com/example?is_all=1");
                        startActivity(weibo);
                        break;
                    case 5://意见反馈
                        if (NewUserInfoActivity.this.login) {
                            Intent feedback = new Intent(mContext, FeedbackActivity.class);
                            startActivity(feedback);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 6://分享好友


                        Intent share = new Intent(mContext, UserShareActivity.class);
                        startActivity(share);


                        break;
                    case 7:
                        Intent intent2 = new Intent(mContext, QuestionListActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        });

        lv_draw_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://账户设置
                        // Account settings need a stored user; without one the login screen opens
                        // as in the main list.
                        if (NewUserInfoActivity.this.login) {
                            Intent account = new Intent(mContext, AccountSetActivity.class);
                            startActivity(account);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 1://关于我们
                        Intent aboutus = new Intent(mContext, AboutusActivity.class);
                        startActivity(aboutus);
                        break;
                    case 2://免责声明
                        Intent desc = new Intent(mContext, DescActivity.class);
                        startActivity(desc);
                        break;
                    case 3:
                        // The try covers computing the cache size for the message; clearing runs
                        // later inside the click handler, outside this try, so a failure there
                        // does not show "清理失败".
                        try {
                            showMyDialog("清理缓存", "共有" + DataCleanManager.getTotalCacheSize(mContext) + "缓存，是否清除？", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    DataCleanManager.clearAllCache(mContext);
                                    // Asks the VM to collect garbage after the cache files are
                                    // cleared; the clear itself does not depend on it.
                                    System.gc();
                                    showMessage("清理完成");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("清理失败");
                        }
                        break;
                }
            }
        });

    }


    /**
     * 获取应用版本名
     */
    public String getVerName() {
        // Stays empty when the package lookup fails, so the version label then shows only its
        // prefix.
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }


    // 拨打电话
    public void callPhone(String telNum) {
        // 用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Builds a tel: URI so ACTION_CALL dials the number directly instead of opening the
        // dialer.
        Uri data = Uri.parse("tel:" + telNum);
        intent.setData(data);
        // ACTION_CALL needs CALL_PHONE at runtime; without this check startActivity would throw a
        // SecurityException, so the method returns silently instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private static final int REQUESTCODE = 1;

    /**
     * Receives the profile fetched after a login event; only code 200 is handled, and onError and
     * onCancel are empty, so a failed request leaves the stored bean and the views unchanged.
     */
    private RxResultCallback userInfoCallBack = new RxResultCallback<UserBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, UserBean bean) {
            switch (code) {
                case 200:
                    // Copies the token from the bean loaded at login onto the fresh profile before
                    // saving, so the stored bean and the "local.obsavo.token" preference keep that
                    // token.
                    bean.token = NewUserInfoActivity.this.userBean.token;
                    // The fresh bean replaces the stored one, and token, phone and uid are
                    // mirrored into their own preferences for other screens.
                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN", bean);
                    mApp.setPreference("local.obsavo.token", bean.token);
                    mApp.setPreference("local.obsavo.phone", bean.phone);
                    // The uid is stored as a string by concatenating it with an empty string.
                    mApp.setPreference("local.obsavo.USERID", "" + bean.uid);
                    // Redraws the header and drawer from the bean just saved, since
                    // initUserInfoView re-reads it from preferences.
                    initUserInfoView();
                    break;
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Runs on the main thread, so the view updates triggered through the callback are made on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        // Only events tagged "LoginActivity" are handled; other tags are ignored.
        switch (event.TAG) {
            case "LoginActivity":
                userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
                login = userBean != null;
                // The profile request uses the token of the bean just loaded; when no bean was
                // stored, nothing is requested and the screen stays logged out.
                if (login) {
                    new NewApi(mContext).userInfo(userBean.token, userInfoCallBack);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }

}
