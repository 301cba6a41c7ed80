/*
 * Declares the cache operations for area channel rows: add one AreaChannelItem, update rows picked
 * by a selection and its arguments, and read one row or a list of rows as column-to-string maps.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.AreaChannelItem;

/**
 * Description: 栏目Dao层
 */

public interface AreaChannelDaoInface {

	public boolean addCache(AreaChannelItem channelitem);
	
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);
	
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

}
