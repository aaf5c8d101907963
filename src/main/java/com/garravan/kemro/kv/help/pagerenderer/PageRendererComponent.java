/*
 * Lays out and paints a help page from a PageRendererModel, whose commands call back into the
 * PageRenderer methods here for text, fonts, images, links, tables and bookmarks. On a full
 * repaint, paint first replays the commands through a TableMetricsPageRenderer to collect
 * per-table column data, then resets state with initPage and replays them into this component,
 * drawing into an offscreen buffer that is copied to the screen. All drawing shares one pen
 * (xPosition, yPosition, topText, verticalAdvance) and currentGraphics. newLine closes each line,
 * aligning it and handing link rectangles to the open ClickArea that mouse presses are matched
 * against.
 */
package com.garravan.kemro.kv.help.pagerenderer;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;
import com.garravan.kemro.kv.help.htmlsubsetbean.BookmarkRequestListener;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.InternalWindowListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reports the laid-out document size as its preferred size and reaches its scrolling surroundings
 * only through the ScrollRequestListener it is given, for scroll positions and revalidation.
 */
public class PageRendererComponent extends Component implements PageRenderer {
  /**
   * True until a buffer redraw runs initFont and initFontMetrics; while true, that redraw also
   * resets documentSize to the renderer size.
   */
  private boolean firstPaint;
  /**
   * Graphics of the offscreen buffer, assigned inside paint and set back to null at its end, so
   * every drawing callback needs to run within paint.
   */
  private Graphics currentGraphics;
  private Font currentFont;
  private Font defaultFont;
  /**
   * Six bold heading fonts indexed by headingNumber, from 32 points at index 0 down to 10 at index
   * 5; headingItalicFonts mirrors it with italic added.
   */
  private Font[] headingFonts;
  private Font[] headingItalicFonts;
  private Font boldFont;
  private Font italicFont;
  private Font boldItalicFont;
  private Font fixedFont;
  /**
   * Metrics matching currentFont; every width, ascent and line-height calculation reads this
   * field, so it has to change together with currentFont, as updateFont does.
   */
  private FontMetrics currentFontMetrics;
  private FontMetrics defaultFontMetrics;
  private FontMetrics[] headingFontMetrics;
  private FontMetrics[] headingItalicFontMetrics;
  private FontMetrics boldFontMetrics;
  private FontMetrics italicFontMetrics;
  private FontMetrics boldItalicFontMetrics;
  private FontMetrics fixedFontMetrics;
  private Color linkColor;
  private Color defaultColor;
  /**
   * Link currently being laid out, non-null between startClickArea and stopClickArea; rectangles
   * gathered in clickLineRectangles are handed to it when a line ends or the link stops.
   */
  private ClickArea currentClickArea;
  /**
   * Every ClickArea of the page in creation order; initPage empties it before each render and the
   * mouse listener searches it front to back.
   */
  private Vector clickAreas;
  /**
   * Rectangles of link text and images on the current line; alignment translates them in place and
   * newLine passes them to the open ClickArea before emptying the list.
   */
  private Vector clickLineRectangles;
  /**
   * Style flags combined by updateFont to pick currentFont; fixed wins over all others, then
   * italic, heading and bold.
   */
  private boolean fixed;
  private boolean bold;
  private boolean italic;
  private boolean heading;
  private Color fontColor;
  private int headingNumber;
  private boolean underline;
  /**
   * True at the start of a line; the first text or image drawn then resets verticalAdvance to the
   * current font height before growing it.
   */
  private boolean newLine;
  private boolean preformatted;
  private boolean spaced;
  /**
   * Requests a full re-layout including the table metrics pass; true initially, set by model
   * changes, resizes and completed images, and consumed once by paint under the component's lock.
   */
  private boolean fullPaint;
  /**
   * Alignment code for the current line: 4 shifts a finished line by half its free width, 5 by all
   * of it, and any other value, such as the default 3, leaves it in place.
   */
  private int horizontalAlignment;
  private int oldHorizontalAlignment;
  private int widthRenderer;  // the width of the part of the rendered help page that will be visible to the user
  private int heightRenderer; // the height of the part of the rendered help page that will be visible to the user
  /**
   * Extra left offset from indent calls; newLine and indent put the pen at borderWidth + leftGap +
   * indent.
   */
  private int indent;
  /**
   * Horizontal space taken by table cells to the left and right of the current cell; rightGap also
   * shortens the wrap width in drawNormalText.
   */
  private int leftGap;
  private int rightGap;
  /**
   * leftGap and rightGap as they stood after startTable, restored at each new row and when the
   * table ends.
   */
  private int oldLeftGap;
  private int oldRightGap;
  /**
   * Page margins in pixels, both 10; initPage puts the pen at (borderWidth, borderHeight).
   */
  private int borderWidth;
  private int borderHeight;
  /**
   * Pen position; yPosition is the top of the current line and grows by verticalAdvance at every
   * newLine.
   */
  private int xPosition;
  private int yPosition;
  /**
   * Top of the text on the current line; it equals yPosition unless alignTextVertical pushed it
   * down to line text up with a taller image.
   */
  private int topText;
  /**
   * Height of the current line, starting at the font's ascent plus descent and growing to the
   * tallest item drawn on it.
   */
  private int verticalAdvance;

  /**
   * Right-most x reached by any drawing; paint uses it plus borderWidth as the document width.
   */
  private int maxX;

  /**
   * Second PageRenderer, used for the pass that measures tables before the visible pass draws
   * them.
   */
  private TableMetricsPageRenderer tableMetricsPageRenderer;
  /**
   * Index of the current table in tableDimensions; initPage resets it and stopTable advances it,
   * so both passes must meet the same tables in the same order.
   */
  private int tableCount;
  /**
   * Top y of the current table row; every cell restarts its pen here, and the row end adds
   * cellHeight to it.
   */
  private int startRowPosition;
  /**
   * Number of underscore widths per tab stop in preformatted text.
   */
  private int tabSize;
  /**
   * Equal column width computed by startTable when a width is still -1.
   */
  private int cellWidth;
  private int cellHeight;
  /**
   * firstRow tells startTableRow not to close a previous row; firstCell tells startTableCell to
   * record the row's first left border instead of closing a cell.
   */
  private boolean firstRow;
  private boolean firstCell;
  /**
   * Per-table column counts and widths gathered by the metrics pass, read by startTable at index
   * tableCount.
   */
  private Vector tableDimensions;

  /**
   * Laid-out page size returned as the preferred size; recomputed after each full paint.
   */
  private Dimension documentSize;
  /**
   * Visible area size; showBookmark uses half its height when centering a bookmark.
   */
  private Dimension viewport;
  private PageRendererModel pageRendererModel;
  private InnerPageRendererModelListener innerPageRendererModelListener;
  /**
   * Bookmark name to Integer y position; initPage clears it and adds pageTopBookmark at 0, so
   * entries reflect the latest render and a repeated name keeps its last position.
   */
  private Hashtable bookmarks;
  /**
   * Receives scroll requests and scroll-pane revalidation; each use checks it for null, so it may
   * be left unset.
   */
  private ScrollRequestListener scrollRequestListener;

  private int maxBufferHeight;
  private boolean exceeded = false;

  private static final Category CAT = Category.getInstance(PageRendererComponent.class.getName());

  private Vector bookmarkRequestListeners;
  /**
   * Bookmark passed to the listeners after every full paint while this field is non-null.
   */
  private String requestedBookmark;

  //Tables
  private int columnIndex = 0;
  /**
   * Column widths for the current table, filled and corrected by startTable; cells holds the same
   * widths together with each cell's position, height and alignment.
   */
  private Integer[] cellWidths;
  /**
   * Vertical alignment code of each column in the current row, read by alignLineCellsVertical.
   */
  private int[] cellVAlignments;
  /**
   * Sum of the line heights each column has added through newLine in the current row;
   * startTableRow zeroes it.
   */
  private int[] cellHeights;
  private TableCell[] cells;
  /**
   * Border width of the current table; at 1 or more, shadows are drawn and pens are offset past
   * the border, below 1 no border is drawn.
   */
  private int tableBorderWidth;
  /**
   * y where the current table began, the top of its side shadows.
   */
  private int yStartTable = 0;
  private int tableColumnCount = 0;
  private int sumColumnWidthsWithoutLast = 0;
  /**
   * y where the current row began, used for the vertical border lines of its cells.
   */
  private int yPositionBeginRow = 0;
  /**
   * Two x values per column: index 2c is the left and 2c+1 the right edge of column c; stopTable
   * and endofPreviousTableRow overwrite the last entry with the table's inner right edge.
   */
  private int[] xPositionsCellBorders;
  /**
   * x of the first cell's left edge: indent plus the pen x after the top border.
   */
  private int xPositionFirstCell = 0;
  /**
   * Next free slot in xPositionsCellBorders; while a cell is laid out, slot cellBorderIndex - 1
   * holds that cell's left edge.
   */
  private int cellBorderIndex = 0;

  //shadow colors for table
  private final Color TABLE_SHADOW_LIGHT = new Color(220, 220, 220);
  /**
   * Darker border shade, paired with TABLE_SHADOW_LIGHT for the table's bevel.
   */
  private final Color TABLE_SHADOW_DARK = Color.gray;

  /**
   * Never reassigned in this class, so every layout term that adds them contributes zero.
   */
  private int cellpadding = 0;
  private int cellspacing = 0;
  /**
   * Width of the current table in pixels, -1 outside a table.
   */
  private int tableWidth = -1;
  private boolean insideTable = false;

  //Flash Player Button
  private String documentName;

  /**
   * Per-column link rectangles already shifted by horizontal cell alignment, kept so
   * alignLineCellsVertical can shift them again; emptied at each row end.
   */
  private Vector[] clickCellRectangles;

  // Out-of-viewport buffering and clipping:
  private Image buffer;
  /**
   * Current size of buffer; grows when a clip plus margins no longer fits.
   */
  private Dimension bufferSize = new Dimension(0, 0);
  /**
   * Component-space region the buffer was last rendered for; a zero rectangle forces the next
   * paint to redraw the buffer.
   */
  private Rectangle clipBounds = new Rectangle(0, 0, 0, 0
  );
  /**
   * Margins around the clip in the buffer: TOP_BORDER (200) is added to the buffer width and the x
   * offset, LEFT_BORDER (400) to the buffer height and the y offset.
   */
  private static final int TOP_BORDER = 200;
  private static final int LEFT_BORDER = 400;

