/*
 * Lets the user load a picture (from the album, or from the "url" extra when isGallery is set),
 * rotate or mirror it with step-by-step undo, and drag four edge handles to inset it inside a
 * frame. Touch events choose a handle, and the gesture detector's scroll callbacks change four
 * inset values in 5-pixel steps. Worker threads hand file paths back to uiHandle with message
 * codes 1 to 4. On confirm, the edited bitmap and a screenshot of the frame are uploaded in
 * parallel. Two finish flags let whichever upload succeeds second open the order confirmation
 * screen with the product extras, both picture URLs and the inset coordinates.
 */
package com.obsavo.app.fashion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.FashionApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.AvaterBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.util.ImageUtils;
import com.obsavo.app.util.PhotoUtil;
import com.obsavo.app.util.RoundTransform;
import com.obsavo.app.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 替换图片
 */

public class CustomMadeImgActivity extends baseActivity implements GestureDetector.OnGestureListener {
    private ImageButton img_back;
    private TextView tv_cancle;
    /**
     * img_top, img_bottom, img_left and img_right are the drag handles whose screen rectangles
     * onTouchEvent tests; img_custom_made shows the picture being edited.
     */
    private ImageView img_product,img_custom_made,img_top,img_bottom,img_left,img_right,img_confirm;
    /**
     * During a drag, ll_top and ll_bottom get their layout height, and ll_left and ll_right their
     * layout width, set directly from the four inset fields below.
     */
    private LinearLayout ll_turn_left,ll_turn_right,ll_filp_horizontal,ll_filp_vertical,ll_top,ll_custom_made,
            ll_bottom,ll_left,ll_right;
    private RelativeLayout rl_custom_made,rl_custom_made_main;
    private TextView tv_custom_made;

