/*
 * Shows the main menu as an implicit list and turns each selection into a call on the MIDlet.
 * Entries are matched by their text, not their position, because Continue and High Scores are
 * inserted later and shift the other items. The menu also listens to the game canvas, so any
 * command that is neither select nor exit returns from the game to the menu.
 */
package com.evderel.luckystrike;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener 
{


    /**
     * These index into labels. Only START_INDEX is also used as a list position, for the Continue
     * item.
     */
    private static final int START_INDEX = 0;
    private static final int NEW_INDEX  =  1  ;
    private static final int OPTIONS_INDEX  =  2  ;
    private static final int HELP_INDEX  =  3  ;
    private static final int ABOUT_INDEX  =  4  ;
    private static final int EXIT_INDEX  =  5  ;
    

    private static AppMIDlet app;
    private static Command exitCommand;
    /**
     * These flags keep each inserted item from appearing twice. Being static, they are shared by
     * every menu instance.
     */
    private static boolean continueInserted;
    private static boolean highScoresInserted;
    private static String[] labels;
    
    public MainMenu(AppMIDlet midlet) 
    {
        // The title comes from the MIDlet-Name application property.
        super(midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT);
        app = midlet;
        
        labels = new String[EXIT_INDEX + 1];
        labels[START_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId4);
        labels[NEW_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId5);
        labels[OPTIONS_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId9);
        labels[HELP_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId12);
        labels[ABOUT_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId15);
        labels[EXIT_INDEX] = LocalizedStrings.getLocalizedString(LocalizedStrings.textId18);
       
        try
        {
            buildMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void insertContinueItem() {
        if(!continueInserted) {
            // Continue uses the same text as labels[START_INDEX], so selecting it calls startGame.
            insert(START_INDEX, LocalizedStrings.getLocalizedString(LocalizedStrings.textId4) , null);
            
            continueInserted = true;
        }
    }

    void insertHighScoresItem() {
        
        if(!highScoresInserted) {
            // Without Continue the list becomes New, Options, High Scores, Help, About, Exit. If
            // Continue was inserted first, High Scores lands between New and Options.
            insert(2, LocalizedStrings.getLocalizedString(LocalizedStrings.textId22), null);
            
            highScoresInserted = true;
       }
    }
    
    // Main menu navigation
    public void commandAction(Command command, Displayable d) {
        // Handle list selection (MIDP Choice.SELECT)
        if (command == List.SELECT_COMMAND) {
            // The high-score text is looked up afresh because it has no slot in labels.
            String selected = getString(getSelectedIndex());
            if (selected.equals(labels[START_INDEX])) {
                app.startGame();
            } else if (selected.equals(labels[NEW_INDEX])) {
                app.startNewGame();
            } else if (selected.equals(labels[OPTIONS_INDEX])) {
                app.showOptions();
            } else if (selected.equals(labels[ABOUT_INDEX])) {
                app.showAbout();
            } else if (selected.equals(labels[HELP_INDEX])) {
                app.showHelp();
            } else if (selected.equals(LocalizedStrings.getLocalizedString(LocalizedStrings.textId22))) {
                app.showHighScores();
            } else if (selected.equals(labels[EXIT_INDEX])) {
                app.exitGame();
            }
        } else if (command == exitCommand) {
            app.exitGame();
        } else {
            // map any other generic commands to cancel behavior
            app.endGame(false);
        }
    }

    void removeContinueItem() {
        if(continueInserted) {
            // Continue always sits at position 0, because the only later insert goes to position
            // 2.
            delete(START_INDEX);
            continueInserted = false;
        }
    }

    
    /**
     * Also adds an Exit command with the same text as the Exit entry and registers this list as
     * its own listener.
     */
    private void buildMenu()
    {
       
        // Index 0 (Continue) is skipped; it only appears through insertContinueItem.
        for (int i=START_INDEX +1; i < labels.length; ++i) {
            append(labels[i], null);
        }
        exitCommand = new Command(LocalizedStrings.getLocalizedString(LocalizedStrings.textId18),
                Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    void restoreSelection() {
        // Highlights Continue when present; otherwise the selection is left as it is.
        if (continueInserted) {
            setSelectedIndex(START_INDEX, true);
        }
    }

}
