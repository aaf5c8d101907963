// Stand-in for fendato.report.painter.ComponentPainter of the fendato.report engine, which no
// registry serves: paints an AWT component scaled into its box.
package fendato.report.painter;

import fendato.report.Painter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ComponentPainter implements Painter {
  /** How the component draws itself: paint, print, or printAll (with its children). */
  public static final int PAINT = 1;
  public static final int PRINT = 2;
  public static final int PRINT_ALL = 3;

  private Component m_component;
  private int m_mode;

  public ComponentPainter(Component component, int mode) {
    m_component = component;
    m_mode = mode;
  }

  public Component getComponent() {
    return m_component;
  }

  public void paint(Graphics g, int x, int y, int width, int height) {
    Dimension d = m_component.getSize();
    if (d.width <= 0 || d.height <= 0) {
      return;
    }
    Graphics2D cg = (Graphics2D) g.create();
    try {
      cg.translate(x, y);
      cg.scale((double) width / d.width, (double) height / d.height);
      cg.clipRect(0, 0, d.width, d.height);
      if (m_mode == PAINT) {
        m_component.paint(cg);
      } else if (m_mode == PRINT) {
        m_component.print(cg);
      } else {
        m_component.printAll(cg);
      }
    } finally {
      cg.dispose();
    }
  }

  public Dimension getPreferredSize() {
    return m_component.getSize();
  }

  public boolean isScalable() {
    return true;
  }
}
