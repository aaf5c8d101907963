/*
 * A slider that always paints with the progress-meter background and lets callers fix its
 * preferred size. While no size is fixed, it reports the inherited preferred size, widened so that
 * the width in pixels is at least the slider's maximum value.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.ESlider;

import java.awt.Dimension;

public class KvSlider extends ESlider
{
	public final static int VERTICAL_TOP_BOTTOM = 1;
	public final static int VERTICAL_BOTTOM_TOP = 10;
	public final static int HORIZONTAL_LEFT_RIGHT = 0;
	public final static int HORIZONTAL_RIGHT_LEFT = 11;
    /**
     * Null means no size is fixed, so getPreferredSize computes one.
     */
    private Dimension m_prefSize = null;
    
    public KvSlider(int orientation, int min, int max, int value)
    {
        super(orientation, min, max, value);
        setBackground( KvConstants.PROGRESS_METER_BACKGROUND );
    }
    public KvSlider(int orientation)
    {
        super(orientation);
        setBackground( KvConstants.PROGRESS_METER_BACKGROUND );
    }
    public KvSlider()
    {
        setBackground( KvConstants.PROGRESS_METER_BACKGROUND );
    }

    
    public void setPreferredSize( int width, int height )
    {
        this.setPreferredSize( new Dimension( width, height ) );
    }
    
    public void setPreferredSize( Dimension prefSize )
    {
        m_prefSize = prefSize;
    }
    
    public Dimension getPreferredSize()
    {
        if( m_prefSize != null )
        {
            return m_prefSize;
        }
        Dimension dim = super.getPreferredSize();
        // The maximum value is used as a minimum width in pixels: with maximum 200 and an
        // inherited width of 120, the reported width becomes 200.
        if( dim.width < getMaximum() )
            dim.width = this.getMaximum();
        return dim;
    }
}
