/*
 * Supplies one painter for every widget kind in the toolkit: each get...Renderer accessor returns
 * this same object, so all renderer interfaces share its static grey palette and private helpers.
 * Draw methods take a Graphics, a target Rectangle and a bit mask of state flags, test bits with
 * testFlags, and paint with AWT primitives. Most bevelled shapes go through drawButtonBorder,
 * which swaps its dark and light colours on a lowered argument. Insets, sizes and hit tests
 * (inMarker, pickTab, computeScrollbarBoxes) repeat the pixel constants of the matching draw
 * methods, so a change to one geometry must be mirrored in the other. The only instance state is
 * the two tab fill colours.
 */
package rentaria.awt.config;

import rentaria.awt.Border;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.layout.ScrollbarLayout;
import rentaria.datasource.tree.TreeNode;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.Rectangle;

public class DefaultRenderingToolkit implements RenderingToolkit, CheckboxRenderer, RadioButtonRenderer, ListRenderer, TableRenderer,
                                                TreeRenderer, ButtonRenderer, LabelRenderer, ComboBoxRenderer, SliderRenderer,
                                                ScrollbarRenderer, ProgressRenderer, TipRenderer, ItemSelectionRenderer, IFrameRenderer,
                                                TabsRenderer, BaseBorderRenderer, ToolButtonRenderer,
                                                WrappingPanelRenderer, TableHeaderRenderer, TextEditorRenderer
{
  /**
   * Shared palette. The number after grey is about the percentage of darkness: 255 less 15% is
   * about 217, and 255 less 60% is 102, so higher numbers are darker.
   */
  static final Color white = Color.white;
  static final Color grey15 = new Color(217, 217, 217);
  static final Color grey22 = new Color(198, 198, 198);
  static final Color grey30 = new Color(179, 179, 179);
  static final Color grey45 = new Color(140, 140, 140);
  static final Color grey60 = new Color(102, 102, 102);
  static final Color black = Color.black;

  /**
   * Side length in pixels of the checkbox and radio indicator square. The combo arrow column and
   * the frame title buttons are DIMC+2 = 12 wide, so changing DIMC resizes all of them.
   */
  private static final int DIMC = 10, DIMR=DIMC;
  /**
   * Pale yellow fill for tooltip boxes drawn by drawTipBox.
   */
  private static final Color TIPCOLOR = new Color(0xff, 0xff, 0xdc);

  /**
   * Each accessor hands back this same instance, so callers holding different renderer views still
   * share one object and its two tab colour fields.
   */
  public LabelRenderer getLabelRenderer(){
    return this;
  }

  public CheckboxRenderer getCheckboxRenderer(){
    return this;
  }

  public RadioButtonRenderer getRadioButtonRenderer(){
    return this;
  }

  public ToolButtonRenderer getToolButtonRenderer(){
    return this;
  }

  public ButtonRenderer getButtonRenderer(){
    return this;
  }

  public TreeRenderer getTreeRenderer(){
    return this;
  }

  public ListRenderer getListRenderer(){
    return this;
  }
  public TableRenderer getTableRenderer(){
    return this;
  }
  public ComboBoxRenderer getComboBoxRenderer(){
    return this;
  }

  public SliderRenderer getSliderRenderer(){
    return this;
  }

  public ScrollbarRenderer getScrollbarRenderer(){
    return this;
  }

  public ProgressRenderer getProgressRenderer(){
    return this;
  }

  public TipRenderer getTipRenderer(){
    return this;
  }

  public ItemSelectionRenderer getItemSelectionRenderer(){
    return this;
  }

  public IFrameRenderer getIFrameRenderer(){
    return this;
  }

  public TabsRenderer getTabsRenderer(){
    return this;
  }

  public BaseBorderRenderer getBaseBorderRenderer(){
    return this;
  }

  public WrappingPanelRenderer getWrappingPanelRenderer(){
    return this;
  }

  public TableHeaderRenderer getTableHeaderRenderer(){
    return this;
  }

  public TextEditorRenderer getTextEditorRenderer(){
    return this;
  }

  /**
   * True only when every bit of flag is present in flags. A multi-bit mask such as 3L therefore
   * needs both bits, and a zero mask always passes.
   */
  private static final boolean testFlags(long flags, long flag)
  {
    if((flags & flag) != flag)
      return false;
	else
      return true;
  }

  /**
   * Draws a one-pixel bevel on the rectangle's outer edge. When lowered, grey60 goes on the top
   * and left and white on the bottom and right. The light lines are drawn last, so they own the
   * top-right and bottom-left corner pixels.
   */
  private final void drawButtonBorder(Graphics g, Rectangle r,
									boolean lowered){
    Color dark = grey60, light=white;

    // raised borders are light on the top/left and dark on the bottom/right
    if(!lowered) {
      Color temp = dark;
      dark = light;
      light = temp;
    }

    g.setColor(dark);
    g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
    g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
    g.setColor(light);
    g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
    g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
  }

  /**
   * Same bevel shape as drawButtonBorder, but grey45 is the dark tone and the drawing order
   * changes per branch. In both branches the white lines end up owning the top-right and
   * bottom-left corners.
   */
  private final void drawThumbBorder(Graphics g, Rectangle r,
									boolean lowered){
    Color dark = grey45, light=white;

    if(lowered) {
      g.setColor(dark);
      g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
      g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
      g.setColor(light);
      g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
      g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
    } else {
      g.setColor(dark);
      g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
      g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
      g.setColor(light);
      g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
      g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
    }
  }

  /**
   * Starts with 2 pixels only on the bottom and right. When all COMP_MAY_GAIN_FOCUS bits are set,
   * every side grows by 2 to make room for the focus rectangle drawButton paints, giving (2, 2, 4,
   * 4).
   */
  public Insets getButtonInsets(long flags, Component c)
  {
    Insets insets = new Insets(0, 0, 2, 2);
    if(testFlags(flags, COMP_MAY_GAIN_FOCUS))
	{
      insets.top    += 2;
	  insets.left   += 2;
	  insets.bottom += 2;
	  insets.right  += 2;
	}
    return insets;
  }

  public void drawButton(Graphics g, Rectangle r, long flags, Component c)
  {
  	// The bevel is lowered only when both of the two lowest flag bits are set. With just one of
  	// them it is drawn raised.
  	drawButtonBorder(g, r, ((flags&3L) == 3L));

	// drawRect at +2 with width-5 covers width-4 pixels, leaving a 2-pixel margin between the
	// focus rectangle and each outer edge.
	if(testFlags(flags, COMP_IN_FOCUS))
	{
	  g.setColor(grey60);
	  g.drawRect(r.x+2, r.y+2, r.width-5, r.height-5);
	}
  }

  /**
   * Always true. drawScrollbarButton consults it to shift the arrow by one pixel while the button
   * is armed.
   */
  public boolean indentWhenPressed(){
    return true;
  }

  public Insets getToolButtonInsets(long flags, Component c)
  {
	return getButtonInsets(flags, c);
  }

  /**
   * Nothing is drawn at rest, so a tool button stays flat until one of the four states applies.
   * The bevel is lowered when press and hover are both set or select is set. For example, flags 2
   * (hover only) draws a raised outline, while flags 3 or 4 draws it lowered.
   */
  public void drawToolButton(Graphics g, Rectangle r, long flags, Component c)
  {
	boolean press  = testFlags(flags, 1L);
    boolean hover  = testFlags(flags, 2L);
    boolean def   = testFlags(flags, COMP_IN_FOCUS);
    boolean select = testFlags(flags, 4L);

    if(press || hover || def || select)
    {
      drawButtonBorder(g, r, (press&&hover)||select);
      if(def){
	  	g.setColor(grey60);
	  	g.drawRect(r.x+2, r.y+2, r.width-5, r.height-5);
	  }
    }
  }

  /**
   * Reserves DIMC+3 = 13 pixels on the left for the 10-pixel box plus a 3-pixel gap. Focus-capable
   * checkboxes gain 2 on every side, so left becomes 15.
   */
  public Insets getCheckboxInsets(long flags, Component c)
  {
    Insets insets = new Insets(0, DIMC+3, 0, 0);
    if(testFlags(flags, COMP_MAY_GAIN_FOCUS))
	{
      insets.top    += 2;
	  insets.left   += 2;
	  insets.bottom += 2;
	  insets.right  += 2;
	}

	return insets;
  }

  public void drawCheckbox(Graphics g, Rectangle r, long flags, Component c)
  {
	// The box is centred vertically. With r.height 20, its top lies at r.y+5.
	Rectangle area = new Rectangle(r.x,  r.y+(r.height-DIMC)/2, DIMC, DIMR);

	// The white background is filled only when the two lowest flag bits are not both set.
	// Otherwise the lowered bevel frames whatever was already painted behind it.
	if(!testFlags(flags, 3L))
    {
	  g.setColor(white);
	  g.fillRect(area.x, area.y, area.width, area.height);
	}
    drawButtonBorder(g, area, true);

	if(testFlags(flags, 4L))
	{
		g.setColor(black);
		RenderUtils.drawSym(g, area, 4);
	}

	// The focus outline surrounds only the label area, starting DIMC+3 pixels right of r.x to skip
	// the box. It is suppressed when the EMPTY_ITEM bits are set.
	if(testFlags(flags, COMP_IN_FOCUS) && !testFlags(flags, EMPTY_ITEM))
    {
	  g.setColor(grey60);
	  g.drawRect(r.x+DIMC+3, r.y, r.width-DIMC-3-1, r.height-1);
	}
  }

  /**
   * Radio buttons reuse the checkbox insets because both indicators are DIMC square.
   */
  public Insets getRadioButtonInsets(long flags, Component c)
 {
   return getCheckboxInsets(flags, c);
 }

  public void drawRadioButton(Graphics g, Rectangle r, long flags, Component c)
  {
	Rectangle area = new Rectangle(r.x,  r.y+(r.height-DIMR)/2, DIMR, DIMR);

	if(!testFlags(flags, 3L))
    {
	  g.setColor(white);
	  // drawArc with width w covers w+1 pixels, so the fill uses width+1 to reach under the arcs
	  // drawn next.
	  g.fillOval(area.x, area.y, area.width+1, area.height+1);
	}

    g.setColor(white);
    // Two half arcs form a sunken ring. From -135 degrees, the positive sweep runs
    // counter-clockwise through the lower-right half in white. The negative sweep runs clockwise
    // through the upper-left half in grey60.
    g.drawArc(area.x, area.y, area.width,  area.height, -135, 180);
    g.setColor(grey60);
    g.drawArc(area.x, area.y, area.width,  area.height, -135, -180);

	if(testFlags(flags, 4L))
	{
		g.setColor(black);
		// area.width-DIMR+5 is 5 because the area is DIMR wide, giving a 5-pixel dot inset 3
		// pixels into the 10-pixel ring.
		g.fillOval(area.x+3, area.y+3, area.width-DIMR+5, area.height-DIMC+5);
	}

	if(testFlags(flags, COMP_IN_FOCUS) &&!testFlags(flags, EMPTY_ITEM))
    {
	  g.setColor(grey60);
	  g.drawRect(r.x+DIMR+3, r.y, r.width-DIMR-3-1, r.height-1);
	}
  }

  /**
   * A selected bar is filled black and leaves white as the current colour for the text drawn after
   * it. An unselected bar gets only a grey60 outline and leaves that colour set.
   */
  public void drawSelectionBar(Graphics g, Rectangle r, boolean selected,
						       Component c){
	if(selected)
	{
	  g.setColor(black);
	  g.fillRect(r.x, r.y, r.width, r.height);
	  g.setColor(white);
	}
	else {
	  g.setColor(grey60);
	  g.drawRect(r.x, r.y, r.width-1, r.height-1);
	}
  }

  /**
   * White text for a fully painted selection, matching the black bar drawSelectionBar fills; black
   * otherwise.
   */
  public Color getSelectedTextColor(boolean full, Component c)
  {
    if(full)
      return white;
    else
      return black;
  }

  /**
   * Draws the tree connector lines right to left. The node's own column is at r.x+r.width-9, and
   * each ancestor column is 16 pixels (getTreeIndentWidth) further left. For example, with r.x 32
   * and width 48, the node's column is x 71, its parent's is 55 and its grandparent's is 39.
   */
  public void drawMarker(Graphics g, Rectangle r, long flags, TreeNode n,
						 Component c)
  {
	int right = r.x + r.width - 16 + 3 + 4;
	TreeNode node = n;

	Color dark = grey30;
	g.setColor(dark);

	int c1 = r.y+r.height/2;

	// A last child gets only the upper half of its vertical line, ending at the row centre c1. A
	// node with a later sibling gets the full-height line from the loop instead.
	if(n.getNextSibling()==null)
	  g.drawLine(right, r.y, right, c1 );
	g.drawLine(right, c1, right + 7, c1);

    // The walk climbs parents until null, moving 16 pixels left per level. Its first pass tests n
    // itself, so it draws the node's own continuing line as well as every ancestor's.
    while(node != null)
	{
	  if(node.getNextSibling()!=null)
		g.drawLine(right, r.y, right, r.y + r.height - 1 );
	  right -= 16;
	  node = node.getParent();
	}

	// The 9x9 box starts at r.x+r.width-13 and covers the start of the horizontal stub. It is
	// drawn only for nodes with children when the TREE_COLLAPSE_DISABLED bits are absent. The
	// middle bar is always drawn, and the vertical bar is added for TREE_NODE_COLLAPSED.
	if(!testFlags(flags, TREE_COLLAPSE_DISABLED) && n.getChildCount()>0) //draw box & expand/collapse
	{
	  int x = r.x + r.width - 16 + 3,
	      y = r.y + (r.height-9)/2;
	  g.setColor(white);
	  // The fill is 9 wide, and drawRect with 8 also covers 9 pixels, so the grey frame exactly
	  // encloses the white fill.
	  g.fillRect(x, y, 9, 9);

	  g.setColor(grey60);
	  g.drawRect(x, y, 8, 8);
	  g.drawLine(x+1, y+4, x+9-2, y+4);
	  if(testFlags(flags, TREE_NODE_COLLAPSED))
		g.drawLine(x+4, y+1, x+4, y+9-2);
	}
  }

  public int getTreeIndentWidth(Component component){
    return 16;
  }

  /**
   * Hit-tests the same 9x9 square drawMarker paints, with inclusive left and top bounds and
   * exclusive right and bottom bounds. For example, r = (0, 0, 40, 20) gives a box spanning x
   * 27..35 and y 5..13. Keep these constants in step with drawMarker.
   */
  public boolean inMarker(Rectangle r, int x, int y,
						  long flags, Component c)
  {
    if(testFlags(flags, TREE_COLLAPSE_DISABLED))
	  return false;

	int xs = r.x + r.width-16 + 3;
	int ys = r.y + (r.height-9)/2;

	boolean inside = (x>= xs) && (y>=ys) && (x<xs+9) && (y<ys+9);
	return inside;
  }

  /**
   * Pick which prepared variant of an ImageBundle to show. The selected state uses the plain
   * image.
   */
  public Image getDisabledImage(ImageBundle bundle){
    return bundle.getDimVersion();
  }

  public Image getHiLightedImage(ImageBundle bundle){
    return bundle.getHiLightedVersion();
  }

  public Image getSelectedImage(ImageBundle bundle){
    return bundle.getImage();
  }

  /**
   * Disabled text is embossed: a white copy offset one pixel down and right is drawn first, then
   * the text in grey60 on top. Otherwise the caller's current colour is used. The baseline is r.y
   * plus the font ascent, so r.y is the top of the line.
   */
  public void drawText(Graphics g, String text, Rectangle r, long flags){
    FontMetrics fm = g.getFontMetrics();

    if(testFlags(flags, COMP_DISABLED))
    {
	  g.setColor(white);
	  g.drawString(text, r.x+1, r.y + fm.getAscent()+1);
      g.setColor(grey60);
    }

    g.drawString(text, r.x, r.y + fm.getAscent());
  }

  /**
   * The right inset of DIMC+3 = 13 keeps text clear of the arrow column drawComboBox paints at the
   * right edge.
   */
  public Insets getComboBoxInsets(long flags, Component c){
	return new Insets(2, 2, 2, DIMC+3);
  }

  /**
   * Draws the frame, then moves box from the full bounds to the arrow cell. With r = (0, 0, 100,
   * 20), the text area becomes x 2, width 83, height 16. box.x then moves to 86 for the separator.
   * The arrow cell ends as x 87, y 1, width 12, height 18, or (88, 2) when pressed.
   */
  public void drawComboBox(Graphics g, Rectangle r, long flags, Component c)
  {
    Rectangle box = new Rectangle(r);
	boolean def  = testFlags(flags, COMP_IN_FOCUS);
	boolean over = testFlags(flags, 8L);
	boolean drop = testFlags(flags, 1L);

    // Focus or either of the 8 and 1 bits gives a bevel, lowered only when the two lowest bits are
    // both set. Otherwise the box keeps a flat grey30 outline and no separator.
    boolean sunken = false;
    if(over || def||drop)
      sunken = true;
    boolean press = testFlags(flags, 3L);

    if(sunken) {
      drawButtonBorder(g, box, press);
    }
    else
    {
      g.setColor(grey30);
      g.drawRect(box.x, box.y, box.width-1, box.height-1);
    }

	box.width -= (DIMC+2+5);
    box.height -= 4;
    {
	  box.x += 2;
	  box.y += 2;
	}

    box.x += box.width + 1;

	// outline button
	if(sunken)
	{
      g.setColor(grey60);
      g.drawLine(box.x, box.y+1, box.x, box.y+box.height-2);
	  box.x++;
	  g.setColor(white);
      g.drawLine(box.x, box.y+1, box.x, box.y+box.height-2);
	}
	else
	  box.x++;

    box.y--;
    box.height += 2;
    box.width = DIMC+2;

    if(press) {
	  box.x++;
	  box.y++;
	}
	g.setColor(black);
	RenderUtils.drawSym(g, box, 1);
  }


  /**
   * Builds a new BevelBorder on each call, so callers never share one instance.
   */
  public Border getPopupBorder()
  {
	return new BevelBorder(grey15, true);
  }

  public Border getContentBorder(){
	return null;
  }

  /**
   * Fills the thumb grey15 with a raised bevel, then adds a grip of two grey60 strokes 3 pixels
   * apart, each followed by a white stroke one pixel lower or to the right. With ALIGN_VERTICAL
   * the strokes are horizontal, otherwise vertical. Offsets reach 6 pixels in, inside the 8 or 9
   * pixel thumb sizes reported below.
   */
  public void drawSliderThumb(Graphics g, Rectangle r, long flags, Component c){
	g.setColor(grey15);
	g.fillRect(r.x, r.y, r.width, r.height);
	drawButtonBorder(g, r, false);
	g.setColor(grey60);
    if((flags & ALIGN_VERTICAL) == ALIGN_VERTICAL)
	{
	  g.drawLine(r.x+2, r.y+2, r.x+4, r.y+2);
	  g.drawLine(r.x+2, r.y+5, r.x+4, r.y+5);
	  g.setColor(white);
	  g.drawLine(r.x+3, r.y+3, r.x+4, r.y+3);
	  g.drawLine(r.x+3, r.y+6, r.x+4, r.y+6);
	}
	else
	{
	  g.drawLine(r.x+2, r.y+2, r.x+2, r.y+5);
	  g.drawLine(r.x+5, r.y+2, r.x+5, r.y+5);

	  g.setColor(white);
	  g.drawLine(r.x+3, r.y+2, r.x+3, r.y+4);
	  g.drawLine(r.x+6, r.y+2, r.x+6, r.y+4);
	}
  }
  /**
   * Narrows the caller's rectangle in place to a 2-pixel groove centred across the track and draws
   * it lowered. The caller sees the changed bounds afterwards. For example, vertical with x 0 and
   * width 20 gives a groove at x 9, width 2.
   */
  public void drawSliderBase(Graphics g, Rectangle r, long flags,
							 Component c){
    if((flags & ALIGN_VERTICAL) == ALIGN_VERTICAL)
	{
	  r.x += (r.width-2)/2;
	  r.width = 2;
	}
    else
	{
	  r.y += (r.height-2)/2;
	  r.height = 2;
	}

	drawButtonBorder(g, r, true);
  }

  /**
   * Orientation 1 gives an 8-wide, 9-high thumb, and any other value swaps the two.
   */
  public int getSliderThumbWidth(int orientation, Component c){
	if(orientation==1)
	  return 8;
	else
	  return 9;
  }

  public int getSliderThumbHeight(int orientation, Component c){
	if(orientation==1)
	  return 9;
	else
	  return 8;
  }

  /**
   * Splits a scrollbar into two 12-pixel arrow boxes at the ends and the thumb track between them.
   * For orientation 1, with length 12 and tracklen 100: start is (0, 0, 12, 12), end is (0, 88,
   * 12, 12) and the track is (0, 12, 12, 76). Otherwise the roles of length and tracklen swap.
   * Spans below 24 give a negative track size.
   */
  public void computeScrollbarBoxes(int length, int tracklen, int orientation,
								    Rectangle start, Rectangle end, Rectangle thumb){
	if(orientation == 1)
    {
	  start.setBounds(0,0, length, 12);	// size arrows
	  end.setBounds(0,tracklen-12, length, 12);
	  thumb.setBounds(0, 12, length, tracklen-12-12);
 	}
	else
    {
	  start.setBounds(0,0, 12,tracklen);	// size arrows
	  end.setBounds(length-12,0, 12,tracklen);
	  thumb.setBounds(12, 0, length-12-12, tracklen);
	}
  }

  public int getMinScrollbarThumbSize(int orientation, Component c){
	return 12;
  }

  /**
   * Insets the thumb by one pixel on both long edges, fills it grey15 and draws a raised
   * grey45/white bevel. It then centres a grip on r when the thumb is longer than 6 pixels. For
   * example, a vertical thumb at r.y 40 with height 25 puts the grip origin at y 50, with grey
   * lines at 52 and 55.
   */
  public void drawScrollbarThumb(Graphics g, Rectangle r, long flags,
								 Component cmp){
	boolean vertical = testFlags(flags, ALIGN_VERTICAL);
    Rectangle bThumb = new Rectangle(r);

	if(vertical)
	{
	  bThumb.x++;
	  bThumb.width -= 2;
	}
	else
	{
	  bThumb.y++;
	  bThumb.height -= 2;
	}
    Color filler = grey15;

    g.setColor(filler);
    g.fillRect(bThumb.x, bThumb.y, bThumb.width, bThumb.height);
    drawThumbBorder(g, bThumb, false);

	g.setColor(grey60);
	// draw icon
	if(vertical)
    {
	  if(bThumb.height>6)
      {
        bThumb.y = r.y+(r.height-5)/2;
        g.drawLine(bThumb.x+2, bThumb.y+2, bThumb.x+6, bThumb.y+2);
        g.drawLine(bThumb.x+2, bThumb.y+5, bThumb.x+6, bThumb.y+5);
	  	g.setColor(white);
        g.drawLine(bThumb.x+3, bThumb.y+3, bThumb.x+6, bThumb.y+3);
        g.drawLine(bThumb.x+3, bThumb.y+6, bThumb.x+6, bThumb.y+6);
      }
    }
    else
    {
	  if(bThumb.width>6)
      {
		bThumb.x = r.x + (r.width-5)/2;
        g.drawLine(bThumb.x+2, bThumb.y+2, bThumb.x+2, bThumb.y+7);
        g.drawLine(bThumb.x+5, bThumb.y+2, bThumb.x+5, bThumb.y+7);
	  	g.setColor(white);
        g.drawLine(bThumb.x+3, bThumb.y+2, bThumb.x+3, bThumb.y+6);
        g.drawLine(bThumb.x+6, bThumb.y+2, bThumb.x+6, bThumb.y+6);
      }
    }

	bThumb = null;
  }

  public void drawScrollbarBase(Graphics g, Rectangle r, long flags,
								Component c){
	g.setColor(grey30);
	g.fillRect(r.x, r.y, r.width, r.height);

	g.setColor(grey60);
	g.drawRect(r.x, r.y, r.width-1, r.height-1);
  }

  /**
   * The 12-pixel span matches the arrow boxes from computeScrollbarBoxes and is reused as the tab
   * scroll button width and height.
   */
  public int getPreferredScrollbarSpan(Component component){
    return 12;
  }

  /**
   * Armed when both lowest flag bits are set: the bevel is lowered and the origin shifts one pixel
   * right and down for the arrow. The translate is undone at the end so later drawing on the same
   * Graphics is not offset. Vertical uses symbols 0 and 1, horizontal 2 and 3, with the lower
   * number of each pair for the SCROLL_BUTTON_MINUS end.
   */
  public void drawScrollbarButton(Graphics g, Rectangle r, long flags,
								  Component c){
	boolean start = testFlags(flags, SCROLL_BUTTON_MINUS),
		    isVert = testFlags(flags, ALIGN_VERTICAL),
			armed = testFlags(flags, 3L);
	g.setColor(grey15);
	g.fillRect(r.x, r.y, r.width, r.height);
    drawButtonBorder(g, r, armed);
	g.setColor(black);

	boolean indent = indentWhenPressed() && armed;
	if(indent)
      g.translate(1,1);

    if(start)
	{
	  if(isVert)
        RenderUtils.drawSym(g, r, 0);
	  else
        RenderUtils.drawSym(g, r, 2);
    }
    else
	{
	  if(isVert)
        RenderUtils.drawSym(g, r, 1);
	  else
        RenderUtils.drawSym(g, r, 3);
    }

    if(indent)
      g.translate(-1,-1);
  }

  /**
   * Centres an 8-pixel strip in r, changing the caller's rectangle. It clamps p to 0..100, fills p
   * percent of the inner length in black, then draws the lowered bevel. Orientation 1 fills
   * bottom-up: with height 52 and p 50, integer division gives a 25-pixel bar starting at r.y+26.
   */
  public void drawProgressMeter(Graphics g, Rectangle r, int p,
								int orientation, Component c){
  	if(orientation==1)
	{
	  r.x += (r.width-8)/2;
	  r.width = 8;
	}
	else
	{
	  r.y += (r.height-8)/2;
	  r.height = 8;
	}
	if(p<0) p = 0; else if (p>100) p = 100;

	if(orientation==1)
	{
	  int height = p*(r.height-2)/100;
      g.setColor(black);
	  g.fillRect(r.x+1, r.y+r.height-1-height, 6, height);
	}
	else
	{
	  int width = p*(r.width-2)/100;
      g.setColor(black);
	  g.fillRect(r.x+1, r.y+1, width, 6);
    }

	drawButtonBorder(g, r, true);
  }
  public int getProgressMeterSpan(){
    return 8;
  }
  /**
   * Matches drawTipBox, which takes 3 pixels from each side, 6 per dimension.
   */
  public int getExcessTipHeight(){
    return 4+2;
  }

  public int getExcessTipWidth(){
    return 4+2;
  }


  /**
   * Paints the tip background and black frame, then shrinks the passed rectangle in place by 3 on
   * each side. It returns that same object as the text area, so (10, 10, 50, 20) becomes (13, 13,
   * 44, 14).
   */
  public Rectangle drawTipBox(Graphics g, Rectangle drawn, Component c){
    g.setColor(TIPCOLOR);
	g.fillRect(drawn.x, drawn.y, drawn.width, drawn.height);
    g.setColor(black);
	g.drawRect(drawn.x, drawn.y, drawn.width-1, drawn.height-1);
	drawn.x+=3; drawn.y+=3; drawn.width-=6; drawn.height-=6;
	return drawn;
  }

  /**
   * Maximized frames get zero insets, matching drawFrameBorder, which skips its bevel in that
   * state. Otherwise each side gets 2 pixels.
   */
  public Insets getFrameBorderInsets(long flags)
  {
    if((flags & IFRAME_MAXIMIZED)==IFRAME_MAXIMIZED)
	  return new Insets(0,0,0,0);
	else
	  return new Insets(2, 2, 2, 2);
  }

  public Color getFrameBackColor(){
    return grey15;
  }

  /**
   * Focus is shown only by a darker title bar, grey30 against grey15. The title text stays black
   * either way.
   */
  public Color getFrameTitleBarColor(long flags)
  {
    if((flags & COMP_IN_FOCUS)==COMP_IN_FOCUS)
      return grey30;
    else
      return grey15;
  }

  public Color getFrameTitleColor(long flags)
  {
    return black;
  }

  public void drawFrameBorder(Graphics g, Rectangle r, long flags, Component c)
  {
	g.setColor(getFrameBackColor());
    g.fillRect(r.x, r.y, r.width, r.height);

    if((flags & IFRAME_MAXIMIZED)!= IFRAME_MAXIMIZED)
      drawButtonBorder(g, r, false);
  }

  public int getFrameTitleButtonHeight(){
    return 10;
  }

  /**
   * Every title button is DIMC+2 = 12 pixels wide, whatever the value of which.
   */
  public int getFrameTitleButtonWidth(int which){
    return DIMC + 2;
  }

  public int getFrameTitleButtonGap(){
    return 0;
  }

  public boolean showFrameTitleIcon(){
    return false;
  }

  public boolean showExitOnLeft(){
    return false;
  }

  /**
   * Maps button index 0..3 to RenderUtils symbols 5, 7, 6 and 8. Any other index draws only the
   * grey15 left line and returns. When the two lowest flag bits are both set, it draws a lowered
   * bevel and drops the symbol one pixel. Every change to r is undone before returning.
   */
  public void drawFrameTitleButton(Graphics g, Rectangle r, int n, long flags,
								   Component c){
	boolean press = testFlags(flags, 3L);
	// leave at least one pixel on the left side of the rectangle
	g.setColor(grey15);
	g.drawLine(r.x, r.y, r.x, r.y+r.height-1);

	int icon = 0;
    switch(n)
	{
	  case 0:  icon = 5; break;
	  case 1:  icon = 7; break;
	  case 2:  icon = 6; break;
	  case 3:  icon = 8; break;
	  default: return;
	}

	r.x++;
	--r.width;

    if(press){
      drawButtonBorder(g, r, press);
      ++r.y;
	}
	g.setColor(black);
	RenderUtils.drawSym(g, r, icon);
	if(press)
	  --r.y;
	--r.x;
    ++r.width;
  }

  /**
   * The 2-pixel lead matches the bounds.x+2 or bounds.y+2 start that drawTabs and pickTab use for
   * the first tab.
   */
  public int getStartInset(int alignment){
    return 2;
  }
  /**
   * For alignments other than 2 and 3, the 7 equals the advance excess drawTabs adds after each
   * horizontally laid tab. getTabVExcess returns the same 7 for the vertically stacked alignments
   * 2 and 3.
   */
  public int getTabHExcess(int alignment){
    switch(alignment)
    {
      case 2:
      case 3:
        return 9;
    }
	return 7;
  }

  public int getTabVExcess(int alignment){
    switch(alignment)
    {
      case 2:
      case 3:
        return 7;
    }
    return 8;
  }

  public int getTabScrollWidth(Component c){
    return getPreferredScrollbarSpan(c);
  }

  public int getTabScrollHeight(Component c){
    return getPreferredScrollbarSpan(c);
  }

  /**
   * Alignments 2 and 3 force ALIGN_VERTICAL so drawScrollbarButton picks the vertical arrows. The
   * button is painted when flags hold every bit of 0x8000080L, or when it is not the
   * SCROLL_BUTTON_MINUS end and PLUS_CAN_SCROLL is set.
   */
  public void drawTabScroll(Graphics g, Rectangle bounds,
							long flags, int alignment, Component c){
    switch(alignment)
	{
      case 2:
      case 3:
        flags |= ALIGN_VERTICAL; break;
    }
	if(testFlags(flags, 0x8000080L)
	   || (!testFlags(flags, SCROLL_BUTTON_MINUS)
	   && testFlags(flags, PLUS_CAN_SCROLL)))
	  drawScrollbarButton(g, bounds, flags, c);
  }

  public Color getTabContentColor(boolean selected)
  {
	return Color.black;
  }

  /**
   * Tab fill colours for the selected tab and the rest. They are non-final instance fields, unlike
   * the static palette.
   */
  Color FOCUSTAB = grey15, BACKTAB = grey30;

  /**
   * Paints tabs from state.getStartIndex() onward as four-point shapes along one edge and returns
   * their label rectangles, indexed by tab number. Entries before the start index or beyond the
   * view stay null. Alignments 2 and 3 stack tabs vertically and 0 and 1 run them horizontally.
   * Any other alignment draws nothing and returns an all-null array.
   */
  public Rectangle[] drawTabs(Graphics g, Rectangle bounds,
							  TabsRenderingState state, long flags, Component c)
  {
	Dimension[] sizes = state.getTabSizes();
	int size = state.getTabCount(),
		hscroll = state.getStartIndex(),
		active = state.getSelectedIndex();
	int align = state.getAlignment(), space = state.getViewSize();
	Rectangle[] real = new Rectangle[size];
	Polygon pg = new Polygon();
    // guess is the offset to the slant and the label, and excess = 7 is the advance after each tab
    // beyond its size. pickTab repeats both constants, so they must stay equal.
    final int guess = 2;
	final int excess = guess + 5;

	if (align == 2 || align == 3) {
	  Color shadIn, shadOut, shadLight, outline;
      int center, edge, origin, edgeFix;
      // edgeFix moves the selected tab's outer edge 3 pixels further from the centre line, so it
      // stands out from its neighbours.
      if(align == 2)
      {
        shadIn = white; shadLight = white; shadOut = white; outline = grey60;
        center = bounds.x + bounds.width - 1;
        edge = bounds.x + 5;
        origin = edge;
        edgeFix = -3;	//Inset box
      }
      else {
        shadIn = grey60; shadLight = grey60; shadOut = white; outline = grey60;
        center = bounds.x;
        edge = bounds.x + bounds.width - 6;
        origin = center;
        edgeFix = 3;
      }
      // Draws the first two pixels of the centre line, above the first tab.
      g.setColor(shadLight);
      g.drawLine(center, bounds.y, center, bounds.y+2);
      int y = bounds.y+2,
		  endy = bounds.y + space - 1,
		  activeEnd = -1;

      // Tabs are clipped to the first space pixels (the view size) along the stacking axis. The
      // loop stops once a tab would start past that point, and the full clip is restored
      // afterwards.
      g.setClip(bounds.x, bounds.y, bounds.width,space);
      for(int i = hscroll; i<size && y <= endy; i++)
      {
        int fix;
        if(i==active){
          fix = edge + edgeFix;
          g.setColor(FOCUSTAB);
        }
        else {
          fix = edge;
          g.setColor(BACKTAB);
        }

        // Resetting npoints reuses one Polygon. Each tab runs from the centre line out to fix and
        // back, with a 5-pixel slant between size+guess and size+excess.
        pg.npoints = 0;
        pg.addPoint(center, y);
        pg.addPoint(fix, y);
        pg.addPoint(fix, y+sizes[i].height + guess);
        pg.addPoint(center, y+sizes[i].height + excess);
        g.fillPolygon(pg);

        if(i == active)  //draw shadow
        {
          g.setColor(shadOut);
          g.drawLine(center, y, fix, y);
          g.setColor(shadIn);
          g.drawLine(fix, y, fix, y+sizes[i].height + guess);
          g.setColor(outline);
          g.drawLine(fix, y+sizes[i].height + guess, center, y+sizes[i].height + excess);
        }
        else if(i < active)
        {
          g.setColor(shadLight);
          g.drawLine(center, y+sizes[i].height + excess, center, y);
        }

        // For example, with align 2 and bounds.x 0, origin is 5. A normal label starts at x 7 and
        // the selected one at x 4 because of its 3-pixel shift.
        real[i] = new Rectangle(origin + (fix - edge) + guess, y + guess, sizes[i].width, sizes[i].height);
        y += sizes[i].height + excess;
        if(i == active)
          activeEnd = y;
      }
      g.setClip(bounds);
      // Resuming from the selected tab's end rather than the last tab's end draws the centre line
      // under every later tab. Only the selected tab stays open to the content. With no selected
      // tab drawn, the line starts after the last tab.
      if(activeEnd>=0) y = Math.min(activeEnd, y);

      int end = bounds.y + bounds.height-1;
      if(y < end)
      {
        g.setColor(shadLight);
        g.drawLine(center, y, center, end );
      }
      return real;
    }
	if (align == 0 || align == 1)
    {
	  Color shadIn, shadOut, shadLight, outline;
      int center, edge, tabHeight, origin, edgeFix;
      if(align == 0)
      {
        shadIn = white; shadLight = white; shadOut = white; outline = grey60;
        center = bounds.y + bounds.height - 1;
        edge = bounds.y + 5;
        // The label height is the gap between edge and centre line less 4. For example, bounds.y 0
        // and height 20 give center 19, edge 5 and tabHeight 10.
        tabHeight = center - edge - 4;
        origin = edge;
        edgeFix = -3;
      }
      else {
        shadIn = grey60; shadLight = grey60; shadOut = white; outline = grey60;
        center = bounds.y;
        edge = bounds.y + bounds.height - 6;
        tabHeight = edge - center - 4;
        origin = center;
        edgeFix = 3;
      }
      g.setColor(shadLight);
      g.drawLine(bounds.x, center, bounds.x+2, center);
      int x = bounds.x+2,
          endx = bounds.x + space - 1,
          activeEnd = -1;

      g.setClip(bounds.x, bounds.y, space, bounds.height);
      for(int i = hscroll; i<size && x <= endx; i++)
      {
        int fix;
        if(i==active) {
          fix = edge + edgeFix;
          g.setColor(FOCUSTAB);
        }
        else {
          fix = edge;
          g.setColor(BACKTAB);
        }

        pg.npoints = 0;
        // The base points sit at center+1, so the fill also covers the centre line itself.
        pg.addPoint(x,center+1);
        pg.addPoint(x,fix);
        pg.addPoint(x+sizes[i].width + guess, fix);
        pg.addPoint(x+sizes[i].width + excess, center+1);
        g.fillPolygon(pg);

        if(i == active)  //draw shadow
        {
          g.setColor(shadOut);
          g.drawLine(x,center, x, fix);
          g.setColor(shadIn);
          g.drawLine(x, fix, x+sizes[i].width + guess, fix);
          g.setColor(outline);
          g.drawLine(x+sizes[i].width + guess, fix, x+sizes[i].width + excess, center);
        }
        else if(i < active)
        {
          g.setColor(shadLight);
          g.drawLine(x+sizes[i].width + excess, center, x, center);
        }
        real[i] = new Rectangle(x + guess, origin + (fix - edge) + guess, sizes[i].width, tabHeight);
        x += sizes[i].width + excess;

        if(i == active)
          activeEnd = x;
      }
      g.setClip(bounds);
      if(activeEnd >= 0) x = Math.min(activeEnd,x);

      int end = bounds.x + bounds.width-1;
      if(x < end)
      {
        g.setColor(shadLight);
        g.drawLine(x, center, end, center);
      }
      return real;
    }
	return real;
  }


  /**
   * Rebuilds the tab outlines with drawTabs' 2-pixel lead and 7-pixel advance, starting at the
   * start index. Returns the first index whose polygon contains the point, or -1 when none does or
   * the alignment is outside 0 to 3. The selected tab's 3-pixel edge shift is not applied here.
   */
  public int pickTab(int x, int y, Rectangle bounds,
					   TabsRenderingState state,
					   Component c)
  {
	Dimension[] sizes = state.getTabSizes();
	int size = state.getTabCount(),
		hscroll = state.getStartIndex();
	int align = state.getAlignment();

    Polygon tabsPoly = new Polygon();
    final int guess = 2;
    final int excess = guess + 5;
    if (align == 0 || align == 1)
    {
      int center, edge;
      if(align == 0)
      {
        center = bounds.y + bounds.height - 1;
        edge = bounds.y + 5;
      }
	  else {
        edge = bounds.y + bounds.height - 6;
        center = bounds.y;
      }
      int xi = bounds.x+2, i = hscroll;
      while(i<size && xi <= bounds.x+bounds.width-1)
      {
        tabsPoly.npoints = 0;
        tabsPoly.addPoint(xi,center);
        tabsPoly.addPoint(xi,edge);
        tabsPoly.addPoint(xi+sizes[i].width + guess,edge);
        tabsPoly.addPoint(xi+sizes[i].width + excess,center);

        if(tabsPoly.contains(x, y)) return i;
        xi += sizes[i].width + excess;
        ++i;
      }
    }
    else if (align == 2 || align == 3)
    {
      int center, edge;
      if(align == 2)
      {
        center = bounds.x + bounds.width - 1;
        edge = bounds.x + 5;
      }
      else {
        center = bounds.x;
        edge = bounds.x + bounds.width - 6;
      }
      int yi = bounds.y+2, i = hscroll;
      while(i<size && yi <= bounds.y+bounds.height-1)
      {
        tabsPoly.npoints = 0;
        tabsPoly.addPoint(center,yi);
        tabsPoly.addPoint(edge,yi);
        tabsPoly.addPoint(edge,yi+sizes[i].height + guess);
        tabsPoly.addPoint(center,yi+sizes[i].height + excess);

        if(tabsPoly.contains(x, y)) return i;
        yi += sizes[i].height + excess;
        ++i;
      }
    }
    return -1;
  }

  public int getLineBorderThickness(){
  	return 1;
  }

  /**
   * Each side is drawn only when its BORDER_SIDE bits are set. A positive titleGap splits the top
   * line after x+10. For example, titleGap 40 leaves x+11..x+49 empty and resumes at x+50.
   */
  public void drawLineBorder(Graphics g, Rectangle r, long borderFlags, int titleGap){
    boolean left   = testFlags(borderFlags, BORDER_SIDE_LEFT),
    	    top    = testFlags(borderFlags, BORDER_SIDE_TOP),
            bottom = testFlags(borderFlags, BORDER_SIDE_BOTTOM),
            right  = testFlags(borderFlags, BORDER_SIDE_RIGHT);
    g.setColor(black);
	if(bottom)
      g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
    if(right)
      g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
    if(left)
      g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
    if(top)
	  if(titleGap>0)
      {
		g.drawLine(r.x, r.y, r.x+10, r.y);//10 <- TITLE_PADDING
		g.drawLine(r.x+10+titleGap, r.y, r.x+r.width-1, r.y);
      }
      else
        g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
  }

  public int getBevelBorderThickness(){
    return 1;
  }
  /**
   * Raised borders put grey60 on the bottom and right and white on the top and left. Otherwise the
   * colours swap. The top line is split for a title exactly as in drawLineBorder.
   */
  public void drawBevelBorder(Graphics g, Rectangle r, long borderFlags, int titleGap){
    boolean left   = testFlags(borderFlags, BORDER_SIDE_LEFT),
    	    top    = testFlags(borderFlags, BORDER_SIDE_TOP),
            bottom = testFlags(borderFlags, BORDER_SIDE_BOTTOM),
            right  = testFlags(borderFlags, BORDER_SIDE_RIGHT);

    if(testFlags(borderFlags, BORDER_BEVEL_RAISED)){
      Color dark = grey60, light=white;

      g.setColor(dark);
      if(bottom)
        g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
      if(right)
        g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);

      g.setColor(light);
      if(left)
        g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
      if(top){
	    if(titleGap>0)
        {
		  g.drawLine(r.x, r.y, r.x+10, r.y);//10 <- TITLE_PADDING
		  g.drawLine(r.x+10+titleGap, r.y, r.x+r.width-1, r.y);
        }
        else
          g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
 	   }
    }
    else{
      Color light = grey60, dark=white;

      g.setColor(light);
      if(left)
        g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
      if(top){
	    if(titleGap>0)
        {
		  g.drawLine(r.x, r.y, r.x+10, r.y);//10 <- TITLE_PADDING
		  g.drawLine(r.x+10+titleGap, r.y, r.x+r.width-1, r.y);
        }
        else
          g.drawLine(r.x, r.y, r.x+r.width-1, r.y);
	  }
      g.setColor(dark);
      if(bottom)
        g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
      if(right)
        g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);

    }
  }
  public int getGrooveBorderThickness(){
    return 2;
  }

  /**
   * Two-pixel groove: grey60 on the outer top and left and the inner bottom and right, white on
   * the inner top and left and the outer bottom and right. With a title, both top lines stop at
   * x+9 and resume at x+10+titleGap.
   */
  public void drawGrooveBorder(Graphics g, Rectangle r, long borderFlags, int titleGap){
    boolean left   = testFlags(borderFlags, BORDER_SIDE_LEFT),
    	    top    = testFlags(borderFlags, BORDER_SIDE_TOP),
            bottom = testFlags(borderFlags, BORDER_SIDE_BOTTOM),
            right  = testFlags(borderFlags, BORDER_SIDE_RIGHT);

    if(top){
	  if(titleGap>0)
      {
		g.setColor(grey60);
		g.drawLine(r.x, r.y, r.x+10-1, r.y);//10 <- TITLE_PADDING
		g.drawLine(r.x+10+titleGap, r.y, r.x+r.width-1, r.y);

	    g.setColor(white);
        g.drawLine(r.x+1, r.y+1, r.x+10-1 , r.y+1);
		g.drawLine(r.x+10+titleGap, r.y+1, r.x+r.width-2, r.y+1);
      }
      else
	  {
        g.setColor(grey60);
        g.drawLine(r.x, r.y, r.x+r.width-1, r.y);

	    g.setColor(white);
        g.drawLine(r.x+1, r.y+1, r.x+r.width-2, r.y+1);
      }
	}

    g.setColor(grey60);
    if(left)
	  g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
    if(bottom)
      g.drawLine(r.x, r.y+r.height-2, r.x+r.width-1, r.y+r.height-2);
    if(right)
      g.drawLine(r.x+r.width-2, r.y, r.x+r.width-2, r.y+r.height-1);

	g.setColor(white);
    if(left)
	  g.drawLine(r.x+1, r.y+1, r.x+1, r.y+r.height-2);
    if(bottom)
      g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
    if(right)
      g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
  }

  public Object getVScrollConstraint(){
    return "east";
  }
  public Object getHScrollConstraint(){
    return "south";
  }
  public Object getCompConstraint(){
    return "center";
  }
  public Object getCompHeaderConstraint(){
    return "north";
  }

  /**
   * Returns a new ScrollbarLayout on each call, so wrapping panels never share one layout
   * instance.
   */
  public LayoutManager getLayoutManager(){
    return new ScrollbarLayout();
  }

  /**
   * Checked in order: WRAP_AS_COMBO wins over WRAP_TEXTFIELD. The text-field case gets a white
   * BevelBorder with inner insets (1, 2, 1, 2). Every other wrap kind gets a grey22 BevelBorder.
   * Each call builds a new border.
   */
  public Border getOuterBorder(long flags){
    Border border = null;
    if((flags & WRAP_AS_COMBO)==WRAP_AS_COMBO)
	  border = new BevelBorder(grey15, true);
	else if((flags & WRAP_TEXTFIELD)==WRAP_TEXTFIELD){
      BaseBorder blackBorder = new BevelBorder(white, false);
      blackBorder.setInnerInsets(1, 2, 1, 2);
	  border = blackBorder;
	}
    else
	  border = new BevelBorder(grey22, false);

    return border;
  }

  /**
   * The fill is white except for combos, which get grey15. Inner insets are 2 all round for combos
   * and for any kind other than text areas and tables. Text areas get (1, 2, 1, 2), and tables set
   * none.
   */
  public Border getContentBorder(long flags){
    BaseBorder cBorder = new BaseBorder(null);
    Color filler = white;

	if((flags & WRAP_AS_COMBO)==WRAP_AS_COMBO){
	  filler = grey15;
      cBorder.setInnerInsets(2,2,2,2);
    }
	else{
      if((flags & WRAP_TEXTAREA)==WRAP_TEXTAREA)
        cBorder.setInnerInsets(1, 2, 1, 2);
	  else if((flags & WRAP_TABLE)!=WRAP_TABLE)
        cBorder.setInnerInsets(2,2,2,2);
    }
    cBorder.setFiller(filler);
    return cBorder;
  }

  public Insets getTHButtonInsets(long flags, Component c)
  {
	return new Insets(2, 2, 2, 2);
  }

  /**
   * Header cells use the plain button bevel on a grey15 fill, lowered only when both lowest flag
   * bits are set. Unlike drawButton, no focus rectangle is drawn.
   */
  public void drawTHButton(Graphics g, Rectangle r, long flags, Component c)
  {
	g.setColor(grey15);
	g.fillRect(r.x, r.y, r.width, r.height);
  	drawButtonBorder(g, r, ((flags&3L) == 3L));
  }


  /**
   * Takes the first matching case, testing any bit (!= 0) rather than testFlags' all bits.
   * Disabled text uses grey22. A selected range in a focused editor gets a background fill one
   * pixel wider than r. Otherwise, if 0x20000000L is set (or else 0x40000000L), it draws an
   * underline from r.x+2 to r.x+width-2. The 0x10000000L bit adds a fill or a grey45 line below.
   * Text uses the colour set last.
   */
  public void drawChars(Graphics g, char[] data, int offset, int length,
				        Rectangle r, Color foreground, Color background,
					    long flags)
  {
    int ascent = g.getFontMetrics().getAscent();

    if((flags & COMP_DISABLED) != 0)
    {
      g.setColor(grey22);

    }
    else
    if((flags & STATE_SELECTED) != 0 &&
      (flags & COMP_IN_FOCUS) != 0 )
    {
      g.setColor(background);
      g.fillRect(r.x, r.y, r.width + 1, r.height);
      g.setColor(foreground);
    }
    else
    if((flags & 0x60000000L) != 0)
    {
      if((flags & 0x20000000L) != 0)
      {
        if((flags & 0x10000000L) != 0)
        {
          g.setColor(background);
          g.fillRect(r.x, r.y, r.width, r.height);
        }
        g.setColor(grey30);
        g.drawLine(r.x + 2, r.y + r.height - 1, r.x + r.width - 2,
          r.y + r.height - 1);
      } else
      if((flags & 0x40000000L) != 0)
      {
        if((flags & 0x10000000L) != 0)
        {
          g.setColor(grey45);
          g.drawLine(r.x + 2, r.y + r.height, r.x + r.width - 2,
            r.y + r.height);
        }
        g.setColor(background);
        g.drawLine(r.x + 2, r.y + r.height - 1, r.x + r.width - 2,
          r.y + r.height - 1);
      }
    }

    g.drawChars(data, offset, length, r.x, r.y + ascent);
  }


  /**
   * Draws the caret in the current colour as a one-pixel line down r's left edge. It needs some
   * COMP_IN_FOCUS bit set and flags not made up only of COMP_DISABLED bits.
   */
  public void drawCursor(Graphics g, boolean b, Rectangle r, long flags)
  {
    if((flags & COMP_DISABLED) == flags)
    {
      ;
    }
    else
    if((flags & COMP_IN_FOCUS) != 0)
    {
      g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
    }
  }

}
