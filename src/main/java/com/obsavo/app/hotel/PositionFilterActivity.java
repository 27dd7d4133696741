/*
 * Lets the user pick one hotel location filter from four tabbed lists and reports the choice
 * through EventBus. onCreate finds the views, binds the tab and row listeners, then ensureUI reads
 * the HotelFilterBean extra and initLV fills dataList with the position_hot entries and attaches
 * the adapter. Each tab handler refills the same dataList from its matching filterBean list and
 * clears the selection. Tapping a row marks it, posts a DafultMessageEvent tagged
 * "PositionFilterActivity" with the item's title and id, and closes the screen.
 */
package com.obsavo.app.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.HotelFilterBean;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PositionFilterActivity extends baseActivity{
    private ImageButton img_back;
    private RadioButton rb_station,rb_view,rb_recomend,rb_trade;
    private ListView lv_item;
    /**
     * Selected row index as a decimal string, compared against "" + position in convert; null
     * before any tap and "" after a tab switch, both meaning no row is marked. Example: tapping
     * the third row stores "2".
     */
    private String checkedItemPosition;//选中的条目
    /**
     * dataList is the list the adapter was built over; tab switches clear and refill this same
     * object instead of assigning a new one.
     */
    private ArrayList<NewComment> station,scenery,dataList;
    private CommonAdapter adapter;
    private HotelFilterBean filterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_filter);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton)findViewById(R.id.img_back);
        rb_station = (RadioButton)findViewById(R.id.rb_station);
        rb_view = (RadioButton)findViewById(R.id.rb_view);
        rb_recomend = (RadioButton)findViewById(R.id.rb_recomend);
        lv_item = (ListView)findViewById(R.id.lv_item);
        rb_trade = (RadioButton)findViewById(R.id.rb_trade);
        // No listener is bound yet, so this does not run the recommend-tab handler, which would
        // touch dataList and adapter before initLV creates them; initLV loads the same
        // position_hot list directly.
        rb_recomend.setChecked(true);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rb_recomend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Acts only when this tab becomes checked; an uncheck event changes nothing.
                if (b){
                    // Reset the selection so the row at the old index is not shown as checked in
                    // the new list.
                    checkedItemPosition="";
                    dataList.clear();
                    if (filterBean!=null && filterBean.position_hot!=null)
                        dataList.addAll(filterBean.position_hot);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rb_station.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    checkedItemPosition="";
                    dataList.clear();
                    if (filterBean!=null && filterBean.position_station!=null)
                        dataList.addAll(filterBean.position_station);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rb_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    checkedItemPosition="";
                    dataList.clear();
                    if (filterBean!=null && filterBean.position_scenery!=null)
                        dataList.addAll(filterBean.position_scenery);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rb_trade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    checkedItemPosition="";
                    dataList.clear();
                    if (filterBean!=null && filterBean.position_trade!=null)
                        dataList.addAll(filterBean.position_trade);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // The status bar is made transparent with dark icons, without full-screen mode, before the
        // filter data is loaded.
        immersionBar
                .reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        // The "detail" extra may be absent. initLV and the tab listeners allow a null filterBean.
        filterBean = (HotelFilterBean)getIntent().getSerializableExtra("detail");
        initLV();
    }
    private void initLV(){
        dataList = new ArrayList<>();
        if (filterBean!=null && filterBean.position_hot!=null)
            dataList.addAll(filterBean.position_hot);
        adapter = new CommonAdapter<NewComment>(mContext,dataList,R.layout.item_position_filter) {
            @Override
            public void convert(ViewHolder helper, NewComment item, int position) {
                helper.setText(R.id.tv_title,item.title);
                helper.setImageUrl(R.id.img_pic,item.picture);
                if (checkedItemPosition!=null && checkedItemPosition.equals(""+position))
                    helper.setViewCheck(R.id.tv_title,true);
                else
                    helper.setViewCheck(R.id.tv_title,false);
            }
        };
        // Single-choice mode makes the list record the tapped row as checked before onItemClick
        // runs, which is where getCheckedItemPosition reads it back.
        lv_item.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                checkedItemPosition=""+lv_item.getCheckedItemPosition();
                // Redraws rows so convert marks the tapped title before the screen closes.
                adapter.notifyDataSetChanged();
                DafultMessageEvent messageEvent = new DafultMessageEvent();
                messageEvent.TAG = "PositionFilterActivity";
                // message carries the row's title and belong its id; receivers can tell this event
                // apart by TAG.
                messageEvent.message = dataList.get(lv_item.getCheckedItemPosition()).title;
                messageEvent.belong = dataList.get(lv_item.getCheckedItemPosition()).id;
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
    }
}
