/*
 * Stores per-user list-item state through ListInfoDao, using one shared instance created by
 * getManage. getUserChannel and getMoreChannel fetch the rows for one user id and copy each row's
 * column strings into a ListInfoStateItem; getMoreChannel also hands a start offset to listCache1.
 * Single rows are added with saveUserChannel, checked with isInfoExists, counted with getCount and
 * have their liststateClum column changed with updateChannel.
 */
package telderia.com.infobidding.bean;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.dao.ListInfoDao;
import telderia.com.infobidding.db.SQLHelper;

/**
 * 
 * 
 * 列表信息状态管理类
 * 
 */
public class ListInfoStateManage {

	public static List<ListInfoStateItem> defaultUserChannels = new ArrayList<ListInfoStateItem>();

	/** 用户列表是否存在 **/
	private boolean userExist = false;

	/**
	 * Shared instance. The SQLHelper passed on the first getManage call is the only one used.
	 */
	public static ListInfoStateManage channelManage;
	private ListInfoDao channelDao;

	/** 初始化管理类 **/
	private ListInfoStateManage(SQLHelper paramSQLHelper) throws SQLException {
		if (channelDao == null) {
			// The DAO is built from the helper's context and owned by this instance.
			channelDao = new ListInfoDao(paramSQLHelper.getContext());
		}
		return;
	}

	/** 获取管理实例 **/
	public static ListInfoStateManage getManage(SQLHelper paramSQLHelper) throws SQLException {
		if (channelManage == null) {
			channelManage = new ListInfoStateManage(paramSQLHelper);
		}
		return channelManage;
	}

	/** 清除所有的记录 **/
	public void deleteAllChannel() {
		// Delegates to clearFeedTable with no user filter.
		channelDao.clearFeedTable();
	}

	/**
	 * 获取用户的列表状态
	 * 
	 * @return
	 */
	public List<ListInfoStateItem> getUserChannel(String userid) {
		// Returns an empty list, never null, when the user has no rows.
		List<ListInfoStateItem> listInfo = new ArrayList<ListInfoStateItem>();
		Object cacheList = channelDao.listCache("liststateUserid= ?", new String[] { userid });
			if (cacheList!=null&&!((List<?>) cacheList).isEmpty()) {
			userExist = true;
			List<ListInfoStateItem> list = new ArrayList<ListInfoStateItem>();
			int count = ((List<?>) cacheList).size();
			for (int i = 0; i < count; i++) {
				ListInfoStateItem navigateItem = new ListInfoStateItem();
				// Values are copied as strings without conversion, so a missing column gives a
				// null field instead of throwing.
				navigateItem.setName(((List<Map<String, String>>) cacheList).get(i).get("liststateName"));
				navigateItem.setPkid(((List<Map<String, String>>) cacheList).get(i).get("liststatePkid"));
				navigateItem.setTime(((List<Map<String, String>>) cacheList).get(i).get("liststateTime"));
				navigateItem.setTime1(((List<Map<String, String>>) cacheList).get(i).get("liststateTime1"));
				navigateItem.setClum(((List<Map<String, String>>) cacheList).get(i).get("liststateClum"));
				navigateItem.setSourceurl(((List<Map<String, String>>) cacheList).get(i).get("liststateSourceurl"));
				navigateItem.setSourcename(((List<Map<String, String>>) cacheList).get(i).get("liststateSourcename"));
				navigateItem.setPublishtime(((List<Map<String, String>>) cacheList).get(i).get("liststatePublishtime"));
				navigateItem.setPkidInfo(((List<Map<String, String>>) cacheList).get(i).get("liststatePkidinfo"));
				navigateItem.setInfoType(((List<Map<String, String>>) cacheList).get(i).get("liststateInfotype"));
				navigateItem.setUserId(((List<Map<String, String>>) cacheList).get(i).get("liststateUserid"));
				list.add(navigateItem);
			}
			return list;
		}
		return listInfo;
	}

	/**
	 * 获取用户的更多列表状态
	 * 
	 * @return
	 */
	public List<ListInfoStateItem> getMoreChannel(int startCount, String userid) {
		List<ListInfoStateItem> listItem = new ArrayList<ListInfoStateItem>();
		// startCount is forwarded as is; how it limits or offsets the rows is decided by
		// listCache1.
		Object cacheList = channelDao.listCache1("liststateUserid= ?", new String[] { userid }, startCount);
			if (cacheList!=null&&!((List<?>) cacheList).isEmpty()) {
			userExist = true;
			List<ListInfoStateItem> list = new ArrayList<ListInfoStateItem>();
			int count = ((List<?>) cacheList).size();
			for (int i = 0; i < count; i++) {
				ListInfoStateItem navigateItem = new ListInfoStateItem();
				navigateItem.setName(((List<Map<String, String>>) cacheList).get(i).get("liststateName"));
				navigateItem.setPkid(((List<Map<String, String>>) cacheList).get(i).get("liststatePkid"));
				navigateItem.setTime(((List<Map<String, String>>) cacheList).get(i).get("liststateTime"));
				navigateItem.setTime1(((List<Map<String, String>>) cacheList).get(i).get("liststateTime1"));
				navigateItem.setClum(((List<Map<String, String>>) cacheList).get(i).get("liststateClum"));
				navigateItem.setSourceurl(((List<Map<String, String>>) cacheList).get(i).get("liststateSourceurl"));
				navigateItem.setSourcename(((List<Map<String, String>>) cacheList).get(i).get("liststateSourcename"));
				navigateItem.setPublishtime(((List<Map<String, String>>) cacheList).get(i).get("liststatePublishtime"));
				navigateItem.setPkidInfo(((List<Map<String, String>>) cacheList).get(i).get("liststatePkidinfo"));
				navigateItem.setInfoType(((List<Map<String, String>>) cacheList).get(i).get("liststateInfotype"));
				navigateItem.setUserId(((List<Map<String, String>>) cacheList).get(i).get("liststateUserid"));
				list.add(navigateItem);
			}
			return list;
		}
		return listItem;
	}

	/**
	 * 保存一条列表状态
	 * 
	 * @param userList
	 */
	public void saveUserChannel(ListInfoStateItem userList) {
		// Adds exactly one item per call; duplicate handling is left to addCache.
		channelDao.addCache(userList);
	}

	
	public boolean isInfoExists(String edktid,String userid) {
		// A null or empty edktid returns true without querying, so a blank id counts as present:
		// isInfoExists("", "u1") gives true. Otherwise the DAO decides whether a row matches both
		// the pkid and the user.
		boolean bol = true;
		if (edktid != null && !edktid.equals("")){
			bol = channelDao.queryCache("liststatePkid= ? and liststateUserid= ?", new String[] { edktid, userid });
		}
		return bol;
	}

	
	public int getCount(String keyword,String userid) {
		// Counts the user's rows whose liststateTime1 equals keyword exactly.
		return channelDao.queryCount("liststateTime1= ? and liststateUserid= ?", new String[] { keyword,userid });
	}

	
	public void updateChannel(String id,String state) {
			ContentValues values = new ContentValues();
			values.put("liststateClum", state);
			// The filter is liststatePkid alone, so every user's row with that pkid gets the new
			// liststateClum value.
			channelDao.updateCache(values, "liststatePkid= ?", new String[] { id });
	}

	private void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
	}

}
