/*
 * Backs an expandable list with group titles from a list and, for each group, a list of child
 * strings looked up in a map keyed by that title. Group and child rows are inflated from two
 * separate layouts, and a convert view is reused whenever the list passes one in. Ids are plain
 * positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<String> groups;
    /**
     * Every title in groups must be a key here. getChild and getChildrenCount dereference the
     * lookup without a null check, so a missing key throws NullPointerException.
     */
    public HashMap<String, List<String>> childrenMap;

    public ExpandableMenuAdapter(Context context, List<String> groups, HashMap<String, List<String>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }
//要返回具有特定groupPosition和childPosition的子元素。
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child positions, so they repeat across groups and shift when children are
        // reordered. hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childName = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nfc_list_item, null);
        }
        TextView childName2 = (TextView) convertView.findViewById(R.id.expandedListItem);
        childName2.setText(childName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView groupName2 = (TextView) convertView.findViewById(R.id.listTitle);
        // Style 1 is Typeface.BOLD, and a null typeface keeps the default family, so group titles
        // are drawn bold.
        groupName2.setTypeface(null, 1);
        groupName2.setText(groupName);
        return convertView;
    }

    //如果组或子ID对于任何基础数据更改保持相同，则为True
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so taps on child rows are not treated as selections.
        return false;
    }
}
