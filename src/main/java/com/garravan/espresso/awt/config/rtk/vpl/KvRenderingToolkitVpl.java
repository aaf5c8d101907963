/*
 * Supplies the Vpl look for the rendering toolkit. It overrides the paint routines for buttons,
 * combo boxes, sliders, frame borders, checkboxes, radio buttons and table header buttons, gives
 * fixed insets for them, and acts as a factory for tree, tree-table, scrollbar,
 * text-field-background and titled-border renderers. Most draw methods read state from bits of the
 * long mode argument (4 for selected, 0x40 for disabled, 0x100 for horizontal) and paint with
 * KvConstants colors into the given Graphics and Rectangle. The tree, tree-table and scrollbar
 * renderers are created on first request and cached in fields; the other getters build a new
 * object on every call.
 */
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.border.vpl.KvMaskBorder;
import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.espresso.awt.config.rtk.KvTreeRenderer;
import com.garravan.espresso.awt.config.rtk.KvTreeRendererNonCollapsable;
import com.garravan.espresso.awt.config.rtk.KvTreeTableRendererInterface;
import com.garravan.kemro.kv.util.KvAbstractRTKConstants;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvRTKConstantsVpl;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;

import rentaria.awt.Border;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.config.TreeRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Vpl repsecting renderer
 */
public class KvRenderingToolkitVpl extends KvRenderingToolkit
{
  /**
   * Fraction of the radio circle's diameter taken by the inner selection dot; 0.5 gives a dot half
   * as wide as the circle.
   */
  private static float RADIO_FILL_FACTOR = 0.5f;

  /**
   * Cache for getTreeRenderer, filled on the first call; getSpecificTreeRenderer does not use it.
   */
  protected TreeRenderer treeRendererVpl;

  /**
   * Read once when the class is initialised, from the touch UI property, with a default of 6.
   */
  public static final int VPL_MASK_BORDER_INSETS = KvTouchUI.getIntProperty("vpl.mask.border.insets", 6);

  // defines the gap between buttons
  public static final int VPL_BUTTON_GAP = KvTouchUI.getIntProperty("vpl.button.gap", 2);

  /**
   * Left inset of table header buttons, returned by getTHButtonInsets; read from the touch UI
   * property with a default of 10.
   */
  private static final int VPL_TABLE_INSET_LEFT = KvTouchUI.getIntProperty("vpl.table.inset.left", 10);

  /**
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#getSpecificTreeRenderer(int)
   */
  public TreeRenderer getSpecificTreeRenderer(int type)
  {

    TreeRenderer renderer;
    // Maps type 0 to KvTreeRenderer, 1 to KvTreeRendererVpl, 2 to the non-collapsable renderer and
    // 3 to KvTreeTableRendererVpl; any other value, negatives included, falls back to
    // KvTreeRendererVpl. Each call builds a new instance.
    switch (type)
    {
    case 0:
      renderer = new KvTreeRenderer();
      break;
    case 1:
      renderer = new KvTreeRendererVpl();
      break;
    case 2:
      renderer = new KvTreeRendererNonCollapsable();
      break;
    case 3:
      renderer = new KvTreeTableRendererVpl();
      break;

    default:
      renderer = new KvTreeRendererVpl();
      break;
    }
    return renderer;
  }

  public KvTreeTableRendererInterface getTreeTableRenderer()
  {
    // The treeTableRenderer field is inherited; after the first call the same instance is
    // returned.
    if (treeTableRenderer == null)
    {
      treeTableRenderer = new KvTreeTableRendererVpl();
    }
    return treeTableRenderer;
  }

  public void drawToolButton(Graphics g, Rectangle rc, long mode, Component c)
  {
    // Tool buttons share the look of ordinary buttons.
    drawButton(g, rc, mode, c);
  }

