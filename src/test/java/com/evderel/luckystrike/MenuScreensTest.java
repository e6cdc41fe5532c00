/*
 * Drives the screens reached from the main menu. Options toggles sound and vibration, relabels its
 * items, keeps the settings in the store and passes them to a new game. Help and About show fixed
 * text, and Back returns to the main menu.
 */
package com.evderel.luckystrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class MenuScreensTest extends PhoneTest {
    @Before
    public void atTheMainMenu() throws Exception {
        backToMainMenu();
    }

    /**
     * The text is the form's first item and must be a StringItem; any other type throws
     * ClassCastException.
     */
    private static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void optionsToggleSoundAndVibrationAndKeepThem() throws Exception {
        select("Options");
        OptionsMenu options = await(OptionsMenu.class);
        assertArrayEquals(new String[] {"Sound On", "Vibration On"}, items(options));
        // Choosing an item flips that setting and changes its label from On to Off.
        select("Sound On");
        select("Vibration On");
        assertArrayEquals(new String[] {"Sound Off", "Vibration Off"}, items(options));
        assertFalse(SettingsStore.isSoundOn());
        assertFalse(SettingsStore.isVibrationOn());
        fire("Back");
        await(MainMenu.class);

        select("Options");
        OptionsMenu reopened = await(OptionsMenu.class);
        // Reopened, the menu shows both settings as still off.
        assertArrayEquals(new String[] {"Sound Off", "Vibration Off"}, items(reopened));
        select("Sound Off");
        assertTrue(SettingsStore.isSoundOn());
        assertFalse(SettingsStore.isVibrationOn());
        fire("Back");
        await(MainMenu.class);

        select("New Game");
        await(GameCanvas.class);
        // The new game's static fields take on the stored options.
        assertEquals("the game follows the options", Boolean.TRUE, GameTest.get("soundOn"));
        assertEquals(Boolean.FALSE, GameTest.get("vibrateOn"));
    }

    @Test
    public void helpShowsItsElevenLines() throws Exception {
        select("Help");
        MessageForm help = await(MessageForm.class);
        assertEquals("How to Play", help.getTitle());
        String[] lines = text(help).split("\n");
        assertEquals(11, lines.length);
        assertEquals("8 or Fire: spin, 1 credit", lines[1]);
        assertEquals("Symbol 4: 400 / 4 reels 4", lines[10]);
        fire("Back");
        await(MainMenu.class);
    }

    @Test
    public void aboutShowsItsText() throws Exception {
        select("About");
        MessageForm about = await(MessageForm.class);
        assertEquals("About", about.getTitle());
        assertTrue(text(about).startsWith("LuckyStrike\nVersion 1.0.3\n"));
        fire("Back");
        await(MainMenu.class);
    }
}
