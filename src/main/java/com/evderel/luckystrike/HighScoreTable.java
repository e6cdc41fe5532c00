package com.evderel.luckystrike;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps all table state in static fields, so a new instance replaces the data seen by every other
 * instance. Each row is a separate ranking of columns entries, best first.
 */
public class HighScoreTable {
	// +++ static variables
	private static String[][] names;  
	private static String storeName;
	
	private static int[][] scores;		
	private static int rows;			// number of rows in a score table
	private static int columns;			// number of columns in a score table
	private static boolean ascending;	// sorting direction in the table	

	// +++ constructors ++++++++++++++++++++++++++++++++++++++++++++++++
	/**
	 * Create a record store, and initialize it with values from a file it 
	 * exists, otherwise with arguments. 
	 * 
	 * @param storeName 	The name of the RMS where the table is stored
	 * @param rows			Number of rows in the table  
	 * @param columns 		Defines how many recognized names/scores a table can hold
	 * @param ascending 	Sort order in the table	 	
	 * @throws Exception
	 */	
	public HighScoreTable(String storeName, String tableName, int maxEntries, int rows, int columns, boolean ascending) throws Exception {
		HighScoreTable.storeName = storeName;
		
		// dimensions must be known before a new table is serialized
		HighScoreTable.rows = rows;
		HighScoreTable.columns = columns;
		HighScoreTable.ascending = ascending;  
		
		// open record store, create if it does not exist
		
		DataInputStream in = null;
		RecordStore store = null;
		boolean rmsReset = false;
		
		// If opening fails, the store is deleted and recreated empty, discarding any saved table.
		try {
			store = RecordStore.openRecordStore(HighScoreTable.storeName, true);		
		} catch (Exception e) {
			RecordStore.deleteRecordStore(HighScoreTable.storeName);
			store = RecordStore.openRecordStore(HighScoreTable.storeName, true);
			rmsReset = true;
		}
		
		if(store.getNumRecords() == 0) {  // create and open
			// Default rows hold names L1..L<columns> with scores 100 to columns*100, best first:
			// with 3 columns they are L3/300, L2/200 and L1/100, or L1/100, L2/200 and L3/300
			// when a lower score is better.
			if(store.getNumRecords() == 0 || rmsReset) {
				names = new String[rows][];
				scores = new int[rows][];
				
				for(int i = 0; i < rows; i++) {
					names[i] = new String[columns];
					scores[i] = new int[columns];
					
					for(int j = 0; j < columns; j++) {
						int level = ascending ? columns - j : j + 1;
						names[i][j] = "L" + level;
						scores[i][j] = level * 100;
					}
				}
				
				byte[] data1 = serialize();
				// The first addRecord on an empty store gives record id 1, which the loading code
				// and save() rely on.
				store.addRecord(data1, 0, data1.length);
			}
		} else {
			byte[] data = store.getRecord(1);
			in = new DataInputStream(new ByteArrayInputStream(data));
			
			// reinitialize table if it is incompatible with arguments
			byte savedRows = in.readByte();
			byte savedColumns = in.readByte();
			boolean savedAscending = in.readBoolean();
			
			// A saved layout that differs from the arguments deletes the store and starts it again
			// with the defaults.
			if(savedRows != rows || savedColumns != columns || ascending != savedAscending) {
				in.close();
				in = null;
				
				// delete table; a new table creates the store again and fills it
				store.closeRecordStore();
				RecordStore.deleteRecordStore(HighScoreTable.storeName);
				new HighScoreTable(HighScoreTable.storeName, tableName, maxEntries, rows, columns, ascending);
				store = RecordStore.openRecordStore(HighScoreTable.storeName, true);
			} else {
				names = new String[rows][];
				scores = new int[rows][];
				
				for(int i = 0; i < rows; i++) {
					names[i] = new String[columns];
					scores[i] = new int[columns];
					
					for(int j = 0; j < columns; j++) {
						names[i][j] = in.readUTF();
						scores[i][j] = in.readInt();					
					}
				}				
				in.close();
				in = null;
			}
			
			// Both branches already closed and cleared the stream, so this only runs if that
			// changes.
			if(in != null) {
				in.close();
				in = null;
			}
		}
		
		store.closeRecordStore();
	}
	
