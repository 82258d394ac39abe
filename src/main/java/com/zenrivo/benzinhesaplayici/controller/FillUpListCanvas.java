/*
 * Draws fillUps as a table with a title, a column header and one row per entry, highlighting the
 * entry at the MIDlet's selectedIndex. Up and down keys move that shared index, and fire opens the
 * selected entry for editing. scrollOffset is the first entry drawn. Each paint records in
 * visibleCount how many rows fit, and keyPressed uses it to decide when to scroll down. Column
 * widths come from the bold header font, and the km and info columns are dropped on narrow
 * screens.
 */
package com.zenrivo.benzinhesaplayici.controller;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FuelEntry;

final class FillUpListCanvas
        extends Canvas
        implements CommandListener {

    private int width;
    private int height;
    private Image tankIcon;
    /**
     * Index in fillUps of the first row drawn.
     */
    private int scrollOffset;
    /**
     * Number of rows drawn by the last paint.
     */
    private int visibleCount;
    private final CarManagerMIDlet midlet;

    public FillUpListCanvas(CarManagerMIDlet app) {
        this.midlet = app;
        scrollOffset = 0;
        // The size is read once here, and paint uses these values, not the current canvas size.
        width = getWidth();
        height = getHeight();
        midlet.selectedIndex = 0;
        repaint(0, 0, getWidth(), getHeight());
        loadImage("/icons/wrench.png");
        // loadImage returns null if the image can't be loaded.
        tankIcon = loadImage("/icons/tank.png");
    }

    public final void paint(Graphics g) {
        // Clear the background with white
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);//fill for mainlist

        //paint table Header
        String hdrText = "Benzin Dolumu";
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);
        Font hdrFont = g.getFont();
        int hdrLineHeight = hdrFont.getHeight();
        // Each column is as wide as a sample string in the bold header font, plus 2 pixels.
        int dateWidth = hdrFont.stringWidth("88/88") + 2;
        int amountWidth = hdrFont.stringWidth("88.88") + 2;
        int priceWidth = hdrFont.stringWidth("88.88") + 2;
        int kmWidth = hdrFont.stringWidth("888888") + 2;
        int infoWidth = hdrFont.stringWidth("AAAAA") + 2;
        // Example widths: 30 for date, amount and price, 38 for km, 35 for info, on a 128-pixel
        // screen. 90 is not above 108, so km stays; 128 is above 93, so info is dropped.
        if (dateWidth + amountWidth + priceWidth > this.width - 20) {
            kmWidth = 0;
        }
        if (kmWidth > 0) {
            if (dateWidth + amountWidth + priceWidth + kmWidth > (this.width - infoWidth)) {
                infoWidth = 0;
            }
        }

        // Correct scroll
        if (midlet.selectedIndex < scrollOffset) {
            scrollOffset--;
        }

        //Paint highlight of selected row
        if (midlet.fillUps.size() > 0) {
            g.setColor(200, 200, 255);
            // The row's top is the selection's distance from scrollOffset times the header line
            // height, below the two header lines. Example: height 12, index 3, offset 1 gives 24 +
            // 25 + 2 = 51.
            g.fillRect(0,
                    (midlet.selectedIndex - scrollOffset) * hdrLineHeight + ((hdrLineHeight << 1) + 1) + 2,
                    this.width - 1,
                    hdrLineHeight);
            g.setColor(100, 100, 155);
            g.drawRect(0,
                    (midlet.selectedIndex - scrollOffset) * hdrLineHeight + ((hdrLineHeight << 1) + 1) + 1,
                    this.width - 1,
                    hdrLineHeight + 1);
        }

        g.setColor(0, 0, 0);

        g.drawImage(tankIcon, 1, 1, Graphics.LEFT | Graphics.TOP);
        // Paint title
        g.drawString(hdrText, 12, 1, Graphics.LEFT | Graphics.TOP);
        //paint table header below tilte
        g.drawLine(0, hdrLineHeight, (this.width), hdrLineHeight);
        g.drawLine(dateWidth, hdrLineHeight, (dateWidth), this.height);
        g.drawLine(dateWidth + amountWidth, hdrLineHeight, (dateWidth + amountWidth), this.height);
        if (kmWidth > 0) {
            g.drawLine(dateWidth + amountWidth + priceWidth, hdrLineHeight, (dateWidth + amountWidth + priceWidth), this.height);
        }
        if (infoWidth > 0) {
            g.drawLine(dateWidth + amountWidth + priceWidth + kmWidth, hdrLineHeight, (dateWidth + amountWidth + priceWidth + kmWidth), this.height);
        }
        g.drawString("Tarih", 2, hdrLineHeight + 2, Graphics.LEFT | Graphics.TOP);
        g.drawString("Fuel", dateWidth + 2, hdrLineHeight + 2, Graphics.LEFT | Graphics.TOP);
        g.drawString("TL", dateWidth + amountWidth + 4, hdrLineHeight + 2, Graphics.LEFT | Graphics.TOP);
        if (kmWidth > 0) {
            g.drawString("km", dateWidth + amountWidth + priceWidth + 6, hdrLineHeight + 2, Graphics.LEFT | Graphics.TOP);
        }
        if (infoWidth > 0) {
            g.drawString("Bilgi", dateWidth + amountWidth + priceWidth + kmWidth + 8, hdrLineHeight + 2, Graphics.LEFT | Graphics.TOP);
        }
        //paint line below header
        g.drawLine(0, ((hdrLineHeight << 1) + 1),
                this.width, ((hdrLineHeight << 1) + 1));
        //paint line below last item
        g.drawLine(0, this.height - 1,
                this.width, this.height - 1);

        //PAINT DATA ITEMS IN A TABLE
        int x = 0, y;
        String data;

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int lineHeight = g.getFont().getHeight();
        g.setColor(0, 0, 0);

        //draw data
        int row = 0;
        int tableRows = 0;
        for (Enumeration fillups = midlet.fillUps.elements();
                fillups.hasMoreElements();) {
            FuelEntry fillUp = (FuelEntry) fillups.nextElement();
            // Rows above scrollOffset are still counted in row but are not drawn.
            if (row >= scrollOffset) {
                // Example: line height 12 and the third drawn row (tableRows 2) give 24 + 26 + 2 =
                // 52.
                y = lineHeight * (tableRows) + ((lineHeight << 1) + 2) + 2;
                // Stops before a row would reach the bottom border line, so later entries are left
                // for scrolling.
                if (y > this.height - (lineHeight + 2)) {
                    break;
                }
                //calculate data

                String ftime = fillUp.getDateText();
                // Takes characters 4–5 as the month and 6–7 as the day, so getDateText must return
                // at least 8 characters. The date is shown as day/month.
                String month = ftime.substring(4, 6);
                String day = ftime.substring(6, 8);
                // Amount and total price are integers in hundredths. Example: 4250 is shown as
                // 42.50.
                String amount = midlet.Cents2Normal(Integer.toString(fillUp.getAmount()));
                String price = midlet.Cents2Normal(Integer.toString(fillUp.getTotalPrice()));
                long odo = fillUp.getOdometer();

                //normal table printing
                data = day + "/" + month;
                g.drawString(data, x + 2, y, Graphics.LEFT | Graphics.TOP);
                data = amount;
                g.drawString(data, x + dateWidth + 2, y, Graphics.LEFT | Graphics.TOP);
                data = price;
                g.drawString(data, x + dateWidth + amountWidth + 2, y, Graphics.LEFT | Graphics.TOP);
                if (kmWidth > 0) {
                    data = Long.toString(odo);
                    g.drawString(data, x + dateWidth + amountWidth + priceWidth + 2, y, Graphics.LEFT | Graphics.TOP);
                }
                if (infoWidth > 0) {
                    data = fillUp.getComment();

                    g.drawString(data, x + dateWidth + amountWidth + priceWidth + kmWidth + 2, y, Graphics.LEFT | Graphics.TOP);
                }
                tableRows++;
            }
            row++;
        }
        // keyPressed reads this to know when DOWN has moved past the last visible row.
        visibleCount = tableRows;

        //draw indicators
        g.setColor(100, 100, 100);
        // An upward chevron at the top right means entries are hidden above.
        if (scrollOffset > 0) {
            g.drawLine(width - 10, lineHeight / 2, width - 6, lineHeight / 2 - 4);
            g.drawLine(width - 2, lineHeight / 2, width - 6, lineHeight / 2 - 4);
        }
        // A downward chevron means some entries did not fit below.
        if (scrollOffset + tableRows < midlet.fillUps.size()) {
            g.drawLine(width - 10, lineHeight / 2, width - 6, lineHeight / 2 + 4);
            g.drawLine(width - 2, lineHeight / 2, width - 6, lineHeight / 2 + 4);
        }
    }

    protected final void keyPressed(int keyCode) {
        // Key codes are mapped to game actions, so arrow keys and their numeric-key equivalents
        // behave the same.
        switch (getGameAction(keyCode)) {
            case UP:
                midlet.selectedIndex--;
                if (midlet.selectedIndex < 0) {
                    midlet.selectedIndex = 0;
                }
                break;
            case DOWN:
                midlet.selectedIndex++;
                // Clamped to the last entry, or to the first row of an empty list.
                if (midlet.selectedIndex > midlet.fillUps.size() - 1) {
                    midlet.selectedIndex = Math.max(midlet.fillUps.size() - 1, 0);
                }
                // Correct scroll
                if (midlet.selectedIndex >= visibleCount + scrollOffset) {
                    scrollOffset++;
                }
                break;
            case FIRE:
                // Open the selected fill-up for editing. An empty list has none.
                if (midlet.fillUps.isEmpty()) {
                    break;
                }
                // Opens the selected entry in a new entry form on the MIDlet.
                FuelEntry fillUp = (FuelEntry) midlet.fillUps.elementAt(midlet.selectedIndex);
                midlet.showEntryForm(fillUp);
                break;
            default:
                break;
        }
        // Repaints after every key, including unhandled ones.
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        repaint();
    }

    /**
     * Reads the image from the application's resources. On any failure it logs the error and
     * returns null.
     */
    private static Image loadImage(String name) {
        System.out.println("Loading image: " + name);
        Image img = null;
        try {
            img = Image.createImage(name);
        } catch (Exception ex) {
            System.out.println("Error while loading image: " + name);
            System.out.println("Description: " + ex.toString());
        }
        return img;
    }
}
