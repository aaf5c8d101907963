// Part of the stand-in for the fendato.report engine, which no registry serves: the common part of
// the laid-out pieces, a box on the page and the element it comes from.
package fendato.report.internal;

import fendato.report.Paintable;

import java.awt.Rectangle;

public abstract class BasePaintable implements Paintable {
  protected Rectangle m_bounds;
  protected BaseElement m_element;

  protected BasePaintable(BaseElement element, int x, int y, int width, int height) {
    m_element = element;
    m_bounds = new Rectangle(x, y, width, height);
  }

  public Rectangle getBounds() {
    return new Rectangle(m_bounds);
  }

  public BaseElement getElement() {
    return m_element;
  }

  public void translate(int dx, int dy) {
    m_bounds.translate(dx, dy);
  }
}