	// +++ methods +++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	// --- internal methods
	
	/**
	 * Print to console
	 * @param text = Message text 
	 */  
	public void log(String text) {
		System.out.println(text);
	}
	
	/**
	 * Serialize the table
	 * 
	 * @return serialized table
	 * @throws Exception
	 */
	private byte[] serialize() throws Exception {
		int j = 0, k = 0;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			
			dos.writeByte(rows); 			// 0
			dos.writeByte(columns);			// 1
			dos.writeBoolean(ascending);	// 2
			
			for(j = 0; j < rows; j++) {
				for(k = 0; k < columns; k++) {
					dos.writeUTF(names[j][k]);	// 3
					dos.writeInt(scores[j][k]);	// 4
				}
			}	
			return bos.toByteArray();
		} catch(Exception e) {
			throw e;
		} finally {
			if(bos != null) {
				bos.close();
				bos = null;
			}
		} 
	}

	// --- accessor methods
	
	/**
	 * Retrieve the number of rows in the table
	 * 
	 * @return number of rows in the table
	 */
	public int getRows() {
		return rows;
	}
	
	/**
	 * Retrieve the number of columns in the table
	 * 
	 * @return number of columns in the table
	 */
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Retrieve a name from the table
	 * 
	 * @param row	row of a name to retrieve
	 * @param column	column of a name to retrieve 
	 * @return name	retrieved from the table
	 */
	public String getName(int row, int column) {
		return names[row][column];
	}

	/**
	 * Retrieve a score from the table
	 * 
	 * @param row	row of a score to retrieve
	 * @param column	column of a score to retrieve 
	 * @return score retrieved from the table
	 */
	public int getScore(int row, int column) {
		return scores[row][column];
	}

	/** 
	 * Insert into the table in the right order
	 * 
	 * @param row
	 * @param name
	 * @param score
	 */
	public void insertScore(int row, String name, int score) {
		// The scan starts at the last column and moves up while the new score beats the entry
		// there. A tie does not beat, so an equal score lands below the existing one.
		int newRank = columns - 1;
		
		if(name == null || name.equals("")) {
			name = " ";
		}
		
		if(ascending) {
			while(newRank >= 0) {
				if(score > scores[row][newRank]) {
					newRank--;
				}
				else break;
			}
		} else {
			while(newRank >= 0) {
				if(score < scores[row][newRank]) {
					newRank--;
				}
				else break;
			}			
		}
		
		newRank++;

		// Shifts entries down one column from the insert point; the last entry drops off.
		for(int i = columns - 2; i >= newRank; i--) {
			names[row][i + 1] = names[row][i];
			scores[row][i + 1] = scores[row][i];			
		}
		
		// newRank equals columns when the score beats nothing, so nothing is stored.
		if(newRank < columns) {
			names[row][newRank] = name;
			scores[row][newRank] = score;			
		}
	}
	
	/**
	 * Check if a score would rank in the table
	 * 
	 * @param row	row of the name/score to compare
	 * @param score	score to compare
	 * @return true if the score would rank
	 */
	public boolean wouldRank(int row, int score) {
		// Compares only with the last column, using the same strict test as insertScore.
		int lastScore = scores[row][columns - 1];
        
		if(ascending) {
			return (score > lastScore);
		} else {
			return (score < lastScore);
		}
	}
	
	/**
	 * Insert a high score entry into a record store
	 * 
	 * @param row	row where the score will be put
	 * @param column	column where the score will be put
	 * @param name	name which shall be saved with the score
	 * @param score score which shall be saved
	 */
	public void setEntry(int row, int column, String name, int score) {
		names[row][column] = name;
		scores[row][column] = score;		
	}
	
	// --- persistence methods
    
	/**
	 * Save the tables to a file
	 *  
	 * @throws Exception
	 */
	public void save() throws Exception {
		// Overwrites record 1, so this expects the constructor to have created it; an emptied
		// store makes setRecord fail.
		RecordStore store = null;
		
		// save the table 		
		store = RecordStore.openRecordStore(storeName, true);
		
		try {
			byte[] data = serialize();
			store.setRecord(1, data, 0, data.length);
		} finally {
			store.closeRecordStore();
		}
	}
}
