/*
 * Stores subjects in the SQLite table table_subject, where a type column separates followed
 * subjects (type 1) from hot subjects (type 2). changeSubjectInfos replaces all rows of one type,
 * and getSubjectInfos reads them back, substituting five built-in hot subjects when fewer than
 * five are stored. Followed subjects can also be added, removed, checked and cleared one at a
 * time, and addAttention deletes any earlier row with the same id first. Every method is
 * synchronized on the instance and polls every 100 ms until the writable handle reports no lock
 * before touching the table.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目的数据库对象，用于存放科目数据
 */
public class SubjectDb {
    /**
     * 关注科目
     */
    public static final int SUBJECT_TYPE_ATTENTION = 1;
    /**
     * 热门科目
     */
    public static final int SUBJECT_TYPE_HOT = 2;
    private DbHelper dbHelper;
    /**
     * Opened once in the constructor and used by every method.
     */
    private SQLiteDatabase db;
    private Context mContext;

    public SubjectDb(Context context) {
        mContext = context;
        dbHelper = DbHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 字段定义
     */
    private final String TABLE_SUBJECT = "table_subject";
    private final String ID = "id";
    private final String NAME = "name";
    private final String PARENT_ID = "parent_id";
    private final String PARENT_NAME = "parent_name";
    private final String TYPE = "type";

    /**
     * 根据传入的科目类型，返回相应类型的科目
     *
     * @param subjectType 科目类型
     * @return 返回的科目列表
     */
    public synchronized List<SubjectInfo> getSubjectInfos(int subjectType) {
        // Waits in 100 ms steps until no thread holds the database lock; an interrupt is only
        // printed and the wait continues.
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "SubjectDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String table = TABLE_SUBJECT;
        String selection = TYPE + " = ? ";
        String[] selectionArgs = {"" + subjectType};
        List<SubjectInfo> subjectInfoList = new ArrayList<>();
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null, null);
        SubjectInfo subjectInfo;
        while (cursor.moveToNext()) {
            subjectInfo = new SubjectInfo();
            subjectInfo.setId(cursor.getString(cursor.getColumnIndex(ID)));
            subjectInfo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            subjectInfo.setParentId(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
            subjectInfo.setParentName(cursor.getString(cursor.getColumnIndex(PARENT_NAME)));
            // Rows read for the followed type are marked with 0, the same value veriAttentionById
            // returns for a followed subject; hot rows are not marked here.
            if (subjectType == SUBJECT_TYPE_ATTENTION) {
                subjectInfo.setIsAttention(0);
            }
            subjectInfoList.add(subjectInfo);
        }

        // 热门科目不足5个时改用默认科目
        if (subjectInfoList.size() < 5 && subjectType == SUBJECT_TYPE_HOT) {
            // For example, if three hot rows are stored, those three are discarded and the five
            // built-in entries S100 to S500 under parent S00 are returned instead, and zero stored
            // rows give the same five. The check applies only to the hot type, so a followed list
            // of any size is returned as read.
            subjectInfoList.clear();
            String[] idList = {"S100", "S200", "S300", "S400", "S500"};
            String[] nameList = {"数据", "英语", "其他", "考研", "考证"};
            for (int i = 0; i < 5; i++) {
                subjectInfo = new SubjectInfo();
                subjectInfo.setId(idList[i]);
                subjectInfo.setName(nameList[i]);
                subjectInfo.setParentId("S00");
                subjectInfo.setParentName("全部");
                subjectInfoList.add(subjectInfo);
            }
        }
        cursor.close();
        return subjectInfoList;
    }

    /**
     * 增加一个关注科目进数据库
     *
     * @param subjectInfo 待添加的科目
     * @return 始终返回false
     */
    public synchronized boolean addAttention(SubjectInfo subjectInfo) {
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "SubjectDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean isOK = false;
        String table = TABLE_SUBJECT;
        // Removing any existing followed row with the same id first keeps at most one followed row
        // per id. The nested call re-enters this object's monitor, which Java allows, and repeats
        // the lock wait.
        deleteAttentionById(subjectInfo.getId());

        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, subjectInfo.getId());
        contentValues.put(NAME, subjectInfo.getName());
        contentValues.put(PARENT_ID, subjectInfo.getParentId());
        contentValues.put(PARENT_NAME, subjectInfo.getParentName());
        // The type is always set to followed, whatever list the subject came from.
        contentValues.put(TYPE, SUBJECT_TYPE_ATTENTION);
        db.insert(table, null, contentValues);
        return isOK;
    }

