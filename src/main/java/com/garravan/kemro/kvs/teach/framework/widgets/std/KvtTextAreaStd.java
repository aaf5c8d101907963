package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextArea;

import rentaria.awt.FocusManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A text area whose text is edited with the multi-line alphanumeric keyboard or a
 * hardware keyboard.
 * <p>
 * 
 * @see com.garravan.kemro.kv.widgets.KvTextArea
 */
public class KvtTextAreaStd extends KvTextArea implements KvAlfanumKeyboardModelInterface {

    /**
     * The preferred size set from outside; negative width or height is taken from
     * the superclass.
     */
    private Dimension preferredSize = null;

    /**
     * Default constructor for this class.
     */
    public KvtTextAreaStd() {
        super(false, -1);
    }

    /**
     * Constructor for KvtTextAreaStd. The given boolean defines if the line shall be
     * wrapped or not.
     * <p>
     * 
     * @param wordWrap
     *            defines if the line shall be wrapped.
     */
    public KvtTextAreaStd(boolean wordWrap) {
        super(wordWrap, -1);
    }

    /**
     * Same rule as the setters: negative sides come from the superclass size, and the stored
     * instance is returned when both sides are non-negative.
     */
    @Override
	public Dimension getPreferredSize() {

        if (preferredSize != null) {
            if ((0 <= preferredSize.width) && (0 <= preferredSize.height)) {
                return preferredSize;
            } else {
                Dimension d = super.getPreferredSize();
                if (0 <= preferredSize.width) {
                    d.width = preferredSize.width;
                }
                if (0 <= preferredSize.height) {
                    d.height = preferredSize.height;
                }
                return d;
            }
        } else {
            return super.getPreferredSize();
        }

    }

	public void setPreferredSize(int width, int height) {
        // The stored size is cleared only when both sides are negative.
        if ((0 > width) && (0 > height)) {
            preferredSize = null;
        } else {
            preferredSize = new Dimension(width, height);
        }
    }

    @Override
	public void setPreferredSize(Dimension dim) {
        preferredSize = dim;
    }

    // a mouse press either takes the focus or shows the alphanumeric keyboard,
    // depending on the user input mode
    @Override
	protected void processMouseEvent(MouseEvent e) {
        // Only MOUSE_PRESSED is handled here, and it never reaches the superclass.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if ((isEnabled() == true) && (isEditable() == true)) {
                // show keyboard depending on USER_INPUT_MODE
                if (KvConstants.USER_INPUT_MODE == 1) {
                    // hardware keyboard mode: request the focus
                    if (this.hasFocus() == false) {
                        // widget has focus management it will supply it's own focus
                        // management on mouse clicked
                        if ((this instanceof KvFocusManagedItemInterface) == false) {
                            KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager
                                    .getManager();
                            // mouse click will set focus to this
                            focusManager.requestFocusOnComponent(this);
                        }

                        // in hardkey mode the widget looks selected while editing,
                        // so unselect it here
                        setSelected(false);
                    }

                } else {
                    setSelected(true);
                    // show the multi-line alphanumeric keyboard
                    KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
                }

            }
        } else {
            super.processMouseEvent(e);
        }
    }

    /**
     * The area looks selected for as long as focus management is assigned.
     */
    public boolean assignFocusManagement() {
        setSelected(true);
        return super.assignFocusManagement();
    }

    public boolean releaseFocusManagement() {
        setSelected(false);
        return super.releaseFocusManagement();
    }

    @Override
	protected void keyInputFinished() {
        // Set the written value to the data model.

        setModelValue(getText());

        super.keyInputFinished();
    }

    @Override
	public boolean setModelValue(Object value) {
        // Any non-String value fails this cast. The text event is fired only after the text is
        // set, so listeners see the new text.
        setText((String) value);
        fireTextEvent();
        return true;
    }

    public Object getModelValue() {
        return getText();
    }

    public String getTitle() {
        return null;
    }

    public String getHelpID() {
        return null;
    }

    public String getVarInfo() {
        return null;
    }

    public Rectangle getComponentBounds() {
        return new Rectangle(getLocationOnScreen(), getSize());
    }

    public boolean showKeyboardCentered() {
        return true;
    }

    public void deselectWidget() {
        setSelected(false);
    }

    public int getMaxInput() {
        return -1;
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // Scrollbars depend on the new bounds, so they must be updated after super.setBounds.
        super.updateScrollbars(m_editor);

    }

    public void setText(String text) {
        super.setText(text);

        invalidate();
        // To invalidate the text area, to aquire the max rows

        if (getParent() != null && getParent().getParent() != null) {
            // Revalidating the grandparent lets the enclosing layout adapt to the new row count.
            // This is skipped unless the area is nested at least two levels deep.
            getParent().getParent().invalidate();
            getParent().getParent().validate();
        }
    }
}
