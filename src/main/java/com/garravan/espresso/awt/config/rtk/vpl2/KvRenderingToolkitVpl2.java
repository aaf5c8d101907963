package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.LinearGradientPainter;

import rentaria.awt.config.ButtonRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rendering toolkit of the second visual style: as the first, with shadowed buttons, gradient
 * title bars and frame headers.
 */
public class KvRenderingToolkitVpl2 extends KvRenderingToolkitVpl
{
  /** the renderer of push buttons, created on first use */
  protected ButtonRenderer buttonRenderer;
  /** the renderer of tool (toggle) buttons, created on first use */
  protected KvButtonRendererVpl2 toolButtonRenderer;

  public KvRenderingToolkitVpl2()
  {
    super();
  }

  public ButtonRenderer getButtonRenderer()
  {
    if( buttonRenderer == null )
      buttonRenderer = new KvButtonRendererVpl2( this, false );
    return buttonRenderer;
  }

  public void drawToolButton( Graphics g, Rectangle r, long flags, Component owner )
  {
    if( toolButtonRenderer == null )
      toolButtonRenderer = new KvButtonRendererVpl2( this, true );
    toolButtonRenderer.drawButton( g, r, flags, owner );
  }

  public KvTitledBorderRendererInterface getTitledBorderRenderer()
  {
    if( titledBorderRenderer == null )
      titledBorderRenderer = new KvTitledBorderRendererVpl2();
    return titledBorderRenderer;
  }

  /**
   * Returns the color of the shadows.
   */
  public static Color getShadow()
  {
    return KvConstants.COL_SHADOW_DARK;
  }

  /**
   * Draws the shadow of a rounded shape filling r: the shape moved right and down by SHADOW_W.
   *
   * @param arc the diameter of the rounded corners
   */
  public static void drawShadow( Graphics g, Color shadow, Rectangle r, int arc )
  {
    g.setColor( shadow );
    g.fillRoundRect( r.x + KvConstants.SHADOW_W, r.y + KvConstants.SHADOW_W,
                     r.width - 1 - KvConstants.SHADOW_W, r.height - 1 - KvConstants.SHADOW_W, arc, arc );
  }

  /**
   * Draws the header of a frame: filled by the gradient painter, with a border when focused.
   */
  public static void drawFrameHeader( Graphics g, int x, int y, int w, int h, boolean focused, LinearGradientPainter p )
  {
    p.paint( g, x, y, w, h, 90 );
    if( focused )
    {
      g.setColor( KvConstants.COL_WIDGET_BORDER_SELECTED );
      g.drawRect( x, y, w - 1, h - 1 );
    }
  }

  /**
   * Draws a filled triangle of size rows in the given color with its tip at (x, y); the
   * directions are those of drawArrow with the enabled flag.
   */
  public void drawArrow( Graphics g, int x, int y, int size, long state, int direction, Color color )
  {
    size = Math.max( size, 2 ) - 1;
    if( (state & 3L) == 3L && getButtonRenderer().indentWhenPressed() )
    {
      x += 1;
      y += 1;
    }
    g.setColor( color );
    switch( direction )
    {
      case 0 :
        g.fillPolygon( new int[] { x, x - size, x + size }, new int[] { y, y + size, y + size }, 3 );
        break;
      case 1 :
        g.fillPolygon( new int[] { x, x - size, x + size }, new int[] { y, y - size, y - size }, 3 );
        break;
      case 2 :
        g.fillPolygon( new int[] { x, x - size, x - size }, new int[] { y, y - size, y + size }, 3 );
        break;
      case 3 :
        g.fillPolygon( new int[] { x, x + size, x + size }, new int[] { y, y - size, y + size }, 3 );
        break;
      default :
        break;
    }
  }
}
