/*
 * Backs the home channel grid with one cell per HomeChannelItem plus a trailing "更多" cell.
 * setItems swaps in a new list and mode value, and setTypes changes only the mode; both rebind
 * every cell. getView reuses a tagged ViewHolder and uses isShowAddItem to tell the trailing cell
 * from channel cells. For a channel cell it picks the icon by id and shows the second image only
 * for id 2 when the mode is 1.
 */
package telderia.com.infobidding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.HomeChannelItem;

public class HomeChannelListAdapter extends BaseAdapter {
	
	
	/**
	 * setItems assigns the caller's list directly, so getData returns that same list and the
	 * caller's later edits show up on the next rebind.
	 */
	private List<HomeChannelItem> data = new ArrayList<HomeChannelItem>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Mode flag read only in getView; the value 1 is the one that shows the second image on the id
	 * 2 channel.
	 */
	private int types =0;

	public HomeChannelListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<HomeChannelItem> items,int types) {
		this.data = items;
		this.types = types;
		notifyDataSetChanged();
	}
	public void setTypes(int types){
		this.types = types;
		notifyDataSetChanged();
	}
	
	public List<HomeChannelItem> getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero channels; the cell that adds more follows them.
		return (data != null && data.size() != 0 ? data.size() : 0) + 1;
	}

	@Override
	public Object getItem(int position) {
		if (data != null) {
			return data.get(position);
		} else if (data != null && position - 1 >= 0
				&& position <= data.size()) {
			return data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled view without a tag is treated like no view and inflated again, so the holder
		// cast below always finds a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_homechannel, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_home_channel_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_item);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.item_home_channel_img2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With 3 channels, positions 0 to 2 bind channels and position 3 is the trailing cell.
		// Returning here keeps data.get from being called one past the end, and img1 is hidden
		// because a recycled channel cell may have shown it.
		if (isShowAddItem(position)) {
			viewHolder.name.setText("更多");
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_more);
			viewHolder.img1.setVisibility(View.GONE);
			return convertView;
		}
		HomeChannelItem bean = data.get(position);

		viewHolder.name.setText(""+bean.getName());
		// Ids 1 to 5 use icons 1 to 5, and ids 6 to 8 use icons 7 to 9; any other id sets no icon,
		// so a recycled cell keeps its previous one.
		if(bean.getId() == 1){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_1);
		}else if(bean.getId() == 2){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_2);
		}else if(bean.getId() == 3){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_3);
		}else if(bean.getId() == 4){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_4);
		}else if(bean.getId() == 5){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_5);
		}else if(bean.getId() == 6){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_7);
		}else if(bean.getId() == 7){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_8);
		}else if(bean.getId() == 8){
			viewHolder.img.setImageResource(R.mipmap.ic_home_tool_9);
		}
		
		
		// img1 is set on every bind, in both branches, so a recycled cell does not carry the id 2
		// image into another channel.
		if(bean.getId() == 2){
			viewHolder.img1.setVisibility(View.GONE);
			if(types == 1){
				viewHolder.img1.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.img1.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	
	// 是否显示添加新的item
	private boolean isShowAddItem(int position) {
		// A null list counts as size 0, so the trailing cell is then at position 0, matching
		// getCount's value of 1.
		int size = data == null ? 0 : data.size();
		return position == size;
	}

	class ViewHolder {
		public ImageView img;
		public TextView name;
		public ImageView img1;
	}
}
