/*
 * Runs keyword searches through DynamicSearchlist and keeps a search history. A search from the
 * keyboard or from a history row builds a new DynamicSearchlist on the shared list view. Typed
 * keywords are stored newest first, each ending in a comma, in the preference
 * "local.obsavo.history.dynamic", and setHistory turns up to ten of them into tappable rows. Three
 * panels take turns: llayoutTip holds the history, llayoutList the results, and llayoutEmpty the
 * empty state. setShow raises the llayoutSigin overlay, whose confirm button opens
 * UserSigninActivity2 with type 1.
 */
package com.obsavo.app.two.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.DynamicSearchlist;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.widget.FLActivity;

import java.util.ArrayList;

public class DynamicSearchActivity extends FLActivity {

	PullToRefreshListView listView;
	DynamicSearchlist dynamicSearchlist;
	AutoCompleteTextView editSearch;
	Button btnFilter,btnCancel2, btnSure2;
	ImageButton btnBack;
	String keyword = "";
	private LayoutInflater mInflater;
	private LinearLayout llayoutEmpty, llayoutList;
	LinearLayout llayoutSigin, llayoutTip, llayoutHistory;
	ScrollView mScrollView2;
	TextView textClear;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices at KitKat or newer get activity_two_dynamic_serach, and older devices get the
		// _19 layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setContentView(R.layout.activity_two_dynamic_serach);
		else
			setContentView(R.layout.activity_two_dynamic_serach_19);
		// setHistory needs this to inflate history rows, so it must be set before ensureUi runs.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar(){
		editSearch = (AutoCompleteTextView) findViewById(R.id.editSearch);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		
		btnCancel2 = (Button) findViewById(R.id.btnCancel2);
		btnSure2 = (Button) findViewById(R.id.btnSure2);
		llayoutSigin = (LinearLayout) findViewById(R.id.llayoutSigin);
		llayoutTip = (LinearLayout) findViewById(R.id.llayoutTip);
		llayoutHistory = (LinearLayout) findViewById(R.id.llayoutHistory);
		mScrollView2 = (ScrollView) findViewById(R.id.mScrollView2);
		textClear = (TextView) findViewById(R.id.textClear);
	}

	@Override
	public void bindListener(){
		// The empty listener makes the overlay clickable, so taps on it stop there instead of
		// reaching the views beneath.
		llayoutSigin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnCancel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DynamicSearchActivity.this.llayoutSigin.setVisibility(View.GONE);
			}
		});
		
		btnSure2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DynamicSearchActivity.this.llayoutSigin.setVisibility(View.GONE);
				Intent intent = new Intent(DynamicSearchActivity.this.mContext,UserSigninActivity2.class);
				intent.putExtra("type", 1);
				DynamicSearchActivity.this.startActivity(intent);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DynamicSearchActivity.this.finish();
			}
		});
		
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = editSearch.getText().toString().trim();
				// A hardware Enter sends both a down and an up event. Any Enter event that is not
				// a down is swallowed here, so one press starts at most one search.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN){
					return true;
				}
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					// The keyword is trimmed, so input made only of spaces counts as empty and
					// shows a toast instead of searching.
					if(keyword == null || "".equals(keyword)){
						Toast.makeText(mContext, "请输入搜索内容",Toast.LENGTH_SHORT).show();
						return true;
					}
					hideSoftInput(editSearch);
					dynamicSearchlist = new DynamicSearchlist(listView, DynamicSearchActivity.this, keyword);
					// Only searches typed into the field are saved; tapping a history row searches
					// without saving.
					saveHistory(keyword, editSearch);
					return true;
				}
				return false;
			}
		});
		
		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which shows the tip panel.
				// disshowEmpty runs after it, so the list panel ends up visible.
				editSearch.setText("");
				dynamicSearchlist = null;
				disshowEmpty();
			}
		});
		
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the results and the empty panel, shows the history panel and
				// rebuilds its rows. This includes setText from a history tap and the filter
				// button.
				llayoutList.setVisibility(View.GONE);
				llayoutTip.setVisibility(View.VISIBLE);
				llayoutEmpty.setVisibility(View.GONE);
				dismissLoadingLayout();
				setHistory();
			}
		});
		
		textClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the preference emptied, setHistory hides the tip panel instead of building
				// rows.
				mApp.setPreference("local.obsavo.history.dynamic", "");
				setHistory();
			}
		});
	}
	
	/**
	 * Entries end with a comma, so adding a comma in front of the record lets ",keyword," match
	 * whole entries only. Example: for record "cat,dog," and keyword "dog", ",cat,dog," contains
	 * ",dog,", so nothing changes. Keyword "do" does not match, and the record becomes
	 * "do,cat,dog,". A repeated keyword keeps its old place and does not move to the front.
	 */
	private void saveHistory(String keyword,AutoCompleteTextView editSearch){
		String history = keyword;
		String record = mApp.getPreference("local.obsavo.history.dynamic");
		// A missing preference is treated as an empty history.
		if (record == null) {
			record = "";
		}
		// 将搜索关键字添加到历史纪录中
		if (!("," + record).contains("," + history + ",")) {
			StringBuilder builder = new StringBuilder(record);
			builder.insert(0, (history + ","));
			mApp.setPreference("local.obsavo.history.dynamic", builder
					.toString());
		}
	}
	
	private void setHistory(){
		final String history = mApp.getPreference("local.obsavo.history.dynamic");
		if (history != null && history.length() > 0) {
			// split drops the trailing empty string, so "do,cat,dog," gives three entries. A
			// keyword that contained a comma comes back as two entries.
			String[] arrays = history.split(",");
			final ArrayList<String> newArrays = new ArrayList<String>();
			// Only the first ten entries, the newest, are shown; older ones stay in the
			// preference.
			for (int i = 0; i < arrays.length && i < 10; i++) {
				newArrays.add(arrays[i]);
			}
			
			// The rows are rebuilt on each call, so repeated calls do not duplicate them.
			llayoutHistory.removeAllViews();
			for (int i = 0; i < newArrays.size(); i++) {
				View v = mInflater.inflate(R.layout.list_item_two_search,null);
				
				TextView textName = (TextView) v.findViewById(R.id.textName);
				textName.setText(newArrays.get(i));
				
				final int index = i;
				textName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// setText triggers afterTextChanged, which rebuilds these rows before the
						// search below is created.
						editSearch.setText(newArrays.get(index));
			        	hideSoftInput(editSearch);
			        	dynamicSearchlist = new DynamicSearchlist(listView, DynamicSearchActivity.this, newArrays.get(index));
					}
				});
				llayoutHistory.addView(v);
			}
			mScrollView2.setVisibility(View.VISIBLE);
		}else {
			// With no history, the tip panel stays hidden.
			llayoutTip.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void ensureUi(){
		setHistory();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * showEmpty and disshowEmpty each leave one panel visible, either the empty panel or the
	 * result list, and hide the other two.
	 */
	public void showEmpty(){
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutList.setVisibility(View.GONE);
		llayoutTip.setVisibility(View.GONE);
	}
	
	public void disshowEmpty(){
		llayoutTip.setVisibility(View.GONE);
		llayoutEmpty.setVisibility(View.GONE);
		llayoutList.setVisibility(View.VISIBLE);
	}
	
	public void setShow(){
		llayoutSigin.setVisibility(View.VISIBLE);
	}
}
