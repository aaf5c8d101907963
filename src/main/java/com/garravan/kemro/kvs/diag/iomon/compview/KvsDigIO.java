/*
 * Displays one digital input or output as a short name label above a state icon, and outside
 * compact mode frames it with a titled border carrying the long name. On each value change it
 * picks one of five shared icons, ranking error first, then forcing, then the live value. A mouse
 * press in the lower half opens the value keyboard through the shared digital delegator. The
 * component lays out and paints its labels itself, and setBounds repeats the layoutContainer
 * geometry.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.diag.iomon.util.DigDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.diag.iomon.util.KvsItemBorder;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.util.ImageLoader;

import rentaria.awt.ETipSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

public class KvsDigIO extends IOMonComponent
	implements LayoutManager, ETipSource
{

	public static final int SPS_OFF		= 0;
	public static final int SPS_ON		= 1;
	public static final int FORCE_OFF	= 2;
	public static final int FORCE_ON	= 3;
	public static final int ERROR_ON	= 4;

	/**
	 * Shared by all instances and filled once, at the first construction; locking the array keeps
	 * concurrent constructors from loading it twice. Indices match the state constants above.
	 */
	private static Image[] icon = new Image[5];
	
	protected String     varName;
	private   int        iconIdx = 0;
	
	private KvLabel      m_longLabel;    // Ueberschrift

	private KvLabel 	 m_shortLabel;
	private KvLabel      iconLabel;
	private KvTitledBorder tborder = new KvTitledBorder();


	public KvsDigIO(KCatDigData endpoint)
	{
		super(endpoint);
		
		synchronized (icon)
		{
			if ( icon[0] == null )
			{
				icon[0] = ImageLoader.loadStdIcon("dioset0.gif");
				icon[1] = ImageLoader.loadStdIcon("dioset1.gif");
				icon[2] = ImageLoader.loadStdIcon("dioforced0.gif");
				icon[3] = ImageLoader.loadStdIcon("dioforced1.gif");
				icon[4] = ImageLoader.loadStdIcon("dioerror.gif");
			}
		}

		String name = IOMonUtil.formatLongName(endpoint);
		m_shortLabel.setText(IOMonUtil.formatShortName(endpoint.getName()));
		tborder.setTitleString(name);
		m_shortLabel.setJustification(0);
		m_longLabel.setJustification(0);
		iconLabel.setIcon(icon[iconIdx]);
		m_shortLabel.setTip(name);
		relativeWidth = 6;
		
		updateValue(m_model);
	}



	public void valueChanged(ValueChangedEvent evt)
	{
		updateValue((KCatDigData)evt.getSource());
	}



	/**
	 * Endpoint types other than 2 and 3 leave the icon unchanged.
	 */
	protected void updateValue(KCatEndpoint model)
	{
		
		if (m_shortLabel == null)
		{
			m_shortLabel  = new KvLabel();
		}
		
		// type 2: digital input, type 3: digital output
		if (model.getType() == 2)
		{
			updateDigin((KCatDigData) model);
		}
		else if (model.getType() == 3)
		{
			updateDigout((KCatDigData) model);
		}
	}



	protected void updateDigin(KCatDigData model)
	{
		// An error shows only when no force is active; an active force shows its forced state
		// whatever the value; otherwise the live value decides. Example: error state 1, force
		// active and force state true give FORCE_ON, index 3.
		int idx = 0;
		
		if ( ( model.getErrorState() != 0 ) && !model.isForceActive() )
		{
			idx = ERROR_ON;						
		}
		else if ( model.isForceActive() )
		{
			if ( model.getForceState() )
			{
				idx = FORCE_ON;					
			}
			else
			{
				idx = FORCE_OFF;					
			}
		}
		else
		{
			if ( model.getValue() )
			{
				idx = SPS_ON;			
			}
			else
			{
				idx = SPS_OFF;					
			}
		}
		
		iconIdx = idx;
		iconLabel.setIcon(icon[iconIdx]);
		repaint();
	}



	protected void updateDigout(KCatDigData model)
	{
		int idx = 0;
		
		if ( ( model.getErrorState() != 0 ) && !model.isForceActive() )
		{
			idx = ERROR_ON;						
		}
		else if ( model.isForceActive() )
		{
			if ( model.getForceState() )
			{
				idx = FORCE_ON;					
			}
			else
			{
				idx = FORCE_OFF;					
			}
		}
		else
		{
			if ( model.getValue() )
			{
				idx = SPS_ON;			
			}
			else
			{
				idx = SPS_OFF;					
			}
		}
		
		iconIdx = idx;
		if (iconIdx < icon.length)
		{
			iconLabel.setIcon(icon[iconIdx]);
		}
		repaint();
	}



	public void invertColor() {
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// Events over the short label are handed to it so its tip and listeners work; they do not
		// reach the superclass.
		if (m_shortLabel.getBounds().contains(e.getPoint()))
		{
			m_shortLabel.dispatchEvent(e);
		}
		else if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			int top = 0;

			Component panel = null;

			if (panel != null)
			{
				Rectangle b = panel.getBounds();
				top = b.y + b.height;
			}
			
			else
			{
				// The threshold ends up as half the height: with height 40 a press at y 25 opens
				// the keyboard, while one at y 15 is consumed without effect.
				top = getSize().height / 2;
			}
		
			if (e.getY() > top)
			{
				// The keyboard is opened with this item's write access and force permission.
				IODelegator dm = createDelegator(e.getSource());
				dm.setWriteAccess(isWriteAccess());
				dm.setForcedEnabled(isForceEnabled());
				dm.showKeyboard();
			}
		}
		else
		{
			super.processMouseEvent(e);
		}
	}



	protected void createVisItems()
	{
		 m_shortLabel = new KvLabel();
		 m_longLabel  = new KvLabel();
		 iconLabel    = new KvLabel();
	}



	/**
	 * The delegator is a single shared instance, so each call overwrites its data and bounds. The
	 * screen location is read only while showing, because AWT throws when asked for the location
	 * of a component that is not showing; otherwise a 10 by 10 rectangle at the origin is used.
	 */
	protected IODelegator createDelegator(Object source)
	{
		IODelegator dm = DigDelegator.getInstance();
				
		dm.setData(m_model);
	
		if ( isShowing() )
		{
			Point loc = getLocationOnScreen();
			Dimension d = getSize();
			m_itemBounds.x = loc.x;
			m_itemBounds.y = loc.y;
			m_itemBounds.width = d.width;
			m_itemBounds.height = d.height;
		}
		else
		{
			m_itemBounds.x = 0;
			m_itemBounds.y = 0;
			m_itemBounds.width = 10;
			m_itemBounds.height = 10;
		}
	
		dm.setItemBounds(m_itemBounds);
		return dm;
		
	}



	/**
	 * The long label and the icon label also get the listener, so presses on those children reach
	 * it; the short label is left out.
	 */
	public synchronized void addMouseListener(MouseListener l)
	{
		super.addMouseListener(l);

		m_longLabel.addMouseListener(l);
		iconLabel.addMouseListener(l);

	}



	public void addLayoutComponent(String name, Component comp)
	{
		//dummy, not used
	}



	/**
	 * Compact mode stacks the short label over the icon, both inset by the border gap. Otherwise a
	 * DEF_FIELD_H band at the top is left for the title, the label sits below it at its preferred
	 * width, and the icon fills the rest to its right. With width 100, gap 2 and label width 30,
	 * the icon starts at x 34 and is 64 wide.
	 */
	public void layoutContainer(Container target)
	{
		Dimension d = target.getSize();
		int sp = KvsItemBorder.getInstance().getGap();
			
		if ( m_compact )
		{
			int top = m_shortLabel.getPreferredSize().height;

			m_shortLabel.setBounds(sp, 0, d.width-sp,
								   top);
			
			iconLabel.setBounds(sp, top,d.width-sp,
					  iconLabel.getPreferredSize().height + 2);
		}
		else
		{
			int w = m_shortLabel.getPreferredSize().width;
			
			m_shortLabel.setBounds(sp,KvConstants.DEF_FIELD_H + 4,w,KvConstants.DEF_FIELD_H);
			iconLabel.setBounds(w+2*sp,KvConstants.DEF_FIELD_H,d.width-(w+3*sp),d.height-KvConstants.DEF_FIELD_H);
		}
	}



	/**
	 * The item reports no smaller size than it prefers.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		return getPreferredSize();
	}



	/**
	 * An invisible item asks for no space. In compact mode it is as wide as the wider of label and
	 * icon, and as high as their heights plus 8. Otherwise it is label plus icon wide, and the
	 * title band plus icon plus 12 high. getPreferredSize computes the same.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension d = new Dimension(0,0);
		
		if ( !isVisible() )
			return d;
	
		
		if ( m_compact )
		{
			Dimension labelSize = m_shortLabel.getPreferredSize();
			Dimension iconSize = iconLabel.getPreferredSize();
			
			d.width = Math.max(labelSize.width,iconSize.width);
			d.height = labelSize.height+iconSize.height+8;
		}
		else
		{
			Dimension labelSize = m_shortLabel.getPreferredSize();
			Dimension iconSize = iconLabel.getPreferredSize();
			
			d.width = Math.max(labelSize.width,labelSize.width+iconSize.width);
			d.height = KvConstants.DEF_FIELD_H + iconSize.height + 12;
		}
		return d;
	}



	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension(0,0);
		
		if ( !isVisible() )
			return d;
	
		
		if ( m_compact )
		{
			Dimension labelSize = m_shortLabel.getPreferredSize();
			Dimension iconSize = iconLabel.getPreferredSize();
			
			d.width = Math.max(labelSize.width,iconSize.width);
			d.height = labelSize.height+iconSize.height+8;
		}
		else
		{
			Dimension labelSize = m_shortLabel.getPreferredSize();
			Dimension iconSize = iconLabel.getPreferredSize();
			
			d.width = Math.max(labelSize.width,labelSize.width+iconSize.width);
			d.height = KvConstants.DEF_FIELD_H + iconSize.height + 12;
		}
		return d;
	}



	public void removeLayoutComponent(Component comp)
	{
		//dummy, not used
	}



	/**
	 * Rebuilds the border title from the model so the long name follows the new locale.
	 */
	public void changeLocale(Locale loc)
	{
		super.changeLocale(loc);
		String name = IOMonUtil.formatLongName(getModel());
		
		tborder.setTitleString(name);
	}



	public void setCompactMode(boolean compactMode)
	{
		super.setCompactMode(compactMode);
	
		m_shortLabel.setJustification(compactMode?2:0);
		m_longLabel.setJustification(compactMode?2:0);
		iconLabel.setJustification(compactMode?2:1);
	}



	/**
	 * The border is drawn only outside compact mode. Each label is painted by shifting the
	 * graphics origin to its location and back, so it draws in its own coordinates and the next
	 * label does not inherit the offset.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		
		if ( !isShowing() )
			return;
		
		if (!isCompact())
		{
			tborder.paint(this,g);
		}

		Point pt;
		
		pt = m_shortLabel.getLocation();
		
	
		g.translate(pt.x,pt.y);
		m_shortLabel.paint(g);
		g.translate(-pt.x,-pt.y);
		
		pt = m_longLabel.getLocation();
		
		
		g.translate(pt.x,pt.y);
		m_longLabel.paint(g);
		g.translate(-pt.x,-pt.y);
		
		pt = iconLabel.getLocation();

		
		g.translate(pt.x,pt.y);
		iconLabel.paint(g);
		g.translate(-pt.x,-pt.y);
		
	}



	/**
	 * Places the children from the new size with the same geometry as layoutContainer, so they are
	 * positioned even without a layout pass.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		int sp = KvsItemBorder.getInstance().getGap();
		
		if ( m_compact )
		{
			int top = m_shortLabel.getPreferredSize().height;
			m_shortLabel.setBounds(sp, 0, 
								   width-sp,
								   top);
			iconLabel.setBounds(sp, top,width-sp,
					  iconLabel.getPreferredSize().height+ 2 );
		}
		else
		{
			int w = m_shortLabel.getPreferredSize().width;
			
			m_shortLabel.setBounds(sp,KvConstants.DEF_FIELD_H + 4,w,KvConstants.DEF_FIELD_H);
			iconLabel.setBounds(w+2*sp,KvConstants.DEF_FIELD_H,width-(w+3*sp),height-KvConstants.DEF_FIELD_H);
		}
	}



	/**
	 * Forcing and the labels' enabled state both require write access as well as the requested
	 * flag.
	 */
	public void setForceEnabled(boolean enable)
	{
		super.setForceEnabled(enable && isWriteAccess());
		m_shortLabel.setEnabled(enable && isWriteAccess());
		m_longLabel.setEnabled(enable && isWriteAccess());
	}
	
	/**
	 * Returns the tool tip data for the tool tip item specified by the id.
	 *
	 * @param   id  The ID for the specific tool tip item.
	 *
	 * @return The tool tip data for item specified with the
	 *			corresponding ID, or <code>null</code> if no object is found.
	 */
	public Object getTipDataFor(int id)
	{
		if (id == 0)
			return m_shortLabel.getTip();
	
		return null;
	}



	/**
	 * Returns an object that identifies this ETipSource object's
	 * grouped tooltip objects. Tip objects in one group will have the
	 * same EToolTipOwnerFeel and tip UI settings.
	 *
	 * @return An object representing the tip group of this ETipSource
	 * object.
	 */
	public Object getTipGroup()
	{
		return null;
	}



	/**
	 * Returns the ToolTip ID for the component at the specified
	 * location. The location is relative to the component matching the
	 * specified component identifier.
	 *
	 * @param   x  The x-position.
	 * @param   y  The y-position.
	 *
	 * @return The ToolTip ID for the item at the specified location,
	 *			or -1 if no item is at the location.
	 */
	public int getTipID(int x, int y)
	{
		// Only the short label carries a tip, with ID 0; getTipDataFor returns its text, the long
		// name set in the constructor.
		if (m_shortLabel.getBounds().contains(x,y))
		{
			return 0;
		}
		
		return -1;
	}
	

}
