/*
 * Downloads a URL into ApplicationGlobal.downloadPath under the given file name on a background
 * thread and reports progress to a Handler. Codes are 0 with the total size under FileSizeKey, 1
 * after each chunk with the running byte count, 3 with the saved path under FilePathKey when
 * finished, and 2 on failure. The session id from shared preferences is sent as a request header.
 * stopDownload() may be called from another thread to end the copy early, after which no
 * completion message is sent.
 */
package telderia.com.infobidding.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.Constants;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.DebugUtil;

public class FileDownloadThread extends Thread {
    private Handler mHandler;
    private String url;
    private String fileName;
    private String id;
    public FileDownloadThread(Handler handler, String url, String fileName,String id) {
        mHandler = handler;
        this.url = url;
        this.fileName = fileName;
        this.id = id;
    }

    /**
     * Bundle keys shared with the receiving Handler, which reads progress, total size and final
     * path by these names.
     */
    public static final String DownLoadSizeKey="downLoadFileSize";
    public static final String FileSizeKey="fileSize";
    public static final String FilePathKey="FilePath";
    /**
     * volatile, so a stopDownload() call from another thread is seen by the copy loop without
     * extra locking.
     */
    private volatile boolean startDownload = true;

    @Override
    public void run() {
        try {
            // downFile has already sent the failure message before rethrowing, so here the
            // exception is only logged.
            downFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downFile() throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;
        try{
            URL realUrl = new URL(url);
            URLConnection localURLConnection = realUrl.openConnection();
            localURLConnection.setRequestProperty(Constants.SESSION_ID_HEADER_KEY, MyApplication.getSharePre().getString(ApplicationGlobal.SESSIONId_KEY, ""));
            localURLConnection.connect();
            is=localURLConnection.getInputStream();
            // getContentLength returns -1 when the length is unknown; that case is rejected
            // because the total size is sent as the first message.
            int fileSize=localURLConnection.getContentLength();
            if(fileSize<=0){
                throw new RuntimeException("无法获知文件大小 ");
            }
            if(is==null){
                throw new RuntimeException("stream is null");
            }

            File basePath = new File(ApplicationGlobal.downloadPath);
            if(!basePath.exists()){
                basePath.mkdirs();
            }
            // An existing file of the same name is deleted, so each download starts from an empty
            // file.
            File saveFile = new File(ApplicationGlobal.downloadPath + fileName);
            if (saveFile.exists()){
                saveFile.delete();
            }
            fos= new FileOutputStream(ApplicationGlobal.downloadPath + fileName);
            // Each 4096-byte read produces one progress message; for example, a 10000-byte file
            // reports 4096, 8192 and 10000.
            byte[] buf = new byte[4096];

            int numread;
            int downLoadFileSize=0;
            sendIntMsg(0,FileSizeKey,fileSize,"");
            // The flag is checked only after a chunk has been written, so a stop can still let one
            // more chunk land on disk.
            do{
                numread=is.read(buf);
                if(numread==-1)
                {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize+=numread;
                sendIntMsg(1,DownLoadSizeKey,downLoadFileSize,"");

            }while(startDownload);

            // A stopped download leaves the partial file in place and sends neither a completion
            // nor a failure message.
            if(startDownload){
                sendStringMsg(3,FilePathKey, ApplicationGlobal.downloadPath + fileName,id);
            }else{
                interrupt();
            }

        }catch(Exception e){
            e.printStackTrace();
            // With a null key sendIntMsg attaches no Bundle, so this failure message carries only
            // code 2.
            sendIntMsg(2,null,-1,id);
            throw e;
        }finally{
            // Closing in finally releases both streams after completion, a stop or a failure;
            // close errors are only logged.
            if(is!=null){
                try {
                    is.close();
                } catch (Exception ex) {
                    DebugUtil.e("tag", "error: "+ex.getMessage());
                }
            }
            if(fos!=null){
                try {
                    fos.close();
                } catch (Exception ex) {
                    DebugUtil.e("tag", "error: "+ex.getMessage());
                }
            }
        }
    }

    private void sendIntMsg(int flag,String key,int value,String id){
        Message msg = Message.obtain();
        msg.what = flag;
        if(key!= null){
            Bundle data = new Bundle();
            data.putInt(key,value);
            // Every Bundle carries id under "imageId" so the receiver can tell which download a
            // message belongs to; progress messages pass an empty string.
            data.putString("imageId",id);
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }
    private void sendStringMsg(int flag,String key,String value,String id){
        Message msg = Message.obtain();
        msg.what = flag;
        Bundle bundle = new Bundle();
        bundle.putString(key,value);
        bundle.putString("imageId",id);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    /**
     * Only clears the flag; the copy loop notices it after its current chunk finishes.
     */
    public void stopDownload(){
        startDownload = false;
    }
}
