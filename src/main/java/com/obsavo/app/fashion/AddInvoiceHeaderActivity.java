/*
 * Creates or edits an invoice header that is either personal or company. onCreate builds the
 * layout, finds the views and attaches the click handlers. ensureUI then loads the logged-in user,
 * and if the launching intent carries a "bean" extra it prefills the form and switches the screen
 * to edit mode. The two toggles keep their choices in invoiceHeaderType and isDefault, and the
 * confirm handler reads these to pick one of four NewApi calls: add or edit, each in a personal or
 * a company form. All four calls share one callback, which shows the server's message and, on code
 * 200, returns result code 4 and closes the screen.
 */
package com.obsavo.app.fashion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FashionInvoiceHeader;
import com.obsavo.app.type.UserBean;
import com.tamic.novate.callback.RxStringCallback;

import org.json.JSONObject;

//添加发票抬头
public class AddInvoiceHeaderActivity extends baseActivity {
    /**
     * 发票抬头布局
     */
    private ImageButton img_back;//返回图标
    private LinearLayout ll_personal;//个人按钮布局
    private ImageView img_personal;//个人按钮图标
    private ImageView img_co;//公司按钮图标
    private LinearLayout ll_co;//公司按钮布局
    private EditText et_invoice_header;//发票抬头
    private EditText et_tax_id;//税号
    private View view_line;//线
    /**
     * Holds the tax row. It is hidden along with view_line and ll_invoice_header_detail whenever
     * the personal type is active.
     */
    private LinearLayout ll_tax;//用于控制税号和线的显示和隐藏
    private LinearLayout ll_invoice_header_detail;//公司信息布局
    private EditText et_bank_account;//开户银行
    private EditText et_bank_number;//银行账号
    private EditText et_company_address;//公司地址
    private EditText et_company_phone;//公司电话
    private LinearLayout ll_default;//设为默认布局
    private ImageView img_default;//默认图标
    private Button btn_confirm;//确认按钮

    private UserBean userBean;//用户信息
    /**
     * Starts true, so a new header is sent with "1" unless the default row is tapped. ensureUI
     * sets it to false when the edited header's is_default is not "1".
     */
    private boolean isDefault = true;//默认为设置为默认    true ，反之不是
    /**
     * Starts at 2, so the form validates and submits a company header until the personal row is
     * tapped.
     */
    private int invoiceHeaderType = 2;//发票抬头类型   1为个人，2为公司
    /**
     * Non-null only when the intent supplied a "bean" extra. Its presence makes confirm call edit
     * instead of add, and its id names the record to change.
     */
    private FashionInvoiceHeader invoiceHeader;//发票抬头实体类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_header);
        // findView must come first because bindListner and ensureUI dereference the view fields it
        // assigns, which are null before it runs.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
        img_personal = (ImageView) findViewById(R.id.img_personal);
        img_co = (ImageView) findViewById(R.id.img_co);
        ll_co = (LinearLayout) findViewById(R.id.ll_co);
        et_invoice_header = (EditText) findViewById(R.id.et_invoice_header);
        et_tax_id = (EditText) findViewById(R.id.et_tax_id);
        view_line = findViewById(R.id.view_line);

