/*
 * Builds the account screen: a header with the saved user's avatar, name and signature, a
 * ten-entry menu list, and a right-hand drawer with settings entries and the app version. initData
 * reads the saved login bean and fills both the header and the drawer header from it, or with
 * guest defaults when none exists. It then builds both lists and their click handlers. The login
 * flag computed there is shared by the handlers, and a guest is sent to LoginActivity instead of
 * the protected screen. List positions are matched to hard-coded switch cases, so list order and
 * case numbers must change together.
 */
package com.obsavo.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.obsavo.app.dialogFragment.progressDialogFragment;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.two.user.UserShareActivity;
import com.obsavo.app.type.HomeSec;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.AboutusActivity;
import com.obsavo.app.user.AccountActivity;
import com.obsavo.app.user.AccountSetActivity;
import com.obsavo.app.user.CollectionActivity;
import com.obsavo.app.user.CouponActivity;
import com.obsavo.app.user.DescActivity;
import com.obsavo.app.user.FeedbackActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.user.NewOrderListActivity;
import com.obsavo.app.user.NewUserInfoEditActivity;
import com.obsavo.app.user.QuestionListActivity;
import com.obsavo.app.util.DataCleanManager;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.ImageViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的界面
 */
@SuppressLint("ValidFragment")
public class MyFragment extends UnLazyBasefragment {

    private static final int REQUESTCODE = 1;

    private ListView lv_my;
    private DrawerLayout drawer_layout;
    private ImageButton btn_setting;
    private ListView lv_draw_content;
    private RelativeLayout rl_login;
    private ImageViewPlus cimg_avater;
    private TextView tv_name;
    private TextView tv_sign;
    private ImageViewPlus cimg_draw_avater;
    private TextView tv_draw_name;
    private TextView tv_draw_sign;
    private TextView tv_vesion;

    private RelativeLayout rl_head;

    private progressDialogFragment loadingFragment;

    /**
     * Bean read from preferences under the login key; null means no user is logged in.
     */
    private UserBean userBean;
    private ArrayList<HomeSec> xmlList;
    private ArrayList<String> draw_list;
    /**
     * True when a saved login bean existed at the last initData call. Click handlers read it at
     * click time rather than capturing it, so they follow whatever initData last computed.
     */
    private boolean login;
    boolean isResumed;

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    private ContentChange iChange;

    public MyFragment() {
    }

