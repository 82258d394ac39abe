package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * @class CsvExporter
 * Exports entries to CSV format
 */
public final class CsvExporter {
    
    /**
     * Writes all Entries in CSV format to a file
     * @param allEntries        All entries to be exported
     * @param fileName          File name to write
     * @throws IOException      If the file cannot be opened, created or written
     */
    public final void writeToFile(Vector allEntries, String fileName) throws IOException {
		FileConnection fileConnection = null;
		OutputStream outputStream = null;
		
		String location = "file:///";
		
		// Open file connection
		try {
			fileConnection = (FileConnection) Connector.open(location + fileName, Connector.WRITE);
		} catch (Exception e) {
			throw new IOException("writeToFile: Open Connector: " + e.toString());
		}
		
		// Create the file; fails if it already exists
		try {
			fileConnection.create();
		} catch (Exception e) {
			fileConnection.close();
			throw new IOException("writeToFile: Check and create: " + e.toString());
		}
		
		// Open File Output Stream
		try {
			outputStream = fileConnection.openOutputStream();
		} catch (Exception e) {
			fileConnection.close();
			throw new IOException("writeToFile: Open output stream: " + e.toString());
		}
		
		// The whole CSV is built in memory before writing. println adds one more line break after
		// the last row.
		PrintStream out = new PrintStream(outputStream);
		String csv = buildCsv(allEntries);
		out.println(csv);
		out.close();
					
		outputStream.close();
		fileConnection.close();
				
	}
	
	/**
	 * Returns all entries in CSV format as a String
	 * @param allEntries	All entries to be included
	 * @return String
	 */
	private String buildCsv(Vector allEntries) {
		// Fields are separated by semicolons, each field is in double quotes, and rows end with
		// CRLF.
		String csv = "\"Tarih\";\"Benzin Dolumu\";\"Km\";\"Tam Benzin Dolumu\";\"Toplam Fiyat\";\"Litre Fiyati\";\"Yorum\"\r\n";
		
		Enumeration enumValue = allEntries.elements();		
		while (enumValue.hasMoreElements()) {
			FuelEntry entry = (FuelEntry) enumValue.nextElement();
			csv = csv + "\"" + entry.getDate().toString() + "\";\"";
			csv = csv + formatFixed(entry.getAmount(),2) + "\";\"";
			csv = csv + entry.getOdometer() + "\";\"";
			csv = csv + entry.getFullTank() + "\";\"";
			csv = csv + formatFixed(entry.getTotalPrice(),2) + "\";\"";
			csv = csv + formatFixed(entry.getLitrePrice(),3) + "\";\"";
			// A double quote in the comment is doubled, so the field stays one field.
			String comment = entry.getComment();
			for (int i = comment.indexOf('"'); i >= 0; i = comment.indexOf('"', i + 2)) {
				comment = comment.substring(0, i) + "\"" + comment.substring(i);
			}
			csv = csv + comment + "\"\r\n";
		}
		
		return csv;	
	}
	
	/**
	 * Inserts a decimal point digits places from the right, e.g. formatFixed(12345, 2) gives
	 * "123.45". A shorter value is padded with zeros, e.g. formatFixed(7, 2) gives "0.07" and
	 * formatFixed(571, 3) gives "0.571".
	 */
	private static String formatFixed(long value, int digits) {		
		String sFixed = Long.toString(value);
		while (sFixed.length() <= digits) sFixed = "0" + sFixed;
		int len = sFixed.length();
		
		String decimal = sFixed.substring(len - digits, len);
		String whole = sFixed.substring(0, len - digits);
		
		return whole + "." + decimal;
	}


    
}
