/*
 * Shows the home information list, keeping data and a key set in step so one info entry appears
 * only once across pages until setItems starts over. For each row it shows the title, with a new
 * marker or grey text depending on the send date and on whether the local state table holds the
 * info for the current user. It also shows the area when one is present and the formatted send
 * time. Tapping the collect icon starts a collect or cancel thread, and a per-request Handler
 * applies the result to that row's bean and rebinds. updateCollect lets a caller set the collect
 * state by info id.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.HomeInfoList;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.thread.CancelCollectThread;
import telderia.com.infobidding.thread.CollectThread;
import telderia.com.infobidding.thread.bean.CancelCollectRequertBean;
import telderia.com.infobidding.thread.bean.CollectRequertBean;
import telderia.com.infobidding.uitl.CommonUtils;
import telderia.com.infobidding.uitl.DateUtils;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.uitl.StringUtil;
import telderia.com.infobidding.uitl.ToastUtil;

public class HomeInfoListAdapter extends BaseAdapter {

	/**
	 * Changed in place by addAll and clear, so a list returned by getData stays the adapter's live
	 * list.
	 */
	private ArrayList<HomeInfoList> data = new ArrayList<HomeInfoList>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Used as a set of "typeId_infoId" keys; for example type 3 with info id A12 gives "3_A12", so
	 * the same info id under another type is kept.
	 */
	private Map<String,String> dataMap = new HashMap<String, String>();
	
	/**
	 * Read once when the adapter is created; supplies the user id sent with collect requests.
	 */
	private SharedPreferences sp = MyApplication.getSharePre();

	public HomeInfoListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<HomeInfoList> getData() {
		return data;
	}

	/**
	 * getList drops entries whose key was already added by earlier calls, so repeated pages add
	 * nothing twice. notifyDataSetChanged runs even when nothing was added.
	 */
	public void addItems(ArrayList<HomeInfoList> items) {
		if(items != null && items.size() > 0){
			data.addAll(getList(items));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null for a null or empty input, which is why both callers check size before addAll.
	 * Each key is stored before the next item is checked, so duplicates inside one batch are
	 * dropped too: keys a, b, a give two items.
	 */
	private List<HomeInfoList> getList(List<HomeInfoList> dataList){
		List<HomeInfoList> newDataList = null;
		if(dataList != null && dataList.size() > 0){
			newDataList = new ArrayList<HomeInfoList>();
			for(HomeInfoList item : dataList){
				String key = item.getInfoTypeId() + "_" +item.getInfoId(); 
				if(!dataMap.containsKey(key)){
					dataMap.put(key, key);
					newDataList.add(item);
				}
			}
		}
		return newDataList;
	}

	/**
	 * Clearing dataMap along with data lets entries that were shown before the refresh be added
	 * again.
	 */
	public void setItems(ArrayList<HomeInfoList> items) {
		data.clear();
		dataMap.clear();
		if (items != null && items.size() > 0) {
			data.addAll(getList(items));
		}
		notifyDataSetChanged();
	}
	
    /**
     * Sent as keepUrl in collect requests; stays empty until setUrl is called.
     */
    private String url = "";
	public void setUrl(String url) {
		this.url = url;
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
	
	/**
	 * collect must be an integer string, or parseInt throws before the list is touched. Only the
	 * first entry whose infoId equals id is updated, whatever its type.
	 */
	public void updateCollect(String id,String collect){
		int state = Integer.parseInt(collect);
		if (data != null && data.size() > 0) {
			for(int i=0; i< data.size();i++){
				HomeInfoList bean = data.get(i);
				if(bean.getInfoId().equals(id)){
					data.get(i).setIsCollect(state);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_homelist, null);
			viewHolder.new_icon = (ImageView) convertView
					.findViewById(R.id.new_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.title_txt);
			viewHolder.area = (TextView) convertView
					.findViewById(R.id.area_txt);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time_txt);
			viewHolder.pl = (ImageView) convertView
					.findViewById(R.id.comment_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HomeInfoList bean = data.get(position);
		String pid = bean.getInfoId();
		// isRead is true when this info is already recorded for the current user id in the local
		// state table.
		ListInfoStateManage mag = ListInfoStateManage
				.getManage(((MyApplication) MyApplication.getAppInstance())
						.getSQLHelper());
		boolean isRead = mag.isInfoExists(pid, MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
		
		// The title passes through StringUtil once for the "<em>" marker and once for the "</em>"
		// marker. A null title stays empty.
		String title = "";
		if (bean.getInfoTitle() != null) {
			title = StringUtil.StringToStringAtStringFlag("",
					bean.getInfoTitle(), "<em>");
			title = StringUtil.StringToStringAtStringFlag("", title, "</em>");
		}

		viewHolder.name.setText(Html.fromHtml(title));

		// Today and the send time are both cut down to yyyy-MM-dd, so the check below compares
		// days, not times. Slashes in the send time become dashes before parsing, and text after
		// the date part does not make the parse fail.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowdate = sdf.format(new Date());
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(nowdate);
			if(bean.getSendTime() != null && !bean.getSendTime().equals("")){
				d2 = sdf.parse(bean.getSendTime().replace("/", "-"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If there is no send time or it fails to parse, only the plain title is set and the time
		// text is emptied.
		if(d1 == null || d2 == null){
			viewHolder.name.setText(Html.fromHtml(title));
			viewHolder.time.setText("");
		}else{
			// A send day of today or later counts as new: unread rows get the marker from
			// StringUtil.setNew and read rows go grey. Earlier days get the plain title.
			if (d1.getTime() == d2.getTime() || d1.getTime() < d2.getTime()) {
				if (!isRead) {
					StringUtil.setNew(context, viewHolder.name,
							Html.fromHtml(title).toString());
				} else {
					viewHolder.name.setTextColor(Color.parseColor("#999999"));
					viewHolder.name.setText("" + title);
				}
			} else {
				viewHolder.name.setText(Html.fromHtml(title));
			}
			String times = DateUtils.ConverToString(d2);
			viewHolder.time.setText("" + times);
		}

		// Runs after the date branch and overrides it: a read row is always grey with the title
		// text set directly, and an unread row gets the dark colour. This also resets colours on
		// recycled rows.
		if (isRead) {
			viewHolder.name.setTextColor(Color.parseColor("#999999"));
			viewHolder.name.setText("" + title);
		} else {
			viewHolder.name.setTextColor(Color.parseColor("#333333"));
		}

		// A null or empty area hides the view, so the row keeps no space for it.
		if (bean.getAreaName() != null && !bean.getAreaName().equals("")) {
			viewHolder.area.setVisibility(View.VISIBLE);
			viewHolder.area.setText("" + bean.getAreaName());
		} else {
			viewHolder.area.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so it captures this row's bean.
		viewHolder.pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each request gets its own reply handler, which updates the item it was sent for.
				// A non-zero isCollect means the item is collected, so a tap cancels it. Otherwise
				// it collects, using the user id from preferences and the url given to setUrl.
				if (bean.getIsCollect() != 0) {
					CancelCollectRequertBean cancelCollectRequertBean = new CancelCollectRequertBean();
					cancelCollectRequertBean.setKeepId(bean.getInfoId());
					cancelCollectRequertBean.setKeepType(bean.getInfoTypeId());
					CancelCollectThread thread = new CancelCollectThread(
							cancelhandler(bean), cancelCollectRequertBean);
					thread.start();
				} else {
					CollectRequertBean collectRequertBean = new CollectRequertBean();
					collectRequertBean.setUserId(sp.getString(
							ApplicationGlobal.USERID, ""));
					collectRequertBean.setKeepId(bean.getInfoId());
					collectRequertBean.setKeepType(bean.getInfoTypeId());
					collectRequertBean.setKeepTitle(bean.getInfoTitle2());
					collectRequertBean.setKeepUrl(url);
					collectRequertBean.setKeepCity(bean.getAreaName());
					collectRequertBean.setKeepTime(bean.getSendTime());
					CollectThread thread = new CollectThread(handler(bean),
							collectRequertBean);
					thread.start();
				}
			}

		});

		// The icon follows isCollect on each bind, so after a handler changes the bean and
		// notifies, the row redraws with the new icon.
		if (bean.getIsCollect() != 0) {
			viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment_press);
		} else {
			viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView new_icon;
		public TextView name;
		public TextView area;
		public TextView time;
		public ImageView pl;
	}
	
	// 收藏
	private Handler handler(final HomeInfoList item) { return new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(context, "收藏成功！");
				// item is the bean captured when the request started, so the result lands on that
				// entry even if its row has since shown another entry.
				item.setIsCollect(1);
				notifyDataSetChanged();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(context, bundle, "收藏失败，请重试！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}; }

	// 取消收藏
	private Handler cancelhandler(final HomeInfoList item) { return new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(context, "取消收藏成功！");
				item.setIsCollect(0);
				notifyDataSetChanged();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(context, bundle, "取消收藏失败，请重试！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}; }
}