  /**
   * Image maps by name; kept across renders because initPage does not clear it, and a map with an
   * already used name replaces the earlier one.
   */
  private Hashtable imageMaps;
  /**
   * Name of the map between startImageMap and stopImageMap, or null; addMapRectArea only adds
   * areas while it is set.
   */
  private String openedImageMap;
  /**
   * One StringRep per text run on the current line, used by correctTextLine to align baselines and
   * emptied by it.
   */
  private Vector lineTextRectangles;
  /**
   * Tallest run on the current line; a pos height of 0 means no run has been recorded yet.
   */
  private StringRep maxTextHeight;
  /**
   * Set once runs of different heights share the line; cleared by correctTextLine.
   */
  private boolean differentTextHeight = false;

  /**
   * Size last set through setRendererSize or setViewport; paint copies it into widthRenderer and
   * heightRenderer whenever it redraws the buffer.
   */
  private Dimension rendererSize;

  /**
   * While true, a leading space at a wrap or at the end of a run is dropped as at a line start;
   * drawNormalText clears it after dropping such a space at the end of a run.
   */
  boolean listEntry = false;

  /**
   * Rows finished with a border since the table's first row; the header rule in
   * endofPreviousTableRow fires when it reaches 2.
   */
  int rowIndex = 0;
  /**
   * Set by startTHTag and cleared once the header rule has been drawn.
   */
  boolean thTagStarts = false;

  /**
   * Fonts and metrics are not created here; paint builds them on its first buffer redraw, because
   * metrics need a Graphics.
   */
  public PageRendererComponent() {
    maxTextHeight = new StringRep();
    maxTextHeight.pos = new Rectangle();
    lineTextRectangles = new Vector();

    maxBufferHeight = 0;
    fullPaint = true;
    firstPaint = true;
    widthRenderer = 0;
    heightRenderer = 0;
    borderWidth = 10;
    borderHeight = 10;
    tabSize = 8;
    linkColor = Color.blue;
    defaultColor = Color.black;
    clickAreas = new Vector();
    clickLineRectangles = new Vector();
    addMouseListener(new InnerMouseListener(this));
    tableMetricsPageRenderer = new TableMetricsPageRenderer();
    innerPageRendererModelListener = new InnerPageRendererModelListener();
    bookmarks = new Hashtable();
    documentSize = new Dimension(0, 0);
    viewport = new Dimension(0, 0);
    rendererSize = new Dimension(0, 0);
    bookmarkRequestListeners = new Vector();
    imageMaps = new Hashtable();
    openedImageMap = null;
  }

  /**
   * Setting it true makes the next buffer redraw rebuild fonts and metrics and reset documentSize
   * to the renderer size.
   */
  public void setFirstPaint(boolean firstPaint) {
    this.firstPaint = firstPaint;
  }

  /**
   * Resets maxX; initPage also does so at the start of each render.
   */
  public void newDocDisplayed()
  {
    exceeded = false;
    maxX = 0;
  }

  /**
   * The value is ignored; buffer size is derived from the clip in paint, and the getter below
   * reports -1.
   */
  public void setMaxOffscreenImageSize(int maxOffscreenImageSize) {
  }

  public int getMaxOffscreenImageSize() {
    return -1;
  }

