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

/**
 * Adapter for the user's own channels in the draggable grid. It keeps the caller's list and
 * changes it in place; isListChanged() tells whether this screen added, removed or moved one.
 */
public class HomeDragAdapter extends BaseAdapter {

	private Context context;
	public List<HomeChannelItem> channelList; // 用户栏目列表
	/** -1 means no removal is pending; otherwise that position's text stays blank until remove(). */
	public int remove_position = -1;
	boolean isVisible = true; // 为false时最后一项不显示文字
	private boolean isEdit = false; // 是否处于编辑状态
	private boolean isListChanged = false; // 列表是否发生改变
	/** The position being dragged, shown empty while DragGrid2 draws its copy; -1 for none. */
	private int hide_position = -1;

	public HomeDragAdapter(Context context, List<HomeChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public void setEdit(boolean flag) {
		isEdit = flag;
		notifyDataSetChanged();
	}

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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_homechannel, null);
		RelativeLayout item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
		TextView item_text = (TextView) view.findViewById(R.id.text_item);
		ImageView item_img = (ImageView) view.findViewById(R.id.item_home_channel_img);
		ImageView item_img1 = (ImageView) view.findViewById(R.id.item_home_channel_img1);
		ImageView item_img2 = (ImageView) view.findViewById(R.id.item_home_channel_img2);
		HomeChannelItem channel = getItem(position);
		item_text.setText("" + channel.getName());
		if (channel.getIsNew() != null && channel.getIsNew() == 1) {
			item_img2.setVisibility(View.VISIBLE);
		} else {
			item_img2.setVisibility(View.GONE);
		}
		// In edit mode the remove mark shows and the new badge is hidden.
		if (!isEdit) {
			item_img1.setVisibility(View.GONE);
			item_layout.setBackgroundResource(R.drawable.selector_listview);
		} else {
			item_img1.setVisibility(View.VISIBLE);
			item_img2.setVisibility(View.GONE);
			item_layout.setBackgroundResource(R.drawable.selector_listview2);
		}
		item_img1.setImageResource(R.mipmap.icon_edit_delete);
		if (channel.getId() == 1) {
			item_img.setImageResource(R.mipmap.ic_home_tool_1);
		} else if (channel.getId() == 2) {
			item_img.setImageResource(R.mipmap.ic_home_tool_2);
		} else if (channel.getId() == 3) {
			item_img.setImageResource(R.mipmap.ic_home_tool_3);
		} else if (channel.getId() == 4) {
			item_img.setImageResource(R.mipmap.ic_home_tool_4);
		} else if (channel.getId() == 5) {
			item_img.setImageResource(R.mipmap.ic_home_tool_5);
		} else if (channel.getId() == 6) {
			item_img.setImageResource(R.mipmap.ic_home_tool_7);
		} else if (channel.getId() == 7) {
			item_img.setImageResource(R.mipmap.ic_home_tool_8);
		} else if (channel.getId() == 8) {
			item_img.setImageResource(R.mipmap.ic_home_tool_9);
		}
		if (!isVisible && position == channelList.size() - 1) {
			item_text.setText("");
		}
		if (remove_position == position) {
			item_text.setText("");
		}
		if (hide_position == position) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/** 获取频道列表 */
	public List<HomeChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 添加频道 */
	public void addItem(HomeChannelItem channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** Removes the position given to setRemove. */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** Moves the dragged item from dragPosition to dropPosition, which stays hidden while dragging. */
	public void exchange(int dragPosition, int dropPosition) {
		HomeChannelItem dragItem = channelList.remove(dragPosition);
		channelList.add(dropPosition, dragItem);
		hide_position = dropPosition;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** Hides the item at position while it is dragged; -1 shows every item again. */
	public void setHidePosition(int position) {
		hide_position = position;
		notifyDataSetChanged();
	}

	public boolean isListChanged() {
		return isListChanged;
	}

	/** 设置 item 是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
