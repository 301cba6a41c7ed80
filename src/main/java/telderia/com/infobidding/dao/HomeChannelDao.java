/*
 * Stores the home screen channels in their table through its own SQLHelper. The table can be
 * emptied and refilled one item per row, rows can be updated or deleted by the caller's where
 * clause, and rows are read back as maps of column name to text in saved order.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.HomeChannelItem;
import telderia.com.infobidding.db.SQLHelper;

/**
 * Description: 首页栏目Dao层, on the homechannel table. Lists come in saved order (homeorderId).
 */

public class HomeChannelDao implements HomeChannelDaoInface {
	private SQLHelper helper = null;

	public HomeChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public void clearFeedTable() {
		// A null where clause deletes every row.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_HOME_CHANNEL, null, null);
	}

	@Override
	public boolean addCache(HomeChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.HOMEID, item.getId());
		values.put(SQLHelper.HOMENAME, item.getName());
		values.put(SQLHelper.HOMEORDERID, item.getOrderId());
		values.put(SQLHelper.HOMESELECTED, item.getSelected());
		values.put(SQLHelper.HOMEISNEW, item.getIsNew());
		// False means the insert failed, since SQLite returned -1.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_HOME_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs) {
		// True when at least one row changed.
		return helper.getWritableDatabase().update(SQLHelper.TABLE_HOME_CHANNEL, values, selection, selectionArgs) > 0;
	}

	@Override
	public boolean deleteCache(String selection, String[] selectionArgs) {
		// True when at least one row was deleted; a null selection deletes all rows.
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_HOME_CHANNEL, selection, selectionArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// The first row by saved order, or an empty map when nothing matches.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		// Ascending on the order column, so an orderId of 0 comes before 1; rows with equal order
		// have no fixed order among them.
		return ListInfoDao.rows(helper.getReadableDatabase().query(SQLHelper.TABLE_HOME_CHANNEL, null, selection,
				selectionArgs, null, null, SQLHelper.HOMEORDERID + " asc"));
	}
}
