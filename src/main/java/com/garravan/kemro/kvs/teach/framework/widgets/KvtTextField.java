/*
 * Binds a single-line text field to a KvtTextVisItem, with optional password masking and
 * source-text translation. setVisItem copies font, password flag, colours, preferred size, enabled
 * state, visibility, alignment and data text, and visItemChanged reapplies all or part of that.
 * The isPasswordField flag drives the masking in setText, the empty result of getModelValue and
 * the encrypted keyboard in showKeyBoard. getText passes text through KvtTranslation, and paint
 * installs this object as the editor's translator only for disabled fields when source translation
 * is on.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextFieldStd;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.editor.EditorFacility;
import rentaria.util.CharBuffer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
* KV teach panel textfield widget
*/
public class KvtTextField extends KvtTextFieldStd
    implements KvtVisItemControl, EditorFacility.TranslationInterface
{
	/**
	 * Text shown when the vis item's data is null, or after an unsupported item is set.
	 */
	protected static final String EMPTY_STRING = "";	
	
    // visItem holen
    protected KvtTextVisItem m_visItem;
    
    // zeigt an, ob es sich bei der textField um ein passwordField handelt
    // in diesem Fall wird statt des Textes "*******" angezeigt
    protected boolean isPasswordField = false;
    
    public void setText(String text)
    {
        if (isPasswordField)
        {
            // A null or empty value shows nothing; any other value shows a fixed seven-asterisk
            // mask, whatever its length.
            if (text == null || text.length() == 0)
                super.setText(EMPTY_STRING);
            else
                super.setText("*******");
        }
        else
        {
            super.setText(text);
        }
    }
    
    
    /**
     * Buffer reused by translate. Every call returns this same instance, so the next call
     * overwrites what a caller holds.
     */
    protected CharBuffer translate;
    public CharBuffer translate(CharBuffer str)
    {
    	// The buffer is created on first use; later calls empty it instead of allocating a new
    	// one.
    	if(translate==null)
    		translate=new CharBuffer(32,true);
    	else
    		translate.remove(0,translate.length());
    	translate.append(KvtTranslation.getSourceTranslationText(str.toString()));
		return translate;
    }
    
    
    
    /**
     * Evaluated once, when the class loads.
     */
    private static boolean IS_PANEL = KvtSystem.isPanel();
    
    public void paint(Graphics g) {        
        
    	// On a panel, the editor's translator is left unchanged.
    	if (!IS_PANEL) {
	        if (KvtTranslation.TRANSLATE_SOURCE_CODE &&!isEnabled()) {
	            m_editor.setTextTranslator(this);
	        }
	        else {
	            m_editor.setTextTranslator(null);
	        }
    	}
     
        super.paint(g);
    }
    
    public String getText() {
    	// Text read back goes through source translation, so it can differ from what setText was
    	// given.
    	return KvtTranslation.getSourceTranslationText(super.getText());
    }
    
    /**
     * Answers the KvtVisItem of this widget.
     * @return KvtVisItem
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }


    /**
     * Sets the KvtVisItem.
     * @param visItem KvtVisItem
     */
    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtTextVisItem) {
            m_visItem = (KvtTextVisItem) visItem;
            if (m_visItem.getFont() != null)
            {
                setFont(m_visItem.getFont());
            }
            // Set before setText below, so the item's data is masked from the start.
            this.isPasswordField = m_visItem.isPassword();
	        if (m_visItem.getBackgroundColor() != null) {
                this.setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null) {
                this.setForeground(m_visItem.getForegroundColor());
            }
            // The preferred size is applied only if at least one dimension is positive; otherwise
            // the current size is kept.
            if ((0 < m_visItem.getPreferredWidth())
            	|| (0 < m_visItem.getPreferredHeight()))
            {
	        	this.setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());
            }
            this.setEnabled(m_visItem.isEnabled());
            this.setVisible(m_visItem.isVisible());
            this.setJustification(m_visItem.getAlignment());
            Object value = m_visItem.getData();
            this.setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);

        } else {
            // An unsupported item detaches the widget and clears its text.
            m_visItem = null;
            this.setText(EMPTY_STRING);
        }
        repaint();
    }

    

    /**
     * Updates gui on visItem changes.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            // Type 0 reapplies the whole item, type 1 only the text, and type 4 only enabled state
            // and visibility; other types just repaint.
            switch (ev.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;

                case 1:
                    Object value = m_visItem.getData();
                    this.setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);
                    break;

                case 4:
                    this.setEnabled(m_visItem.isEnabled());
                    this.setVisible(m_visItem.isVisible());
                    break;
            }
        }
        repaint();

    }

 
    
    /**
     * Revalidates the top-level container when the visibility changes.
     */
    public void setVisible(boolean vis)
    {
    	// Only a real change of visibility triggers the top-level relayout below.
    	if(	(isVisible()&&!vis) || (!isVisible()&&vis) )
    	{
	      super.setVisible(vis);
	      
	      Component c = this;
	      while(c.getParent()!=null)
	          c=c.getParent();
	      invalidate();//method of super class
	      c.validate();
    	}
    }    
                
    /**
     * set the enabled state of this text field (true or false)
     */
    public void setEnabled(boolean b) 
    {
        super.setEnabled(b);
        // After enabling, the item's own background is reapplied over whatever the superclass set.
        if (b && this.m_visItem != null) {
            Color c = this.m_visItem.getBackgroundColor();
            if (c != null) {
                this.setBackground(c);
            }
        }
    }     
 
    /**
     * Frees all allocated ressources.
     */
    public void free() {
        ;
    }
    
    public boolean setModelValue(Object value)
    {
        boolean rv = super.setModelValue(value);
        if (m_visItem != null) {
            // The value is copied into the item whatever the superclass returns.
            m_visItem.setData(value);
        }
        return rv;
    }

    public Object getModelValue()
    {
        // Password fields report an empty string instead of the displayed mask.
        if (this.isPasswordField)
        {
            return "";
        } 
        else
        {
            return getText();
        }
    }

    
    /**
     * Answers the maximum of allowed input characters.
     */
    public int getMaxInput() {
    	// A positive item limit overrides the superclass limit; zero or a negative value falls
    	// back to it.
    	if ((this.m_visItem != null)
    		&& (0 < this.m_visItem.getMaxInput())
    		)
    	{
        	return this.m_visItem.getMaxInput();
    	}
    	return super.getMaxInput();
    }

	/**
	* Shows the corresponding keyboard.
	*/
	protected void showKeyBoard()
	{
		// Password fields use the encrypted single-line keyboard.
		if (this.isPasswordField)
		{
	        KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
		}
		else
		{
			super.showKeyBoard();
		}
	}
}
