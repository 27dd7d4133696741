/*
 * Runs the form that creates a new delivery address or edits an existing one. onCreate registers a
 * receiver for the region picker's broadcast, then finds the views, binds the listeners and runs
 * ensureUI, which requests the province list for the popup and loads the logged-in user. ensureUI
 * also builds the three-entry tag grid and, in edit mode, copies the passed-in address into the
 * form. The picked province, city and region arrive through MyReceiver and stay in fields until
 * save. Save validates the inputs and calls create or update; both report to
 * createAddressCallback, which on code 200 sets result 2 and finishes, while delete reports to its
 * own callback.
 */
package com.obsavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FashionAddressCity;
import com.obsavo.app.type.FashionAdressBean;
import com.obsavo.app.type.PlayType;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.AutoScaleCheckTextView;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.SelectAddressPopWindow;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新增配送地址
 */
public class AddAdressActivity extends baseActivity {

    /**
     * Root layout, used only as the anchor view when the region popup is shown.
     */
    private RelativeLayout main;
    private ImageButton img_back;
    private TextView tv_title, tv_delete;
    private Button btn_save;
    private LinearLayout ll_select_address, ll_default;
    private TextView tv_address;

    private EditText et_detailed_address;//详细地址
    private EditText ed_contact_name;//联系人
    private EditText ed_contact_phone;//手机号

    private RadioButton rb_man, rb_woman;

    /**
     * Changed only by clicks on ll_default or by fillFormFromBean; it is turned into is_default
     * only when saving.
     */
    private boolean isDefaultAddress = false;//是否设为默认地址
    private ImageView img_default;//默认地址

    /**
     * Grid of the three single-choice tags whose checked state lives in tagList.
     */
    private HeadGridView hg_address_tag;//Tag
    private CommonAdapter tagAdapter;//Tag适配器
    private ArrayList<PlayType> tagList = new ArrayList<>();//Tag数据源

    /**
     * Read in ensureUI; its token goes with the create, update and delete requests but not with
     * the province list request.
     */
    private UserBean userBean;//登录用户信息

    private SelectAddressPopWindow mSelectAddressPop;
    /**
     * Replaced, not filled, by provinceListCallback, and handed to the popup each time it opens,
     * so it stays empty until that response arrives.
     */
    private ArrayList<FashionAddressCity> province_list = new ArrayList<>();//省市区数据源

    //从上一个页面传值过来的地址实体类
    private FashionAdressBean.SimpleFashionAdressBean bean;

    //判断是否为新增地址
    private boolean isAddNewAdress = true;
    //默认 0 不设为默认地址   1 标志默认地址
    //标签 默认0 1为家 2为公司 3为学校
    //性别 默认1    1为男  2为女
    private int is_default = 0, tag = 0, sex = 1;

