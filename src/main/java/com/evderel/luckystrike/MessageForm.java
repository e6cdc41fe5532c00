/*
 * Shows a titled form with one text block and a single back command; any command returns to the
 * main menu through the midlet kept in a static field, which each new form replaces.
 */
package com.evderel.luckystrike;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class MessageForm extends Form implements CommandListener {
	private static AppMIDlet midlet;
	
	MessageForm(AppMIDlet midlet, String title, String text, String buttonLabel) {
		super(title);
		
		MessageForm.midlet = midlet;

		append(text);
		
		addCommand(new Command(buttonLabel, Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable screen) {
		midlet.showMainMenu();
	}	
}
