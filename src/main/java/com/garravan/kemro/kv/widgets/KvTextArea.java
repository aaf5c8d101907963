package com.garravan.kemro.kv.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;

import rentaria.awt.ETextArea;
import rentaria.awt.Watermark;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TextEditorRenderer;
import rentaria.awt.editor.EditorFacility;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * Text area widget with optional background rendering, scroll panel support and focus management
 * for keyboard input.
 * <p>
 * Editing starts when a character is typed or {@link #assignFocusManagement} is called. Escape or
 * losing the focus while editing restores the previous value; Enter finishes the input and notifies
 * the registered action listeners.
 */
public class KvTextArea extends ETextArea implements KvScrollingControl, TextEditorRenderer, KvFocusManagedInterface {

    /**
     * total number of spaces for each tab
     */
    private static final int TAB_SPACES = KvConstants.TABULATOR_SPACE;
    
    /**
     * widget's background color
     */
    private Color fieldBackground = KvConstants.TEXT_FIELD_BG;
    
    /**
     * rendering facility
     */
    private Watermark wMark = new KvTextAreaWatermark();
    private KvTextFieldBackgroundRendererInterface bgRenderer;
    
    /**
     * attach optional scroll panel
     */
    protected KvScrollPanel m_scrollPanel;
    
    /**
     * used for character size estimation in order to determine preferred size
     */
    protected char standardLetter;
    
    /**
     * notification facility
     */
    ActionListener m_actionListener;
    
    /**
     * indicates active focus management
     */
    private boolean managingFocus = false;
    
    /**
     * temporary storage to implement focus supervision 
     */
    private String backupValue = "";

    /**
     * indicates validating input
     */
    protected KvKeyInputValidatorInterface keyInputValidator;

	/**
     * indicates selection for rendering
     */
    private boolean selected = false;

    /**
     * shift key state
     */
    protected boolean m_shiftToggle;
    
    /**
	 * preferred number of rows
	 */
	protected int m_preferedRows = 1;
    
	protected boolean hideText;

    /**
     * default constructor
     */
	public KvTextArea() {
	    this(true);
	}
	
	/**
	 * constructor for single line without cursor
	 */
	public KvTextArea(boolean backgroundActive) {
	    this(true, -1, backgroundActive);
	}
	
	/**
	 * constructor without cursor and specified maximum of characters
	 */
	public KvTextArea(boolean isSingleLine, int maxColumns) {
	    this(isSingleLine, maxColumns, true);
	}

	/**
	 * constructor without cursor and specified maximum of characters
	 */
	public KvTextArea(boolean isSingleLine, int maxColumns, boolean backgroundActive) {
	    this(isSingleLine, maxColumns, 'N', backgroundActive);
	}

	/**
	 * constructor without cursor and specified maximum of characters
	 */
	public KvTextArea(boolean isSingleLine, int maxColumns, char standard, boolean backgroundActive) {
	    super(isSingleLine, maxColumns, standard);
		setFont(KvConstants.DEF_LABEL_FONT);
        setBackgroundRendererActive(backgroundActive);
        setPreferredColumns(0);
        setPreferredRows(0);
        this.standardLetter = standard;

		hideCaret();
		
		if (KvConstants.USER_INPUT_MODE == 0) {
			// key events and focusing are disabled in this input mode
			disableEvents(AWTEvent.KEY_EVENT_MASK);
			setFocusingEnabled(false);
		} else {
			setFocusingEnabled(true);
		}
	}
	
	/******************************************************************************************
	* Plain text areas may scroll up and down to view contents beyond size
	******************************************************************************************/
    
    /**
     * {@inheritDoc}
     */
    public KvScrollPanel getScrollPanel()
    {
        if (m_scrollPanel == null)
        {
            m_scrollPanel = new KvScrollPanel(this);
        }
        
        return m_scrollPanel;
    }

    public void setScrollPanel(KvScrollPanel scrollPanel)
    {
        m_scrollPanel = scrollPanel;
    }

    public KvScrollPanel getScrollPanel(Object lock)
    {
        if (m_scrollPanel == null)
        {
            m_scrollPanel = new KvScrollPanel(this, lock);
        }
        
        return m_scrollPanel;
    }
    
    /******************************************************************************************
     * Painting Facility
     ******************************************************************************************/
    
    public KvTextFieldBackgroundRendererInterface getTextFieldBackgroundRenderer()
    {
        KvTextFieldBackgroundRendererInterface renderer = bgRenderer;
        
        if (renderer == null)
        {
            renderer = KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer();
        }
        return renderer;
    }
    
    public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRendererInterface renderer)
    {
        bgRenderer = renderer;
    }
	
	/**
	 * overwrite the default preferred size calculation 
	 */
	public Dimension getPreferredSize() {
		Dimension size = new Dimension(KvConstants.H_TEXT_OFFSET * 2, 0);
		int lines = (m_preferedRows > 1) ? (m_preferedRows) : (Math.max(2, m_editor.getTotalLines()));
		Font font = getFont();		
		
		if (font != null) {
			FontMetrics metrics = getFontMetrics(font);

			if (metrics != null) {
				size.width += (getPreferredColumns() > 2) ? (metrics.charWidth(standardLetter) * getPreferredColumns()) : Math.max(m_editor.getTotalWidth(), metrics.charWidth(standardLetter) * 2);
				size.height = (metrics.getHeight() + KvConstants.V_TEXT_OFFSET) * lines - KvConstants.V_TEXT_OFFSET;
			}
		}

		return size;
	}

	public void updateScrollPositions(EditorFacility source)
	{
	    if (source == m_editor && m_scrollPanel != null)
	    {
	        int x = source.getLeftX();
	        int y = source.getTopLine();
	        
	        m_scrollPanel.setScrollPosition(x, y);
	    }
	}
	
	public void updateScrollbars(EditorFacility source) {
	    if (source == m_editor && m_scrollPanel != null)
	    {
	    	m_scrollPanel.updateAdjustement();
	    }
	}
	
	/**
	 * set background color; a null color keeps the stored field background
	 */
	public void setBackground(Color backgroundColor) {
	    if (backgroundColor != null) {
            fieldBackground = backgroundColor;
        }
		super.setBackground(backgroundColor);
	}
	
	/**
	 * get background color
	 */
	public Color getBackground() {
		return fieldBackground;
	}

    public void setBackgroundRendererActive(boolean active)
    {
        if (active)
        {
    	    initRenderer();
        }
        else
        {
    	    setWatermark(null);
        }
    }
    
    public boolean isBackgroundRendererActive()
    {
        if (getWatermark() == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

   /**
    * adapt the parent class behaviour to take care of TextEditor size
    */
   public void setBounds(int x, int y, int w, int h) {
	   	super.setBounds(x, y, w, h);
	   	
		int width = w - KvConstants.H_TEXT_OFFSET * 2;
		
		if (width < 0) {
			width = 0;
		}
		
		m_editor.setSize(width, h);
		updateScrollbars(m_editor);
   }
	
   /**
    * initialize the rendering facility
    */
    protected void initRenderer()
    {
        setWatermark(wMark);
    }

    /******************************************************************************************
    * Notification Facility
    ******************************************************************************************/
    
    /**
     * add action listener
     */
    public void addActionListener(ActionListener listener)
    {
        m_actionListener = AWTEventMulticaster.add(m_actionListener, listener);
    }
    
    /**
     * remove action listener
     */
    public void removeActionListener(ActionListener listener)
    {
        m_actionListener = AWTEventMulticaster.remove(m_actionListener, listener);
    }
    
	/******************************************************************************************
	* Utility routines
	******************************************************************************************/
	
	protected void processFocusEvent(FocusEvent e)
	{
		if (KvConstants.USER_INPUT_MODE == 1)
		{
		    if (e.getID() == FocusEvent.FOCUS_LOST)
		    {
		        if (hasFocusManagement())
		        {
  		            restoreValue();
  		            releaseFocusManagement();
		        }

		        keyInputValidator = null;
		        m_shiftToggle = false;
		    }
			
			if (e.getID() == FocusEvent.FOCUS_GAINED)
			{
			    // input is validated only while the widget has the focus
			    keyInputValidator = createKeyInputValidator();
			}
		}

		super.processFocusEvent(e);
	}

	protected void processKeyEvent(KeyEvent event)
	{
        if (isFocusManagementDisabled())
        {
            super.processKeyEvent(event);
            
            if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED)
            {
                switch (KEConfig.getInputMap().getKeyMapping(event, InputMap.MASK_COMPONENT))
                {
                case InputMap.M_COMP_BUTTON_PRESS:
                    fireActionEvent("txtFldEnter");
                    break;
                case InputMap.M_COMP_CANCEL:
                    fireActionEvent("txtFldEscape");
                    break;
                }
            }
        }
        else
        {
		    int code = event.getKeyCode();
		    
		    if (event.getID() == KeyEvent.KEY_RELEASED && (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL))
		    {
		        m_shiftToggle = false;
		    }
			    
		    if (hasFocusManagement())
		    {		    
		        if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED)
		        {
		            if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL)
		            {
		                m_shiftToggle = true;
		            }
		            
		            if (code == KeyEvent.VK_ENTER)
		            {
		                if (m_shiftToggle)
		                {
		                    m_editor.cursorInsert('\n');
		                }
		                else
		                {
			                keyInputFinished();
			                super.processKeyEvent(event);
					        fireActionEvent("txtFldEnter");
		                }
		            }
		            else if (code == KeyEvent.VK_ESCAPE)
					{
		            	restoreValue();
		                super.processKeyEvent(event);
				        fireActionEvent("txtFldEscape");
					}
                    else if (code == KeyEvent.VK_PAGE_UP)
                    {
                        for (int i = 0; i < m_editor.getVisibleLines() - 1; i++)
                        {
                            m_editor.cursorMoveUp(false);
                        }
                    }
                    else if (code == KeyEvent.VK_PAGE_DOWN)
                    {
                        for (int i = 0; i < m_editor.getVisibleLines() - 1; i++)
                        {
                            m_editor.cursorMoveDown(false);
                        }
                    }
                    else if (code == KeyEvent.VK_HOME)
                    {
                        for (int i = 0; i < m_editor.getTotalLines(); i++)
                        {
                            m_editor.cursorMoveUp(false);
                        }
                        m_editor.cursorMoveLineHome(false);
                    }
                    else if (code == KeyEvent.VK_END)
                    {
                        for (int i = 0; i < m_editor.getTotalLines(); i++)
                        {
                            m_editor.cursorMoveDown(false);
                        }
                        m_editor.cursorMoveLineEnd(false);
                    }
					else if (code == KeyEvent.VK_LEFT  || code == KeyEvent.VK_RIGHT || 
					         code == KeyEvent.VK_UP    || code == KeyEvent.VK_DOWN ||
					         code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE)
					{
						super.processKeyEvent(event);
					}
				}
				else if (!event.isConsumed() && event.getID() == KeyEvent.KEY_TYPED)
				{
					if(keyInputValidator != null)
					{
					    if (getText().length() == 0)
					    {
					        String prefix = keyInputValidator.validateFirstChar(event.getKeyChar());
					        
					        if (prefix != null)
					        {
					            insertFirstKeyInputPrefix(prefix);
					        }
					    }
					    
					    if (!keyInputValidator.validateKeyInput(event.getKeyChar(), m_editor.getCaretPosition(), getText()))
					    {
					        return;
					    }
					}
		            
					super.processKeyEvent(event);
				}
			}
		    else
		    {
		        /*
                 * Characters matching the codes of the arrow keys and control
				 * characters (Enter, Escape, Delete, Backspace) do not trigger
				 * focus management.
				 */
				char key = event.getKeyChar();
		        if(!event.isConsumed() && event.getID() == KeyEvent.KEY_TYPED && -1 == "%'&(\n\u001b\u007f\b".indexOf(key) )
		        {
		            assignFocusManagement();
		            clear();

				    if(keyInputValidator != null)
				    {
				        String prefix = keyInputValidator.validateFirstChar(key);
				        
				        if (keyInputValidator.validateFirstChar(key) != null)
				        {
				            insertFirstKeyInputPrefix(prefix);
				        }
				    }
		            
		            super.processKeyEvent(event);
		        }
                else if(!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED
                        && (code == KeyEvent.VK_LEFT  || code == KeyEvent.VK_RIGHT || 
    					    code == KeyEvent.VK_UP    || code == KeyEvent.VK_DOWN ||					        
					        code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE) )
                {
                    super.processKeyEvent(event);
                }
		    }
        }
	}

	/**
	 * trigger registered widgets
	 */
	public void fireActionEvent(String event) {
		if (m_actionListener != null) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, event);
			m_actionListener.actionPerformed(e);
		}
	}

	/**
	 * Receive further keyboard input events
	 */
	public void enableKeyEvents()
	{
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	/**
	 * Ignore further keyboard input events
	 */
	public void disableKeyEvents()
	{
		disableEvents(AWTEvent.KEY_EVENT_MASK);
	}
	
	protected void setSelected(boolean selected) {
		if(KvConstants.SHOW_WIDGETS_SELECTED) {
			if(this.selected != selected) {
				this.selected = selected;
				repaint();
			}
		}
	}
	
	/**
	 * {@link Watermark} implementation painting the field background and border.
	 */
	private class KvTextAreaWatermark implements Watermark
	{
		/**
		 * The actual painting of this widget. It can look differently dependent on selection,
		 * enabled and editable status.
		 * 
		 * @param source the widget that we are painting for
		 * @param g the graphics context to draw with
		 */
		public void paint(Component source, Graphics g)
		{
			Color tmpFieldBackground = getBackground();
			Color notEditableFieldBackground = KvConstants.TEXT_FIELD_NOT_EDITABLE_BG;

			KvTextFieldBackgroundRendererInterface renderer = getTextFieldBackgroundRenderer();
			if (isEnabled())
			{
				if(isEditable())
				{
					renderer.drawFieldBackground(source, g, tmpFieldBackground);
					KvTextArea.this.setForeground(KvConstants.COL_FONT);
					if(selected) {
						renderer.drawSelectedFieldBackground(source, g, KvConstants.COL_BG_SELECTED);
						KvTextArea.this.setForeground(KvConstants.COL_FONT_SELECTED);
					}
				}
				else
				{
					renderer.drawFieldBackground(source, g, notEditableFieldBackground);
					KvTextArea.this.setForeground(KvConstants.TEXT_FIELD_NOT_EDITABLE_COL);
				}
				renderer.drawFieldBorder(source, g, KvConstants.COL_WIDGET_BORDER);
			}
			else
			{
				if(isEditable()) {
					renderer.drawFieldBackground(source, g, tmpFieldBackground);
					KvTextArea.this.setForeground(KvConstants.TEXT_FIELD_DISABLED_FONT_COL);
				} else {
					renderer.drawFieldBackground(source, g, notEditableFieldBackground);
					KvTextArea.this.setForeground(KvConstants.TEXT_FIELD_NOT_EDITABLE_COL);
				}
				renderer.drawFieldBorder(source, g, KvConstants.COL_WIDGET_BORDER_DISABLED);
			}
			
		 	m_editor.setLocation(KvConstants.H_TEXT_OFFSET, KvConstants.V_TEXT_OFFSET);		
		}
	}

	/**
	 * 	Overrule parent class method for setting text value and to make the class reponsible for dealing 
	 * 	with TAB characters. 
	 */
	public void setText(String text) {
	
		Dimension size = getSize();
		int w;
		 
		w = getFontMetrics(getFont()).charWidth('W') + 8;
		
		// enlarge a narrow widget to the minimum width
		if (size.width > 0 && size.width <= w) {
			setSize(w, size.height);
		}
		
		parseAndSetText(text);
		
		invalidate();
		
		Component parent = getParent();
		if(parent != null) {
			if(parent.getParent() != null) {
				parent = parent.getParent();
			}
			parent.validate();
		}
	}

	/**
	 * Expand the TAB(s) with the required ' '(s). The parsing is done keeping in mind the 
	 * NEW LINE(s) in the text.
	 * 
	 * @param text - the original text that is to be parsed.
	 */
	private void parseAndSetText(String text) {
		String str_tab = "\u0009"; // TAB = 9
		String str_newLine = "\n";  // NEW LINE
    	int i;    
		if (text == null) {
      		text = "";
    	}
    
    	StringBuffer sb = new StringBuffer();
    	
    	i = text.indexOf(str_tab);		
    	if(i == -1) {
			super.setText(text);
    	}
    	while(i != -1){
       		int k = text.indexOf(str_newLine);
	       	
    		if(k != -1 && (k < i)){
	 	      	sb.append(text.substring(0, k + str_newLine.length()));
	    	    text = text.substring(k + str_newLine.length());
			}else{ 
	 	      	int j = TAB_SPACES - (i % TAB_SPACES);       
	    	    sb.append(text.substring(0, i));
	      		for(int m = 0; m < j; m++){
	        	    sb.append(' ');
		  		}
     	      	text = text.substring(i + str_tab.length());
			}
			
	      	i = text.indexOf(str_tab);
    	}
        sb.append(text);
    	super.setText(sb.toString());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean assignFocusManagement()
	{
		managingFocus = true;
		showCaret();
        backupValue();
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean releaseFocusManagement()
	{
		managingFocus = false;
		hideCaret();
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean hasFocusManagement()
	{
		return managingFocus;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isFocusManagementDisabled()
	{
	    return false;
	}

	/**
	 * create backup to enable repeatable input
	 */
	protected void backupValue()
	{
		backupValue = getText();
	}

	/**
     * restore value from backup
	 */
	protected void restoreValue()
	{
		m_editor.setLeftX(0);
		setText(backupValue);
	}
	
	/**
	 * empty text field
	 */
	protected void clear()
	{
		setText("");
	}
	
	/**
     * invoked at end of input mode
	 */
	protected void keyInputFinished()
	{
	}
	
	protected KvKeyInputValidatorInterface createKeyInputValidator()
	{
	    return null;
	}
	
	protected void insertFirstKeyInputPrefix(String prefix)
	{
        if (prefix != null && prefix.length() > 0)
        {
            setText(prefix);
            m_editor.cursorMoveLineEnd(false);
        }
	}
	
    /**
     * inactivate caret
     */
    public void hideCaret()
    {
        m_editor.cursorMoveLineHome(false);
        setTextEditorRenderer(this);
        repaint();
    }
    
    /**
     * activate caret
     */
    public void showCaret()
    {
        setTextEditorRenderer(null);
        
        for (int i = 0; i < m_editor.getTotalLines(); i++)
        {
            m_editor.cursorMoveDown(false);
        }
            
        m_editor.cursorMoveLineEnd(false);
        repaint();
    }

	/**
	 * higher level input facility
	 */
	public void setValidator(InputValidationHook hook) {
	}

	/**
	 * Set the preferred number of rows
	 */	
	public void setPreferredRows(int rows) {
		int actual;

		if (m_editor.isSingleLine()) {
			actual = 1;
		} else {
			actual = Math.max(1, rows);
		}

		m_preferedRows = actual;
	}	

	/**
	 * Gets the preferred number of rows
	 */	
	public int getPreferredRows() {
		return m_preferedRows;
	}

	public void setTextVisible(boolean visible) {
		hideText = !visible;
	}	
	
 	public void drawChars(Graphics g, char[] buf, int offset, int length, Rectangle rect, Color textColor, Color selectionColor, long paintingId) {
 		if (!hideText) {
 			KvToolkit.getRenderingToolkit().getTextEditorRenderer().drawChars(g,buf, offset, length, rect, textColor, selectionColor, paintingId);
 		}
 	}
	public void drawCursor(Graphics g, boolean visible, Rectangle rect, long paintingId) {
	}
}
