/*
 * Keeps two group lists, recommended and mine, in DbHelper tables that share the same columns.
 * Every method that takes a flag picks the mine table for GROUP_TYPE_MINE and the recommended
 * table for any other value. changeGroupHistory replaces a whole list, and getGroupHistory reads
 * it back stamped with the caller's flag. addFollowHistory and cancleFollowHistory insert or
 * delete one row by group_id, and isFollowHistory checks only the mine table. getGroupByType
 * searches recommended first and then mine, and clearHistory empties both tables.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbebex.bxbwapp.main.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: GroupDb
 * @Description: 群
 */
public class GroupDb {
	
	public static int GROUP_TYPE_RECOM = 1;// 推荐群 
	public static int GROUP_TYPE_MINE = 2;// 我的群

	private final String TABLE_GROUP_RECOM = "table_group_recommend";
	private final String TABLE_GROUP_MINE = "table_group_mine";

	/**
	 * No constant covers the id column, so rows written by this class leave it null.
	 */
	private final String ICON = "icon";
	private final String GROUP_ID = "group_id";
	private final String GROUP_NAME = "group_name";
	private final String GROUP_TYPE = "group_type";
	private final String UPDATE_NUM = "update_num";
	private final String POST_NUM = "post_num";
	private final String GROUP_PEOPLE = "group_people";

	private Context context;
	private DbHelper dbHelper;
	private SQLiteDatabase db;

	public GroupDb(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 
	 * @Title: changeGroupHistory
	 * @Description: 替换群列表
	 * @param groupInfos
	 * @param isFollow
	 */
	public boolean changeGroupHistory(List<GroupInfo> groupInfos,
			int isFollow) {
		String table = "";
		// For example, a flag of 2 selects the mine table, while 1, 0 or any other value selects
		// the recommended table.
		if (isFollow == GROUP_TYPE_MINE) {
			table = TABLE_GROUP_MINE;
		} else {
			table = TABLE_GROUP_RECOM;
		}

		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		// The query serves only as a row count, so existing rows are deleted only when there are
		// any.
		if (cursor.getCount() > 0) {
			String sql = "delete from " + table;
			db.execSQL(sql);
		}

		// Because group_id is the primary key, a repeated id in the list makes its later insert
		// fail with -1 and that row is skipped, while the method still returns true.
		for (GroupInfo info : groupInfos) {
			ContentValues values = new ContentValues();
			values.put(ICON, info.getIcon());
			values.put(GROUP_ID, info.getGroupId());
			values.put(GROUP_NAME, info.getGroupName());
			values.put(POST_NUM, info.getPostNum());
			values.put(UPDATE_NUM, info.getUpdateNum());
			values.put(GROUP_TYPE, info.getGroupType());
			values.put(GROUP_PEOPLE, info.getGroupPeople());
			db.insert(table, null, values);
		}
		cursor.close();
		return true;
	}

	/**
	 * @Title: getGroupHistory
	 * @Description: 获取群列表
	 * @param isFollow
	 */
	public List<GroupInfo> getGroupHistory(int isFollow) {
		String table = "";
		if (isFollow == GROUP_TYPE_MINE) {
			table = TABLE_GROUP_MINE;
		} else {
			table = TABLE_GROUP_RECOM;
		}
		List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setIcon(cursor.getString(cursor.getColumnIndex(ICON)));
			// Columns declared TEXT are read with getInt, which converts text such as "12" to 12.
			groupInfo.setGroupId(cursor.getInt(cursor.getColumnIndex(GROUP_ID)));
			groupInfo.setGroupName(cursor.getString(cursor
					.getColumnIndex(GROUP_NAME)));
			groupInfo.setGroupType(cursor.getInt(cursor
					.getColumnIndex(GROUP_TYPE)));
			groupInfo.setUpdateNum(cursor.getInt(cursor
					.getColumnIndex(UPDATE_NUM)));
			groupInfo.setPostNum(cursor.getInt(cursor.getColumnIndex(POST_NUM)));
			groupInfo.setGroupPeople(cursor.getInt(cursor
					.getColumnIndex(GROUP_PEOPLE)));
			// Every returned group carries the flag the caller passed, for example 2 for the mine
			// list.
			groupInfo.setIsFollow(isFollow);
			groupInfos.add(groupInfo);
		}
		cursor.close();
		return groupInfos;
	}

	/**
	 * @Title: addFollowHistory
	 * @Description: 添加群
	 * @param group
	 * @param isFollow
	 */
	public boolean addFollowHistory(GroupInfo group, int isFollow) {
		String table = "";
		if (isFollow == GROUP_TYPE_MINE) {
			table = TABLE_GROUP_MINE;
		} else {
			table = TABLE_GROUP_RECOM;
		}

		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);

		ContentValues values = new ContentValues();
		values.put(ICON, group.getIcon());
		values.put(GROUP_ID, group.getGroupId());
		values.put(GROUP_NAME, group.getGroupName());
		values.put(POST_NUM, group.getPostNum());
		values.put(UPDATE_NUM, group.getUpdateNum());
		values.put(GROUP_TYPE, group.getGroupType());
		values.put(GROUP_PEOPLE, group.getGroupPeople());
		// Adding a group_id that is already in the table fails with -1, yet the method still
		// reports true.
		db.insert(table, null, values);

