package com.evderel.luckystrike;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real AppMIDlet in MicroEmulator without a window, once for each test class (each
 * class runs in a JVM of its own), and drives it as the phone does.
 */
public abstract class PhoneTest {
    static AppMIDlet midlet;

    @BeforeClass
    public static void startMidlet() {
        // The system class loader gives the MIDlet the test's own classes, so the statics the
        // tests read are the game's.
        Headless.main(new String[] {"--propertiesjad", "target/classes/META-INF/MANIFEST.MF",
            "--appclassloader", "system", "com.evderel.luckystrike.AppMIDlet"});
        midlet = (AppMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the phone shows a screen of the given type; setCurrent takes effect later. */
    static <T> T await(Class<T> type) throws InterruptedException {
        // Polls for up to 200 * 50 ms, 10 seconds.
        for (int i = 0; i < 200; i++) {
            Displayable shown = current();
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName() + " shown; showing " + current());
        // fail throws first, but the method still needs a return.
        return null;
    }

    /** Skips the splash with a key, as a user can, and returns the main menu. */
    static MainMenu skipSplash() throws InterruptedException {
        // Any key skips the splash, so key code 0 is used here.
        await(GameScreenCanvas.class).keyPressed(0);
        return await(MainMenu.class);
    }

    /** Skips the splash if it shows, then shows the main menu. */
    static void backToMainMenu() throws InterruptedException {
        if (current() instanceof GameScreenCanvas) {
            skipSplash();
        }
        // Shows the menu even when it is already there, so each test starts from it.
        midlet.showMainMenu();
        await(MainMenu.class);
    }

    static String[] items(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    static DisplayAccess displayAccess() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Chooses the item with the given label on the list that shows, as the select key does. */
    static void select(String label) {
        List list = (List) current();
        list.setSelectedIndex(java.util.Arrays.asList(items(list)).indexOf(label), true);
        // Sends SELECT_COMMAND through MicroEmulator as the list's select key would.
        displayAccess().commandAction(List.SELECT_COMMAND, list);
    }

    /** Fires the command with the given label on the screen that shows, as its soft key does. */
    static void fire(String label) {
        // Reads the commands that MicroEmulator holds for the screen now showing.
        Vector commands = displayAccess().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                displayAccess().commandAction(command, current());
                return;
            }
        }
        fail("no command " + label + " on " + current());
    }

    /** After notifyDestroyed MicroEmulator shows its launcher instead of the MIDlet. */
    static void assertMidletEnded() throws InterruptedException {
        // Polls for up to 100 * 50 ms, 5 seconds.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
            Thread.sleep(50);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
