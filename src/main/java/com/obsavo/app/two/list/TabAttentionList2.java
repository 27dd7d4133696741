/*
 * Drives a pull-to-refresh feed whose rows are a horizontal strip of users, then post rows, then a
 * footer row with a "more" link. Each load first asks for the first page of 10 users; that reply,
 * whether or not it parses, triggers the request for the recommended post list. The post reply
 * rebuilds mDataList as the marker "title2", the posts, and the marker "title". matchListItem
 * picks a layout for each element and inGetView binds it. Like, comment and comment-tap handlers
 * record the post id and row index in select_id and select_index, so that a later saidDetail reply
 * through callback2 replaces just that one row.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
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
import com.obsavo.app.two.type.DynamicViewType;
import com.obsavo.app.type.AttentionType;
import com.obsavo.app.type.SaidListUsersType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.CircleImageView;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RecyclerViewClickListener;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fields and methods used here but not declared here, such as mDataList, mAdapter, actionType,
 * page and refreshStart(), are inherited from MSPullListView.
 */
public class TabAttentionList2 extends MSPullListView {
    private MainApplication mainApp;
    TabAttentionList tabAttentionList;
    private LayoutInflater mInflater;
    private View.OnClickListener itemOnClickListener;
    /**
     * Filled once by the constructor with the screen metrics; only heightPixels is read, to cap
     * the height of post images.
     */
    DisplayMetrics dm;
    /**
     * Holds the last parsed first-page user reply; inGetView builds the strip adapter only when
     * this object and its items are non-null.
     */
    SaidListUsersType saidListUsersType;
    RecyclerView recycler_view;
    LinearLayoutManager linearLayoutManager;
    /**
     * A new adapter is created each time the strip row is bound, and callback_users2 notifies
     * whichever instance was created last.
     */
    myAdapter adapter;
    private final String TAG = "demo";
    /**
     * When true, the next asyncData shows the loading overlay and clears the flag, so background
     * reloads don't show it again; the retry button sets it back to true.
     */
    boolean refresh = true;
    /**
     * Set to 1 for like or 2 for unlike by the like icon and read later by callback3 when the
     * reply arrives, so a second tap before that reply changes the message shown.
     */
    int type = 0;
    /**
     * Holds one user cell of the strip; a tap anywhere on the cell goes to the listener passed in
     * when the holder was built.
     */
    public class myViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleImageView imageIcon;
        public TextView textName;
        private RecyclerViewClickListener recyclerListener;