  /**
   * An image that reports ALLBITS now has a known size, while drawImage counts unknown sizes as 0,
   * so a full re-layout is requested; Component.imageUpdate then schedules the repaint.
   */
  public boolean imageUpdate(Image img,
                             int infoflags,
                             int x,
                             int y,
                             int width,
                             int height) {
    if((infoflags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS) {
      // Written under the component lock because paint reads and clears the flag under the same
      // lock.
      synchronized(this) {
        fullPaint = true;
      }
    }
    return super.imageUpdate(img, infoflags, x, y, width, height);
  }

  public void setScrollRequestListener(ScrollRequestListener listener) {
    scrollRequestListener = listener;
  }

  /**
   * Only a different model is acted on, and it must be non-null because a listener is registered
   * on it. The view is then re-laid out from scratch and scrolled back to the top.
   */
  public void setModel(PageRendererModel model) {
    if(model != pageRendererModel) {
      if(pageRendererModel != null) {
        pageRendererModel.removePageRendererModelListener(innerPageRendererModelListener);
      }
      pageRendererModel = model;
      pageRendererModel.addPageRendererModelListener(innerPageRendererModelListener);
      fullPaint = true;
      repaint();
      if(scrollRequestListener != null) {
        scrollRequestListener.updatePosition(0);
      }
    }
  }

  public PageRendererModel getModel() {
    return pageRendererModel;
  }

  /**
   * Heading sizes run 32, 24, 18, 16, 12 and 10 points for indices 0 to 5; without a configured
   * heading font name, the default font's family is used.
   */
  private void initFont() {
    defaultFont = KvConstants.HELP_DEFAULT_FONT;
    String headingFontName = KvConstants.HELP_HEADING_FONT_NAME;
    {
      if(headingFontName != null) {
        headingFonts = new Font[] {
                       new Font(headingFontName, Font.BOLD, 32),
                       new Font(headingFontName, Font.BOLD, 24),
                       new Font(headingFontName, Font.BOLD, 18),
                       new Font(headingFontName, Font.BOLD, 16),
                       new Font(headingFontName, Font.BOLD, 12),
                       new Font(headingFontName, Font.BOLD, 10),
        };
        headingItalicFonts = new Font[] {
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 32),
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 24),
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 18),
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 16),
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 12),
                             new Font(headingFontName, Font.BOLD | Font.ITALIC, 10),
        };
      }
      else {
        headingFonts = new Font[] {
                       new Font(defaultFont.getName(), Font.BOLD, 32),
                       new Font(defaultFont.getName(), Font.BOLD, 24),
                       new Font(defaultFont.getName(), Font.BOLD, 18),
                       new Font(defaultFont.getName(), Font.BOLD, 16),
                       new Font(defaultFont.getName(), Font.BOLD, 12),
                       new Font(defaultFont.getName(), Font.BOLD, 10),
        };
        headingItalicFonts = new Font[] {
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 32),
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 24),
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 18),
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 16),
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 12),
                             new Font(defaultFont.getName(), Font.BOLD | Font.ITALIC, 10),
        };
      }
    }
    boldFont = KvConstants.HELP_BOLD_FONT;
    italicFont = KvConstants.HELP_ITALIC_FONT;
    boldItalicFont = KvConstants.HELP_BOLD_ITALIC_FONT;
    fixedFont = KvConstants.HELP_FIXED_FONT;
  }

  /**
   * Metrics come from the Graphics passed in, which is the screen Graphics in paint, and are kept
   * for all later renders; both arrays need exactly six entries to match the heading font arrays.
   */
  private void initFontMetrics(Graphics g) {
    defaultFontMetrics = g.getFontMetrics(defaultFont);
    headingFontMetrics = new FontMetrics[6];
    for(int i = 0; i < 6; i++)
      headingFontMetrics[i] = g.getFontMetrics(headingFonts[i]);
    headingItalicFontMetrics = new FontMetrics[6];
    for(int i = 0; i < 6; i++)
      headingItalicFontMetrics[i] = g.getFontMetrics(headingItalicFonts[i]);
    boldFontMetrics = g.getFontMetrics(boldFont);
    italicFontMetrics = g.getFontMetrics(italicFont);
    boldItalicFontMetrics = g.getFontMetrics(boldItalicFont);
    fixedFontMetrics = g.getFontMetrics(fixedFont);
  }

  /**
   * Resets the pen, style flags, alignment, gaps and table counter before a render; paint calls it
   * before both the metrics pass and the visible pass, so they start from identical state. Link
   * areas and bookmarks of the previous render are discarded.
   */
  private void initPage() {
    newLine = true;
    fixed = false;
    bold = false;
    italic = false;
    underline = false;
    preformatted = false;
    spaced = false;
    // 3 is the unshifted alignment; only 4 and 5 trigger shifting in alignLineHorizontal.
    horizontalAlignment = 3;
    currentFont = defaultFont;
    currentFontMetrics = defaultFontMetrics;
    currentGraphics.setFont(currentFont);
    currentGraphics.setColor(defaultColor);
    indent = 0;
    leftGap = 0;
    rightGap = 0;
    xPosition = borderWidth;
    yPosition = borderHeight;
    topText = yPosition;
    maxX = xPosition;
    verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
    currentGraphics.setColor(defaultColor);
    clickAreas.removeAllElements();
    clickLineRectangles.removeAllElements();
    tableCount = 0;
    bookmarks.clear();
    // Gives every page a bookmark at its very top.
    bookmarks.put("pageTopBookmark", new Integer(0));
  }

  /**
   * Marks that a list entry begins, so the first leading space of its text is dropped.
   */
  public void startListEntry() {
    listEntry = true;
  }

  public void stopListEntry() {
    listEntry = false;
  }
  
  /**
   * Draws one run without splitting it, except that outside a table a run crossing widthRenderer
   * first starts a new line. The baseline is topText plus the font ascent. Each run is also
   * recorded for baseline correction: the first run of a line becomes maxTextHeight, and a later
   * run of height 19 next to one of 15 sets differentTextHeight and, being taller, replaces
   * maxTextHeight.
   */
  private void drawNormalTextLine(String text) {
    int width = currentFontMetrics.stringWidth(text);
    if(!insideTable) {
      if(xPosition + width > widthRenderer) {
        newLine();
      }
    }
    if(newLine) {
      verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
      newLine = false;
    }
    // A larger font later on the same line raises the line height.
    if(currentFontMetrics.getAscent() + currentFontMetrics.getDescent() > verticalAdvance) {
      verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
    }

    // The run's rectangle has its y at the baseline, which correctTextLine relies on when moving
    // it.
    Rectangle lineTextRectangle = new Rectangle(xPosition, topText + currentFontMetrics.getAscent(), width, currentFontMetrics.getAscent() + currentFontMetrics.getDescent() );
    StringRep stringRep = new StringRep();
    stringRep.pos = lineTextRectangle;
    stringRep.asent = currentFontMetrics.getAscent();
    lineTextRectangles.addElement(stringRep);
    if(maxTextHeight.pos.height == 0) {
      maxTextHeight.pos = lineTextRectangle;
      maxTextHeight.asent = currentFontMetrics.getAscent();
    }
    else {
      // The non-short-circuit OR keeps the flag set once any two heights on the line have
      // differed.
      differentTextHeight = ((lineTextRectangle.height != maxTextHeight.pos.height)) | differentTextHeight;
      if(lineTextRectangle.height > maxTextHeight.pos.height) {
        maxTextHeight.pos = lineTextRectangle;
        maxTextHeight.asent = currentFontMetrics.getAscent();
      }
    }
    currentGraphics.drawString(text, xPosition, topText + currentFontMetrics.getAscent());
    if(underline)
      currentGraphics.drawLine(xPosition, topText + currentFontMetrics.getAscent() + 2, xPosition + width - 1, topText + currentFontMetrics.getAscent() + 2);

    // Inside a table a link rectangle is limited to the column width: a 120-pixel run in a
    // 90-pixel cell gets a 90-pixel click rectangle.
    int correctWidth = width;
    if(insideTable && columnIndex < cells.length) {
      if(width > cells[columnIndex].getWidth())
        correctWidth = cells[columnIndex].getWidth();
    }
    if(currentClickArea != null)
      clickLineRectangles.addElement(new Rectangle(xPosition, topText, correctWidth, currentFontMetrics.getHeight()));
    xPosition += width;
    if(xPosition > maxX)
      maxX = xPosition;
  }

  /**
   * Returns the next break position: start + 1 when text[start] is a space, otherwise the index of
   * the next space, and -1 when start is at or past len - 1 or no space follows. For "ab cd",
   * calls from 0, 2 and 3 give 2, 3 and -1.
   */
  private int getNextPosition(char[] text, int len, int start) {
    int i = start;
    if(i >= len -1) {
        return -1;
    }
    if (text[i] == ' ') {
        return i + 1;
    }
    while (i < len && text[i] != ' ') {
        i++;
    }
    if (i == len) {
        return -1;
    }
    return i;
  }

  /**
   * Greedy word wrap: lastPosition marks the start of the unprinted text and lastNextPosition the
   * last break that still fit. When the text up to the next break would pass widthRenderer -
   * borderWidth - rightGap, everything up to lastNextPosition is drawn, a new line starts, and the
   * scan continues. Example with 10-pixel characters, limit 90, pen at 40 and text "aaa bbb":
   * every break fits, but the whole text reaches 110, so "aaa " is drawn, newLine runs, and "bbb"
   * goes on the next line.
   */
  private void drawNormalText(char[] text, int len) { 
    int nextPosition = getNextPosition(text, len, 0);
    // Set when a link is open and the text contains no break point, so it is a single word.
    boolean lastWordIsLink = false;
    if(currentClickArea != null && nextPosition == -1) {
        lastWordIsLink = true;
    }

    int lastPosition = 0;
    int lastNextPosition = nextPosition;
    while(nextPosition != -1) {

        int totalWidth = currentFontMetrics.charsWidth(text, lastPosition, nextPosition - lastPosition);
        // drop string, if
        //     too long or
        //     first char space and new paragraph
        if( xPosition + totalWidth > widthRenderer - borderWidth - rightGap ) {
          // Leading spaces are dropped only at the start of a line or a list entry.
          if (lastPosition <= len -1) {
            if (text[lastPosition] == ' ' && (newLine || listEntry)) {
                lastPosition ++;
            }
          }
          // Nothing is drawn early when no complete break fits, as with a single word wider than
          // the room; such a word is not split.
          if(lastPosition < lastNextPosition) {
            drawNormalTextLine(new String(text, lastPosition, lastNextPosition - lastPosition));
            newLine();
            lastPosition = lastNextPosition;
          }
        }

        // The break just tested becomes the fallback split point for the next, longer test.
        lastNextPosition = nextPosition;
        nextPosition = getNextPosition(text, len, nextPosition);
    }

    // The text after the last break gets the same overflow test, using the last break found as the
    // split point.
    int totalWidth = currentFontMetrics.charsWidth(text,lastPosition, len - lastPosition);
    if( xPosition + totalWidth > widthRenderer - borderWidth - rightGap ) {
      if (lastPosition <= len -1) {
        if (text[lastPosition] == ' ' && (newLine || listEntry)) {
            lastPosition ++;
        }
      }
      if(lastPosition < lastNextPosition) {
        drawNormalTextLine(new String(text, lastPosition, lastNextPosition - lastPosition));
        newLine();
        lastPosition = lastNextPosition;
      }
      // An index past the table's columns is caught and ignored here.
      try {
        if(insideTable && lastWordIsLink) {
          //falls innerhalb der Tabelle und das letzte Wort ist ein Link dann wird das Wort ggf. verschoben
          if(cells[columnIndex].getWidth() > totalWidth) {
            newLine();
          }
        }
      }
      catch (ArrayIndexOutOfBoundsException e) {
      }
    }

    //after newLine get rid of spaces
    if (lastPosition <= len -1) {
      // A space that would open a new line or list entry is skipped, and the list-entry flag is
      // consumed by it.
      if (text[lastPosition] == ' ' && (newLine || listEntry)) {
          if(listEntry) listEntry = false;
          lastPosition ++;
      }
    }
    
    // Inside a table, the right edge tested is the cell's left border plus its width, for example
    // 21 + 145 = 166; totalWidth here is the width measured for the tail test above, before any
    // split.
    if(lastPosition < len) {
      if(insideTable) {
        try {
          if((xPosition > xPositionsCellBorders[cellBorderIndex -1] + cells[columnIndex].getWidth())
              || (totalWidth < cells[columnIndex].getWidth() && xPosition + totalWidth > xPositionsCellBorders[cellBorderIndex -1] + cells[columnIndex].getWidth())) {
            // newLine aufrufen, wenn der String über eine cellBorder-Grenze hinausgehen wuerde d.h. der String wird in die naechste Zeile geschoben ohne abgeschnitten zu werden
            // newLine wird aufgerufen wenn die notwendige Breite eines Textes die Breite der Celle ueberschreitet.
            newLine();
          }
        }
        catch (ArrayIndexOutOfBoundsException e) {
          CAT.kebaDebug("", e);
        }
      }
      drawNormalTextLine(new String(text, lastPosition, len - lastPosition));
    }

  }

  private void drawNormalText(String text) {
    drawNormalText(text.toCharArray(), text.length());
  }


  /**
   * Draws one preformatted line from xPosition on a local x, with its baseline at yPosition plus
   * ascent, splitting on tabs; each tab token is one character and moves x to the next multiple of
   * tabWidth past tabStop. With an underscore 7 pixels wide tabWidth is 56, so from tabStop 10 and
   * x 40 the tab lands at 10 + (30/56 + 1) * 56 = 66. The pen is not advanced; only maxX records
   * how far the line reached.
   */
  private void drawPreformattedTextLine(String text) {
    String tabSpacers = "\t";
    StringTokenizer st = new StringTokenizer(text, tabSpacers, true);
    int tabStop = borderWidth + leftGap + indent;
    int y = yPosition + currentFontMetrics.getAscent();
    int x = xPosition;
    int tabWidth = currentFontMetrics.stringWidth("_") * tabSize;
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if(tabSpacers.indexOf(token.charAt(0)) >= 0) {
        x = tabStop + (((x - tabStop) / tabWidth + token.length()) * tabWidth);
      }
      else {
        int width = currentFontMetrics.stringWidth(token);
        currentGraphics.drawString(token, x, y);
        if(underline)
          currentGraphics.drawLine(x, y + 2, x + width - 1, y + 2);
        x += width;
      }
    }
    if(x > maxX)
      maxX = x;
  }

  /**
   * Splits on CR and LF, which come back as tokens: text tokens are drawn, each LF token starts a
   * new line, and CR tokens are skipped, so CRLF yields one line break.
   */
  private void drawPreformattedText(String text) {
    String spacerChars = "\r\n";
    StringTokenizer st = new StringTokenizer(text, spacerChars, true);
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if(spacerChars.indexOf(token.charAt(0)) < 0)
        drawPreformattedTextLine(token);
      for(int i = 0; i < token.length(); i++) {
        if(token.charAt(i) == '\n')
          newLine();
      }
    }
  }

  /**
   * Dispatches on the preformatted flag set by setPreformat.
   */
  public void drawText(String text) {
    if(preformatted)
      drawPreformattedText(text);
    else
      drawNormalText(text);
  }

  /**
   * Ends the current line, leaves 8 pixels, and draws a light-gray line with a gray line one pixel
   * below across the page between the margins; the line height is then set to those 2 pixels, so
   * the closing newLine steps past them after another 8-pixel gap.
   */
  public void drawSeparator()
  {
    newLine();
    yPosition += 8;
    Color oldColor = currentGraphics.getColor();
    currentGraphics.setColor(Color.lightGray);
    currentGraphics.drawLine(borderWidth, yPosition, widthRenderer - borderWidth, yPosition);
    currentGraphics.setColor(Color.gray);
    currentGraphics.drawLine(borderWidth, yPosition+1, widthRenderer - borderWidth, yPosition+1);
    currentGraphics.setColor(oldColor);
    verticalAdvance = 2;
    yPosition += 8;
    newLine();
  }

    /**
     * Moves the part of the current line already drawn, from the left gap to xPosition, down to
     * line up with an item of height newHeight: code 1 by half the extra height, code 0 by all of
     * it, any other code not at all. A 15-pixel line meeting a 40-pixel item with code 1 moves 12
     * pixels. topText moves along so later text uses the new baseline, and the line's link
     * rectangles shift by the same amount.
     */
    private void alignTextVertical(int verticalAlignment, int newHeight) {
      int ytrans = 0;
      if( verticalAlignment == 1 ) {
        ytrans = (newHeight - verticalAdvance) / 2;
        topText += ytrans;

        // Copy, then clear: the band above the moved pixels is wiped so no old pixels remain.
        currentGraphics.copyArea(borderWidth + leftGap, yPosition, xPosition - borderWidth - leftGap, verticalAdvance, 0, ytrans);
        currentGraphics.clearRect(borderWidth + leftGap, yPosition, xPosition - borderWidth - leftGap, ytrans);
      }
      else if( verticalAlignment == 0 ) {
        ytrans = newHeight - verticalAdvance;
        topText += ytrans;

        currentGraphics.copyArea(borderWidth + leftGap, yPosition, xPosition - borderWidth - leftGap, verticalAdvance, 0, ytrans);
        currentGraphics.clearRect(borderWidth + leftGap, yPosition, xPosition - borderWidth - leftGap, ytrans);
      }

      int i;
      // transform the clickAreas
      for(i = 0; i < clickLineRectangles.size(); i++) {
        ((Rectangle)clickLineRectangles.elementAt(i)).translate(0, ytrans);
      }

    }

  /*
  uebergeben wird: image, alignment, horizontalGap, paddingBorder, imageMapName
  */

  public void drawImage(Image image, int verticalAlignment, int horizontalGap, int paddingBorder, String name)
  {
    // Sizes of -1, reported while the image is still loading, count as 0; once loading completes,
    // imageUpdate requests a full re-layout. The image occupies a box of its height plus
    // paddingBorder above and below, and horizontalGap is added on both sides.
    int imageHeight = image.getHeight(this);
    if(imageHeight == -1) {
      imageHeight = 0;
    }

    if(newLine) {
      verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
      newLine = false;
    }
    int drawY;
    int imageWidth = image.getWidth(this);
    if(imageWidth == -1) {
      imageWidth = 0;
    }

    // Inside a table, an image that would pass the column width measured from the cell's left
    // border starts a new line through newLine2, after verticalAdvance has been set to the box
    // height, which newLine2 both adds to yPosition and keeps for the new line.
    if(insideTable) {
      if((xPosition - xPositionsCellBorders[cellBorderIndex -1] + horizontalGap + imageWidth > cellWidths[columnIndex].intValue())){
        verticalAdvance = imageHeight + 2*paddingBorder;
        newLine2();

        // verticalAdvance now equals the box height, so this test fails, and every code except 2
        // gives an offset of 0, placing the image at the new line's top; code 2 adds
        // paddingBorder.
        if((imageHeight + 2*paddingBorder) > verticalAdvance) {
          drawY = yPosition + paddingBorder;
        }
        else if( verticalAlignment == 2 ) {
          drawY = yPosition + paddingBorder;
        }
        else if( verticalAlignment == 1 ) {
          drawY = yPosition + (verticalAdvance - (imageHeight + 2*paddingBorder)) / 2;
        }
        else {
          drawY = yPosition + verticalAdvance -(imageHeight + 2*paddingBorder);
        }
      }
      else {
        // When the image fits in the cell width, the placement follows the same rules as the
        // branch outside tables below.
        if((imageHeight + 2*paddingBorder) > verticalAdvance) {
          alignTextVertical(verticalAlignment, imageHeight + 2*paddingBorder);
          verticalAdvance = imageHeight + 2*paddingBorder;
          drawY = yPosition + paddingBorder;
        }
        else if( verticalAlignment == 2 ) {
          drawY = yPosition + paddingBorder;
        }
        else if( verticalAlignment == 1 ) {
          drawY = yPosition + (verticalAdvance - (imageHeight + 2*paddingBorder)) / 2;
        }
        else {
          drawY = yPosition + verticalAdvance -(imageHeight + 2*paddingBorder);
        }
      }
    }
    else {
      // A box taller than the line grows the line, moving earlier content by alignTextVertical,
      // and the image sits at the top plus padding; otherwise code 2 puts it at the top plus
      // padding, 1 centers it, and anything else bottom-aligns it. A 10-pixel box in a 20-pixel
      // line is offset 5 for code 1 and 10 for code 0.
      if((imageHeight + 2*paddingBorder) > verticalAdvance) {
        alignTextVertical(verticalAlignment, imageHeight + 2*paddingBorder);
        verticalAdvance = imageHeight + 2*paddingBorder;
        drawY = yPosition + paddingBorder;
      }
      else if( verticalAlignment == 2 ) {
        drawY = yPosition + paddingBorder;
      }
      else if( verticalAlignment == 1 ) {
        drawY = yPosition + (verticalAdvance - (imageHeight + 2*paddingBorder)) / 2;
      }
      else {
        drawY = yPosition + verticalAdvance -(imageHeight + 2*paddingBorder);
      }
    }
    xPosition += horizontalGap;
    currentGraphics.drawImage(image, xPosition, drawY, this);
    if(currentClickArea != null)
      clickLineRectangles.addElement(new Rectangle(xPosition, drawY, imageWidth, imageHeight));

    // Image-map areas are attached only when a map name is given and the image size is already
    // known.
    if( name != null && name.length() > 0 && imageWidth > 0 && imageHeight > 0 )
      addImageMapRectangles(name, new Rectangle(xPosition, drawY, imageWidth, imageHeight));

    xPosition += imageWidth;
    if(xPosition > maxX)
      maxX = xPosition;

    xPosition += horizontalGap;
  }

    /**
     * Adds one ClickArea per map area that fits inside the drawn image, with the area offset to
     * the image's position. Both corners are tested with Rectangle.contains, which excludes the
     * right and bottom edge, so an area reaching exactly to the image's right or bottom edge is
     * skipped. It reuses clickLineRectangles and currentClickArea, leaving them empty and null
     * whatever they held before.
     */
    private void addImageMapRectangles(String imageMapsName, Rectangle imageRectangle) {
        HtmlImageMap curImageMap = (HtmlImageMap)imageMaps.get(imageMapsName);
      if( curImageMap != null ) {
        Enumeration rectIter = curImageMap.getRectangles();
        Rectangle curRectArea;
        while( rectIter.hasMoreElements() ) {
          curRectArea = (Rectangle)rectIter.nextElement();
          if( curRectArea != null ) {
            // Map coordinates are relative to the image: an area at (10, 10) of an image drawn at
            // (50, 100) becomes (60, 110). getBounds returns a copy, so the map's own rectangle is
            // not moved.
            Rectangle b = curRectArea.getBounds();
            b.x += imageRectangle.x;
            b.y += imageRectangle.y;

            if( imageRectangle.contains(b.x, b.y) && imageRectangle.contains(b.x + b.width, b.y + b.height) ) {
              ClickListener cl = curImageMap.getClickListener(curRectArea);
              currentClickArea = new ClickArea(cl);
              clickAreas.addElement(currentClickArea);
              clickLineRectangles.addElement(b);

              currentClickArea.addRectangles(clickLineRectangles);
              currentClickArea = null;
              clickLineRectangles.removeAllElements();
            }
          }
        }
      }
    }

  /**
   * For codes 4 and 5, shifts the finished line right by half or all of the free width: the
   * renderer width less both margins, both gaps, the table border and the line width. With
   * widthRenderer 500, margins 10 and no gaps, a 200-pixel line moves 140 for code 4 and 280 for
   * code 5. It works on pixels at yPosition and on clickLineRectangles, so it must run before
   * newLine advances the pen and empties that list.
   */
  public void alignLineHorizontal() {
    //erst, wenn eine ganze Zeile komplett ist, wird diese horizontal alignt
    if(horizontalAlignment == 4 || horizontalAlignment == 5) {
      int lineWidth = xPosition - borderWidth - leftGap;
      int translatingWidth;
      if(horizontalAlignment == 4) {
        translatingWidth = ((widthRenderer - (2 * borderWidth) - leftGap - rightGap - tableBorderWidth) - lineWidth) / 2;
      }
      else {
        translatingWidth = (widthRenderer - (2 * borderWidth) - leftGap - rightGap - tableBorderWidth) - lineWidth;
      }
      if(translatingWidth > 0) {
        currentGraphics.copyArea(borderWidth + leftGap, yPosition, lineWidth, verticalAdvance, translatingWidth, 0);
        currentGraphics.clearRect(borderWidth + leftGap, yPosition, translatingWidth, verticalAdvance);
        int i;
        // transform the clickAreas
        for(i = 0; i < clickLineRectangles.size(); i++) {
          ((Rectangle)clickLineRectangles.elementAt(i)).translate(translatingWidth, 0);
        }
      }
    }
  }

  /**
   * Horizontally aligns the last line of the cell just closed; endofPreviousTableCell has already
   * advanced columnIndex, hence columnIndex - 1. The shift gets 5 extra pixels, so a 90-pixel line
   * in a 150-pixel cell with code 4 moves 35. Moved link rectangles also go into that column's
   * clickCellRectangles, and clickLineRectangles is emptied.
   */
  private void alignLineCellHorizontal() {
    correctTextLine();
    //here an exception could occur, when a <td> is opened but no text
    //follows
    try {
      if(horizontalAlignment == 4 || horizontalAlignment == 5) {
        int lineWidth = xPosition - xPositionsCellBorders[cellBorderIndex-1];
        int translatingWidth;

        if(horizontalAlignment == 4) {
          translatingWidth = (cellWidths[columnIndex-1].intValue() - lineWidth) / 2;
        }

        else {
          translatingWidth = (cellWidths[columnIndex-1].intValue() - lineWidth);
        }
        if(translatingWidth > 0) {
          currentGraphics.copyArea(xPositionsCellBorders[cellBorderIndex-1], yPosition, lineWidth, verticalAdvance, translatingWidth+5, 0);
          currentGraphics.clearRect(xPositionsCellBorders[cellBorderIndex-1], yPosition, translatingWidth+5, verticalAdvance);

          int i;
          // transform the clickAreas
          for(i = 0; i < clickLineRectangles.size(); i++) {
            Rectangle aRectangle = (Rectangle)clickLineRectangles.elementAt(i);
            aRectangle.translate(translatingWidth+5, 0);
            clickCellRectangles[columnIndex-1].addElement(aRectangle);
          }
          clickLineRectangles.removeAllElements();

        }
      }
    }
    catch(ArrayIndexOutOfBoundsException oE) {
      CAT.debug(oE.getMessage());
    }
  }

  /**
   * Vertical alignment of a finished row. Each cell is compared with the height of the tallest
   * cell; for valign 1, shorter content is moved down by half the difference, for valign 0 by the
   * whole difference. The per-column rectangle lists are always emptied.
   */
  private void alignLineCellsVertical(int ViewportHeight) {
    // Any exception is logged at debug level and leaves the remaining columns of the row
    // unaligned.
    try {
      //get height of cell with the largest height
      int height = 0;
      // A cell's height is the row's running maximum at the moment the cell closed, as stored by
      // endofPreviousTableCell.
      int i = 0;
      for(i = 0; i < tableColumnCount; i++) {
        if(cells[i].getHeight() > height)
          height = cells[i].getHeight();
      }
      for(i = 0; i < tableColumnCount; i++) {
        int vAlign = cellVAlignments[i];
        int translateY = 0;
        // Example: in a 60-pixel row, a cell with 30 pixels of content moves 15 for code 1 and 30
        // for code 0; code 2 and other codes stay put.
        if( vAlign == 1 || vAlign == 0 ) {
          int contentHeight = cells[i].getContentHeight();
          int heightViewPort = height;
          if(vAlign == 1) {
            if(contentHeight < heightViewPort) {
              translateY = (height - contentHeight) / 2;
            }
          }
          else if(vAlign == 0) {
            if(contentHeight < heightViewPort)
              translateY = height - contentHeight;
          }
          if(translateY > 0) {
            // The cell's content block is copied down, the band it left is cleared, and the
            // column's link rectangles follow.
            currentGraphics.copyArea(cells[i].getX(), cells[i].getY(), cells[i].getWidth(), cells[i].getContentHeight(), 0, translateY);
            currentGraphics.clearRect(cells[i].getX(), cells[i].getY(), cells[i].getWidth(), translateY);
            int j;
            // transform the clickAreas
            for(j = 0; j < clickCellRectangles[i].size(); j++) {
              ((Rectangle)clickCellRectangles[i].elementAt(j)).translate(0, translateY);
            }
          }
        }
        // Emptied for every column, aligned or not, so the next row starts with no carried-over
        // rectangles.
        clickCellRectangles[i].removeAllElements();
      }

    }
    catch(Exception oE) {
      CAT.debug(oE.getMessage());
    }
  }

  /**
   * Aligns the current line of the open cell for newLine and newLine2, using columnIndex itself.
   * Code 5 also subtracts 2 * (columnIndex + 1) + 1 from the free width: 3 for column 0, 7 for
   * column 2. It needs a started cell, since it reads slot cellBorderIndex - 1 without a guard,
   * and it leaves clickLineRectangles for its caller to empty.
   */
  private void alignLineCellHorizontal2() {
    correctTextLine();
    if(horizontalAlignment == 4 || horizontalAlignment == 5) {
      int lineWidth = xPosition - xPositionsCellBorders[cellBorderIndex-1];
      int translatingWidth;

      if(horizontalAlignment == 4) {
        translatingWidth = (cellWidths[columnIndex].intValue() - lineWidth) / 2;
      }

      else {
        translatingWidth = (cellWidths[columnIndex].intValue() - lineWidth) -( 2 * (columnIndex+1) + 1);
      }
      if(translatingWidth > 0) {
        currentGraphics.copyArea(xPositionsCellBorders[cellBorderIndex-1], yPosition, lineWidth, verticalAdvance, translatingWidth, 0);
        currentGraphics.clearRect(xPositionsCellBorders[cellBorderIndex-1], yPosition, translatingWidth, verticalAdvance);
        int i;
        // transform the clickAreas
        for(i = 0; i < clickLineRectangles.size(); i++) {
          Rectangle aRectangle = (Rectangle)clickLineRectangles.elementAt(i);
          aRectangle.translate(translatingWidth, 0);
          clickCellRectangles[columnIndex].addElement(aRectangle);
        }

      }
    }
  }


  /**
   * Closes the line: baselines are corrected first, then the line is aligned, both while yPosition
   * still marks its top; inside a table the column's height grows by the line height. The pen then
   * moves to the next line's start, the new line gets the current font's height, and link
   * rectangles go to the open ClickArea before the list is emptied.
   */
  public void newLine() {
    correctTextLine();
    if(insideTable) {
      alignLineCellHorizontal2();
      cellHeights[columnIndex] = cellHeights[columnIndex] + verticalAdvance + 0; //cellPadding(is 0);
    }
    else {
      alignLineHorizontal();
    }
    yPosition += verticalAdvance;
    topText = yPosition;
    xPosition = borderWidth + leftGap + indent;
    verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
    if(currentClickArea != null)
      currentClickArea.addRectangles(clickLineRectangles);
    clickLineRectangles.removeAllElements();
    newLine = true;
  }


  /**
   * When runs of different heights share the line, each shorter run is copied down by the
   * difference in ascent, so its baseline meets the tallest run's: ascents of 15 and 11 move the
   * smaller run 4 pixels. The tracking state is reset afterwards in every case.
   */
  private void correctTextLine() {
    if(differentTextHeight) {
      int i;
      int rectCount = lineTextRectangles.size();
      for(i=0; i<rectCount;i++) {
        StringRep lineRectangle = (StringRep)lineTextRectangles.elementAt(i);
        if(lineRectangle.pos.height < maxTextHeight.pos.height) {

        int res = maxTextHeight.asent - lineRectangle.asent;
        currentGraphics.copyArea(lineRectangle.pos.x, lineRectangle.pos.y - lineRectangle.asent - 2, lineRectangle.pos.width, lineRectangle.pos.height + 1, 0, res);
        currentGraphics.clearRect(lineRectangle.pos.x, lineRectangle.pos.y - lineRectangle.pos.height + lineRectangle.asent - res - 2, lineRectangle.pos.width, res - 2);
      }
    }
    }
    differentTextHeight = false;
    maxTextHeight.pos.height = 0;
    lineTextRectangles.setSize(0);
  }

  /**
   * Same as newLine but keeps verticalAdvance, so the new line starts with the height that
   * drawImage set.
   */
  private void newLine2() {
    correctTextLine();
    if(insideTable) {
      alignLineCellHorizontal2();
      cellHeights[columnIndex] = cellHeights[columnIndex] + verticalAdvance + 0; //cellPadding(is 0);
    }
    else {
      alignLineHorizontal();
    }
    yPosition += verticalAdvance;
    topText = yPosition;
    xPosition = borderWidth + leftGap + indent;
    if(currentClickArea != null)
      currentClickArea.addRectangles(clickLineRectangles);
    clickLineRectangles.removeAllElements();
    newLine = true;
  }

  /**
   * Paragraphs get no extra spacing beyond a line break.
   */
  public void newParagraph() {
    newLine();
  }

  /**
   * Picks the font by precedence: fixed; then italic (heading italic, bold italic, plain italic);
   * then heading, bold and default. headingNumber must lie in 0 to 5 whenever heading is set.
   */
  private void updateFont() {
    if(fixed) {
      currentFont = fixedFont;
      currentFontMetrics = fixedFontMetrics;
    }
    else if(italic) {
      if(heading) {
        currentFont = headingItalicFonts[headingNumber];
        currentFontMetrics = headingItalicFontMetrics[headingNumber];
      }
      else if(bold) {
        currentFont = boldItalicFont;
        currentFontMetrics = boldItalicFontMetrics;
      }
      else {
        currentFont = italicFont;
        currentFontMetrics = italicFontMetrics;
      }
    }
    else if(heading) {
      currentFont = headingFonts[headingNumber];
      currentFontMetrics = headingFontMetrics[headingNumber];
    }
    else if(bold) {
      currentFont = boldFont;
      currentFontMetrics = boldFontMetrics;
    }
    else {
      currentFont = defaultFont;
      currentFontMetrics = defaultFontMetrics;
    }
    currentGraphics.setFont(currentFont);
  }

  public void setFixed(boolean set) {
    fixed = set;
    updateFont();
  }

  public void setBold(boolean set) {
    bold = set;
    updateFont();
  }

  public void setItalic(boolean set) {
    italic = set;
    updateFont();
  }

  public void setUnderline(boolean set) {
    underline = set;
  }

  /**
   * headingNo indexes the six heading font arrays, 0 for the largest.
   */
  public void setHeading(int headingNo) {
    headingNumber = headingNo;
    heading = true;
    updateFont();
  }

  public void setHeading(boolean set) {
    heading = set;
    updateFont();
  }

  /**
   * fontColor is only stored; stopClickArea resets the drawing color to defaultColor, not to this
   * color.
   */
  public void setFontColor(Color Color) {
    fontColor = Color;
    currentGraphics.setColor(Color);
  }

  /**
   * Preformatting forces the fixed font, and turning it off clears fixed as well.
   */
  public void setPreformat(boolean set) {
    preformatted = set;
    fixed = preformatted;
    updateFont();
  }

  public void setHorizontalAlignment(int horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  /**
   * Indent accumulates, so a negative advance undoes a positive one; the pen moves to the new left
   * edge at once.
   */
  public void indent(int advance) {
    indent += advance;
    xPosition = borderWidth + leftGap + indent;
  }

  /**
   * Opens a link: text drawn in linkColor and underlined, whose rectangles collect until
   * stopClickArea.
   */
  public void startClickArea(ClickListener clickListener) {
    setUnderline(true);
    currentGraphics.setColor(linkColor);
    currentClickArea = new ClickArea(clickListener);
    clickAreas.addElement(currentClickArea);
  }

  /**
   * Requires an open link. The rectangles stay in clickLineRectangles until the line ends, so
   * later alignment of the line still moves them, and the ClickArea holds those same objects.
   */
  public void stopClickArea() {
    setUnderline(false);
    currentGraphics.setColor(defaultColor);
    currentClickArea.addRectangles(clickLineRectangles);
    currentClickArea = null;
  }

  /**
   * Records the top of the current line; a repeated name overwrites the earlier position.
   */
  public void addBookmark(String bookmark) {
    bookmarks.put(bookmark, new Integer(yPosition));
  }

  /**
   * Unknown names and a missing listener do nothing. With centering on, half the viewport height
   * is subtracted and clamped at 0: in a 400-pixel viewport, positions 700 and 150 become 500 and
   * 0.
   */
  public void showBookmark(String bookmark) {
    Integer bookmarkPosition = (Integer)bookmarks.get(bookmark);
    if(bookmarkPosition != null) {
      if(scrollRequestListener != null) {
        int position = bookmarkPosition.intValue();
        if(KvConstants.SHOW_BOOKMARK_CENTERED) {
          int halfViewportHeight = viewport.height / 2;
          if(position - halfViewportHeight >= 0)
            position -= halfViewportHeight;
          else
            position = 0;
        }
        scrollRequestListener.updatePosition(position);
      }
    }
  }

  public boolean isBookmarkExisting(String bookmark) {
    if(bookmarks.containsKey(bookmark))
      return true;
    return false;
  }

  public boolean insideTable() {
    return insideTable;
  }

  /**
   * Sets up a table from the metrics-pass entry at tableCount, which must exist. The parameter
   * borderWidth is the table border and hides the page margin, reached as this.borderWidth. A
   * width of -1 takes the room right of the margin and indent. The usable width removes both
   * borders, cell spacing and 2 pixels per gap: width 400, border 1 and 3 columns give 400 - 2 - 0
   * - 8 = 390.
   */
  public void startTable(int borderWidth, int width) {
    insideTable = true;
    firstRow = true;

    int i = 0;
    int freeTableSpace = 0;
    int indexOfNullColumn = 0;

    cellBorderIndex = 0;
    columnIndex = 0;
    xPosition = this.borderWidth;

    sumColumnWidthsWithoutLast = 0;

    tableColumnCount = ((TableDimension)tableDimensions.elementAt(tableCount)).getTableColumnCount();

    cellWidths = new Integer[tableColumnCount];
    cellHeights = new int[tableColumnCount];
    cells = new TableCell[tableColumnCount];
    clickCellRectangles = new Vector[tableColumnCount];

    // maxX is raised using the width as passed, before a -1 is replaced.
    if((this.borderWidth + indent + width) > maxX)
      maxX = this.borderWidth + indent + width;

    if(width == -1) {
      width = (widthRenderer - this.borderWidth - indent); // take the available space
    }

    this.tableWidth = width;
    int availableTableWidth = width - 2 * borderWidth - (tableColumnCount+1) * cellspacing - 2 * (tableColumnCount+1);

    int[] nullColumns = new int[tableColumnCount];
    for(i=0; i<tableColumnCount; i++) {
      cellWidths[i] = (Integer)((TableDimension)tableDimensions.elementAt(tableCount)).getColumnWidths().elementAt(i);
      cells[i] = new TableCell();
      clickCellRectangles[i] = new Vector();
      int cellWidth = ((Integer)((TableDimension)tableDimensions.elementAt(tableCount)).getColumnWidths().elementAt(i)).intValue();
      cells[i].setWidth(cellWidth);
      // A column width of -1 marks a column without a given width; its index is queued for an
      // equal share of the rest.
      if(cellWidth == -1) {
        nullColumns[indexOfNullColumn] = i;
        indexOfNullColumn++;
      }
      else
        freeTableSpace += cellWidth;
      cellHeights[i] = 0;
    }

    //corrigiere die nicht spezifizierten Zellenbreiten zu self made Zellenbreiten
    int correctedCellWidth = availableTableWidth - freeTableSpace;
    //alle auf null gesetzten Spalten werden gleichberechtigt gesetzt
    if(indexOfNullColumn > 0) {
      // Columns without a width share what the given widths leave: of 390, with one 100-pixel
      // column given, two open columns get 145 each.
      correctedCellWidth = correctedCellWidth / indexOfNullColumn; //indexOfNullColumn enthält die Anzahl der auf null gesetzten Spalten
      for(i=0; i<indexOfNullColumn; i++) {
        int index = nullColumns[i];
        cellWidths[index] = new Integer(correctedCellWidth);
        cells[index].setWidth(correctedCellWidth);
      }
    }
    else {  //indexOfNullColumn == 0
      // With every width given, the last column absorbs the difference: widths 100, 100, 100 in
      // 390 leave the last at 190. The empty catch covers a table with no columns.
      int tableWidthWithoutLast = 0;
      for(i=0; i<(tableColumnCount-1); i++) {
        tableWidthWithoutLast = tableWidthWithoutLast + cells[i].getWidth(); //width without last
      }
      correctedCellWidth = availableTableWidth - tableWidthWithoutLast;
      try {
        cellWidths[tableColumnCount-1] = new Integer(correctedCellWidth);    //last cell holds the missing size
        cells[tableColumnCount-1].setWidth(correctedCellWidth);    //last cell holds the missing size
      }
      catch(ArrayIndexOutOfBoundsException oE) {
      }
    }

    cellVAlignments = new int[tableColumnCount];
    xPositionsCellBorders = new int[tableColumnCount * 2];

    this.tableBorderWidth = borderWidth;
    // A bordered table gets its top bevel, and the pen and leftGap move past the border and
    // padding so cell content starts inside it.
    if(borderWidth >= 1) {
      //Table shadow
      Color oldColor = currentGraphics.getColor();
      currentGraphics.setColor(TABLE_SHADOW_LIGHT);
      Polygon tableShadow = new Polygon();
      tableShadow.addPoint(this.borderWidth + indent, yPosition);
      tableShadow.addPoint(this.borderWidth + indent + width - this.borderWidth, yPosition);
      tableShadow.addPoint(this.borderWidth + indent + width - this.borderWidth - tableBorderWidth, yPosition + tableBorderWidth);
      tableShadow.addPoint(this.borderWidth + indent + tableBorderWidth, yPosition + tableBorderWidth);
      currentGraphics.fillPolygon(tableShadow);
      currentGraphics.setColor(oldColor);
      //EndTable shadow
      leftGap = leftGap + tableBorderWidth + cellpadding + 2;
      yStartTable = yPosition;
      // Row content starts one pixel below the border plus padding.
      yPosition += tableBorderWidth + cellpadding + 1;
      xPosition += tableBorderWidth + cellpadding + cellspacing + 1;
      this.yPositionBeginRow = yPosition;
    }
    else {
      yStartTable = yPosition;
      this.yPositionBeginRow = yPosition;
    }

    oldLeftGap = leftGap;
    oldRightGap = rightGap;
    // Left edge recorded for the first cell of each row.
    xPositionFirstCell = indent + xPosition;

    // If a width is still -1 here, all columns fall back to an equal split of the renderer width
    // less margins, table borders, gaps and indent.
    boolean hasNullCell = false;
    for(i = 0; i<cellWidths.length; i++) {
      if(cellWidths[i].intValue() == -1) {
        hasNullCell = true;
        break;
      }
    }
    for(i = 0; i<cells.length; i++) {
      if(cells[i].getWidth() == -1) {
        hasNullCell = true;
        break;
      }
    }

    if(hasNullCell) {
      cellWidth = (widthRenderer-(2*this.borderWidth)-(2*tableBorderWidth)-leftGap-indent-rightGap)/tableColumnCount;
      sumColumnWidthsWithoutLast = 0;
      Integer Int = new Integer(cellWidth);
      for (i=0; i<cellWidths.length; i++) {
        cellWidths[i] = Int;
        if(i < (tableColumnCount-1))
          sumColumnWidthsWithoutLast = sumColumnWidthsWithoutLast + cellWidths[i].intValue();
      }
    }

    // Applies the same equal share to cells that the loop above applied to cellWidths.
    if(hasNullCell) {
      cellWidth = (widthRenderer-(2*this.borderWidth)-(2*tableBorderWidth)-leftGap-indent-rightGap)/tableColumnCount;
      sumColumnWidthsWithoutLast = 0;
      for (i=0; i<cells.length; i++) {
        cells[i].setWidth(cellWidth);
        if(i < (tableColumnCount-1))
          sumColumnWidthsWithoutLast = sumColumnWidthsWithoutLast + cells[i].getWidth();
      }
    }

    // The first row starts at the pen, below any top border.
    startRowPosition = yPosition;

  }

  /**
   * Closes the last cell and row, then advances tableCount so the next startTable reads the next
   * table's data. yPosition returns to startRowPosition, which the row end has moved down by the
   * last row's tallest cell. A bordered table then gets bottom and side bevels and extra height.
   * Afterwards leftGap and rightGap are 0 and the pen is at the margin, whatever they were before
   * the table.
   */
  public void stopTable() {
    int r = 0;
    endofPreviousTableCell();
    endofPreviousTableRow();
    tableCount++;
    leftGap = oldLeftGap;
    rightGap = oldRightGap;
    yPosition = startRowPosition;
    xPosition = borderWidth + leftGap + indent;
    topText = yPosition;
    verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
    columnIndex = 0;
    if(tableBorderWidth >= 1) {
        //zeichne tiefere Linien der shadow
        Color oldColor = currentGraphics.getColor();
        currentGraphics.setColor(TABLE_SHADOW_DARK);
        //die rechte Seite bereitlegen
        xPositionsCellBorders[xPositionsCellBorders.length - 1] = this.borderWidth + indent + tableWidth - this.borderWidth - tableBorderWidth - 2;
        // Each column gets a dark bottom and left line, then a light bottom line one pixel higher
        // and a light right line.
        for (r = 0; r < tableColumnCount; r++) {
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition + 1, xPositionsCellBorders[r * 2 + 1], yPosition + 1); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPositionBeginRow + 1, xPositionsCellBorders[r * 2], yPosition); //left border
        }
        //zeichne hellere Linien der shadow
        currentGraphics.setColor(TABLE_SHADOW_LIGHT);
        for (r = 0; r < tableColumnCount; r++) {
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition, xPositionsCellBorders[r * 2 + 1], yPosition); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2 + 1], yPositionBeginRow, xPositionsCellBorders[r * 2 + 1], yPosition); //right border
        }
        currentGraphics.setColor(oldColor);
        yPosition += 1;
        //Zeichne den path Shadow
        Color oldColor2 = currentGraphics.getColor();
        currentGraphics.setColor(TABLE_SHADOW_LIGHT);
        Polygon tableShadow1 = new Polygon();
        tableShadow1.addPoint(borderWidth + indent, yStartTable);
        tableShadow1.addPoint(borderWidth + indent + tableBorderWidth, yStartTable + tableBorderWidth);
        tableShadow1.addPoint(borderWidth + indent + tableBorderWidth, yPosition);
        tableShadow1.addPoint(borderWidth + indent, yPosition + tableBorderWidth);
        currentGraphics.fillPolygon(tableShadow1);

        currentGraphics.setColor(TABLE_SHADOW_DARK);
        Polygon tableShadow2 = new Polygon();
        //rechts
        tableShadow2.addPoint(borderWidth + indent + tableWidth - borderWidth, yStartTable);
        tableShadow2.addPoint(borderWidth + indent + tableWidth - borderWidth, yPosition + tableBorderWidth);
        tableShadow2.addPoint(borderWidth + indent + tableWidth - borderWidth - tableBorderWidth, yPosition);
        tableShadow2.addPoint(borderWidth + indent + tableWidth - borderWidth - tableBorderWidth, yStartTable + tableBorderWidth);
        currentGraphics.fillPolygon(tableShadow2);

        Polygon tableShadow3 = new Polygon();
        //unten
        tableShadow3.addPoint(borderWidth + indent + tableBorderWidth, yPosition);
        tableShadow3.addPoint(borderWidth + indent + tableWidth - borderWidth - tableBorderWidth, yPosition);
        tableShadow3.addPoint(borderWidth + indent + tableWidth - borderWidth, yPosition + tableBorderWidth);
        tableShadow3.addPoint(borderWidth + indent, yPosition + tableBorderWidth);
        currentGraphics.fillPolygon(tableShadow3);
        currentGraphics.setColor(oldColor2);

        // The bottom bevel adds the border width plus one to the page height.
        yPosition += tableBorderWidth + 1;
      }

    tableBorderWidth = 0;
    tableColumnCount = 0;
    xPositionFirstCell = indent;
    cellBorderIndex = 0;
    leftGap = 0;
    rightGap = 0;
    xPosition = borderWidth;
    tableWidth = -1;
    insideTable = false;
  }

  /**
   * For rows after the first, closes the previous row's last cell and then the row itself. Per-row
   * heights are then reset, leftGap goes back to the first cell's value, and rightGap is set to
   * the room right of the first column, since columnIndex is 0 here.
   */
  public void startTableRow() {
    if(firstRow)
      rowIndex = 0;
    else {
      int oldTableBorderWidth = tableBorderWidth;
      tableBorderWidth = 0; //damit endofPreviousCell nicht ueber endofPreviousRow sich aufhaengt
      endofPreviousTableCell();
      tableBorderWidth = oldTableBorderWidth;
      endofPreviousTableRow();
      cellBorderIndex = 0;
    }
    //row will be be restarted
    firstRow = false;
    int i;
    for(i = 0; i < tableColumnCount; i++) {
      cellHeights[i] = 0;
    }
    firstCell = true;
    cellHeight = 0;
    leftGap = oldLeftGap;
    yPositionBeginRow = yPosition;
    if(columnIndex < tableColumnCount) {
      rightGap = widthRenderer - 2 * borderWidth - leftGap - cellWidths[columnIndex].intValue();
    }
}

  /**
   * Marks a header; the row end that brings rowIndex to 2 draws a double bottom line and adds 2
   * pixels.
   */
  public void startTHTag() {
    thTagStarts = true;
  }

  public void stopTableRow() {
  }

  /**
   * Ends a row. For a bordered table it aligns cells vertically, counts the row and draws cell
   * borders; heightViewPort holds the largest column width, and bottomHeight works out to
   * cellHeights of the last column (max 145, last 40: diff 105, bottomHeight 40), so bottom lines
   * sit that far above yPosition. Every table then moves the next row's top below the tallest cell
   * and resets columnIndex.
   */
  private void endofPreviousTableRow() {
    int r = 0;
    if(tableBorderWidth >= 1) {
      int i = 0;
      int heightViewPort = 0;
      for(i = 0; i < tableColumnCount; i++) {
        if(cellWidths[i].intValue() > heightViewPort) {
          heightViewPort = cellWidths[i];
        }
      }
      alignLineCellsVertical(heightViewPort);

      rowIndex++;

      int maxCellHeight = heightViewPort;
      int diff = maxCellHeight - cellHeights[tableColumnCount - 1];
      int bottomHeight = maxCellHeight - diff;

      //zeichne dunklere Linien der shadow
      Color oldColor = currentGraphics.getColor();
      currentGraphics.setColor(TABLE_SHADOW_DARK);
      //die rechte Seite bereitlegen
      xPositionsCellBorders[xPositionsCellBorders.length - 1] = borderWidth + indent + tableWidth - borderWidth - tableBorderWidth - 2;

      for (r = 0; r < tableColumnCount; r++) {
        // When rowIndex reaches 2 with a header marked, the row's pixels shift down one and two
        // dark and two light bottom lines are drawn.
        if (thTagStarts && rowIndex == 2) {
          //Ausmalen
          currentGraphics.copyArea(xPositionsCellBorders[r * 2], yPosition + 1 - bottomHeight + 1, xPositionsCellBorders[r * 2 + 1] - xPositionsCellBorders[r * 2],
                                   yPosition - yPositionBeginRow, 0, 1);
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition + 1 - bottomHeight + 1, xPositionsCellBorders[r * 2 + 1], yPosition + 1 - bottomHeight + 1); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition + 2 - bottomHeight + 1, xPositionsCellBorders[r * 2 + 1], yPosition + 2 - bottomHeight + 1); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPositionBeginRow + 2, xPositionsCellBorders[r * 2], yPosition + 2); //left border
        }
        else {
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition - bottomHeight + 1, xPositionsCellBorders[r * 2 + 1], yPosition - bottomHeight + 1); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPositionBeginRow + 1, xPositionsCellBorders[r * 2], yPosition); //left border
        }
      }
      //zeichne hellere Linien der shadow
      currentGraphics.setColor(TABLE_SHADOW_LIGHT);
      for (r = 0; r < tableColumnCount; r++) {
        if (thTagStarts && rowIndex == 2) {
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition - bottomHeight, xPositionsCellBorders[r * 2 + 1], yPosition - bottomHeight); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition + 1 - bottomHeight, xPositionsCellBorders[r * 2 + 1], yPosition + 1 - bottomHeight); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2 + 1], yPositionBeginRow, xPositionsCellBorders[r * 2 + 1], yPosition + 2); //right border
        }
        else {
          currentGraphics.drawLine(xPositionsCellBorders[r * 2], yPosition - bottomHeight, xPositionsCellBorders[r * 2 + 1], yPosition - bottomHeight); //bottom
          currentGraphics.drawLine(xPositionsCellBorders[r * 2 + 1], yPositionBeginRow, xPositionsCellBorders[r * 2 + 1], yPosition); //right border
        }
      }
      currentGraphics.setColor(oldColor);
      //increment yPosition when <th> starts
      if (thTagStarts && rowIndex == 2) {
        yPosition += 2;
        topText += 2;
        thTagStarts = false;
      }
      //cellpadding after horizontal line
      yPosition += cellpadding;
      //EndTable shadow
    }

    yPositionBeginRow = yPosition;
    // cellHeight is the tallest cell of the row, measured from startRowPosition.
    startRowPosition = startRowPosition + cellHeight;
    columnIndex = 0;
  }

  /**
   * The first cell of a row records the row's left border; later cells close the previous one,
   * which advances columnIndex and the gaps. The row's alignment is saved for
   * endofPreviousTableCell to restore, baselines left from the previous cell are corrected while
   * the pen is still there, and the pen returns to the row top at the new cell's left edge. Within
   * this method, cells beyond the declared column count only log the index error.
   */
  public void startTableCell(int align, int valign, int width) {
    if(firstCell) {
      firstCell = false;
      xPositionsCellBorders[cellBorderIndex] = xPositionFirstCell;
      cellBorderIndex++;
    }
    else {
      endofPreviousTableCell();
    }
    try {
      cellVAlignments[columnIndex] = valign;
      cells[columnIndex].setAlign(align);
      cells[columnIndex].setVAlign(valign);
    }
    catch(ArrayIndexOutOfBoundsException oE) {
      CAT.debug(oE.getMessage());
    }
    verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
    oldHorizontalAlignment = horizontalAlignment;  //speichere das horizontalAlignment der Zeile
    horizontalAlignment = align;
    newLine = true;

    correctTextLine();
    yPosition = startRowPosition;
    xPosition = borderWidth + leftGap + indent;
    topText = yPosition;

    try {
      cells[columnIndex].setX(xPosition);
      cells[columnIndex].setY(yPosition);
    }
    catch(ArrayIndexOutOfBoundsException oE) {
      CAT.debug(oE.getMessage());
    }
  }

  /**
   * Closes the cell at columnIndex - 1 after advancing columnIndex. cellHeight keeps the tallest
   * cell so far, leftGap grows by the closed cell's width and rightGap shrinks by the next one's.
   * The closed cell's right edge and the next cell's left edge, 1 pixel plus padding further, go
   * into xPositionsCellBorders: left 21 and width 145 give 166 and 167. The content height
   * includes the unfinished last line's verticalAdvance.
   */
  private void endofPreviousTableCell() {
    columnIndex++;
    alignLineCellHorizontal(); // get the horizontally aligned cell-content
    if(yPosition + verticalAdvance > (startRowPosition + cellHeight))
      cellHeight = yPosition + verticalAdvance - startRowPosition;
    if(columnIndex < tableColumnCount) {
      leftGap += cellWidths[columnIndex-1].intValue();
      rightGap -= cellWidths[columnIndex].intValue();
    }
    if(cellBorderIndex < xPositionsCellBorders.length) {
      xPositionsCellBorders[cellBorderIndex] = xPositionsCellBorders[cellBorderIndex-1] + cellWidths[columnIndex-1].intValue();
      cellBorderIndex++;
    }
    if(cellBorderIndex < xPositionsCellBorders.length) {
      xPositionsCellBorders[cellBorderIndex] = xPositionsCellBorders[cellBorderIndex -1] + cellpadding + 1;
      cellBorderIndex++;
    }

    if(tableBorderWidth >= 1) {
      // Bordered tables also step leftGap past the 1-pixel divider and padding.
      leftGap += cellpadding + 1;
    }
    horizontalAlignment = oldHorizontalAlignment;
    try {
      cells[columnIndex-1].setHeight(cellHeight);
      cells[columnIndex-1].setContentHeight(yPosition + verticalAdvance - startRowPosition);
    }
    catch(ArrayIndexOutOfBoundsException oE) {
      CAT.debug(oE.getMessage());
    }
  }

  public void stopTableCell() {
  }

  /**
   * paint covers its whole clip from the buffer, so no clearing happens here.
   */
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * documentSize is recomputed after each full paint, and the scroll pane is revalidated when it
   * changes.
   */
  public Dimension getPreferredSize() {
    return documentSize;
  }

  /**
   * Only a changed size triggers a re-layout, through setRendererSize.
   */
  public void setViewport(Dimension size) {
    if(!viewport.equals(size)) {
      viewport.setSize(size);
      setRendererSize(size);
    }
  }

  /**
   * Sets the wrap width for the next buffer redraw and requests a full re-layout.
   */
  public void setRendererSize(Dimension size) {
    rendererSize.setSize(size);
    fullPaint = true;
    repaint();
  }

  /**
   * Takes and clears fullPaint under the lock, then serves the clip from the buffer if the last
   * rendered region contains it; otherwise it re-renders the whole document into the buffer,
   * translated so the clip's corner lands at (TOP_BORDER, LEFT_BORDER), and copies it back with
   * the opposite offset, so page and component coordinates coincide for mouse hit tests.
   */
  public void paint(Graphics realGraphics) {
    boolean thisFullPaint;
    synchronized(this) {
      thisFullPaint = fullPaint;
      fullPaint = false;
    }

    Rectangle pf = realGraphics.getClipBounds();
    //Every time when a scrolling to previously unbuffered areas is done, buffer is increased several times by
    //the component granularity often several hundreds of pixels and has to be allocated again.
    if( buffer == null || bufferSize.width < pf.width + TOP_BORDER || bufferSize.height < pf.height + LEFT_BORDER ) {
      // A new buffer covers the larger of clip and last region, plus margins, plus 50: a 600 by
      // 400 clip with no prior region gives 850 by 850.
      if( buffer != null )
        buffer.flush();

      bufferSize.width = Math.max(pf.width, clipBounds.width) + TOP_BORDER + 50;
      bufferSize.height = Math.max(pf.height, clipBounds.height) + LEFT_BORDER + 50;
      CAT.debug("Allocating Buffer " + bufferSize);
      buffer = createImage(bufferSize.width, bufferSize.height);
    }

    if( thisFullPaint ) {
      // A zero region contains no non-empty clip, which forces the redraw below.
      clipBounds.width = clipBounds.height = clipBounds.x = clipBounds.y = 0;
    }

    if( !contains(clipBounds, pf) ) {
      Graphics g = buffer.getGraphics();
      g.clearRect(0, 0, bufferSize.width, bufferSize.height);

      // The buffer is filled with the parent's background when there is one.
      Component parent = getParent();
      Color bg = null;

      if( parent != null )
        bg = parent.getBackground();

      if( bg != null ) {
        Color old = g.getColor();
        g.setColor(bg);
        g.fillRect(0, 0, bufferSize.width, bufferSize.height);
        g.setColor(old);
      }
      g.translate(-pf.x + TOP_BORDER, -pf.y + LEFT_BORDER);
      widthRenderer = rendererSize.width;
      heightRenderer = rendererSize.height;

      // Fonts and metrics are built once, from the screen Graphics, before currentGraphics points
      // at the buffer.
      if( firstPaint ) {
        documentSize.width = rendererSize.width;
        documentSize.height = rendererSize.height;
      }

      if(firstPaint) {
        initFont();
        initFontMetrics(realGraphics);
        firstPaint = false;
      }
      currentGraphics = g;
      // Only a full paint runs the table metrics pass; later buffer redraws reuse its
      // tableDimensions.
      if(thisFullPaint) {
        initPage();
        tableMetricsPageRenderer.clearTableMetrics();
        render(tableMetricsPageRenderer);
        tableDimensions = tableMetricsPageRenderer.getTableDimensions();
      }
      initPage();
      render(this);
      if(thisFullPaint) {
        // The document is maxX plus a right margin wide and reaches down to the final pen y.
        Dimension newDocumentSize = new Dimension(maxX + (borderWidth), yPosition);
        if(!newDocumentSize.equals(documentSize)) {
          documentSize = newDocumentSize;
          if(scrollRequestListener != null)
            scrollRequestListener.validateScrollPane();
        }

        // Fired after each full paint while a bookmark is requested.
        if (requestedBookmark != null) {
          fireFirstBookmarkRequested(requestedBookmark);
        }
      }

      g.dispose();

      clipBounds = pf;
    }

    // Drawing at the region corner less the margins undoes the translation used while rendering.
    if( buffer != null )
      realGraphics.drawImage(buffer, clipBounds.x - TOP_BORDER, clipBounds.y - LEFT_BORDER, null);

    currentGraphics = null;
  }

  /**
   * True when b lies wholly inside a, false for any negative size; the paired tests also cope with
   * sums that overflow the int range. A zero-sized a contains no non-empty b: with a at 0,0,0,0
   * and b at 0,0,10,10, bw becomes 10, greater than aw 0, and the test returns false.
   */
  private boolean contains(Rectangle a, Rectangle b) {
    int aw = a.width, ah = a.height;
    int bw = b.width, bh = b.height;

    if ((aw | ah | bw | bh) < 0) {
    // At least one of the dimensions is negative...
      return false;
    }
    // Note: if opposite inputs equal, just check one - if one of
    // the dimensions was zero, then both must have been...
    int ax = a.x, ay = a.y;
    int bx = b.x, by = b.y;
    if ((bx < ax) || (by < ay)) {
      return false;
    }
    aw += ax;
    bw += bx;
    if ((bw <= bx) ? ((aw >= ax) || (bw > aw)) :
    ((aw >= ax) && (bw > aw))) {
      return false;
    }
    ah += ay;
    bh += by;
    if ((bh <= by) ? ((ah >= ay) || (bh > ah)) :
       ((ah >= ay) && (bh > ah))) {
      return false;
    }
    return true;
  }

  private Rectangle minus(Rectangle base, Rectangle substract) {
    Rectangle res = new Rectangle(base);
    if(base.y > substract.y) {
      int y = substract.y + substract.height - base.y;
      if(y > 0) {
        res.height -= y;
        res.y += y;
      }
    }
    else if(base.y < substract.y) {
      int d = base.y + base.height - substract.y;
      if(d > 0)
        res.height -= d;
    }
    if(res.height < 0)
      res.height = 0;
    return res;
  }

  /**
   * Replays every model command in order against the given renderer and, for both passes, finishes
   * with this component's own newLine, so the last line is aligned and counted into yPosition.
   * Without a model nothing is drawn.
   */
  private void render(PageRenderer pageRenderer) {
    if(pageRendererModel != null) {
      int lastIndex = pageRendererModel.getRendererCommandCount() - 1;
      int i;
      for(i = 0; i <= lastIndex; i++) {
        pageRendererModel.getRendererCommand(i).render(pageRenderer);
      }
      newLine();
    }
  }

  public void addBookmarkRequestListener(BookmarkRequestListener listener) {
    bookmarkRequestListeners.addElement(listener);
  }

  public void removeBookmarkRequestListener(BookmarkRequestListener listener) {
    bookmarkRequestListeners.removeElement(listener);
  }

  /**
   * Notifies listeners in registration order.
   */
  public void fireFirstBookmarkRequested(String name) {
    for (int i = 0; i < bookmarkRequestListeners.size(); i++) {
      ((BookmarkRequestListener)
      bookmarkRequestListeners.elementAt(i)).firstBookmarkRequested(name);
    }
  }

  /**
   * Kept until replaced; a null value stops the notification.
   */
  public void setRequestedBookmark(String bookmark) {
    requestedBookmark = bookmark;
  }


