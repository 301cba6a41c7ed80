/*
 * Shows a list of information items with a type label, title, send date, area and a collect
 * toggle, and drops any item whose type id and info id pair is already loaded. Items enter through
 * setItems, which resets the list and the seen-key map together, or through addItems, which
 * appends; both pass through getList, which records each new key in dataMap. Each bound row asks
 * the local database whether the current user has read the item. That read state, together with
 * whether the send date is before today, decides the title's text and color. Tapping the collect
 * icon starts a collect or cancel thread whose reply goes to a Handler made for that one item; the
 * handler flips the item's isCollect and refreshes the list.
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
import telderia.com.infobidding.bean.DIYInfoList;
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

public class DIYInfoListAdapter extends BaseAdapter {

    private ArrayList<DIYInfoList> data = new ArrayList<>();
    /**
     * Keys are infoTypeId and infoId joined by an underscore, for example 3_1001; the value
     * repeats the key, and only the key set is used.
     */
    private Map<String, String> dataMap = new HashMap<>();
    private Context context;
    /**
     * Application shared preferences, read for the user id that is sent with collect requests.
     */
    private SharedPreferences sp;
    /**
     * Sent as the keep url of every collect request; stays empty until setUrl is called.
     */
    private String url = "";

    private LayoutInflater inflater;

    public DIYInfoListAdapter(Context context) {

        this.context = context;

        sp = MyApplication.getSharePre();

        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<DIYInfoList> getData() {

        return data;
    }

    public void addItems(ArrayList<DIYInfoList> items) {
        // Only keys not seen since the last setItems are appended, so adding a page that is
        // already loaded adds nothing.
        if (items != null && items.size() > 0) {
            data.addAll(getList(items));
        }
        notifyDataSetChanged();
    }

    private List<DIYInfoList> getList(List<DIYInfoList> dataList) {
        List<DIYInfoList> newDataList = null;
        // Returns null for a null or empty input, which is why both callers check the size first.
        // Example: items with keys 3_7, 3_7 and 4_7 yield the first and the third, and both keys
        // stay in dataMap.
        if (dataList != null && dataList.size() > 0) {
            newDataList = new ArrayList<>();
            for (DIYInfoList item : dataList) {
                String key = item.getInfoTypeId() + "_" + item.getInfoId();
                if (!dataMap.containsKey(key)) {
                    dataMap.put(key, key);
                    newDataList.add(item);
                }
            }
        }
        return newDataList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setItems(ArrayList<DIYInfoList> items) {
        // The map is cleared together with the list so that items dropped here are not treated as
        // duplicates when they are loaded again.
        data.clear();
        dataMap.clear();
        if (items != null && items.size() > 0) {
            data.addAll(getList(items));
        }
        notifyDataSetChanged();
    }

    public int getCount() {

        return data != null && data.size() != 0 ? data.size() : 0;
    }

    public void updateCollect(String id, String collect) {
        // collect must be a decimal integer; parseInt throws on anything else, null included. Only
        // the first item whose infoId matches is changed, whatever its type id, and the list
        // refreshes even when nothing matches.
        int state = Integer.parseInt(collect);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                DIYInfoList bean = data.get(i);
                if (bean.getInfoId().equals(id)) {
                    data.get(i).setIsCollect(state);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {

        return data != null && data.size() > position ? data.get(position)
                : null;
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_homelist,
                    null);
            viewHolder.new_icon = (ImageView) convertView
                    .findViewById(R.id.new_icon);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.title_txt);
            viewHolder.area = (TextView) convertView.findViewById(R.id.area_txt);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.pl = (ImageView) convertView.findViewById(R.id.comment_txt);
            convertView.setTag(viewHolder);
        }

        final DIYInfoList bean = data.get(position);
        String pid = bean.getInfoId();
        // Read state is looked up in the database each time the row is bound, keyed by info id and
        // the saved user id, which is empty when none is saved.
        boolean isRead = ListInfoStateManage
                .getManage(
                        ((MyApplication) MyApplication.getAppInstance())
                                .getSQLHelper()).isInfoExists(pid,
                        MyApplication.getSharePre().getString(
                                ApplicationGlobal.USERID, ""));
        String title = "";
        // The title goes through StringUtil twice, once with <em> and once with </em>, before
        // being rendered as HTML; a null title shows as empty.
        if (bean.getInfoTitle() != null) {
            title = StringUtil.StringToStringAtStringFlag("", bean.getInfoTitle(),
                    "<em>");
            title = StringUtil.StringToStringAtStringFlag("", title, "</em>");
        }
        viewHolder.name.setText(Html.fromHtml(title));

        // Today and the send time are both parsed with the day pattern, so they compare as
        // midnight instants; a send time written with slashes is changed to dashes first. If the
        // send time is missing or fails to parse, d2 stays null and the row takes the branch with
        // no time text.
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
        String nowdate = sdf.format(new Date());
        Date d1 = null,d2 = null;
        try {
            d1 = sdf.parse(nowdate);

            if(bean.getSendTime() != null && !bean.getSendTime().equals("")){
                d2 = sdf.parse(bean.getSendTime().replace("/", "-"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String label = "";
        if (bean.getInfoTypeName() != null && !bean.getInfoTypeName().equals("")) {
            label = "[" + bean.getInfoTypeName() + "]";
        }

        if(d1 != null && d2 != null){
            // This holds only when the item was sent before today. Example: today against
            // yesterday gives d1 greater than d2, so the label and title show plainly; the same
            // day or a later one goes to the new or read styling instead.
            if(d1.getTime() != d2.getTime() && d1.getTime() >= d2.getTime()){

                viewHolder.name.setText(Html.fromHtml(label+title));
            }else{
                if (!isRead){
                    StringUtil.setNew(context,viewHolder.name, Html.fromHtml(label+title).toString());
                }else{
                    viewHolder.name.setTextColor(Color.parseColor("#999999"));
                    viewHolder.name.setText(""+title);
                }
            }

            // The time text comes from DateUtils.ConverToString on the parsed day, not from the
            // raw send time string.
            String times = DateUtils.ConverToString(d2);
            viewHolder.time.setText(""+times);
        }else{
            viewHolder.name.setText(Html.fromHtml(label+title));
            viewHolder.time.setText("");
        }

        // Runs after the date branch and overrides it: a read row always ends gray with label and
        // title, even where the branch above set the title alone, and an unread row gets dark gray
        // text.
        if (isRead) {
            viewHolder.name.setTextColor(Color.parseColor("#999999"));
            viewHolder.name.setText(Html.fromHtml(label+title));
        } else {
            viewHolder.name.setTextColor(Color.parseColor("#333333"));
        }
        if (bean.getAreaName() != null && !bean.getAreaName().equals("")) {
            viewHolder.area.setVisibility(View.VISIBLE);
            viewHolder.area.setText(""+bean.getAreaName());
        } else {
            viewHolder.area.setVisibility(View.GONE);
        }

        //收藏点击事件
        viewHolder.pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each request gets its own reply handler, which updates the item it was sent for.
                // A nonzero isCollect means collected, so the click cancels; zero sends a collect
                // request.
                if (bean.getIsCollect() != 0) {
                    CancelCollectRequertBean cancelCollectRequertBean = new CancelCollectRequertBean();
                    cancelCollectRequertBean.setKeepId(bean.getInfoId());
                    cancelCollectRequertBean.setKeepType(bean.getInfoTypeId());
                    CancelCollectThread cancelCollectThread = new CancelCollectThread(
                            cancelhandler(bean), cancelCollectRequertBean);
                    cancelCollectThread.start();
                } else {
                    CollectRequertBean collectRequertBean = new CollectRequertBean();
                    // The collect request carries the saved user id and the item's second title
                    // field, not the displayed title.
                    collectRequertBean.setUserId(sp.getString(
                            ApplicationGlobal.USERID, ""));
                    collectRequertBean.setKeepId(bean.getInfoId());
                    collectRequertBean.setKeepType(bean.getInfoTypeId());
                    collectRequertBean.setKeepTitle(bean.getInfoTitle2());
                    collectRequertBean.setKeepUrl(url);
                    collectRequertBean.setKeepCity(bean.getAreaName());
                    collectRequertBean.setKeepTime(bean.getSendTime());

                    CollectThread collectThread = new CollectThread(handler(bean),
                            collectRequertBean);
                    collectThread.start();
                }
            }
        });
        // The icon mirrors isCollect at bind time; it changes once a handler updates the item and
        // calls notifyDataSetChanged.
        if (bean.getIsCollect() != 0) {
            viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment_press);
        } else {
            viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment);

        }

        return convertView;
    }

    public class ViewHolder {
        ImageView new_icon;
        TextView name;
        TextView area;
        TextView time;
        ImageView pl;
    }

    //收藏回调
    private Handler handler(final DIYInfoList item) { return new Handler() {
        // what 1 means success and 2 means failure; other values are ignored. This handler runs on
        // the Looper of the thread that tapped, and updates the item the request was sent for.
        public void handleMessage(android.os.Message msg) {
            // On failure, the message's bundle is passed to CommonUtils.showErrMessageToast, with
            // the given text as the fallback.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(context, "收藏成功！");
                    // The captured item is changed, not the row at a position, so a reply that
                    // arrives after the list is reloaded changes an item that may no longer be
                    // listed.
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
     * Mirrors handler for cancel replies: what 1 clears isCollect to 0 and refreshes, what 2 shows
     * the error toast, and other values are ignored.
     */
    private Handler cancelhandler(final DIYInfoList item) { return new Handler() {
        public void handleMessage(android.os.Message msg) {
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
