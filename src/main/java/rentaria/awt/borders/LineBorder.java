package rentaria.awt.borders;

import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A border drawn as plain lines.
 */
public class LineBorder extends BaseBorder
{

public LineBorder(Object filler, Item title )
{
     super(filler,title);
}

/**
 * Any filler is accepted here, not only a Color; an Image works too, and other types are dropped.
 */
public LineBorder(Object aColor )
{
     this(aColor,null);
}

public LineBorder()
{
this(null,null);
}


/**
 * Returns the insets of this Border, including the line thickness.
 * @param component the component for which this border insets value applies
 */
public Insets getInsets(Component component)
{
                // Base insets already include outer and inner insets and the title height; the
                // line thickness is added below only for drawn sides.
                Insets insets = super.getInsets(component);

                // get the border thickness to be used in this case.
                int thickness = getBorderRenderer().getLineBorderThickness();

                // make sure the thickness reflects the insets.

                if( m_top )  insets.top += thickness;
                if( m_left ) insets.left += thickness;
                if( m_right ) insets.right += thickness;
                if( m_bottom ) insets.bottom += thickness;

                return( insets );
}

protected void paintLines( Graphics g, Rectangle r, int title_length )
{
// The renderer gets the side bits and the title width, 0 when there is no title.
getBorderRenderer().drawLineBorder( g, r, getRenderFlags(), title_length );
}

} // end of class LineBorder
