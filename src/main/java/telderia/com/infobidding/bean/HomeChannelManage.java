/*
 * Keeps the home-screen channel layout in HomeChannelDao, through one shared instance.
 * getUserChannel reads rows with homeselected "1". If there are none, it wipes the table, saves
 * the built-in defaults and returns defaultUserChannels; otherwise it turns each row's string map
 * into a HomeChannelItem. getOtherChannel reads rows with homeselected "0", and relies on
 * userExist from an earlier getUserChannel to choose what to return when none exist. Both save
 * methods renumber items by list position and write each one through addCache.
 */
package telderia.com.infobidding.bean;

import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.dao.HomeChannelDao;
import telderia.com.infobidding.db.SQLHelper;

/**
 * 
 * 
 * 首页定制信息管理类
 * 
 */
public class HomeChannelManage {

	/** 默认的用户选择频道列表 **/
	// 定制信息 客服推送 高级查询 我的收藏 联系客服 我的浏览 我的文件 二维码分享
	public static List<HomeChannelItem> defaultUserChannels = new ArrayList<HomeChannelItem>();

	// 设置初始值
	static {
		// Eight defaults with ids and orderIds 1 to 8, all selected=1 and isNew=0. Saving them
		// rewrites these same shared objects to orderIds 0 to 7.
		defaultUserChannels.add(new HomeChannelItem(1, "定制信息", 1, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(2, "客服推送", 2, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(3, "高级查询", 3, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(4, "我的收藏", 4, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(5, "联系客服", 5, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(6, "我的浏览", 6, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(7, "我的文件", 7, 1, 0));
		defaultUserChannels.add(new HomeChannelItem(8, "二维码分享", 8, 1, 0));
	}

	/**
	 * Nothing in this class adds to this list, so from here the default "other" set is empty.
	 */
	public static List<HomeChannelItem> defaultOtherChannels = new ArrayList<HomeChannelItem>();

	/** 用户列表是否存在 **/
	private boolean userExist = false;

	/**
	 * Shared instance. Only the SQLHelper passed on the first getManage call is used; later
	 * arguments are ignored.
	 */
	public static HomeChannelManage channelManage;
	private HomeChannelDao homechannelDao;

	/** 初始化频道管理类 **/
	private HomeChannelManage(SQLHelper paramSQLHelper) throws SQLException {
		// The DAO is built from the helper's context and is owned by this single instance.
		if (homechannelDao == null) {
			homechannelDao = new HomeChannelDao(paramSQLHelper.getContext());
		}
		return;
	}

	/** 获取频道管理实例 **/
	public static HomeChannelManage getManage(SQLHelper paramSQLHelper) throws SQLException {
		if (channelManage == null) {
			channelManage = new HomeChannelManage(paramSQLHelper);
		}
		return channelManage;
	}

	/** 清除所有的频道 **/
	public void deleteAllChannel() {
		homechannelDao.clearFeedTable();
	}

	/**
	 * 获取用户频道列表
	 * 
	 * @return
	 */
	public List<HomeChannelItem> getUserChannel() {
		// listCache returns an Object that is treated as a list of maps from column name to string
		// value.
		Object cacheList = homechannelDao.listCache("homeselected= ?", new String[] { "1" });
		if ((cacheList == null) || ((List<?>) cacheList).isEmpty()) {
			// When the table has no selected rows, it is cleared and reseeded, so the next call
			// reads the defaults from storage. The static list itself is returned, so a caller
			// that edits it changes the defaults.
			initDefaultChannel();
			return defaultUserChannels;
		} else {
			// Set only here and never reset, so it stays true for the life of the instance once
			// any selected rows have been read.
			userExist = true;
			List<HomeChannelItem> list = new ArrayList<HomeChannelItem>();
			int count = ((List<?>) cacheList).size();
			for (int i = 0; i < count; i++) {
				HomeChannelItem navigateItem = new HomeChannelItem();
				// Integer.valueOf throws NumberFormatException if a numeric column is null or not
				// a number.
				navigateItem.setId(Integer.valueOf((((List<Map<String, String>>) cacheList).get(i).get("homeid"))));
				navigateItem.setName(((List<Map<String, String>>) cacheList).get(i).get("homename"));
				navigateItem.setOrderId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeorderId")));
				navigateItem.setSelected(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeselected")));
				navigateItem.setIsNew(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeisnew")));
				list.add(navigateItem);
			}
			return list;
		}
	}

	/**
	 * 获取其他的频道
	 * 
	 * @return 数据库存在用户配置 ? 数据库内的其他频道 ：默认其他频道
	 */
	public List<HomeChannelItem> getOtherChannel() {
		Object cacheList = homechannelDao.listCache("homeselected= ?", new String[] { "0" });
		List<HomeChannelItem> list = new ArrayList<HomeChannelItem>();
		if ((cacheList == null) || ((List<?>) cacheList).isEmpty()) {
			// With no rows, callers get the shared default list before any selected rows have been
			// seen, and a fresh empty list after.
			if (!userExist) {
				return defaultOtherChannels;
			} 
			return list;
		} else {
			int count = ((List<?>) cacheList).size();
			for (int i = 0; i < count; i++) {
				HomeChannelItem navigateItem = new HomeChannelItem();
				navigateItem.setId(Integer.valueOf((((List<Map<String, String>>) cacheList).get(i).get("homeid"))));
				navigateItem.setName(((List<Map<String, String>>) cacheList).get(i).get("homename"));
				navigateItem.setOrderId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeorderId")));
				navigateItem.setSelected(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeselected")));
				navigateItem.setIsNew(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("homeisnew")));
				list.add(navigateItem);
			}
		}
		return list;
	}

	/**
	 * 保存用户配置的频道
	 * 
	 * @param userList
	 * @param type
	 *            0:清除isNew，使频道不再是New; 1:频道Navigate默认显示为New
	 */
	public void saveUserChannel(List<HomeChannelItem> userList, int type, int id) {

		HomeChannelItem channelItem = null;
		for (int i = 0; i < userList.size(); i++) {
			channelItem = userList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			// getId() unboxes, so an item with a null id throws here.
			if (type == 0 && (channelItem.getId() == id)) {
				channelItem.setIsNew(0);
			}
			homechannelDao.addCache(channelItem);
		}
	}

	/**
	 * 保存其他频道
	 * 
	 * @param otherList
	 * @param type
	 *            0:清除isNew，使频道不再是New; 1:频道Navigate默认显示为New
	 */
	public void saveOtherChannel(List<HomeChannelItem> otherList, int type, int id) {
		HomeChannelItem channelItem = null;
		for (int i = 0; i < otherList.size(); i++) {
			channelItem = otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			if (type == 0 && (channelItem.getId() == id)) {
				channelItem.setIsNew(0);
			}
			homechannelDao.addCache(channelItem);
		}
	}

	/** 初始化频道列表 **/
	private void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
		// The table is cleared first, so the defaults are the only rows left; both saves pass type
		// 1, which leaves each default's isNew as it is.
		deleteAllChannel();
		// 保存用户选择过的Navigate
		saveUserChannel(this.defaultUserChannels, 1, 0);
		// 保存其他Navigate
		saveOtherChannel(this.defaultOtherChannels, 1, 0);
		return;
	}
}
