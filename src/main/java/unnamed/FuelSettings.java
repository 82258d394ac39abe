package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Process-wide singleton holding the input mode, backed by the AppSettings singleton.
 */
public final class FuelSettings {
    
    private int inputMode;
    
    private static AppSettings store = null;
    private static FuelSettings instance = null;
    
    /**
     * Creates a new instance of Settings
     */
    private FuelSettings(String unit, int inputMode) {
        this.inputMode = inputMode;
    }
    
    public static FuelSettings getInstance(MIDlet midlet) {
		if (store == null) {
			try {
				store = AppSettings.getInstance(midlet);
			} catch (Exception e) { System.err.println("Error occured while opening Settings: " + e.toString()); }
		}
		
		if (instance == null) {
			// Each value comes from the stored settings, then the application descriptor, then the
			// default given here.
			String unit = store.getString("Birim", "TL");
			int inputMode = store.getInt("Giris", 0);
			instance = new FuelSettings(unit, inputMode);
		}
		
		return instance;
	}
    
    
    /**
	 * Gets the inputMode of this fuel calculator
	 * @return inputMode
	 */
    public final int getInputMode() { return inputMode; }
    
    /**
	 * Sets the newInput of this fuel calculator
	 * @param newInput The new input 0: Total Amount, 1: Litre Price
	 */
    public final void setInputMode(int newInput) {
    	this.inputMode = newInput;
    	
    	// The value is written through at once. A failed save is only logged, and the in-memory
    	// value stays changed.
    	store.put("Giris", Integer.toString(newInput));
    	
    	try {
    		store.save(true);
    	} catch (Exception e) { System.err.println("Error while saving settings: " + e.toString()); }
    }
    
}
