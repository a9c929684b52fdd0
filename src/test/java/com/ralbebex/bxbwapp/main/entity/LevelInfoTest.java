/*
 * Unit tests of LevelInfo with no Android. getLevelIdByScore maps a total score to an "LV" id at
 * each threshold, with LV50 as the top. getCurrentLevelScoreByScore gives the part of a score
 * earned within its level, using the per-level entries in scores.
 */
package com.ralbebex.bxbwapp.main.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The own page's level rules: level ids from score thresholds, and the score within a level. */
public class LevelInfoTest {

    @Test
    public void eachScoreFromAThresholdUpGetsThatLevel() {
        LevelInfo level = new LevelInfo();
        // The threshold score itself is in the new level: 149 gives LV0 and 150 gives LV1;
        // anything from 140000 up stays LV50.
        assertEquals("LV0", level.getLevelIdByScore(149));
        assertEquals("LV1", level.getLevelIdByScore(150));
        assertEquals("LV2", level.getLevelIdByScore(300));
        assertEquals("LV2", level.getLevelIdByScore(221));
        assertEquals("LV49", level.getLevelIdByScore(139999));
        assertEquals("LV50", level.getLevelIdByScore(140000));
        assertEquals("LV50", level.getLevelIdByScore(1000000));
    }

    @Test
    public void theScoreWithinTheLevelStopsAtTheLastEntry() {
        LevelInfo level = new LevelInfo();
        // A score of 500 leaves 129 points inside its level.
        assertEquals(129, level.getCurrentLevelScoreByScore(500));
        // Sums every per-level entry; 5 past that sum is counted into the last level as its entry
        // plus 5, not wrapped to a new level.
        int all = 0;
        for (int points : level.scores) {
            all += points;
        }
        assertEquals(level.scores[level.scores.length - 1] + 5, level.getCurrentLevelScoreByScore(all + 5));
    }
}
