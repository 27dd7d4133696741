/*
 * Shows the user's profile tab, with either the stored user's avatar, name and signature or a
 * logged-out default, and sends taps on its rows to other screens. initData reads the saved user
 * bean and sets the shared login flag from whether one exists, then fills the header. The click
 * listeners wired in findView read that flag when they are tapped, not when they are wired. So the
 * guarded rows open their target only for a stored user, and otherwise open LoginActivity with the
 * isCollectEnter extra and a bottom-in transition.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.traffic.TrafficCashBackActivity;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.AccountActivity;
import com.obsavo.app.user.CouponActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.user.NewOrderListActivity;
import com.obsavo.app.user.NewUserInfoEditActivity;
import com.obsavo.app.user.PersonalSetActivity;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.ImageViewPlus;
import com.squareup.picasso.Picasso;

/**
 * The lint suppression allows the constructor that takes an argument; when Android recreates the
 * fragment it uses the no-argument constructor, so iChange is then null.
 */
@SuppressLint("ValidFragment")
public class NewMyFragment extends UnLazyBasefragment {
    /**
     * True exactly when initData found a stored user bean; every login-guarded click handler
     * branches on it.
     */
    private boolean login;
    private ImageViewPlus cimg_avater;
    private TextView tv_name;
    private RelativeLayout rl_red_packet;
    private RelativeLayout rl_login;
    private TextView tv_sign;
    /**
     * Loaded in initData and loaded again in initUserInfoView from the same preference key.
     */
    private UserBean userBean;

    /**
     * Stores the callback in iChange.
     */
    public NewMyFragment(ContentChange iChange) {
        this.iChange = iChange;
    }
    /**
     * Used on system recreation; iChange stays null on this path.
     */
    public NewMyFragment() {
    }

    private ContentChange iChange;

    private LinearLayout ll_account;
    private LinearLayout ll_order_query;
    private LinearLayout ll_cash_back;
    private LinearLayout ll_ardbag;
    private LinearLayout ll_weibo;
    private LinearLayout ll_set;

    @Override
    protected void findView() {

        rl_login = findViewByID(R.id.rl_login);
        cimg_avater = findViewByID(R.id.cimg_avater);
        tv_name = findViewByID(R.id.tv_name);
        tv_sign = findViewByID(R.id.tv_sign);
        rl_red_packet = findViewByID(R.id.rl_red_packet);
        ll_account = findViewByID(R.id.ll_account);
        ll_order_query = findViewByID(R.id.ll_order_query);
        ll_cash_back = findViewByID(R.id.ll_cash_back);
        ll_ardbag = findViewByID(R.id.ll_ardbag);
        ll_weibo = findViewByID(R.id.ll_weibo);
        ll_set = findViewByID(R.id.ll_set);
        // A stored user goes to profile editing; without one, the login screen opens with
        // isCollectEnter set to true.
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login) {
                    Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    // getActivity() is only reached from a click, while the fragment's views are
                    // attached to an activity.
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        // Same login guard as the header: the red packet screen opens only for a stored user.
        rl_red_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询红包
                if (login) {
                    Intent intent = new Intent(mContext, RedPacketHomePageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //帐户查询
                if (login) {
                    Intent intent = new Intent(mContext, AccountActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        ll_cash_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login) {
                    Intent intent = new Intent(mContext, TrafficCashBackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        // The order, coupon and social-page rows open their screens with no login check.
        ll_order_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewOrderListActivity.class);
                startActivity(intent);
            }
        });
        ll_ardbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponActivity.class);
                startActivity(intent);
            }
        });
        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                // Passes the page address to the web view screen under the extra key url.
                intent.putExtra("url", "https://weibo.com/exampleaccount?is_all=1");
                startActivity(intent);
            }
        });
        ll_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置界面

                if (login) {
                    Intent intent = new Intent(mContext, PersonalSetActivity.class);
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
        // A null result means no user is saved, which is the logged-out case.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        login = userBean == null ? false : true;
        if (login) {

            initUserInfoView();
        } else {

            initUserefaultView();
        }
    }

    private void initUserInfoView() {
        // The login type string picks which avatar and name fields to show. For "1" the account's
        // own fields are used, for "2" the qq_ fields and for "3" the wx_ fields. Any other value
        // leaves the avatar and name as they were, though the signature is still set.
        String loginType = mApp.getPreference("local.obsavo.LOGINTYPE");
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // A null or empty signature shows the same fixed default text as the logged-out view.
        if (userBean.sign != null && !userBean.sign.equals("")) {
            tv_sign.setText(userBean.sign);
        } else {
            tv_sign.setText("热爱旅行，快乐生活！");
        }
        switch (loginType) {
            case "1":
                // Avatar loading is wrapped so that any exception, such as a null avatar string,
                // is swallowed and the name below is still set. An empty avatar skips the load and
                // keeps the current image.
                try {
                    if (userBean.avatar.length() > 0) {
                        // default120 shows while loading and on failure; fit plus centerCrop
                        // scales the image to the view's bounds.
                        Picasso.with(mContext).load(userBean.avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);
                    }
                } catch (Exception e) {
                }
                // A null or empty nickname falls back to the phone field.
                tv_name.setText(userBean.nickname != null && userBean.nickname.length() > 0 ? userBean.nickname : userBean.phone);
                break;
            case "2":
                try {
                    Picasso.with(mContext).load(userBean.qq_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);
                } catch (Exception e) {
                }
                tv_name.setText(userBean.qq_nick);

                break;
            case "3":
                try {
                    Picasso.with(mContext).load(userBean.wx_avatar).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);
                } catch (Exception e) {
                }
                tv_name.setText(userBean.wx_nick);
                break;
        }
    }

    /**
     * Logged-out header: a bundled round image, fixed "not logged in" text and the default
     * signature.
     */
    private void initUserefaultView() {
        Picasso.with(mContext).load(R.drawable.ic_lan_round).placeholder(R.drawable.default120).error(R.drawable.default120).fit().centerCrop().into(cimg_avater);
        tv_name.setText("未登录");
        tv_sign.setText("热爱旅行，快乐生活！");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_my;
    }

    @Override
    protected void initView() {

    }


}
