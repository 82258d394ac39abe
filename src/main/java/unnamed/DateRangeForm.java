/*
 * Holds a reporting period in two date fields, which start at one year ago and today. The MIDlet
 * reads the chosen dates through getStartDate and getEndDate. Back returns to the report through
 * showReport.
 */
package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DateRangeForm extends Form implements CommandListener {
	
	// Attributes
	private CarManagerMIDlet midlet = null;
	private DateField startDate = null;
	private DateField endDate = null;
	
	// Items
	private Command backCommand = new Command("Geri", Command.BACK, 5);
	
	/**
	 * Creates a new instance of DateRangeForm
	 * @param midlet CarManagerMIDlet
	 */
	public DateRangeForm(CarManagerMIDlet midlet) {
		
		super(null);
		
		this.midlet = midlet;
		this.startDate = new DateField("Baslangic Tarihi", DateField.DATE);
		this.endDate = new DateField("Bitis Tarihi", DateField.DATE);
		
		// One Calendar reading sets both defaults. setYear changes only the year field, so the
		// start date keeps today's month, day and time of day.
		Calendar calendar = Calendar.getInstance();
		CalendarDate yearAgo = new CalendarDate(calendar.getTime());
		yearAgo.setYear(yearAgo.getYear() - 1);
		this.startDate.setDate(yearAgo.getDate());
		this.endDate.setDate(calendar.getTime());
		
		append("Zaman Cizelgesi Ayarla");
		append(this.startDate);
		append(this.endDate);
		
		setCommandListener(this);
		addCommand(backCommand);
		
	}
	
	/**
	 * Both getters read the fields directly, so callers see the user's edits without any OK step.
	 */
	public final Date getStartDate() { return startDate.getDate(); }
	
	public final Date getEndDate() { return endDate.getDate(); }
	
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			midlet.showReport();
		}
	}
}
