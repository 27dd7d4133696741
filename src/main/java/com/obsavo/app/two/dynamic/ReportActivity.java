/*
 * Lets the user report an item. It loads report categories from the server and shows each one as a
 * selectable row. The right-hand navbar button submits the chosen category together with the item
 * id and type from the intent. Only one row's checkmark is shown at a time: select tracks it and
 * category_id holds its id. A successful submit opens ReportSuccessActivity and closes this
 * screen, while a failure shows the message and leaves the form as it is.
 */
package com.obsavo.app.two.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.ReportCategory;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReportActivity extends FLActivity {

	TextView textNotice;
	ScrollView mScrollView;
	LinearLayout llayoutReport;
	String id;
	int category_id;
	int type = 0;
	private LayoutInflater mInflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_report);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar(){
		textNotice = (TextView) findViewById(R.id.textNotice);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		llayoutReport = (LinearLayout) findViewById(R.id.llayoutReport);
	}

	@Override
	public void bindListener(){
		textNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ReportNoticeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void ensureUi(){
		setNavbarTitleText("举报");
		id = getIntent().getStringExtra("id");
		// type defaults to 0 when the extra is absent. category_id stays 0 until a row is tapped,
		// so a submit with no selection sends 0.
		type = getIntent().getIntExtra("type", 0);
		// The form stays hidden behind the loading layout until the categories arrive.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		new Api(callback, mApp).getReportCategory();
		hideRight(false);
		getRight().setText("提交");
		getRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingLayout("正在提交，请稍后...");
				new Api(callback2, mApp).submitReport(type, category_id, id);
			}
		});
	}
	
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			// TypeToken keeps the element type that erasure would lose, so Gson builds
			// ReportCategory objects.
			Type listType = new TypeToken<ArrayList<ReportCategory>>() {}.getType();
			try{
				ArrayList<ReportCategory> models = gson.fromJson(result, listType);
				if(models != null){
					setCategory(models);
				}
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
			// The form is shown even when parsing fails or returns null, so the user is not left
			// on the loading layout. In that case it has no rows.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String error) {
			showMessage(error);
			dismissLoadingLayout();
		}
	};
	
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Intent intent = new Intent(mContext,ReportSuccessActivity.class);
			startActivity(intent);
			// finish removes the form, so going back from the success screen does not return to
			// it.
			finish();
		}
		
		@Override
		public void onFailure(String error) {
			showMessage(error);
			dismissLoadingLayout();
		}
	};
	

	private void setCategory(final ArrayList<ReportCategory> models){
		llayoutReport.removeAllViews();
		for(int i=0;i<models.size();i++){
			View v = mInflater.inflate(R.layout.list_item_two_report,null);
			
			TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
			final ImageView imageSelect = (ImageView) v.findViewById(R.id.imageSelect);
			
			textDesc.setText(models.get(i).title);
			
			final int index = i;
			// Only the text is clickable. The tapped row's checkmark is passed along so that the
			// earlier checkmark can be hidden.
			textDesc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectType(imageSelect, models.get(index).id);
				}
			});
			
			llayoutReport.addView(v);
		}
	}
	
	ImageView select = null;
	public void selectType(final ImageView imageSelect, int id){
		// Example: tapping row A and then row B hides A's checkmark, shows B's and sets
		// category_id to B's id. Tapping B again leaves its checkmark shown.
		if(select != null){
			select.setVisibility(View.GONE);
		}
		select = imageSelect;
		select.setVisibility(View.VISIBLE);
		category_id = id;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
