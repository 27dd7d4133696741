/*
 * Builds the order confirmation screen for a customized fashion product and submits the order,
 * then starts payment. It reads the product, design data and preview image from the launching
 * intent, loads the user's first address and the sizes for the product color, and lets the user
 * pick sizes and per-size quantities, an address, an invoice, a coupon and a payment method. Each
 * quantity change recomputes the total count and price, clears the chosen coupon and asks the
 * server for coupons matching the new count. Coupon choices arrive through a broadcast, and
 * address and login changes arrive as EventBus events. The pay response goes to the Alipay SDK on
 * a worker thread, which reports back through mHandler, or to the WeChat SDK.
 */
package com.obsavo.app.fashion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.dialogfragment.CustomPreviewImgFragment;
import com.obsavo.app.type.CustomSize;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FashionAdressBean;
import com.obsavo.app.type.FashionCoupon;
import com.obsavo.app.type.PayResult;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.DeliveryAddressActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.util.RoundTransform;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.CustomSizePopWindow;
import com.obsavo.app.widget.FashionCouponPopWindow;
import com.obsavo.app.widget.FashionPayTypePopWindow;
import com.obsavo.app.widget.ScrollListview;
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

public class CustomConfirmOrderActivity extends baseActivity {
    /**
     * Message code that the Alipay worker thread posts with, so handleMessage can pick out the
     * payment result.
     */
    private static final int SDK_PAY_FLAG = 10001;
    private LinearLayout main,ll_select_address,ll_bill,ll_discount,ll_pay_type;
    private ScrollView slv_main;
    private RelativeLayout rl_address;
    private TextView tv_address_empty,tv_product_name,tv_product_type,tv_product_size,tv_product_price,tv_pay_type,tv_total_count
            ,tv_total_price,tv_number,tv_price,tv_discount_name,tv_discount_price,tv_name,tv_phone,tv_adress,tv_bill_type,tv_select_size;
    private ImageButton img_back;
    private ImageView img_product;
    private Button btn_pay;
    private EditText et_remark;
    private FashionPayTypePopWindow mPayTypePop;
    private FashionCouponPopWindow mCouponPop;
    private CustomSizePopWindow mSizePop;
    private ScrollListview slv_size;
    /**
     * productSizeId and productSizeCount are comma-joined lists rebuilt from the checked entries
     * of size_list, in the same order, so the nth id pairs with the nth count, e.g. "3,7" with
     * "2,1".
     */
    private String productSizeId = "",productSizeCount = "",productColorId = "",productName,productType,productPrice,productUrl;
    /**
     * Total pieces. It starts from the intent's productCount and is later recomputed as the sum of
     * selectCount over checked sizes, or stepped by the plus and minus buttons.
     */
    private int count = 0;
    /**
     * An empty string means no coupon or no address is chosen. The pay button refuses an empty
     * addressId, but an empty discountId is sent as is.
     */
    private String discountId = "",addressId = "";
    /**
     * payCallback reads this when the server response arrives, not when the order is sent, so it
     * picks which SDK starts the payment.
     */
    private int payMethod = 1;//1 支付宝 2 微信
    /**
     * Only InvoiceActivity's result sets this. Otherwise the empty string goes to payOrder.
     */
    private String invoiceId = "";
    private MyReceiver recevier;
    /**
     * Design data from the intent, passed unchanged to payOrder. previewPicUrl is also the image
     * shown and previewed on this screen.
     */
    private String topLeft = "",bottomRight = "",customPicUrl = "",previewPicUrl = "";
    /**
     * Replaced only when the server returns a non-empty list. The first entry is then a default
     * coupon flagged selected, ahead of the server's coupons.
     */
    private List<FashionCoupon> couponList = new ArrayList<>();
    private UserBean userBean;
    private CustomPreviewImgFragment customPreviewImgFragment;
    private CommonAdapter sizeAdapter;
    /**
     * In-stock sizes with their check and selectCount state. The size pop and the pay button both
     * read this list.
     */
    private ArrayList<CustomSize> size_list = new ArrayList<>();
    /**
     * Raw parsed size list, including sizes with no stock.
     */
    private ArrayList<CustomSize> size_list_copy = new ArrayList<>();
    /**
     * Backing list of sizeAdapter. It holds the same CustomSize objects as size_list, so edits to
     * a row change size_list too.
     */
    private ArrayList<CustomSize> select_size_list = new ArrayList<>();//最终选中的尺寸列表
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
                        showMessage("支付成功");
                        // Success, cancel and failure all open the order list, and finish() below
                        // closes this screen in every case.
                        Intent intent = new Intent(CustomConfirmOrderActivity.this, FashionOrderListActivity.class);
                        startActivity(intent);
                    } else if(TextUtils.equals(resultStatus, "6001"))
                    {
                        showMessage("取消支付");
                        Intent intent = new Intent(CustomConfirmOrderActivity.this, FashionOrderListActivity.class);
                        startActivity(intent);
                    }else {
                        showMessage("支付失败");
                        Intent intent = new Intent(CustomConfirmOrderActivity.this, FashionOrderListActivity.class);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_confirm_order);
        // Receives the coupon-choice broadcast handled by MyReceiver. It is unregistered in
        // onDestroy.
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lh_tavel.obsavo.fashion_coupon");
        // API 33 and up offer the flagged overload. RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(recevier, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recevier, filter);
        }
        // Routes events to handleMessageEvent until onDestroy unregisters this activity.
        EventBus.getDefault().register(this);
        // Views must be bound before listeners are attached and before ensureUI writes to them.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        main = findViewById(R.id.main);
        slv_main = findViewById(R.id.slv_main);
        img_back = findViewById(R.id.img_back);
        ll_select_address = findViewById(R.id.ll_select_address);
        ll_bill = findViewById(R.id.ll_bill);
        rl_address = findViewById(R.id.rl_address);
        tv_address_empty = findViewById(R.id.tv_address_empty);
        tv_name = findViewById(R.id.tv_name);
        tv_adress = findViewById(R.id.tv_adress);
        tv_phone = findViewById(R.id.tv_phone);
        img_product = findViewById(R.id.img_product);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_product_type = findViewById(R.id.tv_product_type);
        tv_product_size = findViewById(R.id.tv_product_size);
        tv_product_price = findViewById(R.id.tv_product_price);
        ll_discount = findViewById(R.id.ll_discount);
        ll_pay_type = findViewById(R.id.ll_pay_type);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        btn_pay = findViewById(R.id.btn_pay);
        tv_total_count = findViewById(R.id.tv_total_count);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_number = findViewById(R.id.tv_number);
        tv_price = findViewById(R.id.tv_price);
        tv_discount_name = findViewById(R.id.tv_discount_name);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        et_remark = findViewById(R.id.et_remark);
        tv_bill_type = findViewById(R.id.tv_bill_type);
        slv_size = findViewById(R.id.slv_size);
        tv_select_size = findViewById(R.id.tv_select_size);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomConfirmOrderActivity.this.finish();
            }
        });
        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//大图预览
                // Removes any preview dialog already showing under the same tag, so only one is
                // stacked. Adding to the back stack lets back dismiss it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fg = getSupportFragmentManager().findFragmentByTag("customPreviewImgFragment");
                if (fg != null) {
                    ft.remove(fg);
                }
                ft.addToBackStack(null);
                customPreviewImgFragment = new CustomPreviewImgFragment(mContext,previewPicUrl);
                customPreviewImgFragment.show(ft, "customPreviewImgFragment");
            }
        });
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing stored login bean sends the user to login. Otherwise the address
                // picker opens, and its choice returns as a "DeliveryAddressActivity" EventBus
                // event, because onActivityResult only handles request code 3.
                if(mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                    intent.putExtra("isGoBack", true);
                    startActivityForResult(intent, 1);
                }
            }
        });
        ll_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult as request code 3 with result code 4.
                Intent it = new Intent(CustomConfirmOrderActivity.this, InvoiceActivity.class);
                startActivityForResult(it, 3);
            }
        });
        ll_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pop only when coupons are loaded. The chosen coupon is applied in
                // MyReceiver.
                if(couponList != null && couponList.size() > 0){
                    mCouponPop.setList(couponList);
                    mCouponPop.show(main,getWindow());
                }else{
                    showMessage("暂无优惠券可用");
                }

            }
        });
        ll_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item clicks in this pop are handled in initPayTypePop.
                mPayTypePop.show(main,getWindow());
            }
        });
        tv_select_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示尺码选择
                if(mSizePop != null && size_list != null){
                    // Rebuilds the checked ids so the pop can mark the current selection. The
                    // trailing comma is trimmed, e.g. "3,7," becomes "3,7", and the string stays
                    // empty when nothing is checked.
                    productSizeId = "";
                    for (int i = 0; i < size_list.size(); i++) {
                        if(size_list.get(i).check){
                            productSizeId = productSizeId + size_list.get(i).id + ",";
                        }
                    }
                    if(productSizeId.length() > 0){
                        productSizeId = productSizeId.substring(0, productSizeId.length() -1);
                    }
                    mSizePop.setList(size_list);
                    mSizePop.setSelected(productSizeId);
                    mSizePop.show(main,getWindow());
                }
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//结算
                // Both lists are rebuilt from size_list at submit time, so they reflect the latest
                // plus and minus edits. The checks run in order: size first, then address.
                productSizeId = "";
                productSizeCount = "";
                for (int i = 0; i < size_list.size(); i++) {
                    if(size_list.get(i).check){
                        productSizeId = productSizeId + size_list.get(i).id + ",";
                        productSizeCount = productSizeCount + size_list.get(i).selectCount + ",";
                    }
                }
                if(productSizeId.equals("")){
                    showMessage("请选择尺寸");
                }else if(addressId.equals("")){
                    showMessage("请选择收货地址");
                }else{
                    // At least one size is checked here, so both strings end with a comma, and
                    // dropping the last character gives e.g. "3,7" and "2,1".
                    productSizeId = productSizeId.substring(0, productSizeId.length() -1);
                    productSizeCount = productSizeCount.substring(0, productSizeCount.length() -1);
                    // Sends the token, selections, coupon, address, pay method, remark and design
                    // data. payCallback receives the response and starts the payment.
                    new NewApi(mContext).payOrder(userBean.token, invoiceId, productSizeCount, productColorId, previewPicUrl,
                            productSizeId, customPicUrl, discountId, addressId, payMethod
                                    , et_remark.getText().toString(), topLeft, bottomRight, payCallback);
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // Everything below shares one try. If productCount or productPrice is missing or not
        // numeric, the parse throws, a message is shown and the screen closes.
        try{
            // The loading view is dismissed by adressListCallback on success or error, or by the
            // catch below.
            showViewLoad();
            immersionBar
                    .reset()
                    .transparentStatusBar()
                    .fullScreen(false)
                    .statusBarDarkFont(true)
                    .init();
            // This count only sets the initial totals. Confirming in the size pop recomputes it
            // from the chosen sizes.
            count = Integer.parseInt(getIntent().getStringExtra("productCount"));
            productUrl = getIntent().getStringExtra("productUrl");
            productName = getIntent().getStringExtra("productName");
            productType = getIntent().getStringExtra("productType");
            productPrice = getIntent().getStringExtra("productPrice");
            productColorId = getIntent().getStringExtra("productColorId");
            topLeft = getIntent().getStringExtra("topLeft");
            bottomRight = getIntent().getStringExtra("bottomRight");
            customPicUrl = getIntent().getStringExtra("customPicUrl");
            previewPicUrl = getIntent().getStringExtra("previewPicUrl");
            tv_product_name.setText(productName);
            tv_product_type.setText(productType);
            tv_product_price.setText(productPrice);
            tv_total_count.setText("共" + count + "件,");
            // The product is shown with two decimals, e.g. count 2 and "50" show "¥100.00".
            tv_total_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
            // The same total is also shown in the bottom bar.
            tv_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
            tv_number.setText("共" + count + "件,");
            // Loads the preview image into the thumbnail, cropped to fit, with a placeholder until
            // the image arrives.
            Picasso.with(mContext)
                    .load(previewPicUrl)
                    .transform(new RoundTransform(mContext, 6))
                    .placeholder(R.drawable.default_bg640x480)
                    .fit()
                    .centerCrop()
                    .into(img_product);
            // The pops and adapter must exist before the size request, because fashionSizeCallback
            // fills mSizePop only when it is non-null.
            initPayTypePop();
            initCouponPop();
            initSizePop();
            initSizeAdapter();
            // Without a stored login, the requests below are skipped and login opens. A later
            // "LoginActivity" event reloads the user and runs both requests.
            userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
            if(userBean != null && userBean.token != null){
                // adressListCallback takes the first returned address as the order's address.
                new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
                // Sizes are fetched by color id and filtered to in-stock entries in
                // fashionSizeCallback.
                new NewApi(mContext).getFashionSize(productColorId,fashionSizeCallback);
            }else{
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
            dismissViewLoad();
            showMessage("订单信息有误");
            finish();
        }
    }
    /**
     * Keeps payMethod, the pop's highlighted row (index 0 for Alipay, 1 for WeChat) and the label
     * in step.
     */
    private void initPayTypePop() {
        mPayTypePop = new FashionPayTypePopWindow(this);
        mPayTypePop.setOnItemClickListener(new FashionPayTypePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_pay_ali:
                        payMethod = 1;
                        mPayTypePop.setselectImg(0);
                        mPayTypePop.dismiss();
                        tv_pay_type.setText(R.string.order_pay_ali);
                        break;
                    case R.id.ll_pay_wechat:
                        payMethod = 2;
                        mPayTypePop.setselectImg(1);
                        mPayTypePop.dismiss();
                        tv_pay_type.setText(R.string.order_pay_wechat);
                        break;
                }
            }
        });
    }
    private void initCouponPop() {
        mCouponPop = new FashionCouponPopWindow(this);
    }
    private void initSizePop() {
        mSizePop = new CustomSizePopWindow(mContext);
        mSizePop.setOnItemClickListener(new CustomSizePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                switch (view.getId()){
                    // On confirm, size_list is refilled from the pop's list. Every unset quantity
                    // becomes 1, checked sizes are collected into select_size_list, and count
                    // becomes the sum of their quantities. For example, checked S with 0 and M
                    // with 2 gives S 1 and count 3.
                    case R.id.tv_complete://点击完成
                        productSizeId = "";
                        productSizeCount = "";
                        count = 0;
                        size_list.clear();
                        select_size_list.clear();
                        size_list.addAll(mSizePop.getPlayTypeList());
                        for (int i = 0; i < size_list.size(); i++) {
                            if(size_list.get(i).selectCount == 0){//默认选中一个
                                size_list.get(i).selectCount = 1;
                            }
                            if(size_list.get(i).check){
                                select_size_list.add(size_list.get(i));
                                count = count + size_list.get(i).selectCount;
                            }
                        }
                        tv_total_count.setText("共" + count + "件,");
                        tv_total_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                        tv_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                        tv_number.setText("共" + count + "件,");
                        // Coupons are fetched per count, so the previous choice is dropped and the
                        // label reset before asking again.
                        discountId = "";
                        tv_discount_name.setText("");
                        tv_discount_price.setText("不使用");
                        // fashionCouponCallback replaces couponList only if the server returns
                        // coupons, so an empty reply keeps the old list.
                        new NewApi(mContext).getFashionCoupon(productColorId,count,fashionCouponCallback);
                        // The adapter reads select_size_list, which was just rebuilt, so its rows
                        // are redrawn.
                        if(sizeAdapter != null){
                            sizeAdapter.notifyDataSetChanged();
                        }
                        mSizePop.dismiss();
                        break;
                }
            }
        });
    }

    private void initSizeAdapter() {
        // One row per checked size with minus and plus buttons. They edit item.selectCount in
        // place, which is the object in size_list, so the pay button's productSizeCount picks up
        // the change.
        sizeAdapter = new CommonAdapter<CustomSize>(mContext, select_size_list, R.layout.item_custom_select_size) {
            @Override
            public void convert(final ViewHolder helper, final CustomSize item, int position) {
                helper.setText(R.id.tv_name, item.title);
                // A quantity of 0 displays as 1, matching the default applied when the size pop is
                // confirmed.
                if(item.selectCount == 0){
                    helper.setText(R.id.tv_nummber, "1");
                }else{
                    helper.setText(R.id.tv_nummber, "" + item.selectCount);
                }
                helper.setViewOnclick(R.id.tv_cut_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each size keeps at least one piece. count moves by one together with the
                        // item so the totals stay in sync.
                        if(item.selectCount == 1){
                            showMessage("已经只有一件商品了哦");
                        }else{
                            item.selectCount--;
                            helper.setText(R.id.tv_nummber, "" + item.selectCount);
                            count--;
                            tv_total_count.setText("共" + count + "件,");
                            tv_total_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                            tv_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                            tv_number.setText("共" + count + "件,");
                            // Any chosen coupon is cleared and coupons are re-fetched for the new
                            // count, the same as after confirming sizes.
                            discountId = "";
                            tv_discount_name.setText("");
                            tv_discount_price.setText("不使用");
                            new NewApi(mContext).getFashionCoupon(productColorId,count,fashionCouponCallback);
                        }
                    }
                });
                helper.setViewOnclick(R.id.tv_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A size cannot go above its stock. The check is an equality test against
                        // item.stock.
                        if(item.selectCount == item.stock){
                            showMessage("已经到达商品最大库存");
                        }else{
                            item.selectCount++;
                            helper.setText(R.id.tv_nummber, "" + item.selectCount);
                            count++;
                            tv_total_count.setText("共" + count + "件,");
                            tv_total_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                            tv_price.setText("¥" + String.format("%.2f", count * Double.parseDouble(productPrice)));
                            tv_number.setText("共" + count + "件,");
                            discountId = "";
                            tv_discount_name.setText("");
                            tv_discount_price.setText("不使用");
                            new NewApi(mContext).getFashionCoupon(productColorId,count,fashionCouponCallback);
                        }
                    }
                });
            }
        };
        slv_size.setAdapter(sizeAdapter);
    }
    /**
     * Delivered on the main thread, so the views can be updated directly. The TAG picks the case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent messageEvent) {
        switch (messageEvent.TAG) {
            // The picker sends the id in brand_ids and the name, phone and address text in
            // message, checkin and checkout.
            case "DeliveryAddressActivity":
                rl_address.setVisibility(View.VISIBLE);
                tv_address_empty.setVisibility(View.GONE);
                addressId = messageEvent.brand_ids;
                tv_name.setText(messageEvent.message);
                tv_phone.setText(messageEvent.checkin);
                tv_adress.setText(messageEvent.checkout);
                break;
            // Reloads the stored user after login and runs the address and size requests that
            // ensureUI skipped.
            case "LoginActivity":
                userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
                new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
                new NewApi(mContext).getFashionSize(productColorId,fashionSizeCallback);
                break;
            // Clears the address only if the deleted one is the address this order uses.
            case "deleteAddress":
                if(addressId.equals(messageEvent.brand_ids)){
                    addressId = "";
                    rl_address.setVisibility(View.GONE);
                    tv_address_empty.setVisibility(View.VISIBLE);
                }
                break;
            // When the address in use is edited, the list is fetched again, and adressListCallback
            // then shows and selects its first entry.
            case "updateAddress":
                if(addressId.equals(messageEvent.brand_ids)){
                    new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据上面发送过去的请求吗来区别
        if(resultCode == 4 && requestCode == 3) {
            // The invoice screen returns its id and display name. Only the id is sent with the
            // order.
            invoiceId = data.getStringExtra("id");
            tv_bill_type.setText(data.getStringExtra("name"));
        }
    }
    private RxResultCallback<FashionAdressBean> adressListCallback = new RxResultCallback<FashionAdressBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, FashionAdressBean o) {
            // Any result ends the loading view started in ensureUI.
            dismissViewLoad();
            if(code == 200){
                // With code 200, the first address is shown and chosen, its text joined from
                // province, city, region and street with no separators, and an empty list shows
                // the empty state. Other codes change nothing.
                if(o.list != null && o.list.size() > 0){
                    rl_address.setVisibility(View.VISIBLE);
                    tv_address_empty.setVisibility(View.GONE);
                    tv_name.setText(o.list.get(0).contact_name);
                    tv_phone.setText(o.list.get(0).contact_phone);
                    tv_adress.setText(o.list.get(0).province + o.list.get(0).city + o.list.get(0).region +o.list.get(0).address);
                    addressId = o.list.get(0).id;
                }else{
                    rl_address.setVisibility(View.GONE);
                    tv_address_empty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
            // On error the empty state is shown, but addressId keeps its previous value.
            rl_address.setVisibility(View.GONE);
            tv_address_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };
    private RxStringCallback fashionCouponCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String o) {
            if (o != null) {
                try {
                    // The response's "data" field is parsed as a JSON array of FashionCoupon.
                    // Parse errors are only logged, leaving couponList as it was.
                    JSONObject json = new JSONObject(o);
                    String data = json.getString("data");
                    Gson gson = new Gson();
                    List<FashionCoupon> list = new ArrayList<FashionCoupon>();
                    list = gson.fromJson(data, new TypeToken<ArrayList<FashionCoupon>>() {
                    }.getType());
                    if (list.size() > 0) {
                        couponList.clear();
                        // A default-constructed coupon flagged selected goes first in the list the
                        // coupon pop shows.
                        FashionCoupon coupon = new FashionCoupon();
                        coupon.selected = true;
                        couponList.add(coupon);
                        couponList.addAll(list);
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
    /**
     * Applies a coupon choice from the broadcast: it stores the id, shows the name and price, and
     * recomputes the totals.
     */
    public class MyReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // 优惠券选择
            discountId = intent.getStringExtra("discountId");
            // The label "不使用" shows that label in the price slot with an empty name. Any other
            // label shows the name and the price as "-¥" plus discountPrice.
            if (intent.getStringExtra("discountName").equals("不使用")) {
                tv_discount_name.setText("");
                tv_discount_price.setText(intent.getStringExtra("discountName"));
            } else {
                tv_discount_name.setText(intent.getStringExtra("discountName"));
                tv_discount_price.setText("-¥" + intent.getStringExtra("discountPrice"));
            }
            // The total is count times unit price minus the discount. For example, count 2, price
            // "50" and discount "10" give "¥90.00". Item counts stay unchanged.
            double money = count * Double.parseDouble(productPrice) - Double.parseDouble(intent.getStringExtra("discountPrice"));
            tv_total_price.setText("¥" + String.format("%.2f", money));
            tv_price.setText("¥" + String.format("%.2f", money));
        }
    }
    private RxStringCallback payCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String o) {
            if (o != null) {
                try {
                    JSONObject json = new JSONObject(o);
                    // Only code 200 carries payment data. Otherwise the server's message is shown.
                    int code = json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        final JSONObject json_1 = new JSONObject(data);
                        // Alipay takes a single order string. WeChat takes the separate fields
                        // copied below.
                        if (payMethod == 1) {
                            final String orderInfo = json_1.getString("order_string");  // 订单信息
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the payment flow ends, so it runs on the
                                    // thread started below. Its result map reaches the UI thread
                                    // through mHandler with SDK_PAY_FLAG.
                                    PayTask alipay = new PayTask(CustomConfirmOrderActivity.this);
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
                            // The WeChat request is sent only when the app is installed. The same
                            // app id string is used to create and to register the API.
                            if(PhoneUtil.isWeixinAvilible(mContext)){
                                final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID");
                                msgApi.registerApp("WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                // Each PayReq field is copied from the server's data object. A
                                // missing key throws, and the catch below only logs it.
                                request.appId = json_1.getString("appid");
                                request.partnerId = json_1.getString("partnerid");
                                request.prepayId = json_1.getString("prepayid");
                                request.packageValue = json_1.getString("package");
                                request.nonceStr = json_1.getString("noncestr");
                                request.timeStamp = json_1.getString("timestamp");
                                request.sign = json_1.getString("sign");
                                msgApi.sendReq(request);
                            }else{
                                showMessage("请安装微信");
                            }
                        }
                    } else {
                        // Shows the server's message for any code other than 200. JSON errors in
                        // this callback are only logged.
                        showMessage(json.getString("message"));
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
    /**
     * Pairs with onCreate by unregistering the coupon receiver and this EventBus subscriber.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recevier);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Parses the size list, keeps only sizes with stock, and gives them to the size pop with no
     * size pre-selected.
     */
    private RxStringCallback fashionSizeCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String o) {
            if (o != null) {
                try {
                    JSONObject json = new JSONObject(o);
                    String data = json.getString("data");
                    Gson gson = new Gson();
                    // The response's "data" field is parsed as a JSON array of CustomSize into the
                    // raw copy.
                    size_list_copy = gson.fromJson(data, new TypeToken<ArrayList<CustomSize>>() {
                    }.getType());
                    for (CustomSize item:size_list_copy ) {
                        // Sizes with stock 0 or less are left out, so the size pop never offers
                        // them. Matches are appended without clearing size_list first.
                        if(item.stock > 0){
                            size_list.add(item);
                        }
                    }
                    // Nothing is pushed to the pop when no size has stock.
                    if(size_list != null && size_list.size() > 0 && mSizePop != null){
                        mSizePop.setList(size_list);
                        mSizePop.setSelected("");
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
}
