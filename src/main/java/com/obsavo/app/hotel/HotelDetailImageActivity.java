/*
 * Shows a vertical list of images whose URLs come from the intent's "picList" string-array extra,
 * and back simply closes the screen. The adapter is built only when that extra is present and
 * non-empty; otherwise the RecyclerView is left with no adapter and shows nothing.
 */
package com.obsavo.app.hotel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.baseActivity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class HotelDetailImageActivity extends baseActivity {
    private ImageButton img_back;
    private BaseRecyclerAdapter<String> adapter;
    private SwipeMenuRecyclerView rcy;
    /**
     * The empty initial list is replaced in ensureUI by the intent extra, which can be null.
     */
    private ArrayList<String> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail_image);
        findView();
        bindListner();
        ensureUI();
    }


    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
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
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        picList = getIntent().getStringArrayListExtra("picList");
        if (null != picList && picList.size() > 0) {
            initXrv();
        }
    }

    private void initXrv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        adapter = new BaseRecyclerAdapter<String>(mContext, picList, R.layout.item_detail_img) {
            @Override
            public void convert(BaseRecyclerHolder holder, String bean, int position, boolean isScrolling) {
                // Each row loads its URL string into the img view through the holder.
                holder.setImageByUrl(R.id.img, bean);
            }
        };
        rcy.setAdapter(adapter);
    }

}
