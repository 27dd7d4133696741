/*
 * Lists the user's orders in a RecyclerView, with a fixed first row that leads to the fashion
 * order list. ensureUI requests the orders through NewApi.myOrder and, on code 200, rebuilds list
 * with an empty Order at index 0 followed by the server's orders before initxrv attaches a new
 * adapter. Each order row can open its third-party URL in a web view or, through its contact
 * button, show OrderPhonePopWindow with its phone numbers. A broadcast carrying a phone number,
 * caught by MyReceiver, leads to a confirm dialog, a CALL_PHONE permission check and then
 * callPhone.
 */
package com.obsavo.app.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fashion.FashionOrderListActivity;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.Order;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.OrderPhonePopWindow;
import com.tamic.novate.callback.RxListCallback;

import java.util.ArrayList;
import java.util.List;

public class NewOrderListActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private RecyclerView rcy_order;
    /**
     * After a successful load, index 0 holds the empty Order added in ensureUI and the server's
     * orders start at index 1.
     */
    private List<Order> list = new ArrayList<>();
    private OrderPhonePopWindow mPhonePop;
    private LinearLayout main;
    private MyReceiver recevier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_list);
        // The receiver is registered before the views are looked up and released in onDestroy; the
        // two calls must stay paired.
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lh_tavel.obsavo.order_phone");
        registerReceiver(recevier, filter);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = findViewById(R.id.toolbar);
        img_back = findViewById(R.id.img_back);
        rcy_order = findViewById(R.id.rcy_order);
        main = findViewById(R.id.main);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        NewApi newApi = new NewApi(mContext);
        newApi.myOrder(new RxListCallback<List<Order>>() {
            @Override
            public void onNext(Object tag, int code, String msg, List<Order> listData) {
                // Any other code, and both onCancel and onError, leave list and the RecyclerView
                // untouched, so no rows appear.
                if (code == 200) {
                    list.clear();
                    // This empty Order fills position 0, which convert draws as the fashion entry
                    // rather than from its fields.
                    Order fashionOrder = new Order();
                    list.add(fashionOrder);
                    list.addAll(listData);
                    initxrv();
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });

        // mPhonePop stays null until this runs; the contact handler checks for null before using
        // it.
        initOrderPhonePop();
    }

    /**
     * Called on each successful load; it creates a fresh layout manager and adapter over list
     * instead of notifying an existing adapter.
     */
    private void initxrv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_order.setLayoutManager(layoutManager);
        BaseRecyclerAdapter<Order> adapter = new BaseRecyclerAdapter<Order>(mContext, list, R.layout.item_order) {
            @Override
            public void convert(BaseRecyclerHolder holder, Order bean, int position, boolean isScrolling) {
                // Position 0 uses a bundled icon; other rows load bean.picture, with
                // default_bg640x300 passed as the fallback image.
                if (position == 0) {
                    holder.setImageResource(R.id.img_pic, R.drawable.icon_fashion_order);

                } else {
                    holder.setImageByUrl(R.id.img_pic, bean.picture, R.drawable.default_bg640x300);

                }
                // Only url is read from this bean afterwards; the other three fields are set to
                // empty strings.
                final CommentIntentBean intentBean = new CommentIntentBean();
                intentBean.keyWord = "";
                intentBean.checkIn = "";
                intentBean.checkOut = "";
                intentBean.url = bean.third_url;
                holder.setViewClickLisenter(R.id.rl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fashion row needs a stored login bean; without one, a message is
                        // shown and nothing opens.
                        if (position == 0) {
                            //时尚
                            if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") != null) {
                                Intent intent1 = new Intent(mContext, FashionOrderListActivity.class);
                                startActivity(intent1);
                            } else {
                                showMessage("请先登录");
                            }
                        } else {
                            Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                            intent.putExtra("url", intentBean.url);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                        }
                    }
                });
                holder.setViewClickLisenter(R.id.tv_contact, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup opens only when the order has at least one phone entry,
                        // anchored to the root layout main.
                        if (mPhonePop != null && bean.phoneRelation != null && bean.phoneRelation.size() > 0) {
                            mPhonePop.setList(bean.phoneRelation);
                            mPhonePop.show(main, getWindow());
                        } else showMessage("暂无联系方式");

                    }
                });
            }
        };

        rcy_order.setAdapter(adapter);
    }

    private void initOrderPhonePop() {
        mPhonePop = new OrderPhonePopWindow(mContext);
        mPhonePop.setOnItemClickListener(new OrderPhonePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                // Only the cancel view dismisses the popup in this listener; other item clicks are
                // not handled here.
                if (v.getId() == R.id.tv_cancle) {
                    mPhonePop.dismiss();
                }
            }
        });

    }

    /**
     * The Intent is built first but started only after the check; without CALL_PHONE granted, the
     * method returns without dialing.
     */
    public void callPhone(String phone) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);


    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The phone extra is read once and reused by the dialog text and both dialing
            // callbacks.
            String phone = intent.getStringExtra("phone");
            showMyDialog("提示", "拨打客服联系电话 " + phone + "?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup and the dialog are both closed before checkMyPermission runs.
                    mPhonePop.dismiss();
                    dialog.dismiss();
                    ArrayList<String> permissionList = new ArrayList<String>();
                    permissionList.add(Manifest.permission.CALL_PHONE);
                    // onGranted covers a permission just granted and hasPermission one already
                    // held; both dial the same number.
                    checkMyPermission(permissionList, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            callPhone(phone);
                        }

                        @Override
                        public void hasPermission() {
                            callPhone(phone);
                        }

                        @Override
                        public void onDenied(List<Integer> deniedPermission) {
                            // The follow-up dialog's button only closes it; no new permission
                            // request is made from here.
                            if (deniedPermission.size() > 0) {
                                showMyDialog("权限请求失败", "拨打电话权限获取失败", "申请权限", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recevier);
    }

}
