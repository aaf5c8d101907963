/*
 * Date or time display field bound to a KvtDateVisItem. setVisItem copies appearance and the date
 * from the vis item, visItemChanged reapplies parts of it, and setModelValue writes an edited date
 * back. The vis item's showDate and showTime flags pick both the mode and the DateFormat. The
 * format is cached in m_format and rebuilt after a new vis item or a change of the default locale.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtDateFieldStd;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class KvtDateField extends KvtDateFieldStd implements KvtVisItemControl {

    private KvtDateVisItem m_visItem;

    public int getMode() {
        // Returns 2 for date and time, 1 for time only, and 0 otherwise, which covers date only
        // and neither flag. Without a vis item the defaults give 0.
        if (showDate() && showTime()) {
            return 2;
        }
        if (showTime()) {
            return 1;
        }
        return 0;
    }

    public boolean showDate() {
        if (m_visItem != null)
            return m_visItem.showDate();
        else
            return true;
    }

    public boolean showTime() {
        if (m_visItem != null)
            return m_visItem.showTime();
        else
            return false;
    }

    public void setVisItem(KvtVisItem visItem) {

        // ev. neuerstellung
        if (visItem instanceof KvtDateVisItem) {
            // Forces setDate to rebuild the format for the new vis item's flags.
            m_format = null;
            m_visItem = (KvtDateVisItem) visItem;

            // --- Format setzen ----------------------------------------
            if (m_visItem.getFont() != null)
                super.setFont(m_visItem.getFont());
            setVisible(m_visItem.isVisible());
            if (m_visItem.getBackgroundColor() != null)
                setBackground(m_visItem.getBackgroundColor());
            if (m_visItem.getForegroundColor() != null)
                setForeground(m_visItem.getForegroundColor());

            // The size is changed only when both dimensions are positive; otherwise the current
            // preferred size stays.
            if (0 < m_visItem.getPreferredWidth() &&
                    0 < m_visItem.getPreferredHeight())
                super.setPreferredSize(m_visItem.getPreferredWidth(),
                        m_visItem.getPreferredHeight());
            super.setJustification(m_visItem.getAlignment());
            // -----------------------------------------------------------

            // --- Enable / Visible --------------------------------------
            super.setEnabled(m_visItem.isEnabled());
            // -----------------------------------------------------------

            // --- Setzen -------------------------------------------------
            setDate((Date) m_visItem.getData());
        } else {
            // Any other vis item drops the binding but keeps the current appearance and text. Only
            // a non-null one is logged.
            if (visItem != null) {
                KvtLogger.debug(this, "setVisItem(...), unsupported visItem");
            }
            m_visItem = null;
        }
    }

    /** Sets a date to the object. This method has not to be used if there
     * is a visualisation item.
     * @param date */
    public void setDate(Date date) {
        // Skips only when both the stored and the new date are null, so clearing an empty field
        // does nothing.
        if( m_date!=null || (m_date==null && date!=null)) {
            if (date == null) {
                m_date = null;
                setText("");
            } else {
                m_date = date;
                // Rebuilt when no format is cached or when the default locale has changed since it
                // was built.
                if (m_format == null || !loc.equals(Locale.getDefault())) {
                    // --- Format setzen ----------------------------------------
                    loc = Locale.getDefault();
                    if (showDate() && showTime()) {
                        // Date in short style and time in medium style.
                        m_format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                            DateFormat.MEDIUM,
                            loc);
                    } else if (!showTime()) {
                        // Also chosen when neither flag is set, so such a field still shows a
                        // date.
                        m_format = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
                    } else if (showTime()) {
                        m_format = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
                    }
                    // -----------------------------------------------------------
                }
                setText(m_format.format(date));
            }
        }
    }

    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public void visItemChanged(com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent ev) {
        if (m_visItem != null) {
            // Type 0 reapplies the whole vis item, 1 reloads only the date, and 4 updates enabled
            // and visible. Any other type is ignored, and nothing is repainted here.
            switch (ev.getEventType()) {
                case 0: {
                    setVisItem(m_visItem);
                } break;
                case 1: {
                    setDate((Date) m_visItem.getData());
                } break;
                case 4: {
                    super.setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                } break;
            }
        }
    }

    public void setVisible(boolean visible) {
        // Acts only on a real change. It then validates the top-level ancestor so the layout
        // accounts for the shown or hidden field.
        if (isVisible() && !visible || !isVisible() && visible) {
            super.setVisible(visible);
            Component c = this;
            while (c.getParent() != null) {
                c = c.getParent();
            }
            this.invalidate();
            c.validate();
        }
    }

    public boolean setModelValue(Object value) {
        boolean result = super.setModelValue(value);
        if( m_visItem!=null) {
            // The date read back after the superclass stored the value is written to the vis item,
            // whatever result the superclass returned.
            m_visItem.setData(getDate());
        }
        return result;
    }

    public void free() {
    }
}
