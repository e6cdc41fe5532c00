package com.evderel.luckystrike;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Settings screen with two toggle rows: row 0 shows sound, row 1 shows vibration, each as the
 * label followed by "On" or "Off".
 */
class OptionsMenu extends List implements CommandListener {
	private final int firstItemIndex = 0;
	private final int secondItemIndex = 1;
	private final AppMIDlet midlet;
	private final Displayable returnScreen;
	private final String firstLabel;
	private final String secondLabel;
	
	OptionsMenu(AppMIDlet midlet, Displayable returnScreen) {
		super(LocalizedStrings.getLocalizedString(LocalizedStrings.textId9), List.IMPLICIT);
		
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		
		firstLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId10);
		// Row text is built from the stored setting, so the menu matches persisted state when it
		// opens.
		String firstOption = stateText(SettingsStore.isSoundOn());
		
		append(firstLabel + " " + firstOption, null);
		
		secondLabel = LocalizedStrings.getLocalizedString(LocalizedStrings.textId11);
		String secondOption = stateText(SettingsStore.isVibrationOn());
		
		append(secondLabel + " " + secondOption, null);
		
		addCommand(new Command(LocalizedStrings.getLocalizedString(LocalizedStrings.textId3), Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable screen) {
		// SELECT_COMMAND is the implicit List's select action; any other command, here only Back,
		// leaves the menu.
		if(command == SELECT_COMMAND) {
			switch(getSelectedIndex()) {
			case firstItemIndex:
				if(SettingsStore.isSoundOn()) {
					// Each row is replaced by delete then insert at the same index, so the other
					// row keeps its position.
					delete(firstItemIndex);
					insert(firstItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId10) + " Off", null);
					SettingsStore.setSoundOn(false);
				} else {
					delete(firstItemIndex);
					insert(firstItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId10) + " On", null);
					SettingsStore.setSoundOn(true);
				}
				break;
			case secondItemIndex:
				if(SettingsStore.isVibrationOn()) {
					delete(secondItemIndex);
					insert(secondItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId11) + " Off", null);
					SettingsStore.setVibrationOn(false);
					// Removing and reinserting the row can move the selection, so it is set back
					// to the toggled row.
					setSelectedIndex(secondItemIndex, true); // highlights second item after refreshing the list
				} else {
					delete(secondItemIndex);
					insert(secondItemIndex, LocalizedStrings.getLocalizedString(LocalizedStrings.textId11) + " On", null);
					SettingsStore.setVibrationOn(true);
					setSelectedIndex(secondItemIndex, true); // highlights second item after refreshing the list
				}
				break;
			}
		} else {
			// Back hands the stored return screen to the MIDlet, which also clears the options.
			midlet.setScreenAndClearOptions(returnScreen);
		}
	}
	
	public boolean isFirstOn() {
		return SettingsStore.isSoundOn();
	}
	
	public boolean isSecondOn() {
		return SettingsStore.isVibrationOn();
	}
	
	String stateText(boolean on) {
		return on ? "On" : "Off";
	}
	
	/**
	 * The refreshForm flag is not read; the row is rewritten in place from the stored setting.
	 */
	void refreshFirstItem(boolean refreshForm) {
		String item = stateText(SettingsStore.isSoundOn());
		set(firstItemIndex, firstLabel + " " + item, null);
	}
	
	void refreshSecondItem(boolean refreshForm) {
		String item = stateText(SettingsStore.isVibrationOn());
		set(secondItemIndex, secondLabel + " " + item, null);
	}
}
