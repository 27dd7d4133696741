/*
 * Lets the signed-in user edit avatar, nickname, sex and signature. ensureUI fills the form from
 * the stored UserBean and uses the stored login type to pick which avatar and name fields to show.
 * Picking a picture starts MyThread, which compresses it off the main thread and hands the file
 * path to uiHandle. uiHandle shows the picture and uploads it. During the upload, submitPic and
 * imgAddress hold back the confirm button. Confirming sends the profile edit, then refetches the
 * user, saves the refreshed bean, posts a refresh event and closes.
 */
package com.obsavo.app.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.AvaterBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.ImageUtils;
import com.obsavo.app.util.PhotoUtil;
import com.obsavo.app.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class NewUserInfoEditActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private CircleImageView cimg_avater;
    private EditText ed_name, ed_sign;
    private RadioButton rb_1, rb_2;
    private Button btn_confirm;
    /**
     * Loaded in ensureUI from preferences. Its token goes with every request, and the bean is
     * updated and saved again after a successful edit.
     */
    private UserBean userBean;
    /**
     * The decoded picked image handed to MyThread; dropped in onDestroy.
     */
    private Bitmap bit;
    private MyThread myThread;
    /**
     * True from the start of an avatar upload until the upload completes or fails. The confirm
     * check reads it together with imgAddress.
     */
    private boolean submitPic;
    /**
     * The avatar URL from a successful upload reply. It is null until then, and picking another
     * picture does not clear it.
     */
    private String imgAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info_edit);

        // findView must run first, because bindListner and ensureUI both use the view fields it
        // assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        cimg_avater = (CircleImageView) findViewById(R.id.cimg_avater);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_sign = (EditText) findViewById(R.id.ed_sign);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cimg_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the album picker; the picked image comes back through onActivityResult.
                PhotoUtil.selectPictureFromAlbum(NewUserInfoEditActivity.this);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is held only while submitPic is true and imgAddress is null. Once any
                // earlier upload has set imgAddress, later uploads no longer hold it. A failed
                // upload clears submitPic, so submission goes ahead.
                if (submitPic & imgAddress == null) {
                    showMessage("头像正在上传");
                } else if (ed_name.getText().toString().trim().length() > 20) {
                    showMessage("昵称不可以超过20字");
                } else if (ed_sign.getText().toString().trim().length() > 100) {
                    showMessage("签名不可以超过100字");
                } else {
                    showViewLoad();
                    // Sex is sent as 1 when rb_1 is checked and 2 otherwise, the same mapping
                    // ensureUI uses to set the buttons from userBean.sex.
                    new NewApi(mContext).editInfo(userBean.token, ed_name.getText().toString().trim(),
                            rb_1.isChecked() ? 1 : 2, ed_sign.getText().toString().trim(), new RxResultCallback<Object>() {
                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }

                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }

                                @Override
                                public void onNext(Object tag, int code, String msg, Object bean) {
                                    dismissViewLoad();
                                    // Only code 200 starts the refetch. The server message below
                                    // is shown whatever the code is.
                                    if (code == 200) {
                                        // Reloads the profile so the saved bean holds the server's
                                        // values. The cancel and error callbacks of this request
                                        // do nothing, so the screen stays open if it fails.
                                        new NewApi(mContext).userInfo(userBean.token, new RxResultCallback<UserBean>() {
                                            @Override
                                            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                            }

                                            @Override
                                            public void onError(Object tag, com.tamic.novate.Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Object tag, int code, String msg, UserBean bean) {
                                                // The new avatar goes into the field for login type
                                                // 1, 2 or 3; any other type skips the avatar update.
                                                // The stored type must not be null, since a switch
                                                // on a null String throws NullPointerException.
                                                String loginType = mApp.getPreference("local.obsavo.LOGINTYPE");
                                                switch (loginType) {
                                                    //普通登录
                                                    case "1":
                                                        userBean.avatar = bean.avatar;
                                                        break;
                                                    //qq登录
                                                    case "2":
                                                        userBean.qq_avatar = bean.avatar;
                                                        break;
                                                    //微信登录
                                                    case "3":
                                                        userBean.wx_avatar = bean.avatar;
                                                        break;
                                                }
                                                userBean.nickname = bean.nickname;
                                                userBean.sex = bean.sex;
                                                userBean.sign = bean.sign;
                                                // The whole bean is saved, so the token and other
                                                // fields keep their stored values while nickname,
                                                // sex, sign and avatar are replaced.
                                                mApp.setBeanPrefernce("local.obsavo.USERLOGIN", userBean);
                                                //发送刷新事件
                                                DafultMessageEvent messageEvent = new DafultMessageEvent();
                                                // This is the same tag PersonalSetActivity posts on
                                                // logout, so both screens send one shared refresh
                                                // signal.
                                                messageEvent.TAG = "LoginActivity";
                                                EventBus.getDefault().post(messageEvent);
                                                finish();
                                            }
                                        });
                                    }
                                    showMessage(msg);

                                }
                            });
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        String loginType = mApp.getPreference("local.obsavo.LOGINTYPE");
        // Type 1 loads the avatar only when it is non-empty, and shows "uid" plus the id when the
        // nickname is empty: uid 42 shows "uid42". Types 2 and 3 use the qq_ or wx_ avatar and
        // nick fields without those checks.
        switch (loginType) {
            //普通登录
            case "1":
                if (userBean.avatar.length() > 0) {
                    Picasso.with(mContext)
                            .load(userBean.avatar)
                            .placeholder(R.drawable.default120)
                            .error(R.drawable.default120)
                            .fit().centerCrop().into(cimg_avater);
                }
                ed_name.setText(userBean.nickname != null && userBean.nickname.length() > 0 ? userBean.nickname : "uid" + userBean.uid);
                ed_sign.setText(userBean.sign);
                break;
            //qq登录
            case "2":
                Picasso.with(mContext)
                        .load(userBean.qq_avatar)
                        .placeholder(R.drawable.default120)
                        .error(R.drawable.default120)
                        .fit().centerCrop().into(cimg_avater);
                ed_name.setText(userBean.qq_nick);
                ed_sign.setText(userBean.sign);
                break;
            //微信登录
            case "3":
                Picasso.with(mContext)
                        .load(userBean.wx_avatar)
                        .placeholder(R.drawable.default120)
                        .error(R.drawable.default120)
                        .fit().centerCrop().into(cimg_avater);
                ed_name.setText(userBean.wx_nick);
                ed_sign.setText(userBean.sign);
                break;
        }
        // Any sex value other than 2, including 0, selects rb_1.
        if (userBean.sex == 2) {
            rb_2.setChecked(true);
        } else {
            rb_1.setChecked(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only request code 2 is handled, and resultCode is not checked. If the picker returns no
        // data, getData throws and the catch only prints the stack trace.
        if (requestCode == 2) {
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    // Closing in finally releases the stream even when decoding throws.
                    in.close();
                }
                // The compressed result comes back to uiHandle as a message with what set to 1,
                // carrying the file path.
                myThread = new MyThread(bit, uiHandle);
                myThread.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Set before the upload starts, so confirm taps are held from this point until the
                // reply arrives.
                submitPic = true;
                String path = (String) msg.obj;
                cimg_avater.setImageBitmap(BitmapFactory.decodeFile(path));
                new NewApi(mContext).avatar(path, userBean.token, new Subscriber() {
                    @Override
                    public void onCompleted() {
                        submitPic = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        submitPic = false;
                        showMessage("头像上传失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        ResponseBody rspBody = (ResponseBody) o;
                        try {
                            String jsonResponse = rspBody.string();
                            Gson gson = new Gson();
                            // The upload reply. The userBean.token read above is the activity's
                            // UserBean field.
                            AvaterBean avatarReply = gson.fromJson(jsonResponse, new TypeToken<AvaterBean>() {
                            }.getType());
                            // Only code "200" stores the URL. Other codes leave imgAddress as it
                            // was, and after onCompleted the confirm gate then depends on that
                            // earlier value alone.
                            if (avatarReply.code.equals("200")) {
                                imgAddress = avatarReply.data.avatar;
                                Log.e("sss", imgAddress);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            showMessage("头像上传失败");
                        }

                    }
                });

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the thread under its lock stops a running compression from posting to a
        // destroyed screen. removeCallbacksAndMessages drops any message that is already queued.
        if (myThread != null) {
            bit = null;
            myThread.close();
        }
        uiHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Static, so it holds no reference to the activity, only the bitmap and handler passed in.
     */
    private static class MyThread extends Thread {

        private Bitmap bitmap;
        private Handler uiHandle;
        private boolean mRunning = false;

        public MyThread(Bitmap bitmap, Handler uiHandles) {
            this.bitmap = bitmap;
            this.uiHandle = uiHandles;
            mRunning = true;
        }

        @Override
        public void run() {
            // Compression runs outside the lock so close() never waits for it. The returned path
            // is later read back as a file.
            String path = ImageUtils.compressImage(bitmap, "lohasuseravater", 100);
            // Checking mRunning and sending under the same lock as close() means the message is
            // either sent before close() runs or not sent at all.
            synchronized (this) {
                if (!mRunning) {
                    return;
                }
                Message message = uiHandle.obtainMessage();
                message.what = 1;
                message.obj = path;
                uiHandle.sendMessage(message);
            }
        }

        public synchronized void close() {
            mRunning = false;
        }
    }

}
