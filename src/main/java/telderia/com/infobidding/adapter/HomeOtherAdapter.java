/*
 * Shows the channels not placed on the home screen, for an editing screen. The list passed in is
 * kept as is, so addItem and remove change the caller's list. getView inflates a new view on every
 * call and writes its child views into fields, then sets the name, icon, new badge and edit-mode
 * look. Removal takes two steps: setRemove marks a position whose text is blanked, then remove
 * deletes it and clears the mark. setVisible(false) blanks the last item's text.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.HomeChannelItem;

public class HomeOtherAdapter extends BaseAdapter {

	private Context context; // 上下文
	public List<HomeChannelItem> channelList; // 其它栏目列表
	/**
	 * -1 means no item is marked; any other value is the position blanked in getView and deleted
	 * by remove.
	 */
	public int remove_position = -1; // 删除的item的位置
	boolean isVisible = true; // 为false时最后一项不显示文字
	private ImageView item_img; // 频道图标
	private ImageView item_img1; // 编辑状态下的添加图标
	private ImageView item_img2; // 新频道标记
	private TextView item_text; // 频道文字
	private RelativeLayout item_layout; // 频道布局
	private boolean isEdit = false; // 是否处于编辑状态

	/**
	 * The list is kept by reference, not copied, so later adds and removes change the caller's
	 * list.
	 */
	public HomeOtherAdapter(Context context, List<HomeChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}
	
	public void setEdit(boolean flag) {
		isEdit = flag;
		notifyDataSetChanged();
	}

	/**
	 * 获取频道数量
	 */
	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public HomeChannelItem getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每个View(item)的具体布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No view is reused and the item_* fields are overwritten each call, so they only point at
		// the view being built in this call.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_homechannel, null);
		item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
		item_text = (TextView) convertView.findViewById(R.id.text_item);
		item_img = (ImageView) convertView.findViewById(R.id.item_home_channel_img);
		item_img1 = (ImageView) convertView.findViewById(R.id.item_home_channel_img1);
		item_img2 = (ImageView) convertView.findViewById(R.id.item_home_channel_img2);
		// getItem returns null only for an empty list, and then getCount is 0, so getView is not
		// asked for a row.
		HomeChannelItem channel = getItem(position);
		item_text.setText(""+channel.getName());
		if(channel.getIsNew() == 1){
			item_img2.setVisibility(View.VISIBLE);
		}else{
			item_img2.setVisibility(View.GONE);
		}

		// The edit branch runs after the new badge is set, so in edit mode the badge is hidden
		// even when isNew is 1.
		if (!isEdit) {
			item_img1.setVisibility(View.GONE);
			item_layout.setBackgroundResource(R.drawable.selector_listview);
		} else {
			item_img1.setVisibility(View.VISIBLE);
			item_img2.setVisibility(View.GONE);
			item_layout.setBackgroundResource(R.drawable.selector_listview2);
		}
		item_img1.setImageResource(R.mipmap.icon_edit_add);
		// Ids 1 to 5 use icons 1 to 5, and ids 6 and 7 use icons 7 and 8; any other id keeps the
		// icon from the inflated layout.
		if(channel.getId() == 1){
			item_img.setImageResource(R.mipmap.ic_home_tool_1);
		}else if(channel.getId() == 2){
			item_img.setImageResource(R.mipmap.ic_home_tool_2);
		}else if(channel.getId() == 3){
			item_img.setImageResource(R.mipmap.ic_home_tool_3);
		}else if(channel.getId() == 4){
			item_img.setImageResource(R.mipmap.ic_home_tool_4);
		}else if(channel.getId() == 5){
			item_img.setImageResource(R.mipmap.ic_home_tool_5);
		}else if(channel.getId() == 6){
			item_img.setImageResource(R.mipmap.ic_home_tool_7);
		}else if(channel.getId() == 7){
			item_img.setImageResource(R.mipmap.ic_home_tool_8);
		}
		// With 4 channels and isVisible false, position 3 shows no text but still shows its icon.
		if (!isVisible && position == channelList.size() - 1) {
			item_text.setText("");
		}
		if (remove_position == position) {
			item_text.setText("");
		}
		return convertView;
	}

	/** 获取频道列表 */
	public List<HomeChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 添加频道 */
	public void addItem(HomeChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Must follow setRemove; the marked position is removed and the mark reset to -1, so a second
	 * call without a new setRemove has no valid position.
	 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the new list appears only after the caller or a later
	 * change triggers a rebind.
	 */
	public void setListDate(List<HomeChannelItem> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/** 设置 item 是否可见 */
	public void setVisible(boolean visible) {
		// Like setListDate, this does not notify; the change shows on the next rebind.
		isVisible = visible;
	}
}
