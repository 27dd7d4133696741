/*
 * Shows a titled text page. The title comes from the "name" intent extra, and the body is fetched
 * by passing the "type" extra to NewApi.getBaseInfo and writing the returned Comment's content
 * into tv_content. onCreate binds the views, makes the back button call finish, and then starts
 * the request.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.Comment;
import com.tamic.novate.callback.RxResultCallback;

public class DestActivity extends baseActivity {
    private Toolbar toolbar;
    private TextView tv_title;
    private String type, name;
    private ImageButton img_back;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dest);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title=(TextView)findViewById(R.id.tv_title);
        img_back=(ImageButton)findViewById(R.id.img_back);
        tv_content=(TextView)findViewById(R.id.tv_content);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        // Makes the status bar transparent with dark icons and keeps the layout out of full-screen
        // mode before the toolbar is installed as the action bar.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        type=getIntent().getStringExtra("type");
        name=getIntent().getStringExtra("name");
        // A missing "name" extra gives null, which a TextView shows as empty text.
        tv_title.setText(name);
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // The body is set only in onNext. onError and onCancel do nothing, so after a failed or
        // cancelled request tv_content keeps whatever the layout gave it.
        new NewApi(mContext).getBaseInfo(type, new RxResultCallback<Comment>() {
            @Override
            public void onNext(Object tag, int code, String message, Comment info) {
                tv_content.setText(info.content);
            }
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
            }
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }
}
