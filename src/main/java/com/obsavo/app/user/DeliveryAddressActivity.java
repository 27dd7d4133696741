/*
 * Lists the user's delivery addresses page by page, using the token of a user bean read from
 * preferences, and starts AddAdressActivity to add or edit an address. One callback serves both
 * the first load and every load-more request. The actionType field, set right before each request,
 * tells it whether to replace the list or append to it, and total_count decides whether the footer
 * offers more pages. The adapter and the load-more listener are created only when the first
 * non-empty page arrives. When the screen is opened with isGoBack, tapping a row hands the address
 * back through an EventBus event and an activity result, then closes the screen.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FashionAdressBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeliveryAddressActivity extends baseActivity {
    private ImageButton img_back;
    private Button btn_add;
    private SwipeMenuRecyclerView rcy;
    private ImageView img_list_empty;

    private BaseRecyclerAdapter<FashionAdressBean.SimpleFashionAdressBean> adressAdapter;
    private UserBean userBean;
    /**
     * 1-based page number sent with each request. onLoadMore advances it, and a reload after an
     * add or edit resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int numbers = 10;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Tells the shared callback whether the reply replaces the list (INIT) or is appended to it
     * (LOADMORE).
     */
    public int actionType;
    private List<FashionAdressBean.SimpleFashionAdressBean> list = new ArrayList<>();//装在处理后的数据
    /**
     * Read from the launching intent. When it is false, tapping a row does nothing and only the
     * edit link reacts.
     */
    private boolean isGoBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        btn_add = (Button) findViewById(R.id.btn_add);
        rcy =(SwipeMenuRecyclerView) findViewById(R.id.rcy);
        img_list_empty = (ImageView) findViewById(R.id.img_list_empty);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AddAdressActivity.class);
                intent.putExtra("isAddNewAdress",true);
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // The token of the stored login bean goes with every address request.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        isGoBack = getIntent().getBooleanExtra("isGoBack",false);
        showViewLoad();
        actionType = INIT;
        new NewApi(mContext).getAddressList(userBean.token,page,numbers,adressListCallback);
    }
    private RxResultCallback<FashionAdressBean> adressListCallback = new RxResultCallback<FashionAdressBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, FashionAdressBean result) {
            dismissViewLoad();
            // Both views are first reset to the list-visible state, so each branch below only has
            // to switch to the empty image when it needs it.
            rcy.setVisibility(View.VISIBLE);
            img_list_empty.setVisibility(View.GONE);
            if (code == 200) {
                switch (actionType){
                    case INIT:
                        list.clear();
                        // INIT clears the list before adding, so a reload after an edit replaces
                        // the old rows instead of duplicating them.
                        list.addAll(result.list);
                        if (list != null && list.size() > 0){
                            // After an earlier non-empty load the adapter already exists and is
                            // only notified. Otherwise initXrv builds it over this same list
                            // object.
                            if (adressAdapter != null){
                                adressAdapter.notifyDataSetChanged();
                            }else{
                                initXrv();
                            }
                        }else if (list != null && list.size() == 0){
                            if (adressAdapter != null){
                                adressAdapter.notifyDataSetChanged();
                            }
                            rcy.setVisibility(View.GONE);
                            img_list_empty.setVisibility(View.VISIBLE);
                        }
                        break;
                    case LOADMORE:
                        // LOADMORE is set only by the listener that initXrv attaches, so the
                        // adapter already exists here.
                        list.addAll(result.list);
                        adressAdapter.notifyDataSetChanged();
                        break;
                }
                // With total_count 23 and pages of 10, lists of 10 and 20 are below 23, so the
                // footer offers more. After the third page the list holds 23 and the footer
                // reports no more.
                if (list.size() < result.total_count){
                    rcy.loadMoreFinish(false,true);
                }else{
                    rcy.loadMoreFinish(false,false);
                }
            }else if (code == 101||code == 401){
                list.clear();
                if (adressAdapter != null){
                    adressAdapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true,false);
                img_list_empty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // An error clears the list and shows the empty image, the same as codes 101 and 401.
            dismissViewLoad();
            list.clear();
            if (adressAdapter != null){
                adressAdapter.notifyDataSetChanged();
            }
            rcy.loadMoreFinish(true,false);
            img_list_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            // A cancelled request only hides the loader and leaves the list as it was.
            dismissViewLoad();
        }
    };
    private void initXrv() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        adressAdapter = new BaseRecyclerAdapter<FashionAdressBean.SimpleFashionAdressBean>(mContext, list, R.layout.item_delivery_address) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final FashionAdressBean.SimpleFashionAdressBean item, int position, boolean isScrolling) {
                // Tags "1" to "3" each choose a fixed icon. Any other tag hides the icon and shows
                // the first character of the contact name in its place.
                if (item.tag.equals("1")){
                    holder.setViewsVisable(R.id.img_tag,true);
                    holder.setViewsVisable(R.id.tv_tag_name,false);
                    holder.setImageResource(R.id.img_tag,R.drawable.icon_fashion_tag_home);
                }else if (item.tag.equals("2")){
                    holder.setViewsVisable(R.id.img_tag,true);
                    holder.setViewsVisable(R.id.tv_tag_name,false);
                    holder.setImageResource(R.id.img_tag,R.drawable.icon_fashion_tag_co);
                }else if (item.tag.equals("3")){
                    holder.setViewsVisable(R.id.img_tag,true);
                    holder.setViewsVisable(R.id.tv_tag_name,false);
                    holder.setImageResource(R.id.img_tag,R.drawable.icon_fashion_tag_school);
                }else{
                    holder.setViewsVisable(R.id.img_tag,false);
                    holder.setViewsVisable(R.id.tv_tag_name,true);
                    holder.setText(R.id.tv_tag_name,item.contact_name.substring(0,1));
                }
                holder.setText(R.id.tv_contact_name,item.contact_name);
                holder.setText(R.id.tv_phone,item.contact_phone);
                TextView tv_address = (TextView) holder.getView(R.id.tv_address);
                // An address gets an inline badge when it is the default or has tag 1 to 3. The
                // default badge wins over any tag badge.
                if (item.is_default.equals("1") || item.tag.equals("1") || item.tag.equals("2") || item.tag.equals("3")){
                    ImageSpan img = null;
                    if (item.is_default.equals("1")){
                        img = new ImageSpan(mContext, R.drawable.icon_shape_default);
                    }else if (item.tag.equals("1")){
                        img = new ImageSpan(mContext, R.drawable.icon_shape_home);
                    }else if (item.tag.equals("2")){
                        img = new ImageSpan(mContext, R.drawable.icon_shape_co);
                    }else if (item.tag.equals("3")){
                        img = new ImageSpan(mContext, R.drawable.icon_shape_shcool);
                    }
                    //设置图片  (设置图片相对于文字的位置)
                    String content = "缩进的六个字"+item.province+item.city+item.region+item.address;
                    SpannableString sp = new SpannableString(content);
                    // The image span covers indices 0 to 6, the six-character placeholder that
                    // starts content, so the badge appears in its place before the address text.
                    sp.setSpan(img, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_address.setText(sp);
                }else{
                    // Addresses without a badge show province, city, region and address joined
                    // with no separator.
                    tv_address.setText(item.province+item.city+item.region+item.address);
                }

                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps act only in picking mode.
                        if (isGoBack){
                            DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                            dafultMessageEvent.TAG =  "DeliveryAddressActivity";
                            dafultMessageEvent.brand_ids = item.id;
                            dafultMessageEvent.message = item.contact_name;
                            dafultMessageEvent.checkin = item.contact_phone;
                            // checkout carries the same joined address that the list shows, and
                            // the activity result below reuses it.
                            dafultMessageEvent.checkout = item.province+item.city+item.region+item.address;
                            EventBus.getDefault().post(dafultMessageEvent);
                            // InvoiceActivity reads the pick from its result (code 2) instead.
                            setResult(2, new Intent().putExtra("name", item.contact_name)
                                    .putExtra("phone", item.contact_phone).putExtra("address", dafultMessageEvent.checkout));
                            finish();
                        }
                    }
                });
                holder.setViewClickLisenter(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,AddAdressActivity.class);
                        intent.putExtra("isAddNewAdress",false);
                        // Edit and add both use request code 1, so onActivityResult handles both
                        // with a single reload.
                        intent.putExtra("FashionAdressBean",item);
                        startActivityForResult(intent,1);
                    }
                });
            }
        };
        SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is increased before the request, so the first load-more asks for page
                // 2.
                page++;
                actionType = LOADMORE;
                new NewApi(mContext).getAddressList(userBean.token,page,numbers,adressListCallback);
            }
        };
        DefineLoadMoreView footerView = new DefineLoadMoreView(mContext);
        // The footer is added as a view and also registered as the load-more view, so it shows the
        // paging state.
        rcy.addFooterView(footerView);
        rcy.setLoadMoreView(footerView);
        rcy.setLoadMoreListener(mLoadMoreListener);
        rcy.setAdapter(adressAdapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 covers both add and edit. Only result code 2 triggers a reload, and it is done
        // as INIT from the first page.
        if (resultCode == 2 &&  requestCode == 1){
            showViewLoad();
            // Resetting the page means a later load-more continues from page 2 of the fresh list.
            page = 1;
            actionType = INIT;
            new NewApi(mContext).getAddressList(userBean.token,page,numbers,adressListCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
