/*
 * Checks FuelEntry.parse on the pipe-separated record text, its inclusive date checks, and how
 * FillUpRecordComparator orders raw record bytes, all without the emulator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

/**
 * The rules that the stored records follow: parsing, dates and the store's record matching.
 */
public class FuelEntryTest {

    private static Date day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0. The time of day is left as now, which the date checks
        // ignore.
        calendar.set(year, month - 1, date);
        return calendar.getTime();
    }

    @Test
    public void parseReadsEachFieldAndTheLitrePrice() {
        // Everything after the fifth pipe, pipes included, is the comment.
        FuelEntry entry = FuelEntry.parse("20100315|2500|1|15000|12345|yol|sehir");
        assertEquals("20100315", entry.getDateText());
        assertEquals(2500, entry.getAmount());
        assertEquals(1, entry.getFullTank());
        assertEquals(15000, entry.getTotalPrice());
        assertEquals(12345, entry.getOdometer());
        assertEquals("yol|sehir", entry.getComment());
        // The litre price is total * 1000 / amount = 15000 * 1000 / 2500 = 6000.
        assertEquals(6000, entry.getLitrePrice());
        assertEquals("20100315|2500|1|15000|12345|yol|sehir", entry.getSource());

        // Empty fields after the amount read as 0, and an empty comment as "".
        entry = FuelEntry.parse("20100315|3000||||");
        assertEquals(0, entry.getFullTank());
        assertEquals(0, entry.getTotalPrice());
        assertEquals(0, entry.getOdometer());
        assertEquals("", entry.getComment());

        // A leading v2 field makes parse return null.
        assertNull(FuelEntry.parse("v2|20100315|2500|1|15000|12345|"));
    }

    @Test(expected = ArithmeticException.class)
    public void parseRefusesAnEmptyAmount() {
        // An empty amount ends in an ArithmeticException rather than an amount of 0.
        FuelEntry.parse("20100315||1|15000|12345|");
    }

    @Test
    public void isOnOrAfterAndIsOnOrBeforeIncludeTheDayAndCompareYearMonthDay() {
        FuelEntry entry = FuelEntry.parse("20100315|2500|1|15000|12345|");
        // Both checks include the entry's own day.
        assertTrue(entry.isOnOrAfter(day(2010, 3, 15)));
        assertTrue(entry.isOnOrBefore(day(2010, 3, 15)));
        assertFalse(entry.isOnOrAfter(day(2010, 3, 16)));
        assertTrue(entry.isOnOrBefore(day(2010, 3, 16)));
        assertTrue(entry.isOnOrAfter(day(2010, 3, 14)));
        assertFalse(entry.isOnOrBefore(day(2010, 3, 14)));
        // A later month or year decides, whatever the day.
        assertFalse(entry.isOnOrAfter(day(2010, 4, 1)));
        assertFalse(entry.isOnOrBefore(day(2010, 2, 28)));
        assertTrue(entry.isOnOrAfter(day(2009, 12, 31)));
        assertFalse(entry.isOnOrBefore(day(2009, 12, 31)));
        assertTrue(entry.isOnOrBefore(day(2011, 1, 1)));
    }

    @Test
    public void comparatorMatchesFillUpsByOdometerAndSkipsShortRecords() {
        FillUpRecordComparator comparator = new FillUpRecordComparator();
        // Only the odometer field decides the order. The other fields do not matter.
        byte[] at12000 = "20100315|2500|1|15000|12000|".getBytes();
        byte[] at11000 = "20100101|4000|0|9000|11000|".getBytes();
        // The same odometer gives EQUIVALENT even though the date, amount, full flag, total and
        // comment differ.
        assertEquals(RecordComparator.EQUIVALENT, comparator.compare(at12000, "20100401|1|0|1|12000|x".getBytes()));
        // The higher odometer precedes, which is the descending order of the table.
        assertEquals(RecordComparator.PRECEDES, comparator.compare(at12000, at11000));
        assertEquals(RecordComparator.FOLLOWS, comparator.compare(at11000, at12000));
        // A record too short to have an odometer sorts before a full one, from either side.
        assertEquals(RecordComparator.PRECEDES, comparator.compare("5".getBytes(), at12000));
        assertEquals(RecordComparator.FOLLOWS, comparator.compare(at12000, "5".getBytes()));
        // A record whose amount is not a number compares as equivalent, whatever its odometer.
        assertEquals(RecordComparator.EQUIVALENT, comparator.compare("20100315|x|1|1|1|".getBytes(), at12000));
    }
}
