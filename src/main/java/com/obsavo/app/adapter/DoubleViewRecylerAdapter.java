/*
 * Lets one BaseQuickAdapter show several row layouts: each item's getItemType becomes its view
 * type, and the layouts map turns that type into the layout to inflate.
 */
package com.obsavo.app.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 多种行布局的列表适配器: 每行的 getItemType() 在 layouts 里对应一个布局
 * (如 1 = 分组标题, 2 = 城市), 子类在 convertTo 里按 holder.getItemViewType() 填充。
 */
public abstract class DoubleViewRecylerAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T> {

    private final HashMap<Integer, Integer> layouts;

    public DoubleViewRecylerAdapter(List<T> data, HashMap<Integer, Integer> layouts) {
        super(data);
        this.layouts = layouts;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every item type in the data needs an entry in layouts; a missing one returns null, which
        // fails when unboxed to the layout id.
        return createBaseViewHolder(parent, layouts.get(viewType));
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        convertTo(helper, item);
    }

    public abstract void convertTo(BaseViewHolder holder, T item);
}
