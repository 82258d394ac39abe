package unnamed;

import javax.microedition.rms.RecordComparator;

final class FillUpRecordComparator implements RecordComparator
{
	public int compare(byte[] r1, byte[] r2)
	{
		try
		{
			String rec1 = new String(r1);
			long mil1;
			
	        String rec2 = new String(r2);
	        long mil2;

			// Short records are not fill-ups
			if (r1.length <= 5) return RecordComparator.PRECEDES;
			if (r2.length <= 5) return RecordComparator.FOLLOWS;

			FuelEntry fill1 = FuelEntry.parse(rec1);
			FuelEntry fill2 = FuelEntry.parse(rec2);
			mil1 = fill1.getOdometer();
			mil2 = fill2.getOdometer();
			
			// Sorts by odometer, highest first. For example, 12000 against 11000 gives -1000, so
			// r1 precedes. A short first record returns PRECEDES, a short second one FOLLOWS,
			// and any parse error returns EQUIVALENT.
			long result = mil2 - mil1;
			
			// If the second record has the lower odometer, the first precedes
			if ( result < 0 ) return RecordComparator.PRECEDES;
			
			// If both records have the same odometer return EQUIVALENT
			if ( result == 0 ) return RecordComparator.EQUIVALENT;
		}
        catch (Exception e) 
        {
        	System.out.println("Compare ERROR:" + e.getMessage());
        	return RecordComparator.EQUIVALENT;
        }
        
			// Else return FOLLOWS
        return RecordComparator.FOLLOWS;
   }
}
