/*
 * Drives CarManagerMIDlet through the emulated phone in Device as a user would: commands are
 * pressed by label, fields are typed into and game keys are sent, then the table's odometers, form
 * fields, report texts and the exported file are checked. Most tests begin with started(), which
 * stores three fill-ups, closes the suite and starts it again, so the rows are read back from the
 * record store. A later Device.start() on the same home checks what was stored. Every test shares
 * the static home directory, and fresh() wipes it first.
 */
package com.zenrivo.benzinhesaplayici.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.AboutForm;
import unnamed.ExportForm;
import unnamed.FillUpForm;
import unnamed.FuelEntry;
import unnamed.HomeForm;
import unnamed.ReportForm;

/**
 * One test a job of the program, used through its screens as a user does.
 */
public class JobsTest {

    /** A phone that has the three fill-ups, stored in a run before this one. */
    private static Device started() throws Exception {
        // The fill-ups are added out of odometer order (10500, 11000, 10000), so the reload shows
        // the sorting. Kapat ends the midlet before the suite is started again on the same home.
        Device.fresh().press("Basla").add("4000", "10000", "10500", true).add("3500", "9000", "11000", true)
                .add("4200", "11000", "10000", true).press("Kapat");
        // Device.press joins the database thread after Basla, so the table holds the stored rows
        // when this returns.
        return Device.start().press("Basla");
    }

    /** MicroEmulator's DateField keeps its label to itself: found by its place on the form. */
    private static DateField date(Device d, int item) throws InterruptedException {
        // item is a position on the current form: 0 is the date on the fill-up form, and 1 is the
        // start date on the form that Zaman Cizelgesi opens.
        return (DateField) ((Form) d.current()).get(item);
    }

    @Test
    public void startListsStoredFillUpsHighestKmFirst() throws Exception {
        Device d = Device.fresh();
        assertTrue(d.current() instanceof HomeForm);
        // A fresh phone has no records, so kms() returns the empty string.
        assertEquals("", d.press("Basla").kms());
        d = started();
        assertTrue(d.current() instanceof FillUpListCanvas);
        // Whatever the entry order, rows come back highest odometer first.
        assertEquals("11000 10500 10000", d.kms());
    }

    @Test
    public void addStartsFromTodayAndHighestKmAndStores() throws Exception {
        Device d = started().press("Ekle");
        // The proposed Km is the highest stored odometer plus 600: 11000 + 600 = 11600.
        assertEquals("11600", ((TextField) d.item("Km")).getString());
        Calendar shown = Calendar.getInstance();
        shown.setTime(date(d, 0).getDate());
        // Only the day of the year is compared, not the time.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
        // Only the litres are typed, so the proposed 11600 is kept and the new row goes to the
        // top.
        d.type("Dolum Litresi", "3000").press("Kaydet");
        assertEquals("11600 11000 10500 10000", d.kms());
        // The next proposal builds on the new highest row: 11600 + 600 = 12200.
        assertEquals("12200", ((TextField) d.press("Ekle").item("Km")).getString());
        // After a restart the added row is still there, so it was stored.
        assertEquals("11600 11000 10500 10000", Device.start().press("Basla").kms());
    }

    @Test
    public void litrePriceModeComputesLitresAndIsKept() throws Exception {
        Device d = started().press("Ayarlar");
        ((ChoiceGroup) d.item("Girdi:")).setSelectedIndex(1, true);
        // Choice 1 of Girdi switches input to a total price plus a litre price, so the form offers
        // a Litre Fiyati field.
        d.press("TAMAM").press("Ekle").type("Toplam Fiyat (TL)", "5000").type("Litre Fiyati", "3000")
                .type("Km", "12000").press("Kaydet");
        // Amounts are hundredths of a litre: 50.00 TL / 3.000 TL per litre = 16.666 l, kept as
        // 1666, so the fraction is cut off.
        assertEquals(1666, ((FuelEntry) d.midlet.fillUps.elementAt(0)).getAmount());
        // item throws AssertionError if Litre Fiyati is missing, so this checks that the input
        // mode survives a restart.
        Device.start().press("Basla").press("Ekle").item("Litre Fiyati");
    }

