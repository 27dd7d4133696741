/*
 * Shows another user's home page as a pull-to-refresh list and offers a small menu to report or
 * blacklist that user. The id comes from the "user_id" intent extra, and the list and both actions
 * use it. The right nav button opens layoutReport. There, "report" opens ReportActivity and
 * "blacklist" opens the llayoutDialog confirmation, whose sure button sends the blacklist request.
 * One callback handles every blacklist request. On success it finishes the page, and on failure it
 * shows the message.
 */
package com.obsavo.app.two.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.list.UserHomepageList;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserHomePageActivity extends FLActivity {

    PullToRefreshListView listview;
    UserHomepageList homepageList;
    /**
     * Stays null until ensureUi reads it, and null again if the extra is missing. Click handlers
     * read it only when tapped, so binding them before ensureUi is fine.
     */
    String user_id;

	LinearLayout layoutReport;
	Button btnBlacklist;
	Button btnCancalReport;
	Button btnReport;
	/**
	 * Blacklist confirmation overlay; btnBlacklist shows it, and btnCancel or btnSure hides it.
	 */
	LinearLayout llayoutDialog;
	Button btnCancel;
	Button btnSure;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_dynamic_user);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	@Override
	public void linkUiVar() {
		listview=(PullToRefreshListView) findViewById(R.id.listview);
		layoutReport=(LinearLayout) findViewById(R.id.layoutReport);
		btnBlacklist=(Button) findViewById(R.id.btnBlacklist);
		btnCancalReport=(Button) findViewById(R.id.btnCancalReport);
		btnReport=(Button) findViewById(R.id.btnReport);
		llayoutDialog=(LinearLayout) findViewById(R.id.llayoutDialog);
		btnCancel=(Button) findViewById(R.id.btnCancel);
		btnSure=(Button) findViewById(R.id.btnSure);
	}
	
	@Override
	public void bindListener() {
        // Swallows taps so they don't reach the views behind the dialog
        llayoutDialog.setOnClickListener(new OnClickListener() {
           
            @Override
            public void onClick(View v) {
                
            }
        });
		 btnCancel.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                llayoutDialog.setVisibility(View.GONE);
	            }
	        });
		 // The overlay is hidden as soon as the request is sent, without waiting for the reply. A
		 // second tap on btnBlacklist can send another request before the first one returns.
		 btnSure.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	               Api api=new Api(callback, mApp);
	               api.submitBlack(user_id);
	                llayoutDialog.setVisibility(View.GONE);
	            }
	        });

        btnReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext,ReportActivity.class);
                intent.putExtra("id", user_id);
                // The target user's id and type 2 go to ReportActivity as "id" and "type". The
                // report menu closes as the new screen opens.
                intent.putExtra("type", 2);
                startActivity(intent);
                layoutReport.setVisibility(View.GONE);
            }
        });
        btnCancalReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutReport.setVisibility(View.GONE);
            }
        });
        btnBlacklist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.VISIBLE);
            }
        });
	}
	@Override
	public void ensureUi() {
		setNavbarTitleText("个人主页");
		// Must run before UserHomepageList is built below, because that constructor receives
		// user_id.
		user_id=getIntent().getStringExtra("user_id");
		getRightPic().setBackgroundResource(R.drawable.two_more2);
        getRightPic().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutReport.setVisibility(View.VISIBLE);
            }
        });
        // The base class's sure button takes the same blacklist path as btnSure. It hides
        // getDialog() rather than llayoutDialog.
        getSure().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Api api=new Api(callback, mApp);
                api.submitBlack(user_id);
                getDialog().setVisibility(View.GONE);
            }
        });
		homepageList=new UserHomepageList(listview, this,user_id);
	}

   /**
    * When is == 1 the right nav button, which opens the report/blacklist menu, is hidden; any
    * other value shows it again.
    */
   public void isSelf(int is){
       if(is==1){
           hideRightPic(true);
       }else{
           hideRightPic(false);
       }
	   
   }
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Used only for blacklist requests. On success it broadcasts "obsavo.city.BLACK" so other
	 * screens can react, then finishes this page.
	 */
	CallBack callback = new CallBack() {
		
		@Override
		public void onSuccess(String result) {
		    showMessage("已拉入黑名单");
		    sendBroadcast("obsavo.city.BLACK");
		    finish();
		}
		
		@Override
		public void onFailure(String message) {
			showMessage(message);
			// Blacklist requests show no loading layout here, so this dismiss clears only one that
			// was opened elsewhere.
			dismissLoadingLayout();
		}
	};
	
}
