/*
 * Backs a list view of tender information records. Callers load pages through setItems or
 * addItems, which drop any record whose infoTypeId_infoId key has already been seen since the last
 * setItems. getView binds each record to a recycled row, styles the title from its send date and
 * from whether the local state store marks it read for the current user, and hides an empty area
 * label. Tapping the row's collect icon starts a collect or cancel-collect thread. The reply
 * handler built for that tap changes the record's isCollect and calls notifyDataSetChanged, which
 * redraws the icon.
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
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.bean.TenderInfoList;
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

public class TenderInformationListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows in display order. Reply handlers keep a reference to the bean they were built for and
	 * change that object in place.
	 */
	private ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
	
	/**
	 * Used as a set of seen infoTypeId_infoId keys, with key and value the same string. Only
	 * setItems clears it, so duplicates are filtered across successive addItems pages as well as
	 * within one batch.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	
	private SharedPreferences sp=MyApplication.getSharePre();
	
	/**
	 * Sent as keepUrl in every collect request; it stays empty until setUrl is called.
	 */
	private String url="";
	
	
	public TenderInformationListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
	}

	public ArrayList<TenderInfoList> getData() {
		return data;
	}

	/**
	 * Appends only records not seen before. The non-empty check matters because getList returns
	 * null for empty input, and addAll(null) would throw. notifyDataSetChanged runs even when
	 * nothing was added.
	 */
	public void addItems(ArrayList<TenderInfoList> items) {
		if(items!=null && items.size()>0){
			data.addAll(getList(items));
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears both the rows and the seen-key set before loading, so a record shown earlier can
	 * appear again. Null or empty input leaves an empty list.
	 */
	public void setItems(ArrayList<TenderInfoList> items) {
		data.clear();
		dataMap.clear();
		if(items!=null && items.size()>0){
			data.addAll(getList(items));
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 去除已存在的数据（按 infoTypeId_infoId 判断）
	 * @param dataList
	 * @return
	 */
	private List<TenderInfoList> getList(List<TenderInfoList> dataList){
		List<TenderInfoList> newDataList=null;
		if(dataList!=null && dataList.size()>0){
			newDataList = new ArrayList<TenderInfoList>();
			for(TenderInfoList item : dataList){
				// Example: infoTypeId "3" with infoId "17" gives key "3_17". A later record with
				// the same pair, in this batch or an earlier one, is skipped and the first one
				// kept.
				String key=item.getInfoTypeId()+"_"+item.getInfoId();
				if(!dataMap.containsKey(key)){
					dataMap.put(key, key);
					newDataList.add(item);
				}
			}
		}
		return newDataList;
	}
	
	
	/**
	 * 设置url地址
	 */
	public void setUrl(String url){
		this.url=url;
	}

	@Override
	public int getCount() {
		return (null != data && data.size() != 0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != data && data.size() > position) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * 改变收藏状态
	 * @param id 招标Id
	 * @param collect 是否收藏 0未收藏 1收藏
	 */
	public void updateCollect(String id,String collect){
		// Parsing first means a non-numeric collect throws NumberFormatException before any row
		// changes. Only the first row whose infoId equals id is updated; infoTypeId is not
		// compared.
		int state=Integer.parseInt(collect);
		if(data!=null && data.size()>0){
			for(int i=0;i<data.size();++i){
				TenderInfoList bean=data.get(i);
				if(bean.getInfoId().equals(id)){
					data.get(i).setIsCollect(state);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder viewHolder;
		// A convertView without a tag is inflated afresh, so only rows built here are reused, and
		// their holder saves the findViewById lookups.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_homelist, null);
			
			viewHolder.new_icon = (ImageView) convertView.findViewById(R.id.new_icon);

			viewHolder.name = (TextView) convertView.findViewById(R.id.title_txt);
			viewHolder.area = (TextView) convertView.findViewById(R.id.area_txt);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.pl = (ImageView) convertView.findViewById(R.id.comment_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reads data directly, so position must be below getCount().
		final TenderInfoList bean = data.get(position);
		String pid=bean.getInfoId();
		// isRead is true when the local state store already holds this infoId for the current
		// user; such rows end up grey (#999999), others dark (#333333).
		boolean isRead=ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).isInfoExists(pid, MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
		String title="";
		// A null title stays an empty string. Otherwise the title goes through
		// StringUtil.StringToStringAtStringFlag twice, first with the <em> flag and then with the
		// </em> flag.
		if (bean.getInfoTitle()!=null) {
			title=StringUtil.StringToStringAtStringFlag("",bean.getInfoTitle() ,"<em>");
			title=StringUtil.StringToStringAtStringFlag("", title, "</em>");
		}
		
		// Today and the send time both go through the yyyy-MM-dd pattern, so d1 and d2 are local
		// midnights and the test below compares calendar days. parse ignores any text after the
		// date, so a send time on today's date that carries a clock part still equals d1.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String nowdate=sdf.format(new Date());
		Date d1=null;
		Date d2=null;
		try {
			d1=sdf.parse(nowdate);
			 if(bean.getSendTime()!=null && !bean.getSendTime().equals("")){
				 d2=sdf.parse(bean.getSendTime()); 
			 }
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String times;
		if(d1!=null && d2!=null){
			// A send time of today or any later day counts as new and gets StringUtil.setNew
			// unless isRead is set.
			if(d1.getTime()==d2.getTime() || d1.getTime()<d2.getTime()){
				if(!isRead){
					StringUtil.setNew(context, viewHolder.name, Html.fromHtml(title).toString());
				}else{
					viewHolder.name.setTextColor(Color.parseColor("#999999"));
					viewHolder.name.setText(""+title);
				}
			}else{
				viewHolder.name.setText(Html.fromHtml(title));
			}
			
			// The time text is d2 formatted by DateUtils.ConverToString, so it carries only the
			// parsed date part.
			times=DateUtils.ConverToString(d2);
			viewHolder.time.setText(""+times);
		}else{
			viewHolder.name.setText(Html.fromHtml(title));
			viewHolder.time.setText("");
		}

		
		// Runs after the date branch, so for rows with isRead set it replaces the title and colour
		// set above.
		if(isRead){
			viewHolder.name.setTextColor(Color.parseColor("#999999"));
			viewHolder.name.setText(Html.fromHtml(title));
		}else{
			viewHolder.name.setTextColor(Color.parseColor("#333333"));
		}
		
		// VISIBLE must be set again here because a recycled view may come from a row that hid its
		// area with GONE.
		if (bean.getAreaName()!=null && !bean.getAreaName().equals("")) {
			viewHolder.area.setVisibility(View.VISIBLE);
			viewHolder.area.setText(""+bean.getAreaName());
		}else{
			viewHolder.area.setVisibility(View.GONE);
		}

		
		// Rebound on every getView, so the captured bean matches the row this recycled
		// view now shows.
		viewHolder.pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each request gets its own reply handler, which updates the item it was sent for.
				// Any non-zero isCollect counts as collected and sends a cancel request.
				if(bean.getIsCollect()!=0){
					CancelCollectRequertBean cancelCollectRequertBean=new CancelCollectRequertBean();
					cancelCollectRequertBean.setKeepId(bean.getInfoId());
					cancelCollectRequertBean.setKeepType(bean.getInfoTypeId());
					CancelCollectThread thread=new CancelCollectThread(cancelhandler(bean), cancelCollectRequertBean);
					thread.start();
				}else{
					CollectRequertBean collectRequertBean=new CollectRequertBean();
					collectRequertBean.setUserId(sp.getString(ApplicationGlobal.USERID, ""));
					collectRequertBean.setKeepId(bean.getInfoId());
					collectRequertBean.setKeepType(bean.getInfoTypeId());
					collectRequertBean.setKeepTitle(bean.getInfoTitle2());
					collectRequertBean.setKeepUrl(url);
					collectRequertBean.setKeepCity(bean.getAreaName());
					collectRequertBean.setKeepTime(bean.getSendTime());
					CollectThread thread=new CollectThread(handler(bean), collectRequertBean);
					thread.start();
				}
			}
		});
		
		// The icon is set from isCollect on every bind. That is how notifyDataSetChanged, called
		// from a reply handler, shows the new collect state.
		if(bean.getIsCollect()!=0){
			viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment_press);
		}else{
			viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment);
		}
		
		return convertView;
	}

	/**
	 * Stored as the row's tag so that recycled rows skip the child lookups.
	 */
	class ViewHolder {
		ImageView new_icon;
		TextView name;//标题
		TextView area;//地区
		TextView time;//时间
		ImageView pl;//收藏按钮
	}
	
	
	  /**
	   * The no-argument Handler runs on the thread that tapped, which needs a Looper,
	   * normally the main thread. what 1 means success and 2 failure; other values only reach
	   * super.
	   */
	  private Handler handler(final TenderInfoList item) { return new Handler() {
	    	
	        public void handleMessage(Message msg) {
	        		Bundle bundle = msg.getData();
	        		switch (msg.what) {
	                case 1:
	                	ProgressDialogUtil.dismiss();
	                	ToastUtil.showLongToast(context, "收藏成功！");
	                	// Changes the bean captured at tap time. If setItems has since replaced
	                	// the rows, that bean is no longer in data, and the refresh does not show
	                	// the change.
	                	item.setIsCollect(1);
	                	notifyDataSetChanged();
	                    break;
	                case 2:
	                	ProgressDialogUtil.dismiss();
		                CommonUtils.showErrMessageToast(context, bundle, "收藏失败，请重试！");
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    }; }
	    
	    
	    /**
	     * Built like handler(). On what 1 it sets the captured item's isCollect to 0 and
	     * refreshes. On what 2 it shows the error carried in the message bundle, with a fallback
	     * text. Both cases dismiss the progress dialog.
	     */
	    private Handler cancelhandler(final TenderInfoList item) { return new Handler() {
	    	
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
	            }
	            super.handleMessage(msg);
	        }
	    }; }
	
	
	
}
