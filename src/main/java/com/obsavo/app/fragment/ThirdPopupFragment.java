/*
 * Shows facility filters in a grid and keeps each one's selected state in the check flag of its
 * own bean. Taps flip the flag and redraw the grid, and getDeviceFilter reads the flags back into
 * an id string.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.FilterBean;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;

/**
 * 酒店筛选的"设施"页：设施网格，点一下选中或取消（选中时用 picture2 图标）。
 * 设施表只从构造函数传入。
 */
@SuppressLint("ValidFragment")
public class ThirdPopupFragment extends BaseFragment {

	private ArrayList<FilterBean.startbean> devices;
	private CommonAdapter<FilterBean.startbean> adapter;

	public ThirdPopupFragment(ArrayList<FilterBean.startbean> devices) {
		// A null argument becomes an empty list so the adapter and getDeviceFilter can iterate
		// without null checks. A non-null list is stored by reference, so toggles change the
		// caller's beans.
		this.devices = devices != null ? devices : new ArrayList<FilterBean.startbean>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.popup_hotel_third;
	}

	@Override
	protected void initView() {
		GridView gv_device = findView(R.id.gv_device);
		adapter = new CommonAdapter<FilterBean.startbean>(context, devices, R.layout.list_item_hotel_device) {
			@Override
			public void convert(ViewHolder holder, FilterBean.startbean item, int position) {
				holder.setText(R.id.title, item.title);
				// Falls back to picture when picture2 is null, even for a selected item.
				holder.setImageUrl(R.id.image, item.check && item.picture2 != null ? item.picture2 : item.picture);
				holder.getView(R.id.title).setSelected(item.check);
			}
		};
		gv_device.setAdapter(adapter);
		gv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No other selection state exists, so flipping the bean flag and notifying the
				// adapter restyles the cell.
				devices.get(position).check = !devices.get(position).check;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * 选中设施的 id，每个后面跟一个逗号，例如 "3,7,"；没有选中时为 ""。
	 */
	public String getDeviceFilter() {
		String result = "";
		// Ids follow list order, not tap order.
		for (FilterBean.startbean device : devices) {
			if (device.check) {
				result += device.id + ",";
			}
		}
		return result;
	}
}
