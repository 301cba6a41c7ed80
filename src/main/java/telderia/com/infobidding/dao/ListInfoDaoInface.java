/*
 * Declares cache operations on list info state rows. It has the same clear, add, update, delete,
 * view and list calls as the channel DAOs, plus three more: queryCache answers a selection with a
 * boolean, listCache1 takes an extra dataNum int, and queryCount returns an int for a selection.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.ListInfoStateItem;

/**
 * Description: 列表信息状态Dao层
 */

public interface ListInfoDaoInface {

	public void clearFeedTable();
	
	public boolean addCache(ListInfoStateItem channelitem);
	
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);

	public boolean deleteCache(String selection, String[] selectionArgs);
	
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	public boolean queryCache(String selection, String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	public List<Map<String, String>> listCache1(String selections, String[] args, int dataNum);

	int queryCount(String selections, String[] args);

}
