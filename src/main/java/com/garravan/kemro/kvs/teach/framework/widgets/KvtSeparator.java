package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.espresso.awt.config.rtk.vpl2.KvtSeparatorRenderer;
import com.garravan.espresso.awt.config.rtk.vpl2.KvtTvRenderingToolkit;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvAbstractRTKConstants;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSeparatorVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Full-width separator line with a title taken from the data of a KvtSeparatorVisItem. All drawing
 * is delegated to the nested border.
 */
public class KvtSeparator extends KvPanel implements KvtVisItemControl {
  public KvtSeparator() {
    // The border field is initialised before this constructor body runs, so it is never null here.
    setBorder(border);
  }
  
  protected KvtSeparatorVisItem m_visItem;

  protected int m_insetTop = 0;

  protected int m_insetLeft = 0;

  protected int m_insetBottom = 0;

  protected int m_insetRight = 0;

  
  /** 
   * Sets the visualitem <code>null</code> if it is not
   * an instance of {@link KvtSeparatorVisItem}.
   * 
   * @see com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl#setVisItem(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
   */
  @Override
  public void setVisItem(KvtVisItem visItem) {
    // Any other item type clears the item but leaves the current title and visibility as they
    // were.
    if (visItem instanceof KvtSeparatorVisItem) {
      this.m_visItem = (KvtSeparatorVisItem) visItem;
      setVisible(visItem.isVisible());
      Object data = this.m_visItem.getData();
      // Null data gives an empty title instead of no title. With no title, paint draws nothing at
      // all, not even the line.
      if (data != null)
        border.setTitleString(data.toString());
      else
        border.setTitleString("");
    }
    else
      this.m_visItem = null;
    repaint();
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // Ignores x and width, so the panel always spans the parent from its left edge plus one pixel.
    // It needs a parent; with none, getParent() throws a NullPointerException.
    Rectangle par = getParent().getBounds();
    super.setBounds(0, y, par.width + 1, height);
  }

  @Override
  public void paint(Graphics g) {
    border.paint(this, g);
  }

  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * Updates title, visibility or the whole item depending on the event type.
   */
  public void visItemChanged(KvtChangedEvent ev) {
    // Events are ignored until an item is set. Type 0 re-applies the whole item, 1 refreshes only
    // the title, 4 only visibility, and any other type just repaints.
    if (m_visItem != null) {
      switch (ev.getEventType()) {
        case 0:
          setVisItem(m_visItem);
          break;
        case 1:
          Object data = m_visItem.getData();
          border.setTitleString(data != null ? data.toString() : "");
          break;
        case 4:
          setVisible(m_visItem.isVisible());
          break;
        default:
          break;
      }
      repaint();
    }
  }
  
