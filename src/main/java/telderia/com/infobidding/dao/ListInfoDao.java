/*
 * Keeps the browse history in its table through its own SQLHelper. Items are inserted one row
 * each, and updates, deletes and counts take the caller's where clause and arguments. Every read
 * goes through query, which sorts by _id descending and caps the result with a LIMIT clause. It
 * then goes through rows, which turns the cursor into maps of column name to text and closes it.
 * The area and home channel DAOs reuse rows too.
 */
package telderia.com.infobidding.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.infobidding.bean.ListInfoStateItem;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.db.SQLHelper;

/**
 * Description: 列表信息状态Dao层, on the listinfostate table. Lists are newest first, a page of
 * ApplicationGlobal.PAGE_SIZE rows at a time.
 */

public class ListInfoDao implements ListInfoDaoInface {
	private SQLHelper helper = null;

	public ListInfoDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public void clearFeedTable() {
		// Empties the whole history table.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_LIST_STATE, null, null);
	}

	@Override
	public boolean addCache(ListInfoStateItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.LIST_STATE_PKID, item.getPkid());
		values.put(SQLHelper.LIST_STATE_TITLE, item.getName());
		values.put(SQLHelper.LIST_STATE_TIME, item.getTime());
		values.put(SQLHelper.LIST_STATE_TIME1, item.getTime1());
		values.put(SQLHelper.LIST_STATE_CLUM, item.getClum());
		values.put(SQLHelper.LIST_STATE_SOURCEURL, item.getSourceurl());
		values.put(SQLHelper.LIST_STATE_SOURCENAME, item.getSourcename());
		values.put(SQLHelper.LIST_STATE_PUBLISHTIME, item.getPublishtime());
		values.put(SQLHelper.LIST_STATE_PKIDINFO, item.getPkidInfo());
		values.put(SQLHelper.LIST_STATE_INFOTYPE, item.getInfoType());
		values.put(SQLHelper.LIST_STATE_USERID, item.getUserId());
		// insert returns -1 on failure, which gives false here.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_LIST_STATE, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_LIST_STATE, values, selection, selectionArgs) > 0;
	}

	@Override
	public boolean deleteCache(String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_LIST_STATE, selection, selectionArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		// Limit "1" fetches only the first matching row in _id-descending order; no match gives an
		// empty map.
		List<Map<String, String>> list = query(selection, selectionArgs, "1");
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public boolean queryCache(String selection, String[] selectionArgs) {
		// Counts instead of fetching rows, so only the number is read.
		return queryCount(selection, selectionArgs) > 0;
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		// First page only: the first PAGE_SIZE matching rows by descending _id.
		return query(selection, selectionArgs, "" + ApplicationGlobal.PAGE_SIZE);
	}

	/**
	 * SQLite reads "offset,count" in LIMIT. If PAGE_SIZE were 20 and dataNum 40, this would return
	 * rows 41 to 60 of the sorted result.
	 */
	@Override
	public List<Map<String, String>> listCache1(String selections, String[] args, int dataNum) {
		// dataNum is the number of rows already shown: the next page starts there.
		return query(selections, args, dataNum + "," + ApplicationGlobal.PAGE_SIZE);
	}

	@Override
	public int queryCount(String selections, String[] args) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// queryNumEntries runs a count query; its long result is cast to int.
		return (int) DatabaseUtils.queryNumEntries(db, SQLHelper.TABLE_LIST_STATE, selections, args);
	}

	private List<Map<String, String>> query(String selection, String[] selectionArgs, String limit) {
		// Higher _id values come first, and the limit applies after sorting.
		return rows(helper.getReadableDatabase().query(SQLHelper.TABLE_LIST_STATE, null, selection,
				selectionArgs, null, null, "_id desc", limit));
	}

	/** Each row of the cursor as a map of column name to text; closes the cursor. */
	static List<Map<String, String>> rows(Cursor cursor) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// moveToNext starts before the first row, so an empty result returns an empty list.
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read with getString, so numbers come back as their text form
					// and NULL as null.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			// Closed in finally, so an exception while reading still releases the cursor.
			cursor.close();
		}
		return list;
	}
}
