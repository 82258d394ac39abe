package unnamed;

import javax.microedition.rms.RecordFilter;

final class RecordLengthFilter implements RecordFilter
{
	/**
	 * Only records longer than 5 bytes are treated as fill-ups. Shorter ones are skipped.
	 */
	public boolean matches(byte[] candidate)
	{
		// If record is longer than 5, return true to get it
		if (candidate.length > 5) return true;
		else return false;
	}
}
