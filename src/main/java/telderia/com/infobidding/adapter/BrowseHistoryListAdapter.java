/*
 * Shows browsing-history items as rows grouped by day, each with the item's name, its source name
 * when present, and its publish time. A row gets a day header only when its position equals the
 * first index in the list whose time formats to the same yyyy-MM-dd string, so items from one day
 * need to be next to each other to share one header. The header's count comes from the local
 * database through ListInfoStateManage, for that day and for the user id saved in shared
 * preferences.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.ListInfoStateItem;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;

public class BrowseHistoryListAdapter extends BaseAdapter {

	private List<ListInfoStateItem> data = new ArrayList<>();

	private Context context;

	private LayoutInflater inflater;

	public BrowseHistoryListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ListInfoStateItem> getData() {
		return data;
	}

	public void setItems(List<ListInfoStateItem> items) {

		// The given list is kept by reference, so the caller's later changes show on the next
		// refresh; a null list gives a count of zero.
		this.data = items;
		notifyDataSetChanged();
	}

	public void addItems(List<ListInfoStateItem> items) {
		this.data = CommonUtils.addToArrayList2(items, data);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data != null && data.size() != 0 ? data.size() : 0;
	}

	public Object getItem(int position) {

		// A position past the end, or a null list, gives null instead of throwing.
		return data != null && data.size() > position ? data.get(position)
				: null;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_browselist,
					null);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.item_browe_labellayout);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.item_browe_time);
			viewHolder.new_icon =  (ImageView) convertView
					.findViewById(R.id.new_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.title_txt);
			viewHolder.area = (TextView) convertView.findViewById(R.id.area_txt);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.pl = (TextView) convertView.findViewById(R.id.comment_txt);
			convertView.setTag(viewHolder);
		}
		final ListInfoStateItem bean = data.get(position);
		String section = getSectionForPosition(position);

		// Example: with days A, A, B at positions 0, 1, 2, the section lookup returns 0 for rows 0
		// and 1 and 2 for row 2, so rows 0 and 2 show headers and row 1 hides its header.
		if (position == getPositionForSection(section)) {
			viewHolder.layout.setVisibility(View.VISIBLE);
			String sortStr = DateUtils.dateStrToFormatStr(bean.getTime(),
					"yyyy-MM-dd");
			// This database count runs each time a header row is bound, not once per day.
			int count = ListInfoStateManage
					.getManage(
							((MyApplication) MyApplication.getAppInstance())
									.getSQLHelper()).getCount(sortStr,
							MyApplication.getSharePre().getString(
									ApplicationGlobal.USERID, ""));
			viewHolder.timeTV.setText(sortStr + "  共" + count + "条数据");
		} else {
			viewHolder.layout.setVisibility(View.GONE);
		}
		// Concatenating with an empty string turns a null name into the text null rather than
		// failing.
		viewHolder.name.setText("" + bean.getName());
		if (bean.getSourcename() != null && !bean.getSourcename().equals("")) {
			viewHolder.area.setVisibility(View.VISIBLE);
			viewHolder.area.setText(""+bean.getSourcename());
		} else {
			viewHolder.area.setVisibility(View.GONE);
		}
		viewHolder.time.setText(""+bean.getPublishtime());
		return convertView;
	}

	public String getSectionForPosition(int position) {
		return DateUtils.dateStrToFormatStr(data.get(position).getTime(),
				"yyyy-MM-dd");
	}

	public int getPositionForSection(String str) {
		// Linear scan from the top, so binding each row costs a pass over the list; -1 only comes
		// back for a date that no item has.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = DateUtils.dateStrToFormatStr(data.get(i).getTime(),
					"yyyy-MM-dd");
			if (sortStr.equals(str)) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		ImageView new_icon;
		TextView name;
		TextView area;
		TextView time;
		TextView pl;

		TextView timeTV;
		LinearLayout layout;
	}
}
