/*
 * A tab panel that keeps its own ordered list of TabHeader entries alongside the inherited tabs.
 * Each entry wraps the title in a text or image item, gets a distinct key and records its
 * position. addTabAt inserts the header and renumbers the ones after it, then passes the header to
 * the superclass as the tab object, so a selection can be mapped back to an index. removeAll
 * clears both sides. resizeTabsAfterLanguageChange snapshots every title and component, rebuilds
 * all tabs and restores the selection. TabHeader clamps each tab's preferred width between
 * configured bounds.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.EContainer;
import rentaria.awt.EPanel;
import rentaria.awt.ETabPanel;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.config.TabsRenderer;
import rentaria.awt.item.Item;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

public class KvTabPanel extends ETabPanel
{
    /**
     * Position i must describe tab i of the superclass; addTabAt keeps each header's idx equal to
     * its position.
     */
    protected Vector m_header = new Vector();
    /**
     * Next header key: it grows by 137 per added tab and returns to 0 in removeAll, so the third
     * tab after a clear gets key "274".
     */
    protected int keyCnt = 0;
    /**
     * Filled once by getTabPanelComponents and never reset afterwards.
     */
    protected Component[] components;
    
    public KvTabPanel()
    {
        this(0);
    }
	public KvTabPanel(int alignment)
	{
		super(alignment);

		setFont(KvConstants.DEF_LABEL_FONT);
		// Enabling key events delivers them to this component's event processing even when no key
		// listener is registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}
    
    public void setTitleAt(int idx, String title)
    {
        // An out-of-range index is ignored without error.
        if ((idx < 0) || (idx >= m_header.size()))
            return;
        ((TabHeader) m_header.elementAt(idx)).setValue(title);
        repaint();
    }
    
    public void setTitleAt(int idx, Object title)
    {
        if ((idx < 0) || (idx >= m_header.size()))
            return;
        ((TabHeader) m_header.elementAt(idx)).setValue(title);
        repaint();
    }
	
	public void resizeTabsAfterLanguageChange()
	{
		// Titles and components are copied first because removeAll clears both lists; the titles
		// are the stored item wrappers, which setValue keeps unchanged when they are re-added.
		int componentCount = getComponentCount();
		Object titles[] = new Object[componentCount];
		Component components[] = new Component[componentCount];
		for (int i = 0; i < componentCount; i++)
		{
			titles[i] = getTitleObjectAt(i);
			components[i] = getComponent(i);
		}
		// Selection is read before removal; it is restored only when still in range, so -1 (no
		// selection) is skipped.
		int id = getSelectedIndex();
		removeAll();
		for (int i = 0; i < componentCount; i++)
		{
			addTabAt(titles[i], components[i], i);
		}
		if ((id >= 0) && (id < componentCount))
		{
			setSelectedIndex(id);
		}
	}
    
    public String getTitleAt(int idx)
    {
        String title = null;
        // The text comes from the stored item's toString. An index out of range yields null.
        if ((idx >= 0) && (idx < m_header.size()))
        {
            TabHeader entry = (TabHeader)m_header.elementAt(idx);
            Object myTitle = entry.getValue();
            if( myTitle instanceof String )
            {
                title = (String)myTitle;
            }
            else
            {
                title = entry.toString();
            }
        }
        return title;
    }
    
    public String getTitleStringAt(int idx)
    {
        String title = null;
        if ((idx >= 0) && (idx < m_header.size()))
        {
            TabHeader entry = (TabHeader)m_header.elementAt(idx);
            Object myTitle = entry.getValue();
            if( myTitle instanceof String )
            {
                title = (String)myTitle;
            }
            else
            {
                title = entry.toString();
            }
        }
        return title;
    }

    
    public Object getTitleObjectAt(int idx)
    {
        Object title = null;
        if ((idx >= 0) && (idx < m_header.size()))
        {
            TabHeader entry = (TabHeader)m_header.elementAt(idx);
            // This returns the stored wrapper item, not the object originally passed in.
            title = entry.getValue();
        }
        return title;
    }

    public void removeAll()
    {
		// Removing from the last tab backwards means the remaining indices never shift during the
		// loop.
		for (int i = getComponentCount(); i > 0; i--)
		{
			removeTabAt(i - 1);
		}
		m_header.removeAllElements();
        keyCnt = 0;
    }
    
    /**
     * Append a new tab with title and component at given idx.
     * idx = -1 appends tab at end
     * 
     * 
     * @param title
     * @param component
     * @param idx
     */
    public void addTabAt(Object title, Component component, int idx)
    {
		// The header is created with the caller's idx, which may be -1; the branches below correct
		// it.
		TabHeader tab = new TabHeader(String.valueOf(keyCnt), title, idx);
		keyCnt += 137;
		// When a valid position is given, the header is inserted there and every later header is
		// renumbered; for example, inserting at 1 into headers 0,1,2 makes the old 1 and 2 into 2
		// and 3. Otherwise, including -1 and an index equal to the size, the header is appended.
		if ((idx >= 0) && (idx < m_header.size()))
		{
			m_header.insertElementAt(tab, idx);
			for (int i = idx; i < m_header.size(); i++)
			{
				TabHeader t = ((TabHeader) m_header.elementAt(i));
				t.setIdx(i);
			}
		}
		else
		{
			tab.setIdx(m_header.size());
			m_header.addElement(tab);
		}
        
        // The TabHeader itself becomes the superclass tab object; getSelectedIndex relies on this
        // when it casts the selection back.
        super.addTabAt(tab, component, idx);

		if (KvConstants.SHOW_TAB_PANE_BORDER)
		{
			// The cast requires the component's parent to be an EPanel and otherwise throws
			// ClassCastException. A panel that already has a border keeps it.
			EContainer panel = (EPanel) component.getParent();
			if ((panel != null) && (panel.getBorder() == null))
			{
				BaseBorder border = new KvTitledBorder();
				border.setSides(true, true, true, true);
				panel.setBorder(border);
			}
		}
    }


	public int[] getTabLengths(Component comp)
	{
		int len[] = new int[m_header.size()];
		for (int i = 0; i < m_header.size(); i++)
		{
			TabHeader tab = (TabHeader) m_header.elementAt(i);
			// A header whose value is not an Item contributes -1.
			len[i] = tab.getLength(comp);
		}
		return len;
	}

    public int getTabCount()
    {
        return m_header.size();
    }
    
    public void setSelectedIndex(int num)
    {
        // No range check: an invalid num makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException.
        super.setSelectedTab( m_header.elementAt(num) );
    }
    
    public int getSelectedIndex()
    {
        TabHeader selected = (TabHeader)super.getSelectedTab();
        if (selected == null)
            return -1;
        return selected.getIdx();
    }
    
    public Object getSelectedTabComponent()
    {
        // Requires a selected tab; with none, the cast result is null and getIdx throws
        // NullPointerException.
        return super.getComponent( ((TabHeader)super.getSelectedTab()).getIdx() );
    }
    
    
    /**
     * An Item that wraps the tab's title item, takes its identity from the key and records its own
     * position in m_header.
     */
    protected class TabHeader implements Item
    {
        private Object m_key;
        private Object m_value;
        private int m_idx;
        
        protected TabHeader( Object key, Object value, int idx )
        {
            m_key = key;
            m_idx = idx;
            setValue( value );
        }
        
        public boolean equals(Object obj)
        {
            if( obj == this ) return true;
            if( obj instanceof TabHeader )
            {
                return this.m_key.equals(((TabHeader)obj).m_key);
            }
            else
            {
                // A header also equals its bare key, so a header with key "137" equals the string
                // "137".
                return this.m_key.equals(obj);
            }
        }
        
        public int hashCode()
        {
            return this.m_key.hashCode();
        }
        
        public String toString()
        {
            return m_value.toString();
        }

        public Object getValue()
        {
            return m_value;
        }
        public void setValue( Object value )
        {
            // Items are stored as they are, Strings become text items, Images become iconic items,
            // and anything else becomes a text item of its toString. A null value throws
            // NullPointerException at that toString call.
            if( ! (value instanceof Item) )
            {
                if( value instanceof String )
                {
                    this.m_value = new KvTextItem( (String)value  );
                }
                else if( value instanceof Image )
                {
                    this.m_value = new KvIconicItem( (Image)value );
                }
                else
                {
                    this.m_value = new KvTextItem( value.toString() );
                }
            }
            else
            {
                this.m_value = value;
            }
        }
		public int getLength(Component comp)
		{
			int len = -1;
            if( m_value instanceof Item )
			{
				Item item = (Item) m_value;
				Dimension pd = item.getPreferredSize(comp, false);
				len = pd.width;
			}
			return len;
		}
        
        public int getIdx()
        {
            return m_idx;
        }
        public void setIdx( int idx )
        {
            this.m_idx = idx;
        }

        public boolean canDrawSelected()
        {
            return false;
        }

        public void setName(java.lang.String name)
        {
            if( m_value instanceof Item )
            {
                ((Item)m_value).setName(name);
            }
        }

        public java.lang.Object clone()
        {
            // The copy shares key and value, so it equals the original.
            return new TabHeader( m_key, m_value, m_idx );
        }

        public java.lang.String getName()
        {
            if( m_value instanceof Item )
            {
                return ((Item)m_value).getName();
            }
            return null;
        }

        public java.awt.Dimension getPreferredSize(java.awt.Component c, boolean applyStringWidth, java.awt.Dimension result)
        {
			Dimension dim;
			// Autoformat tab length:
			TabsRenderer tr = KvTabPanel.this.getTabsRenderer();
			int alignment = KvTabPanel.this.getAlignment();
			// Subtracting the renderer's horizontal excess keeps the whole tab, including what the
			// renderer adds, within TAB_MIN_W to TAB_MAX_W.
			int excess = tr.getTabHExcess( alignment );
							
			int min_w = KvConstants.TAB_MIN_W - excess;
			int max_w = KvConstants.TAB_MAX_W - excess;
			
			if( alignment == 0 || alignment == 1 )
			{
				min_w += KvConstants.TAB_GAP;
				max_w += KvConstants.TAB_GAP;
			}
            if( m_value instanceof Item )
            {
                dim = ((Item)m_value).getPreferredSize( c, applyStringWidth, result );
				// For example, if min_w were 60 and max_w 150, an item width of 40 becomes 60 and
				// 200 becomes 150.
				if( dim.width < min_w )
				{
					dim.width = min_w;
				}
				else if( dim.width > max_w )
				{
					dim.width = max_w;
				}
				if( dim.height < KvConstants.TAB_ITEM_MIN_H )
				{
					dim.height = KvConstants.TAB_ITEM_MIN_H;
				}
            }
			else
			{
				// Without an Item, the width is the midpoint of the bounds, for example (150 + 60)
				// / 2 = 105.
				int mid_width = ( max_w + min_w ) / 2;
				dim = new Dimension( mid_width, KvConstants.TAB_ITEM_MIN_H );
			}
            return dim;
        }

        public java.awt.Dimension getPreferredSize(java.awt.Component c, boolean applyStringWidth)
        {
            // A fresh Dimension is passed on each call as the result object.
            return getPreferredSize(c, applyStringWidth, new Dimension() );
        }

        public void drawItem(java.awt.Graphics g, java.awt.Component c, java.awt.Rectangle r, boolean drawSelected)
        {
            if( m_value instanceof Item )
            {
                ((Item)m_value).drawItem( g, c, r, drawSelected );
            }
        }
    }
    
    public Component[] getTabPanelComponents()
    {
        // The components found near the top-left and bottom-right corners at the first call are
        // cached; later resizing does not refresh them, and either entry may be null.
        if(components == null)
        {
            Dimension d = this.getSize();
            components = new Component[2];
            components[0] = this.getComponentAt(1,1);
            components[1] = this.getComponentAt(d.width-5, d.height-5);
        }
        return components;
    }
}
