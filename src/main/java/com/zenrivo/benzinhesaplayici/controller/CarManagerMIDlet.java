/*
 * Keeps the fuel fill-up list in the Vector fillUps, mirrored in a record store named
 * "BenzinHesaplayici", and handles the commands of the table canvas. startApp adds the commands to
 * the canvas and shows the home form. showWaitDatabaseForm shows a loading form and starts
 * OpenDatabaseThread, which runs openDatabase (open or recreate the store, reload the list, show
 * the table) and then openSettings. Adds, edits and deletes change the store first and the
 * in-memory list second. After every add, edit and reload the list is re-sorted by descending
 * odometer. selectedIndex is shared with FillUpListCanvas, which reads it and moves it.
 */
package com.zenrivo.benzinhesaplayici.controller;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.AboutForm;
import unnamed.CsvExporter;
import unnamed.DateRangeForm;
import unnamed.ExportForm;
import unnamed.FillUpForm;
import unnamed.FuelEntry;
import unnamed.FuelRecordStore;
import unnamed.FuelSettings;
import unnamed.HomeForm;
import unnamed.InputTypeForm;
import unnamed.LoadingForm;
import unnamed.ReportForm;

public class CarManagerMIDlet extends MIDlet implements CommandListener {
    private Display display;
    private Command exitCommand; // The exit command
    /**
     * Lower priority numbers are placed more prominently in the canvas menu. With equal values,
     * such as Ekle and Kaldir, the device chooses the order.
     */
    private Command addCommand = new Command("Ekle", Command.SCREEN, 3);
    private Command deleteCommand = new Command("Kaldir", Command.SCREEN, 3);
    private Command editCommand = new Command("Duzenle", Command.SCREEN, 4);
    private Command reportCommand = new Command("Raporla", Command.SCREEN, 5);
    private Command settingsCommand = new Command("Ayarlar", Command.SCREEN, 6);
    private Command aboutCommand = new Command("Hakkinda", Command.SCREEN, 7);
    private Command clearAllCommand = new Command("Tumunu Sil", Command.SCREEN, 8);
    private Command exportCommand = new Command("Aktar", Command.SCREEN, 7);
    private Command moreCommand = new Command("Daha Fazlasi", Command.SCREEN, 9);
    private FillUpForm entryForm;
    private LoadingForm waitForm = null;
    private HomeForm homeForm = null;
    private ReportForm reportForm = null;
    private AboutForm aboutForm = null;
    private ExportForm exportForm;
    private DateRangeForm timeSpanForm = null;
    /**
     * Holds the most recently started OpenDatabaseThread.
     */
    private Thread dbThread;
    private InputTypeForm settingsForm;
    private FuelSettings settingsStore;
    /**
     * Created with the MIDlet but opened only by openDatabase. Every store call before that
     * depends on how FuelRecordStore handles a closed store.
     */
    private FuelRecordStore fillUpStore = new FuelRecordStore();
    private FillUpListCanvas fillUpCanvas;
    /**
     * Package-visible because FillUpListCanvas iterates it directly while painting. Its elements
     * are FuelEntry objects.
     */
    Vector fillUps;
    /**
     * Index in fillUps of the highlighted row. The canvas keys change it, and so do delete and
     * clear-all here. It stays 0 while the list is empty.
     */
    int selectedIndex;
    /**
     * Highest odometer value seen by refreshView and addFillUp. Add pre-fills new entries from it.
     */
    private long latestOdometer = 0;

    /**
     * Builds the canvas and the home form only. The store is opened later, by openDatabase.
     */
    public CarManagerMIDlet() { // Constructor
        fillUpCanvas = new FillUpListCanvas(this);
        fillUps = new Vector();
        display = Display.getDisplay(this);
        exitCommand = new Command("Kapat", Command.SCREEN, 5);
        homeForm = new HomeForm(this);
    }

