package com.garravan.kemro.kv.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.ETextField;
import rentaria.awt.Watermark;
import rentaria.awt.config.TextEditorRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

public class KvTextField extends ETextField implements KvConstants, TextEditorRenderer, KvFocusManagedInterface {

    // ===========================================================================
    // Fields
    // ===========================================================================
  	// Default text metrics and border size or of graphical components drawn by
  	// the custom UI like widget text on grid layer
    protected FontMetrics fm=null;
	private Dimension preferredSize=null;

  	protected int alignment = 32;      // how the text string is justified in the text field
  	protected int editorLocX = 1;
  	protected int editorLocY = 1;       // the x-y coordinate of the text editor line
  	protected Color fieldBackground = TEXT_FIELD_BG;         // the text field background color
  	protected Color fieldBorderColor = FIELD_BRD_COL;   // the text field border color
  	protected Color fieldForeground = TEXT_FIELD_FONT_COL;   // the text field foreground color
    private boolean selected=false;

  	protected Watermark wMark = new KvTextFieldWatermark();

  	protected KvTextFieldBackgroundRendererInterface bgRenderer;
  	
  	// The geometry of the text field container
  	private int m_width;
  	private int m_height;
	  
	protected boolean managingFocus=false;
	private String backupValue = ""; 
	protected KvKeyInputValidatorInterface keyInputValidator;

    protected boolean hideText;

    /**
     * Constructs a new KvTextField.
     */
    public KvTextField() {
        this(-1);
    }

    /**
     * Constructs a new KvTextField using the specified number
     * of columns and the default editor and default editor filter.
     *
     * @param columns the number of columns
     */
    public KvTextField(int columns) {
        this(columns, 'N');
    }

    /**
     * Constructs a new KvTextField using the specified number of columns,
     * and the specified editor and editor filter.
     *
     * @param columns the number of columns
     * @param filter the desired filter
     */
    public KvTextField(int columns, char filter) {
        super(columns, filter);
        setFont(DEF_LABEL_FONT);
        fm = getFontMetrics(getFont());
        setPreferredSize(DEF_FIELD_W,DEF_FIELD_H);
        initRenderer();

        hideCaret();

        if(USER_INPUT_MODE==0)
        	disableEvents(AWTEvent.KEY_EVENT_MASK);
        else
        	setFocusingEnabled(true);		
    }
    
    protected void processFocusEvent(FocusEvent e) {
        if(KvConstants.USER_INPUT_MODE==1){
			if(e.getID()==FocusEvent.FOCUS_LOST) {
				if(hasFocusManagement()) {
			    	restoreValue();
					releaseFocusManagement();	
				}
			    keyInputValidator=null;
			}    		
			
			if(e.getID()==FocusEvent.FOCUS_GAINED)
				keyInputValidator=createKeyInputValidator();		
        }
        super.processFocusEvent(e);
    }

    private boolean firstKeyInput=true;
	@Override
	protected void processKeyEvent(KeyEvent e) {
		if(isFocusManagementDisabled())
			super.processKeyEvent(e);
		else {
		    if(hasFocusManagement()) {
		        // finish the input or restore the old value
		        if(!e.isConsumed()
		           && e.getID()==KeyEvent.KEY_PRESSED
		           && e.getKeyCode()==KeyEvent.VK_ENTER) {
		        	keyInputFinished();
					super.processKeyEvent(e);
		        }
		        else if(!e.isConsumed()
				     	&& e.getID()==KeyEvent.KEY_PRESSED
				     	&& e.getKeyCode()==KeyEvent.VK_ESCAPE) {
		            restoreValue();
					super.processKeyEvent(e);
		        }
		        // cursor events propagate to superclass
		        else if(!e.isConsumed()
		        	&& e.getID()==KeyEvent.KEY_PRESSED
		        	&& (e.getKeyCode()==KeyEvent.VK_LEFT
		        	|| 	e.getKeyCode()==KeyEvent.VK_UP
					|| 	e.getKeyCode()==KeyEvent.VK_DOWN
					|| 	e.getKeyCode()==KeyEvent.VK_BACK_SPACE
		        	|| 	e.getKeyCode()==KeyEvent.VK_DELETE
					|| 	e.getKeyCode()==KeyEvent.VK_RIGHT)){
		            // recompute the editor location after the edit
					super.processKeyEvent(e);
					computeEditorLocation(alignment);
	            }
		        // all printable chars
		        else if(!e.isConsumed() && e.getID()==KeyEvent.KEY_TYPED) {
		            if(keyInputValidator!=null){
		            	// on an empty field insert the validator's prefix first
		            	if(getText().length()==0) {
			            	String ret=keyInputValidator.validateFirstChar(e.getKeyChar());
							if(keyInputValidator.validateFirstChar(e.getKeyChar())!=null)
								insertFirstKeyInputPrefix(ret);
		            	}
		            	if(!keyInputValidator.validateKeyInput(e.getKeyChar(),m_editor.getCaretPosition(),getText()))
							return;
		            }
					super.processKeyEvent(e);
					computeEditorLocation(alignment);
	            }
		    }
		    else {
			    char c = e.getKeyChar();
			    if(!e.isConsumed()
			        && e.getID()==KeyEvent.KEY_TYPED
			    	&& c!='%'
			    	&& c!='&'
			    	&& c!='\''
			    	&& c!='('
			    	&& c!='\n'
			    	&& c!='\u001b'
			    	&& c!='\u007f'
			    	&& c!='\u0008') {
			    	// alphanumeric keyboard

		    		assignFocusManagement();

					clear();
					
					if (keyInputValidator!=null) {
		            	String ret=keyInputValidator.validateFirstChar(c);
		            	if(ret!=null)
		            		insertFirstKeyInputPrefix(ret);
		            }
					super.processKeyEvent(e);
					computeEditorLocation(alignment);
			    }
			    else if(!e.isConsumed()
				     	&& e.getID()==KeyEvent.KEY_PRESSED
					    && (e.getKeyCode()==KeyEvent.VK_LEFT
					    || 	e.getKeyCode()==KeyEvent.VK_UP
					    || 	e.getKeyCode()==KeyEvent.VK_RIGHT
					    || 	e.getKeyCode()==KeyEvent.VK_DOWN
					    || 	e.getKeyCode()==KeyEvent.VK_ENTER
					    || 	e.getKeyCode()==KeyEvent.VK_ESCAPE)) {
						super.processKeyEvent(e);
					}
		    }
		}
	}

