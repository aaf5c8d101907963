package com.garravan.kemro.plc.network;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the values the catalog client reads from and writes to catalog nodes as structs. The
 * type is the node value code the controller uses for the struct (0 boolean, 1 SINT32, 50 digital
 * data, 200 device data, ...); the converters of the RPC and SDR catalog clients choose the
 * class and the wire member by it.
 * <p>
 * Two values are equal when they are of the same class and all their fields hold the same
 * values, arrays compared element by element. The IO service relies on this to tell whether a
 * refreshed node changed.
 */
public class CatalogBaseObj {

    private int m_type;

    public CatalogBaseObj(int type) {
        m_type = type;
    }

    /**
     * @return the node value code of this value
     */
    public int getType() {
        return m_type;
    }

    public boolean equals(Object obj) {
        return sameValues(this, obj);
    }

    public int hashCode() {
        return m_type;
    }

    /**
     * True if both objects are of the same class and every field, of that class and of its
     * superclasses, holds the same value in both.
     */
    static boolean sameValues(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if ((a == null) || (b == null) || (a.getClass() != b.getClass())) {
            return false;
        }
        try {
            for (Class c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    if (Modifier.isStatic(fields[i].getModifiers())) {
                        continue;
                    }
                    fields[i].setAccessible(true);
                    if (!sameField(fields[i].get(a), fields[i].get(b))) {
                        return false;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    private static boolean sameField(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if ((a == null) || (b == null)) {
            return false;
        }
        if (a.getClass().isArray()) {
            if ((a.getClass() != b.getClass()) || (Array.getLength(a) != Array.getLength(b))) {
                return false;
            }
            for (int i = 0; i < Array.getLength(a); i++) {
                if (!sameField(Array.get(a, i), Array.get(b, i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}
