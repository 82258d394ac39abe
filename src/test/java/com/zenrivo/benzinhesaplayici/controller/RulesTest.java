/*
 * Checks the rules under the table and the report directly: cent formatting, in-place sorting and
 * settings that survive a restart. Device only supplies a started midlet and the restart.
 */
package com.zenrivo.benzinhesaplayici.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import unnamed.AppSettings;
import unnamed.FuelEntry;

/**
 * The rules that the table and the report rest on.
 */
public class RulesTest {

    @Test
    public void cents2NormalPlacesThePointTwoDigitsFromTheRight() throws Exception {
        CarManagerMIDlet midlet = Device.fresh().midlet;
        assertEquals("123.45", midlet.Cents2Normal("12345"));
        // Short inputs are padded with zeros on the left before the point is placed, so 5 becomes
        // 0.05.
        assertEquals("0.45", midlet.Cents2Normal("45"));
        assertEquals("0.05", midlet.Cents2Normal("5"));
        assertEquals("0.00", midlet.Cents2Normal(""));
    }

    @Test
    public void sortFillUpsPutsTheHighestOdometerFirstInPlace() throws Exception {
        Vector fillUps = new Vector();
        String[] kms = {"500", "1500", "1000", "1500", "200"};
        for (int i = 0; i < kms.length; i++) {
            // Records read date|amount|full|total|km|comment. Only the km differs between rows.
            fillUps.addElement(FuelEntry.parse("20100315|100|1|100|" + kms[i] + "|"));
        }
        Device d = Device.fresh();
        // The same Vector comes back, sorted in place, and both 1500 rows stay.
        assertSame(fillUps, d.midlet.sortFillUps(fillUps));
        d.midlet.fillUps = fillUps;
        assertEquals("1500 1500 1000 500 200", d.kms());
    }

    @Test
    public void appSettingsComeBackFromTheStoreRecordAfterARestart() throws Exception {
        AppSettings settings = AppSettings.getInstance(Device.fresh().midlet);
        settings.put("Giris", "1");
        settings.put("Birim", "Euro");
        // save(true) writes to the record store, which the restart then reads.
        settings.save(true);
        settings = AppSettings.getInstance(Device.start().midlet);
        assertEquals(1, settings.getInt("Giris", 0));
        assertEquals("Euro", settings.getString("Birim", "TL"));
        // The value Euro is not read as a number, so the default 7 is returned.
        assertEquals(7, settings.getInt("Birim", 7));
        assertEquals("TL", settings.getString("Yok", "TL"));
    }
}
