/*
 * Checks that the settings store round-trips the cash record and rejects unknown ids, and that the
 * localized string table returns each string by id.
 */
package com.evderel.luckystrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StoreAndStringsTest extends PhoneTest {
    @Test
    public void savedCashRoundTripsThroughItsRecord() throws Exception {
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 25);
        assertEquals(25, SettingsStore.readIntSetting(SettingsStore.SCORE_ID));
        // 70000 is past 16 bits, so a two-byte record could not round-trip it.
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 70000);
        assertEquals(70000, SettingsStore.readIntSetting(SettingsStore.SCORE_ID));
    }

    @Test
    public void unknownSettingIdsThrow() throws Exception {
        // Both reading and writing reject ids the store does not know, with
        // IllegalArgumentException.
        try {
            SettingsStore.readIntSetting(1);
            fail("read of id 1");
        } catch (IllegalArgumentException expected) {
        }
        try {
            SettingsStore.writeIntSetting(4, 1);
            fail("write of id 4");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void stringsReadInARowEachFindTheirOwnOffset() {
        // The ids are read out of order, so each lookup must find its own string and not carry on
        // from the last one read.
        assertEquals("Symbol 4: 400 / 4 reels 4", LocalizedStrings.getLocalizedString(38));
        assertEquals("Back", LocalizedStrings.getLocalizedString(3));
        assertEquals("High Scores", LocalizedStrings.getLocalizedString(22));
        assertEquals("", LocalizedStrings.getLocalizedString(0));
        assertEquals("Continue", LocalizedStrings.getLocalizedString(4));
    }
}
