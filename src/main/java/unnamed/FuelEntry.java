package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * One fill-up parsed from a stored text record. The raw record is kept as source.
 */
public class FuelEntry {
	
	// Attributes
	private String source;
	// Values
	private String dateText;
	private int amount;
	private int litrePrice;
	private int fullTank;
	private int totalPrice;
	private long odometer;
	private String comment;
	
	
	/**
	 * Creates a new instance of FuelEntry
	 * @param dateText 
	 * @param amount 
	 * @param isFullTank 
	 * @param totalPrice 
	 * @param odometerInKm 
	 * @param comment 
	 * @param source 
	 */
	FuelEntry(String dateText, int amount, int isFullTank, int totalPrice, 
		int odometerInKm, String comment, String source) {
		this.dateText = dateText;
		this.amount = amount;
		this.fullTank = isFullTank;
		this.totalPrice = totalPrice;
		this.odometer = odometerInKm;
		this.comment = comment;
		// Price per litre with three implied decimals, e.g. totalPrice 15000 and amount 2500 give
		// 6000, which CsvExporter writes as "6.000". amount must not be zero, or this throws
		// ArithmeticException. A totalPrice above 2147483 overflows the multiplication.
		this.litrePrice = (totalPrice * 1000) / amount;
		this.source = source;
	}
	
	
	/**
	 * Returns the source of this FuelEntry
	 * @return source        value of source location of this FuelEntry
	 */
	public final String getSource() { return source; }
	
	/** 
	 * Returns the date of this FuelEntry
	 * @return dateText        date of this FuelEntry
	 */
	public final String getDateText() { return dateText; }

	/**
	 * Returns the amount of this FuelEntry
	 * @return amount        amount of this FuelEntry
	 */
	public final int getAmount() { return amount; }
	
	
	/** 
	 * Returns the LitrePrice of this FuelEntry
	 * @return litrePrice        LitrePrice of this FuelEntry
	 */
	public final int getLitrePrice() { return litrePrice; }
	
	/**
	 * Returns is this fuel entry is full tank
	 * @return isFullTank   isFullTank of this fuel entry
	 */	
	public final int getFullTank() { return fullTank; }
	
	/**
	 * Returns the totalPrice of this FuelEntry
	 * @return totalPrice		totalPrice of this FuelEntry
	 */	
	public final int getTotalPrice() { return totalPrice; }
	
	/** 
	 * Returns the odometer of this FuelEntry
	 * @return odometer        odometer of this FuelEntry
	 */
	public final long getOdometer() { return odometer; }

	/** 
	 * Returns the comment of this FuelEntry
	 * @return comment        comment of this FuelEntry
	 */
	public final String getComment() { return comment; }

	/**
	 * Creates a Date object derived from dateText
	 * @return Date instance 
	 */
	public final Date getDate() {
		// Parse the dateText string
		int year = 0;
		int month = 0;
		int day = 0;
		
		// dateText must start with yyyyMMdd digits, e.g. "20100315". Calendar months are
		// zero-based, hence the minus one.
		year = Integer.parseInt(dateText.substring(0, 4));
		month = Integer.parseInt(dateText.substring(4, 6)) - 1;
		day = Integer.parseInt(dateText.substring(6, 8));
		
		// Create a Date instance
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		// Hour, minute and second keep the current time of day, so two calls can return different
		// instants.
		return calendar.getTime();
	}

	/**
	 * Returns true if the date of this entry is on or before the given date
	 * @param d 
	 * @return boolean
	 */
	public final boolean isOnOrBefore(Date d) {
		
		CalendarDate cDate = new CalendarDate(this.getDate());
		CalendarDate date = new CalendarDate(d);
		boolean ret = true;
		
		// Compares year, then month, then day. A later field decides only when the earlier ones
		// are equal.
		if (cDate.getYear() > date.getYear()) {
			ret = false;
		} else if (cDate.getYear() >= date.getYear()) {
			if (cDate.getMonth() > date.getMonth()) {
				ret = false;
			} else if (cDate.getMonth() >= date.getMonth()) {
				if (cDate.getDay() > date.getDay()) {
					ret = false;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns true if the date of this entry is on or after the given date
	 * @param d 
	 * @return boolean
	 */
	public final boolean isOnOrAfter(Date d) {
		
		CalendarDate cDate = new CalendarDate(this.getDate());
		CalendarDate date = new CalendarDate(d);
		boolean ret = true;
		
		// Same field order as isOnOrBefore, with the comparisons reversed.
		if (cDate.getYear() < date.getYear()) {
			ret = false;
		} else if (cDate.getYear() <= date.getYear()) {
			if (cDate.getMonth() < date.getMonth()) {
				ret = false;
			} else if (cDate.getMonth() <= date.getMonth()) {
				if (cDate.getDay() < date.getDay()) {
					ret = false;
				}
			}
		}
		
		return ret;
	}	

    private FuelEntry() {
    }
	
	public static FuelEntry parse(String record) {
		FuelEntry entry = null;
		
		String temp = record;
		String date = "";
		int amount = 0;
		int fullTank = 0;
		int totalPrice = 0;
		int odometer = 0;
		String comment = "";
		
		// Only records without the "v2" prefix are parsed. Any other record returns null.
		if (!temp.startsWith("v2")) {
			int index = temp.indexOf("|");
			String s = "";
			// The date is the first eight characters, whatever the position of the first "|".
			date = temp.substring(0, 8);
			
			// Layout is date|amount|fullTank|totalPrice|odometer|comment. Each of the first five
			// fields needs a following "|", or substring throws. An empty numeric field stays 0.
			temp = temp.substring(index + 1);
			index = temp.indexOf("|");
			s = temp.substring(0, index);
			
			if (s.length() > 0) amount = Integer.parseInt(temp.substring(0, index));
			
			temp = temp.substring(index + 1);
			index = temp.indexOf("|");
			s = temp.substring(0, index);
			
			if (s.length() > 0) fullTank = Integer.parseInt(temp.substring(0, index));
			
			temp = temp.substring(index + 1);
			index = temp.indexOf("|");
			s = temp.substring(0, index);
			
			if (s.length() > 0) totalPrice = Integer.parseInt(temp.substring(0, index));
			
			temp = temp.substring(index + 1);
			index = temp.indexOf("|");
			s = temp.substring(0, index);
			
			if (s.length() > 0) odometer = Integer.parseInt(temp.substring(0, index));
			
			temp = temp.substring(index + 1);
			// The comment is everything after the fifth "|", so it may itself contain "|".
			comment = temp;
			
			// An empty amount field reaches the constructor as 0 and throws there.
			entry = new FuelEntry(date, amount, fullTank, totalPrice, odometer, comment, record);			
		}
		
		return entry;
		
	}
	
}
