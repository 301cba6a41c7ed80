/*
 * A mutable record for one browse history row, with a getter and setter per column.
 * ListInfoDao.addCache copies each field into its own column.
 */
package telderia.com.infobidding.bean;

/**
 * 列表信息状态: one row of the browse history (listinfostate table).
 */
public class ListInfoStateItem {

	/**
	 * Stored under the title column, not a column called name.
	 */
	private String name;
	private String pkid;
	private String time;
	private String time1;
	private String clum;
	private String sourceurl;
	private String sourcename;
	private String publishtime;
	private String pkidInfo;
	private String infoType;
	private String userId;

	/**
	 * Fields start null; any left unset are inserted as SQL NULL by addCache.
	 */
	public ListInfoStateItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getClum() {
		return clum;
	}

	public void setClum(String clum) {
		this.clum = clum;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getPkidInfo() {
		return pkidInfo;
	}

	public void setPkidInfo(String pkidInfo) {
		this.pkidInfo = pkidInfo;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
