/*
 * Runs the application lifecycle and switches the display between the splash canvas, the main
 * menu, the game canvas and the options, help, about and high-score screens. The constructor loads
 * the high-score table and the saved cash. On a first start, startApp builds the menu and the
 * options screen and shows the splash for a countdown. The menu then calls back into startGame,
 * startNewGame, showOptions and the other show methods. State is held in static fields, so the
 * game canvas, menu and options screen are replaced or reused as each method below describes.
 */
package com.evderel.luckystrike;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class AppMIDlet
    extends MIDlet {

    /**
     * Added to each new game canvas. Its commands reach MainMenu.commandAction, which ends the
     * game without recording a score.
     */
    private static Command optionsCommand;
    private static Command backCommand;

    /**
     * The current game canvas. It is null after endGame(true) until the next start, and on a first
     * launch until startApp builds one.
     */
    private static GameCanvas game = null;
    private static AppMIDlet instance;

    private static MainMenu mainMenu;
    /**
     * Saved cash, read from settings record 3 in the constructor and again on each startGame.
     * startApp offers Continue only when it is above zero.
     */
    public static int cash;
    public static int defaultCash = 10;

    public static Displayable startupDisplayable = null;
    public static GameScreenCanvas splashScreen = null;

    public static Display display = null;

    private static OptionsMenu optionsScreen;
    /**
     * Set to 1 whenever either start method runs.
     */
    public static int gameStarted = 0;

    public static HighScoreTable highScores = null;

    public AppMIDlet() {
        instance = this;
 

       // If building the table fails, highScores stays null and buildHighScoreScreen then lists no
       // rows.
       try 
       {
            final String prefKey = "L" + "1"; // key of the high score table
            highScores = new HighScoreTable("_LUCKYS_HS", prefKey, 0, 1, 5, true); //Create the  high scores table
       } catch (Exception e)
       {
           // A null table is tolerated here; endGame then keeps no score.
           highScores = null;
       }
       // If the record store cannot be read, cash keeps its earlier value, which is zero on a
       // fresh class load. startApp then offers no Continue item.
       try
       {
            // record 3 holds the saved cash
            cash = SettingsStore.readIntSetting(SettingsStore.SCORE_ID);
       }
       catch (RecordStoreException e)
       {
           
       }
        // On a first launch mainMenu is still null here because startApp builds it, so startApp
        // sets the splash's next screen again before showing it. GameScreenCanvas keeps its state
        // in static fields, so this also resets the shared screen type to 1.
        splashScreen = new GameScreenCanvas(this, 1, null, mainMenu);

        // FeedbackManager needs this MIDlet to reach the Display for vibration.
        FeedbackManager.attachMidlet(this);
    }

    public void log(String s) {
        System.out.println(s);
    }

    

    /**
     * optionsCommand leaves the game for the main menu without recording a score. backCommand
     * pauses a running game and is ignored when no game exists.
     */
    public void handleCommand(Command command,
                            Displayable displayable) {
        if (command == optionsCommand) {
            endGame(false);
        }
        else if (command == backCommand) {
            if (game != null)
            {
                game.pauseGame();
            }
        }
    }


    public void destroyApp(boolean unconditional) {
        log("DEBUG# pauseApp! ");

    }

    void waitForThread() {
        try {
            if (Thread.activeCount() > 0) {
                Thread t = Thread.currentThread();
                if (t.isAlive()) {
                    t.join();
                }
            }
        } catch (InterruptedException e) {}
    }

    void showAbout() {
       
        final String aboutText = "LuckyStrike\nVersion 1.0.3\nCopyRight(c) 2004\nAcme Pocket Studio\nAll rights reserved";
        final String backLabel = "Back";
        final MessageForm aboutScreen = new MessageForm(this, "About", aboutText, backLabel);
        Display.getDisplay(this).setCurrent(aboutScreen);
    }


    /**
     * Continues with the saved cash. The previous game and the splash canvas are dropped so that
     * System.gc can reclaim them before a new GameCanvas is built.
     */
    void startGame() {
        if (game != null) {
            game = null;
        }
        if (splashScreen != null) {
            splashScreen = null;
        }
        System.gc();
        gameStarted = 1;
        
        try
        {
            game = new GameCanvas(this);
            // A fresh Options command is made for each canvas. Its listener is the main menu,
            // whose commandAction sends any command other than select and exit to endGame(false).
            optionsCommand = new Command("Options", Command.SCREEN, 2);
            game.addCommand(optionsCommand);
            game.setCommandListener(mainMenu);
            // apply stored sound and vibration settings
            game.setSound(SettingsStore.isSoundOn(), SettingsStore.isVibrationOn());

            // reload the saved cash
            try {
                cash = SettingsStore.readIntSetting(SettingsStore.SCORE_ID);
            } catch (RecordStoreException e1) {
                // if read fails, keep existing cash
            }

                log ("#DEBUG : continue with cash " +cash);
                // The first loadState argument is capped at 10 and any excess goes into the
                // second. Cash 25 loads (10, 15), cash 7 loads (7, 0), and zero or negative cash
                // passes through unchanged as the first argument.
                if (cash > 10)
                {
                    game.loadState(10, (cash - 10), true);
                }
                else
                {
                    game.loadState(cash, 0, true);
                }
            Display.getDisplay(this).setCurrent(game);
        } catch (Exception e) {
            Alert alert = new Alert("Exception:", e.toString(), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(alert);
        }
        // This runs even when the start failed, so the menu offers Continue from then on. The
        // menu's own flag keeps the item from being inserted twice.
        mainMenu.insertContinueItem();
    }


    void exitGame() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * recordScore true records the current payout as a high score before returning to the menu; false
     * only returns to the menu.
     */
    void endGame(boolean recordScore) {
        // The canvas is released before the score is checked, so getPayout must be read first.
        // game must be non-null when recordScore is true.
        if (recordScore) {
            int pendingPayout = game.getPayout();
            game = null;
            System.gc();
            // wouldRank and insertScore both address row 0, the same row the high-score screen
            // reads back.
            if (highScores != null && highScores.wouldRank(0, pendingPayout))
            {
                highScores.insertScore(0, "L0", pendingPayout);
                try
                {
                    highScores.save();
                }
                catch (Exception e)
                {
                    Alert alert =
                            new Alert("Exception:", e.toString(), null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    // The alert shows the error and leads to the menu when dismissed, so the
                    // return skips the second menu switch.
                    Display.getDisplay(this).setCurrent(alert, mainMenu);
                    return;
                }
            }
            Display.getDisplay(this).setCurrent(mainMenu);
            Runtime.getRuntime().gc();
        } else {
            // The game canvas stays referenced in this branch.
            Runtime.getRuntime().gc();
            Display.getDisplay(this).setCurrent(mainMenu);
        }
    }

    void showHighScores()
    {
        // Display high scores using MessageForm
        buildHighScoreScreen();
    }

    //build and show the high scores screen
    private void buildHighScoreScreen ()
    {
        // title via localized string
        final String title = LocalizedStrings.getLocalizedString(LocalizedStrings.textId8); 
        final String backLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId3);
        String body = "\n";
        if (highScores != null)
        {
          
            int row =0;
            // Each column of row 0 becomes one numbered line. Scores 40 and 15 in the first two
            // columns give a body of a blank line, then "1.  40", then "2.  15".
            for (int i = 0; i < highScores.getColumns(); i++)
            {
                body += (i+1) +".  "+ highScores.getScore(row, i) + "\n";
            }
        }

        try
        {
            highScores.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
         if (body == null)
        {
            body  = "No Scores available.";
        }
        MessageForm screen = new MessageForm(this, title, body, backLabel);
        Display.getDisplay(this).setCurrent(screen);
    }

    void showHelp() {
        final String title = LocalizedStrings.getLocalizedString(LocalizedStrings.textId13);
        final String backLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId3);
        // The eleven localized lines with ids 28 to 38 are joined in order with newlines into one
        // help body.
        String body = LocalizedStrings.getLocalizedString(LocalizedStrings.textId28) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId29) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId30) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId31) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId32) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId33) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId34) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId35) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId36) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId37) + "\n" +
            LocalizedStrings.getLocalizedString(LocalizedStrings.textId38);
        MessageForm helpScreen = new MessageForm(this, title, body, backLabel);
        // create and show the message form
        Display.getDisplay(this).setCurrent(helpScreen);
    }

  
    /**
     * Same preparation as startGame, but the saved cash is ignored and the game always loads with
     * (10, 0). The Continue item is not added here.
     */
    void startNewGame() {
        if (game != null) {
            game = null;
        }
         if (splashScreen != null) {
            splashScreen = null;
        }
        System.gc();
        gameStarted = 1;
        try
        {
            game = new GameCanvas(this);
            optionsCommand = new Command("Options", Command.SCREEN, 2);
            game.addCommand(optionsCommand);
            game.setCommandListener(mainMenu);
            game.setSound(SettingsStore.isSoundOn(), SettingsStore.isVibrationOn());

            game.loadState(10, 0, true);
            Display.getDisplay(this).setCurrent(game);
        } catch (Exception e) {
            Alert alert = new Alert("Exception:", e.toString(), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(alert);
        }
        
    }

    void collectGarbage() {
        System.gc();
    }

    void reserved() {
    }

    /**
     * The options screen is reused while it exists. setScreenAndClearOptions drops it, so the next
     * call builds a new one.
     */
    void showOptions() {
        // ensure options screen exists (created in startApp) and show it
        if (optionsScreen == null) {
            optionsScreen = new OptionsMenu(this, mainMenu);
        }
        Display.getDisplay(this).setCurrent(optionsScreen);
    }

    public void pauseApp() {
       log("DEBUG# pauseApp! ");

    }

    public void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Relies on the instance set by the constructor. Afterwards instance is null, so this can run
     * only once.
     */
    public static void shutdown()
    {   // ensure destroyApp cleanup runs on MIDlet
        instance.destroyApp(true);
        AppMIDlet.instance.notifyDestroyed();
        instance = null;
    }

    void returnToOptions() {
        // restore the existing options screen instance
        Display.getDisplay(this).setCurrent(optionsScreen);
    }

    /**
     * Only "Vibration" and "Sound" change a stored setting, and SettingsStore also updates
     * FeedbackManager. optionsScreen must exist because its items are refreshed. Any other name
     * still shows the acknowledgement.
     */
    void toggleSetting(String settingName, boolean state) {
        // apply setting change immediately (menu already updated instantly)

        if (settingName.equals("Vibration")) {
            SettingsStore.setVibrationOn(state);
            // existing instance holds state; refresh its UI state for the toggled item
            optionsScreen.refreshVibrationItem(state);
        }
        else if (settingName.equals("Sound")) {
            SettingsStore.setSoundOn(state);
            optionsScreen.refreshSoundItem(state);
        }

        // show a brief non-modal alert, then return to the existing options menu
        Alert ACK =
                new Alert(null,
                          settingName + " " + optionsScreen.stateText(state),
                          null, AlertType.INFO);
        // The alert lasts three seconds, after which the display returns to optionsScreen as its
        // next displayable.
        ACK.setTimeout(3000);
        // Return immediately to the options menu while the alert is shown
        Display.getDisplay(this).setCurrent(ACK, optionsScreen);
    }

    void setScreenAndClearOptions(Displayable screen) {
        // clearing the options instance so next show creates a fresh one
        optionsScreen = null;
        Display.getDisplay(this).setCurrent(screen);
    }

    void setScreen(Displayable screen) {
       Display.getDisplay(this).setCurrent(screen);
    }


    /**
     * On a first launch getCurrent is null, so the menu, the splash and a game canvas are built.
     * On a resume the current screen is shown again and the existing menu and game are kept.
     */
    public void startApp() {
        // create menu (saved in field); a resuming app keeps the menu it has
        if (Display.getDisplay(this).getCurrent() == null)
        {
            mainMenu = new MainMenu(this);
        }
        // expose Continue if there is saved cash
        if (cash > 0)
        {
            mainMenu.insertContinueItem();
        }
        mainMenu.insertHighScoresItem();
        // create options screen but don't display yet
        optionsScreen = new OptionsMenu(this, mainMenu);
        startupDisplayable = Display.getDisplay(this).getCurrent();
        if (startupDisplayable == null)
        {
            // Type 1 is the startup screen. After the 5000 ms countdown CountdownTask advances to
            // mainMenu, and a key press advances at once.
            splashScreen.setScreenType(1);
            splashScreen.setNextScreen(mainMenu);
            splashScreen.setMessage(null);
            Display.getDisplay(this).setCurrent(splashScreen);
            splashScreen.startTimer(5000);
        }
        else
        {
            Display.getDisplay(this).setCurrent(startupDisplayable);
        }

        try {
            // Builds a canvas in advance; startGame and startNewGame replace it. A resuming app
            // keeps the game it has.
            if (startupDisplayable == null)
            {
                game = new GameCanvas(this);
            }
            
        } catch (Exception e) {
            Alert alert = new Alert("Exception:", e.toString(), null,
                                    AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(this).setCurrent(alert);
        }
    }

    void showMainMenu() {
        Display.getDisplay(this).setCurrent(mainMenu);
    }

}
