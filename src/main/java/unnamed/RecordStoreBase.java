package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Record 1 holds the last assigned record ID as decimal text, and data records start at ID 2.
 * recordIds mirrors the IDs the store is expected to hold.
 */
public abstract class RecordStoreBase {

    // Actions of processRecord
    private static final int RECORD_DELETE = 0;
    private static final int RECORD_READ = 1;
    private static final int RECORD_UPDATE = 2;

    protected volatile RecordStore store = null;
    private volatile Vector recordIds = null;
    private int lastId = 1;
    
    protected RecordComparator comparator = null;
    
    /**
	 * Opens the record store
	 * @param storeName RecordStore name
	 * @throws RecordStoreException If a record store-related exception occurred
	 */
	public final void open(String storeName) throws RecordStoreException {
		store = RecordStore.openRecordStore(storeName, true);
		recordIds = new Vector();
		
		try {
			// If RecordStore has records in it
			if (!(store.getNumRecords() == 0)) {
				// getRecord(1) returns the binary
				// representation of lastRecord
				// and store it locally
				try {
					// Fills recordIds with every ID from 1 up to the stored last ID that the store
					// still holds, skipping records deleted in an earlier run. On an empty store
					// lastId keeps its current value.
					lastId = Integer.valueOf(new String(store.getRecord(1))).intValue();
					
					for (int i = 1; i <= lastId; i++) {
						try {
							store.getRecordSize(i);
							recordIds.addElement(new Integer(i));
						} catch (InvalidRecordIDException deleted) {
						}
					}
				} catch (InvalidRecordIDException ire) {
					System.out.println("InvalidRecordID!");
					throw new RecordStoreException(ire.getMessage());
				}
				
			}
		} catch (RecordStoreNotOpenException rsnoe) {
			System.out.println("RecordStoreNotOpen: " + rsnoe.toString());
			throw new RecordStoreException(rsnoe.getMessage());
		}
	}
	
	
	/**
	 * Closes the record store
	 * @throws RecordStoreException If a record store-related exception occurred
	 */
	public final void close() throws RecordStoreException {
		// An empty store is deleted on close rather than left behind.
		if (store.getNumRecords() == 0) {

            String storeName = store.getName();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
            
		} else {
			store.closeRecordStore();
		}
	}
	
	
	/**
     * Destroys all existing records and recreates the database
     * @param storeName Record store name
     * @throws RecordStoreException If a record store-related exception occurred
     */
    public final void recreate(String storeName) throws RecordStoreException {
        // RMS refuses to delete a store that is still open, so close must run first. Close has
        // already deleted an empty store. lastId is reset because open only reads it when records
        // exist.
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (RecordStoreNotFoundException deleted) {
        }
        lastId = 1;
        open(storeName);
    }
    

	public final synchronized void addRecord(String record) throws RecordStoreException {
        // Relies on RMS giving each new record an ID one higher than the previous one, so lastId
        // matches the data record just added.
        if (store.getNumRecords() != 0) { // If store has records
            store.addRecord(record.getBytes(), 0, record.getBytes().length);
            recordIds.addElement(new Integer(++lastId));
            // Using String.length as the byte count holds because the digits are ASCII.
            store.setRecord(1, String.valueOf(lastId).getBytes(), 0, String.valueOf(lastId).length());
        } else { // If not
            // On an empty store the counter record is written first so it takes ID 1. With lastId
            // 1 it stores "2", and the data record gets ID 2.
            recordIds.addElement(new Integer(++lastId));
            store.addRecord(String.valueOf(lastId).getBytes(), 0, String.valueOf(lastId).length());
            try {
                store.addRecord(record.getBytes(), 0, record.getBytes().length);
            } catch (RecordStoreException e) {
                // If the data write fails, lastId and the counter are rolled back, but the counter
                // record remains.
                recordIds.removeElement(new Integer(lastId--));
                store.setRecord(1, String.valueOf(lastId).getBytes(), 0, String.valueOf(lastId).length());
                throw e;
            }
        }
    }
    

	public final synchronized void deleteRecord(String filter) throws RecordStoreException {
        processRecord(filter, null, RECORD_DELETE);
    }
    

    public final synchronized void updateRecord(String filter, byte[] newData) throws RecordStoreException {
        processRecord(filter, newData, RECORD_UPDATE);
    }
    

    /**
     * Acts on the first record the comparator matches against filter, then stops. With no match
     * nothing changes and null is returned.
     */
    private synchronized Object processRecord(String filter, byte[] newData, int action) throws RecordStoreException {
        // Delete and update on an empty ID list throw instead of doing nothing.
        if (action != RECORD_READ && recordIds.size() == 0) {
            throw new RecordStoreException();
        }
        
        Enumeration elements = recordIds.elements(); // Buffer for current element
        while (elements.hasMoreElements()) {
            int index = ((Integer)elements.nextElement()).intValue();
            try {
                if (comparator.compare(store.getRecord(index), filter.getBytes()) != RecordComparator.EQUIVALENT) continue;
                switch (action) {
                    case RECORD_DELETE: {
                        store.deleteRecord(index);
                        recordIds.removeElement(new Integer(index));
                        return null;
                    }
                    case RECORD_READ: {
                        return new String(store.getRecord(index));
                    }
                    case RECORD_UPDATE: {
                        store.setRecord(index, newData, 0, newData.length);
                        return null;
                    }
                }
            } catch(InvalidRecordIDException ex) {
                System.out.println("Action: Invalid Record ID Exception");
                throw new RecordStoreException(ex.getMessage());
            }
        }
        
        return null;
        
    }
    

    /**
     * The count includes the counter record at ID 1.
     */
    public final int getRecordCount() throws RecordStoreNotOpenException {
    	return store.getNumRecords();
    }

}