    /**
     * Per MIDP, adding a command that a screen already has does nothing, so a second startApp
     * after a pause leaves one copy of each command. The home form is shown first, and the table
     * appears only after openDatabase.
     */
    public void startApp() { // The entry point from the application manager
        fillUpCanvas.addCommand(exitCommand);
        fillUpCanvas.addCommand(addCommand);
        fillUpCanvas.addCommand(editCommand);
        fillUpCanvas.addCommand(deleteCommand);
        fillUpCanvas.addCommand(reportCommand);
        fillUpCanvas.addCommand(settingsCommand);
        fillUpCanvas.addCommand(clearAllCommand);
        fillUpCanvas.addCommand(aboutCommand);
        fillUpCanvas.addCommand(exportCommand);
        fillUpCanvas.addCommand(moreCommand);
        fillUpCanvas.setCommandListener(this);
        display.setCurrent(homeForm);
    }

    public void openDatabase() {

        // If opening fails, the store is recreated under the same name. A failure there is ignored
        // too, and refreshView then logs any store error.
        try {
            fillUpStore.open("BenzinHesaplayici");
        } catch (Exception exc) {
            try {
                fillUpStore.recreate("BenzinHesaplayici");
            } catch (Exception exc2) {
            }
        }
        // The list is reloaded before the canvas is shown, so the first paint already has the
        // data.
        refreshView();
        showMainCanvas();
    }

    public void openSettings() {
        // getEntryForm and showSettings read settingsStore, and this is the only place it is set.
        settingsStore = FuelSettings.getInstance(this);
    }

    /**
     * Close errors are ignored. After a resume, Basla opens the store again.
     */
    public void pauseApp() { // A method that makes the pause request
        try {
            fillUpStore.close();
        } catch (Exception exc) {
        }
    }

    public void destroyApp(boolean unconditional) { // Destroy the midlet
        try {
            fillUpStore.close();
        } catch (Exception exc) {
        }
    }

