/*
 * Keeps the user's selected area channels in a local cache through one shared instance. getManage
 * creates that instance on its first call and returns it afterwards. getUserChannel reads the
 * cached rows marked selected; when there are none, it writes the built-in default list to the
 * cache and returns that list, and otherwise it builds items from the rows. saveUserChannel stores
 * a list in order, numbering each item by its position.
 */
package telderia.com.infobidding.bean;

import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.dao.AreaChannelDao;
import telderia.com.infobidding.db.SQLHelper;

/**
 * 频道管理类 
 */
public class AreaChannelManage {
	private AreaChannelDao channelDao;
	public static AreaChannelManage channelManage;
	/**
	 * Set to true once getUserChannel finds cached rows; the code here never resets it.
	 */
	private boolean userExist = false;

	
	/**
	 * Shared static defaults. This is the very list that getUserChannel returns when the cache is
	 * empty, and saveUserChannel changes its items in place.
	 */
	public static List<AreaChannelItem> defaultUserChannels = new ArrayList<AreaChannelItem>();

	static {
		// Before caching, saveUserChannel sets each entry's orderId to its index in this list of
		// 36 entries (0 to 35) and its selected flag to 1. For example, the "31" entry at index 30
		// is stored with order 30.
		defaultUserChannels.add(new AreaChannelItem("01", "新疆", 1, 1));
		defaultUserChannels.add(new AreaChannelItem("02", "西藏", 2, 1));
		defaultUserChannels.add(new AreaChannelItem("03", "青海", 3, 1));
		defaultUserChannels.add(new AreaChannelItem("04", "内蒙古", 4, 1));
		defaultUserChannels.add(new AreaChannelItem("05", "宁夏", 5, 1));
		defaultUserChannels.add(new AreaChannelItem("06", "甘肃", 6, 1));
		defaultUserChannels.add(new AreaChannelItem("07", "四川", 7, 1));
		defaultUserChannels.add(new AreaChannelItem("08", "云南", 8, 1));
		defaultUserChannels.add(new AreaChannelItem("09", "陕西", 9, 1));
		defaultUserChannels.add(new AreaChannelItem("10", "湖北", 10, 1));
		defaultUserChannels.add(new AreaChannelItem("11", "湖南", 11, 1));
		defaultUserChannels.add(new AreaChannelItem("12", "贵州", 12, 1));
		defaultUserChannels.add(new AreaChannelItem("13", "广西", 13, 1));
		defaultUserChannels.add(new AreaChannelItem("14", "河北", 14, 1));
		defaultUserChannels.add(new AreaChannelItem("15", "北京", 15, 1));
		defaultUserChannels.add(new AreaChannelItem("16", "河南", 16, 1));
		defaultUserChannels.add(new AreaChannelItem("17", "安徽", 17, 1));
		defaultUserChannels.add(new AreaChannelItem("18", "江西", 18, 1));
		defaultUserChannels.add(new AreaChannelItem("19", "黑龙江", 19, 1));
		defaultUserChannels.add(new AreaChannelItem("20", "吉林", 20, 1));
		defaultUserChannels.add(new AreaChannelItem("21", "辽宁", 21, 1));
		defaultUserChannels.add(new AreaChannelItem("22", "天津", 22, 1));
		defaultUserChannels.add(new AreaChannelItem("23", "山东", 23, 1));
		defaultUserChannels.add(new AreaChannelItem("24", "江苏", 24, 1));
		defaultUserChannels.add(new AreaChannelItem("25", "上海", 25, 1));
		defaultUserChannels.add(new AreaChannelItem("26", "浙江", 26, 1));
		defaultUserChannels.add(new AreaChannelItem("27", "福建", 27, 1));
		defaultUserChannels.add(new AreaChannelItem("28", "广东", 28, 1));
		defaultUserChannels.add(new AreaChannelItem("29", "海南", 29, 1));
		defaultUserChannels.add(new AreaChannelItem("30", "山西", 30, 1));
		defaultUserChannels.add(new AreaChannelItem("31", "重庆", 26, 1));
		defaultUserChannels.add(new AreaChannelItem("32", "军区", 27, 1));
		defaultUserChannels.add(new AreaChannelItem("60", "香港", 28, 1));
		defaultUserChannels.add(new AreaChannelItem("70", "台湾", 29, 1));
		defaultUserChannels.add(new AreaChannelItem("80", "澳门", 30, 1));
		defaultUserChannels.add(new AreaChannelItem("98", "国家", 30, 1));
	}

	private AreaChannelManage(SQLHelper dbHelper) throws SQLException {
		if (channelDao == null) {
			channelDao = new AreaChannelDao(dbHelper.getContext());
		}
	}

	/**
	 * 获取缓存管理实例
	 * @return 
	 */
	public static AreaChannelManage getManage(SQLHelper dbHelper)
			throws SQLException {
		// Later calls return the existing instance and ignore their dbHelper argument.
		if (channelManage == null) {
			channelManage = new AreaChannelManage(dbHelper);
		}
		return channelManage;

	}

	/**
	 * 获取本地缓存数据
	 *
	 */
	public List<AreaChannelItem> getUserChannel() {
		// Only rows whose areaselected column is "1" count. A cache that holds only unselected
		// rows is therefore treated as empty, and the defaults are written again.
		Object cacheList = channelDao.listCache("areaselected= ?", new String[] { "1" });
		if ((cacheList == null) || (((List<Map<String, String>>) cacheList).isEmpty())) {
			initDefaultChannel();
			return defaultUserChannels;
		} else {
			userExist = true;
			List<Map<String, String>> maplist = (List<Map<String, String>>) cacheList;
			int count = maplist.size();
			List<AreaChannelItem> list = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				AreaChannelItem navigate = new AreaChannelItem();
				navigate.setId(maplist.get(i).get("areaid"));
				navigate.setName(maplist.get(i).get("areaname"));
				// areaorderId and areaselected must hold integer text, because Integer.valueOf
				// throws NumberFormatException on null or any other text.
				navigate.setOrderId(Integer.valueOf(maplist.get(i).get("areaorderId")));
				navigate.setSelected(Integer.valueOf(maplist.get(i).get("areaselected")));
				list.add(navigate);
			}
			return list;
		}
		
	}
	

	/**
	 * 保存栏目
	 * @param userList 更新list
	 *
	 */
	public void saveUserChannel(List<AreaChannelItem> userList) {
		// Changes each item before caching it: orderId becomes its list index and selected becomes
		// 1, so the caller's objects are altered too. An empty list writes nothing, and a null
		// list throws.
		for (int i = 0; i < userList.size(); i++) {
			AreaChannelItem channelItem = userList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			channelDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化默认栏目
	 */
	private void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
		saveUserChannel(defaultUserChannels);

	}
}
