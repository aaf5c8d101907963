package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps up to size values by key. When it is full, a new key replaces the oldest one, in ring
 * order as the image cache does.
 */
public class Cache {

  private Hashtable entries = new Hashtable();

  /**
   * The keys in the order they were stored, oldest first.
   */
  private Vector keys = new Vector();

  private int size;

  public Cache(int size) {
    this.size = size;
  }

  public Object get(Object key) {
    return entries.get(key);
  }

  /**
   * A key already held gets the new value and keeps its place.
   */
  public void put(Object key, Object value) {
    if (!entries.containsKey(key)) {
      if (size <= 0)
        return;
      if (keys.size() >= size) {
        entries.remove(keys.elementAt(0));
        keys.removeElementAt(0);
      }
      keys.addElement(key);
    }
    entries.put(key, value);
  }

  /**
   * Every held value is dropped, as a new image cache size drops the images.
   */
  public void setSize(int size) {
    this.size = size;
    clear();
  }

  public int getSize() {
    return size;
  }

  public void clear() {
    entries.clear();
    keys.removeAllElements();
  }
}
