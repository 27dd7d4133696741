/*
 * Screen that lists the user's favourites through FavList and keeps a running selection in
 * favTypes, which AddFav and remove update. Tapping the right nav button broadcasts that selection
 * under the "obsavo.city.ADD_STROKE" action and closes the screen. showEmpty and disshowEmpty swap
 * between the empty view and the list view.
 */
package com.obsavo.app.two.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.FavList;
import com.obsavo.app.two.type.FavType;
import com.obsavo.app.widget.FLActivity;

import java.util.ArrayList;

/**
 * @ClassName:FavListActivity
 * @Description:我的收藏
 */

public class FavListActivity extends FLActivity {
	private LinearLayout llayoutEmpty, llayoutList;
	private PullToRefreshListView listview;

	FavList favList;
	String lat, lng;

	LinearLayout llayoutDialog;
	Button btnCancel;
	Button btnSure;
	TextView textTip;
	TextView textDesc;

	/**
	 * The current selection, filled only through AddFav and remove; it starts empty, so confirming
	 * with nothing picked broadcasts an empty list.
	 */
	ArrayList<FavType> favTypes = new ArrayList<FavType>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view must be set before linkUiVar, because findViewById returns views only
		// from the inflated layout.
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_user_fave);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

		// linkUiVar runs before ensureUi because ensureUi hands listview to the FavList
		// constructor; if the order is swapped, FavList gets null.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		textTip = (TextView) findViewById(R.id.textTip);
		textDesc = (TextView) findViewById(R.id.textDesc);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("我的收藏");
		hideRight(false);
		getRight().setText("确定");
		getRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ArrayList of FavType fits putExtra's Serializable overload because both
				// ArrayList and FavType implement Serializable. finish() right after the send
				// closes this screen once the selection is handed off.
				Intent intent = new Intent("obsavo.city.ADD_STROKE");
				intent.putExtra("favTypes", favTypes);
				sendBroadcast(intent);
				finish();
			}
		});
		// The coordinates come from stored preferences and are passed to FavList unchanged; this
		// activity never checks them.
		lat = mApp.getPreference("local.obsavo.lat");
		lng = mApp.getPreference("local.obsavo.lng");
		favList = new FavList(listview, this, lat, lng);
	}

	public void showEmpty() {
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutList.setVisibility(View.GONE);
	}

	public void disshowEmpty() {
		llayoutEmpty.setVisibility(View.GONE);
		llayoutList.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends without checking ids, so adding the same favourite twice leaves two entries; a later
	 * remove deletes only one of them.
	 */
	public void AddFav(FavType type) {
		favTypes.add(type);
	}

	/**
	 * Scans for the first entry whose id matches and deletes it. The break stops the loop right
	 * after the deletion, so the shifted indices are never visited. TextUtils.equals counts two
	 * null ids as equal, so a type with a null id removes the first entry that also has a null id.
	 * With no match, the list is left unchanged.
	 */
	public void remove(FavType type) {
		if (favTypes.size() > 0) {
			for (int i = 0; i < favTypes.size(); i++) {
				if (TextUtils.equals(type.id, favTypes.get(i).id)) {
					favTypes.remove(i);
					break;
				}
			}
		}
	}
}
