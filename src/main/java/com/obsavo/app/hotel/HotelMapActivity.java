/*
 * Shows hotels as price markers on a Baidu map and lets the user search again around a new map
 * centre. onCreate calls linkUi, bindList and ensure in that order. ensure requests hotels near
 * the intent's lat/lng, and the shared callback parses the JSON reply into ListType items for
 * initMyLocation, which redraws the markers and records the first hotel as zone. When a pan ends
 * more than 3000 m from zone, tv_count becomes a button that repeats the request at the new
 * centre. Tapping a marker fills the llayout_food card through initInfoView, and tapping that card
 * opens HotelViewActivity2. The MapView is told about resume, pause and destroy.
 */
package com.obsavo.app.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.ListType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotelMapActivity extends FLActivity {
    private Context mContext;
    private MapView bmapView;
    private BaiduMap mBaiduMap;
    /**
     * Reference point for the re-search distance check. initMyLocation sets it to the first hotel
     * of each loaded list.
     */
    private LatLng zone;
    /**
     * Search centre taken from the intent in ensure and used only for the first request.
     */
    private double lat, lng;
    private LinearLayout llayout_food;
    private TextView tv_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_map_hotel);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        mContext = this;
        linkUi();
        bindList();
        ensure();
    }

    public void linkUi() {
        llayout_food = (LinearLayout) findViewById(R.id.llayout_food);
        bmapView = (MapView) findViewById(R.id.bmapView);
        tv_count = (TextView) findViewById(R.id.tv_count);
        bmapView.showZoomControls(false);
        mBaiduMap = bmapView.getMap();
    }

    public void bindList() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            /**
             * 地图状态变化中
             *
             * @param mapStatus 当前地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            /**
             * 地图状态改变结束
             *
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(final MapStatus mapStatus) {
                // The distance is measured from the map's current centre. The request, however,
                // uses the target of the mapStatus passed to this call.
                LatLng target = mBaiduMap.getMapStatus().target;
                // zone is only set once hotels have been loaded
                if (zone != null && Distance(zone.latitude, zone.longitude, target.latitude, target.longitude) > 3000) {
                    tv_count.setText("搜索当前区域酒店");
                    llayout_food.setVisibility(View.GONE);
                    // Each qualifying pan replaces the click listener, so a tap always searches
                    // the centre of the latest such pan. Results arrive through the same callback
                    // as the first search.
                    tv_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Api(callback, mApp).hotel_list_map(mapStatus.target.latitude, mapStatus.target.longitude);
                        }
                    });
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

            @Override
            public boolean onMyLocationClick() {
                return false;
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
            }

        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            public void onMarkerDrag(Marker marker) {

            }

            public void onMarkerDragEnd(Marker marker) {

            }

            public void onMarkerDragStart(Marker marker) {

            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // The "info" bundle was attached in initMyLocation, so every marker added there
                // carries its ListType.
                Bundle extraInfo = marker.getExtraInfo();
                ListType info = (ListType) extraInfo.get("info");
                // setToTop brings the tapped marker in front of overlapping markers before the
                // card opens.
                marker.setToTop();
                llayout_food.setVisibility(View.VISIBLE);
                initInfoView(info);
                return true;
            }
        });
    }

    /**
     * 初始化地图上面的标志
     */
    private void initMyLocation(ArrayList<ListType> results) {
        // Clearing first drops the previous search's markers, so only the latest list is shown.
        mBaiduMap.clear();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        BitmapDescriptor bd;
        for (int i = 0; i < results.size(); i++) {
            final ListType item = results.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.map_hotel_list, null);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_comment.setVisibility(View.VISIBLE);
            tv_price.setText(item.low_price);
            tv_comment.setText(item.comment_avg);
            double comment = MsStringUtils.str2double(item.comment_avg);
            // Every rating above zero gets the same shape_map_text1 background; only ratings of
            // zero or below hide the badge. For example, both 4.7 and 2.0 show the same badge.
            if (comment >= 4.5) {
                tv_comment.setBackgroundResource(R.drawable.shape_map_text1);
            } else if (comment >= 4 && comment < 4.5) {
                tv_comment.setBackgroundResource(R.drawable.shape_map_text1);
            } else if (comment >= 3.5 && comment < 4) {
                tv_comment.setBackgroundResource(R.drawable.shape_map_text1);
            } else if (comment > 0 && comment < 3.5) {
                tv_comment.setBackgroundResource(R.drawable.shape_map_text1);
            } else {
                tv_comment.setVisibility(View.GONE);
            }
            // The icon is made from this inflated view, which has no parent. Each hotel therefore
            // gets its own icon showing its price and rating.
            bd = BitmapDescriptorFactory
                    .fromView(view);
            LatLng ll = new LatLng(MsStringUtils.str2double(item.lat),MsStringUtils.str2double(item.lng));
            MarkerOptions options = new MarkerOptions().position(ll)
                    .icon(bd).zIndex(1);
            // 添加覆盖物
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            // 将信息携带到覆盖物
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            marker.setExtraInfo(bundle);
        }
        // The list must not be empty because of get(0). The callback checks this before calling
        // in. The map centres on the first hotel, not on the searched point.
        zone = new LatLng(MsStringUtils.str2double(results.get(0).lat),MsStringUtils.str2double(results.get(0).lng));
        // The zoom is six levels below the SDK maximum. For example, a maximum of 21 gives zoom
        // 15.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(zone,
                maxZoomLevel - 6);
        mBaiduMap.animateMapStatus(msu);
        tv_count.setText(results.size() + "家酒店");
    }

    private void initInfoView(final ListType item) {

        viewHolder holder;
        // The view lookups happen only on the first marker tap. After that the holder is read back
        // from the card's tag, so every later tap rewrites the same views.
        if (llayout_food.getTag() == null) {
            holder = new viewHolder();
            // findViewById checks the view's own id first, so this resolves to the card itself.
            // Its click listener is set at the end of initInfoView.
            holder.llayout_food = (LinearLayout) llayout_food.findViewById(R.id.llayout_food);
            holder.imageIcon = (ImageView)llayout_food.findViewById(R.id.imageIcon);
            holder.tv_discount = (TextView) llayout_food.findViewById(R.id.tv_discount);
            holder.textDistance = (TextView) llayout_food.findViewById(R.id.textDistance);
            holder.textName = (TextView) llayout_food.findViewById(R.id.textName);
            holder.textDesc = (TextView) llayout_food.findViewById(R.id.textDesc);
            holder.tv_icon = (TextView) llayout_food.findViewById(R.id.tv_icon);
            holder.tv_position = (TextView) llayout_food.findViewById(R.id.tv_position);
            holder.tv_pos_distent = (TextView) llayout_food.findViewById(R.id.tv_pos_distent);
            holder.textCommentNum = (TextView) llayout_food.findViewById(R.id.textCommentNum);
            holder.textReply = (TextView) llayout_food.findViewById(R.id.textReply);
            holder.textNum = (TextView) llayout_food.findViewById(R.id.textNum);
            holder.llayoutMoney = (LinearLayout) llayout_food.findViewById(R.id.llayoutMoney);
            holder.textMoney = (TextView) llayout_food.findViewById(R.id.textMoney);
            holder.ll_discount = (LinearLayout) llayout_food.findViewById(R.id.ll_discount);
            holder.tv_original = (TextView) llayout_food.findViewById(R.id.tv_original);
            holder.tv_reduced = (TextView) llayout_food.findViewById(R.id.tv_reduced);
            holder.textNone = (TextView) llayout_food.findViewById(R.id.textNone);
            llayout_food.setTag(holder);
        } else {
            holder = (viewHolder) llayout_food.getTag();
        }

        double distance = MsStringUtils.str2double(item.distance);
        // item.distance is treated as kilometres. Values up to 1 are shown in metres: 0.35 becomes
        // formatDouble(350.0) + "m", while 2.4 is shown with a "km" suffix.
        if (distance <= 1) {
            String dis = MsStringUtils.formatDouble(distance*1000.00);
            holder.textDistance.setText(dis + "m");
        } else {
            String dis = MsStringUtils.formatDouble(distance);
            holder.textDistance.setText(dis + "km");
        }
        holder.setImageByUrl(holder.imageIcon, item.image);
        // setFlags replaces every paint flag, including anti-aliasing, so the next line turns
        // anti-aliasing back on.
        holder.tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_original.getPaint().setAntiAlias(true);
        if (item.sale != null) {
            // With any sale, both the struck-through and the reduced price are shown. The discount
            // badge appears only when the discount is above 0.1.
            if (item.sale.discount > 0.1) {
                holder.textMoney.setVisibility(View.GONE);
                holder.tv_original.setVisibility(View.VISIBLE);
                holder.tv_reduced.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.VISIBLE);
            }else{
                holder.textMoney.setVisibility(View.GONE);
                holder.tv_original.setVisibility(View.VISIBLE);
                holder.tv_reduced.setVisibility(View.VISIBLE);
                holder.tv_discount.setVisibility(View.GONE);
            }
            // The fraction becomes a truncated percentage: a discount of 0.256 reads "优惠-25%". The
            // text is set even when the badge is hidden.
            holder.tv_discount.setText("优惠-" + (int) (item.sale.discount * 100) + "%");
            holder.tv_original.setText(item.low_currency+item.sale.max);
            holder.tv_reduced.setText(item.low_currency+item.sale.min);
        } else {
            holder.textMoney.setVisibility(View.VISIBLE);
            holder.tv_original.setVisibility(View.GONE);
            holder.tv_reduced.setVisibility(View.GONE);
            holder.tv_discount.setVisibility(View.GONE);
        }
        holder.textName.setText(item.title);
        String category = "";
        // Category titles are joined with a trailing space after each one. A null or empty list
        // gives a single space.
        if (item.category_list != null && item.category_list.size()>0) {
            for (int i = 0; i < item.category_list.size(); i++) {
                category = category+ item.category_list.get(i).title + " ";
            }
        }else{
            category = " ";
        }
        holder.textDesc.setText(category);
        // If posid is set but position is null, the position and distance views keep whatever the
        // previously shown hotel put there, because the holder is reused.
        if (item.posid != null) {
            if (item.position != null) {
                holder.setText(holder.tv_position, "距离" + item.position.title);
                String str = MsStringUtils.formatDouble(MsStringUtils.str2double(item.position.pos_distance));
                holder.setText(holder.tv_pos_distent, str + "公里");
                holder.setViewsVisable(holder.tv_icon, true);
            }
        } else {
            holder.setText(holder.tv_position, "暂无地标信息");
            holder.setViewsVisable(holder.tv_icon, false);
        }
        // comment_avg is compared as a string, not as a number: "3.8" passes and "0" does not. A
        // value that passes and is then parsed must be numeric, or parseDouble throws.
        if (item.comment != null && item.comment_avg != null && item.comment_avg.compareTo("0")>0) {
            double comment = Double.parseDouble(item.comment_avg);
            if (comment >= 4.5) {
                holder.setTextBackground(holder.textCommentNum, R.drawable.shape_comment_1);
            } else if (comment >= 4 && comment < 4.5) {
                holder.setTextBackground(holder.textCommentNum, R.drawable.shape_comment_2);
            } else if (comment >= 3.5 && comment < 4) {
                holder.setTextBackground(holder.textCommentNum, R.drawable.shape_comment_3);
            } else if (comment > 0&& comment < 3.5) {
                holder.setTextBackground(holder.textCommentNum, R.drawable.shape_comment_4);
            }
            holder.setText(holder.textCommentNum, item.comment +" "+ item.comment_avg);
        } else {
            holder.setTextBackground(holder.textCommentNum, R.drawable.shape_comment_5);
            holder.setText(holder.textCommentNum, " " + item.comment);
        }
        holder.setText(holder.textReply, "("+ item.comment_num+"条点评)");
        // Without a positive shop_count, the price row is hidden and textNone is shown instead.
        if(item.shop_count != null && MsStringUtils.str2int(item.shop_count)>0) {
            holder.setText(holder.textNum, item.shop_count + "家供应商");
            holder.setText(holder.textMoney, item.low_currency+item.low_price);
            holder.setViewsVisable(holder.llayoutMoney, true);
            holder.setViewsVisable(holder.textNone, false);
        }else{
            holder.setText(holder.textNum, "0家供应商");
            holder.setViewsVisable(holder.llayoutMoney, false);
            holder.setViewsVisable(holder.textNone, true);
        }
        // The listener is replaced on every call, so the card opens the hotel shown most recently.
        // The two date extras are sent as empty strings.
        holder.setViewClickLisenter(holder.llayout_food,  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotelViewActivity2.class);
                intent.putExtra("id", item.id);
                intent.putExtra("toDate","");
                intent.putExtra("levelDate","");
                startActivity(intent);
            }
        });
    }

    public void ensure() {
        setNavbarTitleText("地图展示酒店");
        String lat_param = getIntent().getStringExtra("lat");
        String lng_params = getIntent().getStringExtra("lng");
        // lat and lng are checked separately. An empty extra is handled the same way as a missing
        // one.
        if (lat_param != null && !lat_param.equals("")) {
            lat = MsStringUtils.str2double(lat_param);
        } else {
            lat = MsStringUtils.str2double("intent.obsavo.map.lat");
        }
        if (lng_params == null || lng_params.equals("")) {
            lng = MsStringUtils.str2double("intent.obsavo.map.lng");
        } else {
            lng = MsStringUtils.str2double(lng_params);
        }
        // The first search uses the intent's point. Later searches come from the re-search button
        // set up in bindList.
        new Api(callback,mApp).hotel_list_map(lat, lng);
    }
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                ArrayList<ListType> list = null;
                // The reply must be a JSON array of ListType objects. Any other shape throws
                // JsonSyntaxException, which is caught below.
                list = gson.fromJson(result, new TypeToken<ArrayList<ListType>>() {
                }.getType());
                // A null or empty list leaves the existing markers and zone untouched and reports
                // that the area has no hotels.
                if (list != null && list.size() > 0) {
                    initMyLocation(list);
                }else{
                    tv_count.setText("该区域暂无酒店");
                    showMessage("该区域暂无酒店");
                }

            } catch (JsonSyntaxException e) {
                // A malformed reply is only logged, so the map keeps its previous state and the
                // user sees no message.
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(String err) {
            super.onFailure(err);
            showMessage(err);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs these lifecycle calls forwarded so that it pauses, resumes and
        // releases together with the activity.
        bmapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    /**
     * Caches the info card's child views so that repeated marker taps skip the findViewById
     * lookups.
     */
    private class viewHolder {
        LinearLayout llayout_food, llayoutMoney,ll_discount;
        ImageView imageIcon;
        TextView tv_discount,textDistance, textName, textDesc, tv_position, tv_pos_distent, textCommentNum, textReply, tv_icon, textNum, textMoney,tv_original,tv_reduced,textNone;

        public void setText(TextView text, String value) {
            text.setText(value);
        }

        public void setViewsVisable(View view, boolean visiable) {
            view.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }

        public void setViewClickLisenter(View view, View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }

        public void setImageByUrl(ImageView img, String url) {
            // A null URL leaves the icon showing the previous hotel's image.
            if (url != null) {
                Picasso.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.default_bg100x100)
                        .error(R.drawable.default_bg100x100)
                        .fit()
                        .centerCrop()
                        .into(img);
            }
        }

        public void setTextBackground(View view, int res) {
            view.setBackgroundResource(res);
        }

    }

    // Approximate planar distance in meters between two coordinates
    public Double Distance(double lat1, double lng1, double lat2, double lng2) {
        // This is a flat-earth approximation on a 6370996.81 m radius. A 0.01 degree latitude
        // change gives 0.01·π·6370996.81/180 ≈ 1112 m. Longitude differences are scaled by the
        // cosine of the mean latitude, so at 60 degrees a 0.01 degree longitude change is about
        // 556 m.
        Double DEF_R = 6370996.81;
        Double MC1 = (lng2 - lng1) * Math.PI * DEF_R * Math.cos((lat1 + lat2) / 2.0 * Math.PI / 180.0) / 180.0;
        Double MC2 = (lat2 - lat1) * Math.PI * DEF_R / 180.0;
        return Math.hypot(MC1, MC2);
    }

}
