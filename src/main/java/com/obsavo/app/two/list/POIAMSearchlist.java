/*
 * Shows places near a point as a paged pull-to-refresh list using the AMap POI search, and reports
 * the picked place back by broadcast. asyncData builds a PoiSearch query for the current page and
 * starts an asynchronous search. onPoiSearched turns the returned PoiItems into POIResultType
 * rows, puts them behind a single "title" sentinel row in mDataList, and decides whether another
 * page exists. matchListItem picks a layout for each row and inGetView binds its text and click
 * handlers. The poiResultTypes buffer is shared: asyncData empties it on page 1, and onPoiSearched
 * fills it and drops it after a full page.
 */
package com.obsavo.app.two.list;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.two.type.AreaType;
import com.obsavo.app.two.type.POIResultType;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Nearby place list backed by the AMap POI search: one "title" row for the city itself, followed
 * by POI results found within 5000 m of lat/lng. Tapping any row broadcasts
 * "obsavo.city.ADDRESS_SELECT" with an address and closes the activity.
 */
public class POIAMSearchlist extends MSPullListView implements PoiSearch.OnPoiSearchListener {

    private final String TAG = "demo";
    PoiSearch mSearch;

    PoiSearchActivity activity;
    private View.OnClickListener itemOnClickListener;
    private MainApplication mainApp;

    boolean refresh = true;
    double lat;
    double lng;
    PoiSearch.Query query;
    String street = "";
    String city = "";
    String keyword = "";
    /**
     * Search area passed as the city argument of every Query; only the constructor sets it.
     */
    String cityCode;

    /**
     * Items of the page being loaded; it is null until the first result and again after a full
     * page, so onPoiSearched recreates it when needed.
     */
    ArrayList<POIResultType> poiResultTypes = null;

    /**
     * All search parameters are stored before initStart() is called, because asyncData reads
     * keyword, cityCode, lat and lng from these fields rather than taking arguments.
     */
    public POIAMSearchlist(PullToRefreshListView listView, PoiSearchActivity activity, String street, String city, String keyword, double lat, double lng, String cityCode) {
        super(listView, 2, activity);
        this.keyword = keyword;
        this.street = street;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.cityCode = cityCode;

        mainApp = activity.mApp;
        // 启动
        initStart();
    }

    public void refresh() {
        refreshStart();
    }

