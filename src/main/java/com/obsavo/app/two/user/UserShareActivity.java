/*
 * Share screen that asks the server for share data on open and lets the user post a fixed text and
 * image to one of three share targets. The API callback parses the JSON reply into shareType,
 * whose download field becomes the shared link. Until a reply parses, shareType is null and every
 * row ignores taps.
 */
package com.obsavo.app.two.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.ShareType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserShareActivity extends FLActivity {
	
	LinearLayout llayoutWeixin; //分享到微信
	LinearLayout llayoutFriend;  //朋友圈
	LinearLayout llayoutSina;  //分享到新浪微博
	
	/**
	 * The image and text are fixed and used by all three targets; only the platform name and title
	 * differ per row.
	 */
	String image="http://static.example/assets/img/logo3.png";
	String text="智能聚合全球多家酒店机票游玩预订网, 提供价格比较，帮你轻松搞定自由行!";
	
	ShareType shareType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_user_share);
		getbar().setBackgroundColor(getResources().getColor(R.color.white));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void linkUiVar() {
		llayoutWeixin = (LinearLayout) this.findViewById(R.id.llayoutWeixin);
		llayoutFriend = (LinearLayout) this.findViewById(R.id.llayoutFriend);
		llayoutSina = (LinearLayout) this.findViewById(R.id.llayoutSina);
	}

	@Override
	public void bindListener() {
		
		llayoutWeixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against taps that arrive before the reply is parsed, or after the parse
				// failed.
				if(shareType!=null){
					showShare(mContext, "Wechat", false, "悠然旅行", shareType.download, text, image, 3);
				}
				
			}
		});
		
		llayoutFriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shareType!=null){
					showShare(mContext, "WechatMoments", false, "酒店机票景点活动比价预订" ,shareType.download, text, image, 3);
				}
			}
		});
		
		llayoutSina.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shareType!=null){
					showShare(mContext, "SinaWeibo", false, "悠然旅行", shareType.download, text, image, 3);
				}
			}
		});
		
	}

	@Override
	public void ensureUi() {
		setLeft(R.drawable.icon_goods_back);
		setNavbarTitleText("分享", "#000000");
		
      // Status bar made transparent with dark icons so they stay visible on the white bar set in
      // onCreate.
      immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
		
		
        Api api = new Api(callback, mApp);
        // Request sent once per screen creation; there is no retry, so a failed request leaves
        // sharing disabled.
        api.shareUrl();
	}

	
	
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
		
			try {
				// A parse failure is only logged and leaves shareType null, so the rows stay
				// inert.
				shareType = gson.fromJson(json, ShareType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
}
