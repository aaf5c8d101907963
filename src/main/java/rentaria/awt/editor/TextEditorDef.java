package rentaria.awt.editor;

import com.rentaria.imf.IMFrameworkListener;
import com.rentaria.imf.InputMethod;
import com.rentaria.imf.InputMethodFramework;
import com.sun.awt.KeyboardInputPreferred;

import rentaria.awt.EComponent;
import rentaria.awt.EScrollingControl;
import rentaria.awt.EScrollingSupportPanel;
import rentaria.awt.ETextArea;
import rentaria.awt.ETextComponent;
import rentaria.awt.EWrapPanel;
import rentaria.awt.KeyFilter;
import rentaria.awt.config.TextEditorRenderer;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Locale;

/**
 * The base class for both <code>ETextField</code> and <code>ETextArea</code>.
 * Key, mouse and focus events are forwarded from this class onto the
 * <code>EditorController</code>. The events are processed by the
 * EditorController, which merely forwards this onto the (relevant)
 * <code>EditorFacility</code>.
 *
 */
public abstract class TextEditorDef extends EComponent implements ETextComponent, EditorFacilityListener,
        EScrollingControl, KeyboardInputPreferred, IMFrameworkListener {

    // The listeners for some events
    TextListener m_textListener;

    protected EditorFacility m_editor;

    EditorController m_editorctrl;

    EScrollingSupportPanel m_scrollsupport;

    int m_prefRows;

    int m_prefCols;
    
    private char m_standardLetter; 

    // true while the framework's default input method is followed
    private boolean m_useDefIM = true;
    /**
     * Constructor. A protected instance that requires the multiline and input method flags to be
     * passed. An actual subclass must be one of
     * <code>multiline==true && inputmethodEnabled==true</code>,
     * <code>multiline==true && inputmethodEnabled==false</code> ,
     * <code>multiline==false && inputmethodEnabled==true</code> or
     * <code>multiline==false && inputmethodEnabled==false</code>.
     * 
     * In addition standardLetter is the character whose width is used
     * to calculate the preferred size.
     * 
     */
    protected TextEditorDef(boolean multiline, boolean inputmethodEnabled, int maxChars, char standardLetter) {

        // Must exist before setPreferredRows, which reads m_editor.m_multiline, and before
        // setEditorController, which hands m_editor to the controller.
        m_editor = new EditorFacility(multiline, inputmethodEnabled, this, this, maxChars);
        // Null, so the first setEditorController sees a change and takes the framework default
        // input method.
        m_editorctrl = null;
        // Single-line editors still end up with one row.
        setPreferredRows(7);
        setPreferredColumns(56);

        // Enable: Focusing
        setFocusingEnabled(true);

        // Enable: focus event and mouse event.
        enableEvents(20L);

        // use a default controller
        setEditorController(new DefaultEditorController());

        // Currently no observers of this
        m_textListener = null;
        // The width of this character times the row or column count gives the preferred and
        // minimum sizes.
        m_standardLetter = standardLetter;
        // ensure that we _have_ an inputmethod.
        if (inputmethodEnabled)
            InputMethodFramework.getInstance().getDefaultInputMethod();
    }

    /**
     * Constructor with default standardLetter of Capital N.
     */
    protected TextEditorDef(boolean multiline, boolean inputmethodEnabled, int maxChars) {
        this(multiline, inputmethodEnabled, maxChars, 'N');        
    }

    /**
     * Returns the current echo character.
     * @see rentaria.awt.EComponent#getEchoChar
     */
    protected char getEchoChar() {
        return m_editor.getEchoChar();
    }

    /**
     * Sets the echo character.
     * @see rentaria.awt.EComponent#setEchoChar
     */
    protected void setEchoChar(char ec) {
        m_editor.setEchoChar(ec);
    }

    /**
     * Checks see if there is an echo character set. 
     * @see rentaria.awt.EComponent#echoCharIsSet
     */
    protected boolean echoCharIsSet() {
        return m_editor.echoCharIsSet();
    }

    /**
     * Sets the keyfilter so that characters entered can be restricted to a
     * particular set.
     * @see rentaria.awt.ETextComponent#setKeyFilter
     */
    public void setKeyFilter(KeyFilter kf) {
        // The filter is not kept here, so a controller set later starts without it.
        if (m_editorctrl != null) {
            m_editorctrl.setKeyFilter(kf);
        }
    }

    /**
     * Sets the text of this component.
     * @see rentaria.awt.ETextComponent#setText
     */
    public void setText(String t) {
        // Any composition is ended before the text is replaced.
        endComposition();
        m_editor.setText(t);
    }

    /**
     * Returns the text contained in this TextComponent instance.
     * @see rentaria.awt.ETextComponent#getText
     */
    public String getText() {
        return m_editor.getText();
    }

    /**
     * Returns the text that is selected in this text component.
     * @see rentaria.awt.ETextComponent#getSelectedText
     */
    public String getSelectedText() {
        return m_editor.getSelectedText();
    }

    /**
     * Returns the boolean indicating whether this text component is editable or
     * not.
     * @see rentaria.awt.ETextComponent#isEditable
     */
    public boolean isEditable() {
        return m_editor.isEditable();
    }

    /**
     * Sets this text component to be either editable or not editable
     * @see rentaria.awt.ETextComponent#setEditable
     */
    public void setEditable(boolean b) {
        endComposition(); // This will clear up any composition in progress.
        m_editor.setEditable(b);
    }

    /**
     * This will clear up any composition in progress.
     */
    protected void endComposition() {
        try {
            // With no controller or no input method there is nothing to end.
            if (m_editorctrl == null || m_editorctrl.getInputMethod() == null)
                return;

            m_editorctrl.getInputMethod().endComposition();
        } catch (NullPointerException n) {
        } // do nothing.
    }

    /**
     * Returns the selection start for this text component.
     * @see rentaria.awt.ETextComponent#getSelectionStart
     */
    public int getSelectionStart() {
        return m_editor.getSelectionStart();
    }

    /**
     * Sets the selection start for this TextComponent.
     * @see rentaria.awt.ETextComponent#setSelectionStart
     */
    public void setSelectionStart(int start) {
        int e = getSelectionEnd();
        // A negative end means no selection; the selection then collapses to start. For example,
        // setSelectionStart(5) selects 5..5.
        if (e < 0) {
            e = start; // just in case.
        }
        select(start, e);
    }

    /**
     * Returns the selection end for this text component.
     * @see rentaria.awt.ETextComponent#getSelectionEnd
     */
    public int getSelectionEnd() {
        return m_editor.getSelectionEnd();
    }

    /**
     * Sets the selection end for this TextComponent.
     * @see rentaria.awt.ETextComponent#setSelectionEnd
     */
    public void setSelectionEnd(int end) {
        int s = getSelectionStart();
        if (s < 0) {
            s = end;
        }
        select(s, end);
    }

    /**
     * Selects the text between the specifed start and end positions.
     * @see rentaria.awt.ETextComponent#select
     */
    public void select(int selstart, int selend) {
        // We are in the composition and explicitly telling the editor
        // to move the caret /selection somewhere else
        // stop the composition.
        endComposition();
        m_editor.select(selstart, selend);
    }

    /**
     * Selects (highlights) all of the text that the text component (controlled by this controller) displays. 
     * @see rentaria.awt.ETextComponent#selectAll
     * 
     */
    public void selectAll() {
        // Covers offsets 0 through length, that is all the text.
        select(0, m_editor.length());
    }

    /**
     * Sets the caret at the position given.
     * @see rentaria.awt.ETextComponent#setCaretPosition
     */
    public void setCaretPosition(int cxpos) {
        endComposition();
        m_editor.setCaretPosition(cxpos);
    }

    /**
     * Gets the position of the caret for this text component.
     * @see rentaria.awt.ETextComponent#getCaretPosition
     */
    public int getCaretPosition() {
        return m_editor.getCaretPosition();
    }

    /**
     * Sets the number of preferred rows for this text component.
     */
    public void setPreferredRows(int prefRows) {
        // Single-line is always 1 row; multiline gets at least 2, so 0 becomes 2.
        int prowr = 1;
        if (m_editor.m_multiline) {
            prowr = Math.max(2, prefRows);
        }
        m_prefRows = prowr;
    }

    /**
     * Sets the number of preferred columns for this text area. 
     */
    public void setPreferredColumns(int prefCols) {
        // At least 2 columns, whatever is asked.
        m_prefCols = Math.max(2, prefCols);
    }

    /**
     * Returns the number of preferred rows for this text component.
     */
    public int getPreferredRows() {
        return m_prefRows;
    }

    /**
     * Returns the number of preferred columns for this text component.
     */
    public int getPreferredColumns() {
        return m_prefCols;
    }

    /**
     * <code>setEditorController</code> sets an <code>EditorController</code> instance, which is a specialisation of
     * the <code>MouseListener</code>, and a <code>MouseMotionListener</code> that is sent all mouse and keyboard
     * input. If the supplied controller has already been registered, then this is a no-operation (NOP).
     * Otherwise if a controller exists then it is detached from its input method and from all event
     * connections (mouse and focus), and its input method is handed on to the new controller. If the
     * supplied controller is null, no controller remains attached.
     */
    public void setEditorController(EditorController newctl) {
        // Setting the same controller again does nothing; null leaves no controller attached.
        if (newctl != m_editorctrl) {

            // The framework default is used only when no controller was attached; otherwise the
            // old controller's engine is carried over.
            InputMethod engine = InputMethodFramework.getInstance().getDefaultInputMethod();
            if (m_editorctrl != null) {
                engine = m_editorctrl.getInputMethod();
                // The engine is detached before setup clears the editor, so the composition ends
                // while the editor is still attached.
                m_editorctrl.setInputMethod(null);
                m_editorctrl.setup(null, null, null);
                removeMouseListener(m_editorctrl);
                removeMouseMotionListener(m_editorctrl);
                try {
                    // Focus listening is optional for a controller, so a failed cast is tolerated.
                    removeFocusListener((FocusListener) m_editorctrl);
                } catch (ClassCastException ex) {
                    // the controller is not a focus listener
                }
            }

            m_editorctrl = newctl;
            if (m_editorctrl != null) {
                // setup comes before setInputMethod because the controller hands its editor to the
                // engine as support. Keys are not registered as listeners; processKeyEvent
                // forwards them.
                m_editorctrl.setup(m_editor, m_editor, m_editor);
                m_editorctrl.setInputMethod(engine);

                addMouseListener(m_editorctrl);
                addMouseMotionListener(m_editorctrl);
                try {
                    addFocusListener((FocusListener) m_editorctrl);
                } catch (ClassCastException ex) {
                }
            }
        }
    }

    /**
     * Sets the font for this component.
     * @see java.awt.Component#setFont
     */
    public void setFont(Font fm) {
        super.setFont(fm);
        // The new font is applied to the component first, then the editor is told.
        m_editor.invalidateFont();
    }

    /**
     * Gets the preferred size of this component.
     * @see java.awt.Component#getPreferredSize
     */
    public Dimension getPreferredSize() {
        // For example, if 'N' is 8 px and the line height 15 px, 56 columns and 7 rows give 448 by
        // 105. Without a font or metrics the size is 0 by 0.
        Dimension dim = new Dimension(0, 0);

        Font f = getFont();
        if (f != null) {

            FontMetrics fs = getFontMetrics(f);
            if (fs != null) {
                dim.width = fs.charWidth(m_standardLetter) * m_prefCols;
                dim.height = fs.getHeight() * m_prefRows;
            }
        }
        return dim;
    }

    /**
     * Gets the minimum size for this component.
     * @see java.awt.Component#getMinimumSize
     */
    public Dimension getMinimumSize() {

        Dimension dim = new Dimension(0, 0);

        Font f = getFont();
        if (f != null) {

            FontMetrics fs = getFontMetrics(f);
            if (fs != null) {
                // One character cell, using the same standard letter.
                dim.width = fs.charWidth(m_standardLetter);
                dim.height = fs.getHeight();
            }
        }
        return dim;
    }

    /**
     * Sets the bounds (given by x, y, width and height) for this component
     * @see java.awt.Component#setBounds
     */
    public void setBounds(int x, int y, int w, int h) {
        // This calculates the number of displayable
        // lines
        m_editor.setSize(w, h);
        // The editor is resized before the component bounds change.
        super.setBounds(x, y, w, h);
    }

    /**
     * Invalidates this component. The method causes any layout manager
     * associated with the parent container to be notified of this operation 
     * by calling its invalidateLayout method.
     * @see java.awt.Component#invalidate
     */
    public void invalidate() {
        super.invalidate();
        // The editor's font is invalidated only when the component really became invalid.
        if (!isValid())
            m_editor.invalidateFont();
    }

    /**
     * Paints this component and its editor.
     * @see java.awt.Component#paint
     */
    public void paint(Graphics g) {
        super.paint(g);
        // The editor paints over the component and is told whether focus is held.
        m_editor.paint(g, hasFocus());
    }

    /**
     * Processes key events for this text component.
     * @see java.awt.Component#processKeyEvent
     */
    protected void processKeyEvent(KeyEvent e) {
        // super runs first so key listeners can consume the event; the controller's send methods
        // skip consumed events.
        super.processKeyEvent(e);
        if (m_editorctrl == null)
            return;
        switch (e.getID()) {
        case KeyEvent.KEY_TYPED:
            m_editorctrl.keyTyped(e);
            break;
        case KeyEvent.KEY_PRESSED:
            m_editorctrl.keyPressed(e);
            break;
        case KeyEvent.KEY_RELEASED:
            m_editorctrl.keyReleased(e);
            break;
        default:
            break;
        }
    }

    /**
     * Processes the mouse events for this text component.
     * @see java.awt.Component#processMouseEvent
     */
    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();

        // A press takes focus. The text cursor shows only while the pointer is over the component.
        if (id == MouseEvent.MOUSE_PRESSED)
            requestFocus();
        else if (id == MouseEvent.MOUSE_ENTERED)
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        else if (id == MouseEvent.MOUSE_EXITED)
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        super.processMouseEvent(e);
    }

    /**
     * Processes focus events for this text component.
     * @see java.awt.Component#processFocusEvent
     */
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        // Repaint so the focus state passed to paint is shown.
        repaint();
        // follow the framework's default IM while focused
        InputMethodFramework reg = InputMethodFramework.getInstance();

        // Framework change notices are received only while focused. A default changed while
        // unfocused is picked up at the next focus gain.
        if (m_useDefIM) {
            if (e.getID() == FocusEvent.FOCUS_GAINED) {

                reg.addListener(this);

                InputMethod newinMeth = reg.getDefaultInputMethod();
                // if we've got it already dont change it.
                if (m_editorctrl != null && newinMeth != m_editorctrl.getInputMethod()) {
                    m_editorctrl.setInputMethod(newinMeth);
                }
            } else { // lost focus
                reg.removeListener(this);
            }
        }
    }

    /**
     * A callback used to inform of change in vertical and horizontal position.
     * It is dealt with here so that the m_scrollsupport is not transfered to
     * the editor.
     */
    public void updateScrollPositions(EditorFacility editor) {
        // Callbacks from other editors are ignored. true selects the vertical bar (lines), false
        // the horizontal one (pixels).
        if (editor == m_editor && m_scrollsupport != null) {
            m_scrollsupport.updateScrollbar(true, editor.m_topline);
            m_scrollsupport.updateScrollbar(false, editor.m_leftx);
        }
    }

    /**
     * A callback used to inform of change in scrollbar values
     */
    public void updateScrollbars(EditorFacility editor) {
        if (editor == m_editor && m_scrollsupport != null) {
            m_scrollsupport.updateScrollbars();
        }
    }

    /**
     * A callback to inform that the text in the text component has been changed.
     */
    public void textValueChanged(EditorFacility editor) {
        if (editor == m_editor) {
            fireTextEvent();
        }
    }

    /**
     * Notifies this object that it has lost ownership of the clipboard.
     * @see java.awt.datatransfer.ClipboardOwner#lostOwnership
     */
    public void lostOwnership(Clipboard cb, Transferable contents) {
    }

    /**
     * Configures the values of the adjustment.
     * @see rentaria.awt.EScrollingControl#adjustmentConfigurationNeeded
     */
    public void adjustmentConfigurationNeeded(boolean isVertical, Adjustable adjustable) {
        if (isVertical) {
            adjustable.setMinimum(0);
            // Vertical values are in lines. Block increment is a page less one line, so 20 visible
            // lines scroll by 19.
            adjustable.setMaximum(m_editor.m_numlines);
            adjustable.setVisibleAmount(m_editor.m_numvislines);
            adjustable.setUnitIncrement(1);
            adjustable.setBlockIncrement(m_editor.m_numvislines - 1);
            adjustable.setValue(m_editor.m_topline);
        } else { // horizontal
            adjustable.setMinimum(0);
            // Horizontal values are in pixels. Unit is the font's widest advance, 10 without a
            // font; block is half the width, e.g. 300 gives 150.
            adjustable.setMaximum(m_editor.m_maxw);
            adjustable.setVisibleAmount(m_editor.m_size.width);

            int spacechar = 10;
            Font f = getFont();
            if (f != null) {
                FontMetrics fs = getFontMetrics(f);
                if (fs != null) {
                    spacechar = fs.getMaxAdvance();
                }
            }

            adjustable.setUnitIncrement(spacechar);
            adjustable.setBlockIncrement(m_editor.m_size.width / 2);
            adjustable.setValue(m_editor.m_leftx);
        }
    }

    /**
     * Adjusts the value in the adjustment.
     * @see rentaria.awt.EScrollingControl#adjustmentValueChanged
     */
    public void adjustmentValueChanged(boolean vscroll, AdjustmentEvent adj) {
        if (vscroll) {
            // this is the count from top starting at zero of lines
            EditorFacility edit = m_editor;
            int val = adj.getValue();
            // 0 is always accepted, even with no lines. Other values must lie in 1..m_numlines-1;
            // anything else is ignored.
            if (val == 0 || (val > 0 && val < edit.m_numlines)) {
                edit.m_topline = val;
                edit.m_owner.repaint(); // so that the next paint sees the
                                        // updated topline
            }
        } else { // horizontal
            m_editor.setLeftX(adj.getValue());
        }
    }

    /**
     *  Sets a helper object that may be used to communicate configuration
     * information about the scroll bars (this)with the hosting component
     */
    public void scrollingSupportPanelChanged(EScrollingSupportPanel support) {
        m_scrollsupport = support;
    }

    /**
     * Processes text events for this text component by dispatching them to any
     * text listeners.
     */
    protected void fireTextEvent() {
        TextListener l = m_textListener;
        if (l != null) {
            // The event is built only when a listener exists.
            TextEvent te = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
            m_textListener.textValueChanged(te);
        }
    }

    /**
     * Adds the specified text listener to receive text events from this text
     * component.
     */
    public void addTextListener(TextListener l) {
        // The multicaster chains several listeners; adding null leaves the chain unchanged.
        m_textListener = AWTEventMulticaster.add(m_textListener, l);
    }

    /**
     * Removes the specified text listener so that it no longer receives text
     * events from this text component.
     */
    public void removeTextListener(TextListener l) {
        m_textListener = AWTEventMulticaster.remove(m_textListener, l);
    }

    /**
     * Enables or disables this component and re-lays out an enclosing wrap panel.
     */
    public void setEnabled(boolean enabledFlag) {

        // An unchanged state skips the relayout below.
        if (enabledFlag == isEnabled())
            return;

        super.setEnabled(enabledFlag);

        Component par = getParent();

        if (par == null)
            return;

        // a text area may sit inside a scrolling support panel
        if (this instanceof ETextArea && par instanceof EScrollingSupportPanel) {
            // A text area may sit inside a scrolling panel, so the wrap panel is then the
            // grandparent.
            par = par.getParent();
            if (par == null)
                return;
        }

        if (par instanceof EWrapPanel) {
            EWrapPanel epr = (EWrapPanel) par;
            // The wrap panel is reset for this component, then both are invalidated and the panel
            // revalidated.
            epr.reset(this);
            invalidate();
            epr.invalidate();
            epr.validate();
        }
    }
    
    /**
     * Set new text editor renderer
     */
    public void setTextEditorRenderer(TextEditorRenderer ter) {
        m_editor.setTextEditorRenderer(ter);
    }
    
    /**
     * Get the text editor renderer
     */
    public TextEditorRenderer getTextEditorRenderer() {
        return m_editor.getTextEditorRenderer();
    }

    /**
     * Return controller of this text field/area
     * @return Controllable
     */
    public Controllable getEditor() {
        return m_editor;
    }

    /** 
     * shall be called when new InputMethod is selected in the InputMethodFramework
     * to retarget the input methods
     * to the new one
     *
     * @param former the previous default inputmethod engine
     * @param newMethod the new default inputmethod engine
     */
    public void engineChanged(InputMethod former, InputMethod newMethod) {
        // Only a controller still on the former default is retargeted; an engine chosen explicitly
        // is kept.
        if (m_editorctrl != null && m_editorctrl.getInputMethod() == former) {
            m_editorctrl.setInputMethod(newMethod);
        }
    }
    
    /**
     * Sets the input method; a method other than the framework default
     * stops this component following the default.
     * @param engine the input method to use
     */
    public void setInputMethod(InputMethod engine) {
        InputMethodFramework reg = InputMethodFramework.getInstance();
        // Identity comparison: choosing the exact default instance resumes following it, and
        // anything else, null included, stops following it. The listener is added again only at
        // the next focus gain.
        if ( reg.getDefaultInputMethod() != engine) {
            m_useDefIM = false;
            reg.removeListener(this);
        }
        else
            m_useDefIM = true;    
        m_editorctrl.setInputMethod(engine);
    }

    /**
     * Allow the call locale through the inputmethod
     */
    public Locale getLocale() {
        // While following the default, the locale comes from the framework default; otherwise from
        // the controller's engine. With neither, the component's own locale is used.
        InputMethod o = (m_useDefIM) ? 
                 InputMethodFramework.getInstance().getDefaultInputMethod() :
                    m_editorctrl.getInputMethod();

        return (o != null) ? o.getLocale() : super.getLocale();
    }

    /**
     * Allow the call locale through the inputmethod
     */
    public void setLocale(Locale l) {
        
        // The locale is not stored. It selects an input method, so getLocale then reports that
        // method's locale.
        InputMethod imi = InputMethodFramework.getInstance().getInputMethod(l);
        setInputMethod(imi);
    }
}