        ll_tax = (LinearLayout) findViewById(R.id.ll_tax);
        ll_invoice_header_detail = (LinearLayout) findViewById(R.id.ll_invoice_header_detail);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_company_address = (EditText) findViewById(R.id.et_company_address);
        et_company_phone = (EditText) findViewById(R.id.et_company_phone);

        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        img_default = (ImageView) findViewById(R.id.img_default);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void bindListner() {
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置发票抬头类型为个人
        ll_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Personal mode hides the tax, line and company detail views. Text already typed
                // there stays in the fields but is not sent, because the personal branches pass
                // only the header text and the default flag.
                img_personal.setImageResource(R.drawable.order_selected);
                img_co.setImageResource(R.drawable.order_select);

                ll_tax.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                ll_invoice_header_detail.setVisibility(View.GONE);
                invoiceHeaderType = 1;
            }
        });
        //设置发票抬头类型为公司
        ll_co.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company mode reverses the personal toggle: it swaps the two icons and shows the
                // tax and company detail views again.
                invoiceHeaderType = 2;
                img_personal.setImageResource(R.drawable.order_select);
                img_co.setImageResource(R.drawable.order_selected);

                ll_tax.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                ll_invoice_header_detail.setVisibility(View.VISIBLE);
            }
        });
        //标记为默认Item
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon chosen here matches the state after the flip below. For example, with
                // isDefault true, a tap shows order_select and isDefault becomes false; a second
                // tap shows order_selected and it becomes true.
                if (isDefault) {
                    img_default.setImageResource(R.drawable.order_select);
                } else {
                    img_default.setImageResource(R.drawable.order_selected);
                }
                isDefault = !isDefault;
            }
        });
        //确认保存
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header text is always required, but the tax id is required only for type 2.
                // Only an exactly empty string is rejected, and each failure shows a message and
                // stops before any request.
                if (et_invoice_header.getText().toString().equals("")) {
                    showMessage("抬头不能为空");
                    return;
                } else if (invoiceHeaderType == 2
                        && et_tax_id.getText().toString().equals("")) {
                    showMessage("税号不能为空");
                    return;
                }

                //新建发票抬头
                if (invoiceHeader == null) {
                    if (invoiceHeaderType == 1) {//个人
                        // The personal add sends only the token, the type, the header text and the
                        // default flag as "1" or "0".
                        new NewApi(mContext)
                                .addInvoiceHeader(userBean.token,
                                        invoiceHeaderType,//抬头类型
                                        et_invoice_header.getText().toString(),//抬头
                                        isDefault ? "1" : "0",//是否默认
                                        callback);
                    } else {//公司
                        // The company add also sends the tax id, bank, account number, address and
                        // phone, in that argument order.
                        new NewApi(mContext)
                                .addInvoiceHeader(userBean.token,
                                        invoiceHeaderType,//抬头类型
                                        et_invoice_header.getText().toString(),//抬头
                                        et_tax_id.getText().toString(),//税号
                                        et_bank_account.getText().toString(),//开户银行
                                        et_bank_number.getText().toString(),//银行账号
                                        et_company_address.getText().toString(),//公司地址
                                        et_company_phone.getText().toString(),//公司电话
                                        isDefault ? "1" : "0",//是否默认
                                        callback);
                    }

                } else {//修改
                    // The edit calls take the same arguments as the add calls, plus
                    // invoiceHeader.id last.
                    if (invoiceHeaderType == 1) {//个人
                        new NewApi(mContext)
                                .editInvoiceHeader(userBean.token,
                                        invoiceHeaderType,//抬头类型
                                        et_invoice_header.getText().toString(),//抬头
                                        isDefault ? "1" : "0",//是否默认
                                        invoiceHeader.id,
                                        callback);
                    } else {//公司
                        new NewApi(mContext)
                                .editInvoiceHeader(userBean.token,
                                        invoiceHeaderType,//抬头类型
                                        et_invoice_header.getText().toString(),//抬头
                                        et_tax_id.getText().toString(),//税号
                                        et_bank_account.getText().toString(),//开户银行
                                        et_bank_number.getText().toString(),//银行账号
                                        et_company_address.getText().toString(),//公司地址
                                        et_company_phone.getText().toString(),//公司电话
                                        isDefault ? "1" : "0",//是否默认
                                        invoiceHeader.id,
                                        callback);
                    }
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // The user bean is read from the stored preference under this key. Its token is passed to
        // every request made by the confirm button.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // The try covers the cast and all field reads. Any exception, such as from a null
        // title_type or is_default, ends the prefill at that point without a message.
        try {//获取传过来的实体类
            invoiceHeader = (FashionInvoiceHeader) getIntent()
                    .getSerializableExtra("bean");
            if (invoiceHeader != null) {
                //当发票抬头类型为1时，为个人抬头，反之为公司抬头
                if (invoiceHeader.title_type.equals("1")){//为个人抬头
                    img_personal.setImageResource(R.drawable.order_selected);
                    img_co.setImageResource(R.drawable.order_select);

                    ll_tax.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    ll_invoice_header_detail.setVisibility(View.GONE);

                    invoiceHeaderType = 1;
                    // isDefault is only ever set to false here. If is_default is "1", it keeps its
                    // initial true.
                    if (invoiceHeader.is_default.equals("1")) {
                        img_default.setImageResource(R.drawable.order_selected);
                    } else {
                        img_default.setImageResource(R.drawable.order_select);
                        isDefault = false;
                    }
                    et_invoice_header.setText(invoiceHeader.enterprise);
                }else {//反之为公司抬头
                    // The company prefill sets the type, shows the company views and copies all
                    // six text fields from the bean into their inputs.
                    invoiceHeaderType = 2;
                    img_personal.setImageResource(R.drawable.order_select);
                    img_co.setImageResource(R.drawable.order_selected);

                    ll_tax.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    ll_invoice_header_detail.setVisibility(View.VISIBLE);

                    if (invoiceHeader.is_default.equals("1")) {
                        img_default.setImageResource(R.drawable.order_selected);
                    } else {
                        img_default.setImageResource(R.drawable.order_select);
                        isDefault = false;
                    }
                    et_invoice_header.setText(invoiceHeader.enterprise);
                    et_tax_id.setText(invoiceHeader.duty_paragraph);
                    et_bank_account.setText(invoiceHeader.deposit_bank);
                    et_bank_number.setText(invoiceHeader.account_number);
                    et_company_address.setText(invoiceHeader.enterprise_address);
                    et_company_phone.setText(invoiceHeader.enterprise_phone);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * One callback instance is shared by all four add and edit requests, so every response is
     * handled the same way.
     */
    private RxStringCallback callback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            // A null response is ignored, and the screen stays open.
            if (response == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);

                // The message is shown for any response that parses, before the code is checked.
                // If "message" or "code" is missing, the JSON getter throws and the catch only
                // prints the trace.
                String message = jsonObject.getString("message");
                showMessage(message);

                int code = jsonObject.getInt("code");
                if (code == 200) {
                    // Only code 200 returns result code 4 to the caller and closes the screen. Any
                    // other code leaves the form open with its current input.
                    setResult(4);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onError and onCancel are empty, so a failed or cancelled request shows nothing and
        // leaves the screen as it is.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
        }
    };
}
