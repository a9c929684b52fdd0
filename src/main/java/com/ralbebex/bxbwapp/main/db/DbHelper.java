/*
 * Creates the app's own local tables the first time its database file is opened through
 * SQLiteOpenHelper. onCreate builds the subject, question list and two group tables. A single
 * shared instance is handed out by getInstance to GroupDb and NotesDb. SQLiteOpenHelper keeps this
 * file in the context's databases directory, so it is a different file from the one DBBxbwManager
 * opens by absolute path.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 1.create database
 * 2.create table
 *
 */
public class DbHelper extends SQLiteOpenHelper {

	public static int DB_VERSION = 1;
	public static String DB_NAME = "bxbwapp.db";

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is ignored, and the default cursor factory is used.
		super(context, name, null, version);
	}

	public DbHelper(Context context, int version) {
		this(context, DB_NAME, null, version);
	}

	public DbHelper(Context context) {
		this(context, DB_VERSION);
	}

	private static DbHelper mInstance = null;

	/**
	 * This is a lazily created singleton without synchronization, and the context from the first
	 * call is the one kept.
	 */
	public static DbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DbHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 科目表
		db.execSQL("CREATE TABLE table_subject (id TEXT,name TEXT,parent_id TEXT,parent_name TEXT,type INGETER)");
		// 发布问题表
		db.execSQL("CREATE TABLE table_quest_list (id INGETER,quest_type INGETER,quest_event TEXT,time TEXT,subject_id TEXT,subject_name TEXT,reward INGETER,icon_path INGETER,icon_url TEXT,vip_id TEXT,nickname TEXT,sex TEXT,rank_id TEXT,content TEXT,pic_count INGETER,pic_one TEXT,pic_two TEXT,pic_three TEXT,reply_count INGETER,answer_event TEXT,answer_content TEXT,answer_pic_count INGETER,answer_pic_one TEXT,answer_pic_two TEXT,answer_pic_three TEXT,answer_time TEXT,is_resolved INGETER,resolved_icon_path INGETER,resolved_icon_url TEXT,resolved_nickname TEXT,resolved_time TEXT,resolved_pic_count INGETER,resolved_pic_one TEXT,resolved_pic_two TEXT,resolved_pic_three TEXT,resolved_content TEXT,is_collect INGETER)");
		
		// 推荐群
		db.execSQL("CREATE TABLE table_group_recommend(id TEXT,icon TEXT,group_id INTEGER PRIMARY KEY,group_name TEXT,group_type TEXT," +
				"update_num TEXT,post_num TEXT,group_people TEXT)");
		
		// 我的群
		db.execSQL("CREATE TABLE table_group_mine(id TEXT,icon TEXT,group_id INTEGER PRIMARY KEY,group_name TEXT,group_type TEXT," +
				"update_num TEXT,post_num TEXT,group_people TEXT)");

	}

	/**
	 * This is empty, so raising DB_VERSION leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
