/*
 * A scrollable text view for a routine model: it paints each line with a line number or a
 * breakpoint or code-pointer icon in a left margin, colors keywords, strings and comments, and
 * highlights a block of selected rows. The model calls back through the listener methods, which
 * recompute the preferred size and repaint the affected rows. Mouse presses, drags and keys change
 * m_selectedLine and m_selectionCount through setSelectedLine and then notify the registered
 * canvas listeners. Every row position is a row index times m_lineHeight, so setFont or
 * setLineHeight must set a non-zero height before painting or hit-testing, because both divide by
 * it. When the model reports a locked source, the margin and selection are not painted and a lock
 * icon is drawn in the middle of the clip.
 */
package com.garravan.kemro.kvs.teach.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.codepoint.KCodePointAdministrator;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import rentaria.awt.ETextField;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class KvtRoutineCanvas extends ETextField implements KvtRoutineModelListener, MouseListener, MouseMotionListener, KvFocusManagedInterface, KvtScrollable {

  /**
   * Width in pixels of the left margin that holds the line numbers and the 16-pixel icons. Icons
   * are centered in it with an offset of (24-16)/2 = 4 pixels.
   */
  private static final int MARGIN_WIDTH = 24;
  /**
   * Gap in pixels between the margin and the first character of each line.
   */
  private static final int TEXT_INSET = 5;

  protected Font m_font = null;
  protected int m_letterWidthTxt;
  protected int m_lineHeight;

  /**
   * Preferred size computed by recalc; getPreferredSize hands out a copy of it.
   */
  private final Dimension dim = new Dimension();

  /**
   * Y of the last mouse press. A drag changes the selection only after it has moved more than 5
   * pixels vertically from this point.
   */
  private int oldy;

  /**
   * Margin icons loaded once by the static block below and shared by all canvases.
   */
  private static Image m_mainCodePointer;
  private static Image m_breakpoint;
  private static Image m_disabledBreakpoint;
  private static Image m_breakCodePointer;
  private static Image m_disabledPreakpointMainCodePointer;

  protected KvtRoutineModel m_model;
  protected boolean m_dragging;
  /**
   * View row of the main code pointer, or -1 when there is none. It is copied from the model in
   * setModel and mainFlowPointerChanged.
   */
  protected int m_mainFlowPointer = -1;
  /**
   * First selected view row, or -1 when nothing is selected. m_selectionCount rows starting here
   * are highlighted.
   */
  protected int m_selectedLine = -1;
  protected int m_selectionCount = 0;
  /**
   * When true, mainFlowPointerChanged may scroll the view to follow the code pointer.
   */
  private boolean m_isRoutineTraceOn = true;
  /**
   * Registered KvtRoutineCanvasListener instances; fireSelectionChanged walks them from the last
   * registered to the first.
   */
  private final Vector listeners = new Vector(1);

  /**
   * When set, the next mouse press extends the current selection to the clicked row instead of
   * replacing it. The press that uses it clears it.
   */
  private boolean m_nextMultiSelection = false;
  private boolean m_allowMultiSelection = true;

  // Font colors of routine view:

  private static final Color ROUTINE_VIEW_TEXT = KvTouchUI.getColorProperty("col.fg.routine.text", Color.black);
  private static final Color ROUTINE_VIEW_MARGIN = KvTouchUI.getColorProperty("col.fg.routine.margin", KvConstants.COL_BG_CONTROL);

  // Background color schemes:

  private static final Color ROUTINE_VIEW_BACKGROUND = KvTouchUI.getColorProperty("col.bg.routine.loaded", new Color(235, 235, 235));
  /**
   * Background used while the routine is loaded and the user has write access; any other state
   * uses ROUTINE_VIEW_BACKGROUND.
   */
  private static final Color ROUTINE_VIEW_IS_LOADED_BACKGROUND = KvTouchUI.getColorProperty("col.bg.routine.running", Color.white);
  private static final Color ROUTINE_VIEW_SELECTED_BACKGROUND = KvTouchUI.getColorProperty("col.bg.routine.selection", KvConstants.COL_BG_SELECTED);
  private static final Color ROUTINE_VIEW_SELECTED_FOREGROUND = KvTouchUI.getColorProperty("col.fg.routine.selection", Color.white);

  /**
   * Anchor row of the current mouse drag, or -1 when no drag is in progress. Mouse release resets
   * it.
   */
  private int dragStart = -1;
  protected KvScrollPanel m_scroller;
  /**
   * Token-to-color table used for syntax coloring. It is null if the static setup threw, and paint
   * then draws each line as a single string.
   */
  protected static Colortable m_keyWords;
  protected int m_spaceWidthTxt;
  protected FontMetrics m_fontMetricsTxt;
  protected FontMetrics m_fontMetricsNum;
  protected static Color STRING_COLOR = KvTouchUI.getColorProperty("col.fg.routine.string", new Color(0, 40, 255));
  protected static Color EOF_COLOR = KvTouchUI.getColorProperty("col.fg.routine.eof", Color.gray);
  protected static Color COMMENT_COLOR = KvTouchUI.getColorProperty("col.fg.routine.comment", new Color(10, 160, 40));
  protected static Color HIGHLIGHT_COLOR = KvTouchUI.getColorProperty("col.fg.routine.highlight", new Color(0, 0, 160));
  /**
   * Name of the resource bundle whose keys are the words painted in HIGHLIGHT_COLOR.
   */
  private static final String KEYS = "com.garravan.kemro.kvs.teach.cfg.KvtPrettyPrinter";

  /**
   * Token buffer shared by paintString and Colortable.paint. Each Colortable.paint call empties it
   * after drawing.
   */
  protected final StringBuffer buffer = new StringBuffer();

  protected Font m_numberFont = new Font("Courier",Font.PLAIN,12);
  protected boolean showSelection = true;

  protected Insets insets = new Insets(0,0,0,0);
  protected boolean managingFocus;
  /**
   * Number of rows that the page-up and page-down keys move the selection or grow the range.
   */
  private int PAGE_INCREMENT=7;

  static {
    // The main pointer icon is first looked up relative to ImageLoader and, if that fails, by
    // resource path. Any exception here leaves m_keyWords null, which turns off syntax coloring.
    try {
      m_mainCodePointer = ImageLoader.loadIconRelativeND("/mainCodepointer_s.gif", ImageLoader.class);
      if(m_mainCodePointer==null) {
        m_mainCodePointer = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_s.gif");
      }
      m_breakpoint               = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
      m_disabledBreakpoint       = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
      m_breakCodePointer         = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_Breakpoint_s.gif");
      m_disabledPreakpointMainCodePointer = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_disabledBreakpoint_s.gif");

      m_keyWords = new Colortable();
      ResourceBundle bundle = KResourceManager.getResourceBundle(KEYS, Locale.getDefault());
      // The end-of-file marker token is colored with EOF_COLOR rather than the keyword color.
      m_keyWords.put(">>>EOF<<<", EOF_COLOR);

      for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
        String key = ((String)e.nextElement()).trim();
        // Keys are trimmed, and a bare semicolon is not added as a keyword; every other key maps
        // to HIGHLIGHT_COLOR.
        if (!key.equals(";")) {
          m_keyWords.put(key, HIGHLIGHT_COLOR);
        }
      }
    }
    catch(Exception e){
      m_keyWords = null;
    }
  }

  /**
   * Without a model the canvas counts as unlocked, so an empty canvas still paints its margin.
   */
  private boolean isLocked() {
    if (m_model != null) {
      return m_model.isSourceLocked();
    } else {
      return false;
    }
  }

  /**
   * The line height is still 0 here, so the unit increments set below stay 0 until setLineHeight
   * sets them again. In user input mode 0, key events are disabled; otherwise the canvas becomes
   * focusable and takes part in focus handling.
   */
  public KvtRoutineCanvas() {
    this.addMouseListener(this);
    this.addMouseMotionListener(this);

    m_scroller = createScrollPanel(this);
    m_scroller.getVScrollbar().setUnitIncrement(getLineHeight());
    m_scroller.getVScrollbar().setUnitIncrement(getLineHeight());

    if (KvConstants.USER_INPUT_MODE == 0) {
      disableEvents(AWTEvent.KEY_EVENT_MASK);
    }
    else {
      setFocusable(true);
      setFocusingEnabled(true);
    }
  }

  /**
   * Before merging, the cached compound keys are removed so that dotted names are looked up again
   * against the new colors. The given table is emptied afterwards. m_keyWords must be non-null,
   * which means the static setup must have succeeded.
   */
  public void addToColorTable(Hashtable table) {
    if (table != null) {
      m_keyWords.clearCompoundKeys();

      Object key;
      for(Enumeration keys = table.keys(); keys.hasMoreElements();) {
        key = keys.nextElement();
        m_keyWords.put(key, table.get(key));
      }

      table.clear();
    }
  }

  /**
   * Cursor changes are ignored, so the canvas keeps its current cursor.
   */
  public void setCursor(Cursor c) {
  }

  /**
   * Hook for subclasses to supply another scroll panel. It runs from the constructor, before any
   * subclass field initializers have run.
   */
  protected KvScrollPanel createScrollPanel(Component view) {
    return new KvScrollPanel(view);
  }

  public KvScrollPanel getScrollPanel() {
    return m_scroller;
  }

  /**
   * Sets the size of the component and updates the scroll block increments.
   */
  public void setSize(int w, int h) {
    super.setSize(w,h);
    Dimension d = m_scroller.getViewPortSize();
    int lh = getLineHeight();

    // Rows that fit in the viewport, minus one, so a block scroll keeps one row of overlap. For
    // example, a 300-pixel viewport with 20-pixel rows gives 14 rows, or 280 pixels.
    int x = (d.height / lh) - 1;
    
    m_scroller.getVScrollbar().setBlockIncrement(x * lh);
    // A horizontal block scroll is one and a half viewport widths; a 400-pixel viewport scrolls by
    // 600.
    m_scroller.getHScrollbar().setBlockIncrement(d.width * 3 / 2);
  }

  public void addKRoutineCanvasListener(KvtRoutineCanvasListener l) {
    listeners.addElement(l);
  }

  public void removeKRoutineCanvasListener(KvtRoutineCanvasListener l) {
    listeners.removeElement(l);
  }

  /**
   * Called after each selection change from the mouse or keyboard. Listeners read the new state
   * through getFirstSelectedLine and getSelectionCount.
   */
  protected void fireSelectionChanged() {
    for (int i=listeners.size()-1;0<=i;i--) {

      KvtRoutineCanvasListener l = (KvtRoutineCanvasListener) listeners.elementAt(i);
      l.selectionChanged();
    }
  }

  /**
   * Write rights are refreshed first, even when the same model is set again. A new model takes
   * over the listener registration and supplies the pointer row, and the view scrolls to the top
   * while keeping its horizontal position. A null model only detaches the old one, leaving a
   * canvas as wide as the margin plus one letter.
   */
  public void setModel(KvtRoutineModel model) {
      hasWriteRights = KvtSystem.hasWriteAccess();
      if( m_model != null && m_model.equals(model)) return;
      if (m_model != null) m_model.removeRoutineModelListener(this);
      m_model = model;
      if (model != null) {
        m_mainFlowPointer = m_model.getMainFlowPointer();
        model.addRoutineModelListener(this);
      }
      recalc();
      m_scroller.invalidate();
      m_scroller.validate();
      m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), 0);

      invalidate();
      repaint();
  }

  /**
   * A null font falls back to 14-point Courier. Metrics and line height are recomputed only when
   * the font actually changes: line height is the font height plus a quarter of it, so a height of
   * 16 gives 20. A positive configured row height overrides this on every call.
   */
  public void setFont(Font font) {
    if (font == null) {
      font = new Font("Courier",Font.PLAIN,14);
    }

    if (!font.equals(m_font)) {
      m_font = font;
      m_fontMetricsNum     = getFontMetrics(m_numberFont);
      m_fontMetricsTxt     = getFontMetrics(m_font);
      // The width of 'M' is used by recalc as the per-character width for its preferred-width
      // estimate.
      m_letterWidthTxt     = m_fontMetricsTxt.charWidth('M');
      m_spaceWidthTxt      = m_fontMetricsTxt.charWidth(' ');
      int lh = m_fontMetricsTxt.getHeight()+(m_fontMetricsTxt.getHeight()/4);
      setLineHeight(lh);
    }
    if(ROWHEIGHT>0)setLineHeight(ROWHEIGHT);
  }

  /**
   * Turning trace on re-reads the pointer at once, which may scroll. An unlocked canvas needs a
   * model for that, because mainFlowPointerChanged reads the pointer from it.
   */
  public void setRoutineTrace(boolean isOn) {
    if (m_isRoutineTraceOn != isOn) {
      m_isRoutineTraceOn = isOn;
      if (m_isRoutineTraceOn) {
        mainFlowPointerChanged();
      }
    }
  }

  /**
   * When false, paint draws no highlight, mouse presses and drags leave the selection alone, and
   * processKeyEvent drops every key event.
   */
  public void setShowSelection(boolean enabled) {
    showSelection = enabled;
  }

  private boolean isLoaded;
  /**
   * Together with write rights, this flag chooses the background color; see paint.
   */
  public void setLoaded(boolean loaded) {
    isLoaded=loaded;
    repaint();
  }

  private boolean hasWriteRights;

  public int getFirstSelectedLine() {
    return m_selectedLine;
  }

  public int getSelectionCount() {
    return m_selectionCount;
  }

  public void setNextMultiSelection(boolean nextMultiSel) {
    m_nextMultiSelection = nextMultiSel;
  }

  public void setAllowMultiSelection(boolean allow) {
    m_allowMultiSelection = allow;
  }

  /**
   * Does nothing without a model or when the source is locked. A block running past the end is cut
   * back: with 10 lines, start 8 and count 5 become start 8 and count 2. A negative start that
   * also overruns selects every line from 0. Only the old and new first rows are repainted here;
   * the callers in this class repaint the whole canvas afterwards.
   */
  public void setSelectedLine(int lineOfView, int lineCount) {
    if (m_model == null) {
      return;
    }
    if (isLocked()) {
      return;
    }
    Dimension d = getSize();
    int old = m_selectedLine;
    m_selectionCount = lineCount;
    m_selectedLine = lineOfView;
    if(m_selectedLine+lineCount>m_model.getLineCount()) {
      m_selectionCount = m_model.getLineCount()-m_selectedLine;
      if(m_selectedLine<0) {
        m_selectedLine=0;
        m_selectionCount=m_model.getLineCount();
      }
    }
    repaint(0, old*m_lineHeight, d.width, m_lineHeight);
    repaint(0, m_selectedLine*m_lineHeight, d.width, m_lineHeight);

  }

  /**
   * Scrolls only as far as needed. With no selection, or with the selection on row 0 while the
   * pointer is further down, it targets the main flow pointer. Example: 20-pixel rows, scroll 200
   * and a 200-pixel viewport show rows 10 to 19. Selected row 25 with count 1 gives 26 > 20, so
   * the view scrolls to (25-10+1+1)*20 = 340.
   */
  public void scrollToSelection() {
    int firstVisibleRow = m_scroller.getVScrollPosition() / m_lineHeight;
    int visibleRows = m_scroller.getViewPortSize().height / m_lineHeight;
    int showVisibleLine = m_selectedLine;
    // move to the main flow pointer if there is no selection
    if(showVisibleLine<0 || (showVisibleLine==0 && m_mainFlowPointer>0)) {
      showVisibleLine = m_mainFlowPointer;
    }

    if (showVisibleLine < firstVisibleRow) {
      m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), showVisibleLine*m_lineHeight);
      repaint();
    }
    else if ((showVisibleLine+m_selectionCount) > (visibleRows + firstVisibleRow)) {
      m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), (showVisibleLine - visibleRows + 1+m_selectionCount) * m_lineHeight);
      repaint();
    }
  }

  public int getLineHeight() {
    return m_lineHeight;
  }

  /**
   * Every size and increment depends on the line height, so this recomputes the preferred size,
   * updates both unit increments and revalidates the scroll panel.
   */
  public void setLineHeight(int h) {
    m_lineHeight = h;
    recalc();
    m_scroller.getVScrollbar().setUnitIncrement(getLineHeight());
    m_scroller.getHScrollbar().setUnitIncrement(getLineHeight());
    invalidate();
    repaint();
    m_scroller.invalidate();
    m_scroller.validate();
    m_scroller.repaint();
  }

  public Dimension getPreferredSize() {
    return new Dimension(dim.width, dim.height);
  }

  /**
   * Height is line count times line height. Width is the longest line's character count times the
   * width of 'M', plus the margin and one letter. Example: 40 lines at 20 pixels and a
   * 30-character longest line with a 9-pixel 'M' give 800 high and 270+24+9 = 303 wide. When
   * locked, line lengths are not read, so the width is only the margin plus one letter.
   */
  protected void recalc() {
    dim.width = 0;
    dim.height = 0;

    if (m_model != null) {
      int count = m_model.getLineCount();
      dim.height = m_model.getLineCount() * m_lineHeight;

      if (!isLocked()) {
        for (int i = 0; i < count; i++) {
          String s = m_model.getLine(i);
          int w = s.length() * m_letterWidthTxt;
          if (dim.width < w)
          {
            dim.width = w;
          }
        }
      }
    }
    dim.width += MARGIN_WIDTH+m_letterWidthTxt;
  }

  static private int ROWHEIGHT = 0;
  static {
    // The default of -1 leaves the font-derived height in place; only a positive value overrides
    // it in setFont.
    ROWHEIGHT = KvTouchUI.getIntProperty("default.routinecanvas.row.height", -1);
  }

  /**
   * Paints the content of this component.
   */
  public void paint(Graphics g) {
    // Only rows that intersect the clip are drawn. The order is: margin, text background, then for
    // each row its margin number or icon, its selection fill, and its text.
    boolean isLocked = isLocked();

    String s;
    Insets inset = getInsets();
    int x = inset.left;
    int y = inset.top;

    Rectangle clip = g.getClipBounds();

    FontMetrics fm = getFontMetrics(m_font);

    // Offset from the top of a row to the text baseline, which centers the font vertically. For
    // example, a 20-pixel row with font height 16 and ascent 12 gives 2+12 = 14.
    int lineOffsetY = ((m_lineHeight-fm.getHeight())/2)+fm.getAscent();

    if(!isLocked) {
      g.setColor(ROUTINE_VIEW_MARGIN);
      g.fillRect(clip.x, clip.y, MARGIN_WIDTH, clip.height);
      x = x + MARGIN_WIDTH;
    }

    if(isLoaded && hasWriteRights)  g.setColor(ROUTINE_VIEW_IS_LOADED_BACKGROUND);
    else                            g.setColor(ROUTINE_VIEW_BACKGROUND);
    int x0 = clip.x;                // text area right of the margin
    int w0 = clip.width;
    // When the clip starts inside the margin, the fill is trimmed to begin at the margin edge. A
    // clip at x 0 that is 100 wide is filled from 24 with width 76.
    if(clip.x<x) {
      x0 = x;
      w0 = clip.x + clip.width - x0;
    }
    g.fillRect(x0, clip.y, w0, clip.height);

    // write the visible lines:

    if (m_model != null) {

      int iconW = 16;
      int iconH = 16;
      // The 16x16 icons are centered both in the margin and in the row height.
      int iconOffX = (MARGIN_WIDTH-iconW)/2;
      int iconOffY = (m_lineHeight-iconH)/2;

      int bpCount = m_model.getBreakpointCount();
      int bpIndex = 0;
      int bpLine = -1;
      KCodePointAdministrator.CodePoint cp = null;
      int j, endLine, lineCount, lineOffset;
      // First row that touches the clip, and an end row past the clip's last row, so partly
      // visible rows at both edges are drawn.
      j = clip.y / m_lineHeight;
      endLine = (j + clip.height / m_lineHeight) + 1;
      lineCount = m_model.getLineCount();
      y += j * m_lineHeight + lineOffsetY;
      if (isLocked) {
        y *= 2;
      }
      x +=TEXT_INSET;

      // Comment state carried into the first painted row: true when that row starts with //.
      boolean isInComment = j < lineCount && m_model.getLine(j).trim().startsWith("//");
      // Margin numbers show the row index plus this offset; with an offset of 1, row 0 is labelled
      // 1.
      lineOffset = m_model.getLineOfFile(1);

      g.setFont(m_font);
      for (; j <= endLine && j < lineCount; j++) {
        boolean isSelected = false;

        if (!isLocked) {
          // The breakpoint index advances in step with the rows until a breakpoint's view row
          // reaches the current row, so each breakpoint is fetched at most once per paint. This
          // expects breakpoints in ascending row order.
          while ((bpLine < j) && (bpIndex < bpCount)) {
            cp = m_model.getBreakpoint(bpIndex);
            bpLine = m_model.getLineOfView(cp.getLineNr());
            bpIndex++;
          }

          g.setColor(ROUTINE_VIEW_TEXT);

          // A breakpoint row that is not the pointer row shows the enabled or disabled breakpoint
          // icon instead of its number. Other rows, except the pointer row, show their number
          // right-aligned 1 pixel before the margin edge.
          if (bpLine == j && j != m_mainFlowPointer) {
            if ( cp != null && cp.isEnabled() && cp.isValid() ) {
              g.drawImage(m_breakpoint, x - MARGIN_WIDTH-TEXT_INSET+iconOffX, y - lineOffsetY+iconOffY,iconW,iconH, null);
            } else {
              g.drawImage(m_disabledBreakpoint, x - MARGIN_WIDTH-TEXT_INSET+iconOffX, y - lineOffsetY+iconOffY,iconW,iconH, null);
            }
          } else
          if(j!=m_mainFlowPointer) {
            String nr = String.valueOf(j+lineOffset);
            g.setFont(m_numberFont);
            g.drawString(nr, MARGIN_WIDTH-m_fontMetricsNum.stringWidth(nr)-1, y);
            g.setFont(m_font);
          }

          // The pointer row gets the plain pointer icon, or a combined icon that shows whether the
          // breakpoint on the same row is enabled and valid.
          if (j == m_mainFlowPointer) {
            if (j != bpLine) {
              g.drawImage(m_mainCodePointer, x - MARGIN_WIDTH-TEXT_INSET+iconOffX, y - lineOffsetY+iconOffY,iconW,iconH, null);
            } else {
              if ( cp.isEnabled() && cp.isValid() ) {
                g.drawImage(m_breakCodePointer, x - MARGIN_WIDTH-TEXT_INSET+iconOffX, y - lineOffsetY+iconOffY,iconW,iconH, null);
              } else {
                g.drawImage(m_disabledPreakpointMainCodePointer, x - MARGIN_WIDTH-TEXT_INSET+iconOffX, y - lineOffsetY+iconOffY,iconW,iconH, null);
              }
            }
          }

          // A selected row gets a fill across the text area and the selected foreground color.
          // isSelected makes the token painters keep that color.
          if(j>=m_selectedLine && j<(m_selectedLine+m_selectionCount) && showSelection) {
            g.setColor(ROUTINE_VIEW_SELECTED_BACKGROUND);
            g.fillRect(x0, y - lineOffsetY, w0, m_lineHeight);
            g.setColor(ROUTINE_VIEW_SELECTED_FOREGROUND);
            isSelected = true;
          }
        }

        s = m_model.getLine(j);
        if(s!=null) {
          if (isLocked) {
            // A locked source centers each line horizontally within the clip width.
            x = (clip.width - m_fontMetricsTxt.stringWidth(s))/2;
          }

          if( m_keyWords != null) {
            // The carried comment state survives into this row only if the row itself starts with
            // //.
            if(isInComment) {
              isInComment = s.trim().startsWith("//");
            }
            // paintString returns the comment state that is handed to the next row.
            isInComment = paintString(g, s, x, y, isInComment, isSelected);
          } else {
          // Without a keyword table, only the last row gets EOF_COLOR; the other rows use whatever
          // color is currently set.
          if(EOF_COLOR!=null && j+1==lineCount)
            g.setColor(EOF_COLOR);

          g.drawString(s, x, y);
        }
        }

        y += m_lineHeight;
      }
    }

    // The lock icon is centered within the clip rectangle.
    if (isLocked() && ICON_LOCKED != null) {
      int imageX = (clip.width - ICON_LOCKED.getWidth(null)) / 2;
      int imageY = (clip.height - ICON_LOCKED.getHeight(null)) / 2;
      g.drawImage(ICON_LOCKED, imageX, imageY, this);
    }
  }
  public static final Image ICON_LOCKED = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/lock_l.gif");

  /**
   * Splits one line into tokens, character by character, using the shared buffer. Whenever a
   * delimiter ends a token it is painted and x advances by its pixel width. Quoted runs use
   * STRING_COLOR, "(*" to "*)" switches comment coloring on and off, and // paints the rest of the
   * line as a comment and stops. The return value is the comment state for the next line.
   */
  private boolean paintString(Graphics g, String s, int x, int y, boolean isInComment, boolean isSelected) {
    final int max = s.length();
    char lastCh;
    char ch = 0;

    for (int act = 0; act < max; act++) {
      lastCh = ch;
      ch = s.charAt(act);

      switch (ch) {
        case ' ':
          // A space flushes the pending token and then advances x by one space width without
          // drawing anything.
          x = m_spaceWidthTxt + m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
          break;

        // A quote flushes the pending token, then collects characters through the closing quote
        // and paints them in STRING_COLOR. With no closing quote, the rest of the line stays in
        // the buffer and the final flush paints it with table coloring.
        case '"':
          x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
          buffer.append(ch);

          while (++act < max) {
            ch = s.charAt(act);

            buffer.append(ch);

            if (ch=='"') {
              x = m_keyWords.paint(g, STRING_COLOR, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
              break;
            }
          }
          break;

        // An opening parenthesis flushes the token, clears the comment state and starts a new
        // token with itself, so that a following '*' can recognise "(*".
        case '(':
          x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
          isInComment = false;
          buffer.setLength(0);
          buffer.append(ch);
          break;

        case ')':
          // "*)" ends a comment: the closing characters belong to the token painted in comment
          // color, and the flag is cleared only after that.
          if (lastCh == '*') {
            buffer.append(ch);
            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
            isInComment = false;
          }
          else {
            buffer.append(ch);
          }
          break;

        case '*':
          if (lastCh == '(') {
            // For "(*", the '(' is taken off the buffer so the token before it keeps its own
            // color, then put back so that "(*" begins the comment-colored token.
            buffer.setLength(buffer.length()-1);
            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
            buffer.append('(');
            isInComment = true;
          }

          buffer.append(ch);
          break;

        case '/':
          // For //, the first slash is dropped from the buffer and the rest of the line from that
          // slash on is painted as one comment token. For "a := 1 // x" this paints "// x" in
          // COMMENT_COLOR and returns at once.
          if (lastCh == '/') {
            buffer.setLength(Math.max(0, buffer.length() - 1));
            m_keyWords.paint(g, COMMENT_COLOR, m_fontMetricsTxt, buffer.append(s.substring(act - 1)), x, y, isInComment, isSelected);
            return isInComment;
          }

          // A single slash ends the current token and starts a new one.
          x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
          buffer.append('/');
          break;

        case ';':
          // A semicolon flushes the token and starts the next token with itself.
          x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);
          buffer.append(ch);
          break;

        default:
          buffer.append(ch);
      }
    }

    // Flushes the last token of the line; the x it returns is no longer needed.
    m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected);

    return isInComment;
  }

  public void mouseClicked(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mouseDragged(MouseEvent e) {
  }
  public void mouseMoved(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Handles selection from raw mouse events before normal dispatch, and only while the canvas is
   * enabled and shows a selection. Press, drag and release are handled here rather than in the
   * empty listener methods above.
   */
  protected void processEvent(AWTEvent e) {
    if (isEnabled() && showSelection) {
      try {
        int my;
        if (e.getID() == MouseEvent.MOUSE_PRESSED &&
            isShowing() && (e.getSource() instanceof KvtRoutineCanvas)) {
          if (m_model != null) {
            oldy = ((MouseEvent)e).getY();
            int scollVScrollPos = m_scroller.getVScrollPosition();
            // Converts the event y to a row index. For example, y 130 with location, inset and
            // scroll all 0 and 20-pixel rows gives row 6; rows past the end are clamped to the
            // last line.
            my = ((MouseEvent)e).getY() - getLocation().y - getInsets().top - scollVScrollPos;
            int line = my / m_lineHeight;
            if (m_model.getLineCount() <= line) line = m_model.getLineCount() - 1;

            // Merging selects from the smaller of the clicked row and the current first row to the
            // larger. With row 4 selected, a click on 9 gives start 4 and count 6. Listeners are
            // notified and the flag is cleared only if this changes the selection.
            if (m_nextMultiSelection && m_allowMultiSelection) {
              // merge selection
              int min = Math.min(line, m_selectedLine);
              int cnt = Math.max(line, m_selectedLine) - min + 1;
              if(m_selectedLine!=min || m_selectionCount!=cnt) {
                setSelectedLine(min, cnt);
                fireSelectionChanged();
                m_nextMultiSelection = false;
                repaint();
              }

            }
            else {
              m_nextMultiSelection = false;
              setSelectedLine(line, 1);
              fireSelectionChanged();
              repaint();
            }

          }
        }
        else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
          // Small vertical movement relative to the press point is ignored, so a shaky press does
          // not start a range.
          if (m_model != null && Math.abs(((MouseEvent)e).getY() - oldy) > 5)
          {
            int scollVScrollPos = m_scroller.getVScrollPosition();
            my = ((MouseEvent)e).getY() - getLocation().y - getInsets().top - scollVScrollPos;
            int line = my / m_lineHeight;

            if (m_allowMultiSelection) {
              m_dragging = true;
              if (m_model.getLineCount() <= line) {
                line = m_model.getLineCount() - 1;
              }
              else if (line < 0) {
                line = 0;
              }

              // The first qualifying drag fixes the anchor; later drags select from the anchor to
              // the current row inclusive.
              if(dragStart < 0) dragStart = line;
              int min = Math.min(line, dragStart);
              int cnt = Math.max(line, dragStart)  - min + 1;
              if(m_selectedLine!=min || m_selectionCount!=cnt) {
                // middle of viewport before drag:
                int middleOfRows = (scollVScrollPos + m_scroller.getViewPortSize().height/2) / m_lineHeight;
                setSelectedLine(min,cnt);

                // show selection without dragging visible lines to middle position
                // whenever possible
                int firstVisibleRow = scollVScrollPos / m_lineHeight;
                int visibleRows = m_scroller.getViewPortSize().height / m_lineHeight;
                // Above the middle, the view scrolls up only if the selection start has left the
                // top. Below it, the view scrolls down just enough to show the selection end.
                // Listeners are not notified during the drag.
                if(middleOfRows>line) {
                  if (m_selectedLine < firstVisibleRow) {
                    m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), m_selectedLine*m_lineHeight);
                  }
                } else {
                  if ((m_selectedLine+m_selectionCount) > (visibleRows + firstVisibleRow)) {
                    m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), (m_selectedLine - visibleRows + 1+m_selectionCount) * m_lineHeight);
                   }
                }

                m_nextMultiSelection = false;
                repaint();
              }

            } else {
              // Without multi-selection, a drag moves the single selected row and notifies
              // listeners on every step.
              setSelectedLine(line, 1);
              fireSelectionChanged();
              repaint();
            }
          }
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
        {
          // A range drag sends one selection notification when the mouse is released.
          if (m_dragging) {
            fireSelectionChanged();
          }
          m_dragging = false;
          dragStart = -1;
        }
      }
      catch (NullPointerException npe) {
        // ignored
      }
    }
    // Reached after the selection handling, including when a NullPointerException there was
    // caught, so normal event dispatch still runs.
    super.processEvent(e);
  }

  /**
   * Content changed within the same routine: size and write rights are refreshed, while the
   * selection and pointer are kept.
   */
  public void modelChanged() {
    hasWriteRights = KvtSystem.hasWriteAccess();
    recalc();
    invalidate();
    m_scroller.validate();
    repaint();
  }

  /**
   * A different routine: the selection and pointer are reset and the view returns to the origin.
   * The pointer is then re-read from the model, which may scroll to it.
   */
  public void routineChanged() {
    hasWriteRights = KvtSystem.hasWriteAccess();
    recalc();
    m_selectedLine = -1;
    m_mainFlowPointer = -1;
    invalidate();
    m_scroller.validate();
    m_scroller.setScrollPosition(0,0);
    mainFlowPointerChanged();
    repaint();
  }

  /**
   * Only the horizontal strip of the affected row is repainted.
   */
  public void breakpointAdded(int lineOfView) {
    Dimension d = getSize();
    repaint(0, lineOfView*m_lineHeight, d.width, m_lineHeight);
  }

  public void breakpointRemoved(int lineOfView) {
    Dimension d = getSize();
    repaint(0, lineOfView*m_lineHeight, d.width, m_lineHeight);
  }

  public void breakpointChanged(int lineOfView) {
    Dimension d = getSize();
    repaint(0, lineOfView*m_lineHeight, d.width, m_lineHeight);
  }

  /**
   * When unlocked, the new pointer is taken from the model, so a model must be set. If trace is on
   * and the pointer lies in the top or bottom quarter of the visible range, and scrolling that way
   * is possible, the pointer row is brought to about mid-view. Example: 400 visible, 20-pixel
   * rows, scroll 0, pointer 18: pos 360 > 300, so newY = 360-(400/2/20)*20 = 160. Otherwise only
   * the old and new pointer rows are repainted.
   */
  public void mainFlowPointerChanged() {
    if (!isLocked()) {
      Dimension d = getSize();
      int old = m_mainFlowPointer;
      m_mainFlowPointer = m_model.getMainFlowPointer();

      KvScrollbar vScroll = m_scroller.getVScrollbar();
      int my = vScroll.getValue();
      int h = vScroll.getVisibleAmount();

      int min = h/4;
      int max = h-min;
      int pos = m_mainFlowPointer*m_lineHeight-my;
      boolean allowForwardScrolling = m_model.getLineCount()*m_lineHeight>my+h;
      boolean allowBackwardScrolling = 0 < my;

      if (0 <= m_mainFlowPointer && m_isRoutineTraceOn &&
          (allowBackwardScrolling && pos < min ||
           allowForwardScrolling && max < pos)) {
        // When the scrollbar reports no visible height, six rows are used as the height for
        // centering.
        if(h<=0) {
          h=m_lineHeight*6;
        }

        int newY = (m_mainFlowPointer*m_lineHeight) - (h/2/m_lineHeight)*m_lineHeight;
        m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), newY);
        repaint();
      }
      else {
        repaint(0, old*m_lineHeight, d.width, m_lineHeight);
        repaint(0, m_mainFlowPointer*m_lineHeight, d.width, m_lineHeight);
      }
    }
    else {
      m_mainFlowPointer = -1;
    }
  }

  /**
   * Returns the shared insets field, zero by default, which paint and mouse hit-testing both use.
   */
  protected Insets getInsets() {
    return insets;
  }

  // - - -  Focus Management   - - -

  public void processKeyEvent(KeyEvent e) {

    // Keys are handled only while a selection is shown; without focus management they go to the
    // superclass. Shift starts or ends a keyboard range, and Alt toggles a mode in which left and
    // right scroll by 16 pixels. Other key presses move the selection and then scroll it into
    // view; other key releases are dropped.
    if (showSelection) {
      if (!hasFocusManagement()) {
        super.processKeyEvent(e);
        return;
      }

      int code = e.getKeyCode();
      if (code==KeyEvent.VK_SHIFT) {
        m_selectionMode = e.getID() == KeyEvent.KEY_PRESSED;
        if (m_selectionMode) {
          // The range is anchored at the current row with a signed extent of 1.
          m_selStart = m_selectedLine;
          m_selCnt = 1;
        } else {
          m_selStart = -1;
          invalidate();
          repaint();
        }
        return;
      } else if (code==KeyEvent.VK_ALT) {
        m_scrollMode = (e.getID() == KeyEvent.KEY_PRESSED);
        super.processKeyEvent(e);
        return;
      }
      else {
        if (e.getID()==KeyEvent.KEY_PRESSED && m_model != null) {
          // horizontal scrolling in scroll mode:
          if (m_scrollMode) {
            if (code == KeyEvent.VK_LEFT) {
              int blockincrement = 16;
              m_scroller.setScrollPosition(getHScrollPosition()-blockincrement,getVScrollPosition());
              return;
            }
            else if (code == KeyEvent.VK_RIGHT) {
              int blockincrement = 16;
              m_scroller.setScrollPosition(getHScrollPosition()+blockincrement,getVScrollPosition());
              return;
            }
          }
          if(code == KeyEvent.VK_ESCAPE){
            super.processKeyEvent(e);
          } else {
            processKeyPressedEvents(e);
            scrollToSelection();
          }
        }
      }
    }
  }

  /**
   * Up and down move a single-row selection by one, and the page keys move it by PAGE_INCREMENT;
   * in shift mode they grow or shrink the range instead. Each change notifies listeners.
   */
  protected void processKeyPressedEvents(KeyEvent e) {
    int code = e.getKeyCode();

    if (code == KeyEvent.VK_UP) {
      if (m_selectionMode) {
        selectUp(1);
      }
      else {
        // Up stops at row 0; with no selection (-1) it does nothing, while down from -1 selects
        // row 0.
        if (m_selectedLine > 0) {
          setSelectedLine(m_selectedLine - 1, 1);
          fireSelectionChanged();
        }
      }
    }
    else if (code == KeyEvent.VK_DOWN) {
      if (m_selectionMode) {
         selectDown(1);
      }
      else {
        if (m_selectedLine < m_model.getLineCount() - 1) {
          setSelectedLine(m_selectedLine + 1, 1);
          fireSelectionChanged();
        }
      }
    }
    else if (code == KeyEvent.VK_PAGE_UP) {
      if (m_selectionMode) {
        selectUp(PAGE_INCREMENT);
      }
      else {
        setSelectedLine(Math.max(0,getFirstSelectedLine() - PAGE_INCREMENT),1);
        fireSelectionChanged();
      }
    }
    else if (code == KeyEvent.VK_PAGE_DOWN) {
      if (m_selectionMode) {
        selectDown(PAGE_INCREMENT);
      }
      else {
        // Page down stops at the second-to-last line: with 50 lines and row 45 selected, min(48,
        // 52) = 48.
        int newSel = Math.min(m_model.getLineCount()-2,getFirstSelectedLine() +PAGE_INCREMENT);

        setSelectedLine(newSel, 1);
        fireSelectionChanged();
      }
    }
    invalidate();
    repaint();
  }

  private int getVScrollPosition() {
    return m_scroller.getVScrollbar().getValue();
  }

  private int getHScrollPosition() {
    return m_scroller.getHScrollbar().getValue();
  }


  // - - -  multiple selection support for keyboard   - - -

  private boolean m_selectionMode;
  /**
   * Range anchor row and signed extent: a positive count extends downward from the anchor, a
   * negative one upward; the selection starts at min(anchor, anchor+count) and spans |count| rows.
   */
  private int m_selStart;
  private int m_selCnt;
  private boolean m_scrollMode;

  /**
   * Grows the range downward or shrinks an upward range. When a negative extent crosses zero, the
   * anchor shifts up and the count is adjusted so the original row stays selected. The end is
   * capped so anchor+count stays at most line count minus one.
   */
  private void selectDown(int steps) {
    int lines = m_model.getLineCount() - 1;
    if(m_selStart+m_selCnt<lines) {

      boolean isNegative = m_selCnt < 0;
      m_selCnt += steps;
      if (isNegative && m_selCnt >= 0) {
        m_selCnt += 2;
        m_selStart--;
      }
      if (m_selStart + m_selCnt >= lines) m_selCnt = lines - m_selStart;
      int start = Math.min(m_selStart, m_selStart + m_selCnt);

      setSelectedLine(start, Math.abs(m_selCnt));
      fireSelectionChanged();
    }
  }

  /**
   * Mirror of selectDown. Example: anchor 5 with count 1; selectUp(1) gives count 0, then -2 with
   * the anchor at 6, so rows 4 and 5 are selected. The start is capped at row 0.
   */
  private void selectUp(int steps) {
    if(m_selStart+m_selCnt>0) {
      boolean isPositive = m_selCnt > 0;
      m_selCnt -= steps;
      if (isPositive && m_selCnt <= 0) {
        m_selCnt -= 2;
        m_selStart++;
      }
      if (m_selStart + m_selCnt < 0) m_selCnt = -m_selStart;
      int start = Math.min(m_selStart, m_selStart + m_selCnt);

      setSelectedLine(start, Math.abs(m_selCnt));
      fireSelectionChanged();
    }
  }



  // - - -  focus listener support  - - -


  protected void processFocusEvent(FocusEvent e) {
    // Repaints on focus gain and loss.
    super.processFocusEvent(e);

    repaint();
  }


  // - - - KvFocusManagedInterface - - -

  public boolean isFocusManagementDisabled() {
    return false;
  }

  /**
   * Taking over focus management scrolls the selection into view and accepts by returning true.
   */
  public boolean assignFocusManagement() {
    managingFocus=true;
    scrollToSelection();
    repaint();
    return true;
  }

  public boolean releaseFocusManagement() {
    managingFocus=false;
    repaint();
    return true;
  }

  public boolean hasFocusManagement() {
    return managingFocus;
  }

  /**
   * Joins every model line with a trailing newline; lines "A" and "B" give "A\nB\n". Without a
   * model, the text field's own text is returned.
   */
  public String getText() {
    if(m_model!=null) {
      StringBuffer bu = new StringBuffer();
      for(int i=0;i<m_model.getLineCount();i++) {
        bu.append(m_model.getLine(i));
        bu.append("\n");
      }
      return bu.toString();
    }
    return super.getText();
  }

  /**
   * Hashtable from token text to Color. A dotted token that is not found is looked up by the part
   * after its last dot, so "a.b" takes the color of "b". Such a hit is cached under the full token
   * and recorded as compound, so clearCompoundKeys can remove it when the base colors change.
   */
  public static class Colortable extends Hashtable {
    private Vector compound = new Vector();

    protected Colortable() { }

    public void clearCompoundKeys() {
      for(int i=0;i<compound.size();i++) {
        remove(compound.elementAt(i));
      }
      compound.removeAllElements();
    }

    /**
     * Paints and empties the buffer and returns x plus the token's width; an empty buffer returns
     * x unchanged. Color precedence is selection, then comment, then the table, then the default
     * text color.
     */
    public int paint(Graphics g, FontMetrics metrics, StringBuffer buf, int x, int y, boolean isInComment, boolean isSelected) {
      if (buf.length() > 0) {
        String s = buf.toString();
        buf.setLength(0);

        if (isSelected) g.setColor(ROUTINE_VIEW_SELECTED_FOREGROUND);
        else {
          if (isInComment) g.setColor(COMMENT_COLOR);
          else {
            Object col = get(s);
            if (col == null) {
              int index = s.lastIndexOf('.');
              // Requiring a dot past position 0 means a token such as ".b" is not split.
              if (index > 0) {
                col = get(s.substring(index + 1).trim());
                if (col != null) {
                  compound.addElement(s);
                  put(s, col);
                }
              }
            }
            if (col != null) g.setColor((Color)col);
            else g.setColor(ROUTINE_VIEW_TEXT);
          }
        }
        g.drawString(s, x, y);
        return x + metrics.stringWidth(s);
      }

      return x;
    }

    /**
     * Same as the other paint, but a fixed color replaces the table lookup; selection and comment
     * coloring still take precedence over it.
     */
    public int paint(Graphics g, Color c, FontMetrics metrics, StringBuffer buf, int x, int y, boolean isInComment, boolean isSelected) {
      if (buf.length() > 0) {
        String s = buf.toString();
        buf.setLength(0);

        if (isSelected) g.setColor(ROUTINE_VIEW_SELECTED_FOREGROUND);
        else {
          if (isInComment) g.setColor(COMMENT_COLOR);
          else g.setColor(c);
        }
        g.drawString(s, x, y);

        return x + metrics.stringWidth(s);
      }

      return x;
    }

  }


}
