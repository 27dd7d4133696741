/*
 * Shows one fashion product's detail screen, where the user picks a colour, flips between front
 * and back pictures and moves on to gallery, custom-image or order-confirmation screens. onCreate
 * subscribes to EventBus, finds the views, attaches the click listeners, registers a broadcast
 * receiver and requests the product by the id passed in the intent. The request callback stores
 * the product and builds the colour swatch list. The flip, swatch and button handlers all read the
 * shared product and the selected colour index. The custom image address and its corner values
 * come in by broadcast, and the preview address comes in by EventBus; the confirm button forwards
 * them only once both addresses are set. onDestroy undoes both registrations.
 */
package com.obsavo.app.fashion;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FashionGoodDetail;
import com.obsavo.app.type.FashionGoodDetailSelect;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.RoundTransform;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.MaxRecyclerView;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity fields are filled in three stages: views in findView, product data in the request
 * callback, and custom-image data from the broadcast and EventBus handlers.
 */
public class CustomDetailActivity extends baseActivity {

    private ImageButton img_back;
    private ImageView img_fashion_good, img_front_back;
    private TextView tv_fashon_good_name, tv_fashon_good_price,tv_gallery,tv_custom;
    private MaxRecyclerView rcy_color;
    private Button btn_confirm;
    /**
     * True while the front picture is shown, so the next tap on the flip button shows the reverse
     * side.
     */
    private boolean isShowFront = true;
    private String fashionGoodsId;

    private BaseRecyclerAdapter<FashionGoodDetailSelect> colorAdapter;

    private List<FashionGoodDetailSelect> colorList = new ArrayList<>();

    /**
     * Indexes both fashionGoodDetail.color and colorList, which initUI builds in the same order; 0
     * matches the first swatch, which initUI marks as selected.
     */
    private int selectColorPosition = 0;

    /**
     * Set from the broadcast extras "top_left" and "bottom_right" and passed unchanged to the
     * order confirmation screen.
     */
    private String topLeft = "", bottomRight = "";

    /**
     * Both start empty, so the confirm button refuses to proceed until the broadcast sets
     * customPicUrl and the EventBus event sets previewPicUrl.
     */
    private String customPicUrl = "",previewPicUrl="";
    private boolean isCustomImg=true;

    /**
     * Stays null until the detail request succeeds; until then every click handler that reads it
     * returns without acting.
     */
    private FashionGoodDetail fashionGoodDetail;

