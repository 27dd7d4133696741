/*
 * Runs a three-level address picker in a bottom popup: the caller hands in provinces with setList
 * and opens it with show, and one RecyclerView then steps through province, city and region. All
 * levels share the adapter's backing list, which each step clears and refills, while selectType
 * decides what a row tap does. A province tap asks NewApi for cities and a city tap asks for
 * regions; the two callbacks parse the reply, refill the list and advance selectType. The final
 * choice, or a city with no regions, closes the popup and sends a broadcast carrying the three
 * names, and the header labels let the user step back a level.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.FashionAddressCity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectAddressPopWindow extends PopupWindow implements View.OnClickListener{

    private View mPopView;
    private Window mHostWindow;
    private Context mContext;

    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_region;
    private RecyclerView rcy;
    /**
     * Backing list handed to the adapter below; every level change clears and refills this same
     * instance and then notifies the adapter, rather than swapping in another list.
     */
    private ArrayList<FashionAddressCity> list = new ArrayList<>();
    private BaseRecyclerAdapter<FashionAddressCity> adapter;

    /**
     * Cached lists per level, used when a header label steps back; province_list is filled only by
     * setList, and the other two are replaced by each parsed reply.
     */
    private ArrayList<FashionAddressCity> province_list = new ArrayList<>();
    private ArrayList<FashionAddressCity> city_list = new ArrayList<>();
    private ArrayList<FashionAddressCity> region_list = new ArrayList<>();

    /**
     * Level the rows currently show. It advances only once a reply has been parsed, so a row
     * tapped before the reply arrives still acts at the old level.
     */
    private int selectType = 1;  // （1 选择省份，2选择市区，3选择街道）


    /**
     * init must run before setPopupWindow, because setPopupWindow uses mPopView, which init
     * inflates.
     */
    public SelectAddressPopWindow(Context context) {
        super(context);
        mContext = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.fashion_select_city_pop_window,null);

        tv_province = (TextView) mPopView.findViewById(R.id.tv_province);
        tv_city = (TextView) mPopView.findViewById(R.id.tv_city);
        tv_region = (TextView) mPopView.findViewById(R.id.tv_region);

        rcy = (RecyclerView) mPopView.findViewById(R.id.rcy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);

        adapter = new BaseRecyclerAdapter<FashionAddressCity>(mContext,list,R.layout.item_select_address_city) {
            @Override
            public void convert(BaseRecyclerHolder holder, final FashionAddressCity item, int position, boolean b) {

                holder.setText(R.id.atv_item,item.name);

                holder.setViewClickLisenter(R.id.ll_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap's meaning depends on selectType: at 1 and 2 it writes the name
                        // into that level's header in black, puts placeholder text in the next
                        // header and fetches the next level by the item's id; at 3 it ends the
                        // picker.
                        if (selectType == 1){
                            tv_province.setText(item.name);
                            tv_province.setTextColor(Color.parseColor("#000000"));
                            tv_city.setText("请选择");
                            new NewApi(mContext).getFashionCityList(item.id,cityCallback);
                        }else if (selectType == 2){
                            tv_city.setText(item.name);
                            tv_city.setTextColor(Color.parseColor("#000000"));
                            tv_region.setText("请选择");
                            new NewApi(mContext).getFashionRegionList(item.id,regionCallback);
                        }else {
                            tv_region.setText(item.name);
                            tv_region.setTextColor(Color.parseColor("#000000"));
                            dismiss();
                            // Province and city are read back from the header labels, so they
                            // carry the names the earlier taps wrote there.
                            Intent intent = new Intent();
                            intent.setAction("com.lh_tavel.obsavo.select_address_city");
                            intent.putExtra("province",tv_province.getText().toString());
                            intent.putExtra("city",tv_city.getText().toString());
                            intent.putExtra("region",item.name);
                            mContext.sendBroadcast(intent);
                        }
                    }
                });
            }
        };

        rcy.setAdapter(adapter);

        // Stepping back to provinces clears the city and region labels, returns all three to the
        // highlight colour #FF9F00 and reloads the rows from province_list without a network call.
        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_province.setText("请选择");
                tv_province.setTextColor(Color.parseColor("#FF9F00"));

                selectType = 1;

                tv_city.setText("");
                tv_city.setTextColor(Color.parseColor("#FF9F00"));

                tv_region.setText("");
                tv_region.setTextColor(Color.parseColor("#FF9F00"));

                list.clear();
                list.addAll(province_list);
                adapter.notifyDataSetChanged();
            }
        });

        // Stepping back to cities keeps the province label and reloads from city_list, which holds
        // the last parsed city reply.
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_city.setText("请选择");
                tv_city.setTextColor(Color.parseColor("#FF9F00"));

                selectType = 2;

                tv_region.setText("");
                tv_region.setTextColor(Color.parseColor("#FF9F00"));

                list.clear();
                list.addAll(city_list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.hotel_fragment_pop_animation);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This restores the alpha that show() lowered. It reads mHostWindow, which only show(View,
        // Window) sets, so the popup must be opened through that method.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mHostWindow.getAttributes();
                params.alpha = 1.0f;
                mHostWindow.setAttributes(params);
            }
        });
        // Consumes every touch that reaches the popup root and dismisses on release above the top
        // of ll_pop_layout. Example: with that layout's top at 200 px, lifting at y 150 closes the
        // popup and lifting at y 250 keeps it open.
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPopView.findViewById(R.id.ll_pop_layout)
                                .getTop();
                int y = (int) event.getY();
                if ( event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    //获取市区信息
    private RxStringCallback cityCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    // Clearing empties the previous list object, which is then replaced by the new
                    // list Gson builds from the "data" array; a missing "data" key makes getString
                    // throw, the catch absorbs it, and the shown rows stay unchanged.
                    city_list.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("data");
                    Gson gson = new Gson();
                    city_list = gson.fromJson(result,
                            new TypeToken<ArrayList<FashionAddressCity>>() {
                            }.getType());
                    list.clear();
                    list.addAll(city_list);

                    selectType = 2;

                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    //获取街道信息
    private RxStringCallback regionCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    region_list.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when "data" is absent, Gson returns null
                    // for that, and the null check turns it into an empty list, so such a reply is
                    // handled like a city without regions.
                    String result = jsonObject.optString("data");
                    Gson gson = new Gson();
                    region_list = gson.fromJson(result,
                            new TypeToken<ArrayList<FashionAddressCity>>() {
                            }.getType());
                    if (region_list == null){
                        region_list = new ArrayList<>();
                    }
                    list.clear();
                    list.addAll(region_list);
                    selectType = 3;

                    // A city with no regions ends the picker here: the popup closes and the
                    // broadcast carries an empty region.
                    if (list.size() > 0){
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        dismiss();
                        Intent intent = new Intent();
                        intent.setAction("com.lh_tavel.obsavo.select_address_city");
                        intent.putExtra("province",tv_province.getText().toString());
                        intent.putExtra("city",tv_city.getText().toString());
                        intent.putExtra("region","");
                        mContext.sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    //传进省份信息
    public void setList(ArrayList<FashionAddressCity> list){
        province_list.clear();
        province_list.addAll(list);

        tv_province.setText("请选择");
        tv_province.setTextColor(Color.parseColor("#FF9F00"));
        selectType = 1;
        tv_city.setText("");
        tv_city.setTextColor(Color.parseColor("#FF9F00"));
        tv_region.setText("");
        tv_region.setTextColor(Color.parseColor("#FF9F00"));

        this.list.clear();
        this.list.addAll(list);

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    //显示窗口
    public void show(View view,Window window){
        // Shows the popup at the bottom of the window holding view, then dims the host window to
        // half opacity; the dismiss listener restores it through the window stored here.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mHostWindow = window;
        WindowManager.LayoutParams params = mHostWindow.getAttributes();
        params.alpha = 0.5f;
        mHostWindow.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view to the listener set through setOnItemClickListener; with none
        // set the click is ignored.
        if (mListener != null){
            mListener.setOnItemClick(view);
        }
    }
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void setOnItemClick(View view);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
}
