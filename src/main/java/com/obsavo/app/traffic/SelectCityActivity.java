/*
 * A city picker screen that lists cities with a letter side bar, two sort modes (default and by
 * distance) and a keyword search. onCreate measures the display, finds the views, attaches the
 * button handlers, reads the caller's "flag" extra and builds the first FlyCityList, then connects
 * the side bar. Every list is a new FlyCityList built from the same list view, display metrics,
 * current sort type and flag. Both the side bar and the search button act on whichever FlyCityList
 * is currently stored.
 */
package com.obsavo.app.traffic;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.FlyCityList;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.SideBar;

public class SelectCityActivity extends FLActivity {

    private TextView dialog;
    SideBar sideBar;
    private PullToRefreshListView listview;
    private Button btn_search;
    /**
     * Only the two sort buttons change this value, and each change is passed straight into a new
     * FlyCityList.
     */
    private int type = 0;                            //0 默认  1 按距离排序
    private EditText editSearch;
    Button btnDefault;
    Button btnDistance;
    View viewLine1;
    View viewLine2;
    DisplayMetrics dm;
    /**
     * Filled from the intent extra "flag" in ensureUi and passed unchanged to every FlyCityList;
     * getStringExtra gives null when the caller sent none.
     */
    String flag;

    /**
     * Replaced on every sort button click, so the side bar and search always address the list
     * built for the current sort mode.
     */
    FlyCityList flyCityList;

    BroadcastReceiver broadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_select_city);

        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        //获取分辨率
        dm = new DisplayMetrics();
        // The metrics must be filled before ensureUi runs, because FlyCityList receives dm when it
        // is built.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Views must be found before listeners are attached and before ensureUi builds the list;
        // ensureUi must run before initViews so that flyCityList exists once the side bar can be
        // touched.
        linkUiVar();
        bindListener();
        ensureUi();

        initViews();
    }

    private void initViews() {
        sideBar.setTextView(dialog);

        sideBar.setTextsize(24);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getSectionPosition gives -1 for a letter with no entry, and the list then keeps its position.
                int position = flyCityList.getSectionPosition(s);
                if (position != -1) {
                    listview.getRefreshableView().setSelection(position);
                }
            }
        });
    }

    @Override
    public void linkUiVar() {
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        btn_search = (Button) findViewById(R.id.btn_search);
        editSearch = (EditText) findViewById(R.id.editSearch);
        btnDefault = (Button) findViewById(R.id.btnDefault);
        btnDistance = (Button) findViewById(R.id.btnDistance);
        viewLine1 = findViewById(R.id.viewLine1);
        viewLine2 = findViewById(R.id.viewLine2);
    }

    @Override
    public void bindListener() {
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtn(btnDefault, viewLine1);
                type = 0;
                // Rebuilds the list in the new mode and keeps the flag read at start-up.
                flyCityList = new FlyCityList(listview, mActivity, dm, type, flag);
            }
        });

        btnDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtn(btnDistance, viewLine2);
                type = 1;
                flyCityList = new FlyCityList(listview, mActivity, dm, type, flag);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String key = editSearch.getText().toString();
                btn_search.getText().toString();
                // The typed text is already copied into key, so clearing the field afterwards does
                // not affect this search.
                hideSoftInput(editSearch);

                flyCityList.Bykeyword(key);

                editSearch.setText("");
            }
        });
    }

    @Override
    public void ensureUi() {
        setNavbarTitleText("选择城市");

        flag = getIntent().getStringExtra("flag");

        // Marks the default tab at start-up to match the initial type of 0.
        setBtn(btnDefault, viewLine1);

        flyCityList = new FlyCityList(listview, mActivity, dm, type, flag);
    }

    /**
     * The currently highlighted sort button and its underline; both stay null until the first
     * setBtn call.
     */
    Button btnSelect;
    View viewSelect;

    /**
     * Resets the previously highlighted button to gray and hides its underline, then highlights
     * the given pair. Calling it again with the same button resets it and then highlights it
     * again, so it ends up selected.
     */
    public void setBtn(Button btn, View view) {
        if (btnSelect != null) {
            btnSelect.setTextColor(getResources().getColor(R.color.gray666));
            viewSelect.setVisibility(View.GONE);
            btnSelect.setSelected(false);
        }

        btnSelect = btn;
        viewSelect = view;

        btnSelect.setSelected(true);
        btn.setTextColor(getResources().getColor(R.color.blue_highlight5));
        view.setVisibility(View.VISIBLE);
    }

}
