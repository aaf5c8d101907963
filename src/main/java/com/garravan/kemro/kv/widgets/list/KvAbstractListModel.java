/*
 * An abstract list model that batches change notices. Each change adds to m_changeCount and ORs
 * its kind into m_changeModFlags. postWriteFinish then fires one contents-changed event with the
 * combined flags and resets both fields. Subclasses provide the storage.
 */
package com.garravan.kemro.kv.widgets.list;

import rentaria.datasource.DataSourceImpl;

/**
 * <code>KvAbstractListModel</code> implementiert die allg. Behandlung einer Liste
 */
public abstract class KvAbstractListModel
        extends DataSourceImpl
        implements KvListModelInterface {

    int m_changeCount;
    int m_changeModFlags;

    protected KvAbstractListModel() {
    }

    public void markContentChange() {
        m_changeCount++;
        m_changeModFlags |= 4;
    }

    protected void postWriteFinish() {
        // When nothing was counted since the last reset, no event fires.
        if (m_changeCount > 0) {
            fireContentsChangedEvent(m_changeModFlags);
            m_changeCount = 0;
            m_changeModFlags = 0;
        }
    }

    public void fireContentsChanged() {
        // Fires at once with flag 4, without touching the batch counter or flags.
        super.fireContentsChangedEvent(4);
    }

    public abstract int getDataCount();

    public abstract Object getData(int index);

    public abstract int indexOf(Object elem);

    public abstract int indexOfRef(Object elem);

    public abstract void addData(Object elem, int index);

    public abstract void addData(Object elem);

    public abstract Object removeData(Object elem);

    public abstract Object removeData(int index);

    public abstract void removeAll();

    public abstract int getSize();

    public abstract Object getElementAt(int index);
}
