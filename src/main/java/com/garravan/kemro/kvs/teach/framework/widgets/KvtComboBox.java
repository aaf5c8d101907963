/*
 * Combo box widget that mirrors a KvtComboBoxVisItem. setVisItem and visItemChanged queue
 * ChangeEvent runnables through Utilities.invokeLater; these load the vis item's model and apply
 * its stored KvtSelection index. A user pick in actionPerformed writes the chosen index back.
 * isMySelection is raised around programmatic selection changes, so the action events those
 * changes fire only update the display. If the model holds a KvtActiveIconElementInterface,
 * pressing the text part instead of the arrow opens the numeric keyboard through KeyboardHandler
 * to edit that element's number. A single static ListDataRenderer turns list data into icon or
 * text items.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtActiveIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextItem;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.util.Utilities;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.list.ListDataSource;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class KvtComboBox extends KvPopupComboListBox implements KvtVisItemControl, ActionListener {

    /**
     * Shared by every instance. setValue also uses it to build the displayed item, so the popup
     * rows and the closed box render data the same way.
     */
    private static ListDataRenderer renderer = new ListDataRenderer();

    /**
     * True while this class changes the selection itself. actionPerformed then only refreshes the
     * shown value and does not write to the vis item.
     */
    private boolean isMySelection = false;

    private KvtComboBoxVisItem m_visItem;
    private Dimension m_preferredSize;

    private boolean m_selected = false;

    /**
     * Visual pressed state, toggled in processEvent and read by getRenderFlags.
     */
    private boolean pressed = false;

    /**
     * Empty shared model handed to the superclass constructor until a RELOAD ChangeEvent installs
     * the vis item's model through setModel.
     */
    private static KvDefaultListModel dummyModel = new KvDefaultListModel();

    /** ist gesetzt, wenn es sich beim aktuellen Model um ein Array handelt
     */
    private KvtActiveIconElementInterface activeElement;
    /** unterscheidet, welcher Teil der ComboBox angeklickt wurde
     */
    private boolean editValue;

    public KvtComboBox() {
        super(dummyModel);

        // Listens to its own action events so that selections made in the list reach
        // actionPerformed.
        addActionListener(this);
        ((KvListBox) getPopupList()).setDataRenderer(renderer);
    }

    /**
     * Ignores the given renderer, so the popup always keeps the static ListDataRenderer set in the
     * constructor.
     */
    public void setListDataRenderer(DataRenderer dataRenderer) {
    }

    protected void setValue(Object value) {
        if ( value != null) {
            // Non-null data is wrapped in a fresh item from getUniqueItemForData, so the shown
            // value does not share the reused items the renderer hands to list rows. A null value
            // is passed through and clears the display.
            super.setValue(renderer.getUniqueItemForData(value));
        } else {
            super.setValue(value);
        }
    }

    protected void processEvent(AWTEvent event) {
        if ( event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            int id = mouseEvent.getID();
            // True on a press while not pressed, or on any other mouse event while pressed, so
            // pressed flips only on a transition.
            if ( pressed != ( id == MouseEvent.MOUSE_PRESSED)) {
                if ( activeElement!=null && !pressed) {
                    // Decided only at the press. A click left of width minus height minus 10
                    // counts as the value area. For example, width 200 and height 30 give a limit
                    // of 160, so x=100 edits the value and x=170 hits the arrow.
                    editValue = ((MouseEvent) event).getX()<getSize().width-getSize().height-10;
                }
                // A press in the value area of an active element leaves pressed unchanged, so the
                // box is not drawn pressed while the keyboard opens. The flag only turns on if the
                // box is enabled.
                if ( activeElement==null || !editValue) {
                    pressed = !pressed && isEnabled();
                    repaint();
                }
            }
        }
        super.processEvent(event);
    }

    /** überladen um den ListBoxen Inhalt zu setzen, wenn man über das
     * DropDownMenü klickt.
     */
    public void showPopup() {
        try {
            // The keyboard opens only when the last press was in the value area and the active
            // element already has a number; otherwise the list opens as usual.
            if ( editValue && activeElement!=null && activeElement.getNumValue()!=null) {
                // Keeps the list closed while the numeric keyboard edits the active element.
                super.hidePopup();
                KvKeyboardManager.showNumKeyboard(new KeyboardHandler(this));
            } else {
                // A KvtVarTreeNode.DataModel is refreshed right before opening. updateModel
                // receives the current index and returns the index to select, which is applied to
                // both the list box and the popup list.
                if ( getModel() instanceof KvtVarTreeNode.DataModel) {
                    // Set first so that the action events fired by the selection calls below only
                    // update the shown value.
                    isMySelection = true;
                    int selection = ((KvtVarTreeNode.DataModel) getModel()).updateModel(getSelectedIndex());
                    getListBox().selectRow(selection);
                    setSelectedIndexInPopup(selection);
                    // A negative result means no row is selected, so the shown value is cleared.
                    if ( selection<0) {
                        setValue(null);
                    }
                }
                super.showPopup();
                isMySelection = false;
            }
        } catch(Exception e) {
            isMySelection = false;
            KvtLogger.error(getClass(), e.toString(), e);
        }
        isMySelection = false;
    }

    /**
     * Reapplies all appearance from the vis item. Font and colours change only when the vis item
     * supplies them; otherwise the current ones stay. Model and selection are loaded later by a
     * queued RELOAD ChangeEvent.
     */
    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtComboBoxVisItem) {
            m_visItem = (KvtComboBoxVisItem) visItem;

            if (m_visItem.getFont() != null)
                setFont(m_visItem.getFont());

            if (m_visItem.getBackgroundColor() != null)
                setBackground(m_visItem.getBackgroundColor());

            if (m_visItem.getForegroundColor() != null)
                setForeground(m_visItem.getForegroundColor());

            setPreferredSize(m_visItem.getPreferredWidth(),
                    m_visItem.getPreferredHeight());

            // --- Enable / Visible --------------------------------------
            setEnabled(m_visItem.isEnabled());
            setVisible(m_visItem.isVisible());

            // Auswahl setzen spaeter
            Utilities.invokeLater(new ChangeEvent(ChangeEvent.RELOAD));
        } else {
            // Without a matching vis item the box is disabled, and the queued RELOAD clears its
            // model and selection.
            m_visItem = null;
            // --- Enable / Visible --------------------------------------
            setEnabled(false);
            // -----------------------------------------------------------

            // Auswahl setzen spaeter
            Utilities.invokeLater(new ChangeEvent(ChangeEvent.RELOAD));
        }
    }

    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            // Type 0 reapplies the whole vis item, 1 queues a selection-only refresh, 2 queues a
            // full reload including the model, and 4 updates enabled and visible. Any other type
            // only repaints.
            switch (ev.getEventType()) {
                case 0: {
                    setVisItem(m_visItem);
                } break;
                case 1: {
                    Utilities.invokeLater(new ChangeEvent(ChangeEvent.VALUE));
                } break;
                case 2: {
                    Utilities.invokeLater(new ChangeEvent(ChangeEvent.RELOAD));
                } break;
                case 4: {
                    setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                } break;
            }
        }
        repaint();
    }

    public void setVisible(boolean visible) {
        // Acts only on a real change. It then invalidates this box and validates the top-level
        // ancestor, so the layout is recomputed around the shown or hidden box.
        if (isVisible() != visible) {
            super.setVisible(visible);
            Component c = this;
            while (c.getParent() != null) {
                c = c.getParent();
            }
            this.invalidate();
            c.validate();
        }
    }

    public void setPreferredSize(Dimension dimension) {
        m_preferredSize = dimension;
    }

    public void setPreferredSize(int width, int height) {
        // The stored size is cleared only when both values are negative. A single -1 is kept and
        // replaced by a default in getPreferredSize; for example, (-1, 25) gives width
        // max(superclass width, DEF_COMBO_W) and height 25.
        if (0 > width && 0 > height)
            m_preferredSize = null;
        else
            m_preferredSize = new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        // Without a stored size the height is always DEF_COMBO_H and the width is at least
        // DEF_COMBO_W.
        if (m_preferredSize == null) {
            Dimension size = super.getPreferredSize();
            size.height = KvConstants.DEF_COMBO_H;
            size.width = Math.max(size.width, KvConstants.DEF_COMBO_W);
            return size;
        } else {
            // The stored Dimension itself is returned and its -1 parts are overwritten, so the
            // defaults computed on the first call stay in it afterwards.
            Dimension size = m_preferredSize;
            if (size.height == -1)
                size.height = KvConstants.DEF_COMBO_H;
            if (size.width == -1)
                size.width = Math.max((int) super.getPreferredSize().getWidth(), KvConstants.DEF_COMBO_W);
            return size;
        }
    }

    /**
     * A user selection writes its index to the vis item. No selection writes nothing.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isMySelection) {
            int index = getSelectedIndex();
            if (0 <= index) {
                m_visItem.setData(new KvtSelection(new Integer(index)));
            }
        }else{
            // During a programmatic change the selected item is only pushed to the display through
            // setValue.
            setValue(getSelectedItem());
        }
    }

    /**
     * Finds the first KvtActiveIconElementInterface among the data and keeps it as activeElement,
     * which enables the numeric keyboard in showPopup. src must also be a ListDataSource. A null
     * model, or one without such an element, clears activeElement.
     */
    public void setModel(KvListModelInterface src) {
        activeElement = null;
        if (src != null) {
            for (int i = 0; i < ((ListDataSource) src).getDataCount(); i++) {
                Object val = ((ListDataSource) src).getData(i);
                if (val instanceof KvtActiveIconElementInterface) {
                    activeElement = (KvtActiveIconElementInterface) val;
                    super.setModel(src);
                    return;
                }
            }
        }
        super.setModel(src);
    }

    public void setSelected(boolean selected) {
        // When KvConstants.SHOW_WIDGETS_SELECTED is off the call is ignored, and isSelected keeps
        // its last value, false by default.
        if (KvConstants.SHOW_WIDGETS_SELECTED) {
            m_selected = selected;
            repaint();
        }
    }

    public boolean isSelected() {
        return m_selected;
    }

    protected long getRenderFlags() {
        // The pressed bits follow the state toggled in processEvent, so a press in the value area
        // of an active element adds none.
        long flags = super.getRenderFlags();
        if (hasFocus()) {
            flags |= 0x20L;
        }
        if (pressed) {
            flags |= 2L;
            flags |= 1L;
        }
        return flags;
    }

    public void free() {
        // Dropping the model also clears activeElement.
        setModel(null);
    }

    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // With no selection a KvtDefaultListModel can still supply a value; for example,
        // setSelectedIndex(-1) shows its getActualValue() as the box text.
        if (index < 0 && getModel() instanceof KvtDefaultListModel) {
            setValue(((KvtDefaultListModel) getModel()).getActualValue());
        }
    }

    /**
     * Deferred refresh queued by setVisItem and visItemChanged. RELOAD reinstalls the model and
     * selection; VALUE only reapplies the selection to the current model.
     */
    private class ChangeEvent implements Runnable {
        private int kind;

        static final int VALUE = 1;
        static final int RELOAD = 0;

        private ChangeEvent(int kind) {
            this.kind = kind;
        }

        public void run() {
            KvListModelInterface model = null;
            boolean selected = false;
            switch (kind) {
                case RELOAD: {
                    // Held for the whole update so that the action events fired by setModel and
                    // setSelectedIndex are not written back to the vis item.
                    isMySelection = true;
                    if (m_visItem != null) {
                        setModel((KvListModelInterface) m_visItem.getModel());
                        ((KvListBox) getPopupList()).deselectAllRows();
                        // Deselecting both lists and clearing the value removes any selection left
                        // from the previous model before the stored one is applied.
                        getListBox().deselectAllRows();
                        setValue(null);

                        // --- Auswahl setzen -------------------------------
                        Object sel = m_visItem.getData();
                        // Only a KvtSelection with a non-null index selects a row; any other data
                        // leaves the box at index -1.
                        if (sel instanceof KvtSelection && ((KvtSelection) sel).getSelection() != null) {
                            setSelectedIndex(((KvtSelection)sel).getSelection().intValue());
                            selected = true;
                        }
                    } else {
                        setModel(null);
                        ((KvListBox) getPopupList()).deselectAllRows();
                        getListBox().deselectAllRows();
                        setValue(null);
                    }
                    if (!selected) {
                        // Also runs the KvtDefaultListModel fallback in setSelectedIndex, so such
                        // a model can still show its actual value.
                        setSelectedIndex(-1);
                    }

                    isMySelection = false;
                    repaint();
                } break;
                case VALUE: {
                    isMySelection = true;
                    if (m_visItem != null) {
                        // --- Auswahl setzen -------------------------------
                        Object sel = m_visItem.getData();
                        if (sel instanceof KvtSelection && ((KvtSelection) sel).getSelection() != null){
                            setSelectedIndex(((KvtSelection)sel).getSelection().intValue());
                            selected = true;
                        }
                    }
                    // Without a valid stored selection, both lists and the shown value are cleared
                    // before the -1 fallback.
                    if (!selected) {
                        ((KvListBox) getPopupList()).deselectAllRows();
                        getListBox().deselectAllRows();
                        setValue(null);
                        setSelectedIndex(-1);
                    }
                    isMySelection = false;
                    repaint();
                } break;
            }
        }
    }

    /** in der Liste muß ein renderer gesetzt sein, da sonst letztlich anstelle 
     * der Icons der IconElements die Namen angezeigt werden
     */
    private static class ListDataRenderer implements DataRenderer {

        private static KvtTextItem text = new KvtTextItem();
        private static KvtIconicItem icon = new KvtIconicItem(null);
        static {
            icon.setImagePosition(7);
            icon.setGap(0);
        }

        public Item getUniqueItemForData(Object data) {
            // Passes no shared items, so every call builds a new item that the caller can keep, as
            // setValue does.
            return getItemForData(data, null, null);
        }

        public Item getItemForData(Object data) {
            // Reuses the two static items, so each call overwrites what the previous call
            // returned. Only one row can be rendered with them at a time.
            return getItemForData(data, text, icon);
        }

        /**
         * Icon elements become an iconic item named by their toString and showing the element's
         * image. Any other data becomes a text item, with null shown as an empty string.
         */
        private Item getItemForData(Object data, KvTextItem txt, KvtIconicItem icn) {
            String s = null;
            if (data instanceof KvtListIconElementInterface) {
                s = data.toString();
                Image img = ((KvtListIconElementInterface) data).getIcon();
                if (icn == null) {
                    icn = new KvtIconicItem((Image) null);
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

    }// End of class ListDataRenderer

    /** Ist da um den NumKeyboard dem neuen KvKeyboadMnager zugänglich zu gestalten
     */
    private static class KeyboardHandler implements KvNumKeyboardModelInterface {
        /**
         * The combo whose activeElement is read and written. The methods assume that element is
         * non-null, which showPopup checks before opening the keyboard.
         */
        KvtComboBox combo;

        public KeyboardHandler(KvtComboBox combo) {
            this.combo = combo;
        }
        /**
         * The value steps by 1 both up and down.
         */
        public Number getDecrementValue() {
            return new Integer(1);
        }
        public Number getIncrementValue() {
            return new Integer(1);
        }
        public Number getMaxValue() {
            return combo.activeElement.getUpperBound();
        }
        public Number getMinValue() {
            return combo.activeElement.getLowerBound();
        }
        public Number[] getMultipleRanges() {
            return null;
        }
        public String getMultipleRangesString() {
            return null;
        }
        public int getPlausState() {
            return 0;
        }
        public int getPostComma() {
            // Float and Double values get 5 digits after the decimal point; all others get none.
            Object val = combo.activeElement.getNumValue();
            if ( val instanceof Float || val instanceof Double) {
                return 5;
            } else {
                return 0;
            }
        }
        public int getPreComma() {
            // The number of digits allowed before the point is the length of the upper bound's
            // text. For example, 1000 gives 4 and -50 gives 3 because the sign counts; a bound
            // that is not a Number gives 3.
            Object val = combo.activeElement.getUpperBound();
            if ( val instanceof Number) {
                return ((Number) val).toString().length();
            } else {
                return 3;
            }
        }
        public boolean isPlausChecked() {
            // nimmt die Werte einfach ungeprüft an
            return true;
        }
        public boolean isSecurityRelatedValue() {
            return false;
        }
        public void deselectWidget() {
            // mache nichts
        }
        public Rectangle getComponentBounds() {
            return combo.getBounds();
        }
        public String getHelpID() {
            return null;
        }
        public Object getModelValue() {
            return combo.activeElement.getNumValue();
        }
        public String getTitle() {
            return KvtTranslation.getTranslationText("ComboBox.title.enterValue");
        }
        public String getVarInfo() {
            return null;
        }

        public boolean setModelValue(Object value) {
            // Selects the active element first so the box shows it, then stores the entered number
            // in it. The value is always accepted.
            combo.setSelectedItem(combo.activeElement);
            combo.activeElement.setNumValue((Number) value);
            return true;
        }
        public boolean showKeyboardCentered() {
            return true;
        }
        public String getUnitTxt() {
            return null;
        }
    }// End of class KeyboardHandler
}
