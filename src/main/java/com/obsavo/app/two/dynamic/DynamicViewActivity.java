/*
 * Shows the detail page of one post and lets the user like it, comment on it, reply to comments,
 * delete their own post or comments, share it or report it. onCreate wires the views and
 * listeners, then ensureUi reads the post id from the intent and sends three requests: the detail,
 * the share URL and the previous/next ids. The detail response, handled by callback, fills every
 * view and rebuilds the comment rows; liking, commenting, replying and deleting a comment all
 * request the detail again through callback so counts and rows refresh. The fields flag, isComment
 * and user_id are shared between the click handlers, the comment rows and the back key, and decide
 * which bottom panel is open and what btnSub sends.
 */
package com.obsavo.app.two.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.two.type.DynamicViewType;
import com.obsavo.app.two.type.PrevNextType;
import com.obsavo.app.two.type.ShareType;
import com.obsavo.app.type.Comment;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.AlertDialog;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

public class DynamicViewActivity extends FLActivity {

    ImageButton btnBack;
    ScrollView mScrollView;
    RoundAngleImageView imageIcon;
    ImageView imageDetail, imageContent;
    TextView textNick, textTime, textContent;
    ImageView imageGood, imageComment, imageShare, imageMore;
    Button btnGood;
    TextView textGoodNum, textCommentNum, textAddress;
    LinearLayout llayoutCommnets;
    LinearLayout layoutComment, layoutReport;
    EditText editComment;
    Button btnSub, btnCancalReport, btnReport;
    /**
     * Id of the user's own comment that was last tapped; set by a comment row and read later by
     * the delete dialog's confirm button.
     */
    String comment_id;

    GestureDetector mGestureDetector;
    /**
     * Filled with the default display's metrics in onCreate.
     */
    DisplayMetrics dm;
    /**
     * Parsed post detail, replaced on each successful detail response; the click handlers read the
     * image, id, author and like state from it.
     */
    DynamicViewType dynamicViewType;
    /**
     * Filled from the shareUrl response by callbackShare; it stays unchanged when parsing fails.
     */
    ShareType shareType;

    int flag = 2;// 1 输入状态 2正常状态 3举报状态

    /**
     * 1 means like and 2 means unlike; it is chosen when imageGood is tapped and read back in
     * callback3 to pick the message and icon.
     */
    int type = 0;

    /**
     * Read from the "type" extra in ensureUi, where 1 labels btnReport as delete before the detail
     * arrives.
     */
    int type_del = 0;// 1直接删除

    String image = "http://oldprod.example/assets/img/logo3.png";
    /**
     * id is the post id used by every request here; u_uuid is passed only to getPrevNextId.
     */
    String id, u_uuid = "";
    // 是否评论和回复 0评论 1回复
    int isComment = 0;
    /**
     * Author of the comment being replied to, set by tapping another user's comment row and sent
     * as the third argument of commentReply.
     */
    String user_id = "";

