/*
 * A wait screen whose title and text say the database is opening. It adds no commands and sets no
 * listener, and its commandAction does nothing.
 */
package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LoadingForm extends Form implements CommandListener {
	
	/**
	 * Creates a new instance of LoadingForm
	 * @param midlet CarManagerMIDlet
	 */
	public LoadingForm(CarManagerMIDlet midlet) {
		
		super(null);
		
		setTitle("Lutfen Bekleyin");
		append("Veritabani aciliyor...");
	}
	
	
	public final void commandAction(Command command, Displayable displayable) {
		
	}
	
}
