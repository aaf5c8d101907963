/*
 * Combo box that shows list entries as text items through one renderer shared by all instances,
 * and lets letter and digit keys jump through the popup list while the box holds focus management.
 * The block flag couples processEvent to valueChanged and showPopup. While an event is being
 * handled, list selection changes are not passed on and the popup may open; outside processEvent
 * the reverse holds. The popup is built lazily with its own scroll panel and border, and the
 * preferred size is rounded down to 8 by 16 cells.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbLineBorder;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtComboBox;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.list.ListDataSource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.Beans;

public class KvtbComboBox extends KvtComboBox
{
	
	/**
	 * Shared by every combo box. Its one-argument getItemForData reuses a single static text item,
	 * so a caller that keeps an item must use getUniqueItemForData, as setValue does.
	 */
	private static	ListDataRenderer	renderer = new ListDataRenderer();
	
	/**
	 * True outside processEvent and false only while an event is handled; that suppresses
	 * valueChanged and allows showPopup.
	 */
	private boolean block;		

	public KvtbComboBox()
	{
		super();
		setWatermark( null );
		this.block = true;
		
		((KvListBox)getPopupList()).setDataRenderer( renderer );
	}
	
	/**
	 * A non-null value is stored as a fresh text item, so it is not the shared item that the next
	 * render call renames.
	 */
	protected void setValue( Object value )
	{
		if (value != null)
			super.setValue( renderer.getUniqueItemForData(value) );
		else
			super.setValue(value);
	}

	/**
	 * Does nothing at design time and builds the popup only once; later calls keep the existing
	 * popup, scroll panel and border.
	 */
	public void createPopup()
	{
		if( Beans.isDesignTime() )
			return;

		if( m_popup == null )
		{
			m_popup = new KvPopup();
			m_scrPan = new KvtbScrollPanel(m_popupList,false);
			m_popupList.setScrollPane(m_scrPan);
			m_scrPan.setBorder(new KvtbLineBorder(KvConstants.COL_WIDGET_BORDER));
			m_popup.add(m_scrPan, BorderLayout.CENTER);
		}
	}

	/**
	 * Finds the next entry whose text starts with the lowercased character, first after the
	 * current selection and then wrapping from the start; the current entry itself is never
	 * checked. With entries Alpha, Beta, Apple and Alpha selected, 'a' gives 2, and pressing it
	 * again gives 0. The result is -1 when nothing matches or there is no model.
	 */
	private int getNextElement( char ch )
	{
	    KvListModelInterface model = m_popupList.getModel();
	    int curSelectedIndex = m_popupList.getSelectedIndex();
	    if ( model!=null ) {
	        int n = ((ListDataSource)model).getDataCount();
	        String stm = String.valueOf(Character.toLowerCase(ch));
	        
	        for(int ci=curSelectedIndex+1; ci<n; ci++ ) { 
	            Object data = ((ListDataSource)model).getData(ci);
	            if (data!=null) {
	                if (data.toString().toLowerCase().startsWith(stm))
	                    return ci;
	            }
	        }

	        for(int ci=0; ci<curSelectedIndex; ci++ ) {
	            Object data = ((ListDataSource)model).getData(ci);
		        if (data!=null) {
		            if (data.toString().toLowerCase().startsWith(stm))
		                return ci;
	            }
	        }
	        
	    }
	    return -1;
	}
	
	protected void processEvent(AWTEvent event) {
	    block = false;
	    try {
	        if (hasFocusManagement() && event instanceof KeyEvent) {
		        KeyEvent ke = (KeyEvent) event;
	            if ( (ke.getKeyCode()>=KeyEvent.VK_A && ke.getKeyCode()<=KeyEvent.VK_Z)
	                    || (ke.getKeyCode()>=KeyEvent.VK_0 && ke.getKeyCode()<=KeyEvent.VK_9) ) {
	                if (ke.getID() == KeyEvent.KEY_PRESSED) {
	                    // Key codes VK_A to VK_Z and VK_0 to VK_9 equal the characters 'A' to 'Z'
	                    // and '0' to '9', so the cast yields the pressed letter or digit.
	                    int ci = getNextElement((char)ke.getKeyCode());
	                    if (ci>=0) {
	                        m_popupList.setSelectedIndex(ci);
	                    }
	                }
	                // Non-press events for these keys are consumed too, so the superclass never
	                // sees them; only a press moves the selection.
	                ke.consume();
	                this.block = true;
	                return;
	            }
	        }
            super.processEvent(event);
        }
        catch (RuntimeException e) {
            this.block = true;
            throw e;
        }
	    // Reached after normal processing; the handler above sets block back to true before rethrowing.
	    this.block = true;
	}
	
	public void valueChanged( KvListSelectionEvent e )
	{
		if( block )
			super.valueChanged( e );
	}
	
	public void showPopup()
	{
		if( !block  )
			super.showPopup();
	}
	
	public Dimension getPreferredSize()
	{
		final int WIDTH = 8;
		final int HEIGHT = 16;
		Dimension dim = super.getPreferredSize();
		// round down to whole character cells
		dim.width = dim.width/WIDTH * WIDTH;
		dim.height = dim.height/HEIGHT * HEIGHT;
		return dim;
	}

	private static class ListDataRenderer implements DataRenderer
	{
		private static KvtbTextItem text = new KvtbTextItem();
		
		public Item getUniqueItemForData(Object data)
		{
			return getItemForData(data, null);
		}

		public Item getItemForData(Object data)
		{
			return getItemForData( data, text );
		}
		
		private Item getItemForData( Object data, KvTextItem txt )
		{
			String label = null;
			
			if (data instanceof KvtListIconElementInterface)
				label = ((KvtListIconElementInterface)data).getStringRepresentation() + " " + data.toString();
			else if (data instanceof String)
				label = (String)data; 
			else if (data != null)
				label = data.toString();
			else 
				label = "";
			
			if( txt == null )
			{
				txt = new KvTextItem();
			}
			
			txt.setFixHeight( true );
			txt.setName( label );

			return txt;
		}
	}
}
