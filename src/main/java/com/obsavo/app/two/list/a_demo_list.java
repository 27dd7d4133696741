/*
 * Shows a pull-to-refresh list of CityType items, ten per page. callback parses a JSON array into
 * CityType objects; it replaces the rows on action types 1 and 2 and appends them on 3, then sets
 * the more-page flag. matchListItem gives each CityType row a layout, and a failure empties the
 * list and offers a retry that reloads it.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.type.CityType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 列表
 * 
 */
public class a_demo_list extends MSPullListView{
	private final String TAG = "demo";

    private View.OnClickListener itemOnClickListener;
    
    private MainApplication mainApp;
    
    boolean refresh = true;

    public a_demo_list(PullToRefreshListView listView, Activity activity) {

        // mApp is read through a cast, so the host must be an FLActivity.
        super(listView, 2, activity);
        mainApp = ((FLActivity)activity).mApp;
        initStart();
    }

    public void refresh(){
        refreshStart();
    }

    @Override
    public void ensureUi() {
        // Set before super.ensureUi so the base uses 10 per page; callback also uses it as the
        // full-page threshold.
        mPerpage = 10;
        super.ensureUi();

        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            }
        };

    }

    @Override
    public MSListViewItem matchListItem(Object object, int position) {
        MSListViewItem item = null;
        // Only CityType rows get a view; any other object maps to null.
        if (object instanceof CityType) {
        	CityType type = (CityType) object;
        	item = new MSListViewItem(position, mActivity, R.layout.activity_main, itemOnClickListener);
        }
        return item;
    }

    @Override
    public void asyncData() {
        // The loading overlay is shown only on the first call; refresh then stays false.
        if (refresh){
            ((FLActivity)mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }
    }
    
    /**
     * 回调
     */
    CallBack callback = new CallBack(){

        @Override
        public void onSuccess(String data) {

        	Gson gson = new Gson();
            ArrayList<CityType> mList = null;
            // The TypeToken keeps the element type, so Gson builds CityType objects for the list
            // instead of generic maps.
            Type listType = new TypeToken<ArrayList<CityType>>(){}.getType();
            try {
                mList = gson.fromJson(data,listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Types 1 and 2 clear both lists and fall through into 3, so every accepted action
            // appends the parsed items.
            switch (actionType) {
            case 1:
            case 2:
            	mLVIsList.clear();
                mDataList.clear();
            case 3:
            	if (mList != null) {
                	mDataList.addAll(mList);
                }
                break;
            default:
                break;
            }
        	
            // A full page, e.g. 10 items, means another page may exist; fewer items or a parse
            // failure ends paging.
            if (mList != null && mList.size() >= mPerpage) {
                setMorePage(true);
            } else {
                setMorePage(false);
            }
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String error) {
            // Any failure, even on a next page, empties the list and shows a tip whose retry
            // button reloads from the start through refreshStart.
            mLVIsList.clear();
            mDataList.clear();
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
            ((FLActivity)mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FLActivity)mActivity).dismissLoadingLayout();
                    refreshStart();
                }
            });
        }

    };

}
