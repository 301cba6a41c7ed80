/*
 * Reads and writes the area table through its own SQLHelper. Items go in one row each, updates
 * take caller-built values and a where clause, and reads return rows as maps of column name to
 * text, ordered by saved sort position.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.AreaChannelItem;
import telderia.com.infobidding.db.SQLHelper;

/**
 * Description: 地区栏目Dao层, on the area table. Lists come in saved order (areaorderId).
 */

public class AreaChannelDao implements AreaChannelDaoInface {
	private SQLHelper helper = null;

	public AreaChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(AreaChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.AREA_ID, item.getId());
		values.put(SQLHelper.AREA_NAME, item.getName());
		values.put(SQLHelper.AREA_ORDERID, item.getOrderId());
		values.put(SQLHelper.AREA_SELECTED, item.getSelected());
		// insert returns -1 on failure, so false means the row was not stored.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_AREA, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs) {
		// True only if at least one row matched the where clause; no match gives false.
		return helper.getWritableDatabase().update(SQLHelper.TABLE_AREA, values, selection, selectionArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// Takes the first row in sort order, or an empty map if none match, so callers never get
		// null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		// ListInfoDao.rows turns the cursor into maps and closes it.
		return ListInfoDao.rows(helper.getReadableDatabase().query(SQLHelper.TABLE_AREA, null, selection,
				selectionArgs, null, null, SQLHelper.AREA_ORDERID + " asc"));
	}
}
