/*
 * A list box widget whose rows are chosen by mouse press, drag and release, and which reports
 * selection changes to KvListSelectionListenerInterface listeners. processEvent turns the
 * pointer's y coordinate into a row from the row height and the first visible row, then calls
 * setSelectionInterval. selectionBeg serves as the drag anchor, and lastBeg/lastEnd hold the range
 * applied so far. Listener events come through an inner handler on the selection manager that
 * reports only while selectionBeg is -1. Press and drag therefore stay quiet, and release clears
 * the anchor before reapplying the range so that a notification can pass.
 */
package com.garravan.kemro.kv.widgets.list;

import com.garravan.kemro.kv.widgets.KvListBox;

import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class KvList extends KvListBox {
  /** Selection listeners */
  private Vector m_selectionListener;

  /** Selection handler */
  private ListSelectionHandler m_selectionHandler;

  /**
   * Row range applied by the current press or drag, compared on each drag so the selection is
   * rebuilt only when it changes; -1 when no gesture is in progress.
   */
  protected int lastBeg = -1;
  protected int lastEnd = -1;

  // - Mouse Motion Listener
  //------------------------
  private static MouseMotionListener dummyMouseMotionListener =
      new MouseMotionListener() {
        // Empty handlers; registering the listener makes AWT deliver motion events, so
        // processEvent receives MOUSE_DRAGGED.
        public void mouseDragged(MouseEvent paramMouseEvent) {
          //do nothing
        }

        public void mouseMoved(MouseEvent paramMouseEvent) {
          //do nothing
        }
      };

  // - Constructors
  //---------------
  /**
   *  Constructor takes an indication of if this list is a ComboListBox
   *  or not.
   */
  public KvList(boolean cmb) {
    // Chains through the default constructor, so scroll panel, listener vector and mouse setup are
    // done before the combo flag is set; the flag decides how a press outside the rows is handled.
    this();
    this.comboListBox = cmb;
  }

  /** Create a list and wrap it in a scroll pane. */
  public KvList() {
    this("South");
  }

  public KvList(Object orientation) {
    init(orientation);

    // workaround to enable MouseEvents
    addMouseMotionListener(dummyMouseMotionListener);
    setFocusingEnabled(true);
  }

  private void init(Object paramOrientation) {
    createScrollPanel(paramOrientation);
    m_selectionListener = new Vector(3);
  }

  // - set/get Model
  //----------------
  public void setModel(KvListModelInterface klmi) {
    setListDataSource(klmi);
  }

  public KvListModelInterface getModel() {
    // The cast throws ClassCastException if the data source set does not implement
    // KvListModelInterface.
    return (KvListModelInterface) getListDataSource();
  }

  protected void processEvent(AWTEvent awtevt) {

    /* --------------------------------------------------------------------- */
    /* mouse down                                                            */
    /* --------------------------------------------------------------------- */
    if (awtevt.getID() == MouseEvent.MOUSE_PRESSED) {
      if (isEnabled()) {
        MouseEvent me = (MouseEvent) awtevt;
        Dimension db = m_maxDataBox;
        int index = 0;

        if ((db != null) && (db.height > 0)) {
          int x = me.getX();
          int y = me.getY();

          // Row under the pointer: with rows 20 pixels high, y = 45 and m_topOfList = 5 give pos 2
          // and index 7.
          int pos = y / db.height;

          index = pos + m_topOfList;
          int count = 0;
          // readBegin and readFinish bracket each data access; the finally block ends the read
          // even if getDataCount throws.
          m_data.readBegin();

          try {
            count = m_data.getDataCount();
          } finally {
            m_data.readFinish();
          }

          if ((index >= 0) && (index < count)) {
            // A press on a row makes it the anchor for a following drag and selects only that row.
            currentIndex = index;
            selectionBeg = index;

            lastBeg = index;
            lastEnd = index;
            setSelectionInterval(index, index);
          } else if (!comboListBox) {
            // A press outside the rows clears the selection and reports it directly with the mouse
            // event attached; a combo list box ignores such a press.
            deselectAllRows();
            fireSelectionChanged(new KvListSelectionEvent(this, selectionBeg,
                    lastEnd, false,
                    me));
          }
        }
      }

      /* --------------------------------------------------------------------- */
      /* mouse drag                                                            */
      /* --------------------------------------------------------------------- */
    }else if (awtevt.getID() == MouseEvent.MOUSE_DRAGGED) {
      if (isEnabled()) {
        /* current cursor on databox */
        MouseEvent me = (MouseEvent) awtevt;
        Dimension db = m_maxDataBox;
        Rectangle rC = getBounds();

        int mcy = me.getY();
        int index = -1;

        // Above the list the row before the first visible one is targeted, below it the row after
        // the last visible one, so dragging past an edge reaches hidden rows; a pointer between
        // the last visible row and the bottom edge matches no branch and leaves index at -1.
        if ((db != null) && (db.height > 0)) {
          /* is cursor over databox */
          if (mcy < rC.y) {

            /* above databox */
            index = m_topOfList - 1;
          } else if (mcy < rC.y + (m_numVisible * db.height)) {

            /* inside databox */
            index = m_topOfList + ((mcy - rC.y) / db.height);
          } else if (rC.y + rC.height < mcy) {

            /* below databox */
            index = m_topOfList + m_numVisible;
          }
          int first = 0;
          int last;
          int count = 0;

          m_data.readBegin();

          try {
            count = m_data.getDataCount();
          } finally {
            m_data.readFinish();
          }

          if ((first <= index) && (index < count)) {
            // Multiple selection orders anchor and pointer: anchor 3 dragged to row 1 gives 1..3,
            // and dragged to row 6 gives 3..6; single selection keeps only the pointer row.
            last = index;

            /* calc selection range */
            if (!m_sel.isMultipleSelect()) {
              first = last;
            } else if (index < selectionBeg) {
              first = index;
              last = selectionBeg;
            } else {
              first = selectionBeg;
            }

            if ((lastBeg != first) || (lastEnd != last)) {
              lastBeg = first;
              lastEnd = last;
              blockScrolling = true;
              setSelectionInterval(first, last);
              blockScrolling = false;

              // Only a target outside the visible rows is passed to m_handler, with the row's data
              // and state true.
              if ((index < m_topOfList) ||
                      (m_topOfList + m_numVisible <= index)) {
                m_handler.selectionStateChanged(m_data.getData(index), true,
                        m_sel);
              }
            }
          }
        }
      }

      /* --------------------------------------------------------------------- */
      /* mouse up                                                              */
      /* --------------------------------------------------------------------- */
    } else if (awtevt.getID() == MouseEvent.MOUSE_RELEASED) {
      if (isEnabled()) {
        requestFocus();

        Dimension db = m_maxDataBox;

        if ((db != null) && (db.height > 0)) {
          /* remember the dragged range */
          int first = lastBeg;
          int last = lastEnd;

          /* reset anchor and range */
          selectionBeg = -1;
          // A release with no preceding press on a row leaves first at -1, so the call below
          // clears the selection.
          lastBeg = -1;
          lastEnd = -1;
          blockScrolling = true;
          currentIndex = last;

          setSelectionInterval(first, last);
          blockScrolling = false;
        }
        managingFocus = false;
      }
    } else {
      super.processEvent(awtevt);
    }
  }

  public void addListSelectionListener(KvListSelectionListenerInterface klsli) {
    // The handler is created once, on the first listener, and registered only when the selection
    // state is a DefaultSelectionManager.
    if (m_selectionHandler == null) {
      m_selectionHandler = new ListSelectionHandler();

      SelectionState sm = getSelectionState();

      if (sm instanceof DefaultSelectionManager) {
        ((DefaultSelectionManager) sm).addSelectionListener(m_selectionHandler);
      }
    }

    // Vector accepts duplicates, so a listener added twice is called twice per event; each remove
    // call drops one occurrence.
    m_selectionListener.addElement(klsli);
  }

  public void removeListSelectionListener(
          KvListSelectionListenerInterface klsli) {
    m_selectionListener.removeElement(klsli);
  }

  public int getSelectedIndex() {
    Object[] o = getSelectedObjects();

    if ((o != null) && (o.length > 0)) {
      // Model position of the first entry returned by getSelectedObjects; -1 when nothing is
      // selected.
      return getModel().indexOf(o[0]);
    } else {
      return -1;
    }
  }

  public void setSelectedIndex(int index) {
    /* selectRow does scrolling too, setSelectionInterval doesn't */
    selectRow(index);
    currentIndex = index;
  }

  public void setSelectionInterval(int index0, int index1) {
    // Arguments may come in either order: (5, 2) becomes 2..5.
    if (index0 > index1) {
      int tmp = index0;

      index0 = index1;
      index1 = tmp;
    }

    m_data.readBegin();

    try {
      // The whole range must lie inside the data; otherwise the selection is only cleared.
      if ((0 <= index0) && (index1 < m_data.getDataCount())) {
        // selectionBeg is kept non-negative while rows index0..index1-1 are selected, so
        // ListSelectionHandler stays quiet for them. It is restored before the last row is
        // selected, so only that final select can produce a listener event.
        int selBeg = selectionBeg;

        if (selectionBeg < 0) {
          selectionBeg = 0;
        }

        m_sel.deselectAll();

        for (int i = index0; i < index1; i++) {
          Object data = m_data.getData(i);

          m_sel.select(data);
        }

        selectionBeg = selBeg;

        Object data = m_data.getData(index1);

        m_sel.select(data);
      } else {
        m_sel.deselectAll();
      }
    } finally {
      m_data.readFinish();
    }
  }

  public boolean isSelectedIndex(int index) {
    // Compares only with getSelectedIndex, so in a multi-row selection just one row reports true.
    return index == getSelectedIndex();
  }

  public boolean isSelectionEmpty() {
    return getSelectedIndex() == -1;
  }

  public void setSelectedValue(Object value, boolean shouldScroll) {
    int index = getModel().indexOf(value);

    // A value not found in the model is ignored and the selection is left unchanged.
    if (index > -1) {
      if (shouldScroll) {
        showRow(index);
      }
      selectRow(index);
    }
  }

  private void fireSelectionChanged(KvListSelectionEvent evt) {
    int i;
    int size;

    size = m_selectionListener.size();

    for (i = 0; i < size; i++) {
      ((KvListSelectionListenerInterface) m_selectionListener.elementAt(i))
              .valueChanged(evt);
    }
  }

  // - Protected class for selection Manager
  //----------------------------------------
  protected class ListSelectionHandler implements SelectionListener {
    public void selectionStateChanged(Object obj, boolean state,
                                      SelectionManager sm) {
      // Reports only selections and only when no anchor is set. The range assumes the selection
      // runs contiguously from getSelectedIndex: index 4 with 3 selected rows gives 4..6.
      if (state && (selectionBeg == -1)) {
        KvList src = getListInstance();
        int first = getSelectedIndex();
        int last = first + m_sel.getSelectedCount() - 1;
        KvListSelectionEvent e = new KvListSelectionEvent(src, first, last,
                false);
        fireSelectionChanged(e);
      }
    }
  }

  // - Private methods
  //------------------
  private KvList getListInstance() {
    return this;
  }
}
