/*
 * Base activity that other screens extend. On create it binds the application object, makes the
 * status bar transparent and gives the parent class its overlay layouts; on pause and resume it
 * reports to the analytics agent. Its main job is picking an image: a BuildImageDialog overload
 * stores a CallBack and launches the camera (request 990) or the gallery (request 991).
 * onActivityResult then passes the decoded bitmap and the path of tmp_upload.jpg on external
 * storage to that callback and clears it. On API 23+ the camera needs three runtime permissions,
 * requested with code 1 and resumed in onRequestPermissionsResult. Other helpers show dialogs for
 * dialing, web geolocation, a custom dialog, app settings and sharing.
 */
package com.obsavo.app.widget;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gyf.barlibrary.ImmersionBar;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.util.LogUtils;
import com.mslibs.api.CallBack;
import com.mslibs.utils.NotificationsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Abstract, so it is only used through subclasses; mainApp, mContext and mActivity are inherited
 * and are not declared here.
 */
public abstract class FLActivity extends NavbarActivity {

    public MainApplication mApp;
    public ImmersionBar immersionBar;
    /**
     * Set by every BuildImageDialog overload and read in onActivityResult and compressImage. It is
     * reset only after a result with RESULT_OK, so a cancelled pick leaves it in place for the
     * next result.
     */
    CallBack callback = null;
    /**
     * Output target handed to the camera through EXTRA_OUTPUT; the result handler rebuilds the
     * same path rather than reading this field.
     */
    File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the application class to be MainApplication; any other type throws
        // ClassCastException here.
        mApp = (MainApplication) mainApp;

        // 初始化状态栏
        this.initStatusBar();

