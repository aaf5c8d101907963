package rentaria.awt.borders;

import rentaria.awt.config.Renderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A bordered line which is bevelled.
 */
public class BevelBorder extends BaseBorder
{
private boolean m_raised;	

/**
  Creates a new BevelBorder.
  @param filler which is either a Color, an Image or null.
  @param title the title to display in the border, null for none
  @param raised true if the bevel is supposed to be raised,
                false if it's to be lowered
 */
public BevelBorder(Object filler, Item title, boolean raised )
{
      super(filler,title);
      m_raised = raised;
}

public BevelBorder(Object filler, boolean raised )
{
this(filler,null,raised);
}

public BevelBorder( boolean raised )
{
this(null,null,raised);
}

/**
 * Sets the bevel of the border.
 * @param raised true for a raised bevel, false for a lowered one
 */
public void setBevel( boolean raised )
{
   m_raised = raised;
}

/**
 * Returns the bevel of the border.
 * @return true if raised, false if lowered
 */
public boolean getBevel()
{
    return( m_raised );
}
/**
 * Creates a raised BevelBorder with no filler and no title.
 */
public BevelBorder()
{
// The no-argument form defaults to a raised bevel with no filler and no title.
this(null,null,true);
}

/**
 * Returns the insets of this border, including the bevel thickness.
 * @param component the component for which this border insets value applies
 */
    public Insets getInsets(Component component)
    {
	// Base insets already include outer and inner insets and the title height.
	Insets insets = super.getInsets(component);
	
	// get the border thickness to be used in this case.
	int thickness = getBorderRenderer().getBevelBorderThickness();

	// make sure the thickness reflects the insets.
	
	if( m_top )  insets.top += thickness;
	// Thickness is added only for the drawn sides; for example a top of 5 with thickness 2 becomes
	// 7.
	if( m_left ) insets.left += thickness;
	if( m_right ) insets.right += thickness;
	if( m_bottom ) insets.bottom += thickness;
	
	return( insets );
    }

protected void paintLines( Graphics g, Rectangle r, int title_length )
    {
    // The raised state reaches the renderer only through the 0x8000 bit in the flags.
    getBorderRenderer().drawBevelBorder( g, r, getRenderFlags(), title_length );
    }

  /**
   Accessor for all border renderflags.
  */
protected long getRenderFlags()
  {
  long flags = super.getRenderFlags();

  // This adds to the four side bits from BaseBorder, which must not overlap it.
  if( m_raised ) flags |= Renderer.BORDER_BEVEL_RAISED;

  return flags;
  }

    
} // end of class BevelBorder
