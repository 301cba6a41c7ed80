/*
 * Lists the user's collected items, each with a title prefixed by its type, a city and a date.
 * setItems replaces the list, and addItems stores whatever CommonUtils.addToArrayList returns.
 * updateCollect and updateList remove an entry by its keep id. getView styles the title from two
 * inputs: whether ListInfoStateManage records the item's keep id for the stored user id, and
 * whether the item's keep day is before today.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.bean.MyCollectList;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.StringUtil;

public class MyCollectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyCollectList> data = new ArrayList<MyCollectList>();
	private LayoutInflater inflater;

	public MyCollectAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取data集合
	 */
	public ArrayList<MyCollectList> getData() {
		return data;
	}

	/**
	 * 增加数据
	 */
	public void addItems(ArrayList<MyCollectList> list) {
		this.data = CommonUtils.addToArrayList(list, data);
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 */
	public void setItems(ArrayList<MyCollectList> areaList) {
		this.data = areaList;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新对象
	 */
	public void updateCollect(String id, String collect) {
		// Removes only the first entry whose keep id matches, so a later entry with the same id
		// stays; the list redraws even when nothing matched.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				MyCollectList bean = data.get(i);
				if (bean.getKeepId().equals(id)) {
					data.remove(i);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void updateList(String id) {
		// Removes entries the same way as updateCollect, but returns without a redraw when the
		// list is null or empty.
		if (data == null || data.size() <= 0)
			return;
		for (int i = 0; i < data.size(); i++) {
			MyCollectList info = data.get(i);
			if (info.getKeepId().equals(id)) {
				data.remove(i);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null || data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null || data.size() <= position ? null : data
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.listview_item_homelist, null);
			holder.new_icon = (ImageView) convertView.findViewById(R.id.new_icon);
			holder.name = (TextView) convertView.findViewById(R.id.title_txt);
			holder.area = (TextView) convertView.findViewById(R.id.area_txt);
			holder.time = (TextView) convertView.findViewById(R.id.time_txt);
			holder.pl = (ImageView) convertView.findViewById(R.id.comment_txt);
			convertView.setTag(holder);
		}
		final MyCollectList bean = data.get(position);
		String pid = bean.getKeepId();
		// Looks up the keep id together with the user id saved in shared preferences, using an
		// empty string when none is saved; the result decides the grey styling below.
		boolean isExsit = ListInfoStateManage
				.getManage(
						((MyApplication) MyApplication.getAppInstance())
								.getSQLHelper()).isInfoExists(
						pid,
						MyApplication.getSharePre().getString(
								ApplicationGlobal.USERID, ""));
		// Stays empty when the item has no title. Otherwise, type name T and title X give "[T] X".
		// That text then passes through StringUtil twice, once with the em opening tag and once
		// with the closing tag.
		String nhtml = "";
		if (bean.getKeepTitle() != null) {
			String h = "[" + bean.getKeepTypeName() + "] "
					+ bean.getKeepTitle();
			nhtml = StringUtil.StringToStringAtStringFlag(
					"", h, "<em>");
			nhtml = StringUtil.StringToStringAtStringFlag(
					"", nhtml, "</em>");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting today's date and parsing it back gives midnight of the current day, so the
		// comparison below works on whole days.
		String nowdate = sdf.format(new java.util.Date());
		// 判断时间日期决定是否该显示“NEW”标签处理
		Date nowD = null;
		Date infoD = null;
		try {
			nowD = sdf.parse(nowdate);
			// parse reads only the leading yyyy-MM-dd, so a keep time that also holds a clock part
			// still parses to midnight of that day.
			if (bean.getKeepTime() != null && !bean.getKeepTime().equals(""))
				infoD = sdf.parse(bean.getKeepTime());
		} catch (ParseException e) {
			// When keepTime fails to parse, infoD stays null, the row falls back to the plain
			// title and an empty time text.
			e.printStackTrace();
		}
		if (nowD != null && infoD != null) {
			long l;// 相差毫秒数
			l = nowD.getTime() - infoD.getTime();
			// l is positive only when the keep day is before today; those items get the plain HTML
			// title. A keep day of today or later gives l of zero or less, and the item is marked
			// NEW through StringUtil.setNew unless the store records it.
			if (l != 0 && l > 0) {
				holder.name.setText(Html.fromHtml(nhtml));
			} else if (!isExsit) {
				StringUtil.setNew(context, holder.name, Html
						.fromHtml(nhtml).toString());
			} else {
				holder.name.setTextColor(Color.parseColor("#999999"));
				holder.name.setText("" + nhtml);
			}
			String times = DateUtils.ConverToString(infoD);
			holder.time.setText("" + times);
		} else {
			holder.name.setText(Html.fromHtml(nhtml));
			holder.time.setText("");
		}
		// Runs after the date branch and overrides it: recorded items always end grey with the
		// HTML title, which replaces the raw nhtml set above. Other items end in the dark #333333
		// colour.
		if (isExsit) {
			holder.name.setTextColor(Color.parseColor("#999999"));
			holder.name.setText(Html.fromHtml(nhtml));
		} else {
			holder.name.setTextColor(Color.parseColor("#333333"));
		}
		// 地域
		if (bean.getKeepCity() != null && !bean.getKeepCity().equals("")) {
			// Hiding the city field when the city is null or empty keeps a recycled row from
			// showing the previous item's city.
			holder.area.setVisibility(View.VISIBLE);
			holder.area.setText("" + bean.getKeepCity());
		} else {
			holder.area.setVisibility(View.GONE);
		}
		// 评论
		holder.pl.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		// 图标
		ImageView new_icon, pl;
		// 标题
		TextView name;
		// 地区
		TextView area;
		// 时间
		TextView time;
	}

}
