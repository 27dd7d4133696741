/*
 * Shows a pull-to-refresh ranking list, domestic or international by the intent's "type" extra.
 * onCreate sets the content under the nav bar, colours the bar, and binds views with ButterKnife,
 * then calls linkUiVar, bindListener and ensureUi in that order. ensureUi hands the bound list
 * view to RankList.
 */
package com.obsavo.app.home;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.RankList;
import com.obsavo.app.widget.FLActivity;

public class RankListActivity extends FLActivity {

    RankList rankList;
    /**
     * This value is read from the intent in ensureUi. 0 is the default when the extra is absent.
     */
    int type=0;
    @BindView(R.id.textError)                   TextView   textError;
    @BindView(R.id.llayoutEmpty)                LinearLayout llayoutEmpty;
    @BindView(R.id.listview)                    PullToRefreshListView listview;
    @BindView(R.id.llayoutList)                 LinearLayout llayoutList;

    
    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_list);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        // Binding must follow navSetContentView so the bound views exist.
        ButterKnife.bind(this);

        linkUiVar();
        bindListener();
        ensureUi();


    }

    @Override
    public void ensureUi() {
        type=getIntent().getIntExtra("type",0);
        // Only 1 gives the domestic title. Any other value, including a missing extra read as 0,
        // gives the international title.
        if(type==1) setNavbarTitleText("国内排行") ;else setNavbarTitleText("国际排行");
        // RankList receives the bound list view and the same type that chose the title.
        rankList = new RankList(listview, mActivity,type);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void linkUiVar() {
    }

}
