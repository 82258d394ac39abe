package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {
	
	// Items
	private Command backCommand = new Command("Geri", Command.BACK, 1);
	
	// Attributes
	private CarManagerMIDlet midlet = null;
	
	
	/**
	 * Creates a new instance of AboutForm
	 * @param midlet CarManagerMIDlet
	 */
	public AboutForm(CarManagerMIDlet midlet) {
	
		// The form has no title, because the StringItem label already shows the heading.
		super(null);
		
		this.midlet = midlet;
		
		String header = "Benzin Hesaplayici v1.0\n";
		String msg = "Copyright (c) 2010 SAMPLESOFT\nHer hakki saklidir.\nhttp://www.samplesoft.example";
		append(new StringItem(header, msg));
		
		addCommand(backCommand);
		setCommandListener(this);
		
	}
	
	
	public final void commandAction(Command command, Displayable displayable) {
		// Back is the only command added to this form, so any other command does nothing.
		if (command == backCommand) {
			midlet.showMainCanvas();
		}
	}

}