    /**
     * Keeps the ContentChange callback passed in by the creator of this fragment.
     */
    public MyFragment(ContentChange iChange) {
        this.iChange = iChange;
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void findView() {

        // Every view used later by initData and its helpers is bound here, so this lookup must
        // have run before any of them write text or images.
        lv_my = (ListView) findViewByID(R.id.lv_my);
        drawer_layout = (DrawerLayout) findViewByID(R.id.drawer_layout);
        btn_setting = (ImageButton) findViewByID(R.id.btn_setting);
        lv_draw_content = (ListView) findViewByID(R.id.lv_draw_content);
        rl_login = (RelativeLayout) findViewByID(R.id.rl_login);
        cimg_avater = (ImageViewPlus) findViewByID(R.id.cimg_avater);
        tv_name = (TextView) findViewByID(R.id.tv_name);
        tv_sign = (TextView) findViewByID(R.id.tv_sign);
        cimg_draw_avater = (ImageViewPlus) findViewByID(R.id.cimg_draw_avater);
        tv_draw_name = (TextView) findViewByID(R.id.tv_draw_name);
        tv_draw_sign = (TextView) findViewByID(R.id.tv_draw_sign);
        tv_vesion = (TextView) findViewByID(R.id.tv_vesion);
        rl_head = (RelativeLayout) findViewByID(R.id.rl_head);

        // rl_head below repeats this handler. A logged-in user opens profile editing, and a guest
        // is redirected to login.
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login) {
                    Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Every login redirect in this class sets this extra to true; LoginActivity is
                    // what reads it.
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    // The transition is applied right after startActivity so the login screen
                    // enters with the bottom-in animation instead of the default one.
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DrawerLayout finds the drawer by its gravity, so the layout must declare a
                // drawer on the right edge or this call throws.
                drawer_layout.openDrawer(Gravity.RIGHT);

            }
        });


        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (login) {
                    Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Returns null when nothing is stored under this key, and that null is the only test for
        // being logged in.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");

        // Equivalent to userBean != null; any non-null bean counts as logged in, whatever its
        // fields hold.
        login = userBean != null ? true : false;

        if (login) {
            initUserInfoView();
        } else {
            initUserefaultView();
        }

        // Runs in both branches, so the lists and their handlers are built whether or not a user
        // is logged in.
        initViewData();
    }


    private void initUserInfoView() {
        // The stored login type picks which avatar and nickname fields of the bean are shown.
        String type = mApp.getPreference("local.obsavo.LOGINTYPE");
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");


        // A null or empty signature falls back to the default slogan in both the header and the
        // drawer.
        if (userBean.sign == null || userBean.sign.equals("")) {

            tv_sign.setText("热爱旅行，快乐生活！");
            tv_draw_sign.setText("热爱旅行，快乐生活！");

        } else {
            tv_sign.setText(userBean.sign);
            tv_draw_sign.setText(userBean.sign);
        }

        // Only the values "1", "2" and "3" are handled. Any other type matches no case, leaving
        // the avatars and names as they were, though the signature above is still set.
        switch (type) {
            case "1"://手机账号
                try {

                    // The phone account's avatar is loaded only when it is non-empty. Any
                    // exception here, including one from reading the avatar field, is swallowed,
                    // and the image views keep their previous content.
                    if (userBean.avatar.length() > 0) {

                        // fit() waits until the view has been measured and sizes the image to its
                        // bounds, and centerCrop() fills those bounds by cropping. default120 is
                        // shown while loading and if the load fails.
                        Picasso.with(mContext)
                                .load(userBean.avatar)
                                .placeholder(R.drawable.default120)
                                .error(R.drawable.default120)
                                .fit()
                                .centerCrop()
                                .into(cimg_avater);

                        Picasso.with(mContext)
                                .load(userBean.avatar)
                                .placeholder(R.drawable.default120)
                                .error(R.drawable.default120)
                                .fit()
                                .centerCrop()
                                .into(cimg_draw_avater);
                    }
                } catch (Exception e) {

                }
                // Outside the try. A null or empty nickname shows the phone number in both the
                // header and the drawer.
                String phoneName = userBean.nickname != null && userBean.nickname.length() > 0 ? userBean.nickname : userBean.phone;
                tv_name.setText(phoneName);
                tv_draw_name.setText(phoneName);
                break;
            // QQ login loads qq_avatar into both image views with no emptiness check. A failure
            // inside the try still lets the nickname lines below run.
            case "2"://QQ账号
                try {
                    Picasso.with(mContext)
                            .load(userBean.qq_avatar)
                            .placeholder(R.drawable.default120)
                            .error(R.drawable.default120)
                            .fit()
                            .centerCrop()
                            .into(cimg_avater);
                    Picasso.with(mContext)
                            .load(userBean.qq_avatar)
                            .placeholder(R.drawable.default120)
                            .error(R.drawable.default120)
                            .fit()
                            .centerCrop()
                            .into(cimg_draw_avater);
                } catch (Exception e) {

                }
                // The name is set outside the try, so it is written even if the avatar load threw.
                tv_name.setText(userBean.qq_nick);
                tv_draw_name.setText(userBean.qq_nick);
                break;
            // WeChat login mirrors the QQ case, using the wx_ fields.
            case "3"://微信账号
                try {
                    Picasso.with(mContext)
                            .load(userBean.wx_avatar)
                            .placeholder(R.drawable.default120)
                            .error(R.drawable.default120)
                            .fit()
                            .centerCrop()
                            .into(cimg_avater);
                    Picasso.with(mContext)
                            .load(userBean.wx_avatar)
                            .placeholder(R.drawable.default120)
                            .error(R.drawable.default120)
                            .fit()
                            .centerCrop()
                            .into(cimg_draw_avater);
                } catch (Exception e) {

                }
                tv_name.setText(userBean.wx_nick);
                tv_draw_name.setText(userBean.wx_nick);
                break;


        }

    }

    /**
     * Guest header: a bundled round drawable for both avatars, a "not logged in" label, and the
     * default slogan. This keeps the header from showing stale user data.
     */
    private void initUserefaultView() {
        Picasso.with(mContext)
                .load(R.drawable.ic_lan_round)
                .placeholder(R.drawable.default120)
                .error(R.drawable.default120)
                .fit()
                .centerCrop()
                .into(cimg_avater);

        Picasso.with(mContext)
                .load(R.drawable.ic_lan_round)
                .placeholder(R.drawable.default120)
                .error(R.drawable.default120)
                .fit()
                .centerCrop()
                .into(cimg_draw_avater);

        // Name and signature are written to the header and to the drawer alike, keeping both
        // copies identical.
        tv_name.setText("未登录");
        tv_draw_name.setText("未登录");

        tv_sign.setText("热爱旅行，快乐生活！");
        tv_draw_sign.setText("热爱旅行，快乐生活！");
    }

    private void initViewData() {

        // If getVerName fails it returns an empty string, so the label shows just its prefix.
        tv_vesion.setText("APP版本:" + getVerName());

        // Both lists are recreated on each call, so repeated initData calls replace the entries
        // rather than appending to them.
        xmlList = new ArrayList<>();
        draw_list = new ArrayList<>();

        // Insertion order fixes the list positions 0 to 9 used by the lv_my click switch. For
        // example, the orders entry is added fourth, so it is position 3.
        xmlList.add(new HomeSec(mContext.getString(R.string.my_account), R.drawable.account));
        xmlList.add(new HomeSec(mContext.getString(R.string.money_daily), R.drawable.redpacket));
        xmlList.add(new HomeSec(mContext.getString(R.string.my_collection), R.drawable.collection));
        xmlList.add(new HomeSec(mContext.getString(R.string.orderquery), R.drawable.order));
        xmlList.add(new HomeSec(mContext.getString(R.string.ardbag), R.drawable.coupon));
        xmlList.add(new HomeSec(mContext.getString(R.string.contact), R.drawable.contact));
        xmlList.add(new HomeSec(mContext.getString(R.string.article), R.drawable.user_weibo));
        xmlList.add(new HomeSec(mContext.getString(R.string.userfeedback), R.drawable.feedback));
        xmlList.add(new HomeSec(mContext.getString(R.string.shared_friend), R.drawable.shared));
        xmlList.add(new HomeSec(mContext.getString(R.string.common_problem), R.drawable.problem));

        // Drawer entries take positions 0 to 3 in the same way. The cache entry is fourth, which
        // is case 3 below.
        draw_list.add(mContext.getString(R.string.count_setting));
        draw_list.add(mContext.getString(R.string.aboutlohas));
        draw_list.add(mContext.getString(R.string.Disclaimer));
        draw_list.add(mContext.getString(R.string.cleancache));

        // Each row shows its entry's icon resource and title, taken from the HomeSec image and
        // name fields.
        CommonAdapter homeAdapter = new CommonAdapter<HomeSec>(mContext, xmlList, R.layout.item_my_home) {
            @Override
            public void convert(ViewHolder holder, HomeSec item, int position) {
                holder.setImageResource(R.id.img_icon, item.image);
                holder.setText(R.id.tv_title, item.name);
            }
        };

        // Drawer rows are text only; each string in draw_list becomes one row title.
        CommonAdapter drawAdapter = new CommonAdapter<String>(mContext, draw_list, R.layout.item_drawlayout) {
            @Override
            public void convert(final ViewHolder holder, String item, int position) {


                holder.setText(R.id.tv_title, item);
            }
        };


        lv_my.setAdapter(homeAdapter);
        lv_draw_content.setAdapter(drawAdapter);

        lv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes xmlList directly. For example, tapping the collection entry
                // gives position 2, which opens CollectionActivity only when logged in.
                switch (position) {
                    case 0:
                        if (login) {
                            Intent intent = new Intent(mContext, AccountActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 1:
                        if (login) {
                            Intent intent = new Intent(mContext, RedPacketHomePageActivity.class);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 2:
                        //我的收藏
                        if (login) {
                            Intent intent = new Intent(mContext, CollectionActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 3:
                        // Orders (3) and coupons (4) open without checking login, unlike cases 0,
                        // 1, 2 and 7.
                        Intent intent_order = new Intent(mContext, NewOrderListActivity.class);
                        startActivity(intent_order);
                        break;
                    case 4:
                        Intent intent_coupon = new Intent(mContext, CouponActivity.class);
                        startActivity(intent_coupon);
                        break;
                    // The hotline case asks for confirmation first. Only after the user confirms
                    // is the CALL_PHONE permission checked, and a call is placed once that
                    // permission is held.
                    case 5:
                        //联系电话
                        showMyDialog("提示", "拨打乐活客服电话?", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The confirmation dialog is dismissed before the permission
                                // check, so a permission prompt or failure dialog does not stack
                                // over it.
                                dialog.dismiss();
                                ArrayList<String> list = new ArrayList<>();
                                list.add(Manifest.permission.CALL_PHONE);
                                // Both the granted and the already-held callbacks dial the same
                                // number read from string resources.
                                checkMyPermission(list, new PermissionListener() {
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
                                        // The failure dialog appears only when the denied list is
                                        // non-empty. Its single button just dismisses it, and no
                                        // new permission request is made.
                                        if (deniedPermissions.size() > 0) {
                                            showMyDialog("权限请求失败", "拨打电话权限获取失败", "申请权限", null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });


                        break;
                    case 6:
                        Intent intent_weibo = new Intent(mContext, NormalWebviewActivity.class);
                        // Loads a fixed social page inside the in-app web view activity, passed
                        // through the "url" extra.
                        intent_weibo.putExtra("url", "https://social.example/sampleaccount?is_all=1");
                        startActivity(intent_weibo);
                        break;
                    case 7:
                        //问题反馈
                        if (login) {
                            Intent feedbackintent = new Intent(mContext, FeedbackActivity.class);
                            startActivity(feedbackintent);
                        } else {
                            Intent feedbackintent = new Intent(mContext, LoginActivity.class);
                            feedbackintent.putExtra("isCollectEnter", true);
                            startActivity(feedbackintent);
                            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 8:
                        Intent intent_share = new Intent(mContext, UserShareActivity.class);
                        startActivity(intent_share);
                        break;
                    case 9:
                        Intent questionintent = new Intent(mContext, QuestionListActivity.class);
                        startActivity(questionintent);
                        break;
                }

            }
        });

        // Drawer positions follow draw_list order. Only account settings (0) requires login, while
        // about (1) and the disclaimer (2) open directly.
        lv_draw_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        if (login) {
                            Intent intent = new Intent(mContext, AccountSetActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isCollectEnter", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        }
                        break;
                    case 1:
                        Intent intent_about = new Intent(mContext, AboutusActivity.class);
                        startActivity(intent_about);
                        break;
                    case 2:
                        Intent intent_desc = new Intent(mContext, DescActivity.class);
                        startActivity(intent_desc);
                        break;
                    case 3:
                        try {
                            // Only the size lookup runs inside this try; a failure there shows the
                            // failure message. The clearing runs later in the click listener,
                            // outside this try, so exceptions thrown while clearing are not caught
                            // here.
                            showMyDialog("清理缓存", "共有" + DataCleanManager.getTotalCacheSize(mContext) + "缓存，是否清除？", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Cache is cleared only after the user confirms the dialog
                                    // that reported the total size.
                                    DataCleanManager.clearAllCache(mContext);
                                    // System.gc() only requests a collection; the success message
                                    // is shown regardless of how much memory is actually
                                    // reclaimed.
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
     * Reads versionName from this package's PackageInfo. If the package lookup throws
     * NameNotFoundException, the exception is logged and the initial empty string is returned.
     */
    public String getVerName() {
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }


    /**
     * Builds an ACTION_CALL intent whose data is a tel: URI, so the number is dialed directly
     * rather than shown in a dialer.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // Checks CALL_PHONE again before dialing and returns silently without starting the intent
        // if it is not granted. The permission callbacks that call this method are not the only
        // guard.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment. It must contain every id bound in findView, including
        // the drawer layout and both list views.
        return R.layout.fragment_my;
    }


}
