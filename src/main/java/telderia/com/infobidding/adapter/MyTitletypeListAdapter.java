/*
 * Shows MyBigtypeList entries for SeniorSearchActivity as rows styled by their isSelect flag, and
 * turns a click into a choice between the first two entries. The position of the clicked row
 * decides which entry gets flag 1 and which gets 0. The whole list then goes to the activity's
 * saveValues2, and the rows are redrawn from the new flags.
 */
package telderia.com.infobidding.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.MyBigtypeList;
import telderia.com.infobidding.ui.activity.SeniorSearchActivity;

public class MyTitletypeListAdapter extends BaseAdapter {

	private SeniorSearchActivity context;
	private ArrayList<MyBigtypeList> data = new ArrayList<MyBigtypeList>();
	private LayoutInflater inflater;
	private int clickCount = 2;
	private int mPosition = 0;
    private List<String> list = new ArrayList<String>();

	public MyTitletypeListAdapter(SeniorSearchActivity context,
								  ArrayList<MyBigtypeList> data) {
		this.context = context;
		// Keeps the caller's list reference, so flag changes made on click appear in the caller's
		// entries.
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.notifyDataSetChanged();
	}

	public ArrayList<MyBigtypeList> getData() {
		return data;
	}

	public void setItems1(ArrayList<MyBigtypeList> areaList) {
		this.data = areaList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list shows no rows.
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
		}
		else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attention_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.area_layout);
			holder.name = (TextView) convertView.findViewById(R.id.area_province);
			holder.iv = (ImageView) convertView.findViewById(R.id.area_flag);
			convertView.setTag(holder);
		}
		mPosition = position;

		final MyBigtypeList bean = data.get(position);
		holder.name.setText("" + bean.getName());
		// Any non-zero isSelect paints the row as selected: blue text, pressed background and a
		// visible flag icon; zero gives grey text, the plain background and hides the icon.
		if(bean.getIsSelect()!=0){
			holder.name.setTextColor(Color.parseColor("#1e82d2"));
			holder.layout.setBackgroundResource(R.drawable.square1_btn_press_bg);
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.name.setTextColor(Color.parseColor("#ff454545"));
			holder.layout.setBackgroundResource(R.drawable.subscribe1_item_bg);
			holder.iv.setVisibility(View.GONE);
		}
		// A fresh listener on each bind captures this row's position, and onClick uses it to pick
		// the entry.
		holder.layout.setOnClickListener(new myCilck(position, holder.name, bean,clickCount,holder.layout,holder.iv));
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView name;
		ImageView iv;
	}

	class myCilck implements View.OnClickListener {

		private int pos, mNum;
		private TextView name;
		MyBigtypeList bean;
		private RelativeLayout layout;
		private ImageView image;

		public myCilck(int position, TextView name, MyBigtypeList bean, int mNum, RelativeLayout layout, ImageView image) {
			pos = position;
			this.mNum = mNum;
			this.name = name;
			this.bean = bean;
			this.layout=layout;
			this.image=image;
		}


		/**
		 * Position 0 selects entry 0 and any other position selects entry 1, so a third row would
		 * also select entry 1. The list must hold at least two entries or get(1) throws.
		 */
		@Override
		public void onClick(View v) {
			// 两项单选：选中点击项，取消另一项
			if(pos==0) {
				data.get(0).setIsSelect(1);
				data.get(1).setIsSelect(0);
			}else{
				data.get(1).setIsSelect(1);
				data.get(0).setIsSelect(0);
			}
			// The activity receives the full list with both flags already set, and
			// notifyDataSetChanged then repaints both rows.
			context.saveValues2(data);
			notifyDataSetChanged();
		}
   }
}
