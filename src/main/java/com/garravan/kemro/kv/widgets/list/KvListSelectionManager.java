package com.garravan.kemro.kv.widgets.list;

import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionListener;
import rentaria.util.NSVector;

/**
 * Selection manager whose listener notifications can be switched off for a single select or
 * deselect-all.
 */
public class KvListSelectionManager extends DefaultSelectionManager {
  // - Private members
  //------------------
  /**
   *  Whether selection state changes are passed on to the listeners
   */
  private boolean fireSelectionStateChanged;

  // - Class members
  //----------------
  private int deselectAllCount = 0;

  // - Public methods
  //-----------------
  public KvListSelectionManager() {
    super();
    fireSelectionStateChanged = true;
  }

  // - Public methods
  //-----------------
  /**
   *  Selects an object, optionally without notifying the listeners
   *
   *@param  v                          The object to select
   *@param  fireSelectionStateChanged  Whether listeners are notified
   */
  public void select(Object v, boolean fireSelectionStateChanged) {
    // Muting covers only this one select; notification is switched back on right after.
    this.fireSelectionStateChanged = fireSelectionStateChanged;
    super.select(v);
    this.fireSelectionStateChanged = true;
  }


  /**
   *  Deselects all selected objects one by one
   *
   *@param  fireSelectionStateChanged  Whether listeners are notified
   */
  public void deselectAll(boolean fireSelectionStateChanged) {
    // Restored at the end, so a muted select that clears the selection stays muted.
    boolean fire = this.fireSelectionStateChanged;
    this.fireSelectionStateChanged = fireSelectionStateChanged;
    // Each object is deselected one at a time so every change goes through deselect with the given
    // flag.
    if (getSelectedCount() > 0) {
      Object[] selectedObjects = getSelectedObjects();

      for (int i = 0; i < selectedObjects.length; i++) {
        deselect(selectedObjects[i], fireSelectionStateChanged);
        selectedObjects[i] = null;
      }

      selectedObjects = null;
    }
    this.fireSelectionStateChanged = fire;
  }


  public void deselectAll() {
    // With notification on, the base deselect-all is used; when muted, objects are deselected one
    // by one without notifying.
    if (fireSelectionStateChanged) {
      super.deselectAll();
    } else {
      deselectAll(false);
    }
  }


  // - - Protected Methods
  //--------------------
  /**
   *  Notifies the listeners unless notification is switched off
   *
   *@param  entry  The changed object
   *@param  state  The new selection state
   */
  protected void fireSelectionStateChanged(Object entry, boolean state) {
    // m_listeners is either one SelectionListener or an NSVector of them; both shapes are handled.
    if (fireSelectionStateChanged && m_listeners != null) {
      if (m_listeners instanceof NSVector) {
        NSVector v = (NSVector) m_listeners;
        int size = v.size();

        for (int i = 0; i < size; i++) {
          ((SelectionListener) v.elementAt(i)).
              selectionStateChanged(entry, state, this);
        }
      } else {
        ((SelectionListener) m_listeners).
            selectionStateChanged(entry, state, this);
      }
    }
  }
}
