/*
 * Turns a list of NewComment entries into an ExpandableListView where each entry is one group
 * showing its title, with a single child row showing its content. Both rows use the platform's
 * one-TextView layouts and fill android.R.id.text1, reusing a recycled row view when one is passed
 * in.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obsavo.app.type.NewComment;

import java.util.List;

/**
 * 常见问题列表: 每个问题(title)为一组, 展开后是它的回答(content)。
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<NewComment> list;

    public MyExpandableAdapter(Context context, List<NewComment> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one answer row, so the child position is always 0.
        return 1;
    }

    @Override
    public NewComment getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).content;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is passed in, which keeps scrolling
            // cheap.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on the answer row reach a child click listener.
        return true;
    }
}
