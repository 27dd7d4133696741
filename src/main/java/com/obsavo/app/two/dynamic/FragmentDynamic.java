/*
 * Shows one posted entry in detail (author avatar and nickname, location, time, text, image, like
 * and comment counts, and inline comments) and lets the user like it, comment on it, share it,
 * report it or delete it. onCreateView binds the views and then calls ensureUi, which reads the
 * entry id from the fragment arguments and requests both the detail and the share info. The detail
 * response goes to `callback`, which renders the whole screen. The comment, like and
 * comment-delete callbacks each request the detail again through `callback`, so counts and lists
 * refresh from the server rather than being edited locally. The fields flag, type,
 * loginPromptShown and comment_id are shared between click handlers and decide which panel is open
 * and what the shared confirm dialog does. The static showShare builds the share menu and can also
 * be called from other screens.
 */
package com.obsavo.app.two.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.two.type.DynamicViewType;
import com.obsavo.app.two.type.ShareType;
import com.obsavo.app.type.Comment;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

public class FragmentDynamic extends Fragment {

    /**
     * View references filled by linkUiVar; every other method assumes linkUiVar has already run.
     */
    LinearLayout llayoutDialog, layoutComment, llayoutCommnets, layoutReport, llayoutLoading;
    Button btnCancel, btnSure, btnSub, btnCancalReport, btnReport, btnGood;
    /**
     * Last parsed detail; it stays null until the first successful parse, and handlers that read
     * it (image, avatar, like) depend on that load having finished.
     */
    DynamicViewType dynamicViewType;
    ShareType shareType;
    /**
     * Screen metrics taken in onCreateView; the detail callback reads widthPixels from here to cap
     * the image height.
     */
    DisplayMetrics dm;
    RoundAngleImageView imageIcon;
    ImageView imageContent, imageGood, imageComment, imageShare, imageMore;
    TextView textNick, textTime, textContent, textGoodNum, textCommentNum, textAddress, textTip, textDesc, textTips;
    ScrollView mScrollView;
    EditText editComment;
    private View view;
    /**
     * Application object used for login state, the stored user id preference and as the context
     * for every Api request.
     */
    private MainApplication mainApp;

    /**
     * Entry id from the fragment arguments, sent with every detail, comment, like, delete and
     * report request.
     */
    String id;
    //1:留言；2：隐藏留言及举报菜单；3：显示举报菜单
    int flag = 2;
    //1：点赞；2：取消点赞/删除评论
    int type = 0;
    //0：非删除;1:删除
    int type_del = 0;
    //评论id
    String comment_id;
    ArrayList<String> list;
    /**
     * Holds the sign-in intent started from the confirm button.
     */
    private Intent intent;
    //分享图
    String image = "http://cdn.example/assets/img/logo3.png";
    //1：已显示登录提示
    int loginPromptShown = 0;

    /**
     * Stores the parsed share info; if parsing fails, shareType keeps its earlier value, and while
     * it is null the share click requests it again instead of sharing.
     */
    CallBack callbackShare = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            Gson gson = new Gson();