        public myViewHolder(View itemView, RecyclerViewClickListener recyclerListener) {
            super(itemView);
            this.recyclerListener = recyclerListener;
            imageIcon = (CircleImageView) itemView.findViewById(R.id.imageIcon);
            textName = (TextView) itemView.findViewById(R.id.textName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (recyclerListener != null) {
                // The position passed on is used by the strip listener as an index into items2.
                recyclerListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Reads items2 directly, so more users appear only by appending to items2 and then notifying
     * the inserted range.
     */
    public class myAdapter extends RecyclerView.Adapter<myViewHolder> {

        /**
         * Each holder copies this listener when it is created, so holders built before a later set
         * keep the earlier value.
         */
        private RecyclerViewClickListener recyclerListener;

        @Override
        public int getItemCount() {
            return items2.size();
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            // The name falls back from nick to qq_nick to wx_nick; TextUtils.isEmpty treats both
            // null and "" as missing.
            if (!TextUtils.isEmpty(items2.get(position).nick)) {
                holder.textName.setText(items2.get(position).nick);
            } else if (!TextUtils.isEmpty(items2.get(position).qq_nick)) {
                holder.textName.setText(items2.get(position).qq_nick);
            } else {
                holder.textName.setText(items2.get(position).wx_nick);
            }
            // The avatar uses the same order: avatar, then qq_avatar, then wx_avatar, with
            // default120 as the placeholder image.
            if (!TextUtils.isEmpty(items2.get(position).avatar)) {
                ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).avatar, R.drawable.default120);
            } else if (!TextUtils.isEmpty(items2.get(position).qq_avatar)) {
                ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).qq_avatar, R.drawable.default120);
            } else {
                ImageLoaderUtil.setImage(holder.imageIcon, items2.get(position).wx_avatar, R.drawable.default120);
            }
        }


        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_two_users, parent, false);
            return new myViewHolder(v, recyclerListener);
        }

        /**
         * Holders take the listener when they are created. inGetView therefore sets it right after
         * setAdapter, before the RecyclerView's next layout pass builds any holders.
         */
        public void setOnItemClickListener(RecyclerViewClickListener recyclerListener) {
            this.recyclerListener = recyclerListener;
        }

    }

    /**
     * This constructor leaves the activity field unset. Only the TabDynamicActivity constructor
     * assigns the object used by the share, comment, more and footer handlers.
     */
    public TabAttentionList2(PullToRefreshListView list, Activity activity) {
        super(list, 2, activity);
        mainApp = ((FLActivity) activity).mApp;
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dm = new DisplayMetrics();
        // The metrics are read before initStart() so that dm is filled before any row binding
        // reads heightPixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        initStart();
    }

    public TabAttentionList2(PullToRefreshListView list, TabDynamicActivity activity) {
        super(list, 2, activity);
        mainApp = activity.mApp;
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.activity = activity;
        initStart();

    }

    /**
     * Reloads through the base class, which ends up in asyncData and so fetches users and then
     * posts again.
     */
    public void refresh() {
        refreshStart();
    }

    /**
     * Chooses the mode that the comment icon passes on: 2 or 3 gives mode 1 and any other value
     * gives mode 2.
     */
    int flag = 2;

    /**
     * Only stores the value; nothing reloads, and the new flag takes effect the next time a
     * comment icon is tapped.
     */
    public void refreshByFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void ensureUi() {
        // Set before calling the base ensureUi, so any use of the page size there already sees 10.
        this.mPerpage = 10;
        super.ensureUi();
        // This no-op listener is given to every MSListViewItem, so taps on a whole row do nothing;
        // only the listeners that inGetView sets on child views act.
        itemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public void inGetView(View convertView, int position) {
        super.inGetView(convertView, position);
        // The "title2" marker row hosts the horizontal user strip. Its RecyclerView gets a new
        // horizontal layout manager on every bind.
        if (mDataList.get(position).equals("title2")) {
            recycler_view = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recycler_view.setLayoutManager(linearLayoutManager);
            // If the user reply failed or had no items, the strip gets no adapter and stays empty.
            if (saidListUsersType != null && saidListUsersType.items != null) {
                adapter = new myAdapter();
                recycler_view.setAdapter(adapter);
                adapter.setOnItemClickListener(new RecyclerViewClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(mContext, UserHomePageActivity.class);
                        intent.putExtra("user_id", items2.get(position).user_id);
                        mActivity.startActivity(intent);
                    }
                });
                // Right-edge paging is enabled only when the first page is full at exactly 10
                // users; for example, a first page of 7 means there is nothing more to fetch.
                if (saidListUsersType.items.size() == 10) {
                    isbottom();
                }
            }
        } else if (mDataList.get(position) instanceof AttentionType) {
            final AttentionType attentionType = (AttentionType) mDataList.get(position);
            final RoundAngleImageView imageIcon = (RoundAngleImageView) convertView.findViewById(R.id.imageIcon);
            ImageView imageContent = (ImageView) convertView.findViewById(R.id.imageContent);
            TextView textNick = (TextView) convertView.findViewById(R.id.textNick);
            TextView textTime = (TextView) convertView.findViewById(R.id.textTime);
            TextView textContent = (TextView) convertView.findViewById(R.id.textContent);
            ImageView imageGood = (ImageView) convertView.findViewById(R.id.imageGood);
            ImageView imageComment = (ImageView) convertView.findViewById(R.id.imageComment);
            ImageView imageShare = (ImageView) convertView.findViewById(R.id.imageShare);
            ImageView imageMore = (ImageView) convertView.findViewById(R.id.imageMore);
            Button btnGood = (Button) convertView.findViewById(R.id.btnGood);
            TextView textGoodNum = (TextView) convertView.findViewById(R.id.textGoodNum);
            TextView textCommentNum = (TextView) convertView.findViewById(R.id.textCommentNum);
            LinearLayout llayoutComments = (LinearLayout) convertView.findViewById(R.id.llayoutCommnets);
            TextView textAddress = (TextView) convertView.findViewById(R.id.textAddress);
            // The avatar loads asynchronously in the order avatar, qq_avatar, wx_avatar. The
            // rounded corner radius is 20 density-scaled pixels (for example 60 px at density 3)
            // and is applied only when a bitmap arrives.
            if (!TextUtils.isEmpty(attentionType.avatar)) {
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, attentionType.avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageIcon.setxRadius(mDensity * 20.0f);
                            imageIcon.setyRadius(mDensity * 20.0f);
                            imageIcon.setImageBitmap(bitmap);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(attentionType.qq_avatar)) {
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, attentionType.qq_avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageIcon.setxRadius(mDensity * 20.0f);
                            imageIcon.setyRadius(mDensity * 20.0f);
                            imageIcon.setImageBitmap(bitmap);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(attentionType.wx_avatar)) {
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, attentionType.wx_avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageIcon.setxRadius(mDensity * 20.0f);
                            imageIcon.setyRadius(mDensity * 20.0f);
                            imageIcon.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            // The nickname falls back from nick to qq_nick to wx_nick, and the text is cleared
            // when all three are empty so a recycled view shows no stale name.
            if (!TextUtils.isEmpty(attentionType.nick)) {
                textNick.setText(attentionType.nick);
            } else if (!TextUtils.isEmpty(attentionType.qq_nick)) {
                textNick.setText(attentionType.qq_nick);
            } else if (!TextUtils.isEmpty(attentionType.wx_nick)) {
                textNick.setText(attentionType.wx_nick);
            } else {
                textNick.setText("");
            }
            // The location is hidden when it is null, empty or equal to the literal opt-out text;
            // otherwise it is shown with a prefix.
            if (attentionType.address == null || attentionType.address.length() <= 0 || attentionType.address.equals("不显示位置")) {
                textAddress.setText(" ");
                textAddress.setVisibility(View.GONE);
            } else {
                textAddress.setText("位置：" + attentionType.address);
                textAddress.setVisibility(View.VISIBLE);
            }
            textTime.setText(attentionType.created_at);
            // The content view is hidden when there is no text, so an image-only post leaves no
            // blank line.
            if (attentionType.content != null && attentionType.content.length() > 0) {
                textContent.setText(attentionType.content);
                textContent.setVisibility(View.VISIBLE);
            } else {
                textContent.setText(attentionType.content);
                textContent.setVisibility(View.GONE);
            }
            ImageLoaderUtil.setImage(imageContent, attentionType.picture, R.drawable.default640);
            // The image height is capped at the screen height minus 260 px; for example, a 1920 px
            // screen gives a cap of 1660.
            imageContent.setMaxHeight(dm.heightPixels - 260);
            textGoodNum.setText(attentionType.good_num + "个赞");
            textCommentNum.setText("所有" + attentionType.comment_num + "条评论");
            // Opens the photo viewer with a one-element list holding this post's picture.
            imageContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(attentionType.picture);
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("images", list);
                    mActivity.startActivity(intent);
                }
            });

            // An idGood of 0 means the current user hasn't liked the post, so the plain icon is
            // shown and the button is unselected.
            if (attentionType.idGood == 0) {
                imageGood.setImageResource(R.drawable.two_good);
                btnGood.setSelected(false);
            } else {
                imageGood.setImageResource(R.drawable.two_good_o);
                btnGood.setSelected(true);
            }
            imageShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.showShare(attentionType.id, attentionType.content, attentionType.picture);
                }
            });
            // The view may be recycled from another post, so comment views added earlier must be
            // removed before this post's comments are added.
            llayoutComments.removeAllViews();
            if (attentionType.commentList != null) {
                for (int i = 0; i < attentionType.commentList.size(); i++) {
                    View commentView = mInflater.inflate(R.layout.list_item_two_dynamic_comment, null);
                    LinearLayout llayoutComment = (LinearLayout) commentView.findViewById(R.id.llayoutComment);
                    TextView commentNickView = (TextView) commentView.findViewById(R.id.textNick);
                    TextView commentContentView = (TextView) commentView.findViewById(R.id.textContent);
                    // The commenter's name falls back from nick to qq_nick to wx_nick to "".
                    String nick = null;
                    if (attentionType.commentList.get(i).nick != null && attentionType.commentList.get(i).nick.length() > 0) {
                        nick = attentionType.commentList.get(i).nick;
                    } else if (attentionType.commentList.get(i).qq_nick != null && attentionType.commentList.get(i).qq_nick.length() > 0) {
                        nick = attentionType.commentList.get(i).qq_nick;
                    } else {
                        nick = attentionType.commentList.get(i).wx_nick != null ? attentionType.commentList.get(i).wx_nick : "";
                    }
                    // A to_uuid other than "0" marks a reply to another user. It is shown as one
                    // coloured "nick 回复 nick2：content" line, with the separate name view cleared.
                    // to_uuid must be non-null.
                    if (!attentionType.commentList.get(i).to_uuid.equals("0")) {
                        String nick2 = null;
                        if (attentionType.commentList.get(i).nick2 != null && attentionType.commentList.get(i).nick2.length() > 0) {
                            nick2 = attentionType.commentList.get(i).nick2;
                        } else if (attentionType.commentList.get(i).qq_nick2 != null && attentionType.commentList.get(i).qq_nick2.length() > 0) {
                            nick2 = attentionType.commentList.get(i).qq_nick2;
                        } else {
                            nick2 = attentionType.commentList.get(i).wx_nick2 != null ? attentionType.commentList.get(i).wx_nick2 : "";
                        }
                        commentNickView.setText("");
                        commentContentView.setText(textFun(nick, nick2, attentionType.commentList.get(i).content));
                    } else {
                        commentNickView.setText(nick + "：");
                        commentContentView.setText(attentionType.commentList.get(i).content);
                    }
                    if (!attentionType.commentList.get(i).to_uuid.equals("0")) {
                        String nick2 = null;
                        if (attentionType.commentList.get(i).nick2 != null && attentionType.commentList.get(i).nick2.length() > 0) {
                            nick2 = attentionType.commentList.get(i).nick2;
                        } else if (attentionType.commentList.get(i).qq_nick2 != null && attentionType.commentList.get(i).qq_nick2.length() > 0) {
                            nick2 = attentionType.commentList.get(i).qq_nick2;
                        } else {
                            nick2 = attentionType.commentList.get(i).wx_nick2 != null ? attentionType.commentList.get(i).wx_nick2 : "";
                        }
                        commentNickView.setText("");
                        commentContentView.setText(textFun(nick, nick2, attentionType.commentList.get(i).content));
                    } else {
                        commentNickView.setText(nick + "：");
                        commentContentView.setText(attentionType.commentList.get(i).content);
                    }

                    // The nick and loop index are copied into finals so that each comment's click
                    // listener keeps its own values.
                    final int index = i;
                    final String finalNick = nick;
                    llayoutComment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own comment, matched against the stored user id, offers
                            // deletion. Tapping someone else's comment records the post and row
                            // for a later refresh, then opens a reply to that commenter.
                            if ((attentionType.commentList.get(index).user_id).equals(mainApp.getPreference("local.obsavo.USERID"))) {
                                activity.setShowDel(attentionType.id, attentionType.commentList.get(index).id);
                            } else {
                                select_id = attentionType.id;
                                select_index = position;
                                activity.setShowaction(1, attentionType.id, attentionType.commentList.get(index).user_id, finalNick, 1);
                            }

                        }
                    });
                    llayoutComments.addView(commentView);
                }
            }

            // Avatar taps do nothing when no user is logged in. Your own post opens your page with
            // type 1; anyone else's opens their home page.
            imageIcon.setOnClickListener(new OnClickListener() {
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
            imageGood.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen from the current like state: 1 likes an unliked post
                    // and 2 unlikes a liked one. callback3 then reloads the row so idGood and
                    // good_num come from the server.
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
            imageComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 is used for flag 2 or 3 and mode 2 otherwise. The post and row are
                    // recorded only after the call, so anything done inside setShowaction itself
                    // still sees the previous selection.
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
            imageMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 3 opens the post's more-actions menu with no nickname.
                    activity.setShowaction(3, attentionType.id, attentionType.user_id, "", 0);
                }
            });
            textGoodNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodListActivity.class);
                    intent.putExtra("id", attentionType.id);
                    mActivity.startActivity(intent);
                }
            });
            textCommentNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("id", attentionType.id);
                    mActivity.startActivity(intent);
                }
            });
        } else if (mDataList.get(position).equals("title")) {
            TextView textMore = (TextView) convertView.findViewById(R.id.textMore);
            textMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelected();
                }
            });
        }
    }

    /**
     * Reloads the post recorded in select_id, and callback2 replaces the row at select_index; both
     * must have been set by an earlier tap.
     */
    public void fresh() {
        new Api(callback2, mainApp).saidDetail(select_id);
    }

    public void DisSearchEmpty() {
        activity.disshowEmpty();
    }

    @Override
    public MSListViewItem matchListItem(Object obj, int position) {
        MSListViewItem ret = null;
        if (obj.equals("title2")) {
            ret = new MSListViewItem(position, mActivity, R.layout.activity_recycler_view, itemOnClickListener);
        } else if (obj instanceof AttentionType) {
            AttentionType attentionType = (AttentionType) obj;
            ret = new MSListViewItem(position, mActivity, R.layout.list_item_two_dynamic_view, itemOnClickListener);
        } else if (obj.equals("title"))
            ret = new MSListViewItem(position, mActivity, R.layout.list_item_two_dynamic_title2, itemOnClickListener);
        return ret;
    }

    @Override
    public void asyncData() {
        LogUtils.e("asyncData");
        // The loading overlay is shown only on the first load or after a retry, because the flag
        // is cleared here.
        if (refresh) {
            ((FLActivity) mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }

        // Always asks for user page 1, whatever the strip had paged to before; posts are requested
        // only after this reply.
        new Api(callback_users, mainApp).userListBySaid(1, 10);
    }

    public void showSelected() {
        activity.showSelected();
    }

    /**
     * Parses the first user page. When it has items, items and items2 point to that same list, so
     * later appends to items2 are what the adapter shows.
     */
    CallBack callback_users = new CallBack() {

        @Override
        public void onSuccess(String returnValue) {
            Gson gson = new Gson();
            try {
                saidListUsersType = gson.fromJson(returnValue, SaidListUsersType.class);
                if (saidListUsersType != null && saidListUsersType.items != null && saidListUsersType.items.size() > 0) {
                    items = saidListUsersType.items;
                    items2 = items;
                }
                // The post list is requested only from here, after the user strip has answered,
                // whether or not it parses.
                new Api(callback, mainApp).saidListByRecommend();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                new Api(callback, mainApp).saidListByRecommend();
            }
        }

        @Override
        public void onFailure(String msg) {
            // A failed user request is handled as a failed post load, which clears the list and
            // offers a retry.
            callback.onFailure(msg);
        }
    };
    /**
     * Holds the most recently fetched user page; its size decides whether scrolling to the end may
     * ask for another page.
     */
    ArrayList<SaidListUsersType.SaidUsers> items = null;
    /**
     * Holds every user shown in the strip; it starts as the first page's list and grows as later
     * pages are appended.
     */
    ArrayList<SaidListUsersType.SaidUsers> items2 = null;
    /**
     * Installs a scroll listener on the strip that asks for the next user page.
     * setOnScrollListener replaces any earlier listener, so calling this again is harmless.
     */
    private void isbottom() {
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断是否滚动到底部，并且是向右滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    //加载更多功能的代码
                    if (isSlidingToLast && items.size() >= 10) {
                        // page is incremented before the request, so after the first extra load it
                        // becomes the next page number.
                        new Api(callback_users2, mainApp).userListBySaid(++page, 10);
                    }
                }
            }

            // Each installed listener has its own direction flag, set by the latest onScrolled:
            // true after any rightward step and false otherwise.
            boolean isSlidingToLast = false;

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
     * Appends a further user page to the strip. Only a full page of 10 or more re-installs the
     * end-of-scroll listener, and a short page also stops further loads through the size check in
     * isbottom.
     */
    CallBack callback_users2 = new CallBack() {
        @Override
        public void onSuccess(String returnValue) {
            Gson gson = new Gson();
            try {
                SaidListUsersType saidListUsersType = gson.fromJson(returnValue, SaidListUsersType.class);
                if (saidListUsersType != null && saidListUsersType.items != null && saidListUsersType.items.size() > 0) {
                    items = saidListUsersType.items;
                    if (saidListUsersType.items.size() >= 10) {
                        isbottom();
                    }
                    // For example, with 10 users shown and a new page of 10, items2 grows to 20
                    // and the insert is notified from index 10 with a count of 10.
                    items2.addAll(items2.size(), items);
                    adapter.notifyItemRangeInserted(items2.size() - items.size(), items.size());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles the post list: it rebuilds or extends mDataList, stops further base-class paging and
     * ends the refresh.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String returnValue) {
            Gson gson = new Gson();
            ArrayList<AttentionType> attentionTypes;
            try {
                attentionTypes = gson.fromJson(returnValue, new TypeToken<ArrayList<AttentionType>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                attentionTypes = null;
            }
            // Cases 1 and 2 clear both lists and then fall through into case 3, so a refresh
            // rebuilds from scratch; any other action type adds nothing.
            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:
                    if (attentionTypes != null && attentionTypes.size() > 0) {
                        // The contains checks keep a single strip marker at the top and a single
                        // footer after the first batch of posts.
                        if (!mDataList.contains("title2")) {
                            mDataList.add("title2");
                        }
                        mDataList.addAll(attentionTypes);
                        if (!mDataList.contains("title")) {
                            mDataList.add("title");
                        }

                    }
            }

            // Setting morePage to false stops the base list from asking for further post pages.
            setMorePage(false);
            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String msg) {
            // On failure the rows are cleared, and a tips layout offers a retry that restarts the
            // whole load.
            mLVIsList.clear();
            mDataList.clear();

            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
            ((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting refresh back to true makes the retried asyncData show the loading
                    // overlay again.
                    refresh = true;
                    ((FLActivity) mActivity).dismissLoadingLayout();
                    refreshStart();
                }
            });
        }
    };

    /**
     * Shows the result of a like or unlike, then reloads that post so its row reflects the new
     * state.
     */
    CallBack callback3 = new CallBack() {

        @Override
        public void onSuccess(String returnValue) {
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
     * select_id is the post id last acted on. select_index is that post's index in mDataList,
     * which callback2 uses to find the row to replace.
     */
    String select_id;
    int select_index;

    /**
     * Set only by the TabDynamicActivity constructor.
     */
    TabDynamicActivity activity;
    /**
     * Rebuilds one post from the saidDetail reply and swaps it into the list in place of the
     * selected row.
     */
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String returnValue) {
            Gson gson = new Gson();
            DynamicViewType dynamicViewType = null;
            try {
                dynamicViewType = gson.fromJson(returnValue, DynamicViewType.class);
                AttentionType attentionType = new AttentionType();
                attentionType.id = dynamicViewType.id;
                attentionType.picture = dynamicViewType.image;
                attentionType.user_id = dynamicViewType.user_id;
                attentionType.content = dynamicViewType.content;
                attentionType.created_at = dynamicViewType.created_at;
                attentionType.good_num = dynamicViewType.good_num;
                attentionType.comment_num = dynamicViewType.comment_num;
                // Only uInfo's sign, avatar and nick are copied. The qq and wx name and avatar
                // fields keep the new object's defaults, so the fallbacks in inGetView can't use
                // them.
                attentionType.sign = dynamicViewType.uInfo.sign;
                attentionType.avatar = dynamicViewType.uInfo.avatar;
                attentionType.nick = dynamicViewType.uInfo.nick;
                attentionType.idGood = dynamicViewType.idGood;
                attentionType.commentList = dynamicViewType.commentList;
                attentionType.address = dynamicViewType.address;
                // Every element equal to the row at select_index is replaced with the new object,
                // and the whole list is then redrawn.
                Collections.replaceAll(mDataList, mDataList.get(select_index), attentionType);
                mAdapter.notifyDataSetChanged();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // A failed reload leaves the row as it was.
        @Override
        public void onFailure(String msg) {

        }
    };

    // Colours both nicknames in a "nick 回复 nick2：content" reply line
    SpannableStringBuilder textFun(String nick, String nick2, String content) {
        // Worked example: nick = "Tom", nick2 = "Amy", content = "hi" gives "Tom 回复 Amy：hi". n = 3, and m = 4
        // is the length of " 回复 ", so the first span is [0, 3) over "Tom" and the second is [7,
        // 11), which covers "Amy" plus the full-width colon. Both nick and nick2 must be non-null because
        // their lengths are read.
        int n = nick.length();
        String s = nick + " 回复 " + nick2 + "：" + content;
        int m = 4;
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        // Both spans use the same colour resource, normal2, whatever their variable names say.
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
        builder.setSpan(blackSpan, 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
        builder.setSpan(redSpan, n + m, m + n + 1 + nick2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }
}