    /**
     * Fetched in onCreate and used by setCommentList to inflate one row per comment.
     */
    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dynamic_view);

        // On API 19 and 20 the status bar is only made translucent; on 21 and later that flag is
        // cleared again and the layout instead draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // linkUiVar must run first because bindListener and ensureUi dereference the view fields
        // it assigns.
        linkUiVar();
        bindListener();
        ensureUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ImageLoaderUtil cache that filled imageContent.
        ImageLoaderUtil.clreaCache();
    }

    @Override
    public void linkUiVar() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        imageIcon = (RoundAngleImageView) findViewById(R.id.imageIcon);
        imageDetail = (ImageView) findViewById(R.id.imageDetail);
        imageContent = (ImageView) findViewById(R.id.imageContent);
        textNick = (TextView) findViewById(R.id.textNick);
        textTime = (TextView) findViewById(R.id.textTime);
        textContent = (TextView) findViewById(R.id.textContent);
        imageGood = (ImageView) findViewById(R.id.imageGood);
        imageComment = (ImageView) findViewById(R.id.imageComment);
        imageShare = (ImageView) findViewById(R.id.imageShare);
        imageMore = (ImageView) findViewById(R.id.imageMore);
        btnGood = (Button) findViewById(R.id.btnGood);
        textGoodNum = (TextView) findViewById(R.id.textGoodNum);
        textCommentNum = (TextView) findViewById(R.id.textCommentNum);
        llayoutCommnets = (LinearLayout) findViewById(R.id.llayoutCommnets);
        textAddress = (TextView) findViewById(R.id.textAddress);
        layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
        layoutReport = (LinearLayout) findViewById(R.id.layoutReport);
        editComment = (EditText) findViewById(R.id.editComment);
        btnSub = (Button) findViewById(R.id.btnSub);
        btnCancalReport = (Button) findViewById(R.id.btnCancalReport);
        btnReport = (Button) findViewById(R.id.btnReport);

    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the post's single image in a one-element list under the "images" extra for
                // the full-screen viewer.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(dynamicViewType.image);
                Intent mIntent = new Intent(mContext, PhotoViewActivity.class);
                mIntent.putExtra("images", imageUrls);
                mActivity.startActivity(mIntent);
            }
        });
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing happens only when logged in; otherwise the tap does nothing. The share
                // link is built from the loaded post's id, and its image comes from the post.
                if (mApp.isLogged()) {
                    FLActivity.showShare(mContext, null, false, "悠游日记", "http://oldprod.example/wap/share/saidShare?id=" + dynamicViewType.id, "快乐需要分享，您的旅行好友给您点赞、评论和分享，还不知道？那就赶快来试试吧…", dynamicViewType.image, 2);
                }

            }
        });
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // If the stored user id matches the post author, it opens the user's own tab
                    // with type 1; otherwise it opens the author's home page. Logged-out taps do
                    // nothing.
                    if (mApp.getPreference("local.obsavo.USERID").equals(dynamicViewType.uInfo.id)) {
                        Intent mIntent = new Intent(mContext, TabMyActivity.class);
                        mIntent.putExtra("type", 1);
                        mActivity.startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(mContext, UserHomePageActivity.class);
                        mIntent.putExtra("user_id", dynamicViewType.uInfo.id);
                        mActivity.startActivity(mIntent);
                    }
                }
            }
        });
        imageGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // idGood 0 means the post is not liked yet, so type 1 sends a like; any other
                // value sends an unlike with type 2.
                if (dynamicViewType.idGood == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
                Api httpApi = new Api(callback3, mApp);
                httpApi.goodAction(type, id);
            }
        });
        imageComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the comment panel: from input state it closes both panels, and from
                // normal or report state it opens the input in comment mode. Resetting isComment
                // to 0 drops any reply target chosen from a comment row.
                if (flag == 1) {
                    layoutComment.setVisibility(View.GONE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 2;
                } else if (flag == 2) {
                    isComment = 0;
                    editComment.setHint("我也说一句...");
                    layoutComment.setVisibility(View.VISIBLE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 1;
                } else if (flag == 3) {
                    isComment = 0;
                    editComment.setHint("我也说一句...");
                    layoutComment.setVisibility(View.VISIBLE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 1;
                }
            }
        });
        imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report panel from any state and hides the comment input.
                layoutReport.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.GONE);
                flag = 3;
            }
        });
        // 点赞列表
        textGoodNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, GoodListActivity.class);
                mIntent.putExtra("id", id);
                startActivity(mIntent);
            }
        });
        // 所有评论
        textCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, CommentListActivity.class);
                mIntent.putExtra("id", id);
                startActivity(mIntent);
            }
        });
        // 举报
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutReport.setVisibility(View.GONE);
                flag = 2;
                // The choice is made from the button label, set in ensureUi and overwritten by
                // callback. The label "删除" deletes the post through callback4; any other label
                // opens ReportActivity with type 1.
                if (btnReport.getText().toString().equals("删除")) {
                    Api httpApi = new Api(callback4, mApp);
                    httpApi.delMySaid(id);
                } else {
                    Intent mIntent = new Intent(mContext, ReportActivity.class);
                    mIntent.putExtra("id", id);
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                }
            }
        });
        // 取消举报
        btnCancalReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutReport.setVisibility(View.GONE);
                flag = 2;
            }
        });
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is trimmed before checking, so blank input counts as empty. Up to 50
                // characters are accepted and 51 are rejected.
                String comment = editComment.getText().toString().trim();
                if (isComment == 0) {
                    if (comment.length() == 0) {
                        showMessage("评论内容不能为空");
                    } else {
                        if (comment.length() > 50) {
                            showMessage("评论内容不能超过50");
                        } else {
                            hideSoftInput(editComment);
                            showLoadingLayout("正在提交，请稍后...");
                            // btnSub stays disabled until callback2 succeeds or fails, which
                            // blocks a second submit while the request is pending.
                            btnSub.setEnabled(false);
                            Api httpApi = new Api(callback2, mApp);
                            httpApi.saidComment(comment, id);
                        }
                    }
                } else {
                    if (comment.length() == 0) {
                        showMessage("回复内容不能为空");
                    } else {
                        if (comment.length() > 50) {
                            showMessage("回复内容不能超过50");
                        } else {
                            hideSoftInput(editComment);
                            showLoadingLayout("正在提交，请稍后...");
                            btnSub.setEnabled(false);
                            Api httpApi = new Api(callback2, mApp);
                            // A reply sends the post id and the target user_id chosen from the
                            // comment row.
                            httpApi.commentReply(comment, id, user_id);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void ensureUi() {
        id = getIntent().getStringExtra("id");
        // getIntExtra falls back to 0 when the extra is missing, which gives the report label.
        type_del = getIntent().getIntExtra("type", 0);
        u_uuid = getIntent().getStringExtra("u_uuid");

        // The content stays hidden behind the loading layout until the detail request returns;
        // callback shows it on success, and on failure it stays hidden.
        mScrollView.setVisibility(View.GONE);
        showLoadingLayout("努力加载中...");

        // The three requests are independent, and their callbacks each write separate fields.
        Api httpApi = new Api(callback, mApp);
        httpApi.saidDetail(id);

        Api httpApi1 = new Api(callbackShare, mApp);
        httpApi1.shareUrl();

        Api httpApi2 = new Api(callbacknext, mApp);
        httpApi2.getPrevNextId(id, u_uuid);

        // Initial label only; callback replaces it by comparing the post author with the stored
        // user id.
        if (type_del == 1) {
            btnReport.setText("删除");
        } else {
            btnReport.setText("举报");
        }

    }

    CallBack callbackShare = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            try {
                // A parse error is only printed, and shareType keeps its previous value. No
                // failure handler is added, so CallBack's default handling applies.
                shareType = gson.fromJson(data, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            try {
                // For the avatar, the first non-empty of avatar, qq_avatar and wx_avatar is
                // loaded. When all three are empty, imageIcon keeps its previous image.
                dynamicViewType = gson.fromJson(data, DynamicViewType.class);
                if (dynamicViewType != null) {
                    String avatar = "";
                    if (!TextUtils.isEmpty(dynamicViewType.uInfo.avatar)) {
                        avatar = dynamicViewType.uInfo.avatar;
                        final float mDensity = getMetricsDensity();
                        AsyncImageUtils.loadUrlDrawable(mContext, avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                if (null != result) {
                                    // Corner radius scales with density: at density 3.0 this gives
                                    // 60 pixels.
                                    imageIcon.setxRadius(mDensity * 20);
                                    imageIcon.setyRadius(mDensity * 20);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.qq_avatar)) {
                        avatar = dynamicViewType.uInfo.qq_avatar;
                        final float mDensity = getMetricsDensity();
                        AsyncImageUtils.loadUrlDrawable(mContext, avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                if (null != result) {
                                    imageIcon.setxRadius(mDensity * 20);
                                    imageIcon.setyRadius(mDensity * 20);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.wx_avatar)) {
                        avatar = dynamicViewType.uInfo.wx_avatar;
                        final float mDensity = getMetricsDensity();
                        AsyncImageUtils.loadUrlDrawable(mContext, avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                if (null != result) {
                                    imageIcon.setxRadius(mDensity * 20);
                                    imageIcon.setyRadius(mDensity * 20);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });
                    }
                    // Ownership decides the label: the author sees "删除" (delete), others see "举报"
                    // (report), overriding the label chosen from the intent extra.
                    if (dynamicViewType.user_id.equals(mApp.getPreference("local.obsavo.USERID"))) {
                        btnReport.setText("删除");
                    } else {
                        btnReport.setText("举报");

                    }

                    // The name falls back from nick to qq_nick to wx_nick, and is empty when none
                    // is set.
                    if (!TextUtils.isEmpty(dynamicViewType.uInfo.nick)) {
                        textNick.setText(dynamicViewType.uInfo.nick);
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.qq_nick)) {
                        textNick.setText(dynamicViewType.uInfo.qq_nick);
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.wx_nick)) {
                        textNick.setText(dynamicViewType.uInfo.wx_nick);
                    } else {
                        textNick.setText("");
                    }
                    // The location is hidden when the address is null, empty or exactly "不显示位置"
                    // (do not show location); otherwise it is prefixed with "位置：".
                    if (dynamicViewType.address != null && dynamicViewType.address.length() > 0 && !dynamicViewType.address.equals("不显示位置")) {
                        textAddress.setText("位置：" + dynamicViewType.address);
                        textAddress.setVisibility(View.VISIBLE);
                    } else {
                        textAddress.setText(" ");
                        textAddress.setVisibility(View.GONE);
                    }
                    textTime.setText(dynamicViewType.created_at);

                    // Empty or null content hides the text view.
                    if (dynamicViewType.content != null && dynamicViewType.content.length() > 0) {
                        textContent.setText(dynamicViewType.content);
                    } else {
                        textContent.setText(dynamicViewType.content);
                        textContent.setVisibility(View.GONE);
                    }

                    // default640 is shown while the post image loads or if it fails.
                    ImageLoaderUtil.setImage(imageContent, dynamicViewType.image, R.drawable.default640);
                    // For example, good_num 5 shows "5个赞", and comment_num 12 shows "所有12条评论".
                    textGoodNum.setText(dynamicViewType.good_num + "个赞");
                    textCommentNum.setText("所有" + dynamicViewType.comment_num + "条评论");
                    // idGood sets both the like icon and btnGood's selected state, so a reload
                    // after a like or unlike makes the next tap send the opposite action.
                    if (dynamicViewType.idGood == 0) {
                        imageGood.setImageResource(R.drawable.two_good);
                        btnGood.setSelected(false);
                    } else {
                        imageGood.setImageResource(R.drawable.two_good_o);
                        btnGood.setSelected(true);
                    }

                    // Rows are rebuilt only when the list is present; a null list leaves the
                    // previous rows on screen.
                    if (dynamicViewType.commentList != null) {
                        setCommentList(dynamicViewType.commentList);
                    }
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This runs even after a parse error or a null result, so the page becomes visible
            // with whatever it held before.
            mScrollView.setVisibility(View.VISIBLE);
            dismissLoadingLayout();
        }

        @Override
        public void onFailure(String errMsg) {
            // The page stays hidden on failure; only the loading layout is removed.
            showMessage(errMsg);
            dismissLoadingLayout();
        }
    };

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            // The message depends on isComment, which is left as is here; the next tap on
            // imageComment or a comment row sets it again.
            btnSub.setEnabled(true);
            dismissLoadingLayout();
            if (isComment == 0) {
                showMessage("评论成功");
            } else {
                showMessage("回复成功");
            }
            layoutComment.setVisibility(View.GONE);
            flag = 2;
            editComment.setText("");
            // Reloads the detail so the new comment and count appear.
            Api httpApi = new Api(callback, mApp);
            httpApi.saidDetail(id);
        }

        @Override
        public void onFailure(String errMsg) {
            showMessage(errMsg);
            dismissLoadingLayout();
            btnSub.setEnabled(true);
        }
    };

    CallBack callback3 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            // The icon changes at once from the type sent, then the reload updates the count and
            // idGood.
            if (type == 1) {
                showMessage("点赞成功");
                imageGood.setImageResource(R.drawable.two_good_o);
            } else {
                showMessage("取消点赞");
                imageGood.setImageResource(R.drawable.two_good);
            }

            Api httpApi = new Api(callback, mApp);
            httpApi.saidDetail(id);
        }

        @Override
        public void onFailure(String errMsg) {
            showMessage(errMsg);
            dismissLoadingLayout();
        }
    };

    CallBack callback4 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            showMessage("删除成功");
            // Sends the "obsavo.city.SAID_DEL" action so other screens can react to the deleted
            // post, then closes this page.
            sendBroadcast("obsavo.city.SAID_DEL");
            finish();
        }

        @Override
        public void onFailure(String errMsg) {
            showMessage(errMsg);
            dismissLoadingLayout();
        }
    };

    CallBack callback5 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            showMessage("删除成功");
            // Reloads the detail so the deleted comment's row disappears.
            Api httpApi = new Api(callback, mApp);
            httpApi.saidDetail(id);
        }

        @Override
        public void onFailure(String errMsg) {
            showMessage(errMsg);
            dismissLoadingLayout();
        }
    };

    private void setCommentList(final ArrayList<Comment> commentList) {
        // Old rows are removed first so repeated reloads do not stack duplicates.
        llayoutCommnets.removeAllViews();
        for (int i = 0; i < commentList.size(); i++) {
            View comment = mInflater.inflate(R.layout.list_item_two_dynamic_comment, null);
            final LinearLayout layout = (LinearLayout) comment.findViewById(R.id.llayoutComment);
            TextView textNick = (TextView) comment.findViewById(R.id.textNick);
            TextView textContent = (TextView) comment.findViewById(R.id.textContent);
            String nick = "";
            // The commenter's name uses the same fallback as the post author: nick, then qq_nick,
            // then wx_nick.
            if (commentList.get(i).nick != null && commentList.get(i).nick.length() > 0) {
                nick = commentList.get(i).nick;
            } else if (commentList.get(i).qq_nick != null && commentList.get(i).qq_nick.length() > 0) {
                nick = commentList.get(i).qq_nick;
            } else {
                // The last fallback takes wx_nick, or an empty string when it is null, so nick may
                // be empty when all three names are missing.
                nick = commentList.get(i).wx_nick != null ? commentList.get(i).wx_nick : "";
            }
            // to_uuid "0" marks a plain comment; any other value marks a reply, shown as one
            // coloured line built by textFun.
            if (!commentList.get(i).to_uuid.equals("0")) {// 回复
                String nick2 = "";
                if (commentList.get(i).nick2 != null && commentList.get(i).nick2.length() > 0) {
                    nick2 = commentList.get(i).nick2;
                } else if (commentList.get(i).qq_nick2 != null && commentList.get(i).qq_nick2.length() > 0) {
                    nick2 = commentList.get(i).qq_nick2;
                } else {
                    nick2 = commentList.get(i).wx_nick2 != null ? commentList.get(i).wx_nick2 : "";
                }
                // For replies the name view is emptied because both names are already part of
                // textContent.
                textNick.setText("");
                textContent.setText(textFun(nick, nick2, commentList.get(i).content));
            } else {// 评论
                textNick.setText(nick + "：");
                textContent.setText(commentList.get(i).content);
            }
            // 自己的评论可删除，他人的评论可回复
            final int index = i;
            // index and finalNick are copied into final locals so the row's click listener can
            // capture this iteration's values.
            final String finalNick = nick;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping your own comment asks to confirm deletion through callback5. Tapping
                    // someone else's comment switches the input to reply mode for that author and
                    // sets flag to 1.
                    if (commentList.get(index).user_id.equals(mApp.getPreference("local.obsavo.USERID"))) {
                        comment_id = commentList.get(index).id;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("友情提示");
                        builder.setMessage("您确定要删除评论吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Api httpApi = new Api(callback5, mApp);
                                // The comment id comes from the shared field set when the row was
                                // tapped, not from the loop variable.
                                httpApi.delMyComment(id, comment_id);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        isComment = 1;
                        user_id = commentList.get(index).user_id;
                        editComment.setHint("回复" + finalNick + ":");
                        layoutComment.setVisibility(View.VISIBLE);
                        layoutReport.setVisibility(View.GONE);
                        flag = 1;
                    }
                }
            });
            llayoutCommnets.addView(comment);
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass.
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回的时候隐藏输入框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in input or report state only closes the panels; back in normal state finishes
            // the activity. The back key is consumed in every case, so the superclass never sees
            // it.
            if (flag == 1 || flag == 3) {
                layoutComment.setVisibility(View.GONE);
                layoutReport.setVisibility(View.GONE);
                flag = 2;
            } else if (flag == 2) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds "nick 回复 nick2：content" and colours both names with the same color resource. With
     * nick "Ann" and nick2 "Bo", "Ann" is coloured from 0 to 3, and "Bo" starts at index 7 (3 plus
     * the four characters of " 回复 ").
     */
    SpannableStringBuilder textFun(String nick, String nick2, String content) {
        String message = nick + " 回复 " + nick2 + "：" + content;
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
        // 回复人昵称颜色
        ssb.setSpan(blackSpan, 0, nick.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 被回复人昵称颜色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.normal2));
        // The end index, nick length plus 5 plus nick2 length, also covers the full-width colon
        // after nick2: 3+5+2 = 10 spans "Bo：". With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at
        // that end would take the colour too.
        ssb.setSpan(blueSpan, nick.length() + 4, nick.length() + 5 + nick2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Previous/next ids for this post, filled by callbacknext.
     */
    PrevNextType preNextType;
    CallBack callbacknext = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            try {
                // A parse error is only printed, and preNextType keeps its previous value.
                preNextType = gson.fromJson(data, PrevNextType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String errMsg) {
            // Failures go to CallBack's own handling; no message is shown here.
            super.onFailure(errMsg);
        }
    };

}
