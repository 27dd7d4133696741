/*
 * Lets the user pick hotel filters (theme, star, price, score, position, brand) from a
 * HotelFilterBean received as the "detail" extra, then posts the result as a FilterMessage over
 * EventBus and closes. onCreate builds views, attaches listeners and fills the grids in that
 * order. Selections live in comma-terminated strings, seeded from items already checked and
 * changed by each grid's click handler; confirm cuts off the trailing comma. Position and brand
 * choices come back from their own screens as DafultMessageEvent posts. The activity stays
 * registered with EventBus from onCreate until onDestroy.
 */
package com.obsavo.app.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FilterMessage;
import com.obsavo.app.type.HotelFilterBean;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.AutoScaleCheckTextView;
import com.obsavo.app.widget.HeadGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotelFilterActivity extends baseActivity {

    private RelativeLayout rl_position,rl_brand;
    private TextView tv_position,tv_clear,tv_brand,tv_clear_brand;
    private Button btn_confirm;
    private ImageButton img_back;
    private HeadGridView gv_theme, gv_price, gv_star, gv_score;
    private HotelFilterBean filterBean;
    private CommonAdapter<NewComment> themeAdapter, starAdapter, priceAdapter, scoreAdapter;
    /**
     * Each *Postion string lists ids (titles for score) each followed by a comma, e.g. "2,5,";
     * empty means none chosen. position and brand hold the text shown in tv_position and tv_brand.
     */
    private String scorePostion = "",pricePostion = "",starPostion = "",themePostion = "",position="",brand="";
    /**
     * id holds the belong value of the last position event and is sent as message.position;
     * brand_ids holds brand ids without the trailing separator.
     */
    private String id="",brand_ids="";
    private LinearLayout ll_position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_filter);
        // Registering here and unregistering in onDestroy keeps this screen listening while the
        // position and brand screens are open on top of it.
        EventBus.getDefault().register(this);
        // findView must come first, because bindListner and ensureUI both use the views it
        // assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        gv_theme = (HeadGridView) findViewById(R.id.gv_theme);
        gv_star = (HeadGridView) findViewById(R.id.gv_star);
        gv_price = (HeadGridView) findViewById(R.id.gv_price);
        gv_score = (HeadGridView) findViewById(R.id.gv_score);
        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        img_back = (ImageButton) findViewById(R.id.img_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear_brand = (TextView) findViewById(R.id.tv_clear_brand);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //品牌
                Intent intent = new Intent(mContext, BrandFilterActivity.class);
                // Passes the same bean on. The brand choice returns as a DafultMessageEvent tagged
                // "BrandFilterActivity", not as an activity result.
                intent.putExtra("detail",filterBean);
                startActivity(intent);

            }
        });
        rl_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //位置
                Intent intent = new Intent(mContext, PositionFilterActivity.class);
                intent.putExtra("detail",filterBean);
                startActivity(intent);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确认
                FilterMessage message = new FilterMessage();
                // The handler has no try block, so it reads filterBean.id directly.
                message.TAG = filterBean.id;
                // Cuts the trailing comma, so "2,5," becomes "2,5"; an empty string is passed
                // through unchanged.
                message.pricePostion = pricePostion.length()>0?pricePostion.substring(0,pricePostion.length()-1):pricePostion;
                message.scorePostion = scorePostion.length()>0?scorePostion.substring(0,scorePostion.length()-1):scorePostion;
                message.starPostion = starPostion.length()>0?starPostion.substring(0,starPostion.length()-1):starPostion;
                message.themePostion = themePostion.length()>0?themePostion.substring(0,themePostion.length()-1):themePostion;
                // Sends the id stored from the position event, not the display text in position.
                message.position = id;
                message.brand = brand_ids;
                message.bean = filterBean;
                EventBus.getDefault().post(message);
                finish();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both the text and the id makes a later confirm send an empty position.
                position="";
                id="";
                tv_position.setText(position);
            }
        });
        tv_clear_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brand="";
                brand_ids="";
                tv_brand.setText(brand);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // If the extra is absent this is null, and the try blocks below print the exception
        // instead of filling the screen.
        filterBean = (HotelFilterBean) getIntent().getSerializableExtra("detail");

        try {
            // Hides the position section when there is no station list or when station and scenery
            // lists are both empty. A null scenery list with a station list present throws and is
            // caught, leaving visibility as inflated.
            if(filterBean.position_station==null){
                ll_position.setVisibility(View.GONE);
            }else{
                ll_position.setVisibility((filterBean.position_station.size()==0&&filterBean.position_scenery.size()==0)?View.GONE:View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        initGrid();
    }

    private void initGrid() {
        try {

            //初始化数据
            //先设置选中的数据
            for (NewComment comment : filterBean.theme) {
                if (comment.check) {
                    themePostion += (comment.id + ",");
                }
            }
            for (NewComment comment : filterBean.star) {
                if (comment.check) {
                    starPostion += (comment.id + ",");
                }
            }
            for (NewComment comment : filterBean.price_type) {
                if (comment.check) {
                    pricePostion += (comment.id + ",");
                }
            }

            for (NewComment comment : filterBean.fake_comment) {
                if (comment.check) {
                    // Score selections are tracked by title, not id, in line with the score click
                    // handler.
                    scorePostion += comment.title + ",";
                }
            }
            // Theme and star grids allow several choices. Each convert draws the checked or
            // unchecked style, and each click toggles the item and its entry in the string.
            themeAdapter = new CommonAdapter<NewComment>(mContext, filterBean.theme, R.layout.item_filter) {
                @Override
                public void convert(ViewHolder holder, final NewComment item, final int position) {
                    //设置数据
                    holder.setText(R.id.atv_item, item.title);
                    AutoScaleCheckTextView textView = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);
                    if (item.check) {
                        textView.setTextColor(Color.parseColor("#E65817"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter_pop);
                    } else {
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter);
                    }

                    holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.check) {
                                // Adding a leading comma puts every id between commas, so ",5,"
                                // can match only id 5 and not 15. For "2,5," removing 5 gives
                                // ",2,5," then ",2," then "2,".
                                themePostion = ("," + themePostion).replace("," + item.id + ",", ",").substring(1);
                            } else {
                                themePostion += (item.id + ",");
                            }
                            // The flag flips after the string is updated, because the branch above
                            // needs the old state.
                            item.check = !item.check;
                            // Redrawing calls convert again, so the colors follow the new check
                            // flags.
                            themeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            starAdapter = new CommonAdapter<NewComment>(mContext, filterBean.star, R.layout.item_filter) {
                @Override
                public void convert(ViewHolder holder, final NewComment item, final int position) {
                    //设置数据
                    holder.setText(R.id.atv_item, item.title);
                    AutoScaleCheckTextView textView = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);
                    if (item.check) {
                        textView.setTextColor(Color.parseColor("#E65817"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter_pop);
                    } else {
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter);
                    }

                    holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.check) {
                                // Same removal as the theme grid, applied to starPostion.
                                starPostion = ("," + starPostion).replace("," + item.id + ",", ",").substring(1);
                            } else {
                                starPostion += (item.id + ",");
                            }
                            item.check = !item.check;
                            starAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            priceAdapter = new CommonAdapter<NewComment>(mContext, filterBean.price_type, R.layout.item_filter) {
                @Override
                public void convert(ViewHolder holder, final NewComment item, final int position) {
                    //设置数据
                    holder.setText(R.id.atv_item, item.title);
                    AutoScaleCheckTextView textView = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);
                    if (item.check) {
                        textView.setTextColor(Color.parseColor("#E65817"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter_pop);
                    } else {
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter);
                    }

                    holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Price is single-choice: the clicked item toggles and every other
                            // item is unchecked. Clicking the selected item again leaves none
                            // checked.
                            for (int i = 0; i < filterBean.price_type.size(); i++) {
                                if (i == position) {
                                    filterBean.price_type.get(i).check = !filterBean.price_type.get(i).check;
                                } else {
                                    filterBean.price_type.get(i).check = false;
                                }
                            }
                            // item is the element at position, so its flag already holds the
                            // toggled state here.
                            if (item.check) {
                                // Replaces rather than appends, since at most one price can be
                                // checked.
                                pricePostion = item.id + ",";
                            } else {
                                pricePostion = "";
                            }
                            priceAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            scoreAdapter = new CommonAdapter<NewComment>(mContext, filterBean.fake_comment, R.layout.item_filter) {
                @Override
                public void convert(ViewHolder holder, final NewComment item, final int position) {
                    //设置数据
                    holder.setText(R.id.atv_item, item.title);
                    AutoScaleCheckTextView textView = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);
                    if (item.check) {
                        textView.setTextColor(Color.parseColor("#E65817"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter_pop);
                    } else {
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setBackgroundResource(R.drawable.shape_item_filter);
                    }
                    holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Score follows the same single-choice rule as price.
                            for (int i = 0; i < filterBean.fake_comment.size(); i++) {
                                if (i == position) {
                                    filterBean.fake_comment.get(i).check = !filterBean.fake_comment.get(i).check;
                                } else {
                                    filterBean.fake_comment.get(i).check = false;
                                }
                            }
                            if (item.check) {
                                // Stores the title, matching the seeding loop for fake_comment.
                                scorePostion = item.title + ",";
                            } else {
                                scorePostion = "";
                            }
                            scoreAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            // A null list in any for-each loop above throws before this point, so no grid gets an
            // adapter in that case.
            gv_theme.setAdapter(themeAdapter);
            gv_star.setAdapter(starAdapter);
            gv_price.setAdapter(priceAdapter);
            gv_score.setAdapter(scoreAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        // Events with any other TAG are ignored.
        switch (event.TAG) {
            case "PositionFilterActivity":
                position = event.message;
                tv_position.setText(position);
                // belong is kept apart from the display text and is what confirm sends.
                id=event.belong;
                break;
            case "BrandFilterActivity":
                // Both brand strings arrive with a trailing separator that is dropped here. Each
                // must be non-empty, or substring throws.
                brand_ids = event.brand_ids.substring(0, event.brand_ids.length() - 1);
                brand = event.message.substring(0, event.message.length() - 1);
                tv_brand.setText(brand);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
