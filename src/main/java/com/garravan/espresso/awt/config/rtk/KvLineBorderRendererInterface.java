/*
 * Declares a border renderer for plain line borders that reports a pixel thickness and paints in
 * an explicitly given color.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.config.BaseBorderRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface KvLineBorderRendererInterface
extends BaseBorderRenderer {
  int getLineBorderThickness();

  void drawLineBorder (Graphics g, Rectangle paintRect, Color color, long attributes,
                            int backColor);
}
