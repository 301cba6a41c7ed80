/*
 * Backs an expandable province list in which each province that has cities gets a single child row
 * holding a grid of those cities. The group row shows the province name and an up or down arrow
 * that follows the expansion state. The child row binds a fresh AreaAdapter over that province's
 * city list. Tapping a city sends an app-wide broadcast whose action depends on the type given to
 * the constructor and whose extras carry the province and city ids and names. The list passed to
 * the constructor or to setItems is held by reference and not copied.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.CityList;
import telderia.com.infobidding.bean.ProvinceList;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.view.MyGridView;

public class ProvinceListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so the size check in the constructor finds nothing to clear before
     * the caller's list replaces it.
     */
    private ArrayList<ProvinceList> data = new ArrayList<ProvinceList>();
    private int m = 2;
    /**
     * Picks the broadcast action in getChildView: 0 tenderArea, 1 projectArea, 2 pushArea, 3
     * searchArea. Any other value sends the intent with no action set.
     */
    private int type = 0;
    private int refreshFlag = 0;
    /**
     * Overwritten with the bound group's cities on every getChildView call, so it only reflects
     * the most recently bound child row.
     */
    List<CityList> channelList = new ArrayList<CityList>();

    public ProvinceListAdapter(Context context, ArrayList<ProvinceList> items, int types) {
        this.context = context;
        if (data.size() > 0) {
            data.clear();
        }
        data = items;
        this.type = types;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<ProvinceList> getData() {
        return data;
    }

    /**
     * Swaps in the new list by reference and redraws the whole expandable list.
     */
    public void setItems(ArrayList<ProvinceList> items, int flag) {
        if (data.size() > 0) {
            data.clear();
        }
        data = items;
        refreshFlag = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups instead of throwing.
        return data == null || data.size() == 0 ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns at most one child per group because that single child row holds the whole city
        // grid. A province with a null or empty city list shows no child when expanded.
        return data.get(groupPosition).getSecondList() == null || data.get(groupPosition).getSecondList().size() == 0 ? 0
                : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data != null && data.size() > groupPosition ? data.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since getChildrenCount is never above 1, childPosition here is only ever 0, which
        // returns the province's first city.
        return data.get(groupPosition).getSecondList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the data is replaced, so they are reported
        // as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new holder is created and set as the tag on every call, and the views are looked up
        // again each time instead of being read back from a recycled tag.
        ViewHolder mVobj = new ViewHolder();
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.item_province, null);
        }
        mVobj.mTextView = (TextView) v.findViewById(R.id.group_name);
        ProvinceList info = data.get(groupPosition);
        mVobj.mTextView.setText("" + info.getParentName());
        mVobj.mIcon = (ImageView) v.findViewById(R.id.icon);
        v.setTag(mVobj);

        // The arrow points up when the group is open and down when it is closed.
        if (isExpanded) {
            mVobj.mIcon.setImageResource(R.mipmap.ic_arrow_up);
        } else {
            mVobj.mIcon.setImageResource(R.mipmap.ic_arrow_down);
        }

        return v;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder mVobj = new ViewHolder();
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.areapopup_layout, null);
        }
        mVobj.gridview = ((MyGridView) v.findViewById(R.id.pop_gridview));
        channelList = data.get(groupPosition).getSecondList();
        // A new grid adapter is built on every bind, so a recycled child view always shows the
        // current group's cities rather than a previous group's.
        AreaAdapter cityAdapter = new AreaAdapter(context, channelList);
        mVobj.gridview.setAdapter(cityAdapter);
        mVobj.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String parentId = data.get(groupPosition).getParentId();
                String parentName = data.get(groupPosition).getParentName();
                // cities of this group, not of the last bound group
                List<CityList> cities = data.get(groupPosition).getSecondList();
                String cityId = cities.get(position).getAreaId();
                String cityName = cities.get(position).getAreaName();
                Intent intent = new Intent();
                if (type == 0) {
                    intent.setAction("tenderArea");
                } else if (type == 1) {
                    intent.setAction("projectArea");
                } else if (type == 2) {
                    intent.setAction("pushArea");
                } else if (type == 3) {
                    intent.setAction("searchArea");
                }
                Bundle bundle = new Bundle();
                bundle.putString("parentId", parentId);
                bundle.putString("parentName", parentName);
                bundle.putString("cityId", cityId);
                bundle.putString("cityName", cityName);
                intent.putExtras(bundle);
                // Sent through the application instance, so any receiver registered for the chosen
                // action gets the selected province and city pair.
                MyApplication.getAppInstance().sendBroadcast(intent);
            }
        });

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows themselves are not selectable because the city choice is handled by the
        // grid's own item clicks.
        return false;
    }

    class ViewHolder {
        TextView mTextView;
        ImageView mIcon;
        MyGridView gridview;
    }

}
