/*
 * Lets the user choose whether fill-ups are entered as a total amount or as a litre price. OK
 * stores the chosen index as the input mode through FuelSettings, which saves it. Both OK and
 * Cancel return to the main canvas.
 */
package unnamed;

import com.zenrivo.benzinhesaplayici.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InputTypeForm extends Form implements CommandListener {
	
	// Attributes
	private CarManagerMIDlet midlet = null;
	
	// Items
	private ChoiceGroup inputChoice = null;
	
	// Commands
	private Command okCommand = new Command("TAMAM", Command.OK, 1);
	private Command cancelCommand = new Command("Iptal", Command.CANCEL, 2);
	
	/**
	 * Creates a new instance of InputTypeForm
	 * @param midlet CarManagerMIDlet
	 */
	public InputTypeForm(CarManagerMIDlet midlet) {
		
		super(null);
		
		this.midlet = midlet;
		
		// The position in this array is the stored mode value: 0 for the total amount, 1 for the
		// litre price. This matches setInputMode's documented values.
		String[] inputTypes = { "Toplam Dolum", "Litre Fiyati" };
		inputChoice = new ChoiceGroup("Girdi:", Choice.EXCLUSIVE, inputTypes, null);
		append(inputChoice);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
		
	}
	
	
	/**
	 * selectInput
	 * @param inputIndex The Index selected index
	 */
	public final void selectInput(int inputIndex) { inputChoice.setSelectedIndex(inputIndex, true); }
	
	
	public final void commandAction(Command cmd, Displayable disp) {
		
		if (cmd == okCommand) {
			// An EXCLUSIVE group with items always has one element selected, so this index is 0 or
			// 1.
			int selectedIndex = inputChoice.getSelectedIndex();
			FuelSettings settings = FuelSettings.getInstance(midlet);
			settings.setInputMode(selectedIndex);
			midlet.showMainCanvas();
		} else if (cmd == cancelCommand) {
			midlet.showMainCanvas();
		}
		
	}
	
	
}
