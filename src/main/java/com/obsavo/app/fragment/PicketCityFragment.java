/*
 * Lets the user pick a ticket city from a domestic or a foreign list, chosen by the cn flag.
 * initData fetches hot cities and grouped cities; setHotCity then builds a grid of hot cities as
 * the header of a recycler list. That list shows each group's title row followed by its city rows,
 * beside a shortcut list of group titles. Picking a city from the grid or the list saves it on a
 * background thread, posts a DafultMessageEvent through EventBus and finishes the activity.
 * Tapping a shortcut scrolls the list to its group; mShouldScroll and mToPosition finish that
 * scroll in the list's scroll listener when the target lies below the screen.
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
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.MutilBean;
import com.obsavo.app.type.PicketCity;
import com.obsavo.app.type.ShotCut;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.SmoothScrollLayoutManger;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/*
 * 热门城市
 * */
@SuppressLint("ValidFragment")
public class PicketCityFragment extends BaseFragment {

    private HeadGridView gridview;
    private PictureAdapter pictureAdapter;
    /**
     * hot and citylist are set only in the city request callback, so setHotCity and everything it
     * builds must run after that response.
     */
    private ArrayList<PicketCity.hotcity> hot;
    private ArrayList<PicketCity.citys> citylist;

    private LinearLayout ll_bg;
    private RelativeLayout rl_content;

    private View view;
    private LayoutInflater mInflater;
    private SwipeMenuRecyclerView rcy;

    private DoubleViewRecylerAdapter doubleadapter;
    private ListView lv_shot_cut;

    /*
     * 记录选中城市
     * */
    private String selectedItems = "";
    private String selectedCity;
    private int selectedCityId;

    /**
     * Running adapter position while rows are built. It is raised before each title so the header
     * at position 0 is skipped: a first group of 3 cities puts its title at 1 and cities at 2 to
     * 4, and the next title lands at 5.
     */
    private int postion = 0;
    private ArrayList<ShotCut> shotCuts = new ArrayList<>();

    private SaveRecordThread saveThread;

    private SmoothScrollLayoutManger layoutManager;
    private boolean cn;

    /**
     * Set only by smoothMoveToPosition when the target is below the last visible row; the scroll
     * listener consumes it once.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    @SuppressLint("ValidFragment")
    public PicketCityFragment(boolean cn) {
        this.cn = cn;
    }

    @Override
    protected void initView() {
        findviews();
    }

    @Override
    protected void initData() {
        // "0" asks for the domestic list and "1" for the foreign one.
        new apiPicket(context).getCityList(cn ? "0" : "1", new RxResultCallback<PicketCity>() {
            @Override
            public void onNext(Object tag, int code, String message, PicketCity bean) {
                // The response can arrive after the fragment has left its activity; setHotCity
                // needs the activity for its inflater and for finish, so it is skipped then.
                if (getActivity() == null) {
                    return;
                }
                hot = bean.hot;
                citylist = bean.citylist;
                setHotCity();
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_content;
    }

    private void findviews() {
        lv_shot_cut = (ListView) findView(R.id.lv_shot_cut);
        rcy = (SwipeMenuRecyclerView) findView(R.id.rcy);
        ll_bg = (LinearLayout) findView(R.id.ll_bg);
        rl_content = (RelativeLayout) findView(R.id.rl_content);

        ll_bg.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);

    }

    private void setHotCity() {
        pictureAdapter = new PictureAdapter(hot, context);
        mInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The grid is inflated without a parent because it is later added as the list header and
        // scrolls with the cities.
        view = mInflater.inflate(R.layout.grid_hot, null);
        gridview = (HeadGridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(pictureAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the same cell twice toggles the string back to empty, e.g. "3" then "";
                // PictureAdapter compares it with each row's position to mark the selected cell.
                selectedItems = (selectedItems.equals("" + position)) ? "" : "" + position;
                selectedCity = hot.get(position).name;
                selectedCityId = hot.get(position).cityid;
                pictureAdapter.notifyDataSetChanged();

                /*
                 * 以下是选张寄的城市，方便下次选择
                 * */
                DafultMessageEvent event = new DafultMessageEvent();
                event.TAG = "TicketCitySelectActivity";
                event.message = selectedCity;
                // Subscribers tell domestic from foreign picks by "cn" or "foreign", taken from
                // the same flag that chose the request.
                event.belong = cn ? "cn" : "foreign";
                event.picket_city_code = hot.get(position).code;
                event.city_id = selectedCityId;

                // The preference write runs off the UI thread and is started before finish, so
                // closing the screen does not stop it.
                saveThread = new SaveRecordThread(mapp, selectedCity, selectedCityId, hot.get(position).code, event.belong);
                saveThread.start();

                EventBus.getDefault().post(event);

