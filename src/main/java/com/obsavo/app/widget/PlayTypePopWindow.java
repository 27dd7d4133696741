/*
 * Bottom popup grid for picking play types, where index 0 means no restriction. The grid edits
 * copies made in setList, so the caller sees changes only by reading getPlayTypeList; the cancel
 * and complete views both go to the caller's listener, which tells them apart by the clicked view.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.PlayType;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游玩类型多选弹窗。第 0 项"不限"与其它类型互斥; 弹窗改的是列表的副本,
 * 点"完成"后调用方用 getPlayTypeList() 取回, 点"取消"则原列表不变。
 */
public class PlayTypePopWindow extends BottomPopWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mListener;
    private final ArrayList<PlayType> list = new ArrayList<>();
    private final CommonAdapter<PlayType> adapter;

    public PlayTypePopWindow(Context mContext) {
        super(mContext, R.layout.pop_window_check_grid);
        mPopView.findViewById(R.id.tv_cancle).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_complete).setOnClickListener(this);
        adapter = new CommonAdapter<PlayType>(mContext, list, R.layout.item_play_type) {
            @Override
            public void convert(ViewHolder helper, final PlayType item, final int position) {
                helper.setText(R.id.atv_item, item.type_name);
                helper.setViewBG(R.id.atv_item, item.check ? R.drawable.shape_item_play_type1 : R.drawable.shape_item_play_type);
                helper.setTvColor(R.id.atv_item, item.check ? "#24062D" : "#FFFFFF");
                helper.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps item 0 exclusive: tapping it checks only itself, while tapping any
                        // other item clears item 0 and toggles that item. Unchecking every other
                        // item can therefore leave nothing checked.
                        if (position == 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).check = i == 0;
                            }
                        } else {
                            list.get(0).check = false;
                            item.check = !item.check;
                        }
                        // This is the adapter's own notifyDataSetChanged, since the code runs
                        // inside the anonymous adapter.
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

    /** 放入类型列表的副本 */
    public void setList(ArrayList<PlayType> data) {
        list.clear();
        for (PlayType t : data) {
            // Copying ID, type_name and check means toggles in the grid do not touch the caller's
            // objects.
            PlayType copy = new PlayType();
            copy.ID = t.ID;
            copy.type_name = t.type_name;
            copy.check = t.check;
            list.add(copy);
        }
        adapter.notifyDataSetChanged();
    }

    /** types 形如 "3,7,"; 空串表示"不限" */
    public void setSelected(String types) {
        // For "3,7," split drops the trailing empty string, giving [3, 7]; an empty string instead
        // checks only item 0.
        List<String> ids = Arrays.asList(types.split(","));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).check = types.length() == 0 ? i == 0 : ids.contains(list.get(i).ID);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<PlayType> getPlayTypeList() {
        // Returns the live working list, not a copy, so later edits in the popup show through it.
        return list;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
