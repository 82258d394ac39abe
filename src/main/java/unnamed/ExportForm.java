package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Form for exporting the fill-ups to a file.
 */
public final class ExportForm
		extends
		Form
		implements
		CommandListener
{
	// ********************************************************************
	// * Private members
	// ********************************************************************

	private CarManagerMIDlet midlet;
	private Command exportCommand = new Command("Aktar", Command.SCREEN, 1);
	private Command cancelCommand = new Command("Iptal", Command.SCREEN, 2);

	private TextField pathField;
	private StringItem statusItem;

	// ********************************************************************
	// * Public constructors
	// ********************************************************************

	/**
	 * The constructor of the class. Calls
	 * super using the MIDP Form constructor with the form title.
	 */
	public ExportForm(CarManagerMIDlet aMIDlet)
	{
		// Call MIDP constructor
		super("Aktar");

		// Save the midlet instance
		this.midlet = aMIDlet;

		// Initialize the form
		this.pathField = new TextField("Yol (Dosya-adi ile)", "E:/Benzin.csv", 64, TextField.ANY);
		// The path must include the file name. The default is a file on the E: root.
		this.append(this.pathField);
		
		this.statusItem = new StringItem("Durum:", "");
		this.append(this.statusItem);
		
		// Add commands
		this.addCommand(this.exportCommand);
		this.addCommand(this.cancelCommand);

		// Handle the form commands with this object
		this.setCommandListener(this);
	}

	// ********************************************************************
	// * Public methods
	// ********************************************************************

	public void commandAction(Command c, Displayable d)
	{
		// Check what command was pressed
		if ( c == this.exportCommand) 
		{
			// Export command pressed
			// Write the fill-ups to the given path
			boolean exported;
			String path = this.pathField.getString();
			
			exported = this.midlet.exportFillUps(path);
			if ( exported == false ) 
			{
			    // On failure the form stays open so another path can be tried.
			    statusItem.setText("Data aktarilamadi. Farkli bir yer secin.");
			}
			else
			{
			    // The status is cleared so the error is not still shown when the form is opened
			    // again.
			    statusItem.setText("");
	        	this.midlet.showMainCanvas();
			}
		}
		else if ( c == this.cancelCommand) 
		{
			// Cancel command pressed
			
			// Show main screen
			this.midlet.showMainCanvas();
		}
	}
}
