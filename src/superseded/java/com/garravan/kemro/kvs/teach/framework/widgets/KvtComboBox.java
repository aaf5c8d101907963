package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.util.Utilities;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MVC compatible popup combo list box visualisation.
 */
public class KvtComboBox extends KvPopupComboListBox implements KvtVisItemControl, ActionListener {
  /** the renderer, static -> just one instance needed, always same class. */
  private static ListDataRenderer  renderer      = new ListDataRenderer();

  /** model index for event type. */
  private static final int         MODEL         = 0;
  /** selection index for event type. */
  private static final int         SELECT        = 1;

  /** true while the selection is set by this widget itself. */
  private boolean                  isMySelection = false;
  /** vis item for layout and data access. */
  private KvtComboBoxVisItem       m_visItem;
  /** preferred size if not bounded with layout. */
  private Dimension                m_preferredSize;
  /** if KvConstants.SHOW_WIDGETS_SELECTED is true, used for visualisation of selection state. */
  private boolean                  m_selected    = false;

  private static KvDefaultListModel dummyModel = new KvDefaultListModel();
  

  /**
   * constructor.
   */
  public KvtComboBox() {
    super(dummyModel);
	// register as listener
    addActionListener(this);

    // set renderer, convert objects to items
    ((KvListBox) getPopupList()).setDataRenderer(renderer);
  }

  /**
   * Convert object-value payload to GUI representation.
   * 
   * @param obj
   *          input value
   */
  protected void setValue(final Object obj) {
    if (obj != null) {
      super.setValue(renderer.getUniqueItemForData(obj));
    } else {
      super.setValue(obj);
    }
  }

