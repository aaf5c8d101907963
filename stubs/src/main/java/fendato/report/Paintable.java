// Stand-in for fendato.report.Paintable of the fendato.report engine, which no registry serves: one
// laid-out piece of a report page, placed in page pixels.
package fendato.report;

import fendato.report.internal.BaseElement;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface Paintable {
  void paint(Graphics g);

  Rectangle getBounds();

  /** The report element this piece was laid out from. */
  BaseElement getElement();
}
