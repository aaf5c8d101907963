/*
 * Shows the printer spooler's print jobs as a three-column table of name, state and printer, kept
 * current by spooler events and language changes. The constructor takes the spooler's job vector
 * and builds a parallel vector of cached row arrays. newPrintJob, printJobDeleted and
 * printJobStateChanged update these at the given row indexes between writeBegin and writeFinish,
 * then fire a change event. getValueAt reads directly from the jobs, while getRowAt returns cached
 * rows. The inherited row-editing methods do nothing. Headings and state names come from the
 * printTx resource bundle and are reloaded by changeLocale.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.PrintJob;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

import java.util.Locale;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

/**
 * This class implements a table model that contains
 * <code>PrintJob</code>s.
 */
public class PrintJobTableModel
        extends KvAbstractTableModel
        implements PrintJobListener, LanguageChangedListener {

	Category CAT = Category.getInstance(PrintJobTableModel.class.getName());
    
    /**
     * Put in cached rows when a job has no printer; getValueAt returns null in that case instead.
     */
    private static final String UNKNOWN = "---";

    /**
     * Element i here and row i of data describe the same job; every update changes both at the
     * same index.
     */
    private Vector jobs;
    /**
     * Row arrays indexed by NAME_COL, STATE_COL and PRINTER_COL.
     */
    private Vector data = new Vector();
    private String[] columnNames;
    /**
     * Localized names for job states 0 to 7, indexed by state number.
     */
    private String[] stateNames;
    private static PrintJobTableModel instance;
    private static final String PROP_FILE =
                                 "com.garravan.kemro.kvs.print.text.printTx";
    private static final int COLUMN_COUNT = 3;
    private static final int NAME_COL = 0;
    private static final int STATE_COL = 1;
    private static final int PRINTER_COL = 2;

    /**
     * Rows are built before the model registers as a spooler listener. The three empty headers
     * given to super are replaced when changeLocale runs.
     */
    protected PrintJobTableModel() throws UnsupportedSystemException {
        super(new String[]{"", "", ""});
        PrinterSpooler spooler = PrinterSpooler.getPrinterSpooler();
        this.jobs = spooler.getPrintJobVector();
        stateNames = new String[8];

        // Keys PrintJobState_0 to PrintJobState_7.
        for (int i = 0; i < 8; i++) {
            stateNames[i] = MultiResourceBundle.getStringResource(
                               this.getClass().getName(), PROP_FILE,
                               "PrintJobState_" + i);
        }
        int size = jobs.size();
        writeBegin();
        try {
            for (int i = 0; i < size; i++) {
                data.addElement(createRow((PrintJob)jobs.elementAt(i)));
            }
        } finally {
            writeFinish();
        }
        spooler.addPrintJobListener(this);
        changeLocale(null);
        KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
    }

    /**
     * Returns the Singleton PrintJobTableModel instance.
     */
    public static PrintJobTableModel getPrintJobTableModel()
            throws UnsupportedSystemException {
        // Created on first call; the constructor may throw UnsupportedSystemException.
        if (instance == null) {
            instance = new PrintJobTableModel();
        }
        return instance;
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // An out-of-range row or column gives null.
        if ((rowIndex >= jobs.size()) || (rowIndex < 0)) return null;
        if (0 <= columnIndex && columnIndex < COLUMN_COUNT) {
            PrintJob job = (PrintJob) jobs.elementAt(rowIndex);
            Object ret = null;

            switch (columnIndex) {
                case NAME_COL: ret = job.getName(); break;
                case STATE_COL:
                    // States 0 to 7 map to a name, as in createRow.
                    if(job.getState() >= 0 && job.getState() < 8) {
                        ret = stateNames[job.getState()];
                    }
                    break;
                case PRINTER_COL:
                    // With no printer the column value stays null.
                    if(job.getPrinter() != null) {
                        ret = job.getPrinter().getName();
                    }
            }
            return ret;
        }
        return null;
    }

    public int getRowCount() {
        return jobs.size();
    }

    public String getColumnName(int col) {
        if (0 <= col && col < COLUMN_COUNT) {
            return columnNames[col];
        }
        return null;
    }

    /**
     * Returns the <code>PrintJob</code> of the row <code>row</code>.
     * Returns <code>null</code> if <code>row</code> < 0 or
     * <code>row</code> >= <code>getRowCount()</code>.
     */
    public PrintJob getPrintJobAt(int row) {
        if (row < 0 || jobs.size() <= row) return null;
        return (PrintJob)jobs.elementAt(row);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.print.PrintJobListener#printJobStateChanged(com.garravan.kemro.hmi.print.PrintJob[], int[])
     */
    public void printJobStateChanged(PrintJob[] jobs, int[] rows) {
        // rows[i] is the row of jobs[i]. Only the cached state column is rewritten, using the
        // state directly as an index into stateNames.
        int len = jobs.length;
        writeBegin();
        try {
            for (int i = 0; i < len; i++) {
                Object[] rowData = (Object[])data.elementAt(rows[i]);
                rowData[STATE_COL] = stateNames[jobs[i].getState()];
            }
        } finally {
            writeFinish();
        }
        fireContentsChangedEvent(DataSourceListener.DATA_CHANGED_FLAG);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.print.PrintJobListener#printJobDeleted(com.garravan.kemro.hmi.print.PrintJob[], int[])
     */
    public void printJobDeleted(PrintJob[] jobs, int[] rows) {
        writeBegin();
        try {
            // Runs from the last entry down, so with ascending rows earlier removals do not shift
            // indexes still to come. With rows {1,3}, row 3 goes first, then row 1.
            for (int i = rows.length - 1; i >= 0; i--) {
                this.jobs.removeElementAt(rows[i]);
                this.data.removeElementAt(rows[i]);
            }
        } finally {
            writeFinish();
        }
        fireContentsChangedEvent(DataSourceListener.DATA_REMOVED_FLAG);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.print.PrintJobListener#newPrintJob(com.garravan.kemro.hmi.print.PrintJob[], int[])
     */
    public void newPrintJob(PrintJob[] jobs, int[] rows) {
        writeBegin();
        try {
            // Inserts in array order, so each rows[i] is a position in the vector after the
            // earlier inserts. Rows and jobs are inserted at the same index to keep them parallel.
            for (int i = 0; i < rows.length; i++) {
                Object[] row = createRow(jobs[i]);
                this.data.insertElementAt(row, rows[i]);
                this.jobs.insertElementAt(jobs[i], rows[i]);
           }
        } finally {
            writeFinish();
        }
        fireContentsChangedEvent(DataSourceListener.DATA_ADDED_FLAG);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRowAt(java.lang.Object[], int)
     */
    public void addRowAt(Object[] o, int idx) {
        // Ignored, like the other row-editing methods below; rows change only through the spooler
        // listener methods.
        return;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRow(java.lang.Object[])
     */
    public void addRow(Object[] o) {
        return;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeRowAt(int)
     */
    public void removeRowAt(int idx) {
        return;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeAll()
     */
    public void removeAll() {
        return;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getRowAt(int)
     */
    public Object[] getRowAt(int idx) {
        // Returns the cached array itself. An out-of-range idx makes Vector.elementAt throw.
        return (Object[])data.elementAt(idx);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#indexOf(java.lang.Object[])
     */
    public int indexOf(Object[] o) {
        if (o == null) return -1;
        // Vector.indexOf uses equals, which for arrays is identity, so only row arrays taken from
        // this model are found.
        return data.indexOf(o);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object o, int i, int j) {
        return;
    }

    private Object[] createRow(PrintJob job) {
        Object[] row = new Object[COLUMN_COUNT];
        row[NAME_COL] = job.getName();
        // The state is used directly as an index into stateNames.
        row[STATE_COL] = stateNames[job.getState()];
        if(job.getPrinter() == null) {
            row[PRINTER_COL] = UNKNOWN;
        } else {
            row[PRINTER_COL] = job.getPrinter().getName();
        }
        return row;
    }

    /**
     * l is not read. Rebuilds the headings and state names from the bundle, rewrites the state
     * column of every cached row, then fires DATA_CHANGED.
     */
    public void changeLocale(Locale l) {
        columnNames = new String[COLUMN_COUNT];
        columnNames[NAME_COL] = MultiResourceBundle.getStringResource(
                this.getClass().getName(), PROP_FILE,
                "Name_Column_Heading");
        columnNames[STATE_COL] = MultiResourceBundle.getStringResource(
                this.getClass().getName(), PROP_FILE,
                "State_Column_Heading");
        columnNames[PRINTER_COL] = MultiResourceBundle.getStringResource(
                this.getClass().getName(), PROP_FILE,
                "Printer_Column_Heading");
        setTableHeader(columnNames);

        stateNames = new String[8];
        for (int i = 0; i < 8; i++) {
            stateNames[i] = MultiResourceBundle.getStringResource(
                               this.getClass().getName(), PROP_FILE,
                               "PrintJobState_" + i);
        }
        writeBegin();
        try {
            int cnt = getRowCount();
            for (int i = 0; i < cnt; i++) {
                Object[] row = (Object[])data.elementAt(i);
                row[STATE_COL] = stateNames[((PrintJob) jobs.elementAt(i)).
                                 getState()];
            }
        } finally {
            writeFinish();
        }
        fireContentsChangedEvent(DataSourceListener.DATA_CHANGED_FLAG);
    }

    /* (non-Javadoc)
     * @see com.garravan.util.LanguageChangedListener#languageChanged(com.garravan.util.LanguageChangedEvent)
     */
    public void languageChanged(LanguageChangedEvent e) {
        changeLocale(e.getLocale());
    }
}
