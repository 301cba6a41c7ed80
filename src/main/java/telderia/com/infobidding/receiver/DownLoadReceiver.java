package telderia.com.infobidding.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.uitl.FileUtil;
import telderia.com.infobidding.uitl.ProgressDialogUtil;

/**
 * Description: 接收DownLoadManager服务的广播
 */

public class DownLoadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Handles only finished downloads. The id defaults to -1 when the extra is absent.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);//筛选下载任务，传入任务ID，可变参数
            DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(query);
            // Only the title is read. The cursor is closed before the dialog, so it is not held
            // while the user decides.
            // An id that is missing or already removed gives an empty cursor: nothing to open.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            final String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            c.close();
	        ProgressDialogUtil.showReciverAlertDialog(context,"下载完成","文件："+title+"下载成功。\n是否立即打开？","取消","打开",
	        		new OnClickListener() {
						@Override
						public void onClick(View v) {
							ProgressDialogUtil.dismiss();
						}
			},new OnClickListener() {
				@Override
				public void onClick(View v) {
					//打开下载的文件
					ProgressDialogUtil.dismiss();
					// Expects the file saved under ROOT_FILE_PATH with its title as file name.
					File apkfile = new File(Constants.ROOT_FILE_PATH +"/"+title);
					FileUtil.openFile(context, apkfile);
				}
			});
        }
    }
}
