/*
 * Lets a user attach up to four proof images and send them with typed text as a feedback entry.
 * Picking an image returns to onActivityResult, which decodes it to a bitmap and hands it to
 * MyThread for compression off the main thread. The compressed file path comes back through
 * uiHandle, which uploads it and appends the returned address to imgAddress, updating the list,
 * the counter and the add button. Submitting is refused while submitPic is set or no image is
 * attached; otherwise the addresses are joined with commas and sent with the text, the user token
 * and a device description. Deleting an image asks the server first, then drops it from the local
 * list.
 */
package com.obsavo.app.traffic;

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
import com.obsavo.app.util.SystemUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TrafficCashBackActivity extends baseActivity {

    private RelativeLayout rl_add_img;
    private TextView tv_img_count;
    private RecyclerView rcy_img;
    private TextView tv_my_feedback;
    private EditText et_content;
    private TextView tv_submit;
    private ImageButton img_back;
    private UserBean userBean;
    private BaseRecyclerAdapter<String> adapter;
    /**
     * Addresses returned by successful uploads, passed to the adapter, joined at submit and capped
     * at four by hiding the add button; each change is followed by notifyDataSetChanged.
     */
    private List<String> imgAddress = new ArrayList<>();
    /**
     * Bitmap decoded from the latest picked image, handed to MyThread for compression.
     */
    private Bitmap bit;
    /**
     * Set while a compressed image is being uploaded; cleared when the upload replies or fails.
     */
    private boolean submitPic;
    /**
     * Sent unchanged as the feedback type on every submit.
     */
    private String type = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before bindListner, which attaches listeners to those views; ensureUI
        // then loads userBean, which the submit handler reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_cash_back);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        rl_add_img = (RelativeLayout) findViewById(R.id.rl_add_img);
        tv_img_count = (TextView) findViewById(R.id.tv_img_count);
        rcy_img = (RecyclerView) findViewById(R.id.rcy_img);
        tv_my_feedback = (TextView) findViewById(R.id.tv_my_feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        img_back = (ImageButton) findViewById(R.id.img_back);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrafficCashBackActivity.this, CashbackListActivity.class);
                startActivity(intent);
            }
        });
        rl_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtil.selectPictureFromAlbum(TrafficCashBackActivity.this);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While an upload is in flight its address is not yet in imgAddress, so submitting
                // now would send an incomplete list.
                if (submitPic) {
                    showMessage("反馈图片正在上传");
                } else {
                    if (imgAddress != null && imgAddress.size() == 0) {
                        showMessage("请上传返现凭证");
                        return;
                    }
                    // Joins addresses with commas and trims the last one, e.g. ["a","b"] gives
                    // "a,b," and then "a,b".
                    String s = "";
                    if (imgAddress != null && imgAddress.size() > 0) {
                        for (String str : imgAddress) {
                            s += str + ",";
                        }
                        s = s.substring(0, s.length() - 1);
                    }
                    // Device text combines the model and system version from SystemUtil.
                    String device = "(手机型号:" + SystemUtil.getSystemModel() + "#系统版本号:" + SystemUtil.getSystemVersion() + ")";
                    // On reply id 200 the screen closes; any other id shows the server's message,
                    // and a failure shows a generic error.
                    new NewApi(mContext).feedback(userBean.token, type, et_content.getText().toString().trim(), s,
                            device, new RxResultCallback<Object>() {
                                @Override
                                public void onNext(Object tag, int id, String msg, Object result) {
                                    if (id == 200) {
                                        showMessage("提交成功");
                                        finish();
                                    } else {
                                        showMessage(msg);
                                    }
                                }

                                @Override
                                public void onError(Object tag, Throwable e) {
                                    showMessage("提交失败");
                                }

                                @Override
                                public void onCancel(Object tag, Throwable e) {

                                }
                            });
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // Logged-in user read from preferences; its token is required by the submit call.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        initRcy();
    }

    /**
     * 初始化照片
     */
    private void initRcy() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Thumbnails scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_img.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<String>(mContext, imgAddress, R.layout.item_feedback_img) {
            @Override
            public void convert(BaseRecyclerHolder holder, final String item, final int position, boolean isScrolling) {
                holder.setImageByUrl(R.id.img_content, item);
                //删除图片
                holder.setViewClickLisenter(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server is asked to delete by the image's address, the same string
                        // shown in this row.
                        new NewApi(TrafficCashBackActivity.this.mContext).feedbackImageDelete(item, new RxResultCallback<Feedback.norBean>() {
                            @Override
                            public void onNext(Object tag, int id, String msg, Feedback.norBean result) {
                                if (id == 200) {
                                    showMessage("删除成功");
                                }
                                // The local list is updated on any reply, while only id 200 shows
                                // the success message; onError leaves the list untouched.
                                imgAddress.remove(item);
                                adapter.notifyDataSetChanged();
                                // Counter text follows the remaining count, e.g. removing one of
                                // three leaves "图片(2/4)", and none left restores the add-image
                                // label.
                                if (imgAddress.size() == 0) {
                                    tv_img_count.setText("添加图片");
                                } else {
                                    tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                                }
                                // After a removal fewer than four remain, so the add button is
                                // shown again.
                                rl_add_img.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Object tag, Throwable e) {
                                showMessage("删除失败");
                            }

                            @Override
                            public void onCancel(Object tag, Throwable e) {

                            }
                        });
                    }
                });
            }
        };

        rcy_img.setAdapter(adapter);
    }


    /**
     * 处理从相册返回的图片URI
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled: its data URI is read as the picked image.
        switch (requestCode) {

            case 2:
                try {
                    Uri originalUri = data.getData();        //获得图片的uri
                    InputStream in = getContentResolver().openInputStream(originalUri);
                    try {
                        // The stream is closed in finally even if decoding throws.
                        bit = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    // Compression runs on a worker thread; its result arrives later as a message
                    // to uiHandle.
                    myThread = new MyThread(bit, uiHandle);
                    myThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // super receives every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MyThread myThread;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views and imgAddress.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the compressed-image message posted by MyThread; other messages are
            // ignored.
            if (msg.what == 1) {
                // Set before the upload begins, so the submit button is refused until a reply or
                // error clears it.
                submitPic = true;
                showViewLoad();
                final String path = (String) msg.obj;
                new NewApi(mContext).feedBackImage(path, new RxResultCallback<Feedback.norBean>() {
                    @Override
                    public void onNext(Object tag, int id, String msg, Feedback.norBean result) {
                        dismissViewLoad();
                        if (id == 200) {
                            // The server's address is stored rather than the local path, e.g. a
                            // third success shows "图片(3/4)", and the fourth hides the add button.
                            imgAddress.add(result.image);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                            if (imgAddress.size() == 4) {
                                rl_add_img.setVisibility(View.GONE);
                            }
                        }
                        // Cleared on any reply, including non-200 ones, so submit becomes
                        // available again.
                        submitPic = false;
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        dismissViewLoad();
                        submitPic = false;
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {

                    }
                });
            }
        }
    };

    /**
     * 使用子线程将图片转化
     */
    private static class MyThread extends Thread {
        private Bitmap bitmap;
        private boolean mRunning = false;
        private Handler uiHandle;

        public MyThread(Bitmap bit, Handler uiHandle) {
            this.bitmap = bit;
            this.uiHandle = uiHandle;
        }

        @Override
        public void run() {
            mRunning = true;
            // Writes a compressed copy of the bitmap and returns its file path, passed on as the
            // message payload.
            String path = ImageUtils.compressImage(bitmap, "lohascashback", 100);
            // obtainMessage takes a pooled message already targeted at uiHandle; what 1 matches
            // the check in handleMessage.
            Message msg = uiHandle.obtainMessage();
            msg.what = 1;
            msg.obj = path;
            uiHandle.sendMessage(msg);
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops any queued compressed-image message so no upload
     * starts for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myThread != null) {
            bit = null;
            myThread.close();
        }
        uiHandle.removeCallbacksAndMessages(null);
    }
}