    @Override
    public void ensureUi() {
        // Ten items per page: asyncData passes this as the query page size, and onPoiSearched
        // treats a batch of at least this many as a sign of a further page; it is assigned before
        // super.ensureUi() runs.
        mPerpage = 10;
        super.ensureUi();

        // Shared no-op listener handed to every MSListViewItem; the clicks that do something are
        // wired per view in inGetView.
        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public void inGetView(View v, int position) {
        super.inGetView(v, position);
        // The String "title" is a sentinel row standing for the city itself; equals is used
        // because mDataList holds both that String and POIResultType objects.
        if (mDataList.get(position).equals("title")) {
            TextView textName = (TextView) v.findViewById(R.id.textName);
            TextView textAddress = (TextView) v.findViewById(R.id.textAddress);
            LinearLayout llayoutAll = (LinearLayout) v.findViewById(R.id.llayoutAll);
            textAddress.setText(city);
            // Tapping the name on the city row sends the fixed "不显示位置" text instead of a place,
            // while tapping the rest of the row, below, sends the city name.
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
                    intent.putExtra("address", "不显示位置");
                    mActivity.sendBroadcast(intent);
                    mActivity.finish();
                }
            });
            llayoutAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
                    intent.putExtra("address", city + "");
                    mActivity.sendBroadcast(intent);
                    mActivity.finish();
                }
            });
        } else if (mDataList.get(position) instanceof POIResultType) {
            final POIResultType type = (POIResultType) mDataList.get(position);
            TextView textName = (TextView) v.findViewById(R.id.textName);
            TextView textAddress = (TextView) v.findViewById(R.id.textAddress);
            LinearLayout llayoutAll = (LinearLayout) v.findViewById(R.id.llayoutAll);
            textName.setText(type.name + "");
            textAddress.setText(type.address + "");
            // Both the name and the whole row send the city followed by the place name, e.g. city
            // "A" and name "B" give the address "AB"; the activity finishes right after the
            // broadcast.
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
                    intent.putExtra("address", city + type.name);
                    mActivity.sendBroadcast(intent);
                    mActivity.finish();
                }
            });
            llayoutAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
                    intent.putExtra("address", city + type.name);
                    mActivity.sendBroadcast(intent);
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public MSListViewItem matchListItem(Object obj, int position) {
        MSListViewItem listViewItem = null;
        // The sentinel row gets list_item_map and POI rows get list_item_title; any other object
        // leaves listViewItem null.
        if (obj.equals("title")) {
            listViewItem = new MSListViewItem(position, mActivity,
                    R.layout.list_item_map, itemOnClickListener);
        } else if (obj instanceof POIResultType) {
            final POIResultType type = (POIResultType) obj;
            listViewItem = new MSListViewItem(position, mActivity,
                    R.layout.list_item_title, itemOnClickListener);
        }

        return listViewItem;
    }

    @Override
    public void asyncData() {
        LogUtils.e("asyncData");
        ((FLActivity) mActivity).showLoadingLayout("努力加载中...");
        // On the first page the leftover buffer is emptied so results of an earlier query are not
        // appended again; later pages keep it.
        if (page == 1)
            if (poiResultTypes != null)
                poiResultTypes.clear();

        query = new PoiSearch.Query(keyword, "地名地址信息", cityCode);
        // keyWord表示搜索字符串，第二个参数表示POI搜索类型，cityCode表示POI搜索区域

        query.setPageSize(mPerpage);// 设置每页最多返回多少条poiitem
        // With page 1 the query asks for page 0, with page 3 for page 2.
        query.setPageNum(page - 1);// 页码从0开始

        // A new PoiSearch is built on each call, bounded to a circle of 5000 m around lat/lng, and
        // it answers asynchronously through onPoiSearched on this object.
        mSearch = new PoiSearch(mContext, query);
        mSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 5000));
        mSearch.setOnPoiSearchListener(this);
        mSearch.searchPOIAsyn();

    }

    /**
     * Single-item lookups are not requested here, so this callback does nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 with a non-null result changes the rows; any other outcome drops to the
        // end, which finishes the refresh and hides the loading layout with the rows left as they
        // were.
        if (rCode == 1000) {
            if (result != null) {
                ArrayList<PoiItem> poiItems = result.getPois();
                if (poiResultTypes == null)
                    poiResultTypes = new ArrayList<POIResultType>();
                for (PoiItem poiItem : poiItems) {
                    LogUtils.e(poiItem.getTitle() + "-----" + poiItem.getAdName() + "-----" + poiItem.getCityName() + "-----" + poiItem.getBusinessArea() + "----" + poiItem.getSnippet() + "----"
                            + poiItem.getSubPois() + "----" + poiItem.getEnter());
                    // Each PoiItem becomes a row with its title as name and its snippet as
                    // address.
                    POIResultType t = new POIResultType();
                    t.name = poiItem.getTitle();
                    t.address = poiItem.getSnippet();
                    poiResultTypes.add(t);
                }
                // actionType 1 and 2 empty both lists and fall through into case 3, which appends,
                // so those actions replace the rows and 3 adds to them; the title row is added
                // only if missing, so paging never duplicates it.
                switch (actionType) {
                    case 1:
                    case 2:
                        mLVIsList.clear();
                        mDataList.clear();
                    case 3:
                        if (poiResultTypes != null) {
                            if (!mDataList.contains("title"))
                                mDataList.add("title");
                            mDataList.addAll(poiResultTypes);
                        }
                        break;
                    default:
                }

                // A full page, 10 or more items, means another page may exist, and the buffer is
                // dropped so the next page starts a new list; with 7 items the list is marked
                // complete and the buffer is kept.
                if (poiResultTypes != null && poiResultTypes.size() >= mPerpage) {
                    poiResultTypes = null;
                    setMorePage(true);
                } else
                    setMorePage(false);
                setFinish();

                ((FLActivity) mActivity).dismissLoadingLayout();
                return;
            }
        }
        setFinish();
        ((FLActivity) mActivity).dismissLoadingLayout();
    }

    /**
     * Parses a JSON array of AreaType into rows with the same replace-or-append rules as
     * onPoiSearched but without a title row; malformed JSON counts as an empty result and so ends
     * paging.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            LogUtils.e(result);
            ArrayList<AreaType> list;
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<AreaType>>() {
            }.getType();
            try {
                list = gson.fromJson(result, type);
            } catch (JsonSyntaxException e) {
                list = null;
                e.printStackTrace();
            }

            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:
                    if (list != null)
                        mDataList.addAll(list);
                    break;
                default:
            }

            if (list != null && list.size() >= mPerpage)
                setMorePage(true);
            else
                setMorePage(false);
            setFinish();

            ((FLActivity) mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String result) {
            // A failure clears all rows and shows a tip whose retry button calls refreshStart()
            // again.
            mLVIsList.clear();
            mDataList.clear();
            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
            ((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FLActivity) mActivity).dismissLoadingLayout();
                    refreshStart();
                }
            });
        }
    };

}
