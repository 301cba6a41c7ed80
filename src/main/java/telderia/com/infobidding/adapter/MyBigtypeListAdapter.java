/*
 * Shows a list of MyBigtypeList entries for SeniorSearchActivity as rows that can be switched on
 * and off, and styles each row from the entry's isSelect flag. getView binds a row and attaches a
 * fresh myCilck listener. A click flips the entry's flag and repaints the row at once. It then
 * hands the whole list to the activity's saveValues and asks the list to redraw.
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

public class MyBigtypeListAdapter extends BaseAdapter {

	private SeniorSearchActivity context;
	private ArrayList<MyBigtypeList> data = new ArrayList<MyBigtypeList>();
	private LayoutInflater inflater;
	/**
	 * Starting value for each listener's click counter; because it is even, the first click on a
	 * freshly bound row inverts the entry's flag.
	 */
	private int clickCount = 2;
	private int mPosition = 0;
    private List<String> list = new ArrayList<String>();

	public MyBigtypeListAdapter(SeniorSearchActivity context,
								ArrayList<MyBigtypeList> data) {
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so flags set by clicks change the
		// caller's entries too.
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
		return data == null || data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or the position is past the end.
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

		// Any non-zero isSelect counts as selected: blue text, pressed background and a visible
		// flag icon; zero gives grey text, the plain background and hides the icon.
		if(bean.getIsSelect()!=0){
			holder.name.setTextColor(Color.parseColor("#1e82d2"));
			holder.layout.setBackgroundResource(R.drawable.square1_btn_press_bg);
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.name.setTextColor(Color.parseColor("#ff454545"));
			holder.layout.setBackgroundResource(R.drawable.subscribe1_item_bg);
			holder.iv.setVisibility(View.GONE);
		}
		// A new listener is built on every bind, so its counter starts again at clickCount each
		// time the row is redrawn.
		holder.layout.setOnClickListener(new myCilck(position, holder.name, bean, clickCount,holder.layout,holder.iv));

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


		@Override
		public void onClick(View v) {
			// With mNum even, the click inverts the flag; with mNum odd, the entry keeps its flag.
			// Trace: bound with mNum 2 and isSelect 0, a click sets the flag to 1 and mNum to 3,
			// and the redraw below swaps in a listener that starts again at 2.
			if(bean.getIsSelect()==0){//加选
				if(mNum%2==0){
					bean.setIsSelect(1);
					// This colour lasts only until the redraw, when getView paints selected rows
					// #1e82d2.
					name.setTextColor(Color.parseColor("#39c0fa"));
					layout.setBackgroundResource(R.drawable.square1_btn_press_bg);
					image.setVisibility(View.VISIBLE);
				}else{
					bean.setIsSelect(0);
					name.setTextColor(Color.parseColor("#ff454545"));
					layout.setBackgroundResource(R.drawable.subscribe1_item_bg);
					image.setVisibility(View.GONE);
				}
				mNum++;
			}else{//取消
				if(mNum%2==0){
					bean.setIsSelect(0);
					name.setTextColor(Color.parseColor("#ff454545"));
					layout.setBackgroundResource(R.drawable.subscribe1_item_bg);
					image.setVisibility(View.GONE);
				}else{
					bean.setIsSelect(1);
					name.setTextColor(Color.parseColor("#39c0fa"));
					layout.setBackgroundResource(R.drawable.square1_btn_press_bg);
					image.setVisibility(View.VISIBLE);
				}
				mNum++;
			}
			// Sends the full list so the activity sees every row's flag; notifyDataSetChanged then
			// repaints the rows from the updated flags.
			context.saveValues(data);
			notifyDataSetChanged();
		}
   }
}
