package rentaria.awt.borders;

import rentaria.awt.Border;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A Border draws the decorations around the edges of a component:
 * an optional filler (Color or Image), an optional title and the
 * lines of the selected sides.
 *
 * BaseBorder is not useful in its own right. Its primary use is to be
 * subclassed to create new borders. For example, LineBorder is simply a
 * subclass of BaseBorder.
 */
public class BaseBorder
    implements Border, Serializable
{
    /**
       Text to be displayed in the border.
     */
    protected Item m_title;

    /**
       Color to paint the text.
     */
    protected Color m_titleColor;

    /**
       The border is drawn inside these extra insets. The borders extra
       clip is set before the "filler" is drawn
     */
    protected Insets m_extra_out;

    /**
       The border is drawn outside these extra insets.
     */
    protected Insets m_extra_in;

    /**
       Boolean sides to draw, effectively on the outer edge of the component.
     */
    protected boolean m_top;
    protected boolean m_left;
    protected boolean m_bottom=true;
    protected boolean m_right=true;

    /**
       A Color or Image
     */
    protected Object m_filler;

    /**
       Rendering object for borders.
     */
    private BaseBorderRenderer m_baseRenderer;
    
    /**
      Creates a new BaseBorder.
      @param filler which is either a Color, an Image or null.
      @param title the title to display in the border, null for none
     */
    public BaseBorder( Object filler, Item title )
    {
      // m_top and m_left have no field initializer, so all four sides start drawn only because of
      // this assignment; m_bottom and m_right default to true above.
      m_left = m_top = true;
      m_extra_out = new Insets(0,0,0,0);
      m_extra_in = new Insets(0,0,0,0);
      // A filler that is not a Color or Image is dropped without error, leaving m_filler null.
      if( filler == null || filler instanceof Color || filler instanceof Image )
          m_filler = filler;

      m_title = title;
      m_titleColor = null; // use default
    }

    public BaseBorder( Object filler )
    {
      this(filler,null);
    }

   public BaseBorder(  )
    {
      this(null,null);
    }

    /**
     * Sets the text displayed in the border.
     * @param title the item to use as the title.
     */
   public void setTitle( Item title )
   {
       m_title = title;
   }

    /**
     * Returns the Item that will be displayed in the border,
     * or null if none is set.
     * @return the displayed Item or null
     */
    public Item getTitle()
    {
        return( m_title );
    }
    
    /**
        Set the border filler, either a Color or an Image
    */
    public void setFiller( Object filler )
    {
          // A filler of any other type is ignored and the current filler is kept, not cleared;
          // only an explicit null removes it.
          if( filler == null || filler instanceof Color || filler instanceof Image )
               m_filler = filler;
    }

    
    /**
        Returns the border filler, either a Color or an Image
    */
    public Object getFiller( )
    {
         return( m_filler );
    }

    /**
     * Sets the color to use on the text displayed in the border.
     * @param color used to paint the title
     */
   public void setTitleTextColor( Color color )
   {
       m_titleColor = color;
   }

    /**
     * Returns the color that will be used to paint the title text or null.
     * @return the color or null
     */
    public Color getTitleTextColor( )
    {
        return( m_titleColor );
    }

    /**
        Set the sides of the border to draw
        on the outer edge of the component.
        @param top, left, bottom, right
    */
    public void setSides( boolean top, boolean left, boolean bottom, boolean right )
    {
         m_top = top;
         m_left = left;
         m_right = right;
         m_bottom = bottom;
    }

   /**
    * Sets the sides from an array ordered top, left, bottom, right.
    */
   public final void  setSides( boolean[] sides )
   {
       // The order must match getSides. Fewer than four entries throws
       // ArrayIndexOutOfBoundsException, and extra entries are ignored.
       setSides(
           sides[0],
           sides[1],
           sides[2],
           sides[3]
           );
   }

    /**
        Set the Insets used for the area surrounding the border
        and component. This is effectively a clip around the area
        that can be occupied by the border as well as components
        insets.
    */
    public void setOuterInsets( int top, int left, int bottom, int right )
    {
         // Negative values clamp to 0, for example -3 becomes 0, so no stored inset is ever
         // negative.
         m_extra_out.top = Math.max( 0,top );
         m_extra_out.left = Math.max( 0,left );
         m_extra_out.right = Math.max( 0,right );
         m_extra_out.bottom = Math.max( 0,bottom );
    }

   /**
    * Sets the outer insets from an Insets object.
    */
   public final void  setOuterInsets( Insets insets )
   {
       // The ints are copied, so later changes to the passed Insets do not reach this border.
       setOuterInsets( 
           insets.top, 
           insets.left, 
           insets.bottom, 
           insets.right 
           ); 
   }
   
    /**
        Set the Insets used for the area surrounding the component
        inside the border.
     */
     public void setInnerInsets( int top, int left, int bottom, int right )
     {
          // Negative values clamp to 0 here too.
          m_extra_in.top = Math.max( 0,top );
          m_extra_in.left = Math.max( 0,left );
          m_extra_in.right = Math.max( 0,right );
          m_extra_in.bottom = Math.max( 0,bottom );
     }

   /**
    * Sets the inner insets from an Insets object.
    */
   public final void  setInnerInsets( Insets insets )
   {
       setInnerInsets( 
           insets.top, 
           insets.left, 
           insets.bottom, 
           insets.right 
           ); 
   }

   /**
   * Retrieves the sides on which to draw the border,
   * ordered top, left, bottom, right.
   */
  public boolean[] getSides( )
  {
      // A new array is built on each call, so writing to it does not change the drawn sides.
      boolean[] sides = new boolean[4];

      sides[0] = m_top;
      sides[1] = m_left;
      sides[2] = m_bottom;
      sides[3] = m_right;

      return( sides );
  }

     /** 
        Returns the inner insets.
     */ 
	  public Insets getInnerInsets( )
	  {
           // A copy is returned so callers cannot change the stored insets through the result.
           return( new Insets( m_extra_in.top, m_extra_in.left, m_extra_in.bottom, m_extra_in.right ));
	  }

    /** 
        Returns the outer insets.
     */
     public Insets getOuterInsets( )
     {
          return( new Insets( m_extra_out.top, m_extra_out.left, m_extra_out.bottom, m_extra_out.right ));
     }

    /**
     * Returns the insets of the border.
     * @param component the component for which this border insets value applies
     * @return the Insets object
     */
	  public Insets getInsets(Component component)
	  {
           // Outer and inner insets add per side; for example outer top 2 and inner top 3 give 5.
           // Subclasses then add line thickness for each side they draw.
           Insets insets = new Insets( m_extra_out.top + m_extra_in.top,
                                       m_extra_out.left + m_extra_in.left,
                                       m_extra_out.bottom + m_extra_in.bottom,
                                       m_extra_out.right + m_extra_in.right
                                       );

           if( m_title != null )
           {
              // The whole title height goes into the top inset only, whichever sides are drawn.
              Dimension d = m_title.getPreferredSize(component,false);
              insets.top += d.height;
           }
					 
           return( insets );
	  }

    /**
     * This method draws the border around the perimeter of the
     * border area without painting the underlying component.
     */
     public void paint(Component c, Graphics g)
     {
           Rectangle r;

           if( m_filler != null )
           {
                Dimension d = c.getSize();

                // clipRect narrows the existing clip and stays in effect for the rest of paint, so
                // the title and lines are clipped to the outer insets as well.
                g.clipRect( m_extra_out.left, m_extra_out.top,  // x,y,w,h
                            d.width - ( m_extra_out.left + m_extra_out.right ), // w
                            d.height - ( m_extra_out.top + m_extra_out.bottom )); // h

                Rectangle clip = g.getClipBounds();

                if( m_filler instanceof Color )
                {
                     g.setColor( (Color)m_filler );
                     g.fillRect( clip.x, clip.y, clip.width, clip.height );
                }
                else if(  m_filler instanceof Image )
                {
                     Image image = (Image)m_filler;
                     int width = image.getWidth( c );
                     int height = image.getHeight( c );
                     int x = 0;
                     int y = 0;

                     // Tiles sit on a grid anchored at the component origin, not at the clip. For
                     // example, with width 20 and clip.x 35, col0 is 1 and the first tile starts
                     // at x 20. The end bounds are inclusive, so partly covered tiles at the far
                     // edge are drawn too.
                     int col0 = clip.x / width;
                     int row0 = clip.y / height;
                     int col1 = (clip.x + clip.width) / width;
                     int row1 = (clip.y + clip.height) / height;

                     for( int row = row0; row <= row1; row++ )
                     {
                         for( int col = col0; col <= col1; col++ )
                         {
                              g.drawImage( image, col*width, row*height, c );
                         }
                     }
                }
           }

           // Only the size from getBounds is kept; x and y are replaced because painting uses the
           // component's own coordinates.
           r = c.getBounds();

           r.x = m_extra_out.left;
           r.y = m_extra_out.top;
           r.width -= m_extra_out.left + m_extra_out.right;
           r.height -= m_extra_out.top + m_extra_out.bottom;

           int title_length = 0; // position of left side of title

           // draw the title and adjust the inner rectangle

           if( m_title != null )
           {
               Dimension d = m_title.getPreferredSize(c,false);

               // The title starts 10 pixels right of the outer-inset edge, at the top of that
               // edge.
               Rectangle rr = new Rectangle(r.x + 10, r.y, //x, y
                                              d.width, // width
                                              d.height ); // height

               // A null title color paints the title in black.
               Color color = ( m_titleColor == null ) ? Color.black : m_titleColor;

               g.setColor( color );

               // draw the title
               m_title.drawItem(g,c,rr,false);

               // The line area moves down by half the title height so the top line runs through
               // the title's middle; a title 14 high moves it down 7.
               r.y += d.height/2;
               r.height -= d.height/2;

               title_length = d.width;
           }

           // Subclasses receive the rectangle inside the outer insets, shifted for the title, and
           // the title width, which is 0 without a title.
           paintLines( g, r, title_length ); // title_length is left indant for line
     }

   /*
   /////////////////////////////////////////////////////
   //
   // THESE TWO METHODS CAN BE OVERRIDDEN BY SUBCLASSES
   //
   ////////////////////////////////////////////////////
   */

   protected void paintLines( Graphics g, Rectangle r, int title_length )
   {
   }

  /**
   Accessor for all border renderflags.
  */
  protected long getRenderFlags()
  {
    long flags = 0L;

    // These are the side bits. Subclasses OR further bits into the result (BevelBorder adds
    // 0x8000), so the values must stay distinct.
    if( m_top ) flags |= Renderer.BORDER_SIDE_TOP;
    if( m_left ) flags |= Renderer.BORDER_SIDE_LEFT;
    if( m_bottom ) flags |= Renderer.BORDER_SIDE_BOTTOM;         
    if( m_right ) flags |= Renderer.BORDER_SIDE_RIGHT;          

    return( flags );
  }


    /**
      Sets a BaseBorderRenderer for this class. 
      
      @param borderRenderer - borderRenderer, or null for default
    */
    public void setBorderRenderer( BaseBorderRenderer borderRenderer )
    {
        m_baseRenderer = borderRenderer;
    }

    /**
      Retrieves the border renderer that this instance uses.
      If none has been specifically set, KEConfig.getRenderingToolkit().getBaseBorderRenderer()
      is called and the result saved for future access.
      @return the border renderer that this instance uses.
    */
    public BaseBorderRenderer getBorderRenderer()
    {
        // Resolved lazily on first use. Passing null to setBorderRenderer makes the next call look
        // the renderer up from the toolkit again.
        if(m_baseRenderer == null )
        {
            m_baseRenderer = KEConfig.getRenderingToolkit().getBaseBorderRenderer();
        }
        return m_baseRenderer;
    }

}