                // The event is posted before finishing so subscribers receive the choice while the
                // picker closes.
                getActivity().finish();
            }
        });

        initxrv();
        initShotCut();

    }

    private void initxrv() {

        ArrayList<MutilBean> mutilBeans = new ArrayList<>();
        HashMap<Integer, Integer> map = new HashMap<>();
        // Type 1 is a group title row and type 2 a city row; these keys must match the last
        // argument given to each MutilBean below.
        map.put(1, R.layout.item_city);
        map.put(2, R.layout.item_city_2);


        layoutManager = new SmoothScrollLayoutManger(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置 LayoutManager
        rcy.setLayoutManager(layoutManager);


        for (int i = 0; i < citylist.size(); i++) {
            postion += 1;
            PicketCity.citys citys = citylist.get(i);
            mutilBeans.add(new MutilBean(citys.name, "0", 1));
            // Records the adapter position of the group title so its shortcut can scroll straight
            // to it.
            shotCuts.add(new ShotCut(citys.name, postion));
            for (int j = 0; j < citys.items.size(); j++) {
                PicketCity.hotcity itemCitys = citys.items.get(j);
                mutilBeans.add(new MutilBean(itemCitys.name, itemCitys.code, itemCitys.cityid, 2));
                postion += 1;
            }
        }


        doubleadapter = new DoubleViewRecylerAdapter<MutilBean>(mutilBeans, map) {

            @Override
            public void convertTo(BaseViewHolder holder, final MutilBean item) {

                int viewType = holder.getItemViewType();
                switch (viewType) {

                    // Title rows only show text and take no clicks.
                    case 1:
                        holder.setText(R.id.tv_name, item.name);
                        break;
                    case 2:
                        holder.setText(R.id.tv_name, item.name);

                        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /*
                                 * 以下是选张寄的城市，方便下次选择
                                 * */

                                DafultMessageEvent event = new DafultMessageEvent();
                                event.TAG = "TicketCitySelectActivity";
                                event.message = item.name;
                                event.belong = cn ? "cn" : "foreign";
                                // item.id and item.city_Id carry the code and the city id that
                                // were passed to MutilBean when the list was built.
                                event.picket_city_code = item.id;
                                event.city_id = item.city_Id;

                                saveThread = new SaveRecordThread(mapp, item.name, item.city_Id, item.id, event.belong);
                                saveThread.start();

                                EventBus.getDefault().post(event);
                                getActivity().finish();
                            }
                        });

                        break;


                }
            }
        };


        // The header is added before the adapter is set and takes position 0, which the position
        // count above reserves.
        doubleadapter.addHeaderView(view);
        rcy.setAdapter(doubleadapter);
        rcy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared first so the correction runs once. n is the target's index
                // among attached children: target 20 with first visible 15 gives child 5, and
                // scrolling by its top moves it to the top of the list. If the target is not laid
                // out yet, nothing moves.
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

        CommonAdapter adapter = new CommonAdapter<ShotCut>(context, shotCuts, R.layout.text) {

            @Override
            public void convert(com.obsavo.app.viewHolder.ViewHolder holder, ShotCut item, int position) {
                holder.setText(R.id.text, item.title);
            }
        };
        lv_shot_cut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Jumps to the title row position stored for the tapped group.
                smoothMoveToPosition(rcy, shotCuts.get(position).position);

            }
        });

        lv_shot_cut.setAdapter(adapter);

    }


    public class PictureAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument, which may be null; getCount then reports 0.
         */
        private ArrayList<PicketCity.hotcity> bean = new ArrayList<PicketCity.hotcity>();
        private Context mcontext;


        public PictureAdapter(ArrayList<PicketCity.hotcity> bean, Context mcontext) {
            this.mcontext = mcontext;
            this.bean = bean;
        }

        @Override
        public int getCount() {
            if (bean != null) {
                return bean.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return bean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            // Recycled views keep their holder in the tag, so inflation and lookup happen only for
            // new views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mcontext).inflate(R.layout.new_item_hotcity, null);
                viewHolder.btn = (TextView) view.findViewById(R.id.text);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.btn.setText(bean.get(position).name);

            // Selection is set in both branches because a recycled view still carries its previous
            // state.
            if (PicketCityFragment.this.selectedItems.equals("" + position)) {
                viewHolder.btn.setSelected(true);
            } else {
                viewHolder.btn.setSelected(false);
            }

            return view;
        }

        class ViewHolder {
            public TextView btn;
        }
    }

    /**
     * Saves one chosen city under "local.obsavo.NEW_PICKET_CITY" with its id, code and
     * "cn"/"foreign" tag.
     */
    private static class SaveRecordThread extends Thread {
        private boolean mRunning = false;
        private String keyWord;
        private int selectedCityId;
        private String code;
        private String belong;

        /**
         * Being static, the thread holds only the application, not the fragment, so it can outlive
         * the finished screen.
         */
        private MainApplication mApp;

        public SaveRecordThread(MainApplication app, String keyWord, int selectedCityId, String code, String belong) {
            this.keyWord = keyWord;
            this.selectedCityId = selectedCityId;
            this.code = code;
            this.belong = belong;

            mApp = app;
        }

        public void run() {
            mRunning = true;
            mApp.setListPrefernce("local.obsavo.NEW_PICKET_CITY", keyWord, selectedCityId, code, belong);
        }

        public void close() {
            mRunning = false;
        }
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {

        // First and last adapter positions among the children currently attached to the list.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        //然后区分情况
        if (position < firstItem) {
            //第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //第二种可能:跳转位置在第一个可见项之后，最后一个可见项之前
            int movePosition = position - firstItem;
            // movePosition is the child index: first visible 10 and target 13 give child 3, whose
            // top offset scrolls it to the top.
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.scrollBy(0, top);

        } else {
            //第三种可能:跳转位置在最后可见项之后
            mRecyclerView.scrollToPosition(position);
            // scrollToPosition only brings the target into view, usually at the bottom, so the
            // pending flag lets onScrolled then move it to the top.
            mToPosition = position;
            mShouldScroll = true;
        }

    }


}
