/*
 * Shows the signed-in user's profile page (nickname, UID, gender icon, avatar and current city)
 * plus rows that open other screens. The profile comes from Api.get_userInfo, requested in
 * ensureUI, again in every onResume, and whenever the obsavo.user.info.update broadcast arrives;
 * every reply goes through callback. The city is read from a stored preference, or, when none is
 * stored, found by requesting the device location and passing it to get_gsp_city, whose reply
 * callback2 saves. A failed profile request sends the user to the sign-in screen and closes this
 * one.
 */
package com.obsavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.DataCleanManager;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

public class MyActivity extends FLActivity {


    ScrollView mScrollView;
    RoundAngleImageView imageIcon;
    LinearLayout llayoutUser;
    TextView textNick;
    TextView textType;
    TextView textAddress;
    ImageView imageMax;


    LinearLayout llayoutAccount;
    LinearLayout llayoutFollow;
    LinearLayout llayoutHelp;
    LinearLayout llayoutAbout;
    LinearLayout llayoutClear;
    LinearLayout llayoutDesc;

    BroadcastReceiver myBroadcastReceiver;


    /**
     * Handles the city lookup made from a location fix; the name is stored under the same
     * preference key ensureUI reads, so later openings skip the location request.
     */
    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String str) {
            Gson mGson = new Gson();
            try {
                OpenCityType.CurrentCity bean = mGson
                        .fromJson(str, OpenCityType.CurrentCity.class);
                // A null result leaves the preference unset and the city label unchanged.
                if (bean == null)
                    return;
                mApp.setPreference("local.obsavo.cityname2", bean.name);
                textAddress.setText("当前城市：" + bean.name);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String str) {
            super.onFailure(str);
        }
    };


    /**
     * Shared by every profile request, so each success redraws the header from the latest reply.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String str) {

            Gson mGson = new Gson();

            try {
                UserResponse bean = mGson
                        .fromJson(str, UserResponse.class);
                if (bean != null) {

                    textNick.setText(bean.nick);
                    textType.setText("UID：" + bean.uid);


                    // Sex "1" picks the boy icon and any other non-empty value the girl icon; a
                    // null or empty value hides the icon.
                    if (bean.sex != null && bean.sex.length() > 0) {
                        if (bean.sex.equals("1")) {
                            imageMax.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.boy_n));
                        } else {
                            imageMax.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.girl_n));

                        }
                        imageMax.setVisibility(View.VISIBLE);
                    } else
                        imageMax.setVisibility(View.GONE);


                    if (!TextUtils.isEmpty(bean.avatar)) {

                        // The corner radius is set in pixels as 30 density units, so on a screen
                        // of density 2.0 it becomes 60 px.
                        final float mDensity = getMetricsDensity();
                        AsyncImageUtils.loadUrlDrawable(mContext, bean.avatar,
                                new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception error, Bitmap bitmap) {
                                        // A failed download delivers no bitmap and leaves the
                                        // current image as it was.
                                        if (bitmap != null) {
                                            imageIcon.setxRadius(30 * mDensity);
                                            imageIcon.setyRadius(30 * mDensity);
                                            imageIcon.setImageBitmap(bitmap);
                                        }

                                    }
                                });
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            // This runs after the try block, so the loading layout is removed and the content
            // shown even when parsing throws or the bean is null.
            dismissLoadingLayout();
            mScrollView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onFailure(String str) {


            // Every failure is handled as a lost login: the server message, or the fallback text
            // when it is empty, is shown, then the sign-in screen opens and this screen finishes.
            super.onFailure(str);


            if (str != null && str.length() > 0) {

                showMessage(str);
            } else {

                showMessage("用户信息失效，请重新登录");
            }

            Intent intent = new Intent(mContext, UserSigninActivity2.class);
            startActivity(intent);
            finish();


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_my);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUi();
        bindList();
        ensureUI();
        init();
    }

    private void init() {
        myBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("obsavo.user.info.update")) {
                    Api api = new Api(callback, mApp);
                    api.get_userInfo();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("obsavo.user.info.update");
        // The receiver is registered once in onCreate and released in onDestroy; the two calls
        // must stay paired.
        registerReceiver(myBroadcastReceiver, intentFilter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    public void linkUi() {
        mScrollView = ((ScrollView) findViewById(R.id.mScrollView));

        imageIcon = (RoundAngleImageView) findViewById(R.id.imageIcon);
        llayoutUser = (LinearLayout) findViewById(R.id.llayoutUser);

        textNick = ((TextView) findViewById(R.id.textNick));
        textAddress = ((TextView) findViewById(R.id.textAddress));
        textType = ((TextView) findViewById(R.id.textType));

        llayoutAccount = (LinearLayout) findViewById(R.id.llayoutAccount);
        llayoutFollow = ((LinearLayout) findViewById(R.id.llayoutFollow));
        llayoutAbout = ((LinearLayout) findViewById(R.id.llayoutAbout));
        llayoutClear = ((LinearLayout) findViewById(R.id.llayoutClear));
        llayoutDesc = ((LinearLayout) findViewById(R.id.llayoutDesc));
        llayoutHelp = ((LinearLayout) findViewById(R.id.llayoutHelp));
        imageMax = ((ImageView) findViewById(R.id.imageMax));
    }


    public void bindList() {
        llayoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        UserAccountsActivity.class);
                startActivity(intent);
            }
        });


        llayoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        UserInfoEditActivity.class);

                startActivity(intent);
            }
        });


        llayoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        FavListActivity.class);

                startActivity(intent);
            }
        });


        llayoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        UserHelpActivity.class);
                startActivity(intent);
            }
        });

        llayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        AboutusActivity.class);
                startActivity(intent);
            }
        });

        llayoutClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog text includes the current cache size; the handler for its confirm
                    // button is attached in ensureUI through getSure.
                    showDialog("清除缓存", "共有" + DataCleanManager.getTotalCacheSize(mContext) + "缓存，是否清除？", "稍后再说", "立即清除");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        llayoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        DescActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //		获取用户信息
        Api api = new Api(callback, mApp);
        // onResume also runs after onCreate, so opening the screen sends two profile requests;
        // this call also refreshes the page each time the user comes back from another screen,
        // such as the edit screen.
        api.get_userInfo();

    }

    public void ensureUI() {

        setNavbarTitleText("我的");


        // The content stays hidden behind the loading layout until callback's onSuccess makes it
        // visible.
        showLoadingLayout("努力加载中...");

        mScrollView.setVisibility(View.GONE);
        //        获取用户信息
        Api api = new Api(callback, mApp);
        api.get_userInfo();


        //        获取定位城市

        String city = mApp.getPreference("local.obsavo.cityname2");

        // Only a missing preference triggers a location request; a stored name is shown directly.
        if (city != null) {

            textAddress.setText("当前城市：" + city);
        } else {
            mApp.requestLocation(new onReceiveLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {

                    // Coordinates are stored as strings, built by concatenating each double with
                    // an empty string.
                    mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                    mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");

                    Api api2 = new Api(callback2, mApp);
                    api2.get_gsp_city(location.getLatitude(), location.getLongitude());


                }

                @Override
                public void onReceiveError(int errorId) {
                    // Only the loading layout is removed; the scroll view stays hidden unless the
                    // profile request has already succeeded.
                    dismissLoadingLayout();

                    LogUtils.e("onReceiveError=" + errorId);
                }
            });
        }

        // This is the confirm action of the clear-cache dialog: it empties the image loader's
        // cache and the app cache, then hides the dialog.
        getSure().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ImageLoaderUtil.clreaCache();
                DataCleanManager.clearAllCache(mContext);
                System.gc();
                getDialog().setVisibility(View.GONE);


            }
        });

    }


}
