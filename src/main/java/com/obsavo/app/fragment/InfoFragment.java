/*
 * Shows a hotel's detail page as a vertical list of address, phone, optional website and
 * description rows, under a header with a grid of the hotel's devices. initData builds the rows
 * from the ViewType passed to the constructor and requests the device list. The CallBack parses
 * that response into categoryTypes and calls initHeadView whether it succeeds, fails to parse or
 * fails. initHeadView inflates the header and grid, then calls initXre, which attaches the header
 * and row adapter and hides the loading indicator. Row clicks are chosen by list position, so the
 * order in which initData adds rows decides what each row does.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.map.MapNavActivity;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.type.infoBean;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The fragment is built through a constructor with arguments instead of a no-argument one, which
 * the lint check flags.
 */
@SuppressLint("ValidFragment")
public class InfoFragment extends BaseFragment {


    /**
     * Hotel record given to the constructor; when it is null, initData only hides the loading
     * indicator and no list is built.
     */
    private ViewType data;
    /**
     * Row order here is what the position switch in initXre relies on: address, phone, optional
     * website, description.
     */
    private ArrayList<infoBean> beanlist;
    private XRecyclerView rev_info;
    /**
     * Written by the CallBack and read by initHeadView; it stays null if the response is empty,
     * malformed or failed.
     */
    private ArrayList<CategoryType> categoryTypes;

    private LayoutInflater mInflater;
    /**
     * Header view inflated in initHeadView; it must exist before initXre adds it to the list.
     */
    private View view;
    private GridView gridview;
    private Context mcontex;

    /**
     * The context is kept for the layout manager, the row and picture adapters and the intents.
     */
    @SuppressLint("ValidFragment")
    public InfoFragment(Context context,ViewType data)
    {
        this.data = data;
        mcontex = context;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info2;
    }

    @Override
    protected void initView() {
        findView();
    }

    @Override
    protected void initData() {
        // The indicator is hidden either in the null branch below or at the end of initXre, after
        // the request returns.
        showloading();
        if(data == null)
        {
            Log.v("InfoFragment","InfoFragment-mlist.size == 0");
            hideloading();
        }
        else
        {
            beanlist = new ArrayList<>();
            beanlist.add(new infoBean("地址",data.address));
            beanlist.add(new infoBean("联系方式",data.phone));
            if(data.url!=null&&!data.url.equals("无")&&data.url.length()>10)
                beanlist.add(new infoBean("官方网站",data.url));
            beanlist.add(new infoBean("酒店介绍",data.desc));
            // The rows are not shown yet; the list is built only after this device request calls
            // back.
            new Api(CallBack,mapp).get_hotel_devices(data.id);
        }
    }




    private void findView()
    {
        rev_info = (XRecyclerView)findView(R.id.rev_info);
    }


    private void initXre()
    {


        LinearLayoutManager layoutmanager = new LinearLayoutManager(mcontex);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        rev_info.setLayoutManager(layoutmanager);

        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<infoBean>(mcontex,beanlist,R.layout.xre_info_item) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void convert(BaseRecyclerHolder holder, infoBean bean, final int position, boolean isScrolling)
            {
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_desc,bean.getDesc());

                // Positions are indexes into beanlist, not row kinds, so the meaning of 2 and 3
                // depends on whether the website row was added.
                switch (position)
                {
                    case 0:
                        holder.setViewClickLisenter(R.id.rl_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //jump to map
                                Intent intent = new Intent(mcontex, MapNavActivity.class);
                                // These extra keys carry the hotel's coordinates and title to
                                // MapNavActivity.
                                intent.putExtra("intent.obsavo.map.lat", data.lat);
                                intent.putExtra("intent.obsavo.map.lng", data.lng);
                                intent.putExtra("intent.obsavo.map.tip", data.title);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        holder.setViewClickLisenter(R.id.rl_root,  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // A null, empty or "无" phone value shows a message instead of a
                                // dialog.
                                if(data.phone!=null&&data.phone.length()>0&&!data.phone.equals("无"))
                                {
                                    // The call is placed from the dialog listener's
                                    // onItemLongClick; ACTION_CALL can throw, for example a
                                    // SecurityException without call permission, which the catch
                                    // turns into a message.
                                    showDialog("是否立即拨打电话: "+data.phone, "立即拨打", "稍后再说", new BottomSelectDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemLongClick() {
                                            try
                                            {

                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.phone));
                                                startActivity(intent);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                showMessage("无法拨打电话");
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    showMessage("联系电话为空！");
                                }
                            }
                        });
                        break;
                    case 2:
                        // More than three rows means the website row exists at position 2; with
                        // three rows, position 2 is the description, so it gets no click and its
                        // arrow is hidden.
                        if( beanlist.size()>3)
                        {
                        holder.setViewClickLisenter(R.id.rl_root,  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(data.url!=null&&data.url.length()!=0&&!data.url.equals("无"))
                                {
                                    String url = "";
                                    if(!data.url.contains("http"))
                                        url = "http://"+data.url;
                                    else
                                        url = data.url;
                                    Intent intent = new Intent(mcontex, WebviewActivity.class);
                                    intent.putExtra("url",url);
                                    mcontex.startActivity(intent);
                                }
                                else
                                    showMessage("当前酒店还没有网站");
                            }
                        });
                        }
                        else
                        {
                            holder.setViewsVisable(R.id.rl_arrow,false);
                        }
                        break;

