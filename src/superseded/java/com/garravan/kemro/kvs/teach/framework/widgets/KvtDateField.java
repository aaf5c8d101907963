package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtDateFieldStd;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * standard date visualisation, MVC compatible.
 */
public class KvtDateField extends KvtDateFieldStd implements KvtVisItemControl {
  /** vis item for layout and data access. */
  private KvtDateVisItem m_visItem;

  /**
   * @return date output mode: 2 date and time, 1 time only, 0 date only
   */
  public int getMode() {
    int mode;
    if (showDate() && showTime()) {
      mode = 2;
    } else if (showTime()) {
      mode = 1;
    } else {
      mode = 0;
    }
    return mode;
  }

  /** @return true if date format is used, false no date format. */
  public boolean showDate() {
    if (m_visItem != null) {
      return m_visItem.showDate();
    }
    return true;
  }

  /** @return true if time format is used, false no time format. */
  public boolean showTime() {
    if (m_visItem != null) {
      return m_visItem.showTime();
    }
    return false;
  }

  /**
   * update standard date value, format copy from incoming object.
   * 
   * @param date
   *          new date value
   */
  public void setDate(final Date date) {
    if ((m_date != null) || ((m_date == null) && (date != null))) {
      if (date == null) {
        m_date = null;
        setText(""); //$NON-NLS-1$
      } else {
        m_date = date;
        if ((m_format == null) || !loc.equals(Locale.getDefault())) {
          loc = Locale.getDefault();
          // set format for date/ time/ both
          if (showDate() && showTime()) {
            m_format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, loc);
          } else if (showDate()) {
            m_format = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
          } else if (showTime()) {
            m_format = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
          }
        }
        setText(m_format.format(date));
      }
    }
  }

  /**
   * set visualisation item, handle listeners.
   * 
   * @param visItem
   *          associated date field visualisation item
   */
  public void setVisItem(final KvtVisItem visItem) {
    if (visItem instanceof KvtDateVisItem) {
      m_format = null;
      m_visItem = (KvtDateVisItem) visItem;
      if (m_visItem.getFont() != null) {
        // prefer standard font if set
        setFont(m_visItem.getFont());
      }
      setVisible(m_visItem.isVisible());
      setBackground(m_visItem.getBackgroundColor());
      setForeground(m_visItem.getForegroundColor());
      if ((0 < m_visItem.getPreferredWidth()) && (0 < m_visItem.getPreferredHeight())) {
        setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());
      }
      setJustification(m_visItem.getAlignment());
      setEnabled(m_visItem.isEnabled());
      setDate((Date) m_visItem.getData());
    } else {
      if (visItem != null) {
        KvtLogger.debug(this, "setVisItem(...), unsupported visItem");
      }
      m_visItem = null;
    }

  }

  /**
   * @return assigned date field visualisation item
   */
  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * visualisation model has changed, update value and visual aspects.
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
          setDate((Date) m_visItem.getData());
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

  /**
   * overwritten to invalidate panel, when visibility of widget changed(important for layout).
   * 
   * @param b
   *          the new visible state of the set panel.
   */
  public void setVisible(final boolean b) {
    if ((this.isVisible() && !b) || (!this.isVisible() && b)) {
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
   * update local and model...
   * 
   * @param date
   *          new date value
   */
  public boolean setModelValue(final Object date) {
    final boolean changed = super.setModelValue(date);
    if (m_visItem != null) {
      m_visItem.setData(getDate());
    }
    return changed;
  }
  
  
  public void free() {
    
  }

}
