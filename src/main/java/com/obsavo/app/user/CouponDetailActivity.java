/*
 * Shows one coupon that arrives in the "coupon" intent extra: its title, third-party name with
 * code, description, and an image loaded with Picasso. The copy button puts the code on the
 * clipboard, and the confirm button opens NormalWebviewActivity at the coupon's third_url.
 * bindListner runs before ensureUI. This order works because the listeners read the coupon field
 * only when clicked, which is after ensureUI has assigned it.
 */
package com.obsavo.app.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.Coupon;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.CircleImageView;
import com.squareup.picasso.Picasso;

public class CouponDetailActivity extends baseActivity {

    private ImageButton img_back;
    private CircleImageView cimg;
    private TextView txt_title;
    private TextView txt_third_name_code;
    private Button btn_copy;
    private TextView txt_desc;
    private Button btn_confirm;
    private Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detailctivity);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        cimg = (CircleImageView) findViewById(R.id.cimg);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_third_name_code = (TextView) findViewById(R.id.txt_third_name_code);
        btn_copy = (Button) findViewById(R.id.btn_copy);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
        });
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("已复制");
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //创建一个新的文本clip对象
                ClipData clipData = ClipData.newPlainText("Label", coupon.code);
                //把clip对象放在剪切板中
                cmb.setPrimaryClip(clipData);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,NormalWebviewActivity.class);
                // NormalWebviewActivity receives the coupon's third-party link under the "url"
                // key.
                intent.putExtra("url",coupon.third_url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // CouponActivity puts the extra under this key. Without it, coupon is null and the setText
        // calls below fail.
        coupon = (Coupon)getIntent().getSerializableExtra("coupon");
        txt_title.setText(coupon.title);
        // The third-party name and the code share one text view, separated by two spaces and a
        // fixed label.
        txt_third_name_code.setText(coupon.third_name + "  优惠码 "+coupon.code);
        txt_desc.setText(coupon.desc);
        // fit() resizes the image to the view's bounds, and centerCrop fills those bounds by
        // cropping the overflow.
        Picasso.with(mContext).load(coupon.image).fit().centerCrop().into(cimg);
    }
}
