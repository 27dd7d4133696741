/*
 * City picker page for either domestic or foreign cities, chosen by the constructor flag. initData
 * requests the city list. On success, setHotCity builds a grid of hot cities that becomes a
 * header, initxrv flattens the grouped cities into one recycler list and records where each group
 * starts, and initShotCut fills a side index list that jumps to those positions. Picking a city in
 * either the grid or the list posts a DafultMessageEvent on the default EventBus and finishes the
 * host activity. selectedItems, postion, mToPosition and mShouldScroll carry state between these
 * steps and their listeners.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.City;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.MutilBean;
import com.obsavo.app.type.ShotCut;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.SmoothScrollLayoutManger;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives cn through its constructor. The same flag picks the request parameter and the belong
 * field of every posted event.
 */
@SuppressLint("ValidFragment")
public class ChCityFragment extends BaseFragment {
    private HeadGridView gridview;
    private PictureAdapter pictureAdapter;
    private boolean cn;
    private String selectedCity;
    private ArrayList<City.hotcity> hot;
    private ArrayList<City.citys> citylist;
    /**
     * Position of the selected hot city as a string, or empty for no selection. PictureAdapter
     * compares it with each cell's position string.
     */
    private String selectedItems = "";
    private ListView lv_shot_cut;
    private SwipeMenuRecyclerView rcy;
    /**
     * Running adapter position used to record where each group title lands. It starts at 0 and is
     * advanced in initxrv.
     */
    private int postion = 0;
    private ArrayList<ShotCut> shotCuts = new ArrayList<>();
    private LayoutInflater mInflater;
    private View view;
    private RelativeLayout rl_content;
    private LinearLayout ll_bg;
    private DoubleViewRecylerAdapter doubleadapter;
    private SmoothScrollLayoutManger layoutManager;
    /**
     * Target position and flag passed from smoothMoveToPosition to the scroll listener when the
     * target lay below the screen.
     */
    private int mToPosition;
    private boolean mShouldScroll;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_content;
    }

    @Override
    protected void initView() {
        findviews();
    }

    @Override
    protected void initData() {
        // Requests either cn or foreign. On success the two lists are stored and the whole screen
        // is built; errors and cancellations leave the view as it is.
        new NewApi(context).getCityList(cn?"cn":"foreign", new RxResultCallback<City>() {
            @Override
            public void onNext(Object tag, int code, String msg, City city) {
                hot = city.hot;
                citylist = city.city_list;
                setHotCity();
            }
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }


            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }


    public ChCityFragment( boolean cn) {
        this.cn = cn;
    }

    private void findviews() {
        lv_shot_cut = (ListView) findView(R.id.lv_shot_cut);
        rcy = (SwipeMenuRecyclerView) findView(R.id.rcy);
        ll_bg = (LinearLayout) findView(R.id.ll_bg);
        rl_content = (RelativeLayout) findView(R.id.rl_content);
        ll_bg.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the hot-city grid in a detached view that later becomes the recycler header, then
     * builds the list and the index. Must run after hot and citylist are set.
     */
    private void setHotCity() {
        pictureAdapter = new PictureAdapter(hot, context);
        mInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.grid_hot, null);
        gridview = (HeadGridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(pictureAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                                // Toggles the selection. Tapping the selected
                                                // position clears it, and any other position
                                                // replaces it; for example, with "2" selected,
                                                // tapping 2 gives "".
                                                selectedItems = selectedItems.equals(position + "") ? "" : position + "";
                                                selectedCity = hot.get(position).name;
                                                pictureAdapter.notifyDataSetChanged();
                                                DafultMessageEvent event = new DafultMessageEvent();
                                                event.TAG = "ContentSearchActivity";
                                                event.belong = cn ? "cn" : "foreign";
                                                event.message = selectedCity;
                                                event.search_type = 1;
                                                // attach_id and city_id both carry the hot city's
                                                // id. parseInt throws NumberFormatException if that
                                                // id is not an integer.
                                                event.attach_id = Integer.parseInt(hot.get(position).id);
                                                event.city_id = Integer.parseInt(hot.get(position).id);
                                                EventBus.getDefault().post(event);
                                                getActivity().finish();
                                            }
                                        }
        );
        initxrv();
        initShotCut();
    }

    private void initxrv() {
        ArrayList<MutilBean> newList = new ArrayList<MutilBean>();
        HashMap<Integer, Integer> map = new HashMap<>();
        // View type 1 is a group title and type 2 a city. convertTo switches on the same numbers.
        map.put(1, R.layout.item_city);
        map.put(2, R.layout.item_city_2);
        layoutManager = new SmoothScrollLayoutManger(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);
        // The counter is advanced before each title is recorded because the grid header occupies
        // adapter position 0. For example, with group A of two cities and group B of one city, A
        // is recorded at 1, its cities sit at 2 and 3, and B is recorded at 4.
        for (int i = 0; i < citylist.size(); i++) {
            postion++;
            City.citys group = citylist.get(i);
            // Group titles carry id "0" and type 1. convertTo attaches no click handler to them.
            newList.add(new MutilBean(group.name, "0", 1));
            shotCuts.add(new ShotCut(group.name, postion));
            for (int j = 0; j < group.items.size(); j++) {
                City.hotcity cityItem = group.items.get(j);
                // City rows show the name and the province. The click handler later cuts the label
                // at the first " (" to recover the name.
                newList.add(new MutilBean(cityItem.name + " (" + cityItem.province + ")", cityItem.id, 2));
                postion++;
            }
        }

        doubleadapter = new DoubleViewRecylerAdapter<MutilBean>(newList, map) {
            @Override
            public void convertTo(BaseViewHolder holder, final MutilBean item) {
                switch (holder.getItemViewType()) {
                    case 1:
                        holder.setText(R.id.tv_name, item.name);
                        break;
                    case 2:
                        holder.setText(R.id.tv_name, item.name);
                        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DafultMessageEvent event = new DafultMessageEvent();
                                event.TAG = "ContentSearchActivity";
                                event.belong = cn ? "cn" : "foreign";
                                event.message = item.name.substring(0, item.name.indexOf(" ("));
                                event.search_type = 1;
                                event.attach_id = Integer.parseInt(item.id);
                                event.city_id = Integer.parseInt(item.id);
                                EventBus.getDefault().post(event);
                                getActivity().finish();
                            }
                        });
                        break;
                }
            }
        };
        // Placing the grid as the header is what shifts every list item down by one position.
        doubleadapter.addHeaderView(view);
        rcy.setAdapter(doubleadapter);
        rcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Second step of a jump to a position below the screen. Once scrollToPosition has
                // brought the target into view, its top offset is scrolled away so it sits at the
                // top. The flag is cleared first so the correction runs only once. For example,
                // with target 40 and first visible item 30, n is 10, and the view scrolls by child
                // 10's top.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    int n = mToPosition - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < rcy.getChildCount()) {
                        int top = rcy.getChildAt(n).getTop();
                        rcy.scrollBy(0, top);
                    }
                }
            }
        });
    }

    private void initShotCut() {
        CommonAdapter commonAdapter = new CommonAdapter<ShotCut>(context, shotCuts, R.layout.text) {
            @Override
            public void convert(com.obsavo.app.viewHolder.ViewHolder holder, ShotCut o, int position) {
                holder.setText(R.id.text, o.title);
            }
        };
        lv_shot_cut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps to the adapter position of the group title recorded in initxrv.
                smoothMoveToPosition(rcy, shotCuts.get(position).position);
            }


        });
        lv_shot_cut.setAdapter(commonAdapter);
    }

    /**
     * Moves position to the top of the list. The method used depends on where the target lies
     * relative to the visible children.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(
                mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // For a target on screen, the child index is its offset from the first visible item. For
        // example, target 5 with first visible item 2 uses child 3.
        if (position < firstItem) {
            // 目标在第一个可见项之前，直接滚动到该位置
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // 目标在当前屏幕内，将其滚动到顶部
            mRecyclerView.scrollBy(0, mRecyclerView.getChildAt(position - firstItem).getTop());
        } else {
            // 目标在最后一个可见项之后，先滚动到可见，再在 onScrolled 中移到顶部
            mRecyclerView.scrollToPosition(position);
            // scrollToPosition alone stops with the target at the bottom edge. The listener reads
            // these two fields to finish the move.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Grid adapter for the hot cities. It highlights the cell whose position matches selectedItems
     * by marking its text view as selected.
     */
    public class PictureAdapter extends BaseAdapter {

        private ArrayList<City.hotcity> bean = new ArrayList<>();
        private Context mcontext;

        public PictureAdapter(ArrayList<City.hotcity> bean, Context mcontext) {
            this.mcontext = mcontext;
            this.bean = bean;
        }


        /**
         * A null list counts as empty.
         */
        public int getCount() {
            if (bean != null) {
                return bean.size();
            } else {
                return 0;
            }

        }

        public Object getItem(int position) {
            return bean.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Recycled cells are reused through the ViewHolder tag, which is why the selected
            // state is set explicitly on both branches below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.new_item_hotcity, null);
                viewHolder.btn = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.btn.setText(bean.get(position).name);

            if (selectedItems.equals(position + "")) {
                viewHolder.btn.setSelected(true);
            } else {
                viewHolder.btn.setSelected(false);
            }

            return convertView;
        }


        class ViewHolder {
            public TextView btn;

        }

    }

}
