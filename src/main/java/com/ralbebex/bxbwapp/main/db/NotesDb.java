/*
 * Opens the shared writable DbHelper database for notes. changeNotes returns false for an empty
 * list and true otherwise without writing anything, and getNotes returns a new empty list.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralbebex.bxbwapp.main.entity.NoteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: NotesDb
 * @Description: 笔记
 */
public class NotesDb {
	
	private Context context;
	private DbHelper dbHelper;
	private SQLiteDatabase db;

	public NotesDb(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public boolean changeNotes(List<NoteInfo> noteInfos){
		// A null list throws NullPointerException here.
		if(noteInfos.size() < 1 ){
			return false;
		}
		return true;
	}

	
	public List<NoteInfo> getNotes(){
		List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
	
		
		return noteInfos;
	}
}
