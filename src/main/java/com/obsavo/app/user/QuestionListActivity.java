/*
 * Shows a list of questions in an expandable list, fetched once when the screen opens. onCreate
 * links the views, then the listeners, then runs ensureUI, which sets up the toolbar and the
 * status bar and starts the request. When the response code is 200, the callback stores the
 * returned list and builds a new adapter from it; otherwise it shows the server's message.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.adapter.MyExpandableAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.NewComment;
import com.tamic.novate.callback.RxListCallback;

import java.util.List;

public class QuestionListActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private ExpandableListView elv_quest;
    /**
     * Replaced by each successful response and read by initXrv to build the adapter.
     */
    private List<NewComment> questList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        // findView must run first, because bindListner and ensureUI both use the views it assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        elv_quest = (ExpandableListView) findViewById(R.id.elv_quest);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
    }

    @Override
    public void ensureUI() {
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // Makes the status bar transparent with dark icons while keeping the layout out of
        // full-screen mode.
        immersionBar.reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        new NewApi(mContext).getQuestion(questCallBack);
    }

    private RxListCallback<List<NewComment>> questCallBack = new RxListCallback<List<NewComment>>() {
        @Override
        public void onNext(Object tag, int code, String msg, List<NewComment> data) {
            // Only code 200 builds the list; with any other code the list view is left without an
            // adapter.
            if (code == 200) {
                questList = data;
                initXrv();
            } else {
                showMessage(msg);
            }
        }
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }
        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private void initXrv() {
        // A new adapter is created for each successful response rather than updating an existing
        // one.
        MyExpandableAdapter adapter = new MyExpandableAdapter(mContext, questList);
        elv_quest.setAdapter(adapter);
        elv_quest.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Tapping a child collapses its group. Returning false leaves the click
                // unconsumed, so the list's default child handling still runs.
                elv_quest.collapseGroup(groupPosition);
                return false;
            }
        });
    }
}
