package com.garravan.kemro.kv.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import org.junit.Assume;
import org.junit.Test;

/**
 * A tab panel draws its tab headers and, below them, the page of the selected tab where that page
 * lies (the VarMon, PerfMon and user dialog tabs; the clicks on a page's tree rows go by where the
 * page lies). Needs a display (DISPLAY).
 */
public class KvTabPanelTest
{
  @Test
  public void theHeadersAreDrawnAndThePageWhereItLies() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final Frame frame = new Frame();
    final KvTabPanel tabs = new KvTabPanel();
    final Component page = new Component()
    {
      public void paint(Graphics g)
      {
        g.setColor(Color.red);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    };
    final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    try
    {
      EventQueue.invokeAndWait(new Runnable()
      {
        public void run()
        {
          tabs.addTabAt("One", page, -1);
          tabs.addTabAt("Two", new KvPanel(), -1);
          frame.add(tabs);
          frame.setSize(300, 200);
          frame.setVisible(true);
          frame.validate();
          tabs.paint(image.getGraphics());
        }
      });
      int top = page.getLocationOnScreen().y - tabs.getLocationOnScreen().y;
      assertTrue(top > 0);
      assertTrue(Color.red.getRGB() != image.getRGB(5, top / 2));
      assertEquals(Color.red.getRGB(), image.getRGB(5, top + 5));
    }
    finally
    {
      frame.dispose();
    }
  }

  /**
   * A tab panel with no tab selected, e.g. an empty one resized after a language change, has no
   * selected index (it threw a NullPointerException).
   */
  @Test
  public void anEmptyPanelHasNoSelectedIndex()
  {
    assertEquals(-1, new KvTabPanel().getSelectedIndex());
  }

  /**
   * Moving the tabs of a panel that has tabs, e.g. to the bottom, keeps every page (the second
   * page was dropped in place of the tab headers).
   */
  @Test
  public void movingTheTabsKeepsThePages()
  {
    KvTabPanel tabs = new KvTabPanel();
    KvPanel second = new KvPanel();
    tabs.addTabAt("One", new KvPanel(), -1);
    tabs.addTabAt("Two", second, -1);
    tabs.setAlignment(1);
    assertEquals(second, tabs.getComponent(1));
  }
}
