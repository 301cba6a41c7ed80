package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.HomeChannelItem;

/**
 * Adapter for the user's own channels in the draggable grid: the other grid's adapter, with the
 * remove mark in edit mode and the drag. It changes the caller's list in place; isListChanged()
 * tells whether this screen added, removed or moved one.
 */
public class HomeDragAdapter extends HomeOtherAdapter {

	private boolean isListChanged = false; // 列表是否发生改变
	/** The position being dragged, shown empty while DragGrid2 draws its copy; -1 for none. */
	private int hide_position = -1;

	public HomeDragAdapter(Context context, List<HomeChannelItem> channelList) {
		super(context, channelList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.item_home_channel_img1)).setImageResource(R.mipmap.icon_edit_delete);
		if (getItem(position).getId() == 8) {
			((ImageView) view.findViewById(R.id.item_home_channel_img)).setImageResource(R.mipmap.ic_home_tool_9);
		}
		if (hide_position == position) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/** 添加频道 */
	@Override
	public void addItem(HomeChannelItem channel) {
		isListChanged = true;
		super.addItem(channel);
	}

	/** Removes the position given to setRemove. */
	@Override
	public void remove() {
		isListChanged = true;
		super.remove();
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
}
