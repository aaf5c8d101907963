/*
 * Draws the look of buttons, check boxes, radio buttons, text, combo boxes, frame close buttons,
 * selection bars, progress meters and slider bases, and works out where combo box popups go. The
 * class implements most renderer interfaces itself, so most renderer getters return the same
 * instance. The scrollbar, tabs, tree table, titled border and etched border renderers are created
 * on the first request and kept in fields. Tree, text field background, data, constants and analog
 * bar renderers are built new on every call. Everything it does not draw itself goes to one static
 * DefaultRenderingToolkit shared by all instances.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvAbstractRTKConstants;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvRTKConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;
import com.garravan.kemro.kvs.widgets.rtk.KvsAnalogBarProgressRenderer;

import rentaria.awt.Border;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.config.ButtonRenderer;
import rentaria.awt.config.CheckboxRenderer;
import rentaria.awt.config.ComboBoxRenderer;
import rentaria.awt.config.DefaultRenderingToolkit;
import rentaria.awt.config.IFrameRenderer;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.LabelRenderer;
import rentaria.awt.config.ListRenderer;
import rentaria.awt.config.ProgressRenderer;
import rentaria.awt.config.RadioButtonRenderer;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.config.SliderRenderer;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.config.TableRenderer;
import rentaria.awt.config.TabsRenderer;
import rentaria.awt.config.TabsRenderingState;
import rentaria.awt.config.TextEditorRenderer;
import rentaria.awt.config.TipRenderer;
import rentaria.awt.config.ToolButtonRenderer;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.config.WrappingPanelRenderer;
import rentaria.datasource.tree.TreeNode;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

public class KvRenderingToolkit
	implements KvRenderingToolkitInterface, KvConstants, CheckboxRenderer, RadioButtonRenderer,
	ListRenderer, TableRenderer, TreeRenderer, ButtonRenderer, LabelRenderer, ComboBoxRenderer,
	SliderRenderer,
	ScrollbarRenderer,
	ProgressRenderer,
	TipRenderer, ItemSelectionRenderer, IFrameRenderer, TabsRenderer, BaseBorderRenderer, ToolButtonRenderer,
	WrappingPanelRenderer,
	TableHeaderRenderer,
	TextEditorRenderer,
	KvUtilsRendererInterface {

	/**
	 * Type codes for getSpecificTreeRenderer; any other value gets the same renderer class as
	 * TREE_RENDERER_3D.
	 */
	public static final int TREE_RENDERER_SIMPLE = 0;
	public static final int TREE_RENDERER_3D = 1;
	public static final int TREE_RENDERER_NON_COLLAPSABLE = 2;
	public static final int TREE_TABLE_RENDERER = 3;

	/**
	 * Shared by every instance; the delegating methods pass their arguments to it unchanged, and
	 * several overrides start from its result.
	 */
	protected static DefaultRenderingToolkit defRtk = new DefaultRenderingToolkit();

	/**
	 * Added to the size of outlines drawn with drawRoundRect, for VMs that draw them one pixel
	 * smaller; none on this VM.
	 */
	public static final int PJWorksOffset = 0;

	/**
	 * Null until getScrollbarRenderer first runs. After that, the same instance is returned. The
	 * scrollbar drawing methods of this class still delegate to defRtk.
	 */
	protected KvScrollbarRenderer scrollbarRenderer;
	protected KvTabsRenderer tabsRenderer;
	protected KvTreeTableRendererInterface treeTableRenderer;

	/**
	 * Starts as this instance. setTipRenderer ignores null, so this field is never null.
	 */
	protected TipRenderer tipRenderer = this;
	protected KvTitledBorderRendererInterface titledBorderRenderer;
	protected KvEtchedBorderRendererInterface etchedBorderRenderer;
	
	public CheckboxRenderer getCheckboxRenderer() {
		return this;
	}

	public RadioButtonRenderer getRadioButtonRenderer() {
		return this;
	}

	public ButtonRenderer getButtonRenderer() {
		return this;
	}

	public ToolButtonRenderer getToolButtonRenderer() {
		return this;
	}

	public ListRenderer getListRenderer() {
		return this;
	}

	public TableRenderer getTableRenderer() {
		return this;
	}

	public LabelRenderer getLabelRenderer() {
		return this;
	}

	public TextEditorRenderer getTextEditorRenderer() {
		return this;
	}

	public ComboBoxRenderer getComboBoxRenderer() {
		return this;
	}

	public SliderRenderer getSliderRenderer() {
		return this;
	}

	/**
	 * Creates the renderer on the first call and hands back the same instance on every later call.
	 */
	public ScrollbarRenderer getScrollbarRenderer() {
		
		if(scrollbarRenderer == null) {
			scrollbarRenderer = new KvScrollbarRenderer();
		}
		
		return scrollbarRenderer; 
	}

	public ProgressRenderer getProgressRenderer() {
		return this;
	}

	public TipRenderer getTipRenderer() {
		return tipRenderer;
	}

	/**
	 * A null argument is ignored and the previous renderer is kept.
	 */
	public void setTipRenderer(TipRenderer tipRend) {
		if (tipRend != null)
			tipRenderer = tipRend;
	}

	public ItemSelectionRenderer getItemSelectionRenderer() {
		return this;
	}

	public IFrameRenderer getIFrameRenderer() {
		return this;
	}

	public BaseBorderRenderer getBaseBorderRenderer() {
		return this;
	}

	public WrappingPanelRenderer getWrappingPanelRenderer() {
		return this;
	}

	public TableHeaderRenderer getTableHeaderRenderer() {
		return this;
	}

	/**
	 * Builds a new renderer on every call, so callers own the result. An unknown type falls back
	 * to the professional renderer, the same one used for TREE_RENDERER_3D.
	 */
	public TreeRenderer getSpecificTreeRenderer(int type) {

		TreeRenderer theRenderer = null;

		switch (type) {
			case TREE_RENDERER_SIMPLE :
				theRenderer = new KvTreeRenderer();
				break;
			case TREE_RENDERER_3D :
				theRenderer = new KvTreeRendererProfessional();
				break;
			case TREE_RENDERER_NON_COLLAPSABLE :
				theRenderer = new KvTreeRendererNonCollapsable();
				break;
			case TREE_TABLE_RENDERER :
				theRenderer = new KvTreeTableRendererProfessional();
				break;
			default :
				theRenderer = new KvTreeRendererProfessional();
				break;
		}

		return theRenderer;
	}

	/**
	 * Cached separately, so this instance is never the one returned by
	 * getSpecificTreeRenderer(TREE_TABLE_RENDERER), which always builds a new one.
	 */
	public KvTreeTableRendererInterface getTreeTableRenderer() {
		
		if(treeTableRenderer == null) {
			treeTableRenderer = new KvTreeTableRendererProfessional();
		}
		
		return treeTableRenderer;
	}

	public TabsRenderer getTabsRenderer() {
		if (tabsRenderer == null)
			tabsRenderer = new KvTabsRenderer();

		return tabsRenderer;
	}


	/**
	 * A new renderer is created on each call; none is cached.
	 */
	public KvTextFieldBackgroundRendererInterface getTextFieldBackgoundRenderer() {
		return new KvTextFieldBackgroundRenderer();
	}

	/**
	 * Returns a new renderer each time, of the same class as the 3D tree type.
	 */
	public TreeRenderer getTreeRenderer() {
		return new KvTreeRendererProfessional();
	}

	public KvUtilsRendererInterface getUtilsRenderer() {
		return this;
	}

	public void drawButton(Graphics g, Rectangle b, long state, Component comp) {

		boolean isPressed, hasFocus, isIndented;

		// State bits used here: 4 means pressed and 2 means indented. Bits 1 and 2 together also
		// select the sunken look below.
		isPressed = (state & 4L) == 4L; // check if in pressed state
		hasFocus = (state & COMP_IN_FOCUS) == COMP_IN_FOCUS; // check if has focus
		isIndented = (state & 2L) == 2L;

		Color compBack = comp.getBackground();

		int x0 = b.x;
		int y0 = b.y;
		int x1 = b.x + b.width - 1;
		int y1 = b.y + b.height - 1;
		int width = b.width, height = b.height;

		// Raised look: the light colour goes on the two-pixel top and left edges and the dark
		// colour on the two-pixel bottom and right edges. The sunken look is used when the button
		// is pressed or when state bits 1 and 2 are both set.
		if (isPressed == false
			&& (state & 3L) != 3L) {
			// Fill Background
			if (compBack != null) {
				g.setColor(compBack);
				g.fillRect(x0, y0, width, height);
			}

			//Draw bounding box
			g.setColor(COL_SHADOW_LIGHT);
			g.drawLine(x0, y0, x1 - 1, y0);
			g.drawLine(x0, y0, x0, y1 - 1);
			g.drawLine(x0 + 1, y0 + 1, x1 - 2, y0 + 1);
			g.drawLine(x0 + 1, y0 + 1, x0 + 1, y1 - 2);

			g.setColor(COL_SHADOW_DARK);
			g.drawLine(x0, y1, x1, y1);
			g.drawLine(x1, y0, x1, y1);

			g.setColor(COL_SHADOW_DARK);
			g.drawLine(x0 + 1, y1 - 1, x1 - 1, y1 - 1);
			g.drawLine(x1 - 1, y0 + 1, x1 - 1, y1 - 1);
		}
		else{
			// Fill Background
			if (compBack != null) {
				g.setColor(compBack.darker());
				g.fillRect(x0, y0, width, height);
			}
			else {
				// With no background of its own, the component must have a parent here, because
				// the darker fill comes from the parent's background or from BUT_BG.
				Color deBack = comp.getParent().getBackground();
				if(deBack != null)
					g.setColor(deBack.darker());
				else
					g.setColor(BUT_BG.darker());

				g.fillRect(x0, y0, width, height);
			}

			// A pressed but not indented button keeps the raised bevel over the darker fill. An
			// indented one shows only the flat darker fill.
			if (isIndented == false) {
				g.setColor(COL_SHADOW_LIGHT);
				g.drawLine(x0, y0, x1 - 1, y0);
				g.drawLine(x0, y0, x0, y1 - 1);
				g.drawLine(x0 + 1, y0 + 1, x1 - 2, y0 + 1);
				g.drawLine(x0 + 1, y0 + 1, x0 + 1, y1 - 2);

				g.setColor(COL_SHADOW_DARK);
				g.drawLine(x0, y1, x1, y1);
				g.drawLine(x1, y0, x1, y1);

				g.setColor(COL_SHADOW_DARK);
				g.drawLine(x0 + 1, y1 - 1, x1 - 1, y1 - 1);
				g.drawLine(x1 - 1, y0 + 1, x1 - 1, y1 - 1);
			}
		}

		// The focus rectangle is drawn only when the component has focus and DRAW_FOCUS_BRD is
		// set.
		if (hasFocus != false && DRAW_FOCUS_BRD) { /* draw focus */

			g.setColor(FOCUS_BRD_COL);

			Rectangle focusBrd = null;

			if (comp instanceof KvButton) {

				// For KvButton, the focus frame starts as the area inside the button insets. It is
				// then shrunk to the content when the content is large enough.
				Insets ins = getButtonInsets(state, comp);

				focusBrd =
					new Rectangle(
						b.x + ins.left,
						b.y + ins.top,
						b.width - ins.left - ins.right,
						b.height - ins.top - ins.bottom);

				Dimension dim = new Dimension();

				dim = ((KvButton) comp).getContentBounds(dim);

				// The frame is shrunk only when the content is at least MIN_FOCUS_BRD_SIZE in both
				// directions; otherwise the whole inset area is outlined.
				if (dim != null
					&& dim.width >= MIN_FOCUS_BRD_SIZE
					&& dim.height >= MIN_FOCUS_BRD_SIZE) {

					int off_x = 0, off_y = 0;

					int alignment = ((KvButton) comp).getJustification();

					// Masking with 0 always gives 0, so this keeps the left-aligned offset at 0.
					if ((alignment & 0) == 0)
						off_x = 0;

					// Horizontal alignment: bit 2 centres and bit 1 right-aligns, with centring
					// winning. For example, an 80 pixel frame with 40 pixel content gives off_x 20
					// when centred and 40 when right-aligned.
					if ((alignment & 2) == 2)
						off_x = (focusBrd.width - dim.width) / 2;
					else {
						if ((alignment & 1) == 1)
							off_x = focusBrd.width - dim.width;
					}

					// Vertical alignment follows the same scheme: 0x20 centres and 0x10 aligns to
					// the bottom.
					if ((alignment & 0x20) == 0x20)
						off_y = (focusBrd.height - dim.height) / 2;
					else {
						if ((alignment & 0x10) == 0x10)
							off_y = focusBrd.height - dim.height;
					}

					focusBrd.x += off_x;
					focusBrd.y += off_y;
					focusBrd.width = dim.width;
					focusBrd.height = dim.height;
				}

			}
			else {
				// Other components get a uniform inset of DEF_FOCUS_BRD_INSET on each side.
				focusBrd =
					new Rectangle(
						b.x + DEF_FOCUS_BRD_INSET,
						b.y + DEF_FOCUS_BRD_INSET,
						b.width - 2 * DEF_FOCUS_BRD_INSET,
						b.height - 2 * DEF_FOCUS_BRD_INSET);
			}

			// drawRect covers width+1 by height+1 pixels, so the outline reaches one pixel past
			// the computed size.
			g.drawRect(focusBrd.x, focusBrd.y, focusBrd.width, focusBrd.height);
		}
	}

	/**
	 * Takes the default button insets and widens the left and right sides by one pixel each,
	 * matching the extra bevel column drawn here.
	 */
	public Insets getButtonInsets(long state, Component comp) {
		Insets ins = defRtk.getButtonInsets(state, comp);

		ins.left++;
		ins.right++;

		return ins;
	}

	public void drawArrow(
		Graphics g,
		int x,
		int y,
		int size,
		long state,
		int direction,
		boolean enabled) {

		// Sizes below 2 are raised to 2, so at least two rows or columns are drawn.
		size = 2 > size ? 2 : size;

		// When state bits 1 and 2 are both set and the current button renderer indents when
		// pressed, the arrow shifts one pixel down and right to follow the pressed content.
		if ((state & 1L) == 1L
			&& (state & 2L) == 2L
			&& KvToolkit.getRenderingToolkit().getButtonRenderer().indentWhenPressed()) {
			x += 1;
			y += 1;
		}

		if (enabled)
			g.setColor(COL_FONT);
		else
			g.setColor(COL_FONT_CONTROL_DISABLED);

		switch (direction) {
			case 0 :
				for (int i = 0; i < size; i++)
					g.drawLine(x - i, y + i, x + i, y + i);
				break;
			case 1 :
				for (int i = 0; i < size; i++)
					g.drawLine(x - i, y - i, x + i, y - i);
				break;
			case 2 :
				for (int i = 0; i < size; i++)
					g.drawLine(x - i, y - i, x - i, y + i);
				break;
			case 3 :
				for (int i = 0; i < size; i++)
					g.drawLine(x + i, y - i, x + i, y + i);
				break;
			default :
				break;
		}
	}

	public void drawToolButton(
		Graphics g,
		Rectangle r,
		long state,
		Component comp) {
		// Tool buttons share the normal button look and insets.
		drawButton(g, r, state, comp);
	}

	public Insets getToolButtonInsets(long state, Component comp) {
		return getButtonInsets(state, comp);
	}

	public void drawCheckbox(
		Graphics g,
		Rectangle r,
		long checked,
		Component comp) {

		boolean enabled = comp.isEnabled();
		Color saveColor = g.getColor();

		g.setColor(enabled ? COL_BG_WIDGET : COL_BG_DISABLED);
		// The box is a square of side r.height; r.width is not used.
		g.fillRect(r.x + 1, r.y + 1, r.height - 1, r.height - 1);

		g.setColor(enabled ? FIELD_BRD_COL : COL_WIDGET_BORDER_DISABLED);
		// The right and bottom edges start two pixels in from the corner, leaving the far corners
		// open.
		g.drawLine(
			r.x,
			r.y,
			r.x + r.height - 2,
			r.y);
		g.drawLine(
			r.x,
			r.y + 1,
			r.x,
			r.y + r.height - 2);
		g.drawLine(
			r.x + r.height - 2,
			r.y + 2,
			r.x + r.height - 2,
			r.y + r.height - 2);
		g.drawLine(
			r.x + 2,
			r.y + r.height - 2,
			r.x + r.height - 2,
			r.y + r.height - 2);

		// Bit 4 marks the checked state. The check is a 3 pixel wide bar on the left joined by
		// three parallel diagonal strokes rising to the right.
		if ((4L & checked) == 4L) {
			if (enabled)
				g.setColor(COL_FG_SELECTED);
			else
				g.setColor(COL_FG_DISABLED);

			g.fillRect(r.x + 3, r.y + 5, 3, r.height - 8);
			g.drawLine(
				r.x + 6,
				r.y + r.height - 5,
				r.x + r.height - 4,
				r.y + 5);
			g.drawLine(
				r.x + 6,
				r.y + r.height - 6,
				r.x + r.height - 4,
				r.y + 4);
			g.drawLine(
				r.x + 6,
				r.y + r.height - 7,
				r.x + r.height - 4,
				r.y + 3);
		}

		// Restores the caller's colour, because the colour was changed for the fill, border and
		// check.
		g.setColor(saveColor);
	}

	/**
	 * Reserves room on the left for the box plus a 5 pixel gap. For example, a preferred height of
	 * 20 gives a left inset of 25. Radio buttons use the same insets.
	 */
	public Insets getCheckboxInsets(long state, Component comp) {
		int scrollVal = comp.getPreferredSize().height + 5;
		return new Insets(0, scrollVal, 0, 0);
	}

	public void drawRadioButton(
		Graphics gr,
		Rectangle r,
		long checked,
		Component comp) {

		boolean enabled = comp.isEnabled();

		Color c = (enabled ? COL_BG_WIDGET : COL_BG_DISABLED);

		// State bits 1 and 2 together darken the fill, giving the pressed look.
		if ((checked & 3L) == 3L)
			c = c.darker();

		// Fill background
		gr.setColor(c);
		gr.fillOval(r.x, r.y, r.height - 1, r.height - 1);

		// draw border
		gr.setColor(enabled ? COL_WIDGET_BORDER : COL_WIDGET_BORDER_DISABLED);
		gr.drawOval(r.x, r.y, r.height - 1, r.height - 1);

		// draw check
		if ((checked & 4L) == 4L) {
			if (enabled)
				gr.setColor(COL_FG_SELECTED);
			else
				gr.setColor(COL_FG_DISABLED);
			// The dot takes RADIO_FILL_FACTOR of the height and is centred. For example, height 20
			// with a factor of 0.5 gives an offset of 5 and a diameter of 10.
			gr.fillOval(
				r.x + Math.round((r.height * (1 - RADIO_FILL_FACTOR)) / 2),
				r.y + Math.round((r.height * (1 - RADIO_FILL_FACTOR)) / 2),
				(int) (r.height * RADIO_FILL_FACTOR),
				(int) (r.height * RADIO_FILL_FACTOR));
		}
	}

	public Insets getRadioButtonInsets(long state, Component comp) {
		return getCheckboxInsets(state, comp);
	}

	public void drawText(Graphics gr, String text, Rectangle r, long state) {
		FontMetrics fm = gr.getFontMetrics();
		// Disabled text is drawn twice: first in the light colour, shifted one pixel, then in the
		// dark colour on top, which gives an engraved look. Enabled text uses the colour already
		// set. The baseline is r.y plus the ascent.
		if((state & COMP_DISABLED) == COMP_DISABLED){
			gr.setColor(COL_SHADOW_LIGHT);
			gr.drawString(text, r.x + 1, r.y + fm.getAscent() + 1);
			gr.setColor(COL_SHADOW_DARK);
		}
		gr.drawString(text, r.x, r.y + fm.getAscent());
	}

	public void drawChars(
		Graphics g,
		char[] chars,
		int offset,
		int len,
		Rectangle r,
		Color foreground,
		Color background,
		long state) {

		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();

		// Selected text (bit 4) is highlighted only when focused or when USER_INPUT_MODE is 0. The
		// fill runs one pixel past r.width, and the text then takes the foreground colour.
		if (((4L & state) != 0)
			&& (((COMP_IN_FOCUS & state) != 0)
				|| (USER_INPUT_MODE == 0))) {

			g.setColor(background);
			g.fillRect(r.x, r.y, r.width + 1, r.height);

			g.setColor(foreground);
		}
		else if ((state & 0x60000000L) != 0) {

			if ((state & 0x20000000L) != 0) {
				if ((state & EMPTY_ITEM) != 0) {
					g.setColor(background); // Reset backgound color
					g.fillRect(r.x, r.y, r.width, r.height);
				}
				g.setColor(COL_BG_CONTROL);
				g.drawLine(
					r.x + 2,
					r.y + r.height - 1,
					r.x + r.width - 2,
					r.y + r.height - 1);
			}
			else if ((state & 0x40000000L) != 0) {
				if ((state & EMPTY_ITEM) != 0) {
					g.setColor(COL_BG_STRUCTURED);
					g.drawLine(
						r.x + 2,
						r.y + r.height,
						r.x + r.width - 2,
						r.y + r.height);
				}
				g.setColor(background);
				g.drawLine(
					r.x + 2,
					r.y + r.height - 1,
					r.x + r.width - 2,
					r.y + r.height - 1);
			}
		}

		// The characters use whatever colour was set last: the foreground when selected, the
		// underline colour after an underline branch, or the caller's colour otherwise.
		g.drawChars(chars, offset, len, r.x, r.y + ascent);
	}

	public Border getOuterBorder(long constraint) {

		// Combo-wrapped content gets a new line border in the combo list colour; every other
		// constraint uses the default toolkit's border.
		if ((constraint & WRAP_AS_COMBO) == WRAP_AS_COMBO)
			return new LineBorder(DEF_COMBO_LIST_BG);
		else
			return defRtk.getOuterBorder(constraint);

	}

	/**
	 * The constraint is ignored, and a new border is created on each call.
	 */
	public Border getContentBorder(long constraint) {
		return new BaseBorder(DEF_COMBO_LIST_BG);
	}

	public void drawComboBox(
		Graphics g,
		Rectangle r,
		long constraint,
		Component comp) {

		// The button is shown unless bit 0x40 is set; without it the background uses the disabled
		// colour.
		boolean hasButton = (0x40L & constraint) != 0x40L;

		if (hasButton == false)
			g.setColor(COL_BG_DISABLED);
		else
			g.setColor(DEF_COMBO_LIST_BG);

		// Fills from the origin using only r's size; r.x and r.y are not applied. The default
		// toolkit then draws over this fill.
		g.fillRect(0, 0, r.width, r.height);

		defRtk.drawComboBox(g, r, constraint, comp);

		// Leaves the foreground or disabled font colour set for the text the caller draws next.
		if (hasButton)
			g.setColor(comp.getForeground());
		else
			g.setColor(COL_FONT_CONTROL_DISABLED);
	}

	public Color getFrameTitleBarColor(long constraints) {
		return FRAME_TITLE_BAR_COL;
	}

	public Color getFrameTitleColor(long constraints) {
		return FRAME_TITLE_COL;
	}

	public Color getFrameBackColor() {
		return FRAME_BG;
	}

	public int getFrameTitleButtonHeight() {
		return FRAME_BUTTON_HEIGHT;
	}

	/**
	 * The same width is returned for every index.
	 */
	public int getFrameTitleButtonWidth(int index) {
		return FRAME_BUTTON_WIDTH;
	}

	/**
	 * Only index 0, the close button, is drawn, and only when DIAG_CLOSEABLE is set. Modifier bit
	 * 2 selects the pressed look.
	 */
	public void drawFrameTitleButton(
		Graphics g,
		Rectangle b,
		int index,
		long modifier,
		Component comp) {
		boolean isPresed = (2L & modifier) == 2L;

		int x0 = b.x;
		int x1 = b.x + b.width - 1;
		int y0 = b.y;
		int y1 = b.y + b.height - 1;

		int width = b.width, height = b.height;

		switch (index) {
			case 0 :

				if (DIAG_CLOSEABLE == true) {
					if (isPresed) {
						g.setColor(FRAME_CLOSE_B_BG_COL);
						g.fillRect(x0, y0, width - 2, height - 2);
					}

					g.setColor(FRAME_CLOSE_B_SHADOW_COL);
					g.drawLine(x0 + 1, y1, x1, y1);
					g.drawLine(x1, y0 + 1, x1, y1);
					g.drawLine(x0 + 5, y1 - 4, x1 - 4, y0 + 5);
					g.drawRect(x1 - 4, y1 - 4, 5, 5);
					g.drawLine(x0 + 7, y1 - 5, x1 - 5, y1 - 7);

					if (isPresed)
						g.setColor(FRAME_CLOSE_B_LINE_COL2);
					else
						g.setColor(FRAME_CLOSE_B_LINE_COL1);

					g.drawRect(x0, y0, width - 2, height - 2);
					g.drawRect(x0 + 1, y0 + 1, width - 4, height - 4);

					g.drawLine(x0 + 4, y1 - 4, x1 - 4, y0 + 4);
					g.drawLine(x0 + 4, y0 + 4, x1 - 5, y1 - 5);
					g.drawLine(x0 + 5, y0 + 4, x1 - 4, y1 - 5);

					g.setColor(FRAME_CLOSE_B_LINE_COL2);
					g.drawLine(x0, y0, x1 - 1, y0);
					g.drawLine(x0, y0, x0, y1 - 1);
					g.drawLine(x0 + 3, y1 - 2, x1 - 2, y1 - 2);
					g.drawLine(x1 - 2, y0 + 3, x1 - 2, y1 - 2);
					g.drawLine(x0 + 3, y1 - 5, x1 - 5, y0 + 3);
					g.drawLine(x0 + 3, y0 + 4, x0 + 4, y0 + 3);

					if (isPresed)
						g.setColor(FRAME_CLOSE_B_LINE_COL2);
					else
						g.setColor(FRAME_CLOSE_B_LINE_COL1);

					g.setColor(FRAME_CLOSE_B_LINE_COL1);
					g.drawLine(x0 + 4, y0 + 4, x1 - 5, y1 - 4);
					g.drawLine(x0 + 4, y0 + 5, x1 - 5, y1 - 5);
					g.drawLine(x0 + 4, y1 - 5, x1 - 5, y0 + 4);

					// A pressed button gets a black double outline over everything drawn before.
					if (isPresed) {
						g.setColor(Color.black);
						g.drawRect(x0, y0, width - 2, height - 2);
						g.drawRect(x0 + 1, y0 + 1, width - 4, height - 4);
					}
				}
				break;
		}
	}

	public void drawSelectionBar(
		Graphics g,
		Rectangle b,
		boolean selected,
		Component comp) {
		// A selected bar is filled and leaves the selected font colour set for the text. An
		// unselected one gets only a dark outline.
		if (selected) {
			g.setColor(COL_BG_SELECTED);
			g.fillRect(b.x, b.y, b.width, b.height);
			g.setColor(COL_FONT_SELECTED);

		}
		else {
			g.setColor(COL_SHADOW_DARK);
			g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
		}
	}

	public Color getSelectedTextColor(boolean selected, Component comp) {
		if (selected)
			return COL_FONT_SELECTED;
		else
			return COL_FONT;
	}

	public int getProgressMeterSpan() {
		return PROGRESS_METER_SPAN;
	}

	public void drawProgressMeter(
		Graphics g,
		Rectangle b,
		int progressValue,
		int orientation,
		Component comp) {

		Color meterColor =
			comp.getForeground() != null ? comp.getForeground() : PROGRESS_METER_FOREGROUND;

		int span;
		// Orientation 1 is vertical. The rectangle passed in is narrowed in place to the meter
		// span and centred. For example, width 30 with span 10 moves x by 10 and sets width to 10.
		if (orientation == 1) {
			span = Math.min(getProgressMeterSpan(), b.width);
			b.x += (b.width - span) / 2;
			b.width = span;
		}
		else {
			span = Math.min(getProgressMeterSpan(), b.height);
			b.y += (b.height - span) / 2;
			b.height = span;
		}

		// Values are clamped to the range 0 to 100 before they are used as a percentage.
		if (progressValue < 0)
			progressValue = 0;
		else if (progressValue > 100)
			progressValue = 100;

		// draw progress border
		g.setColor(comp.getBackground());
		g.fillRect(b.x + 1, b.y + 1, b.width - 2, b.height - 2);
		g.setColor(COL_WIDGET_BORDER);
		g.drawRect(b.x, b.y, b.width - 1, b.height - 1);

		int sideSpan;

		// draw progress bar
		if (orientation == 1) {
			// A vertical meter fills from the bottom. For example, a height of 102 at 50 percent
			// fills 50 pixels inside the one-pixel border.
			sideSpan = (progressValue * (b.height - 2)) / 100;
			g.setColor(meterColor);
			g.fillRect(b.x + 1, b.y + b.height - 1 - sideSpan, span - 2, sideSpan);
		}
		else {
			sideSpan = (progressValue * (b.width - 2)) / 100;
			g.setColor(meterColor);
			// A horizontal meter fills from the left edge.
			g.fillRect(b.x + 1, b.y + 1, sideSpan, span - 2);
		}
	}

	public Object getVScrollConstraint() {

		return defRtk.getVScrollConstraint();
	}

	public Object getHScrollConstraint() {

		return defRtk.getHScrollConstraint();
	}

	public Object getCompConstraint() {

		return defRtk.getCompConstraint();
	}

	public Object getCompHeaderConstraint() {

		return defRtk.getCompHeaderConstraint();
	}

	public void drawTabScroll(
		Graphics g,
		Rectangle b,
		long modifiers,
		int direction,
		Component comp) {
		defRtk.drawTabScroll(g, b, modifiers, direction, comp);
	}

	public Image getDisabledImage(ImageBundle bundle) {
		Image src = defRtk.getDisabledImage(bundle);

		if (src != null) {
			// Check if image has already been loaded with a timeout
			long then = System.currentTimeMillis();
			// getWidth returns -1 while the width is not yet known, so this waits up to about 200
			// ms in 50 ms steps. The image is returned even if it is still unloaded, and
			// interruptions are ignored.
			while (src.getWidth(null) <= -1
				&& System.currentTimeMillis() - then < 200) {
				synchronized (this) {
					try {
						wait(50);
					}
					catch (InterruptedException ie) {
					}
				}
			}
		}

		return src;
	}

	public Image getHiLightedImage(ImageBundle bundle) {
		return defRtk.getHiLightedImage(bundle);
	}

	public Image getSelectedImage(ImageBundle bundle) {

		return defRtk.getSelectedImage(bundle);
	}

	public int getTreeIndentWidth(Component c) {

		return defRtk.getTreeIndentWidth(c);
	}

	public void drawMarker(
		Graphics g,
		Rectangle b,
		long flags,
		TreeNode n,
		Component c) {

		defRtk.drawMarker(g, b, flags, n, c);
	}

	public boolean inMarker(Rectangle b, int x, int y, long flags, Component c) {

		return defRtk.inMarker(b, x, y, flags, c);
	}

	public boolean indentWhenPressed() {
		return true;
	}

	//*** ComboBox Renderer	***********************************************

	public Insets getComboBoxInsets(long flags, Component comp) {

		return defRtk.getComboBoxInsets(flags, comp);
	}

	public Border getPopupBorder() {
		return new BevelBorder(DEF_COMBO_LIST_BG, true);
	}

	public Border getContentBorder() {
		return defRtk.getContentBorder();
	}

	//*** Slider Renderer	**************************************************

	public void drawSliderThumb(
		Graphics g,
		Rectangle b,
		long flags,
		Component comp) {
		drawScrollbarThumb(g, b, flags, comp);
	}

	public void drawSliderBase(
		Graphics g,
		Rectangle b,
		long flags,
		Component comp) {

		// Changes the caller's rectangle: the track is forced to 8 pixels thick. The offset uses
		// (size - 2) / 2, so a width of 20 puts the track at x+9 through x+16.
		if ((flags & ALIGN_VERTICAL) == ALIGN_VERTICAL) {
			b.x += (b.width - 2) / 2;
			b.width = 8;
		}
		else {
			b.y += (b.height - 2) / 2;
			b.height = 8;
		}

		int x0 = b.x;
		int y0 = b.y;
		int x1 = b.x + b.width - 1;
		int y1 = b.y + b.height - 1;

		// The same two-pixel raised bevel as an unpressed button, with light top and left edges
		// and dark bottom and right edges.
		g.setColor(COL_SHADOW_LIGHT);
		g.drawLine(x0, y0, x1 - 1, y0);
		g.drawLine(x0, y0, x0, y1 - 1);
		g.drawLine(x0 + 1, y0 + 1, x1 - 2, y0 + 1);
		g.drawLine(x0 + 1, y0 + 1, x0 + 1, y1 - 2);

		g.setColor(COL_SHADOW_DARK);
		g.drawLine(x0, y1, x1, y1);
		g.drawLine(x1, y0, x1, y1);

		g.setColor(COL_SHADOW_DARK);
		g.drawLine(x0 + 1, y1 - 1, x1 - 1, y1 - 1);
		g.drawLine(x1 - 1, y0 + 1, x1 - 1, y1 - 1);
	}

	/**
	 * Slider thumbs are always 32 by 32, whatever the orientation or component.
	 */
	public int getSliderThumbWidth(int orientation, Component comp) {
		return 32;
	}

	public int getSliderThumbHeight(int orientation, Component comp) {
		return 32;
	}

	//*** Scrollbar Renderer	**************************************************

	public void computeScrollbarBoxes(
		int span,
		int decrement,
		int increment,
		Rectangle scrollBounds,
		Rectangle decrementBounds,
		Rectangle incrementBounds) {

		defRtk.computeScrollbarBoxes(
			span,
			decrement,
			increment,
			scrollBounds,
			decrementBounds,
			incrementBounds);
	}

	public int getMinScrollbarThumbSize(int orientation, Component comp) {
		return defRtk.getMinScrollbarThumbSize(orientation, comp);
	}

	public void drawScrollbarThumb(
		Graphics g,
		Rectangle b,
		long flags,
		Component comp) {

		defRtk.drawScrollbarThumb(g, b, flags, comp);
	}

	public void drawScrollbarBase(
		Graphics g,
		Rectangle b,
		long orientation,
		Component comp) {

		defRtk.drawScrollbarBase(g, b, orientation, comp);
	}

	public void drawScrollbarButton(
		Graphics g,
		Rectangle b,
		long flags,
		Component comp) {

		defRtk.drawScrollbarButton(g, b, flags, comp);
	}

	public int getPreferredScrollbarSpan(Component comp) {
		return defRtk.getPreferredScrollbarSpan(comp);
	}

	public int getExcessTipHeight() {

		return defRtk.getExcessTipHeight();
	}

	public int getExcessTipWidth() {

		return defRtk.getExcessTipWidth();
	}

	public Rectangle drawTipBox(Graphics g, Rectangle b, Component c) {

		return defRtk.drawTipBox(g, b, c);
	}

	public Insets getFrameBorderInsets(long flags) {
		return defRtk.getFrameBorderInsets(flags);
	}

	public void drawFrameBorder(
		Graphics gcon,
		Rectangle r,
		long flags,
		Component comp) {
		defRtk.drawFrameBorder(gcon, r, flags, comp);
	}

	public int getFrameTitleButtonGap() {
		return defRtk.getFrameTitleButtonGap();
	}

	public boolean showFrameTitleIcon() {
		return defRtk.showFrameTitleIcon();
	}

	public boolean showExitOnLeft() {
		return defRtk.showExitOnLeft();
	}

	public int getStartInset(int orientation) {
		return defRtk.getStartInset(orientation);
	}

	public int getTabHExcess(int spacing) {
		return defRtk.getTabHExcess(spacing);
	}

	public int getTabVExcess(int spacing) {
		return defRtk.getTabVExcess(spacing);
	}

	public int getTabScrollWidth(Component comp) {
		return defRtk.getTabScrollWidth(comp);
	}

	public int getTabScrollHeight(Component comp) {
		return defRtk.getTabScrollHeight(comp);
	}

	public Color getTabContentColor(boolean selected) {
		return defRtk.getTabContentColor(selected);
	}

	public Rectangle[] drawTabs(
		Graphics gc,
		Rectangle bounds,
		TabsRenderingState trs,
		long layout,
		Component comp) {
		return defRtk.drawTabs(gc, bounds, trs, layout, comp);
	}

	public int pickTab(
		int x,
		int y,
		Rectangle tabBounds,
		TabsRenderingState trs,
		Component comp) {
		return defRtk.pickTab(x, y, tabBounds, trs, comp);
	}

	public int getLineBorderThickness() {
		return defRtk.getLineBorderThickness();
	}

	public void drawLineBorder(
		Graphics gc,
		Rectangle bounds,
		long flags,
		int thickness) {
		defRtk.drawLineBorder(gc, bounds, flags, thickness);
	}

	public int getBevelBorderThickness() {
		return defRtk.getBevelBorderThickness();
	}

	public void drawBevelBorder(
		Graphics gc,
		Rectangle bounds,
		long flags,
		int thickness) {
		defRtk.drawBevelBorder(gc, bounds, flags, thickness);
	}

	public int getGrooveBorderThickness() {
		return defRtk.getGrooveBorderThickness();
	}

	public void drawGrooveBorder(
		Graphics gc,
		Rectangle bounds,
		long flags,
		int thickness) {
		defRtk.drawGrooveBorder(gc, bounds, flags, thickness);
	}

	public LayoutManager getLayoutManager() {
		return defRtk.getLayoutManager();
	}

	public Insets getTHButtonInsets(long flags, Component comp) {
		return defRtk.getTHButtonInsets(flags, comp);
	}

	public void drawTHButton(
		Graphics g,
		Rectangle b,
		long flags,
		Component comp) {
		defRtk.drawTHButton(g, b, flags, comp);
	}

	public void drawCursor(
		Graphics gc,
		boolean atCaret,
		Rectangle b,
		long flags) {

		defRtk.drawCursor(gc, atCaret, b, flags);
	}

	public KvDefaultDataRenderer getDefaultDataRender() {
		return new KvDefaultDataRenderer();
	}

	public Rectangle calculateComboBoxPopup(
		Component comp,
		Point pt,
		Dimension dim) {

		// Heights under 10 are replaced with 50 in a new Dimension. The +55 below changes the
		// caller's Dimension only when it was not replaced here.
		if (dim.height < 10)
			dim = new Dimension(dim.width, 50);

		Rectangle ret = new Rectangle();

		Container parent = comp.getParent();
		// When the combo has a parent, the incoming point is replaced by the parent's screen
		// position; the given point is used only for a combo without a parent.
		if (parent != null)
			pt = KvToolkit.getScreenPos(parent);

		// All limits are measured against the KvFrame instance or, if there is none, the toolkit
		// root.
		Component cnt = KvFrame.getInstance();
		if (cnt == null)
			cnt = KvToolkit.getRoot();

		Dimension frameDim = cnt.getSize();

		// The default position is directly below the combo, aligned with its left edge.
		ret.x = pt.x + comp.getLocation().x;
		ret.y =
			pt.y + comp.getLocation().y + comp.getSize().height;

		int w = comp.getSize().width;
		// The popup is at least as wide as the combo. A wider request is capped at the frame
		// width, and in that case the height grows by 55.
		if (w < dim.width) {
			w = dim.width;
			if (w > frameDim.width) {
				w = frameDim.width;
				dim.height += 55;
			}
		}

		int panelHeightTop = 0;
		int panelHeightBottom = 0;
		// When a mask pane exists, the space above and below it is kept clear of the popup.
		if (KvFrame.getInstance() != null
			&& KvFrame.getInstance().getMaskPane() != null) {
			Component ccmp = KvFrame.getInstance().getMaskPane();

			panelHeightTop = ccmp.getLocationOnScreen().y - cnt.getLocationOnScreen().y;

			panelHeightBottom = frameDim.height - ccmp.getSize().height - panelHeightTop;
		}

		ret.width = w;
		ret.height = dim.height;

		// If the popup fits below the combo without reaching the bottom area, it keeps the full
		// requested height.
		if (ret.y + dim.height < frameDim.height - panelHeightBottom) {
			ret.height = dim.height;
		}
		else {
			// If the combo sits above a line at half the frame height plus one thirtieth, the
			// popup stays below and is cut to the remaining room. For example, a 600 pixel frame
			// gives a threshold of 320.
			if (((frameDim.height / 2) + (frameDim.height / 30)) > ret.y) {
				ret.height = frameDim.height - ret.y - panelHeightBottom;
			}

			else {
				// Otherwise the popup opens above the combo, ending at its top edge.
				ret.x = pt.x + comp.getLocation().x;

				ret.y =
					pt.y
						+ comp.getLocation().y
						- dim.height
						+ cnt.getLocation().y;

				// If the popup would reach into the top area, it starts at panelHeightTop instead,
				// fills down to the combo, and is 10 pixels wider.
				if (ret.y > panelHeightTop) {
					ret.height = dim.height;
				}

				else {
					ret.width = w + 10;
					ret.height = comp.getLocation().y + pt.y - panelHeightTop;
					ret.y = panelHeightTop;
				}
			}
		}
		return ret;
	}

	/**
	 * A new background renderer is created for every call.
	 */
	public KvTextFieldBackgroundRendererInterface getActValueRenderer() {
		return new KvTextFieldBackgroundRenderer();
	}
	
	public Border getMaskBorder() {
		return null;
	}

	public KvAbstractRTKConstants getRTKConstants() {
		return new KvRTKConstants();
	}

	/**
	 * Created on the first call and reused afterward, like the etched border renderer below.
	 */
	public KvTitledBorderRendererInterface getTitledBorderRenderer() {
		if(titledBorderRenderer == null) {
			titledBorderRenderer = new KvTitledBorderRenderer();
		}
		
		return titledBorderRenderer;
	}

	public KvEtchedBorderRendererInterface getEtchedBorderRenderer() {
		if(etchedBorderRenderer == null) {
			etchedBorderRenderer = new KvEtchedBorderRenderer();
		}
		return etchedBorderRenderer;
	}

	/**
	 * Each call builds a new renderer bound to the given bar.
	 */
	public KvsAnalogBarProgressRenderer getKvsAnalogBarProgressRenderer(KvsAnalogBar bar) {
		return new KvsAnalogBarProgressRenderer(bar);
	}

}
// end KvRenderingToolkit
