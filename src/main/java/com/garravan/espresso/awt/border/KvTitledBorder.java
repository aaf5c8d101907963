/*
 * Paints a titled line border: an optional Color or tiled Image filler inside the outer insets,
 * then border lines and a title item. Lines and title are drawn by a
 * KvTitledBorderRendererInterface, which is fetched lazily from the rendering toolkit and cached.
 * Every constructor ends in the four-argument one, which hands filler and title to LineBorder and
 * then applies the toolkit's titled-border inner and outer insets. paint shifts the line rectangle
 * down by half the renderer's title bar height plus V_TEXT_OFFSET, and passes the renderer a title
 * width of the title's preferred width plus TITLE_INSETS; the title itself is drawn in the
 * unshifted rectangle. String titles are wrapped in KvTextItem, and only that item type gives text
 * back through getTitleString.
 */
package com.garravan.espresso.awt.border;

import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Default implementation for a titled border.
 */
public class KvTitledBorder extends LineBorder implements KvConstants
{

    /**
     * Twice H_TEXT_OFFSET; added to the title's preferred width before it goes to the renderer,
     * and passed alone when there is no title.
     */
    private static final int TITLE_INSETS = H_TEXT_OFFSET * 2;
    /**
     * Handed to the renderer's drawTitle on every paint.
     */
    private boolean drawTitleBorder = true;
    /**
     * Set by the constructor and carried into copies made by clone.
     */
    private boolean drawLines = true;

    /**
     * Cache for getBorderRenderer; stays null until the first lookup or an accepted
     * setBorderRenderer call.
     */
    private KvTitledBorderRendererInterface renderer;

    // ctor & co
    public KvTitledBorder()
    {
        // The Item cast picks the Item constructor, since a bare null would match both
        // four-argument constructors.
        this( null, (Item)null, true, true);
    }

    public KvTitledBorder( Object filler )
    {
        this( filler, (Item)null, true, true);
    }

    public KvTitledBorder( String title )
    {
        this( null, title);
    }

    public KvTitledBorder( Item title )
    {
        this( null, title, true, true );
    }

    public KvTitledBorder( Object filler, String title )
    {
        // Wraps the string with new KvTextItem directly rather than through createTextItem, so an
        // override of createTextItem does not apply to titles given at construction.
        this( filler, new KvTextItem( title ), true, true );
    }

    public KvTitledBorder( Object filler, String title, boolean drawTitleBorder, boolean drawLines )
    {
        this( filler, new KvTextItem( title ), drawTitleBorder, drawLines );
    }

    public KvTitledBorder( Object filler, Item title, boolean drawTitleBorder, boolean drawLines )
    {
        super( filler, title );

        this.drawTitleBorder = drawTitleBorder;
        this.drawLines = drawLines;

        // Applied after the superclass constructor, so these toolkit insets are the ones the
        // border starts with.
        setInnerInsets( KvToolkit.getRtkConstants().TITLED_BORDER_INNER );
        setOuterInsets( KvToolkit.getRtkConstants().TITLED_BORDER_OUTER );
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Rebuilds the border from the title text, so a title that is not a KvTextItem comes back
        // as a KvTextItem of the empty string, and the copy looks up its own renderer on first
        // use.
        return new KvTitledBorder( getFiller(), getTitleString(), drawTitleBorder, drawLines );
    }


    public void setTitle(String titleString)
    {
        // Both string setters go through createTextItem, so a subclass can choose the item type
        // used for string titles.
        this.setTitle( createTextItem( titleString ) );
    }


    /**
     * Set the title as string
     *
     * @see #getTitleString
     */

    public void setTitleString( String titleString )
    {
        setTitle( createTextItem( titleString ) );
    }

    /**
     * Set the title of the border as an Item
     */

    public void setTitle(Item title)
    {
        super.setTitle( title );
    }

    public String getTitleString()
    {
        // Stays the empty string when there is no title or the title is another Item type, since
        // instanceof is false for null.
        String titleString = "";
        Item titleItem = super.getTitle();

        if ( titleItem instanceof KvTextItem )
        {
            titleString = ( (KvTextItem)titleItem ).getName();
        }


        return titleString;
    }

    protected KvTextItem createTextItem( String titleString )
    {
        return new KvTextItem( titleString );
    }


    public Insets getInsets( Component component )
    {
        Insets insets = super.getInsets( component );
        KvTitledBorderRendererInterface renderer = (KvTitledBorderRendererInterface)getBorderRenderer();

        // Swaps the title's preferred height in the top inset for the title bar height; for
        // example a top of 30 with a 14-pixel title and a 20-pixel bar becomes 30 - 14 + 20 = 36.
        // With no title or a bar height of 0, the superclass insets are returned as they are.
        if ( (m_title != null) && (renderer.getTitleBarHeight() > 0) )
        {
            insets.top -= m_title.getPreferredSize( component, false ).height;
            insets.top += renderer.getTitleBarHeight();
        }

        return insets;
    }

