/*
 * Caches question lists in the local SQLite table table_quest_list, with one group of rows per
 * question type. changeQuestListByType replaces a type's rows with a fresh list by deleting and
 * then inserting, getQuestInfosByType rebuilds QuestInfo objects from those rows, and clearHistory
 * empties the table for every type. All three methods share one writable database handle opened in
 * the constructor. They are synchronized on the instance, and each first polls until the database
 * reports no lock. Boolean flags and up to three picture paths per section are flattened into
 * plain columns on write and restored by the same rules on read.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.QuestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表数据库
 */
public class QuestListDb {
    /**
     * The stored flag values run opposite to the usual convention: a collected question is written
     * as 0 and a non-collected one as 1, and on read only an exact 0 counts as collected.
     */
    public static final int COLLECT_YES = 0;
    public static final int COLLECT_NO = 1;
    /**
     * Resolved state uses the same encoding, 0 for resolved and 1 for not, and any stored value
     * other than 0 reads back as unresolved.
     */
    public static final int RESOLVED_YES = 0;
    public static final int RESOLVED_NO = 1;

    private Context context;
    /**
     * Obtained once in the constructor through getWritableDatabase and reused by every method, so
     * constructing this object already opens the database.
     */
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    public QuestListDb(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 字段
     */
    private final String TABLE_QUEST_LIST = "table_quest_list";
    /**
     * Each column name is used on both the write path in changeQuestListByType and the read path
     * in getQuestInfosByType, so renaming one changes both.
     */
    private final String ID = "id";
    private final String QUEST_TYPE = "quest_type";
    private final String QUEST_EVENT = "quest_event";
    private final String TIME = "time";
    private final String SUBJECT_ID = "subject_id";
    private final String SUBJECT_NAME = "subject_name";
    private final String REWARD = "reward";
    private final String ICON_PATH = "icon_path";
    private final String ICON_URL = "icon_url";
    private final String VIP_ID = "vip_id";
    private final String NICKNAME = "nickname";
    private final String SEX = "sex";
    private final String RANK_ID = "rank_id";
    private final String CONTENT = "content";
    private final String PIC_COUNT = "pic_count";
    private final String PIC_ONE = "pic_one";
    private final String PIC_TWO = "pic_two";
    private final String PIC_THREE = "pic_three";
    private final String REPLY_COUNT = "reply_count";
    private final String ANSWER_EVENT = "answer_event";
    private final String ANSWER_CONTENT = "answer_content";
    private final String ANSWER_PIC_COUNT = "answer_pic_count";
    private final String ANSWER_PIC_ONE = "answer_pic_one";
    private final String ANSWER_PIC_TWO = "answer_pic_two";
    private final String ANSWER_PIC_THREE = "answer_pic_three";
    private final String ANSWER_TIME = "answer_time";
    private final String IS_RESOLVED = "is_resolved";
    private final String RESOLVED_ICON_PATH = "resolved_icon_path";
    private final String RESOLVED_ICON_URL = "resolved_icon_url";
    private final String RESOLVED_NICKNAME = "resolved_nickname";
    private final String RESOLVED_TIME = "resolved_time";
    private final String RESOLVED_PIC_COUNT = "resolved_pic_count";
    private final String RESOLVED_PIC_ONE = "resolved_pic_one";
    private final String RESOLVED_PIC_TWO = "resolved_pic_two";
    private final String RESOLVED_PIC_THREE = "resolved_pic_three";
    private final String RESOLVED_CONTENT = "resolved_content";
    private final String IS_COLLECT = "is_collect";

    /**
     * 替换某种类型的问题列表
     *
     * @param questInfoList 问题列表
     * @param questType     问题类型
     * @return 是否替换ok
     */
    public synchronized boolean changeQuestListByType(List<QuestInfo> questInfoList, int questType) {
        // Returns false only for an empty list, and in that case the stored rows of that type are
        // left untouched; otherwise it returns true once the loop finishes, whatever each insert
        // returned.
        boolean isOk = false;
        // Polls every 100 ms until the database is locked by neither this thread nor any other; an
        // interrupt is only printed and the wait goes on, so the loop ends only when the lock
        // clears.
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "QuestListDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (questInfoList.size() < 1) {
            return isOk;
        }
        String table = TABLE_QUEST_LIST;
        String selection = QUEST_TYPE + " = ?";
        String[] selectionArgs = {"" + questType};
        // The count query only decides whether the delete runs; the delete then removes every row
        // whose quest_type equals questType, so rows of other types stay.
        Cursor testCursor = db.query(table, null, selection, selectionArgs, null, null, null, null);
        if (testCursor.getCount() > 0) {
            // questType is an int, so concatenating it into the SQL text yields a plain number.
            db.execSQL("delete from " + table + " where " + QUEST_TYPE + " = " + questType);
        }
        for (QuestInfo questInfo : questInfoList) {
            ContentValues contentValues = new ContentValues();
            // The row id is taken from the incoming QuestInfo rather than generated here.
            contentValues.put(ID, questInfo.getId());
            contentValues.put(QUEST_TYPE, questInfo.getQuestType());
            contentValues.put(QUEST_EVENT, questInfo.getQuestEvent());
            contentValues.put(TIME, questInfo.getTime());
            contentValues.put(SUBJECT_ID, questInfo.getSubjectId());
            contentValues.put(SUBJECT_NAME, questInfo.getSubjectName());
            contentValues.put(REWARD, questInfo.getReward());
            contentValues.put(ICON_PATH, questInfo.getIconPath());
            contentValues.put(ICON_URL, questInfo.getIconUrl());
            contentValues.put(VIP_ID, questInfo.getVipId());
            contentValues.put(NICKNAME, questInfo.getNickname());
            contentValues.put(SEX, questInfo.getSex());
            contentValues.put(RANK_ID, questInfo.getRankId());
            contentValues.put(CONTENT, questInfo.getContent());
            contentValues.put(PIC_COUNT, questInfo.getPicCount());
            // Picture slots are filled only up to the count, and never beyond three. With
            // getPicCount() of 2, PIC_ONE and PIC_TWO are put and PIC_THREE is left out of the
            // values. With a count of 5, only three paths are stored while PIC_COUNT still records
            // 5.
            if (questInfo.getPicCount() > 0) {
                contentValues.put(PIC_ONE, questInfo.getPicByPosition(0));
            }
            if (questInfo.getPicCount() > 1) {
                contentValues.put(PIC_TWO, questInfo.getPicByPosition(1));
            }
            if (questInfo.getPicCount() > 2) {
                contentValues.put(PIC_THREE, questInfo.getPicByPosition(2));
            }
            contentValues.put(REPLY_COUNT, questInfo.getReplyCount());
            contentValues.put(ANSWER_EVENT, questInfo.getAnswerEvent());
            contentValues.put(ANSWER_CONTENT, questInfo.getAnswerContent());
            contentValues.put(ANSWER_PIC_COUNT, questInfo.getAnswerPicCount());
            // Answer pictures follow the same count-limited three-slot rule as the question
            // pictures.
            if (questInfo.getAnswerPicCount() > 0) {
                contentValues.put(ANSWER_PIC_ONE, questInfo.getAnswerPicByPositon(0));
            }
            if (questInfo.getAnswerPicCount() > 1) {
                contentValues.put(ANSWER_PIC_TWO, questInfo.getAnswerPicByPositon(1));
            }
            if (questInfo.getAnswerPicCount() > 2) {
                contentValues.put(ANSWER_PIC_THREE, questInfo.getAnswerPicByPositon(2));
            }
            contentValues.put(ANSWER_TIME, questInfo.getAnswerTime());
            // Converts the boolean to the stored flag, so true becomes RESOLVED_YES (0) and false
            // becomes RESOLVED_NO (1).
            if (questInfo.isResolved()) {
                contentValues.put(IS_RESOLVED, RESOLVED_YES);
            } else {
                contentValues.put(IS_RESOLVED, RESOLVED_NO);
            }
            contentValues.put(RESOLVED_ICON_PATH, questInfo.getResolvedIconPath());
            contentValues.put(RESOLVED_ICON_URL, questInfo.getResolvedIconUrl());
            contentValues.put(RESOLVED_NICKNAME, questInfo.getResolvedNickname());
            contentValues.put(RESOLVED_TIME, questInfo.getResolvedTime());
            contentValues.put(RESOLVED_PIC_COUNT, questInfo.getResolvedPicCount());
            // Resolved pictures use the same count-limited three-slot rule as well.
            if (questInfo.getResolvedPicCount() > 0) {
                contentValues.put(RESOLVED_PIC_ONE, questInfo.getResolvedPicByPosition(0));
            }
            if (questInfo.getResolvedPicCount() > 1) {
                contentValues.put(RESOLVED_PIC_TWO, questInfo.getResolvedPicByPosition(1));
            }
            if (questInfo.getResolvedPicCount() > 2) {
                contentValues.put(RESOLVED_PIC_THREE, questInfo.getResolvedPicByPosition(2));
            }
            contentValues.put(RESOLVED_CONTENT, questInfo.getResolvedContent());
            // true is stored as COLLECT_YES (0) and false as COLLECT_NO (1), matching the check on
            // read.
            if (questInfo.isCollect()) {
                contentValues.put(IS_COLLECT, COLLECT_YES);
            } else {
                contentValues.put(IS_COLLECT, COLLECT_NO);
            }
            int insertId = (int) db.insert(table, null, contentValues);

        }
        testCursor.close();
        isOk = true;
        return isOk;
    }

