/*
 * Multi-select size picker shown as a bottom sheet with a grid. setList copies each CustomSize
 * into the internal list, so taps that toggle check change only those copies. setSelected can then
 * mark items as checked by id. Cancel and complete clicks go to the caller's listener, which can
 * read the edited copies through getPlayTypeList().
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.view.View;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.CustomSize;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定制尺码多选弹窗。弹窗改的是列表的副本, 点"完成"后调用方用 getPlayTypeList() 取回。
 */
public class CustomSizePopWindow extends BottomPopWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mListener;
    /**
     * This list backs the adapter. It is cleared and refilled in place, so the adapter keeps the
     * same list instance.
     */
    private final ArrayList<CustomSize> list = new ArrayList<>();
    private final CommonAdapter<CustomSize> adapter;

    public CustomSizePopWindow(Context mContext) {
        super(mContext, R.layout.pop_window_check_grid);
        mPopView.findViewById(R.id.tv_cancle).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_complete).setOnClickListener(this);
        adapter = new CommonAdapter<CustomSize>(mContext, list, R.layout.item_play_type) {
            @Override
            public void convert(ViewHolder helper, final CustomSize item, int position) {
                helper.setText(R.id.atv_item, item.title);
                // Selected items get the alternate background and dark text. Unselected items get
                // the default background and white text.
                helper.setViewBG(R.id.atv_item, item.check ? R.drawable.shape_item_play_type1 : R.drawable.shape_item_play_type);
                helper.setTvColor(R.id.atv_item, item.check ? "#24062D" : "#FFFFFF");
                helper.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the copy in place and redraws the grid. Nothing is reported to
                        // the caller until it reads the list.
                        item.check = !item.check;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        ((HeadGridView) mPopView.findViewById(R.id.gv_items)).setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 放入尺码列表的副本 */
    public void setList(ArrayList<CustomSize> data) {
        list.clear();
        // Each field is copied into a new object, so edits made here do not reach the caller's
        // list until the caller takes them.
        for (CustomSize s : data) {
            CustomSize copy = new CustomSize();
            copy.id = s.id;
            copy.title = s.title;
            copy.stock = s.stock;
            copy.check = s.check;
            copy.selectCount = s.selectCount;
            list.add(copy);
        }
        adapter.notifyDataSetChanged();
    }

    /** ids 形如 "3,7"; 空串表示都不选 */
    public void setSelected(String ids) {
        // For example, "3,7" splits into ["3","7"]. An item whose id equals "7" becomes checked,
        // and every item not in the list becomes unchecked.
        List<String> selected = Arrays.asList(ids.split(","));
        for (CustomSize s : list) {
            s.check = selected.contains(s.id);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<CustomSize> getPlayTypeList() {
        // Returns the internal list itself, not a copy, so later setList or setSelected calls
        // change what the caller holds.
        return list;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
