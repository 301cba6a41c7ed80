/*
 * Shows search results as TenderInfoList rows, using the home list row layout but no read state or
 * collect action. setItems replaces the list reference, and addItems merges a new page through
 * CommonUtils.addToArrayList and keeps what it returns. Each row shows the title, with a new
 * marker when its send day is today or later, the area when present, and the send time formatted
 * by DateUtils.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.TenderInfoList;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.StringUtil;

public class HomeSearchListAdapter extends BaseAdapter {
	
	private ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
	private Context context;
	private LayoutInflater inflater;

	public HomeSearchListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<TenderInfoList> getData() {
		return data;
	}

	public void addItems(ArrayList<TenderInfoList> items) {
		// data becomes whatever addToArrayList returns for the new page and the current list.
		data = CommonUtils.addToArrayList(items, data);
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<TenderInfoList> items) {
		// The caller's list is used directly; null gives a count of 0 through getCount.
		data = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null && data.size() != 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null && data.size() > position ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_homelist, null);;
			viewHolder.new_icon = (ImageView)convertView.findViewById(R.id.new_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.title_txt);
			viewHolder.area = (TextView) convertView.findViewById(R.id.area_txt);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.pl = (TextView) convertView.findViewById(R.id.comment_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TenderInfoList bean = data.get(position);
		
		// Both dates are cut down to yyyy-MM-dd, so the check compares days. The send time is
		// parsed as given, so a slash-separated value fails, leaves d2 null, and the row shows the
		// plain title.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowdate=sdf.format(new Date());
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(nowdate);
			d2 = sdf.parse(bean.getSendTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(!(d1 == null || d2 == null)){
			// Today or a later send day gets the new marker from StringUtil.setNew; an earlier day
			// gets the plain title.
			if (d1.getTime() == d2.getTime() || d1.getTime() < d2.getTime()) {
				StringUtil.setNew(context,viewHolder.name,bean.getInfoTitle());
			} else {
				viewHolder.name.setText(bean.getInfoTitle());
			}
		}else{
			viewHolder.name.setText(bean.getInfoTitle());
		}
		
		// A null or empty area hides the view instead of showing blank text.
		if (bean.getAreaName() != null&& !bean.getAreaName().equals("")) {
			viewHolder.area.setVisibility(View.VISIBLE);
			viewHolder.area.setText(""+bean.getAreaName());
		}else{
			viewHolder.area.setVisibility(View.GONE);
		}
		
		// The time text comes from d2 even when parsing failed and d2 is null; the text shown then
		// depends on DateUtils.ConverToString.
		String times = DateUtils.ConverToString(d2);
		viewHolder.time.setText(""+times);
		
		return convertView;
	}

	class ViewHolder {
		public ImageView new_icon;
		public TextView name;
		public TextView area;
		public TextView time;
		public TextView pl;
	}
}
