/*
 * Two-pane brand browser: the left list holds brand categories and the right three-column grid
 * holds the items of the selected category, each opening a web page. ensureUI shows a loading view
 * and requests the category list. brandListCallback parses its "data" array and, if the array is
 * not empty, builds the left list, which then requests items for row 0. Each row click records the
 * selected row and sends a new request whose callback, from commodityCallbackFor, forwards to
 * brandCommodityListCallback only if that row is still selected. That callback replaces
 * brandCommodityList and builds a new grid adapter.
 */
package com.obsavo.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.ShopBrandBean;
import com.obsavo.app.type.ShopBrandCommodityBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BrandActivity extends baseActivity {
    private ImageButton img_back;
    private ListView lv_brand;
    private SwipeMenuRecyclerView rcy;

    /**
     * Gson replaces this instance in brandListCallback, and the left adapter is then built over
     * the new list.
     */
    private ArrayList<ShopBrandBean> brandList = new ArrayList<>();
    private CommonAdapter leftAdapter;

    private BaseRecyclerAdapter<ShopBrandCommodityBean> rightAdapter;
    /**
     * Gson replaces this instance on each response, and the grid adapter is built over the
     * instance current at that moment, which is why a new adapter is created rather than the old
     * one being notified.
     */
    private ArrayList<ShopBrandCommodityBean> brandCommodityList = new ArrayList<>();

    /**
     * Index of the highlighted left row, and also the filter for responses that arrive late; it
     * starts at 0 to match the first automatic request.
     */
    private int leftSelectItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        findView();

        bindListner();

        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        lv_brand = (ListView) findViewById(R.id.lv_brand);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar
                .reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();

        // The loading view stays until the category request fails or comes back empty, or until
        // the first commodity response that is forwarded dismisses it.
        showViewLoad();
        new apiPlay(mContext).BrandList(brandListCallback);
    }

    //左侧列表
    private void initLeftLV(){
        // initLeftLV runs only with a non-empty brandList, so get(0) has an element; row 0 matches
        // the initial leftSelectItemPosition, so its response is forwarded.
        new apiPlay(mContext).commodityBrandList(brandList.get(0).id, commodityCallbackFor(0));
        leftAdapter = new CommonAdapter<ShopBrandBean>(mContext, brandList, R.layout.item_left_shop_brand_filter) {
            @Override
            public void convert(ViewHolder holder, ShopBrandBean item, int position) {
                holder.setText(R.id.tv_title, item.brand_type_name);

                // Non-selected rows are painted white explicitly because the ListView may reuse a
                // row view that was last painted as selected.
                if(leftSelectItemPosition == position){
                    holder.setViewBGColor(R.id.tv_title, "#F3F3F5");
                    return;
                }

                holder.setViewBGColor(R.id.tv_title, "#FFFFFF");
            }
        };
        lv_brand.setAdapter(leftAdapter);

        lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                leftSelectItemPosition = i;
                leftAdapter.notifyDataSetChanged();

                // Each click sends a new request. Only the response for the row that is still
                // selected reaches the shared callback, which rebuilds the right-hand grid.
                new apiPlay(mContext).commodityBrandList(brandList.get(i).id, commodityCallbackFor(i));
            }
        });
    }

    /**
     * Example: the user clicks row 2 and then row 3 before row 2 answers; leftSelectItemPosition
     * is 3, so row 2's onNext sees 2 != 3 and drops the response, and only row 3's response
     * rebuilds the grid.
     */
    private RxStringCallback commodityCallbackFor(final int position) {
        return new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if(position == leftSelectItemPosition){
                    brandCommodityListCallback.onNext(tag, response);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                if(position == leftSelectItemPosition){
                    brandCommodityListCallback.onError(tag, e);
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if(position == leftSelectItemPosition){
                    brandCommodityListCallback.onCancel(tag, e);
                }
            }
        };
    }

    //右侧列表
    private void initRightLV(){
        // The grid has three columns, so items fill left to right, three per line.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rcy.setLayoutManager(layoutManager);
        rightAdapter = new BaseRecyclerAdapter<ShopBrandCommodityBean>(mContext, brandCommodityList, R.layout.item_right_shop_brand_filter) {
            @Override
            public void convert(BaseRecyclerHolder holder, ShopBrandCommodityBean item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, item.brand_name);
                if(item.brand_icon != null && !item.brand_icon.equals("")){
                    holder.setImageByUrl(R.id.img_commodity, item.brand_icon);
                }
                // Each bind sets a new listener on the item's root view, which opens
                // ShopWebviewActivity with that item's URL under the "url" key.
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                        intent.putExtra("url", item.brand_ph_url);
                        startActivity(intent);
                    }
                });
            }
        };
        rcy.setAdapter(rightAdapter);
    }

    private RxStringCallback brandListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            // A null response is ignored. Any JSON or Gson failure, including a missing "data"
            // key, is caught, printed and dismisses the loading view.
            if(response != null){
                try {
                    JSONObject jObj = new JSONObject(response);
                    String data = jObj.getString("data");

                    Gson gson = new Gson();
                    brandList = gson.fromJson(data, new TypeToken<ArrayList<ShopBrandBean>>() {}.getType());
                    // An empty or null category list builds neither pane, so the screen only loses
                    // its loading view.
                    if(brandList != null && brandList.size() > 0){
                        initLeftLV();
                    } else {
                        dismissViewLoad();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    dismissViewLoad();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private RxStringCallback brandCommodityListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            // Dismisses the loading view shown in ensureUI before the response is checked, so the
            // view is dismissed even on a null response.
            dismissViewLoad();
            if(response != null){
                try {
                    // Clearing the list that the old adapter holds and notifying it empties the
                    // grid first, so a response that fails to parse or is empty leaves the grid
                    // blank instead of showing the previous category's items.
                    if(rightAdapter != null){
                        brandCommodityList.clear();
                        rightAdapter.notifyDataSetChanged();
                        rightAdapter = null;
                    }
                    JSONObject jObj = new JSONObject(response);
                    String data = jObj.getString("data");

                    Gson gson = new Gson();
                    // Gson returns null when "data" is a JSON null; the check below covers both
                    // null and empty results.
                    brandCommodityList = gson.fromJson(data, new TypeToken<ArrayList<ShopBrandCommodityBean>>() {}.getType());

                    // On a null or empty result, initRightLV is not called and the cleared grid
                    // stays blank.
                    if(brandCommodityList != null && brandCommodityList.size() > 0){
                        initRightLV();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Errors forwarded for the selected row also dismiss the loading view, so a failed
            // first request does not leave it showing.
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
        }
    };
}
