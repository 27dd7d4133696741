/*
 * City picker screen: CityList2 drives the pull-to-refresh list, a side letter bar jumps to
 * sections, and a search button filters by keyword. autoLocation asks for a location fix, stores
 * latitude and longitude as preferences and refreshes the list with them. It then asks the server
 * for the city at that point through Api, using the domestic or international call as isINCHINA
 * decides. The reply lands in callback, which parses it with Gson, saves the current city's name,
 * id and ename, and passes that city to the list.
 */
package com.obsavo.app;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.api.Api;
import com.obsavo.app.list.CityList2;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.HotSideBar;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

public class SelectCityActivity extends FLActivity {
    private Button btn_search;
    DisplayMetrics dm;
    private TextView dialog;
    HotSideBar sideBar;
    private EditText editSearch;
    private PullToRefreshListView listview;
    private LinearLayout llayoutgps;
    private int first;
    BroadcastReceiver broadcastReceiver = null;
    CityList2 cityList2;

    private String lat;
    private String lng;
    private String Province;
    private String city;
    private String code;
    private SharedPreferences sp ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_select_opencity);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        linkUiVar();
        bindListener();
        ensureUi();
        initViews();
    }


    private void initViews() {


        sideBar.setTextView(dialog);
        sideBar.setTextsize(24);
        sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no section gives -1, and the list then stays where it is.
                int pos = cityList2.getSectionPosition(s);

                if (pos != -1)
                    listview.getRefreshableView().setSelection(pos);
            }
        });


    }


    @Override
    public void linkUiVar() {
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (HotSideBar) findViewById(R.id.sidrbar);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        btn_search = (Button) findViewById(R.id.btn_search);
        editSearch = (EditText) findViewById(R.id.editSearch);
    }

    @Override
    public void bindListener() {
      /*搜索按钮*/
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden, the list is filtered by the text as typed, without
                // trimming, and the box is cleared for the next search.
                String trim = editSearch.getText().toString();
                String st = btn_search.getText().toString();
                hideSoftInput(editSearch);
                cityList2.Bykeyword(trim);
                editSearch.setText("");

            }
        });
    }

    @Override
    public void ensureUi() {


        setNavbarTitleText("选择您感兴趣的城市");
        // Defaults to -1 when the extra is absent; only the value 1 hides the left button, and the
        // same value is passed on to CityList2.
        first = getIntent().getIntExtra("first", -1);
        if (first == 1)
            hideLeft(true);
        else
            hideLeft(false);

        cityList2 = new CityList2(listview, mActivity, dm, first);



    }


    /**
     * Handles replies from both city lookups. Any parse error is caught and only logged, leaving
     * preferences and the list unchanged; when currentCity is null nothing is stored, but refresh
     * still runs with null.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String jsonstr) {

            Gson gson = new Gson();
            try {

                OpenCityType openCityType = gson.fromJson(jsonstr, OpenCityType.class);
                final OpenCityType.CurrentCity currentCity = openCityType.currentCity;
                if (currentCity != null) {

                    mApp.setPreference("local.obsavo.cityname2", currentCity.name);
                    // Preferences hold strings, so the numeric id is turned into text before it is
                    // stored.
                    mApp.setPreference("local.obsavo.city2", currentCity.city_id + "");
                    mApp.setPreference("local.obsavo.cityename", currentCity.ename);

                }
                cityList2.refresh( currentCity);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    /**
     * Relies on cityList2 already existing: the success path skips all work when it is null. The
     * coordinates are saved and the list refreshed before the server lookup, so the list updates
     * without waiting for the reply.
     */
    public void autoLocation() {

        mApp.requestLocation(new onReceiveLocationListener() {


            public void onReceiveLocation(BDLocation location) {

                //Receive Location
                dismissLoadingLayout();
                LogUtils.e("got location:" + location.getLatitude() + " "
                        + location.getLongitude());

                if (cityList2 != null) {
                    mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                    mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
                    cityList2.refresh(location.getLatitude(), location.getLongitude());
                    if (mApp.isINCHINA())
                        new Api(callback, mApp).getGpsCity(location.getLatitude(), location.getLongitude());
                    else
                        new Api(callback, mApp).getInternationGpsCity(location.getLatitude(), location.getLongitude());


                }
            }

            @Override
            public void onReceiveError(int errorCode) {
                // On failure the list is refreshed with -1.0, -1.0 as coordinates, and no server
                // lookup is made.
                dismissLoadingLayout();
                cityList2.refresh(-1.0, -1.0);
                LogUtils.e("onReceiveError=" + errorCode);
            }
        });

    }


}
