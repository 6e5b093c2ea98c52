import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HG extends MIDlet
	implements CommandListener, PlayerListener  {

	/**
	* Opens a resource from the jar as a DataInputStream.
	* @throws NullPointerException if the resource could not be opened
	*/
	public static InputStream getInputStream(String filename) throws NullPointerException {
		InputStream return_val = null;
		try {
			// Resources resolve relative to the MIDlet class, so fw_midlet must be set before any
			// file is read.
			InputStream input = fw_midlet.getClass().getResourceAsStream(filename);
			if (input != null)
    			return_val = new DataInputStream(input);
		} catch (Exception e){}
	
		if (return_val == null) // make sure a null pointer is thrown when the resource is missing
						throw new NullPointerException();
		return return_val;
	}
	
	/**
	* Read the residual content of the given InputStream and return it as a byte array.
	* @param inputStream The InputStream to be drained.
	* @return The content of inputStream as byte array.
	*/
	public static byte[] getByteArray(InputStream inputStream) {
		// Returns null if reading fails part way, dropping the bytes already read.
		byte[] return_val = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int ret;
			ret = inputStream.read();
			while (ret >= 0) {
				bout.write(ret);
				ret = inputStream.read();
			}
			return_val = bout.toByteArray();
		} catch (Exception e) {}
		return return_val;
	}

	public static char[] linebreak_char = { 
		'\n',
		' ',
		',',
		'?', 
		'-', 
		':', 
		';', 
		'/',
		'.',
		'"',
		'!'
	};
	
	
	/**
	 * Breaks strIn into lines narrower than width pixels. Text is cut into sections ending at the
	 * nearest break character, which stays with its section; sections join into a line until the
	 * next would reach the width, and a section wider than a line is split character by character.
	 * The result has lbCounter + 1 entries.
	 */
	public static String[] LinebreakBreakLinesHandleText(String strIn, Font font, int width, int spacer) {
		int screen_position = 0; // in Pixel
		int lbCharIndex = 0; // Linebreak character index
		int next_lbCharIndex = 0; // Linebreak character index of next line break
		int lbCounter = 0; // Counter of needed Line breaks in input String
		int section_width = 0; // length of section in Pixel
		String line = ""; // temporal line where sections are put on to add length
		String section = ""; // split from input String at Char index
		String strOut = "";  // String with inserted after break length Char
		
		int trim = 0;
		
		// remove Spacer length to allow left indentation with spaces
		
		if(spacer>0) {
			// Each line is later prefixed with spacer spaces, so their width comes off the limit:
			// spacer 2 with a 3-pixel space reduces width by 6.
			width -= spacer * font.charWidth(' ');
		}
		
		// walk through whole String
	
		while (strIn.length() > 0){
			next_lbCharIndex = strIn.length();

			// find nearest next Linebreak-char
			for (int i = 0; i < linebreak_char.length; i++) {
	
				lbCharIndex = strIn.indexOf(linebreak_char[i]); // Search for linebreak character in String
	
				if (lbCharIndex < next_lbCharIndex && lbCharIndex != -1) { // keep the smallest index found so far
					next_lbCharIndex = lbCharIndex;	// (lbCharIndex is the next LineBreak)
				}
	
			}
	
			//new section
			if (next_lbCharIndex==strIn.length()) {
				//last section for taking residual word
				section = strIn.substring(0,next_lbCharIndex);
				strIn = "";
			} else {
				section = strIn.substring(0,next_lbCharIndex+1); 	
				strIn = strIn.substring(next_lbCharIndex+1, strIn.length());
			}
			
			// measure every section without pre- and suffix spaces
	
			if(section.length() <=1) {
				section_width = font.charsWidth(section.toCharArray(),0,section.length());
			} else {
				// Surrounding spaces do not count toward the section width.
				section_width = font.charsWidth(section.trim().toCharArray(),0,section.trim().length());
			}
	
			//measure the blank of the existing, but trimmed section element
			trim = 0;
			// A trimmed space is added back as one space width, and a line already holding a '\n'
			// is closed before more is added.
			if (section.trim().length()!=section.length()) {
				trim = font.charWidth(' ');
			}
			
			
			// fill temporal String up to reach Display width
			if (((screen_position + section_width) < width) && (line.indexOf('\n') == -1)) {
	
				line += section;
				screen_position += section_width + trim;
	
			} else {
				// Linebreak reached 
				
				int i = 0;
				if(section_width>width) {
					while (i < section.length()) {
						//cut length of char
		
						if(screen_position + font.charWidth(section.charAt(i))<width) {
	
							screen_position += font.charWidth(section.charAt(i));
							i++;	
						} else {
	
							if (i > 1) {
								line+=section.substring(0,(i-1));
								section = section.substring((i-1),section.length());
								section_width = font.charsWidth(section.trim().toCharArray(),0,section.trim().length());
							}
	
							if (section_width < width) {
								
								// last section is smaller then screen width
								if (line.indexOf('\n') == 0) lbCounter++;
	
								strOut += line;
								if( (line.indexOf('\n')==-1) || (line.indexOf('\n')==0) ) {strOut += '\n';}
	
								lbCounter++;
								line = section;
								screen_position = section_width + trim;
								break;
	
							}
							
							if (line.indexOf('\n') == 0) lbCounter++;
	
							strOut += line;
							if( (line.indexOf("\n")==-1) || (line.indexOf('\n')==0) ) {strOut += '\n';}
	
							line = "";
							lbCounter++;
							screen_position = 0;
							i = 0;
						}
						
	
					}
				} else {
	
					// all new sections are smaller then screen width
					
					if (line.length()>0) {
	
						strOut += line;
	
						if ((line.indexOf('\n')==-1)
							&& (section.indexOf('\n')!=0)) {
	
							strOut += '\n';
						}
						
						if ((section.indexOf('\n')==0)
							&& !((strIn.indexOf('\n')==0) && (section.indexOf('\n')==0))
							&& (line.indexOf('\n')==-1)) {
							//do nothing
						} else {
	
							lbCounter++;	
						}
	
					}
	
					line = section;
					screen_position = section_width + trim;
				}
			}
	
			if ((strIn.length() == 0) && section.length() > 0) {
	
				strOut += line; // last line of the text is kept and did not fill width
			} 				
	
		}
		
		// split the broken String into lines

		String text[] = new String[lbCounter + 1];
	
		int lineIndex = 0;

		// calc spaces on the start of the string:
		section = "";
		
		if(spacer>0) {
			for(int i = 0; i < spacer; i++) {
				section+=' ';
			}
		}
		
		
		// The joined text is split at each '\n', trimmed and padded; at most lbCounter + 1 lines
		// are taken.
		while ((lineIndex != -1) && (lbCounter + 1 != lineIndex)) {
			lbCharIndex = strOut.indexOf("\n");
	
			if (lbCharIndex == -1)
				line = strOut.substring(0, strOut.length());		// No break anymore
			else
				line = strOut.substring(0, lbCharIndex);
	
			text[lineIndex] = line.trim();
	
			if(spacer>0) {
				text[lineIndex] = section + text[lineIndex];	
			}
			
			if (lbCharIndex<strOut.length() && (lbCharIndex != -1))
				strOut = strOut.substring(lbCharIndex + 1, strOut.length());
			else {
				strOut = "";
				break;
			}
	
			lineIndex++;
	
		}
		
		// Handle last part of the strOut if anything is left
	
		if (lbCounter > 0) {
			// Text after the last counted break goes into the final slot.
			if (strOut.length() > 0) {
				if(spacer>0) {
					text[lineIndex] = section + strOut;
				} else {
					text[lineIndex] = strOut; 
				}
			}
		
		}
	
		return text;
	}
	/*******************************************************************************
	Function - LinebreakBreakLinesBreakText
	Input
		String:	The String to be broken
		Font:	The font used for measuring (default font if null)
		int:	Length of line
	Output
		String with a linebreak after every line
	******************************************************************************/
	public static String LinebreakBreakLinesBreakText(String a_strIn, Font a_font, int a_width) {
		String result = "";
		Font font = a_font;
		if ( font == null )
		{
		    font = Font.getDefaultFont( );
		}
		
		String[] lines = LinebreakBreakLinesHandleText(a_strIn, font, a_width, 0);
		
		StringBuffer stringBuffer = new StringBuffer( );
		// Every line, the last included, ends with '\n'.
		for ( int lineIndex = 0; lineIndex < lines.length; ++lineIndex )
		{
		    stringBuffer.append( lines[lineIndex] + "\n" );
	    lines[lineIndex] = null;
		}
	
		lines = null;
		result = stringBuffer.toString( );
		stringBuffer=null;
		
		
		return result;
	}

	public static final Random random = new Random ();
	public static final int rand (int min, int max) {
		
		if (max == min) return min;
		
		// Bounds are inclusive and may come in either order: rand(5, 3) and rand(3, 5) both return
		// 3, 4 or 5. max - min + 1 must stay within int range.
		if (max < min) {
			int tmp = min;
			min = max;
			max = tmp;
		}
	
		final int range = max - min + 1;
		// Masking the sign bit keeps the remainder non-negative, which a plain nextInt() % range
		// does not.
		return min+(random.nextInt () & 0x7fffffff) % range;
	}
	
	public static final int rand (int range) {
		// A zero or negative range returns 0 instead of dividing by zero.
		if (range <= 0) return 0;
		return (random.nextInt () & 0x7fffffff) % range;
	}
	
	public static final int rand () {
		return random.nextInt () & 0x7fffffff;
	}
	
	int numberOfColors = -1;
	
	public int[] readColorFile() {		
	
		int[] colorArray = null;		
		DataInputStream colorStream = null;
				
		// color file format:
		//
		// 1 int: number of colors
		//
		// followed by one int per color
		
		try {					
			colorStream = new DataInputStream(getInputStream("c"));				
			numberOfColors = colorStream.readInt();	
			// A truncated file returns the array with unread colours left 0; a missing file
			// returns null.
			colorArray = new int[numberOfColors];
			for (int i = 0; i < numberOfColors; i++)
				colorArray[i] = colorStream.readInt();
		}
		catch (Exception e) { }
		finally {
			// The stream is null when opening failed; the resulting exception is swallowed.
			try{ colorStream.close(); colorStream = null; }catch (Exception e) { }
		}
		
		return colorArray;
	}
	
	public static Font[] readFontFile() {		
	
		Font[] fontArray = new Font[3];
		DataInputStream fileStream = null;		
		
		// font file: 1 short number of fonts, then one short per font
		//
		//   BIT  RESULT
		//   0    FACE_MONOSPACE
		//   2    FACE_PROPORTIONAL (if bit 0 not set)
		//   4    SIZE_SMALL
		//   5    SIZE_MEDIUM (if bit 4 not set)
		//   6    style BOLD
		//   7    style ITALIC
		//   8    style UNDERLINED
		
		for (int i = 0; i < 3; i++)
			fontArray[i] = Font.getDefaultFont();
		
		try{				
		
			fileStream = new DataInputStream(getInputStream("f"));
					
			int numberOfFonts = fileStream.readShort();
			// Only three slots exist; a count above three throws at the fourth entry and keeps the
			// first three. Slots not read keep the default font.
			for (int i = 0; i < numberOfFonts; i++) 
			{													
				short fontData = fileStream.readShort();
				// Zero for face, size and style selects the system face, medium size and plain
				// style, which is what unset bits give.
				int face = 0;
				int size = 0;
				int style = 0;
				if (((fontData >> 0) & 1) == 1)
					face = Font.FACE_MONOSPACE;
				else if (((fontData >> 2) & 1) == 1)
					face = Font.FACE_PROPORTIONAL;
				if (((fontData >> 4) & 1) == 1)
					size = Font.SIZE_SMALL;
				else if (((fontData >> 5) & 1) == 1)
					size = Font.SIZE_MEDIUM;					
				if (((fontData >> 6) & 1) == 1)
					style |= Font.STYLE_BOLD;
				if (((fontData >> 7) & 1) == 1)
					style |= Font.STYLE_ITALIC;
				if (((fontData >> 8) & 1) == 1)
					style |= Font.STYLE_UNDERLINED;					
				fontArray[i] = Font.getFont(face, style, size);
			}
		}
		catch (Exception e) {

		}
		finally{
			try{ fileStream.close(); fileStream = null; }catch (Exception e) { }
		}
		
		return fontArray;
		
	}
	
	/**
	 * Stays -1 until the slot distribution file has been opened and read.
	 */
	static int slot_size = -1;
	
	public static int[][] readSlotDistributionFile() {		
	
		Vector sdVector = new Vector();
		int[][] sdArray = null;
		byte temp = 0;
		DataInputStream fileStream = null;		
		
		try{				
		
			fileStream = new DataInputStream(getInputStream("s"));
					
			// Bytes are collected until a negative byte or the end of the stream; the end arrives
			// as an exception caught by the inner try, so the bytes read so far are kept.
			temp = fileStream.readByte();			
			try {				
				while (temp >= 0) {
					sdVector.addElement(new Integer(temp));
					temp = fileStream.readByte();
				}
			}
			catch (Exception e) { }
			
			// The bytes fill three rows of equal length in row order: 30 bytes give slot_size 10
			// and byte 13 lands in [1][3]. Bytes beyond a multiple of three, or a total of one or
			// two, end the copy in the outer catch.
			slot_size = sdVector.size() / 3;
			sdArray = new int[3][slot_size];
			for (int i = 0; i < sdVector.size(); i++)
				sdArray[i / slot_size][i % slot_size] = ((Integer)sdVector.elementAt(i)).intValue();
		}
		catch (Exception e) {}
		finally{
			try{ fileStream.close(); fileStream = null; }catch (Exception e) { }
		}
		
		return sdArray;
	}
	
	public static int getSlotSize() {
		return slot_size;
	}
	
	/**
	 * Stays -1 when the winning combination file cannot be opened; a truncated file leaves later
	 * rows 0.
	 */
	static int number_of_combinations = -1;
	
	public static int[][] readWinningCombinationFile() {

		// winning combination file format:
		//
		// 1 int for number of combinations
		//
		// followed by combinations in following format:
		//
		// 1 byte for symbol id in slot 1
		// 1 byte for symbol id in slot 2
		// 1 byte for symbol id in slot 3
		// 1 int for prize value for 1x stake
		
		int[][] wcArray = null;		
		DataInputStream fileStream = null;		
		
		try{		
			fileStream = new DataInputStream(getInputStream("w"));

			number_of_combinations = fileStream.readInt(); // read 4 bytes

			wcArray = new int[number_of_combinations][4];			
			for (int i = 0; i < number_of_combinations; i++) {	
			
				// Symbol ids are signed bytes, so values above 127 read as negative.
				for (int j = 0; j < 3; j++)
					wcArray[i][j] = fileStream.readByte();  // read 1 bytes
					
				wcArray[i][3] = fileStream.readInt();   // read 4 bytes
			}
						
		}
		catch (Exception e) {}
		finally{
			try{ fileStream.close(); fileStream = null; }catch (Exception e) { }
		}
		
		return wcArray;
	}
	
	public static int getNumberOfCombinations() {
		return number_of_combinations;
	}
	
	public static int[] readLevelUpFile() {		
	
		int[] luArray = null;		
		DataInputStream fileStream = null;		
		try{
		
			fileStream = new DataInputStream(getInputStream("l"));			
			// Exactly 160 ints are read; a missing file returns null and a short one leaves the
			// rest 0.
			luArray = new int[160];
			for (int i = 0; i < luArray.length; i++)
				luArray[i] = fileStream.readInt();
		}
		catch (Exception e) {
		
		}
		finally{			
			try{ fileStream.close(); fileStream = null; }catch (Exception e) { }
		}
		
		return luArray;
	}

	static int recordResult = 0;
	
	
	static ByteArrayOutputStream recordByteArrayOut;
	static DataOutputStream recordOut;
	
	static ByteArrayInputStream recordByteArrayIn;
	static DataInputStream recordIn;
	
	/**
	 * Checks if a recordstore with a given record number exists
	 */
	public static final boolean recordStoreExists(int a_recordnumber)
	{
		RecordStore recordStore = null;
		boolean ret = false;

		// Opening without create throws when the store is missing; any other failure also counts
		// as missing.
		try {
			// open the record store, assuming it exists
	        recordStore = RecordStore.openRecordStore("RECSTR"+a_recordnumber, false);
	        ret = true;
	    } catch (Exception e) {
			// something went wrong during the opening of the record store - it should not exist
			ret = false;
		}
		if(recordStore != null) {
			// in any case we close the record store if it was opened
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * Delete the recordstore with a given record number
	 */
	public static final void recordStoreDelete(int a_recordnumber)
	{
		// only delete if the record store exists
		if(!recordStoreExists(a_recordnumber)) {
			return;
		}

		RecordStore recordStore = null;

		try {
			// open the record store, assuming it exists
			recordStore = RecordStore.openRecordStore("RECSTR"+a_recordnumber, false);

			// if there is a record - delete it
			if (recordStore.getNumRecords() == 1) {
				recordStore.deleteRecord(1);
			}
			// Closed first because RMS does not delete a store that is still open.
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore("RECSTR"+a_recordnumber);
		} catch (Exception e) {
		}
	}

	/**
	 * Read data from a record store regarding a given record number and returns it as byte array
	 */
	public static final byte[] recordStoreReadByteArray(int a_recordnumber)
	{	
		byte[] recordbuffer = null;
		// Stays -1 unless record 1 was read; a missing or empty store yields null.
		recordResult = -1;
		RecordStore recordStore = null;
		
		try {
			// open the record store, assuming it exists
			recordStore = RecordStore.openRecordStore("RECSTR"+a_recordnumber, false);

			// Read the contents of the record into the buffer
			recordbuffer = recordStore.getRecord(1);
			recordResult =  0;
		}
		catch (Exception e) {
			recordbuffer = null;
			recordResult = -1;
		}

		if(recordStore != null) {
			// in any case we close the record store if it was opened
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}
		}
		return recordbuffer;
	}


	/**
	 * Writes a byte array to the recordstore with a given record number
	 */
	public static final int recordStoreWriteByteArray(int a_recordnumber, byte[] a_recordbuffer)
	{
		// Returns 0 on success, -2 when space is short, -1 on any other failure. Each numbered
		// store keeps its data in record 1.
		recordResult =  0;
		RecordStore recordStore = null;
		boolean just_added = false;
	
		try {
			// open the record store, create it when necessary
			recordStore = RecordStore.openRecordStore("RECSTR"+a_recordnumber, true);

			// check the amount of records
			if (recordStore.getNumRecords () < 1) {
				// setRecord needs an existing record 1, so an empty store first gets a one-byte
				// placeholder taken from the buffer; the buffer must hold at least one byte.
				recordStore.addRecord (a_recordbuffer, 0, 1);
				just_added = true;
			}

			// check the available space
			if(recordStore.getSizeAvailable() < a_recordbuffer.length * 2) {
				recordResult = -2;
			}
			else {
				// now set the record
				recordStore.setRecord(1,a_recordbuffer,0,a_recordbuffer.length);
				just_added = false;	
			}
		}
		catch(RecordStoreNotFoundException e){
			recordResult = -2;
		}
		catch(Exception e) {
			recordResult = -1;
		}
	
		if(recordStore != null) {
			// in any case we close the record store if it was opened
			try{
				// The store is closed before recordStoreDelete runs because RMS does not delete an
				// open store; a placeholder that could not be filled is removed with its store.
				recordStore.closeRecordStore();
				// remove a placeholder record that could not be filled
				if (just_added) recordStoreDelete (a_recordnumber);
			}catch(Exception e){
			}
		}
		return recordResult;
	}

	public static void createNewRecord() {
		// The buffer is reset rather than replaced because recordOut, created once, stays bound to
		// this same stream.
		if (recordByteArrayOut == null) {
			recordByteArrayOut = new ByteArrayOutputStream();
		} else {
			recordByteArrayOut.reset();
		}
		
		if (recordOut == null) {
			recordOut = new DataOutputStream(recordByteArrayOut);
		}
	}
	
	public static void writeRecord(int id) {
		if (recordByteArrayOut != null) {		
			byte[] recordStoreContent = recordByteArrayOut.toByteArray();
			int recordStoreContentSize = recordStoreContent.length;			

			// Write to record store if it contains any data
			if (recordStoreContentSize > 0)
				recordStoreWriteByteArray(id, recordStoreContent);
		}
	}
	

	public static void readRecord(int id) {
		createNewRecord();
		byte[] store = recordStoreReadByteArray(id);
		// With nothing stored the buffer is null and the ByteArrayInputStream constructor throws;
		// readRecordStore relies on that to fall back to the defaults.
		recordByteArrayIn = new ByteArrayInputStream(store);		
		recordIn = new DataInputStream(recordByteArrayIn);		
	}

	static byte m_languageVersion = 0;
	
	static byte m_languageType = 0;
	static String m_languageDefault = "";
	static String[] m_languageSelection = null;
	static String[][] m_languageTable = null;
	
	static int m_languageResult = 0;
	
	// loads ldf only
	public static int LanguageLoadConfigFile() {

		int status = 0;		
		InputStream configStream = null;

  		// try to open ldf file
		try {
			configStream = fw_midlet.getClass().getResourceAsStream("/ldf");
		} catch (Exception e) { return -1;}
		
		// if ldf file could not be loaded, indicate fatal error
		if (configStream == null) return -1;
						
		try {			
		
			// ldf layout: version byte, type byte, a length byte and that many bytes for the
			// default language, then for type 3 an entry count and pairs of length-prefixed locale
			// and mapping strings. Lengths are cast to byte, so 128 or more, or end of stream,
			// turns negative and the allocation throws, which ends in -1.
			m_languageVersion = (byte) configStream.read();			
			m_languageType = (byte) configStream.read();			
			byte defaultLangLength = (byte) configStream.read();
			byte[] defaultLangBuffer = new byte[defaultLangLength];
			configStream.read(defaultLangBuffer);
			m_languageDefault = new String(defaultLangBuffer);
			
			if (m_languageType == 3) {
			
				byte languageTableLength = (byte) configStream.read();
				
				m_languageTable = new String[languageTableLength][2];
				
				byte localeLength = 0;
				byte[] localeBuffer = null;
				byte mappingLength = 0;
				byte[] mappingBuffer = null;
				
				for (int i = 0; i < languageTableLength; i++) {
					localeLength = (byte) configStream.read();
					localeBuffer = new byte[localeLength];
					configStream.read(localeBuffer);
					m_languageTable[i][0] = new String(localeBuffer);
					localeBuffer = null;
					mappingLength = (byte) configStream.read();
					mappingBuffer = new byte[mappingLength];
					configStream.read(mappingBuffer);
					m_languageTable[i][1] = new String(mappingBuffer);
					mappingBuffer = null;
				}
				defaultLangBuffer = null;
			}
			
		} catch (Exception e) { 
			return -1; // set fatal error flag
		}
		
		try {
			configStream.close(); 
		} catch (Exception e) { 	
			return -1; // set fatal error flag
		}
		
		configStream = null;	
		return status;
	}
	
	// loads the lng file of the selected language
	public static int LanguageLoadLanguageFile(String a_language) {
		
		int result = 0;

		InputStream is = null;
		String language = null;
		
		try {
				
			// according to type determine language
			switch(m_languageType) {
				case 0:
					result = -1;
					break;
				case 1:
					language = m_languageDefault;
					break; // default language without any system search
				case 2:
					language = a_language;
					break; // one language without mapping, take the parameter
				case 3:
					boolean searching = true; // search language id mapping table
					for (int i = 0; i < m_languageTable.length && searching; i++) {
						if (m_languageTable[i][0].compareTo(a_language) == 0) {
							language = m_languageTable[i][1];
							searching = false; // mapping found - abort search
						}
					}
					break;
			}
	
			// no language type configured
			if (result == -1) return result;
				
			if (language == null) { // no language computed
				language = m_languageDefault;
			}
			
  			// try to open the lng file, fall back to the default language
			is = fw_midlet.getClass().getResourceAsStream("/lang/"+language+".lng");
			// The default file is tried only when a different language was asked for.
			if (is == null && language.compareTo(m_languageDefault) != 0) {
				is = fw_midlet.getClass().getResourceAsStream("/lang/"+m_languageDefault+".lng");
			}
			
			if (is == null) {
				result = -1;
				return result;				
			}
			
			// read lng file header containing the file length (2b)
			// read lng file body containing (length -2) bytes
			byte[] buffer;
			buffer = new byte[2]; // read 16-bit length
			is.read(buffer, 0, 2);
			// The length header is little-endian and counts itself: bytes 0x34 0x12 give 0x1234 =
			// 4660, so 4658 body bytes follow. A short read keeps the previously loaded text and
			// still returns 0.
			int len = ((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff);
			len -=2;
			if (len < 0) {
				result = -1;
				return result;
			}
			buffer = new byte[len];
			
			if(is.read(buffer) == len) {
				m_languageText = buffer;
			}
		}
		catch(Exception e) {	
		}
		finally{
			try{ is.close(); }catch (Exception e) { }
			is = null;
		}
		return result;		
	}
	
	
	public static void LanguageHandleLanguageResult(int a_result)
	{
		// Any negative load result ends the MIDlet.
		if (a_result < 0)
		{ fw_midlet.destroyApp(true); }
	
	}
	
	static byte[] m_languageText;
	
	// returns a string from the loaded language file by specified index
	public static String LanguageGetString(int txtID) {
		String res = "";
	
		int start;
		int end;
		
		// With no language type configured the text file is never loaded, so a fixed marker string
		// is returned before m_languageText is touched.
		if (m_languageType == 0) return "BAADFOOD";

		// The index becomes (txtID + 1) * 2, so entry n takes its start offset from bytes 2n+3 and
		// 2n+4 and its end offset from bytes 2n+5 and 2n+6, low byte first. For n = 0 with bytes 3
		// and 4 equal to 0x10 and 0x01, the text starts at offset 272. The end of one entry is the
		// start of the next.
		txtID++;
		txtID *= 2;

		if ((txtID >= 0) && (txtID < m_languageText.length)) {
			start = ((m_languageText[txtID+1] & 0xff) | ((m_languageText[txtID+2] & 0xff) << 8));
			end =  ((m_languageText[txtID+3] & 0xff) | ((m_languageText[txtID+4] & 0xff) << 8));		

			byte[] data = new byte[end-start];			

			System.arraycopy(m_languageText, start, data, 0, data.length);						
	
			// Byte 0 of the loaded body selects the encoding: 0 is one byte per character in the
			// platform default charset, 1 is 16-bit units, 2 is modified UTF-8. Any other value
			// gives an empty string. Carriage returns become '\n' in every branch so the line
			// breaker treats them as breaks.
			switch(m_languageText[0]) {
				
				case 0: // 8Bit
	
					res = new String(data, 0, data.length).replace('\r', '\n');
					break;
	
					
				case 1: // 16Bit
	
					StringBuffer strBuf = new StringBuffer(data.length / 2);
					// Bytes are taken in pairs, low byte first; an odd trailing byte is dropped.
					for(int i = 0; i < (data.length-1); i+=2)
						strBuf.append((char)(((data[i+1]&0xff)<<8)|(data[i]&0xff)));
					res = strBuf.toString().replace('\r', '\n');
					strBuf = null;
					break;
	
	
				case 2: // UTF8
	
					// prefix the raw data with its length
					byte[] temp = new byte[data.length+2];
					// readUTF expects a two-byte big-endian length before the data, so one is
					// built here; this limits an entry to 65535 bytes.
					temp[0] = (byte) (data.length >>> 8);
					temp[1] = (byte) (data.length);
					System.arraycopy(data,0,temp,2,data.length);
	
					// decode as UTF string
					try {
						res = new DataInputStream(new ByteArrayInputStream(temp)).readUTF().replace('\r', '\n');
					}
					catch(Exception e) { }
	
					temp = null;
	
					break;
			}
	
			return res;
		}
		
		return "";
		
	}

	

	// column indices for the sound table and the mapping table
	public static final int st_soundid		= 0;
	public static final int st_fileid		= 1;
	public static final int st_arrayid		= 2;
	/**
	 * st_type and st_arrayid share index 2 but index different arrays: st_type reads soundtable,
	 * st_arrayid reads soundmapping.
	 */
	public static final int st_type			= 2;
	public static final int st_prio			= 3;
	public static final int st_settings		= 4;
	/**
	 * Rows sharing a group id form a pool to pick from: rows 2 and 3 share group 2, so playing
	 * either picks one of them at random.
	 */
	public static final int st_groupid		= 5;
	/**
	 * In soundtable this column is the play time in milliseconds, used when
	 * hgs_wa_use_sound_length is set.
	 */
	public static final int st_timeleft		= 6;
	
	// bit indices for the player settings
	public static final int ss_prefetch		= 0;
	public static final int ss_keep			= 1;
	public static final int ss_threaded		= 2;
	public static final int ss_loop			= 3;
	public static final int ss_stopparent	= 4;
	public static final int ss_channel		= 5;
	
	// values of the player state array
	public static final int sp_playing		= 0;	// the sound is currently playing
	public static final int sp_stopped		= 1;	// the sound has been stopped
	public static final int sp_looprestart	= 2;	// the sound will be restarted in a loop
	public static final int sp_muted		= 3;	// the sound has been stopped by muting and can be resumed
	public static final int sp_pending		= 4;	// the sound has been requested to play

	
	// list of the sounds
	public final static int[][]
		soundtable			= {
		// ID	FILE	TYPE	PRIO	SETTINGS	GROUP	LENGTH
			{0,	0,		0,		0,		3,			0,		11275},
			{1,	1,		0,		1,		11,			1,		36517},
			{2,	2,		0,		1,		11,			2,		38355},
			{3,	3,		0,		1,		11,			2,		36842},
			{4,	11,		0,		5,		3,			3,		3936},
			{5,	24,		0,		5,		3,			4,		2064}};
	
	/**
	 * Indexed like soundtable; a row whose file is played through another row's player keeps a
	 * null slot here.
	 */
	public static Object[] sound;		// holding player instances
	/**
	 * Columns follow st_soundid, st_fileid and st_arrayid; -1 marks a row with no player, and
	 * st_arrayid names the slot of sound holding the player for its file.
	 */
	public static int[][] soundmapping;	// holding id->file/array mapping 

	/**
	 * Holds the sp_ values per soundtable row, or -1 for a row without a player.
	 */
	public static byte[] soundstate;
	public static int[] soundResume;
	/**
	 * Absolute end times in milliseconds for length mode; -1 means none pending.
	 */
	public static long[] soundTimeLeft;

	public static short volume_sfx = 100;
	public static short volume_music = 100;
	
	public final static String[] soundextension = {".mid",".amr",".wav",".mp3",".ott",".mmf",".spf"};
	public final static String[] soundmimetypes	= {"audio/midi","audio/amr","audio/x-wav","audio/mpeg","","audio/mmf",""};
	
	public static int numberOfSounds = 0;
	
	public static SoundThread soundthread = null;
	
	//supported workarounds
	static boolean hgs_wa_deallocate_jsr135_player			= false;
	static boolean hgs_wa_dont_stop_current_sound			= false;
	static boolean hgs_wa_same_prio_interrupt				= false;
	static boolean hgs_wa_set_mediatime_before_start		= false;
	static boolean hgs_wa_set_mediatime_after_start			= false;
	static boolean hgs_wa_one_sound_per_frame				= false;
	/**
	 * With this set, sound ends are detected by elapsed time in SoundThread instead of player
	 * events, and every sound goes through the thread.
	 */
	static boolean hgs_wa_use_sound_length					= true;
	
	static int prefetchTryCounter							= 0;  
	
	
	
	public static void prefetchSound(int soundtable_id) {
	
		if (soundtable_id >= 0) {
			
			int soundid			= soundtable[soundtable_id][st_soundid];
			int fileid			= soundtable[soundtable_id][st_fileid];
			int soundtype		= soundtable[soundtable_id][st_type];
			
			boolean load_sound_from_jar = true;
			
			//first of all test if file is already loaded or not
			
			if (soundmapping[soundtable_id][st_fileid] != -1) {
				load_sound_from_jar = false;
			}
			
			// if sound is not in mapping table, test whether another entry already holds the same file
			if (load_sound_from_jar) {
				for (int i = 0; i < numberOfSounds; i++) {
				
					// A row with the same file reuses that row's player instead of opening a
					// second one.
					if (soundmapping[i][st_fileid] == fileid) {
						load_sound_from_jar = false;
						soundmapping[soundtable_id][st_soundid] = soundid;
						soundmapping[soundtable_id][st_fileid] = soundmapping[i][st_fileid];
						soundmapping[soundtable_id][st_arrayid] = i;
						
						break;
					}
				}
			}
				
			if (load_sound_from_jar) {

				InputStream sound_file = null;

				String leadingZero = "";
				// File names use at least two digits: file id 4 of type 0 loads /sound/04.mid, id
				// 11 loads /sound/11.mid.
				if (fileid < 10) leadingZero = "0";
				
				String filename = "/sound/"+leadingZero+fileid+soundextension[soundtype];
				String mimetype = soundmimetypes[soundtype];
				
				//try to load a sound file (suffix determines fileformat and type of player)
				try {
					sound_file = getInputStream(filename);
				} catch (Exception e ) { }
				
				try { 
				
					sound[soundtable_id] = Manager.createPlayer(sound_file, mimetype);
					
				}				
				catch (Exception e ) { 	}	
				
				// When the stream or player could not be created, pl is null and the calls below
				// fail silently, leaving the slot null for the retry below.
				Player pl = (Player) sound[soundtable_id];
				
				// realize it
				try { 
					pl.realize(); 
				} catch (Exception e) { 	} 
				
				
				//prefetch the sound 
				try { 
					pl.prefetch(); 
				} catch (Exception e) { 	} 
				
				// A listener is added only when sound ends are reported by events; in length mode
				// SoundThread times the sounds.
				if (!hgs_wa_use_sound_length) {
				
					// listen for the end of the sound
					try {
						pl.addPlayerListener(fw_midlet);
					} catch (Exception e) { 	} 
				}
				
				sound[soundtable_id] = pl;
				
				// save the player information in a soundmapping array
				soundmapping[soundtable_id][st_soundid]			= soundid;
				soundmapping[soundtable_id][st_arrayid]		= soundtable_id;
				soundmapping[soundtable_id][st_fileid]			= fileid;
				
				try {
					sound_file.close();
				} catch (Exception e ) { }
				
				sound_file = null; // for GarbageCollection purposes
			}
			
			// remapping workaround when the player could not be created
			
			if (sound[soundmapping[soundtable_id][st_arrayid]] == null) {
				
				// Every row sharing the failed file is unmapped so the retry loads it from the jar
				// again.
				for (int i = 0; i < numberOfSounds; i++) {
					
					//delete all mapping entries that point to the same file 
					
					if (soundmapping[i][st_fileid] == soundmapping[soundtable_id][st_fileid]) {							
						soundmapping[i][st_arrayid] = -1;
						soundmapping[i][st_fileid] = -1;
						soundmapping[i][st_soundid] = -1;
					}
				}
				
				// prefetch again, limited to avoid an endless loop
				
				prefetchTryCounter++;
				
				// The counter caps the retries, since each failure calls this method again.
				if (prefetchTryCounter <= 2) prefetchSound(soundtable_id);
			
			}
				
		}
	}
	

	public static int restartCounter = 0;
	
	public static void native_playSound(int soundid) {
		
		Player pl = null;
		int soundtable_id = getSoundArrayId(soundid);		
		int maxPrioOfPlayer = Integer.MIN_VALUE;
		
		if (soundtable_id >= 0) {
			// With nothing playing the maximum stays Integer.MIN_VALUE, so any sound passes the
			// check.
			for (int i = 0; i < numberOfSounds; i++) {
				if (soundstate[i] == sp_playing) {
					int currPrio = soundtable[i][st_prio];
					if (maxPrioOfPlayer < currPrio) maxPrioOfPlayer = currPrio;
				}
			}
			
			
			// check the prio of the sound to be played against the prio of the current running sounds
			boolean priorityCheckOk = false;
			
			int prioOfSoundToPlay = soundtable[soundtable_id][st_prio];
			// Equal priority interrupts only with hgs_wa_same_prio_interrupt; otherwise the new
			// sound must be strictly higher.
			if (hgs_wa_same_prio_interrupt)
				priorityCheckOk = (prioOfSoundToPlay >= maxPrioOfPlayer) ;
			else
				priorityCheckOk = (prioOfSoundToPlay > maxPrioOfPlayer) ;
			
			if (priorityCheckOk) {
				// stop all sounds that have lower prio 
				stopSoundPrio(soundid);
				// start the new sound
				int soundfileid = soundmapping[soundtable_id][st_arrayid];
	
				// Up to three attempts follow to get a startable player; an unmapped row is
				// prefetched again and a player in the wrong state triggers stopAllSounds as
				// recovery.
				boolean startPlayer = false;
				
				// try up to three times to get a player in a startable state
				while (!startPlayer && ( restartCounter < 3)) {
				
					if (soundfileid < 0) {
						prefetchSound(soundtable_id);
						soundfileid = soundmapping[soundtable_id][st_arrayid];
					}
	
					if (soundfileid >= 0) {
						
						if (sound[soundfileid] != null) {
							
							pl = (Player)sound[soundfileid];
							
							// if deallocate workaround shall be used
							if (hgs_wa_deallocate_jsr135_player) {
								// In deallocate mode native_stopSound leaves players REALIZED, so
								// that state is accepted too and prefetched below.
								startPlayer = ((pl.getState() == Player.PREFETCHED) || (pl.getState() == Player.REALIZED));
							}
							// if workaround shall not be used
							else {
								startPlayer = (pl.getState() == Player.PREFETCHED);		
							}
							
							if (!startPlayer) stopAllSounds(); // try a recovery if the player is not ready
							
						}					
	
						
					}
					restartCounter++;
				}
				
				// Reset so the next call again gets three attempts.
				restartCounter = 0;
				
				if(startPlayer) {
					try {
						if (pl.getState() != Player.PREFETCHED && pl.getState() != Player.CLOSED) 
							pl.prefetch();
					} catch (Exception e) { 	return; }
					
					// workaround for sounds that shall be restarted at the beginning 
					try {
						if (hgs_wa_set_mediatime_before_start)	pl.setMediaTime(0);
					} catch (Exception e) {	}
					
					// set the loop count to 1 and start the player
					try {
						pl.setLoopCount(1); // set to play once
						
						pl.start();
						// The row becomes playing only after start() returned without an
						// exception.
						soundstate[soundtable_id] = sp_playing;
						
					} catch (Exception e) { }
	
					// Set the volume
						
					try {
	
						VolumeControl vc = (VolumeControl)pl.getControl("VolumeControl");
							
						int settings	= soundtable[soundtable_id][st_settings];
						boolean isMusic = (((settings >> ss_channel) & 1) == 1);
						
						//bring sound or music level into range by volume_music and volume_sfx
						if (isMusic) { // music channel type
						
							// Multiplying before dividing keeps precision: volume 100 gives 255 *
							// 100 / 125 = 204, and VolumeControl caps any level above 100 at 100.
							int sound_convert = 255*volume_music/125;
							vc.setLevel( sound_convert);
						}else{ // sfx channel type
						
							int sound_convert = 255*volume_sfx/125;
							vc.setLevel( sound_convert);
						}
					} catch (Exception e) { }
						
					// workaround to set media time after the start
					try {
					
						if (hgs_wa_set_mediatime_after_start) pl.setMediaTime(0);
					} catch (Exception e) { }
					
	
					if (hgs_wa_use_sound_length) {
						int mediaTime = soundtable[soundtable_id][st_timeleft];
						
						if (mediaTime > 0) {
							// The table length takes precedence over the player's own duration.
							soundTimeLeft[soundtable_id] = System.currentTimeMillis() + mediaTime;	
						} else { 
							// getDuration returns microseconds, so dividing by 1000 gives
							// milliseconds.
							soundTimeLeft[soundtable_id] = System.currentTimeMillis() + (pl.getDuration() / 1000L);
						}
					}
				}
			}  
		}
	}
	
	public static void native_stopSound(int soundid) {
	
		Player pl = null;
		
		if (soundid >= 0) {

			int soundtable_id = getSoundArrayId(soundid);
			int fileid = soundmapping[soundtable_id][st_arrayid];

			soundstate[soundtable_id] = sp_stopped;
			
			if (fileid >= 0) {
					pl = (Player)sound[fileid];
					
					// stop the player
					try { 
						
						if (pl.getState() != Player.CLOSED) pl.stop(); 
					} 
					catch (Exception e) { }
					
					soundstate[soundtable_id] = sp_stopped;

					if (hgs_wa_deallocate_jsr135_player) {
					
						try { 		if (pl.getState() != Player.CLOSED) pl.deallocate(); } catch (Exception e) { }
					}
					
					// check the settings to see if the sound shall stay
					int settings = soundtable[soundtable_id][st_settings];
					// Without the keep bit the player is closed and the row unmapped; its state
					// becomes -1 so the next play prefetches again.
					boolean noKeep	= !(((settings >> ss_keep) & 1) == 1);
					
					// release player
					if(noKeep) {
					
						try { 
							// A prefetched player is first deallocated to REALIZED so the next
							// check closes it; an unrealized one is closed directly.
							if (pl.getState() ==  Player.PREFETCHED) pl.deallocate();
							if (pl.getState() ==  Player.REALIZED) {
							
								pl.close();
							}else{ 
								if (pl.getState() ==  Player.UNREALIZED) pl.close();
							}
						} catch (Exception e) { }
						
						pl = null;
					
						// delete player from list
						sound[soundtable_id] = null;
						
						// delete the mapping
						soundmapping[soundtable_id][st_soundid] = -1;
						soundmapping[soundtable_id][st_fileid] = -1;
						soundmapping[soundtable_id][st_arrayid] = -1;

						soundstate[soundtable_id] = -1;
					}
				}
			
		}
	}
	
	public void playerUpdate(Player pl, String event, Object data) {
		
		// In length mode SoundThread handles sound ends, and while muted the stops come from
		// muteSounds, so events are ignored in both cases.
		if (hgs_wa_use_sound_length) return;
		
		if (soundsMute) return;
		
		int playerid = -1;
		
		// get the arrayid of the player that sent the event
		for (int i = 0; i < numberOfSounds; i++) {
		
			Player soundPlayer = ((Player)sound[i]);
			
			if (pl == soundPlayer) {		
				playerid= i;
				break;
			}
		}
		
		// find out the tableid that is played by the passed in player id
		int soundid = -1;
		int soundtable_id = -1;
		
		// Several rows may share one player; the row currently playing is the one the event
		// belongs to.
		for (int i = 0; i < numberOfSounds; i++) {
			int arrayid = soundmapping[i][st_arrayid];
			
			if (playerid == arrayid) {
				if (soundstate[i] == sp_playing) {
					soundid = soundmapping[i][st_soundid];
					soundtable_id = getSoundArrayId(soundid);
					break;
				}
			}
		}
		
		if (soundtable_id >= 0) {
		
			if (event == PlayerListener.STOPPED) {
				stopSound(soundid);
				
			} else	if (event == PlayerListener.END_OF_MEDIA) {
				
				// player has played, so stop it
				stopSound(soundid);
				// Set after stopSound, which marks the row stopped, so restartLoop sees
				// sp_looprestart.
				soundstate[soundtable_id] = sp_looprestart;
								
				// restart a looping sound
				restartLoop(soundtable_id);
			
			}
			
		}
	}
	static boolean soundsLoaded=false;
	
	// initialize the arrays for later use
	public static void initSound() {	
		
		numberOfSounds = soundtable.length;
		
		// Arrays are created once and reset on every call.
		if (sound == null) {
			sound					= new Object[numberOfSounds];
			soundmapping			= new int[numberOfSounds][4];
			soundstate				= new byte[numberOfSounds];
			soundResume				= new int[numberOfSounds];
			soundTimeLeft			= new long[numberOfSounds];
		}
		
		for (int i = 0; i < numberOfSounds; i++) {
			soundmapping[i][st_soundid] = -1;
			soundmapping[i][st_fileid] = -1;
			soundmapping[i][st_arrayid] = -1;
			
			soundstate[i] = -1;
			soundResume[i] = -1;
			
			soundTimeLeft[i] = -1;
			
			sound[i] = null;
		}
		
		System.gc();
      
		boolean needSoundthread = false;
		
		// prefetch all sounds that have been set for prefetching in the settings
		
		for (int i = 0; i < numberOfSounds; i++) {

			int settings			= soundtable[i][st_settings];
			boolean soundThreaded	= (((settings >> ss_threaded) & 1)==1);
			boolean prefetchTheSound = (((settings >> ss_prefetch) & 1)==1);
			prefetchTheSound = prefetchTheSound && (sound[i]==null); // only prefetch if prefetching has not been done before
			
			if (prefetchTheSound) {
                                                   
				prefetchSound(i);
				
			}
			
			// Length mode needs the thread for timing even when no sound is marked threaded.
			if (soundThreaded || hgs_wa_use_sound_length) needSoundthread = true;
			
		}
		
		if (needSoundthread) {
			if (soundthread == null) {
				soundthread = new SoundThread();
			}
			SoundThread.running = true;
			soundthread.start();
		}
			
		soundsLoaded=true;
    }

	// playing a sound - from this point the application can call the other functions for sound playing
	public static void playSound(int soundid) {
		
		if (soundid >= 0) {
			
			int soundtable_id = getSoundArrayId(soundid);
			if (soundtable_id >= 0 ) {
			
				int settings			= soundtable[soundtable_id][st_settings];				
				boolean playSoundThreaded = (((settings >> ss_threaded) & 1)==1) || hgs_wa_use_sound_length ;

				int nextSound = soundid;
				
				//select randomly the next sound that shall be played if soundgroups are used
				if (soundtable[soundtable_id][st_groupid] >= 0) {
				
					// A random member of the group is played: for group 2 with ids 2 and 3,
					// rand(2) picks index 0 or 1.
					Vector soundGroupMembers = new Vector(1,1);


					int soundGroup = soundtable[soundtable_id][st_groupid];
					
					for (int i = 0; i < numberOfSounds; i++) {
						if (soundtable[soundtable_id][st_groupid] >= 0) {
							int currSoundGroup = soundtable[i][st_groupid];
							
							if (currSoundGroup == soundGroup)
								soundGroupMembers.addElement(new Integer(soundtable[i][st_soundid]));
						}
					}	
					
					int groupSize = soundGroupMembers.size();	
					
					if (groupSize > 1) {
						nextSound = ((Integer)soundGroupMembers.elementAt(rand(groupSize))).intValue();
					}
				
				}
				
				
				soundid = nextSound;
				
				boolean allowSound = true; 
				
				// check if current sound shall be not allowed to be started
				if (hgs_wa_dont_stop_current_sound) {
				
					if ((soundstate[soundtable_id] == sp_playing )) allowSound = false;
				}
				
		
				if (allowSound) {
					
					if(playSoundThreaded) {
						// if this shall be started threaded then start the threaded playSound function
						
						if (!SoundThread.running) {
						
							// A new thread is started when none is running; the queue is static,
							// so earlier requests are kept.
							soundthread = new SoundThread();
							SoundThread.running = true;
							soundthread.start();
						}
					
						SoundThread.setSound(soundid);	
					} else {
						// if this is not set to be threaded then play non threaded
						playSoundOne(soundid);
						}
					
					// Marked pending so stopSoundPrio and muteSounds also catch a sound requested
					// but not yet started.
					if(soundstate[soundtable_id] != sp_playing) { 
						soundstate[soundtable_id] = sp_pending;
					}
				}
				
			}
		}
	}
	
	// stops sounds that have lower prio
	public static void stopSoundPrio(int soundid) {
		
		int soundtable_id = getSoundArrayId(soundid);
		if (soundtable_id >= 0 ) {
			int soundprio = soundtable[soundtable_id][st_prio];
			
			// get settings for playing sound
			int settings_playsound = soundtable[soundtable_id][st_settings];
			boolean loop_playsound = (((settings_playsound >> ss_loop) & 1)==1);
			
			for (int i = 0; i < numberOfSounds; i++) {
				boolean stopSoundCheck = false;
				
				if (hgs_wa_same_prio_interrupt)
					stopSoundCheck = soundtable[i][st_prio] <= soundprio ;
				else
					stopSoundCheck = soundtable[i][st_prio] < soundprio ;
				
				if (soundstate[i] != sp_playing && soundstate[i] != sp_pending) { // only playing or requested sounds need a stop
					stopSoundCheck = false;
				}
				
				// Rows waiting for a loop restart are always stopped, whatever their priority.
				if (soundstate[i] == sp_looprestart) {
                    stopSoundCheck = true;
                    }
				
				if (stopSoundCheck) {
					int localSoundid = soundmapping[i][st_soundid];
					
					//gather settings from sound to stop
					int settings_stopsound = soundtable[i][st_settings];
					boolean loop_stopsound = (((settings_stopsound >> ss_loop) & 1)==1);
					boolean stop_explicit = (((settings_stopsound >> ss_stopparent) & 1)==1);
					
					boolean stopSound = false;
					
					// check flags if stop explicit shall be done and if the sound to stop has the same loop as the sound to play
					if (stop_explicit) {
						// With the stop-parent bit set, a sound is stopped only when it and the
						// new sound are both looping or both not looping.
						if ((loop_stopsound && loop_playsound) || (!loop_stopsound && !loop_playsound)) stopSound = true;
					} else {
						stopSound = true;
					}

					if (stopSound) stopSound (localSoundid, soundid);
				}
			}
		}
	}
	
	public static void stopSound(int stopsoundid,int playsoundid) {
		
		boolean stopSound = true;
			
		int soundtable_id = getSoundArrayId(stopsoundid);
		
		if (soundtable_id >= 0) {
		
			if (hgs_wa_dont_stop_current_sound) {
				
				if ((stopsoundid == playsoundid) && ((soundstate[soundtable_id] == sp_playing ) || (soundstate[soundtable_id] == sp_pending))) stopSound = false;
			}
			
			if (stopSound) {
			
				if (hgs_wa_one_sound_per_frame) {
					stopAllSounds();
				} else {
					// normal case: stop one particular sound
					soundstate[soundtable_id] = sp_stopped;
					stopSound(stopsoundid);
				}
			}
		
		}
	}
	
	public static void stopSound(int soundid) {
	
		// this function stops a sound (by removing its player)
		if (soundid >= 0) {
			int soundtable_id = getSoundArrayId(soundid);
		
			int settings	= soundtable[soundtable_id][st_settings];
			boolean usethread = (((settings >> ss_threaded) & 1)==1);
			
			// Both paths end in native_stopSound; the thread path is taken for threaded rows and
			// in length mode.
			if (!usethread && !hgs_wa_use_sound_length) {
				native_stopSound(soundid);
			} else {
				SoundThread.stopSound(soundid);
			}
		}
	}
	
	//when a loop sound has played, this function tests if the sound shall be restarted
	//or not and restarts the sound with help of the threaded mechanism
	
	public static boolean restartLoop(int soundtable_id) {
	
		boolean restartTheLoop = false;
		int soundid = soundmapping[soundtable_id][st_soundid];
	
		if (soundtable_id >= 0) {
			int settings	= soundtable[soundtable_id][st_settings];
			
			boolean isLoopSound = (((settings >> ss_loop) & 1)==1);
			boolean soundEndOfMedia = (soundstate[soundtable_id] == sp_looprestart);

			if (isLoopSound && soundEndOfMedia) {
				
				int nextSound = soundid;
				if (soundtable[soundtable_id][st_groupid] >= 0) {
					
					// get the next sound that shall be played if sound is in group
					
						int loopGroup = soundtable[soundtable_id][st_groupid]; 
						Vector loopGroupMembers = new Vector(1,1);
						
						for (int i = 0; i < numberOfSounds; i++) {
							if (soundtable[soundtable_id][st_groupid] >= 0) {
								int currLoopGroup = soundtable[i][st_groupid];
								
								if (currLoopGroup == loopGroup){
									loopGroupMembers.addElement(new Integer(soundtable[i][st_soundid]));
								}
							}
						}	
						
						int groupSize = loopGroupMembers.size();
						if (groupSize > 1) {
	
							// Group members are distinct ids, so with more than one member a
							// different sound is drawn sooner or later.
							while (nextSound == soundid) { // select next sound different from the last sound
								nextSound = ((Integer)loopGroupMembers.elementAt(rand(groupSize))).intValue();
							}
						}
				}
				
				// The mapping's sound id is -1 when the stop just before released a player without
				// the keep bit; the table id is used then.
				if (nextSound < 0) {
					nextSound = soundtable[soundtable_id][st_soundid];	
				}

				
				soundstate[soundtable_id] = sp_looprestart;							
				playSound(nextSound);
				
				restartTheLoop = true;
			}
		}
		
		return restartTheLoop;
	}
	
	// stop all the sounds
	public static void stopAllSounds() {		
		for (int i = 0; i < numberOfSounds; i++) {
			// Rows without a mapping give -1, which stopSound ignores.
			int soundid = soundmapping[i][st_soundid];
			stopSound(soundid);
		}	
	
	}
	
	static int nextSoundToPlay = -1;
	
	// play sound, only one sound per frame to be played
	public static void playSoundOne(int soundid) {

		if (!soundsMute) {
		
			if (hgs_wa_one_sound_per_frame) {
			
				boolean allowOverWriteOfNextSound = true;
				
				
				// get the soundid with the higher priority (take older sound if equal prio)
				if (nextSoundToPlay >= 0) {
					int soundtable_id_nextSound = getSoundArrayId(nextSoundToPlay);
					int soundtable_id_testSound = getSoundArrayId(soundid);
					
					int prio_nextSoundToPlay	= soundtable[soundtable_id_nextSound][st_prio];
					int prio_testSoundToPlay	= soundtable[soundtable_id_testSound][st_prio];
					
					boolean playSoundOne = false;
					
					// The queued request is replaced only by a higher priority, or by an equal one
					// when hgs_wa_same_prio_interrupt is set; flushSound then plays the winner.
					if (hgs_wa_same_prio_interrupt) {
						playSoundOne =  (prio_testSoundToPlay < prio_nextSoundToPlay ) ;
					} else {
						playSoundOne =  (prio_testSoundToPlay <= prio_nextSoundToPlay ) ;
					}
						
					if (playSoundOne) allowOverWriteOfNextSound = false;
					
				}
				
				if (allowOverWriteOfNextSound) nextSoundToPlay = soundid;
			
			} else {
				native_playSound(soundid);
			}
		}
	}
	
	// call flush sound right at the end of update
	public static void flushSound() {
		// Called once per update, this plays at most one sound and clears the request.
		if (nextSoundToPlay >= 0) {
			
			native_playSound(nextSoundToPlay);
			nextSoundToPlay = -1;
		}
		
	}
	
	// threaded sound playing
	public static class SoundThread extends Thread {
		
		/**
		 * Shared between callers and this thread; Vector methods are synchronized.
		 */
		static Vector soundsToPlay;
		
		static boolean running 		= false;
		static boolean blockAllSounds = false;
		
		static boolean allowUnblockSounds = false;
		
		static int tick = 0;
		
		// put sounds that shall be played in a vector
		public static void setSound(int soundid) {
			
			if (soundsToPlay == null) soundsToPlay = new Vector(1,1);
		
			if (allowUnblockSounds) blockAllSounds = false;
			
			soundsToPlay.addElement(new Integer(soundid));
		}
		
		public static void stopSound(int soundid) {
			
			if (soundid >= 0) {
				native_stopSound(soundid);
			}
		} 
		
		// playback thread
		public void run() {
			
			while (true) {
				
				// Every exception is swallowed so a failing tick does not end the thread.
				try {
					
					tick++;
					// While a tick runs, setSound cannot lift blockAllSounds; it may again once
					// the tick ends.
					allowUnblockSounds = false;
					running = true;
					int nr_of_Sounds = 0;
					if (soundsToPlay != null) nr_of_Sounds  = soundsToPlay.size();
					
				
						if (hgs_wa_use_sound_length) {
							long time = System.currentTimeMillis();
							
							for (int i = 0; i < numberOfSounds; i++) {
								if ((soundTimeLeft[i] > 0) && (time >= soundTimeLeft[i])) {
									
                                    // A row stopped before its time ran out is left alone.
                                    if(soundstate[i]==sp_stopped) continue;

									// the length of the sound has passed
									soundTimeLeft[i] = -1;
							
									int soundid = soundmapping[i][st_soundid];
									// stop a playing sound and give it to the loop restart
									if (soundstate[i] == sp_playing) {
										
									    HG.stopSound(soundid);
									    soundstate[i] = sp_looprestart;
										restartLoop(i);
								
									} 
								}
							}
						}
					
					// test if sounds should be started (not when mute is set or sounds are blocked)
					if (nr_of_Sounds > 0 && !soundsMute && !blockAllSounds) {
                
		    			// Only the requests present when the tick began are handled, always from
		    			// the head, so later ones wait for the next tick. Requests are removed
		    			// even when sounds are blocked.
		    			for (int i = 0; i < nr_of_Sounds; i++) {
		    				
		    				Integer soundObj = ((Integer)soundsToPlay.elementAt(0));
		    				
		    				int soundid = soundObj.intValue();
		    				
		    				if (!blockAllSounds) {
		    					playSoundOne(soundid);
		    				}
		    				soundsToPlay.removeElementAt(0);	
		    			}

					}
                    
					if (soundsMute) muteSounds();
					allowUnblockSounds = true;

					sleep(100); // thread sleeps for 100ms = 1/10s

				} catch (Exception e) { 
				
				}
				
			}
			
		}
	}

	// these functions set the mute status of the sounds
	static boolean soundsMute = false;
	static long timeOfMute = 0;
	String[] menuStringArray;
	
	
	public static void muteSounds() {
	
		// The time is taken only on the first mute, so repeated calls do not shorten the extension
		// given on resume.
		if (!soundsMute) timeOfMute = System.currentTimeMillis();
		
        
		soundsMute = true;
		for (int i = 0; i < numberOfSounds; i++) {
		
			if (soundstate[i] == sp_playing || soundstate[i] == sp_pending) {
				int soundid = soundmapping[i][st_soundid];
				soundResume[i] = soundid;
				stopSound(soundid);
				// Set after stopSound, which would otherwise overwrite it with stopped or -1.
				soundstate[i] = sp_muted;
			}
		}
	}
	
	public static void resumeSounds(boolean resume) {
	
		soundsMute = false;
		for (int i = 0; i < numberOfSounds; i++) {
		
			if (soundstate[i] == sp_muted) {
				int soundid = soundResume[i];
				
				if (hgs_wa_use_sound_length) {
					long currentTime = System.currentTimeMillis();
					
					// extend the remaining time by the time spent muted
					long timePassed = currentTime - timeOfMute;
					// Muted for 1500 ms, a sound due at time t becomes due at t + 1500.
					if (soundTimeLeft[i] > 0) 
						soundTimeLeft[i] += timePassed;
				}
				
				// With resume false the mute is lifted but rows stay muted and are not replayed.
				if (resume) playSound(soundid);
			}
		}
	}

	public static int getSoundArrayId(int soundid) {
  	
		// Mapped rows are searched first, then the table for rows never prefetched; an unknown id
		// gives -1.
		int soundarrayid = -1;
		for (int i = 0; i < numberOfSounds; i++) {
	
			if (soundmapping[i][st_soundid] == soundid) {
				soundarrayid = i;
				break;
			}
		}
		
		if (soundarrayid == -1) {
			//necessary workaround for sound that has not been prefetched
			
			for (int i = 0; i < numberOfSounds; i++) {
				if (soundtable[i][st_soundid] == soundid) {
					soundarrayid = i;
					break;
				}
			}
		}
		return soundarrayid;
	
	}
	
	public static int getSoundStatus(int soundid) {
		
		int soundarrayid = getSoundArrayId(soundid);

		int soundstatus = -1;
		
		if (soundarrayid >= 0)
			soundstatus = soundstate[soundarrayid];
		
		return soundstatus;
	}

	static int menuOverallOffset = 0;
	static int currentMenuHeight = 0;
	static int currentSelectorOffset = 0;
	static int temp_selected_option = 0;

	static int getMenuHeight(int state) {
		
		int menuHeight = 0;
	
		// Get the menu state to measure
		short[] stateinfo = menutable[state];
	
		// Renderers called with a null Graphics only return their heights.
		numberOfMenuItems = getMenuListItemCount(state);

		int textID = 0;
		int checkBoxId = 0;
		
		// measure the menu items according to the menu state
		for (int item = 0; item < numberOfMenuItems; item++) {
	
			String currMenuItem = null;
	
			// get menu caption
			if (menuItemString!=null)
				if (menuItemString[item] != null) currMenuItem = menuItemString[item];
	
			// get menu entry type
			int entryType = stateinfo[(item * 4) + 2];

			// measure the item according to its type	
		
			switch (entryType) {
				case 50: // label
	
					int gap = 5; // gap between labels
					menuHeight += HG.fw_canvas.labelFontHeight + gap;
					break;
	
				case 55: // static text
				case 60: // dynamic text
							
					String[] textBlock = menuTextItems[textID];
					textID++;
	
					menuHeight += renderText(null, textBlock,0);
					break;
					
				case 65: // static image
				
					int entryData = stateinfo[(item * 4) + 1];
					
					menuHeight += HG.fw_canvas.frameTable[entryData][3] + 5;
					break;
					
				case 66: // combination table
				
					menuHeight += combinationHeight() * HG.fw_canvas.winning_combination.length;
					break;
	
				case 102: // checkbox menu item
						
					boolean highlight = (item == selectedOption);
					
					menuHeight += renderCheckBox(null,currMenuItem,0, highlight,checkBoxId);
					checkBoxId++;
					break;
					
				default: // normal and command menu items
						
					boolean highlightItem = (item == selectedOption);
					
					menuHeight += renderDefaultItem(null,currMenuItem,0, highlightItem);
					break;
			}	
		}
		return menuHeight;
	}
	
	public static String[] createDynamicText(int textID, Font textFont, int width) {
		
		String[] textBlock = null;
		String dynText = null;
		
		switch (textID) {
		
			case 0:
			
				dynText = "\n"+LanguageGetString(73)+"\n"+LanguageGetString(71);
				textBlock  = LinebreakBreakLinesHandleText(dynText,textFont,width,0);
				break;
	
			case 1: // current version text
			
				char[] currDate = "06-03-2009".toCharArray();
	
				dynText =
					"(c) 20" + currDate[8] + currDate[9] + ","
					+ "\n" + LanguageGetString(79)
					+ "\n" + LanguageGetString(6)
					+ "\n" + fw_midlet.getAppProperty("MIDlet-Version");
				textBlock  = LinebreakBreakLinesHandleText(dynText,textFont,width,0);
				break;
			
			case 2:
			
				dynText =
					LanguageGetString(26) + ", " + LanguageGetString(27) + ", "
					+ LanguageGetString(28) + ": " + LanguageGetString(3)
					
					+ "\n" + "\n" + LanguageGetString(26) + ", " + LanguageGetString(27) + ", "
					+ LanguageGetString(28) + ": " + LanguageGetString(5)
					
					+ "\n" + "\n" + LanguageGetString(20) + ", " + LanguageGetString(30) + ": "
					+ LanguageGetString(3) + ", " + LanguageGetString(4)
					
					+ "\n" + "\n" + LanguageGetString(20) + ", " + LanguageGetString(30) + ": "
					+ LanguageGetString(2);
	
				textBlock = LinebreakBreakLinesHandleText(dynText, textFont, width,0);
				break;
	
	
			case 3:
			
				dynText =
					LanguageGetString(22) + ", " + LanguageGetString(29) + ": " + LanguageGetString(1)
					
					+ "\n" + "\n" + LanguageGetString(23) + ", " + LanguageGetString(31) + ": "
					+ LanguageGetString(0);
	
				textBlock = LinebreakBreakLinesHandleText(dynText, textFont, width,0);
				break;
	
			case 4: 
	
				dynText =
					LanguageGetString(25)
					+ ": " + LanguageGetString(56)
	
					+ "\n" + "\n" + LanguageGetString(38) + ": " + LanguageGetString(39);
	
				textBlock = LinebreakBreakLinesHandleText(dynText, textFont, width,0);
				break;
		}
	
		return textBlock;
	}
	
	
	// renders a checkbox
	public static int renderCheckBox(Graphics g, String caption, int y, boolean highlight,int id) {
	
		int labelWidth = 20;
		int itemHeight = HG.fw_canvas.settingFontHeight + 5;
		int stringHeight = HG.fw_canvas.settingFontHeight;
	
		// With g null only the height is returned, which getMenuHeight uses for measuring.
		if (g != null) {
	
			// set font for measurement and drawing
			g.setFont(HG.fw_canvas.settingFont);
	
			if (highlight) {
	
				g.setColor(HG.fw_canvas.colorArray[0]);
				
				g.fillRect(labelWidth,y,HG_Canvas.hg_width,stringHeight);
	
				g.setColor(HG.fw_canvas.colorArray[1]);
	
				HG.fw_canvas.textbox_table[25] = (short) y;
				HG.fw_canvas.drawTextBoxString(caption, 4,HG.fw_canvas.labelFont,g);
				// Drawing the highlighted item also scrolls the menu so it stays between the logo
				// band and the HUD.
				correctMenuOffset(y,itemHeight,selectedOption);
	
			} else {
	
				// Items wholly off screen are not drawn but still add their height.
				if (y > -itemHeight && y <= HG_Canvas.hg_height) {
				
					g.setColor(HG.fw_canvas.colorArray[0]);
				
					g.drawString(caption, labelWidth+5, y, Graphics.TOP|Graphics.LEFT);
				}
			}
	
			// draw checkbox in selected or deselected state
			if (y > -itemHeight && y <= HG_Canvas.hg_height) {
				
				byte checkBoxStatus = checkBoxes[id];
				
				// Centres the icon in the 20-pixel column left of the caption.
				int offset_left = (labelWidth- HG_Canvas.MENU_ICON_WIDTH) >> 1;
				int offset_top = (stringHeight >> 1) - (HG_Canvas.MENU_ICON_WIDTH >> 1) + y;
				
				if (checkBoxStatus == 1) {
					HG.fw_canvas.drawFrame(g,35,1, offset_left, offset_top);			
				} else {
					HG.fw_canvas.drawFrame(g,35,0, offset_left, offset_top);
				}
			}
			
		}
	
		return itemHeight;
		
	}
	
	public static int renderDefaultItem(Graphics g, String caption, int y, boolean highlight) {
		
		int stringHeight = HG.fw_canvas.menuItemFontHeight;
		int itemHeight = stringHeight + 5;
	
		if (g != null) {
	
			// set font for measurement and drawing
			g.setFont(HG.fw_canvas.menuItemFont);
	
			if (highlight) {
				// render selected item inverted
	
				g.setColor(HG.fw_canvas.colorArray[0]);
				
				g.fillRect(0,y,HG_Canvas.hg_width,stringHeight);
	
				g.setColor(HG.fw_canvas.colorArray[1]);
				
				HG.fw_canvas.textbox_table[31] = (short) y;
				HG.fw_canvas.drawTextBoxString(caption, 5,HG.fw_canvas.menuItemFont,g);
				correctMenuOffset(y,itemHeight,selectedOption);
	
			} else {
	
				if (y > -itemHeight && y <= HG_Canvas.hg_height) {
					
					// render deselected item normally
	
					g.setColor(HG.fw_canvas.colorArray[0]);
	
					g.drawString(caption, HG_Canvas.screen_width_half, y, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
		
		return itemHeight;
	
	}
	
	// scrolls the menu so that the highlighted item is visible
	public static void correctMenuOffset(int y,int itemHeight,int selectedOption) {
		int finalY = y+itemHeight;
		int bottomHUDHeight = HG_Canvas.HUD_HEIGHT;
		int menuMaxY = HG_Canvas.hg_height - bottomHUDHeight;
		// Scrolls up by the overflow below the HUD: with hg_height 320 and a 30-pixel HUD, an item
		// at y 280 with height 25 ends at 305 and the offset drops by 15.
		if (finalY>menuMaxY) {
			int diff = finalY - menuMaxY;
			menuOverallOffset -= diff;
		} else {
			if (y < HG_Canvas.LOGO_CLIPPING_HEIGHT && menustate != 5 && menustate != 9 && menustate != 7 && menustate != 6) {
			
				int diff = HG_Canvas.LOGO_CLIPPING_HEIGHT - y;
				menuOverallOffset += diff;
			}
		}
		
		
		int firstSelectable = getFirstSelectableItem(menustate);
		
		// Selecting the first selectable item returns the menu to the top so labels above it show
		// again.
		if (selectedOption == firstSelectable) {
			menuOverallOffset=0;
		}
	
	}

	public static int renderImage(Graphics g,int imageid,int x,int y) {
	
		Image look = HG.fw_canvas.imageArray[imageid];
		int imageHeight = look.getHeight();
	
		if (g != null && ((y > -imageHeight) && y < HG_Canvas.hg_height)) {
			g.drawImage(look, x, y, Graphics.TOP|Graphics.LEFT);
		}
		return imageHeight+5;
	}
		
	public static int combinationHeight() {
	
		int itemHeight = HG_Canvas.SYMBOL_FRAME_HEIGHT+ 10 + HG.fw_canvas.helpTextFontHeight;
		return itemHeight;
	} 
		
	public static int renderText(Graphics g, String[] text, int y) {
	
		int textHeight = 0;
	
		// A missing text block takes no height and no spacing.
		if (text == null) return 0;
	
		int fontHeight = HG.fw_canvas.helpTextFontHeight;
		int numberOfLines = text.length;
	
		textHeight = fontHeight * numberOfLines;
	
		if (g != null) {
	
			int currentY = y;
			// set font for measurement and drawing
			g.setColor(HG.fw_canvas.colorArray[0]);
			g.setFont(HG.fw_canvas.helpTextFont);
			for (int i = 0; i < numberOfLines; i++) {
				if (y < HG_Canvas.hg_height && currentY > 0) {
					g.drawString(text[i], 0, currentY, Graphics.TOP|Graphics.LEFT);
				}
				currentY += fontHeight;
			}
		}
		
		// Ten pixels of spacing follow every block, also when only measuring.
		return textHeight + 10;
	}
	
	public static int renderLabel(Graphics g, String label, int y,int labelBox) {
	
		
		int stringHeight = HG.fw_canvas.labelFontHeight;
		
		if (g != null) {
			// default label
		
			g.setFont(HG.fw_canvas.labelFont);
			g.setColor(HG.fw_canvas.colorArray[2]);
			g.fillRect(0,y,HG_Canvas.hg_width,stringHeight);
	
			g.setColor(HG.fw_canvas.colorArray[0]);
			
		
			HG.fw_canvas.textbox_table[6*labelBox+1] = (short) y;
				 

			HG.fw_canvas.drawTextBoxString(label,labelBox,HG.fw_canvas.labelFont,g);
							
		}
		
		return stringHeight + 5;
	
	}
	
/* *****************************************************************************

	Function renderMenuHUD
		paints the head up display including all control symbols

 ****************************************************************************** */
	public static int renderMenuHUD(Graphics g) {
	
		// define the dimensions of the HUD
		int hudHeight = HG_Canvas.HUD_HEIGHT;
		int startY = HG_Canvas.hg_height - hudHeight;
	
		if (g != null) {
	
			// draw the HUD at the specified position
			g.setClip(0,startY, HG_Canvas.hg_width, hudHeight);
			g.setColor(HG.fw_canvas.colorArray[2]);
			g.fillRect(0,startY, HG_Canvas.hg_width, hudHeight);	
		
			// States 11 to 14 show select and deselect icons; all others show select and back.
			switch (menustate) {
				case 11:
				case 12:
				case 13:
				case 14:
					paintHUD(1, g);
					break;
				default:
					paintHUD(0, g);
					break;
			}
		}
	
		return hudHeight;
	
	}
	
	
	public static void paintHUD(int type, Graphics g) {
	
		switch (type) {
	
			case 0: // selection + back button
	
				int numberOfSelectables = getMenuListSelectables(menustate);
				// The select icon needs a selectable entry and the back icon needs history to
				// return to.
				boolean needOkButton = (numberOfSelectables > 0);
				
				if (needOkButton) { 
	
					// draw select button only if there's an active selection
					HG.fw_canvas.drawFrame(g,35, 1, 1, HG_Canvas.HUD_ICON_Y_BOTTOM);
				}
	
				// draw back button if there is a menu to return to
				int menuHistorySize = menuHistory.size();
				boolean needBackButton = (menuHistorySize > 0);
				
				if (needBackButton) {

						HG.fw_canvas.drawFrame(g,35, 2, HG_Canvas.HUD_ICON_X_RIGHT, HG_Canvas.HUD_ICON_Y_BOTTOM);
				}
				
				break;
	
			case 1: // select + deselect buttons
	
				HG.fw_canvas.drawFrame(g,35, 1, 1, HG_Canvas.HUD_ICON_Y_BOTTOM);	
				HG.fw_canvas.drawFrame(g,35, 0, HG_Canvas.HUD_ICON_X_RIGHT, HG_Canvas.HUD_ICON_Y_BOTTOM);
				break;
	
		}
	
		// draw the next button (if active)
		if (next) {
			HG.fw_canvas.drawFrame(g,35, 4, (HG_Canvas.screen_width_half - HG_Canvas.MENU_ICON_WIDTH),
						HG_Canvas.HUD_ICON_Y_BOTTOM);	
		}
	
		// draw the previous button (if active)
		if (prev) {
			HG.fw_canvas.drawFrame(g,35, 5, HG_Canvas.screen_width_half,
						HG_Canvas.HUD_ICON_Y_BOTTOM);		
		}
	}
	
	// menu text movement routines - next / prev
	public static void menuTextNext() {
		
		if (HG.currentMenuHeight > (HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT) {
			prev = true;
			// Scrolls by 20 pixels; with a 400-pixel menu, hg_height 320, HUD 30 and logo band 40,
			// 250 pixels are visible and the offset stops at -150.
			HG.menuOverallOffset -= 20;
			if (HG.menuOverallOffset <= -(HG.currentMenuHeight - (HG_Canvas.hg_height - HG_Canvas.HUD_HEIGHT -HG_Canvas.LOGO_CLIPPING_HEIGHT))) {
				next = false;
				HG.menuOverallOffset = -(HG.currentMenuHeight - (HG_Canvas.hg_height  - HG_Canvas.HUD_HEIGHT-HG_Canvas.LOGO_CLIPPING_HEIGHT) );
			}
		}
	}
	
	public static void menuTextPrev() {
		if (HG.currentMenuHeight > (HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT) {
			menuOverallOffset += 20;
			next = true;
			if (menuOverallOffset >= 0) {
				prev = false;
				menuOverallOffset = 0;
			}
		}
	}
	
	// executes a command that was triggered by pressing the select-button
	static void menuCommand(int commandID) {
	
		switch(commandID) {
			case 1:
				// Pushed in the same order as acceptSelection so menuBack can return here.
				menuHistory.push(new Integer(menustate));
				menuHistory.push(new Integer(selectedOption)); // save current position
				if (recordStoreExists(1)) {
					setMenuState(1);
				}
				else {
					setMenuState(2);		
				}
			break;
	
		case 2: // quit
			updateRecordStore();
			HG.fw_canvas.setState(10);
			break;
		case 3: // resume game
		
			HG.fw_canvas.resumeApp();
			if (HG.fw_canvas.pauseToInGame == true) {
				HG.fw_canvas.pauseApp();
				HG.fw_canvas.pauseToInGame = false;
			}
			break;
	
		case 4: // load game
			stopAllSounds();
	
			menuHistory.removeAllElements();
	
			HG.fw_canvas.pause = false;
			HG.fw_canvas.loadGame();
	
			HG.fw_canvas.setState(2);
			menuVisibility = true;
			
			break;	
		case 5: // save game
	 		stopAllSounds();
	
			menuHistory.removeAllElements();
	
			HG.fw_canvas.pause = false;
			HG.fw_canvas.saveGame();
			// In menu state 15 the menu stays as it is after saving.
			if (menustate != 15) {
				HG.fw_canvas.setState(2);
				menuVisibility = true;
			}
			break;
		case 6: // resume last saved game 
			stopAllSounds();
			HG.fw_canvas.resetSoundBooleans();
			if (HG.fw_canvas.pause == true) {
				HG.fw_canvas.resumeApp();
			}	
			HG.fw_canvas.loadGame();
			HG.fw_canvas.setState(HG.fw_canvas.game_state);
			HG.fw_canvas.soundCheck(HG.fw_canvas.game_state);
			menuVisibility = false;
			break; 
		case 7: // new game
			stopAllSounds();
			HG.fw_canvas.resetSoundBooleans();
			
			if (HG.fw_canvas.pause == true) {
				HG.fw_canvas.resumeApp();
			}
			HG.fw_canvas.initSlotMachine();
			HG.fw_canvas.newGame();
			HG.fw_canvas.setState(5);
			HG.fw_canvas.saveGame();
			HG.fw_canvas.soundCheck(5);
			menuVisibility = false;
			break;
		case 8: //settings
			menuHistory.push(new Integer(menustate));
			menuHistory.push(new Integer(selectedOption)); // save current position
			if (HG.fw_canvas.pause == true) {
				HG.fw_canvas.resumeApp();
			}
			HG.fw_canvas.setState(4);
			menuVisibility = false;
	
			break;
		case 9: // no
			 // Checks the first checkbox and unchecks the other two before the options are copied.
			 checkBoxes[0] = 1;
			 checkBoxes[1] = 2;
			 checkBoxes[2] = 2;
			 copyToOptions();
			 game_started = true;
			setMenuState(0);
			break; 
		case 10: // yes
			// When the first checkbox was checked, the check moves to the second; otherwise the
			// states are kept.
			if (checkBoxes[0] == 1) {
				checkBoxes[0] = 2;
				checkBoxes[1] = 1;
				checkBoxes[2] = 2;
			}
			copyToOptions();
			playSound(0);
			game_started = true;
			setMenuState(0);
			break; 
		case 11: //start demo
			stopAllSounds();
			// History is cleared and then seeded with the main menu so back from the demo leads
			// there at its first selectable item.
			menuHistory.removeAllElements();
			HG.fw_canvas.pause = false;
			// make sure a back button leads to the main menu
			menuHistory.push(new Integer(0));
			menuHistory.push(new Integer(getFirstSelectableItem(0)));
			HG.fw_canvas.setState(2);
			setMenuState(15);
			menuVisibility = true;
			break;
		case 12: //check moregames
			muteSounds();
			if (HG_Canvas.moregames_url != null) {
				if (HG_Canvas.moregamesDisplay()) {
					HG.fw_canvas.setState(10);
				} else {
					setMenuState(0);
				}
			} else {
				setMenuState(16);
			}	
			break;
		default:
			break;
		
		}
	}
	
	public static byte getCheckBoxState(int checkBoxId) {
		return checkBoxes[checkBoxId]; 
	}
	
	public static void setCheckBoxState(int checkBoxId,byte state) {
		checkBoxes[checkBoxId] = state; 
	}
	
	static int getMenuListItemCount(int menustate) {
		
		short menuListItemCount = 0;
	
		// Get the menu state to display
		short[] stateinfo = menutable[menustate];
		int entryLines = stateinfo.length / 4;		
		int basePointer = 0;				
	
		for (int i = 0; i < entryLines; i++) {
			int entryType = stateinfo[basePointer + 2];
			basePointer+=4;
			
			// Types 50 to 199 are items; getMenuListSelectables counts only 100 to 199.
			if (entryType>49 && entryType<200) {	
				menuListItemCount++;
			}
		}	
	
		return menuListItemCount;
	}
	
	
	static int getMenuListSelectables(int menustate) {
		
		short menuListItemCount = 0;
	
		// Get the menu state to display
		short[] stateinfo = menutable[menustate];
		int entryLines = stateinfo.length / 4;		
		int basePointer = 0;				
	
		for (int i = 0; i < entryLines; i++) {
			int entryType = stateinfo[basePointer + 2];
			
			basePointer+=4;
			
			if (entryType>99 && entryType<200) {	
				menuListItemCount++;
			}
		}	
	
		return menuListItemCount;
	}
	
	
	// returns menu caption for a given menu state and menu item id
	static String getMenuCaption(short menustate, short entry) {
		
		String caption = "";
	
		// Get the menu state to display
		short[] stateinfo = menutable[menustate];
		int textID = stateinfo[(entry * 4) + 0];
	
		caption = LanguageGetString(textID);
	
		return caption;
	}
	
	static int getFirstSelectableItem(int menustate) {
	
		// Returns -1 when the row has no entry of type 100 to 199.
		int firstSelectable = -1;
		
		// Get the menu state to display
		short[] stateinfo = menutable[menustate];
		
		boolean firstSelectableFound = false;
		int entry = 0;
	
		while (!firstSelectableFound) {
			int typeIndex = (entry * 4) + 2;
			if (typeIndex <= stateinfo.length){
				int selectionType = stateinfo[typeIndex];
				if ((selectionType >99) && (selectionType<200)) {
					firstSelectable = entry;
					firstSelectableFound = true; // exit loop
				}
			} else {
				firstSelectableFound = true; // exit loop
			}
			entry++;
		}		
	
		return firstSelectable;
	
	}
	
	
	static int getMenuItemIndexByCaption(int menustate, int caption) {
		
		if (menustate < 0 || menustate >= menutable.length) return -1;
	
		short[] stateinfo = menutable[menustate];
				
		for (int index = 0; index < stateinfo.length; index += 4) {
			if (stateinfo[index + 0] == caption) {
				return (index / 4);
			}
		}	
		return -1;
	}
	
	static void insertMenuItem(int menustate, int pos, int caption, int data, int type, int auxiliary_data) {
		
		if (menustate < 0 || menustate >= menutable.length) return;
			
		// Get the menu state to extend
		short[] stateinfo = menutable[menustate];
		int index = pos * 4;
		
		// pos counts entries, not shorts; pos equal to the entry count appends, anything beyond is
		// ignored.
		if (index < 0 || index > stateinfo.length) return;
		
		short[] stateinfo_new = new short[stateinfo.length + 4];
		if (index == 0) {
			System.arraycopy(stateinfo, 0, stateinfo_new, 4, stateinfo.length);
		} else if (index == stateinfo.length) {
			System.arraycopy(stateinfo, 0, stateinfo_new, 0, stateinfo.length);
		} else {
			// For pos 2 in a three-entry row, shorts 0 to 7 stay, 8 to 11 move to 12 to 15, and
			// the new entry fills 8 to 11.
			System.arraycopy(stateinfo, 0, stateinfo_new, 0, index);
			System.arraycopy(stateinfo, index, stateinfo_new, index + 4, stateinfo.length - index);
		}
		
		stateinfo_new[index + 0] = (short) caption;
		stateinfo_new[index + 1] = (short) data;
		stateinfo_new[index + 2] = (short) type;
		stateinfo_new[index + 3] = (short) auxiliary_data;
	
		// The row is replaced by a new array, so a row reference taken earlier still shows the old
		// entries.
		menutable[menustate] = stateinfo_new;
		
	}
	
	// Menu table for the menu states
	//
	// each menu item consists of 4 values:
	// [caption text id, data, type, auxiliary data]
	//
	// type: 50: label
	//       55: static text (caption is broken into lines)
	//       60: dynamic text (data is the dynamic text id)
	//       65: image (data is the frame id)
	//       66: winning combination table
	//      100: go to menu (data is the menu state)
	//      101: command (data is the command id)
	//      102: checkbox (auxiliary data is the radio group)
	static short[][] menutable = {
		{64, 1, 101, -1, 46, 8, 101, -1, 55, 3, 100, -1, 48, 4, 100, -1, 49, 8, 100, -1, 45, 2, 101, -1},
		{64, 1, 50, -1, 43, 6, 101, -1, 51, 14, 100, -1},
		{64, 2, 50, -1, 51, 7, 101, -1},
		{60, -1, 50, -1, 62, 0, 102, 1, 61, 1, 102, 1, 63, 2, 102, 1},
		{48, 4, 50, -1, 7, 5, 100, -1, 19, 9, 100, -1, 42, 7, 100, -1, 44, 6, 100, -1},
		{7, -1, 50, -1, 18, -1, 55, -1, -1, 0, 60, -1},
		{7, -1, 50, -1, -1, 2, 60, -1, 46, -1, 50, -1, -1, 3, 60, -1, 47, -1, 50, -1, -1, 4, 60, -1},
		{42, -1, 50, -1, -1, -1, 66, -1},
		{49, -1, 50, -1, -1, 1, 60, -1},
		{19, -1, 50, -1, 40, -1, 55, -1},
		{58, 3, 101, -1, 57, 11, 100, -1, 55, 3, 100, -1, 42, 7, 100, -1},
		{8, 11, 50, -1, 77, -1, 55, -1},
		{59, 12, 50, -1, 78, -1, 55, -1},
		{67, -1, 50, -1},
		{8, -1, 50, -1, 76, -1, 55, -1},
		{9, -1, 50, -1, 10, -1, 55, -1},
		{72, -1, 50, -1, 71, -1, 50, -1}
	};

	static boolean menuVisibility = true;
	static int menustate = -1;
	static int selectedOption = 0;
	static int label_index = 0;
	static boolean prev = false;
	static boolean next = false;
	static boolean game_started = false;
	/**
	 * Entries are pushed in pairs, menu state first and then the selected option; menuBack pops
	 * them in reverse.
	 */
	static Stack menuHistory = new Stack();
	static String[] menuItemString = null;
	static String[][] menuTextItems = null;
	static int numberOfMenuItems = 0;
	/**
	 * Checkbox states: 1 is checked, 2 is unchecked.
	 */
	static byte[] checkBoxes;
	/**
	 * Only the first three options come from the checkboxes; copyToOptions zeroes the rest.
	 */
	static byte[] options = new byte[7];
	/**
	 * Defaults for the checkboxes of menu 3; only as many bytes as that menu has checkboxes are
	 * copied.
	 */
	static byte[] std_options = {2, 1, 2, 1, 2, 1, 2};

	static void moveSelectorNext() {
		boolean selectablesExist = getMenuListSelectables(menustate) > 1;
		if (selectablesExist) {
			short[] stateinfo = menutable[menustate];
			prev = true;
			if (selectedOption < numberOfMenuItems - 1) {
				selectedOption++;
				if (selectedOption == numberOfMenuItems - 1) {
					next = false;
				}
			}
			short optionType = stateinfo[selectedOption * 4 + 2];
			// skip items that cannot be selected
			if (optionType > 0 && optionType < 100) {
				moveSelectorNext();
			}
		} else {
			// no selection possible, scroll the text instead
			menuTextNext();
		}
	}

	static void moveSelectorPrev() {
		boolean selectablesExist = getMenuListSelectables(menustate) > 1;
		if (selectablesExist) {
			short[] stateinfo = menutable[menustate];
			next = true;
			if (selectedOption > getFirstSelectableItem(menustate)) {
				selectedOption--;
				if (selectedOption == getFirstSelectableItem(menustate)) {
					prev = false;
				}
			}
			short optionType = stateinfo[selectedOption * 4 + 2];
			// skip items that cannot be selected
			if (optionType > 0 && optionType < 100) {
				moveSelectorPrev();
			}
		} else {
			// no selection possible, scroll the text instead
			menuTextPrev();
		}
	}

	static void acceptSelection() {
		if (selectedOption >= 0) {
			short[] stateinfo = menutable[menustate];
			int basePtr = selectedOption * 4;
			short data = stateinfo[basePtr + 1];
			short data_aux = stateinfo[basePtr + 3];
			short optionType = stateinfo[basePtr + 2];
			switch (optionType) {
				case 100: // go to menu
					menuHistory.push(new Integer(menustate));
					menuHistory.push(new Integer(selectedOption));
					setMenuState(data);
					break;
				case 101: // command
					menuCommand(data);
					break;
				case 102: // checkbox
					// find the index of the selected checkbox
					int checkBoxId = -1;
					// Counts checkboxes up to and including the selected entry: in menu 3, entry 2
					// is the second checkbox, id 1.
					for (int i = 0; i <= selectedOption; i++) {
						short[] localstateinfo = menutable[menustate];
						short localoptionType = localstateinfo[(i * 4) + 2];
						if (localoptionType == 102) {
							checkBoxId++;
						}
					}
					int numberOfMenuItems = getMenuListItemCount(menustate);
					// Checkboxes of the same radio group are unchecked before the selected one is
					// checked.
					int radioGroup = data_aux;
					// deselect all checkboxes of the same radio group
					if (radioGroup >= 0) {
						int localCBid = 0;
						for (int i = 0; i < numberOfMenuItems; i++) {
							short[] localstateinfo = menutable[menustate];
							short localoptionType = localstateinfo[(i * 4) + 2];
							if (localoptionType == 102) {
								short localAuxData = localstateinfo[(i * 4) + 3];
								if (localAuxData == radioGroup) {
									checkBoxes[localCBid] = 2;
								}
								localCBid++;
							}
						}
					}
					checkBoxes[checkBoxId] = 1;
					copyToOptions();
					if (fw_canvas.getState() == 2) {
						fw_canvas.soundCheck(2);
					}
					break;
				default:
					break;
			}
		}
	}

	static void menuOnEnter(short state) {
		menuOverallOffset = 0;
		next = false;
		prev = false;
		short[] stateinfo = menutable[menustate];
		numberOfMenuItems = getMenuListItemCount(state);
		if (menuItemString == null || menuItemString.length != numberOfMenuItems) {
			menuItemString = new String[numberOfMenuItems];
		}
		int numberOfTextItems = 0;
		for (short i = 0; i < numberOfMenuItems; i++) {
			int itemType = stateinfo[(i * 4) + 2];
			switch (itemType) {
				case 55:
				case 60:
					numberOfTextItems++;
					break;
				default:
					menuItemString[i] = getMenuCaption(state, i);
					break;
			}
		}
		// break the text items into lines
		if (numberOfTextItems > 0) {
			// Text items are numbered in row order; getMenuHeight and menuOnPaint count them the
			// same way to find their lines.
			menuTextItems = new String[numberOfTextItems][];
			int textID = 0;
			for (short i = 0; i < numberOfMenuItems; i++) {
				int itemType = stateinfo[(i * 4) + 2];
				if (itemType == 55) {
					menuTextItems[textID] = LinebreakBreakLinesHandleText(getMenuCaption(state, i),
							HG.fw_canvas.helpTextFont, HG_Canvas.hg_width, 0);
					textID++;
				} else if (itemType == 60) {
					int entryData = stateinfo[(i * 4) + 1];
					menuTextItems[textID] = createDynamicText(entryData, HG.fw_canvas.helpTextFont, HG_Canvas.hg_width);
					textID++;
				}
			}
		}
		// Measured after the text is broken into lines, since text items are measured from those
		// lines.
		HG.currentMenuHeight = getMenuHeight(state);
		selectedOption = getFirstSelectableItem(state);
		// show the next button if there is more to see
		if (getMenuListSelectables(state) <= 1) {
			if (HG.currentMenuHeight <= (HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT) {
				return;
			}
		}
		next = true;
	}

	static void menuOnLeave(int state) {
		menuItemString = null;
		menuTextItems = null;
		numberOfMenuItems = 0;
	}

	static void menuOnPaint(Graphics g) {
		if (menustate == -1) {
			return;
		}
		HG.fw_canvas.drawBackground(g);
		// States 5, 6, 7 and 9 are drawn from the top without the logo band; the same four states
		// are tested in correctMenuOffset and must stay in step.
		if (menustate != 5 && menustate != 9 && menustate != 7 && menustate != 6) {
			g.setClip(0, HG_Canvas.LOGO_CLIPPING_HEIGHT, HG_Canvas.hg_width,
					(HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT);
		} else {
			g.setClip(0, 0, HG_Canvas.hg_width, (HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT);
		}
		label_index = 0;
		short[] stateinfo = menutable[menustate];
		int currentY;
		if (menustate != 5 && menustate != 9 && menustate != 7 && menustate != 6) {
			currentY = HG.menuOverallOffset + HG_Canvas.LOGO_CLIPPING_HEIGHT;
		} else {
			currentY = HG.menuOverallOffset;
		}
		int textID = 0;
		int checkBoxId = 0;
		
		// render the menu items according to the menu state
		for (int item = 0; item < numberOfMenuItems; item++) {
			String currMenuItem = null;
			
			// get menu caption
			if (menuItemString != null && menuItemString[item] != null) {
				currMenuItem = menuItemString[item];
			}
			
			// get menu entry type
			int entryType = stateinfo[(item * 4) + 2];
			switch (entryType) {
				case 50: // label
					label_index++;
					currentY += renderLabel(g, currMenuItem, currentY, label_index);
					break;
				case 55: // static text
				case 60: // dynamic text
					String[] textBlock = menuTextItems[textID];
					textID++;
					currentY += renderText(g, textBlock, currentY);
					break;
				case 65: // static image
					int entryData = stateinfo[(item * 4) + 1];
					currentY += renderImage(g, entryData, HG_Canvas.screen_width_half, currentY);
					break;
				case 66: // combination table, only the visible rows are drawn
					int starting_combination;
					if (menustate != 5 && menustate != 9 && menustate != 7 && menustate != 6) {
						// Rows before starting_combination are skipped: with rows 54 pixels tall
						// and currentY 216 pixels above the clip top, drawing starts at row 4 and
						// currentY advances by 216.
						starting_combination = Math.max(Math.abs(currentY - HG_Canvas.LOGO_CLIPPING_HEIGHT)
								/ combinationHeight(), 0);
					} else {
						starting_combination = Math.max(Math.abs(currentY) / combinationHeight(), 0);
					}
					int finishing_combination = Math.min(starting_combination
							+ HG_Canvas.hg_height / combinationHeight() + 1,
							HG.fw_canvas.winning_combination.length - 1);
					currentY += starting_combination * combinationHeight();
					for (int i = starting_combination; i <= finishing_combination; i++) {
						renderImage(g, HG.fw_canvas.winning_combination[i][0],
								HG_Canvas.SLOT_1_X - HG_Canvas.SYMBOL_CENTER_OFFSET_X, currentY);
						renderImage(g, HG.fw_canvas.winning_combination[i][1],
								HG_Canvas.SLOT_2_X - HG_Canvas.SYMBOL_CENTER_OFFSET_X, currentY);
						renderImage(g, HG.fw_canvas.winning_combination[i][2],
								HG_Canvas.SLOT_3_X - HG_Canvas.SYMBOL_CENTER_OFFSET_X, currentY);
						currentY += HG_Canvas.SYMBOL_FRAME_HEIGHT + 5;
						g.setFont(HG.fw_canvas.helpTextFont);
						g.setColor(HG.fw_canvas.colorArray[0]);
						g.fillRect(0, currentY, HG_Canvas.screen_width, HG.fw_canvas.helpTextFontHeight);
						g.setColor(HG.fw_canvas.colorArray[2]);
						g.drawRect(0, currentY, HG_Canvas.screen_width, HG.fw_canvas.helpTextFontHeight);
						g.drawString(HG.fw_canvas.winning_combination[i][3] + " ", HG_Canvas.screen_width_half,
								currentY, Graphics.TOP | Graphics.RIGHT);
						g.drawString("" + HG.fw_canvas.game_credits, HG_Canvas.screen_width_half, currentY,
								Graphics.TOP | Graphics.LEFT);
						currentY += 5 + HG.fw_canvas.helpTextFontHeight;
					}
					break;
				case 102: // checkbox menu item
					boolean highlight = (item == selectedOption);
					currentY += renderCheckBox(g, currMenuItem, currentY, highlight, checkBoxId);
					checkBoxId++;
					break;
				default: // normal and command menu items
					boolean highlightItem = (item == selectedOption);
					currentY += renderDefaultItem(g, currMenuItem, currentY, highlightItem);
					break;
			}
			// The clip is reapplied after every item so each one is clipped the same whichever
			// renderer ran before.
			if (menustate != 5 && menustate != 9 && menustate != 7 && menustate != 6) {
				g.setClip(0, HG_Canvas.LOGO_CLIPPING_HEIGHT, HG_Canvas.hg_width,
						(HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT) - HG_Canvas.HUD_HEIGHT);
			} else {
				g.setClip(0, 0, HG_Canvas.hg_width, HG_Canvas.hg_height - HG_Canvas.HUD_HEIGHT);
			}
		}
		renderMenuHUD(g);
	}

	static void menuBack() {
		if (!menuHistory.empty()) {
			int lastSelection = ((Integer) menuHistory.pop()).intValue();
			int lastState = ((Integer) menuHistory.pop()).intValue();
			setMenuState(lastState);
			selectedOption = lastSelection;
			if (selectedOption < numberOfMenuItems - 1) {
				next = true;
			} else {
				next = false;
			}
			if (selectedOption > getFirstSelectableItem(menustate)) {
				prev = true;
			} else {
				prev = false;
			}
		}
	}

	static boolean blockMenuRun = false;

	static void setMenuState(int state) {
		short nextState = (short) state;
		// Raised only while the item caches are rebuilt.
		blockMenuRun = true;
		menuOnLeave(menustate);
		// menustate is set before menuOnEnter because that method reads the row through the global
		// as well as through its argument.
		menustate = nextState;
		menuOnEnter(nextState);
		blockMenuRun = false;
	}

	static void updateRecordStore() {
		try {
			createNewRecord();
			for (int i = 0; i < checkBoxes.length; i++) {
				recordOut.writeByte(checkBoxes[i]);
			}
			// Settings are kept in store 2.
			writeRecord(2);
		} catch (Exception e) {}
	}

	static void readRecordStore() {
		// One byte is stored per checkbox of menu 3.
		checkBoxes = new byte[getMenuListSelectables(3)];
		try {
			readRecord(2);
			int i = 0;
			while (i < checkBoxes.length) {
				checkBoxes[i] = (byte) recordIn.read();
				i++;
				checkBoxes[i] = (byte) recordIn.read();
				i++;
				checkBoxes[i] = (byte) recordIn.read();
				i++;
				copyToOptions();
			}
		} catch (Exception e) {
			// no stored settings, use the defaults
			System.arraycopy(std_options, 0, checkBoxes, 0, getMenuListSelectables(3));
			copyToOptions();
		}
	}

	static void copyToOptions() {
		// The first three checkbox states map to options 0 to 2.
		System.arraycopy(checkBoxes, 0, options, 0, 3);
		for (int i = 3; i < 7; i++) {
			options[i] = 0;
		}
	}

	static HG_Canvas fw_canvas = null;
	static HG fw_midlet = null;

	public HG() {
		// fw_midlet is set first because readColorFile and readFontFile open resources through it.
		fw_midlet = this;
		// The guard keeps a second construction from creating another canvas and render thread.
		if (fw_canvas == null) {
			fw_canvas = new HG_Canvas(this);
			// Colours and fonts are loaded before the canvas becomes current and its thread
			// starts.
			fw_canvas.colorArray = readColorFile();
			fw_canvas.fontArray = readFontFile();
			Display.getDisplay(this).setCurrent(fw_canvas);
			fw_canvas.thread = new Thread(fw_canvas);
			fw_canvas.thread.start();
			fw_canvas.setState(1);
		}
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void pauseApp() {
		if (fw_canvas != null) {
			fw_canvas.pauseApp();
		}
	}

	protected void startApp() {}

	public void commandAction(Command c, Displayable s) {}
}
