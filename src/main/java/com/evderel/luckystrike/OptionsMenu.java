/*
 * Lists the sound and vibration settings, each shown as its label plus On or Off as read from
 * SettingsStore. Choosing an item flips that stored setting and rewrites the item text to match.
 * The Back command hands the saved return screen to the midlet. The refresh methods rebuild an
 * item's text from the stored setting, so the list can follow changes made elsewhere.
 */
package com.evderel.luckystrike;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class OptionsMenu extends List implements CommandListener {
	/**
	 * These indexes follow the order of the two appends in the constructor, and the switch in
	 * commandAction relies on sound being at 0 and vibration at 1.
	 */
	private final int soundItemIndex = 0;
	private final int vibrationItemIndex = 1;
	private final AppMIDlet midlet;
	private final Displayable returnScreen;
	private final String soundLabel;
	private final String vibrationLabel;
	
	OptionsMenu(AppMIDlet midlet, Displayable returnScreen) {
		super(LocalizedStrings.getLocalizedString(LocalizedStrings.textId9), List.IMPLICIT);
		
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		
		soundLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId10);
		String soundOption = stateText(SettingsStore.isSoundOn());
		
		append(soundLabel + " " + soundOption, null);
		
		vibrationLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId11);
		String vibrationOption = stateText(SettingsStore.isVibrationOn());
		
		append(vibrationLabel + " " + vibrationOption, null);
		
		addCommand(new Command(LocalizedStrings.getLocalizedString(LocalizedStrings.textId3), Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable screen) {
		// SELECT_COMMAND arrives when an item of this implicit list is chosen; any other command,
		// here only Back, leaves the menu.
		if(command == SELECT_COMMAND) {
			switch(getSelectedIndex()) {
			case soundItemIndex:
				// The stored value picks both the new text and the new value, so selecting Sound
				// while it is on gives the item text Sound Off and stores false.
				if(SettingsStore.isSoundOn()) {
					delete(soundItemIndex);
					insert(soundItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId10) + " Off", null);
					SettingsStore.setSoundOn(false);
				} else {
					delete(soundItemIndex);
					insert(soundItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId10) + " On", null);
					SettingsStore.setSoundOn(true);
				}
				break;
			case vibrationItemIndex:
				if(SettingsStore.isVibrationOn()) {
					delete(vibrationItemIndex);
					insert(vibrationItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId11) + " Off", null);
					SettingsStore.setVibrationOn(false);
					setSelectedIndex(vibrationItemIndex, true); // highlights the vibration item after refreshing the list
				} else {
					delete(vibrationItemIndex);
					insert(vibrationItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId11) + " On", null);
					SettingsStore.setVibrationOn(true);
					setSelectedIndex(vibrationItemIndex, true); // highlights the vibration item after refreshing the list
				}
				break;
			}
		} else {
			midlet.setScreenAndClearOptions(returnScreen);
		}
	}
	
	public boolean isSoundOn() {
		return SettingsStore.isSoundOn();
	}
	
	public boolean isVibrationOn() {
		return SettingsStore.isVibrationOn();
	}
	
	String stateText(boolean on) {
		return on ? "On" : "Off";
	}
	
	/**
	 * Combines the label captured in the constructor with the current stored setting; set replaces
	 * the text in place, so the item keeps its index.
	 */
	void refreshSoundItem(boolean refreshForm) {
		String item = stateText(SettingsStore.isSoundOn());
		set(soundItemIndex, soundLabel + " " + item, null);
	}
	
	void refreshVibrationItem(boolean refreshForm) {
		String item = stateText(SettingsStore.isVibrationOn());
		set(vibrationItemIndex, vibrationLabel + " " + item, null);
	}
}
