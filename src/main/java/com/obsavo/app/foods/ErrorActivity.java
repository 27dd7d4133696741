/*
 * Lets the user report one category of error for an item and sends that choice to the server. On
 * start it hides the form, loads the category list and builds one row per category with a select
 * button. The title bar's right button, labeled "提交" ("submit"), sends the item's id and type with
 * the chosen category id. Selecting a row stores its id in category_id, so submit always sends the
 * most recent choice.
 */
package com.obsavo.app.foods;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

/**
 * 纠错
 *
 */
public class ErrorActivity extends FLActivity {
	ScrollView  mScrollView;
	/**
	 * category_id stays null until a row is selected, and submit sends it as it stands.
	 */
	String id,category_id;
	int type = 0;
	
	Button btnSortSelected = null;
	LinearLayout llayoutError;
	private LayoutInflater mInflater;
	CategoryType categoryType;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		navSetContentView( R.layout.activity_error );
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// The inflater is created here, before ensureUi, because the category callback uses it to
		// build rows.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar(){
		llayoutError = (LinearLayout)findViewById(R.id.llayoutError);
		mScrollView =  (ScrollView)findViewById( R.id.mScrollView );
	}
	
	@Override
	public void bindListener(){
		
	}
	
	@Override
	public void ensureUi(){
		setNavbarTitleText("纠错");
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		
		// The form stays hidden until the category request returns. It is shown again on success,
		// including when parsing fails, but not when the request fails.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		new Api(callback, mApp).get_wrong_lists();
		
		hideRight(false);
		getRight().setText("提交");
		// Submit is never disabled and shows no loading layout, so each tap sends another request.
		getRight().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Api(callback2, mApp).submit_wrong(id,type,category_id);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Handles the category list. A null parse result leaves the rows as they were, while a parse
	 * exception shows an error message.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess( String data ) {
			Gson gson = new Gson();
			try {
				ArrayList<CategoryType>  result = gson.fromJson(data, new TypeToken<ArrayList<CategoryType>>() {}.getType() );
				if (null != result){
					setCategory(result);
				}
			} catch (Exception e){
				e.printStackTrace();
				showMessage("分类加载失败");
			}
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		@Override
		public void onFailure( String tpl ) {
			super.onFailure(tpl);
			showMessage(tpl);
			dismissLoadingLayout();
		}
	};
	
	/**
	 * Handles the submit reply. Both the normal path and the parse-exception path close the
	 * screen, and only a request failure keeps it open.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess( String data ) {
			Gson gson = new Gson();
			try {
				MsgType result = gson.fromJson(data, MsgType.class);
				if (null != result && null != result.message){
					showMessage(result.message);
				} else {
					showMessage("提交成功");
				}
				finish();
			} catch (Exception e){
				e.printStackTrace();
				showMessage("提交成功");
				finish();
			}
			dismissLoadingLayout();
		}
		@Override
		public void onFailure( String tpl ) {
			super.onFailure(tpl);
			showMessage(tpl);
			dismissLoadingLayout();
		}
	};
	
	/**
	 * Existing rows are removed first, so calling this again rebuilds the list instead of
	 * appending to it. An empty list leaves no rows.
	 */
	protected void setCategory(ArrayList<CategoryType> data){
		llayoutError.removeAllViews();
		for(int i=0;i < data.size();i++){
			View convertView = mInflater.inflate(R.layout.list_item_error, null);
			llayoutError.addView(convertView);
			
			TextView textName = (TextView) convertView.findViewById(R.id.textName);
			final Button btnSelect = (Button) convertView.findViewById(R.id.btnSelect);
			
			textName.setText(data.get(i).title);
			// The category id is kept on the button so selectedSort can read it back without an
			// index.
			btnSelect.setTag(data.get(i).id);
			btnSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					selectedSort(btnSelect);
				}
			});

		}
	}
	
	public void selectedSort(Button btn){
		if (btnSortSelected != null){
			btnSortSelected.setSelected(false);
		}
		btnSortSelected = btn;
		btnSortSelected.setSelected(true);
		// Reads back the id stored on the row's button. The cast fails if that tag is not a
		// String.
		category_id = (String) btn.getTag();
	}

}
