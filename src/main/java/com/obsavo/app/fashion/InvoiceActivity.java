/*
 * Collects invoice choices for an order and submits them: a delivery address, an invoice type, a
 * personal or company header, and a content-detail flag. onCreate registers MyReceiver, binds
 * views and listeners, then ensureUI builds the pop windows and sends three requests (address
 * list, invoice types, headers), whose callbacks fill the views and replace the two lists. Choices
 * arrive as broadcasts that MyReceiver turns into list indexes. btn_add reads those indexes to
 * call issueInvoice, and issueInvoiceCallback returns the new invoice id with result code 4 and
 * finishes. The lists and indexes are shared by callbacks, listeners and the receiver, so any
 * index is only meaningful against the list currently held.
 */
package com.obsavo.app.fashion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FashionAdressBean;
import com.obsavo.app.type.FashionInvoice;
import com.obsavo.app.type.FashionInvoiceHeader;
import com.obsavo.app.type.FashionInvoiceType;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.DeliveryAddressActivity;
import com.obsavo.app.widget.FashionInvoiceContentPopWindow;
import com.obsavo.app.widget.FashionInvoicePopWindow;
import com.obsavo.app.widget.FashionInvoiceTypePopWindow;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发票信息选择
 */
public class InvoiceActivity extends baseActivity {

    private RelativeLayout main;
    /**
     * Registered in onCreate for a single action, so its onReceive runs only for that broadcast.
     */
    private MyReceiver recevier;
    private ImageButton img_back;
    private Button btn_add;
    private LinearLayout ll_select_address;
    private RelativeLayout rl_address;
    private TextView tv_address_empty;
    private TextView tv_name;
    private TextView tv_adress;
    private TextView tv_phone;
    private LinearLayout ll_invoice_type;
    private TextView tv_invoice_type_name;
    private LinearLayout ll_personal;
    private ImageView img_co;
    private ImageView img_personal;
    private LinearLayout ll_co;
    private LinearLayout ll_invoice_header;
    private TextView tv_invoice_header_name;
    private LinearLayout ll_tax;
    private TextView tv_tax;
    private ImageView img_content_detail;
    private LinearLayout ll_invoice_content_detail;
    private ImageView img_content_detail_select;

    /**
     * All three pop windows are built in ensureUI before any click listener can reach them.
     */
    private FashionInvoiceTypePopWindow mInvoiceTypePop;
    private FashionInvoiceContentPopWindow mInvoiceContentPop;
    private FashionInvoicePopWindow mInvoicePop;

    private UserBean userBean;

    /**
     * The callbacks replace this list object on each load, so listeners call setList with the
     * current field each time instead of handing it over once.
     */
    private List<FashionInvoiceHeader> invoiceHeaderList = new ArrayList<>();
    private List<FashionInvoiceType> invoiceTypeList = new ArrayList<>();