    /**
     * Insets in pixels, changed only by onScroll in 5-pixel steps; the shrinking branches clamp
     * them at zero. They are converted to dp and scaled into topLeft and bottomRight when the
     * edited picture's upload succeeds.
     */
    private int topHeight = 0;
    private int bottomHeight = 0;
    private int leftWidth = 0;
    private int rightWidth = 0;
    /**
     * Fed from onTouchEvent; the activity is its own listener, so drags arrive in onScroll.
     */
    GestureDetector detector;
    /**
     * Handle hit by the latest touch: "1" top, "2" bottom, "3" left, "4" right. It stays "0" until
     * the first hit, and a touch outside every handle keeps the previous value.
     */
    private String type = "0";
    /**
     * Recomputed on every touch event from whether the raw point lies inside rl_custom_made;
     * onScroll changes nothing while it is false.
     */
    private boolean isCustomImg = false;//是否是操作图片
    /**
     * Stack of edit codes matching the buttons: "1" rotate by 270, "2" rotate by 90, "3"
     * horizontal mirror, "4" vertical mirror. tv_cancle pops the last code and applies its
     * inverse.
     */
    private List<String> operatingList = new ArrayList<>();//操作历史
    private MyThread myThread;
    private UploadThread uploadThread;
    private PreviewThread previewThread;
    private String imgAddress;
    private boolean isGallery = false;
    private String url = "";
    private String productUrl;
    /**
     * Each flag is set only by its own upload callback. Whichever callback runs second sees the
     * other flag true and opens the next screen, so both URLs are in hand whichever upload
     * finishes first.
     */
    private boolean isCustomImgUploadFinish = false;
    private boolean isPreviewImgUploadFinish = false;
    /**
     * Only scheduled when isGallery is true; cancelled and nulled once a downloaded bitmap
     * arrives, and cancelled again in onDestroy if still present.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Inset corners as "x,y" strings, built in the edited-picture upload callback and passed to
     * the order screen.
     */
    private String topLeft = "";
    private String bottomRight = "";
    /**
     * Server URLs of the uploaded edited picture and of the frame screenshot; both are set before
     * the order screen opens.
     */
    private String customPicUrl = "";
    private String previewPicUrl = "";
    private String productColorId = "";
    private String productCount = "";
    private String productName = "";
    private String productType = "";
    private String productPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before bindListner and ensureUI, which both use the fields it fills;
        // ensureUI may start loading a picture at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_made_img);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = findViewById(R.id.img_back);
        tv_cancle = findViewById(R.id.tv_cancle);
        img_product = findViewById(R.id.img_product);
        ll_turn_left = findViewById(R.id.ll_turn_left);
        ll_turn_right = findViewById(R.id.ll_turn_right);
        ll_filp_horizontal = findViewById(R.id.ll_filp_horizontal);
        ll_filp_vertical = findViewById(R.id.ll_filp_vertical);
        img_custom_made = findViewById(R.id.img_custom_made);
        ll_top = findViewById(R.id.ll_top);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);
        img_top = findViewById(R.id.img_top);
        img_bottom = findViewById(R.id.img_bottom);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        rl_custom_made = findViewById(R.id.rl_custom_made);
        img_confirm = findViewById(R.id.img_confirm);
        rl_custom_made_main = findViewById(R.id.rl_custom_made_main);
        tv_custom_made = findViewById(R.id.tv_custom_made);
        ll_custom_made = findViewById(R.id.ll_custom_made);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each edit replaces bit with the transformed bitmap and shows it; the code is pushed
        // first so the cancel button can reverse this step later.
        ll_turn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatingList.add("1");
                bit = PhotoUtil.rotateBitmap(bit,270);
                img_custom_made.setImageBitmap(bit);
            }
        });

        ll_turn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatingList.add("2");
                bit = PhotoUtil.rotateBitmap(bit,90);
                img_custom_made.setImageBitmap(bit);
            }
        });

        ll_filp_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatingList.add("3");
                bit = PhotoUtil.mirrorBitmap(bit,1);
                img_custom_made.setImageBitmap(bit);
            }
        });

        ll_filp_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatingList.add("4");
                bit = PhotoUtil.mirrorBitmap(bit,2);
                img_custom_made.setImageBitmap(bit);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo reverses rotations by turning the other way (270 + 90 = 360) and repeats a
                // mirror on the same axis. An empty history makes the button do nothing. Example:
                // history ["1","3"] mirrors horizontally again, then drops "3", leaving ["1"].
                if(operatingList.size()>0){
                    if(operatingList.get(operatingList.size()-1).equals("1")){
                        bit = PhotoUtil.rotateBitmap(bit,90);
                        img_custom_made.setImageBitmap(bit);
                    }else if(operatingList.get(operatingList.size()-1).equals("2")){
                        bit = PhotoUtil.rotateBitmap(bit,270);
                        img_custom_made.setImageBitmap(bit);
                    }else if(operatingList.get(operatingList.size()-1).equals("3")){
                        bit = PhotoUtil.mirrorBitmap(bit,1);
                        img_custom_made.setImageBitmap(bit);
                    }else if(operatingList.get(operatingList.size()-1).equals("4")){
                        bit = PhotoUtil.mirrorBitmap(bit,2);
                        img_custom_made.setImageBitmap(bit);
                    }
                    operatingList.remove(operatingList.size()-1);
                }
            }
        });

        img_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited bitmap's upload starts first. The handles and hint are then hidden
                // and the frame background is swapped, so the screenshot taken by Utils.saveImage
                // shows only the framed result.
                try {
                    showViewLoad();
                    // UploadThread gets bit as it is at this moment, with every rotation and
                    // mirror already applied.
                    uploadThread = new UploadThread(bit,uiHandle);
                    uploadThread.start();
                    tv_custom_made.setVisibility(View.INVISIBLE);
                    img_left.setVisibility(View.INVISIBLE);
                    img_right.setVisibility(View.INVISIBLE);
                    img_top.setVisibility(View.INVISIBLE);
                    img_bottom.setVisibility(View.INVISIBLE);
                    ll_custom_made.setBackground(getDrawable(R.drawable.shape_fashion_custom_made_bg1));
                    String path = Utils.saveImage(CustomMadeImgActivity.this,rl_custom_made_main);
                    // A null path means the screenshot was not saved: the loading view closes and
                    // the failure text shows, while the upload thread started above keeps running.
                    if(path != null){
                        previewThread = new PreviewThread(path,uiHandle);
                        previewThread.start();
                    }else{
                        dismissViewLoad();
                        showMessage("上传失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        detector = new GestureDetector(this, this);
        // isGallery picks the picture source: true downloads from the "url" extra, false opens the
        // album picker, whose answer comes back in onActivityResult.
        isGallery = getIntent().getBooleanExtra("isGallery",false);
        productUrl = getIntent().getStringExtra("productUrl");
        productColorId = getIntent().getStringExtra("productColorId");
        productCount = getIntent().getStringExtra("productCount");
        productName = getIntent().getStringExtra("productName");
        productType = getIntent().getStringExtra("productType");
        productPrice = getIntent().getStringExtra("productPrice");
        // The product picture is shown with rounded corners, cropped to fill img_product, with a
        // placeholder while it loads.
        Picasso.with(mContext).load(productUrl).transform(new RoundTransform(mContext, 6)).placeholder(R.drawable.default_bg640x480).fit().centerCrop().into(img_product);
        if(isGallery){
            showViewLoad();
            url = getIntent().getStringExtra("url");
            // Runs on the timer's own thread: each run overwrites bit with a fresh download
            // attempt, then posts message 2 for the main thread to check.
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 2;
                    bit = Utils.GetNetBitmap(url);
                    uiHandle.sendMessage(message);
                }
            };
            // First attempt after 3 seconds, then every 2 seconds, until the handler sees a
            // non-null bit and cancels the timer.
            timer.schedule(task, 3000, 2000);
        }else{
            PhotoUtil.selectPictureFromAlbum(this);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the compressed file, while bit keeps the decoded bitmap; later edits
                    // and the confirm upload work from bit, not from this file.
                    dismissViewLoad();
                    String path = (String) msg.obj;
                    img_custom_made.setImageBitmap(BitmapFactory.decodeFile(path));
                    break;
                case 2:
                    // A null bit means that attempt produced no image, so the timer keeps running
                    // and the next run tries again.
                    if(bit != null){
                        myThread = new MyThread(bit,uiHandle);
                        myThread.start();
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        if(task != null){
                            task.cancel();
                            task = null;
                        }
                    }
                    break;
                case 3:
                    // Uploads the compressed edited picture; on success its URL goes into
                    // customPicUrl and the inset strings are computed from the current pixel
                    // insets.
                    String path1 = (String) msg.obj;
                    new FashionApi(mContext).upLoadCustomImg(path1,new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissViewLoad();
                            showMessage("上传失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            if(o != null){
                                ResponseBody body = (ResponseBody) o;
                                try {
                                    String s = body.string();
                                    Gson gson = new Gson();
                                    AvaterBean bean = gson.fromJson(s,new TypeToken<AvaterBean>(){}.getType());
                                    // Only the code "200" counts as success; any other code closes
                                    // the loading view and shows the failure text.
                                    if(bean.code.equals("200")){
                                        imgAddress = bean.data.picture;
                                        customPicUrl = bean.data.picture;
                                        // Each inset is converted to dp and divided by 5; the
                                        // right and bottom values are subtracted from 30 and 40.
                                        // Example: left 50 dp, top 25 dp, right 0 and bottom 0
                                        // give topLeft "10,5" and bottomRight "30,40".
                                        topLeft = Utils.px2dip(mContext,leftWidth)/5+","+Utils.px2dip(mContext,topHeight)/5;
                                        bottomRight = 30-Utils.px2dip(mContext,rightWidth)/5+","+(40-Utils.px2dip(mContext,bottomHeight)/5);
                                        isCustomImgUploadFinish = true;
                                        // If the screenshot upload already finished, this callback
                                        // is the second one and opens the order screen; otherwise
                                        // case 4 does it later.
                                        if(isPreviewImgUploadFinish){
                                            dismissViewLoad();
                                            Intent intent = new Intent(CustomMadeImgActivity.this,CustomConfirmOrderActivity.class);
                                            intent.putExtra("productUrl",productUrl);
                                            intent.putExtra("productColorId",productColorId);
                                            intent.putExtra("productCount",productCount);
                                            intent.putExtra("productName",productName);
                                            intent.putExtra("productType",productType);
                                            intent.putExtra("productPrice",productPrice);
                                            intent.putExtra("customPicUrl",customPicUrl);
                                            intent.putExtra("topLeft",topLeft);
                                            intent.putExtra("bottomRight",bottomRight);
                                            intent.putExtra("previewPicUrl",previewPicUrl);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }else{
                                        dismissViewLoad();
                                        showMessage("上传失败");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    dismissViewLoad();
                                    showMessage("上传失败");
                                }
                            }
                        }
                    });
                    break;
                case 4:
                    // Uploads the frame screenshot through the same API call as case 3.
                    String path2 = (String) msg.obj;
                    new FashionApi(mContext).upLoadCustomImg(path2,new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissViewLoad();
                            showMessage("上传失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            if(o != null){
                                ResponseBody body = (ResponseBody) o;
                                try {
                                    String s = body.string();
                                    Gson gson = new Gson();
                                    AvaterBean bean = gson.fromJson(s,new TypeToken<AvaterBean>(){}.getType());
                                    if(bean.code.equals("200")){
                                        // Besides storing the screenshot URL, posts it on the
                                        // default EventBus, tagged with this activity's class
                                        // name.
                                        DafultMessageEvent messageEvent = new DafultMessageEvent();
                                        messageEvent.TAG = "CustomMadeImgActivity";
                                        previewPicUrl = bean.data.picture;
                                        messageEvent.message = bean.data.picture;
                                        EventBus.getDefault().post(messageEvent);
                                        isPreviewImgUploadFinish = true;
                                        // Opening the screen from here relies on topLeft and
                                        // bottomRight already being set; case 3 builds them before
                                        // it sets isCustomImgUploadFinish.
                                        if(isCustomImgUploadFinish){
                                            dismissViewLoad();
                                            Intent intent = new Intent(CustomMadeImgActivity.this,CustomConfirmOrderActivity.class);
                                            intent.putExtra("productUrl",productUrl);
                                            intent.putExtra("productColorId",productColorId);
                                            intent.putExtra("productCount",productCount);
                                            intent.putExtra("productName",productName);
                                            intent.putExtra("productType",productType);
                                            intent.putExtra("productPrice",productPrice);
                                            intent.putExtra("customPicUrl",customPicUrl);
                                            intent.putExtra("topLeft",topLeft);
                                            intent.putExtra("bottomRight",bottomRight);
                                            intent.putExtra("previewPicUrl",previewPicUrl);
                                            startActivity(intent);
                                            finish();
                                        }
                                        
                                    }else{
                                        dismissViewLoad();
                                        showMessage("上传失败");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    dismissViewLoad();
                                    showMessage("上传失败");
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Compresses a bitmap off the main thread through ImageUtils.customCompressImage, with the
     * arguments shown, and posts the returned path as message 1. Being static, it reaches the
     * activity only through the handler it is given.
     */
    private static class MyThread extends Thread {
        private boolean mRunning = false;
        private Handler uiHandle;
        private Bitmap bitmap;

        public MyThread(Bitmap bitmap, Handler uiHandle) {
            this.bitmap = bitmap;
            this.uiHandle = uiHandle;
        }

        @Override
        public void run() {
            mRunning = true;
           String path = ImageUtils.customCompressImage(bitmap,"lohascustommade",800);
            Message message = uiHandle.obtainMessage();
            message.what =1;
            message.obj = path;
            uiHandle.sendMessage(message);
        }

        public void close() {
            // Only clears mRunning; run is not interrupted, and it still posts its message when it
            // completes.
            mRunning = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 carries the album choice; resultCode is not checked. If the intent or its
        // data is null, the exception is caught and printed, and bit stays unchanged.
        if (requestCode == 2) {//相册图片选择结果
            try {
                Uri uri = intent.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // Compression then runs on MyThread, whose message 1 shows the result.
                myThread = new MyThread(bit,uiHandle);
                myThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The working picture: set by the download or the album pick, replaced by each rotate or
     * mirror, and handed to UploadThread on confirm. The timer thread also writes it.
     */
    private Bitmap bit;

    @Override
    protected void onDestroy() {
        // Cancels the timer and removes every queued message from uiHandle, so a worker result
        // already posted is not handled after the activity is gone. The close calls only reset
        // each thread's flag.
        super.onDestroy();
        if (myThread != null) {
            bit = null;
            myThread.close();
        }
        if(uploadThread != null){
            uploadThread.close();
        }
        if(previewThread != null){
            previewThread.close();
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        uiHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        RectF rectF = calcViewScreenLocation(rl_custom_made);
        RectF rectF1 = calcViewScreenLocation(img_top);
        RectF rectF2 = calcViewScreenLocation(img_bottom);
        RectF rectF3 = calcViewScreenLocation(img_left);
        RectF rectF4 = calcViewScreenLocation(img_right);
        if(rectF.contains(x,y)){
            isCustomImg = true;
        }else{
            isCustomImg = false;
        }
        if(rectF1.contains(x,y)){
            type = "1";
        }else if(rectF2.contains(x,y)){
            type = "2";
        }else if(rectF3.contains(x,y)){
            type = "3";
        }else if(rectF4.contains(x,y)){
            type = "4";
        }
        // Passing every event on lets the detector report drags to onScroll.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Finger moving right: the left handle adds 5 to leftWidth while the picture is wider than
        // 30 dp, and the right handle takes 5 off rightWidth, never below zero, while it is
        // narrower than 150 dp. Example: rightWidth 3 becomes 0, not -2.
        if(v < 0 && Math.abs(v)>Math.abs(v1)){
            if(img_custom_made.getWidth()>Utils.dip2px(mContext,30) && type.equals("3") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_left.getLayoutParams();
                leftWidth+=5;
                linearParams1.width = leftWidth;
                ll_left.setLayoutParams(linearParams1);
            }else if(img_custom_made.getWidth()<Utils.dip2px(mContext,150) && type.equals("4") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_right.getLayoutParams();
                rightWidth = Math.max(0, rightWidth-5);
                linearParams1.width = rightWidth;
                ll_right.setLayoutParams(linearParams1);
            }
        }else if(v >= 0 && Math.abs(v)>Math.abs(v1)){
            if(img_custom_made.getWidth()<Utils.dip2px(mContext,150) && type.equals("3") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_left.getLayoutParams();
                leftWidth = Math.max(0, leftWidth-5);
                linearParams1.width = leftWidth;
                ll_left.setLayoutParams(linearParams1);
            }else if(img_custom_made.getWidth()>Utils.dip2px(mContext,30) && type.equals("4") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_right.getLayoutParams();
                rightWidth+=5;
                linearParams1.width = rightWidth;
                ll_right.setLayoutParams(linearParams1);
            }
        }
        // Finger moving up: the top handle reduces topHeight, clamped at zero, while the height is
        // under 200 dp, and the bottom handle adds 5 to bottomHeight while it is over 30 dp. When
        // |v| equals |v1|, neither axis changes.
        if(v1 >= 0 && Math.abs(v1)>Math.abs(v)){
            if(img_custom_made.getHeight()<Utils.dip2px(mContext,200) && type.equals("1") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_top.getLayoutParams();
                topHeight = Math.max(0, topHeight-5);
                linearParams1.height = topHeight;
                ll_top.setLayoutParams(linearParams1);
            }else if(img_custom_made.getHeight()>Utils.dip2px(mContext,30) && type.equals("2") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_bottom.getLayoutParams();
                bottomHeight+=5;
                linearParams1.height = bottomHeight;
                ll_bottom.setLayoutParams(linearParams1);
            }
        }else if(v1 < 0 && Math.abs(v1)>Math.abs(v)){
            if(img_custom_made.getHeight()>Utils.dip2px(mContext,30) && type.equals("1") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_top.getLayoutParams();
                topHeight+=5;
                linearParams1.height = topHeight;
                ll_top.setLayoutParams(linearParams1);
            }else if(img_custom_made.getHeight()<Utils.dip2px(mContext,200) && type.equals("2") && isCustomImg){
                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)ll_bottom.getLayoutParams();
                bottomHeight = Math.max(0, bottomHeight-5);
                linearParams1.height = bottomHeight;
                ll_bottom.setLayoutParams(linearParams1);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Builds the rectangle from the view's on-screen top-left corner plus its current width and
     * height; a view not yet laid out has width and height 0, so its rectangle has no area.
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 坐标
        view.getLocationOnScreen(location);
        RectF rectF = new RectF(location[0], location[1], location[0]
                + view.getWidth(), location[1] + view.getHeight());
        return rectF;
    }

    /**
     * Works like MyThread but with its own file name argument, and posts message 3 so the handler
     * uploads the compressed edited picture.
     */
    private static class UploadThread extends Thread {
        private boolean mRunning = false;
        private Handler uiHandle;
        private Bitmap bitmap;

        public UploadThread(Bitmap bitmap, Handler uiHandle) {
            this.bitmap = bitmap;
            this.uiHandle = uiHandle;
        }

        @Override
        public void run() {
            mRunning = true;
            String path = ImageUtils.customCompressImage(bitmap,"lohascustomupload",800);
            Message message = uiHandle.obtainMessage();
            message.what =3;
            message.obj = path;
            uiHandle.sendMessage(message);
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * Does no work on the file; it only posts the screenshot path as message 4, so the handler
     * starts that upload when it takes the message from the queue.
     */
    private static class PreviewThread extends Thread {
        private boolean mRunning = false;
        private Handler uiHandle;
        private String path;

        public PreviewThread(String path, Handler uiHandle) {
            this.path = path;
            this.uiHandle = uiHandle;
        }

        @Override
        public void run() {
            mRunning = true;
            Message message = uiHandle.obtainMessage();
            message.what =4;
            message.obj = path;
            uiHandle.sendMessage(message);
        }

        public void close() {
            mRunning = false;
        }
    }
}
