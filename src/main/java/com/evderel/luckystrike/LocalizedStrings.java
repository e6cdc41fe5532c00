package com.evderel.luckystrike;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the localized strings from the resource file res/lang.xx
 */
public class LocalizedStrings {
    public static final short textId15 = 15;
    public static final short textId14 = 14;
    public static final short textId3 = 3;
    public static final short textId6 = 6;
    public static final short textId4 = 4;
    public static final short textId18 = 18;
    public static final short textId25 = 25;
    public static final short textId28 = 28;
    public static final short textId37 = 37;
    public static final short textId38 = 38;
    public static final short textId29 = 29;
    public static final short textId30 = 30;
    public static final short textId31 = 31;
    public static final short textId32 = 32;
    public static final short textId33 = 33;
    public static final short textId34 = 34;
    public static final short textId35 = 35;
    public static final short textId36 = 36;
    public static final short textId24 = 24;
    public static final short textId22 = 22;
    public static final short textId26 = 26;
    public static final short textId21 = 21;
    public static final short textId20 = 20;
    public static final short textId19 = 19;
    public static final short textId27 = 27;
    public static final short textId23 = 23;
    public static final short textId7 = 7;

    // The following constants are referring to the items in the localized resource
    // file
    public static final short textId8 = 8;

    public static final short textId13 = 13;

   
    public static final short textId12 = 12;
    public static final short textId2 = 2;


    public static final short textId1 = 1;
    private static final int SIZE = 2; // Size of ushort

    public static final short textId5 = 5;

    public static final short textId9  = 9;
    public static final short textId10 = 10;
    public static final short textId11 = 11;
    public static final short textId16 = 16;
    public static final short textId17 = 17;
    private static DataInputStream langStream = null;

    private static LocalizedStrings instance = null;
    public static final String locale = System.getProperty(
        "microedition.locale");

    private LocalizedStrings() {}

    /**
     * Resource layout: a table of 2-byte offsets indexed by string id, followed by UTF strings
     * that the offsets point to.
     */
    public synchronized static String getLocalizedString(int localizedstringid,
        String[] merge) {
        try {
            // Instantiate class and read contents
            if (null == instance) {
                instance = new LocalizedStrings();
            }

            // Open the res/lang.xx file
            if (null == langStream) {
                // This locale-specific stream is opened but not used, and closed; strings always
                // come from /res/lang.xx.
                InputStream inStream1 = instance.getClass().
                                        getResourceAsStream("/res/lang." +
                    locale);
                if (null != inStream1) {
                    inStream1.close();
                }
                InputStream inStream = instance.getClass().
                                       getResourceAsStream("/res/lang.xx");
                if (null == inStream) {
                    System.out.println(
                        "#DEBUG : error locale file : /res/lang" + locale);
                    return "Err Locale : 1";
                }
                else {
                    langStream = new DataInputStream(inStream);
                    // mark 512 bytes
                    langStream.mark(64 * 8);
                }
            }
            // Jump to correct string ID ( x2 bytes )
            langStream.skipBytes(SIZE * localizedstringid);
            // Jump n bytes and read offset of interest
            short offset = langStream.readShort();
            // Jump to string offset and read it in
            langStream.skipBytes(offset - SIZE * localizedstringid - SIZE);
            String result = langStream.readUTF();
            try {
                langStream.reset();
            }
            catch (IOException ioee) {
                // if we can't reset the stream close it
                langStream.close();
                langStream = null; // will force reopening it next time
            }

            //perform replacements if required
            if (null != merge) {
                // A single merge value replaces "%U"; two or more replace "%0U", "%1U" and so on
                // by index.
                if (merge.length != 1) {
                    for (int i = 0; i < merge.length; i++) {
                        // use the index-based textid replacement
                        result = replacePlaceholder(result,
                            "%" + i + "U", merge[i]);
                    }
                }
                else {
                    // Replace ONE occurrence of %U in the retrieved replaceString
                    result = replacePlaceholder(result, "%U", merge[0]);
                }
            }

            return result;

        }
        // Handle exceptions
        catch (IOException e) {
            System.out.println("#DEBUG : " + e.getMessage());
            return "Err Locale : 2";
        }
    }

    public synchronized static String getLocalizedString(int
        localizedStringId) {
        return getLocalizedString(localizedStringId, null);
    }

    /**
     * Replaces only the first occurrence; the message is returned unchanged when the placeholder
     * is absent.
     */
    private static String replacePlaceholder(String strMessage,
                                             String strTextId,
                                             String strReplaceWith) {
        int iIndex = strMessage.indexOf(strTextId);

        if (iIndex < 0) {
            return (strMessage);
        }

        String strFrontPart = strMessage.substring(0, iIndex);
        String strLastPart = strMessage.substring(iIndex + strTextId.length());

        return (strFrontPart + strReplaceWith + strLastPart);
    }

}
