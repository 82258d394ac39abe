package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * First screen. Basla opens the database through the wait screen.
 */
public final class HomeForm extends Form implements CommandListener {
	
	// Items
	private Command startCommand = new Command("Basla", Command.SCREEN, 1);
	
	// Attributes
	private CarManagerMIDlet midlet = null;
	
	
	/**
	 * Creates a new instance of HomeForm
	 * @param midlet CarManagerMIDlet
	 */
	public HomeForm(CarManagerMIDlet midlet) {
		
		super("Benzin Hesaplayici");
		
		this.midlet = midlet;
		
		addCommand(startCommand);
		setCommandListener(this);
		
	}
	
	
	public final void commandAction(Command command, Displayable displayable) {
		if (command == startCommand) {
			midlet.showWaitDatabaseForm();
		}
	}
	
}