  private static class MyTitledBorder extends LineBorder implements
      KvConstants {
    public MyTitledBorder() {
      super(null, new KvTextItem(""));
      
      KvToolkit.getRtkConstants();
      setInnerInsets(KvAbstractRTKConstants.TITLED_BORDER_INNER);
      KvToolkit.getRtkConstants();
      setOuterInsets(KvAbstractRTKConstants.TITLED_BORDER_OUTER);
    }

    /**
     * Returns a fresh KvTitledBorder, so title, renderer, gap and gradient width are not carried
     * over.
     */
    public Object clone() throws CloneNotSupportedException {
      return new KvTitledBorder();
    }

    /**
     * A null title makes paint skip both the line and the title, and getInsets leaves the top
     * inset unchanged.
     */
    public void setTitle(String title) {
      if (title == null) {
        m_title = null;
      }
      else {
        m_title = createTextItem(title);
      }

      super.setTitle(m_title);
    }

    public void setTitleString(String title) {
      setTitle(title);
    }

    /**
     * Returns "" when there is no title or it is not a KvTextItem.
     */
    public String getTitleString() {
      String sTitle = "";
      Item iTitle = super.getTitle();
      if (iTitle instanceof KvTextItem)
        sTitle = ((KvTextItem) iTitle).getName();
      return sTitle;
    }

    /**
     * Create a <code>KvTextItem</code> for a title.
     * 
     * @param title
     *            is the title name of the item
     * @return a new KvTextItem
     */
    protected KvTextItem createTextItem(String title) {
      return new KvTextItem(title);
    }

    /**
     * Returns the insets, with the title height replaced by the title bar
     * height of the renderer.
     */
    public Insets getInsets(Component component) {
      // Swaps the title's preferred height in the top inset for the renderer's title bar height.
      // Example: title 14 px and bar 20 px makes top 6 px larger. If the bar reports 0, the title
      // height is used and top is unchanged.
      Insets insets = super.getInsets(component);
      KvTitledBorderRendererInterface baseborderrenderer = (KvTitledBorderRendererInterface) getBorderRenderer();

      if (m_title != null) {
        insets.top -= m_title.getPreferredSize(component, false).height;
      }

      if (m_title != null) {
        int titleBarHeight = baseborderrenderer.getTitleBarHeight();
        if ((titleBarHeight == 0) && (m_title != null)) {
          titleBarHeight = m_title.getPreferredSize(component, false).height;
        }
        insets.top += titleBarHeight;
      }

      return insets;
    }

    /**
     * Returns the border renderer of this border. If no renderer is set, it is
     * obtained from the rendering toolkit.
     * 
     * @return the renderer of this border.
     */
    public BaseBorderRenderer getBorderRenderer() {
      // Created lazily on first use and then cached. Only the separator renderer gets the gap, and
      // only at creation.
      if (renderer == null) {
        if (KvToolkit.getRenderingToolkit() instanceof KvtTvRenderingToolkit) {
          renderer = ((KvtTvRenderingToolkit) KvToolkit.getRenderingToolkit())
              .getSeparatorRenderer();
          ((KvtSeparatorRenderer) renderer).setGap(gap);
        }
        else {
          renderer = KvToolkit.getRenderingToolkit().getTitledBorderRenderer();
        }
      }
      return renderer;
    }

    /**
     * Set a new renderer. Note, that only renderers that implement the
     * interface {@link KvTitledBorderRendererInterface} are accepted.
     * 
     * @param renderer
     *            renderer which will be set.
     */
    public void setBorderRenderer(BaseBorderRenderer renderer) {
      // A rejected renderer is only reported on the console; the previous renderer stays in use.
      if (renderer instanceof KvTitledBorderRendererInterface) {
        this.renderer = (KvTitledBorderRendererInterface) renderer;
      }
      else {
        System.out.println("KvTiteledBorder.setBorderRenderer(BaseBorderRenderer)"
            + " only accepts Renderer that implement"
            + " the KvTiteledBorderRendererInterface");
      }
    }

    /**
     * @see rentaria.awt.borders.BaseBorder#paint(java.awt.Component, Graphics)
     */
    public void paint(Component component, Graphics g) {
      // Overrides any earlier setGradientWidth on every paint. getOffset therefore returns 4 + 4 =
      // 8 before the first paint and 3 + 4 = 7 after it.
      gradientWidth = 3;
      Insets m_extra_out = getOuterInsets();
      Dimension dimension = component.getSize();

      // clipRect narrows the caller's clip and is not restored, so later painting with this
      // Graphics stays inside the outer insets.
      g.clipRect(m_extra_out.left, m_extra_out.top, dimension.width
          - (m_extra_out.left + m_extra_out.right), dimension.height
          - (m_extra_out.top + m_extra_out.bottom));

      // x and y are replaced below, so the rectangle ends up in the component's own coordinates.
      // Example: width 200 with left and right outer insets of 2 gives 196.
      Rectangle rectangle = component.getBounds();
      rectangle.x = m_extra_out.left;
      rectangle.y = m_extra_out.top;
      rectangle.width = rectangle.width - (m_extra_out.left + m_extra_out.right);
      rectangle.height = rectangle.height
          - (m_extra_out.top + m_extra_out.bottom);

      // Copied first so drawTitle gets its own rectangle, independent of what the line renderer
      // does with the other one.
      Rectangle titleRectangle = new Rectangle(rectangle);

      if (m_title != null) {
        paintLines(g, rectangle, m_title.getPreferredSize(component, false).width
            + TITLE_INSETS);
        drawTitle(g, component, titleRectangle);
      }
    }

    /**
     * Paint the line of the border.
     * 
     * @param g
     *            the <code>Graphics</code> to paint.
     * @param rectangle
     *            the dimension and position of the border.
     */
    protected void paintLines(Graphics g, Rectangle rectangle, int titleWidth) {
      KvTitledBorderRendererInterface renderer = (KvTitledBorderRendererInterface) getBorderRenderer();
      long renderFlags = getRenderFlags();

      // if there is no title, then draw always on the top of the border
      if ((m_title == null) || eBorder) {
        renderFlags |= 0x20000000L;
      }

      renderer.drawTitledBorder(g, rectangle, renderFlags, gradientWidth);
    }

    /**
     * Draw the title and its border.
     * 
     * @param g
     *            the <code>Graphics</code> to paint.
     * @param component
     *            component to paint.
     * @param rectangle
     *            the dimension and position of the border.
     */
    protected void drawTitle(Graphics g, Component component, Rectangle rectangle) {
      renderer = (KvTitledBorderRendererInterface) getBorderRenderer();
      // Falls back to COL_FONT_STRUCTURING when no title colour is set.
      g.setColor((m_titleColor != null) ? m_titleColor
          : KvConstants.COL_FONT_STRUCTURING);
      renderer.drawTitle(g, rectangle, drawTitleBorder, m_title, component);
    }

    /**
     * The renderer of this border.
     */
    private KvTitledBorderRendererInterface renderer;

    /**
     * Set the width of gradient fill.
     */
    public void setGradientWidth(int w) {
      gradientWidth = w;
    }

    /**
     * Get the width of gradient fill.
     */
    public int getGradientWidth() {
      return gradientWidth;
    }

    /**
     * Get the width of the insets space.
     */
    private final static int TITLE_INSETS = KvConstants.H_TEXT_OFFSET * 2;

    /**
     * True, when the class name marks this border as an MTitledBorder.
     */
    private boolean eBorder;

    /**
     * True, when the title border will be painted.
     */
    private boolean drawTitleBorder;

    /**
     * True, then the lines of the borders will be painted
     */
    private boolean drawLines;

    /**
     * The width of the gradient fill.
     */
    private int gradientWidth;

    /**
     * The width of the gap (control of gaps between the title).
     */
    private int gap;

    {
      eBorder = (getClass().getName().indexOf("MTitledBorder") >= 0);
      drawTitleBorder = true;
      drawLines = true;
      gradientWidth = 4;
      gap = 4;
    }
  }
  
  /**
   * Created per separator; the renderer it caches comes from the shared rendering toolkit.
   */
  MyTitledBorder border = new MyTitledBorder();

  static {
    // Runs once at class initialisation. It only takes effect if the rendering toolkit is already
    // a KvtTvRenderingToolkit at that moment.
    if (KvtSystem.SMALL_SCREEN_DEVICE
        && KvToolkit.getRenderingToolkit() instanceof KvtTvRenderingToolkit) {
      KvtSeparatorRenderer renderer = ((KvtTvRenderingToolkit) KvToolkit.getRenderingToolkit())
          .getSeparatorRenderer();
      renderer.setSmallDevice(true);
    }
  }

  public void free() {
    
  }

  @Override
  public void setVisible(boolean visible) {
    // Acts only on an actual change. It then invalidates this panel and validates the top-level
    // ancestor, so the whole layout gives or reclaims the separator's space.
    if ((this.isVisible() && !visible) || (!this.isVisible() && visible)) {
      super.setVisible(visible);
      Component c = this;
      while (c.getParent() != null)
        c = c.getParent();
      this.invalidate();
      c.validate();
    }
  }
  
  public int getOffset() {
    return (border != null ? border.gradientWidth + border.gap : 0);
  }
  
}
