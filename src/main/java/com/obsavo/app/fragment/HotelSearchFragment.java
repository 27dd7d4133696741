/*
 * A search form that collects a destination keyword, check-in and check-out dates and a hotel or
 * home-stay choice, then starts NewHotelListActivity with them. initData seeds the destination
 * from one of four sources, tried in order: a stored linked-city record, the first saved keyword
 * record, a stored city name, or a fresh device location. The fields belong, attach_id,
 * search_type and city_id are shared state. Click handlers, the public setters, the location
 * listener and the network callbacks all write them, and the search button reads them. The same
 * screen also opens other search screens, toggles a drawer, and fills a link grid from a network
 * list.
 */
package com.obsavo.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.hotel.ContentSearchActivity;
import com.obsavo.app.hotel.NewHotelListActivity;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.play.NewPlaySearchActivity;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.traffic.NewTrafficSearchActivity;
import com.obsavo.app.traffic.TicketSearchActivity;
import com.obsavo.app.type.CityCode;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.SaveUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.HeadGridView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the class has a constructor that takes an
 * argument. The framework re-creates fragments through the no-argument constructor, so a value
 * passed to the other constructor is lost after re-creation.
 */
@SuppressLint("ValidFragment")
public class HotelSearchFragment extends UnLazyBasefragment {
    private RadioButton rb_tab_hotel, rb_tab_home_stay;
    private TextView tv_keyword, tv_checkin_date, tv_checkout_date;
    private LinearLayout ll_checkin, ll_checkout, ll_near, ll_drawer_open, ll_drawer_close;
    private Button btn_search;
    private LinearLayout ll_plane, ll_train, ll_rental_car, ll_package_tour;
    private HeadGridView hgv_third_list;
    private ScrollLayout scroll_down_layout;
    private ArrayList<String> permission;
    private ImageView img_red_packet;
    private boolean login;
    /**
     * Holds 0 for the hotel tab and 1 for the home-stay tab. The default of 0 matches the hotel
     * tab, and the value is sent as the "isResidence" extra.
     */
    private int is_residence = 0;
    /**
     * In this class, search_type is set to 1 when a city is resolved and to 4 for the nearby
     * search. Other values come from saved records or from setKeyword. city_id is written only by
     * setKeyword and the nearby click, and it is read by CityLink and HotelSave.
     */
    private int attach_id, city_id, search_type;
    /**
     * checkIn and checkOut keep the "yyyy-MM-dd" form that initData writes. Every assignment here
     * gives belong either "cn" or "foreign", or a value copied from a record, a preference or a
     * server response.
     */
    private String checkIn, checkOut, belong;
    /**
     * The third-party callback replaces this reference outright with a newly parsed list. initXrv
     * must therefore run after that replacement, because the adapter captures whichever list the
     * field holds at that moment.
     */
    private ArrayList<ThirdBean> list = new ArrayList<>();
    private ContentChange iChange;

    @SuppressLint("ValidFragment")
    public HotelSearchFragment(ContentChange iChange) {
        this.iChange = iChange;
    }

