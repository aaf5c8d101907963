/*
 * A label that shows the controller's date and time and refreshes when the time service reports a
 * change. Outside design time, the constructor registers with HmiSystemService and reads the
 * current value; if that throws, the local clock is used. displayFormat picks date, time or both
 * using the KvsDateTimeField mode values, and dateTimeFormat supplies the DateFormat style. Each
 * setter and each time event rebuilds the text through updateLabel.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;

import java.beans.Beans;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class KvsDateTimeLabel shows date and time.
 */

public class KvsDateTimeLabel extends KvsLabel implements TimeChangedListener {

    // --------------------------------------------------------------------------
    // private members
    // --------------------------------------------------------------------------
    private Date date;
    /**
     * Defaults to 0, which is KvsDateTimeField.DATE_MODE.
     */
    private int displayFormat;
    /**
     * Defaults to 0, which equals DateFormat.FULL, so a fresh label shows the full date.
     */
    private int dateTimeFormat;

    // --------------------------------------------------------------------------
    // public methods
    // --------------------------------------------------------------------------


    public KvsDateTimeLabel() {
        super();
        setImagePosition(7);

        try {
            // At design time date stays null, so the label shows "TimeLabel".
            if (!Beans.isDesignTime()) {
                HmiSystemService.getService().addTimeChangedListener(this);
                date = HmiSystemService.getService().getDateTime();
            }
        } catch (Exception e) {
            Category ct = Category.getInstance(
                          KvsDateTimeLabel.class
                           .getName());
            ct.debug(null, e);
            // Falls back to the local clock when the service call fails.
            date = new Date();
        }
        updateLabel();
    }

    /**
     * Repaints only when the text changed or either text is null.
     */
    private void updateLabel() {
        String oldText = null;
        String newText = null;

        DateFormat df = null;
        Locale l = LanguageManager.sharedInstance().getDateLanguage().getLocale();
        if (date != null) {

            switch (displayFormat) {
                case KvsDateTimeField.DATE_MODE:
                    df = DateFormat.getDateInstance(dateTimeFormat, l);
                    break;
                case KvsDateTimeField.TIME_MODE:
                    df = DateFormat.getTimeInstance(dateTimeFormat, l);
                    break;
                // An unknown displayFormat falls through to the date-and-time formatter.
                default:
                case KvsDateTimeField.DATE_TIME_MODE:
                    df = DateFormat.getDateTimeInstance(dateTimeFormat, dateTimeFormat, l);
                    break;
            }

            oldText = getText();
            setText(df.format(date));
            newText = getText();
        } else {
            oldText = getText();
            setText("TimeLabel");
            newText = getText();
        }

        if (oldText == null || newText == null) {
            repaint();
        } else if (!oldText.equals(newText)) {
            repaint();
        }
    }


    public void setDisplayFormat(int displayFormat) {
        this.displayFormat = displayFormat;
        updateLabel();
    }

    public int getDisplayFormat() {
        return displayFormat;
    }

    /**
     * Sets the DateFormat style used for date and time.
     */
    public void setDateTimeFormat(int dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
        updateLabel();
    }

    /**
     * Returns the DateFormat style used for date and time.
     */
    public int getDateTimeFormat() {
        return this.dateTimeFormat;
    }

    /**
     * The event source is taken to be the new Date.
     */
    public void stateChanged(KChangeEvent evt) {
        date = (Date) evt.getSource();
        updateLabel();
    }

}
