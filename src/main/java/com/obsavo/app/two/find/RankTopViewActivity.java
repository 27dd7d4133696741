/*
 * Screen showing a pull-to-refresh list whose content depends on the launching intent. Type 1
 * fills the list with InterestShopList. Any other type fills it with RankTopList and adds a share
 * button to the nav bar; a missing type counts as 0. onCreate sets the layout, then binds views,
 * then listeners, then reads the extras, so each step finds what the one before it set. The screen
 * also hosts a confirmation overlay that showDialog opens with a city name; confirming sends two
 * broadcasts and opens MainActivity2.
 */
package com.obsavo.app.two.find;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainActivity2;
import com.obsavo.app.R;
import com.obsavo.app.two.list.InterestShopList;
import com.obsavo.app.two.list.RankTopList;
import com.obsavo.app.widget.FLActivity;

public class RankTopViewActivity extends FLActivity{
	
	PullToRefreshListView listview;
	String title;
	String image = "http://app.example/assets/img/logo3.png";
	
	String id;
	String flag;
	RankTopList rankTopList;

	InterestShopList interestShopList;
	String category_id;
	
	BroadcastReceiver top10BroadcastReceiver;
	
	private ImageView imageBg;
	LinearLayout llayoutDialog;
	TextView textDesc;
	Button btnCancel;
	Button btnSure;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_list);
		
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		
		// linkUiVar must run before bindListener, which dereferences the buttons that linkUiVar
		// looks up.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
		textDesc = (TextView) findViewById(R.id.textDesc);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		
	}

	@Override
	public void bindListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm path: hides the overlay, sends the select and refresh city broadcasts in
				// that order, then starts MainActivity2.
				llayoutDialog.setVisibility(View.GONE);
				
				((FLActivity)mActivity).sendBroadcast("obsavo.city.select");
				((FLActivity)mActivity).sendBroadcast("obsavo.city.REFRESH2");
				Intent intent = new Intent(mContext, MainActivity2.class);
				mActivity.startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void ensureUi() {
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		category_id = getIntent().getStringExtra("category_id");
		flag = mApp.getPreference("local.obsavo.FLAG");
    	
    	int type = getIntent().getIntExtra("type", 0);
    	
    	setNavbarTitleText(title);
    	
    	String lat = mApp.getPreference("local.obsavo.lat");
        String lng = mApp.getPreference("local.obsavo.lng");
        
        // A missing "type" extra reads as 0, so only an explicit 1 selects the shop list; only the
        // rank list receives the stored lat and lng preferences.
        if(type!=1){
        	rankTopList = new RankTopList(listview, this, title, id, lat, lng, category_id);
            hideRightPic(false);
            getRightPic().setBackground(getResources().getDrawable(R.drawable.two_share2));
            getRightPic().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share link is built at click time from id and the flag preference read
					// above, so it reflects the values held when the button is pressed.
					String url = "http://app.example/wap/share/rankShare?id="+id+"&flag="+flag;
					showShare(mContext, null, false, title, url, title, image, 4);
				}
				
			});
        }else{
        	interestShopList = new InterestShopList(listview, mActivity, id, category_id);
        }
        
	}
	/**
	 * Shows the overlay with a prompt asking to switch the current city to name; both buttons
	 * bound in bindListener hide it again.
	 */
	public void showDialog(String name){
		llayoutDialog.setVisibility(View.VISIBLE);
		textDesc.setText("确定将当前城市切换到"+name+"吗？");
	}
}
