/*
 * Runs a three-tab feed screen: a followed feed (btnNear, listviewNear), a said feed (btnSaid,
 * listviewSaid) and a message feed (btnGroup, listviewGroup), each filled by a list helper that is
 * given its PullToRefreshListView and this activity. selectType switches the visible tab, and the
 * public methods setShowaction, setShowDel, showEmpty and showShare let code holding this activity
 * open the comment bar, the report or delete bar, the delete overlay, the empty state or the share
 * sheet. User actions go out through Api objects whose CallBack fields then update the views.
 * Broadcast actions registered in onCreate rebuild or refresh the lists after sign-in, posting,
 * deleting or blocking. The flag field tracks which bottom bar is open and drives the two-press
 * back exit.
 */
package com.obsavo.app.two.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.DynamicSearchActivity;
import com.obsavo.app.two.dynamic.ReportActivity;
import com.obsavo.app.two.list.TabAttentionList;
import com.obsavo.app.two.list.TabAttentionList2;
import com.obsavo.app.two.list.TabMsgList;
import com.obsavo.app.two.list.TabSaidList;
import com.obsavo.app.two.type.MsgListType;
import com.obsavo.app.two.type.ShareType;
import com.obsavo.app.type.SaidListUsersType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.user.UserSigninActivity3;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

public class TabDynamicActivity extends FLActivity{

	PullToRefreshListView listviewSaid;
	PullToRefreshListView listviewNear;
	PullToRefreshListView listviewGroup;
	
	Button btnSaid;
	Button btnNear;
	Button btnGroup;
	public LinearLayout llayoutListSaid;
	LinearLayout llayoutListNear;
	LinearLayout llayoutListGroup;
	LinearLayout llayoutUsers;
	Button btnSearch;
	ImageButton btnSearch2;
	Button btnCancel2;
	Button btnSure2;
	LinearLayout llayoutEmpty;
	LinearLayout llayoutSigin;
	LinearLayout layoutComment;
	
	TextView textTag;
	
	/**
	 * The tab panel and tab button currently selected; both stay null until the first selectType
	 * call, so selectType checks them before hiding or deselecting.
	 */
	LinearLayout selectLayout = null;
	Button selectButton = null;
	EditText editComment;
	Button btnSub;
	/**
	 * Bottom-bar state: 1 means the comment bar is open, 3 means the report or delete bar is open,
	 * 2 means idle, and 4 means back was pressed once and a second press will finish the activity.
	 */
	int flag = 2;
	/**
	 * Target ids for the comment, reply, report and delete requests, stored by setShowaction or
	 * setShowDel before the matching bar or overlay is shown.
	 */
	String id;
	String user_id="";
	String userid;
	/**
	 * The selected tab index passed to selectType: 0 for the followed feed, 1 for the said feed, 2
	 * for the message feed.
	 */
	int type;
	/**
	 * Last value given to showEmpty; 1 means listviewNear is driven by tabAttentionList2 instead
	 * of tabAttentionList, so refreshes must also reach that helper.
	 */
	int empty_flag;
	
	TabSaidList tabSaidList;
	TabAttentionList tabAttentionList;
	TabAttentionList2 tabAttentionList2;
	TabMsgList tabMsgList;
	
	LinearLayout layoutReport;
	Button btnCancalReport;
	Button btnReport;
	RelativeLayout llayoutGuide;
	Button btnGuideCancel;
	/**
	 * Cached "first" preference; callback_isShow writes it once the guide has been shown, and
	 * ensureUi then skips the guide request.
	 */
	public String first = "";
	
	TextView textEmptyTitle;
	boolean is_Refresh = true;
	
	BroadcastReceiver dynamicBroadcastReceiver;
	ArrayList<SaidListUsersType> saidListUsersType;
	
	ShareType shareType;
	
	Button btnSignIn;
	Button btnCan;
	Button btnDel;
	LinearLayout llayoutDel;
	
	String comment_id;
	/**
	 * 0 means btnSub posts a new comment; any other value means it posts a reply to the user in
	 * userid.
	 */
	int isComment = 0;
	
