/*
 * Holds one download record: download id, source URL, file name, progress and a timestamp. The
 * constructor takes the URL before the name, which is the reverse of the field order.
 */
package telderia.com.infobidding.bean;

import java.util.Date;

public class Files {
	private long downloadid;//id
	private String filename;//文件名
	private String url;//文件路径
	private Date downtime;
	private int progress;	//进度
	
	public Files(long downloadid,String url,String name,int progress){
		this.downloadid=downloadid;
		this.filename=name;
		this.url=url;
		// downtime is the moment of construction, not a value passed in; setDowntime can replace
		// it later.
		this.downtime=new Date();
		this.progress=progress;
	}
	
	public long getDownloadid() {
		return downloadid;
	}
	public void setDownloadid(long downloadid) {
		this.downloadid = downloadid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public Date getDowntime() {
		return downtime;
	}
	public void setDowntime(Date downtime) {
		this.downtime = downtime;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
