/*
 * Declares a border renderer for etched borders, pairing a thickness given as insets with a paint
 * method taking the rectangle, attribute flags and an int.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.config.BaseBorderRenderer;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public interface KvEtchedBorderRendererInterface
extends BaseBorderRenderer {
  Insets getEtchedBorderThicknessAsInsets();

  void drawEtchedBorder (Graphics g, Rectangle paintRect,
                        long attributes,
                        int backColor);
}
