/*
 * Binds a multi-line text area to a KvtTextAreaVisItem. setVisItem copies the item's minimum line
 * count, visibility, font, colours, editability and data text into the widget, then relayouts the
 * surrounding containers. visItemChanged reapplies all or part of that depending on the event
 * type, and setModelValue mirrors edits back into the item's data. Under the new renderer toolkit,
 * getPreferredSize computes a size from font metrics, the preferred rows and columns, and the
 * MINLINES value that setVisItem stores.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextAreaVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextAreaStd;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
* KV teach panel textArea widget.
*/
public class KvtTextArea extends KvtTextAreaStd
    implements KvtVisItemControl, KvtScrollable
{
	/**
	 * Text shown when the vis item's data is null.
	 */
	private static final String EMPTY_STRING = "";	
	
    // visitem holen
    private KvtTextAreaVisItem m_visItem;
    
    /**
     * Row count used by getPreferredSize when no preferred row count above one is set; setVisItem
     * replaces it with the item's minimum lines.
     */
    private int MINLINES = 2;
	
	/**
	 * Creates an KvtTextArea 
	 * @param wordWrap if true enables word wrap for the text.
	 */
	public KvtTextArea(boolean wordWrap)
	{
		super(wordWrap);
	}
	
	
	    /**
	     * Answers the KvtVisItem of this widget.
	     * @return KvtVisItem
	     */
	    public KvtVisItem getVisItem() {
	        return m_visItem;
	    }

	    
	    
	    public Dimension getPreferredSize()
		{
	    	if(KvtSystem.isNewRendererToolkit())
	    	{
	    		// Width starts as padding on both sides. Height starts at zero and stays zero when
	    		// no font or metrics exist, leaving the TAB_ITEM_MIN_H floor below to decide it.
	    		Dimension d	 = new Dimension((KvConstants.H_TEXT_OFFSET * 2), 0);
		        // A preferred row count above one wins; otherwise the larger of MINLINES and the
		        // editor's line count is used, so one line of text with MINLINES 2 still reserves
		        // 2 rows.
		        int maxRows = (this.m_preferedRows > 1)
					? this.m_preferedRows
						: Math.max(this.MINLINES, this.m_editor.getTotalLines());
				Font font = this.getFont();
				if (font != null) {
					FontMetrics fontmetrics = this.getFontMetrics(font);
					if (fontmetrics != null) {
						// With more than two preferred columns, the width is columns times the
						// width of standardLetter; otherwise it is the editor's total width, but
						// at least two letters wide.
						d.width += 
							(this.getPreferredColumns() > 2) 	
							? fontmetrics.charWidth(this.standardLetter) * this.getPreferredColumns()
							: Math.max(this.m_editor.getTotalWidth(), fontmetrics.charWidth(this.standardLetter) * 2);
						// Each row takes the font height plus one vertical offset, minus the
						// offset after the last row: 3 rows of a 14 px font with offset 2 give
						// 3*16-2 = 46.
						d.height = ((fontmetrics.getHeight() + KvConstants.V_TEXT_OFFSET)	
									* maxRows) - KvConstants.V_TEXT_OFFSET;
					}
				}
				// Adds 5 px, then floors the result at the minimum item height.
				d.height = Math.max(KvConstants.TAB_ITEM_MIN_H, d.height + 5);
				return d;
	    	}
	    	else
	    	{
		        // Other toolkits keep the superclass size and only enforce the minimum height.
		        final Dimension d = super.getPreferredSize();
		        d.height = Math.max(KvConstants.TAB_ITEM_MIN_H, d.height);
		        return d;
	    	}
	    }
	    
	    
	    
	    

	
	    /**
	     * Sets the KvtVisItem.
	     * @param visItem KvtVisItem
	     */
	    public void setVisItem(KvtVisItem visItem) {
	        if (visItem instanceof KvtTextAreaVisItem) {
	            m_visItem = (KvtTextAreaVisItem) visItem;

                // Stored before the size is recomputed, so getPreferredSize sees the item's
                // minimum.
                MINLINES = m_visItem.getMinLines();
	            this.setVisible(visItem.isVisible());
		        if (m_visItem.getFont() != null) {
                    this.setFont(m_visItem.getFont());
                }
                if (m_visItem.getBackgroundColor() != null) {
                    this.setBackground(m_visItem.getBackgroundColor());
                }
                if (m_visItem.getForegroundColor() != null) {
                    this.setForeground(m_visItem.getForegroundColor());
                }	            
		        // The item's enabled flag controls editability, not setEnabled.
		        this.setEditable(m_visItem.isEnabled());

	            Object value = m_visItem.getData();
		        // Non-string data is shown through toString; null shows as empty text.
		        this.setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);
				this.setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());
			    this.invalidate();
				repaint();	
				
				
				// The size may have changed, so the container two parents above the scroll panel
				// is revalidated; if any link in that chain is missing, nothing is relaid out.
				Container c = getScrollPanel();
				if(c!=null)
				{
				    c=c.getParent();
    				if(c!=null)
    				{
    					c=c.getParent();
    					if(c!=null)
    					{
    					  c.invalidate();
    			          c.validate();
    			          c.repaint();
    					}
    				}
				}

	        } else {
	        	// An unsupported item detaches the widget, so later visItemChanged calls only
	        	// repaint.
	        	m_visItem = null;
	            KvtLogger.debug(this,"setVisItem(...), unsupported visItem");
	        }
	    }

    

    

    /**
     * Updates gui on visItem changes.
     */
    public void visItemChanged(KvtChangedEvent ev)
    {
        if (m_visItem != null)
        {
            // Type 0 reapplies the whole item, type 1 refreshes only the text, and type 4 only
            // editability and visibility; any other type just repaints.
            switch (ev.getEventType())
            {
                case 0:
                    setVisItem(m_visItem);
                    break;

                case 1:
		            Object value = m_visItem.getData();
                    // A row count of 1 is not above one, so getPreferredSize falls back to
                    // MINLINES or the editor's line count for the new text.
                    this.setPreferredRows(1);
                    this.setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);
                    break;

                case 4:
                    this.setEditable(m_visItem.isEnabled());
                    this.setVisible(m_visItem.isVisible());
                    break;
            }
        }
        repaint();
    }

	    
	    
	public boolean setModelValue(Object value)
	{
        // The value is copied into the item whatever the superclass returns.
        boolean rv = super.setModelValue(value);
        if (m_visItem != null) {
            m_visItem.setData(value);
        }
        return rv;
	}	    

                

    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        // After enabling, the item's own background is reapplied over whatever the superclass set.
        if (enable && m_visItem != null) {
            Color c = m_visItem.getBackgroundColor();
            if (c != null) {
                this.setBackground(c);
            }
        }
    }
    
    /**
     * Revalidates the top-level container when the visibility changes.
     */
    public void setVisible(boolean vis)
    {
    	// Acts only on a real change of visibility; repeating the current state does nothing.
    	if(	(isVisible()&&!vis) || (!isVisible()&&vis) )
    	{
	      super.setVisible(vis);
	      
	      // Climbs to the topmost ancestor and validates it, so the whole window relayouts around
	      // the shown or hidden widget.
	      Component c = this;
	      while(c.getParent()!=null)
	          c=c.getParent();
	      invalidate();//method of super class
	      c.validate();
    	}
    }    


	    /**
	     * Frees all allocated ressources.
	     */
	    public void free() {
	        ;
	    }


}
