/*
 * Checks three local stores directly, with no activity: GroupDb's followed and recommended group
 * lists, QuestListDb's cached questions, and DBBxbwManager's copy of the bundled catalogue from a
 * raw resource. The catalogue test wraps the application context so getResources returns a
 * Resources whose raw stream fails partway. It then checks that nothing is left on disk and that
 * BxbwAppDb still reaches a full catalogue through the real context.
 */
package com.ralbebex.bxbwapp.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.main.entity.GroupInfo;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's local databases: the group and question caches and the first copy of the catalogue. */
public class LocalDbTest extends AppTestBase {

    @Test
    public void groupsAreKeptAndUnfollowingDropsOnlyThatGroup() {
        GroupDb db = new GroupDb(RuntimeEnvironment.getApplication());
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        // Groups 1 and 2 are each added to the followed list.
        for (int i = 1; i <= 2; i++) {
            GroupInfo group = new GroupInfo();
            group.setGroupId(i);
            group.setGroupName("圈子" + i);
            group.setGroupType(1);
            groups.add(group);
            db.addFollowHistory(group, GroupDb.GROUP_TYPE_MINE);
        }
        // The recommended list is replaced wholesale by the same two groups.
        db.changeGroupHistory(groups, GroupDb.GROUP_TYPE_RECOM);
        assertEquals(2, db.getGroupHistory(GroupDb.GROUP_TYPE_RECOM).size());
        assertTrue(db.isFollowHistory(1));

        // Unfollowing group 1 removes it by id and leaves group 2 first in the followed list.
        db.cancleFollowHistory(groups.get(0), GroupDb.GROUP_TYPE_MINE);
        assertFalse(db.isFollowHistory(1));
        assertTrue(db.isFollowHistory(2));
        assertEquals("圈子2", db.getGroupHistory(GroupDb.GROUP_TYPE_MINE).get(0).getGroupName());
    }

    @Test
    public void aStoredResolvedQuestionKeepsItsAnswerAndResolvedPicturesApart() {
        QuestInfo quest = new QuestInfo();
        quest.setId(7);
        quest.setQuestType(1);
        quest.setAnswerPics("answer1");
        // The second setResolvedPics call adds a picture rather than replacing one, giving two
        // resolved pictures against one answer picture.
        quest.setResolvedPics("resolved1");
        quest.setResolvedPics("resolved2");
        QuestListDb db = new QuestListDb(RuntimeEnvironment.getApplication());
        // Stored and read back under question type 1.
        db.changeQuestListByType(Collections.singletonList(quest), 1);
        QuestInfo stored = db.getQuestInfosByType(1).get(0);
        assertEquals(1, stored.getAnswerPicCount());
        assertEquals("answer1", stored.getAnswerPicByPositon(0));
        assertEquals(2, stored.getResolvedPicCount());
        assertEquals("resolved2", stored.getResolvedPicByPosition(1));
    }

    @Test
    public void aCatalogueCopyThatBreaksOffLeavesNoFileAndTheNextStartCopiesItWhole() {
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // The disk fills up 4 KB into the copy.
        Resources full = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new InputStream() {
                    // Yields 4096 zero bytes, then throws as a full disk would.
                    private int mLeft = 4096;

                    @Override
                    public int read() throws IOException {
                        if (mLeft-- > 0) {
                            return 0;
                        }
                        throw new IOException("No space left on device");
                    }
                };
            }
        };
        // A copy that breaks off makes getDatabase return null.
        assertNull(new DBBxbwManager(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return full;
            }
        }).getDatabase());
        // No partial database file is left behind after the failed copy.
        assertFalse(new File(DBBxbwManager.DB_PATH, DBBxbwManager.DB_NAME).exists());
        // With the real context the catalogue is copied whole and lists provinces.
        assertFalse(new BxbwAppDb(app).getProvinces(BxbwAppDb.SCHOOL_TYPE_PROVINCE, "").isEmpty());
    }
}
