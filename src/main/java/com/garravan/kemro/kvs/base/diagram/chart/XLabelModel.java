/*
 * Holds x-axis labels in two fixed-size rows of doubles, each with its own fill index.
 * addLabelsForLine appends to one row, and when that row is full both rows shift left so the
 * newest values stay at the end. Changed index ranges are passed to fireLabelsUpdated. getLabelAt
 * and getXLabel format the stored values, as time or decimal in TIME mode and as whole numbers
 * otherwise, and return null past the fill index.
 */
package com.garravan.kemro.kvs.base.diagram.chart;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel;
import com.garravan.util.EventListenerList;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XLabelModel extends KvsAbstractChartLabelModel implements Cloneable {
    protected static final Category CAT = Category.getInstance(XLabelModel.class.getName());
    public static final int TIME = 0;
    public static final int CYCLE = 1;
    /**
     * Any value other than TIME formats labels the way CYCLE does.
     */
    private int mode = TIME;


    // Label-Werte je Zeile; im Modus TIME enthält Zeile 1 Zeitstempel in ms
    protected double buffer[][];

    protected int lines = 2;

    protected int size;

    /**
     * Fill count of row 0 and also its next write position; entries at or beyond it count as
     * absent.
     */
    protected int line1Index = 0;

    protected int line2Index = 0;

    protected SimpleDateFormat m_dateFormat = null;

    /**
     * Number of entries dropped per shift when a row is full; 0 means the whole buffer size.
     */
    protected int m_shift;


    public XLabelModel(int size) {
        buffer = new double[lines][size];
        this.size = size;

        languageChanged(new LanguageChangedEvent(this, null, LanguageManager
                .sharedInstance().getLanguage().getLocale()));
    }


    /**
     * Returns the row capacity, not the number of filled labels.
     */
    public int getLabelCount() {
        if (buffer.length < 1) {
            return 0;
        } else {
            return buffer[0].length;
        }
    }


    /**
     * idx is 1-based, and row 0's fill count also bounds the read from row 1; in TIME mode a row 0
     * value of 1.23456 appears after the time as 1.235.
     */
    public String getXLabel(int idx) {
        if (idx > line1Index) {
            return null;
        }

        Date ts = null;
        if (mode == TIME) {
            // convert double to date
            ts = new Date((long) buffer[1][idx - 1]);
            NumberFormat format = new DecimalFormat("#.###");
            return (new StringBuffer()).append(m_dateFormat.format(ts)).append(" | ")
                    .append(format.format(buffer[0][idx - 1])).toString();
        } else {
            return String.valueOf((long) buffer[1][idx - 1]);
        }
    }


    /**
     * idx is 0-based and truncated; rows other than 0 and 1 keep a limit of 0, so any non-negative
     * idx returns null for them before the range checks run.
     */
    public String getLabelAt(int line, double idx) {
        double m_lastIdx = 0;

        if (line == 0)
            m_lastIdx = line1Index;
        else if (line == 1)
            m_lastIdx = line2Index;

        if (idx >= m_lastIdx) {
            return null;
        }

        if ((line >= lines) || (line < 0)) {
            return null;
        }

        if ((idx > size) || (idx < 0)) {
            return null;
        }

        if (mode == TIME) {
            // convert double to date
            if (line == 1) {
                // Uses the default locale's medium time style rather than m_dateFormat.
                DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                return format.format(new Date((long) buffer[line][(int) idx]));
            } else {
                NumberFormat format = new DecimalFormat("#.###");
                return format.format(buffer[line][(int) idx]);
            }
        } else {
            return String.valueOf((long) buffer[line][(int) idx]);
        }
    }


    public int getLineCount() {
        return lines;
    }


    /**
     * 
     * @param sample
     *            [in] Index der Zeile
     * @param label
     *            [in]
     */
    public void addLabelsForLine(int sample, double[] label) {
        // sample must be 0 or 1 to pick the row.
        double[] lineBuffer = buffer[0];
        int nextIdx = line1Index;
        int weiterIdx = 0;

        if (sample == 1) {
            lineBuffer = buffer[1];
            nextIdx = line2Index;
        }

        if (label.length > 0) {
            int labelCount = label.length;
            // Labels that don't fit first fill the free tail, then shift() makes room and copying
            // resumes from weiterIdx. For example, with size 10, a full row, 3 labels and m_shift
            // 0: hm is 0, the shift drops 9 entries so the index falls to 1, 1 + 3 then fits, and
            // the labels go to slots 1 to 3, leaving the index at 4.
            while ((nextIdx + labelCount - weiterIdx) > size) {
                int hm = size - nextIdx;
                if (hm == 0) {
                    // shift moves both rows and lowers both fill indices by n.
                    shift();
                    nextIdx = (sample == 0 ? line1Index : line2Index);
                } else {
                    insertPartialLabels(lineBuffer, label, weiterIdx, nextIdx, hm);
                    nextIdx = nextIdx + hm;
                    weiterIdx = weiterIdx + hm;
                }
            }
            if (weiterIdx == 0) {
                insertLabels(lineBuffer, label, nextIdx);
                nextIdx = nextIdx + label.length;
            } else {
                insertPartialLabels(lineBuffer, label, weiterIdx, nextIdx, labelCount - weiterIdx);
                nextIdx = nextIdx + (labelCount - weiterIdx);
            }
            if (sample == 0) {
                line1Index = nextIdx;
            } else {
                line2Index = nextIdx;
            }
        }
    }


    /**
     * Verschiebt die Labels beider Zeilen um die angegebene Anzahl.
     */
    public void shift(int shift) {
        shiftLine1(shift);
        shiftLine2(shift);
        fireLabelsUpdated(0, size - 1);
    }


    protected void shiftLine1(int n) {
        // Keeps the last size - n entries at the front. The fill index drops by n, to no less
        // than 0. Size 10 and full, n 9: entry 9 moves to 0 and the index becomes 1.
        int nextIdx = size - n;
        System.arraycopy(buffer[0], n, buffer[0], 0, nextIdx);
        line1Index = Math.max(line1Index - n, 0);
    }


    /**
     * Works like shiftLine1, but on row 1; n must lie between 0 and size or arraycopy throws.
     */
    protected void shiftLine2(int n) {
        int nextIdx = size - n;
        System.arraycopy(buffer[1], n, buffer[1], 0, nextIdx);
        line2Index = Math.max(line2Index - n, 0);
    }


    /**
     * Only the fill indices are reset; the old values stay in the rows but are hidden, because the
     * getters return null at or beyond the index.
     */
    public void clear() {
        clearLine1();
        clearLine2();
        fireLabelsUpdated(0, size - 1);
    }


    protected void clearLine1() {
        line1Index = 0;
    }


    protected void clearLine2() {
        line2Index = 0;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Copies len labels from offset into the row at idx and reports that range; a copy that would
     * overrun is logged at debug level and skipped, so no update is reported.
     */
    protected void insertPartialLabels(double[] buffer, double[] label, int offset, int idx,
                                       int len) {
        try {
            System.arraycopy(label, offset, buffer, idx, len);
            fireLabelsUpdated(idx, idx + len - 1);
        } catch (Exception e) {
            CAT.debug("PDP-Info:", e);
        }
    }


    protected void insertLabels(double buffer[], double[] label, int idx) {
        try {
            System.arraycopy(label, 0, buffer, idx, label.length);
            fireLabelsUpdated(idx, idx + label.length - 1);
        } catch (Exception e) {
            CAT.debug("PDP-Info:", e);
        }
    }


    /**
     * verschiebt die Daten, wenn der Buffer voll ist
     */
    private void shift() {
        // An m_shift of 0 means shift by the whole buffer, larger values are clamped to size, and
        // a full-size shift becomes size - 1 so one entry survives: with size 10, m_shift 4 shifts
        // by 4 and m_shift 15 shifts by 9.
        if (m_shift == 0) {
            m_shift = size;
        }

        try {
            int n = (m_shift > size ? size : m_shift);
            shift(n == size ? n - 1 : n);
        } catch (Exception e) {
            CAT.debug("PDP-Info:", e);
        }
    }


    public void setShift(int shift) {
        m_shift = shift;
    }


    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only references, so without new rows both models would write into the
        // same arrays; the date format is still shared.
        XLabelModel model = (XLabelModel) super.clone();

        // The clone gets its own empty listener list and its own copy of the label buffer.
        model.listeners = new EventListenerList();
        model.buffer = new double[buffer.length][];
        for (int i = 0; i < buffer.length; i++) {
            model.buffer[i] = buffer[i].clone();
        }

        return model;
    }


    /**
     * Only a locale equal to Locale.ENGLISH, meaning language en with no country, gets the 12-hour
     * format with an AM/PM marker; every other locale gets 24-hour time.
     */
    public void languageChanged(LanguageChangedEvent e) {
        if (e.getLocale().equals(Locale.ENGLISH))
            m_dateFormat = new SimpleDateFormat("hh:mm:ss.SS a");
        else
            m_dateFormat = new SimpleDateFormat("HH:mm:ss.SS");
    }


    /**
     * m_shift is left unchanged and shift() clamps it to the new size; no listeners are notified
     * here.
     */
    public void setBufferSize(int size) {
        // Existing labels are discarded; line1Index and line2Index are reset.
        buffer = new double[lines][size];
        line1Index = 0;
        line2Index = 0;

        this.size = size;

    }

    /* Implementation of "KvsAbstractChartLabelModel" */


    public double[] getSampleBuffer() {
        // Returns row 1 itself rather than a copy, so changes made by the caller change the
        // labels.
        return buffer[1];
    }


}
