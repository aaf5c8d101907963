/*
 * Stores an action's named properties, such as "Name" and "SmallIcon", in an ArrayTable and keeps
 * the enabled flag in its own field. Each change goes through firePropertyChange, which only
 * notifies anyone once addPropertyChangeListener has created the PropertyChangeSupport. ArrayTable
 * holds up to eight pairs in a flat array and switches to a Hashtable above that. Because the
 * table is transient, writeObject writes its serializable pairs by hand after the default fields,
 * and readObject replays them through putValue in the same order.
 */
package com.garravan.kemro.kv.control;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class KvAbstractAction implements KvActionInterface, Cloneable, Serializable {

    protected boolean enabled = true;
    /**
     * Null until the first putValue, so getValue and getKeys return null before then. It is
     * transient and is written manually by writeArrayTable.
     */
    private transient ArrayTable arrayTable;
    /** Lazily created. */
    protected PropertyChangeSupport changeSupport;

    protected KvAbstractAction() {
    }

    protected KvAbstractAction(String name) {
        // No listener can be registered yet during construction, so this put fires no event.
        putValue("Name", name);
    }

    protected KvAbstractAction(String name, Image icon) {
        this(name);
        putValue("SmallIcon", icon);
    }

    public Object getValue(String key) {
        if (arrayTable == null) {
            return null;
        }
        return arrayTable.get(key);
    }

    /**
     * The old value is read before the table changes so the event carries both sides. A null
     * newValue removes the key. Putting "A" over an existing "A" changes nothing visible and fires
     * nothing, because firePropertyChange drops equal non-null pairs.
     */
    public void putValue(String key, Object newValue) {
        Object oldValue = null;
        if (arrayTable == null) {
            arrayTable = new ArrayTable();
        }
        if (arrayTable.containsKey(key)) {
            oldValue = arrayTable.get(key);
        }

        // Remove the entry for key if newValue is null
        // else put in new value.
        if (newValue == null) {
            arrayTable.remove(key);
        } else {
            arrayTable.put(key, newValue);
        }
        // Send out the change notification.
        firePropertyChange(key, oldValue, newValue);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean newValue) {
        boolean oldValue = this.enabled;

        if (oldValue != newValue) {
            this.enabled = newValue;
            // firePropertyChange takes Objects, so the flags are boxed. The guard above means
            // repeated calls with the same value fire nothing.
            firePropertyChange("enabled", (oldValue ? Boolean.TRUE : Boolean.FALSE), (newValue ? Boolean.TRUE : Boolean.FALSE));
        }
    }

    public Object[] getKeys() {
        if (arrayTable == null) {
            return null;
        }
        // The array is sized from size(), matching what getKeys fills. Keys come out in insertion
        // order while the table is an array, and in reverse enumeration order once it is a
        // Hashtable.
        Object[] keys = new Object[arrayTable.size()];
        arrayTable.getKeys(keys);
        return keys;
    }

    /** Notifies all listeners that have registered interest for
     * notification on this event type, unless both values are
     * non-null and equal.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Returns early when nobody has registered. An event still fires when either side is null,
        // as on a first put or a removal.
        if (changeSupport == null || (oldValue != null && newValue != null && oldValue.equals(newValue))) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** Adds a the property change listener, creating a
     * <code>PropertyChangeSupport</code> if necessary.
     */
    public synchronized void addPropertyChangeListener(
            PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the property change listener.
     */
    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly, so the copy shares changeSupport with this
        // action. Only arrayTable is replaced, so later puts on either object leave the other's
        // properties alone.
        KvAbstractAction newAction = (KvAbstractAction) super.clone();
        synchronized (this) {
            if (arrayTable != null) {
                newAction.arrayTable = (ArrayTable) arrayTable.clone();
            }
        }
        return newAction;
    }

    /**
     * Handles what needs to be done when the action is
     * triggered, when it is set as the action listener for
     * a button or a menu.
     *
     * @param e  contains event-metadata.
     */
    public abstract void actionPerformed(ActionEvent e);

    /** Manages an array of key/value pairs. If the number of entries is larger
    than 8, a hashtable is used transparently. */
    static class ArrayTable implements Cloneable {
        /**
         * Either an Object[] or a Hashtable.
         */
        private Object table = null;
        /**
         * At most this many pairs stay in the flat array [k0, v0, k1, v1, ...], and the ninth
         * distinct key moves them into a Hashtable.
         */
        private static final int ARRAY_BOUNDARY = 8;

        public void put(Object key, Object value) {
            if (table == null) {
                table = new Object[]{key, value};
            } else {
                // Counts pairs, not array slots: an array of length 16 gives a size of 8.
                int size = size();

                // Below the boundary an existing key is overwritten in place. A new key copies the
                // array into one two slots longer, for example 6 slots become 8, with the pair
                // appended at the end.
                if (size < ARRAY_BOUNDARY) {
                    if (containsKey(key)) {
                        Object[] tmp = (Object[]) table;

                        for (int i = 0; i < tmp.length - 1; i += 2) {
                            if (tmp[i].equals(key)) {
                                tmp[i + 1] = value;
                                return;
                            }
                        }
                    } else {
                        Object[] tmp = (Object[]) table;
                        Object[] newTable = new Object[tmp.length + 2];
                        System.arraycopy(tmp, 0, newTable, 0, tmp.length);
                        newTable[tmp.length] = key;
                        newTable[tmp.length + 1] = value;
                        table = newTable;
                    }
                } else {
                    // With 8 pairs still in array form, grow converts them first, so the ninth put
                    // lands in a Hashtable holding 9 entries. Once the table is a Hashtable, this
                    // check is false and puts go straight to it.
                    if (size == ARRAY_BOUNDARY) {
                        if (isArray()) {
                            grow();
                        }
                    }
                    ((Hashtable) table).put(key, value);
                }
            }
        }

        public Object get(Object key) {
            Object value = null;
            if (table != null) {
                if (isArray()) {
                    Object[] tmp = (Object[]) table;
                    for (int i = 0; i < tmp.length - 1; i += 2) {
                        if (tmp[i].equals(key)) {
                            value = tmp[i + 1];
                            break;
                        }
                    }
                } else {
                    value = ((Hashtable) table).get(key);
                }
            }
            return value;
        }

        public int size() {
            int size;
            if (table == null) {
                size = 0;
            } else if (isArray()) {
                size = ((Object[]) table).length / 2;
            } else {
                size = ((Hashtable) table).size();
            }
            return size;
        }

        public boolean containsKey(Object key) {
            boolean contains = false;
            if (table != null) {
                if (isArray()) {
                    Object[] tmp = (Object[]) table;
                    for (int i = 0; i < tmp.length - 1; i += 2) {
                        if (tmp[i].equals(key)) {
                            contains = true;
                            break;
                        }
                    }
                } else {
                    contains = ((Hashtable) table).containsKey(key);
                }
            }
            return contains;
        }

        public Object remove(Object key) {
            Object value = null;

            if (key == null) {
                return null;
            }
            if (table != null) {
                if (isArray()) {
                    Object[] tmp = (Object[]) table;
                    int index = -1;
                    // Scans pairs from the end. When a match is found, the slots before and after
                    // it are copied into an array two shorter.
                    for (int i = tmp.length - 2; i >= 0; i -= 2) {
                        if (tmp[i].equals(key)) {
                            value = tmp[i + 1];
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        // found it, remove it
                        Object[] newTable = new Object[tmp.length - 2];
                        System.arraycopy(tmp, 0, newTable, 0, index);
                        // When the removed pair was the last one, for example index 4 in a 6-slot
                        // array, index equals the new length 4 and nothing follows it to copy.
                        if (index < newTable.length) {
                            System.arraycopy(tmp, index + 2, newTable, index,
                                    newTable.length - index);
                        }
                        // An emptied array becomes null so size() reports 0 and isArray() is
                        // false.
                        table = (newTable.length == 0) ? null : newTable;
                    }
                } else {
                    // Hashtable
                    value = ((Hashtable) table).remove(key);
                }
                // Perhaps back to Object[]?
                if (size() == ARRAY_BOUNDARY - 1 && !isArray()) {
                    shrink();
                }
            }
            return value;
        }

        public void clear() {
            table = null;
        }

        public Object clone() {
            // The copy is rebuilt through put, so it follows the same size thresholds. The keys
            // and values themselves are shared, not copied.
            ArrayTable newArrayTable = new KvAbstractAction.ArrayTable();
            if (isArray()) {
                Object[] tmp = (Object[]) table;
                for (int i = 0; i < tmp.length - 1; i += 2) {
                    newArrayTable.put(tmp[i], tmp[i + 1]);
                }
            } else if (table != null) {
                Hashtable tmp = (Hashtable) table;
                Enumeration keys = tmp.keys();

                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    newArrayTable.put(key, tmp.get(key));
                }
            }
            return newArrayTable;
        }

        /**
         * Copies this ArrayTables keys into <code>keys</code>
         */
        public Object[] getKeys(Object keys[]) {
            // A caller-supplied array must hold at least size() slots. Passing null makes this
            // method allocate one of exactly that size.
            if (table == null) {
                return null;
            }
            int index;
            if (isArray()) {
                Object[] tmp = (Object[]) table;
                int i = 0;
                index = 0;
                if (keys == null) {
                    keys = new Object[tmp.length / 2];
                }
                while (i < tmp.length - 1) {
                    keys[index] = tmp[i];
                    i += 2;
                    index++;
                }
            } else {
                Hashtable tmp = (Hashtable) table;
                Enumeration e = tmp.keys();
                index = tmp.size();
                if (keys == null) {
                    keys = new Object[index];
                }
                // Fills from the last slot down while enumerating, which is why Hashtable keys
                // come out reversed.
                while (index > 0) {
                    index--;
                    keys[index] = e.nextElement();
                }
            }
            return keys;
        }

        private boolean isArray() {
            return (table instanceof Object[]);
        }

        private void grow() {
            Object[] tmp = (Object[]) table;
            // The initial capacity is the pair count, half the array length.
            Hashtable newTable = new Hashtable(tmp.length / 2);
            for (int counter = 0, maxCounter = tmp.length; counter < maxCounter;
                    counter += 2) {
                newTable.put(tmp[counter], tmp[counter + 1]);
            }
            table = newTable;
        }

        private void shrink() {
            Hashtable tmp = (Hashtable) table;
            Object[] newTable = new Object[tmp.size() * 2];
            Enumeration keys = tmp.keys();
            int index = 0;
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                newTable[index] = key;
                newTable[index + 1] = tmp.get(key);
                index += 2;
            }
            table = newTable;
        }

        // The written format is an int indicating the number of key/value
        // pairs, followed by the key/value pairs.
        static void writeArrayTable(ObjectOutputStream stream, ArrayTable table) throws IOException {
            Object[] keys = null;
            if (table != null) {
                keys = table.getKeys(null);
            }

            if (table == null || keys == null) {
                stream.writeInt(0);
            } else { // Determine how many are Serializable
                int validCount = 0;
                for (int counter = 0; counter < keys.length; counter++) {
                    // A pair counts only if both key and value are Serializable. Other keys are
                    // nulled in this local copy so the second loop skips them.
                    if (keys[counter] instanceof Serializable && table.get(keys[counter]) instanceof Serializable) {
                        validCount++;
                    } else {
                        keys[counter] = null;
                    }
                }
                stream.writeInt(validCount);
                if (validCount > 0) {
                    for (int counter = 0; counter < keys.length; counter++) {
                        if (keys[counter] != null) {
                            stream.writeObject(keys[counter]);
                            stream.writeObject(table.get(keys[counter]));
                            // Stops once every counted pair has been written, without scanning the
                            // remaining nulled keys.
                            if (--validCount == 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }// End of ArrayTable

    /**
     * Writes all available values (that is both key & value are non-null and
     * Serializable.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Writes enabled and changeSupport. The transient arrayTable follows in the
        // writeArrayTable format.
        stream.defaultWriteObject();
        // Save the arrayTable manually
        ArrayTable.writeArrayTable(stream, arrayTable);
    }

    private void readObject(ObjectInputStream stream)
            throws ClassNotFoundException, IOException {
        stream.defaultReadObject();
        int keyCount = stream.readInt();

        // Each pair is restored through putValue, which rebuilds the table under the same
        // thresholds and may notify listeners that came back with changeSupport. Keys must be
        // Strings, or the cast throws ClassCastException.
        while (--keyCount >= 0) {
            putValue((String) stream.readObject(), stream.readObject());
        }
    }
}
