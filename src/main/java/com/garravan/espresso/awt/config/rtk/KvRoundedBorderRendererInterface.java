/*
 * Declares a border renderer for rounded borders with a pixel thickness and a paint method taking
 * the rectangle, attribute flags and an int.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.config.BaseBorderRenderer;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface KvRoundedBorderRendererInterface
extends BaseBorderRenderer {
  int getRoundedBorderThickness();

  void drawRoundedBorder (Graphics g, Rectangle paintRect,
                                 long attributes, int backColor);
}
