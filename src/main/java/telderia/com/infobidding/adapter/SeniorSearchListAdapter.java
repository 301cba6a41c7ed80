/*
 * Shows tender search results as rows with a typed title, area, send time and a collect toggle.
 * addItems appends pages but drops any item whose info type id and info id pair is already held,
 * tracking those pairs in dataMap. setItems clears both the rows and that key set before loading.
 * Each row's colour and new marker come from the local read-state store and from comparing its
 * send date with today. Tapping the collect icon starts a collect or cancel-collect thread with a
 * handler bound to that item, which updates the item's flag and redraws on success.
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

public class SeniorSearchListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TenderInfoList> data = new ArrayList<TenderInfoList>();
    /**
     * Holds keys of the form infoTypeId_infoId for every row added since the last setItems. Key
     * and value are the same string, so the map works as a set.
     */
    private Map<String, String> dataMap = new HashMap<String, String>();
    private SharedPreferences sp = MyApplication.getSharePre();
    /**
     * Sent as the keep url of each collect request, and stays empty unless setUrl is called.
     */
    private String url = "";


    public SeniorSearchListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<TenderInfoList> getData() {
        return data;
    }

    public void addItems(ArrayList<TenderInfoList> items) {
        if (items != null && items.size() > 0) {
            // Only items with new keys get through, so an item repeated at a page boundary is not
            // shown twice.
            data.addAll(getList(items));
        }
        // Redraws even when nothing was added.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<TenderInfoList> items) {
        data.clear();
        dataMap.clear();
        if (items != null && items.size() > 0) {
            data.addAll(getList(items));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for null or empty input, which both callers rule out before calling. If every
     * item is a duplicate, the result is an empty list instead. Example: with key 3_10 already
     * held, input 3_10, 3_11, 4_10 yields only 3_11 and 4_10, because the key combines type and
     * id.
     */
    private List<TenderInfoList> getList(List<TenderInfoList> dataList) {
        List<TenderInfoList> newDataList = null;
        if (dataList != null && dataList.size() > 0) {
            newDataList = new ArrayList<TenderInfoList>();
            for (TenderInfoList item :
                    dataList) {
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

    /**
     * Integer.parseInt throws on a non-numeric collect value before any row changes. Only the
     * first row whose info id matches is updated, whatever its type id.
     */
    public void updateCollect(String id, String collect) {
        int state = Integer.parseInt(collect);
        if (data != null && data.size() > 0) {
            for (int index = 0; index < data.size(); index++) {
                TenderInfoList bean = data.get(index);
                if (bean.getInfoId().equals(id)) {
                    data.get(index).setIsCollect(state);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getCount() {
        return data == null || data.size() == 0 ? 0 : data.size();
    }

    public Object getItem(int position) {
        return data != null && data.size() > position ? data.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a holder tag is treated like a missing one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_homelist, null);
            viewHolder.new_icon = (ImageView) convertView
                    .findViewById(R.id.new_icon);
            viewHolder.name = ((TextView) convertView
                    .findViewById(R.id.title_txt));

            viewHolder.area = ((TextView) convertView
                    .findViewById(R.id.area_txt));

            viewHolder.time = ((TextView) convertView
                    .findViewById(R.id.time_txt));

            viewHolder.pl = ((ImageView) convertView
                    .findViewById(R.id.comment_txt));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TenderInfoList bean = data.get(position);
        String pid = bean.getInfoId();
        // Read state is looked up by info id together with the stored user id, using an empty user
        // id when none is stored.
        boolean isRead = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance())
                .getSQLHelper()).isInfoExists(pid, MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
        String title = "";
        String typeName = "";

        if (bean.getInfoTitle() != null) {
            // The title is passed through StringUtil twice, once with the opening em marker and
            // once with the closing one, before it is shown through Html.fromHtml.
            title = StringUtil.StringToStringAtStringFlag("", bean.getInfoTitle(), "<em>");
            title = StringUtil.StringToStringAtStringFlag("", title, "</em>");
        }
        if (bean.getInfoTypeName() != null) {
            typeName = bean.getInfoTypeName();
        }

        // Today and the send time are both parsed with the same day-only pattern, so the
        // comparison below works on whole days at midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowdate = sdf.format(new Date());

        Date nowDate = null;
        Date sendDate = null;
        try {
            nowDate = sdf.parse(nowdate);
            if (bean.getSendTime() != null && !bean.getSendTime().equals("")) {
                sendDate = sdf.parse(bean.getSendTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (nowDate != null && sendDate != null) {
            // A send date strictly before today gets the plain title. A send date of today or
            // later gets the new marker if unread, or grey text if read. For example, a send time
            // of yesterday takes the first branch, while one of today takes the second unless the
            // row has been read.
            if (nowDate.getTime() != sendDate.getTime() && nowDate.getTime() >= sendDate.getTime()) {
                viewHolder.name.setText("[" + typeName + "]" + Html.fromHtml(title));
            } else if (!isRead) {
                StringUtil.setNew(context, viewHolder.name, Html.fromHtml("[" + typeName + "]" + title).toString());
            } else {
                viewHolder.name.setTextColor(Color.parseColor("#999999"));
                viewHolder.name.setText("[" + typeName + "]" + title);
            }
            String times = DateUtils.ConverToString(sendDate);
            viewHolder.time.setText("" + times);
        } else {
            // No send time, or one that failed to parse: plain title and an empty time text.
            viewHolder.name.setText("[" + typeName + "]" + Html.fromHtml(title));
            viewHolder.time.setText("");
        }

        // Runs after the date branches, so a read row always ends grey with the plain title,
        // replacing what those branches set. Unread rows are reset to dark text, which a recycled
        // grey view would otherwise keep.
        if (isRead) {
            viewHolder.name.setTextColor(Color.parseColor("#999999"));
            viewHolder.name.setText("[" + typeName + "]" + Html.fromHtml(title));
        } else {
            viewHolder.name.setTextColor(Color.parseColor("#333333"));
        }


        // Hidden when the area is null or empty, so the row reserves no space for it.
        if (bean.getAreaName() != null && !bean.getAreaName().equals("")) {
            viewHolder.area.setVisibility(View.VISIBLE);
            viewHolder.area.setText("" + bean.getAreaName());
        } else {
            viewHolder.area.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so it always acts on the bean for this position.
        viewHolder.pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each request gets its own reply handler, which updates the item it was sent for.
                //0未收藏，1已收藏
                if (bean.getIsCollect() != 0) {
                    // Any non-zero flag counts as collected, so the tap cancels the collect, and
                    // cancelling needs only the item's id and type.
                    CancelCollectRequertBean cancelCollectRequertBean = new CancelCollectRequertBean();
                    cancelCollectRequertBean.setKeepId(bean.getInfoId());
                    cancelCollectRequertBean.setKeepType(bean.getInfoTypeId());
                    CancelCollectThread thread = new CancelCollectThread(cancelhandler(bean), cancelCollectRequertBean);
                    thread.start();
                } else {
                    // A collect request also carries the user id, the item's second title, the
                    // adapter's url, and the item's area and send time.
                    CollectRequertBean collectRequertBean = new CollectRequertBean();
                    collectRequertBean.setUserId(sp.getString(ApplicationGlobal.USERID, ""));
                    collectRequertBean.setKeepId(bean.getInfoId());
                    collectRequertBean.setKeepType(bean.getInfoTypeId());
                    collectRequertBean.setKeepTitle(bean.getInfoTitle2());
                    collectRequertBean.setKeepUrl(url);
                    collectRequertBean.setKeepCity(bean.getAreaName());
                    collectRequertBean.setKeepTime(bean.getSendTime());
                    CollectThread thread = new CollectThread(handler(bean), collectRequertBean);
                    thread.start();
                }
            }

        });
        // The icon reflects the stored flag and only changes after a handler reports success and
        // redraws.
        if (bean.getIsCollect() != 0) {
            viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment_press);
        } else {
            viewHolder.pl.setImageResource(R.mipmap.ic_tool_comment);
        }


        return convertView;
    }

    class ViewHolder {
        ImageView new_icon;
        TextView name;
        TextView area;
        TextView time;
        ImageView pl;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that tapped; the
     * collect thread's result is applied there.
     */
    private Handler handler(final TenderInfoList item) { return new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Only codes 1 and 2 are handled; any other code reaches just the base call.
            switch (msg.what) {
                //请求成功
                case 1:
                    // The progress dialog is dismissed on both success and failure, so a failed
                    // request does not leave it showing.
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(context, "收藏成功！");
                    // Because the flag is set on the captured item rather than by position, the
                    // update lands on that object wherever it now sits in the list.
                    item.setIsCollect(1);
                    notifyDataSetChanged();

                    break;
                //请求失败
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
    /**
     * Works like handler but for cancel requests: on success the item's flag goes back to 0 and
     * the list redraws, so the icon reverts.
     */
    private Handler cancelhandler(final TenderInfoList item) { return new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                //请求成功
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(context, "取消收藏成功！");
                    item.setIsCollect(0);
                    notifyDataSetChanged();
                    break;
                //请求失败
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
