// Stand-in for fendato.report.ReportSheet of the fendato.report engine, which no registry serves: a
// report of elements that lays itself out one page at a time, with header and footer elements on
// every page, inside the page's margins.
package fendato.report;

import fendato.report.internal.BaseElement;
import fendato.report.internal.BasePaintable;
import fendato.report.internal.BreakElementDef;
import fendato.report.internal.Flow;
import fendato.report.internal.StyleCore;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ReportSheet implements StyleConstants {
  public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);

  /** Pixels per inch of the page being laid out. */
  protected int resolution = 72;
  /** Index of the body element the next page starts with. */
  protected int current;
  /** The part of the page being laid out inside the margins, in pixels. */
  protected Rectangle pageBox;

  protected Margin m_margin = new Margin(1, 1, 1, 1);
  protected Vector m_elements = new Vector();
  protected Vector m_headerElements = new Vector();
  protected Vector m_footerElements = new Vector();
  protected Hashtable m_presenters = new Hashtable();
  /** Where the element at current goes on (0: at its start). */
  protected int m_resume;
  protected int m_pageNumber;

  protected Font m_currentFont = DEFAULT_FONT;
  protected int m_currentAlignment = H_LEFT;
  protected int m_currentLineSpacing;
  protected double m_currentIndent;
  protected Insets m_currentPainterMargin = new Insets(0, 0, 0, 0);
  protected int m_currentPainterLayout = PAINTER_NON_BREAK;
  protected int m_currentTableLayout = TABLE_FIT_CONTENT;
  protected boolean m_horizontalWrap = true;

  /** Margins in inches. */
  public void setMargin(Margin margin) {
    m_margin = margin;
  }

  public Margin getMargin() {
    return m_margin;
  }

  /** Table cells holding a value of type (or a subclass) are drawn by p. */
  public void addPresenter(Class type, Presenter p) {
    m_presenters.put(type, p);
  }

  public Presenter getPresenter(Class type) {
    for (Class c = type; c != null; c = c.getSuperclass()) {
      Presenter p = (Presenter) m_presenters.get(c);
      if (p != null && p.isPresenterOf(c)) {
        return p;
      }
    }
    return null;
  }

  public Font getCurrentFont() {
    return m_currentFont;
  }

  public int getCurrentAlignment() {
    return m_currentAlignment;
  }

  public int getCurrentLineSpacing() {
    return m_currentLineSpacing;
  }

  public double getCurrentIndent() {
    return m_currentIndent;
  }

  public Insets getCurrentPainterMargin() {
    return (Insets) m_currentPainterMargin.clone();
  }

  public int getCurrentPainterLayout() {
    return m_currentPainterLayout;
  }

  public int getCurrentTableLayout() {
    return m_currentTableLayout;
  }

  public boolean isHorizontalWrap() {
    return m_horizontalWrap;
  }

  /** Starts the layout over at the first page. */
  protected void reset() {
    current = 0;
    m_resume = 0;
    m_pageNumber = 0;
  }

  /**
   * Lays out the next page into page: the header at the top, the footer at the bottom, and in
   * between the body from where the page before stopped. Returns true if body elements are left
   * for another page. A page break on a page that holds nothing yet is passed over.
   */
  protected synchronized boolean printNext(StylePage page) {
    resolution = page.getPageResolution();
    m_pageNumber++;
    Dimension d = page.getPageDimension();
    int left = (int) Math.round(m_margin.left * resolution);
    int top = (int) Math.round(m_margin.top * resolution);
    pageBox = new Rectangle(left, top, d.width - left - (int) Math.round(m_margin.right * resolution),
                            d.height - top - (int) Math.round(m_margin.bottom * resolution));

    int headerHeight = layoutAll(m_headerElements, new Flow(page, pageBox, m_pageNumber));
    Flow footer = new Flow(page, pageBox, m_pageNumber);
    int footerHeight = layoutAll(m_footerElements, footer);
    for (int i = 0; i < footer.getAdded().size(); i++) {
      ((BasePaintable) footer.getAdded().elementAt(i)).translate(0, pageBox.height - footerHeight);
    }
    int gap = StyleCore.getLineHeight(m_currentFont, 0) / 2;
    int bodyTop = pageBox.y + (headerHeight > 0 ? headerHeight + gap : 0);
    int bodyBottom = pageBox.y + pageBox.height - (footerHeight > 0 ? footerHeight + gap : 0);
    Flow body = new Flow(page, new Rectangle(pageBox.x, bodyTop, pageBox.width, bodyBottom - bodyTop), m_pageNumber);

    while (current < m_elements.size()) {
      BaseElement e = (BaseElement) m_elements.elementAt(current);
      if (e instanceof BreakElementDef && ((BreakElementDef) e).isPageBreak()) {
        current++;
        m_resume = 0;
        if (body.isEmpty()) {
          continue;
        }
        return current < m_elements.size();
      }
      int resume = e.layout(body, m_resume);
      if (resume >= 0 && (resume != m_resume || !body.isEmpty())) {
        m_resume = resume;
        return true;
      }
      current++;
      m_resume = 0;
    }
    return false;
  }

  /** Lays out all of elements from the top of flow; returns the height they take. */
  private int layoutAll(Vector elements, Flow flow) {
    int top = flow.getY();
    for (int i = 0; i < elements.size(); i++) {
      ((BaseElement) elements.elementAt(i)).layout(flow, 0);
    }
    flow.endLine();
    return flow.getY() - top;
  }
}
