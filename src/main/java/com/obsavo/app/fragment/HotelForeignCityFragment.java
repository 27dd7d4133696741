/*
 * Lets the user pick a foreign city. On load it fetches, through NewApi.getCityList, a list of hot
 * cities and a list of group names, and fills one grid with each. Tapping a hot city posts a
 * DafultMessageEvent on the default EventBus and finishes the host activity. Tapping a group
 * requests that group's cities, parses them into citylist and shows them in slistview, where a tap
 * posts the same kind of event. The adapters read the fragment's selection strings when they draw
 * rows, and the host activity shows or hides loading if it implements
 * OnFragmentInteractionListener.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.City;
import com.obsavo.app.type.CityForeign;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.ShotCut;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.ScrollListview;
import com.obsavo.app.widget.SmoothScrollLayoutManger;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Silences the lint check on fragments with a constructor that takes arguments. This one takes the
 * cn flag.
 */
@SuppressLint("ValidFragment")
public class HotelForeignCityFragment extends BaseFragment {

    private HeadGridView gridview_hot;
    private HeadGridView gridview_group;
    private ScrollListview slistview;
    private View view;
    private LayoutInflater mInflater;
    private RelativeLayout rl_content;
    /**
     * 表示当前已选中的位置
     */
    private String selectedItems = "";
    /**
     * Holds the tapped group position as decimal text, or "" when none is marked. GroupAdapter
     * compares each row position against it.
     */
    private String selectedGroupItems = "";//group
    private boolean mShouldScroll;
    private int mToPosition;
    private String selectedCity;
    /**
     * Replaced as a whole by the parse in initData. PictureAdapter is built after that and
     * receives this same reference, so the click handler's hot.get(position) indexes the rows the
     * grid shows.
     */
    private ArrayList<City.hotcity> hot = new ArrayList<>();
    /**
     * Appended to, not replaced, when the response is parsed. GroupAdapter and the group request
     * both index this list.
     */
    private ArrayList<String> group = new ArrayList<>();
    private boolean cn;
    private int postion = 0;
    private PictureAdapter pictureAdapter;
    private GroupAdapter groupAdapter;
    private ArrayList<ShotCut> shotCuts = new ArrayList<>();
    private DoubleViewRecylerAdapter doubleadapter;
    private SmoothScrollLayoutManger layoutManager;
    /**
     * Overwritten by each successful group response. The list click handler reads the field when
     * the tap happens, so it indexes the most recently loaded list.
     */
    private ArrayList<CityForeign.citygroup> citylist;

    public HotelForeignCityFragment() {
    }

    /**
     * Stores the flag. The no-argument constructor leaves it false.
     */
    public HotelForeignCityFragment(boolean cn) {
        this.cn = cn;
    }

    @Override
    protected void initView() {
        findviews();
    }