	/**
	 * Inserts a prefix sign into the text field after the first key input
	 * is completed. Example: '+'
	 * 
	 * @param sign The sign sequence to be shown
	 */
	protected void insertFirstKeyInputPrefix(String sign) {
		if(sign!=null && sign.length()>0) {
			setText(sign);		    			
			m_editor.cursorMoveLineEnd(false);
		}
	}
    
    
    public void hideCaret() {
        // hide the caret and set substituted text editor renderer
        m_editor.cursorMoveLineHome(false);
        setTextEditorRenderer(this);
        repaint();
    }

    public void showCaret() {
        // show the caret and unset substituted text editor renderer
        setTextEditorRenderer(null);
   		m_editor.cursorMoveLineEnd(false);
        repaint();
    }
    
    // ===========================================================================
    // Accessors
    // ===========================================================================

    public KvTextFieldBackgroundRendererInterface getTextFieldBackgroundRenderer() {
        KvTextFieldBackgroundRendererInterface paint =
        	    this.bgRenderer;
        if (paint == null) {
            paint = KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer();
        }
        return paint;
    }

    public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRendererInterface bgRenderer) {
        this.bgRenderer = bgRenderer;
    }
    
    public void setBounds(int x, int y, int width, int height) {
        m_width = width;
        m_height = height;
        super.setBounds(x, y, width, height);
    }

	public void setText(String text) {
		if(text!=null && text.equals(getText()))
			return;
	    super.setText(text);
        computeEditorLocation(getJustification());
	}

    public void enableKeyEvents() {
        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    public void disableKeyEvents() {
        disableEvents(AWTEvent.KEY_EVENT_MASK);
    }
    
    protected void setTextForced(String text) {
        super.setText(text);
    }
    

   /**
	 * Initializes the text field renderer.
	 */
    protected void initRenderer() {
		computeEditorLocation(alignment);
    	setWatermark(wMark);
    	// set the theme
    	setTextFieldBackgroundRenderer(getTextFieldBackgroundRenderer());
    }


    /**
	 * Activates/deactivates selection rendering. When activated,
	 * this widget will render itself with a list selection
	 * highlight.
	 *
	 * @param selected true if this widget is highlighted, false
	 * otherwise
	 */
    protected void setSelected(boolean selected) {
    	if(SHOW_WIDGETS_SELECTED && this.selected!=selected) {
    		this.selected=selected;
    		repaint();
    	}
    }
    
	public void computeEditorLocation(int alignment) {
	    
	    /*====== horizontal justification ======*/
	    if ((0 & alignment)==0) {
	    	editorLocX = H_TEXT_OFFSET;
	    	editorLocY = V_TEXT_OFFSET;
	    }
		if ((1 & alignment)==1) {
		    editorLocX = m_width - H_TEXT_OFFSET - fm.stringWidth(getText());
		}
		else if ((2 & alignment)==2) {
		    editorLocX = (m_width - fm.stringWidth(getText()))/2;
		}
		
		/*====== vertical justification ======*/
	    if ((0x20 & alignment)==0x20) {
		    editorLocY = (m_height - fm.getHeight())/2;
		}
	    else if ((0x10 & alignment)==0x10) {
		    editorLocY = m_height - V_TEXT_OFFSET - fm.getHeight();
		}
	    
		m_editor.setLocation(editorLocX,editorLocY);
	}
	
	public void invalidate() {
		computeEditorLocation(alignment);
		super.invalidate();
	}
	
	public Dimension getPreferredSize() {
		if(preferredSize!=null)
			return new Dimension(preferredSize);
		return super.getPreferredSize();
	}
	
	public void setPreferredSize(Dimension aSize) {
		preferredSize=aSize;
	}
	
	public void setPreferredSize(int width, int height) {
		preferredSize=new Dimension(width,height);
	}
	
	public void setFont(Font f) {
		fm               = getFontMetrics(f);
		computeEditorLocation(getJustification());
		super.setFont(f);
	}

    // ===========================================================================
    // Bean interface changeable properties: Foreground, Background, BorderColor
    // ===========================================================================
		
	public void setForeground(Color fieldForeground) {
		this.fieldForeground = fieldForeground;
		super.setForeground(fieldForeground);
	}

	public void setBackground(Color fieldBackground) {
		if (fieldBackground != null) this.fieldBackground = fieldBackground;
		super.setBackground(fieldBackground);
	}

	/**
	 * The KvTextField widget paints its own background and ignores
	 * the isOpaque() setting of the AWT implementation.
	 *
	 * @return the background color which is currently displayed by the widget
	 */
	public Color getBackground() {
		return fieldBackground;
	}
	
	public void setBorderColor(Color fieldBorderColor) {
		if (fieldBorderColor != null) this.fieldBorderColor = fieldBorderColor;
	}

	public Color getBorderColor() {
		return fieldBorderColor;
	}

	// ===========================================================================
    // Bean interface changeable property: alignment
    // ===========================================================================
	
	public void setJustification(int alignment){
	    this.alignment = alignment;
	    computeEditorLocation(alignment);
	}
	
	public int getJustification(){
	    return alignment;
	}	


    // ===========================================================================
    // Inner Class: KvTextFieldWatermark
    // ===========================================================================

	private class KvTextFieldWatermark implements Watermark {
	
		public void paint(Component c, Graphics g) {
			
			Color bgColor = getBackground();
			KvTextFieldBackgroundRendererInterface bgRenderer
				= getTextFieldBackgroundRenderer();
			
			if (isEnabled()) {	
				if (isEditable()) {
					// paint label background in its standard background color
					bgRenderer.drawFieldBackground(c,g,bgColor);
					// if a foreground color has been explicitly specified, use this color,
					// otherwise use the default font color
					if(fieldForeground != null) KvTextField.super.setForeground(fieldForeground);
					else KvTextField.super.setForeground(COL_FONT);
					if(selected) {
						bgRenderer.drawSelectedFieldBackground(c,g,COL_BG_SELECTED);
						KvTextField.super.setForeground(COL_FONT_SELECTED);
					}	
				}
				else {
					// paint label in non-editable mode (ignore if a background color has
					// been explicitly defined on the label!)
					bgRenderer.drawFieldBackground(c,g,TEXT_FIELD_NOT_EDITABLE_BG);
					// always use non-editable foreground color
					KvTextField.super.setForeground(TEXT_FIELD_NOT_EDITABLE_COL);					
				}	
				bgRenderer.drawFieldBorder(c,g,fieldBorderColor);
			}
			// disabled mode, disabled fonts and border color
			else {
				if (isEditable()) {
					if (bgColor != null) {
						bgRenderer.drawFieldBackground(c,g,bgColor);
					}
					else {
						bgRenderer.drawFieldBackground(c,g,COL_WIDGET_BORDER_DISABLED);
					}
					if(fieldForeground != null) KvTextField.super.setForeground(fieldForeground);
					else KvTextField.super.setForeground(TEXT_FIELD_DISABLED_FONT_COL);					
				}
				else {
					bgRenderer.drawFieldBackground(c,g,TEXT_FIELD_NOT_EDITABLE_BG);
					KvTextField.super.setForeground(TEXT_FIELD_NOT_EDITABLE_COL);					
				}
				bgRenderer.drawFieldBorder(c,g,COL_WIDGET_BORDER_DISABLED);
			}
		}
	}


	/**
	 * Creates the validator to be used for the current focus management.
	 * @return the key input validator, or null if none is used
	 */
	protected KvKeyInputValidatorInterface createKeyInputValidator(){
		return null;
	}
	
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#assignFocusManagement()
	 */
	public boolean assignFocusManagement() {
		managingFocus=true;
		showCaret();
		backupValue();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#releaseFocusManagement()
	 */
	public boolean releaseFocusManagement() {
		managingFocus=false;
		hideCaret();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#hasFocusManagement()
	 */
	public boolean hasFocusManagement() {
		return managingFocus;
	}

	protected void backupValue() {
		backupValue=getText();
	}

	protected void restoreValue() {
		m_editor.setLeftX(0);
		setText(backupValue);
	}

	protected void clear() {
		setText("");
	}
	
	protected void keyInputFinished() {
		m_editor.setLeftX(0);
	}

	public boolean isFocusManagementDisabled() {
		return false;
	}

    public void setTextVisible(boolean textVisible) {
        hideText = !textVisible;
    }

    public void drawCursor(Graphics g, boolean drawCursor, Rectangle editorRegion, long hints) {
        return;
    }

    public void drawChars(Graphics g, char[] buffer, int left, int cursorPos, Rectangle editorRegion, Color background, Color foreground, long hints) {
        if (!hideText) {
          KvToolkit.getRenderingToolkit().getTextEditorRenderer().drawChars(g, buffer, left, cursorPos, editorRegion, background, foreground, hints);
        }
    }
}
