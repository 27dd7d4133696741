/*
 * Lets the user add a follow-up to an existing feedback thread and submits it with the feedback id
 * passed in the intent. A picked album image is decoded into a Bitmap in onActivityResult and
 * compressed to a local file on MyThread. Its path is posted to uiHandle, which uploads it and
 * appends the returned server address to imgAddress. imgAddress backs the horizontal thumbnail
 * list, so the upload and delete callbacks change it and then refresh the adapter, the count label
 * and the add button. Submit joins the addresses with commas and, on code 200, sets result 2 and
 * finishes.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.Feedback;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.ImageUtils;
import com.obsavo.app.util.PhotoUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.callback.RxResultCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects the intent extra user_feedback_id, which is passed unchanged to feedbackagain on submit.
 */
public class FeedbackAgainActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private RelativeLayout rl_add_img;
    private TextView tv_img_count;
    private RecyclerView rcy_img;
    private EditText et_content;
    private TextView tv_submit;

    /**
     * Last decoded album image; it is handed to MyThread for compression and dropped in onDestroy.
     */
    private Bitmap bit;
    /**
     * Most recent compression thread. uiHandle acts on a result only while this is non-null, and
     * onDestroy sets it to null.
     */
    private MyThread myThread;
    /**
     * Server addresses of uploaded images, in upload order. The adapter holds this same list
     * object, so it is changed in place and never reassigned; the count label and submit also read
     * it.
     */
    private List<String> imgAddress = new ArrayList<>();
    private BaseRecyclerAdapter<String> adapter;

    /**
     * Set when an upload starts. It is cleared when the upload response or error arrives.
     */
    private boolean submitPic;
    /**
     * Read from the intent in ensureUI; it stays null if the extra was not supplied.
     */
    private String userFeedbackId;
    /**
     * Stored login user loaded in ensureUI; its token is sent with the submit request.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_again);
        // findView must run first, because bindListner and ensureUI both dereference the view
        // fields it assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = findViewById(R.id.toolbar);
        img_back = findViewById(R.id.img_back);
        rl_add_img = findViewById(R.id.rl_add_img);
        tv_img_count = findViewById(R.id.tv_img_count);
        rcy_img = findViewById(R.id.rcy_img);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoUtil.selectPictureFromAlbum(FeedbackAgainActivity.this);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blocks submit while an image upload is pending, so the joined address list
                // cannot leave out an image that is still in flight.
                if (submitPic) {
                    showMessage("反馈图片正在上传");
                    return;
                }

                // Text is required and images are optional; because of trim, a whitespace-only
                // entry counts as empty.
                if (et_content.getText().toString().trim().equals("")) {
                    showMessage("问题描述不能为空");
                    return;
                }

                // Joins the addresses with commas. For [a, b] the loop builds "a,b," and substring
                // drops the trailing comma to give "a,b". With no images the empty string is sent.
                String images = "";
                if (imgAddress != null && imgAddress.size() > 0) {
                    for (String s : imgAddress) {
                        images = images + s + ",";
                    }
                    images = images.substring(0, images.length() - 1);
                }

                NewApi api = new NewApi(mContext);
                api.feedbackagain(userBean.token, et_content.getText().toString().trim(), images, userFeedbackId, new RxResultCallback<Object>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, Object data) {
                        showMessage(msg);
                        // The server message is shown for every code. Only 200 reports result 2 to
                        // the caller and closes the screen; any other code keeps the input so the
                        // user can retry.
                        if (code == 200) {
                            setResult(2);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        // A failed request leaves the screen and its input as they are, so the
                        // same follow-up can be sent again.
                        showMessage("提交失败，请重试");
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
            }
        });
    }

    @Override
    public void ensureUI() {
        // Status bar styling through the base class's immersionBar: transparent, not fullscreen,
        // with dark icons.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // The user and feedback id are loaded after bindListner, but they are only read inside
        // click callbacks, so they are set before any use.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        userFeedbackId = getIntent().getStringExtra("user_feedback_id");
        initRcy();
    }

    /**
     * Builds the thumbnail strip over imgAddress itself, so changing that list and calling
     * notifyDataSetChanged is enough to update it.
     */
    private void initRcy() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_img.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<String>(mContext, imgAddress, R.layout.item_feedback_img){
            @Override
            public void convert(BaseRecyclerHolder holder, String item, int position, boolean isScrolling) {
                holder.setImageByUrl(R.id.img_content, item);
                // Each thumbnail's delete button asks the server to delete that address; the local
                // row is dropped when the response arrives.
                holder.setViewClickLisenter(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewApi api = new NewApi(mContext);
                        api.feedbackImageDelete(item, new RxResultCallback<Feedback.norBean>() {
                            @Override
                            public void onNext(Object tag, int code, String msg, Feedback.norBean bean) {
                                if (code == 200) {
                                    showMessage("删除成功");
                                }
                                // The row is removed whatever code the server returns. It is
                                // removed by its address, since the list may change before this
                                // response arrives.
                                imgAddress.remove(item);
                                adapter.notifyDataSetChanged();
                                // The label shows the empty prompt at zero, otherwise the count
                                // out of four; two remaining images give 2/4.
                                if (imgAddress.size() == 0) {
                                    tv_img_count.setText("添加图片(选填)");
                                } else {
                                    tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                                }
                                // After a removal there are fewer than four images, so the add
                                // button is shown again even if the fourth upload had hidden it.
                                rl_add_img.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Object tag, com.tamic.novate.Throwable e) {

                            }

                            @Override
                            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                            }
                        });

                    }
                });
            }
        };
        rcy_img.setAdapter(adapter);
    }

    /**
     * Request code 2 is the album pick. If data is null, as after a cancelled pick, getData throws
     * inside the try, the exception is only logged and nothing is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册中选择
        if (requestCode == 2) {
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // Compression runs off the main thread, and its result comes back as a what=1
                // message on uiHandle.
                myThread = new MyThread(bit, uiHandle);
                myThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It acts only on
     * what==1 while myThread is non-null, so a result that arrives after onDestroy starts no
     * upload.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && myThread != null) {
                // Raised before the upload starts and lowered in both onNext and onError; this is
                // the flag the submit guard checks.
                submitPic = true;
                showViewLoad();
                String path = (String) msg.obj;
                NewApi api = new NewApi(mContext);
                api.feedBackImage(path, new RxResultCallback<Feedback.norBean>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, Feedback.norBean bean) {
                        dismissViewLoad();
                        // On 200 the server address in bean.image is appended. Other codes leave
                        // the list unchanged but still clear the loading state and the flag.
                        if (code == 200) {

                            imgAddress.add(bean.image);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                            // At exactly four stored images the add button is hidden, which caps
                            // picks at four.
                            if (imgAddress.size() == 4) {
                                rl_add_img.setVisibility(View.GONE);
                            }

                        }
                        submitPic = false;
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        dismissViewLoad();
                        submitPic = false;
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
            }
        }
    };

    /**
     * Static, so it keeps no implicit reference to the activity and reaches the UI only through
     * the handler it is given.
     */
    private static class MyThread extends Thread {
        private Handler uiHandle;
        private Bitmap bitmap;
        private boolean mRunning = false;

        public MyThread(Bitmap bitmap, Handler uiHandle) {
            this.bitmap = bitmap;
            this.uiHandle = uiHandle;
        }

        @Override
        public void run() {
            mRunning = true;
            String tempUrl = "lohasfeedbackagain";
            // 将bitmap转换成file后存的本地路径
            String path = ImageUtils.compressImage(bitmap, tempUrl, 100);
            // obtainMessage returns a pooled Message already targeted at uiHandle, so sendMessage
            // delivers the path to the main thread, where it is read back as msg.obj.
            Message msg = uiHandle.obtainMessage();
            msg.what = 1;
            msg.obj = path;
            uiHandle.sendMessage(msg);
        }

        public void close() {
            mRunning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the thread reference and clearing every pending message stops a late
        // compression result from starting an upload after the screen is gone.
        if (myThread != null) {
            bit = null;
            myThread.close();
            myThread = null;
        }
        uiHandle.removeCallbacksAndMessages(null);
    }

}
