/*
 * Shows a two-pane brand filter: the left list holds brand groups taken from the intent's "detail"
 * extra, and the right list shows the items of the selected group with checkboxes. onCreate finds
 * the views, wires the buttons, then ensureUI reads the extra and builds both adapters, but only
 * when the group list is non-empty. Selected item ids and titles build up as comma-terminated
 * strings that the right adapter's rendering and its click handler both read and write. Confirm
 * posts them on the default EventBus under TAG "BrandFilterActivity" and closes, clear empties
 * them, and back closes without posting.
 */
package com.obsavo.app.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.BrandBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.HotelFilterBean;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BrandFilterActivity extends baseActivity {

    /**
     * Index into brandList of the highlighted group; the default 0 matches initRightLV, which
     * starts the right pane on group 0.
     */
    private int leftSelectItemPosition = 0;
    /**
     * Holds selected item ids rather than a position, each followed by a comma, e.g. "3,12,"; an
     * empty string means nothing is selected.
     */
    private String rightSelectItemPosition = "";
    /**
     * Titles of the selected items in the same comma-terminated form and order as the ids.
     */
    private String rightSelectItemName = "";
    private ImageButton img_back;
    private ListView lv_brand, lv_item;
    private TextView tv_confirm, tv_clear;
    private CommonAdapter rightAdapter;
    private CommonAdapter leftAdapter;
    public ArrayList<BrandBean> brandList;
    /**
     * Items of the selected group; rightAdapter keeps this list object, so it is refilled in place
     * rather than replaced.
     */
    private ArrayList<NewComment> dataList;
    private HotelFilterBean filterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_filter);
        findView();
        bindListner();
        ensureUI();
    }


    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        lv_brand = (ListView) findViewById(R.id.lv_brand);
        lv_item = (ListView) findViewById(R.id.lv_item);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selection strings are reset; the redraw then unticks every row.
                rightSelectItemPosition = "";
                rightSelectItemName = "";
                if (rightAdapter != null)
                    rightAdapter.notifyDataSetChanged();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DafultMessageEvent obj = new DafultMessageEvent();
                obj.TAG = "BrandFilterActivity";
                // The id string keeps its trailing comma; with nothing selected, both fields are
                // posted as empty strings.
                obj.brand_ids = rightSelectItemPosition;
                obj.message = rightSelectItemName;
                EventBus.getDefault().post(obj);
                finish();
            }
        });
    }


    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        filterBean = (HotelFilterBean) getIntent().getSerializableExtra("detail");
        initLeftLV();
    }

    private void initLeftLV() {
        brandList = new ArrayList<>();
        // With a null or empty group list, neither adapter is created and both lists stay blank.
        if (null != filterBean && null != filterBean.brand && !filterBean.brand.isEmpty()) {
            brandList.addAll(filterBean.brand);
            leftAdapter = new CommonAdapter<BrandBean>(mContext, brandList, R.layout.item_left_brand_filter) {
                @Override
                public void convert(ViewHolder holder, BrandBean bean, int position) {
                    holder.setText(R.id.tv_title, bean.title);
                    if (leftSelectItemPosition == position) {
                        holder.setTvColor(R.id.tv_title, "#E65817");
                        holder.setViewBGColor(R.id.tv_title, "#ffffff");
                    } else {
                        holder.setTvColor(R.id.tv_title, "#333333");
                        holder.setViewBGColor(R.id.tv_title, "#edf1f7");
                    }
                }
            };
            lv_brand.setAdapter(leftAdapter);
            lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Moving to a different group drops the current picks, so the posted ids
                    // always come from one group; tapping the same group keeps them.
                    if (leftSelectItemPosition != position) {
                        rightSelectItemPosition = "";
                        rightSelectItemName = "";
                    }
                    leftSelectItemPosition = position;
                    leftAdapter.notifyDataSetChanged();
                    // Cleared and refilled instead of reassigned, because rightAdapter still holds
                    // this list object.
                    dataList.clear();
                    dataList.addAll(filterBean.brand.get(position).list);
                    rightAdapter.notifyDataSetChanged();
                }
            });
            initRightLV();
        }
    }

    private void initRightLV() {
        dataList = new ArrayList<>();
        // The right pane starts on group 0 to match leftSelectItemPosition's default. It is only
        // called with a non-empty brand list, so get(0) is safe.
        dataList.addAll(filterBean.brand.get(0).list);
        rightAdapter = new CommonAdapter<NewComment>(mContext, dataList, R.layout.item_right_brand_filter) {
            @Override
            public void convert(ViewHolder holder, NewComment bean, int position) {
                holder.setText(R.id.tv_title, bean.title);
                // selections are kept as "id1,id2,"; a leading comma makes each id match whole
                if (("," + rightSelectItemPosition).contains("," + bean.id + ",")) {
                    holder.setTvColor(R.id.tv_title, "#E65817");
                    holder.setCheckBoxCheck(R.id.cb_brand, true);
                } else {
                    holder.setTvColor(R.id.tv_title, "#333333");
                    holder.setCheckBoxCheck(R.id.cb_brand, false);
                }
            }
        };
        lv_item.setAdapter(rightAdapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item toggles it, using the same comma-bounded match as the rendering
                // code.
                if (("," + rightSelectItemPosition).contains("," + dataList.get(position).id + ",")) {
                    // Prefixing a comma lets the first id be matched and removed like any other,
                    // e.g. removing 3 from "3,12," gives ",3,12," then ",12," then "12,", and
                    // removing 12 gives ",3," then "3,".
                    rightSelectItemPosition = ("," + rightSelectItemPosition).replace("," + dataList.get(position).id + ",", ",").substring(1);
                    rightSelectItemName = ("," + rightSelectItemName).replace("," + dataList.get(position).title + ",", ",").substring(1);

                } else {
                    // Appending with a trailing comma keeps the "id," format that the match and
                    // removal above rely on.
                    rightSelectItemPosition += dataList.get(position).id + ",";
                    rightSelectItemName += dataList.get(position).title + ",";

                }
                rightAdapter.notifyDataSetChanged();
            }
        });
    }
}
