/*
 * Shows a detail record's attachments as a vertical list of tappable rows. onCreate takes a
 * FileBean from the intent, then runs findView, initIconMap and initView in that order, because
 * initView writes to the found views and reads the icon map. initView splits the bean's packed
 * name and URL strings into parallel lists and inflates one row per name, with an icon chosen by
 * file extension. Each row opens DownloadActivity with its own FileBean.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.FileBean;
import telderia.com.infobidding.uitl.StringUtil;

/**
 * 详情附件列表预览
 */
public class AttchPreviewActivity extends SuperActivity {
	/**
	 * Kept parallel to nameitems by index and filled only in initView.
	 */
	List<String> urlitems = new ArrayList<String>();
	List<String> nameitems = new ArrayList<String>();
	/**
	 * Extension of the row being built; it is overwritten on each pass of the row loop.
	 */
	String last = "";
	
	private LinearLayout showLayout;
	private TextView attchSizeTV;
	private HashMap<String, Integer> icons;
	private FileBean fileBean;
	private String pathUrl = "";
	private String namePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attchpreview);
		TAG = "AttchPreviewActivity";
		// The caller must put a FileBean under item_data, because initView dereferences it without
		// a null check.
		fileBean = getIntent().getParcelableExtra("item_data");
		findView();
		initIconMap();
		initView();
	}
	
	private void findView(){
		attchSizeTV = (TextView)findViewById(R.id.attchpreview_detail_file_title);
		showLayout = (LinearLayout)findViewById(R.id.attchpreview_detail_file_contains);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		setActivityTitle("附件预览");
		namePath = fileBean.getFileName();
		// Blank entries are skipped, so nameitems can be shorter than dataarray.
		String [] dataarray = StringUtil.convertStrToArray(namePath);
		if (dataarray.length>0) {
			//插入list
			for (int i = 0; i < dataarray.length; i++) {
				if (!TextUtils.isEmpty(dataarray[i])) {
					nameitems.add(dataarray[i]);
				}
			}
		}
		pathUrl = fileBean.getFileUrl();
		String [] dataarray1 = StringUtil.convertStrToArray(pathUrl);
		if (dataarray1.length > 0) {
			//插入list
			for (int i = 0; i < dataarray1.length; i++) {
				// A URL is dropped with its blank name, so row i takes the URL of its own name.
				if (i >= dataarray.length || !TextUtils.isEmpty(dataarray[i])) {
					urlitems.add(dataarray1[i]);
				}
			}
		}
		
		// With no names, no rows are inflated and the count title keeps its layout text.
		if (nameitems.size() > 0) {
			attchSizeTV.setText("附件（" + nameitems.size() + "）");
			LayoutInflater inflater = LayoutInflater.from(this);
			String[] toName = nameitems.toArray(new String[nameitems.size()]);
			final String[] toUrl = urlitems.toArray(new String[urlitems.size()]);
			for (int i = 0; i < toName.length; i++) {
				final FileBean file = new FileBean();
				// A name with no URL at the same index gets an empty URL instead of an index
				// error.
				final String url = i < toUrl.length ? toUrl[i] : "";
				final String fileName = toName[i];
				
				String fileType = "";
				// These checks are case-sensitive, so photo.JPG becomes other, although its icon
				// below is still found by lower-casing.
				if(fileName.endsWith(".jpg") || fileName.endsWith(".png")){
					fileType = "png";
				}else if(fileName.endsWith(".txt") || fileName.endsWith(".docx") || fileName.endsWith(".doc")){
					fileType = "txt";
				}else{
					fileType = "other";
				}
				
				// Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
				// whole name is kept: readme gives readme and a.pdf gives pdf.
				String fastName = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
				
				file.setFileName(fileName);
				file.setFileUrl(url);
				file.setFileType(fileType);
				file.setFastName(fastName);
				file.setType(1);
				View view = inflater.inflate(R.layout.item_list_attchment, null);
				ImageView image = (ImageView) view.findViewById(R.id.attchment_listitem_image);
				final TextView title = (TextView) view.findViewById(R.id.attchment_listitem_ttitle);
				
				title.setText(fileName+"");
				title.setSelected(true);
				if (!TextUtils.isEmpty(fileName)) {
					// 取文件扩展名
					last = fileName.substring(fileName.lastIndexOf(".") + 1);
					if (!TextUtils.isEmpty(last)) {

						// 按扩展名查找文件图标
						int res = 0;
						try {
							// For an extension not in the map, get returns null and unboxing it
							// into res throws. The catch leaves res at 0, so no background is set.
							res = icons.get(last.toLowerCase());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (res > 0) {
							image.setBackgroundResource(res);
						}
					}
				}
				showLayout.addView(view);
				
				
				//点击事件
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(AttchPreviewActivity.this, DownloadActivity.class);
						i.putExtra("downloadType", 1);
						i.putExtra("item_data", file);
						startActivity(i);
					}
				});
			}
		}
	}
	
	
	/**
	 * Maps lower-case extensions to icon drawables, and several extensions share one icon; for
	 * example, doc and docx both give the Word icon.
	 */
	private void initIconMap() {
		icons = new HashMap<String, Integer>();
		icons.put("jpg", R.drawable.icon_pic);
		icons.put("bmp", R.drawable.icon_pic);
		icons.put("jpeg", R.drawable.icon_pic);
		icons.put("png", R.drawable.icon_pic);
		icons.put("gif", R.drawable.icon_pic);
		icons.put("doc", R.drawable.icon_word);
		icons.put("docx", R.drawable.icon_word);
		icons.put("xls", R.drawable.icon_excel);
		icons.put("xlsx", R.drawable.icon_excel);
		icons.put("pdf", R.drawable.icon_pdf);
		icons.put("zip", R.drawable.icon_zip);
		icons.put("rar", R.drawable.icon_zip);
		icons.put("txt", R.drawable.icon_txt);
		icons.put("html", R.drawable.icon_txt);
		icons.put("ppt", R.drawable.icon_ppt);
		icons.put("pptx", R.drawable.icon_ppt);
		icons.put("mp3", R.drawable.icon_music);
		icons.put("wma", R.drawable.icon_music);
		icons.put("mp4", R.drawable.icon_video);
		icons.put("avi", R.drawable.icon_video);
		icons.put("rm", R.drawable.icon_video);
		icons.put("rmvb", R.drawable.icon_video);
	}
}
