package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtHLine;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Implementation for the KvHLine component for KVT.
 *
 */
public class KvtbHLine extends KvtHLine
{

  public Dimension getPreferredSize() {
    // round down to whole character cells
    int width = 8;
    int height = 16;
    Dimension dim = super.getPreferredSize();
    dim.width = (dim.width / width) * width;
    dim.height = (dim.height / height) * height;
    return dim;
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // The line runs through the vertical middle of the component, from its left edge across
    // its width, in the text layer.
    int height = getHeight()/2;
    ((KvtbGraphics)g).gText.drawLine(0, height, getBounds().width, height);
  }
}