//Flash Player Button
  public void startObjectTag(KvFlashPlayerClassInterface currentFlashPlayer,Image image){
    // Draws the button only when getShowButton is TRUE in any letter case, which needs it to be
    // non-null. The player gets the document name and is registered with the nearest KvDialog
    // among the parents, which needs it to implement InternalWindowListener; its image is then
    // drawn with vertical code 1, centered on the line.
    if(currentFlashPlayer.getShowButton().equalsIgnoreCase("TRUE")){

      currentFlashPlayer.setViewData(documentName);
      Component aComp = this.getParent();
      while(aComp != null){
        if(aComp instanceof KvDialog){
          KvDialog aKvDialog = (KvDialog)aComp;
          aKvDialog.addInternalWindowListener((InternalWindowListener)currentFlashPlayer);
          break;
        }
        aComp = aComp.getParent();
      }
      drawFlashPlayerButton(image, 1);
    }
    else{
      return;
    }
  }

  public void stopObjectTag(){

  }

  public void startParamTag(String key, String value){

  }

  /**
   * Name handed to Flash players by startObjectTag.
   */
  public void setDocumentName(String docName){
    this.documentName = docName;
  }

  /**
   * Places a button image like drawImage but without padding, gaps, table handling or image maps;
   * its sizes are read without an observer.
   */
  public void drawFlashPlayerButton(Image image, int verticalAlign) {
    int imageHeight = image.getHeight(null);
    int imageWidth = image.getWidth(null);

    if(newLine) {
      verticalAdvance = currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
      newLine = false;
    }
    int drawY;
    if(imageHeight > verticalAdvance) {
      alignTextVertical(verticalAlign, imageHeight);
      verticalAdvance = imageHeight;
      drawY = yPosition;
    }
    else if(verticalAlign == 2) {
      drawY = yPosition;
    }
    else if(verticalAlign == 1) {
      drawY = yPosition + (verticalAdvance - imageHeight) / 2;
    }
    else {
      drawY = yPosition + verticalAdvance -imageHeight;
    }
    currentGraphics.drawImage(image, xPosition, drawY, this);
    if(currentClickArea != null)
      clickLineRectangles.addElement(new Rectangle(xPosition, drawY, imageWidth, imageHeight));
    xPosition += imageWidth;
    if(xPosition > maxX)
      maxX = xPosition;
  }

  /**
   * Drops the buffer and its region, so the next paint allocates a new buffer and re-renders;
   * fullPaint is untouched, so the table data is reused.
   */
  public void clearImageCache()
  {
    buffer = null;
    clipBounds = new Rectangle(0, 0, 0, 0);
  }

  /**
   * Areas only go into a map between startImageMap and stopImageMap.
   */
  public void addMapRectArea(ClickListener clickListener, Rectangle newRectArea) {
    if(openedImageMap != null) {
      ((HtmlImageMap)imageMaps.get(openedImageMap)).addClickRectArea(newRectArea, clickListener);
    }
  }

  /**
   * Registers the map under its name if none is open and the name is valid; while a map is open,
   * further maps are only logged.
   */
  public void startImageMap(HtmlImageMap imageMap) {
    if(openedImageMap == null && imageMap.hasValidName()) {
      imageMaps.put(imageMap.getName(), imageMap);
      openedImageMap = imageMap.getName();
    }
    else if(openedImageMap != null) {
      CAT.warn("Cannot handle nested image maps on the html page");
    }
  }

  public void stopImageMap() {
    openedImageMap = null;
  }

  /**
   * Model changes request a full re-layout and scroll back to the top.
   */
  private class InnerPageRendererModelListener implements PageRendererModelListener {
    public void pageRendererModelChanged() {
      fullPaint = true;
      repaint();
      if(scrollRequestListener != null) {
        scrollRequestListener.updatePosition(0);
      }
    }
  }

  private static class InnerMouseListener extends MouseAdapter {
    private final PageRendererComponent component;

    private InnerMouseListener(PageRendererComponent component) {
      this.component = component;
    }

    /**
     * Page and component coordinates coincide, so the press point is tested directly; the first
     * hit in clickAreas order fires its listener and ends the search, and a press outside every
     * area does nothing.
     */
    public void mousePressed(MouseEvent e) {
      ClickArea currentClickArea2;
      for(int i = 0; i < component.clickAreas.size(); i++) {
        currentClickArea2 = (ClickArea)component.clickAreas.elementAt(i);
        Vector rectangles = currentClickArea2.getRectangles();
        for(int j = 0; j < rectangles.size(); j++) {
          Rectangle r = (Rectangle)rectangles.elementAt(j);
          if(r.contains(e.getPoint())) {
            currentClickArea2.getClickListener().mouseClicked();
            return;
          }
        }
      }
    }
  }

  /**
   * A link's listener together with all rectangles drawn for it.
   */
  private static class ClickArea {
    private ClickListener clickListener;
    private Vector rectangles;

    private ClickArea(ClickListener clickListener) {
      rectangles = new Vector();
      this.clickListener = clickListener;
    }

    public ClickListener getClickListener() {
      return clickListener;
    }

    /**
     * Copies the references, not the rectangles, so later alignment shifts on those objects are
     * seen here.
     */
    public void addRectangles(Vector rectangles) {
      int i;
      for(i = 0; i < rectangles.size(); i++) {
        this.rectangles.addElement(rectangles.elementAt(i));
      }
    }

    public Vector getRectangles() {
      return rectangles;
    }
  }

  /**
   * A text run for baseline correction: pos has its y at the baseline, and asent holds the run's
   * ascent.
   */
  class StringRep {
    Rectangle pos;
    int asent;
  }

}