    @Test
    public void editThroughDuzenleAndFireIsStored() throws Exception {
        // The selection starts on the top row (11000), and one DOWN moves it to 10500.
        Device d = started().key(Canvas.DOWN).press("Duzenle");
        assertEquals("10500", ((TextField) d.item("Km")).getString());
        // Changing the Km to 12000 moves the edited row to the top when the table is sorted again.
        d.type("Km", "12000").press("Kaydet");
        assertEquals("12000 11000 10000", d.kms());
        // The selection stays at index 1, which after the sort is 11000, and FIRE opens it just as
        // Duzenle does.
        d.key(Canvas.FIRE);
        assertTrue(d.current() instanceof FillUpForm);
        assertEquals("11000", ((TextField) d.item("Km")).getString());
        d.type("Yorum", "yeni").press("Kaydet");
        d = Device.start().press("Basla");
        assertEquals("12000 11000 10000", d.kms());
        // Index 1 of the sorted table is the 11000 fill-up that got the comment.
        assertEquals("yeni", ((FuelEntry) d.midlet.fillUps.elementAt(1)).getComment());
        // On an emptied table Duzenle, DOWN and FIRE keep the table, and a new fill-up is the row.
        d.key(Canvas.DOWN).key(Canvas.DOWN).press("Tumunu Sil").press("Duzenle");
        // The two DOWN presses moved the selection to index 2 before the clearing, yet Duzenle
        // opens the one new row.
        d.add("4000", "10000", "10000", true).press("Duzenle");
        assertEquals("10000", ((TextField) d.item("Km")).getString());
        // DOWN and FIRE on an empty table must leave the table shown, which the next line checks.
        d.press("Kaydet").press("Tumunu Sil").key(Canvas.DOWN).key(Canvas.FIRE);
        assertTrue(d.current() instanceof FillUpListCanvas);
        // After a DOWN on an empty table, the single added row is still the one that Duzenle
        // opens.
        d.add("4000", "10000", "10000", true).press("Duzenle");
        assertEquals("10000", ((TextField) d.item("Km")).getString());
    }

    @Test
    public void deleteAndEditReachTheStoreAfterARestartThatFollowsADelete() throws Exception {
        // 10500 is the first record stored: its ID comes before the others'.
        Device d = started().key(Canvas.DOWN).press("Kaldir");
        // Kaldir removes the selected row, 10500.
        assertEquals("11000 10000", d.kms());
        d.press("Kapat");
        // After the restart the selection is on the top row, so Kaldir removes 11000.
        d = Device.start().press("Basla").press("Kaldir");
        assertEquals("10000", d.kms());
        // The edit goes to the only record left, and the next restart checks that its comment was
        // stored.
        d.press("Duzenle").type("Yorum", "sonra").press("Kaydet").press("Kapat");
        d = Device.start().press("Basla");
        assertEquals("10000", d.kms());
        assertEquals("sonra", ((FuelEntry) d.midlet.fillUps.elementAt(0)).getComment());
    }

    @Test
    public void clearAllEmptiesListAndStore() throws Exception {
        // Tumunu Sil empties the table, and the restart on the next line shows the store is empty
        // as well.
        assertEquals("", started().press("Tumunu Sil").kms());
        assertEquals("", Device.start().press("Basla").kms());
        // Clearing an empty table leaves the store open for the next fill-up.
        Device d = Device.fresh().press("Basla").press("Tumunu Sil").add("4000", "10000", "10000", true);
        // The row added after clearing an empty table is shown, and the next line checks that it
        // is stored.
        assertEquals("10000", d.kms());
        assertEquals("10000", Device.start().press("Basla").kms());
    }

