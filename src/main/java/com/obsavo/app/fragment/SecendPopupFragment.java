/*
 * Shows the filter themes given at construction as a multi-select list and reports the ids of the
 * checked themes. initView binds the list only when there is at least one theme. The ListView
 * itself tracks which items are checked. getSelect reads that checked state and joins the matching
 * ids.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.FilterBean;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SecendPopupFragment extends BaseFragment {

    private CommonAdapter adapter;
    private ListView lv_sec;
    private ArrayList<FilterBean.startbean> theme;

    public SecendPopupFragment(ArrayList<FilterBean.startbean> theme) {
        this.theme = theme;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_hotel_secend;


    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {

        lv_sec = (ListView) findView(R.id.lv_sec);
        // With a null or empty theme list no adapter or click listener is attached.
        if (theme != null && theme.size() > 0) {
            initlv();
        }
    }

    private void initlv() {

        adapter = new CommonAdapter<FilterBean.startbean>(context, theme, R.layout.list_hotel_theme) {
            @Override
            public void convert(ViewHolder holder, FilterBean.startbean item, int position) {

                holder.setText(R.id.tv_title, item.title);
            }
        };
        lv_sec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Redraws the rows after a tap so each one reflects its new checked state.
                SecendPopupFragment.this.adapter.notifyDataSetChanged();
            }
        });
        lv_sec.setAdapter(adapter);
        // Multiple-choice mode lets the ListView keep the per-position checked flags that
        // getSelect reads.
        lv_sec.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }


    //获得选中的值
    public String getSelect() {
        // Each checked id is followed by a comma, so checking ids 3 and 7 gives "3,7," and
        // checking none gives an empty string.
        String result = "";
        for (int i = 0; i < theme.size(); i++) {
            if (lv_sec.isItemChecked(i)) {
                result += theme.get(i).id + ",";
            }

        }

        return result;
    }


}
