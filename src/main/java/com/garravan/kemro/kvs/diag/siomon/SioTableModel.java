package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

import java.util.Vector;

/**
 * Model für eine Tabelle, das es ValueChangedListener ermöglicht, Änderungen
 * anzuzeigen.
 */
public class SioTableModel extends KvAbstractTableModel implements ValueChangedListener {
  /**
   * objects and data are parallel: the row at index i in data belongs to the object at index i in
   * objects. Every add or remove must touch both.
   */
  protected Vector objects = new Vector();
  protected Vector data    = new Vector();

  public SioTableModel(String[] headerText) {
    super(headerText);
  }
  /**
   * Fügt ein Element zu der Tabelle hinzu.
   */
  void addObject(String text, KCatBaseObj obj) {
    objects.addElement(obj);
    // The text argument is not stored; the row comes only from createRow.
    data.addElement(createRow(obj));
  }
  /**
   * Erstellt den Datensatz aus dem beobachteten Objekt.
   */
  protected Object[] createRow(KCatBaseObj obj) {
    // Whatever this returns is stored as the row for the object and read back by getRowAt and
    // getValueAt.
    return null;
  }
  /**
   * Liefert alle Elemente, die diese Tabelle darstellen soll.
   */
  Vector getObjects() {
    return objects;
  }
  /**
   * Liefert die Anzahl der Zeilen.
   */
  public int getRowCount() {
    // The row count follows objects, so it matches data only while both vectors stay aligned.
    return objects.size();
  }
  /**
   * Die Daten sind nicht editierbar.
   */
  public boolean isCellEditable(int row, int column) {
    return false;
  }
  /**
   * Liefert den Spaltenkopf.
   */
  String[] getHeaderText() {
    return null;
  }
  /**
   * Liefert die Preferred-Widths der Spalten.
   */
  int[] getWidthTab() {
    return null;
  }
  /**
   * Implementiert ValueChangedListener.valueChanged
   * Aktualisiert den Datensatz des entsprechenen Elements und stösst ein
   * ContentsChanged-Event des Modells an.
   */
  public void valueChanged(ValueChangedEvent ev) {
    if (ev.getSource() instanceof KCatBaseObj) {
      updateElement((KCatBaseObj)ev.getSource());
      // The update is applied before the event fires, so listeners read the new value. Sources
      // that are neither a KCatBaseObj nor a KCatGroup are ignored.
      fireContentsChanged();
    } else if (ev.getSource() instanceof KCatGroup) {
      // the service's refresh tells the group of the shown objects
      for (int i = 0; i < objects.size(); i++)
        updateElement((KCatBaseObj)objects.elementAt(i));
      fireContentsChanged();
    }
  }
  /**
   * Abhängig von der Art des Objekts wird der entsprechende Wert aktualisiert.
   */
  protected void updateElement(KCatBaseObj obj) {

  }
  /**
   * Fügt den Wert an der Stelle index ein.
   */
  public void addRowAt(Object[] obj, int index) {

  }
  /**
   * Fügt den Wert am Ende an.
   */
  public void addRow(Object[] obj) {

  }
  /**
   * Entfernt einen Datensatz.
   */
  public void removeRowAt(int pos) {
    data.removeElementAt(pos);
    objects.removeElementAt(pos);
  }
  /**
   * Entfernt alle Daten.
   */
  public void removeAll() {
    data.removeAllElements();
    objects.removeAllElements();
  }
  /**
   * Liefert den Daten-Record an der Stelle i.
   */
  public Object[] getRowAt(int i) {
    return (Object[])data.elementAt(i);
  }
  /**
   * Liefert die Position des angegebenen Datensatzes.
   */
  public int indexOf(Object[] o) {
    // Vector.indexOf uses equals, which for arrays is identity, so only the same array instance is
    // found.
    return data.indexOf(o);
  }
  /**
   * Liefert den Tabellenwert für Zeile row und Spalte col.
   */
  public Object getValueAt(int row, int col) {
    return ((Object[])data.elementAt(row))[col];
  }
  /**
   * Setzt den Wert an der Position row, col.
   */
  public void setValueAt(Object o, int row, int col) {

  }
}