  /**
   * drawButton method comment.
   */
  public void drawButton(Graphics g, Rectangle rc, long mode, Component c)
  {
    // sunken needs both bit 1 and bit 2 set, so mode 1 or 2 alone does not count as sunken; the
    // selected bit 4 takes precedence over both bevel and disabled state.
    boolean selected = (mode & 4) == 4;
    boolean dis = (mode & 0x40) == 0x40;
    boolean sunken = (mode & 3) == 3;

    // A null component background skips the inner fill, leaving whatever was already painted.
    Color bo = c.getBackground();

    int x1 = rc.x, y1 = rc.y;
    int x2 = rc.x + rc.width - 1;
    int y2 = rc.y + rc.height - 1;

    int w = rc.width;
    int h = rc.height;

    // A selected button is one flat fill of the whole rectangle, with no outline or bevel.
    if (selected)
    {
      g.setColor(KvConstants.COL_BG_SELECTED);
      g.fillRect(x1, y1, w, h);
    }
    else
    {
      if (bo != null)
      {
        g.setColor(bo);
        g.fillRect(x1 + 1, y1 + 1, w - 2, h - 2);
      }

      Color shHighl = KvConstants.COL_SHADOW_LIGHT;
      Color shDark = KvConstants.COL_SHADOW_DARK;

      if (!dis)
      {
        // Only an enabled, sunken button swaps the shadow colors, so the dark edge lands top-left
        // and the light edge bottom-right; a disabled button always keeps the raised look.
        g.setColor(KvConstants.COL_WIDGET_BORDER);

        if (sunken)
        {
          shHighl = KvConstants.COL_SHADOW_DARK;
          shDark = KvConstants.COL_SHADOW_LIGHT;

        }
      }
      else
      {
        g.setColor(KvConstants.COL_WIDGET_BORDER_DISABLED);
      }

      // draw the rectangle
      g.drawRect(x1, y1, w - 1, h - 1);

      // Moves the corners one pixel inward so the bevel lies inside the outline; for rc
      // (10,20,30,16) the corners go from (10,20)-(39,35) to (11,21)-(38,34).
      x1++;
      y1++;
      x2--;
      y2--;

      // draw the light-shadow
      g.setColor(shHighl);

      // Two-pixel light bevel along the top and left edges; each second line is shorter by one
      // pixel to give a mitred corner.
      g.drawLine(x1, y1, x2 - 1, y1);
      g.drawLine(x1, y1 + 1, x2 - 2, y1 + 1);
      g.drawLine(x1, y1, x1, y2 - 1);
      g.drawLine(x1 + 1, y1, x1 + 1, y2 - 2);

      // draw the dark-shadow
      g.setColor(shDark);

      // Two-pixel dark bevel along the bottom and right edges, drawn after the light one so it
      // wins at the shared corners.
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x1 + 1, y2 - 1, x2, y2 - 1);
      g.drawLine(x2, y1, x2, y2);
      g.drawLine(x2 - 1, y1 + 1, x2 - 1, y2);
    }
  }

  /**
   * getButtonInsets method comment.
   */
  public Insets getButtonInsets(long mode, Component c)
  {
    // Fixed padding of 3 pixels top and bottom and 4 pixels left and right, whatever the mode or
    // component.
    return new Insets(3, 4, 3, 4);
  }

  /**
   * drawComboBox method comment.
   */
  public void drawComboBox(Graphics g, Rectangle rc, long mode, Component c)
  {
    // The background fill leaves a one-pixel margin so the outline drawn next is not covered.
    boolean enabled = (mode & 0x40) != 0x40;

    // different background color for disabled comboboxes
    if (enabled)
    {
      g.setColor(KvConstants.COL_BG_WIDGET);
    }
    else
    {
      g.setColor(KvConstants.COL_BG_DISABLED);
    }
    g.fillRect(rc.x + 1, rc.y + 1, rc.width - 2, rc.height - 2);

    g.setColor(KvConstants.COL_WIDGET_BORDER);

    g.drawRect(rc.x, rc.y, rc.width - 1, rc.height - 1);

    Rectangle combRc = new Rectangle(rc);

    // the scrollbar rect for the combo arrow
    combRc.width = KvConstants.SCROLL_BAR_W + 1;
    // The arrow box is SCROLL_BAR_W + 1 wide and right-aligned inside the combo; its height equals
    // the combo's height.
    combRc.x += rc.width - combRc.width;

    g.setColor(KvConstants.COL_BG_CONTROL);
    g.fillRect(combRc.x + 1, combRc.y + 1, combRc.width - 2, combRc.height - 2);

    // Uses whatever rendering toolkit KvToolkit currently returns, not necessarily this instance,
    // to paint the arrow box as a scrollbar button.
    KvToolkit.getRenderingToolkit().getScrollbarRenderer().drawScrollbarButton(g, combRc, mode, c);

    int x1 = combRc.x;
    int y1 = combRc.y;
    int w = combRc.width;
    int h = combRc.height;

    // Arrow size scales with the smaller side of the box; for a box of 21 by 24 pixels it is
    // min(20/5, 17/5) + 3 = min(4, 3) + 3 = 6.
    int arrowSize = Math.min((h - 4) / 5, (w - 4) / 5) + 3;

    int x = x1 + ((w - 1) / 2);

    int hs = h + 6;
    // The arrow's y lies a third of (h + 6) above the box bottom; for h = 24 that gives y1 + 24 -
    // 10 = y1 + 14, and x is the horizontal middle, x1 + 10 for w = 21.
    int y = y1 + (h - hs / 3);

    drawArrow(g, x, y, arrowSize, mode, 1, enabled);

    if (enabled)
    {
      g.setColor(c.getForeground());
    }
    else
    {
      g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
    }
  }

  public Insets getComboBoxInsets(long mode, Component c)
  {
    // The right inset reserves the width of the arrow box so content does not run under it.
    return new Insets(1, 1, 1, KvConstants.SCROLL_BAR_W);
  }

  public void drawSelectionBar(Graphics graphics, Rectangle rectangle, boolean focused, Component c)
  {
    graphics.setColor(KvConstants.COL_BG_SELECTED);
    graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

  }

  /**
   * retrieve the content border
   * 
   * @param mode the bordercontext
   * @return the content border
   */
  public Border getContentBorder(long mode)
  {
    // WRAP_AS_COMBO is tested first, so when both flags are set the combo background wins over the
    // table one.
    if ((mode & WRAP_AS_COMBO) == WRAP_AS_COMBO)
    {
      return new BaseBorder(KvConstants.COL_BG_CONTROL);
    }
    else if ((mode & WRAP_TABLE) == WRAP_TABLE)
    {
      return new BaseBorder(KvConstants.COL_BG_APP);
    }
    else
    {
      return new BaseBorder(KvConstants.COL_BG_DISABLED);
    }
  }

  /**
   * retrieve the outer border
   * 
   * @param mode the bordercontext
   * @return the outer border
   */
  public Border getOuterBorder(long mode)
  {
    return new BaseBorder(KvConstants.COL_BG_DISABLED);
  }

  /**
   * Method for drawing a slider thumb.
   * 
   */
  public void drawSliderThumb(Graphics graphics, Rectangle rectangle, long mode, Component c)
  {
    // The thumb is a square plus a small triangular pointer; bit 0x100 selects horizontal, where
    // the pointer sticks out to the right, and otherwise vertical, where it points down.
    boolean horiz = (mode & 0x100) == 0x100;

    if (horiz)
    {
      // The square's side equals the rectangle's height and it is centred horizontally; for a
      // rectangle 32 wide and 16 high it starts 8 pixels in.
      int x = rectangle.x + (rectangle.width - rectangle.height) / 2;
      int width = rectangle.height;
      int h = rectangle.height;
      int x1 = x;
      int y1 = rectangle.y;
      int x2 = x1 + h - 1;
      int i;

      graphics.setColor(KvConstants.COL_WIDGET_BORDER);
      graphics.drawRect(x, rectangle.y, width - 1, h - 1);
      // draw from right to left the decreasing colors
      int step = 8;

      // inside of thumb
      graphics.setColor(KvConstants.COL_BG_CONTROL);
      graphics.drawLine(x2, y1 + 1, x2, y1 + h - 1 - 1);

      // Seven columns (i 1..7) to the right of the square, each one pixel shorter at top and
      // bottom, form a pointer tapering to two pixels; for h = 16 column 1 spans y1+1..y1+14 and
      // column 7 spans y1+7..y1+8. Each column gets a border-colored outer pixel, then a
      // structured-colored layer and a control-colored core inside it.
      for (i = 1; i < step; i++)
      {
        graphics.setColor(KvConstants.COL_WIDGET_BORDER);
        graphics.drawLine(x2 + i, y1 + i, x2 + i, y1 + h - i - 1);

        // inside of left color
        if (i < step - 1)
        {
          graphics.setColor(KvConstants.COL_BG_STRUCTURED);
          graphics.drawLine(x2 + i, y1 + i + 1, x2 + i, y1 + h - i - 2);
        }

        if (i < (step - 2))
        {
          graphics.setColor(KvConstants.COL_BG_CONTROL);
          graphics.drawLine(x2 + i, y1 + i + 2, x2 + i, y1 + h - i - 3);
        }
      }

      // inside:
      graphics.setColor(KvConstants.COL_BG_CONTROL);
      // The fill over the square's interior runs after the pointer loop; the light lines on the
      // left and bottom edges give it a bevel.
      graphics.fillRect(x1 + 1, y1 + 1, width - 2, h - 2);
      graphics.drawLine(x1 + 2, y1 + 1, x2, y1 + 1);
      graphics.setColor(KvConstants.COL_SHADOW_LIGHT);
      graphics.drawLine(x1 + 1, y1 + 1, x1 + 1, y1 + h - 2);
      graphics.drawLine(x1 + 2, y1 + h - 2, x2, y1 + h - 2);
    }
    else
    // vertical
    {
      int x = rectangle.x;
      // The square's side equals the rectangle's width and its top sits a quarter of the
      // rectangle's height down.
      int y = rectangle.y + rectangle.height / 4;
      int width = rectangle.width;
      int h = rectangle.width;
      int x1 = rectangle.x;
      int y1 = y;
      int x2 = x1;
      int y2 = y1 + width - 1;

      graphics.setColor(KvConstants.COL_WIDGET_BORDER);
      graphics.drawRect(x, y, width - 1, h - 1);

      graphics.setColor(KvConstants.COL_BG_CONTROL);
      graphics.fillRect(x1 + 1, y1 + 1, width - 2, h - 2);

      // inside:
      graphics.setColor(KvConstants.COL_SHADOW_LIGHT);
      graphics.drawLine(x1 + 1, y1 + 1, x1 + 1, y2);
      graphics.drawLine(x1 + 2, y1 + 1, x2 + width - 2, y1 + 1);

      graphics.setColor(KvConstants.COL_SHADOW_DARK);
      graphics.drawLine(x1 + width - 2, y1 + 2, x2 + width - 2, y2);

      graphics.setColor(KvConstants.COL_BG_CONTROL);
      graphics.drawLine(x1 + 1, y2, x2 + width - 3, y2);

      // go along the 1 px lines to the right
      x1 = x2 = x;
      // Starts the pointer on the row just below the square. Seven border rows each shrink one
      // pixel per side; the structured rows (six) and control rows (five) are drawn over them one
      // pixel further in, which leaves a border-colored rim.
      y1 = y2 = y + width - 1 + 1;

      graphics.setColor(KvConstants.COL_WIDGET_BORDER);
      graphics.drawLine(x1 + 1, y1, x1 + width - 2, y2);

      graphics.drawLine(x1 + 2, y1 + 1, x2 + width - 3, y2 + 1);

      graphics.drawLine(x1 + 3, y1 + 2, x2 + width - 4, y2 + 2);

      graphics.drawLine(x1 + 4, y1 + 3, x2 + width - 5, y2 + 3);

      graphics.drawLine(x1 + 5, y1 + 4, x2 + width - 6, y2 + 4);

      graphics.drawLine(x1 + 6, y1 + 5, x2 + width - 7, y2 + 5);

      graphics.drawLine(x1 + 7, y1 + 6, x2 + width - 8, y2 + 6);

      // draw the Color
      graphics.setColor(KvConstants.COL_BG_STRUCTURED);
      graphics.drawLine(x1 + 2, y1, x2 + width - 3, y2);

      graphics.drawLine(x1 + 3, y1 + 1, x2 + width - 4, y2 + 1);

      graphics.drawLine(x1 + 4, y1 + 2, x2 + width - 5, y2 + 2);

      graphics.drawLine(x1 + 5, y1 + 3, x2 + width - 6, y2 + 3);

      graphics.drawLine(x1 + 6, y1 + 4, x2 + width - 7, y2 + 4);

      graphics.drawLine(x1 + 7, y1 + 5, x2 + width - 8, y2 + 5);

      graphics.setColor(KvConstants.COL_BG_CONTROL);
      graphics.drawLine(x1 + 3, y1, x2 + width - 4, y2);

      graphics.drawLine(x1 + 4, y1 + 1, x2 + width - 5, y2 + 1);

      graphics.drawLine(x1 + 5, y1 + 2, x2 + width - 6, y2 + 2);

      graphics.drawLine(x1 + 6, y1 + 3, x2 + width - 7, y2 + 3);

      graphics.drawLine(x1 + 7, y1 + 4, x2 + width - 8, y2 + 4);
    }
  }

  public void drawSliderBase(Graphics graphics, Rectangle rectangle, long mode, Component c)
  {
    // Converts the horizontal bit into the 1 or 0 flag passed to the inherited drawProgressMeter.
    int horiz = (mode & 0x100) == 0x100 ? 1 : 0;
    drawProgressMeter(graphics, rectangle, 0, horiz, c);
  }

  public int getSliderThumbWidth(int style, Component c)
  {
    // Styles 0 and 11 get a thumb 16 wide and 32 tall; any other style gets the swapped 32 by 16
    // size, matching getSliderThumbHeight.
    if (style == 0 || style == 11)
    {
      return 16;
    }
    else
    {
      return 32;
    }
  }

  public int getSliderThumbHeight(int style, Component c)
  {
    if (style == 0 || style == 11)
    {
      return 32;
    }
    else
    {
      return 16;
    }
  }

  public int getPreferredScrollbarSpan(Component c)
  {
    return 28;
  }

  public Insets getFrameBorderInsets(long mode)
  {
    // Three pixels per side cover the one-pixel outline and the two-pixel bevel drawn by
    // drawFrameBorder.
    return new Insets(3, 3, 3, 3);
  }

  public int getFrameTitleButtonHeight()
  {
    return KvConstants.FRAME_BUTTON_HEIGHT;
  }

  public void drawFrameBorder(Graphics graphics, Rectangle rc, long mode, Component c)
  {
    int x;
    int y;
    int wi;
    int he;
    // Each bevel edge is drawn as two one-pixel lines; the top and left use the selected border
    // color and the bottom and right use the disabled border color.
    int borderWidth = 2;

    // draw frame
    graphics.setColor(KvConstants.COL_WIDGET_BORDER);
    graphics.drawRect(rc.x, rc.y, rc.width - 1, rc.height - 1);

    graphics.setColor(KvConstants.COL_WIDGET_BORDER_SELECTED);

    // + top-left to the right
    x = rc.x + 1;
    y = rc.y + 1;
    wi = rc.x + rc.width - 2;
    he = y;

    // For rc (0,0,100,50) this draws (1,1)-(98,1) and then (1,2)-(97,2).
    for (int i = 0; i < borderWidth; i++)
    {
      graphics.drawLine(x, y, wi, he);

      y++; // go one line down
      wi--; // width decreases
      he++; // go down with the end-point
    }

    // + left-top down to the bottom
    x = rc.x + 1;
    y = rc.y + 2 + 1;
    wi = x;
    he = rc.y + rc.height - 3;

    // Starts at y + 3 so it does not repaint the two top lines; for rc (0,0,100,50) it draws
    // (1,3)-(1,47) and then (2,3)-(2,46).
    for (int i = 0; i < borderWidth; i++)
    {
      graphics.drawLine(x, y, wi, he);

      x++; // go one line to the right
      wi++; // width increases
      he--; // go up with the end-point
    }

    // bottom right part
    graphics.setColor(KvConstants.COL_WIDGET_BORDER_DISABLED);

    // - bottom-left to the right
    x = rc.x + 1;
    y = rc.y + rc.height - 2;
    wi = rc.x + rc.width - 2;
    he = y;

    // For rc (0,0,100,50) this draws (1,48)-(98,48) and then (2,47)-(98,47); the right end stays
    // fixed, and the right edge drawn next covers it.
    for (int i = 0; i < borderWidth; i++)
    {
      graphics.drawLine(x, y, wi, he);

      x++; // go one line to the right
      y--; // go one line up
      he--; // go up with the end-point
    }

    // - right-bottom up to the top
    x = rc.x + rc.width - 2;
    y = rc.y + rc.height - 2;
    wi = x;
    he = rc.y + 2;

    // For rc (0,0,100,50) this draws (98,48)-(98,2) and then (97,48)-(97,3).
    for (int i = 0; i < borderWidth; i++)
    {
      graphics.drawLine(x, y, wi, he);

      x--; // go one line to the left
      wi--; // width decreases
      he++; // go down with the end-point
    }
  }

  public void drawCheckbox(Graphics g, Rectangle rc, long mode, Component c)
  {
    // The enabled state comes from the component, not from the mode bits; the box is a square
    // whose side is rc.height, anchored at the left edge.
    boolean enabled = c.isEnabled();

    // different background color for disabled checkboxes
    Color bgCol = enabled ? KvConstants.COL_BG_WIDGET : KvConstants.COL_BG_DISABLED;

    // The Graphics color is saved here and restored at the end, so callers keep their drawing
    // color.
    Color oldColor = g.getColor();

    g.setColor(bgCol);
    g.fillRect(rc.x + 1, rc.y + 1, rc.height - 1, rc.height - 1);

    g.setColor(enabled ? KvConstants.COL_WIDGET_BORDER : KvConstants.COL_WIDGET_BORDER_DISABLED);
    g.drawRect(rc.x, rc.y, rc.height - 1, rc.height - 1);

    if ((4 & mode) == 4)
    {
      if (enabled)
      {
        g.setColor(KvConstants.COL_FG_SELECTED);
      }
      else
      {
        g.setColor(KvConstants.COL_FG_DISABLED);
      }

      int lineBorder = 3;

      // x2 = x1 + y1 - y2 makes the first line a 45-degree diagonal running down-left; for a
      // 16-pixel box at the origin it goes from (11,4) to (6,9).
      int x1 = rc.x + rc.height - 5;
      int y1 = rc.y + 4;
      int y2 = rc.y + rc.height - 7;
      int x2 = x1 + y1 - y2;

      int i, x, y;

      // short stroke of the check mark
      for (i = 0; i < lineBorder; i++)
      {
        // Each pass shifts the diagonal one pixel down and right; the first two passes add a
        // neighbour line, which makes the stroke thick.
        g.drawLine(x1, y1, x2, y2);

        if (i < (lineBorder - 1))
        {
          g.drawLine(x1, y1 + 1, x2 + 1, y2);
        }

        x1++;
        y1++;
        x2++;
        y2++;
      }

      // The second stroke starts back from the end of the first one; for the 16-pixel example x =
      // 5, y = 8, and y1 = x1 + y - x makes it a diagonal rising to the left, from (5,8) to (2,5).
      x = x2 - lineBorder - 1;
      y = y2 - lineBorder - 1;

      x1 = rc.x + 2;
      y1 = x1 + y - x;

      // long stroke of the check mark
      for (i = 0; i < lineBorder; i++)
      {
        // Each pass shifts this diagonal one pixel up and right.
        g.drawLine(x, y, x1, y1);

        if (i < (lineBorder - 1))
        {
          g.drawLine(x + 1, y, x1 + 1, y1);
        }

        x++;
        y--;

        x1++;
        y1--;
      }
    }

    g.setColor(oldColor);
  }

  /**
   * The left inset is the preferred height (the marker's side, since the marker is a square of the
   * row's height) plus a 5-pixel gap, so the label text starts to the right of the box.
   */
  public Insets getCheckboxInsets(long mode, Component c)
  {
    // just reserve free space for the marker (Adjust to the preferred size of the widget)
    return new Insets(0, 5 + c.getPreferredSize().height, 0, 0);
  }

  /**
   * Method for drawing a radiobutton.
   * 
   */
  public void drawRadioButton(Graphics graphics, Rectangle rectangle, long mode, Component c)
  {
    boolean enabled = c.isEnabled();
    Color bgCol = enabled ? KvConstants.COL_BG_WIDGET : KvConstants.COL_BG_DISABLED;

    // When both bits 1 and 2 are set, the circle is drawn darker.
    if ((3 & mode) == 3)
    {
      bgCol = bgCol.darker();
    }

    graphics.setColor(bgCol);
    graphics.fillOval(rectangle.x, rectangle.y, rectangle.height - 1, rectangle.height - 1);

    graphics.setColor(enabled ? KvConstants.COL_WIDGET_BORDER : KvConstants.COL_WIDGET_BORDER_DISABLED);
    graphics.drawOval(rectangle.x, rectangle.y, rectangle.height - 1, rectangle.height - 1);

    if ((4 & mode) == 4)
    {
      if (enabled)
      {
        graphics.setColor(KvConstants.COL_FG_SELECTED);
      }
      else
      {
        graphics.setColor(KvConstants.COL_FG_DISABLED);
      }

      // The dot is centred by offsetting half the unused diameter; for height 16 the offset is
      // round(16 * 0.5 / 2) = 4 and the dot is 8 pixels wide.
      graphics.fillOval(rectangle.x + Math.round(rectangle.height * (1 - KvRenderingToolkitVpl.RADIO_FILL_FACTOR) / 2),
          rectangle.y + Math.round(rectangle.height * (1 - KvRenderingToolkitVpl.RADIO_FILL_FACTOR) / 2),
          (int) (rectangle.height * KvRenderingToolkitVpl.RADIO_FILL_FACTOR),
          (int) (rectangle.height * KvRenderingToolkitVpl.RADIO_FILL_FACTOR));
    }
  }

  /**
   * Method for retrieving the radiobutton-insets, which are the checkbox-insets.
   */
  public Insets getRadioButtonInsets(long mode, Component c)
  {
    // Radio buttons reserve the same left space as checkboxes because both markers are squares of
    // the row's height.
    return getCheckboxInsets(mode, c);
  }

  // -----------------------------------------------------------------
  // drawing colors:

  /**
   * @return Color
   */
  public Color getFrameBackColor()
  {
    return KvConstants.COL_BG_CONTROL;
  }

  /**
   * Method for retrieving the title-bar-color.
   * 
   */
  public Color getFrameTitleBarColor(long mode)
  {
    // With bit 0x20 set the title bar takes the selection color; otherwise it takes the disabled
    // foreground color.
    if ((mode & 0x20) == 0x20)
    {
      return KvConstants.COL_BG_SELECTED;
    }
    else
    {
      return KvConstants.COL_FG_DISABLED;
    }
  }

  /**
   * @return Color
   */
  public Color getFrameTitleColor(long mode)
  {
    return KvConstants.COL_FONT_FEEDBACK;
  }

  public void drawTHButton(Graphics g, Rectangle rc, long mode, Component c)
  {
    g.setColor(KvConstants.COL_BG_WIDGET);
    g.drawRect(rc.x, rc.y, rc.width - 1, rc.height);

    // Bit 2 marks the header button as selected and fills its interior.
    if ((2 & mode) == 2)
    {
      g.setColor(KvConstants.COL_BG_SELECTED);
      g.fillRect(rc.x + 1, rc.y + 1, rc.width - 2, rc.height - 2);
    }
  }

  public Insets getTHButtonInsets(long mode, Component c)
  {
    return new Insets(4, VPL_TABLE_INSET_LEFT, 4, 5);
  }

  /**
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#indentWhenPressed()
   */
  public boolean indentWhenPressed()
  {
    return true;
  }

  public TreeRenderer getTreeRenderer()
  {
    // Lazily created and cached, unlike getSpecificTreeRenderer, which builds a new renderer on
    // each call.
    if (treeRendererVpl == null)
    {
      treeRendererVpl = new KvTreeRendererVpl();
    }
    return treeRendererVpl;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#getTextFieldBackgoundRenderer()
   */
  public KvTextFieldBackgroundRendererInterface getTextFieldBackgoundRenderer()
  {
    // A new background renderer is built on every call.
    return new KvTextFieldBackgroundRendererVpl();
  }

  /**
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#drawText(java.awt.Graphics, java.lang.String,
   *      java.awt.Rectangle, long)
   */
  public void drawText(Graphics g, String text, Rectangle r, long mode)
  {
    FontMetrics fm = g.getFontMetrics();

    // The disabled check comes second, so when bits 2 and 0x40 are both set the disabled color
    // wins; with neither bit set, the text uses the color already in the Graphics.
    if ((mode & 2) == 2)
    {
      // set appropriate Color if selected
      g.setColor(KvConstants.COL_FONT_SELECTED);
    }
    if ((mode & 0x40) == 0x40)
    {
      // set appropriate Color if disabled
      g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
    }
    // Adding the ascent makes r.y the top of the text, not its baseline.
    g.drawString(text, r.x, r.y + fm.getAscent());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#getScrollbarRenderer()
   */
  public ScrollbarRenderer getScrollbarRenderer()
  {
    // The scrollbarRenderer field is inherited; the first call fills it with the Vpl scrollbar
    // renderer and later calls return that instance.
    if (scrollbarRenderer == null)
    {
      scrollbarRenderer = new KvScrollbarRendererVpl();
    }

    return scrollbarRenderer;
  }

  /**
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#getMaskBorder()
   */
  public Border getMaskBorder()
  {
    return new KvMaskBorder();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.espresso.awt.config.rtk.KvRenderingToolkit#getTitledBorderRenderer()
   */
  public KvTitledBorderRendererInterface getTitledBorderRenderer()
  {
    return new KvTitledBorderRendererVpl();
  }

  public Border getPopupBorder()
  {
    return new LineBorder(KvConstants.COL_WIDGET_BORDER);
  }

  public KvAbstractRTKConstants getRTKConstants()
  {
    return new KvRTKConstantsVpl();
  }

}
