/*
 * Shows tool tips as a panel placed inside the root container, through one shared instance. The
 * constructor walks the root's component tree, adding itself as mouse listener on each ETipSource
 * and as container listener on each container, and keeps this current as children are added or
 * removed. A mouse press on a tip source asks it for a tip id and data at the press position,
 * splits the text into lines, clamps the position to the parent width and shows the popup above
 * that point. Release, or exit from another component, hides it.
 */
package com.garravan.kemro.kv.util;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvPanel;

import rentaria.awt.ETipSource;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.TipRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

/**
 * Tip renderer that shows tool tips of tip sources in a panel placed
 * inside the root container.
 */
public class KvToolTip extends KvPanel
                       implements ContainerListener, MouseListener,
                                  KvConstants, TipRenderer {

  /**
   * Reused array for single-line tips; getText points m_text at it instead of allocating a new
   * array.
   */
  private String[] m_defaultSingleLine = new String[1];
  
  /**
   * Created lazily by createToolTip; later calls ignore their parent argument.
   */
  protected static KvToolTip m_toolTip;
  protected KvPanel popupWindow;
  protected String[] m_text;
  protected Component m_parent;
  protected Component m_openComp;
  /**
   * Scratch point reused by open to pass a component's origin to convertPoint.
   */
  protected Point dummyPoint;
  /**
   * Widest line's pixel width plus 10, set by getText and used for clamping, sizing and the
   * separator line.
   */
  protected int m_textLen;
  protected int m_textHeight;
  protected FontMetrics m_fontMetricsDef;
  protected FontMetrics m_fontMetricsMulti;
  protected int m_lineHeightDef;
  protected int m_lineHeightMulti;
  protected Color BORDERCOLOR;
  
  public static KvToolTip createToolTip() {
    return createToolTip(KvFrame.getInstance());
  }
  
  public static KvToolTip createToolTip(Component parent) {
    if (m_toolTip == null)
      m_toolTip = new KvToolTip(parent);
    return m_toolTip;
  }
  
  private KvToolTip(Component parent) { 
    BORDERCOLOR = COL_BG_TOOLTIP.darker().darker();
    
    if (parent == null)
      throw new NullPointerException("KvToolTip parent null");
    m_parent = parent;
    m_openComp = null;
    dummyPoint = new Point(0,0);
    m_fontMetricsDef = getFontMetrics(DEFAULT_FONT);
    m_fontMetricsMulti = getFontMetrics(FONT11);
    // Single-line height is 130% of the font height with integer division; a font height of 15
    // gives 15*13/10 = 19.
    m_lineHeightDef = m_fontMetricsDef.getHeight()*13/10;
    m_lineHeightMulti = m_fontMetricsMulti.getHeight();

    Container root = KvToolkit.getRoot();
    
    if (root != null) {
      root.addContainerListener(this);
      // addListeners removes this listener before adding it, so the registration just above is not
      // doubled.
      addListeners(root);
      // Place this panel inside the first child container of the root
      popupWindow = new KvPanel();
      popupWindow.setLayout(new BorderLayout());
      popupWindow.add(this);
      ((Container)root.getComponent(0)).add(popupWindow);      
    }
    RenderingToolkit rtk = KEConfig
        .getRenderingToolkit();
    // With any other toolkit this panel is not registered as tip renderer.
    if (rtk instanceof KvRenderingToolkit) {
      ((KvRenderingToolkit) rtk).setTipRenderer(this);
    }
  }

  /**
   * Clearing m_openComp lets the next press on the same component open its tip again.
   */
  private void close() {
    popupWindow.setVisible(false);
    m_openComp = null;
  }
  public void paint(Graphics g) {
    Rectangle bounds = this.getBounds();    
    // Shrinks by one pixel because drawRect's outline covers width+1 by height+1 pixels.
    bounds.width--;
    bounds.height--;   
    g.setColor(COL_BG_TOOLTIP);
    g.fillRect(bounds.x,bounds.y ,bounds.width,bounds.height); 
    g.setColor(BORDERCOLOR);
    g.drawRect(bounds.x,bounds.y ,bounds.width,bounds.height);
    g.setColor(COL_FONT);
    if (m_text != null) {
      // A single line uses DEFAULT_FONT with its baseline at 130% of the max ascent.
      if (m_text.length == 1) {
        g.setFont(DEFAULT_FONT);
        g.drawString(m_text[0],
                   bounds.x + 3,
                   bounds.y + m_fontMetricsDef.getMaxAscent()*13/10);
      } else {
        g.setFont(FONT11);
        for (int i = 0; i<m_text.length;i++) {
          g.drawString(m_text[i],
              bounds.x + 4,
              bounds.y +i*m_lineHeightMulti + m_fontMetricsMulti.getMaxAscent()*12/10);
        }
        // In multi-line tips, a border-coloured line is drawn under the first line.
        g.setColor(BORDERCOLOR);
        g.drawLine(bounds.x,bounds.y+m_lineHeightMulti,
             bounds.x+ m_textLen,bounds.y+m_lineHeightMulti);
      }
    }
    super.paint(g);
  }
  public void componentAdded(ContainerEvent e) {
    
    addListeners(e.getChild());
  }
  public void componentRemoved(ContainerEvent e) {
    removeListeners(e.getChild());
  }
  private void removeListeners(Component comp) {
    if (comp instanceof ETipSource) {
      comp.removeMouseListener(this);
    }
    if (comp instanceof Container) {
      ((Container)comp).removeContainerListener(this);
      int nComp = ((Container)comp).getComponentCount();
      for (int i=0;i< nComp;i++) {
        removeListeners(((Container)comp).getComponent(i));
      }
    }
  }
  private void addListeners(Component comp) {
    if (comp instanceof ETipSource) {
      // Removing first keeps exactly one listener when a component is seen again, for example
      // after being re-added.
      comp.removeMouseListener(this);
      comp.addMouseListener(this);
    }
    if (comp instanceof Container) {
      ((Container)comp).removeContainerListener(this);
      ((Container)comp).addContainerListener(this);
      int nComp = ((Container)comp).getComponentCount();
      for (int i=0;i< nComp;i++) {
        addListeners(((Container)comp).getComponent(i));
      }
    }
  }
  
  public void mouseClicked(MouseEvent e) {
  }
  /**
   * Tips open on press, not on hover.
   */
  public void mousePressed(MouseEvent e) {
    open(e);
  }    
  private void getText(String txt) {
    // A result of -1 or 0 both count as single line, so "\nabc" is drawn as one line in the
    // default font.
    if (txt.indexOf('\n') <= 0) {
      // simple case, single line      
      m_text = m_defaultSingleLine;
      m_textLen = m_fontMetricsDef.stringWidth(txt) + 10;
      m_text[0] = txt;
      m_textHeight = m_lineHeightDef;
    } else {      
      // StringTokenizer skips empty tokens, so "a\n\nb" gives two lines, not three.
      StringTokenizer st = new StringTokenizer(txt,"\n");
      m_text = new String[st.countTokens()];
      int i = 0;
      m_textLen = 0;
      while (st.hasMoreElements()) {
        m_text[i] = ((String)st.nextElement()).trim();
        int len = m_fontMetricsMulti.stringWidth(m_text[i]) + 10;
        m_textLen = Math.max(m_textLen,len);
        
        i++;
      }  
      m_textHeight = m_lineHeightMulti * m_text.length;
    }
  }
  private void open(MouseEvent e) {
    Component comp = (Component)e.getSource();
    // Pressing the component whose tip is already open does nothing.
    if (m_openComp != comp) {
      Rectangle bounds = comp.getBounds();
      dummyPoint.x = bounds.x;
      dummyPoint.y = bounds.y;
      Point p = KvToolkit.convertPoint(comp.getParent(),
                                     dummyPoint,
                                     m_parent);     
      // Adds the press offset less 30 and 10, floored at zero; a press at (50,5) adds (20,0).
      p.x += Math.max(e.getX() - 30,0);
      p.y += Math.max(e.getY() - 10,0);
     
      // The cast holds because this listener is only added to ETipSource components.
      int tipid = ((ETipSource)comp).getTipID(e.getX(),e.getY());
      Object txt = ((ETipSource)comp).getTipDataFor(tipid);
      // A negative tip id or null data hides any open tip.
      if (tipid < 0 || txt == null ) {
        close();
      } else {
        m_openComp = comp;
        showTip(txt.toString(),p);
      }
    }
  }

  private void showTip(String txt,Point p) {
    // Blank text leaves the popup as it was, though m_openComp is already set.
    if (txt != null && txt.trim().length() > 0) {

      getText(txt);
      // Keeps the tip 3 pixels inside the parent; width 400, p.x 350 and length 100 give p.x =
      // 297.
      if (p.x+m_textLen > m_parent.getSize().width - 3)
        p.x =  m_parent.getSize().width - 3 - m_textLen;
      if (p.x < 0)
        p.x = 0;
      
      if (p.y < 0)
        p.y += 60;
      
      setPreferredSize(m_textLen, m_textHeight);
      this.popupWindow.setVisible(true);
      this.popupWindow.setSize(m_textLen, m_textHeight);
      this.popupWindow.validate();
      // The popup's bottom edge sits 5 pixels above the computed point.
      this.popupWindow.setLocation(p.x, p.y - m_textHeight - 5);

    }
  }

  public void mouseReleased(MouseEvent e) {
    close();
  }
  public void mouseEntered(MouseEvent e) {
    
  }
  public void mouseExited(MouseEvent e) { 
    Component comp = (Component)e.getSource();
    // Closes only when the exit comes from a component other than the one whose tip is open.
    if (!(m_openComp == comp) || ( comp == null))
        close();
  }
  
  public int getExcessTipHeight() {
    return 0;
  }

  public int getExcessTipWidth() {
    return 0;
  }

  /**
   * Draws nothing; r is moved to (-100,-100) with zero size and returned.
   */
  public Rectangle drawTipBox(Graphics g, Rectangle r, Component comp) {
    r.setBounds(-100, -100, 0, 0);
    return r;
  }
  
}