    /**
     * Sent to both getInvoiceHeader and issueInvoice. Starting at 2 makes the first header request
     * in ensureUI load company headers. The ll_personal and ll_co listeners change it.
     */
    private int invoiceHeadType = 2;//type 1:个人 2:企业
    /**
     * -1 means no header is chosen, and btn_add refuses to submit until MyReceiver stores a valid
     * index. Switching head type sets it back to -1 because the header list is about to be
     * reloaded.
     */
    private int invoiceHeadPosition = -1;
    /**
     * btn_add reads invoiceTypeList at this index once the type list has loaded. 0 matches the
     * first type, which invoiceTypeListCallback shows by default.
     */
    private int invoiceTypePosition = 0;
    /**
     * Toggled by ll_invoice_content_detail and sent to issueInvoice as 1 when true and 0 when
     * false.
     */
    private boolean inVoiceContentDetail = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // The receiver is registered before ensureUI starts any request, so a broadcast can be
        // handled as soon as a list is present.
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action string reach MyReceiver.
        filter.addAction("com.lh_tavel.obsavo.fashion_invoice_header");
        this.registerReceiver(recevier, filter);
        findView();
        bindListner();
        ensureUI();
    }
    @Override
    public void findView() {
        main = (RelativeLayout) findViewById(R.id.main);
        img_back = (ImageButton) findViewById(R.id.img_back);
        btn_add = (Button) findViewById(R.id.btn_add);

        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        ll_invoice_type = (LinearLayout) findViewById(R.id.ll_invoice_type);
        tv_invoice_type_name = (TextView) findViewById(R.id.tv_invoice_type_name);

        ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
        img_co = (ImageView) findViewById(R.id.img_co);
        img_personal = (ImageView) findViewById(R.id.img_personal);
        ll_co = (LinearLayout) findViewById(R.id.ll_co);
        ll_invoice_header = (LinearLayout) findViewById(R.id.ll_invoice_header);
        tv_invoice_header_name = (TextView) findViewById(R.id.tv_invoice_header_name);
        ll_tax = (LinearLayout) findViewById(R.id.ll_tax);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        img_content_detail = (ImageView) findViewById(R.id.img_content_detail);
        ll_invoice_content_detail = (LinearLayout) findViewById(R.id.ll_invoice_content_detail);
        img_content_detail_select = (ImageView) findViewById(R.id.img_content_detail_select);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择配送地址
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with result code 2 in onActivityResult, which copies the
                // returned name, phone and address into the views.
                Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                intent.putExtra("isGoBack", true);
                startActivityForResult(intent, 1);
            }
        });
        //选择发票种类
        ll_invoice_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is passed again right before showing, since invoiceTypeListCallback may
                // have replaced the list object since the last show.
                mInvoiceTypePop.setList(invoiceTypeList);
                mInvoiceTypePop.show(main, getWindow());
            }
        });
        ll_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks personal as chosen, clears the header choice, restores the gray
                // placeholder texts and hides the tax row. It then reloads headers for type 1, and
                // invoiceHeaderListCallback replaces the list.
                img_personal.setImageResource(R.drawable.order_selected);
                img_co.setImageResource(R.drawable.order_select);
                invoiceHeadType = 1;
                invoiceHeadPosition = -1;
                tv_invoice_header_name.setTextColor(Color.parseColor("#B2B2B2"));
                tv_tax.setTextColor(Color.parseColor("#B2B2B2"));
                tv_invoice_header_name.setText("填写需开具的抬头名称，默认为“个人”");
                tv_tax.setText("纳税人识别号");
                ll_tax.setVisibility(View.GONE);
                showViewLoad();
                new NewApi(mContext).getInvoiceHeader(userBean.token, invoiceHeadType, invoiceHeaderListCallback);
            }
        });
        ll_co.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the personal branch for companies: type 2, the tax row is shown, and
                // company headers are reloaded.
                img_personal.setImageResource(R.drawable.order_select);
                img_co.setImageResource(R.drawable.order_selected);
                invoiceHeadType = 2;
                invoiceHeadPosition = -1;
                tv_invoice_header_name.setTextColor(Color.parseColor("#B2B2B2"));
                tv_tax.setTextColor(Color.parseColor("#B2B2B2"));
                tv_invoice_header_name.setText("抬头名称");
                tv_tax.setText("纳税人识别号");
                ll_tax.setVisibility(View.VISIBLE);
                showViewLoad();
                new NewApi(mContext).getInvoiceHeader(userBean.token, invoiceHeadType, invoiceHeaderListCallback);
            }
        });
        ll_invoice_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the type pop, it gets the field's current list because the header callback
                // swaps the object.
                mInvoicePop.setList(invoiceHeaderList);
                mInvoicePop.show(main, getWindow());
            }
        });
        img_content_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInvoiceContentPop.show(main,getWindow());
            }
        });
        ll_invoice_content_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the check image together, so the image always matches what
                // btn_add will send.
                if (inVoiceContentDetail){
                    inVoiceContentDetail = false;
                    img_content_detail_select.setImageResource(R.drawable.order_select);
                }else {
                    inVoiceContentDetail  = true;
                    img_content_detail_select.setImageResource(R.drawable.order_selected);
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both indexes come from MyReceiver or the defaults. The header index must be set
                // explicitly, while the type index defaults to 0.
                if (invoiceHeadPosition >= 0){
                    // No invoice type can be sent until the type list has loaded.
                    if (invoiceTypeList == null || invoiceTypePosition >= invoiceTypeList.size()) {
                        showMessage("请选择发票类型");
                        return;
                    }

                    // Personal headers send an empty tax id. Company headers send tv_tax's text,
                    // which MyReceiver filled from the chosen header's duty_paragraph. Example:
                    // header index 0, type index 1, detail on, company gives
                    // issueInvoice(headers[0].id, 2, taxText, types[1].id, 1, callback).
                    if (invoiceHeadType == 1){
                        new NewApi(mContext).issueInvoice(invoiceHeaderList.get(invoiceHeadPosition).id
                                ,invoiceHeadType,"",invoiceTypeList.get(invoiceTypePosition).id
                                ,inVoiceContentDetail == true ? 1 : 0,issueInvoiceCallback);
                    }else {
                        new NewApi(mContext).issueInvoice(invoiceHeaderList.get(invoiceHeadPosition).id
                                ,invoiceHeadType,tv_tax.getText().toString(),invoiceTypeList.get(invoiceTypePosition).id
                                ,inVoiceContentDetail == true ? 1 : 0,issueInvoiceCallback);
                    }
                }else {
                    showMessage("请选择抬头");
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // Any exception here is caught and ignored, so a failure such as a null userBean stops the
        // requests after that point without any message.
        try{
            // One loading view covers three requests, and each callback dismisses it, so the first
            // response to arrive hides it.
            showViewLoad();
            initInvoicePop();
            initInvoiceTypePop();
            immersionBar.reset().transparentStatusBar()
                    .fullScreen(false).statusBarDarkFont(true).init();
            // The stored login's token is used by the address and header requests below and by
            // both head-type listeners.
            userBean = mApp.<UserBean>getBeanPrefernce("local.obsavo.USERLOGIN");
            new NewApi(mContext).getAddressList(userBean.token, 1, 1, adressListCallback);
            // The type request sends no token. Its callback also sets the default label for index
            // 0.
            new NewApi(mContext).invoiceType(invoiceTypeListCallback);
            new NewApi(mContext).getInvoiceHeader(userBean.token, invoiceHeadType,invoiceHeaderListCallback);
        }catch (Exception e){

        }
    }

    /**
     * Only code 200 changes the views. Another code leaves them as laid out, while an error or an
     * empty list shows the empty-address notice.
     */
    private RxResultCallback<FashionAdressBean> adressListCallback = new RxResultCallback<FashionAdressBean>() {
        @Override
        public void onNext(Object tag, int code, String info, FashionAdressBean adressBean) {
            dismissViewLoad();
            if (code == 200){
                if (adressBean.list != null && adressBean.list.size() > 0){
                    rl_address.setVisibility(View.VISIBLE);
                    tv_address_empty.setVisibility(View.GONE);
                    // Only the first address in the response is shown. The full address is the
                    // four parts joined with no separators, e.g. province "A", city "B", region
                    // "C", address "D" gives "ABCD".
                    tv_name.setText(adressBean.list.get(0).contact_name);
                    tv_phone.setText(adressBean.list.get(0).contact_phone);
                    tv_adress.setText(adressBean.list.get(0).province
                            + adressBean.list.get(0).city
                            + adressBean.list.get(0).region
                            + adressBean.list.get(0).address);
                }else {
                    rl_address.setVisibility(View.GONE);
                    tv_address_empty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            rl_address.setVisibility(View.GONE);
            tv_address_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * The listener reacts only to the pop's btn_add. It closes the pop and opens header creation
     * with request code 3, whose result code 4 triggers a header reload in onActivityResult.
     */
    private void initInvoicePop (){
        mInvoicePop = new FashionInvoicePopWindow(this);
        mInvoicePop.setOnItemClickListener(new FashionInvoicePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                if (v.getId() == R.id.btn_add){
                    mInvoicePop.dismiss();
                    Intent intent = new Intent(InvoiceActivity.this,AddInvoiceHeaderActivity.class);
                    startActivityForResult(intent,3);
                }
            }
        });
    }

    /**
     * The response must be a JSON object whose "data" holds an array. getString yields the array's
     * JSON text, which Gson parses into header objects.
     */
    private RxStringCallback invoiceHeaderListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String s) {
            // A null body skips the whole block, so the loading view is not dismissed by this
            // callback.
            if (s != null){
                try{
                    dismissViewLoad();
                    // Clearing comes before parsing, so a malformed body or a missing "data" key
                    // throws after the clear and leaves the list empty.
                    invoiceHeaderList.clear();
                    JSONObject jsonObject = new JSONObject(s);
                    String results = jsonObject.getString("data");
                    Gson gson = new Gson();
                    // This is a new list object. Anything still holding the old one must be given
                    // this one. If "data" is JSON null, the cleared list stays.
                    List<FashionInvoiceHeader> headers = gson.fromJson(results, new TypeToken<ArrayList<FashionInvoiceHeader>>() {}.getType());
                    if (headers != null) invoiceHeaderList = headers;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Same parsing as the header callback, applied to invoice types.
     */
    private RxStringCallback invoiceTypeListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String s) {
            if (s != null){
                try{
                    dismissViewLoad();
                    invoiceTypeList.clear();
                    JSONObject jsonObject = new JSONObject(s);
                    String results = jsonObject.getString("data");
                    Gson gson = new Gson();
                    List<FashionInvoiceType> types = gson.fromJson(results, new TypeToken<ArrayList<FashionInvoiceType>>() {}.getType());
                    if (types != null) invoiceTypeList = types;
                    // Shows the first type's title, which matches invoiceTypePosition's default of
                    // 0. With an empty list the label stays unchanged and btn_add will refuse to
                    // submit.
                    if (invoiceTypeList.size() > 0){
                        tv_invoice_type_name.setText(invoiceTypeList.get(0).title);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * On success the loading view is not dismissed here, because the activity finishes at once.
     */
    private RxStringCallback issueInvoiceCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String s) {
            if (s != null){
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    String results = jsonObject.getString("data");
                    Gson gson = new Gson();
                    // "data" is parsed as one FashionInvoice, and the id sent back is read from
                    // its nested invoice object.
                    FashionInvoice result = gson.fromJson(results, new TypeToken<FashionInvoice>() {}.getType());
                    if (result != null){
                        Intent intent = new Intent(mContext,ConfirmOrderActivity.class);
                        intent.putExtra("id",result.invoice.id);
                        // The name sent back is whatever the type label currently shows, i.e. the
                        // last title set by the type callback or MyReceiver.
                        intent.putExtra("name",tv_invoice_type_name.getText().toString());
                        // Result code 4 carries the invoice id and type name back to the activity
                        // that started this one.
                        setResult(4,intent);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Creates the type pop and the content pop. The header pop is built separately in
     * initInvoicePop because it needs an item listener.
     */
    private void initInvoiceTypePop () {
        mInvoiceTypePop = new FashionInvoiceTypePopWindow(this);
        mInvoiceContentPop = new FashionInvoiceContentPopWindow(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 with result 2 is the address chosen in DeliveryAddressActivity. Request 3 with
        // result 4 is a header saved in AddInvoiceHeaderActivity. Any other pair is ignored.
        if(resultCode == 2 && requestCode == 1) {
            tv_name.setText(data.getStringExtra("name"));
            tv_phone.setText(data.getStringExtra("phone"));
            tv_adress.setText(data.getStringExtra("address"));
        }else if (resultCode == 4  && requestCode == 3){
            // The reloaded list may hold another header at the chosen index, so the choice is
            // reset and the list reloads as when the head type is picked.
            (invoiceHeadType == 1 ? ll_personal : ll_co).performClick();
        }
    }

    /**
     * Each broadcast carries an index under "selecePosition" (default 0) and a kind under
     * "isInvoiceHeader" (default 1). Kind 1 picks a header, kind 2 picks a type, and kind 3 opens
     * the header at that index for editing.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            int selectPosition = intent.getIntExtra("selecePosition",0);
            int type = intent.getIntExtra("isInvoiceHeader",1);

            // Example: with three headers, kind 1 and index 2 stores 2 and shows that header's
            // enterprise and tax id in black, while index 3 is dropped by the bounds check. An
            // index from an older list is only checked against the size of the current one.
            if (type == 1){
                if (invoiceHeaderList == null || selectPosition < 0 || selectPosition >= invoiceHeaderList.size()){
                    return;
                }
                invoiceHeadPosition = selectPosition;
                tv_invoice_header_name.setText(invoiceHeaderList.get(selectPosition).enterprise);
                tv_tax.setText(invoiceHeaderList.get(selectPosition).duty_paragraph);
                tv_invoice_header_name.setTextColor(Color.parseColor("#000000"));
                tv_tax.setTextColor(Color.parseColor("#000000"));
            }else if (type == 2){
                if (invoiceTypeList == null || selectPosition < 0 || selectPosition >= invoiceTypeList.size()){
                    return;
                }
                invoiceTypePosition = selectPosition;
                tv_invoice_type_name.setText(invoiceTypeList.get(invoiceTypePosition).title);
            }else if (type == 3) {
                if (invoiceHeaderList == null || selectPosition < 0 || selectPosition >= invoiceHeaderList.size()){
                    return;
                }
                // The chosen header is passed as a Serializable extra with request code 3, so
                // saving the edit reloads the list the same way adding a header does.
                mInvoicePop.dismiss();
                Intent intent1 = new Intent(InvoiceActivity.this, AddInvoiceHeaderActivity.class);
                intent1.putExtra("bean",(Serializable) invoiceHeaderList.get(selectPosition));
                startActivityForResult(intent1,3);
            }

        }
    }
}
