// Stand-in for fendato.report.StyleConstants of the fendato.report engine, which no registry
// serves: paper sizes, alignments, line styles and layout modes of the report sheets.
package fendato.report;

public interface StyleConstants {
  Size PAPER_A4 = new Size(8.27f, 11.69f);
  Size PAPER_A5 = new Size(5.83f, 8.27f);
  Size PAPER_LETTER = new Size(8.5f, 11f);

  /** Horizontal alignments; a cell alignment adds one vertical alignment, e.g. 17 = left, centered. */
  int H_LEFT = 1;
  int H_CENTER = 2;
  int H_RIGHT = 4;
  int V_TOP = 8;
  int V_CENTER = 16;
  int V_BOTTOM = 32;

  /** Line styles: the low 12 bits give the width in pixels, SOLID marks a drawn line. */
  int NO_BORDER = 0;
  int SOLID = 0x1000;
  int THIN_LINE = SOLID | 1;

  /**
   * Table layouts: how the column widths are chosen (the layouts kvs/print's Page names). Fit page
   * stretches or shrinks the columns to the page width, equal width gives all the same; the others
   * keep the content's widths, shrunk to the page width when wider.
   */
  int TABLE_FIT_CONTENT = 0;
  int TABLE_FIT_PAGE = 1;
  int TABLE_EQUAL_WIDTH = 2;

  /** Painter layouts: a painter taller than the space left is moved to the next page whole, or split. */
  int PAINTER_NON_BREAK = 0;
  int PAINTER_BREAKABLE = 1;
}
