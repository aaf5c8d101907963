package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.config.ButtonRenderer;
import rentaria.image.ImageBundle;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Button renderer of the second visual style: draws the button of the default renderer with a
 * shadow below and right of it. A toggle (tool) button is drawn flat, without the shadow.
 */
public class KvButtonRendererVpl2 implements ButtonRenderer
{
  /** the renderer that draws the button itself */
  protected ButtonRenderer defaultRenderer;
  /** <code>true</code> for toggle buttons */
  protected boolean toggleButton;

  public KvButtonRendererVpl2( ButtonRenderer defaultRenderer, boolean toggleButton )
  {
    this.defaultRenderer = defaultRenderer;
    this.toggleButton = toggleButton;
  }

  public Insets getButtonInsets( long flags, Component comp )
  {
    Insets insets = defaultRenderer.getButtonInsets( flags, comp );
    if( toggleButton )
      return insets;
    return new Insets( insets.top, insets.left, insets.bottom + KvConstants.SHADOW_W, insets.right + KvConstants.SHADOW_W );
  }

  public void drawButton( Graphics g, Rectangle r, long flags, Component b )
  {
    if( toggleButton )
    {
      defaultRenderer.drawButton( g, r, flags, b );
      return;
    }
    KvRenderingToolkitVpl2.drawShadow( g, KvRenderingToolkitVpl2.getShadow(), r, 6 );
    defaultRenderer.drawButton( g, new Rectangle( r.x, r.y, r.width - KvConstants.SHADOW_W, r.height - KvConstants.SHADOW_W ), flags, b );
  }

  public boolean indentWhenPressed()
  {
    return defaultRenderer.indentWhenPressed();
  }

  public Image getDisabledImage( ImageBundle ib )
  {
    return defaultRenderer.getDisabledImage( ib );
  }

  public Image getHiLightedImage( ImageBundle ib )
  {
    return defaultRenderer.getHiLightedImage( ib );
  }

  public Image getSelectedImage( ImageBundle ib )
  {
    return defaultRenderer.getSelectedImage( ib );
  }

  public void drawText( Graphics g, String text, Rectangle r, long flags )
  {
    defaultRenderer.drawText( g, text, r, flags );
  }
}
