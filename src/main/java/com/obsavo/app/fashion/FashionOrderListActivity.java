/*
 * Shows the signed-in user's fashion orders in a list and lets each order be cancelled, paid,
 * confirmed as received, bound to an invoice or opened in detail. Loading starts in ensureUI, and
 * the list callback turns the response's data array into orderList and rebuilds the adapter in
 * initXrv, whose convert picks the labels and buttons for each order status. Cancel, confirm and
 * invoice binding all report through operateCallback, which shows the server message and reloads
 * the list. Paying goes through payCallback, which uses the payMethod field set on the tap to
 * choose the Alipay task or a WeChat request. Alipay results come back through mHandler on the
 * main thread.
 */
package com.obsavo.app.fashion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FashionOrderListBean;
import com.obsavo.app.type.PayResult;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxStringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mContext, mApp, immersionBar, dialog, showMyDialog, showMessage and the loading helpers are not
 * declared here, so they are inherited from baseActivity.
 */
public class FashionOrderListActivity extends baseActivity{
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    private ImageView img_list_empty;
    /**
     * Replaced by initXrv each time a non-empty list arrives.
     */
    private BaseRecyclerAdapter<FashionOrderListBean> adapter;

    /**
     * Each list response replaces this list rather than changing it. The adapter keeps the list it
     * was built with, so new data reaches the screen only when initXrv runs again.
     */
    private List<FashionOrderListBean> orderList = new ArrayList<>();
    private UserBean userBean;
    /**
     * orderId remembers which order the invoice screen was opened for, because the invoice id only
     * comes back later in onActivityResult. invoiceId holds the id that came back.
     */
    private String invoiceId = "",orderId = "";
    /**
     * Set from the tapped order's payment_method just before payOrder. payCallback reads it to
     * choose a branch: 1 means Alipay, any other value means WeChat. A second pay tap before the
     * first response arrives overwrites it.
     */
    private int payMethod = 1;

