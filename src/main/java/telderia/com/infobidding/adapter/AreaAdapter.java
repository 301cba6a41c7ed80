/*
 * Feeds a grid with one centred, single-line text cell per city in the given list, labelled with
 * the city's area name; cells are built in code and reused when the grid hands one back.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.CityList;

/**
 * 地区弹出框中一个省份下的城市网格：第 i 格就是第 i 个城市。
 */
public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<CityList> data;

	public AreaAdapter(Context context, List<CityList> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells; getItem and getView still
		// expect a list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell;
		// Only a recycled TextView is reused; anything else gets a freshly styled cell.
		if (convertView instanceof TextView) {
			cell = (TextView) convertView;
		} else {
			// Eight density-independent pixels in device pixels, truncated: density 1.5 gives 12
			// and 2.75 gives 22.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			cell = new TextView(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(pad, pad, pad, pad);
			cell.setSingleLine(true);
			cell.setBackgroundResource(R.drawable.lists_area_item_bg);
			cell.setTextColor(0xff333333);
		}
		// Concatenating with an empty string turns a null name into the text "null" rather than
		// throwing.
		cell.setText("" + data.get(position).getAreaName());
		return cell;
	}
}
