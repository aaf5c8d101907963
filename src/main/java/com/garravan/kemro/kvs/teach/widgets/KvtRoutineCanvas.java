/*
 * Renders the lines of a routine model as a scrollable AWT view, with a left margin for line
 * numbers, breakpoint icons and the main flow pointer, and in graphic mode draws each line as a
 * row of grid cells instead of text. paint walks only the rows inside the clip rectangle, draws
 * the margin for each row, then hands the row to paintString or paintStringGraphic. Those methods
 * split the row into tokens in the shared buffer and flush each token through the static
 * Colortable, which picks colors, translates text, draws cells and grows the preferred width.
 * Mouse presses and drags and the arrow and page keys change the selection range, notify
 * registered canvas listeners and scroll it into view, while model listener callbacks trigger size
 * recalculation and targeted repaints. The keyword table, icons, graphic mode flag, text inset and
 * line height are static, so every canvas instance shares them.
 */
package com.garravan.kemro.kvs.teach.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtMultiSizeImage;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.codepoint.KCodePointAdministrator;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import rentaria.awt.ETextField;
import rentaria.awt.config.ButtonRenderer;
import rentaria.awt.config.KEConfig;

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

public class KvtRoutineCanvas extends ETextField implements KvtRoutineModelListener,
        MouseListener, MouseMotionListener, KvFocusManagedInterface, KvtScrollable {
    /**
     * Width in pixels of the gutter that holds line numbers and the 16-pixel icons; icons are
     * centered in it with (24 - 16) / 2 = 4 pixels on each side.
     */
    private static final int MARGIN_WIDTH = 24;
    /**
     * Static and mutable: setGraphicMode switches it between 5 and 20 pixels, which shifts the
     * text of every canvas.
     */
    private static int TEXT_INSET = 5;

    protected Font m_font = null;
    protected int m_letterWidthTxt;
    /**
     * Preferred size kept up to date by recalc; getPreferredSize hands out a new Dimension built
     * from it.
     */
    private final Dimension dim = new Dimension();
    /**
     * Y coordinate of the last mouse press; a drag is only treated as a selection drag once it
     * moves more than 5 pixels from here.
     */
    private int oldy;
    /**
     * Margin icons are loaded once by the static initializer and shared by all instances.
     */
    private static Image m_mainCodePointer;
    private static Image m_breakpoint;
    private static Image m_disabledBreakpoint;
    private static Image m_breakCodePointer;
    private static Image m_disabledPreakpointMainCodePointer;

    protected KvtRoutineModel m_model;
    protected boolean m_dragging;
    /**
     * View line of the main flow pointer as read from the model, or -1 when there is none; its row
     * shows a pointer icon instead of a line number.
     */
    protected int m_mainFlowPointer = -1;
    /**
     * First selected view line and the number of selected lines; -1 and 0 mean no selection, which
     * routineChanged restores.
     */
    protected int m_selectedLine = -1;
    protected int m_selectionCount = 0;
    private boolean m_isRoutineTraceOn = true;
    /**
     * Holds KvtRoutineCanvasListener objects that fireSelectionChanged notifies.
     */
    private final Vector listeners = new Vector(1);
    /**
     * One-shot flag: the next mouse press extends the selection from the current first selected
     * line to the pressed line, after which the flag is cleared.
     */
    private boolean m_nextMultiSelection = false;
    private boolean m_allowMultiSelection = true;

    // Text-View Colors
    private static final Color ROUTINE_VIEW_TEXT = KvTouchUI.getColorProperty("col.fg.routine.text",
            Color.black);
    private static final Color ROUTINE_VIEW_MARGIN = KvTouchUI.getColorProperty(
            "col.fg.routine.margin", KvConstants.COL_BG_CONTROL);
    private static final Color ROUTINE_VIEW_BACKGROUND = KvTouchUI.getColorProperty(
            "col.bg.routine.loaded", new Color(235, 235, 235));
    private static final Color ROUTINE_VIEW_IS_LOADED_BACKGROUND = KvTouchUI.getColorProperty(
            "col.bg.routine.running", Color.white);
    private static final Color ROUTINE_VIEW_SELECTED_BACKGROUND = KvTouchUI.getColorProperty(
            "col.bg.routine.selection", KvConstants.COL_BG_SELECTED);
    private static final Color ROUTINE_VIEW_SELECTED_FOREGROUND = KvTouchUI.getColorProperty(
            "col.fg.routine.selection", Color.white);

    private int dragStart = -1;
    protected KvScrollPanel m_scroller;
    /**
     * Static keyword table shared by all canvases; it is null when the static initializer fails,
     * and paint then draws lines as plain text.
     */
    protected static Colortable m_keyWords;
    protected int m_spaceWidthTxt;
    protected FontMetrics m_fontMetricsTxt;
    protected FontMetrics m_fontMetricsNum;
    protected static Color STRING_COLOR = KvTouchUI.getColorProperty("col.fg.routine.string",
            new Color(0, 40, 255));
    protected static Color EOF_COLOR = KvTouchUI.getColorProperty("col.fg.routine.eof", Color.gray);
    protected static Color COMMENT_COLOR = KvTouchUI.getColorProperty("col.fg.routine.comment",
            new Color(10, 160, 40));
    protected static Color HIGHLIGHT_COLOR = KvTouchUI.getColorProperty("col.fg.routine.highlight",
            new Color(0, 0, 160));

    /**
     * Name of the resource bundle whose keys become the highlighted keywords.
     */
    private final static String KEYS = "com.garravan.kemro.kvs.teach.cfg.KvtPrettyPrinter";

    /**
     * Token accumulator shared by the two tokenizers and the Colortable paint methods; each
     * Colortable paint call empties it, so it must be empty between tokens.
     */
    protected final StringBuffer buffer = new StringBuffer();
    /**
     * Margin line numbers always use this font, independent of the text font set by setFont.
     */
    protected Font m_numberFont = new Font("Courier", Font.PLAIN, 12);

    protected boolean showSelection = true;
    /**
     * Fixed zero insets returned by getInsets, so all layout arithmetic starts at the component
     * edge.
     */
    protected Insets insets = new Insets(0, 0, 0, 0);
    protected boolean managingFocus;
    /**
     * Number of lines moved by page up and page down.
     */
    private int PAGE_INCREMENT = 7;
    /**
     * Keyboard range selection state while SHIFT is held: m_selStart is the anchor line and
     * m_selCnt a signed extent, positive below the anchor and negative above it.
     */
    private boolean m_selectionMode;
    private int m_selStart;
    private int m_selCnt;
    /**
     * True while ALT is held; left and right arrows then scroll horizontally instead of changing
     * the selection.
     */
    private boolean m_scrollMode;
    /**
     * The brighter loaded background is only used when both isLoaded and hasWriteRights are true.
     */
    private boolean isLoaded;
    private boolean hasWriteRights;
    private KvtRoutineVisItem.RoutineViewCallback m_parameterCallback;
    /**
     * Row height in text mode; m_lineHeight holds the current height and is static, so a change
     * applies to every canvas.
     */
    private static int ROWHEIGHT = KvTouchUI.getIntProperty("default.routinecanvas.row.height", 30);
    protected static int m_lineHeight = KvtRoutineCanvas.ROWHEIGHT;
    /**
     * Cell geometry for graphic mode, passed to Colortable.setSizes when graphic mode is switched
     * on.
     */
    private static int GRAPHIC_ELEM_HEIGHT = KvTouchUI.getIntProperty(
            "default.routinecanvas.graphic.rowheight", 46);
    private static int GRAPHIC_ELEM_WIDTH = KvTouchUI.getIntProperty(
            "default.routinecanvas.graphic.rowwidth", 52);
    private static int GRAPHIC_ELEM_SPAZI = KvTouchUI.getIntProperty(
            "default.routinecanvas.graphic.rowspace", 5);
    private static int GRAPHIC_ELEM_MARKER = KvTouchUI.getIntProperty(
            "default.routinecanvas.graphic.marker", 5);
    private static Color GRAPHIC_LINE_COLOR = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.line", new Color(115, 115, 115));
    private static Color GRAPHIC_FRAME_COLOR = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.frame", GRAPHIC_LINE_COLOR);
    private static Color GRAPHIC_PARAMS = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.parameter", new Color(255, 153, 0));
    private static Color GRAPHIC_ELEM_COLOR = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.content", ROUTINE_VIEW_IS_LOADED_BACKGROUND);
    private static final Color GRAPHIC_LINE_DEACTIVATED = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.deactivated", new Color(200, 200, 200));
    protected static Color GRAPHIC_COMMENT_COLOR = KvTouchUI.getColorProperty(
            "col.bg.routine.graphic.comment", new Color(10, 160, 40));
    /**
     * Set by setFont to half the text font height; it positions text inside cells and margin
     * numbers in graphic mode.
     */
    private static int GRAPHIC_TEXT_OFFSET = 10;

    /**
     * Pixel x of grid column 0 for the row being painted; paint sets it per row from the leading
     * spaces and Colortable.paintGraphic reads it.
     */
    private static int GRAPHIC_X_OFFSET = 0;
    private static boolean graphicMode = false;
    /**
     * Row range of the last clip painted; recalc only measures lines in this range. paint advances
     * startLineOfView while drawing, so a recalc triggered during painting scans from the current
     * row to endLineOfView.
     */
    private int startLineOfView = 0;
    private int endLineOfView = 30;
    /**
     * Widest painted width seen so far, in pixels; -1 after setModel, grown by the paint methods
     * and used by recalc as the minimum preferred width.
     */
    private int maxLineWidth = -1;

    static {
        try {
            // The main code pointer icon is first looked up relative to ImageLoader and falls back
            // to the full resource path when that returns null.
            m_mainCodePointer = ImageLoader.loadIconRelativeND("/mainCodepointer_s.gif",
                    ImageLoader.class);
            if (m_mainCodePointer == null) {
                m_mainCodePointer = ImageLoader
                        .loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_s.gif");
            }
            m_breakpoint = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
            m_disabledBreakpoint = ImageLoader
                    .loadIcon("com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
            m_breakCodePointer = ImageLoader
                    .loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_Breakpoint_s.gif");
            m_disabledPreakpointMainCodePointer = ImageLoader
                    .loadIcon("com/garravan/kemro/kvs/teach/image/mainCodepointer_disabledBreakpoint_s.gif");
            m_keyWords = new Colortable();
            ResourceBundle bundle = KResourceManager.getResourceBundle(KEYS, Locale.getDefault());
            // The model's end-of-file marker text is mapped to EOF_COLOR before the keywords are
            // added.
            m_keyWords.put(KvtRoutineModel.EOF_KEY, EOF_COLOR);
            Enumeration e = bundle.getKeys();
            while (e.hasMoreElements()) {
                String key = ((String) e.nextElement()).trim();
                // The semicolon key is skipped so semicolon tokens are not drawn in the keyword
                // color.
                if (!key.equals(";")) {
                    // putKeyWord also records the key as not translatable, so keywords are drawn
                    // as written.
                    m_keyWords.putKeyWord(key, HIGHLIGHT_COLOR);
                }
            }
        } catch (Exception e) {
            // Any failure here leaves the table null; paint then draws every line with plain
            // drawString.
            m_keyWords = null;
        }
    }

    /**
     * Switches the static display mode for all canvases and does nothing besides a repaint when
     * the mode is unchanged. Entering graphic mode sizes the grid cells and sets the row height to
     * cell height plus six spacings, for example 46 + 6 * 5 = 76 pixels with the default
     * properties; leaving restores the text row height and inset, after which the selection is
     * scrolled back into view.
     */
    public void setGraphicMode(boolean setGraphicMode) {
        if (graphicMode != setGraphicMode) {
            graphicMode = setGraphicMode;
            if (setGraphicMode) {
                m_keyWords.setSizes(GRAPHIC_ELEM_WIDTH, GRAPHIC_ELEM_HEIGHT, GRAPHIC_ELEM_SPAZI);
                setLineHeight(GRAPHIC_ELEM_HEIGHT + 6 * m_keyWords.graphicSpazi);
                TEXT_INSET = 20;
            } else {
                setLineHeight(ROWHEIGHT);
                TEXT_INSET = 5;
            }

            scrollToSelection();
        }
        repaint();
    }

    public KvtRoutineCanvas() {
        // The shared table calls back into its parent for width growth, the parameter callback and
        // as image observer; since the table is static, the most recently constructed canvas
        // becomes that parent.
        m_keyWords.parent = this;
        addMouseListener(this);
        addMouseMotionListener(this);
        m_scroller = createScrollPanel(this);
        m_scroller.getVScrollbar().setUnitIncrement(getLineHeight());
        m_scroller.getVScrollbar().setUnitIncrement(getLineHeight());

        // With input mode 0 key events are switched off entirely; otherwise the canvas takes focus
        // so processKeyEvent can run.
        if (KvConstants.USER_INPUT_MODE == 0) {
            disableEvents(AWTEvent.KEY_EVENT_MASK);
        } else {
            this.setFocusable(true);
            this.setFocusingEnabled(true);
        }
    }

    /**
     * Merges the given entries into the shared keyword table and then empties the caller's table.
     * Compound keys cached during painting are dropped first, so dotted names are looked up again
     * against the new entries.
     */
    public void addToColorTable(Hashtable table) {
        if (table != null) {
            m_keyWords.clearCompoundKeys();
            Enumeration keys = table.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                m_keyWords.put(key, table.get(key));
            }

            // In graphic mode the IF_THEN background is copied to the IF, THEN and LOOP keys,
            // which initIconStorage looks up as "bg_" plus the first token of a line.
            if (graphicMode) {
                Object obj = m_keyWords.get("bg_IF_THEN");
                if (obj != null) {
                    m_keyWords.put("bg_IF", obj);
                    m_keyWords.put("bg_THEN", obj);
                    m_keyWords.put("bg_LOOP", obj);
                }
            }
            table.clear();
        }
        repaint();
    }

    public void setCallBack(KvtRoutineVisItem.RoutineViewCallback parameterCallback) {
        m_parameterCallback = parameterCallback;
    }

    /**
     * Cursor requests are ignored, so the canvas keeps its current cursor.
     */
    public void setCursor(Cursor c) {
    }

    /**
     * Factory for the scroll panel wrapping this view; subclasses can return a different panel.
     */
    protected KvScrollPanel createScrollPanel(Component view) {
        return new KvScrollPanel(view);
    }

    public KvScrollPanel getScrollPanel() {
        return m_scroller;
    }

    /**
     * Sets the scroll block increments from the viewport: vertically one line less than a full
     * page, for example a 300-pixel viewport with 30-pixel rows gives (10 - 1) * 30 = 270 pixels;
     * horizontally one and a half viewport widths.
     */
    public void setSize(int w, int h) {
        super.setSize(w, h);

        Dimension d = m_scroller.getViewPortSize();
        int lh = getLineHeight();
        int x = (d.height / lh) - 1;
        m_scroller.getVScrollbar().setBlockIncrement(x * lh);
        m_scroller.getHScrollbar().setBlockIncrement((d.width * 3) / 2);
    }

    public void addKRoutineCanvasListener(KvtRoutineCanvasListener l) {
        listeners.addElement(l);
    }

    public void removeKRoutineCanvasListener(KvtRoutineCanvasListener l) {
        listeners.removeElement(l);
    }

    /**
     * Iterates from the last listener to the first, so a listener that removes itself during the
     * callback does not cause another to be skipped.
     */
    protected void fireSelectionChanged() {
        for (int i = listeners.size() - 1; 0 <= i; --i) {
            KvtRoutineCanvasListener l = (KvtRoutineCanvasListener) listeners.elementAt(i);
            l.selectionChanged();
        }
    }

    /**
     * Attaches a new model, moving this canvas's listener registration from the old model to the
     * new one. Width tracking and write rights are refreshed even when the same model is passed,
     * but that case returns without relayout or repaint. A real change recomputes the size,
     * scrolls to the top keeping the horizontal position, and reads the new main flow pointer.
     */
    public void setModel(KvtRoutineModel model) {
        maxLineWidth = -1;
        hasWriteRights = KvtSystem.hasWriteAccess();
        if (m_model != null && m_model.equals(model)) {
            return;
        }
        if (m_model != null) {
            m_model.removeRoutineModelListener(this);
        }
        m_model = model;
        if (m_model != null) {
            m_mainFlowPointer = m_model.getMainFlowPointer();
            m_model.addRoutineModelListener(this);
        }
        recalc();
        m_scroller.invalidate();
        m_scroller.validate();
        m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), 0);
        mainFlowPointerChanged();
        invalidate();
        repaint();
    }

    /**
     * Sets the text font, defaulting to 14-point Courier for null. Metrics are only recomputed
     * when the font actually changes: the width of 'M' is what recalc multiplies by character
     * counts, and half the font height becomes GRAPHIC_TEXT_OFFSET for cell text.
     */
    public void setFont(Font font) {
        if (font == null) {
            font = new Font("Courier", Font.PLAIN, 14);
        }
        if (!font.equals(m_font)) {
            m_font = font;
            m_fontMetricsNum = getFontMetrics(m_numberFont);
            m_fontMetricsTxt = getFontMetrics(m_font);
            m_letterWidthTxt = m_fontMetricsTxt.charWidth('M');
            m_spaceWidthTxt = m_fontMetricsTxt.charWidth(' ');

            FontMetrics fm = getFontMetrics(m_font);
            GRAPHIC_TEXT_OFFSET = fm.getHeight() / 2;
        }
        repaint();
    }

    public void setRoutineTrace(boolean isOn) {
        // Turning the trace back on immediately calls mainFlowPointerChanged so the pointer row is
        // scrolled into view.
        if (m_isRoutineTraceOn != isOn) {
            m_isRoutineTraceOn = isOn;
            if (m_isRoutineTraceOn) {
                mainFlowPointerChanged();
            }
        }
    }

    /**
     * Besides hiding the selection highlight, false makes processEvent and processKeyEvent skip
     * all selection handling.
     */
    public void setShowSelection(boolean enabled) {
        showSelection = enabled;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
        repaint();
    }

    // Start of first Selected Line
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
     * Sets the selection without notifying listeners, so callers fire fireSelectionChanged
     * themselves. A range running past the end is cut to the end, and a negative start in that
     * case selects the whole routine: with 10 lines, (8, 5) becomes (8, 2) and (-1, 20) becomes
     * (0, 10), while (-1, 1) is kept as no selection because it does not pass the end.
     */
    public void setSelectedLine(int lineOfView, int lineCount) {
        if (m_model != null) {
            Dimension d = getSize();
            int old = m_selectedLine;

            m_selectionCount = lineCount;
            m_selectedLine = lineOfView;
            // make selection valid!
            if (m_selectedLine + lineCount > m_model.getLineCount()) {
                m_selectionCount = m_model.getLineCount() - m_selectedLine;
                if (m_selectedLine < 0) {
                    m_selectedLine = 0;
                    m_selectionCount = m_model.getLineCount();
                }
            }

            // selection repaint
            repaint(0, old * m_lineHeight, d.width, m_lineHeight);
            repaint(0, m_selectedLine * m_lineHeight, d.width, m_lineHeight);
        }
    }

    public void scrollToSelection() {
        int firstVisibleRow = m_scroller.getVScrollPosition() / m_lineHeight;
        int visibleRows = m_scroller.getViewPortSize().height / m_lineHeight;

        int showVisibleLine = m_selectedLine;
        // show Selection
        if (!KvtSystem.isIMMHandling
            && (showVisibleLine < 0 || (showVisibleLine < 0 && m_mainFlowPointer > 0))) {
            showVisibleLine = m_mainFlowPointer;
        }

        if (showVisibleLine < firstVisibleRow) { // reverse: create view

            m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), showVisibleLine
                * m_lineHeight);
            repaint();
        } else { // set new view
            if (showVisibleLine + m_selectionCount > visibleRows + firstVisibleRow) {
                m_scroller.setScrollPosition(m_scroller.getHScrollPosition(),
                        (showVisibleLine - visibleRows + 1 + m_selectionCount) * m_lineHeight);
                repaint();
            }
        }
    }

    public int getLineHeight() {
        return m_lineHeight;
    }

    /**
     * Changes the static row height for all canvases and uses it as the scroll unit in both
     * directions, then lays out the scroll panel again so the scrollbar ranges match the new
     * content height.
     */
    public void setLineHeight(int height) {
        m_lineHeight = height;
        recalc();

        m_scroller.getVScrollbar().setUnitIncrement(m_lineHeight);
        m_scroller.getHScrollbar().setUnitIncrement(m_lineHeight);
        invalidate();
        repaint();

        m_scroller.invalidate();
        m_scroller.validate();
        m_scroller.repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(dim.width, dim.height);
    }

    // computes the preferred size from the model and the visible lines
    protected void recalc() {
        dim.width = maxLineWidth;
        dim.height = 0;
        if (m_model != null) {
            final int end = Math.min(m_model.getLineCount(), endLineOfView);
            dim.height = m_model.getLineCount() * m_lineHeight;
            for (int i = startLineOfView; i < end; ++i) {
                String s = m_model.getLine(i);
                int w = s.length() * m_letterWidthTxt;
                if (dim.width < w) {
                    dim.width = w;
                }
            }
        }
        if (graphicMode) {
            dim.width += 3 * m_keyWords.gridWidth;
        }
        dim.width += MARGIN_WIDTH + m_letterWidthTxt;
    }

    public void paint(Graphics g) {
        // Frame tracking used by paintGraphic restarts for each paint pass.
        Colortable.lastFramePos = -1;
        Insets inset = getInsets();

        int x = inset.left;
        int y = inset.top;
        Rectangle clip = g.getClipBounds();

        FontMetrics fm = getFontMetrics(m_font);

        int lineOffsetY = 0;
        if (!graphicMode) {
            // In text mode the baseline is centered in the row, for example (30 - 16) / 2 + 12 =
            // 19 for a 30-pixel row and a font 16 high with ascent 12; graphic mode draws from the
            // row top.
            lineOffsetY = (m_lineHeight - fm.getHeight()) / 2 + fm.getAscent();
        }
        int textoffset = (m_lineHeight - GRAPHIC_TEXT_OFFSET) / 2;
        g.setColor(ROUTINE_VIEW_MARGIN);
        // The margin is filled one pixel inside the clip on every side except the right, where it
        // stops two pixels short of the text area.
        g.fillRect(clip.x + 1, clip.y + 1, MARGIN_WIDTH - 2, clip.height - 2);

        x += MARGIN_WIDTH;

        if (isLoaded && hasWriteRights) {
            g.setColor(ROUTINE_VIEW_IS_LOADED_BACKGROUND);
        } else {
            g.setColor(ROUTINE_VIEW_BACKGROUND);
        }

        int x0 = clip.x;
        int w0 = clip.width;

        // The text background starts right of the margin when the clip overlaps it; x0 and w0 are
        // reused for the selection highlight.
        if (clip.x < x) {
            x0 = x;
            w0 = clip.x + clip.width - x0;
        }

        g.fillRect(x0, clip.y, w0, clip.height);

        if (m_model != null) {
            int iconW = 16;
            int iconH = 16;
            int iconOffX = (MARGIN_WIDTH - iconW) / 2;
            int iconOffY = (m_lineHeight - iconH) / 2;
            int bpCount = m_model.getBreakpointCount();
            int bpIndex = 0;
            int bpLine = -1;
            KCodePointAdministrator.CodePoint cp = null;
            // Only rows intersecting the clip are painted, plus one extra row for a partly visible
            // bottom row.
            startLineOfView = clip.y / m_lineHeight;
            endLineOfView = startLineOfView + (clip.height / m_lineHeight) + 1;
            int lineCount = m_model.getLineCount();
            y += startLineOfView * m_lineHeight + lineOffsetY;
            x += TEXT_INSET;
            // Comment state is seeded from whether the first painted row starts with "//"; it then
            // carries from row to row through the return values of the tokenizers.
            boolean isInComment = m_model.getLine(startLineOfView).trim().startsWith("//");
            // Margin numbers are the view index plus the value the model returns for
            // getLineOfFile(1).
            int lineOffset = m_model.getLineOfFile(1);
            g.setFont(m_font);
            while (startLineOfView <= endLineOfView && startLineOfView < lineCount) {
                // Search next Breakpoints
                while (bpLine < startLineOfView && bpIndex < bpCount) {
                    cp = m_model.getBreakpoint(bpIndex);
                    bpLine = m_model.getLineOfView(cp.getLineNr());
                    bpIndex++;
                }

                // Paint margin
                g.setColor(ROUTINE_VIEW_TEXT);

                // A breakpoint icon replaces the line number, drawn normally only when the
                // breakpoint is both enabled and valid; the pointer row is handled below instead.
                if (bpLine == startLineOfView && startLineOfView != m_mainFlowPointer) {
                    if (cp != null && cp.isEnabled() && cp.isValid()) {
                        g.drawImage(m_breakpoint, x - MARGIN_WIDTH - TEXT_INSET + iconOffX, y
                            - lineOffsetY + iconOffY, iconW, iconH, null);
                    } else {
                        g.drawImage(m_disabledBreakpoint, x - MARGIN_WIDTH - TEXT_INSET + iconOffX,
                                y - lineOffsetY + iconOffY, iconW, iconH, null);
                    }
                } else {
                    String nr = String.valueOf(startLineOfView + lineOffset);
                    g.setFont(m_numberFont);
                    // The pointer row gets no number because the pointer icon is drawn into the
                    // margin below.
                    if (startLineOfView != m_mainFlowPointer) {
                        if (graphicMode) {
                            g.drawString(nr, MARGIN_WIDTH - m_fontMetricsNum.stringWidth(nr) - 1,
                                    y + textoffset);
                        } else {
                            g.drawString(nr, MARGIN_WIDTH - m_fontMetricsNum.stringWidth(nr) - 1,
                                    y);
                        }
                    }
                    g.setFont(m_font);
                }

                if (startLineOfView == m_mainFlowPointer) {
                    // When pointer and breakpoint share a row, a combined icon is drawn; cp is set
                    // whenever bpLine matches, since both are assigned together.
                    if (startLineOfView != bpLine) {
                        g.drawImage(m_mainCodePointer, x - MARGIN_WIDTH - TEXT_INSET + iconOffX, y
                            - lineOffsetY + iconOffY, iconW, iconH, null);
                    } else {
                        if (cp.isEnabled() && cp.isValid()) {
                            g.drawImage(m_breakCodePointer, x - MARGIN_WIDTH - TEXT_INSET
                                + iconOffX, y - lineOffsetY + iconOffY, iconW, iconH, null);
                        } else {
                            g.drawImage(m_disabledPreakpointMainCodePointer, x - MARGIN_WIDTH
                                - TEXT_INSET + iconOffX, y - lineOffsetY + iconOffY, iconW, iconH,
                                    null);
                        }
                    }
                }

                boolean isSelected = false;
                // The highlight spans the text area of the row, and the foreground stays set to
                // the selection color for the tokens drawn afterwards.
                if (startLineOfView >= m_selectedLine
                    && startLineOfView < m_selectedLine + m_selectionCount && showSelection) {
                    g.setColor(ROUTINE_VIEW_SELECTED_BACKGROUND);
                    g.fillRect(x0, y - lineOffsetY, w0, m_lineHeight);
                    g.setColor(ROUTINE_VIEW_SELECTED_FOREGROUND);
                    isSelected = true;
                }

                String s = m_model.getLine(startLineOfView);
                if (s != null) {
                    if (m_keyWords != null) {
                        if (isInComment) {
                            isInComment = s.trim().startsWith("//");
                        }
                        // Each three leading spaces shift the row one grid column right. The
                        // counting loop stops one past the first non-space, so six spaces give i =
                        // 7 and 7 / 3 = 2 columns, which with default sizes puts column 0 at 24 +
                        // 20 + 2 * (10 + 52) = 168 pixels.
                        if (graphicMode) {
                            int i = 0;
                            int len = s.length();
                            char ch = ' ';
                            while (ch == ' ' && i < len) {
                                ch = s.charAt(i++);
                            }
                            GRAPHIC_X_OFFSET = MARGIN_WIDTH + TEXT_INSET + inset.left
                                + (i / 3) * (m_keyWords.graphicSpaziX2 + m_keyWords.gridWidth);
                            s = s.trim();
                            isInComment = paintStringGraphic(g, s, y, isInComment, isSelected,
                                    lineOffsetY);
                        } else {
                            isInComment = paintString(g, s, x, y, isInComment, isSelected,
                                    lineOffsetY);
                        }
                    } else {
                        // Without a keyword table only the last row of the model gets the
                        // end-of-file color.
                        if (EOF_COLOR != null && startLineOfView + 1 == lineCount) {
                            g.setColor(EOF_COLOR);
                        }
                        g.drawString(s, x, y);
                    }
                }

                ++startLineOfView;
                y += m_lineHeight;
            }
        }
    }

    /**
     * Text-mode tokenizer for one row: characters collect in the buffer and are flushed through
     * Colortable.paint at spaces, quotes, parentheses, commas, slashes and semicolons. A quoted
     * literal is drawn as a whole in the string color, "(*" switches on and "*)" switches off
     * block comment state, and "//" draws the rest of the row as a comment. The returned comment
     * state is passed into the next row, and the final x widens the preferred size when needed.
     */
    private boolean paintString(Graphics g, String s, int x, int y, boolean isInComment,
            boolean isSelected, int offY) {

        try {
            boolean isDeactivated = false;

            final int max = s.length();
            char ch = 0;

            for (int act = 0; act < max; ++act) {
                char lastCh = ch;
                ch = s.charAt(act);

                switch (ch) {
                    case ' ': // SPACE

                        if (graphicMode) {
                            if (act == 0) {
                                // In graphic mode a leading space indents by one row height and no
                                // space width is added after a token.
                                x += m_lineHeight;
                            }
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, false, offY);
                        } else {
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, false, offY)
                                + m_spaceWidthTxt;
                        }
                        break;

                    // The whole literal including both quotes is drawn in STRING_COLOR; an
                    // unterminated literal stays in the buffer and is drawn by the final flush in
                    // normal colors.
                    case '"': // String
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        buffer.append(ch);
                        for (++act; act < max; ++act) {
                            ch = s.charAt(act);
                            buffer.append(ch);
                            if (ch == '"') {
                                x = m_keyWords.paint(g, STRING_COLOR, m_fontMetricsTxt, buffer, x,
                                        y, isInComment, isSelected);
                                break;
                            }
                        }
                        break;

                    case '(': // opening parenthesis
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        // An opening parenthesis clears comment state and is drawn as its own
                        // token.
                        isInComment = false;
                        buffer.setLength(0);
                        buffer.append(ch);
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        buffer.setLength(0);
                        break;

                    case ')': // CLOSE COMMENT (...)
                        // The closing marker is added to the pending comment text so it is drawn
                        // in comment color before comment state is cleared.
                        if (lastCh == '*') {
                            buffer.append(ch);
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, false, offY);
                            isInComment = false;
                        } else {
                            // parameters shall be highlighted
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, true, offY);
                            buffer.setLength(0);
                            buffer.append(ch);
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, false, offY);
                            buffer.setLength(0);
                        }
                        break;

                    case ',': // comma
                        // parameters shall be highlighted
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, true, offY);
                        buffer.setLength(0);
                        buffer.append(ch);
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        buffer.setLength(0);
                        break;

                    case '/': // line comment (// ...)
                        if (lastCh == '/') { // comment
                            // The first slash was appended on the previous character; removing it
                            // and appending the row from that slash onward draws the whole "//..."
                            // tail as one comment. The early return still runs the finally block,
                            // so width tracking includes the comment.
                            buffer.setLength(Math.max(0, buffer.length() - 1));
                            x = m_keyWords.paint(g, COMMENT_COLOR, m_fontMetricsTxt, buffer
                                .append(s.substring(act - 1)), x, y, isInComment, isSelected);
                            return isInComment;
                        }
                        // A single slash flushes the pending token and starts a new token with the
                        // slash.
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        buffer.append('/');
                        break;

                    case '*':
                        // The opening parenthesis was already drawn by the '(' case, so the trim
                        // leaves the buffer empty and only text from the asterisk onward takes
                        // comment color.
                        if (lastCh == '(') {
                            buffer.setLength(Math.max(0, buffer.length() - 1));
                            x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                    isInComment, isSelected, false, offY);
                            isInComment = true;
                        }
                        buffer.append(ch);
                        break;

                    case ';':
                        // The pending token is flushed and the semicolon starts a new token, so a
                        // keyword directly before a semicolon is still recognized.
                        x = m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                                isInComment, isSelected, false, offY);
                        buffer.append(ch);
                        break;

                    default:
                        buffer.append(ch);
                        break;
                }
            }

            // Flushes whatever token is left at the end of the row.
            m_keyWords.paint(g, m_fontMetricsTxt, buffer, x, y, isDeactivated, isInComment,
                    isSelected, false, offY);
            buffer.setLength(0);
        } catch (Exception e) {
            // show exception:
            e.printStackTrace();
        } finally {
            // Width is measured as the x reached after the last token, including the margin and
            // inset offset.
            if (x > maxLineWidth) {
                maxLineWidth = x;
                recalc();
                m_scroller.validate();
            }
        }
        return isInComment;
    }

    /**
     * Graphic-mode tokenizer for one trimmed row: tokens are flushed through
     * Colortable.paintGraphic, which advances a grid column index instead of a pixel x.
     * Parentheses and commas only separate tokens and are not drawn, and the returned comment
     * state carries into the next row.
     */
    private boolean paintStringGraphic(Graphics g, String s, int y, boolean isInComment,
            boolean isSelected, int offY) {

        int x = 0; // position im Grid

        try {
            // Clearing the icon storage makes the first token of the row choose the icon set and
            // line background in initIconStorage.
            m_keyWords.iconStorage = null;
            m_keyWords.backGroundImage = (KvtMultiSizeImage) KvtGraphicEditorUtils
                    .getDefaultBackground();
            boolean isDeactivated = false;

            int index = s.indexOf("##");
            // "##" marks a deactivated row; the marker is removed and every element of the row is
            // drawn in the deactivated color.
            if (index >= 0) {
                s = new StringBuffer().append(s.substring(0, index)).append(s.substring(index + 2))
                    .toString();
                isDeactivated = true;
            }

            // assignment statements are painted as a whole
            if (s.indexOf(":=") >= 0) {
                m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer.append(s), x, y,
                        isDeactivated, false, isSelected, false, offY);
                return isInComment;
            }

            final int max = s.length();
            char ch = 0;

            for (int act = 0; act < max; ++act) {
                char lastCh = ch;
                ch = s.charAt(act);

                switch (ch) {
                    case ' ': // SPACE

                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, false, offY);
                        break;

                    case '"': // String
                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, false, offY);
                        buffer.append(ch);
                        for (++act; act < max; ++act) {
                            ch = s.charAt(act);
                            buffer.append(ch);
                            if (ch == '"') {
                                buffer.setLength(Math.max(0, buffer.length()));
                                // A complete literal is drawn as one element outside comment
                                // coloring.
                                x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                        isDeactivated, false, isSelected, false, offY);
                                break;
                            }
                        }
                        break;

                    case '(': // opening parenthesis
                        // Unlike text mode, the parenthesis itself is not drawn; it only ends the
                        // pending token and clears comment state.
                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, false, offY);
                        isInComment = false;
                        buffer.setLength(0);
                        break;

                    case ')': // CLOSE COMMENT (...)
                        if (lastCh == '*') {
                            buffer.append(ch);
                            x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                    isDeactivated, isInComment, isSelected, false, offY);
                            isInComment = false;
                        } else { // parameters shall be highlighted
                            x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                    isDeactivated, isInComment, isSelected, true, offY);
                            buffer.setLength(0);
                        }
                        break;

                    case ',': // comma
                        // parameters shall be highlighted
                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, true, offY);
                        buffer.setLength(0);
                        break;

                    case '/': // line comment (// ...)
                        if (lastCh == '/') {
                            // The rest of the row from the first slash becomes one element drawn
                            // with comment coloring, and the row ends there.
                            buffer.setLength(Math.max(0, buffer.length() - 1));

                            m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer.append(s
                                .substring(act - 1)), x, y, isDeactivated, true, isSelected, false,
                                    offY);

                            return isInComment;
                        }
                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, false, offY);
                        buffer.append('/');
                        break;

                    case '*':
                        // The '(' case never keeps the parenthesis, so it is put back here and
                        // "(*" becomes the start of a commented token.
                        if (lastCh == '(') {
                            buffer.setLength(Math.max(0, buffer.length() - 1));
                            x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                    isDeactivated, isInComment, isSelected, false, offY);
                            buffer.append('(');
                            isInComment = true;
                        }
                        buffer.append(ch);
                        break;

                    case ';':
                        x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y,
                                isDeactivated, isInComment, isSelected, false, offY);
                        buffer.append(ch);
                        break;

                    default:
                        buffer.append(ch);
                        break;
                }
            }

            x = m_keyWords.paintGraphic(g, m_fontMetricsTxt, buffer, x, y, isDeactivated,
                    isInComment, isSelected, false, offY);
            buffer.setLength(0);
        } catch (Exception e) {
            // show exception:
            e.printStackTrace();
        } finally {
            // The column count after the row, minus one, times the cell width becomes the minimum
            // content width, for example three elements give (3 - 1) * 52 = 104 pixels; recalc
            // adds three more cell widths in graphic mode.
            --x;
            if (x * m_keyWords.gridWidth > maxLineWidth) {
                maxLineWidth = x * m_keyWords.gridWidth;
                recalc();
                m_scroller.validate();
            }
        }
        return isInComment;
    }

    /**
     * Mouse input is handled in processEvent; the listener methods below are empty.
     */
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
     * Handles selection with the mouse when the canvas is enabled and shows a selection, and
     * always passes the event on to the superclass afterwards. The row index comes from
     * subtracting the component location, the top inset and the vertical scroll position from the
     * event y and dividing by the row height.
     */
    protected void processEvent(AWTEvent awtevent) {
        if (isEnabled() && showSelection) {
            try {
                if (awtevent.getID() == MouseEvent.MOUSE_PRESSED && isShowing()
                    && (awtevent.getSource() instanceof KvtRoutineCanvas)) {
                    if (m_model != null) {
                        oldy = ((MouseEvent) awtevent).getY();
                        // handle selection
                        int scollVScrollPos = m_scroller.getVScrollPosition();
                        int my = ((MouseEvent) awtevent).getY() - getLocation().y - getInsets().top
                            - scollVScrollPos;
                        int line = my / m_lineHeight;
                        // Presses below the last line select the last line.
                        if (m_model.getLineCount() <= line) {
                            line = m_model.getLineCount() - 1;
                        }

                        // With the multi-selection flag set, the press selects from the current
                        // first selected line to the pressed line, for example selected 3 and
                        // pressed 7 give start 3 and count 5.
                        if (m_nextMultiSelection && m_allowMultiSelection) {
                            int min = Math.min(line, m_selectedLine);
                            int cnt = Math.max(line, m_selectedLine) - min + 1;

                            if (m_selectedLine != min || m_selectionCount != cnt) {
                                setSelectedLine(min, cnt);
                                fireSelectionChanged();
                                m_nextMultiSelection = false;
                                repaint();
                            }
                        } else {
                            m_nextMultiSelection = false;
                            setSelectedLine(line, 1);
                            fireSelectionChanged();
                            repaint();
                        }
                    }
                } else if (awtevent.getID() == MouseEvent.MOUSE_DRAGGED) {
                    // Drags are ignored until the pointer has moved more than 5 pixels from the
                    // press.
                    if (m_model != null && Math.abs(((MouseEvent) awtevent).getY() - oldy) > 5) {
                        // handle selection
                        int scollVScrollPos = m_scroller.getVScrollPosition();
                        int my = ((MouseEvent) awtevent).getY() - getLocation().y - getInsets().top
                            - scollVScrollPos;
                        int line = my / m_lineHeight;
                        if (m_allowMultiSelection) {
                            m_dragging = true;

                            if (m_model.getLineCount() <= line) {
                                line = m_model.getLineCount() - 1;
                            } else if (line < 0) {
                                line = 0;
                            }

                            // The first qualifying drag event fixes the anchor, and the selection
                            // then spans from the anchor to the current row in either direction.
                            if (dragStart < 0) {
                                dragStart = line;
                            }

                            int min = Math.min(line, dragStart);
                            int cnt = Math.max(line, dragStart) - min + 1;

                            if (m_selectedLine != min || m_selectionCount != cnt) {

                                // Rows above the middle of the viewport scroll the view up when
                                // the selection starts above it; rows below scroll it down so the
                                // selection's end stays visible.
                                int middleOfRows = (scollVScrollPos + m_scroller.getViewPortSize().height / 2)
                                    / m_lineHeight;

                                setSelectedLine(min, cnt);

                                int firstVisibleRow = scollVScrollPos / m_lineHeight;
                                int visibleRows = m_scroller.getViewPortSize().height / m_lineHeight;

                                if (middleOfRows > line) {
                                    if (m_selectedLine < firstVisibleRow) {
                                        m_scroller.setScrollPosition(m_scroller
                                            .getHScrollPosition(), m_selectedLine * m_lineHeight);
                                    }
                                } else {
                                    if (m_selectedLine + m_selectionCount > visibleRows
                                        + firstVisibleRow) {
                                        m_scroller
                                            .setScrollPosition(m_scroller.getHScrollPosition(),
                                                    (m_selectedLine - visibleRows + 1 + m_selectionCount)
                                                        * m_lineHeight);
                                    }
                                }
                                // Listeners are not notified during the drag; the release notifies
                                // them once.
                                m_nextMultiSelection = false;

                                repaint();

                            }
                        } else {
                            // Without multi-selection each drag event moves a one-line selection
                            // and notifies listeners immediately.
                            setSelectedLine(line, 1);
                            fireSelectionChanged();
                            repaint();
                        }
                    }
                } else if (awtevent.getID() == MouseEvent.MOUSE_RELEASED) {
                    // Ends a drag: listeners hear about the dragged range once, and the anchor is
                    // reset for the next drag.
                    if (m_dragging) {
                        fireSelectionChanged();
                    }
                    m_dragging = false;
                    dragStart = -1;

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.processEvent(awtevent);
    }

    /**
     * Called by the model when its content changes: refreshes write rights, recomputes the size
     * and follows the main flow pointer unless IMM handling is active.
     */
    public void modelChanged() {
        hasWriteRights = KvtSystem.hasWriteAccess();
        recalc();
        invalidate();
        m_scroller.validate();
        if (!KvtSystem.isIMMHandling) {
            mainFlowPointerChanged();
        }
        repaint();
    }

    /**
     * Called for a new routine: selection and pointer are cleared before reading the new pointer,
     * so the row repaint for the old pointer targets -1, and the view scrolls back to the origin.
     */
    public void routineChanged() {
        hasWriteRights = KvtSystem.hasWriteAccess();
        recalc();
        m_selectedLine = -1;
        m_selectionCount = 0;
        m_mainFlowPointer = -1;
        invalidate();
        m_scroller.validate();
        m_scroller.setScrollPosition(0, 0);
        mainFlowPointerChanged();
        repaint();
    }

    /**
     * Repaints only the affected row across the full width, which includes its margin icon.
     */
    public void breakpointAdded(int lineOfView) {
        Dimension d = getSize();

        repaint(0, lineOfView * m_lineHeight, d.width, m_lineHeight);
    }

    public void breakpointRemoved(int lineOfView) {
        Dimension d = getSize();

        repaint(0, lineOfView * m_lineHeight, d.width, m_lineHeight);
    }

    public void breakpointChanged(int lineOfView) {
        Dimension d = getSize();

        repaint(0, lineOfView * m_lineHeight, d.width, m_lineHeight);
    }

    public void mainFlowPointerChanged() {
        Dimension d = getSize();

        int old = m_mainFlowPointer;
        if (m_model != null) {
            m_mainFlowPointer = m_model.getMainFlowPointer();

            if (!m_isRoutineTraceOn) {
                repaint();
            } else { // try to show code pointer in clipview
                KvScrollbar vScroll = m_scroller.getVScrollbar();
                int my = vScroll.getValue();
                int h = vScroll.getVisibleAmount();
                int min = h / 4;
                int max = h - min;

                int pos = (m_mainFlowPointer * m_lineHeight) - my;

                boolean allowForwardScrolling = m_model.getLineCount() * m_lineHeight > my + h;
                boolean allowBackwardScrolling = 0 < my;
                if ((0 <= m_mainFlowPointer)
                    && m_isRoutineTraceOn
                    && (allowBackwardScrolling && pos < min || allowForwardScrolling && max < pos)) {
                    // calc scroler position
                    int newY;
                    // Falls back to six rows of height when the scrollbar reports no visible
                    // amount.
                    if (h <= 0) {
                        h = m_lineHeight * 6;
                    }

                    newY = (m_mainFlowPointer * m_lineHeight)
                        - ((h / 2) / m_lineHeight) * m_lineHeight;

                    m_scroller.setScrollPosition(m_scroller.getHScrollPosition(), newY);

                    repaint();
                } else {
                    // Without scrolling, only the rows of the old and new pointer are repainted.
                    repaint(0, old * m_lineHeight, d.width, m_lineHeight);
                    repaint(0, m_mainFlowPointer * m_lineHeight, d.width, m_lineHeight);
                }
            }
        } else {
            repaint();
        }
    }

    /**
     * Always the fixed zero insets, independent of the superclass.
     */
    protected java.awt.Insets getInsets() {
        return insets;
    }

    /**
     * Handles keyboard selection only while selection is shown and focus management is assigned;
     * otherwise keys go to the superclass. SHIFT press anchors a range selection at the current
     * line and release drops the anchor, ALT toggles horizontal scroll mode, and other pressed
     * keys change the selection and then scroll it into view.
     */
    public void processKeyEvent(KeyEvent e) {
        if (showSelection) {
            if (!hasFocusManagement()) {
                super.processKeyEvent(e);
                return;
            }

            int code = e.getKeyCode();
            if (code == KeyEvent.VK_SHIFT) {
                m_selectionMode = e.getID() == KeyEvent.KEY_PRESSED;
                if (m_selectionMode) {
                    m_selStart = m_selectedLine;
                    m_selCnt = 1;
                } else {
                    m_selStart = -1;
                    invalidate();
                    repaint();
                }
                return;
            } else if (code == KeyEvent.VK_ALT) {
                m_scrollMode = e.getID() == KeyEvent.KEY_PRESSED;
                super.processKeyEvent(e);
                return;
            } else if (e.getID() == KeyEvent.KEY_PRESSED && m_model != null) {

                // In scroll mode the left and right arrows shift the view horizontally by 16
                // pixels instead of changing the selection.
                if (m_scrollMode) {
                    if (code == KeyEvent.VK_LEFT) {
                        int blockincrement = 16;
                        m_scroller.setScrollPosition(getHScrollPosition() - blockincrement,
                                getVScrollPosition());
                        return;
                    } else if (code == KeyEvent.VK_RIGHT) {
                        int blockincrement = 16;
                        m_scroller.setScrollPosition(getHScrollPosition() + blockincrement,
                                getVScrollPosition());
                        return;
                    }
                }
                // ESCAPE goes to the superclass; releases and typed events of other keys are not
                // forwarded.
                if (code == KeyEvent.VK_ESCAPE) {
                    super.processKeyEvent(e);
                } else {
                    processKeyPressedEvents(e);
                    this.scrollToSelection();
                }
            }
        }
    }

    protected void processKeyPressedEvents(KeyEvent e) {

        int code = e.getKeyCode();
        if (code == KeyEvent.VK_UP) {
            if (m_selectionMode) {
                selectUp(1);
            } else {
                if (m_selectedLine > 0) {
                    setSelectedLine(m_selectedLine - 1, 1);
                    fireSelectionChanged();
                }
            }
        } else if (code == KeyEvent.VK_DOWN) {
            if (m_selectionMode) {
                selectDown(1);
            } else {
                if (m_selectedLine < m_model.getLineCount() - 1) {
                    setSelectedLine(m_selectedLine + 1, 1);
                    fireSelectionChanged();
                }
            }
        } else if (code == KeyEvent.VK_PAGE_UP) {
            if (m_selectionMode) {
                selectUp(PAGE_INCREMENT);
            } else {
                setSelectedLine(Math.max(0, getFirstSelectedLine() - PAGE_INCREMENT), 1);
                fireSelectionChanged();
            }
        } else if (code == KeyEvent.VK_PAGE_DOWN) {
            if (m_selectionMode) {
                selectDown(PAGE_INCREMENT);
            } else {
                int newSel = Math.min(m_model.getLineCount() - 2, getFirstSelectedLine()
                    + PAGE_INCREMENT);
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

    private void selectDown(final int steps) {
        final int lines = m_model.getLineCount() - 1;
        if (m_selStart + m_selCnt < lines) {
            boolean isNegative = m_selCnt < 0;
            m_selCnt += steps;
            if (isNegative && m_selCnt >= 0) {
                m_selCnt += 2;
                --m_selStart;
            }
            if (m_selStart + m_selCnt >= lines) {
                m_selCnt = lines - m_selStart;
            }

            final int start = Math.min(m_selStart, m_selStart + m_selCnt);
            setSelectedLine(start, Math.abs(m_selCnt));
            fireSelectionChanged();
        }
    }

    private void selectUp(final int steps) {
        if (m_selStart + m_selCnt > 0) {
            boolean isPositive = m_selCnt > 0;
            m_selCnt -= steps;
            if (isPositive && m_selCnt <= 0) {
                m_selCnt -= 2;
                ++m_selStart;
            }
            if (m_selStart + m_selCnt < 0) {
                m_selCnt = -m_selStart;
            }

            final int start = Math.min(m_selStart, m_selStart + m_selCnt);
            setSelectedLine(start, Math.abs(m_selCnt));
            fireSelectionChanged();
        }
    }

    protected void processFocusEvent(FocusEvent focusevent) {
        // A repaint follows every focus change.
        super.processFocusEvent(focusevent);
        repaint();
    }

    public boolean isFocusManagementDisabled() {
        return false;
    }

    /**
     * Key handling in processKeyEvent requires this flag, and taking focus management also scrolls
     * the selection into view.
     */
    public boolean assignFocusManagement() {
        managingFocus = true;
        scrollToSelection();
        repaint();
        return true;
    }

    public boolean releaseFocusManagement() {
        managingFocus = false;
        repaint();
        return true;
    }

    public boolean hasFocusManagement() {
        return managingFocus;
    }

    /**
     * With a model, returns all its lines, each followed by a newline; without one, the superclass
     * text.
     */
    public String getText() {
        if (m_model != null) {
            StringBuffer bu = new StringBuffer();
            for (int i = 0; i < m_model.getLineCount(); ++i) {
                bu.append(m_model.getLine(i));
                bu.append("\n");
            }
            return bu.toString();
        } else {
            return super.getText();
        }
    }

    /**
     * Keyword table mapping token text to its text color, and "bg_"-prefixed keys to a Color or
     * KvtMultiSizeImage used as a row background in graphic mode. It also holds the grid geometry
     * and the per-row state that paintGraphic uses while a row is drawn.
     */
    public static class Colortable extends Hashtable {

        /**
         * Full dotted names cached during painting, kept so clearCompoundKeys can remove them
         * again.
         */
        private Vector compound = new Vector();
        /**
         * Keys added as keywords; tokens found here are drawn as written, all others go through
         * the translation lookup.
         */
        private Hashtable notTranslatable = new Hashtable();
        private KvtRoutineCanvas parent;
        /**
         * Cell geometry derived in setSizes; the X2 and D2 variants are the doubled and halved
         * values.
         */
        private int graphicSpazi;
        private int graphicSpaziX2;
        private int graphicSpaziD2;
        private int gridWidth;
        private int gridWidthX2;
        private int gridWidthD2;
        private int gridHeight;
        private int gridHeightX2;
        private int gridHeightD2;
        private int gridHeightPlusSpaziD2;
        /**
         * Marker strip color of the current row's first element; null means no marker strip is
         * drawn.
         */
        private Color lineColor;
        private KvtMultiSizeImage backGroundImage;

        protected Colortable() {
        }

        /**
         * set the size of the grid-cells
         */
        public void setSizes(int width, int height, int spazi) {
            // With the defaults 52, 46 and 5 this gives spacing 10 doubled and 2 halved, widths
            // 104 and 26, heights 92 and 23, and (46 + 5) / 2 = 25.
            graphicSpazi = spazi;
            graphicSpaziX2 = 2 * spazi;
            graphicSpaziD2 = spazi / 2;
            gridWidth = width;
            gridWidthD2 = width / 2;
            gridWidthX2 = 2 * width;
            gridHeight = height;
            gridHeightD2 = height / 2;
            gridHeightX2 = height * 2;
            gridHeightPlusSpaziD2 = (gridHeight + graphicSpazi) / 2;
        }

        /**
         * Remove keys in the hashtable which have been inserted for compound keys while painting.
         */
        public void clearCompoundKeys() {
            for (int i = 0; i < compound.size(); ++i) {
                this.remove(compound.elementAt(i));
            }
            compound.removeAllElements();
        }

        /**
         * get the translation for a specified text
         * 
         * @param str
         *            text
         * @return translation for <code>str</code>
         */
        public String getString(String str) {
            return KvtTranslation.getSourceTranslationText(str);
        }

        private void putKeyWord(String key, Object value) {
            // Also recorded in notTranslatable so paint draws the keyword untranslated.
            super.put(key, value);
            notTranslatable.put(key, key);
        }

        /**
         * Frame column bookkeeping: paintGraphic updates it per element from the element column
         * and the keyword's indentation, and paint resets it to -1 at the start of each pass.
         */
        static int lastFramePos = 0;
        static Rectangle m_lastFramePosition = new Rectangle(0, 0, 0, 0);
        static ButtonRenderer m_butrenderer;
        /**
         * Icon set chosen from the first token of the row; paintStringGraphic clears it at the
         * start of every row.
         */
        KvtGraphicEditorUtils.IconStorage iconStorage;
        /**
         * True when the row's first token is WHILE, so a later DO token draws no cell.
         */
        private boolean firstWasWhile = false;
        /**
         * Set only when the first token's background resolves; it enables the caption drawn under
         * image cells.
         */
        private boolean drawText = false;

        /**
         * Draws the content of <code>buf</code> into a Graphics context at (x,y). If the string
         * matches an entry in the hashtable, the foreground is set according to the stored Color.
         * The buffer is cleared afterwards.
         * 
         * @param g
         *            graphical context to paint in
         * @param metrics
         *            font metrics
         * @param buf
         *            string buffer (re-used)
         * @param x
         *            x-position in canvas
         * @param y
         *            y-position in canvas
         * @param isInComment
         *            if true, the string within the given buffer is part of a comment
         * @param isSelected
         *            if true, the string within the given buffer will be painted as selected
         * @param isParameter
         *            if true, the string may be highlighted as parameter
         * @return x-position after painting the given string at (x,y)
         */
        public int paint(final Graphics g, final FontMetrics metrics, StringBuffer buf, int x,
                int y, boolean isDeactivated, boolean isInComment, boolean isSelected,
                boolean isParameter, int offY) {

            // Color priority is selection, then comment, then the table entry for the trimmed
            // token. A dotted name with no entry of its own uses the part after the last dot and
            // caches the result under the full name, for example "COMP.startLoop" taking the color
            // of "startLoop".
            if (buf.length() > 0) {
                final String origin = buf.toString().trim();

                // string shall only be translated once!
                String s = origin;

                Color color = ROUTINE_VIEW_TEXT;
                // The buffer is emptied before drawing, which is what lets the tokenizers keep
                // appending to it.
                buf.setLength(0);

                if (isSelected) {
                    color = ROUTINE_VIEW_SELECTED_FOREGROUND;
                } else if (isInComment) {
                    color = COMMENT_COLOR;
                } else {
                    Object col = this.get(s);

                    if (col == null) { // check for key compound like COMP.startLoop/COMPstatusLed
                        int index = s.lastIndexOf('.');
                        if (index > 0) {
                            col = this.get(s.substring(index + 1).trim());
                            // cache color for compound key
                            if (col != null) {
                                compound.addElement(s);
                                this.put(s, col);
                            }
                        }
                    }
                    if (col != null) {
                        color = (Color) col;
                    }
                }

                // The lookup uses the untranslated text; only the drawn text is translated.
                if (notTranslatable.get(s) == null) {
                    s = getString(s);
                }

                final int stringW = metrics.stringWidth(s);

                // grow preferred width if needed
                if (stringW > parent.maxLineWidth) {
                    parent.maxLineWidth = stringW;
                    parent.recalc();
                    parent.m_scroller.validate();
                }

                final int h = metrics.getHeight();

                // The callback receives the untranslated token; when it answers true, a box one
                // pixel larger than the text on each side is filled behind it.
                if (isParameter) {
                    if (parent != null && parent.m_parameterCallback != null) {
                        if (parent.m_parameterCallback.highlightParameter(origin)) {
                            g.setColor(GRAPHIC_PARAMS);
                            g.fillRect(x - 1, y - metrics.getAscent() - 1, stringW + 2, h + 2);
                        }
                    }
                }
                g.setColor(color);
                g.drawString(s, x, y);

                return x + stringW;
            }

            return x;
        }

        /**
         * Strips "END_" so a closing keyword such as END_IF finds the same background key as its
         * opening keyword.
         */
        private String cutOffEnd(String s) {
            if (s != null && s.startsWith("END_")) {
                return s.substring(4);
            }
            return s;
        }

        /**
         * For the first token of a row, chooses the icon set and resolves the row background from
         * "bg_" plus the token, falling back to the part after the last dot and caching the full
         * key as a compound. A Color becomes the marker strip color and an image becomes the cell
         * background, and either enables captions; later tokens of the row get no marker, no
         * captions and the default background.
         */
        private void initIconStorage(final String key) {
            if (iconStorage == null) {

                firstWasWhile = "WHILE".equalsIgnoreCase(key);
                iconStorage = KvtGraphicEditorUtils.getIconStorage(key);
                Object col = this.get(new StringBuffer().append("bg_").append(cutOffEnd(key))
                    .toString());

                if (col == null) { // check for key compound like COMP.startLoop/COMPstatusLed
                    int index = key.lastIndexOf('.');
                    if (index > 0) {
                        col = this.get(new StringBuffer().append("bg_").append(
                                cutOffEnd(key.substring(index + 1).trim())).toString());
                        // cache color for compound key
                        if (col != null) {
                            compound.addElement(new StringBuffer().append("bg_").append(
                                    cutOffEnd(key)).toString());
                            this.put(new StringBuffer().append("bg_").append(cutOffEnd(key))
                                .toString(), col);
                        }
                    }
                }

                if (col instanceof Color) {
                    lineColor = (Color) col;
                    backGroundImage = null;
                    drawText = true;
                } else if (col instanceof KvtMultiSizeImage) {
                    backGroundImage = (KvtMultiSizeImage) col;
                    drawText = true;
                }
            } else {
                drawText = false;
                lineColor = null;
                backGroundImage = (KvtMultiSizeImage) KvtGraphicEditorUtils.getDefaultBackground();
            }
        }

        /**
         * Uses the static renderer when one is set and otherwise asks the rendering toolkit for
         * its button renderer.
         */
        public final ButtonRenderer getButtonRenderer() {
            ButtonRenderer buttonrenderer = m_butrenderer;

            if (buttonrenderer == null) {
                buttonrenderer = KEConfig.getRenderingToolkit().getButtonRenderer();
            }
            return buttonrenderer;
        }

        /**
         * Draws the content of <code>buf</code> as a graphic element at grid position
         * <code>gridPos</code>. The buffer is cleared afterwards.
         * 
         * @param g
         *            graphical context to paint in
         * @param metrics
         *            font metrics
         * @param buf
         *            string buffer (re-used)
         * @param gridPos
         *            position in the grid
         * @param y
         *            y-position in canvas
         * @param isInComment
         *            if true, the string within the given buffer is part of a comment
         * @param isSelected
         *            if true, the string within the given buffer will be painted as selected
         * @param isParameter
         *            if true, the element may be highlighted as parameter
         * @return grid position after painting the element
         */
        public int paintGraphic(final Graphics g, final FontMetrics metrics, StringBuffer buf,
                int gridPos, int y, boolean isDeactivated, boolean isInComment,
                boolean isSelected, boolean isParameter, int offY) {

            if (buf.length() > 0) {
                final String origin = buf.toString().trim();

                buf.setLength(0);

                // THEN, and DO after a leading WHILE, produce no cell and leave the column
                // unchanged.
                if (origin.equals("THEN") || (firstWasWhile && origin.equals("DO"))) {
                    return gridPos;
                }

                initIconStorage(origin);

                // Only tokens for which the icon set returns an Image or a String get a cell;
                // anything else leaves the column unchanged.
                final Object object = iconStorage.getValue(origin);

                if (object != null) {

                    boolean isUnteachedParameter = false;
                    int contentWidth = 0;
                    int contentHeight = 0;
                    int w = gridWidth;
                    // Pixel x of the cell: column 0 offset plus one cell and two spacings per
                    // column, for example 168 + 1 * (52 + 10) = 230, with content starting one
                    // spacing further in.
                    final int x = KvtRoutineCanvas.GRAPHIC_X_OFFSET + gridPos
                        * (gridWidth + graphicSpaziX2);
                    final int yStart = graphicSpazi + y;
                    final int xStart = graphicSpazi + x;
                    Image image = null;
                    String text = origin;
                    Color bgcolor = lineColor;

                    if (object instanceof Image) {
                        image = (Image) object;

                        contentWidth = image.getWidth(null);
                        contentHeight = Math.min(image.getHeight(null), gridHeight);
                    } else if (object instanceof String) {

                        if (notTranslatable.get(object) == null) {
                            text = getString((String) object);
                        }

                        contentWidth = metrics.stringWidth(text);
                        contentHeight = Math.min(GRAPHIC_TEXT_OFFSET, gridHeight);
                    }

                    // paint it
                    int markerWidth = GRAPHIC_ELEM_MARKER;

                    if (lineColor == null) {
                        markerWidth = 0;
                    }

                    // Content wider than one cell spans several cells. For 120 pixels of text with
                    // a 5-pixel marker, w1 = 125 / 52 = 2, and since 2 * 57 = 114 < 129 it becomes
                    // 3 cells with width 3 * 52 + 2 * 10 = 176, advancing the column by 3 in
                    // total.
                    if (contentWidth > gridWidth - markerWidth) {
                        int w1 = (contentWidth + markerWidth) / gridWidth;

                        if (w1 * (gridWidth + graphicSpazi) < (contentWidth + markerWidth + 4)) {
                            gridPos += w1;
                            ++w1;
                        } else {
                            gridPos += w1 - 1;
                        }

                        w = w1 * gridWidth + (w1 - 1) * graphicSpaziX2;
                    }
                    // Cell color priority is comment, then deactivated, then a highlighted
                    // parameter, then the default element color.
                    if (isInComment) {
                        g.setColor(GRAPHIC_COMMENT_COLOR);
                    } else if (isDeactivated) {
                        g.setColor(GRAPHIC_LINE_DEACTIVATED);
                    } else {
                        if (isParameter) {
                            if (parent != null && parent.m_parameterCallback != null) {
                                if (parent.m_parameterCallback.highlightParameter(origin)) {
                                    g.setColor(GRAPHIC_PARAMS);
                                    isUnteachedParameter = true;
                                }
                            }
                        }
                        if (!isUnteachedParameter) {
                            g.setColor(GRAPHIC_ELEM_COLOR);
                        }
                    }

                    // A background image is scaled to the cell width and height; otherwise the
                    // cell body is filled and the marker strip drawn at its right edge in the row
                    // color.
                    if (backGroundImage != null) {
                        g.drawImage(backGroundImage.getImage(w, gridHeight), xStart, yStart, parent);
                    } else {
                        g.fillRect(xStart, yStart, w - markerWidth, gridHeight);

                        g.setColor(bgcolor);
                        g.fillRect(xStart + w - markerWidth, yStart, markerWidth, gridHeight);
                    }

                    // draw content centered
                    if (image != null) {
                        g.setColor(Color.black);
                        g.drawImage(image, xStart + 1 + (w - markerWidth - contentWidth) / 2, yStart
                            + 1 + (gridHeight - contentHeight) / 2, parent);
                    } else {
                        g.setColor(ROUTINE_VIEW_TEXT);
                        g.drawString(text, xStart + 1 + (w - markerWidth - contentWidth) / 2, yStart
                            + 1 + (gridHeight + GRAPHIC_TEXT_OFFSET) / 2);
                    }
                    g.setColor(GRAPHIC_LINE_COLOR);

                    // Keywords that both close and open a block, and ELSIF, set the frame position
                    // one column right except for ELSE; closing keywords set it to this column;
                    // other cells set it to this column, or one left for a highlighted parameter
                    // once a position exists.
                    final int col = xStart / gridWidth;
                    int d = 5;
                    final KvtPrettyPrinter.KeyWord keyWord = KvtPrettyPrinter.getKeyWord(origin);
                    final boolean stepBack = keyWord != null && keyWord.getIndentsBefore() < 0;
                    final boolean stepForward = keyWord != null && keyWord.getIndentsAfter() > 0;

                    if (stepForward && stepBack || "ELSIF".equalsIgnoreCase(origin)) {
                        if (!"ELSE".equalsIgnoreCase(origin)) {
                            lastFramePos = col + 1;
                        }
                    } else {
                        if (stepBack) {
                            lastFramePos = col;
                        } else {
                            if (lastFramePos >= 0) {
                                if (isUnteachedParameter) {
                                    lastFramePos = col - 1;
                                } else {
                                    lastFramePos = col;
                                }
                            } else {
                                lastFramePos = col;
                            }
                        }
                    }
                    g.setColor(GRAPHIC_FRAME_COLOR);
                    // The outline is only drawn on plain cells, not on image backgrounds.
                    if (backGroundImage == null) {
                        g.drawRect(xStart, yStart, w, gridHeight);
                    }
                    // On the first cell of a row with a resolved background, image content gets
                    // its token text as a caption below the cell.
                    if (image != null && text != null && this.drawText) {
                        if (notTranslatable.get(text) == null) {
                            text = getString(text);
                        }
                        final int contentWidth2 = metrics.stringWidth(text) - markerWidth;
                        final int xs = xStart + 1 + (w - markerWidth - contentWidth2) / 2;
                        final int ys = yStart + 1 + gridHeight + GRAPHIC_TEXT_OFFSET + 2;
                        g.setColor(ROUTINE_VIEW_TEXT);
                        if (isDeactivated) {
                            g.setColor(GRAPHIC_LINE_DEACTIVATED);
                        }
                        g.drawString(text, xs, ys);
                    }
                    // Returns the next free column after this cell and any extra cells it spans.
                    return ++gridPos;
                }
            }

            return gridPos;
        }

        private void drawRect(Graphics g, int x, int y, int width, int height, boolean rounded) {
            if (rounded) {
                g.drawRoundRect(x, y, width, height, 8, 8);
            } else {
                g.drawRect(x, y, width, height);
            }
        }

        private void fillRect(Graphics g, int x, int y, int width, int height, boolean rounded) {
            if (rounded) {
                g.fillRoundRect(x, y, width, height, 8, 8);
            } else {
                g.fillRect(x, y, width, height);
            }
        }

        /**
         * Draws a string <code>s</code> with foreground color <code>c</code> into a Graphics
         * context at (x,y) using the current font of the graphics context. The foreground color of
         * the <code>g</code> will be set to this color until another call of this method modifies
         * it.
         * 
         * @param g
         *            graphical context to paint in
         * @param c
         *            default foreground color
         * @param metrics
         *            font metrics
         * @param buf
         *            string buffer (re-used)
         * @param x
         *            x-position in canvas
         * @param y
         *            y-position in canvas
         * @param isInComment
         *            if true, the string within the given buffer is part of a comment
         * @param isSelected
         *            if true, the string within the given buffer will be painted as selected
         * @return x-position after painting the given string at (x,y)
         */
        public int paint(Graphics g, Color c, FontMetrics metrics, StringBuffer buf, int x, int y,
                boolean isInComment, boolean isSelected) {

            // Unlike the other paint method, the text is not trimmed, looked up, translated or
            // used to grow the preferred width; the given color applies unless the token is
            // selected or in a comment. The tokenizer uses it for string literals and line
            // comments.
            if (buf.length() > 0) {
                String s = buf.toString();

                buf.setLength(0);

                // Set proper Foreground
                if (isSelected) {
                    g.setColor(ROUTINE_VIEW_SELECTED_FOREGROUND);
                } else if (isInComment) {
                    g.setColor(COMMENT_COLOR);
                } else {
                    g.setColor(c);
                }

                g.drawString(s, x, y);
                return x + metrics.stringWidth(s);
            }

            return x;
        }
    }
}
