package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Wraps a Date and reads its fields through a Calendar in the default time zone.
 */
public final class CalendarDate {
	private java.util.Date date = null;

	/**
	 * Creates a new instance of CalendarDate
	 * @param date The date object 
	 */
	public CalendarDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Returns the date object
	 * @return java.util.Date
	 */
	public final Date getDate() { return date; }
	
	/**
	 * Returns the year of this CalendarDate
	 * @return int
	 */
	public final int getYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		return calendar.get(Calendar.YEAR);
	}
	
	
	/**
	 * Returns the month of this CalendarDate
	 * @return int
	 */
	public final int getMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// Calendar months are zero-based, so this returns 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * Returns the day of this CalendarDate
	 * @return int
	 */
	public final int getDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Sets the year of this CalendarDate
	 * @param newYear The new year
	 */
	public final void setYear(int newYear) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.YEAR, newYear);
		
		// Replaces the held Date, so a Date returned earlier by getDate keeps the old year.
		date = calendar.getTime();
	}
	
}
