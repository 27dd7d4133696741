/*
 * Shows a two-level list of custom-made goods: a horizontal row of types, a banner of recommended
 * items and a paged list of items for the selected type. On create, findView, bindListner and
 * ensureUI run in that order, and ensureUI requests the type list. Each successful type response
 * or type tap fires two requests for one type: one feeds recommandCallback and the banner, the
 * other feeds listCallback and the list. Pull-to-refresh and load more arrive through the
 * RefreshListener methods. These share the fields page, typePosition and actionType, and
 * listCallback reads actionType to decide whether a page replaces or extends the rows.
 */
package com.obsavo.app.fashion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.interfaces.RefreshListener;
import com.obsavo.app.type.CustomListBean;
import com.obsavo.app.type.CustomType;
import com.obsavo.app.util.ImageHolderCreator;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.RefreshScrollView;
import com.obsavo.app.widget.ScrollListview;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.IndicatorView;
import com.to.aboomy.banner.OnPageItemClickListener;
import com.to.aboomy.banner.ScaleInTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 定制列表
 */
public class CustomMadeListActivity extends baseActivity implements RefreshListener {
    @Override
    public void findView() {
        // Must run before bindListner and ensureUI, which dereference these view fields.
        scl_list = (ScrollListview) findViewById(R.id.scl_list);
        img_back = (ImageButton) findViewById(R.id.img_back);
        rf_scl = (RefreshScrollView) findViewById(R.id.rf_scl);
        head_view_tv = (TextView) findViewById(R.id.head_view_tv);
        head_view = (RelativeLayout) findViewById(R.id.head_view);
        foot_view_tv = (TextView) findViewById(R.id.foot_view_tv);
        foot_view = (RelativeLayout) findViewById(R.id.foot_view);
        banner = (Banner) findViewById(R.id.banner);
        rcy_custom_type = (RecyclerView)findViewById(R.id.rcy_custom_type);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The clicked row position is used directly as an index into list, the same list the
        // adapter renders.
        scl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, CustomDetailActivity.class);
                intent.putExtra("fashion_goods_id",list.get(i).id);
                startActivity(intent);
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
        // Registering the head and foot views and this activity routes pull and drag events to
        // startRefresh, loadMore and hintChange.
        rf_scl.setHeadView(head_view);
        rf_scl.setFootView(foot_view);
        rf_scl.setListsner(this);
        // The loading view stays up until one of the callbacks calls dismissViewLoad.
        showViewLoad();
        new NewApi(mContext).custoMadeType(typeCallback);
    }

    private ImageButton img_back;
    private ScrollListview scl_list;
    private Banner banner;
    private RefreshScrollView rf_scl;
    private TextView head_view_tv;
    private RelativeLayout head_view;
    private TextView foot_view_tv;
    private RelativeLayout foot_view;

    private RecyclerView rcy_custom_type;
    private BaseRecyclerAdapter<CustomType> typeAdapter;

    /**
     * Replaced wholesale by the Gson result in typeCallback, so it may become null; every reader
     * checks for null and size first.
     */
    private List<CustomType> typeList = new ArrayList<>();

    private CommonAdapter<CustomListBean.SimpleCustomlBean> listAdapter;
    /**
     * Mutated in place, never reassigned, so listAdapter, which is built over this same list, sees
     * each change after notifyDataSetChanged.
     */
    private List<CustomListBean.SimpleCustomlBean> list = new ArrayList<>();
    /**
     * Backs the banner pages and is indexed by banner click position.
     */
    private List<CustomListBean.SimpleCustomlBean> recommandList = new ArrayList<>();
    /**
     * Recomputed after every successful list response by comparing the row count with the server's
     * total_count.
     */
    private boolean isCanLoadmore = true;
    /**
     * One-based page number; numbers is the page size sent with every list request.
     */
    private int page = 1;
    private int numbers = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_made_list);
        findView();
        bindListner();
        ensureUI();
    }

    private RxStringCallback typeCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    // Clearing before parsing means a JSON failure leaves typeList empty, so
                    // startRefresh and loadMore later find no type and stop at once.
                    typeList.clear();
                    JSONObject object = new JSONObject(response);
                    // The "data" member holds the type array as a string for Gson to parse.
                    String dataset = object.getString("data");
                    Gson gser = new Gson();
                    typeList = gser.fromJson(dataset,new TypeToken<ArrayList<CustomType>>(){}.getType());
                    if(typeList != null && typeList.size()>0){
                        // State is reset before the requests so the list response is handled as
                        // INIT and replaces the rows, and refresh and load more use type 0.
                        page = 1;
                        typePosition = 0;
                        actionType = INIT;
                        new NewApi(mContext).custoMadeList(typeList.get(0).id,1,recommandCallback);
                        new NewApi(mContext).custoMadeList(typeList.get(0).id,numbers,page,finish,listCallback);
                        // The type row is built only once at least one type exists;
                        // startRefresh and loadMore read the selected type from this list.
                        initType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    private RxResultCallback<CustomListBean> recommandCallback = new RxResultCallback<CustomListBean>() {
        @Override
        public void onNext(Object tag, int statusCode, String message, CustomListBean bean) {
            dismissViewLoad();
            // Any status other than 200 leaves the current banner pages unchanged.
            if(statusCode == 200){
                recommandList.clear();
                recommandList.addAll(bean.list);
                initBanner();
            }
        }
        @Override
        public void onError(Object tag, Throwable e) {

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    private RxResultCallback<CustomListBean> listCallback = new RxResultCallback<CustomListBean>() {
        @Override
        public void onNext(Object tag, int statusCode, String message, CustomListBean bean) {
            dismissViewLoad();
            if(statusCode == 200){
                // actionType is read when the response arrives, so it reflects whichever request
                // was started last: INIT replaces the rows, LOADMORE appends them.
                switch (actionType){
                    case INIT:
                        list.clear();
                        list.addAll(bean.list);
                        // The adapter is created lazily on the first INIT response; later
                        // responses only notify it.
                        if(listAdapter == null){
                            initXrv();
                        }else{
                            listAdapter.notifyDataSetChanged();
                        }
                        rf_scl.stopRefresh();
                        break;
                    case LOADMORE:
                        list.addAll(bean.list);
                        listAdapter.notifyDataSetChanged();
                        rf_scl.stopLoadmore();
                        break;
                }
                // With total_count 25 and page size 10, the list holds 10 then 20 rows, so load
                // more stays allowed, and at 25 rows it turns off.
                if(list.size()<bean.total_count){
                    isCanLoadmore = true;
                }else{
                    isCanLoadmore = false;
                }
            }else if(statusCode == 101 || statusCode == 401 ){
                list.clear();
                if(listAdapter != null){
                    listAdapter.notifyDataSetChanged();
                }
                rf_scl.stopRefresh();
                rf_scl.stopLoadmore();
            }
        }
        @Override
        public void onError(Object tag, Throwable e) {
            // A failed list request keeps the shown rows; a failed load more steps page back.
            if(actionType == LOADMORE && page > 1){
                page--;
            }
            dismissViewLoad();
            rf_scl.stopRefresh();
            rf_scl.stopLoadmore();
        }
        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Builds the horizontal type row over the current typeList; each image tap reloads the banner
     * and the first page for that type.
     */
    private void initType(){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_custom_type.setLayoutManager(manager);
        typeAdapter = new BaseRecyclerAdapter<CustomType>(mContext,typeList,R.layout.item_custom_type) {
            @Override
            public void convert(BaseRecyclerHolder holder, CustomType customType, int position, boolean isItem) {
                holder.setImageByUrl(R.id.img,customType.picture);
                holder.setViewClickLisenter(R.id.img, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showViewLoad();
                        page = 1;
                        // Storing the tapped position lets startRefresh and loadMore keep
                        // requesting this type.
                        typePosition = position;
                        actionType = INIT;
                        new NewApi(mContext).custoMadeList(typeList.get(position).id,1,recommandCallback);
                        new NewApi(mContext).custoMadeList(typeList.get(position).id,numbers,page,finish,listCallback);
                    }
                });
            }
        };
        rcy_custom_type.setAdapter(typeAdapter);
    }

    private void initXrv(){
        // Binds image, title, description and price for each row of list.
        listAdapter = new CommonAdapter<CustomListBean.SimpleCustomlBean>(mContext,list,R.layout.item_custom_list) {
            @Override
            public void convert(ViewHolder holder, CustomListBean.SimpleCustomlBean simpleCustomlBean, int position) {
                holder.setRoundImageByUrl(R.id.img_goods,simpleCustomlBean.picture,5);
                holder.setText(R.id.tv_name,simpleCustomlBean.title);
                holder.setText(R.id.tv_description,simpleCustomlBean.description);
                // The price is shown prefixed with the yuan sign.
                holder.setText(R.id.tv_price,"¥"+simpleCustomlBean.price);
            }
        };
        scl_list.setAdapter(listAdapter);
    }

    /**
     * Called after every successful recommend response, so the banner is reconfigured and its
     * pages replaced each time.
     */
    private void initBanner(){
        IndicatorView indicatorView = new IndicatorView(this)
                .setIndicatorStyle(4)
                .setIndicatorRadius(2f)
                .setIndicatorColor(Color.parseColor("#D8D8D8"))
                .setIndicatorSelectorColor(Color.parseColor("#FF9F00"));

        banner.setIndicator(indicatorView)
                .setAutoPlay(false)
                .setPageMargin(Utils.dip2px(this,0),Utils.dip2px(this,100),Utils.dip2px(this,10))
                .setPageTransformer(true, new ScaleInTransformer())
                .setHolderCreator(new ImageHolderCreator())
                .setOnPageClickListener(new OnPageItemClickListener() {
                    @Override
                    public void onPageItemClick(View view, int position) {
                        Intent intent = new Intent(mContext,CustomDetailActivity.class);
                        // The banner position indexes recommandList, the same list passed to
                        // setPages.
                        intent.putExtra("fashion_goods_id",recommandList.get(position).id);
                        startActivity(intent);
                    }
                })
                .setPages(recommandList);

    }

    /**
     * Set to INIT or LOADMORE just before each list request and read by listCallback; typePosition
     * indexes typeList.
     */
    public int actionType;
    private int typePosition = 0;
    /**
     * finish is passed unchanged as an argument of every list request.
     */
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;

    /**
     * The refresh view's hint text is mirrored to both the header and the footer label.
     */
    @Override
    public void hintChange(String text) {
        head_view_tv.setText(text);
        foot_view_tv.setText(text);
    }

    @Override
    public void setWidthX(int width) {
    }

    @Override
    public void startRefresh() {
        // Without a loaded type for typePosition there is nothing to request, so the refresh
        // animation is stopped straight away.
        if(typeList == null || typeList.size() <= typePosition){
            rf_scl.stopRefresh();
            return;
        }
        showViewLoad();
        page = 1;
        actionType = INIT;
        // Pull-to-refresh reloads the banner and first page for the selected type in typeList.
        new NewApi(mContext).custoMadeList(typeList.get(typePosition).id,1,recommandCallback);
        new NewApi(mContext).custoMadeList(typeList.get(typePosition).id,numbers,page,finish,listCallback);
    }

    @Override
    public void loadMore() {
        // page is advanced before the request; listCallback's onError steps it back if the load
        // fails.
        if(isCanLoadmore && typeList != null && typeList.size() > typePosition){
            page++;
            actionType = LOADMORE;
            new NewApi(mContext).custoMadeList(typeList.get(typePosition).id,numbers,page,finish,listCallback);
        }else {
            // Reached when the last page is loaded or no type is available; the footer animation
            // is stopped so it does not keep spinning.
            showMessage("暂无更多数据");
            rf_scl.stopLoadmore();
        }
    }
}