    //默认-----收货地址
    private String province, city, region, address, contact_name, contact_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adress);
        // The region picker reports its choice as a broadcast with this action. Registering here
        // and unregistering in onDestroy ties the receiver to this activity's lifetime.
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lh_tavel.obsavo.select_address_city");
        registerReceiver(recevier, filter);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the unregister in case onCreate stopped before the receiver was created.
        if (recevier != null) {
            unregisterReceiver(recevier);
        }
    }

    @Override
    public void findView() {
        main = (RelativeLayout) findViewById(R.id.main);
        img_back = (ImageButton) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);//添加地址or编辑地址
        tv_delete = (TextView) findViewById(R.id.tv_delete);//删除
        btn_save = (Button) findViewById(R.id.btn_save);//保存

        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_detailed_address = (EditText) findViewById(R.id.et_detailed_address);//详细地址

        ed_contact_name = (EditText) findViewById(R.id.ed_contact_name);//联系人
        ed_contact_phone = (EditText) findViewById(R.id.ed_contact_phone);//手机号

        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);

        hg_address_tag = (HeadGridView) findViewById(R.id.hg_address_tag);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        img_default = (ImageView) findViewById(R.id.img_default);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete view is shown only in edit mode, where bean holds the address whose
                // id is sent.
                new NewApi(mContext)
                        .deleteFashionAddress(userBean.token, bean.id, deleteAddressCallback);
            }
        });
        //设置为默认地址
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag, and the image is swapped to show the new state.
                isDefaultAddress = !isDefaultAddress;
                if (isDefaultAddress) {
                    img_default.setBackgroundResource(R.drawable.address_sex_true);
                } else {
                    img_default.setBackgroundResource(R.drawable.address_sex_false);
                }
            }
        });
        //选择地区
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the latest list on each open, because provinceListCallback may have
                // replaced the list object since the last open.
                if (mSelectAddressPop != null && province_list != null) {
                    mSelectAddressPop.setList(province_list);
                    mSelectAddressPop.show(main, getWindow());
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sex field is not set from the loaded address; it is always re-read from the
                // radio buttons here, so man checked gives 1 and anything else gives 2.
                sex = rb_man.isChecked() ? 1 : 2;
                is_default = isDefaultAddress ? 1 : 0;
                address = et_detailed_address.getText().toString();
                contact_name = ed_contact_name.getText().toString();
                contact_phone = ed_contact_phone.getText().toString();
                // The checks run in order, and the first one that fails shows its message and
                // stops the save.
                if (address == null || address.equals("")) {
                    showMessage("请填写详细地址");
                    return;
                }
                if (contact_name == null || contact_name.equals("")) {
                    showMessage("联系人不能为空");
                    return;
                }
                if (contact_phone == null || contact_phone.equals("")) {
                    showMessage("手机号不能为空");
                    return;
                }
                // Only the length is checked: an 11-character entry passes, while 10 digits are
                // rejected.
                if (contact_phone.length() != 11) {
                    showMessage("请正确填写手机号");
                    return;
                }
                // Province, city and region come only from MyReceiver, because no form field holds
                // them. Both branches report to createAddressCallback, which uses isAddNewAdress
                // to tell them apart.
                if (isAddNewAdress) {
                    new NewApi(mContext)
                            .createFashionAddress(userBean.token, province, region, city, address, contact_name,
                                    contact_phone, tag, sex, is_default, createAddressCallback);
                } else {
                    //编辑时若重新选择了地区则使用新选择的地区
                    new NewApi(mContext)
                            .updateFashionAddress(userBean.token,
                                    province != null ? province : bean.province,
                                    region != null ? region : bean.region,
                                    city != null ? city : bean.city, address, contact_name,
                                    contact_phone, tag, sex, is_default, bean.id, createAddressCallback);
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // Makes the status bar transparent with dark icons.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // Asynchronous; the result lands in provinceListCallback, possibly after the user can
        // already tap the region row.
        new NewApi(mContext).getProvinceList(provinceListCallback);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // initTagGridView must run before fillFormFromBean, because fillFormFromBean indexes tagList at 0
        // to 2 and those three entries only exist after this call.
        initTagGridView();
        initSelectAddressPop();

        // A missing extra means add mode.
        isAddNewAdress = getIntent().getBooleanExtra("isAddNewAdress", true);
        if (isAddNewAdress) {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("添加地址");
        } else {
            tv_title.setText("编辑地址");
            tv_delete.setVisibility(View.VISIBLE);
            // bean is set only in this branch, so in add mode it stays null and only the add paths
            // run.
            bean = (FashionAdressBean.SimpleFashionAdressBean) getIntent().
                    getSerializableExtra("FashionAdressBean");
            fillFormFromBean();
        }
    }

    private void fillFormFromBean() {
        if (bean != null) {
            // The label joins all three parts, unlike MyReceiver, which drops the province for the
            // two special province values.
            tv_address.setText(bean.province + bean.city + bean.region);
            tv_address.setTextColor(Color.parseColor("#000000"));

            et_detailed_address.setText(bean.address);
            ed_contact_name.setText(bean.contact_name);
            ed_contact_phone.setText(bean.contact_phone);
            // "1" selects man; any other value selects woman.
            if (bean.sex.equals("1")) {
                rb_man.setChecked(true);
                rb_woman.setChecked(false);
            } else {
                rb_man.setChecked(false);
                rb_woman.setChecked(true);
            }
            // Syncing isDefaultAddress makes the next tap on ll_default toggle from the loaded
            // state rather than from false.
            if (bean.is_default.equals("1")) {
                isDefaultAddress = true;
                img_default.setBackgroundResource(R.drawable.address_sex_true);
            } else {
                isDefaultAddress = false;
                img_default.setBackgroundResource(R.drawable.address_sex_false);
            }
            // The codes match tagList positions plus one. Any value other than "1" to "3" leaves
            // every tag unchecked and tag at 0.
            if (bean.tag.equals("1")) {
                tagList.get(0).check = true;
                tag = 1;
            } else if (bean.tag.equals("2")) {
                tagList.get(1).check = true;
                tag = 2;
            } else if (bean.tag.equals("3")) {
                tagList.get(2).check = true;
                tag = 3;
            }
            // Redraws the grid so the checked tag shows its highlighted style.
            if (tagAdapter != null) {
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initTagGridView() {
        // Clearing first keeps the list at exactly three entries if this method runs again.
        tagList.clear();
        // The order of the three tags fixes the codes 1, 2 and 3 used by tag and by fillFormFromBean.
        for (int i = 0; i < 3; i++) {
            PlayType bean = new PlayType();
            bean.check = false;
            if (i == 0) {
                bean.type_name = "家";
            } else if (i == 1) {
                bean.type_name = "公司";
            } else {
                bean.type_name = "学校";
            }
            tagList.add(bean);
        }
        tagAdapter = new CommonAdapter<PlayType>(mContext, tagList, R.layout.item_fashion_address) {
            @Override
            public void convert(ViewHolder holder, PlayType bean, final int position) {
                holder.setText(R.id.atv_item, bean.type_name);
                AutoScaleCheckTextView atv_item = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);
                if (bean.check) {
                    holder.setViewBG(R.id.atv_item, R.drawable.shape_item_fashion_address_checked);//设置背景图
                    atv_item.setTextColor(Color.parseColor("#FF9F00"));//设置文字
                } else {
                    holder.setViewBG(R.id.atv_item, R.drawable.shape_item_fashion_address);//设置背景图
                    atv_item.setTextColor(Color.parseColor("#000000"));//设置文字
                }
                holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //tag 默认0 1为家 2为公司 3为学校
                        for (int i = 0; i < tagList.size(); i++) {
                            if (i == position) {
                                tagList.get(position).check = !tagList.get(position).check;
                            } else {
                                tagList.get(i).check = false;
                            }
                        }
                        tag = tagList.get(position).check ? position + 1 : 0;
                        // Redraws every item so the previously checked tag loses its highlight.
                        tagAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        hg_address_tag.setAdapter(tagAdapter);
    }

    private void initSelectAddressPop() {
        // Created once and reused; its list is set again on each open.
        mSelectAddressPop = new SelectAddressPopWindow(mContext);
    }

    //加载省市数据
    private RxStringCallback provinceListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            // Takes the "data" string from the JSON body and parses it with Gson into a new list.
            // Because the old list is cleared first, a parse failure leaves it empty.
            if (response != null) {
                try {
                    province_list.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    province_list = gson.fromJson(data, new TypeToken<ArrayList<FashionAddressCity>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Errors are ignored, so the popup keeps opening with whatever the list last held.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private RxStringCallback createAddressCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown whatever the code, before the code is checked.
                    String message = jsonObject.getString("message");
                    showMessage(message);
                    int code = jsonObject.getInt("code");
                    // Only code 200 counts as success. Any other code leaves the form open so the
                    // user can retry.
                    if (code == 200) {
                        // Only edits post "updateAddress", with the address id carried in
                        // brand_ids. New addresses rely on result code 2 alone.
                        if (!isAddNewAdress) {
                            DafultMessageEvent mEvent = new DafultMessageEvent();
                            mEvent.TAG = "updateAddress";
                            mEvent.brand_ids = bean.id;
                            EventBus.getDefault().post(mEvent);
                        }
                        // Result code 2 is returned to the activity that started this one.
                        setResult(2);
                        finish();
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

    private RxStringCallback deleteAddressCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    showMessage(message);
                    // Only code 200 broadcasts "deleteAddress" and closes the screen.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        DafultMessageEvent mEvent = new DafultMessageEvent();
                        mEvent.TAG = "deleteAddress";
                        // The deleted address's id is carried in brand_ids, the same field the
                        // update event uses.
                        mEvent.brand_ids = bean.id;
                        EventBus.getDefault().post(mEvent);
                        setResult(2);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Errors and cancels leave the screen open with no message.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private MyReceiver recevier;

    /**
     * Stores the three extras in the activity's fields so save can send them, then shows them in
     * the region label.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                province = intent.getStringExtra("province");
                city = intent.getStringExtra("city");
                region = intent.getStringExtra("region");
                // For these two province values only city and region are shown. If the province
                // extra is missing, equals throws and the catch leaves the label unchanged, while
                // the fields already hold the new values.
                if (province.equals("直辖市") || province.equals("特区")) {
                    tv_address.setText(city + region);
                } else {
                    tv_address.setText(province + city + region);
                }
                tv_address.setTextColor(Color.parseColor("#000000"));
            } catch (Exception e) {
            }
        }
    }
}
