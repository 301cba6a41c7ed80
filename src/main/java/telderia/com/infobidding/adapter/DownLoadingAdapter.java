/*
 * Lists download entries, each with a type icon, file name, progress, on-disk size, and an open
 * button that opens the file from the download folder. The name is highlighted in red wherever it
 * contains the search text given to the constructor, which must not be null. updateViews polls the
 * system DownloadManager for one download id on a Timer thread. It stores the computed percent in
 * the Files item at the given position and posts a message with progress and position to the
 * handler from the constructor, which updates the UI.
 */
package telderia.com.infobidding.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import telderia.com.infobidding.R;
import telderia.com.infobidding.bean.Files;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.uitl.FileUtil;
import telderia.com.infobidding.uitl.StringUtil;

public class DownLoadingAdapter extends BaseAdapter {
	public class ViewHolder {
		ImageView fileType;
		TextView txtFileName;
		TextView fileSize;
		TextView txtpbnum;
		TextView btnOpen;
	}

	Context context;
	LayoutInflater inflater;
	/**
	 * Kept by reference, so items the caller adds or removes change the count on the next refresh.
	 */
	List<Files> downloadinglist;
	Handler handler;
	String searchText;

	public DownLoadingAdapter(Context context, List<Files> list,
			Handler handler, String searchtext) {
		this.context = context;
		this.downloadinglist = list;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		this.searchText = searchtext;
	}

	@Override
	public int getCount() {
		return downloadinglist.size();
	}

	@Override
	public Object getItem(int i) {
		return downloadinglist.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// A recycled view is assumed to carry a holder tag; every view this adapter inflates gets
		// one.
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_myfile, null);
			viewHolder.fileType = (ImageView) view
					.findViewById(R.id.imgFileType);
			viewHolder.txtFileName = (TextView) view
					.findViewById(R.id.txtFileName);
			viewHolder.fileSize = (TextView) view.findViewById(R.id.fileSize);
			viewHolder.txtpbnum = (TextView) view.findViewById(R.id.txtpbnum);
			viewHolder.btnOpen = (TextView) view.findViewById(R.id.btnOpen);
			view.setTag(viewHolder);
		}

		final Files file = (Files) getItem(i);
		String filename = StringUtil.fullToHalf(file.getFilename());
		if (searchText.equals(""))
			viewHolder.txtFileName.setText(filename);
		else {
			// Each occurrence is wrapped; for example, the name ab_ab with search text ab marks
			// both parts. The match runs on the converted name, while the file on disk is found by
			// the raw name.
			String str = filename.replace(searchText, "<font color=\"#ff0000\">" +
					searchText + "</font>");
			viewHolder.txtFileName.setText(Html.fromHtml(str));
		}
		int progress = file.getProgress();
		// Progress of 100 or above shows the finished text instead of a percent.
		if (progress >= 100) {
			viewHolder.txtpbnum.setText("下载完成");
		} else {
			viewHolder.txtpbnum.setText(progress + "%");
		}

		File tempfile = new File(ApplicationGlobal.downloadPath + file.getFilename());
		String size = "";
		// The size is read from the file on disk at each bind, so it grows while the file is being
		// written; with no file, the size shows as unknown.
		if (tempfile.exists() && tempfile.isFile()) {
			long filesize = tempfile.length();
			size = FileUtil.GetFileSize(filesize);
		} else {
			size = "未知";
		}
		viewHolder.fileSize.setText(size);
		viewHolder.btnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FileUtil.openFile(context, new File(ApplicationGlobal.downloadPath + file.getFilename()));
			}
		});
		SetPic(viewHolder.fileType, file.getFilename());
		return view;
	}

	private void SetPic(ImageView img, String filename) {
		// Postfix codes 1 to 7 pick an icon; any other code leaves the image untouched, so a
		// recycled row keeps the icon of its previous file.
		switch (FileUtil.GetPostfix(filename)) {
		case 1:
			img.setImageResource(R.drawable.favoritesdoc_pic);
			break;
		case 2:
			img.setImageResource(R.drawable.favoritesxls_pic);
			break;
		case 3:
			img.setImageResource(R.drawable.favoriteszip_pic);
			break;
		case 4:
			img.setImageResource(R.drawable.favoritespic_pic);
			break;
		case 5:
			img.setImageResource(R.drawable.favoritespdf_pic);
			break;
		case 6:
			img.setImageResource(R.drawable.favoritesppt_pic);
			break;
		case 7:
			img.setImageResource(R.drawable.favoritesnote_pic);
			break;
		}
	}

	/**
	 *
	 * 通过query定时查询下载进度，包括已下载数据大小和总大小
	 */
	public void updateViews(final int position, final long downlaodId,
			final ViewHolder viewHolder) {
		// Each call starts a new Timer that polls right away and then every 1500 ms, until the
		// download ends, fails or is gone.
		final Timer myTimer = new Timer();

		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(downlaodId);
					Cursor cursor = ((DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE))
							.query(q);
					if (cursor != null) {
						// A removed download has no row: the cursor is closed and the polling ends.
						if (!cursor.moveToFirst()) {
							cursor.close();
							myTimer.cancel();
							return;
						}
						int bytes_downloaded = cursor
								.getInt(cursor
										.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						int bytes_total = cursor
								.getInt(cursor
										.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

						cursor.close();
						// A finished or failed download ends the polling, whatever its sizes.
						if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
							myTimer.cancel();

						// The product is computed as a long, so large sizes cannot overflow int
						// before the division; example: 1,500,000 of 3,000,000 bytes gives 50.
						int dl_progress = (int) (bytes_downloaded * 100L / bytes_total);
						((Files)getItem(position)).setProgress(dl_progress);
						// Cancelling stops later runs and the timer's thread, but this final result is
						// still stored and sent.
						if (dl_progress >= 100)
							myTimer.cancel();
						// Sent with what left at 0 and the same position on each tick; the item is
						// looked up by that index every time, so if the list shifts while polling,
						// the progress goes to whichever item then sits there.
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("progress", dl_progress);
						b.putInt("position", position);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} catch (Exception ex) {
					// Any exception is only printed, and the timer keeps running.
					ex.printStackTrace();
				}
			}
		}, 0, 1500);

	}
}
