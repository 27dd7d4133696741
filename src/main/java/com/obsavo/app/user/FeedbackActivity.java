/*
 * Collects a feedback report and submits it together with the device model and system version. A
 * report has a category from four radio buttons, a required description and up to four images. A
 * picked image is decoded in onActivityResult, compressed on MyThread, and its file path is posted
 * to uiHandle, which uploads it and adds the returned address to imgAddress. The image strip's
 * delete button removes an address through the server. Submission joins imgAddress into one
 * comma-separated string, and submitPic blocks submission while an upload is pending.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
import com.tamic.novate.callback.RxResultCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends baseActivity {
    private Toolbar toolbar;
    private RelativeLayout rl_add_img;
    private TextView tv_img_count;
    private RecyclerView rcy_img;
    /**
     * Server addresses of the uploaded images, in upload order. The list backs the horizontal
     * adapter and is joined for submission. It is held to four only by hiding rl_add_img.
     */
    private List<String> imgAddress = new ArrayList<>();
    private BaseRecyclerAdapter<String> adapter;
    private TextView tv_my_feedback;
    private TextView tv_submit;
    private EditText et_content;
    private ImageButton img_back;
    private RadioButton rb_1, rb_2, rb_3, rb_4;
    private UserBean userBean;
    /**
     * Category code sent with the feedback. It starts as "1" and is overwritten by whichever radio
     * button was checked last.
     */
    private String type = "1";
    /**
     * Compression thread for the latest picked image. onDestroy sets it to null so that uiHandle
     * ignores a result that arrives later.
     */
    private MyThread myThread;
    /**
     * Set when an image upload starts and cleared when that upload gets a response or fails.
     */
    private boolean submitPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_add_img = (RelativeLayout) findViewById(R.id.rl_add_img);
        tv_img_count = (TextView) findViewById(R.id.tv_img_count);
        rcy_img = (RecyclerView) findViewById(R.id.rcy_img);
        tv_my_feedback = (TextView) findViewById(R.id.tv_my_feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        img_back = (ImageButton) findViewById(R.id.img_back);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_3 = (RadioButton) findViewById(R.id.rb_3);
        rb_4 = (RadioButton) findViewById(R.id.rb_4);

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
                Intent intent = new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                startActivity(intent);
            }
        });
        rl_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtil.selectPictureFromAlbum(FeedbackActivity.this);
            }
        });
        rb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition writes type. The unchecking event of the previously
                // selected button is ignored.
                if (isChecked) {
                    type = "1";
                }
            }
        });
        rb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "2";
                }
            }
        });
        rb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "3";
                }
            }
        });
        rb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = "4";
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an image upload is in flight, submission is refused so the report does not
                // go out without that image.
                if (submitPic) {
                    showMessage("反馈图片正在上传");
                    return;
                }
                // Blank or whitespace-only descriptions are rejected. The trimmed text is what
                // gets sent.
                if (et_content.getText().toString().trim().equals("")) {
                    showMessage("问题描述不能为空");
                    return;
                }
                String image = "";
                // For ["a","b"] the loop builds "a,b," and the substring cuts the trailing comma
                // to give "a,b". With no images, image stays "".
                if (imgAddress != null && imgAddress.size() > 0) {
                    for (String url : imgAddress) {
                        image += url + ",";
                    }
                    image = image.substring(0, image.length() - 1);
                }
                // Produces "(手机型号:<model>#系统版本号:<version>)" from the values SystemUtil reports.
                String appInfo = "(手机型号:" + SystemUtil.getSystemModel() + "#系统版本号:" + SystemUtil.getSystemVersion() + ")";
                // userBean is loaded from the stored login in ensureUI, and its token identifies
                // the sender.
                new NewApi(mContext).feedback(userBean.token, type, et_content.getText().toString().trim(), image, appInfo, new RxResultCallback<Object>() {
                    @Override
                    public void onNext(Object tag, int code, String message, Object info) {
                        // On code 200 the form shows a confirmation and closes. Any other code
                        // shows the server's message and keeps the form open for another try.
                        if (code == 200) {
                            showMessage("反馈成功");
                            finish();
                        } else {
                            showMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        showMessage("反馈失败，请检查网络");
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
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        initRcy();
    }

    /**
     * 初始化反馈图片列表
     */
    private void initRcy() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Thumbnails of the uploaded images scroll horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_img.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<String>(mContext, imgAddress, R.layout.item_feedback_img) {
            @Override
            public void convert(BaseRecyclerHolder holder, final String item, final int position, boolean isScrolling) {
                holder.setImageByUrl(R.id.img_content, item);
                holder.setViewClickLisenter(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the server to delete the image. Any onNext reply, not only 200,
                        // removes the address locally, updates the counter and shows the add
                        // button again because fewer than four images remain. On error or cancel
                        // the image stays.
                        new NewApi(mContext).feedbackImageDelete(item, new RxResultCallback<Feedback.norBean>() {
                            @Override
                            public void onNext(Object tag, int code, String message, Feedback.norBean info) {
                                if (code == 200) {
                                    showMessage("删除成功");
                                }
                                imgAddress.remove(item);
                                adapter.notifyDataSetChanged();
                                // The label reads "添加图片(选填)" when no images remain, otherwise
                                // "图片(n/4)", e.g. "图片(2/4)".
                                if (imgAddress.size() == 0) {
                                    tv_img_count.setText("添加图片(选填)");
                                } else {
                                    tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                                }
                                rl_add_img.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError(Object o, com.tamic.novate.Throwable e) {
                            }
                            @Override
                            public void onCancel(Object o, com.tamic.novate.Throwable e) {
                            }
                        });
                    }
                });
            }
        };
        rcy_img.setAdapter(adapter);
    }

    /**
     * 获得选中图片的URI
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled, and every result is also passed to super. The input
        // stream is closed in finally even if decoding throws. Any exception, including one from a
        // null data intent, is caught and printed, and then no compression or upload starts.
        if (requestCode == 2) {
            try {
                Uri originalUri = data.getData();  //获得图片的uri
                InputStream in = getContentResolver().openInputStream(originalUri);
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // The decoded bitmap is handed to MyThread so that compression runs off the main
                // thread. The result comes back through uiHandle.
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
        public void handleMessage(Message msg) {
            // what 1 is the compression result from MyThread. The myThread null check drops a
            // result that arrives after onDestroy.
            if (msg.what == 1 && myThread != null) {
                // submitPic is set before the upload request and cleared in onNext and onError,
                // which is the window in which submission is refused.
                submitPic = true;
                showViewLoad();
                String imagePath = (String) msg.obj;
                new NewApi(mContext).feedBackImage(imagePath, new RxResultCallback<Feedback.norBean>() {
                    @Override
                    public void onNext(Object tag, int code, String message, Feedback.norBean info) {
                        dismissViewLoad();
                        submitPic = false;
                        // Only a 200 reply adds the returned address. The counter then shows
                        // "图片(n/4)", and the add button hides at exactly four.
                        if (code == 200) {
                            imgAddress.add(info.image);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            tv_img_count.setText("图片(" + imgAddress.size() + "/4)");
                            if (imgAddress.size() == 4) {
                                rl_add_img.setVisibility(View.GONE);
                            }
                        }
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
    private Bitmap bit;

    /**
     * Static nested class, so it holds no implicit reference to the activity. It reaches the UI
     * only through the handler passed to its constructor.
     */
    private static class MyThread extends Thread {
        private boolean mRunning = false;
        private Bitmap bitmap;
        private Handler uiHandle;

        public MyThread(Bitmap b, Handler h) {
            bitmap = b;
            uiHandle = h;
        }

        public void run() {
            mRunning = true;
            // The bitmap is compressed to a file whose path is sent back as message what 1 on the
            // handler's thread.
            String imagePath = ImageUtils.compressImage(bitmap, "lohasfeedback", 100);
            Message msg = uiHandle.obtainMessage();
            msg.what = 1;
            msg.obj = imagePath;
            uiHandle.sendMessage(msg);
        }

        public void close() {
            mRunning = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmap reference and sets myThread to null so that a late compression
        // result is ignored. Then every pending message and callback queued on uiHandle is
        // removed.
        super.onDestroy();
        if (myThread != null) {
            bit = null;
            myThread.close();
            myThread = null;
        }
        uiHandle.removeCallbacksAndMessages(null);
    }
}