    public BaseBorderRenderer getBorderRenderer()
    {
        if ( renderer == null )
        {
            // Later calls return this cached renderer until setBorderRenderer replaces it.
            renderer = KvToolkit.getRenderingToolkit().getTitledBorderRenderer();
        }
        return renderer;
    }

    public void setBorderRenderer( BaseBorderRenderer renderer )
    {
        // Renderers of other types are not stored: the message is printed and the previous
        // renderer stays, or the toolkit renderer is fetched later if none was set.
        if ( renderer instanceof KvTitledBorderRendererInterface )
        {
            this.renderer = (KvTitledBorderRendererInterface) renderer;
        }
        else
        {
            System.out.println( "KvTiteledBorder.setBorderRenderer(" +
                    "BaseBorderRenderer) only accepts Renderer that implement the " +
                    "KvTiteledBorderRendererInterface" );
        }
    }

    public void paint( Component component, Graphics graphics )
    {
        Insets outerInsets = getOuterInsets();
        Object filler = getFiller();

        Dimension componentSize = component.getSize();

        // clipRect intersects with the existing clip, so the filler below cannot paint into the
        // outer inset margin.
        graphics.clipRect( outerInsets.left, outerInsets.top,
                componentSize.width - ( outerInsets.left + outerInsets.right ),
                componentSize.height - ( outerInsets.top + outerInsets.bottom ) );

        //paint filler
        if ( filler != null )
        {
            Rectangle clipRect = graphics.getClipBounds();
            if ( filler instanceof Color )
            {
                Color color = (Color) filler;
                graphics.setColor( color );
                graphics.fillRect( clipRect.x, clipRect.y, clipRect.width, clipRect.height );
            }
            else if ( filler instanceof Image )
            {
                Image filling = (Image) filler;
                int imageWidth = filling.getWidth( component );
                int imageHeight = filling.getHeight( component );

                int xOffset = 0;
                int yOffset = 0;
                // Tiles are placed at whole multiples of the image size from the component origin,
                // covering every tile the clip touches; with a 16-pixel image and a clip at x 40
                // with width 50, startx is 2 and endx is 90 / 16 = 5, so columns at x 32, 48, 64
                // and 80 are drawn.
                int startx = clipRect.x / imageWidth;
                int starty = clipRect.y / imageHeight;
                int endx = ( clipRect.x + clipRect.width ) / imageWidth;
                int endy = ( clipRect.y + clipRect.height ) / imageHeight;

                for ( int i = starty; i <= endy; i++ )
                    for ( int j = startx; j <= endx; j++ )
                    {
                        graphics.drawImage( filling,
                                j * imageWidth,
                                i * imageHeight,
                                component );
                    }
            }
        }//fillerRendering

        //draw the border
        Rectangle componentBounds = component.getBounds();

        // getBounds gives the position in the parent, so x and y are reset to the outer insets to
        // get a rectangle in the component's own coordinates.
        componentBounds.x = outerInsets.left;
        componentBounds.y = outerInsets.top;
        componentBounds.width -= ( outerInsets.left + outerInsets.right );
        componentBounds.height -= ( outerInsets.top + outerInsets.bottom );

        // Copy taken before the shift below; the title is drawn in this full rectangle while the
        // lines use the shifted one.
        Rectangle bounds = new Rectangle( componentBounds );
        int titleBarHalfHeight = ( (KvTitledBorderRendererInterface)getBorderRenderer() ).getTitleBarHeight() / 2;

        // Lowers the top edge so the lines start half the title bar down; a bar height of 21 gives
        // a half of 10 by integer division, moving the top by 10 + V_TEXT_OFFSET and shortening
        // the height by the same amount.
        componentBounds.y += ( titleBarHalfHeight + V_TEXT_OFFSET );
        componentBounds.height -= ( titleBarHalfHeight + V_TEXT_OFFSET );

        if ( m_title != null )
        {
            paintLines( graphics, componentBounds,
                    m_title.getPreferredSize( component, false ).width + TITLE_INSETS );
            drawTitle( graphics, component, bounds );
        }
        else
        {
            paintLines( graphics, componentBounds, TITLE_INSETS );
        }
    }

    // Skip KvLineBorder: Direct Title/Border - Paint
    protected void paintLines( Graphics g, Rectangle bounds, int titleWidth )
    {
        ( (KvTitledBorderRendererInterface)getBorderRenderer() ).drawTitledBorder( g, bounds, getRenderFlags(), titleWidth );
    }

    protected void drawTitle( Graphics graphics, Component component, Rectangle bounds )
    {
        renderer = (KvTitledBorderRendererInterface)getBorderRenderer();
        // Falls back to COL_FONT_STRUCTURING when no title color is set.
        graphics.setColor( m_titleColor != null ? m_titleColor : COL_FONT_STRUCTURING );
        renderer.drawTitle( graphics, bounds, drawTitleBorder, m_title, component );
    }

}