    /**
     * 根据id删除关注科目
     *
     * @param id 科目id
     * @return 始终返回false
     */
    public synchronized boolean deleteAttentionById(String id) {
        boolean isOK = false;
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "SubjectDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String table = TABLE_SUBJECT;
        // The id is bound as a parameter while the type is fixed to followed, so a hot row with
        // the same id is kept.
        db.execSQL("delete from " + table + " where " + ID + " = ? and " + TYPE + " = " + SUBJECT_TYPE_ATTENTION,
                new Object[]{id});
        return isOK;
    }

    /**
     * 数据库关于某种科目的替换
     *
     * @param subjectInfoList 准备替换的科目列表
     * @param subjectType     替换的数据类型
     * @return 是否替换成功
     */
    public synchronized boolean changeSubjectInfos(List<SubjectInfo> subjectInfoList, int subjectType) {
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "Subject数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean isOK;
        // An empty list returns false and leaves the existing rows of that type in place.
        if (subjectInfoList.size() < 1) {
            isOK = false;
            return isOK;
        }
        String table = TABLE_SUBJECT;
        String selection = TYPE + " = ?";
        String[] selectionArgs = {"" + subjectType};
        Cursor testCursor = db.query(table, null, selection, selectionArgs, null, null, null, null);
        // The delete runs only when the count query finds rows of this type, and rows of the other
        // type are never touched.
        if (testCursor.getCount() > 0) {
            db.execSQL("delete from " + table + " where " + TYPE + " = " + subjectType);
        }
        for (SubjectInfo subjectInfo : subjectInfoList) {

            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, subjectInfo.getId());
            contentValues.put(NAME, subjectInfo.getName());
            contentValues.put(PARENT_ID, subjectInfo.getParentId());
            contentValues.put(PARENT_NAME, subjectInfo.getParentName());
            // Each inserted row takes its type from the argument, so the same list can be stored
            // as either followed or hot.
            contentValues.put(TYPE, subjectType);
            db.insert(table, null, contentValues);
        }
        testCursor.close();
        isOK = true;
        return isOK;
    }

    /**
     * 验证科目是否已被关注
     *
     * @param id 科目id
     * @return 已关注返回0，否则返回1
     */
    public synchronized int veriAttentionById(String id) {
        int isAttention;
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "SubjectDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String selection = ID + " = ? and " + TYPE + " = ? ";
        // Concatenating with "" turns a null id into the text "null", which then matches only a
        // row whose id is that text.
        String[] selectionArgs = {"" + id, "" + SUBJECT_TYPE_ATTENTION};
        Cursor cursor = db.query(TABLE_SUBJECT, null, selection, selectionArgs, null, null, null, null);
        if (cursor.getCount() > 0) {
            isAttention = 0;
        } else {
            isAttention = 1;
        }
        cursor.close();
        return isAttention;
    }

    /**
     * 清空用户关注科目的记录
     *
     * @return 始终返回false
     */
    public synchronized boolean clearAttentionSubject() {
        boolean isOk = false;
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "SubjectDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String table = TABLE_SUBJECT;
        String selection = TYPE + " = ?";
        String[] selectionArgs = {"" + SubjectDb.SUBJECT_TYPE_ATTENTION};
        // Only followed rows (type 1) are deleted; the hot list stays.
        db.delete(table, selection, selectionArgs);
        return isOk;
    }
}
