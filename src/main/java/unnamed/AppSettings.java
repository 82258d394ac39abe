package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton cache of string settings stored as one record in the "Store" record store, with
 * application descriptor properties as fallback.
 */
public final class AppSettings {
    
    private boolean dirty;
    private static AppSettings instance = null;
    private MIDlet midlet;
    private Hashtable values;

	
    /**
     * Returns instance of settings, calling MIDlet is required
     *
     * @param midlet The MIDlet
     * @return instance of settings
     * @throws IOException If the stored settings cannot be read
     * @throws RecordStoreException If a record store-related exception occurred
     */
    public static synchronized AppSettings getInstance(MIDlet midlet) throws IOException, RecordStoreException {
        // Created once per process. Later calls ignore their midlet argument.
        if (instance == null) {
            instance = new AppSettings(midlet);
        }
        return instance;
    }

    /**
     * Private constructor
     *
     * @param midlet The MIDlet
     */
    private AppSettings(MIDlet midlet) throws IOException, RecordStoreException {
        dirty = false;
        this.values = new Hashtable();
        this.midlet = midlet;
        // load clears values first, so a new instance starts from the stored record only.
        this.load();
    }


    /**
     * Looks up for a property, if it is not found in RMS and MIDlet has
     * been supplied then it looks up in the application descriptor (JAD)
     *
     * The property lookup in RMS is done for data 'cached' from application
     * descriptor, not with real time lookup.
     *
     * @param key The key
     * @return Property value
     */
    private synchronized String lookup(String key) {
        // Lookup the string
        String value = (String) values.get(key);

        // A descriptor value found here is cached, so the next save also writes it to the store.
        if (value == null) {
            if (midlet != null) {
                value = midlet.getAppProperty(key);
                if (value != null) {
                    values.put(key, value);
                }
            }
        }
        return value;
    }

    /**
     * Gets a property as an integer, instance with matching key can be found
     * in RMS cache or JAD file. If it cannot be found then return defValue
     *
     * @param key The key for the property
     * @param defValue Default value for the property if it cannot be found
     * @return Value of the property
     */
    public final int getInt(String key, int defValue) {
        String sProperty;
        int returnValue;

	    returnValue = defValue;
	    if ((sProperty = this.lookup(key)) != null)
        {
        	// A non-numeric value falls back to defValue.
        	try { returnValue = Integer.parseInt(sProperty); }
        	catch (NumberFormatException e) { }
        }
	    
	    return returnValue;
    }

    /**
     * Gets a property as a string, instance with matching key can be found
     * in RMS cache or JAD file. If it cannot be found then return defValue
     *
     * @param key The key for the property
     * @param defValue Default value for the property if it cannot be found
     * @return Value of the property
     */
    public final String getString(String key, String defValue) {
        String value;

        if ((value = this.lookup(key)) != null) {
            return value;
        }
        return defValue;

    }

    /**
     * Loads applications settings from RMS
     */
    private synchronized void load() throws IOException, RecordStoreException {
        RecordStore store;
        ByteArrayInputStream io;
        DataInputStream in;
        int c;
        String key, value;
        byte data[];

        store = null;
        io = null;
        in = null;

        this.dirty = false;
        this.values.clear();

        try
        {
            // Open store and unpack values
            store = RecordStore.openRecordStore("Store", true);
            // An empty first record is added so that record ID 1 exists for save, which only
            // replaces it.
            if (store.getNumRecords() == 0) {
                // Create an initial record
                store.addRecord(null, 0,0);
            }
            else {
                // Get first record
                data = store.getRecord(1);

                // MIDP getRecord returns null for a record with no data, as with the initial empty
                // record.
                if (data != null) {
                    // Unpack values
                    io = new ByteArrayInputStream(data);
                    in = new DataInputStream(io);
                    // The record layout is an int count followed by that many UTF key and value
                    // pairs.
                    c = in.readInt();

                    while (c-- > 0) {
                        key = in.readUTF();
                        value = in.readUTF();
                        this.values.put(key, value);
                    }
                }
            }
        }
        finally {
            // Close everything...
            if (in != null) {
                // Closing the DataInputStream also closes the underlying byte stream.
                try { in.close(); } catch (Exception ex) {}
            }
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception ex) {}
            }
        }
    }

    /**
     * Saves applications settings to RMS
     */
    public final synchronized void save(boolean saveAnyway) throws IOException, RecordStoreException {

        RecordStore store;
        ByteArrayOutputStream io;
        DataOutputStream out;
        Enumeration enumValue;
        String key, value;
        byte data[];

        store = null;
        out = null;

        // Save values
        io = new ByteArrayOutputStream();
        out = new DataOutputStream(io);

        try {
            // Save values
            out.writeInt(this.values.size());
            enumValue = this.values.keys();

            while (enumValue.hasMoreElements()) {
                key = (String) enumValue.nextElement();
                value = this.values.get(key).toString();
                out.writeUTF(key);
                out.writeUTF(value);
            }

            // Save the content...
            data = io.toByteArray();
            // Opened without create, so load must already have created the store and record 1.
            store = RecordStore.openRecordStore("Store", false);
            store.setRecord(1, data, 0, data.length);

        }
        finally {

            // Close streams and store
            if (out != null) {
                try {out.close();} catch (Exception ex) {}
            }
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception ex) {}
            }
        }

    }


    /**
     * [Publicly] puts a key/value pair to application settings cache
     * If either key or value is null operation will progress
     *
     * @param key The key
     * @param value The value
     * @return Returns true if at least one of key or value was not null
     */
    public final synchronized boolean put(String key, String value) {

        // Reject when both key and value are null
        if (key == null && value == null) {
            return false;
        }

        // Put!
        this.values.put(key, value);

        // Dirty the record
        this.dirty = true;

        return true;
    }

}