    /**
     * Tags the Alipay result message so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 10001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Views must be looked up before listeners are bound and before ensureUI starts the
        // request, because its callback touches img_list_empty and rcy.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
        img_list_empty = (ImageView) findViewById(R.id.img_list_empty);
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
        // The loading view shown here is dismissed in the list callback's onNext or onError.
        showViewLoad();
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // Stored login; its token is sent with every request on this screen, so it must be present
        // before any order action.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        new NewApi(mContext).getOrderList(userBean.token,callback);
    }

    /**
     * Builds a fresh vertical layout manager and a new adapter over the current orderList. It is
     * called from the list callback only when the list is non-empty.
     */
    private void initXrv(){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(manager);

        adapter = new BaseRecyclerAdapter<FashionOrderListBean>(mContext,orderList,R.layout.item_fashion_order_list) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final FashionOrderListBean item, int position, boolean isScrolling) {
                // Status decides the label and buttons. "0" shows cancel and pay. "1" and "3" show
                // only the invoice button, and only when is_invoice is 0. "2" adds
                // confirm-receipt. "4" shows none. Each branch sets all four buttons because
                // holders are reused across rows.
                if (item.order_status.equals("0")){
                    holder.setText(R.id.tv_order_status,"待支付");
                    holder.setViewsVisable(R.id.tv_order_cancel,true);
                    holder.setViewsVisable(R.id.tv_order_issue,false);
                    holder.setViewsVisable(R.id.tv_order_pay,true);
                    holder.setViewsVisable(R.id.tv_order_confirm,false);
                }else if (item.order_status.equals("1")){
                    holder.setText(R.id.tv_order_status,"已支付");
                    holder.setViewsVisable(R.id.tv_order_cancel,false);
                    // is_invoice 0 means the invoice button is offered; any other value hides it.
                    if (item.is_invoice == 0){
                        holder.setViewsVisable(R.id.tv_order_issue,true);
                    }else {
                        holder.setViewsVisable(R.id.tv_order_issue,false);
                    }
                    holder.setViewsVisable(R.id.tv_order_pay,false);
                    holder.setViewsVisable(R.id.tv_order_confirm,false);
                }else if (item.order_status.equals("2")){
                    holder.setText(R.id.tv_order_status,"已发货");
                    holder.setViewsVisable(R.id.tv_order_cancel,false);
                    if (item.is_invoice == 0){
                        holder.setViewsVisable(R.id.tv_order_issue,true);
                    }else {
                        holder.setViewsVisable(R.id.tv_order_issue,false);
                    }
                    holder.setViewsVisable(R.id.tv_order_pay,false);
                    holder.setViewsVisable(R.id.tv_order_confirm,true);
                }else if (item.order_status.equals("3")){
                    holder.setText(R.id.tv_order_status,"已完成");
                    holder.setViewsVisable(R.id.tv_order_cancel,false);
                    if (item.is_invoice == 0){
                        holder.setViewsVisable(R.id.tv_order_issue,true);
                    }else {
                        holder.setViewsVisable(R.id.tv_order_issue,false);
                    }
                    holder.setViewsVisable(R.id.tv_order_pay,false);
                    holder.setViewsVisable(R.id.tv_order_confirm,false);
                }else if (item.order_status.equals("4")){
                    holder.setText(R.id.tv_order_status,"已取消");
                    holder.setViewsVisable(R.id.tv_order_cancel,false);
                    holder.setViewsVisable(R.id.tv_order_issue,false);
                    holder.setViewsVisable(R.id.tv_order_pay,false);
                    holder.setViewsVisable(R.id.tv_order_confirm,false);
                }
                // With really_amount "100", coupon_discount "20" and total_amount "80" this gives
                // 总价¥100，优惠¥20，实付款¥80. A null or empty coupon_discount drops the middle part.
                if (item.coupon_discount == null || item.coupon_discount.equals("")){
                    holder.setText(R.id.tv_order_price,"总价¥" + item.really_amount +"，" + "实付款¥" + item.total_amount);
                }else {
                    holder.setText(R.id.tv_order_price,"总价¥" + item.really_amount +"，" + "优惠¥" + item.coupon_discount +"，" + "实付款¥" + item.total_amount);
                }
                holder.setText(R.id.tv_order_id,"订单编号：" + item.no);

                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                // Product rows are added by hand into a reused holder, so old rows must be cleared
                // first or rows from earlier orders would pile up.
                ll_item.removeAllViews();
                // Adds one row per entry in fashion_goods_size. Picture, title, description and
                // price come from the single orderItem and repeat on each row; only size title and
                // count differ. Sizes S×1 and M×2 give two rows ending in x1 and x2.
                for (int i=0;i<item.orderItem.fashion_goods_size.size();i++){
                    View subView = View.inflate(mContext,R.layout.item_order_list,null);

                    ImageView img_product = (ImageView) subView.findViewById(R.id.img_product);
                    TextView tv_product_name = (TextView) subView.findViewById(R.id.tv_product_name);
                    TextView tv_product_type = (TextView) subView.findViewById(R.id.tv_product_type);
                    TextView tv_product_size = (TextView) subView.findViewById(R.id.tv_product_size);
                    TextView tv_product_price = (TextView) subView.findViewById(R.id.tv_product_price);
                    TextView tv_product_count = (TextView) subView.findViewById(R.id.tv_product_count);

                    // The image is loaded only for a non-empty URL. Each row is freshly inflated,
                    // so a skipped load leaves the layout's own image, not one from another order.
                    if (item.orderItem.picture != null && !item.orderItem.picture.equals("")){
                        Picasso.with(mContext)
                                .load(item.orderItem.picture)
                                .placeholder(R.drawable.default_bg100x100)
                                .error(R.drawable.default_bg100x100)
                                .fit()
                                .centerCrop()
                                .into(img_product);
                    }

                    tv_product_name.setText(item.orderItem.fashion_goods_title);
                    tv_product_type.setText("版型:" + item.orderItem.fashion_goods_description);
                    tv_product_size.setText("尺寸:" + item.orderItem.fashion_goods_size.get(i).title);
                    tv_product_price.setText("¥" + item.orderItem.fashion_goods_color_price);
                    tv_product_count.setText("x" + item.orderItem.fashion_goods_size.get(i).count);

                    ll_item.addView(subView);
                }
                holder.setViewClickLisenter(R.id.tv_order_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order is cancelled only when the dialog is confirmed. The result
                        // goes through operateCallback, which reloads the list.
                        showMyDialog("温馨提示", "是否取消订单?", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                new NewApi(mContext).cancelOrder(userBean.token, item.id,operateCallback);
                            }
                        });

                    }
                });
                holder.setViewClickLisenter(R.id.tv_order_issue, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saved in a field because the invoice screen returns only an invoice id.
                        // onActivityResult pairs that id with this order.
                        orderId = item.id;
                        Intent invoiceIntent = new Intent(FashionOrderListActivity.this,InvoiceActivity.class);
                        // Request code 3 matches the invoice branch in onActivityResult.
                        startActivityForResult(invoiceIntent,3);
                    }
                });
                holder.setViewClickLisenter(R.id.tv_order_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Must be set before payOrder, because payCallback reads this field, not
                        // the item, when the response arrives.
                        payMethod = Integer.parseInt(item.payment_method);
                        new NewApi(mContext).payOrder(userBean.token, item.id,item.payment_method,payCallback);
                    }
                });
                holder.setViewClickLisenter(R.id.tv_order_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMyDialog("温馨提示", "是否确认收货?", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Confirm-receipt uses the same dialog-then-operateCallback path
                                // as cancel.
                                new NewApi(mContext).performOrder(userBean.token, item.id,operateCallback);
                            }
                        });

                    }
                });
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailIntent = new Intent(FashionOrderListActivity.this,FashionOrderListDetailActivity.class);
                        detailIntent.putExtra("orderId",item.id);
                        // Request code 4; a result code of 5 from the detail screen triggers a
                        // reload.
                        startActivityForResult(detailIntent,4);
                    }
                });
            }
        };
        rcy.setAdapter(adapter);
    }

    /**
     * Handles order-list responses from ensureUI, operateCallback, the detail-screen return and a
     * successful Alipay payment.
     */
    private RxStringCallback callback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    dismissViewLoad();
                    JSONObject jresult = new JSONObject(response);

                    // "data" is read as a string and parsed by Gson into a list. A null result
                    // becomes an empty list, so the size check below always has a list to test.
                    String result = jresult.getString("data");
                    Gson gson = new Gson();
                    List<FashionOrderListBean> list = gson.fromJson(result, new TypeToken<ArrayList<FashionOrderListBean>>() {
                    }.getType());
                    orderList = list != null ? list : new ArrayList<FashionOrderListBean>();
                    // An empty list shows the placeholder and hides the recycler without
                    // rebuilding the adapter.
                    if (orderList == null || orderList.size() <= 0){
                        img_list_empty.setVisibility(View.VISIBLE);
                        rcy.setVisibility(View.GONE);
                    }else{
                        img_list_empty.setVisibility(View.GONE);
                        rcy.setVisibility(View.VISIBLE);
                        initXrv();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. The loading view is already dismissed and
                    // the views stay as they were.
                    e.printStackTrace();
                }
            }
        }

        // Any request error is shown as an empty list.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
            img_list_empty.setVisibility(View.VISIBLE);
            rcy.setVisibility(View.GONE);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };
    /**
     * Shared by cancel, confirm-receipt and invoice binding. Each success path ends in a fresh
     * list request.
     */
    private RxStringCallback operateCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    JSONObject jresult = new JSONObject(response);
                    // The message is shown for any code, and the list is reloaded either way. If
                    // "message" or "code" is missing, the getter throws and the reload is skipped.
                    String message = jresult.getString("message");
                    showMessage(message);
                    jresult.getInt("code");
                    new NewApi(mContext).getOrderList(userBean.token, callback);
                } catch (Exception e) {
                    e.printStackTrace();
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
    /**
     * Handles the payOrder response and starts the client payment chosen by payMethod.
     */
    private RxStringCallback payCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    JSONObject jresult = new JSONObject(response);
                    int code = jresult.getInt("code");
                    // data is parsed only after code is checked. A non-object data with code 200
                    // throws to the catch, and no message is shown.
                    // Only code 200 carries payment parameters; any other code just shows the
                    // server message.
                    if (code == 200) {
                        String result = jresult.getString("data");
                        JSONObject payResult = new JSONObject(result);
                        // Alipay: the order_string from data is handed to PayTask on a background
                        // thread.
                        if (payMethod == 1){
                            final String orderInfo = payResult.getString("order_string");
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(FashionOrderListActivity.this);
                                    // payV2 blocks until the Alipay flow ends. The result map is
                                    // posted to mHandler so it is handled on the main thread.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else {
                            // WeChat is used only when PhoneUtil reports it available; otherwise a
                            // prompt to install it is shown.
                            if (PhoneUtil.isWeixinAvilible(mContext)){
                                IWXAPI api = WXAPIFactory.createWXAPI(mContext,"WECHAT_APP_ID");
                                api.registerApp("WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                // Each PayReq field is copied from data under the key shown. A
                                // missing key throws into the catch, and no request is sent.
                                request.appId = payResult.getString("appid");
                                request.partnerId = payResult.getString("partnerid");
                                request.prepayId= payResult.getString("prepayid");
                                request.packageValue = payResult.getString("package");
                                request.nonceStr= payResult.getString("noncestr");
                                request.timeStamp= payResult.getString("timestamp");
                                request.sign= payResult.getString("sign");
                                // Hands the request to WeChat; no WeChat payment result is
                                // received in this class.
                                api.sendReq(request);
                            }else {
                                showMessage("请安装微信");
                            }
                        }
                    } else {
                        showMessage(jresult.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Invoice screen (request 3) returning result 4: the "id" extra is bound to the orderId
        // saved when the button was tapped. operateCallback then reloads the list.
        if (resultCode == 4 && requestCode == 3) {
            invoiceId = data.getStringExtra("id");
            new NewApi(mContext).bindInvoice(userBean.token,orderId,invoiceId,operateCallback);
        }else if (resultCode == 5 && requestCode == 4){
            showViewLoad();
            new NewApi(mContext).getOrderList(userBean.token,callback);
        }
    }
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler runs
     * handleMessage on the main looper. The Alipay thread posts its result here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        new NewApi(mContext).getOrderList(userBean.token,callback);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // Status 6001 gets the cancel message; every other non-9000 status
                            // gets the failure message.
                            showMessage("取消支付");
                        } else {
                            showMessage("支付失败");
                        }
                    }
                    // The screen closes after every Alipay outcome, including right after the
                    // success path starts a reload.
                    finish();
                    break;
                }
            }
        }
    };

}
