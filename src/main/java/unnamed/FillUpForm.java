package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for adding a new fill-up or editing an existing one.
 */
public final class FillUpForm
		extends
		Form
		implements
		CommandListener
{
	// ********************************************************************
	// * Private members
	// ********************************************************************

	private final CarManagerMIDlet midlet;
	// Id of the filleditem in list (empty/no if addfillup)
	private String editingId;
	// Date    
	private DateField dateField = new DateField("Tarih", DateField.DATE);
	// Liters 
	private TextField litersField = new TextField("Dolum Litresi", "", 10, TextField.NUMERIC);
	// Total price 
	private TextField totalPriceField = new TextField("Toplam Fiyat (TL)", "", 10, TextField.NUMERIC);
	// Price per liter 
	private TextField literPriceField = new TextField("Litre Fiyati", "", 10, TextField.NUMERIC);
	// Km 
	private TextField kmField = new TextField("Km", "", 10, TextField.NUMERIC);
	// Comment
	private TextField commentField = new TextField("Yorum", "", 32, TextField.ANY);
	// Groupselect, Fulldrive=> 1, 0 else.
	private String[] fuelTypes = {"Tam Yakit Dolumu"};
    /**
     * MULTIPLE with a single entry makes this a checkbox. Index 0 is the full-tank flag, saved as
     * 1 when checked and 0 otherwise.
     */
    private ChoiceGroup fullTankChoice = new ChoiceGroup("Tur", ChoiceGroup.MULTIPLE, fuelTypes, null);
	private Command saveCommand = new Command("Kaydet", Command.SCREEN, 1);
	private Command cancelCommand = new Command("Iptal", Command.SCREEN, 2);
	/**
	 * 0 shows the liters field. Any other value shows the price-per-liter field, and the liters
	 * are then calculated on save.
	 */
	private int fillMode = 0;
    
	// ********************************************************************
	// * Public constructors
	// ********************************************************************

	/**
	 * The constructor of the class. Calls
	 * super using the MIDP Form constructor without a title. In fill mode 0
	 * the liters are entered, otherwise the price per liter.
	 */
	public FillUpForm(CarManagerMIDlet midlet, int inFillMode)
			{
		super(null);

		this.midlet = midlet;
		// An empty id means add mode. On save, commandAction sends the entry to addFillUp for an
		// empty id and to updateFillUp otherwise.
		editingId = new String();
		
		// Date field setup stuff
		Calendar calendar = Calendar.getInstance();
		dateField.setDate(calendar.getTime());
		append(dateField);
		
		// Liters field.
		fillMode = inFillMode;
		// Only one of the two fields is ever on the form. The other still gets filled by populate
		// but is not shown or read.
		if (fillMode == 0) append(litersField);
		else               append(literPriceField);
		append(fullTankChoice);
		
		// Total priceField append
		append(totalPriceField);
		
		// Km field append.
		append(kmField);
		append(commentField);
		
        // Add command for leaving the form.
        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        
        // Set the command handling object for this form.
        setCommandListener(this);
    }
	
	/**
	 * Prepares the form for a new fill-up. The empty id switches save to add mode, and km starts
	 * at the given odometer so it only needs adjusting.
	 */
	public void resetForm(long odometer)
	{
		editingId = "";
		
		// Date
		Calendar calendar = Calendar.getInstance();
		dateField.setDate(calendar.getTime());

		// Liters
		litersField.setString("");
		
		// FullTank
		fullTankChoice.setSelectedIndex(0, false);

		// TotalPrice
		totalPriceField.setString("");
		
		// Km
		kmField.setString(Long.toString(odometer));
		
		// Comment
		commentField.setString("");
	}
	
	/**
	 * Fills the form from an item in list.
	 * @param data
	 */
	public void populate(FuelEntry data)
	{
		// Read data from event
		editingId    = data.getSource();
		// The first 8 characters must be digits in year, month, day order. Shorter or non-numeric
		// text makes substring or parseInt throw.
		String date  = data.getDateText();
		
		// Add date and time to calendar
		Calendar calendar = Calendar.getInstance();
		// Only the date parts are set, so the time of day stays at the current time.
		calendar.set(Calendar.YEAR,        Integer.parseInt(date.substring(0, 4)));
		// The stored month is 1 to 12 and Calendar months start at 0, so a stored "03" becomes
		// index 2.
		calendar.set(Calendar.MONTH,       Integer.parseInt(date.substring(4, 6))-1);
		calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date.substring(6, 8)));
		dateField.setDate(calendar.getTime());
				
		// amount
		litersField.setString(String.valueOf(data.getAmount()));
		// Both fields are filled whatever the mode, because the form was built with only one of
		// them.
		literPriceField.setString(String.valueOf(data.getLitrePrice()));

		// fullTank
		if (data.getFullTank() != 0) fullTankChoice.setSelectedIndex(0, true);
		else                         fullTankChoice.setSelectedIndex(0, false);
		
		// Total price
		totalPriceField.setString(String.valueOf(data.getTotalPrice()));

		// km
		kmField.setString(String.valueOf(data.getOdometer()));
		
		// comment
		commentField.setString(data.getComment());		
	}
    
    public void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) 
        {
        	// Leave this screen, show list
            this.midlet.showMainCanvas();
            return;
        }
        
        if (c == saveCommand) 
        {
            
        	// Time            
            Date selectedDate = dateField.getDate();
            
            Calendar selectedCal = Calendar.getInstance();
            try
            {
            	// If setTime throws, the calendar keeps the current date from getInstance and the
            	// entry is saved with today's date.
            	selectedCal.setTime(selectedDate);
            }       
            catch(Exception e)
            {
              System.err.println("setTime: " + e.toString()); 
            }
            
            // Create date strings for storing
            String month = String.valueOf(selectedCal.get(Calendar.MONTH)+1);
            // Month and day are padded to two digits so the date is always 8 characters, as
            // populate reads it by position.
            if (month.length() < 2) month = "0" + month;
            String day = String.valueOf(selectedCal.get(Calendar.DAY_OF_MONTH));
            if (day.length() < 2) day = "0" + day;
            String year = String.valueOf(selectedCal.get(Calendar.YEAR));
            // Pads with a single zero only, so only a 3-digit year reaches 4 characters.
            if (year.length() < 4) year = "0" + year;

            // Create fullTank string for storing
            int fulltankInt = 0;
            if ( fullTankChoice.isSelected(0) ) fulltankInt = 1;
            
            // Total price for storing
            String totPriceStr = totalPriceField.getString();
            // An empty field is stored as "0". The text itself is stored, not totPriceInt, which
            // only feeds the liter calculation and falls back to 0 if parsing fails.
            if ( totPriceStr.length() == 0) totPriceStr = "0";
            int totPriceInt;
            try 
            {
            	totPriceInt = Integer.parseInt(totPriceStr);
            }catch(Exception ex)
            {
            	totPriceInt = 0;
            }
            
            // Liters to store
            String litersString ="";
            int litersInt       =  0;
            if ( fillMode == 0 )
            {
            	// Validate the entered liters
            	litersString = litersField.getString();
            	if ( litersString.length() == 0 ) litersString = "0";
            	try 
            	{
            		litersInt = Integer.parseInt(litersString);
                }catch(Exception ex)
                {
                	litersInt = 0;
                }
            }
            else
            {
            	// Get literprice
            	String literPriceStr = literPriceField.getString();
            	if (literPriceStr.length() == 0) literPriceStr = "0";

            	// Liters = total price * 1000 / price per liter, with integer division. For
            	// example, 5000 and 2500 give 2000, and 5000 and 3000 give 1666. A zero or
            	// unparsable price gives 0 liters.
            	int literPriceInt;
            	try
            	{
            		literPriceInt = Integer.parseInt(literPriceStr);
            	}
            	catch(Exception ex)
            	{
            		literPriceInt = 0;
            	}
            	
            	// Calculate liters
            	litersInt     = (literPriceInt != 0) ? (totPriceInt * 1000) / literPriceInt : 0;
            	litersString  = String.valueOf(litersInt);
            }

            // Km for storing
            String kmString = kmField.getString();
            // An empty km field is stored as "0" so the field is never blank in the record.
            if (kmString.length() == 0) kmString = "0";
            
            // ********************* INDEXING SCHEME *****************************
            // 0 year
            // 1 month
            // 2 day
            // 3 div
            // 4 liters
            // 5 div
            // 6 full tank (0,1 as int)
            // 7 div
            // 8 totalprice
            // 9 div
            // 10 km
            // 11 div
            // 12 comment
            
            // Accumulate the data to be stored
            String data = year + month + day;
            // Fields are joined with "|" in the order given by the indexing scheme above. The
            // comment is appended last, as typed.
            data = data + "|" + litersString;
            data = data + "|" + String.valueOf(fulltankInt);
            data = data + "|" + totPriceStr;
            data = data + "|" + kmString;
            data = data + "|" + commentField.getString();
            
            System.out.println("Data: " + data);

            // Create the entry from the stored data
            FuelEntry updatedEntry = FuelEntry.parse(data);            
            // A non-empty id means an existing entry is being edited.
            if (editingId.length() > 0)
            {
            	// Edit mode
            	midlet.updateFillUp(updatedEntry, data, editingId);
            }
            else
            {
            	// Add mode
            	midlet.addFillUp(updatedEntry, data);
            }
        	
        	// Leave this screen, show list
            this.midlet.showMainCanvas();
        }
    }   
}