    @Test
    public void upAndDownMoveTheClampedSelectionAndScroll() throws Exception {
        Device d = Device.fresh().press("Basla");
        // This adds twenty rows at 500, 1000, ..., 10000 km, enough that the table has to scroll.
        for (int i = 1; i <= 20; i++) {
            d.add("4000", "10000", "" + i * 500, true);
        }
        Field scroll = FillUpListCanvas.class.getDeclaredField("scrollOffset");
        scroll.setAccessible(true);
        // There are 25 presses but only 19 moves to reach the last row, so the extra presses test
        // the clamp.
        for (int i = 0; i < 25; i++) {
            d.key(Canvas.DOWN);
        }
        assertEquals(19, d.midlet.selectedIndex);
        // scrollOffset is private and is read by reflection. A positive value means the table
        // scrolled.
        assertTrue((Integer) scroll.get(d.current()) > 0);
        for (int i = 0; i < 25; i++) {
            d.key(Canvas.UP);
        }
        assertEquals(0, d.midlet.selectedIndex);
        // Back on the top row, the offset returns to 0 (an Integer compared with the int 0).
        assertEquals(0, scroll.get(d.current()));
    }

    /** Fill-ups at 10000 (full), 10300 (not full), 10500 (full) and 11000 (full). */
    private static Device tripsToReport() throws Exception {
        // Fill-ups are added from 10000 upward, and the report is opened on the four rows.
        return Device.fresh().press("Basla").add("4000", "10000", "10000", true).add("2000", "5000", "10300", false)
                .add("1500", "3900", "10500", true).add("3000", "7500", "11000", true).press("Raporla");
    }

    private static String report(Device d, int item) throws InterruptedException {
        // item is the form position of a value. These tests read the even positions from 2 to 14.
        return ((StringItem) ((Form) d.current()).get(item)).getText();
    }

    @Test
    public void reportSumsAveragesAndTripsOverFullTanks() throws Exception {
        Device d = tripsToReport();
        assertTrue(d.current() instanceof ReportForm);
        // There are four fill-ups in the count.
        assertEquals("4", report(d, 2));
        // The average fill-up is (40 + 20 + 15 + 30) / 4 = 26.25 l.
        assertEquals("26.25l", report(d, 4));
        // Trips 11000-10500 (30 l) and 10500-10000 (15 + 20 l, the fill-up at 10300 not full).
        assertEquals("6.50 l/100km", report(d, 6));
        // This matches the trip from 10500 to 11000: 30 l over 500 km. Position 6 is the mean of
        // that trip and 35 l over 500 km = 7.00.
        assertEquals("6.00 l/100km", report(d, 8));
        // This is the mean of the four litre prices, not total over litres: (2.50 + 2.50 + 2.60 +
        // 2.50) / 4 = 2.525, shown as 2.52. Total over litres would be 264 / 105 = 2.514.
        assertEquals("2.52 TL/l", report(d, 10));
        // The total is 40 + 20 + 15 + 30 = 105 l.
        assertEquals("105.00l", report(d, 12));
        // The total is 100 + 50 + 39 + 75 = 264 TL.
        assertEquals("264.00TL", report(d, 14));
        // A fill-up under one litre is counted, and two full ones at one km make one trip.
        d.press("Geri").add("50", "100", "11500", true).add("1000", "2500", "11500", true).press("Raporla");
        // The 0.5 l fill-up is counted along with the rest, making six.
        assertEquals("6", report(d, 2));
        // The two fill-ups at 11500 together close one trip from 11000: (0.5 + 10) l over 500 km =
        // 2.10 l/100km.
        assertEquals("2.10 l/100km", report(d, 8));
    }

    @Test
    public void dateRangeLimitsTheReport() throws Exception {
        Device d = Device.fresh().press("Basla").add("4000", "10000", "10000", true).press("Ekle");
        Calendar old = Calendar.getInstance();
        // The second fill-up is dated 20 days back, at a lower Km of 9000.
        old.add(Calendar.DATE, -20);
        date(d, 0).setDate(old.getTime());
        d.type("Dolum Litresi", "3000").type("Km", "9000").press("Kaydet").press("Raporla");
        // With no range set, both fill-ups are counted.
        assertEquals("2", report(d, 2));
        d.press("Zaman Cizelgesi");
        old.add(Calendar.DATE, 1);
        // Moving the start date to 19 days back leaves out the older fill-up.
        date(d, 1).setDate(old.getTime());
        d.press("Geri");
        assertEquals("1", report(d, 2));
        // Only today's 4000 fill-up remains, shown as 40.00 l.
        assertEquals("40.00l", report(d, 12));
    }

