/*
 * Mirrors the HMI infolog service's entries in a table model. allEntries holds a copy of the
 * service's list, and filterEntries rebuilds the displayed rows newest first, recording in map
 * which entry each row came from. Infolog change events refresh the copy, but rows are rebuilt
 * only while the model is active or when the list shrank. When autolog is on and a writer thread
 * was started, entries newer than the last written index are formatted as tab-separated lines. The
 * index is then saved in Config and the text is queued for the background thread, which passes it
 * to the INFOLOG logger.
 */
package com.garravan.kemro.kvs.infolog;

import com.ibm.log4j.Category;
import com.ibm.log4j.Layout;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.plc.event.InfologChangedEvent;
import com.garravan.kemro.plc.event.InfologChangedListener;
import com.garravan.kemro.plc.infolog.AbstractKemroEntry;
import com.garravan.kemro.plc.infolog.InfoLogFilter;
import com.garravan.kemro.plc.infolog.KemroUserEntry;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.variable.UnitChangedEvent;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import rentaria.awt.item.TextItem;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

public class InfologTableModel extends KvAbstractTableModel implements
        InfologChangedListener, LanguageChangedListener, UnitChangedListener,
        Runnable
{
    // ========================================================================
    // Constants
    // ========================================================================

    private static final String EMPTY_STRING = "";

    private static final Category CATEGORY = Category.getInstance(InfologTableModel.class
            .getName());

    /**
     * Logger through which new infolog entries are written.
     */
    protected static final Category INFOLOG = Category.getInstance("INFOLOG");

    /**
     * Config key that stores the index of the last entry passed to the logger, so a new model
     * resumes after it.
     */
    private static final String ILOG_ENTRY_CONST = "LastILogEntry"; //$NON-NLS-1$

    /**
     * Charset for saved files; null makes saveInfoLogData use FileWriter and the platform default
     * encoding.
     */
    private static String ILOG_ENCODING = Config.getStringProperty(
            "InfologEncoding", null);//$NON-NLS-1$

    // ========================================================================
    // Instanzvariablen
    // ========================================================================

    protected DateFormat dateTimeFormat;

    /**
     * Copy of the service's entry list; filterEntries treats its last element as the newest entry.
     */
    private Vector allEntries = new Vector();

    /**
     * FIFO of formatted text waiting for the writer thread, guarded by this object's monitor both
     * when added and when taken.
     */
    private Vector writeRequests = new Vector();

    private InfoLogFilter defaultFilter = new InfoLogFilter();

    /**
     * filter is consulted only while filterEnabled is true, otherwise defaultFilter is used;
     * setFilter does not rebuild rows by itself.
     */
    private InfoLogFilter filter = defaultFilter;

    private boolean filterEnabled;

    private boolean autolog;

    private boolean chron;

    private Thread writer;

    /**
     * Displayed rows, each an Object[] of table items with one element per column.
     */
    private Vector m_rows = new Vector();

    private HmiInfologService service;

    /**
     * Maps a row position (Integer) to the position of its entry in allEntries; cleared and
     * refilled by every filterEntries call.
     */
    Hashtable map;

    /**
     * Only entries with an index above this value are logged on change events.
     */
    private long lastWrittenEntry;

    private Color chroncolor = KvConstants.COL_INFO_CHRONO;

    /**
     * While false, change events that only add entries do not rebuild rows; setActive(true)
     * catches up.
     */
    private boolean m_active = false;

    // ========================================================================
    // Konstruktoren
    // ========================================================================

    public InfologTableModel(String[] columnNames, boolean startWriter,
            String title, int[] columnWidths, boolean filterEnabled)
    {
        super(columnNames, title, columnWidths);

        if (chroncolor == null) chroncolor = new Color(0x77bdff);
        this.filterEnabled = filterEnabled;

        // The persisted index is read only when a writer is started; a missing key gives 0, and a
        // malformed value also resets to 0, so every entry with a positive index is logged again.
        if (startWriter)
        {
            try
            {
                lastWrittenEntry = Long.parseLong(Config.getStringProperty(
                        ILOG_ENTRY_CONST, "0")); //$NON-NLS-1$
            }
            catch (NumberFormatException e)
            {
                lastWrittenEntry = 0;
            }

            // ~~ Schreiber starten
            writer = new Thread(this, "ILogWriter"); //$NON-NLS-1$
            // Runs at minimum priority until dispose interrupts it.
            writer.setPriority(Thread.MIN_PRIORITY);
            writer.start();
        }

        // Must run before filterEntries, which formats column 0 through dateTimeFormat.
        languageChanged(null);
        service = HmiInfologService.getService();

        // Copy the current log entries into our list
        Vector entries = service.getEntries();

        for (int i = 0, size = entries.size(); i < size; i++)
            allEntries.addElement(entries.elementAt(i));

        // map has to exist before filterEntries clears and fills it.
        map = new Hashtable();
        filterEntries();
    }

    public void addRowAt(Object[] row, int p)
    {
        int count = m_rows.size();

        // Any position outside 0..count-1, such as the -1 used by addRow, appends the row; no
        // event is fired here, as filterEntries brackets its additions with writeBegin and
        // writeFinish.
        if ((p < 0) || (p >= count))
            m_rows.addElement(row);
        else
            m_rows.insertElementAt(row, p);

        ++m_changeCount;
        m_changeModFlags |= DataSourceListener.DATA_ADDED_FLAG;
    }

    public void addRow(Object[] row)
    {
        addRowAt(row, -1);
    }

    public void removeRowAt(int position)
    {
        int count = m_rows.size();

        // Out-of-range positions are ignored without an event.
        if (position >= 0 && position < count)
        {
            Object row = m_rows.elementAt(position);
            m_rows.removeElementAt(position);

            m_changeCount++;
            m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;

            fireDataRemovedEvent(row);
        }
    }

    public void removeAll()
    {
        if (m_rows.size() == 0) return;

        ++m_changeCount;
        m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;

        // Removing from the end avoids shifting the remaining elements on each removal.
        for (int i = m_rows.size() - 1; i >= 0; --i)
            m_rows.removeElementAt(i);

        fireContentsChanged();
    }

    public Object[] getRowAt(int position)
    {
        int count = m_rows.size();
        if (position >= 0 && position < count)
            return (Object[]) m_rows.elementAt(position);
        else
            return null;
    }

    public final int getRowCount()
    {
        return m_rows.size();
    }

    public int indexOf(Object[] row)
    {
        return m_rows.indexOf(row, 0);
    }

    public void setValueAt(Object value, int row, int column)
    {
        if (row < getRowCount() && column < getColumnCount())
            getRowAt(row)[column] = value;
    }

    public Object getEntryText(int rowIndex)
    {
        // Column 3 holds the entry object itself, see getColumnObject.
        return getValueAt(rowIndex, 3);
    }

    public AbstractKemroEntry getEntryAt(int rowIndex)
    {
        // Looks up the allEntries position recorded for this row by filterEntries; the result is
        // valid only until the next rebuild.
        return (AbstractKemroEntry) allEntries.elementAt((Integer) map
                .get(new Integer(rowIndex)));
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object[] rowArray = (Object[]) m_rows.elementAt(rowIndex);
        return rowArray[columnIndex];
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public Class getColumnClass(int column)
    {
        switch (column)
        {
        case 3:
            return AbstractKemroEntry.class;
        default:
            return super.getColumnClass(column);
        }
    }

    /**
     * Column 3, and any column not listed, returns the entry itself; column 4 is empty for entries
     * that are not user entries.
     */
    protected Object getColumnObject(AbstractKemroEntry e, int column)
    {
        switch (column)
        {
        case 0:
            return dateTimeFormat.format(e.getTimeStamp());
        case 1:
            return e.getCpuID();
        case 2:
            return e.getProdCycle();
        case 4:
            if (e instanceof KemroUserEntry)
                return ((KemroUserEntry) e).getUserName();
            else
                return EMPTY_STRING;
        case 5:
            return e.getHelpId();
        default:
            return e;
        }
    }

    public void stateChanged(KChangeEvent e)
    {
        if (e instanceof UnitChangedEvent)
        {
            // A unit change rebuilds the rows so that their items are recreated from the entries.
            fireContentsChanged();
            filterEntries();
        }
        else if (e instanceof InfologChangedEvent)
        {
            Vector entries = ((HmiInfologService) e.getSource()).getEntries();

            int newSize = entries.size();
            int oldSize = allEntries.size();

            // The copy is replaced wholesale rather than merged, so entries removed from the
            // service disappear here too.
            allEntries.setSize(0);

            for (int i = 0; i < newSize; i++)
                allEntries.addElement(entries.elementAt(i));

            // A shrunk list is rebuilt even while inactive, since map could otherwise point past
            // the end of allEntries.
            if (m_active || (oldSize > newSize)) filterEntries();

            Vector en = ((InfologChangedEvent) e).getNewEntries();

            // Only the event's new entries are considered, and writeData skips any whose index is
            // not above lastWrittenEntry, so repeated events do not log an entry twice; the index
            // is saved before the text is queued.
            if (autolog && writer != null && en.size() > 0)
            {
                StringBuffer buffer = new StringBuffer(100);
                lastWrittenEntry = writeData(en, buffer, lastWrittenEntry);
                Config.writeProperty(ILOG_ENTRY_CONST, String
                        .valueOf(lastWrittenEntry));
                addWriteRequest(buffer);
            }
        }
    }

    public void saveInfoLogData(String fileName) throws IOException
    {
        StringBuffer buffer = new StringBuffer(100);
        BufferedWriter bWriter = null;
        FileOutputStream fileStream = null;
        try
        {
            // With no configured encoding FileWriter uses the platform default.
            if (null != ILOG_ENCODING)
            {
                fileStream = new FileOutputStream(fileName, false);
                bWriter = new BufferedWriter(new OutputStreamWriter(
                        fileStream, ILOG_ENCODING));
            }
            else
                bWriter = new BufferedWriter(new FileWriter(fileName, false));
            writeHeader(buffer);
            // Passing 0 writes every entry whose index is above zero, regardless of what was
            // already logged.
            writeData(allEntries, buffer, 0L);

            bWriter.write(buffer.toString());
        }
        finally
        {
            // Closing the BufferedWriter also closes the wrapped stream; fileStream is closed
            // separately only when the writer was never created, for example when the encoding is
            // unsupported.
            if (bWriter != null)
                bWriter.close();
            else if (fileStream != null)
                fileStream.close();
        }
    }

    protected void writeHeader(StringBuffer buffer)
    {
        for (int i = 0; i < getColumnCount(); i++)
        {
            if (i > 0) buffer.append('\t');
            buffer.append(getColumnName(i));
        }
        buffer.append(Layout.LINE_SEP);
    }

    /**
     * Appends one tab-separated line per entry whose index exceeds lastWrittenEntry and returns
     * the index of the last entry appended, or lastWrittenEntry if none was. Example:
     * lastWrittenEntry 5 and entries with indices 4, 5, 6, 7 append two lines and return 7.
     */
    private long writeData(Vector entries, StringBuffer buffer,
            long lastWrittenEntry)
    {
        long highestEntry = lastWrittenEntry;

        for (int row = 0; row < entries.size(); row++)
        {
            try
            {
                AbstractKemroEntry e = (AbstractKemroEntry) entries
                        .elementAt(row);

                if (lastWrittenEntry < e.getIndex())
                {
                    highestEntry = e.getIndex();
                    for (int column = 0; column < getColumnCount(); column++)
                    {
                        if (column > 0) buffer.append('\t');
                        buffer.append(getPrintableColumnData(e, column));
                    }
                    buffer.append(Layout.LINE_SEP);
                }
            }
            catch (ClassCastException ex)
            {
                // Not an entry object: fall back to the table's cell values
                CATEGORY.debug(null, ex);

                // Cells are taken from the displayed row with the same position; null cells print
                // as a single space.
                for (int column = 0; column < getColumnCount(); column++)
                {
                    if (column > 0) buffer.append('\t');
                    Object val = getValueAt(row, column);
                    if (val == null) val = " "; //$NON-NLS-1$
                    buffer.append(val);
                }
                buffer.append(Layout.LINE_SEP);
            }
        }
        return (highestEntry);
    }

    protected Object getPrintableColumnData(AbstractKemroEntry e, int column)
    {
        // Column 3 prints the entry through printAsString rather than through its table object;
        // null values from other columns become an empty string.
        if (column == 3) return e.printAsString();

        Object result = getColumnObject(e, column);
        if (result == null) result = EMPTY_STRING;

        return result;
    }

    /**
     * Unlike setFilterEnabled, this only stores the flag; rows change at the next rebuild.
     */
    public void setFilterEnabledFlag(boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
        filterEntries();
    }

    public InfoLogFilter getFilter()
    {
        return filter;
    }

    public void setFilter(InfoLogFilter filter)
    {
        this.filter = filter;
    }

    public void setVarTextMode(boolean enabled)
    {
        // Switching the mode in the service changes the entries' text, so rows are rebuilt.
        HmiInfologService.getService().setVarTextMode(enabled);
        filterEntries();
    }

    public boolean getChron()
    {
        return chron;
    }

    public void setChron(boolean chron)
    {
        this.chron = chron;
        filterEntries();
    }

    public boolean getAutolog()
    {
        return autolog;
    }

    public void setAutolog(boolean autolog)
    {
        this.autolog = autolog;
    }

    /**
     * Rebuilds all rows from allEntries, walking from the last (newest) entry to the first and
     * adding a row for each entry the chosen filter accepts.
     */
    public void filterEntries()
    {
        long prevIndex = -1;
        boolean chrono = false;

        InfoLogFilter filter2;
        if (filterEnabled)
            filter2 = filter;
        else
            filter2 = defaultFilter;
        writeBegin();
        try
        {
            removeAll();
            map.clear();
            int j = 0;
            int size = allEntries.size() - 1;
            if (size >= 0)
            {
                // Starting one above the newest index means the first entry visited never counts
                // as a gap.
                prevIndex = ((AbstractKemroEntry) allEntries.elementAt(size))
                        .getIndex() + 1;
            }
            // Once an index gap is found, all older entries are marked
            for (int i = allEntries.size() - 1; i >= 0; i--)
            {
                AbstractKemroEntry entry = (AbstractKemroEntry) allEntries
                        .elementAt(i);
                long index = entry.getIndex();
                // Example: indices 7, 8, 10 are visited as 10, 8, 7. 10 equals 11-1, but 8 is not
                // 10-1, so 8 and 7 are both marked, since chrono is never reset.
                if (index != (prevIndex - 1))
                {
                    chrono = true;
                }
                if (filter2.contains(entry))
                {
                    Object[] row = new Object[getColumnCount()];
                    for (int col = 0; col < row.length; col++)
                        row[col] = createTableItem(col, getColumnObject(entry,
                                col), chrono);
                    addRow(row);
                    // Rows are numbered newest first; j is the row, i the entry's position in
                    // allEntries.
                    map.put(new Integer(j), new Integer(i));
                    j++;
                }
                prevIndex = index;
            }
        }
        finally
        {
            // The finally block closes the write bracket even if a cast or the filter throws.
            writeFinish();
        }
    }

    /**
     * Wraps a cell value in a text item, and for column 3 expects an entry whose icon is shown.
     * The highlight color is applied only when the entry is marked and chron display is on; a null
     * value gives an empty text item.
     */
    protected Object createTableItem(int column, Object value, boolean chrono)
    {
        TextItem item;
        Object result = null;

        if (value != null)
        {
            if (column == 3)
            {
                item = new InfologIconicItem(((AbstractKemroEntry) value)
                        .getIcon(), value.toString());
                if (chrono && this.chron)
                    ((InfologIconicItem) item).setColor(chroncolor);
            }
            else
            {
                item = new InfologTextItem(value.toString());
                if (chrono && this.chron)
                    ((InfologTextItem) item).setColor(chroncolor);
            }
            if (column == 1 || column == 2) // CPU id and production cycle
                ((KvTextItem) item).setJustification(34);
        }
        else
        {
            item = new InfologTextItem(EMPTY_STRING);
            if (chrono && this.chron) ((InfologTextItem) item).setColor(chroncolor);
        }
        return item;
    }

    public void languageChanged(LanguageChangedEvent e)
    {
        // Existing rows hold already formatted dates, so the new format shows only after the next
        // filterEntries.
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.MEDIUM, LanguageManager.getLocaleWithVariant("ms")); //$NON-NLS-1$
        fireContentsChanged();
    }

    /**
     * Stops listening to the service and clears the rows. It then interrupts the writer until it
     * has ended, waiting up to 100 ms per attempt, so an interrupt that arrives while the thread
     * is logging is repeated on the next pass.
     */
    void dispose()
    {
        service.removeListener(InfologChangedListener.class, this);
        removeAll();
        if (writer != null)
        {
            while (writer.isAlive())
            {
                try
                {
                    writer.interrupt();
                    writer.join(100);
                }
                catch (InterruptedException e)
                {
                    CATEGORY.debug(null, e);
                }
            }
        }
    }

    synchronized void addWriteRequest(StringBuffer data)
    {
        writeRequests.addElement(data);
        // notifyAll wakes run from wait.
        notifyAll();
    }

    /**
     * Takes requests one at a time in arrival order and logs each outside the lock, so
     * addWriteRequest is not held up while logging. An interrupt while waiting ends the loop and
     * the thread.
     */
    public void run()
    {
        try
        {
            while (true)
            {
                StringBuffer data = null;
                synchronized (this)
                {
                    while (writeRequests.size() == 0)
                    {
                        wait();
                    }
                    data = (StringBuffer) writeRequests.firstElement();
                    writeRequests.removeElementAt(0);
                }
                // Write the collected entries through the infolog logger
                INFOLOG.error(data);
            }
        }
        catch (InterruptedException e)
        {
            CATEGORY.debug(null, e);
        }
    }

    public void setLastILogEntryIndex(long last)
    {
        this.lastWrittenEntry = last;
        // Persisted at once, so the value is read back by the next model that starts a writer.
        Config.writeProperty(ILOG_ENTRY_CONST, String.valueOf(lastWrittenEntry));
    }

    public void setActive(boolean active)
    {
        m_active = active;
        // Activation rebuilds at once to pick up additions ignored while inactive.
        if (m_active) filterEntries();
    }
}
