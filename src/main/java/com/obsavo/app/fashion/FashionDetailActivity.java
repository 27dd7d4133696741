/*
 * Shows one fashion product fetched by id, lets the user pick a color, a size and a quantity, and
 * passes that choice to the order confirmation screen. onCreate finds the views and wires the
 * listeners, then ensureUI starts the request. Its callback stores the detail and runs initUI,
 * which builds colorList and sizeList and attaches their adapters. The choice lives in
 * selectColorPosition, selectSizePosition and fashionGoodNumber, which the swatch and size taps,
 * the quantity buttons and the confirm button all share. Picking a color clears the size and
 * resets the quantity, so a size has to be chosen again after every color change.
 */
package com.obsavo.app.fashion;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FashionGoodDetail;
import com.obsavo.app.type.FashionGoodDetailSelect;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.RoundTransform;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.MaxRecyclerView;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;

import java.util.ArrayList;
import java.util.List;

public class FashionDetailActivity extends baseActivity {

    private ImageButton img_back;
    /**
     * Product id read from the "fashion_goods_id" intent extra and sent with the detail request.
     */
    private String fashionGoodsId;
    /**
     * Stays null until onNext receives a non-null result; the handlers index its color list with
     * selectColorPosition.
     */
    private FashionGoodDetail fashionGoodDetail;
    private ImageView img_fashion_good;
    private TextView tv_fashon_good_name, tv_fashon_good_price;
    private MaxRecyclerView rcy_color;
    private HeadGridView hgv_size;
    /**
     * One display entry per entry of fashionGoodDetail.color, in the same order, so an adapter
     * position is also an index into color; name holds the color's title.
     */
    private List<FashionGoodDetailSelect> colorList = new ArrayList<>();
    /**
     * Display entries for the sizes of the selected color. initSizeList rebuilds it in place, so
     * the size adapter keeps working on the same list object.
     */
    private List<FashionGoodDetailSelect> sizeList = new ArrayList<>();
    private BaseRecyclerAdapter<FashionGoodDetailSelect> colorAdapter;
    private CommonAdapter sizeAdapter;
    private ImageView img_front_back;
    /**
     * True while the front picture is shown. It flips on each tap of img_front_back and is set
     * back to true when a color is picked.
     */
    private boolean isShowFront = true;
    private TextView tv_cut_down, tv_add, tv_nummber;
    private Button btn_confirm;
    /**
     * Quantity to order. The plus and minus handlers move it between 1 and the selected size's
     * stock, and it is reset to 1 whenever a color or size is picked.
     */
    private int fashionGoodNumber = 1;
    /**
     * -1 means no size is chosen; while it is negative, the quantity buttons and confirm only show
     * a message.
     */
    private int selectSizePosition = -1;
    /**
     * Index into fashionGoodDetail.color. It starts at 0 to match the first swatch, which initUI
     * marks as selected.
     */
    private int selectColorPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fashion_detail);
        // findView must fill the view fields before bindListner attaches listeners to them and
        // ensureUI starts loading.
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
        hgv_size = (HeadGridView) findViewById(R.id.hgv_size);
        tv_cut_down = (TextView) findViewById(R.id.tv_cut_down);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_nummber = (TextView) findViewById(R.id.tv_nummber);
        img_front_back = (ImageView) findViewById(R.id.img_front_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    @Override
    public void bindListner() {

        img_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // Lowers the quantity only when a size is chosen, its stock is not zero and the count is
        // above 1. For example, at a count of 1 the value stays 1 and a message is shown instead.
        tv_cut_down.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSizePosition >= 0) {
                    if (fashionGoodDetail.color.get(selectColorPosition).size.get(selectSizePosition).stock == 0) {
                        showMessage("商品暂无库存");
                    }else {
                        if (fashionGoodNumber == 1) {
                            showMessage("已经只有一件商品了哦");
                        } else {
                            fashionGoodNumber--;
                            tv_nummber.setText(fashionGoodNumber + "");
                        }
                    }
                } else {
                    showMessage("请先选择尺寸");
                }
            }
        });

        // Raises the quantity until it equals the selected size's stock. With a stock of 3, taps
        // give 2 and then 3, and the next tap shows a message instead.
        tv_add.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSizePosition >= 0) {
                    if (fashionGoodDetail.color.get(selectColorPosition).size.get(selectSizePosition).stock == 0) {
                        showMessage("商品暂无库存");
                    }else {
                        if (fashionGoodNumber == fashionGoodDetail.color.get(selectColorPosition).size.get(selectSizePosition).stock) {
                            showMessage("已经到达商品最大库存");
                        } else {
                            fashionGoodNumber++;
                            tv_nummber.setText(fashionGoodNumber + "");
                        }
                    }
                } else {
                    showMessage("请先选择尺寸");
                }
            }
        });

        // Switches the main image between the selected color's front and reverse pictures, while
        // the icon rotates and changes to match the side now shown.
        img_front_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the detail has loaded, or when it has no colors, a tap does nothing.
                if (fashionGoodDetail == null || fashionGoodDetail.color == null || fashionGoodDetail.color.isEmpty()) {
                    return;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(img_front_back, "rotationY", 0.0F, 180.0F).setDuration(500);
                animator.start();
                String url;
                if (isShowFront) {
                    img_front_back.setImageResource(R.drawable.icon_fashion_good_back);
                    url = fashionGoodDetail.color.get(selectColorPosition).picture_reverse;
                } else {
                    img_front_back.setImageResource(R.drawable.icon_fashion_good_front);
                    url = fashionGoodDetail.color.get(selectColorPosition).picture_front;
                }
                // The flag flips even when the new URL is empty, so it keeps tracking the icon
                // rather than the loaded picture.
                isShowFront = !isShowFront;
                if (url != null && url.length() > 0) {
                    Picasso.with(mContext).load(url).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit().centerCrop().into(img_fashion_good);
                }

            }
        });

        // With no stored login bean, the user goes to LoginActivity. Otherwise a size with nonzero
        // stock is required, and the selection is then sent as extras to ConfirmOrderActivity.
        btn_confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (selectSizePosition < 0) {
                        showMessage("请先选择尺寸");
                    } else {
                        if (fashionGoodDetail.color.get(selectColorPosition).size.get(selectSizePosition).stock == 0) {
                            showMessage("商品暂无库存");
                        } else {

                            Intent intent = new Intent(FashionDetailActivity.this, ConfirmOrderActivity.class);
                            if (selectSizePosition >= 0) {

                                // initSizeList builds sizeList from the selected color's size list
                                // in the same order, so one position gives both the shown name and
                                // the size id.
                                intent.putExtra("productSize", sizeList.get(selectSizePosition).name);
                                intent.putExtra("productSizeId", fashionGoodDetail.color.get(selectColorPosition).size.get(selectSizePosition).id);
                            }
                            if (fashionGoodDetail.color.get(selectColorPosition).picture_front != null) {
                                intent.putExtra("productUrl", fashionGoodDetail.color.get(selectColorPosition).picture_front);
                            }
                            intent.putExtra("productColorId", fashionGoodDetail.color.get(selectColorPosition).id);
                            // The count is read from the displayed text, which every change to
                            // fashionGoodNumber also updates.
                            intent.putExtra("productCount", tv_nummber.getText().toString());
                            intent.putExtra("productName", fashionGoodDetail.title);
                            intent.putExtra("productType", fashionGoodDetail.description);
                            intent.putExtra("productPrice", fashionGoodDetail.color.get(selectColorPosition).price);

                            startActivity(intent);
                        }
                    }

                }


            }
        });

    }

    @Override
    public void ensureUI() {

        // The loading view is dismissed in onNext and in onError.
        showViewLoad();
        // Makes the status bar transparent with dark icons, drawn over this screen's content.
        immersionBar.reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();

        fashionGoodsId = getIntent().getStringExtra("fashion_goods_id");
        NewApi mNewApi = new NewApi(mContext);
        mNewApi.fashionGoodsetailDetail(fashionGoodsId, callback);

    }

    /**
     * A non-null result is stored, and the detail UI is built only when it has at least one color;
     * otherwise a message is shown. A null result only dismisses the loading view.
     */
    private RxResultCallback<FashionGoodDetail> callback = new RxResultCallback<FashionGoodDetail>() {
        @Override
        public void onNext(Object tag, int id, String msg, FashionGoodDetail object) {

            // The loading view is dismissed for any result, null or not.
            dismissViewLoad();
            if (object != null) {
                fashionGoodDetail = object;
                if (fashionGoodDetail.color != null && fashionGoodDetail.color.size() > 0) {
                    initUI();
                }else {
                    showMessage("商品暂无库存");
                }
            }

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
            showMessage("加载失败");
        }
    };

    /**
     * Builds colorList with the first color selected, then the sizes of color 0, and only then the
     * adapters, so both adapters start with filled lists. The name, price and front picture also
     * come from color 0, matching the initial selectColorPosition.
     */
    private void initUI() {
        // Any exception while building lists or adapters ends setup and shows a message.
        try {
            colorList.clear();
            for (int i = 0; i < fashionGoodDetail.color.size(); i++) {
                FashionGoodDetailSelect bean = new FashionGoodDetailSelect();
                bean.name = fashionGoodDetail.color.get(i).title;
                if (i == 0) {
                    bean.selected = true;
                } else {
                    bean.selected = false;
                }
                colorList.add(bean);
            }
            // Must run before initSizeRcy so that the size grid is created with the first color's
            // sizes.
            initSizeList(0);
            initColorRcy();
            initSizeRcy();
            // The title and description are joined directly, with no separator.
            tv_fashon_good_name.setText(fashionGoodDetail.title + fashionGoodDetail.description);
            tv_fashon_good_price.setText(fashionGoodDetail.color.get(0).price + "/件");
            if (fashionGoodDetail.color.get(0).picture_front != null && fashionGoodDetail.color.get(0).picture_front.length() > 0) {
                Picasso.with(mContext).load(fashionGoodDetail.color.get(0).picture_front).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg200x200).fit().centerCrop().into(img_fashion_good);
            }
        } catch (Exception e) {
            showMessage("商品信息加载失败");
        }
    }

    /**
     * Lays the color swatches out in a horizontal row; each swatch both shows and selects a color.
     */
    private void initColorRcy() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_color.setLayoutManager(layoutManager);

        colorAdapter = new BaseRecyclerAdapter<FashionGoodDetailSelect>(mContext, colorList, R.layout.item_fashion_good_detail_color) {
            @Override
            public void convert(BaseRecyclerHolder holder, final FashionGoodDetailSelect item, final int position, boolean isScrolling) {

                RelativeLayout ll_color = (RelativeLayout) holder.getView(R.id.ll_color);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(Utils.dip2px(mContext, 16));
                // Each color title is parsed with Color.parseColor, so titles must be color
                // strings such as "#FFFFFF". Color.parseColor throws IllegalArgumentException for
                // any other text.
                drawable.setColor(Color.parseColor(item.name));
                ll_color.setBackground(drawable);

                if (item.selected) {
                    holder.setViewsVisable1(R.id.img_selected, true);
                    // On a white swatch the check mark is black so that it stays visible. Only
                    // these two spellings of white match.
                    if (item.name.equals("#FFFFFF") || item.name.equals("#ffffff")) {
                        holder.setImageResource(R.id.img_selected, R.drawable.iocn_fashion_selected_black);
                    } else {
                        holder.setImageResource(R.id.img_selected, R.drawable.iocn_fashion_selected_white);
                    }
                } else {
                    holder.setViewsVisable1(R.id.img_selected, false);

                }

                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The size index of the previous color may not exist, or may mean a
                        // different size, for the new color, so the size choice and the quantity
                        // start over.
                        tv_nummber.setText("1");
                        fashionGoodNumber = 1;
                        selectSizePosition = -1;
                        tv_fashon_good_price.setText(fashionGoodDetail.color.get(position).price + "/件");
                        isShowFront = true;
                        img_front_back.setImageResource(R.drawable.icon_fashion_good_front);
                        if (fashionGoodDetail.color.get(position).picture_front != null && fashionGoodDetail.color.get(position).picture_front.length() > 0) {
                            Picasso.with(mContext).load(fashionGoodDetail.color.get(position).picture_front).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit().centerCrop().into(img_fashion_good);
                        }

                        // Refills sizeList with the new color's sizes, all unselected, and redraws
                        // the size grid.
                        initSizeList(position);
                        if (sizeAdapter != null) {
                            sizeAdapter.notifyDataSetChanged();
                        }

                        // Set even when the tapped swatch was already selected, so the rebuilt
                        // sizes and the stored index stay in step.
                        selectColorPosition = position;
                        // The highlight moves only when another swatch is tapped; only then are
                        // all entries cleared and the list redrawn.
                        if (!item.selected) {
                            for (FashionGoodDetailSelect bean : colorList) {
                                bean.selected = false;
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


    /**
     * Shows sizeList in a grid. The selected size gets the selected background shape, and tapping
     * a size selects it.
     */
    private void initSizeRcy() {
        sizeAdapter = new CommonAdapter<FashionGoodDetailSelect>(mContext, sizeList, R.layout.item_fashion_good_detail_size) {
            @Override
            public void convert(ViewHolder helper, final FashionGoodDetailSelect item, final int position) {

                helper.setText(R.id.tv_size, item.name);
                if (item.selected) {
                    helper.setViewBG(R.id.tv_size, R.drawable.shape_fashion_detail_size_selected);
                } else {
                    helper.setViewBG(R.id.tv_size, R.drawable.shape_fashion_detail_size_unselected);
                }

                helper.setViewOnclick(R.id.tv_size, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A newly chosen size may have less stock than the old count, so the
                        // quantity goes back to 1.
                        tv_nummber.setText("1");
                        fashionGoodNumber = 1;

                        // A position in sizeList is the same index in the selected color's size
                        // list, which the quantity checks and confirm read.
                        selectSizePosition = position;
                        if (!item.selected) {
                            for (FashionGoodDetailSelect bean : sizeList) {
                                bean.selected = false;
                            }
                            item.selected = true;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        hgv_size.setAdapter(sizeAdapter);
    }

    /**
     * Rebuilds sizeList from the sizes of the color at positon, all unselected. The loop condition
     * checks for a null size list, so a null list leaves sizeList empty.
     */
    private void initSizeList(int positon) {
        sizeList.clear();
        for (int j = 0; fashionGoodDetail.color.get(positon).size != null && j < fashionGoodDetail.color.get(positon).size.size(); j++) {
            FashionGoodDetailSelect bean = new FashionGoodDetailSelect();
            bean.name = fashionGoodDetail.color.get(positon).size.get(j).title;
            bean.selected = false;
            sizeList.add(bean);
        }

    }
}
