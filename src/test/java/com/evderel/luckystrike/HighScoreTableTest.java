/*
 * Tests the high-score table on its own: each test uses a record name of its own, so no test reads
 * a table another test stored. The tests cover order, ties, the threshold for ranking, a table
 * reopened with fewer entries and a lowest-first table.
 */
package com.evderel.luckystrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreTableTest extends PhoneTest {
    @Test
    public void scoresGoInBestFirstAndATieLandsBelow() throws Exception {
        // As the assertions show, a new table starts with defaults L5 to L1, scoring 500 down to
        // 100 in steps of 100.
        HighScoreTable table = new HighScoreTable("rules", "L1", 0, 1, 5, true);
        table.insertScore(0, "first", 300); // ties with L3
        table.insertScore(0, "best", 450);
        // The score 300 for "first" goes below L3, which it ties. The score 450 then pushes L2 off
        // the end.
        String[] names = {"L5", "best", "L4", "L3", "first"};
        int[] scores = {500, 450, 400, 300, 300};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], table.getName(0, i));
            assertEquals(scores[i], table.getScore(0, i));
        }
    }

    @Test
    public void aScoreRanksOnlyAboveTheLastEntry() throws Exception {
        HighScoreTable table = new HighScoreTable("ranks", "L1", 0, 1, 5, true);
        // Equal to the last entry (100) is not enough; 101 is.
        assertFalse(table.wouldRank(0, 100));
        assertTrue(table.wouldRank(0, 101));
        table.insertScore(0, "low", 100);
        // L1 keeps last place.
        assertEquals("L1", table.getName(0, 4));
    }

    @Test
    public void aSavedTableOfAnotherLayoutStartsAgainFromTheDefaults() throws Exception {
        new HighScoreTable("layout", "L1", 0, 1, 5, true);
        // Reopening the name with three entries gives the defaults L3 300, L2 200 and L1 100
        // instead of the five-entry data.
        HighScoreTable table = new HighScoreTable("layout", "L1", 0, 1, 3, true);
        assertEquals("L3", table.getName(0, 0));
        assertEquals(100, table.getScore(0, 2));
        table.save();
    }

    @Test
    public void aLowestFirstTableTakesAScoreInItsOrder() throws Exception {
        // With false, the order is lowest first: 250 goes between 200 and 300, and 500 drops off.
        HighScoreTable table = new HighScoreTable("lowest", "L1", 0, 1, 5, false);
        assertTrue(table.wouldRank(0, 250));
        table.insertScore(0, "x", 250);
        int[] scores = {100, 200, 250, 300, 400};
        for (int i = 0; i < 5; i++) {
            assertEquals(scores[i], table.getScore(0, i));
        }
    }
}
