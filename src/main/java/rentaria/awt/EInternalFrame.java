package rentaria.awt;

import rentaria.awt.config.IFrameRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class EInternalFrame extends EInternalWindow implements InternalFrame
{
  static final int MAXABLE     = 0x0001;
  static final int MINABLE     = 0x0002;
  static final int SIZABLE     = 0x0004;
  static final int MOVABLE     = 0x0008;
  static final int CLOSABLE    = 0x0010;
  static final int MAXIMIZED   = 0x0020;
  static final int MINIMIZED   = 0x0040;
  static final int MINWHILEMAXED = 0x0080;
  static final int ACTIVE      = 0x0100;
  static final int ICONSIZE    = 16;

  int m_flags;
  Image m_icon;
  String m_title;
  EContainer m_content;
  Font m_titlefont;
  Rectangle m_restBounds;
  transient FrameTitleButton m_close;
  transient FrameTitleButton m_min;
  transient FrameTitleButton m_max;

  static final int BIDIRECTIONAL_CURSOR_ZONE = 25;

  private static InternalFrame m_currentActive = null;

  public EInternalFrame(ERootPanel r, String _title)
  {
    this(r, false, _title);
  }

  public EInternalFrame(ERootPanel r, boolean _modal, String _title)
  {
    super(r, _modal, false);
    m_title = _title;
    m_icon = null;
    m_titlefont = null;
    // New frames are closable, movable, resizable, minimizable and maximizable, and inactive.
    m_flags = CLOSABLE | MAXABLE | MINABLE | MOVABLE | SIZABLE;
    m_restBounds = null;

    // button codes: 0 = close, 1 = maximize, 2 = minimize, 3 = restore
    m_close = new FrameTitleButton(this, 0);
    m_min   = new FrameTitleButton(this, 2);
    m_max   = new FrameTitleButton(this, 1);
    m_content = new EPanel();

    // super.addImpl is called directly because this class overrides addImpl as a no-op. Children
    // must go into getClient().
    super.addImpl(m_close, null, 0);
    super.addImpl(m_min, null, 0);
    super.addImpl(m_max, null, 0);
    super.addImpl(m_content, null, 0);

    enableEvents (
      AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  ///////////////////////////////////////// IFrame Methods

  private IFrameRenderer m_ifrmrenderer;

  public final void setIFrameRenderer(IFrameRenderer r)
  {
    if (m_ifrmrenderer != r) {
      m_ifrmrenderer = r;
    }
  }

  /**
   * Gets the {@link IFrameRenderer} used to paint controls
   * on the frame. If the window's own {@link IFrameRenderer}
   * has not been set, use the system-wide default from
   * {@link RenderingToolkit#getIFrameRenderer()}.
   */

  public final IFrameRenderer getIFrameRenderer()
  {
    IFrameRenderer r = m_ifrmrenderer;
    if (r == null) {
      // With no renderer of its own, the system-wide default is looked up on every call, not
      // stored.
      r = KEConfig.getRenderingToolkit().getIFrameRenderer();
    }
    return r;
  }

  /**
   * Return whether the IFrame is closable.
   */
  public final boolean isClosable()
  {
    if ((m_flags&CLOSABLE) != CLOSABLE) return false;
    else return true;
  }
  /**
   * Return whether the IFrame movable.
   */
  public final boolean isMovable()
  {
    if ((m_flags&MOVABLE) != MOVABLE) return false;
    else return true;
  }
  /**
   * Return whether the IFrame is minimizable.
   */
  public final boolean isMinimizable()
  {
    if ((m_flags&MINABLE) != MINABLE) return false;
    else return true;
  }
  /**
   * Return whether the IFrame is maximizable.
   */
  public final boolean isMaximizable()
  {
    if ((m_flags&MAXABLE) != MAXABLE) return false;
    else return true;
  }
  /**
   * Return whether the IFrame is minimized.
   */
  public final boolean isMinimized()
  {
    if ((m_flags&MINIMIZED) != MINIMIZED) return false;
    else return true;
  }
  /**
   * Return whether the IFrame is maximized.
   */
  public final boolean isMaximized()
  {
    if ((m_flags&MAXIMIZED) != MAXIMIZED) return false;
    else return true;
  }
  /**
   * Return whether the IFrame has iconified due to minimization
   * while maximized.
   */
  private boolean isMinWhileMaxed()
  {
    return ((m_flags&MINWHILEMAXED) != MINWHILEMAXED) ?
            false : true;
  }
  /**
   * Return whether the IFrame resizable.
   */
  public final boolean isResizable()
  {
    if ((m_flags&SIZABLE) != SIZABLE) return false;
    else return true;
  }

  /**
   * Sets the internal frame to be closable.
   */
  public final void setClosable(boolean enable)
  {
    setFlags(CLOSABLE, enable);
  }
  /**
   * Sets the internal frame to be movable.
   */
  public final void setMovable(boolean enable)
  {
    setFlags(MOVABLE, enable);
  }
  /**
   * Sets the internal frame to be minimizable.
   * This is disabled if the frame is not set to be resizable.
   */
  public final void setMinimizable(boolean enable)
  {
    // Ignored while the frame is not resizable.
    if ((m_flags&SIZABLE) != SIZABLE) return;
    setFlags(MINABLE, enable);
  }
  /**
   * Sets the internal frame to be maximizable.
   * This is disabled if the frame is not set to be resizable.
   */
  public final void setMaximizable(boolean enable)
  {
    if ((m_flags&SIZABLE) != SIZABLE) return;
    setFlags(MAXABLE, enable);
  }
  /**
   * Sets the internal frame to be resizable
   * Setting the flag to be non resizable will disable
   * the Maximizable and Minimizable flags.
   */
  public final void setResizable(boolean enable)
  {
    // Turning resizing off also clears maximize and minimize. Turning it on sets all three.
    setFlags(SIZABLE|MAXABLE|MINABLE, enable);
  }

  /**
   * Returns whether any bit changed.
   */
  private final boolean setFlags(int which, boolean enable)
  {
    int prev = m_flags;
    if (enable) m_flags |= which;
    else m_flags &= ~which;
    boolean ch = (prev != m_flags);
    return ch;
  }

  ////////////////////////////////////////////////////// content methods
  /**
   * Return the content area or the inner client panel.
   */
  public EContainer getClient()
  {
    return m_content;
  }

  /**
   * Sets the icon image.
   */
  public void setIconImage(java.awt.Image image)
  {
    if (m_icon != image) {
      m_icon = image;
    }
  }
  /**
   * Returns the icon image.
   */
  public java.awt.Image getIconImage()
  {
    return m_icon;
  }

  /**
   * Iconifies this frame.
   * Hide the frame's contents and show the frame's title.
   * Do nothing if the frame is already in iconified state.
   */
  public void minimize()
  {
    // do nothing if flags don't contain SIZABLE or already
    // minimized
    if ((m_flags&SIZABLE) != SIZABLE ||
        (m_flags&MINIMIZED) == MINIMIZED) return;

    // Minimizing a maximized frame keeps m_restBounds from before the maximize. MINWHILEMAXED
    // records that a restore must return to the maximized state.
    if ((m_flags&MAXIMIZED) == MAXIMIZED) {
      // minimizing from a 'maximized' state
      setFlags(MAXIMIZED, false);
      setFlags(MINWHILEMAXED, true);
      m_max.m_code = 1;
    } else {
      m_restBounds = getBounds();
    }

    setFlags(MINIMIZED, true);
    m_min.m_code = 3;

    Insets i = getInsets();
    // A minimized frame is 100 wide and only as tall as the top and bottom insets, which are the
    // border plus title bar. Border top 4, bottom 4 and a title bar of 18 give a height of 26.
    setBounds(
      m_restBounds.x, m_restBounds.y,
      100, i.top+i.bottom);

    invalidate();
    validate();

    fireWindowEvent(3);
  }

  /**
   * Maximizes an internal frame.
   */
  public void maximize()
  {
    // do nothing if flags don't contain SIZABLE or already
    // maximized
    if ((m_flags&SIZABLE) != SIZABLE ||
        (m_flags&MAXIMIZED) == MAXIMIZED) return;

    // Maximizing from minimized keeps the m_restBounds saved before the minimize, so a later
    // restore goes back to the normal size.
    boolean wasminimized = ((m_flags&MINIMIZED) != MINIMIZED) ? false : true;

    if (wasminimized) {
      // maximizing from a 'minimized' state
      setFlags(MINIMIZED, false);
      m_min.m_code = 2;
    }
    else {
      m_restBounds = getBounds();
    }
    setFlags(MAXIMIZED, true);
    setFlags(MINWHILEMAXED, false);
    m_max.m_code = 3;
    // Fills the parent, so getParent() must be non-null.
    Dimension d = getParent().getSize();
    setBounds(0, 0, d.width, d.height);

    invalidate();
    validate();

    if (wasminimized) {
      fireWindowEvent(4);
    }
  }

  /**
   * Moves focus back to the previously focused component if this
   * frame is active, then closes the frame.
   */
  public void close()
  {
    // Focus is handed back while this frame is still open and active, before super.close() runs.
    FocusManager fm = FocusManager.instance;
    if ((ACTIVE&m_flags) != 0 && fm != null)
    {
      fm.focusPrevious(this);
    }
    super.close();
  }

  /**
   * Restores an iconified and/or maximized internal frame.
   */
  public void restore()
  {
    // Frames that are not resizable never leave or enter the minimized or maximized state.
    if ((m_flags&SIZABLE) != SIZABLE) return;
    boolean wasminimized = (m_flags&MINIMIZED) != MINIMIZED ? false : true;
    // A frame minimized from the maximized state is restored to maximized, not to m_restBounds.
    if (wasminimized && (m_flags&MINWHILEMAXED) == MINWHILEMAXED) {
      maximize();
      return;
    }
    if (!wasminimized && (m_flags&MAXIMIZED) != MAXIMIZED) return;
    if ((m_flags&MAXIMIZED) == MAXIMIZED) {
      m_max.m_code = 1;
      setFlags(MAXIMIZED, false);
    } else {
      m_min.m_code = 2;
      setFlags(MINIMIZED, false);
    }
    // m_restBounds is set on every entry into the minimized or maximized state, so it is non-null
    // here. It is cleared again so the next state change saves fresh bounds.
    setBounds(m_restBounds);
    m_restBounds = null;

    invalidate();
    validate();

    if (wasminimized) {
      fireWindowEvent(4);
    }
  }

  /////////////////////// overriden Container methods

  /**
   * Not used. @see #getClient
   */
  protected void addImpl(Component comp, Object constraints, int index) { }
  /**
   * Not used. @see #getClient
   */
  public void remove(Component comp) { }

  ////////////////////////////////////////////// meld into client area

  /**
   * Overriden because border is not supported. Frame has its own
   * perimeter border.
   */
  public void setBorder(Border border) { }

  /**
   * Sets the font to be used to paint the title.
   */
  public void setTitleFont(Font font)
  {
    m_titlefont = font;
  }

  /**
   * Gets the title font or falls back to this container's font.
   * note can be null.
   */
  public Font getTitleFont()
  {
    // May return null if no font is set on this container either.
    return (m_titlefont == null) ?
            getFont() : m_titlefont;
  }

  /**
   * Sets the text for this frame's title bar.
   */
  public void setTitle(String s)
  {
    m_title = s;
  }

  /**
   * Returns the text for this frame's title bar.
   */
  public String getTitle()
  {
    return m_title;
  }

  /**
   * Layout contents of this window plus default components.
   */
  public void doLayout()
  {
    Rectangle b = getBounds();

    ///////////// Position Child Container

    if ((m_flags&MINIMIZED) == MINIMIZED)
    {
      // do not show client area when minimized
      m_content.setVisible(false);
    }
    else {
      m_content.setVisible(true);
      Insets i = getInsets();
      int wid = b.width-i.left-i.right;
      int hit = b.height-i.top-i.bottom;
      m_content.setBounds(i.left, i.top, wid, hit);
    }

    ////////////// Position Default Components

      IFrameRenderer r = getIFrameRenderer();
      Insets i = r.getFrameBorderInsets(getRenderFlags());
      int p = r.getFrameTitleButtonGap();

      Font tf = getTitleFont();
      FontMetrics fm = getFontMetrics(tf);

      int hb = r.getFrameTitleButtonHeight();
      int ht = Math.max(hb, fm.getHeight());
      // Title bar height is max(button height, font height)+2, raised to 18 when below 16. Button
      // 12 and font 13 give 15, so 18. Font 14 gives 16, which is kept. getInsets, paint and
      // getPreferredSize repeat this rule and must agree with it.
      int mh = ht+2;
      if (mh < 16) mh = 18;
      b.x = i.left;
      b.y = i.top;

      // center buttons vertically within title area
      b.y += (mh-hb)/2;
      b.height = hb;

      ///////////////////////////////////////////////////////

      r.showFrameTitleIcon();
      boolean alignxleft = r.showExitOnLeft();

      // exit button on the left side
      if (alignxleft && (m_flags&CLOSABLE) == CLOSABLE)
      {
        int wb = r.getFrameTitleButtonWidth(0);
        b.x = b.x+1;
        m_close.setBounds(b.x, b.y, wb, b.height);
        b.x += wb+1;
        b.width -= (wb+2);
      }

      // Moves b.x to the inner right edge; the remaining buttons are then placed right to left:
      // close, maximize, minimize.
      b.x += (b.width-i.right-1);

      // else keep exit on right
      if (!alignxleft && (m_flags&CLOSABLE) == CLOSABLE)
      {
        b.width = r.getFrameTitleButtonWidth(0);
        b.x -= b.width+2;
        m_close.setBounds(b);
      }

      m_close.setVisible((m_flags&CLOSABLE) == CLOSABLE);

      if ((m_flags&SIZABLE) == SIZABLE)
      {
        if ((m_flags&MAXABLE) == MAXABLE)
        {
          // Code 3 draws the restore button while maximized, and code 1 draws maximize otherwise;
          // restore and minimize set m_code to match.
          int code = ((m_flags&MAXIMIZED) == MAXIMIZED) ?
            3 : 1;
          b.width = r.getFrameTitleButtonWidth(code);
          b.x -= b.width+p;
          m_max.setBounds(b);
        }
        if ((m_flags&MINABLE) == MINABLE)
        {
          int code = ((m_flags&MINIMIZED) == MINIMIZED) ?
            3 : 2;
          b.width = r.getFrameTitleButtonWidth(code);
          b.x -= b.width+p;
          m_min.setBounds(b);
        }
      }

      m_min.setVisible((m_flags&MINABLE) == MINABLE);
      m_max.setVisible((m_flags&MAXABLE) == MAXABLE);
  }

  /**
   * Draws the frame border and title string.
   */
  public void paint(Graphics g)
  {
    IFrameRenderer r = getIFrameRenderer();
    long renderflags = getRenderFlags();
    Rectangle b = getBounds();

    Font oldf = g.getFont();

    b.x = 0; b.y = 0;
    r.drawFrameBorder(g, b, renderflags, this);

    ///////// draw caption bar

    Insets i = r.getFrameBorderInsets(renderflags);
    Font tf = getTitleFont();
    g.setFont(tf);
    FontMetrics fm = g.getFontMetrics();

    int hb = r.getFrameTitleButtonHeight();
    int ht = fm.getHeight();
    int ih = Math.max(hb, ht);
    int mh = ih+2;
    if (mh < 16) mh = 18;
    int p = r.getFrameTitleButtonGap();

    boolean alignicter = r.showFrameTitleIcon();
    boolean alignxleft = r.showExitOnLeft();
    int wb;

    b.x += i.left;
    b.y += i.top;

    g.setColor(r.getFrameTitleBarColor(renderflags));
    b.width -= i.left+i.right;

    g.fillRect(b.x, b.y, b.width, mh);
    if (alignxleft) {
      if ((m_flags&CLOSABLE) == CLOSABLE) {
        wb = r.getFrameTitleButtonWidth(0);
        b.width -= wb+2;
        b.x += wb+2;
      }
    }
    else if (alignicter && m_icon != null) {
      int y = b.y+(mh-ICONSIZE)/2;
      g.drawImage(m_icon, b.x, y, ICONSIZE, ICONSIZE, this);
      b.x += ICONSIZE;
      b.width -= ICONSIZE;
    }

    b.x += 1;

    // prepare drawing string for title positions

    int tx = b.x;
    int ty = b.y+(mh-ht)/2;
    // This repeats the button placement in doLayout only to find the left edge of the leftmost
    // button, so the title is cut off before the buttons. Keep it in step with doLayout.
    b.x += (b.width-i.right-1);
    b.y += (mh-hb)/2;
    b.height = hb;

    if (!alignxleft && (m_flags&CLOSABLE) == CLOSABLE) {
      b.width = r.getFrameTitleButtonWidth(0);
      b.x -= b.width+2;
    }
    if ((m_flags&SIZABLE) == SIZABLE) {
      if ((m_flags&MAXABLE) == MAXABLE) {
        int code = ((m_flags&MAXIMIZED) == MAXIMIZED) ?
          3 : 1;
        b.width = r.getFrameTitleButtonWidth(code);
        b.x -= b.width+p;
      }
      if ((m_flags&MINABLE) == MINABLE) {
        int code = ((m_flags&MINIMIZED) == MINIMIZED) ?
          3 : 2;
        b.width = r.getFrameTitleButtonWidth(code);
        b.x -= b.width+p;
      }
    }
    if (m_title != null)
    {
      // Don't have to clear the rectangle before drawing the string
      String s = Utils.fittedString(
        m_title, fm, (b.x-tx-2));
      g.setColor(r.getFrameTitleColor(renderflags));
      g.drawString(s, tx, ty+fm.getAscent());
    }

    g.setFont(oldf);

    // Children are painted last, so the buttons and the client area sit over the title bar fill.
    super.paint(g); // draw container contents
  }

  /**
   * Gets the total preferred size.
   */
  public Dimension getPreferredSize()
  {
    Dimension d = m_content.getPreferredSize();

    IFrameRenderer r = getIFrameRenderer();
    Insets i = r.getFrameBorderInsets(getRenderFlags());
    d.width += i.left+i.right;
    d.height += i.top+i.bottom;
    int ht = r.getFrameTitleButtonHeight();
    FontMetrics fm = getFontMetrics(getTitleFont());
    int mh = Math.max(ht, fm.getHeight());
    mh += 2;
    if (mh < 16) mh = 18;

    d.height += mh;

    return d;
  }

  /**
   * Returns the Insets according to the frame border and title bar
   * height.
   */
  public Insets getInsets()
  {
    IFrameRenderer r = getIFrameRenderer();
    Insets i = r.getFrameBorderInsets(getRenderFlags());
    int hb = r.getFrameTitleButtonHeight();
    // With no title font the height comes from the buttons alone, at least 18.
    int ht = 0;
    Font font = getTitleFont();
    if (font != null) {
      FontMetrics fm = getFontMetrics(font);
      if (fm != null) ht = fm.getHeight();
    }
    int mh = Math.max(ht, hb);
    mh += 2;
    if (mh < 16) mh = 18;

    // The top inset includes the title bar, so doLayout places the client area below it.
    i.top += mh;

    return i;
  }

  //////////////////////////////////////////////// State behavior

  protected long getRenderFlags()
  {
    long f = super.getRenderFlags();

    if ((m_flags&MINIMIZED) == MINIMIZED)
    {
        // Adds the frame's state bits to the render flags passed to the renderer.
        f |= Renderer.IFRAME_MINIMIZED; // iconified
    }
    if ((m_flags&MAXIMIZED) == MAXIMIZED) f |= Renderer.IFRAME_MAXIMIZED; // maximized
    if ((m_flags&ACTIVE) == ACTIVE) f |= Renderer.COMP_IN_FOCUS; // active
    return f;
  }

  transient int press = P_NONE;
  transient int pressx;
  transient int pressy;

  static final int P_NONE = 0;
  static final int P_TITLE = 1;
  static final int P_RESZ_LEFT = 2;
  static final int P_RESZ_RIGHT = 3;
  static final int P_RESZ_TOP = 4;
  static final int P_RESZ_BOTTOM = 5;
  static final int P_RESZ_TOP_LEFT = 6;
  static final int P_RESZ_TOP_RIGHT = 7;
  static final int P_RESZ_BOTTOM_LEFT = 8;
  static final int P_RESZ_BOTTOM_RIGHT = 9;

  protected void processEvent (AWTEvent a)
  {
    if (isEnabled() && a instanceof MouseEvent)
    {
      MouseEvent ev = (MouseEvent)a;
      int y = ev.getY();
      int x = ev.getX();
      int id = ev.getID();

      // Edge hit testing: the left and right borders are checked before the top and bottom ones. A
      // press within 25 px of a corner along an edge counts as a corner resize.
      if (id == MouseEvent.MOUSE_PRESSED) {
        press = P_NONE;
        // if this frame is resizable-
        if ((m_flags&SIZABLE) == SIZABLE &&
            (m_flags&MINIMIZED) != MINIMIZED &&
            (m_flags&MAXIMIZED) != MAXIMIZED)
        {
          IFrameRenderer r = getIFrameRenderer();
          long f = getRenderFlags();
          Dimension d = getSize();
          Insets i = r.getFrameBorderInsets(f);

          if (x < i.left) { // 1
            if (y < BIDIRECTIONAL_CURSOR_ZONE) { // 1 1
              press = P_RESZ_TOP_LEFT;
            } else if (y > d.height-BIDIRECTIONAL_CURSOR_ZONE) {
              press = P_RESZ_BOTTOM_LEFT;
            } else {
              press = P_RESZ_LEFT;
            }
          }
          else if (x >= d.width-i.right) { // 2
            if (y < BIDIRECTIONAL_CURSOR_ZONE) { // 2 1
              press = P_RESZ_TOP_RIGHT;
            } else if (y > d.height-BIDIRECTIONAL_CURSOR_ZONE) { //2 2
              press = P_RESZ_BOTTOM_RIGHT;
            } else {
              press = P_RESZ_RIGHT;
            }
          }
          else if (y < i.top) { // 3
            if (x > d.width-BIDIRECTIONAL_CURSOR_ZONE) { // 3 1
              press = P_RESZ_TOP_RIGHT;
            } else if (x < BIDIRECTIONAL_CURSOR_ZONE) { // 3 2
              press = P_RESZ_TOP_LEFT;
            } else {
              press = P_RESZ_TOP;
            }
          }
          else if (y >= d.height-i.bottom) { // 4
            if (x > d.width-BIDIRECTIONAL_CURSOR_ZONE) { // 4 1
              press = P_RESZ_BOTTOM_RIGHT;
            } else if (x < BIDIRECTIONAL_CURSOR_ZONE) { // 4 2
              press = P_RESZ_BOTTOM_LEFT;
            } else {
              press = P_RESZ_BOTTOM;
            }
          }
        }
        // A title drag starts only when no resize zone matched, and never while maximized. The
        // zone y < insets.top covers the top border as well as the title bar.
        if (press == P_NONE && (m_flags&MOVABLE) == MOVABLE &&
            (m_flags&MAXIMIZED) != MAXIMIZED)
        {
          Insets i = getInsets();
          int t = i.top;
          if (y < t) press = P_TITLE;
        }
        if (press != P_NONE)
        {
          // The press point is kept in frame coordinates.
          pressx = ev.getX();
          pressy = ev.getY();
        }

      } else if (id == MouseEvent.MOUSE_ENTERED) {

        // re-apply the current cursor while a press is in progress
        if (press != P_NONE) {
          Cursor c = getCursor();
          setCursor(c);
        }

      } else if (id == MouseEvent.MOUSE_MOVED) {

        if ((m_flags&SIZABLE) == SIZABLE &&
            (m_flags&MINIMIZED) != MINIMIZED &&
            (m_flags&MAXIMIZED) != MAXIMIZED)
        {
          IFrameRenderer r = getIFrameRenderer();
          long f = getRenderFlags();
          Dimension d = getSize();

          Cursor def = Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR);
          Cursor cur = getCursor();

          Insets i = r.getFrameBorderInsets(f);

          if (x < i.left) { // 1
            if (y < BIDIRECTIONAL_CURSOR_ZONE) { // 1 1
              def = Cursor.getPredefinedCursor (Cursor.NW_RESIZE_CURSOR);
            } else if (y > d.height-BIDIRECTIONAL_CURSOR_ZONE) {
              def = Cursor.getPredefinedCursor (Cursor.SW_RESIZE_CURSOR);
            } else {
              def = Cursor.getPredefinedCursor (Cursor.W_RESIZE_CURSOR);
            }
          }
          else if (x >= d.width-i.right) { // 2
            if (y < BIDIRECTIONAL_CURSOR_ZONE) { // 2 1
              def = Cursor.getPredefinedCursor (Cursor.NE_RESIZE_CURSOR);
            } else if (y > d.height-BIDIRECTIONAL_CURSOR_ZONE) { //2 2
              def = Cursor.getPredefinedCursor (Cursor.SE_RESIZE_CURSOR);
            } else {
              def = Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR);
            }
          }
          else if (y < i.top) { // 3
            if (x > d.width-BIDIRECTIONAL_CURSOR_ZONE) { // 3 1
              def = Cursor.getPredefinedCursor (Cursor.NE_RESIZE_CURSOR);
            } else if (x < BIDIRECTIONAL_CURSOR_ZONE) { // 3 2
              def = Cursor.getPredefinedCursor (Cursor.NW_RESIZE_CURSOR);
            } else {
              def = Cursor.getPredefinedCursor (Cursor.N_RESIZE_CURSOR);
            }
          }
          else if (y >= d.height-i.bottom) { // 4
            if (x > d.width-BIDIRECTIONAL_CURSOR_ZONE) { // 4 1
              def = Cursor.getPredefinedCursor (Cursor.SE_RESIZE_CURSOR);
            } else if (x < BIDIRECTIONAL_CURSOR_ZONE) { // 4 2
              def = Cursor.getPredefinedCursor (Cursor.SW_RESIZE_CURSOR);
            } else {
              def = Cursor.getPredefinedCursor (Cursor.S_RESIZE_CURSOR);
            }
          }

          // The cursor is set only when it changes, to avoid redundant setCursor calls.
          if (def != cur) {
            setCursor(def);
          }
        }

      } else if (id == MouseEvent.MOUSE_RELEASED) {

        // Resizes end with a cursor reset and a re-layout. Every release, even one with no drag,
        // brings the frame to the front and focuses its default component.
        if (press != P_NONE && press != P_TITLE) {
          setCursor(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
          invalidate();
          validate();
          repaint();
        }
        press = P_NONE;

        toFront();
        focusDefaultComponent();

      } else if (id == MouseEvent.MOUSE_EXITED) {
        setCursor(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      } else if (id == MouseEvent.MOUSE_DRAGGED) {
        if (press != P_NONE)
        {
          // The pointer is turned into parent coordinates and clamped to [0, size-1], so a title
          // drag cannot take the grab point outside the parent. getParent() must be non-null while
          // dragging.
          Dimension d = getParent().getSize();
          Point p = getLocation();
          int px = Math.max(
            Math.min(x+p.x, d.width-1), 0);
          int py = Math.max(
            Math.min(y+p.y, d.height-1), 0);

          switch (press)
          {
          case P_TITLE:
            // Offset that keeps the grab point under the pointer: frame at x=50 grabbed at
            // pressx=10, pointer now at parent x=80, so dx=80-50-10=20 and the frame moves to
            // x=70.
            int dx = px-p.x-pressx;
            int dy = py-p.y-pressy;
            if (dx == 0 && dy == 0) break;
            setLocation(p.x+dx, p.y+dy);
            break;

          case P_RESZ_LEFT:
            // pressx is left unchanged here because the left edge follows the pointer, so the grab
            // point keeps the same local x; resizeRight returns a new pressx instead.
            resizeLeft(ev, pressx, getSize(), p);
            validate();
            break;


          case P_RESZ_RIGHT:
            pressx = resizeRight(ev, pressx, getSize(), p);
            validate();
            break;

          case P_RESZ_TOP:
            resizeTop(ev, pressy, getSize(), p);
            validate();
            break;

          case P_RESZ_BOTTOM:
            pressy = resizeBottom(ev, pressy, getSize(), p);
            validate();
            break;

          case P_RESZ_TOP_LEFT:
            // The corner cases share n and p, so the second resize sees the size and location the
            // first one stored into them.
            Dimension n = getSize();
            resizeTop(ev, pressy, n, p);
            resizeLeft(ev, pressx, n, p);
            validate();
            break;

          case P_RESZ_TOP_RIGHT:
            n = getSize();
            resizeTop(ev, pressy, n, p);
            pressx = resizeRight(ev, pressx, n, p);
            validate();
            break;

          case P_RESZ_BOTTOM_LEFT:
            n = getSize();
            pressy = resizeBottom(ev, pressy, n, p);
            resizeLeft(ev, pressx, n, p);
            validate();
            break;

          case P_RESZ_BOTTOM_RIGHT:
            n = getSize();
            pressy = resizeBottom(ev, pressy, n, p);
            pressx = resizeRight(ev, pressx, n, p);
            validate();
            break;

          default: break;
          }
        }
      }
    }
    super.processEvent(a);
  }

  /**
   * Resizes the frame by dragging its left edge, keeping a
   * minimum width of 100.
   */
  private void resizeLeft(MouseEvent ev, int pressx, Dimension d, Point p)
  {
    int dx = ev.getX()-pressx;
    if (dx == 0) return;
    // Widths are floored at 100. Width 300, pressx 2, pointer x 12: dx=10, new width 290, and the
    // frame shifts right by 10 so the right edge stays put.
    int adjx = Math.max(d.width-dx, 100);
    if (adjx == d.width) return;
    p.x += d.width-adjx;
    setBounds(p.x, p.y, adjx, d.height);
    d.width = adjx;
  }

  /**
   * Resizes the frame by dragging its right edge, keeping a
   * minimum width of 100. Returns the new press x position.
   */
  private int resizeRight(MouseEvent ev, int pressx, Dimension d, Point p)
  {
    int dx = ev.getX()-pressx;
    if (dx == 0) return pressx;
    int adjx = Math.max(d.width+dx, 100);
    if (adjx == d.width) return pressx;
    // After the resize the pointer is taken to sit on the new right edge. Width 300 dragged 20
    // gives width 320 and pressx 319.
    pressx = adjx-1;
    setSize(adjx, d.height);
    d.width = adjx;
    // Unlike the other resizes, the buttons are laid out again here straight away.
    doLayout();
    return pressx;
  }
  /**
   * Resizes the frame by dragging its top edge, keeping a
   * minimum height of 100 and the top edge inside the parent.
   */
  private void resizeTop(MouseEvent ev, int pressy, Dimension d, Point p)
  {
    int dy = ev.getY()-pressy;
    if (dy == 0) return;
    int adjy = Math.max(d.height-dy, 100);
    if (adjy == d.height) return;
    // The top edge is clamped at the parent's top. p.y=5, height 200, dy=-20: adjy=220, edgey=-15,
    // boundy=0, and the height becomes 220-15=205 so the bottom edge stays at 205.
    int edgey = p.y+(d.height-adjy);
    int boundy = Math.max(0, edgey);
    // This also covers a frame already at y=0 being dragged further up: nothing changes.
    if (boundy == p.y) return;
    p.y = boundy;
    setBounds(p.x, boundy, d.width, adjy-(boundy-edgey));
    d.height = adjy-(boundy-edgey);
  }

  /**
   * Resizes the frame by dragging its bottom edge, keeping a
   * minimum height of 100. Returns the new press y position.
   */
  private int resizeBottom(MouseEvent ev, int pressy, Dimension d, Point p)
  {
    int dy = ev.getY()-pressy;
    if (dy == 0) return pressy;
    int adjy = Math.max(d.height+dy, 100);
    if (adjy == d.height) return pressy;
    // Same rule as resizeRight: the grab point becomes the new bottom edge.
    pressy = adjy-1;
    setSize(d.width, adjy);
    d.height = adjy;
    return pressy;
  }

  /**
   * Sets the activated flag and modifies the titlebar if the boolean
   * is different from the current state.
   */
  public void setActivated(boolean act)
  {
    boolean ch = (((ACTIVE&m_flags) == ACTIVE) != act);

    if (ch)
    {
      m_flags ^= ACTIVE;

      // The repaint region starts inside the border insets and loses the left and right insets in
      // width. Its height stays the full frame height.
      Rectangle r = getBounds();
      IFrameRenderer ir = getIFrameRenderer();
      Insets i = ir.getFrameBorderInsets(getRenderFlags());
      r.x = i.left;
      r.y = i.top;
      r.width -= i.left+i.right;

      // repaint titlebar xtent of component
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  /**
   * Notified of focus changes on components. It loops up the tree
   * hierarchy until the first parent component which implements
   * InternalFrame. If that InternalFrame is not the currently
   * active one, it is activated and the previously active
   * InternalFrame is deactivated.
   *
   * @see #setActivated
   */
  public static void focusChanged(Component c)
  {
    // The search starts at the parent, so c is never itself chosen. c must be non-null. A
    // component outside any InternalFrame gives null, which deactivates the current frame.
    Component t = c.getParent();

    while (t != null && !(t instanceof InternalFrame)) {
      t = t.getParent();
    }

    InternalFrame iframe = (InternalFrame)t;

    if (iframe != m_currentActive)
    {
      // The new frame is activated before the old one is deactivated.
      if (iframe != null) iframe.setActivated(true);
      if (m_currentActive != null) m_currentActive.setActivated(false);
      m_currentActive = iframe;
    }
  }

  public boolean isActivated()
  {
    if ((m_flags&ACTIVE) != ACTIVE) return false;
    else return true;
  }
}
