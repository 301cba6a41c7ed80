/*
 * Declares cache operations on home page channel rows: empty the table, add a HomeChannelItem, and
 * update, delete, view or list rows chosen by a selection string and its arguments, returning rows
 * as maps of column name to string value.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.HomeChannelItem;

/**
 * Description: 首页栏目Dao层
 */

public interface HomeChannelDaoInface {

	public void clearFeedTable();
	
	public boolean addCache(HomeChannelItem channelitem);
	
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);

	public boolean deleteCache(String selection, String[] selectionArgs);
	
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

}
