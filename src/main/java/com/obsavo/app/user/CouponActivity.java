/*
 * Loads the coupon list through NewApi.getCoupon once the screen is built, parses the "data" field
 * of the reply with Gson into the list field, and only then builds the adapter over that list.
 * Each row can copy its coupon code to the clipboard or open CouponDetailActivity with the coupon
 * as a serializable extra. Tapping the tip text asks for confirmation in a dialog, checks the
 * CALL_PHONE permission through the base class, and dials a number taken from a string resource.
 * onCreate fixes the order: views are looked up first, listeners are bound next, and the request
 * starts last.
 */
package com.obsavo.app.user;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.interfaces.PermissionListener;
import com.obsavo.app.type.Coupon;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    private TextView txt_tip;

    private BaseRecyclerAdapter<Coupon> adapter;
    /**
     * The Gson result in the callback replaces this whole list, so the adapter built afterwards
     * wraps that new list and not this initial empty one.
     */
    private ArrayList<Coupon> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        findView();
        bindListner();
        ensureUI();

    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
        txt_tip = (TextView) findViewById(R.id.txt_tip);

    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button closes the dialog and then starts the permission check.
                // Dialing happens only through this path.
                showMyDialog("提示", "拨打客服电话?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.CALL_PHONE);
                        // onGranted and hasPermission both dial the same resource number, so the
                        // call goes out whether the permission was just granted or was already
                        // held.
                        checkMyPermission(permissions, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                // 权限申请成功时调用
                                callPhone(mContext.getString(R.string.lohastel));
                            }

                            @Override
                            public void hasPermission() {
                                // 权限本来就已经拥有了
                                callPhone(mContext.getString(R.string.lohastel));
                            }

                            @Override
                            public void onDenied(List<Integer> deniedPermission) {
                                // The failure dialog appears only for a non-empty denied list, and
                                // its single button only dismisses it.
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
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // Every callback path hides this loading view again: onNext, onError and onCancel.
        showViewLoad();
        new NewApi(mContext).getCoupon(couponCallBack);
    }

    private RxStringCallback couponCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            // A null response only hides the loader. No list and no message are shown.
            if (response !=null){
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only the "data" field is parsed. A missing field or malformed JSON throws
                    // and is printed, and the screen then shows neither a list nor a message.
                    String data = obj.getString("data");
                    Gson gson = new Gson();
                    list = gson.fromJson(data,new TypeToken<ArrayList<Coupon>>(){}.getType());
                    // A null or empty result shows a message and never builds the adapter.
                    if (list !=null && list.size()>0){
                        initXrv();
                    }else {
                        showMessage("暂无优惠券");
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
            dismissViewLoad();
        }
    };

    private void initXrv() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        adapter = new BaseRecyclerAdapter<Coupon>(mContext, list, R.layout.item_my_coupon) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Coupon item, int position, boolean isScrolling) {
                // A fixed image-processing query string is appended to every coupon image URL
                // before it is loaded.
                holder.setImageByUrl(R.id.cimg,item.image+ "?x-oss-process=image/format,png");
                holder.setText(R.id.txt_end_time,"到期时间: "+item.end_time);
                holder.setText(R.id.txt_third_name,item.third_name);
                holder.setText(R.id.txt_title,item.title);
                holder.setText(R.id.txt_code,"优惠码 "+item.code);

                holder.setViewClickLisenter(R.id.rl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,CouponDetailActivity.class);
                        // The whole coupon is passed on, and CouponDetailActivity reads it back
                        // with getSerializableExtra under the same "coupon" key.
                        intent.putExtra("coupon",item);
                        startActivity(intent);
                    }
                });

                holder.setViewClickLisenter(R.id.btn_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation message is shown before the copy happens.
                        showMessage("已复制");
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        //创建一个新的文本clip对象
                        ClipData clipData = ClipData.newPlainText("Label", item.code);
                        //把clip对象放在剪切板中
                        cmb.setPrimaryClip(clipData);
                    }
                });
            }
        };
        rcy.setAdapter(adapter);
    }
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        // callPhone checks the permission again itself and returns without dialing when it is not
        // granted, because ACTION_CALL places the call directly instead of opening a dialer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

}
