package com.garravan.kemro.kv.widgets.list;

import rentaria.util.NSVector;

import java.util.Vector;

/**
 * Default <code>KvListModelInterface</code> implementaion
 * auf Basis von <code>NSVector</code>
 *
 * @see KvListModelInterface
 * @see NSVector
 */
public class KvDefaultListModel extends KvAbstractListModel {
    NSVector m_list;


    public KvDefaultListModel() {
        m_list = new NSVector();
    }


    public KvDefaultListModel(Object[] content) {
        this();
        for (int i = 0; i < content.length; i++) {
            addData(content[i]);
        }
    }


    public KvDefaultListModel(Vector content) {
        this();
        for (int i = 0, I = content.size(); i < I; i++) {
            addData(content.elementAt(i));
        }
    }


    /* stellt die wichtigsten Methoden von Vector zur Verfuegung ***********************************/
    public Object setElementAt(Object obj, int inx) {
        // If inx is the last index, removal shrinks the list so addData appends, and obj lands at
        // inx again. Example: size 3, inx 2 gives size 2, then append at 2. If inx is out of
        // range, nothing is removed, null is returned and obj is appended.
        Object o = removeData(inx);
        addData(obj, inx);
        return o;
    }

    /**
     * Rueckgabe true, wenn Liste leer ist
     */
    public boolean isEmpty() {
        return getDataCount() == 0;
    }

    /**
     * Erstes element der Liste
     */
    public Object firstElement() {
        // An empty list returns null, because getData rejects index 0.
        return getElementAt(0);
    }

    /**
     * Letztes element der Liste
     */
    public Object lastElement() {
        // An empty list asks for index -1, which getData turns into null.
        return getElementAt(getDataCount() - 1);
    }


    /**
     * Enthaelt Liste <code>elem</code>
     *
     * @param elem zu tetsendes obj
     * @return true, wenn elem enthalten ist
     */
    public boolean contains(Object elem) {
        // A missing elem gives index -1, which reads as null, so the result is false. An element
        // stored as null also reads as false.
        return !(getElementAt(indexOf(elem)) == null);
    }

    /**
     * Fuellt das Array mit dem inhalt der Liste
     */
     public void copyInto(Object[] destination) {
        // Copies only when destination fits within the list. A longer array is left untouched.
        if (destination.length <= getSize()) {
            for (int i = 0; i < destination.length; i++) {
                destination[i] = getElementAt(i);
            }
        }
    }

    public Object[] toArray() {
        Object[] o = new Object[getSize()];
        copyInto(o);
        return o;
    }



    // ---------------------------------------------------------------
    // Wrapper-Methoden
    // ---------------------------------------------------------------


    // Wrapper
    public int getIndexOf(Object o) {
        return indexOf(o);
    }


    // ---------------------------------------------------------------
    // Item
    // ---------------------------------------------------------------

    /**
     * Rueckgabe der aktuellen Anzahl der Daten in der Liste
     */
    public int getDataCount() {
        return m_list.size();
    }

    /**
     * Rueckgabe der Daten an der Position index
     */
    public Object getData(int index) {
        int length = m_list.size();
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (index >= 0 && index < length) {
            return m_list.elementAt(index);
        }
        return null;
    }

    /**
     * Rueckgabe der Position an der das Datum liegt
     * bzw. -1 wenn nicht enthalten
     */
    public int indexOf(Object data) {
        return m_list.indexOf(data, 0);
    }

    /**
     * Rueckgabe der Position an der die Referenz auf das Datum liegt.
     * Dadurch koennen doppelte Eintragungen
     * ermittelt werden
     */
    public int indexOfRef(Object data) {
        // Compares references with ==, so an equal but distinct object is not found. Unlike
        // indexOf, this tells duplicate entries apart.
        int length = m_list.size();
        for (int i = 0; i < length; i++) {
            if (m_list.elementAt(i) == data) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hinzufuegen von Daten in die Liste<br>
     * je nach Wert der Position werden die Daten angehaengt oder eingefuegt
     * <ul>
     * <li>wenn Position innerhalb der Liste -> die Daten werden an dieser Position eingefuegt
     * <li> sonst -> die Daten werden angehaengt
     * </ul>
     *
     * @see #addData(Object)
     */
    public void addData(Object data, int index) {
        int length = m_list.size();
        // Index -1, or one equal to or past the size, appends. addData(Object) relies on -1
        // meaning append.
        if (index >= 0 && index < length) {
            m_list.insertElementAt(data, index);
        } else {
            m_list.addElement(data);
        }
        m_changeCount++;
        m_changeModFlags |= 1;
    }


    /**
     * Daten an die Liste anhaengen
     */
    public void addData(Object data) {
        addData(data, -1);
    }

    /**
     * Entfernt ein Info-Objekt-Datum aus der Liste
     */
    public Object removeData(Object data) {
        // Removes only the first matching entry. The return is null when data is not in the list.
        int index = m_list.indexOf(data, 0);
        if (index >= 0) {
            removeData(index);
        } else
            data = null;
        return data;
    }


    /**
     * Entfernt das Datum in der Zeile <code>index</code> aus der Liste
     *
     * @param index Zeilenposition des zu entfernenden Objektes
     */
    public Object removeData(int index) {
        int length = m_list.size();
        Object data;
        if (index >= 0 && index < length) {
            data = m_list.elementAt(index);
            m_list.removeElementAt(index);
            m_changeCount++;
            m_changeModFlags |= 2;

            // One removed event per element, fired after the element is gone from the list.
            fireDataRemovedEvent(data);
        } else {
            data = null;
        }
        return data;
    }


    /**
     * Entfernt alle Datensaetze in der Liste
     */
    public void removeAll() {
        if (m_list.size() == 0) {
            return;
        }
        // Counted once for the whole clear, but a removed event is still fired per element.
        m_changeCount++;
        m_changeModFlags |= 2;
        // Removes from the end, so each removal leaves the remaining indexes unchanged.
        for (int i = m_list.size() - 1; i >= 0; i--) {
            Object data = m_list.elementAt(i);
            m_list.removeElementAt(i);
            fireDataRemovedEvent(data);
        }
    }

    /**
     * Gebe die aktuelle <b>Anzahl</b> der Daten in der Liste zurueck
     * das selbe wie getDataCount()
     */
    public int getSize() {
        return m_list.size();
    }

    /**
     * Rueckgabe des Datum an der Position index
     */
    public Object getElementAt(int index) {
        return getData(index);
    }


} // KvDefaultListModel
