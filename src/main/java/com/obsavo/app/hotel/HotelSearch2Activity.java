/*
 * Builds a category filter screen that sends the chosen categories on to HotelListActivity. On
 * first display ensureUi copies the search parameters from the intent and requests the category
 * list through Api.getCategortList; the callback parses the JSON into items, groups it three per
 * row and inflates one row per group. Tapping a category button toggles its CategoryType in
 * subitems. The submit button joins the selected ids with commas, forwards them with the copied
 * parameters, and finishes. onNewIntent swaps in the new intent and reruns ensureUi, which
 * re-reads the parameters but fetches categories again only while items is still null.
 */
package com.obsavo.app.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒店搜索详情(分类查询)
 */
public class HotelSearch2Activity extends FLActivity{
    // data
    ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();
    /**
     * Stays null until a response parses successfully; ensureUi treats null as not yet loaded and
     * sends the request again.
     */
    ArrayList<CategoryType> items = null;
    /**
     * These search parameters are copied from the incoming intent in ensureUi and passed on
     * unchanged by the submit button.
     */
    int near_type;
    String levelWeek;
    String levelDate;
    String toWeek;
    String toDate;

    String lat;
    String lng;
    String keyword;
    String flag;
    /**
     * dm is filled in onCreate; density, widthPixels and btnwidth are computed only in
     * setCategory.
     */
    DisplayMetrics dm;
    int widthPixels;
    float density;
    int btnwidth;
    /**
     * Defaults to 0, the same default ensureUi uses when the intent has no "type" extra.
     */
    int type = 0;
    // widget
    ScrollView mScrollView;
    Button btnSub;
    LinearLayout llayoutCategory;
    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_country_search);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        dm = new DisplayMetrics();
        // Screen metrics are read before ensureUi runs, because setCategory sizes its buttons from
        // them.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The inflater is used by setCategorys to create one row view per group of categories.
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        linkUiVar();
        bindListener();
        ensureUi();
    }

    // 初始化控件
    @Override
    public void linkUiVar() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        btnSub = (Button) findViewById(R.id.btnSub);
        llayoutCategory = (LinearLayout) findViewById(R.id.llayoutCategory);
    }

    // 绑定控件事件
    @Override
    public void bindListener() {
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined in the order they were selected: picking ids 3, then 7, then 12
                // gives "3,7,12"; with nothing selected the extra is an empty string.
                String category = "";
                for (int i = 0; i < subitems.size(); i++) {
                    if (i == subitems.size() - 1) {
                        category += subitems.get(i).id;
                    } else {
                        category += subitems.get(i).id + ",";
                    }
                }
                Intent intent = new Intent(mContext, HotelListActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("type", type);
                intent.putExtra("near_type", near_type);
                intent.putExtra("keyword",keyword);
                intent.putExtra("flag",flag);
                intent.putExtra("towweek",toWeek);
                intent.putExtra("levelWeek",levelWeek);
                intent.putExtra("toDate",toDate);
                intent.putExtra("levelDate",levelDate);
                startActivity(intent);
                // The list screen is started before this screen finishes.
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one first, so the getIntent calls in ensureUi read its
        // extras.
        this.setIntent(intent);
        ensureUi();

    }

    // 确定界面初始信息
    @Override
    public void ensureUi() {
        setNavbarTitleText("酒店筛选");
        type = getIntent().getIntExtra("type",0);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        keyword = getIntent().getStringExtra("keyword");
        flag = getIntent().getStringExtra("flag");
        near_type = getIntent().getIntExtra("near_type",0);
        toWeek =  getIntent().getStringExtra("toWeek");
        levelWeek =  getIntent().getStringExtra("levelWeek");
        toDate =  getIntent().getStringExtra("toDate");
        levelDate =  getIntent().getStringExtra("levelDate");
        // The scroll view stays hidden and a loading layout is shown until the callback answers;
        // once items is set, later ensureUi calls skip the request.
        if (items == null) {
            mScrollView.setVisibility(View.GONE);
            showLoadingLayout("努力加载中...");
            new Api(callback, mApp).getCategortList();
        }
        btnSub.setText("筛选");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String response) {
            Gson gson = new Gson();
            try {
                Type listType = new TypeToken<ArrayList<CategoryType>>() {
                }.getType();
                // A parse error is logged and reported to the user; the scroll view is shown and
                // loading dismissed either way.
                items = gson.fromJson(response, listType);
                if (items != null) {
                    // split categories into groups of 3
                    ArrayList<List<CategoryType>> itemsprs = new ArrayList<List<CategoryType>>();
                    int position = 0;
                    while (position < items.size()) {
                        if (position + 3 > items.size()) {
                            itemsprs.add(items.subList(position, items.size()));
                            break;
                        } else {
                            itemsprs.add(items.subList(position, position + 3));
                        }
                        position = position + 3;
                    }
                    setCategorys(itemsprs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMessage("加载失败");
            }
            // Runs after success and after a caught parse error alike.
            mScrollView.setVisibility(View.VISIBLE);
            dismissLoadingLayout();
        }

        @Override
        public void onFailure(String error) {
            // On failure the message is shown and loading dismissed, but the scroll view stays
            // hidden.
            super.onFailure(error);
            showMessage(error);
            dismissLoadingLayout();
        }
    };

    /**
     * Rebuilds the container from scratch, one inflated list_item_search2 row per group. Buttons
     * beyond the group's size are set INVISIBLE, which keeps their space, so the visible buttons
     * stay in their columns. Each visible button carries its CategoryType as its tag for
     * selectBtn.
     */
    private void setCategorys(List<List<CategoryType>> itemprs ) {
        llayoutCategory.removeAllViews();
        for (int i = 0; i < itemprs.size(); i++) {
            View view = mInflater.inflate(R.layout.list_item_search2, null);
            final List<CategoryType> pair = itemprs.get(i);
            final Button btn1 = (Button) view.findViewById(R.id.btn1);
            final Button btn2 = (Button) view.findViewById(R.id.btn2);
            final Button btn3 = (Button) view.findViewById(R.id.btn3);
            if (pair.size() == 1) {
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                btn3.setVisibility(View.INVISIBLE);
                btn1.setTag(pair.get(0));
                btn1.setText(pair.get(0).title);
            } else if (pair.size() == 2) {
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.INVISIBLE);
                btn1.setTag(pair.get(0));
                btn1.setText(pair.get(0).title);
                btn2.setTag(pair.get(1));
                btn2.setText(pair.get(1).title);
            } else if (pair.size() == 3) {
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn1.setTag(pair.get(0));
                btn1.setText(pair.get(0).title);
                btn2.setTag(pair.get(1));
                btn2.setText(pair.get(1).title);
                btn3.setTag(pair.get(2));
                btn3.setText(pair.get(2).title);
            }

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBtn(btn1);
                }

            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBtn(btn2);
                }

            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBtn(btn3);
                }

            });

            llayoutCategory.addView(view);
        }
    }

    /**
     * Builds the same three-per-row grid in code. Each button is (widthPixels - 40dp) / 3 wide:
     * 1080 px at density 3 gives (1080 - 120) / 3 = 320 px, plus a 10dp left margin. The first row
     * is added before the loop, and a new row with an 8dp top margin starts at i = 3, 6, 9 and so
     * on.
     */
    private void setCategory(ArrayList<CategoryType> items) {
        density = dm.density;
        widthPixels = dm.widthPixels;
        btnwidth = (widthPixels - (int) (density * 40)) / 3;
        llayoutCategory.removeAllViews();
        LinearLayout llayout = new LinearLayout(mContext);
        llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llayout.setOrientation(LinearLayout.HORIZONTAL);
        llayoutCategory.addView(llayout);
        for (int i = 0; i < items.size(); i++) {
            final Button btnSort = new Button(mContext);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(btnwidth, (int) (38 * dm.density));
            mlp.leftMargin = (int) (10 * dm.density);
            btnSort.setLayoutParams(mlp);
            btnSort.setBackgroundResource(R.drawable.btn_category_selector);
            btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
            btnSort.setTextSize(14 * dm.density);
            btnSort.setGravity(Gravity.CENTER);
            btnSort.setText(items.get(i).title);
            btnSort.setTag(items.get(i));
            btnSort.setSelected(false);
            btnSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBtn(btnSort);
                }
            });
            if (i > 2) {
                if (i % 3 == 0) {
                    llayout = new LinearLayout(mContext);
                    mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mlp.topMargin = (int)(8 * dm.density);
                    llayout.setLayoutParams(mlp);
                    llayout.setOrientation(LinearLayout.HORIZONTAL);
                    llayoutCategory.addView(llayout);
                }
            }
            llayout.addView(btnSort);
        }
    }

    /**
     * The button's selected flag decides the direction of the toggle; the tag must be the
     * CategoryType attached when the button was built.
     */
    public void selectBtn(Button btn) {
        CategoryType item = (CategoryType) btn.getTag();
        if (btn.isSelected()) {
            btn.setSelected(false);
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
            removeCategory(subitems, item);
        } else {
            // Appending here is what sets the order of ids in the submitted string.
            subitems.add(item); // 记录选中的项
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.nav_bg));
            btn.setSelected(true);
        }

    }

    /**
     * Entries are matched by comparing item.id with each entry's id with equals, so item.id must
     * not be null; on a match the tapped item object itself is passed to remove.
     */
    public void removeCategory(ArrayList<CategoryType> subitems, CategoryType item) {
        if (subitems != null && item != null) {
            for (int i = 0; i < subitems.size(); i++) {
                if (item.id.equals(subitems.get(i).id)) {
                    subitems.remove(item);
                }
            }
        }
    }
}
