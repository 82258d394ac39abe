package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
 * Form showing the fill-up report for the selected date range.
 */
public final class ReportForm
		extends
		Form
		implements
		CommandListener
{
	// ********************************************************************
	// * Private members
	// ********************************************************************

	private CarManagerMIDlet midlet = null;
	private Command backCommand = new Command("Geri", Command.BACK, 1);
    private Command timeSpanCommand = new Command("Zaman Cizelgesi", Command.SCREEN, 2);
	/**
	 * Stays null if loading fails, because loadImage returns null on any exception.
	 */
	private Image spaceIcon = null;
	// ********************************************************************
	// * Public constructors
	// ********************************************************************

	/**
	 * The constructor of the class. Calls
	 * super using the MIDP Form constructor without a title.
	 */
	public ReportForm(CarManagerMIDlet midlet)
	{
		// Call MIDP constructor
		super(null);

		// Save the midlet instance
		this.midlet = midlet;

        // Back and time span commands
		this.addCommand(backCommand);
        this.addCommand(timeSpanCommand);
		// Handle the form commands with this object
		setCommandListener(this);

		// Load images
		this.spaceIcon = loadImage("/icons/space.png");
	}

	// ********************************************************************
	// * Utility methods
	// ********************************************************************
	
	/**
	 * Loads an image from the MIDlet resource.
	 *
	 * @param  aName the name of the resource
	 * @return the requested image, set to <code>null</code> if an error occurred
	 */
	private static Image loadImage(String aName)
	{
		// Any exception while creating the image is caught and logged, and null is returned.
		System.out.println("Loading image: " + aName);
		Image image = null;

		try
		{
			// Load the requested image
			image = Image.createImage(aName);
		}
		catch (Exception ex)
		{
			// Could not load the image, report the error
			System.out.println("Error while loading image: " + aName);
			System.out.println("Description: " + ex.toString());
		}
		return image;
	}

	// ********************************************************************
	// * Public methods
	// ********************************************************************

	/**
	 * Calculates the report for the selected range and fills the form with it.
	 */
	public final void buildReport()
	{
		long consumptionAverage = 0;
		long consumptionLastTrip = 0;
		long consumptionTrip = 0;
		long consumption = 0;
		long fullTankOdometer = 0;

		int priceAverage = 0;
		int countFills = 0;
		int literAverage = 0;
		long totalPrice = 0;
		int totalAmount = 0;
		int countDiv = 0;

        // Read range to calculate
    	Date start = this.midlet.getReportStartDate();
        Date end   = this.midlet.getReportEndDate();
        CalendarDate startCal = null;
        CalendarDate endCal   = null;

        // Loop through data 
        Enumeration entries = this.midlet.getFillups().elements();
		while (entries.hasMoreElements())
		{
			// Read array data to variables 
	        FuelEntry entry =  (FuelEntry) entries.nextElement();
	        
	        // An entry counts when its day lies from start to end, both days included.
	        if (entry.isOnOrAfter(start) && entry.isOnOrBefore(end) )
	        {
	        	// This data is in range  
	        	countFills++;
	        	totalAmount   += entry.getAmount();
	        	totalPrice    += entry.getTotalPrice();
		        // Integer division of the amount comes first. For example, a price of 5000 with an
		        // amount of 2000 gives 5000 / 20 = 250. Fill-ups under one litre are left out of the
		        // price sum. The sum is divided by countFills after the loop.
		        if ( entry.getAmount() / 100 > 0 ) priceAverage += entry.getTotalPrice() / (entry.getAmount() / 100);
				
	        	// Consumption average trip
		        if ( (entry.getFullTank() == 1) && (fullTankOdometer != 0) && (fullTankOdometer != entry.getOdometer()) )
		        {
		        	// The previous trip is added before the new one is computed. That is why the
		        	// last trip is added after the loop.
		        	consumptionAverage += consumptionTrip;
					// For example, consumption 4000, fullTankOdometer 10500 and odometer 10000 give
					// 4000 * 100 / 500 = 800. A full tank at the previous one's odometer does not
					// close a trip, so its amount joins the open one.
					consumptionTrip   = (consumption * 100) / (fullTankOdometer - entry.getOdometer());
					// Keeps the first nonzero trip value in enumeration order. Later trips never
					// replace it.
					if (consumptionLastTrip == 0 ) consumptionLastTrip = consumptionTrip;
					countDiv++;

					// Reset distance count 
	        		consumption = 0;
	        		// This entry's amount is added below, so it opens the next trip's consumption.
	        		fullTankOdometer = entry.getOdometer();
		        } 
		        
		        // Calculate distance if fulltank on start
		        if ( (entry.getFullTank() == 1) && (fullTankOdometer == 0) )
		        {
            		consumption = 0;
            		// The first full-tank entry in range starts the first trip. Amounts before it
            		// are discarded.
            		fullTankOdometer = entry.getOdometer();
		        }
		        
		        // Sum consumption 
				consumption = consumption + entry.getAmount();
	        }
		}
		
		// Add if Distance left to count at the end
		if ( consumptionTrip > 0 ) consumptionAverage += consumptionTrip;
		
		// Calculate averages
		if (countFills > 0 )
		{
			// Integer averages. With no fills in range they stay 0.
			literAverage = totalAmount / countFills;
			priceAverage = priceAverage / countFills;
		}
		// Divides the summed trips by the number of closed trips. The trip added after the loop is
		// not counted in countDiv.
		if (countDiv > 0 ) consumptionAverage = consumptionAverage / countDiv;
		
		// Empty form
        while ( this.size() > 0 ) this.delete(0);
		
        // Feed form with start and end dates
		startCal = new CalendarDate(start);
		endCal = new CalendarDate(end);
		this.append(new StringItem("Rapor\n", startCal.getYear() + "/" + startCal.getMonth() + "/" + startCal.getDay() + 
				" " + endCal.getYear()   + "/" + endCal.getMonth()   + "/" + endCal.getDay()));
		// Images are appended between the items as spacers.
		this.append(this.spaceIcon);

        // Feed form with data 
		this.append(new StringItem("Dolum sayisi:", Integer.toString(countFills)));
		this.append(this.spaceIcon);
        this.append(new StringItem("Ortalama Dolum:", this.midlet.Cents2Normal(Integer.toString(literAverage)) + "l"));
		this.append(this.spaceIcon);
        this.append(new StringItem("Ortalama Tuketim:", this.midlet.Cents2Normal(Long.toString(consumptionAverage)) + " l/100km"));
		this.append(this.spaceIcon);
        this.append(new StringItem("Son Dolumdan Itibaren Ortalama Tuketim:", this.midlet.Cents2Normal(Long.toString(consumptionLastTrip)) + " l/100km"));
		this.append(this.spaceIcon);
        this.append(new StringItem("Ortalama Fiyat:", this.midlet.Cents2Normal(Integer.toString(priceAverage)) + " TL/l"));
		this.append(this.spaceIcon);
		this.append(new StringItem("Toplam Dolum:", this.midlet.Cents2Normal(Integer.toString(totalAmount)) + "l"));
		this.append(this.spaceIcon);
		this.append(new StringItem("Toplam Fiyat:", this.midlet.Cents2Normal(Long.toString(totalPrice)) + "TL"));
	}
	public void commandAction(Command c, Displayable s)
	{
		// Check command
		if ( c == this.backCommand) 
		{
			this.midlet.showFillups();
		}
        
		if ( c == this.timeSpanCommand) 
		{
			this.midlet.showTimeSpan();
		}
   	}
}
