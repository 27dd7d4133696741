/*
 * Shows a ranking list together with an area picker. ensureUi builds a RankViewList for the
 * intent's category_id and id, then calls areaList for the city chosen from the type extra.
 * callback turns the reply into one name row per area. Tapping a name rebuilds the list for that
 * area and closes the picker. The picker panel is opened by btnArea and closed by btnCancal or by
 * choosing an area.
 */
package com.obsavo.app.two.find;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.list.RankViewList;
import com.obsavo.app.two.type.AreaType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RankListActivity extends FLActivity {

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 19 and above use one layout and older devices use the _19 variant. Both need every
		// id that linkUiVar looks up.
		if (Build.VERSION.SDK_INT >= 19) {
			setContentView(R.layout.activity_two_rank_list);
		} else {
			setContentView(R.layout.activity_two_rank_list_19);
		}
		mLayoutInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	// 将layout文件转化成view对象使用
	LayoutInflater mLayoutInflater;

	LinearLayout llayoutArea;
	PullToRefreshListView listview;
	RankViewList rankViewList;
	Button btnCancal;
	LinearLayout llayoutAreaList;
	Button btnArea;
	ImageButton btnBack;
	String id;
	String category_id;
	int type;
	@Override
	public void linkUiVar() {
		llayoutArea = (LinearLayout) findViewById(R.id.llayoutArea);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		btnCancal = (Button) findViewById(R.id.btnCancal);
		llayoutAreaList = (LinearLayout) findViewById(R.id.llayoutAreaList);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
	}

	@Override
	public void bindListener() {
		btnCancal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llayoutArea.setVisibility(View.GONE);
			}
		});

		btnArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llayoutArea.setVisibility(View.VISIBLE);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The empty listener makes the panel clickable, so taps on its background are consumed
		// instead of reaching the list beneath it.
		llayoutArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void ensureUi() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		category_id=getIntent().getStringExtra("category_id");
		// The first list uses the intent's id; setArea later replaces it with an area's id.
		rankViewList = new RankViewList(listview, RankListActivity.this, category_id, id);
		// type 1 requests city "0" and type 2 requests "1". Any other type, including a missing
		// extra (0), uses the stored "local.obsavo.FLAG" preference.
		String city="0";
		if(type==1){
			city="0";
		}else if(type==2){
			city="1";
		}else{
			city = mApp.getPreference("local.obsavo.FLAG");
		}
		new Api(callback, mApp).areaList(category_id, city);

	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<AreaType>>() {
			}.getType();
			try {
				ArrayList<AreaType> areas = gson.fromJson(json, type);
				if (areas != null) {
					setArea(areas);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String error) {
			// A failed area request is handled only by the base CallBack, and the list built in
			// ensureUi stays as it is.
			super.onFailure(error);
		}
	};

	protected void onResume() {
		super.onResume();
	}

	protected void setArea(ArrayList<AreaType> areas) {
		// Rows are cleared first so that a repeated reply does not duplicate the areas.
		llayoutAreaList.removeAllViews();
		for (int i = 0; i < areas.size(); i++) {
			final AreaType areaType = areas.get(i);
			View viewItem = mLayoutInflater.inflate(R.layout.list_item_two_city, null);
			TextView textName = (TextView) viewItem.findViewById(R.id.textName);
			textName.setText(areaType.name);
			textName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh RankViewList on the same listview replaces the old one, now keyed by
					// this area's id and the same category_id.
					rankViewList = new RankViewList(listview, RankListActivity.this, category_id,
							areaType.id);
					llayoutArea.setVisibility(View.GONE);
				}
			});

			llayoutAreaList.addView(viewItem);
		}
	}
}