    private MyReceiver recevier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_detail);
        // 订阅
        EventBus.getDefault().register(this);
        // Must run before bindListner, because the listeners are attached to the view fields this
        // fills.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        img_fashion_good = (ImageView) findViewById(R.id.img_fashion_good);
        tv_fashon_good_name = (TextView) findViewById(R.id.tv_fashon_good_name);
        tv_fashon_good_price = (TextView) findViewById(R.id.tv_fashon_good_price);
        rcy_color = (MaxRecyclerView) findViewById(R.id.rcy_color);
        img_front_back = (ImageView) findViewById(R.id.img_front_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_gallery = (TextView)findViewById(R.id.tv_gallery);
        tv_custom = (TextView)findViewById(R.id.tv_custom);
    }

    @Override
    public void bindListner() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_front_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before the product has loaded, since there are no pictures to
                // switch to yet.
                if (fashionGoodDetail == null)
                    return;
                // view 是要翻转的view，"rotationY"表示翻转方式Y 轴翻转
                ObjectAnimator animator = ObjectAnimator.ofFloat(img_front_back, "rotationY", 0, 180);
                animator.setDuration(500);
                //执行动画
                animator.start();

                String imgStr="";
                // The branch depends on the side shown before the flip: if the front was showing,
                // the icon changes to the back icon and the reverse picture of the selected colour
                // is chosen.
                if (isShowFront){
                    img_front_back.setImageResource(R.drawable.icon_fashion_good_back);
                    imgStr=fashionGoodDetail.color.get(selectColorPosition).picture_reverse;

                }else {
                    img_front_back.setImageResource(R.drawable.icon_fashion_good_front);
                    imgStr=fashionGoodDetail.color.get(selectColorPosition).picture_front;

                }
                // Toggled after choosing the picture, so two taps bring the screen back to the
                // front.
                isShowFront = !isShowFront;
                // A null or empty picture address keeps the current image, although the icon and
                // the flag have already switched sides.
                if (imgStr!=null&&imgStr.length()>0)
                    Picasso.with(mContext).load(imgStr).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit()
                            .centerCrop().into(img_fashion_good);
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing login preference sends the user to the login screen instead of the
                // gallery.
                if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else if (fashionGoodDetail != null) {
                    Intent intent = new Intent(mContext, FashionGalleryActivity.class);
                    // The picture extra is omitted when the front picture is null; the count is
                    // always sent as the string "0".
                    if (fashionGoodDetail.color.get(selectColorPosition).picture_front!=null)
                        intent.putExtra("productUrl",fashionGoodDetail.color.get(selectColorPosition).picture_front);
                    intent.putExtra("productColorId",fashionGoodDetail.color.get(selectColorPosition).id);
                    intent.putExtra("productCount","0");
                    intent.putExtra("productName",fashionGoodDetail.title);
                    intent.putExtra("productType",fashionGoodDetail.description);
                    intent.putExtra("productPrice",fashionGoodDetail.color.get(selectColorPosition).price);
                    startActivity(intent);
                }
            }
        });
        tv_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check and the same product extras as the gallery button, but this
                // opens the custom image screen.
                if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else if (fashionGoodDetail != null) {
                    Intent intent = new Intent(mContext, CustomMadeImgActivity.class);
                    if (fashionGoodDetail.color.get(selectColorPosition).picture_front!=null)
                        intent.putExtra("productUrl",fashionGoodDetail.color.get(selectColorPosition).picture_front);
                    intent.putExtra("productColorId",fashionGoodDetail.color.get(selectColorPosition).id);
                    intent.putExtra("productCount","0");
                    intent.putExtra("productName",fashionGoodDetail.title);
                    intent.putExtra("productType",fashionGoodDetail.description);
                    intent.putExtra("productPrice",fashionGoodDetail.color.get(selectColorPosition).price);
                    startActivity(intent);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login this shows a message and does not open the login screen, unlike
                // the gallery and custom buttons.
                if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                    showMessage("请先登陆再下单");
                }else if (fashionGoodDetail != null) {
                    // Both the preview address and the custom image address must be non-empty
                    // before the order screen opens.
                    if (!previewPicUrl.equals("")&&customPicUrl != null&&!customPicUrl.equals("")) {
                        Intent intent = new Intent(CustomDetailActivity.this, CustomConfirmOrderActivity.class);
                        if (fashionGoodDetail.color.get(selectColorPosition).picture_front!=null)
                            intent.putExtra("productUrl",fashionGoodDetail.color.get(selectColorPosition).picture_front);
                        intent.putExtra("productColorId",fashionGoodDetail.color.get(selectColorPosition).id);
                        intent.putExtra("productCount","0");
                        intent.putExtra("productName",fashionGoodDetail.title);
                        intent.putExtra("productType",fashionGoodDetail.description);
                        intent.putExtra("productPrice",fashionGoodDetail.color.get(selectColorPosition).price);

                        // The custom image data is added on top of the same product extras that
                        // the other two screens receive.
                        intent.putExtra("customPicUrl", customPicUrl);
                        intent.putExtra("topLeft", topLeft);
                        intent.putExtra("bottomRight", bottomRight);
                        intent.putExtra("previewPicUrl",previewPicUrl);

                        startActivity(intent);
                    } else {
                        showMessage("请先定制图片");
                    }
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false) .statusBarDarkFont(true).init();
        recevier = new MyReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach MyReceiver, which copies the custom image address
        // and corners.
        intentFilter.addAction("obsavo.fashion.custom");
        // From API 33, the not-exported flag limits delivery of this broadcast to this app. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(recevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recevier, intentFilter);
        }
        // The product id comes from the launching intent; the request result arrives
        // asynchronously in callback.
        fashionGoodsId = getIntent().getStringExtra("fashion_goods_id");
        new NewApi(mContext).fashionGoodsetailDetail(fashionGoodsId, callback);
    }

    /**
     * Handles the detail response: a null body is ignored, and an empty or missing colour list
     * shows an out-of-stock message without building the swatches.
     */
    private RxResultCallback<FashionGoodDetail> callback = new RxResultCallback<FashionGoodDetail>() {
        @Override
        public void onNext(Object tag, int code, String msg, FashionGoodDetail o) {
            if (o != null) {
                // Assigned before the colour check, so the product is kept even when it has no
                // colours.
                fashionGoodDetail = o;
                if (fashionGoodDetail.color!=null&&fashionGoodDetail.color.size()>0)
                    initUI();
                else
                    showMessage("商品暂无库存");
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Any request failure only shows a load-failed message; the screen keeps its empty
            // layout.
            showMessage("加载失败");
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Rebuilds colorList from the product colours, with only index 0 selected, then sets up the
     * swatches, name, price and first front picture. Any exception here is swallowed, leaving the
     * screen partly filled.
     */
    private void initUI() {
        try {
            colorList.clear();
            for (int i = 0; i < fashionGoodDetail.color.size(); i++) {
                FashionGoodDetailSelect fashionSelect_color=new FashionGoodDetailSelect();
                // Each colour's title is stored as the swatch name, and the adapter later parses
                // it as a colour string.
                fashionSelect_color.name =fashionGoodDetail.color.get(i).title;
                if (i == 0) {
                    fashionSelect_color.selected = true;
                } else {
                    fashionSelect_color.selected = false;
                }
                colorList.add(fashionSelect_color);
            }
            initColorRcy();
            // Title and description are joined with no separator.
            tv_fashon_good_name.setText(fashionGoodDetail.title+fashionGoodDetail.description);
            // Shows the first colour's price with a per-item suffix, e.g. a price of 99 displays
            // as "99/件".
            tv_fashon_good_price.setText(fashionGoodDetail.color.get(0).price+"/件");
            if (fashionGoodDetail.color.get(0).picture_front!=null&&fashionGoodDetail.color.get(0).picture_front.length()>0)
                Picasso.with(mContext).load(fashionGoodDetail.color.get(0).picture_front).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit()
                        .centerCrop().into(img_fashion_good);
        } catch (Exception e) {
        }
    }


    private void initColorRcy() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Swatches scroll sideways in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_color.setLayoutManager(manager);
        colorAdapter = new BaseRecyclerAdapter<FashionGoodDetailSelect>(mContext, colorList, R.layout.item_fashion_good_detail_color) {
            @Override
            public void convert(BaseRecyclerHolder holder, FashionGoodDetailSelect item, int position, boolean isScrolling) {

                RelativeLayout relativeLayout=(RelativeLayout) holder.getView(R.id.ll_color);
                GradientDrawable myGrad = null;
                myGrad = new GradientDrawable(); //创建drawable
                myGrad.setShape(GradientDrawable.RECTANGLE);
                myGrad.setGradientType( GradientDrawable.LINEAR_GRADIENT );
                //设置圆角
                myGrad.setCornerRadius( Utils.dip2px(mContext,16)  );
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else; this runs inside the adapter,
                // outside initUI's try block.
                myGrad.setColor(Color.parseColor(item.name));
                relativeLayout.setBackground(myGrad);


                if (item.selected) {
                    holder.setViewsVisable1(R.id.img_selected,true);
                    // A white swatch gets the black tick so it stays visible; only these two exact
                    // spellings match, so "#FfFfFf" would get the white tick.
                    if (item.name.equals("#FFFFFF")||item.name.equals("#ffffff")) {
                        holder.setImageResource(R.id.img_selected,R.drawable.iocn_fashion_selected_black);
                    }else{
                        holder.setImageResource(R.id.img_selected,R.drawable.iocn_fashion_selected_white);
                    }
                }
                else{
                    holder.setViewsVisable1(R.id.img_selected,false);
                }

                // Tapping a swatch always resets to the front view and shows that colour's price
                // and front picture, even if it was already selected.
                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_fashon_good_price.setText(fashionGoodDetail.color.get(position).price+"/件");
                        isShowFront=true;
                        img_front_back.setImageResource(R.drawable.icon_fashion_good_front);
                        if (fashionGoodDetail.color.get(position).picture_front!=null&&fashionGoodDetail.color.get(position).picture_front.length()>0)
                            Picasso.with(mContext).load(fashionGoodDetail.color.get(position).picture_front).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit()
                                    .centerCrop().into(img_fashion_good);
                        // Updated before the selection check, so later flips and button extras use
                        // the colour just tapped.
                        selectColorPosition = position;
                        if (!item.selected) {
                            // Clearing every entry before marking the tapped one keeps exactly one
                            // swatch selected; the redraw happens only when the selection actually
                            // changes.
                            for (FashionGoodDetailSelect select : colorList) {
                                select.selected = false;
                            }
                            item.selected = true;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        rcy_color.setAdapter(colorAdapter);
    }

    // 接收定制页面发来的预览图地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        // 判断是否是此方法想要处理的TAG
        switch (event.TAG) {
            // Only events tagged with this name are handled; all other tags are ignored.
            case "CustomMadeImgActivity":
                previewPicUrl=event.message;
                break;
        }
    }

    /**
     * Inner class so it can write the activity's custom image fields directly.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getStringExtra returns null for a missing extra, so a broadcast without an
                // address clears customPicUrl and blocks the confirm button again.
                customPicUrl = intent.getStringExtra("imgAddress");
                topLeft = intent.getStringExtra("top_left");
                bottomRight = intent.getStringExtra("bottom_right");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both the EventBus subscription and the receiver registered in ensureUI are undone here;
        // the null check covers a destroy that happens before ensureUI ran.
        super.onDestroy();
        // 解除订阅
        EventBus.getDefault().unregister(this);
        if (recevier != null)
            unregisterReceiver(recevier);
    }
}
