/*
 * A panel that exists only inside an internal window, which the constructor takes from the toolkit
 * root. The show, move, close, pack and size calls are forwarded to that window, so the panel and
 * its window stay the same size and visible together. When the constant for it is set, painting
 * adds a single line along the top edge and the left edge.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EInternalWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class is a panel which is shown only within a popup. It offers a ClosePopup Method to close
 * the panel/popup
 */

public class KvPopup extends KvPanel {
    /**
     * Created once in the constructor and never replaced, so every popup operation acts on this
     * same window.
     */
    private EInternalWindow iFrame;

    public KvPopup () {
        super();
        iFrame = (EInternalWindow) KvToolkit.getRoot().createInternalWindow(false, true);
        iFrame.setLayout(new BorderLayout());
        this.setLayout(new BorderLayout());

        // The panel fills the window's center, so showing or hiding the window shows or hides the
        // panel.
        iFrame.add(this, BorderLayout.CENTER);
    } // KvPopup

    public void paint(Graphics g) {
        super.paint(g);
        if (KvConstants.POPUP_SHOW_BORDER) {
            Rectangle ib = getBounds();
            g.setColor(KvConstants.POPUP_BORDER_COLOR);
            // The line ends at width - 1 and height - 1 because that is the last pixel inside the
            // bounds; for example, a width of 100 draws x from 0 to 99.
            g.drawLine(0, 0, ib.width - 1, 0); // top
            g.drawLine(0, 0, 0, ib.height - 1); // left
        }
    }

    /**
     * Opens the window where it already is, and unlike the positioned variant it does not register
     * this popup with KvToolkit.setPopup.
     */
    public void showPopup() {
        iFrame.setVisible(true);
        iFrame.toFront();
        iFrame.open();
    } // showPopup

    public void showPopup(int xPos, int yPos) {
        iFrame.setVisible(true);
        iFrame.toFront();
        iFrame.open(xPos, yPos);
        // Registers this popup with the toolkit after the window has opened at the given screen
        // position.
        KvToolkit.setPopup(this);
    } // showPopup

    public void movePopup(int xPos, int yPos) {
        iFrame.move(xPos, yPos);
    } // movePopup

    public void closePopup() {
        iFrame.close();
        iFrame.setVisible(false);
    } // closePopup

    public void pack() {
        iFrame.pack();
    }

    public void setSize(Dimension size) {
        // Both the panel and its window get the same size, so the panel fills the window exactly.
        super.setSize(size);
        iFrame.setSize(size);
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        iFrame.setSize(width, height);
    }

} // KvPopup
