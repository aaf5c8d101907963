/*
 * Draws a square mark that is filled with the mark color when its state is true, and shows only
 * the background inside a border when it is false. The side of the square comes from m_prefSize,
 * which is also the preferred size, so setMarkSize drives both layout and painting. Input level,
 * display level, visibility class and visibility are all handed to a VisibilityController created
 * on first use. Mouse events are filtered and rewritten in processEvent.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.VisibilityCtrlInterface;

import rentaria.awt.ETipComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class KvMarkStd
						extends ETipComponent
						implements KvVisibilitySetup
{
	public final static int DEFAULT_MARK_SIZE = 14;
	public final static int SMALL_MARK_SIZE   = 14;
    public final static int MEDIUM_MARK_SIZE  = 20;
    public final static int LARGE_MARK_SIZE   = 26;

    public final static Color MARK_RED        = Color.red;
    public final static Color MARK_GREEN      = Color.green;
    public final static Color MARK_BLUE       = Color.blue;

	public final static Color BG_COL          = KvConstants.MARK_BG_COL;

    protected Color           m_markColor     = MARK_RED;

    protected boolean         m_state         = false;

    /**
     * Always kept square by setMarkSize; paint relies on this because the border lines use only
     * the height.
     */
    protected Dimension       m_prefSize      = new Dimension(SMALL_MARK_SIZE, SMALL_MARK_SIZE);
    protected VisibilityController visController = null;

    /**
     * Construct default KvMarkStd.
     */
    public KvMarkStd()
	{
        // The field initializer already sets the small size, and this call applies the default
        // size over it.
        setMarkSize(DEFAULT_MARK_SIZE);
		setBackground(BG_COL);
    }

    public void paint(Graphics g)
    {
        Rectangle b = getBounds();
        // Coordinates are local to the component, so the origin is reset before the square is
        // placed.
        b.y = 0;
        b.x = 0;
        int w = m_prefSize.width;
        int h = m_prefSize.height;

        // Centres the square when either dimension is larger than the mark. With 30x20 bounds and
        // size 14, x = (30-14)/2 = 8 and y = (20-14)/2 = 3. Because the test is an OR, a smaller
        // dimension gets a negative offset: a height of 10 gives y = -2.
        if ((b.height > h) || (b.width > w))
        {
            b.y = (b.height - h) / 2;
            b.x = (b.width - w) / 2;
        }
		Color bg = getBackground();
        if (!m_state && bg != null)
        {
            g.setColor(bg);
            g.fillRect(b.x + 1, b.y + 1, w - 2, h - 2);
        }
        // The border is drawn in both states. For size 14 it spans 0..12 on each axis, one pixel
        // inside the fill's right and bottom edge.
        g.setColor(KvConstants.FIELD_BRD_COL);
        g.drawLine(b.x,         b.y,         b.x + h - 2, b.y        );
        g.drawLine(b.x,         b.y + 1,     b.x,         b.y + h - 2);
        g.drawLine(b.x + h - 2, b.y + 2,     b.x + h - 2, b.y + h - 2);
        g.drawLine(b.x + 2,     b.y + h - 2, b.x + h - 2, b.y + h - 2);

        if (m_state)
        {
            g.setColor(m_markColor);
            g.fillRect(b.x + 1, b.y + 1, w - 2, h - 2);
        }
    }

    /** 
	 * Set the mark size. 
	 */
    public void setMarkSize(int markSize)
    {
        // Sets both sides to the same value. No repaint is triggered here, so the new size shows
        // on the next paint or layout.
        m_prefSize.height = m_prefSize.width = markSize;
    }

    /**
     * Get the current mark size.
     */
    public int getMarkSize()
    {
        // Reads the width through getPreferredSize(), which in AWT delegates to the overridden
        // preferredSize() below.
        return getPreferredSize().width;
    }

    /**
     * Get the current mark color.
     */
    public Color getMarkColor()
    {
        return m_markColor;
    }

    /**
     * Set the current mark color.
     */
    public void setMarkColor(Color markColor)
    {
        // There is no repaint here, unlike setState, so the new color appears on the next paint.
        m_markColor = markColor;
    }

    /**
     * Get the current state (true or false) of the mark.
     */
    public boolean getState()
    {
        return m_state;
    }

    /**
     * Set the state of the mark.
     */
    public void setState(boolean state)
    {
        m_state = state;
		// The repaint is needed because paint reads m_state to choose between the background fill
		// and the color fill.
		repaint();
    }

	public java.awt.Dimension preferredSize()
	{
		// Returns the m_prefSize object itself, the same instance that setMarkSize updates in
		// place.
		return m_prefSize;
	}

	/**
	 * @see KvVisibilitySetup#setInputLevel(int)
	 */
	public void setInputLevel(int inputLevel)
	{	
		getVisiController().setInputLevel(inputLevel);
	}

	/**
	 * @see KvVisibilitySetup#getInputLevel()
	 */
	public int getInputLevel()
	{
		return getVisiController().getInputLevel();
	}

	/**
	 * @see KvVisibilitySetup#setDisplayLevel(int)
	 */
	public void setDisplayLevel(int displayLevel)
	{	
		getVisiController().setDisplayLevel(displayLevel);
	}

	/**
	 * @see KvVisibilitySetup#getDisplayLevel()
	 */
	public int getDisplayLevel()
	{
		return getVisiController().getDisplayLevel();
	}

	public void setVisibilityClass(String visiClass)
	{
		getVisiController().setVisibilityClass(visiClass);
	}

	public String getVisibilityClass()
	{
		return getVisiController().getVisibilityClass();
	}
	
	public void setVisibilityCtrlInterface(VisibilityCtrlInterface vci)
	{
		getVisiController().setVisibilityClass(vci);			
	}

	/**
	 * @see Component#setVisible(boolean)
	 */
	public void setVisible(boolean b)
	{
		// The controller decides first. The component applies the change itself only when the
		// controller returns false.
		if (!getVisiController().setVisible(b))
			super.setVisible(b);	
	}
	
	public VisibilityController getVisiController(){
		// Lazily created, so every visibility method can be called before any explicit setup.
		if (visController == null)
			visController = new com.garravan.kemro.kv.control.VisibilityController(this);
		return visController;		
	}
	
	public void visibilityChanged(com.garravan.kemro.kv.control.VisibilityChangeEvent ev)
	{
		getVisiController().visibilityChanged(ev);
	}

	/**
	 * Drag events are dropped; a press is followed by a synthetic
	 * MOUSE_ENTERED event with the control modifier added.
	 */
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof MouseEvent)
		{
			MouseEvent me = (MouseEvent)e;
			// Drag events are consumed here and never reach super.processEvent.
			if (me.getID() != MouseEvent.MOUSE_DRAGGED)
			{
				if (me.getID() == MouseEvent.MOUSE_PRESSED)
				{
					MouseEvent enteredMe = new MouseEvent((Component) me.getSource(),
																MouseEvent.MOUSE_ENTERED,
																me.getWhen(), 
																me.getModifiers() | MouseEvent.CTRL_MASK,
																me.getX(),
																me.getY(),
																me.getClickCount(),
																me.isPopupTrigger());
					// The press is delivered before the synthetic entered event, which keeps the
					// same time, position and click count.
					super.processEvent(e);
					super.processEvent(enteredMe);
				}
				else
				{
					super.processEvent(e);		
				}
			}
		}
		else
		{
			super.processEvent(e);		
		}
	}
}
