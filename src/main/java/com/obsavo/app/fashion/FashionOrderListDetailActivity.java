/*
 * Shows one clothing order: it loads the order by the id passed in the launching Intent, draws its
 * status, shipment, address, prices and item rows, and offers cancel, pay, invoice and
 * confirm-receipt actions. ensureUI starts the detail request, detailCallBack parses the reply
 * into fashionOrderListDetail and fashionShipment, and initView redraws the screen from those two
 * fields. Every order action goes through operateCallback, which shows the server message and
 * requests the detail again, so the screen always redraws from the server's latest state. Payment
 * goes through payCallback to either the Alipay SDK on a worker thread, whose result comes back
 * through mHandler, or the WeChat open SDK. isNeedFreshen records that the order changed, so that
 * leaving the screen reports result 5 to the caller.
 */
package com.obsavo.app.fashion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FashionOrderListDetailBean;
import com.obsavo.app.type.FashionShipment;
import com.obsavo.app.type.PayResult;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.PhoneUtil;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxStringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class FashionOrderListDetailActivity extends baseActivity {

    /**
     * Parsed order detail; stays null until the first detail response arrives, and is replaced on
     * every reload.
     */
    private FashionOrderListDetailBean fashionOrderListDetail = null;
    /**
     * Shipment part of the detail; stays null when the server sends an empty shipmentsItem, which
     * hides the shipment and delivery-time rows.
     */
    private FashionShipment fashionShipment = null;
    private ImageButton img_back;
    private TextView tv_status;
    private TextView tv_time;
    private LinearLayout ll_shipment;
    private TextView tv_shipment_no;
    private TextView tv_shipment_copy;
    private TextView tv_contact_name;
    private TextView tv_phone;
    private TextView tv_address;
    private LinearLayout ll_item;
    private TextView tv_total_price;
    private TextView tv_discount_price;
    private TextView tv_reality_price;
    private TextView tv_order_no;
    private TextView tv_order_copy;
    private TextView tv_create_time;
    private TextView tv_pay_time;
    private TextView tv_deliver_time;
    private TextView tv_order_cancel;
    private TextView tv_order_issue;
    private TextView tv_order_pay;
    private TextView tv_order_confirm;
    private LinearLayout ll_deliver_time;
    private LinearLayout ll_pay_time;
    /**
     * Taken from the "orderId" Intent extra in ensureUI and sent with every request this screen
     * makes.
     */
    private String orderId="";
    private UserBean userBean;
    private String invoiceId="";
    /**
     * Set to true after an action returns code 200 or after Alipay reports success; the back
     * button reads it to decide whether to set result 5.
     */
    private boolean isNeedFreshen =false;
    /**
     * Tags the Message that carries the Alipay result map from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 10001;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        isNeedFreshen = true;
                        // Result 5 makes the caller reload its list, so it shows the payment.
                        setResult(5);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showMessage("取消支付");
                        } else {
                            showMessage("支付失败");
                        }
                    }
                    // The screen closes after every Alipay outcome, success or not, so a retry
                    // means opening the order again.
                    finish();
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fashion_order_list_detail);
        // Views must be found before bindListner attaches listeners to them, and ensureUI comes
        // last because its request leads to initView writing into those views.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back=(ImageButton)findViewById(R.id.img_back);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_time=(TextView)findViewById(R.id.tv_time);
        ll_shipment=(LinearLayout)findViewById(R.id.ll_shipment);
        tv_shipment_no=(TextView)findViewById(R.id.tv_shipment_no);
        tv_shipment_copy=(TextView)findViewById(R.id.tv_shipment_copy);
        tv_contact_name=(TextView)findViewById(R.id.tv_contact_name);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_address=(TextView)findViewById(R.id.tv_address);
        ll_item=(LinearLayout)findViewById(R.id.ll_item);
        tv_total_price=(TextView)findViewById(R.id.tv_total_price);
        tv_discount_price=(TextView)findViewById(R.id.tv_discount_price);
        tv_reality_price=(TextView)findViewById(R.id.tv_reality_price);
        tv_order_no=(TextView)findViewById(R.id.tv_order_no);
        tv_order_copy=(TextView)findViewById(R.id.tv_order_copy);
        tv_create_time=(TextView)findViewById(R.id.tv_create_time);
        tv_pay_time=(TextView)findViewById(R.id.tv_pay_time);
        tv_deliver_time=(TextView)findViewById(R.id.tv_deliver_time);
        tv_order_cancel=(TextView)findViewById(R.id.tv_order_cancel);
        tv_order_issue=(TextView)findViewById(R.id.tv_order_issue);
        tv_order_pay=(TextView)findViewById(R.id.tv_order_pay);
        tv_order_confirm=(TextView)findViewById(R.id.tv_order_confirm);
        ll_deliver_time=(LinearLayout)findViewById(R.id.ll_deliver_time);
        ll_pay_time=(LinearLayout)findViewById(R.id.ll_pay_time);
    }

    @Override
    public void bindListner() {

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result 5 is only set when an action or payment succeeded; otherwise the caller
                // gets the default result.
                if(isNeedFreshen){
                    setResult(5);
                }
                finish();
            }
        });

        tv_shipment_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success message is shown even when there is no shipment yet and nothing was
                // copied.
                if(fashionShipment!=null){
                    PhoneUtil.cpoyToClipboard(fashionShipment.shipments_no);
                }
                showMessage("复制成功");
            }
        });

        tv_order_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fashionOrderListDetail!=null){
                    PhoneUtil.cpoyToClipboard(fashionOrderListDetail.no);
                }

                showMessage("复制成功");
            }
        });

        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent only from the dialog's confirm button; the dialog is
                // dismissed first.
                showMyDialog("温馨提示", "是否取消订单?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Needs userBean and orderId, both set in ensureUI; the reply goes to
                        // operateCallback, which reloads the detail.
                        new NewApi(mContext).cancelOrder(userBean.token,orderId,operateCallback);
                    }
                });
            }
        });

        tv_order_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent= new Intent(FashionOrderListDetailActivity.this, InvoiceActivity.class);
                // Request code 3 is the one onActivityResult checks for, together with result code
                // 4, before binding the chosen invoice.
                startActivityForResult(mIntent, 3);
            }
        });

        tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment method stored in the loaded detail is sent to the server and also
                // chooses the Alipay or WeChat branch in payCallback.
                new NewApi(mContext).payOrder(userBean.token,orderId,fashionOrderListDetail.payment_method,payCallback);
            }
        });

        tv_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyDialog("温馨提示", "是否确认收货?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Confirming receipt uses the same operateCallback as cancel and invoice
                        // binding, so it ends in a detail reload as well.
                        new NewApi(mContext).performOrder(userBean.token,orderId,operateCallback);
                    }
                });

            }
        });
    }

    @Override
    public void ensureUI() {
        // The loading view is dismissed in detailCallBack's onNext or onError.
        showViewLoad();
        orderId=this.getIntent().getStringExtra("orderId");
        // The logged-in user is read from stored preferences; its token goes with every request.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        new NewApi(mContext).orderDetail(userBean.token,orderId,detailCallBack);
    }

    private RxStringCallback detailCallBack= new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if(response!=null){
                try {
                    // Dismissed before parsing, so the loading view closes even when the JSON
                    // below fails to parse.
                    dismissViewLoad();
                    JSONObject result = new JSONObject(response);
                    // The data object is parsed twice: Gson maps it into the detail bean, and
                    // org.json pulls the shipment part out as a string.
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    fashionOrderListDetail = gson.fromJson(data, new TypeToken<FashionOrderListDetailBean>() {
                    }.getType());
                    // getString throws when shipmentsItem is absent; the catch below then skips
                    // initView and the screen stays empty.
                    String shipments=new JSONObject(data).getString("shipmentsItem");
                    // An empty shipment string leaves fashionShipment as it was, which is null on
                    // the first load.
                    if(!shipments.equals("") && shipments !=null ){
                        Gson gson2 = new Gson();
                        fashionShipment = gson2.fromJson(shipments, new TypeToken<FashionShipment>() {
                        }.getType());
                    }
                    // Runs only after both fields are set, since initView reads both.
                    initView();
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

    private RxStringCallback operateCallback= new RxStringCallback() {
        @Override
        public void onNext(Object tag, String str) {
            // Dismissed first so the loading view closes even if the reply cannot be parsed.
            dismissViewLoad();
            if (str != null) {
                try {
                    JSONObject json=new JSONObject(str);
                    String msg=json.getString("message");
                    showMessage(msg);
                    // The reload is sent whatever the code, so a rejected action still redraws the
                    // buttons from the server's status.
                    new NewApi(mContext).orderDetail(userBean.token,orderId,detailCallBack);
                    int code=json.getInt("code");
                    // Only code 200 marks the order as changed for the caller.
                    if(code==200){
                        isNeedFreshen =true;
                    }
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

    private RxStringCallback payCallback= new RxStringCallback() {

        @Override
        public void onNext(Object tag, String str) {
            dismissViewLoad();
            if (str != null) {
                try {
                    JSONObject json = new JSONObject(str);
                    // A non-200 code skips payment and shows the server's message.
                    int code=json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        // Method "1" takes the Alipay path; any other value takes the WeChat path.
                        if (fashionOrderListDetail.payment_method.equals("1")) {

                            // The server supplies the ready signed order string that PayTask
                            // expects, so the client builds nothing itself.
                            final String orderInfo = jsonData.getString("order_string");

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the user leaves the Alipay flow, which is
                                    // why it runs on its own thread and hands its result map to
                                    // mHandler instead of touching views.
                                    PayTask alipay = new PayTask(FashionOrderListDetailActivity.this);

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

                        } else {
                            // Without WeChat installed no request is built and only a prompt is
                            // shown.
                            if (PhoneUtil.isWeixinAvilible(mContext)) {
                                IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                // The app id is registered with the API object before sendReq uses
                                // it.
                                wxapi.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                // Every PayReq field is copied from the server's data object by
                                // its lowercase key; a missing key throws and the catch below
                                // drops the request.
                                request.appId = jsonData.getString("appid");
                                request.partnerId = jsonData.getString("partnerid");
                                request.prepayId = jsonData.getString("prepayid");
                                request.packageValue = jsonData.getString("package");
                                request.nonceStr = jsonData.getString("noncestr");
                                request.timeStamp = jsonData.getString("timestamp");
                                request.sign = jsonData.getString("sign");
                                // This screen handles no WeChat result itself; it neither closes
                                // nor sets isNeedFreshen on this path.
                                wxapi.sendReq(request);
                            } else {
                                showMessage("请安装微信");
                            }
                        }
                    } else {
                        String msg=json.getString("message");
                        showMessage(msg);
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

    private void initView(){
        // Any exception, for example a null field in the bean, stops drawing at that point; views
        // already set keep their values and nothing is reported.
        try {
            if(fashionOrderListDetail!=null){

                // Status strings "0" to "4" each pick a status label and the set of visible action
                // buttons; any other value leaves the label and buttons as the layout or the last
                // draw left them.
                if(fashionOrderListDetail.order_status.equals("0")){
                    tv_status.setText("待支付");
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_order_issue.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.VISIBLE);
                    tv_order_confirm.setVisibility(View.GONE);
                }else if(fashionOrderListDetail.order_status.equals("1")){
                    tv_status.setText("已支付");
                    tv_order_cancel.setVisibility(View.GONE);
                    // An is_invoice of 0 means no invoice is bound yet, so the invoice button
                    // shows; the same rule repeats for statuses 1, 2 and 3.
                    if(fashionOrderListDetail.is_invoice==0){
                        tv_order_issue.setVisibility(View.VISIBLE);
                    }else{
                        tv_order_issue.setVisibility(View.GONE);
                    }
                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_confirm.setVisibility(View.GONE);
                }else if(fashionOrderListDetail.order_status.equals("2")){

                    // Both dates are formatted to day-only strings before the interval is taken,
                    // so the time of day is dropped: 08:00 and 22:00 on the same date give
                    // identical strings. This branch reads fashionShipment without a null check,
                    // so it needs a shipment in the reply.
                    Date nowDate=DateTimeUtil.gainCurrentDate();
                    int twoDayInterval=(int)DateTimeUtil.getTwoDayInterval(DateTimeUtil
                                    .anyDateToStr(DateTimeUtil.strToDate(fashionShipment.shipments_confirm_time),
                                            "yyyy年MM月dd日"),
                            DateTimeUtil.anyDateToStr(nowDate, "yyyy年MM月dd日")
                    );
                    if (twoDayInterval==0) {
                        tv_time.setText("今天自动确认");
                    } else {
                        // The non-zero case calls getTwoDayInterval again with the same arguments
                        // to build the remaining-days text.
                        tv_time.setText("还剩"+DateTimeUtil.getTwoDayInterval(
                                DateTimeUtil.anyDateToStr(DateTimeUtil.strToDate(fashionShipment.shipments_confirm_time),
                                        "yyyy年MM月dd日"),
                                DateTimeUtil.anyDateToStr(nowDate, "yyyy年MM月dd日"))+"天自动确认"
                        );
                    }

                    tv_status.setText("已发货");

                    tv_order_cancel.setVisibility(View.GONE);
                    if(fashionOrderListDetail.is_invoice==0){
                        tv_order_issue.setVisibility(View.VISIBLE);
                    }else{
                        tv_order_issue.setVisibility(View.GONE);
                    }

                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_confirm.setVisibility(View.VISIBLE);
                }
                else if(fashionOrderListDetail.order_status.equals("3")){
                    tv_status.setText("已完成");

                    tv_order_cancel.setVisibility(View.GONE);
                    if(fashionOrderListDetail.is_invoice==0){
                        tv_order_issue.setVisibility(View.VISIBLE);
                    }else{
                        tv_order_issue.setVisibility(View.GONE);
                    }

                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_confirm.setVisibility(View.GONE);
                }
                else if(fashionOrderListDetail.order_status.equals("4")){
                    tv_status.setText("已取消");

                    tv_order_cancel.setVisibility(View.GONE);
                    tv_order_issue.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_confirm.setVisibility(View.GONE);
                }
                // The shipment number is shown as carrier name, a colon, then the tracking number.
                if(fashionShipment!=null){
                    ll_shipment.setVisibility(View.VISIBLE);
                    ll_deliver_time.setVisibility(View.VISIBLE);
                    tv_shipment_no.setText(fashionShipment.shipments_name+":"+fashionShipment.shipments_no);
                    tv_deliver_time.setText(fashionShipment.shipments_time);
                }else{
                    ll_deliver_time.setVisibility(View.GONE);
                    ll_shipment.setVisibility(View.GONE);
                }

                tv_contact_name.setText(fashionOrderListDetail.address.contact_name);
                tv_phone.setText(fashionOrderListDetail.address.contact_phone);
                tv_address.setText(fashionOrderListDetail.address.address);
                tv_total_price.setText("¥"+fashionOrderListDetail.really_amount);
                // An empty coupon discount is shown as ¥0.00; any other value is shown after the ¥
                // sign as sent.
                if(fashionOrderListDetail.coupon_discount.equals("")){
                    tv_discount_price.setText("¥0.00");
                }else{
                    tv_discount_price.setText("¥"+fashionOrderListDetail.coupon_discount);
                }
                tv_reality_price.setText("¥"+fashionOrderListDetail.total_amount);
                tv_order_no.setText(fashionOrderListDetail.no);
                tv_create_time.setText(fashionOrderListDetail.create_at);

                // A missing pay time hides the row, and nothing here makes it visible again on a
                // later reload.
                if(fashionOrderListDetail.paid_at==null || fashionOrderListDetail.paid_at.equals("")){
                    ll_pay_time.setVisibility(View.GONE);
                }else{
                    tv_pay_time.setText(fashionOrderListDetail.paid_at);
                }

                // Cleared first so that reloads after each action replace the item rows instead of
                // adding to them.
                ll_item.removeAllViews();
                // One row is inflated for each entry in fashion_goods_size; all rows share the
                // item's picture, title, description and price, and only the size title and count
                // differ, so two sizes give two rows.
                for (int i = 0; i <fashionOrderListDetail.orderItem.fashion_goods_size.size(); i++)
                {
                    View view_item=View.inflate(mContext,R.layout.item_order_list,null);
                    ImageView img_product=(ImageView) view_item.findViewById(R.id.img_product);
                    TextView tv_product_name=(TextView)view_item.findViewById(R.id.tv_product_name);
                    TextView tv_product_type=(TextView)view_item.findViewById(R.id.tv_product_type);
                    TextView tv_product_size=(TextView)view_item.findViewById(R.id.tv_product_size);
                    TextView tv_product_price=(TextView)view_item.findViewById(R.id.tv_product_price);
                    TextView tv_product_count=(TextView)view_item.findViewById(R.id.tv_product_count);

                    // With no picture URL, Picasso is not called and the image view keeps whatever
                    // the layout gives it.
                    if(fashionOrderListDetail.orderItem.picture!=null && !fashionOrderListDetail.orderItem.picture.equals("")){
                        Picasso.with(mContext).load(fashionOrderListDetail.orderItem.picture).
                                placeholder(R.drawable.default_bg100x100).
                                error(R.drawable.default_bg100x100).
                                fit().centerCrop().into(img_product);
                    }
                    tv_product_name.setText(fashionOrderListDetail.orderItem.fashion_goods_title);
                    tv_product_type.setText("版型:"+fashionOrderListDetail.orderItem.fashion_goods_description);
                    tv_product_size.setText("尺寸:"+fashionOrderListDetail.orderItem.fashion_goods_size.get(i).title);
                    tv_product_price.setText("¥"+fashionOrderListDetail.orderItem.fashion_goods_color_price);
                    tv_product_count.setText("x"+fashionOrderListDetail.orderItem.fashion_goods_size.get(i).count);
                    ll_item.addView(view_item);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Result code 4 from the invoice screen (request code 3) carries the chosen invoice in the
     * "id" extra; binding it goes through operateCallback, which reloads the detail so the invoice
     * button disappears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==4){
            switch (requestCode) {
                case 3:
                    invoiceId =data.getStringExtra("id");
                    new NewApi(mContext).bindInvoice(userBean.token,orderId, invoiceId,operateCallback);
                    break;
            }
        }
    }

}
