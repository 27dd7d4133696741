/*
 * Loads a hotel's facility list from the server and shows it in a grid. onCreate binds views
 * before ensureUi, which reads the hotel from the intent and starts the request. The callback then
 * either fills the grid or falls back to showEmpty, which ensureUi also uses when no hotel is
 * passed.
 */
package com.obsavo.app.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

/**
 * 酒店设施全表：按 extra "viewType" 的酒店 id 取设施，网格显示图标和名称；没有设施或请求失败时显示空页。
 * 视图由 HotelDeviceActivity_ViewBinding 绑定。
 */
public class HotelDeviceActivity extends FLActivity {

	TextView textNavbarTitle;
	ImageButton btnBack;
	GridView gridview;
	TextView textError;
	LinearLayout llayoutEmpty;
	Button btnClose;

	private ViewType viewType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_device);
		// ButterKnife has to fill the view fields before ensureUi touches textNavbarTitle.
		ButterKnife.bind(this);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void ensureUi() {
		textNavbarTitle.setText("酒店设施");
		viewType = (ViewType) getIntent().getSerializableExtra("viewType");
		if (viewType == null) {
			showEmpty("暂无设施信息");
			return;
		}
		showLoadingLayout("努力加载中...");
		new Api(callback, mApp).get_hotel_devices(viewType.id);
	}

	/**
	 * The field initializer runs at construction, so the callback exists before ensureUi passes it
	 * to Api.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			dismissLoadingLayout();
			ArrayList<CategoryType> devices = null;
			// Malformed JSON is caught and leaves devices null. Gson also returns null for empty
			// input, so both cases end on the empty page.
			try {
				devices = new Gson().fromJson(data, new TypeToken<ArrayList<CategoryType>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (devices == null || devices.size() == 0) {
				showEmpty("暂无设施信息");
				return;
			}
			gridview.setAdapter(new CommonAdapter<CategoryType>(mContext, devices, R.layout.list_item_hotel_device) {
				@Override
				public void convert(ViewHolder holder, CategoryType item, int position) {
					holder.setText(R.id.title, item.title);
					holder.setImageUrl(R.id.image, item.picture);
				}
			});
		}

		@Override
		public void onFailure(String message) {
			dismissLoadingLayout();
			showEmpty(message);
		}
	};

	/**
	 * Hides the grid and shows the message in the empty layout. A server failure message is shown
	 * exactly as received.
	 */
	private void showEmpty(String message) {
		gridview.setVisibility(View.GONE);
		textError.setText(message);
		llayoutEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * Any view routed to this handler closes the screen.
	 */
	public void onClick(View view) {
		finish();
	}
}