    /**
     * 根据类型取出问题列表
     *
     * @param questType 问题类型
     * @return 问题列表
     */
    public synchronized List<QuestInfo> getQuestInfosByType(int questType) {
        // Uses the same 100 ms lock wait before reading.
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "QuestListDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        List<QuestInfo> questInfoList = new ArrayList<>();
        String selection = QUEST_TYPE + " = ? ";
        String[] selectionArgs = {"" + questType};
        // No order is given, so rows come back in whatever order SQLite returns them; a type with
        // no stored rows yields an empty list.
        Cursor cursor = db.query(TABLE_QUEST_LIST, null, selection, selectionArgs, null, null, null);
        QuestInfo questInfo;
        while (cursor.moveToNext()) {
            questInfo = new QuestInfo();
            // Columns are looked up by name for each row. ICON_PATH and RESOLVED_ICON_PATH are
            // read as ints, while the URL columns are read as strings.
            questInfo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
            questInfo.setQuestType(cursor.getInt(cursor.getColumnIndex(QUEST_TYPE)));
            questInfo.setQuestEvent(cursor.getString(cursor.getColumnIndex(QUEST_EVENT)));
            questInfo.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
            questInfo.setSubjectId(cursor.getString(cursor.getColumnIndex(SUBJECT_ID)));
            questInfo.setSubjectName(cursor.getString(cursor.getColumnIndex(SUBJECT_NAME)));
            questInfo.setReward(cursor.getInt(cursor.getColumnIndex(REWARD)));
            questInfo.setIconPath(cursor.getInt(cursor.getColumnIndex(ICON_PATH)));
            questInfo.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
            questInfo.setVipId(cursor.getString(cursor.getColumnIndex(VIP_ID)));
            questInfo.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
            questInfo.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
            questInfo.setRankId(cursor.getString(cursor.getColumnIndex(RANK_ID)));
            questInfo.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
            // The stored count decides how many slot columns are read. With picCount 2, setPic is
            // called twice, first with PIC_ONE and then with PIC_TWO. Any count above 3 still
            // reads at most three slots.
            int picCount = cursor.getInt(cursor.getColumnIndex(PIC_COUNT));
            if (picCount > 0) {
                questInfo.setPic(cursor.getString(cursor.getColumnIndex(PIC_ONE)));
            }
            if (picCount > 1) {
                questInfo.setPic(cursor.getString(cursor.getColumnIndex(PIC_TWO)));
            }
            if (picCount > 2) {
                questInfo.setPic(cursor.getString(cursor.getColumnIndex(PIC_THREE)));
            }
            questInfo.setReplyCount(cursor.getInt(cursor.getColumnIndex(REPLY_COUNT)));
            questInfo.setAnswerEvent(cursor.getString(cursor.getColumnIndex(ANSWER_EVENT)));
            questInfo.setAnswerContent(cursor.getString(cursor.getColumnIndex(ANSWER_CONTENT)));
            // Answer pictures are restored the same way, through setAnswerPics once per stored
            // slot in order.
            int answerPicCount = cursor.getInt(cursor.getColumnIndex(ANSWER_PIC_COUNT));
            if (answerPicCount > 0) {
                questInfo.setAnswerPics(cursor.getString(cursor.getColumnIndex(ANSWER_PIC_ONE)));
            }
            if (answerPicCount > 1) {
                questInfo.setAnswerPics(cursor.getString(cursor.getColumnIndex(ANSWER_PIC_TWO)));
            }
            if (answerPicCount > 2) {
                questInfo.setAnswerPics(cursor.getString(cursor.getColumnIndex(ANSWER_PIC_THREE)));
            }
            questInfo.setAnswerTime(cursor.getString(cursor.getColumnIndex(ANSWER_TIME)));
            int resolvedStatus = cursor.getInt(cursor.getColumnIndex(IS_RESOLVED));
            // Only an exact RESOLVED_YES (0) maps to true; 1 or any other value maps to false.
            if (resolvedStatus == RESOLVED_YES) {
                questInfo.setResolved(true);
            } else {
                questInfo.setResolved(false);
            }
            questInfo.setResolvedIconPath(cursor.getInt(cursor.getColumnIndex(RESOLVED_ICON_PATH)));
            questInfo.setResolvedIconUrl(cursor.getString(cursor.getColumnIndex(RESOLVED_ICON_URL)));
            questInfo.setResolvedNickname(cursor.getString(cursor.getColumnIndex(RESOLVED_NICKNAME)));
            questInfo.setResolvedTime(cursor.getString(cursor.getColumnIndex(RESOLVED_TIME)));
            int resolvedPicCount = cursor.getInt(cursor.getColumnIndex(RESOLVED_PIC_COUNT));
            if (resolvedPicCount > 0) {
                questInfo.setResolvedPics(cursor.getString(cursor.getColumnIndex(RESOLVED_PIC_ONE)));
            }
            if (resolvedPicCount > 1) {
                questInfo.setResolvedPics(cursor.getString(cursor.getColumnIndex(RESOLVED_PIC_TWO)));
            }
            if (resolvedPicCount > 2) {
                questInfo.setResolvedPics(cursor.getString(cursor.getColumnIndex(RESOLVED_PIC_THREE)));
            }
            questInfo.setResolvedContent(cursor.getString(cursor.getColumnIndex(RESOLVED_CONTENT)));
            int collectStatus = cursor.getInt(cursor.getColumnIndex(IS_COLLECT));
            // Same rule for collection: only a stored 0 marks the question as collected.
            if (collectStatus == COLLECT_YES) {
                questInfo.setCollect(true);
            } else {
                questInfo.setCollect(false);
            }
            questInfoList.add(questInfo);
        }
        cursor.close();
        return questInfoList;
    }

    /**
     * 清空历史记录的数据
     *
     * @return 始终返回false
     */
    public synchronized boolean clearHistory() {
        boolean isOk = false;
        // Uses the same lock wait as the other methods before deleting.
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            try {
                Log.d("test", "QuestListDb数据库被锁定，等待100ms");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String table = TABLE_QUEST_LIST;
        String selection = null;
        String[] selectionArgs = null;
        // A null selection deletes every row in the table, so the cached lists of all question
        // types are removed together.
        db.delete(table, selection, selectionArgs);

        return isOk;
    }

}