    @Override
    protected void initData() {
        NewApi request = new NewApi(context);
        request.getCityList(new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                showMessage("暂无国外城市数据");
            }

            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                // A null response leaves both grids without adapters and shows no message.
                if (response != null) {
                    try {
                        // The response is expected as an object whose "data" member holds "hot"
                        // and "city_list". getString returns that member as JSON text, which is
                        // then parsed again as an object. A missing key throws JSONException,
                        // which the catch below handles.
                        JSONObject json = new JSONObject(response);
                        String data = json.getString("data");
                        JSONObject js = new JSONObject(data);
                        String hot = js.getString("hot");
                        String group = js.getString("city_list");
                        // The fragment field is named explicitly because the local String hot
                        // shadows it here.
                        HotelForeignCityFragment.this.hot = gson.fromJson(hot, new TypeToken<ArrayList<City.hotcity>>() {
                        }.getType());
                        // Parses the city_list JSON array into plain names. A name keeps any
                        // comma, quote or bracket, and an empty array adds no entry.
                        ArrayList<String> names = gson.fromJson(group, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (names != null) {
                            HotelForeignCityFragment.this.group.addAll(names);
                        }
                        // The adapters are attached only after both fields parse. Any exception
                        // above skips them, and a message is shown instead.
                        setHotCity();
                        setGroup();
                    } catch (Exception e) {
                        showMessage("暂无国外城市数据");
                    }
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }


    private void findviews() {
        gridview_hot = (HeadGridView) findView(R.id.gridview_hot);
        gridview_group = (HeadGridView) findView(R.id.gridview_group);
        slistview = (ScrollListview) findView(R.id.slistview);
    }

    private void setHotCity() {
        pictureAdapter = new PictureAdapter(hot, context);
        gridview_hot.setAdapter(pictureAdapter);
        gridview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Toggles the marker: tapping position 2 twice turns "" into "2", then back into
                // "".
                if (selectedItems.equals("" + position)) {
                    selectedItems = "";
                } else {
                    selectedItems = "" + position;
                }
                selectedCity = hot.get(position).name;
                pictureAdapter.notifyDataSetChanged();
                DafultMessageEvent event = new DafultMessageEvent();
                event.TAG = "ContentSearchActivity";
                event.belong = "foreign";
                event.message = selectedCity;
                event.search_type = 1;
                // The city id arrives as text and is parsed to an int. Both attach_id and city_id
                // get the same value, so id "1203" gives 1203 for each.
                event.attach_id = Integer.parseInt(hot.get(position).id);
                event.city_id = Integer.parseInt(hot.get(position).id);
                // The event is posted before the activity closes, so the choice reaches its
                // subscribers through EventBus rather than through an activity result.
                EventBus.getDefault().post(event);
                getActivity().finish();
            }
        });
    }

    private void setGroup() {
        groupAdapter = new GroupAdapter(group, context);
        gridview_group.setAdapter(groupAdapter);
        gridview_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedGroupItems.equals("" + position)) {
                    selectedGroupItems = "";
                } else {
                    selectedGroupItems = "" + position;
                }
                groupAdapter.notifyDataSetChanged();
                // Loading is shown only when the host implements the interface. cityGroupCallback
                // hides it again.
                if (getActivity() instanceof OnFragmentInteractionListener) {
                    ((OnFragmentInteractionListener) getActivity()).showLoading();
                }
                NewApi request = new NewApi(context);
                // The group name itself is the request argument. Every tap shares the one
                // callback, so each response that arrives overwrites citylist.
                request.getCityGroup(group.get(position), cityGroupCallback);
            }
        });
    }

    private RxResultCallback<CityForeign> cityGroupCallback = new RxResultCallback<CityForeign>() {
        @Override
        public void onNext(Object tag, int code, String msg, CityForeign bean) {
            // Only code 200 fills the list, and setCityList hides loading at its end. Any other
            // code hides loading directly and leaves the previous list and its visibility as they
            // were.
            if (code == 200) {
                citylist = bean.city_list;
                slistview.setVisibility(View.VISIBLE);
                setCityList();
            } else if (getActivity() instanceof OnFragmentInteractionListener) {
                ((OnFragmentInteractionListener) getActivity()).hiedLoading();
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            if (getActivity() instanceof OnFragmentInteractionListener) {
                ((OnFragmentInteractionListener) getActivity()).hiedLoading();
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private void setCityList() {
        // A new adapter is built for each response. A row shows the name followed by the country
        // in parentheses: name "Paris" and country "France" give "Paris (France)".
        CommonAdapter cityAdapter = new CommonAdapter<CityForeign.citygroup>(context, citylist, R.layout.item_city_1) {
            @Override
            public void convert(com.obsavo.app.viewHolder.ViewHolder helper, final CityForeign.citygroup item, int position) {
                helper.setText(R.id.tv_name, item.name + " (" + item.country + ")");
            }
        };
        // The listener is set again on each response, but it reads citylist only at tap time.
        slistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DafultMessageEvent event = new DafultMessageEvent();
                event.TAG = "ContentSearchActivity";
                event.belong = "foreign";
                event.message = citylist.get(position).name;
                event.search_type = 1;
                event.attach_id = Integer.parseInt(citylist.get(position).id);
                event.city_id = Integer.parseInt(citylist.get(position).id);
                EventBus.getDefault().post(event);
                getActivity().finish();
            }
        });
        slistview.setAdapter(cityAdapter);
        // Loading is hidden here, after the adapter is attached, so the indicator stays up until
        // the new rows are set.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) getActivity()).hiedLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_foreign_city;
    }

    /**
     * Draws the hot-city grid. It keeps the list reference it is given and reads the outer
     * fragment's selectedItems on every bind.
     */
    public class PictureAdapter extends BaseAdapter {

        /**
         * The empty initial list is always replaced by the constructor argument, which may be
         * null.
         */
        private ArrayList<City.hotcity> bean = new ArrayList<>();
        private Context mcontext;

        public PictureAdapter(ArrayList<City.hotcity> bean, Context mcontext) {
            this.mcontext = mcontext;
            this.bean = bean;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows. Gson returns null when the parsed value is JSON null.
            if (bean != null) {
                return bean.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return bean.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id is the position itself. The click handlers use position, not id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to reuse. Its TextView is kept in a
            // holder stored as the tag, so a reused row skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.new_item_hotcity, null);
                holder.btn = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.btn.setText(bean.get(position).name);
            //判断是否选中
            if (selectedItems.equals("" + position)) {
                // Both branches set the state because a reused row may still carry the selection
                // of the row it showed before.
                holder.btn.setSelected(true);
            } else {
                holder.btn.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView btn;
        }

    }

    /**
     * Draws the group grid the same way as PictureAdapter, but over plain names with the
     * item_group layout, and it marks the row that matches selectedGroupItems.
     */
    public class GroupAdapter extends BaseAdapter {

        private ArrayList<String> bean = new ArrayList<>();
        private Context mcontext;

        public GroupAdapter(ArrayList<String> bean, Context mcontext) {
            this.mcontext = mcontext;
            this.bean = bean;
        }

        @Override
        public int getCount() {
            if (bean != null) {
                return bean.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.item_group, null);
                holder.btn = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name is shown exactly as parsed from city_list.
            holder.btn.setText(bean.get(position));
            //判断是否选中
            if (selectedGroupItems.equals("" + position)) {
                holder.btn.setSelected(true);
            } else {
                holder.btn.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView btn;
        }

    }

    /**
     * Implemented by the host activity when it shows a loading indicator. showLoading runs before
     * a group request, and hiedLoading runs after a response or an error.
     */
    public interface OnFragmentInteractionListener {
        void showLoading();

        void hiedLoading();
    }

}
