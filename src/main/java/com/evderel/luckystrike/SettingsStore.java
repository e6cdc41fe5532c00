/*
 * Persists the sound and vibration switches and the saved cash in one RMS record store, opening it
 * for each read or write and closing it afterwards. Records 1 and 2 hold one-byte flags for
 * vibration and sound, and record 3 holds a four-byte big-endian integer. An empty store is seeded
 * with both flags on and the integer 0. The sound and vibration getters and setters also copy the
 * value into FeedbackManager, and a failed read reports off.
 */
package com.evderel.luckystrike;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class SettingsStore {

	public static void log(String s) {
		System.out.println(s);
	}

	private static RecordStore store = null;

	private static final int VIBRATION_ID = 1;
	static final int SCORE_ID = 3;
	private static final int DEFAULT_ONE = 1;
	private static final int SOUND_ID = 2;
	/**
	 * A flag record is one byte copied from here: offset 0 means true and offset 1 means false.
	 */
	private static final byte[] BOOL_BYTES = {'T', 'F'};
	private static final int INDEX_FIRST = 0;

	private static void closeStore() throws RecordStoreException {
		if (store != null) {
			store.closeRecordStore();
			store = null;
		}
	}

    private SettingsStore(){}

	/**
	 * Big-endian decode: {0, 0, 1, 44} gives 256 + 44 = 300. intToBytes(-1) round-trips to -1
	 * because the top byte lands in the sign bit.
	 */
	public static int bytesToInt(final byte[] bytes) {
		int retVal = 0;
		retVal += bytes[3] & 0xFF;
		retVal += (bytes[2] << 8) & 0xFF00;
		retVal += (bytes[1] << 16) & 0xFF0000;
		retVal += (bytes[0] << 24) & 0xFF000000;
		return retVal;
	}

	public static byte[] intToBytes(final int i) {
		final byte[] bytes = new byte[4];
		bytes[3] = (byte) (i & 0xFF);
		bytes[2] = (byte) ((i >> 8) & 0xFF);
		bytes[1] = (byte) ((i >> 16) & 0xFF);
		bytes[0] = (byte) ((i >> 24) & 0xFF);
		return bytes;
	}

	/**
	 * Only SCORE_ID is accepted, and a record shorter than four bytes reads as 0. Any other id
	 * closes the store and throws IllegalArgumentException.
	 */
	public static int readIntSetting(final int id) throws RecordStoreException {
		openStore();
		byte[] bytes = null;
		int retVal = 0;
		switch (id){
		case SCORE_ID:
			bytes = store.getRecord(id);
			if ((bytes != null) && (bytes.length >= 4)) {
				// assume only one score exists
				retVal = bytesToInt(bytes);
			}
			closeStore();
			break;
		default:
			closeStore();
			// store is guaranteed closed
			throw new IllegalArgumentException(
					"Settings.get - invalid id: " + id);
		}
		return retVal;
	}

	static boolean isSoundOn() {
		try {
			// The value read is also pushed into FeedbackManager. On any exception this returns
			// false and leaves FeedbackManager unchanged.
			boolean isSoundOn = readBoolSetting(SOUND_ID);
			FeedbackManager.setSoundOn(isSoundOn);
			return isSoundOn;
		} catch (Exception e) {
		}
		return false;
	}

	static boolean isVibrationOn() {
		try {
			boolean isVibrationOn = readBoolSetting(VIBRATION_ID);
			FeedbackManager.setVibrationOn(isVibrationOn);
			return isVibrationOn;
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean readBoolSetting(final int id)
			throws RecordStoreException {
		openStore();
		byte[] bytes = null;
		boolean retVal = false;
		switch (id){
		case SOUND_ID:
		case SCORE_ID:
		case VIBRATION_ID:
			bytes = store.getRecord(id);
			if (bytes != null) {
				// True only for a single byte equal to the true marker; any other length or value
				// reads as false.
				if ((bytes.length == 1) && (bytes[INDEX_FIRST] == BOOL_BYTES[0])) {
					retVal = true;
				}
			}
			closeStore();
			break;
		default:
			closeStore();
			throw new IllegalArgumentException("Settings.get - invalid id: "
					+ id);
		}
		return retVal;
	}

	private static void openStore() throws RecordStoreException {
		if (store == null) {
			String myStoreName = "_LUCKY_SETTINGS";
			store = RecordStore.openRecordStore(myStoreName, true);
		}
		// RMS gives a new store's records the ids 1, 2 and 3 in order, matching VIBRATION_ID,
		// SOUND_ID and SCORE_ID.
		if (store.getNumRecords() == 0) {
			// no records exist so assume first time store has been used
			// init with true, true and 0

			store.addRecord(BOOL_BYTES, INDEX_FIRST, DEFAULT_ONE);

			store.addRecord(BOOL_BYTES, INDEX_FIRST, DEFAULT_ONE);

			store.addRecord(intToBytes(0), INDEX_FIRST, 4);
		}
	}

	public static void writeIntSetting(final int id, final int value)
			throws RecordStoreException {
		openStore();
		switch (id){
		case SCORE_ID:
			byte[] bytes = intToBytes(value);
			store.setRecord(id, bytes, INDEX_FIRST, 4);
			closeStore();
			break;
		default:
			throw new IllegalArgumentException(
					"Settings.set - invalid id: " + id);
		}
	}

	static void setSoundOn(final boolean isOn) {
		try {
			// FeedbackManager is updated only when the write succeeds, and errors are dropped.
			writeBoolSetting(SOUND_ID, isOn);
			FeedbackManager.setSoundOn(isOn);
		} catch (Exception e) {
		}
	}

	static void setVibrationOn(final boolean isOn) {
		try {
			writeBoolSetting(VIBRATION_ID, isOn);
			FeedbackManager.setVibrationOn(isOn);
		} catch (Exception e) {
		}
	}

	private static void writeBoolSetting(final int id, final boolean val)
			throws RecordStoreException {
		openStore();
		switch (id) {
		case SOUND_ID:
		case SCORE_ID:
		case VIBRATION_ID:
			if (val) {
				store.setRecord(id, BOOL_BYTES, INDEX_FIRST, DEFAULT_ONE);
			} else {
				store.setRecord(id, BOOL_BYTES, DEFAULT_ONE, DEFAULT_ONE);
			}
			closeStore();
			break;
		default:
			throw new IllegalArgumentException("Settings.set - invalid id: "
					+ id);
		}
	}
}
