/*
 * Searches by keyword and keeps a history of recent keywords in the "local.obsavo.history.find"
 * app preference. That history is a comma-separated string with the newest keyword first. Three
 * panels share the screen: llayoutTip shows the history, llayoutList shows results from
 * FindSearchList, and llayoutEmpty shows the "no data" tip. Every text edit rebuilds the history
 * and switches back to the tip panel. A search builds a new FindSearchList for the keyword and
 * saves the keyword to history. showEmpty and disshowEmpty switch between the result and empty
 * panels.
 */
package com.obsavo.app.two.find;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.FindSearchList;
import com.obsavo.app.widget.FLActivity;

import java.util.ArrayList;

public class FindSearchActivity extends FLActivity {

	AutoCompleteTextView editSearch;
	Button btnFilter;
	ImageButton btnBack;

	private LinearLayout llayoutEmpty;// 无数据提示
	private LinearLayout llayoutList;
	LinearLayout llayoutTip;
	PullToRefreshListView listView;
	LinearLayout llayoutHistory;
	ScrollView mScrollView2;
	private LayoutInflater mInflater;
	TextView textClear;

	/**
	 * Rewritten from the trimmed box text on every editor action, including the Enter key-up event
	 * that is consumed without searching.
	 */
	String keyword = "";
	FindSearchList findSearchList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_find_serach);
		// Must be set before ensureUi, because setHistory inflates the history rows with it.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		editSearch = (AutoCompleteTextView) findViewById(R.id.editSearch);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		llayoutTip = (LinearLayout) findViewById(R.id.llayoutTip);
		llayoutHistory = (LinearLayout) findViewById(R.id.llayoutHistory);
		mScrollView2 = (ScrollView) findViewById(R.id.mScrollView2);
		textClear = (TextView) findViewById(R.id.textClear);
	}

	@Override
	public void bindListener() {
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索点击事件
		editSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = editSearch.getText().toString().trim();
				// The Enter key-up event is consumed with no search, so a hardware Enter starts
				// only one search, on key down.
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
					return true;
				}

				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// getText().toString() does not return null here, so the real check is for
					// empty text after trim. "   " becomes "" and shows the prompt toast.
					if (keyword != null && !"".equals(keyword)) {
						// 隐藏键盘
						hideSoftInput(editSearch);
						// Each search builds a new FindSearchList on the same listView, replacing
						// the previous reference.
						findSearchList = new FindSearchList(listView, FindSearchActivity.this, keyword);
						saveHistory(keyword, editSearch);
						return true;
					} else {
						Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						return true;
					}
				}
				return false;
			}
		});

		// 过滤按钮
		btnFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") fires afterTextChanged, which shows the tip and rebuilds history.
				// disshowEmpty then runs afterwards and leaves the list panel visible instead.
				editSearch.setText("");
				findSearchList = null;
				disshowEmpty();
			}
		});

		// 搜索列表
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including setText from a history tap, hides the results and the empty
				// panel and shows the tip panel.
				llayoutList.setVisibility(View.GONE);
				llayoutTip.setVisibility(View.VISIBLE);
				llayoutEmpty.setVisibility(View.GONE);
				dismissLoadingLayout();
				setHistory();
			}
		});

		// 清空历史
		textClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty string counts as no history in setHistory, so the tip panel is hidden
				// right after clearing.
				mApp.setPreference("local.obsavo.history.find", "");
				setHistory();
			}
		});
	}

	// 记录搜索历史 同名不重复添加
	private void saveHistory(String keyword, AutoCompleteTextView view) {
		String text = keyword;

		String historyStr = mApp.getPreference("local.obsavo.history.find");
		if (historyStr == null)
			historyStr = "";
		// Both sides get comma borders so only whole entries match. With history "cat,dog,", "dog"
		// finds ",dog," in ",cat,dog," and is skipped. "do" does not match, so the history becomes
		// "do,cat,dog,".
		if (!("," + historyStr).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(historyStr);
			sb.insert(0, text + ",");
			mApp.setPreference("local.obsavo.history.find", sb.toString());
		}
	}

	// 设置搜索历史
	private void setHistory() {
		String historyStr = mApp.getPreference("local.obsavo.history.find");

		if (historyStr != null && historyStr.length() > 0) {

			// String.split drops the trailing empty piece, so "do,cat,dog," gives exactly three
			// keywords.
			String[] arrays = historyStr.split(",");
			final ArrayList recentKeywords = new ArrayList();

			for (int i = 0; i < arrays.length; i++) {
				// Only the 10 newest keywords are shown; older ones stay in the preference string.
				if (i < 10) {
					recentKeywords.add(arrays[i]);
				}
			}

			// Clears the old rows first, so the many setHistory calls made on each keystroke do
			// not stack duplicate rows.
			llayoutHistory.removeAllViews();
			for (int i = 0; i < recentKeywords.size(); i++) {
				// Copied to a final local so each row's click listener keeps its own position.
				final int index = i;
				View tagView = mInflater.inflate(R.layout.list_item_two_search, null);
				TextView tagTextView = (TextView) tagView.findViewById(R.id.textName);
				tagTextView.setText((String) recentKeywords.get(i));
				tagTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the text first triggers afterTextChanged and rebuilds these rows
						// before the new search list is created.
						editSearch.setText((String) recentKeywords.get(index));
						hideSoftInput(editSearch);
						findSearchList = new FindSearchList(listView, FindSearchActivity.this, (String) recentKeywords.get(index));
					}
				});
				llayoutHistory.addView(tagView);
			}
			mScrollView2.setVisibility(View.VISIBLE);

			llayoutTip.setVisibility(View.VISIBLE);
		} else {
			// Only the tip panel is hidden here; mScrollView2 keeps its last visibility.
			llayoutTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void ensureUi() {
		setHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Public, so code outside this class can call it. It leaves only the empty panel visible.
	 */
	public void showEmpty() {
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutList.setVisibility(View.GONE);
		llayoutTip.setVisibility(View.GONE);
	}

	/**
	 * Shows the result list and hides both the tip and the empty panels.
	 */
	public void disshowEmpty() {
		llayoutTip.setVisibility(View.GONE);
		llayoutEmpty.setVisibility(View.GONE);
		llayoutList.setVisibility(View.VISIBLE);
	}
}
