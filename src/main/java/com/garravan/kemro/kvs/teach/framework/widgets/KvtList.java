/*
 * Provides a list box bound to a KvtListVisItem. setVisItem copies the item's font, color, size,
 * selection mode and enabled/visible state, then queues a ChangeEvent that loads the item's model
 * and selection on the event queue. When the user changes the selection, valueChanged sends it
 * back to the item as a KvtSelection. visItemChanged turns item notifications into queued model or
 * selection reloads. When modification is enabled, getControlPanel adds up/down buttons under the
 * scroll panel, and checkButtons enables each button only where a move by one index is possible.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextItem;
import com.garravan.util.ImageLoader;
import com.garravan.util.Utilities;

import rentaria.awt.guidef.ButtonDef;
import rentaria.awt.guidef.LabelDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.DefaultSelectionManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Wrapper for a (multiple select) list box.
 */
public class KvtList extends KvList implements
    KvtVisItemControl,
    KvListSelectionListenerInterface,
    KvtScrollable,
    KvtWidgetWrapper, ActionListener {

  /**
   * Kinds of ChangeEvent: MODEL reloads both the model and the selection, while SELECT reapplies
   * only the selection.
   */
  private final static int MODEL = 0;
  private final static int SELECT = 1;

  private KvtListVisItem m_visItem;

  /**
   * One renderer shared by every KvtList instance and installed by each constructor.
   */
  private static ListDataRenderer renderer = //
      new ListDataRenderer();

  private Dimension prefSize;

  private KvButton up;

  /**
   * getControlPanel assigns a fresh button here before attaching the listener, so only that
   * replacement triggers actionPerformed.
   */
  private KvButton down = new KvButton(ImageLoader
      .loadIcon("com/garravan/kemro/kvs/teach/image/down_m.gif"));

  private KvtPanel controlPanel;

  /**
   * When true, getControlPanel returns a panel with up/down buttons; otherwise it returns only the
   * scroll panel.
   */
  private boolean m_enableModelModification;

  public KvtList() {
    this(false);
  }

  public KvtList(boolean enableModelModification) {
    m_enableModelModification = enableModelModification;
    // Registering itself routes user selection changes into valueChanged, which writes them to the
    // vis item.
    super.addListSelectionListener(this);
    setDataRenderer(renderer);
    setPreferredRowCount(1);

  }

  public void setEnabled(boolean enable) {
    super.setEnabled(enable);

    // up and down are only wired into a panel once getControlPanel has run; before that up is
    // still null.
    if (controlPanel != null) {
      ((LabelDef) up).setEnabled(enable);
      ((LabelDef) down).setEnabled(enable);

    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Builds a KvtSelection from the current index, shifts it with move(-1), and hands it to the
    // vis item; the list contents are not changed here.
    if (e.getSource() == up) {
      KvtSelection move = new KvtSelection(getSelectedIndex());
      move.move(-1);
      m_visItem.setData(move);

    } else {
      if (e.getSource() == down) {
        KvtSelection move = new KvtSelection(getSelectedIndex());
        move.move(+1);
        m_visItem.setData(move);

      }
    }
    // Re-evaluates which move buttons apply to the index now selected.
    checkButtons();
  }

  /**
   * Example with 3 entries: at index 0 only down is enabled, at index 2 only up, and at -1 (no
   * selection) neither; with fewer than 2 entries both stay off.
   */
  private void checkButtons() {
    if (controlPanel != null) {
      int i = getSelectedIndex();
      int count = ((ListDataSource) getModel()).getDataCount();

      ((LabelDef) up).setEnabled((count > 1) && (i > 0));
      ((LabelDef) down).setEnabled((count > 1) && (i >= 0) && (i < ((ListDataSource) getModel()).getDataCount() - 1));

      ((Component) up).repaint();
      ((Component) down).repaint();
    }

  }

  @Override
  public KvPanel getControlPanel() {
    if (m_enableModelModification) {
      // Built lazily once; later calls return the same panel and do not add listeners again.
      if (controlPanel == null) {
        controlPanel = new KvtPanel();
        up = new KvButton(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/up_m.gif"));
        down = new KvButton(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/down_m.gif"));

        controlPanel.setLayout(new BorderLayout());
        // The list's scroll panel fills the center so the button row sits below it.
        controlPanel.add(getScrollPanel(), BorderLayout.CENTER);

        KvtPanel buttons = new KvtPanel();
        // One row of seven cells with 5-pixel gaps; blank labels fill cells 1, 2, 4, 6 and 7 so
        // the two buttons sit near the middle.
        buttons.setLayout(new GridLayout(1, 7, 5, 5));

        up.setPreferredSize(new Dimension(20, 20));
        down.setPreferredSize(new Dimension(20, 20));

        buttons.add(new KvLabel("  "));
        buttons.add(new KvLabel("  "));
        buttons.add(up);
        buttons.add(new KvLabel("  "));
        buttons.add(down);
        buttons.add(new KvLabel("  "));
        buttons.add(new KvLabel("  "));

        ((ButtonDef) up).addActionListener(this);
        ((ButtonDef) down).addActionListener(this);

        controlPanel.add(buttons, BorderLayout.SOUTH);

      }
      return controlPanel;
    } else {
      // Without modification there are no buttons, so checkButtons and setEnabled skip them
      // because controlPanel stays null.
      return getScrollPanel();
    }
  }

  /**
   * A non-list item clears the binding and disables the list; both branches queue a MODEL event,
   * whose run returns at once when m_visItem is null.
   */
  public void setVisItem(KvtVisItem visItem) {
    if (visItem instanceof KvtListVisItem) {
      m_visItem = (KvtListVisItem) visItem;

      if (m_visItem.getFont() != null) {
        setFont(m_visItem.getFont());
      }
      if (m_visItem.getForegroundColor() != null) {
        setForeground(m_visItem.getForegroundColor());
      }
      // A negative preferred width or height falls back to 100 or 50 pixels respectively.
      int psW = m_visItem.getPreferredWidth();
      if (psW < 0) {
        psW = 100;
      }
      int psH = m_visItem.getPreferredHeight();
      if (psH < 0) {
        psH = 50;
      }
      ((KvPanel)getScrollPanel()).setPreferredSize(psW, psH);

      setMultipleSelect(m_visItem.isMultipleSelection());

      setEnabled(m_visItem.isEnabled());
      setVisible(m_visItem.isVisible());

      Utilities.invokeLater(new ChangeEvent(MODEL));
    } else {
      m_visItem = null;
      setEnabled(false);

      // Attension: must be performed in event queue
      Utilities.invokeLater(new ChangeEvent(MODEL));
    }
  }

  /**
   * Sets the preferred size of this component.
   *
   * @param preferredSize
   *          The preferredSize to set
   */
  public void setPreferredSize(Dimension preferredSize) {
    // The old value is read before assigning, so listeners receive whichever size was in effect,
    // whether that is the override or the inherited one.
    Dimension old = getPreferredSize();
    this.prefSize = preferredSize;

    firePropertyChange("preferredSize", old, preferredSize);
  }

  /**
   * Gets the preferred size.
   *
   * @return Returns the preferredSize.
   */
  @Override
  public Dimension getPreferredSize() {
    // A null override defers to the inherited preferred-size computation.
    return (prefSize != null) ? prefSize : super.getPreferredSize();
  }

  /**
   * Enter is swallowed only while hasFocusManagement() is true; every other key goes to the
   * superclass.
   */
  protected void processKeyEvent(KeyEvent keyEvent) {
    // Work around for enter Key problem
    if ((keyEvent.getKeyCode() == KeyEvent.VK_ENTER) && hasFocusManagement()) {
      keyEvent.consume();
    } else {
      super.processKeyEvent(keyEvent);
    }
  }

  /**
   * Detaches the data source and whichever button listeners exist; up stays null if no control
   * panel was built.
   */
  public void free() {
    setListDataSource((ListDataSource) null);
    if (up != null) {
      ((ButtonDef) up).removeActionListener(this);
    }
    if (down != null) {
      ((ButtonDef) down).removeActionListener(this);
    }
  }

  /**
   * Accepts a KvtSelection, an Integer, or an Object[2] of Integers; anything else, including
   * null, clears the selection with (-1, -1).
   */
  private void setSelectionInterval(Object range) {
    if (range instanceof KvtSelection) {
      if (((KvtSelection) range).isMultiSelection()) {
        setSelectionInterval(((KvtSelection) range).getSel(),
            ((KvtSelection) range).getLastSel());
      } else {
        // For single selection an unchanged index is left alone, so no new selection event reaches
        // valueChanged.
        if (getSelectedIndex() != ((KvtSelection) range).getSel()) {
          setSelectionInterval(((KvtSelection) range).getSel(),
              ((KvtSelection) range).getSel());
        }
      }
    } else if (range instanceof Integer) {
      setSelectionInterval((Integer) range, (Integer) range);
    } else if ((range instanceof Object[])
        && (((Object[]) range).length == 2)) {
      Object min = ((Object[]) range)[0];
      Object max = ((Object[]) range)[1];
      if ((min instanceof Integer) && (max instanceof Integer)) {
        setSelectionInterval((Integer) min, (Integer) max);
      } else {
        setSelectionInterval(-1, -1);
      }
    } else {
      setSelectionInterval(-1, -1);
    }
  }

  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * Type 0 reapplies the whole item, which also queues a model reload. Type 1 queues a selection
   * reload and type 2 a model reload. Type 4 updates enabled/visible at once, and other types are
   * ignored.
   */
  public void visItemChanged(KvtChangedEvent ev) {
    if (m_visItem != null) {
      switch (ev.getEventType()) {
      case 0: // attension: data also changed
        setVisItem(m_visItem);

        break;
      case 1:
        Utilities.invokeLater(new ChangeEvent(SELECT));
        break;
      case 2:
        Utilities.invokeLater(new ChangeEvent(MODEL));
        break;
      case 4:
        setEnabled(m_visItem.isEnabled());
        setVisible(m_visItem.isVisible());
        break;
      default:
        break;
      }
    }
  }

  public void setVisible(boolean visible) {
    // Acts only on a real change. It then walks up to the top-most ancestor and validates it so
    // the layout accounts for the list appearing or disappearing.
    if ((isVisible() && (!visible)) || (!isVisible() && visible)) {
      super.setVisible(visible);
      Component c;
      for (c = this; c.getParent() != null; c = c.getParent())
        ;
      invalidate();
      c.validate();
    }
  }

  public void valueChanged(KvListSelectionEvent e) {
    if (m_visItem != null) {
      if (m_visItem.isMultipleSelection()) {

        // Multi-selection is rebuilt as a contiguous range that treats the selected object as its
        // last element. Example: object at index 5 with 3 selected gives 5+1-3 = 3, so the range
        // is 3..5.
        Object last = ((DefaultSelectionManager) m_sel)
            .getSelectedObject();
        int firstIndex = -1;
        int lastIndex = -1;
        // With no selected object both ends stay -1; an object not found keeps firstIndex -1
        // alongside the negative index from indexOfRef.
        if (last != null) {
          lastIndex = ((ListDataSource) getModel())
              .indexOfRef(last);
          if (0 <= lastIndex) {
            firstIndex = lastIndex + 1
                - ((DefaultSelectionManager) m_sel)
                    .getSelectedCount();
            // A count larger than lastIndex+1 would give a negative start, so it is clamped to 0.
            if (firstIndex < 0) {
              firstIndex = 0;
            }
          }
        }
        m_visItem.setData(new KvtSelection(firstIndex,
            lastIndex));
      } else {
        m_visItem.setData(new KvtSelection(getSelectedIndex()));
      }
    }
    checkButtons();

  }

  /**
   * Runnable queued through Utilities.invokeLater; it reads m_visItem when it runs, not when it
   * was queued, so an unbinding in between turns it into a no-op.
   */
  private class ChangeEvent implements Runnable {
    private int kind;

    private ChangeEvent(int kind) {
      this.kind = kind;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
      if (m_visItem == null) {
        return;
      }
      switch (kind) {
      case MODEL:
        setModel((KvListModelInterface) m_visItem.getModel());
        // The selection is applied only after the new model is installed, so the indices refer to
        // the new entries.
        setSelectionInterval(m_visItem.getData());

        // HACK for fire repaint
        Rectangle r = getBounds();
        if (r != null) {
          setBounds(r.x, r.y, r.width, r.height);
        }
        invalidate();
        validate();
        break;

      case SELECT:
        setSelectionInterval(m_visItem.getData());
        break;

      }
      // Both kinds end by refreshing button state, because the entry count or the selected index
      // may have changed.
      checkButtons();
      repaint();
    }
  }

  /**
   * getItemForData reuses the two static items for every call in every list, so each call
   * overwrites the previous result. getUniqueItemForData passes nulls, so fresh items are created.
   */
  private static class ListDataRenderer implements DataRenderer {
    private static KvtTextItem text = new KvtTextItem();
    private static KvtIconicItem icon = new KvtIconicItem(null);

    static {
      icon.setImagePosition(7);
      icon.setGap(0);
    }

    public Item getUniqueItemForData(Object data) {
      return getItemForData(data, null, null);
    }

    public Item getItemForData(Object data) {
      return getItemForData(data, text, icon);
    }

    private Item getItemForData(Object data, KvTextItem txt,
        KvtIconicItem icn) {
      String s = null;
      // Icon elements use toString() as the caption and getIcon() as the image; other data shows
      // as the string itself, toString(), or "" for null.
      if (data instanceof KvtListIconElementInterface) {
        s = data.toString();
        Image img = ((KvtListIconElementInterface) data)
            .getIcon();
        if (icn == null) {
          icn = new KvtIconicItem(null);
        }
        icn.setName(s);
        icn.setIcon(img);
        icn.setFixHeight(true);
        return icn;
      } else {
        if (data instanceof String) {
          s = (String) data;
        } else if (data != null) {
          s = data.toString();
        } else {
          s = "";
        }

        if (txt == null) {
          txt = new KvtTextItem();
        }
        txt.setFixHeight(true);
        txt.setName(s);
        return txt;
      }
    }
  }
}
