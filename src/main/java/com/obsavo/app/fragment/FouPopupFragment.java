/*
 * Splits a list of position entries into categories and shows them in two lists. Categories appear
 * on the left in single-choice mode, and the entries of the chosen category appear on the right in
 * multiple-choice mode. initView groups the entries, fills the category list and shows the first
 * category's entries. Clicking a category rebuilds the right-hand adapter from that category's
 * stored list. getLocation joins the ids of the checked entries under the checked category into a
 * comma-terminated string.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.getFilterBean;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址
 */
@SuppressLint("ValidFragment")
public class FouPopupFragment extends BaseFragment{
	private ListView lv_title,lv_position;
	private CommonAdapter adapter,adapter2;
	private String tempTitle;
	/**
	 * tempArr collects the current run of same-category entries while grouping.
	 */
	private ArrayList<getFilterBean.positionBean> position,tempArr=new ArrayList<getFilterBean.positionBean>();
	private Map<String,ArrayList<getFilterBean.positionBean>> dataMap = new HashMap<String,ArrayList<getFilterBean.positionBean>>();
	private ArrayList<String> title = new ArrayList<String>();
	private boolean first=true;
	public FouPopupFragment(ArrayList<getFilterBean.positionBean> position) {
		this.position=position;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.popup_hotel_fou;
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void initView() {
		lv_title = (ListView) findView(R.id.lv_title);
		lv_position = (ListView) findView(R.id.lv_position);
		// 按分类把位置分组
		for (int i = 0; i < position.size(); i++) {
			getFilterBean.positionBean p = position.get(i);
			if (i == 0) {
				tempTitle=p.category;
				title.add(p.category);
				tempArr.add(p);
				// A clone is stored so that later clear() and add() calls on tempArr leave stored
				// lists unchanged. Example: categories A, A, B give title [A, B], with A mapped to
				// both A entries and B to one.
				dataMap.put(p.category, (ArrayList<getFilterBean.positionBean>) tempArr.clone());
			} else {
				if (tempTitle.equals(p.category)) {
					tempArr.add(p);
					dataMap.put(p.category, (ArrayList<getFilterBean.positionBean>) tempArr.clone());
				} else {
					if (!tempTitle.equals(p.category)) {
						title.add(p.category);
						tempTitle=p.category;
						tempArr.clear();
						tempArr.add(p);
						dataMap.put(p.category, (ArrayList<getFilterBean.positionBean>) tempArr.clone());
					}
				}
			}
		}
		initlv();
		// An empty position list leaves both lists without entries.
		if (!title.isEmpty()) {
			initXre(dataMap.get(title.get(0)));//第一个从 需要的ArratList里面获取值
		}
	}

	private void initlv() {
		adapter = new CommonAdapter<String>(context, title, R.layout.list_popup_2class) {
			@Override
			public void convert(ViewHolder helper, String item,int position) {
				helper.setText(R.id.tv_title, item);
				// Checks row 0 once, on the first bind, so the highlighted category matches the
				// entries initView showed.
				if (first==true) {
					lv_title.setItemChecked(0, true);
					first=false;
				}
			}
		};
		lv_title.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				lv_title.setItemChecked(position, true);
				initXre(dataMap.get(title.get(position)));
			}
		});
		lv_title.setAdapter(adapter);
		lv_title.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
	}

	/**
	 * Each call replaces the right-hand adapter and listener; checked rows are tracked by row
	 * index, not by entry.
	 */
	private void initXre(ArrayList<getFilterBean.positionBean> arrayList) {
		adapter2 = new CommonAdapter<getFilterBean.positionBean>(context, arrayList, R.layout.list_popup_3class) {
			@Override
			public void convert(ViewHolder helper, getFilterBean.positionBean item,int position) {
				helper.setText(R.id.tv_title, item.title);
			}
		};
		lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				adapter2.notifyDataSetChanged();
			}
	    	});
		lv_position.setAdapter(adapter2);
		lv_position.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	/**
	 * Example: category row 1 is checked, and rows 0 and 2 of its entries are checked with ids 7
	 * and 9. The result is "7,9,", and it is "" when nothing is checked.
	 */
	public String getLocation() {
		String s="";
		for(int i=0;i<title.size();i++)
		{
			if(lv_title.isItemChecked(i)){
				for(int j=0;j<dataMap.get(title.get(i)).size();j++){
					if(lv_position.isItemChecked(j)){
						s=s+dataMap.get(title.get(i)).get(j).id+",";
					}
				}
			}
		}
		return s;
	}
}
