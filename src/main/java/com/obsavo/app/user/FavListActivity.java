/*
 * Shows the user's favourites and lets the user clear all of them. ensureUi reads the stored lat
 * and lng preferences and passes them, with the pull-to-refresh list, to FavList, which builds the
 * list. The navbar's right button opens an in-layout confirmation panel. Confirming calls
 * Api.del_all_colelct, and the shared callback refreshes FavList on success or shows the server's
 * message on failure.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.list.FavList;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 我的收藏。
 */
public class FavListActivity extends FLActivity {
    private PullToRefreshListView listview;
    TextView textTip;
    TextView textDesc;
    Button btnCancel;
    Button btnSure;
    /**
     * Confirmation panel that is part of the layout rather than a system dialog. It is shown and
     * hidden only through its visibility.
     */
    LinearLayout llayoutDialog;
    private LinearLayout llayoutEmpty;
    private LinearLayout llayoutList;
    FavList favList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_user_fave);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUiVar();
        bindListener();
        ensureUi();
    }

    public void linkUiVar() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        textTip = (TextView) findViewById(R.id.textTip);
        textDesc = (TextView) findViewById(R.id.textDesc);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSure = (Button) findViewById(R.id.btnSure);
        llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
        llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
        llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
    }

    public void bindListener() {
        // Tapping the panel's background dismisses it, just like Cancel.
        llayoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel first and then sends the clear-all request. The result arrives
                // in callback.
                llayoutDialog.setVisibility(View.GONE);
                new Api(callback, mApp).del_all_colelct();
            }
        });
    }

    @Override
    public void ensureUi() {
        setNavbarTitleText("我的收藏");
        hideRight(false);
        getRight().setText("清空");
        // The "清空" button only opens the confirmation panel; nothing is deleted until btnSure is
        // tapped.
        getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.VISIBLE);
            }
        });
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        favList = new FavList(listview, this, lat, lng);
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            showMessage("清空成功");
            // After a successful clear the list is reloaded through FavList rather than emptied
            // locally.
            favList.refresh();
        }

        @Override
        public void onFailure(String result) {
            super.onFailure(result);
            showMessage(result);
            // On failure the base handling runs first, then the server's message is shown and the
            // loading layout is removed.
            dismissLoadingLayout();
        }
    };

    /**
     * showEmpty and disshowEmpty switch between the empty-state layout and the list layout. Both
     * are public, and nothing in this class calls them.
     */
    public void showEmpty() {
        llayoutEmpty.setVisibility(View.VISIBLE);
        llayoutList.setVisibility(View.GONE);
    }

    public void disshowEmpty() {
        llayoutEmpty.setVisibility(View.GONE);
        llayoutList.setVisibility(View.VISIBLE);
    }

    /**
     * Coordinates are read as strings from preferences in ensureUi and passed unchanged to
     * FavList.
     */
    String lat;
    String lng;
}
