/*
 * Fills a pull-to-refresh list whose first row is a horizontal strip of users and whose other rows
 * are posts, each with an avatar, nick, picture, like state and inline comments. Loading is
 * chained: asyncData asks for the first ten users, callback_users stores them and only then asks
 * for a feed page, and callback puts a "title" marker and the posts into mDataList. matchListItem
 * picks a layout per entry and inGetView binds it. A like tap stores select_id and select_index,
 * and a successful like refetches that post through callback2, which swaps the refreshed post into
 * the list. The user strip pages on its own through isbottom and callback_users2, appending to
 * items2, which myAdapter reads.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.CommentListActivity;
import com.obsavo.app.two.dynamic.GoodListActivity;
import com.obsavo.app.two.dynamic.PhotoViewActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabDynamicActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.two.type.AttentionListType;
import com.obsavo.app.two.type.DynamicViewType;
import com.obsavo.app.type.AttentionType;
import com.obsavo.app.type.SaidListUsersType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.CircleImageView;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RecyclerViewClickListener;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.Collections;

public class TabAttentionList extends MSPullListView {

	private final String TAG = "demo";
	LinearLayoutManager linearLayoutManager;
	RecyclerView recycler_view;
	/**
	 * The last parsed first page of users; the title row builds its strip only when this and its
	 * items are non-null.
	 */
	SaidListUsersType saidListUsersType;
	private MainApplication mainApp;
	/**
	 * Post id and list position of the last tapped row, set by the like, comment and reply
	 * handlers and read by callback3, fresh and callback2.
	 */
	String select_id;
	int select_index;
	/**
	 * While true, the next asyncData shows the loading overlay and then clears it; the retry
	 * button sets it again.
	 */
	boolean refresh = true;
	/**
	 * Set to 1 (like) or 2 (unlike) by the like handler and read back by callback3 to pick its
	 * message, so it is shared between the tap and its response.
	 */
	int type = 0;
	private LayoutInflater mInflater;
	DisplayMetrics dm;
	myAdapter adapter;
	TabDynamicActivity activity;
	/**
	 * Chooses the mode passed to setShowaction by the comment button: 2 and 3 give mode 1,
	 * anything else gives mode 2.
	 */
	int flag = 2;
	/**
	 * The most recently received page of users; its size decides whether the strip may ask for
	 * another page.
	 */
	ArrayList<SaidListUsersType.SaidUsers> items = null;
	/**
	 * Every user shown in the strip and the list myAdapter binds; right after the first page it is
	 * the same list object as items.
	 */
	ArrayList<SaidListUsersType.SaidUsers> items2 = null;
	/**
	 * The last user page requested; reset to 1 with each first page and incremented before each
	 * further request.
	 */
	int usersPage = 1;

	/**
	 * Keeps the host activity so share, comment, delete and empty-view actions can call it, and
	 * starts the list through initStart.
	 */
	public TabAttentionList(PullToRefreshListView list, TabDynamicActivity activity) {
		super(list, 2, activity);
		mainApp = activity.mApp;
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.activity = activity;
		initStart();
	}
	/**
	 * Same setup for any FLActivity host; the activity field is assigned only when the host is a
	 * TabDynamicActivity.
	 */
	public TabAttentionList(PullToRefreshListView list, Activity activity) {
		super(list, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (activity instanceof TabDynamicActivity) {
			this.activity = (TabDynamicActivity) activity;
		}
		initStart();
	}


	public void refresh() {
		refreshStart();
	}

	/**
	 * Only stores the flag read by the comment button; it starts no reload.
	 */
	public void refreshByFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void ensureUi() {
		// Ten is both the feed page size sent with saidListByAttention and the threshold callback
		// uses to decide whether another page exists.
		mPerpage = 10;
		super.ensureUi();
		// Does nothing on click; matchListItem hands it to every row, and the row's own views
		// carry the real handlers.
		itemOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	private View.OnClickListener itemOnClickListener;

	@Override
	public void inGetView(View view, final int position) {
		super.inGetView(view, position);
		// A "title" entry is the user strip. The adapter and click listener are rebuilt on each
		// bind, and a tap opens that user's page with the user_id from items2.
		if (mDataList.get(position).equals("title")) {
			recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
			linearLayoutManager = new LinearLayoutManager(mContext);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recycler_view.setLayoutManager(linearLayoutManager);
			if (saidListUsersType != null && saidListUsersType.items != null) {
				adapter = new myAdapter();
				recycler_view.setAdapter(adapter);
				adapter.setOnItemClickListener(new RecyclerViewClickListener() {
					@Override
					public void onItemClick(View v, int posIndex) {
						Intent intent = new Intent(mContext, UserHomePageActivity.class);
						intent.putExtra("user_id", items2.get(posIndex).user_id);
						mActivity.startActivity(intent);
					}

				});
				// A first page of exactly ten users may have more behind it, so scroll paging is
				// armed; a shorter page leaves the strip without paging.
				if (saidListUsersType.items.size() == 10) {
					isbottom();
				}
			}
		} else if (mDataList.get(position) instanceof AttentionType) {
			final AttentionType attentionType = (AttentionType) mDataList.get(position);
			final RoundAngleImageView imageIcon = (RoundAngleImageView) view.findViewById(
					R.id.imageIcon);
			ImageView imageContent = (ImageView) view.findViewById(R.id.imageContent);
			TextView textNick = (TextView) view.findViewById(R.id.textNick);
			TextView textTime = (TextView) view.findViewById(R.id.textTime);
			TextView textContent = (TextView) view.findViewById(R.id.textContent);
			ImageView imageGood = (ImageView) view.findViewById(R.id.imageGood);
			ImageView imageComment = (ImageView) view.findViewById(R.id.imageComment);
			ImageView imageShare = (ImageView) view.findViewById(R.id.imageShare);
			ImageView imageMore = (ImageView) view.findViewById(R.id.imageMore);
			Button btnGood = (Button) view.findViewById(R.id.btnGood);
			TextView textGoodNum = (TextView) view.findViewById(R.id.textGoodNum);
			TextView textCommentNum = (TextView) view.findViewById(R.id.textCommentNum);
			LinearLayout commentsLayout = (LinearLayout) view.findViewById(R.id.llayoutCommnets);
			TextView textAddress = (TextView) view.findViewById(R.id.textAddress);

			// The first non-empty of avatar, qq_avatar and wx_avatar is loaded. Corners are 20
			// times the display density, e.g. 60 px at density 3. A null bitmap leaves the icon
			// unchanged.
			if(!TextUtils.isEmpty(attentionType.avatar))
			{
				final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, attentionType.avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap bitmap) {
						if(bitmap!=null)
						{
							imageIcon.setxRadius(20*mDensity);
							imageIcon.setyRadius(20*mDensity);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}else if(!TextUtils.isEmpty(attentionType.qq_avatar)){

				final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, attentionType.qq_avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap bitmap) {
						if(bitmap!=null)
						{
							imageIcon.setxRadius(20*mDensity);
							imageIcon.setyRadius(20*mDensity);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}else if(!TextUtils.isEmpty(attentionType.wx_avatar)){

				final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, attentionType.wx_avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap bitmap) {
						if(bitmap!=null)
						{
							imageIcon.setxRadius(20*mDensity);
							imageIcon.setyRadius(20*mDensity);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}


			// Same fallback for the nick. The empty case is written too, so a reused row view
			// never keeps an earlier post's nick.
			if (!TextUtils.isEmpty(attentionType.nick)) {
				textNick.setText(attentionType.nick);
			} else if(!TextUtils.isEmpty(attentionType.qq_nick))
			{
				textNick.setText(attentionType.qq_nick);
			}else if(!TextUtils.isEmpty(attentionType.wx_nick))
			{
				textNick.setText(attentionType.wx_nick);
			}else
			{
				textNick.setText("");
			}
			// The address row is hidden when the address is null, empty or equals the fixed string
			// compared here; otherwise it gets a prefix and is shown.
			if (attentionType.address != null && attentionType.address.length() > 0 && !attentionType.address.equals("不显示位置")) {
				textAddress.setText("位置：" + attentionType.address);
				textAddress.setVisibility(View.VISIBLE);
			} else {
				textAddress.setText(" ");
				textAddress.setVisibility(View.GONE);
			}
			textTime.setText(attentionType.created_at);
			if (attentionType.content != null && attentionType.content.length() > 0) {
				textContent.setText(attentionType.content);
				textContent.setVisibility(View.VISIBLE);
			} else {
				textContent.setText(attentionType.content);
				textContent.setVisibility(View.GONE);
			}

			ImageLoaderUtil.setImage(imageContent, attentionType.picture,
					R.drawable.default640);
			// A null or empty good_num blanks the label instead of showing just the suffix.
			if (attentionType.good_num != null && attentionType.good_num.length() > 0) {
				textGoodNum.setText(attentionType.good_num + "个赞");
			} else {
				textGoodNum.setText("");
			}
			textCommentNum.setText("所有" + attentionType.comment_num + "条评论");

			// The viewer gets a one-element list holding only this post's picture.
			imageContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> images = new ArrayList<String>();
					images.add(attentionType.picture);
					Intent intent = new Intent(mContext, PhotoViewActivity.class);
					intent.putExtra("images", images);
					mActivity.startActivity(intent);
				}
			});

			// idGood 0 means not yet liked, and it picks both the icon and the button's selected
			// state.
			if (attentionType.idGood == 0) {
				imageGood.setImageResource(R.drawable.two_good);
				btnGood.setSelected(false);
			} else {
				imageGood.setImageResource(R.drawable.two_good_o);
				btnGood.setSelected(true);
			}

			imageShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showShare(attentionType.id, attentionType.content, attentionType.picture);
				}
			});

			// Row views are reused, so earlier comment views are removed before this post's
			// comments are added; otherwise they would pile up.
			commentsLayout.removeAllViews();
			if (attentionType.commentList != null) {
				for (int i = 0; i < attentionType.commentList.size(); i++) {
					View commentsItemView = mInflater.inflate(R.layout.list_item_two_dynamic_comment, null);
					LinearLayout llayoutComment=(LinearLayout) commentsItemView.findViewById(R.id.llayoutComment);
					TextView commentNick = (TextView) commentsItemView.findViewById(R.id.textNick);
					TextView commentContent = (TextView) commentsItemView.findViewById(R.id.textContent);
					// The author's name falls back from nick to qq_nick to wx_nick, and to "" when
					// all are missing.
					String nick = "";
					if (attentionType.commentList.get(i).nick != null && attentionType.commentList.get(i).nick.length() > 0) {
						nick = attentionType.commentList.get(i).nick;
					} else if(attentionType.commentList.get(i).qq_nick != null && attentionType.commentList.get(i).qq_nick.length() > 0)
					{
						nick = attentionType.commentList.get(i).qq_nick;
					}else
					{
						nick = attentionType.commentList.get(i).wx_nick != null ? attentionType.commentList.get(i).wx_nick : "";
					}

					// A to_uuid other than "0" marks a reply. The replied-to name uses the same
					// fallback, the nick label is blanked and textFun puts both names into the
					// content line.
					if (!attentionType.commentList.get(i).to_uuid.equals("0")) {
						String name2 = "";
						if(attentionType.commentList.get(i).nick2 != null && attentionType.commentList.get(i).nick2.length() >0)
						{
							name2 = attentionType.commentList.get(i).nick2;
						}else if(attentionType.commentList.get(i).qq_nick2 != null && attentionType.commentList.get(i).qq_nick2.length() > 0)
								{
									name2 = attentionType.commentList.get(i).qq_nick2;
								}else{
									name2 = attentionType.commentList.get(i).wx_nick2 != null ? attentionType.commentList.get(i).wx_nick2 : "";
								}

						commentNick.setText("");
						commentContent.setText(textFun(nick, name2, attentionType.commentList.get(i).content));
					} else {
						commentNick.setText(nick + "：");
						commentContent.setText(attentionType.commentList.get(i).content);
					}

					if (!attentionType.commentList.get(i).to_uuid.equals("0")) {
						String name2 = "";
						if(attentionType.commentList.get(i).nick2 != null && attentionType.commentList.get(i).nick2.length() >0)
						{
							name2 = attentionType.commentList.get(i).nick2;
						}else if(attentionType.commentList.get(i).qq_nick2 != null && attentionType.commentList.get(i).qq_nick2.length() > 0)
						{
							name2 = attentionType.commentList.get(i).qq_nick2;
						}else{
							name2 = attentionType.commentList.get(i).wx_nick2 != null ? attentionType.commentList.get(i).wx_nick2 : "";
						}
						commentNick.setText("");
						commentContent.setText(textFun(nick, name2, attentionType.commentList.get(i).content));
					} else {
						commentNick.setText(nick + "：");
						commentContent.setText(attentionType.commentList.get(i).content);
					}
					// Final copies let the click listener see this loop pass's comment index and
					// the name it resolved.
					final int index = i;
					final String finalNick = nick;
					llayoutComment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping one's own comment offers deletion. Any other comment opens a
							// reply to its author, named by finalNick.
							if (attentionType.commentList.get(index).user_id.equals(mainApp.getPreference("local.obsavo.USERID"))) {
								activity.setShowDel(attentionType.id, attentionType.commentList.get(index).id);
							} else {
								select_id = attentionType.id;
								select_index = position;
								activity.setShowaction(1, attentionType.id, attentionType.commentList.get(index).user_id, finalNick, 1);
							}
						}
					});
					commentsLayout.addView(commentsItemView);
				}
			}

			// Only works when logged in. The viewer's own avatar opens TabMyActivity with type 1,
			// and any other opens that user's home page.
			imageIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainApp.isLogged()) {
						if (mainApp.getPreference("local.obsavo.USERID").equals(attentionType.user_id)) {
							Intent intent = new Intent(mContext, TabMyActivity.class);
							intent.putExtra("type", 1);
							mActivity.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, UserHomePageActivity.class);
							intent.putExtra("user_id", attentionType.user_id);
							mActivity.startActivity(intent);
						}
					}
				}
			});
			// Sends a like or unlike depending on idGood. The row is remembered so callback3 can
			// refetch and replace it once the server answers.
			imageGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (attentionType.idGood == 0) {
						type = 1;
					} else {
						type = 2;
					}
					select_id = attentionType.id;
					select_index = position;
					new Api(callback3, mainApp).goodAction(type, attentionType.id);

				}
			});
			// Storing select_id and select_index lets a later fresh() reload this post after the
			// comment is posted.
			imageComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flag == 2) {
						activity.setShowaction(1, attentionType.id, attentionType.user_id, "", 0);
					} else if (flag == 3) {
						activity.setShowaction(1, attentionType.id, attentionType.user_id, "", 0);
					} else {
						activity.setShowaction(2, attentionType.id, attentionType.user_id, "", 0);
					}
					select_id = attentionType.id;
					select_index = position;
				}
			});
			imageMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.setShowaction(3, attentionType.id, attentionType.user_id, "", 0);
				}
			});

			// The like count and comment count labels open the full like and comment lists for
			// this post's id.
			textGoodNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoodListActivity.class);
					intent.putExtra("id", attentionType.id);
					mActivity.startActivity(intent);
				}
			});
			textCommentNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommentListActivity.class);
					intent.putExtra("id", attentionType.id);
					mActivity.startActivity(intent);
				}
			});
		}
	}


	@Override
	public MSListViewItem matchListItem(Object obj, int position) {
		MSListViewItem item = null;
		if (obj.equals("title")) {
			item = new MSListViewItem(position, mActivity, R.layout.activity_recycler_view, itemOnClickListener);
		} else if (obj instanceof AttentionType) {
			AttentionType t = (AttentionType) obj;
			item = new MSListViewItem(position, mActivity, R.layout.list_item_two_dynamic_view, itemOnClickListener);
		}
		return item;
	}

	/**
	 * Binds items2, the outer list, directly. Growth must therefore go through items2 followed by
	 * a notify call, as callback_users2 does.
	 */
	public class myAdapter extends RecyclerView.Adapter<myViewHolder> {

		private RecyclerViewClickListener recyclerListener;

		@Override
		public myViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_two_users, viewGroup, false);
			return new myViewHolder(itemView, recyclerListener);
		}

		@Override
		public void onBindViewHolder(myViewHolder holder, int position) {
			// The name falls back nick to qq_nick to wx_nick, and the avatar falls back the same
			// way with a placeholder image.
			if (!TextUtils.isEmpty(items2.get(position).nick)) {
				holder.textName.setText(items2.get(position).nick);
			}else if(!TextUtils.isEmpty(items2.get(position).qq_nick))
			{
				holder.textName.setText(items2.get(position).qq_nick);
			}else
			{
				holder.textName.setText(items2.get(position).wx_nick);
			}
			if (!TextUtils.isEmpty(items2.get(position).avatar)) {
				ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).avatar, R.drawable.default120);
			}else if(!TextUtils.isEmpty(items2.get(position).qq_avatar))
			{
				ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).qq_avatar, R.drawable.default120);
			}else
			{
				ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).wx_avatar, R.drawable.default120);
			}
		}

		@Override
		public int getItemCount() {
			return items2.size();
		}

		/**
		 * The listener is handed to each holder when it is created, so it must be set before the
		 * strip lays out its first items; inGetView sets it right after setAdapter.
		 */
		public void setOnItemClickListener(RecyclerViewClickListener listener) {
			this.recyclerListener = listener;
		}
	}


	public class myViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public CircleImageView imageIcon;
		public TextView textName;
		private RecyclerViewClickListener recycleListener;

		public myViewHolder(View itemView, RecyclerViewClickListener listener) {
			super(itemView);
			this.recycleListener = listener;
			imageIcon = (CircleImageView) itemView.findViewById(R.id.imageIcon);
			textName = (TextView) itemView.findViewById(R.id.textName);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (recycleListener != null) {
				// Reports the holder's position, which inGetView's listener uses to index items2.
				recycleListener.onItemClick(v, getPosition());
			}
		}
	}

	@Override
	public void asyncData() {
		// The overlay appears only on the first load or after a retry; later pulls load without
		// it.
		if (refresh == true) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// The feed is requested only from callback_users, after this first page of ten users is
		// answered, whether or not it parses.
		new Api(callback_users, mainApp).userListBySaid(1,10);


	}

	/**
	 * Keeps the new users only when the page is non-empty, then requests the feed page whether or
	 * not the users parsed. A failed user request goes to callback's failure handling, so no feed
	 * is requested then.
	 */
	CallBack callback_users = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				saidListUsersType = gson.fromJson(data, SaidListUsersType.class);
				if (saidListUsersType != null && saidListUsersType.items != null && saidListUsersType.items.size() > 0) {
					items = saidListUsersType.items;
					// items and items2 start as one list. callback_users2 points items at a new
					// page before it appends to items2, so a list is never added to itself.
					items2 = items;
					usersPage = 1;
				}
				new Api(callback, mainApp)
						.saidListByAttention(page, mPerpage);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				new Api(callback, mainApp)
						.saidListByAttention(page, mPerpage);
			}
		}

		@Override
		public void onFailure(String msg) {
			callback.onFailure(msg);
		}
	};

	/**
	 * Registers a listener that replaces any earlier one. It asks for the next ten users when
	 * scrolling stops with the last item fully visible after a rightward scroll, but only if the
	 * latest page was full. Example: ten users, last visible index 9, count 10, requests page 2.
	 */
	private void isbottom(){
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

			/** 用于记录是否滑动到底部 */
			boolean isSlidingToLast = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
					int totalItemCount = manager.getItemCount();

					if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
						//加载更多功能的代码
						if(items.size()>=10)
						{
							new Api(callback_users2, mainApp)
									.userListBySaid(++usersPage, 10);
						}

					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dx > 0) {
					//大于0表示，正在向右滚动
					isSlidingToLast = true;
				} else {
					//小于等于0 表示停止或向左滚动
					isSlidingToLast = false;
				}
			}
		});


	}

	/**
	 * A non-empty page becomes items and is appended at the end of items2, and only that range is
	 * reported. Example: 10 shown plus 7 received inserts positions 10 to 16. A page under ten
	 * leaves items short, so the listener's size check stops further requests.
	 */
	CallBack callback_users2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				SaidListUsersType t = gson.fromJson(data, SaidListUsersType.class);
				if (t != null && t.items != null && t.items.size() > 0) {
					items = t.items;
					if (items.size() >= 10) {
						isbottom();
					}
					int start = items2.size();
					items2.addAll(start, items);
					adapter.notifyItemRangeInserted(start, items.size());

				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * attentions stays null when parsing fails, so nothing is added and no more pages are offered.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();

			ArrayList<AttentionType> attentions = null;
			try {
				AttentionListType t = gson.fromJson(data, AttentionListType.class);
				if (t != null)
					attentions = t.items;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// actionType comes from the base list. Cases 1 and 2 clear both lists and fall through
			// to 3, which appends, and other values change nothing. The title marker is added
			// once, ahead of the first posts, so the user strip stays on top.
			switch (actionType) {
				case 1:
				case 2:
					mLVIsList.clear();
					mDataList.clear();
				case 3:
					if (attentions != null) {
						// An empty first page shows the empty view through the activity. Posts
						// already cleared by case 1 or 2 leave no title row either.
						if (attentions.size() == 0) {
							if(page == 1)
							showSearchEmpty(1);
						} else {
							if (!mDataList.contains("title")) {
								mDataList.add("title");
							}
							mDataList.addAll(attentions);
						}

					}
					break;
				default:
					break;
			}

			// A full page means more may follow. With mPerpage 10, 10 posts enable paging and 9
			// disable it.
			if (attentions != null && attentions.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();

			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String msg) {
			// A failure empties the list before showing the retry tips. Retry sets refresh so
			// asyncData shows the loading overlay again.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();

			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							refresh = true;
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}

	};

	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			// Chooses its message from the shared type field, then refetches the post in select_id
			// so the like count and icon come from the server.
			if (type == 1) {
				showMessage("点赞成功");
			} else {
				showMessage("取消点赞");
			}
			new Api(callback2, mainApp).saidDetail(select_id);

		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
		}
	};

	/**
	 * Reloads the post in select_id and replaces the entry at select_index, so an earlier tap must
	 * have set both.
	 */
	public void fresh() {
		new Api(callback2, mainApp).saidDetail(select_id);
	}

	public void showSearchEmpty(int id) {
		activity.showEmpty(id);
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}

	/**
	 * Only the fields copied here reach the new entry. qq and wx names and avatars are left unset,
	 * so the row shows only uInfo's avatar and nick. Each list element equal to the entry at
	 * select_index is replaced, then the whole list is redrawn.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				DynamicViewType dynamicViewType = gson.fromJson(data, DynamicViewType.class);
				AttentionType attentionType = new AttentionType();

				attentionType.id = dynamicViewType.id;
				attentionType.picture = dynamicViewType.image;
				attentionType.user_id = dynamicViewType.user_id;
				attentionType.content = dynamicViewType.content;
				attentionType.created_at = dynamicViewType.created_at;
				attentionType.good_num = dynamicViewType.good_num;
				attentionType.comment_num = dynamicViewType.comment_num;
				attentionType.sign = dynamicViewType.uInfo.sign;
				attentionType.avatar = dynamicViewType.uInfo.avatar;
				attentionType.nick = dynamicViewType.uInfo.nick;
				attentionType.idGood = dynamicViewType.idGood;
				attentionType.commentList = dynamicViewType.commentList;
				attentionType.address = dynamicViewType.address;
				Collections.replaceAll(mDataList, mDataList.get(select_index), attentionType);
				mAdapter.notifyDataSetChanged();

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
		}
	};

	/**
	 * Colors name1 over [0, len1). name2 starts len1 + 4 in, past the four-character separator,
	 * and its span ends one character past name2, so the colon is colored too. Example: names
	 * "Ann" and "Bo" color 0 to 3 and 7 to 10.
	 */
	SpannableStringBuilder textFun(String name1, String name2, String content) {
		String msg = name1 + " 回复 " + name2 + "：" + content;
		SpannableStringBuilder style = new SpannableStringBuilder(msg);
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2)), 0, name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2)), name1.length() + 4, name1.length() + 5 + name2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;

	}
}
