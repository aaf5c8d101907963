package rentaria.awt.borders;

import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A bordered Groove-styled line.
 */
public class GroupBorder extends BaseBorder
{
/**
 * The filler must be a Color, an Image or null; other types are dropped by BaseBorder.
 */
public GroupBorder(Object filler, Item title )
{
super(filler,title);
}

public GroupBorder(Item title )
{
this(null,title);
}

public GroupBorder()
{
this(null,null);
}

/**
 * Returns the insets of this Border, including the groove thickness.
 * @param component the component for which this border insets value applies
 */
public Insets getInsets(Component component)
{
     // get the border thickness to be used in this case.
     int thickness = getBorderRenderer().getGrooveBorderThickness();

     // The groove thickness is added below only for the sides that are drawn.
     Insets insets = super.getInsets(component);

     // make sure the thickness reflects the insets.

     if( m_top )  insets.top += thickness;
     if( m_left ) insets.left += thickness;
     if( m_right ) insets.right += thickness;
     if( m_bottom ) insets.bottom += thickness;

     return( insets );
}

protected void paintLines(Graphics g, Rectangle r, int title_indent )
{
// title_indent carries the title width from BaseBorder.paint, 0 when there is no title.
getBorderRenderer().drawGrooveBorder( g, r, getRenderFlags(), title_indent );
}

}