                    case 3:
                        // Position 3 exists only with the website row and is then the description,
                        // which has no action.
                        holder.setViewsVisable(R.id.rl_arrow,false);
                        break;
                    default:
                        break;

                }

            }

            };
        // The header is added before setAdapter, and view is set by initHeadView just before this
        // method runs.
        rev_info.addHeaderView(view);
        // The rows are fixed, so pull-to-refresh and load-more are both turned off.
        rev_info.setPullRefreshEnabled(false);
        rev_info.setLoadingMoreEnabled(false);
        rev_info.setAdapter(adapter);
        hideloading();
    }

    /**
     * The field shares its type's name and is the callback passed to the device request in
     * initData.
     */
    CallBack CallBack = new CallBack() {
        @Override
        public void onSuccess(String response) {

            Gson gson = new Gson();

            // TypeToken keeps the generic ArrayList<CategoryType> type so Gson can build the list
            // elements.
            Type type   = new TypeToken< ArrayList<CategoryType>>(){}.getType();

            try
            {
                categoryTypes = gson.fromJson(response, type);
                // An empty device list still builds the rows, with an empty device grid.
                if( categoryTypes == null ||  categoryTypes.size()<=0)
                {
                    initHeadView();
                }
                else
                {
                    // The list is built after the device list parses. An empty, null or malformed
                    // response, or a failure, builds it with an empty device grid.
                    initHeadView();
                }
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
                initHeadView();
            }


        }

        @Override
        public void onFailure(String error) {
            // Even on failure, the header and rows are built so the hotel details still appear.
            super.onFailure(error);
            showMessage(error);
            initHeadView();
        }
    };
    private ArrayList<CategoryType> categorylist;
    private int lines;

    private void initHeadView()
    {
        // The callback can arrive after the fragment is detached; the null check returns early,
        // and then the loading indicator stays up.
        if (getActivity() == null)
            return;
        // categoryTypes may be null here; the adapter's getCount treats that as zero items.
        PictureAdapter pictureAdapter = new PictureAdapter(categoryTypes, mcontex);
        mInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set explicitly below with a fixed
        // height.
        view = mInflater.inflate(R.layout.info_head, null);


        TextView tv_device = ((TextView)view.findViewById(R.id.tv_device));
        tv_device.setText("酒店设备");


        gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(pictureAdapter);
        // The header is as wide as its parent and as high as the y500 dimension, whatever the
        // number of grid items.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)this.getResources().getDimension(R.dimen.y500));

        view.setLayoutParams(layoutParams);


        initXre();
    }

    /**
     * Feeds the header's device grid, showing each device's picture and title.
     */
    public class PictureAdapter extends BaseAdapter {

        private Context context;
        /**
         * This empty list is replaced by the constructor argument, which can be null.
         */
        private ArrayList<com.obsavo.app.type.CategoryType> categoryTypes = new ArrayList<>();

      public  PictureAdapter(ArrayList<CategoryType> categoryTypes,Context context) {
            this.context = context;
            this.categoryTypes = categoryTypes;
        }

        @Override
        public int getCount() {
            if (categoryTypes != null) {
                return categoryTypes.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // The grid asks only for positions below getCount, so a null list is never indexed
            // here.
            return  categoryTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new cell is inflated only when there is no recycled view; recycled cells reuse the
            // holder stored in the tag.
            if (convertView == null) {
                /** 使用 list_item_hotel_device 布局文件 */
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hotel_device, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String url = categoryTypes.get(position).picture;
                // Image loading is handed to ImageLoaderUtil with the device's picture URL.
                ImageLoaderUtil.setImage(viewHolder.image,url,0);
                viewHolder.title.setText(categoryTypes.get(position).title);
            return convertView;
        }


        /**
         * Caches the cell's views so findViewById runs once for each inflated cell.
         */
        class ViewHolder {
            public ImageView image;
            public TextView title;
        }

    }

}
