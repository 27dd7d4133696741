/*
 * Paged list of comments for one item, drawn with list_item_two_dynamic_comment_people rows.
 * asyncData requests the current page of 50 through Api.saidCommentList, passing id. callback
 * parses CommentListType and replaces or extends mDataList. inGetView formats each row either as a
 * plain name and content or, for replies, as one colored "source 回复 target：content" line built by
 * textFun.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.CommentListActivity;
import com.obsavo.app.two.type.CommentListType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class CommentList extends MSPullListView {
	
	private final String TAG = "demo";
	private MainApplication mainApp;
	boolean refresh = true;
	CommentListActivity activity;
	String id;
	
	/**
	 * Leaves id and activity unset, so asyncData passes a null id to saidCommentList.
	 */
	public CommentList(PullToRefreshListView lvId, Activity activity) {
		super(lvId, 2, activity);
		mainApp = ((FLActivity)activity).mApp;
		this.initStart();
	}
	
	/**
	 * Sets the target id that every saidCommentList request in asyncData sends.
	 */
	public CommentList(PullToRefreshListView lvId, CommentListActivity activity, String id) {
		super(lvId, 2, activity);
		mainApp = activity.mApp;
		this.activity = activity;
		this.id = id;
		this.initStart();
	}
	
	public void refresh() {
		refreshStart();
	}
	
	@Override
	public void ensureUi() {
		// Fifty per page; this is also the threshold below which onSuccess turns off further page
		// loads.
		mPerpage = 50;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		};
	}

	@Override
	public void inGetView(View view, int position) {
		super.inGetView(view, position);
		if (mDataList.get(position) instanceof CommentListType.CommentType) {
			final CommentListType.CommentType item = (CommentListType.CommentType) mDataList.get(position);
			
			LinearLayout llayoutComment = (LinearLayout) view.findViewById(R.id.llayoutComment2);
			TextView textNick = (TextView) view.findViewById(R.id.textNick2);
			TextView textContent = (TextView) view.findViewById(R.id.textContent2);
			
			// The display name falls back from nick to qq_nick to wx_nick, taking the first
			// non-empty one; wx_nick is used even when it is empty or null.
			String source;
			if(item.nick!=null && item.nick.length()>0){
				source = item.nick;
			}else if(item.qq_nick!=null && item.qq_nick.length()>0){
				source = item.qq_nick;
			}else{
				source = item.wx_nick;
			}
			
			// When to_uuid is "0", name and content go into separate views; otherwise the whole
			// reply line goes into textContent and textNick is emptied.
			if(!item.to_uuid.equals("0")){
				
				String target;
				if(item.nick2!=null && item.nick2.length()>0){
					target = item.nick2;
				}else if(item.qq_nick2!=null && item.qq_nick2.length()>0){
					target = item.qq_nick2;
				}else{
					// Unlike source, target is never null: an absent wx_nick2 becomes "", since
					// textFun uses its length for a span bound.
					target = item.wx_nick2!=null ? item.wx_nick2 : "";
				}
				textNick.setText("");
				textContent.setText(textFun(source, target, item.content));
			}else{
				// Uses the full-width colon, matching the one textFun inserts for replies.
				textNick.setText(source+"：");
				textContent.setText(item.content);
			}
		}
	}

	@Override
	public MSListViewItem matchListItem(Object object, int position) {
		MSListViewItem item = null;
		if (object instanceof CommentListType.CommentType) {
			CommentListType.CommentType itemType = (CommentListType.CommentType) object;
			item = new MSListViewItem(position,
					mActivity, R.layout.list_item_two_dynamic_comment_people,
					itemOnClickListener);
		}
		return item;
	}
	

	private View.OnClickListener itemOnClickListener;
	@Override
	public void asyncData() {
		if(refresh){
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		new Api(callback,mainApp).saidCommentList(page,mPerpage,id);
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String value) {
			Gson gson = new Gson();
			ArrayList<CommentListType.CommentType> items = null;
			try {
				CommentListType type = gson.fromJson(value, CommentListType.class);
				if(type!=null){
					if(type.items != null){
						items = type.items;
					}
				}
			} catch (JsonSyntaxException e) {
				// Malformed JSON goes to onFailure, which clears the list and shows the retry
				// tips; the return keeps the switch below from also running.
				e.printStackTrace();
				onFailure(value);
				return;
			}
			
			// Cases 1 and 2 fall through into 3: they clear both lists and then append, while 3
			// only appends to the rows already loaded.
			switch (actionType) {
	        case 1:
	        case 2:
	            mLVIsList.clear();
	            mDataList.clear();
	        case 3:
	        	if(items!=null)
	        		mDataList.addAll(items);
	            break;
	        }
			
			  // A full page keeps loading enabled: 50 items allow more pages, 12 items stop them.
			  if (items != null && items.size() >= mPerpage) {
	              setMorePage(true);
	          } else {
	              setMorePage(false);
	          }
			
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String message) {
			// Clears all rows and offers a retry button that dismisses the loading layout again
			// before calling refreshStart.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
			((FLActivity)mActivity).showTipsLayout("连接失败","请检查您的网络是否可用","重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FLActivity)mActivity).dismissLoadingLayout();
					refreshStart();
				}
			});
		}
	};
	
	/**
	 * Builds "nick 回复 nick2：content". nick and nick2 must be non-null because their lengths set the
	 * span bounds.
	 * " 回复 " is 4 chars, so nick2 starts at nick.length()+4. The +5 end also colors the full-width
	 * colon. Example: nick="Ann", nick2="Bo" gives spans 0..3 and 7..10, covering "Ann" and "Bo：".
	 */
	SpannableStringBuilder textFun(String nick,String nick2,String content){
		String source = nick+" 回复 "+nick2+"："+content;
		SpannableStringBuilder builder = new SpannableStringBuilder(source); 
		// Both spans use the same color resource, normal2.
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
		builder.setSpan(greenSpan, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
		// SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at this span's end take the color as
		// well.
		builder.setSpan(redSpan, nick.length()+4, nick.length()+5+nick2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

}