    /**
     * Commands are matched by identity against the fields above. The Displayable argument is not
     * used.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            // Closes the store before telling the platform the MIDlet has ended.
            destroyApp(false);
            notifyDestroyed();
            return;
        }
        if (c == deleteCommand) { // User selected Delete
            try {
                // With an empty list, elementAt throws, the catch logs it, and nothing changes.
                // The record is deleted by its source text before the Vector is touched, so a
                // store failure leaves the list as it was.
                FuelEntry fillUp = (FuelEntry) fillUps.elementAt(selectedIndex);
                System.out.println("Del data: " + fillUp.getSource());
                //delete from recordstore as well:
                fillUpStore.deleteRecord(fillUp.getSource());
                fillUps.removeElementAt(selectedIndex);
                // Steps back when the last row was deleted. Example: with 3 entries and index 2
                // selected, the size becomes 2, 2 > 1, so the index becomes 1.
                if (selectedIndex > (fillUps.size() - 1) && selectedIndex > 0) {
                    selectedIndex--;
                }
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            fillUpCanvas.repaint();
            return;
        }
        if (c == clearAllCommand) {
            try {
                // The store is closed before recreate replaces it.
                fillUpStore.close();
                // An empty store replaces all records. The in-memory list is cleared, and the
                // selection goes back to the first row, only if recreate succeeds.
                fillUpStore.recreate("BenzinHesaplayici");
                fillUps.removeAllElements();
                selectedIndex = 0;
            } catch (Exception e) {
                System.err.println("Tyhjennys: " + e.toString());
            }
            fillUpCanvas.repaint();
            return;
        }
        if (c == addCommand) { // User selected Add
            entryForm = getEntryForm();
            // Pre-fills 600 above the highest odometer in the list.
            entryForm.resetForm(latestOdometer + 600);
            display.setCurrent(entryForm);
            return;
        }
        if (c == editCommand) { // User selected Edit
            // With an empty list the table stays. Otherwise selectedIndex is in range.
            if (fillUps.isEmpty()) {
                return;
            }
            entryForm = getEntryForm();
            entryForm.populate((FuelEntry) fillUps.elementAt(selectedIndex));
            display.setCurrent(entryForm);
            return;
        }
        if (c == settingsCommand) {
            showSettings();
            return;
        }
        if (c == reportCommand) {
            showReport();
            return;
        }
        if (c == aboutCommand) {
            showAboutForm();
            return;
        }
        if (c == exportCommand) {
            showExportForm();
            return;
        }
        if (c == moreCommand) {
            try {
                // Asks the device to open a web address. ConnectionNotFoundException is ignored,
                // and the table stays current either way.
                this.platformRequest("http://fuelapp.example");
            } catch (ConnectionNotFoundException ex) { //do nothing
            }
            return;
        }
    }

    public void showSettings() {
        // The form is built once, and the stored input mode is preselected only then. Later visits
        // show whatever the form last held.
        if (settingsForm == null) { // Initial startup
            settingsForm = new InputTypeForm(this);
            int defaultType = settingsStore.getInputMode();
            settingsForm.selectInput(defaultType);
        }
        display.setCurrent(settingsForm);
    }

    public void showAboutForm() {
        if (aboutForm == null) { // Initial startup
            aboutForm = new AboutForm(this);
        }
        display.setCurrent(aboutForm);
    }

    public void showEntryForm() {
        // getEntryForm makes a new, empty form on every call.
        entryForm = getEntryForm();
        display.setCurrent(entryForm);
    }

    public void showExportForm() {
        if (exportForm == null) { // Initial startup
            exportForm = new ExportForm(this);
        }
        display.setCurrent(exportForm);
    }

    public void showEntryForm(FuelEntry fillUp) {
        entryForm = getEntryForm();
        entryForm.populate(fillUp);
        display.setCurrent(entryForm);
    }

    public Date getReportStartDate() {
        // One DateRangeForm is shared with showTimeSpan and getReportEndDate, so chosen dates
        // persist between reports.
        if (timeSpanForm == null) { // Initial startup
            timeSpanForm = new DateRangeForm(this);
        }
        return timeSpanForm.getStartDate();
    }

    public Date getReportEndDate() {
        if (timeSpanForm == null) { // Initial startup
            timeSpanForm = new DateRangeForm(this);
        }
        return timeSpanForm.getEndDate();
    }

    /**
     * Replaces the stored record whose text equals oldStr. The in-memory entry at selectedIndex is
     * replaced only if the store update succeeded, so selectedIndex must still point at the edited
     * entry.
     */
    public void updateFillUp(FuelEntry fillUp, String fillUpStr, String oldStr) {
        //update old string
        System.out.println("Update old record");
        System.out.println("New record: " + fillUpStr);
        System.out.println("Old record: " + oldStr);
        try {
            // The store record is found by its old text and rewritten with the new text's bytes.
            fillUpStore.updateRecord(oldStr, fillUpStr.getBytes());
            //Update in memory:
            fillUps.setElementAt(fillUp, this.selectedIndex);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // The sort runs even when the update failed, because an edited odometer can change the
        // entry's position.
        fillUps = sortFillUps(fillUps);
    }

    public void addFillUp(FuelEntry fillUp, String fillUpStr) {
        try {
            System.out.println("Adding new entry");
            // The record is stored first. Only if that succeeds is the entry added to the list and
            // latestOdometer raised.
            fillUpStore.addRecord(fillUpStr);
            fillUps.addElement(fillUp);
            if (fillUp.getOdometer() > latestOdometer) {
                latestOdometer = fillUp.getOdometer();
            }
        } catch (Exception e) {
            System.err.println("Add new entry: " + e.toString());
        }
        fillUps = sortFillUps(fillUps);
    }

    public Vector getFillups() {
        // Returns the same Vector the canvas paints, not a copy.
        return fillUps;
    }

    public void showFillups() {
        display.setCurrent(fillUpCanvas);
    }

    public void showWaitDatabaseForm() {
        if (waitForm == null) { // Initial startup
            waitForm = new LoadingForm(this);
        }
        // The store is opened on a separate thread so this call returns at once. That thread later
        // replaces the loading form with the table.
        display.setCurrent(waitForm);
        dbThread = new OpenDatabaseThread(this);
        dbThread.start();
    }

    public void showTimeSpan() {
        if (timeSpanForm == null) { // Initial startup
            timeSpanForm = new DateRangeForm(this);
        }
        display.setCurrent(timeSpanForm);
    }

    public void showReport() {
        if (reportForm == null) { // Initial startup
            reportForm = new ReportForm(this);
        }
        // The report is rebuilt on every call, so it reflects the current list and dates.
        reportForm.buildReport();
        display.setCurrent(reportForm);
    }

    /**
     * Reloads fillUps from the store, replacing what it held. A parse failure stops loading the
     * remaining records.
     */
    public void refreshView() {
        // latestOdometer is not reset here, so it only grows across reloads.
        fillUps.removeAllElements();
        try {
            if (fillUpStore.getRecordCount() == 0) {
                return;
            }
            RecordEnumeration records = fillUpStore.getRecords();
            while (records.hasNextElement()) {
                // First reconstruct record and display it
                String source = new String(records.nextRecord());
                System.out.println("Tankkaus: " + source);
                FuelEntry fillUp = FuelEntry.parse(source);
                fillUps.addElement(fillUp);
                //update latestOdometer
                if (fillUp.getOdometer() > latestOdometer) {
                    latestOdometer = fillUp.getOdometer();
                }
            }
            // Sorting happens only after every record has loaded. A parse exception skips it.
            fillUps = sortFillUps(fillUps);
        } catch (Exception exc) {
            System.err.println("Refresh: " + exc.toString());
        }
    }

    /**
     * Formats an integer string of hundredths with a decimal point. Examples: "12345" gives
     * "123.45", "45" gives "0.45", "5" gives "0.05", and "" gives "0.00".
     */
    public String Cents2Normal(String value) {
        int strlen;
        String value2 = "00";
        String value1 = "0";

        strlen = value.length();
        if (strlen > 2) { //basamak
            value2 = value.substring(strlen - 2, strlen);
            value1 = value.substring(0, strlen - 2);
        }
        if (strlen == 2) { //basamak
            value2 = value;
        }
        if (strlen == 1) { //basamak
            value2 = "0" + value;
        }
        return (value1 + "." + value2);
    }

    public Vector sortFillUps(Vector v) {
        //basit sort
        FuelEntry tank1;
        FuelEntry tank2;
        // Compares every pair and swaps when v[j] has a smaller odometer than v[i], which leaves
        // the Vector in descending odometer order. Example: odometers 1,3,2 become 3,1,2 at i=1
        // and 3,2,1 at i=2. Entries with equal odometers are not swapped. The Vector is sorted in
        // place and returned.
        for (int i = 0; i < v.size(); i++) {
            for (int j = 0; j < v.size(); j++) {
                tank1 = (FuelEntry) v.elementAt(j);
                tank2 = (FuelEntry) v.elementAt(i);
                if (tank1.getOdometer() < tank2.getOdometer()) {
                    v.setElementAt(tank2, j);
                    v.setElementAt(tank1, i);
                }
            }
        }
        return v;
    }

    public void showMainCanvas() {
        display.setCurrent(fillUpCanvas);
    }

    public FillUpForm getEntryForm() {
        // Builds a new form with the current input mode each time, so a settings change applies to
        // the next entry. settingsStore must already be set by openSettings.
        entryForm = new FillUpForm(this, settingsStore.getInputMode());
        return entryForm;
    }

    //Write all fillups to a file as CSV
    public boolean exportFillUps(String filename) {
        CsvExporter csvfile = new CsvExporter();
        // Returns true once writeToFile completes. Any exception gives false.
        try {
            csvfile.writeToFile(fillUps, filename);
            return true;
        } catch (Exception exc) {
            return false;
        }
    }
}
