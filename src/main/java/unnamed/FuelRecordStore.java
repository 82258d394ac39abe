/*
 * Gives RecordStoreBase a fill-up comparator, which matches records on delete and update, and adds
 * a length-filtered record listing.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class FuelRecordStore extends RecordStoreBase {
    
    /**
     * Creates a new instance of FuelRecordStore
     */
    public FuelRecordStore() {
        comparator = new FillUpRecordComparator();
    }
    
    public final synchronized RecordEnumeration getRecords() throws RecordStoreNotOpenException {
        // The order is unsorted, and the enumeration does not track later changes.
        return store.enumerateRecords(new RecordLengthFilter(), null, false);
	}
    
}