        // These three ids must be registered before the parent class can show its overlay, loading
        // and tips views.
        super.setLlayoutOverViewRsID(R.id.llayoutOverView);
        super.setLoadingLayoutRsID(R.layout.over_view_loading);
        super.setTipsLayoutRsID(R.layout.over_view_tips);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Logs the concrete subclass name on every resume, so the log shows which screen came to
        // the front.
        LogUtils.e(this.getClass().getName());
        super.onResume();
        MobclickAgent.onResume(this);

    }

    private void initStatusBar() {

        // Keeps the bar in immersionBar so subclasses can adjust it; fullScreen(false) keeps the
        // layout below a transparent, visible status bar.
        immersionBar = ImmersionBar.with(this);
        //设置共同沉浸式样式
        immersionBar.transparentStatusBar().fullScreen(false).init();
    }

    /**
     * Returns null when the intent has no such key and logs the key; it also returns null when the
     * key exists with a null value.
     */
    public String getExtraString(String key) {
        if (getIntent().hasExtra(key)) {
            return getIntent().getStringExtra(key);
        } else {
            LogUtils.e("not exsit for key:" + key);
        }
        return null;
    }

    @Override
    public void startCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera and gallery paths share this single file, so each capture overwrites the
        // previous one.
        cameraFile = new File(Environment.getExternalStorageDirectory(), "tmp_upload.jpg");
        cameraFile.getParentFile().mkdirs();
        // Below API 23 there are no runtime permissions, so a plain file Uri is passed and the
        // camera starts at once.
        if (Build.VERSION.SDK_INT < 23) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, 990);
            return;
        }
        // All three permissions must be granted. If any one is missing, all three are requested
        // together with code 1 and onRequestPermissionsResult relaunches the camera.
        int cameraPermissions = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA);
        int readExternalPermissions = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermissions = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermissions == PackageManager.PERMISSION_GRANTED
                && readExternalPermissions == PackageManager.PERMISSION_GRANTED
                && writeExternalPermissions == PackageManager.PERMISSION_GRANTED) {
            // FileProvider turns the file into a content Uri; the "fileprovider" authority must
            // match a provider in the manifest, or getUriForFile throws IllegalArgumentException.
            Uri photoUri = FileProvider.getUriForFile(mContext, "fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 990);
        } else {
            // Only CAMERA decides whether to explain first. After an earlier camera denial, a
            // toast and a confirm dialog come before the request, and the refuse button just
            // closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                Toast.makeText(this, "你曾经拒绝过这个权限,请通过权限申请,就可以调用相机发布动态", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限提醒");
                builder.setMessage("访问照相机");
                builder.setNegativeButton("拒绝", null);
                builder.setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(FLActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void startGalleryIntent() {
        // Any exception from the launch, such as no app handling image content, is swallowed:
        // nothing opens and the stored callback stays set.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 991);
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the callback before showing the chooser, because the camera and gallery results
     * arrive later in onActivityResult.
     */
    public void BuildImageDialog(final Context context, CallBack callback) {
        this.callback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("什么方式上传图片呢?");

        builder.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 系统相机
                startCameraIntent();
            }
        });
        builder.setNegativeButton("相册选择", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 系统相册
                startGalleryIntent();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning here skips the reset at the end, so a cancelled pick keeps the current
        // callback.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 990 is the camera and 991 is the gallery. Any other request code with RESULT_OK matches
        // neither case but still clears callback.
        switch (requestCode) {
            case 990:
                try {
                    // 相机
                    File saveFile = new File(Environment.getExternalStorageDirectory() + "/tmp_upload.jpg");
                    String fileName = Environment.getExternalStorageDirectory() + "/tmp_upload.jpg";
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    LogUtils.e("====完成==压缩==" + "saveFile==" + saveFile.getAbsolutePath());
                    if (callback != null) {
                        callback.setExtra(bitmap);
                        callback.onSuccess(fileName);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 991:
                try {
                    if (data != null) {
                        // The gallery returns a content Uri in data; compressImage copies it to
                        // tmp_upload.jpg, so both branches report the same path.
                        compressImage(data.getData());
                    } else
                        NotificationsUtil.ToastMessage(getBaseContext(), "无法读入图片");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
        callback = null;
    }

    /**
     * Decodes the picked image at full size, saves it as tmp_upload.jpg and hands it to callback
     * along with that path.
     */
    public void compressImage(Uri uri) {
        LogUtils.e("====开始====uri==" + uri.getPath());
        try {
            File saveFile = new File(Environment.getExternalStorageDirectory(), "tmp_upload.jpg");
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            saveBitmap(bitmap);
            // saveBitmap swallows its own errors and deletes the file, so a missing file is the
            // only sign of failure; the IOException thrown here skips the callback.
            if (!saveFile.exists()) {
                throw new IOException("write failed: " + saveFile.getAbsolutePath());
            }
            LogUtils.e("====完成==压缩==" + "saveFile==" + saveFile.getAbsolutePath());
            String fileName = Environment.getExternalStorageDirectory() + "/tmp_upload.jpg";
            if (callback != null) {
                callback.setExtra(bitmap);
                callback.onSuccess(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the chooser and opens the camera directly.
     */
    public void BuildImageDialog(CallBack callback) {
        this.callback = callback;
        startCameraIntent();
    }

    /**
     * type 1 uses avatar wording and type 2 uses image wording; any other value leaves the title
     * and message unset. Each button starts its picker and then dismisses the dialog itself.
     */
    public void BuildImageDialog(final Context context, CallBack callback, int type) {
        this.callback = callback;
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        if (type == 1) {
            builder.setTitle("上传头像");
            builder.setMessage("什么方式上传头像呢?");
        } else if (type == 2) {
            builder.setTitle("上传图片");
            builder.setMessage("什么方式上传图片呢?");
        }
        builder.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 系统相机
                startCameraIntent();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("相册选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 系统相册
                startGalleryIntent();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Overwrites tmp_upload.jpg as a JPEG at quality 100. Any failure is silently ignored and the
     * file is removed.
     */
    public void saveBitmap(Bitmap imagetmp) {
        File f = new File(Environment.getExternalStorageDirectory(), "tmp_upload.jpg");
        try {
            FileOutputStream out = new FileOutputStream(f);
            // A false return from compress becomes an exception, so the catch deletes the partly
            // written file.
            if (!imagetmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            f.delete();
        }
    }

    /**
     * The call starts only after the user confirms. ACTION_CALL dials without the dialer screen
     * and needs the CALL_PHONE permission to be granted at runtime.
     */
    public void call(final String tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("拨打电话: " + tel + "?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Asks the user before a web page gets the location. retain=false means the answer is not
     * remembered, so the page's prompt comes again later.
     */
    public void askGeolocation(final String origin, final GeolocationPermissions.Callback callback) {
        // Not cancelable, so the user must press one of the two buttons and the WebView callback
        // gets an answer either way.
        new android.app.AlertDialog.Builder(this)
                .setMessage(origin + " 请求获取您的位置")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                }).show();
    }

    /**
     * Holds the dialog last built by showMyDialog. It is public so a caller's confirm listener can
     * dismiss it, because that button does not close the dialog by itself.
     */
    public AlertDialog dialog;

    /**
     * A null or empty title or content keeps the layout's default text. An empty caption hides its
     * button, and with both empty the button row is hidden too; because the dialog is not
     * cancelable, it can then only be closed through the dialog field.
     */
    public void showMyDialog(String title, String content, String btnOKCpation, String btnCancleCaption, View.OnClickListener onClickListener) {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = View.inflate(mContext, R.layout.dialog_tos, null);
        builder.setView(v);
        if (title != null && title.length() > 0) {
            TextView tvTitile = (TextView) v.findViewById(R.id.tv_title);
            tvTitile.setText(title);
        }
        if (content != null && content.length() > 0) {
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        // A one-element holder lets the cancel listener, created before the dialog exists, reach
        // it once it is filled after create().
        final AlertDialog[] shown = new AlertDialog[1];
        RelativeLayout rlButton = (RelativeLayout) v.findViewById(R.id.rl_button);

        Button btnCancle = (Button) v.findViewById(R.id.btn_cancle);
        final Button btnConfirm = (Button) v.findViewById(R.id.btn_confirm);

        if (btnOKCpation != null && btnOKCpation.length() > 0) {
            btnConfirm.setText(btnOKCpation);
            btnConfirm.setOnClickListener(onClickListener);
        } else btnConfirm.setVisibility(View.GONE);

        if (btnCancleCaption != null && btnCancleCaption.length() > 0) {
            btnCancle.setText(btnCancleCaption);
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown[0].dismiss();
                }
            });
        } else
            btnCancle.setVisibility(View.GONE);
        if ((btnOKCpation == null || btnOKCpation.length() == 0) && (btnCancleCaption == null || btnCancleCaption.length() == 0))
            rlButton.setVisibility(View.GONE);

        builder.setCancelable(false);
        dialog = builder.create();
        shown[0] = dialog;
        dialog.show();
    }

    /**
     * 帮助用户去手动打开应用权限的界面
     *
     * @return
     */
    public Intent getAppDetailSettingIntent() {

        // NEW_TASK lets the intent be started from a non-activity context. API 9+ opens the app
        // details page through a package: Uri; API 8 and lower target the settings component and
        // pass the package name as an extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }

    /**
     * 分享
     *
     * @param platformToShare
     * @param showContentEdit
     * @param title
     * @param url
     * @param text
     */
    public static void showShare(Context context, String platformToShare,
                                 boolean showContentEdit, String title, final String url,
                                 String text, String imgUrl, final int type) {
        LogUtils.e(imgUrl);
        // Types 1 to 3 replace the caller's text with a fixed promotional sentence.
        if (type == 1 || type == 2 || type == 3)
            text = "智能聚合全球多家酒店机票游玩预订网, 提供价格比较，帮你轻松搞定自由行!";
        final OnekeyShare oks = new OnekeyShare();
        // Silent mode shares without the edit page. With platformToShare null the platform grid is
        // shown; with a name set, that platform is used directly.
        oks.setSilent(!showContentEdit);
        // 指定分享平台，和slient一起使用可以直接分享
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(!showContentEdit);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // Weibo gets the link appended to the text body, and WeChat Moments gets a fixed
                // title only when type is 2; other platforms keep the params set above.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(paramsToShare.getText() + "\n" + url);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    if (type == 2) {
                        paramsToShare.setTitle("我分享了一张\"乐活旅行\"的美图，请速来围观！！");
                    }
                }
            }
        });

        oks.show(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the requests made in startCameraIntent. grantResults follows the
        // requested order: camera, read, write. A full grant repeats the API 23+ FileProvider
        // launch.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // The capture intent is rebuilt the same way as the API 23+ branch of
                // startCameraIntent, because the original intent was not kept.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = new File(Environment.getExternalStorageDirectory(), "tmp_upload.jpg");
                cameraFile.getParentFile().mkdirs();
                Uri photoUri = FileProvider.getUriForFile(mContext, "fileprovider", cameraFile);
                Log.e("111", photoUri.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 990);
            } else {
                // On any denial a cancel toast is shown and the stored callback stays set.
                Toast.makeText(mContext, "取消操作", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
