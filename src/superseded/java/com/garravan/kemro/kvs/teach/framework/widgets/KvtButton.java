package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import rentaria.awt.FocusManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * this a standard button widget visualizing a KvtButtonVisItem. It displays the data of the visItem as text.
 *
 */
public class KvtButton extends KvButton implements KvtVisItemControl, ActionListener {

  /** empty string. */
  private static final String EMPTY_STRING = "";

  /** related visItem. */
  protected KvtButtonVisItem      m_visItem;

  /** if KvConstants.SHOW_WIDGETS_SELECTED is true, used for visualisation of selection state. */
  protected boolean m_selected;

  /**
   * constructor.
   */
  public KvtButton() {
    super(null, null, 34);
    addActionListener(this);
  }

  /**
   * set visualisation item, handle event listeners.
   *
   * @param visItem associated button visualisation item
   */
  @Override
  public void setVisItem(final KvtVisItem visItem) {
    if (visItem instanceof KvtButtonVisItem) {
      m_visItem = (KvtButtonVisItem) visItem;
      // from layout
      setEnabled(m_visItem.isEnabled());
      if (m_visItem.getFont() != null) {
        setFont(m_visItem.getFont());
      }
      setBackground(m_visItem.getBackgroundColor());
      setForeground(m_visItem.getForegroundColor());
      setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());

      setJustification(m_visItem.getAlignment());

      // from model / actual data value
      final Object value = m_visItem.getData();
      setText((value instanceof String) ? (String) value : ((value != null) ? value.toString() : EMPTY_STRING));
      setImage(m_visItem.getImage());
      setVisible(visItem.isVisible());
    } else {
      KvtLogger.error(this, "setVisItem: visItem is not of type 'KButtonVisItem'.");
      m_visItem = null;
      setText(EMPTY_STRING);
    }

  }

  /**
   * @return associated button visualisation item
   */
  @Override
  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * overwritten to invalidate panel, when visibility of widget changed(important for layout).
   *
   * @param b the new visibility state of the set panel.
   */
  @Override
  public void setVisible(final boolean b) {
    if ((this.isVisible() && !b) || (!this.isVisible() && b)) {
      super.setVisible(b);

      // now invalidate
      Component c = this;
      while (c.getParent() != null) {
        c = c.getParent();
      }
      this.invalidate();
      c.validate();
    }
  }

  /**
   * update visualisation, related model has changed.
   *
   * @param ev related change event
   */
  public void visItemChanged(final KvtChangedEvent ev) {
    if (m_visItem != null) {
      switch (ev.getEventType()) {
        case 0:
          setVisItem(m_visItem);
          break;
        case 1:
          final Object value = m_visItem.getData();
          setText((value instanceof String) ? (String) value : ((value != null) ? value.toString() : EMPTY_STRING));
          break;
        case 4:
          setEnabled(m_visItem.isEnabled());
          setVisible(m_visItem.isVisible());
          break;
        default:
          break;
      }
    }
    this.invalidate();
    this.repaint();
  }

  /**
   * gets called when Button is pressed.
   *
   * @param e the event notifying the button press
   */
  public void actionPerformed(final ActionEvent e) {
    if (m_visItem != null) {
      m_visItem.setData(m_visItem);
    }
  }

  /**
   * is called when widget is destroyed.
   */
  public void free() {
    // do nothing
  }

  /**
   * determines if the focus manager refuse to transfer the focus to this component.
   *
   * @return true if component is visible and enabled
   */
  @Override
  public boolean isFocusable() {
    return this.isVisible() && this.isEnabled();
  }

  /**
   * standard processing + using the current input mode.
   *
   * @param event the event to be processed
   */
  @Override
  protected void processFocusEvent(final FocusEvent event) {
    if ((event.getID() == FocusEvent.FOCUS_LOST) && (KvConstants.USER_INPUT_MODE == 1)) {
      setButtonSelected(false);
    }
    super.processFocusEvent(event);
  }

  /**
   * handles mouse events for dependency to input mode and sets the correct pressed state.
   *
   * @param mouseEvent the event to be processed
   */
  @Override
  protected void processMouseEvent(final MouseEvent mouseEvent) {
    if ((KvConstants.USER_INPUT_MODE == 1) && (isEnabled())) {
      if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        if (!hasFocus() && !(this instanceof KvFocusManagedItemInterface)) {
          final KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
          focusManager.requestFocusOnComponent(this);
        }
        setButtonSelected(true);
      }

      if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        setButtonSelected(false);
      }
    }
    super.processMouseEvent(mouseEvent);
  }

  /**
   * process key events for setting the correct selected state.
   *
   * @param keyEvent the event to be processed
   */
  @Override
  protected void processKeyEvent(final KeyEvent keyEvent) {
    if (isEnabled()) {
      if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
        setButtonSelected(true);
      }
      if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
        setButtonSelected(false);
      }
    }
    super.processKeyEvent(keyEvent);
  }

  /**
   * set the selected state, only for visualisation cause.
   * @param value select(true) or de-select( false)
   */
  protected void setButtonSelected(final boolean value) {
    super.setSelected(value);
    if (KvConstants.SHOW_WIDGETS_SELECTED) {
      m_selected = value;
      this.repaint();
    }
  }

  /**
   * @return if KvConstants.SHOW_WIDGETS_SELECTED is true, returns selection state
   */
  public boolean isButtonSelected() {
    return m_selected;
  }

}
