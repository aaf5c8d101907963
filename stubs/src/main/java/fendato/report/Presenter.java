// Stand-in for fendato.report.Presenter of the fendato.report engine, which no registry serves:
// draws table cell values of a class that has no text form.
package fendato.report;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Presenter {
  void paint(Graphics g, Object value, int x, int y, int width, int height);

  Dimension getPreferredSize(Object value);

  boolean isPresenterOf(Class type);
}