            try {
                shareType = gson.fromJson(dataBody, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Renders a detail response into the views; it runs for the first load and for every refresh
     * that follows a comment, like or comment delete.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            Gson gson = new Gson();

            try {
                // If parsing throws, this assignment does not happen, so a failed refresh leaves
                // the earlier detail in place.
                dynamicViewType = gson.fromJson(dataBody, DynamicViewType.class);
                if (dynamicViewType != null) {
                    //加载头像
                    if (!TextUtils.isEmpty(dynamicViewType.uInfo.avatar)) {
                        ImageLoaderUtil.setImage(imageIcon, dynamicViewType.uInfo.avatar, R.drawable.default120);
                        WindowManager systemService = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        Display defaultDisplay = systemService.getDefaultDisplay();
                        defaultDisplay.getMetrics(dm);
                        // Corner radius is 20 density-independent units turned into pixels, e.g.
                        // density 3.0 gives a 60 px radius on both axes.
                        final float mDensity = dm.density;
                        AsyncImageUtils.loadUrlDrawable(getActivity(), dynamicViewType.uInfo.avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageIcon.setxRadius(20f * mDensity);
                                    imageIcon.setyRadius(20f * mDensity);
                                    imageIcon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.qq_avatar)) {
                        ImageLoaderUtil.setImage(imageIcon, dynamicViewType.uInfo.qq_avatar, R.drawable.default120);
                        WindowManager systemService = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        Display defaultDisplay = systemService.getDefaultDisplay();
                        defaultDisplay.getMetrics(dm);
                        final float mDensity = dm.density;
                        AsyncImageUtils.loadUrlDrawable(getActivity(), dynamicViewType.uInfo.qq_avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageIcon.setxRadius(20f * mDensity);
                                    imageIcon.setyRadius(20f * mDensity);
                                    imageIcon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.wx_avatar)) {
                        ImageLoaderUtil.setImage(imageIcon, dynamicViewType.uInfo.wx_avatar, R.drawable.default120);
                        WindowManager systemService = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        Display defaultDisplay = systemService.getDefaultDisplay();
                        defaultDisplay.getMetrics(dm);
                        final float mDensity = dm.density;
                        AsyncImageUtils.loadUrlDrawable(getActivity(), dynamicViewType.uInfo.wx_avatar, new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageIcon.setxRadius(20f * mDensity);
                                    imageIcon.setyRadius(20f * mDensity);
                                    imageIcon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                    // When the poster's id equals the stored local user id, the more-menu button
                    // reads as delete, otherwise as report; the btnReport handler branches on this
                    // exact label, and this overrides the label ensureUi set from the arguments.
                    if (dynamicViewType.user_id.equals(mainApp.getPreference("local.obsavo.USERID"))) {
                        btnReport.setText("删除");
                    } else {
                        btnReport.setText("举报");
                    }
                    //昵称
                    if (!TextUtils.isEmpty(dynamicViewType.uInfo.nick)) {
                        textNick.setText(dynamicViewType.uInfo.nick);
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.qq_nick)) {
                        textNick.setText(dynamicViewType.uInfo.qq_nick);
                    } else if (!TextUtils.isEmpty(dynamicViewType.uInfo.wx_nick)) {
                        textNick.setText(dynamicViewType.uInfo.wx_nick);
                    } else {
                        textNick.setText("");
                    }
                    //位置
                    if (dynamicViewType.address == null || dynamicViewType.address.length() <= 0 || dynamicViewType.address.equals("不显示位置")) {
                        textAddress.setText(" ");
                        textAddress.setVisibility(View.GONE);
                    } else {
                        textAddress.setText("位置：" + dynamicViewType.address);
                        textAddress.setVisibility(View.VISIBLE);
                    }
                    //时间
                    textTime.setText(dynamicViewType.created_at);
                    //正文
                    if (dynamicViewType.content == null || dynamicViewType.content.length() <= 0) {
                        textContent.setText(dynamicViewType.content);
                        textContent.setVisibility(View.GONE);
                    } else {
                        textContent.setText(dynamicViewType.content);
                    }
                    //加载图片
                    ImageLoaderUtil.setImage(imageContent, dynamicViewType.image, R.drawable.default_bg100x100);
                    // The local dm objects exist only inside the avatar branches, so this reads
                    // the field filled in onCreateView; on a 1080 px wide screen the image is at
                    // most 1080 px tall.
                    imageContent.setMaxHeight(dm.widthPixels);
                    //点赞数
                    textGoodNum.setText(dynamicViewType.good_num + "个赞");
                    //评论数
                    textCommentNum.setText("所有" + dynamicViewType.comment_num + "条评论");
                    //是否已点赞
                    if (dynamicViewType.idGood == 0) {
                        imageGood.setImageResource(R.drawable.two_good);
                        btnGood.setSelected(false);
                    } else {
                        imageGood.setImageResource(R.drawable.two_good_o);
                        btnGood.setSelected(true);
                    }
                    //评论列表
                    if (dynamicViewType.commentList != null) {
                        setCommentList(dynamicViewType.commentList);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The overlay is hidden even when parsing fails or returns null, but the scroll view
            // is shown only once a detail has been parsed.
            llayoutLoading.setVisibility(View.GONE);
            if (dynamicViewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            llayoutLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Result of submitting a comment; btnSub was disabled on submit, so both outcomes enable it
     * again.
     */
    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            btnSub.setEnabled(true);
            llayoutLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
            layoutComment.setVisibility(View.GONE);
            // Resetting flag to 2 matches the closed comment panel, so the next tap on the comment
            // icon opens it.
            flag = 2;
            editComment.setText("");
            // Reloads the detail so that the new comment and the updated count come from the
            // server.
            new Api(callback, mainApp).saidDetail(id);
        }

        @Override
        public void onFailure(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            llayoutLoading.setVisibility(View.GONE);
            btnSub.setEnabled(true);
        }
    };

    /**
     * Result of a like toggle; type was set by the like handler just before the request, so 1
     * reports a like and anything else an unlike.
     */
    CallBack callback3 = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            if (type == 1) {
                Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                imageGood.setImageResource(R.drawable.two_good_o);
            } else {
                Toast.makeText(getActivity(), "取消点赞", Toast.LENGTH_SHORT).show();
                imageGood.setImageResource(R.drawable.two_good);
            }
            //刷新点赞评论数目
            Api api = new Api(callback, mainApp);
            api.saidDetail(id);
        }

        @Override
        public void onFailure(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            llayoutLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Result of deleting the whole entry.
     */
    CallBack callback4 = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            //发送广播刷新列表
            Intent intent1 = new Intent().setAction("obsavo.city.SAID_DEL");
            getActivity().sendBroadcast(intent1);
            getActivity().finish();
        }

        @Override
        public void onFailure(String message) {
            llayoutLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Result of deleting one of the user's comments, started from the confirm dialog when type is
     * 2; the refresh rebuilds the comment list and count.
     */
    CallBack callback5 = new CallBack() {
        @Override
        public void onSuccess(String dataBody) {
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            //刷新点赞评论数目
            Api api = new Api(callback, mainApp);
            api.saidDetail(id);
        }

        @Override
        public void onFailure(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            llayoutLoading.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: mainApp and dm are set before ensureUi sends requests whose
        // callbacks use them, and linkUiVar must fill the view fields before ensureUi and
        // bindListener touch them.
        view = inflater.inflate(R.layout.activity_fragment_dynamic, container, false);
        mainApp = ((MainApplication) getActivity().getApplication());
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        linkUiVar();
        ensureUi();
        bindListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader cache when the fragment is destroyed.
        ImageLoaderUtil.clreaCache();
    }

    public void linkUiVar() {
        // Looks up every view used by the fragment in the inflated layout and stores it in a
        // field.
        mScrollView = (ScrollView) view.findViewById(R.id.mScrollView);
        //用户头像
        imageIcon = (RoundAngleImageView) view.findViewById(R.id.imageIcon);
        //动态图
        imageContent = (ImageView) view.findViewById(R.id.imageContent);
        //动态人昵称
        textNick = (TextView) view.findViewById(R.id.textNick);
        //时间
        textTime = (TextView) view.findViewById(R.id.textTime);
        //动态内容
        textContent = (TextView) view.findViewById(R.id.textContent);
        //喜欢标识
        imageGood = (ImageView) view.findViewById(R.id.imageGood);
        //留言
        imageComment = (ImageView) view.findViewById(R.id.imageComment);
        //分享
        imageShare = (ImageView) view.findViewById(R.id.imageShare);
        //更多
        imageMore = (ImageView) view.findViewById(R.id.imageMore);
        btnGood = (Button) view.findViewById(R.id.btnGood);
        //喜欢数目
        textGoodNum = (TextView) view.findViewById(R.id.textGoodNum);
        //评论数目
        textCommentNum = (TextView) view.findViewById(R.id.textCommentNum);
        //评论面板
        llayoutCommnets = (LinearLayout) view.findViewById(R.id.llayoutCommnets);
        //位置
        textAddress = (TextView) view.findViewById(R.id.textAddress);
        //评论
        layoutComment = (LinearLayout) view.findViewById(R.id.layoutComment);
        //举报
        layoutReport = (LinearLayout) view.findViewById(R.id.layoutReport);
        //评论内容
        editComment = (EditText) view.findViewById(R.id.editComment);
        //提交
        btnSub = (Button) view.findViewById(R.id.btnSub);
        //取消举报
        btnCancalReport = (Button) view.findViewById(R.id.btnCancalReport);
        //举报
        btnReport = (Button) view.findViewById(R.id.btnReport);
        //提示
        llayoutDialog = (LinearLayout) view.findViewById(R.id.llayoutDialog);
        //删除评论Tip
        textTip = (TextView) view.findViewById(R.id.textTip);
        //描述
        textDesc = (TextView) view.findViewById(R.id.textDesc);
        //取消
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        //确定
        btnSure = (Button) view.findViewById(R.id.btnSure);
        //加载提示
        llayoutLoading = (LinearLayout) view.findViewById(R.id.llayoutLoading);
        textTips = (TextView) view.findViewById(R.id.textTips);
    }

    /**
     * Wires every click handler; most of them share the confirm dialog (llayoutDialog with
     * btnCancel and btnSure) and the flag, type and loginPromptShown fields.
     */
    public void bindListener() {
        //提示面板点击隐藏
        llayoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });

        //提示面板取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });
        //提示面板确定
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What confirming does depends on loginPromptShown and type. A loginPromptShown of 1
                // opens sign-in, otherwise a type of 2 deletes the comment whose id a comment row stored in
                // comment_id. The like button writes type as well.
                llayoutDialog.setVisibility(View.GONE);
                if (loginPromptShown == 1) {
                    // Cleared before navigating, so a later confirm of a comment deletion is not
                    // taken as a login prompt.
                    loginPromptShown = 0;
                    intent = new Intent(getActivity(), UserSigninActivity2.class);
                    startActivity(intent);
                } else if (type == 2) {
                    Api api = new Api(callback5, mainApp);
                    api.delMyComment(id, comment_id);
                }
            }
        });
        //大图监听
        imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo viewer with a one-item list holding the entry image under the
                // "images" extra.
                ArrayList<String> list = new ArrayList<>();
                list.add(dynamicViewType.image);
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putExtra("images", list);
                startActivity(intent);
            }
        });
        //分享
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires login; without it the shared dialog is shown as a login prompt,
                // and confirming it opens sign-in.
                if (mainApp.isLogged()) {
                    // Share info may still be loading or may have failed; a new request is made
                    // and the user is asked to try again rather than sharing without a download
                    // link.
                    if (shareType == null) {
                        new Api(callbackShare, mainApp).shareUrl();
                        Toast.makeText(getActivity(), "请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Share type 2 makes showShare replace the text argument with its own fixed
                    // text for that type, and Wechat friends then share this image only.
                    FragmentDynamic.showShare(getActivity()
                            , null
                            , false
                            , "乐活旅行"
                            , shareType.download
                            , "快乐需要分享，您的旅行好友给您点赞、评论和分享，还不知道？那就赶快来试试吧…", dynamicViewType.image, 2);
                } else {
                    llayoutDialog.setVisibility(View.VISIBLE);
                    loginPromptShown = 1;
                }
            }
        });
        //头像
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainApp.isLogged()) {
                    // Tapping the author's avatar opens the user's own tab page (type 1) when the
                    // author is the logged-in user, otherwise that user's home page with their id.
                    if (mainApp.getPreference("local.obsavo.USERID").equals(dynamicViewType.uInfo.id)) {
                        Intent intent = new Intent(getActivity(), TabMyActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                        intent.putExtra("user_id", dynamicViewType.uInfo.id);
                        startActivity(intent);
                    }
                } else {
                    // Without a login the prompt is shown instead. Confirming it leads to
                    // sign-in.
                    llayoutDialog.setVisibility(View.VISIBLE);
                    loginPromptShown = 1;
                    textDesc.setText("登录后才能查看");
                }
            }
        });
        //点赞
        imageGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like: type 1 likes when idGood is 0, type 2 unlikes otherwise; the
                // same value is sent to the server and read back by callback3.
                if (dynamicViewType.idGood == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
                Api api = new Api(callback3, mainApp);
                api.goodAction(type, id);
            }
        });
        //留言
        imageComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag holds the panel state: 1 means the comment box is open, 2 means both the
                // comment box and the report menu are hidden, 3 means the report menu is open.
                // From 1 this tap closes the box; from 2 or 3 it opens the box and hides the
                // report menu.
                if (flag == 1) {
                    layoutComment.setVisibility(View.GONE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 2;
                } else if (flag == 2) {
                    layoutComment.setVisibility(View.VISIBLE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 1;
                } else if (flag == 3) {
                    layoutComment.setVisibility(View.VISIBLE);
                    layoutReport.setVisibility(View.GONE);
                    flag = 1;
                }
            }
        });
        //更多
        imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report/delete menu and closes the comment box, recording state 3 so
                // the comment icon knows to reopen the box.
                layoutReport.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.GONE);
                flag = 3;
            }
        });
        //所有赞跳转
        textGoodNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full like list for this entry, keyed by the same id.
                Intent intent = new Intent(getActivity(), GoodListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

            }
        });
        //所有评论跳转
        textCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this entry; the inline list shows only what the
                // detail response returned.
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        //举报
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutReport.setVisibility(View.GONE);
                // Branches on the label set by ensureUi or the detail callback: delete removes the
                // entry through callback4, report opens the report screen with type 1 marking the
                // id as an entry id.
                if (btnReport.getText().toString().equals("删除")) {
                    Api api = new Api(callback4, mainApp);
                    api.delMySaid(id);
                } else {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("id", id);
                    //1: 心情id
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        //取消举报
        btnCancalReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutReport.setVisibility(View.GONE);
            }
        });
        //评论
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment text is trimmed and must be 1 to 50 characters, e.g. "  hello  " is sent
                // as "hello", while a comment of only spaces is rejected as empty.
                String content = editComment.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(getActivity(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (content.length() > 50) {
                    Toast.makeText(getActivity(), "评论内容不能超过50", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the overlay and disables the submit button until callback2 answers, so
                    // repeated taps cannot send the same comment twice.
                    llayoutLoading.setVisibility(View.VISIBLE);
                    textTips.setText("正在提交，请稍后...");
                    btnSub.setEnabled(false);
                    Api api = new Api(callback2, mainApp);
                    api.saidComment(content, id);
                }
            }
        });

    }

    public void ensureUi() {

        // The arguments must contain "id"; "type" defaults to 0, and a value of 1 makes the menu
        // button start as delete until the detail callback sets the label from ownership.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        type_del = bundle.getInt("type", 0);

        // Hides the content behind the loading overlay until `callback` has parsed a detail.
        mScrollView.setVisibility(View.GONE);
        llayoutLoading.setVisibility(View.VISIBLE);
        textTips.setText("努力加载中...");
        // Detail and share info are requested together and may complete in either order; sharing
        // checks separately whether the share info is there.
        new Api(callback, mainApp).saidDetail(id);
        new Api(callbackShare, mainApp).shareUrl();
        if (type_del == 1) {
            btnReport.setText("删除");
        } else {
            btnReport.setText("举报");
        }
    }

    /**
     * 评论列表
     */
    private void setCommentList(final ArrayList<Comment> commentList) {
        // Rebuilds the inline comment rows from scratch on each refresh, so earlier rows are
        // removed first.
        llayoutCommnets.removeAllViews();
        for (int i = 0; i < commentList.size(); i++) {
            view = (LayoutInflater.from(getActivity())).inflate(R.layout.list_item_two_dynamic_comment, null);
            LinearLayout layoutComment = (LinearLayout) view.findViewById(R.id.llayoutComment);
            TextView textNick = (TextView) view.findViewById(R.id.textNick);
            TextView textContent = (TextView) view.findViewById(R.id.textContent);
            // Copied into a final local so that each row's click handler reads its own comment.
            final int index = i;
            layoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the user's own comments react to a tap; the tap stores that comment's
                    // id and sets type 2 and loginPromptShown 0, so confirming the dialog deletes
                    // that comment.
                    if (commentList.get(index).user_id.equals(mainApp.getPreference("local.obsavo.USERID"))) {
                        comment_id = commentList.get(index).id;
                        llayoutDialog.setVisibility(View.VISIBLE);
                        type = 2;
                        loginPromptShown = 0;
                        //删除评论
                        textDesc.setText("您确定要删除评论吗？");
                        btnCancel.setText("取消");
                        btnSure.setText("确定");
                    }
                }
            });
            // Row name uses the first non-empty of nick, qq_nick and wx_nick followed by ": ", and
            // falls back to the literal text "null".
            if (!TextUtils.isEmpty(commentList.get(i).nick)) {
                textNick.setText(commentList.get(i).nick + ": ");
            } else if (!TextUtils.isEmpty(commentList.get(i).qq_nick)) {
                textNick.setText(commentList.get(i).qq_nick + ": ");
            } else if (!TextUtils.isEmpty(commentList.get(i).wx_nick)) {
                textNick.setText(commentList.get(i).wx_nick + ": ");
            } else {
                textNick.setText("null");
            }
            textContent.setText(commentList.get(i).content);
            llayoutCommnets.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 分享
     */
    public static void showShare(Context context, String platformToShare, boolean showNotification, String title, final String url, String text, final String image, final int type) {

        LogUtils.e(image);

        if (type == 1) {
            text = "我在乐活旅行上发现了一个不错的东东，你也来看看吧......";
        } else if (type == 2) {
            text = "快乐需要分享，您的旅行好友给您点赞、评论和分享，还不知道？那就赶快来试试吧…";
        } else if (type == 3) {
            text = "全国最靠谱,集自由行、团队旅游产品、资讯及点评的旅行软件，让您“懂旅行、爱旅行”…";
        }

        //分享
        OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showNotification; with a null platformToShare no platform
        // is fixed, so the menu offers every configured platform.
        oks.setSilent(!showNotification);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        //显示分享菜单
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImageUrl(image);
        oks.setUrl(url);
        // Adjusts parameters per platform at share time: Sina Weibo adds the link after the text
        // on a new line, and Wechat friends switch to an image-only share when type is 2.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(paramsToShare.getText() + "\n" + url);
                } else if (Wechat.NAME.equals(platform.getName())) {
                    if (type == 2) {
                        paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    }
                }
            }
        });
        // Shows the menu in the given context; nothing is returned, and the outcome of the share
        // is not reported back to the caller.
        oks.show(context);
    }

}
