package com.zenrivo.benzinhesaplayici.controller;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.FuelEntry;

/**
 * Runs CarManagerMIDlet in MicroEmulator's headless device and uses it as a user does.
 */
class Device {

    /** The user's home for the emulator, read by it once: file RMS and the JSR-75 roots live in it. */
    static final File home;
    CarManagerMIDlet midlet;

    static {
        try {
            home = Files.createTempDirectory("benzin").toFile();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A new phone: nothing stored, an empty E: root. */
    static Device fresh() throws Exception {
        delete(new File(home, ".microemulator"));
        new File(home, ".microemulator/filesystem/E:").mkdirs();
        return start();
    }

    private static void delete(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    /** Starts the suite as the host does, on the RMS files of the current home. */
    static Device start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        // A new process would load these classes anew: forget the settings it read.
        for (String name : new String[] {"unnamed.AppSettings.instance", "unnamed.FuelSettings.instance",
                "unnamed.FuelSettings.store"}) {
            int dot = name.lastIndexOf('.');
            Field f = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--impl",
                "org.microemu.cldc.file.FileSystem", CarManagerMIDlet.class.getName()});
        Device d = new Device();
        d.midlet = (CarManagerMIDlet) MIDletBridge.getCurrentMIDlet();
        return d;
    }

    /** The screen shown once the device has handled all that was asked of it. */
    Displayable current() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses the command with this label on the current screen. */
    Device press(String label) throws Exception {
        Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(d);
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(d)).commandAction(c, d);
                if (label.equals("Basla")) {
                    Field t = CarManagerMIDlet.class.getDeclaredField("dbThread");
                    t.setAccessible(true);
                    ((Thread) t.get(midlet)).join();
                }
                return this;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Presses a game key on the fill-up table and lets it repaint. */
    Device key(int gameAction) throws InterruptedException {
        FillUpListCanvas canvas = (FillUpListCanvas) current();
        canvas.keyPressed(canvas.getKeyCode(gameAction));
        current();
        return this;
    }

    /** Ekle on the table, then the fields a user types in litres mode, then Kaydet. */
    Device add(String litres, String total, String km, boolean full) throws Exception {
        press("Ekle");
        type("Dolum Litresi", litres);
        type("Toplam Fiyat (TL)", total);
        type("Km", km);
        ((ChoiceGroup) item("Tur")).setSelectedIndex(0, full);
        return press("Kaydet");
    }

    Device type(String label, String text) throws InterruptedException {
        ((TextField) item(label)).setString(text);
        return this;
    }

    /** The odometers of the table, top row first. */
    String kms() {
        String kms = "";
        for (int i = 0; i < midlet.fillUps.size(); i++) {
            kms += (i > 0 ? " " : "") + ((FuelEntry) midlet.fillUps.elementAt(i)).getOdometer();
        }
        return kms;
    }

    /** The item of the current form with this label. */
    Item item(String label) throws InterruptedException {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("no item " + label);
    }
}
