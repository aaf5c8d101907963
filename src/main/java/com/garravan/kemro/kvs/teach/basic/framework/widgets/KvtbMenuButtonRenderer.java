/*
 * Draws the background of a menu button as a block of whole 8 by 16 cells, with a colour chosen by
 * pressed state and focus. Text and image variants are handed to the toolkit's label renderer,
 * which is fetched once in the constructor. The renderer reports zero insets and no indent when
 * pressed, so pressing changes only the colour.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import rentaria.awt.config.ButtonRenderer;
import rentaria.awt.config.LabelRenderer;
import rentaria.awt.config.RenderingToolkit;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * ButtonRenderer for menu buttons.
 */
public class KvtbMenuButtonRenderer implements ButtonRenderer {

  private static final int WIDTH = 8;
  private static final int HEIGHT = 16;

  protected LabelRenderer labelRenderer;

  public KvtbMenuButtonRenderer () {
      labelRenderer = ((RenderingToolkit) KvToolkit.getRenderingToolkit()).getLabelRenderer();
  }

  public Insets getButtonInsets (long state, Component c) {
      return new Insets(0,0,0,0);
  }

  public boolean indentWhenPressed () {
      return false;
  }

  public void drawButton (Graphics g, Rectangle rectangle, long state,
          Component comp) {
      // calculate rectangle bounds with char size
      Rectangle rect = (Rectangle) rectangle.clone();
      rect.x = (rect.x / WIDTH) * WIDTH;
      rect.y = (rect.y / HEIGHT) * HEIGHT;
      rect.width = (rect.width > WIDTH) ? (rect.width / WIDTH) * WIDTH : WIDTH;
      rect.height = (rect.height > HEIGHT) ? (rect.height / HEIGHT * HEIGHT) : HEIGHT;
      Color memCol = g.getColor();

      // Bit 4 of state marks the button as pressed. Pressed with focus uses the selected
      // background, while pressed without focus and not pressed with focus both use the focused
      // background. Otherwise the normal background is used.
      boolean isPressed = (state & 4L) == 4L;
      if (isPressed) {
        if (comp.hasFocus()) {
          g.setColor(KvtbConstants.COLOR_SELECTED_BACKGROUND);
        } else {
          g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
        }
      } else {
        if (comp.hasFocus()) {
          g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
        } else {
          g.setColor(KvtbConstants.COLOR_BACKGROUND);
        }
      }        
      ((KvtbGraphics)g).gText.fillRect(rect.x, rect.y, rect.width, rect.height);
      // The caller's colour is restored for whatever is drawn next.
      g.setColor(memCol);
      
    }

    public void drawText (Graphics g, String text, Rectangle r, long s) {
        labelRenderer.drawText (g, text, r, s);
    }

    public Image getDisabledImage (ImageBundle bundle) {
        return labelRenderer.getDisabledImage (bundle);
    }

    public Image getHiLightedImage (ImageBundle bundle) {
        return labelRenderer.getHiLightedImage (bundle);
    }

    public Image getSelectedImage (ImageBundle bundle) {
        return labelRenderer.getSelectedImage (bundle);
    }

}