    @Test
    public void aboutShowsNameAndGoesBack() throws Exception {
        Device d = started().press("Hakkinda");
        assertTrue(d.current() instanceof AboutForm);
        // The name is the label of item 0 and ends with a newline.
        assertEquals("Benzin Hesaplayici v1.0\n", ((Form) d.current()).get(0).getLabel());
        assertTrue(d.press("Geri").current() instanceof FillUpListCanvas);
    }

    @Test
    public void exportWritesCsvOnceThenKeepsTheFormWithAnError() throws Exception {
        Device d = started().press("Aktar");
        assertEquals("E:/Benzin.csv", ((TextField) d.item("Yol (Dosya-adi ile)")).getString());
        // Aktar on the export form writes the file to the default path and returns to the table.
        d.press("Aktar");
        assertTrue(d.current() instanceof FillUpListCanvas);
        // The emulator keeps the E: root under .microemulator/filesystem in the home directory
        // that Device.fresh prepared.
        String csv = new String(Files.readAllBytes(new File(Device.home, ".microemulator/filesystem/E:/Benzin.csv")
                .toPath()));
        // Rows end with CRLF. Row 0 is the header.
        String[] rows = csv.split("\r\n");
        assertEquals(5, rows.length);
        assertEquals("\"Tarih\";\"Benzin Dolumu\";\"Km\";\"Tam Benzin Dolumu\";\"Toplam Fiyat\";\"Litre Fiyati\";\"Yorum\"",
                rows[0]);
        // Row 1 is the top fill-up: 35 l, 90.00 TL at 11000 km, litre price 9000 * 1000 / 3500 =
        // 2571, shown as 2.571. The leading date is today's and is left unchecked.
        assertTrue(rows[1], rows[1].endsWith("\";\"35.00\";\"11000\";\"1\";\"90.00\";\"2.571\";\"\""));
        // The first Aktar opens the form and the second tries again on the path where the file now
        // exists. The export does not succeed there, so the form stays open with its status text.
        d.press("Aktar").press("Aktar");
        assertTrue(d.current() instanceof ExportForm);
        assertEquals("Data aktarilamadi. Farkli bir yer secin.", ((StringItem) d.item("Durum:")).getText());
    }

    /**
     * Written by the message listener and polled by the test, since the message can come from
     * another thread.
     */
    private static String shown;

    @Test
    public void moreHandsTheAddressToTheDevice() throws Exception {
        // The emulator passes the address on as a message, and the listener keeps its text.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                shown = text;
            }
        });
        started().press("Daha Fazlasi");
        // This polls for up to 50 × 100 ms = 5 seconds.
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(shown, shown.endsWith("http://fuelapp.example"));
    }

    @Test
    public void exitEndsTheMidletWithRecordsKept() throws Exception {
        Device d = started().press("Kapat");
        // After Kapat the midlet no longer has a context in the emulator.
        assertNull(MIDletBridge.getMIDletContext(d.midlet));
        assertEquals("11000 10500 10000", Device.start().press("Basla").kms());
    }

    @Test
    public void pauseAndResumeKeepAddEditAndDeleteWorking() throws Exception {
        Device d = started();
        // MIDletAccess drives the lifecycle the way the host does.
        MIDletAccess host = MIDletBridge.getMIDletAccess(d.midlet);
        host.pauseApp();
        host.startApp();
        // On resume the home form is shown again, so Basla is needed to reach the table.
        assertTrue(d.current() instanceof HomeForm);
        assertEquals("11000 10500 10000", d.press("Basla").kms());
        // This adds 11500, moves DOWN to 11000 and removes it, then edits the new row 1, 10500.
        d.add("3000", "7500", "11500", true).key(Canvas.DOWN).press("Kaldir").press("Duzenle").type("Yorum", "x")
                .press("Kaydet");
        assertEquals("11500 10500 10000", d.kms());
        d = Device.start().press("Basla");
        assertEquals("11500 10500 10000", d.kms());
        // Row 1 after the restart is 10500, which carries the edited comment.
        assertEquals("x", ((FuelEntry) d.midlet.fillUps.elementAt(1)).getComment());
    }
}