		cursor.close();
		return true;
	}

	/**
	 * 
	 * @Title: cancleFollowHistory
	 * @Description: 取消关注
	 * @param info
	 * @param isFollow
	 */
	public boolean cancleFollowHistory(GroupInfo info, int isFollow) {
		String table = "";
		if (isFollow == GROUP_TYPE_MINE) {
			table = TABLE_GROUP_MINE;
		} else {
			table = TABLE_GROUP_RECOM;
		}
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);

		// Deletes the row of this group.
		if (cursor.getCount() > 0) {
			db.delete(table, GROUP_ID + " = ?",
					new String[] { String.valueOf(info.getGroupId()) });
		}
		cursor.close();
		return true;
	}

	/**
	 * 
	 * @Title: isFollowHistory
	 * @Description: 判断是否关注
	 * @param groupId
	 */
	public boolean isFollowHistory(int groupId) {
		// True when the mine table has a row with this group id, and false otherwise.
		boolean isFollow = true;
		String table = "";
		table = TABLE_GROUP_MINE;
		// Only the mine table is searched, and moveToNext is true only when at least one matching
		// row exists.
		Cursor cursor = db.rawQuery("select * from " + table
				+ " where " + GROUP_ID + " =?", new String[] { String.valueOf(groupId) });
		if (cursor.moveToNext()) {
			isFollow = true;
		} else {
			isFollow = false;
		}
		cursor.close();
		return isFollow;
	}

	/**
	 * 
	 * @Title: getGroupByType
	 * @Description: 按类型获取群
	 * @param type
	 */
	public GroupInfo getGroupByType(int type) {
		GroupInfo groupInfo = null;

		// Both queries run up front. The type is bound as text, so for example 3 is compared as
		// "3" against group_type.
		Cursor cursorRecom = db.query(TABLE_GROUP_RECOM, null, GROUP_TYPE
				+ " = ?", new String[] { "" + type }, null, null, null, null);
		Cursor cursorMine = db.query(TABLE_GROUP_MINE, null, GROUP_TYPE
				+ " = ?", new String[] { "" + type }, null, null, null, null);
		// A recommended row wins when both tables hold the type, and only the first matching row
		// is used. The result is null when neither table matches.
		if (cursorRecom.moveToNext()) {
			groupInfo = new GroupInfo();
			groupInfo.setIcon(cursorRecom.getString(cursorRecom
					.getColumnIndex(ICON)));
			groupInfo.setGroupId(cursorRecom.getInt(cursorRecom
					.getColumnIndex(GROUP_ID)));
			groupInfo.setGroupName(cursorRecom.getString(cursorRecom
					.getColumnIndex(GROUP_NAME)));
			groupInfo.setGroupType(cursorRecom.getInt(cursorRecom
					.getColumnIndex(GROUP_TYPE)));
			groupInfo.setUpdateNum(cursorRecom.getInt(cursorRecom
					.getColumnIndex(UPDATE_NUM)));
			groupInfo.setPostNum(cursorRecom.getInt(cursorRecom
					.getColumnIndex(POST_NUM)));
			groupInfo.setGroupPeople(cursorRecom.getInt(cursorRecom
					.getColumnIndex(GROUP_PEOPLE)));
			// Recommended matches are marked with 1 and mine matches with 0, values unrelated to
			// the GROUP_TYPE constants.
			groupInfo.setIsFollow(1);
		} else if (cursorMine.moveToNext()) {
			groupInfo = new GroupInfo();
			groupInfo.setIcon(cursorMine.getString(cursorMine
					.getColumnIndex(ICON)));
			groupInfo.setGroupId(cursorMine.getInt(cursorMine
					.getColumnIndex(GROUP_ID)));
			groupInfo.setGroupName(cursorMine.getString(cursorMine
					.getColumnIndex(GROUP_NAME)));
			groupInfo.setGroupType(cursorMine.getInt(cursorMine
					.getColumnIndex(GROUP_TYPE)));
			groupInfo.setUpdateNum(cursorMine.getInt(cursorMine
					.getColumnIndex(UPDATE_NUM)));
			groupInfo.setPostNum(cursorMine.getInt(cursorMine
					.getColumnIndex(POST_NUM)));
			groupInfo.setGroupPeople(cursorMine.getInt(cursorMine
					.getColumnIndex(GROUP_PEOPLE)));
			groupInfo.setIsFollow(0);
		}
		cursorRecom.close();
		cursorMine.close();
		return groupInfo;
	}

	/**
	 * Both tables are emptied in two separate statements without a transaction.
	 */
	public boolean clearHistory() {
	
		String sql = "delete from " + TABLE_GROUP_RECOM;
		db.execSQL(sql);
		String sql2 = "delete from " + TABLE_GROUP_MINE;
		db.execSQL(sql2);

		return true;
	}
}
