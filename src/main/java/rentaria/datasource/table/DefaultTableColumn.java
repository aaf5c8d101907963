/*
 * Holds the layout hints for one table column: minimum, maximum and preferred widths, a resizable
 * flag and a header object, each with a plain getter and setter.
 */
package rentaria.datasource.table;

public class DefaultTableColumn implements MutableTableColumn {
  /* public */

  public final int getMinWidth() { return m_minwidth; }
  public final int getMaxWidth() { return m_maxwidth; }
  public final int getPrefWidth() { return m_prefWidth; }

  public final void setMinWidth(int width) {
    // Negative widths are clamped to zero, so setMinWidth(-5) stores 0; the three widths are not
    // checked against one another.
    m_minwidth = Math.max(0, width);
  }

  public final void setMaxWidth(int width) {
    m_maxwidth = Math.max(0, width);
  }

  public final void setPrefWidth(int width) {
    m_prefWidth = Math.max(0, width);
  }


  public final boolean isResizable() { return m_resizable; }

  public final void setResizable(boolean resizable) {
    m_resizable = resizable;
  }

  public final Object getHeader() { return m_header; }

  public final void setHeader(Object header) {
    m_header = header;
  }

  /* package */
  int m_minwidth;
  int m_maxwidth;
  int m_prefWidth;
  boolean m_resizable;
  Object m_header;

}