  /**
   * set visualisation item, handle listeners.
   * 
   * @param visItem
   *          associated combo box visualisation item
   */
  public void setVisItem(final KvtVisItem visItem) {
    if (visItem instanceof KvtComboBoxVisItem) {
        m_visItem = (KvtComboBoxVisItem) visItem;

        // from layout
        if (m_visItem.getFont() != null) {
          // prefer standard font if set
          setFont(m_visItem.getFont());
        }
        if (m_visItem.getBackgroundColor() != null) {
          // prefer standard colors if set
          setBackground(m_visItem.getBackgroundColor());
        }
        if (m_visItem.getForegroundColor() != null) {
          // prefer standard colors if set
          setForeground(m_visItem.getForegroundColor());
        }
        setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());

        setEnabled(m_visItem.isEnabled());
        setVisible(m_visItem.isVisible());

        Utilities.invokeLater(new ChangeEvent(MODEL, (KvListModelInterface) m_visItem.getModel(), (KvtSelection) null));
        final Object selection = m_visItem.getData();
        if (selection instanceof KvtSelection) {
          Utilities.invokeLater(new ChangeEvent(SELECT, (KvListModelInterface) null, (KvtSelection) selection));
        } else if (selection != null) {
          KvtLogger.error(this, "wrong selection object: " + selection.getClass());
        }
      } else {// reset object
        m_visItem = null;
        setEnabled(false);
        // set empty model
        Utilities.invokeLater(new ChangeEvent(MODEL, (KvListModelInterface) null, (KvtSelection) null));
      }
  }

  /**
   * @return associated combo box visualisation item
   */
  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * event listener.
   * 
   * @param ev
   *          associated change event
   */
  public void visItemChanged(final KvtChangedEvent ev) {
    if (m_visItem != null) {
      switch (ev.getEventType()) {
        case 0:
          setVisItem(m_visItem);
          break;
        case 1:
          // only selection has changed
          Utilities.invokeLater(new ChangeEvent(SELECT, (KvListModelInterface) null, (KvtSelection) m_visItem.getData()));
          break;
        case 2:
          // model has changed, so selection too
          Utilities.invokeLater(new ChangeEvent(MODEL, (KvListModelInterface) m_visItem.getModel(), 
              (KvtSelection) m_visItem.getData()));
          break;
        case 4:
          setEnabled(m_visItem.isEnabled());
          setVisible(m_visItem.isVisible());
          break;
        default:
          break;
      }
    }
    repaint();
  }

  /**
   * overwritten to invalidate panel, when visibility of widget changed(important for layout).
   * 
   * @param b
   *          the new visible state of the set panel.
   */
  public void setVisible(final boolean b) {
    if (isVisible() != b) {
      super.setVisible(b);
      // now invalidate
      Component c = this;
      while (c.getParent() != null) {
        c = c.getParent();
      }
      invalidate();
      c.validate();
    }
  }

  /**
   * set preferred size, given to layout.
   * 
   * @param d
   *          preferred size
   */
  public void setPreferredSize(final Dimension d) {
    m_preferredSize = d;
  }

  /**
   * set preferred size, given to layout.
   * 
   * @param width
   *          preferred width
   * @param height
   *          preferred height
   */
  public void setPreferredSize(final int width, final int height) {
    if ((0 > width) && (0 > height)) {
      m_preferredSize = null;
    } else {
      m_preferredSize = new Dimension(width, height);
    }
  }

  /**
   * preferred size, standard size/ set would perhaps be too large or small.
   * 
   * @return preferred size
   */
  public Dimension getPreferredSize() {
    if (m_preferredSize == null) {
      // use standard size/ set
      final Dimension d = super.getPreferredSize();
      d.height = Math.max(d.height, KvConstants.DEF_COMBO_H);
      d.width = Math.max(d.width, KvConstants.DEF_COMBO_W);
      return d;
    }

    // adapt if values are not set
    final Dimension d = m_preferredSize;
    if (d.height == -1) {
      d.height = Math.max(super.getPreferredSize().height, KvConstants.DEF_COMBO_H);
    }
    if (d.width == -1) {
      d.width = Math.max(super.getPreferredSize().width, KvConstants.DEF_COMBO_W);
    }

    return d;
  }

  /**
   * notify if selection has changed.
   * 
   * @param e
   *          related event object
   */
  public void actionPerformed(final ActionEvent e) {
    if (!isMySelection) {
      final int index = getSelectedIndex();
      if (index >= 0) { // without a valid selection nothing is stored
        m_visItem.setData(new KvtSelection(new Integer(index)));
      }
    }
  }

  /**
   * set the selected state, only for visualisation cause.
   * @param flag select(true) or de-select( false)
   */
  public void setSelected(final boolean flag) {
    if (KvConstants.SHOW_WIDGETS_SELECTED) {
      m_selected = flag;
      this.repaint();
    }
  }

  /**
   * @return if KvConstants.SHOW_WIDGETS_SELECTED is true, returns selection state
   */
  public boolean isSelected() {
    return m_selected;
  }

  /**
   * returns flag reflecting the component states.
   *
   * @return renderflags
   */
  @Override
  protected long getRenderFlags() {
    long l = super.getRenderFlags();
    if (hasFocus()) {
      l |= 0x20L;
    }
    return l;
  }

  /**
   * component is to be deleted; forget reference to box model.
   */
  public void free() {
    setModel(null);
  }

  /**
   * event class to post selection/model updates later via Utilities.invokeLater.
   */
  private class ChangeEvent implements Runnable {
    /** type of change event (selection or model update). */
    private int                 kind;
    /** any new model object. */
    private KvListModelInterface model;
    /** any new selection object. */
    private KvtSelection        selection;

    /**
     * Constructor.
     * 
     * @param kind
     *          selection/ model
     * @param model
     *          new model
     * @param selection
     *          new selection
     */
    private ChangeEvent(final int kind, final KvListModelInterface model, final KvtSelection selection) {
      this.kind = kind;
      this.model = model;
      this.selection = selection;
    }

    /** process change event message. */
    public void run() {
      switch (kind) {
        case MODEL:
          isMySelection = true;
          setModel(model);
          ((KvListBox) getPopupList()).deselectAllRows();
          getListBox().deselectAllRows();
          setValue(null);
          // select any row?
          if ((selection != null) && (selection.getSelection() != null)) {
            setSelectedIndex(selection.getSelection());
          }
          isMySelection = false;
          repaint();
          break;
        case SELECT:
          isMySelection = true;
          // select any row?
          if ((selection != null) && (selection.getSelection() != null)) {
            setSelectedIndex(selection.getSelection());
          } else { // remove selection
            ((KvListBox) getPopupList()).deselectAllRows();
            getListBox().deselectAllRows();
            setValue(null);
          }
          isMySelection = false;
          repaint();
          break;
      }
    }
  }

  /**
   * overwrote to update model (vis item handling).
   * 
   */
  public void showPopup() {
    try {
      if (getModel() instanceof KvtVarTreeNode.DataModel) {
        final int selection = ((KvtVarTreeNode.DataModel) getModel()).updateModel(getSelectedIndex());
        isMySelection = true;
        setSelectedIndex(selection);
        isMySelection = false;
      }
      super.showPopup();
    } catch (Exception e) {
      KvtLogger.error(getClass(), e.toString(), e);
    }
  }

  /**
   * converts the objects to rows. create items, called from the models getValueAt().
   */
  private static class ListDataRenderer implements DataRenderer {
    /** TextItem used if data is no IconElement. */
    private static KvTextItem  text = new KvTextItem();
    /** IconicItem used if data is an IconElement. */
    private static KvtIconicItem icon = new KvtIconicItem(null);

    /** static initializer. */
    static {
      // image position and no gap between image and text
      icon.setImagePosition(7);
      icon.setGap(0);
    }

    /**
     * Get new itemized list rows - for use with a single text field.
     *
     * @see rentaria.datasource.DataRenderer#getUniqueItemForData(java.lang.Object)
     */
    public Item getUniqueItemForData(Object data) {
      return getItemForData(data, null, null);
    }

    /**
     * convert the given objects into one of both basic items.
     * 
     * @param data
     *          incoming
     * @return text or iconic item depending on incoming type.
     */
    public Item getItemForData(final Object data) {
      return getItemForData(data, text, icon);
    }

    /**
     * actually process conversion, reuse item objects.
     * @param data incoming
     * @param txt customizable text item
     * @param icn custom item
     * @return Text or icon item
     */
    private Item getItemForData(final Object data, KvTextItem txt, KvtIconicItem icn) {
      String s = null;

      // convert to item item.
      if (data instanceof KvtIconElementInterface) {
        s = data.toString();

        final Image img = ((KvtIconElementInterface) data).getIcon();
        if (icn == null) {
          icn = new KvtIconicItem(null);
        }
        icn.setName(s);
        icn.setIcon(img);
        icn.setFixHeight(true);
        return icn;

      } else if (data instanceof String) {
        s = (String) data;
      } else if (data != null) {
        s = data.toString();
      } else {
        s = ""; //$NON-NLS-1$
      }
      if (txt == null) {
        txt = new KvTextItem();
      }
      txt.setFixHeight(true);
      txt.setName(s);
      return txt;
    }

  }

}
