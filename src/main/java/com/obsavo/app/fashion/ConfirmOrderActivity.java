/*
 * Builds a single-product order confirmation screen from intent extras, loads the user's first
 * delivery address and the usable coupons, then submits the order and hands payment to the Alipay
 * or WeChat SDK. User choices arrive through three channels: an EventBus subscriber for address
 * picks and edits, a broadcast receiver for the chosen coupon, and onActivityResult for the
 * invoice. Each channel stores its result in addressId, discountId, invoiceId or payMethod, and
 * the pay button reads those fields when it calls payOrder. The Alipay result comes back from a
 * worker thread through mHandler, which opens the order list and closes this screen whatever the
 * outcome. onCreate registers the receiver and EventBus, and onDestroy unregisters both.
 */
package com.obsavo.app.fashion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.dialogfragment.CustomPreviewImgFragment;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FashionAdressBean;
import com.obsavo.app.type.FashionCoupon;
import com.obsavo.app.type.PayResult;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.DeliveryAddressActivity;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.util.RoundTransform;
import com.obsavo.app.widget.FashionCouponPopWindow;
import com.obsavo.app.widget.FashionPayTypePopWindow;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ConfirmOrderActivity extends baseActivity {

    private LinearLayout main;
    private ScrollView slv_main;
    private ImageButton img_back;
    private LinearLayout ll_select_address, ll_bill, ll_discount, ll_pay_type;
    private RelativeLayout rl_address;
    private TextView tv_address_empty, tv_name, tv_adress, tv_phone;
    private ImageView img_product;
    private TextView tv_product_name, tv_product_type, tv_product_size, tv_product_price;
    private TextView tv_pay_type, tv_total_count, tv_total_price, tv_number, tv_price;
    private TextView tv_discount_name, tv_discount_price, tv_bill_type;
    private Button btn_pay;
    private EditText et_remark;
    private FashionPayTypePopWindow mPayTypePop;
    /**
     * productSizeId and productColorId start empty, but ensureUI overwrites them with intent
     * extras, which are null if the extra is absent.
     */
    private String productSize, productUrl, productSizeId = "", productColorId = "", productName, productPrice, productType;
    /**
     * Parsed from the "productCount" extra. It is multiplied by productPrice for every displayed
     * total and sent as the quantity to both getFashionCoupon and payOrder.
     */
    private int count = 0;
    private String discountId = "";//优惠券id
    private String addressId = "";//地址id
    private FashionCouponPopWindow mCouponPop;
    private UserBean userBean;
    /**
     * 1 selects Alipay and 2 selects WeChat. The pay type popup sets it, and payCallback reads it
     * to choose which SDK to call.
     */
    private int payMethod = 1;//默认支付宝支付
    private String invoiceId = "";//发票id
    private CustomPreviewImgFragment customPreviewImgFragment;
    private MyReceiver recevier;
    /**
     * The what value of the Message that the Alipay worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 10001;
    /**
     * Filled by fashionCouponCallback with one leading default entry followed by the server's
     * coupons. While it is empty, tapping the discount row shows a message instead of the popup.
     */
    private List<FashionCoupon> couponList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        recevier = new MyReceiver();
        IntentFilter intent = new IntentFilter();
        // MyReceiver gets only broadcasts with this action, and it expects discountId,
        // discountName and discountPrice extras on them.
        intent.addAction("com.lh_tavel.obsavo.fashion_coupon");
        registerReceiver(recevier,intent);
        // This pairs with the unregister in onDestroy, as does the receiver registration above.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        main = (LinearLayout) findViewById(R.id.main);
        slv_main = (ScrollView) findViewById(R.id.slv_main);
        img_back = (ImageButton) findViewById(R.id.img_back);
        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        img_product = (ImageView) findViewById(R.id.img_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_type = (TextView) findViewById(R.id.tv_product_type);
        tv_product_size = (TextView) findViewById(R.id.tv_product_size);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_discount_name = (TextView) findViewById(R.id.tv_discount_name);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_bill_type = (TextView) findViewById(R.id.tv_bill_type);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any preview dialog already shown under the same tag is removed in this
                // transaction, so repeated taps never stack dialogs. addToBackStack lets Back
                // dismiss it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("customPreviewImgFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                customPreviewImgFragment = new CustomPreviewImgFragment(mContext, productUrl);
                customPreviewImgFragment.show(ft, "customPreviewImgFragment");
            }
        });
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                // The chosen address does not come back as an activity result. This screen picks
                // it up in the "DeliveryAddressActivity" case of handleMessageEvent.
                intent.putExtra("isGoBack", true);
                startActivity(intent);
            }
        });
        ll_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this,InvoiceActivity.class);
                // Request code 3 is matched in onActivityResult, and only together with result
                // code 4.
                startActivityForResult(intent,3);
            }
        });
        ll_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(couponList != null && couponList.size() > 0){
                    mCouponPop.setList(couponList);
                    mCouponPop.show(main, getWindow());
                }else{
                    showMessage("暂无优惠券可用");
                }
            }
        });
        ll_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayTypePop.show(main, getWindow());
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state of the screen: the token, invoice, quantity, colour and
                // size ids, coupon, address, pay method and remark. Two arguments are passed as
                // empty strings. Empty ids mean nothing was chosen. The response is handled by
                // payCallback.
                new NewApi(mContext).payOrder(userBean.token,invoiceId,count,productColorId,productSizeId,"",discountId,
                        addressId, payMethod,et_remark.getText().toString(),"",payCallback);
            }
        });
    }


    @Override
    public void ensureUI() {
        try{
            // The loading view is dismissed by adressListCallback (onNext or onError), or by the
            // catch block below.
            showViewLoad();
            immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
            // A missing or non-numeric "productCount" throws here, and a missing "productPrice"
            // throws at the parseDouble below. Either lands in the catch block, which shows an
            // error and closes the screen.
            count = Integer.parseInt(getIntent().getStringExtra("productCount"));
            productSize = getIntent().getStringExtra("productSize");
            productSizeId = getIntent().getStringExtra("productSizeId");
            productUrl = getIntent().getStringExtra("productUrl");
            productName = getIntent().getStringExtra("productName");
            productType = getIntent().getStringExtra("productType");
            productPrice = getIntent().getStringExtra("productPrice");
            productColorId = getIntent().getStringExtra("productColorId");
            tv_product_size.setText("尺寸:" + productSize);
            tv_product_name.setText(productName);
            tv_product_type.setText(productType);
            tv_product_price.setText(productPrice);
            tv_total_count.setText("共" + count + "件,");
            // For example, count 2 with productPrice "59.9" gives "¥119.80". tv_price shows the
            // same pre-discount total until MyReceiver recomputes both.
            tv_total_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
            tv_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
            tv_number.setText("共" + count + "件,");
            Picasso.with(mContext).load(productUrl)
                    .transform(new RoundTransform(mContext,6))
                    .placeholder(R.drawable.default_bg640x480)
                    .fit()
                    .centerCrop()
                    .into(img_product);
            initPayTypePop();
            initCouponPop();
            // userBean must be loaded before the requests below and before the pay button is used,
            // because both read its token.
            userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
            // Passes 1, 1 to the address query. adressListCallback only ever uses the first entry
            // of the returned list.
            new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
            // The coupons are fetched for this colour id and quantity. They arrive asynchronously,
            // so until the response lands couponList is empty and the discount row reports that no
            // coupon is available.
            new NewApi(mContext).getFashionCoupon(productColorId,count,fashionCouponCallback);
        }catch(Exception e){
            e.printStackTrace();
            dismissViewLoad();
            showMessage("订单信息有误");
            finish();
        }
    }

    private void initPayTypePop() {
        mPayTypePop = new FashionPayTypePopWindow(this);
        // Each popup row sets payMethod, marks the matching index (0 for Alipay, 1 for WeChat),
        // closes the popup and updates the label.
        mPayTypePop.setOnItemClickListener(new FashionPayTypePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                int id = view.getId();
                if (id == R.id.ll_pay_ali) {
                    payMethod = 1;
                    mPayTypePop.setselectImg(0);
                    mPayTypePop.dismiss();
                    tv_pay_type.setText(R.string.order_pay_ali);
                } else if (id == R.id.ll_pay_wechat) {
                    payMethod = 2;
                    mPayTypePop.setselectImg(1);
                    mPayTypePop.dismiss();
                    tv_pay_type.setText(R.string.order_pay_wechat);
                }
            }
        });
    }

    private void initCouponPop() {
        mCouponPop = new FashionCouponPopWindow(this);
    }

    /**
     * Used both for the first load and for the "updateAddress" refresh. It fills the address card
     * from the first list entry and keeps that entry's id in addressId. If the code is not 200,
     * the views are left as they were, but the loading view is still dismissed. onCancel does not
     * dismiss it.
     */
    private RxResultCallback<FashionAdressBean> adressListCallback = new RxResultCallback<FashionAdressBean>() {

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
            rl_address.setVisibility(View.GONE);
            tv_address_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onNext(Object tag, int code, String message, FashionAdressBean bean) {
            dismissViewLoad();
            if (code == 200) {
                if(bean.list != null && bean.list.size() > 0){
                    rl_address.setVisibility(View.VISIBLE);
                    tv_address_empty.setVisibility(View.GONE);
                    tv_name.setText(bean.list.get(0).contact_name);
                    tv_phone.setText(bean.list.get(0).contact_phone);
                    tv_adress.setText(bean.list.get(0).province + bean.list.get(0).city
                            + bean.list.get(0).region + bean.list.get(0).address);
                    addressId = bean.list.get(0).id;
                }else{
                    rl_address.setVisibility(View.GONE);
                    tv_address_empty.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Parses the "data" field of the response as a JSON array of FashionCoupon. When the array is
     * not empty, couponList is rebuilt as a new FashionCoupon flagged selected, followed by the
     * server's coupons. For example, 3 server coupons give 4 entries, with index 0 preselected. An
     * empty array leaves couponList unchanged. Parse errors are only printed.
     */
    private RxStringCallback fashionCouponCallback = new RxStringCallback() {
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onNext(Object tag, String result) {
            try {
                if(result != null){
                    JSONObject jsonObj = new JSONObject(result);
                    String data = jsonObj.getString("data");
                    Gson gson = new Gson();
                    List<FashionCoupon> list = new ArrayList<>();
                    list = gson.fromJson(data, new TypeToken<ArrayList<FashionCoupon>>() {}.getType());
                    if(list.size() > 0){
                        couponList.clear();
                        FashionCoupon fashionCoupon = new FashionCoupon();
                        fashionCoupon.selected = true;
                        couponList.add(fashionCoupon);
                        couponList.addAll(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the main thread. The event's generic fields are reused: brand_ids carries the
     * address id, message the contact name, checkin the phone and checkout the full address text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {
            case "DeliveryAddressActivity":
                rl_address.setVisibility(View.VISIBLE);
                tv_address_empty.setVisibility(View.GONE);
                addressId = event.brand_ids;
                tv_name.setText(event.message);
                tv_phone.setText(event.checkin);
                tv_adress.setText(event.checkout);
                break;
            case "updateAddress":
                // The list is refetched only when the edited address is the one currently shown.
                // Edits to other addresses are ignored.
                if (addressId.equals(event.brand_ids)) {
                    new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
                }
                break;
            case "deleteAddress":
                if (addressId.equals(event.brand_ids)) {
                    // Clearing addressId means a later payOrder call sends an empty address id
                    // until another address is picked.
                    addressId = "";
                    rl_address.setVisibility(View.GONE);
                    tv_address_empty.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * On code 200, the "data" field is parsed as a nested JSON string and its fields feed the
     * chosen SDK. Any other code shows the server's message. onError and onCancel do nothing, and
     * parse errors are only printed.
     */
    private RxStringCallback payCallback = new RxStringCallback() {
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onNext(Object tag, String result) {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                        // payMethod is read when the response arrives, not when the button was
                        // tapped.
                        if (payMethod == 1) {
                            final String orderInfo = dataObj.getString("order_string");
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                            // thread. Its result map is handed to mHandler on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // The WeChat request is sent only when PhoneUtil reports WeChat as
                            // available. Each PayReq field is copied from the same-named key in
                            // the response data, except packageValue, which comes from "package".
                            if (PhoneUtil.isWeixinAvilible(mContext)) {
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                // registerApp uses the same app id as createWXAPI and runs before
                                // sendReq.
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq req = new PayReq();
                                req.appId = dataObj.getString("appid");
                                req.partnerId = dataObj.getString("partnerid");
                                req.prepayId = dataObj.getString("prepayid");
                                req.packageValue = dataObj.getString("package");
                                req.nonceStr = dataObj.getString("noncestr");
                                req.timeStamp = dataObj.getString("timestamp");
                                req.sign = dataObj.getString("sign");
                                msgApi.sendReq(req);
                            } else {
                                showMessage("请安装微信");
                            }
                        }
                    } else {
                        showMessage(jsonObj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showMessage("支付成功");
                        Intent intent = new Intent(ConfirmOrderActivity.this,FashionOrderListActivity.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showMessage("取消支付");
                        Intent intent = new Intent(ConfirmOrderActivity.this,FashionOrderListActivity.class);
                        startActivity(intent);
                    } else {
                        showMessage("支付失败");
                        Intent intent = new Intent(ConfirmOrderActivity.this,FashionOrderListActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The invoice is applied only for result code 4 on request 3. data is then expected to
        // carry "id" and "name" extras.
        if(resultCode == 4){
            if(requestCode == 3){
                invoiceId = data.getStringExtra("id");
                tv_bill_type.setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations from onCreate are undone here.
        unregisterReceiver(recevier);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a chosen coupon: it stores discountId, shows the name and deduction, and recomputes
     * both totals as count × productPrice − discountPrice. For example, 2 × 59.9 − 10 shows
     * "¥109.80".
     */
    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            discountId = intent.getStringExtra("discountId");
            // discountName must be present, because equals is called on it. When it equals "不使用",
            // the name view is blanked and that label is shown in the price slot.
            if(intent.getStringExtra("discountName").equals("不使用")){
                tv_discount_name.setText("");
                tv_discount_price.setText(intent.getStringExtra("discountName"));
            }else{
                tv_discount_name.setText(intent.getStringExtra("discountName"));
                tv_discount_price.setText("-¥" + intent.getStringExtra("discountPrice"));
            }
            // discountPrice is parsed even for the "不使用" choice, so it must be a number such as
            // "0", or parseDouble throws inside onReceive.
            double allprice = count * Double.parseDouble(productPrice) - Double.parseDouble(intent.getStringExtra("discountPrice"));
            tv_total_price.setText("¥" + String.format("%.2f", allprice));
            tv_price.setText("¥" + String.format("%.2f", allprice));
        }
    }


}