	private LayoutInflater mInflater;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KITKAT is API 19, so devices on 19 or later get one layout and older devices get the _19
		// variant.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setContentView(R.layout.activity_two_tab_dynamic);
		}else{
			setContentView(R.layout.activity_two_tab_dynamic_19);
		}
		
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Views must be looked up before bindListener and ensureUi touch them, otherwise those
		// calls would hit null fields.
		linkUiVar();
		bindListener();
		
		
		ensureUi();
		
		// Every action handled here is also added to the filter below, so a new action needs both
		// a branch here and an addAction call.
		dynamicBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.SIAD_ADD") || intent.getAction().equals("obsavo.city.SAID_DEL")){
					// After a post or a delete, only the visible feed is reloaded: the followed
					// feed is rebuilt, and the said feed is refreshed or created on first use.
					if(btnNear.isSelected()){
						if(tabAttentionList!=null) {
							tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
						}else{
							tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
						}
					}else{
						if(tabSaidList!=null) {
							tabSaidList.refresh();
						}else{
							tabSaidList = new TabSaidList(listviewSaid, TabDynamicActivity.this);
						}
					}
				}else if (intent.getAction().equals("obsavo.city.BLACK")){
					if(tabAttentionList==null) {
						tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
					}else{
						tabAttentionList.refresh();
					}
				}else if (intent.getAction().equals("obsavo.city.USERSIGNIN") || intent.getAction().equals("obsavo.user.signup")){
					// After sign-in or sign-up the prompt overlay is hidden and ensureUi reruns,
					// which now takes its logged-in branch and opens the followed tab.
					llayoutSigin.setVisibility(View.GONE);
					ensureUi();
				}else if(intent.getAction().equals("obsavo.city.REFRESH")) {
					ensureUi();
				}else if(intent.getAction().equals("obsavo.city.NEW_MSG")) {
					textTag.setVisibility(View.VISIBLE);
				}else if(intent.getAction().equals("obsavo.city.NO_MSG")) {
					textTag.setVisibility(View.GONE);
				}else if(intent.getAction().equals("obsavo.user.ATTENTION")) {
					tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.SIAD_ADD");
		filter.addAction("obsavo.city.SAID_DEL");
		filter.addAction("obsavo.city.BLACK");
		filter.addAction("obsavo.city.USERSIGNIN");
		filter.addAction("obsavo.user.signup");
		filter.addAction("obsavo.city.REFRESH");
		filter.addAction("obsavo.city.NEW_MSG");
		filter.addAction("obsavo.city.NO_MSG");
		filter.addAction("obsavo.user.ATTENTION");
		// Paired with the unregisterReceiver call in onDestroy; the receiver lives exactly as long
		// as this activity.
		registerReceiver(dynamicBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dynamicBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		llayoutListNear = (LinearLayout) findViewById(R.id.llayoutListNear);
		llayoutListGroup = (LinearLayout) findViewById(R.id.llayoutListGroup);
		llayoutListSaid = (LinearLayout) findViewById(R.id.llayoutListSaid);
		listviewSaid = (PullToRefreshListView) findViewById(R.id.listviewSaid);
		listviewNear = (PullToRefreshListView) findViewById(R.id.listviewNear);
		listviewGroup = (PullToRefreshListView) findViewById(R.id.listviewGroup);
		
		textTag = (TextView) findViewById(R.id.textTag);
		textEmptyTitle = (TextView) findViewById(R.id.textEmptyTitle);
		
		
		btnNear = (Button) findViewById(R.id.btnNear);
		btnSaid = (Button) findViewById(R.id.btnSaid);
		btnGroup = (Button) findViewById(R.id.btnGroup);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch2 = (ImageButton) findViewById(R.id.btnSearch2);
		btnCancel2 = (Button) findViewById(R.id.btnCancel2);
		btnSure2 = (Button) findViewById(R.id.btnSure2);
		llayoutSigin = (LinearLayout) findViewById(R.id.llayoutSigin);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
		layoutReport = (LinearLayout) findViewById(R.id.layoutReport);
		llayoutGuide = (RelativeLayout) findViewById(R.id.llayoutGuide);
		btnGuideCancel = (Button) findViewById(R.id.btnGuideCancel);
		
		editComment = (EditText) findViewById(R.id.editComment);
		btnSub = (Button) findViewById(R.id.btnSub);
		
		btnCancalReport = (Button) findViewById(R.id.btnCancalReport);
		btnReport = (Button) findViewById(R.id.btnReport);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		
		btnCan = (Button) findViewById(R.id.btnCan);
		btnDel = (Button) findViewById(R.id.btnDel);
		llayoutDel = (LinearLayout) findViewById(R.id.llayoutDel);
	}

	@Override
	public void bindListener() {
		// The empty-state sign-in button opens UserSigninActivity3, while the overlay and the tab
		// guards below open UserSigninActivity2; all of them pass type 1.
		btnSignIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UserSigninActivity3.class);
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});
		
		btnGuideCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				llayoutGuide.setVisibility(View.GONE);
			}
		});
		
		// swallows clicks so they don't reach the views underneath
		llayoutGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		
		btnSearch2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,DynamicSearchActivity.class);
				startActivity(intent);
			}
		});
		
		// Empty handler, like the guide's, so taps on the sign-in overlay do not fall through to
		// the lists below it.
		llayoutSigin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		
		btnCancel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				llayoutSigin.setVisibility(View.GONE);
			}
		});
		btnSure2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				llayoutSigin.setVisibility(View.GONE);
				Intent intent = new Intent(mContext,UserSigninActivity2.class);
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});
		
		// Same empty-handler reason for the delete overlay.
		llayoutDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		btnCan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				llayoutDel.setVisibility(View.GONE);
			}
		});
		// Sends id and comment_id, both stored earlier by setShowDel; callback4 reports the result
		// and triggers a reload.
		btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				llayoutDel.setVisibility(View.GONE);
				Api api = new Api(callback4, mApp);
				api.delMyComment(id, comment_id);
			}
		});
		
		
		// Each tab handler first closes both bottom bars so a bar opened for an item in one tab
		// does not stay over another tab.
		btnNear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutComment.setVisibility(View.GONE);
				layoutReport.setVisibility(View.GONE);
				if(!mApp.isLogged()){
					Intent intent = new Intent(mContext,UserSigninActivity2.class);
					intent.putExtra("type",1);
					mActivity.startActivity(intent);
				}else{
					llayoutEmpty.setVisibility(View.GONE);
					selectType(llayoutListNear,btnNear,0);
					// The followed feed gets a new helper on every click, while the said and
					// message tabs reuse their helper and only call refresh.
					tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
				}
				
			}
		});
		btnSaid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutComment.setVisibility(View.GONE);
				layoutReport.setVisibility(View.GONE);
				llayoutEmpty.setVisibility(View.GONE);
				selectType(llayoutListSaid,btnSaid,1);
				if(tabSaidList==null) {
					tabSaidList = new TabSaidList(listviewSaid, TabDynamicActivity.this);
				}else{
					tabSaidList.refresh();
				}
			}
		});
		// Hides textTag, the unread badge, because opening the message tab counts as reading it.
		btnGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutComment.setVisibility(View.GONE);
				layoutReport.setVisibility(View.GONE);
				llayoutEmpty.setVisibility(View.GONE);
				textTag.setVisibility(View.GONE);
				if(!mApp.isLogged()){
					Intent intent = new Intent(mContext,UserSigninActivity2.class);
					intent.putExtra("type",1);
					mActivity.startActivity(intent);
				}else{
					selectType(llayoutListGroup,btnGroup,2);
					if(tabMsgList==null) {
						tabMsgList = new TabMsgList(listviewGroup, TabDynamicActivity.this);
					}else{
						tabMsgList.refresh();
					}
					textTag.setVisibility(View.GONE);
				}
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// When signed in this button does nothing here; it only prompts sign-in through
				// the overlay.
				if(!mApp.isLogged()){
					llayoutSigin.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		btnReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutReport.setVisibility(View.GONE);
				
				// The button label doubles as the mode: setShowaction sets the delete label when
				// the item's user matches the stored local user id, so that label text and this
				// comparison must stay identical.
				if(btnReport.getText().toString().equals("删除")) {
					Api api = new Api(callback4, mApp);
					api.delMySaid(id);
				}else{
					Intent intent = new Intent(mContext, ReportActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				
			}
		});
		
		btnCancalReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutReport.setVisibility(View.GONE);
				// Closing the bar returns flag to idle so the next back press starts the exit
				// sequence instead of closing a bar.
				flag = 2;
			}
		});
		
		
		btnSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both branches check the trimmed length: empty text or more than 50 characters is
				// rejected with a message before any request. For example, 51 characters are
				// refused, 50 are sent.
				String content = editComment.getText().toString().trim();
				if(isComment == 0) {
					if(content.length()==0){
						showMessage("评论内容不能为空");
						return;
					}
					if(content.length()>50){
						showMessage("评论内容不能超过50");
						return;
					}
					hideSoftInput(editComment);
					showLoadingLayout("正在提交，请稍后...");
					// Disabled until callback2 answers, either way, so a second tap cannot send
					// the same text twice while the request is pending.
					btnSub.setEnabled(false);
					Api api = new Api(callback2, mApp);
					api.saidComment(content, id);
				}else{
					if(content.length()==0){
						showMessage("回复内容不能为空");
						return;
					}
					if(content.length()>50){
						showMessage("回复内容不能超过50");
						return;
					}
					hideSoftInput(editComment);
					showLoadingLayout("正在提交，请稍后...");
					btnSub.setEnabled(false);
					Api api = new Api(callback2, mApp);
					api.commentReply(content, id, userid);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		layoutComment.setVisibility(View.GONE);
		layoutReport.setVisibility(View.GONE);
		flag = 2;
		
		// Each resume asks for page 1 with 10 items of the message list; the callback below only
		// uses total_num to set the unread badge.
		if(mApp.isLogged()){
			llayoutSigin.setVisibility(View.GONE);
			llayoutEmpty.setVisibility(View.GONE);
			Api api = new Api(callback, mApp);
			api.messageList(1,10);
		}else{
			// When signed out, the said tab stays usable, while other tabs get the empty panel
			// with a sign-in prompt in place of the followed list.
			if(btnSaid.isSelected()) {
				llayoutEmpty.setVisibility(View.GONE);
			}else{
				llayoutEmpty.setVisibility(View.VISIBLE);
				llayoutListNear.setVisibility(View.GONE);
				btnSignIn.setVisibility(View.VISIBLE);
				textEmptyTitle.setText("您暂未登陆，请登陆后体验完整功能......");
			}
		}
		
	}
	
	@Override
	public void ensureUi() {
		// Signed-out users skip the guide and the default tab, but the share URL request below
		// runs in both cases.
		if(mApp.isLogged()) {
			first = mApp.getPreference("first");
			if (first != null && first.length()>0) {
				llayoutGuide.setVisibility(View.GONE);
			} else {
				Api api = new Api(callback_isShow, mApp);
				api.isShowGuide();
			}
			selectType(llayoutListNear,btnNear,0);
			tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
		}
		Api api = new Api( callbackShare,mApp);
		api.shareUrl();
	}
	
	
	
	
	/**
	 * Hides the previous panel, shows the new one and moves the selected state, then sets the
	 * top-right control for the tab: type 0 shows btnSearch with the publish label, 1 shows only
	 * btnSearch2, 2 shows neither.
	 */
	public void selectType(LinearLayout layout,Button button,int type){
		if(selectLayout!=null){
			selectLayout.setVisibility(View.GONE);
		}
		if(selectButton!=null) {
			selectButton.setSelected(false);
		}
		selectLayout = layout;
		selectLayout.setVisibility(View.VISIBLE);
		selectButton = button;
		selectButton.setSelected(true);
		this.type = type;
		if(type==0){
			btnSearch.setText("发布");
			btnSearch.setVisibility(View.VISIBLE);
			btnSearch2.setVisibility(View.GONE);
		}else if(type==1){
			btnSearch.setVisibility(View.GONE);
			btnSearch2.setVisibility(View.VISIBLE);
		}else if(type==2){
			btnSearch.setVisibility(View.GONE);
			btnSearch2.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: 1 or 3 closes the open bar, 2 shows the press-again warning and
		// moves to 4, and 4 finishes the activity. Any other flag value returns true without doing
		// anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 1 || flag == 3) {
				flag = 2;
				isComment = 0;
				editComment.setHint("我也说一句...");
				layoutComment.setVisibility(View.GONE);
				layoutReport.setVisibility(View.GONE);
			} else if (flag == 2) {
				flag = 4;
				showMessage("再按一次离开乐活旅行");
			} else if (flag == 4) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch after the first back press resets flag from 4 to 2, so the exit needs two back
		// presses with no touch between them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && flag == 4) {
			flag = 2;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setShow() {
		llayoutSigin.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the delete overlay for one comment; btnDel later sends these two ids.
	 */
	public void setShowDel(String id,String comment_id) {
		this.id = id;
		this.comment_id = comment_id;
		llayoutDel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * flag 1 opens the comment bar with a comment or reply hint, depending on isComment; flag 3
	 * opens the report or delete bar; any other value closes both bars. With flag 3, userid must
	 * be non-null, because equals is called on it.
	 */
	public void setShowaction(int flag,String id,String userid,String name, int isComment) {
		this.id = id;
		this.flag = flag;
		this.userid = userid;
		this.isComment = isComment;
		if(flag==1) {
			if(this.isComment==0) {
				editComment.setHint("我也说一句...");
			} else {
				editComment.setHint("回复"+name+":");
			}
			layoutComment.setVisibility(View.VISIBLE);
			layoutReport.setVisibility(View.GONE);
		}else if(flag==3) {
			if(userid.equals(mApp.getPreference("local.obsavo.USERID"))) {
				btnReport.setText("删除");
			}else{
				btnReport.setText("举报");
			}
			editComment.setHint("我也说一句...");
			layoutReport.setVisibility(View.VISIBLE);
			layoutComment.setVisibility(View.GONE);
		}else{
			editComment.setHint("我也说一句...");
			layoutComment.setVisibility(View.GONE);
			layoutReport.setVisibility(View.GONE);
		}


		// The same flag is passed to the feed helpers; tabAttentionList2 gets it only while it is
		// the active helper, that is when empty_flag is 1.
		if(tabAttentionList!=null) {
			tabAttentionList.refreshByFlag(flag);
		}
		if(tabAttentionList2!=null && empty_flag == 1) {
			tabAttentionList2.refreshByFlag(flag);
		}
	}
	
	public void showShare(String id, String intro, String img) {
		// Signed-out users get the sign-in overlay instead; signed-in users get the inherited
		// share dialog with a link built from id and with img as the picture.
		if (mApp.isLogged()) {
			showShare(
					mContext,
					null,
					false,
					"乐活旅行",
					"http://share.travel-app.example/wap/share/saidShare?id=" + id,
					"快乐需要分享，您的旅行好友给您点赞、评论和分享，还不知道？那就赶快来试试吧…",
					img, 2);
		}else{
			llayoutSigin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides every tab panel and shows the empty panel, except that flag 1 undoes this at once by
	 * showing listviewNear again with a new TabAttentionList2. Flag 2 sets the no-posts text and
	 * flag 3 sets the no-messages text.
	 */
	public void showEmpty(int flag) {
		empty_flag = flag;
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutListNear.setVisibility(View.GONE);
		llayoutListSaid.setVisibility(View.GONE);
		llayoutListGroup.setVisibility(View.GONE);
		if(empty_flag==1) {
			llayoutEmpty.setVisibility(View.GONE);
			llayoutListNear.setVisibility(View.VISIBLE);
			tabAttentionList2 = new TabAttentionList2(listviewNear, TabDynamicActivity.this);
		}
		if(empty_flag==2){
			textEmptyTitle.setText("目前还没有动态信息");
		}
		if(empty_flag==3){
			textEmptyTitle.setText("目前还没有消息");
		}
	}
	
	public void disshowEmpty() {
		llayoutEmpty.setVisibility(View.GONE);
	}
	
	/**
	 * Same selection and load as the btnSaid handler, but it does not close the bars or hide the
	 * empty panel.
	 */
	public void showSelected() {
		selectType(llayoutListSaid,btnSaid,1);
		if(tabSaidList==null) {
			tabSaidList = new TabSaidList(listviewSaid, TabDynamicActivity.this);
		}else{
			tabSaidList.refresh();
		}
	}
	
	/**
	 * Used for deleting both posts and comments. On success it passes the SAID_DEL action to
	 * sendBroadcast, which is one of the actions the receiver in onCreate handles, so the visible
	 * feed is reloaded.
	 */
	CallBack callback4 = new CallBack() {
		
		@Override
		public void onSuccess(String data) {
			showMessage("删除成功");
			sendBroadcast("obsavo.city.SAID_DEL");
		}
		
		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			dismissLoadingLayout();
		}
	};
	
	/**
	 * On success it enables btnSub again, clears the input, returns flag to idle and reloads the
	 * message list and the followed feed, creating either helper if it does not exist yet.
	 */
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String data) {
			btnSub.setEnabled(true);
			dismissLoadingLayout();
			if(isComment==0) {
				showMessage("评论成功");
			}else{
				showMessage("回复成功");
			}
			layoutComment.setVisibility(View.GONE);
			flag = 2;
			editComment.setText("");
			if(tabMsgList==null) {
				tabMsgList = new TabMsgList(listviewGroup, TabDynamicActivity.this);
			}else{
				tabMsgList.refresh();
			}
			if(tabAttentionList==null) {
				tabAttentionList = new TabAttentionList(listviewNear, TabDynamicActivity.this);
			}else{
				tabAttentionList.fresh();
			}
			// tabAttentionList2 is only touched while it drives listviewNear.
			if(empty_flag==1) {
				if(tabAttentionList2==null) {
					tabAttentionList2 = new TabAttentionList2(listviewNear, TabDynamicActivity.this);
				}else{
					tabAttentionList2.fresh();
				}
			}
		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			btnSub.setEnabled(true);
			dismissLoadingLayout();
		}

	};
		
	CallBack callback_isShow = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				MsgListType.MsgType msgType = gson.fromJson(data, MsgListType.MsgType.class);
				// is_show "0" keeps the guide hidden. Any other value shows it and stores the
				// "first" preference, so later ensureUi calls find it non-empty and do not ask
				// again. The guide therefore appears at most once after a positive answer.
				if(msgType.is_show.equals("0")) {
					llayoutGuide.setVisibility(View.GONE);
				}else {
					llayoutGuide.setVisibility(View.VISIBLE);
					mApp.setPreference("first","first");
				}
			}catch (JsonSyntaxException e){
				e.printStackTrace();
			}
		}

	};
	
	
	CallBack callbackShare = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				// Keeps the parsed share data in shareType; a parse error leaves the earlier value
				// unchanged.
				shareType = gson.fromJson(data, ShareType.class);
			}catch (JsonSyntaxException e){
				e.printStackTrace();
			}
		}

	};
	
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				MsgListType msgListType = gson.fromJson(data, MsgListType.class);
				// The badge is hidden when the reply is null, has no total_num or a count of zero
				// or less; otherwise textTag shows the raw count, for example "3".
				if(msgListType==null || msgListType.total_num==null || MsStringUtils.str2int(msgListType.total_num)<=0){
					textTag.setVisibility(View.GONE);
				} else {
					textTag.setText(msgListType.total_num);
					textTag.setVisibility(View.VISIBLE);
				}
			}catch (JsonSyntaxException e){
				e.printStackTrace();
			}
		}


	};
}