    public HotelSearchFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_search;
    }

    @Override
    protected void findView() {
        rb_tab_hotel = (RadioButton) findViewByID(R.id.rb_tab_hotel);
        rb_tab_home_stay = (RadioButton) findViewByID(R.id.rb_tab_home_stay);
        tv_keyword = (TextView) findViewByID(R.id.tv_keyword);
        tv_checkin_date = (TextView) findViewByID(R.id.tv_checkin_date);
        tv_checkout_date = (TextView) findViewByID(R.id.tv_checkout_date);
        ll_checkin = (LinearLayout) findViewByID(R.id.ll_checkin);
        ll_checkout = (LinearLayout) findViewByID(R.id.ll_checkout);
        ll_near = (LinearLayout) findViewByID(R.id.ll_near);
        btn_search = (Button) findViewByID(R.id.btn_search);
        ll_drawer_open = (LinearLayout) findViewByID(R.id.ll_drawer_open);
        ll_drawer_close = (LinearLayout) findViewByID(R.id.ll_drawer_close);
        scroll_down_layout = (ScrollLayout) findViewByID(R.id.scroll_down_layout);
        ll_plane = (LinearLayout) findViewByID(R.id.ll_plane);
        ll_train = (LinearLayout) findViewByID(R.id.ll_train);
        ll_rental_car = (LinearLayout) findViewByID(R.id.ll_rental_car);
        ll_package_tour = (LinearLayout) findViewByID(R.id.ll_package_tour);
        hgv_third_list = (HeadGridView) findViewByID(R.id.hgv_third_list);
        img_red_packet = (ImageView) findViewByID(R.id.img_red_packet);
        // The two tabs only flip is_residence, and nothing is sent until the search button is
        // pressed.
        rb_tab_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_residence = 0;
            }
        });
        rb_tab_home_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_residence = 1;
            }
        });
        ll_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This marker text is what the search button checks for to recognise a nearby
                // search. belong is taken from the country preference that the location listener
                // stores, so it stays unset if location has never succeeded.
                tv_keyword.setText("我的附近");
                belong = mApp.getPreference("local.obsavo.COUNTRY");
                attach_id = 0;
                search_type = 4;
                city_id = 0;
            }
        });
        tv_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ContentSearchActivity.class));
            }
        });
        // Both date rows open the same calendar screen. "mutil" is true from the check-in row and
        // false from the check-out row, and both rows pass the current dates. The screen is
        // started without asking for a result here.
        ll_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewCalendarActivity.class);
                intent.putExtra("mutil", true);
                intent.putExtra("checkIn", checkIn);
                intent.putExtra("checkOut", checkOut);
                startActivity(intent);
            }
        });

        ll_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewCalendarActivity.class);
                intent.putExtra("mutil", false);
                intent.putExtra("checkIn", checkIn);
                intent.putExtra("checkOut", checkOut);
                startActivity(intent);
            }
        });
        ll_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TicketSearchActivity.class));
                MobclickAgent.onEvent(mContext, "plane_search");
            }
        });
        ll_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewTrafficSearchActivity.class));
                MobclickAgent.onEvent(mContext, "traffic_search");
            }
        });
        ll_rental_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RentalCarActivity.class));
                MobclickAgent.onEvent(mContext, "home_carRental");
            }
        });
        ll_package_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewPlaySearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "play_search");
            }
        });
        ll_drawer_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll_down_layout.showOrHide();
            }
        });
        ll_drawer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll_down_layout.showOrHide();
            }
        });
        img_red_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login is read only once, in initData. If the user signs in later, this branch
                // still uses the old value until initData runs again.
                if (login) {
                    Intent intent = new Intent(mContext, RedPacketHomePageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    // Plays the login screen's custom enter animation, which differs from the
                    // animation the third-party links use.
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewHotelListActivity.class);
                CommentIntentBean detail = new CommentIntentBean();
                // An empty keyword makes the button do nothing, with no message to the user.
                if (tv_keyword.getText().toString().trim().length() == 0) {
                    return;
                }
                detail.search_type = search_type;
                detail.attach_id = attach_id;
                detail.belong = belong;
                detail.checkIn = checkIn;
                detail.checkOut = checkOut;
                // The nearby marker is never sent as a keyword. The keyword is blanked and
                // search_type is forced to 4, even if a later setKeyword call had changed it.
                if (tv_keyword.getText().toString().trim().equals("我的附近")) {
                    detail.keyWord = "";
                    detail.search_type = 4;
                } else {
                    detail.keyWord = tv_keyword.getText().toString().trim();
                }

                //这里：将附近搜索不当成关键字来用
                if (!tv_keyword.getText().toString().trim().equals("我的附近")) {
                    //保存住宿
                    SaveUtil.HotelSave(mApp, tv_keyword.getText().toString().trim(), belong, attach_id, search_type, city_id);
                    // A linked-city record is saved asynchronously by cityLinkCallBack, so it can
                    // still belong to an earlier keyword. When no record exists, only the hotel
                    // entry is saved.
                    LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
                    if (linkRecord != null) {

                        //根据城市，保存玩乐
                        SaveUtil.PlaySave(mApp, linkRecord.name);
                        //根据城市，保存机票
                        SaveUtil.TicketSave(mApp, linkRecord.name, linkRecord.code);
                        //根据城市，保存火车
                        SaveUtil.TrafficSave(mApp, linkRecord.name, linkRecord.code, linkRecord.lyCityID, linkRecord.flag);
                    }
                }
                intent.putExtra("detail", detail);
                intent.putExtra("isResidence", is_residence);
                // "empty" is always true from this screen.
                intent.putExtra("empty", true);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A stored user-login bean counts as being logged in.
        login = (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") != null);
        // The response fills the third-party grid through thirdListCallback. Failures are ignored,
        // which leaves the grid empty.
        new NewApi(mContext).getThirdList(0, thirdListCallback);
        // The drawer always starts closed, whatever state it had before.
        scroll_down_layout.setToClosed();
        List<Record> list;
        // The list is assumed to be non-null, because size() is called on it below.
        list = mApp.getListPrefernce("local.obsavo.NEW_SEARCH_KEYWORD");
        //关联城市预存
        LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
        // Sources are tried in a fixed order: the linked-city record, then the first saved keyword
        // record, then the stored city name, then device location. Only the last falls through to
        // a permission request.
        if (linkRecord != null) {
            tv_keyword.setText(linkRecord.name);
            // A flag of 0 maps to "cn" and any other value to "foreign". For example, flag 2 gives
            // "foreign".
            belong = linkRecord.flag == 0 ? "cn" : "foreign";
            search_type = 1;
            attach_id = linkRecord.cityid;
        } else if (list.size() > 0) {
            tv_keyword.setText(list.get(0).title);
            belong = list.get(0).belong;
            search_type = list.get(0).type;
            attach_id = list.get(0).id;
        } else if (mApp.getPreference("local.obsavo.CITY") != null && mApp.getPreference("local.obsavo.CITY").length() > 0) {
            //输入某个城市
            tv_keyword.setText(mApp.getPreference("local.obsavo.CITY"));
            // Only the text is set here. search_type, attach_id and belong keep their earlier
            // values until cityCodeCallBack resolves the city.
            new NewApi(mContext).getCityCode(mApp.getPreference("local.obsavo.CITY"), cityCodeCallBack);
        } else {
            checkPermissions();
        }

        // Check-out is 24 hours after the current moment. Both dates are shown in the display
        // format and stored as "yyyy-MM-dd". initData runs these lines last, so they overwrite any
        // dates set before it.
        Date nowDate = DateTimeUtil.gainCurrentDate();
        Date nextDate = DateTimeUtil.addDateTime(nowDate, 24.0);
        String formatTime = DateTimeUtil.dateToStrCH(nowDate);
        String nextFormatTime = DateTimeUtil.dateToStrCH(nextDate);
        checkIn = DateTimeUtil.anyDateToStr(nowDate, "yyyy-MM-dd");
        checkOut = DateTimeUtil.anyDateToStr(nextDate, "yyyy-MM-dd");
        tv_checkin_date.setText(formatTime);
        tv_checkout_date.setText(nextFormatTime);
    }

    /**
     * Receives a chosen destination from outside this fragment. For anything but a nearby search
     * (type 4), it asks for the linked city, sending "0" when belong is "cn" and "1" otherwise.
     * cityLinkCallBack then stores the result that the search button later reads.
     */
    public void setKeyword(String s, String belong, int attach_id, int search_type, int city_id) {
        tv_keyword.setText(s);
        this.belong = belong;
        this.attach_id = attach_id;
        this.search_type = search_type;
        this.city_id = city_id;
        if (search_type != 4) {
            new apiPicket(mContext).CityLink(belong.equals("cn") ? "0" : "1", this.city_id, cityLinkCallBack);
        }
    }

    /**
     * The displayed text drops the first five characters of the reformatted date. If reformatting
     * throws, the labels keep their old text, but the fields below are still updated.
     */
    public void setDate(String checkIn, String checkOut) {
        try {
            tv_checkin_date.setText(DateTimeUtil.strTostr2(checkIn).substring(5));
            tv_checkout_date.setText(DateTimeUtil.strTostr2(checkOut).substring(5));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    /**
     * Requests coarse and fine location. onGranted runs after the user accepts, and hasPermission
     * runs when access was already held. Both branches use the same location handling, though
     * their failure messages differ.
     */
    private void checkPermissions() {
        permission = new ArrayList<>();
        permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        checkMyPermission(permission, new PermissionListener() {
            @Override
            public void onGranted() {
                autoLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        int erroCode = aMapLocation.getErrorCode();
                        if (erroCode == AMapLocation.LOCATION_SUCCESS) {//定位成功
                            double lat = aMapLocation.getLatitude();
                            double lng = aMapLocation.getLongitude();
                            String country = aMapLocation.getCountry();
                            // The trailing "市" is removed, so the city name sent to getCityCode
                            // and stored under local.obsavo.CITY is the same as the one shown in
                            // the keyword field.
                            String city = aMapLocation.getCity().replace("市", "");
                            // The city-code lookup is asynchronous. Its callback and the handler
                            // message sent below both write belong, so whichever arrives last
                            // decides the final value.
                            new NewApi(mContext).getCityCode(city, cityCodeCallBack);
                            mApp.setPreference("local.obsavo.lat", "" + lat);
                            mApp.setPreference("local.obsavo.lng", "" + lng);
                            mApp.setPreference("local.obsavo.CITY", city);
                            // Only an exact match on the Chinese country name is stored as "cn".
                            // Every other country string, including an empty one, becomes
                            // "foreign".
                            if (country.equals("中国")) {
                                mApp.setPreference("local.obsavo.COUNTRY", "cn");

                            } else {
                                mApp.setPreference("local.obsavo.COUNTRY", "foreign");
                            }
                            // Posts the city to mHandler, which updates the keyword view and
                            // belong on the looper the handler is bound to.
                            sendHandleMsg(1, city);
                        } else {
                            showMessage("定位失败,请检查当前网络状态");
                        }

                    }
                });
            }

            @Override
            public void onDenied(List<Integer> deniedPermission) {
                // The dialog appears only when at least one permission is reported as denied. Its
                // button opens this app's system settings page.
                if (deniedPermission.size() > 0) {
                    showMyDialog("权限请求失败", "定位权限失败,无法定位", "申请权限", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(getAppDetailSettingIntent());
                        }
                    });
                }
            }

            @Override
            public void hasPermission() {
                autoLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        int erroCode = aMapLocation.getErrorCode();
                        if (erroCode == AMapLocation.LOCATION_SUCCESS) {//定位成功
                            double lat = aMapLocation.getLatitude();
                            double lng = aMapLocation.getLongitude();
                            String country = aMapLocation.getCountry();
                            String city = aMapLocation.getCity().replace("市", "");
                            new NewApi(mContext).getCityCode(city, cityCodeCallBack);
                            mApp.setPreference("local.obsavo.lat", "" + lat);
                            mApp.setPreference("local.obsavo.lng", "" + lng);
                            mApp.setPreference("local.obsavo.CITY", city);
                            if (country.equals("中国")) {
                                mApp.setPreference("local.obsavo.COUNTRY", "cn");

                            } else {
                                mApp.setPreference("local.obsavo.COUNTRY", "foreign");
                            }
                            sendHandleMsg(1, city);
                        } else {
                            showMessage("请检查当前网络状态" + erroCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment.
     * Only message code 1 is handled, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_keyword.setText((String) msg.obj);
                belong = mApp.getPreference("local.obsavo.COUNTRY");
            }
        }
    };

    /**
     * obtainMessage reuses a pooled Message that is already targeted at mHandler.
     */
    private void sendHandleMsg(int id, Object obj) {
        Message message = mHandler.obtainMessage();
        message.what = id;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * On API 9 and above, the intent opens the application-details settings screen with a
     * "package:" URI. Lower levels use the legacy settings component and a package-name extra.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start even from a non-activity context.
     */
    public Intent getAppDetailSettingIntent() {
        // 跳转到本应用的系统设置详情页
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        return localIntent;
    }

    /**
     * Builds the grid over the current list. Each cell shows the item's image and name, and
     * tapping it opens the item's url in a web view with a bottom-in animation.
     */
    private void initXrv() {

        CommonAdapter adapter = new CommonAdapter<ThirdBean>(mContext, list, R.layout.item_third) {
            @Override
            public void convert(ViewHolder holder, final ThirdBean item, int position) {
                holder.setImageUrl(R.id.cimg_third, item.image);
                holder.setText(R.id.tx_third, item.name);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //外部跳转
                        Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                    }
                });

            }
        };
        hgv_third_list.setAdapter(adapter);
    }

    /**
     * Reads the "data" field of the JSON reply as a ThirdBean list. A parse error leaves list
     * unchanged, and a null result sets it to null. The grid is built only for a non-empty list.
     */
    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String feed) {
            if (feed != null) {
                try {
                    JSONObject jsonObject = new JSONObject(feed);
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<ArrayList<ThirdBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 0) {
                    initXrv();
                }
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
     * Stores the linked-city record so the search button can save related histories. A null record
     * keeps the previously stored one.
     */
    private RxResultCallback<LinkRecord> cityLinkCallBack = new RxResultCallback<LinkRecord>() {
        @Override
        public void onNext(Object tag, int code, String msg, LinkRecord record) {
            if (record != null) {
                mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD", record);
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
     * 城市码——回调
     */
    private RxResultCallback<CityCode> cityCodeCallBack = new RxResultCallback<CityCode>() {
        // The server's id string is parsed as an int, and the city becomes the search target with
        // type 1. A null body leaves all fields untouched.
        @Override
        public void onNext(Object tag, int code, String msg, CityCode cityCode) {
            if (cityCode == null) {
                return;
            }
            search_type = 1;
            attach_id = Integer.parseInt(cityCode.id);
            belong = cityCode.belong;
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
        }
    };
}
