// Stand-in for fendato.report.StyleSheet of the fendato.report engine, which no registry serves: a
// report built by adding text, tables, images, components and breaks in reading order, each taking
// the current font, alignment, spacing and layouts.
package fendato.report;

import fendato.report.internal.BreakElementDef;
import fendato.report.internal.PainterElementDef;
import fendato.report.internal.TableElementDef;
import fendato.report.internal.TextElementDef;
import fendato.report.painter.ComponentPainter;
import fendato.report.painter.ImagePainter;

import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;

public class StyleSheet extends ReportSheet {
  /** Extra pixels between lines of text. */
  public void setCurrentLineSpacing(int spacing) {
    m_currentLineSpacing = spacing;
  }

  /** With horizontal wrap text is broken at the right edge, else only at its line feeds. */
  public void setHorizontalWrap(boolean wrap) {
    m_horizontalWrap = wrap;
  }

  /** Space in pixels around painters, images and components. */
  public void setCurrentPainterMargin(Insets margin) {
    m_currentPainterMargin = (Insets) margin.clone();
  }

  /** Left indent of the lines in inches. */
  public void setCurrentIndent(double indent) {
    m_currentIndent = indent;
  }

  /** PAINTER_NON_BREAK or PAINTER_BREAKABLE. */
  public void setCurrentPainterLayout(int layout) {
    m_currentPainterLayout = layout;
  }

  /** H_LEFT, H_CENTER or H_RIGHT: where the lines stand. */
  public void setCurrentAlignment(int align) {
    m_currentAlignment = align;
  }

  /** One of the TABLE_ layouts. */
  public void setCurrentTableLayout(int layout) {
    m_currentTableLayout = layout;
  }

  public void addText(String text) {
    m_elements.addElement(new TextElementDef(this, text));
  }

  public void addHeaderText(String text) {
    m_headerElements.addElement(new TextElementDef(this, text));
  }

  /** Text at the bottom of every page; "{P}" stands for the page number. */
  public void addFooterText(String text) {
    m_footerElements.addElement(new TextElementDef(this, text));
  }

  public void addHeaderTable(TableLens table) {
    m_headerElements.addElement(new TableElementDef(this, table));
  }

  public void addTable(TableLens table) {
    m_elements.addElement(new TableElementDef(this, table));
  }

  /** width, height: the size on the page in inches. */
  public void addPainter(Painter painter, double width, double height) {
    m_elements.addElement(new PainterElementDef(this, painter, width, height));
  }

  public void addComponent(Component component, double width, double height) {
    addPainter(new ComponentPainter(component, ComponentPainter.PRINT_ALL), width, height);
  }

  public void addImage(Image image, double width, double height) {
    addPainter(new ImagePainter(image), width, height);
  }

  public void addNewline(int count) {
    m_elements.addElement(new BreakElementDef(this, count));
  }

  public void addPageBreak() {
    m_elements.addElement(new BreakElementDef(this, 0));
  }
}
