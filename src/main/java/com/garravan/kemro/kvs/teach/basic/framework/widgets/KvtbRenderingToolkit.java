package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.config.rtk.KvTreeTableRendererInterface;
import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvAbstractRTKConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtComboBox;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtCheckBoxStd;

import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.ERootPanel;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.config.TreeRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The <b>KvtbRenderingToolkit</b> extends the <code>KvRenderingToolkitVpl</code>. Besides the
 * normal painting of the components, everything is additionally drawn into the text buffer
 * of <code>KvtbGraphics</code>, snapped to a character grid of 8x16 pixels per cell.
 */
public class KvtbRenderingToolkit extends KvRenderingToolkitVpl {
	/**
	 * One character cell is 8 pixels wide and 16 high. Every position and size written to the text
	 * buffer is snapped to these.
	 */
	private static final int WIDTH = 8;
	private static final int HEIGHT = 16;
	private static boolean cropDisabled = false;
	public KvtbRenderingToolkit() {
		getRTKConstants();
		KvAbstractRTKConstants.TEXTFIELD_WATERMARK_TYPE = 0;
	}

	/**
	 * Only the position is snapped, floored to the cell: x 21, y 37 becomes 16, 32. The last
	 * argument is fixed to false, so disableCrop has no effect here.
	 */
	public void drawText(Graphics g, String s, Rectangle rect, long state) {
		super.drawText(g, s, rect, state);
		// first calculate the mapping grid position 
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		// then paint text on char grid position
		((KvtbGraphics) g).gText.drawString(s, snappedX, snappedY,  false);
	}

	/**
	 * Disables or enables the cropping of text drawn by <code>drawChars</code>.
	 * @param b <code>true</code> to disable cropping
	 */
	protected static void disableCrop(boolean b) {
		 // The flag is static, so it changes drawChars for every instance of this toolkit at once.
		 cropDisabled = b; 
	}

	public void drawChars(Graphics g, char[] chars, int offset, int length, Rectangle rect, Color textColor, Color background, long state) {
		super.drawChars(g, chars, offset, length, rect, textColor, background, state);
		// Only when both bits 4 and 0x20 are set is the cell filled in the foreground colour, with
		// the text then drawn in the background colour on top of it.
		if (((state & 4L) != 0) && ((state & 0x20L) != 0)) {
			g.setColor(KvtbConstants.COLOR_FOREGROUND);
			((KvtbGraphics) g).gText.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(KvtbConstants.COLOR_BACKGROUND);
		}
		String s = new String(chars);
		int pre = offset;
		int post = offset + length;
		// An empty array, or an offset at or past the end, fails this test and returns without
		// drawing text, though the fill above has already happened.
		if (pre < chars.length && post <= chars.length && post >= 0) {
			s = s.toString().substring(pre, post);
		} else {
			return;
		}
		((KvtbGraphics) g).gText.drawString(s, rect.x, rect.y, !cropDisabled);
	}

	/**
	 * Renders a checkbox with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawCheckbox(Graphics g, Rectangle rectangle, long state, Component c) {
		super.drawCheckbox(g, rectangle, state, c);
		// adjust to char grid
		Rectangle rect = (Rectangle) rectangle.clone();
        rect.x = (rect.x / WIDTH) * WIDTH;
        rect.y = (rect.y / HEIGHT) * HEIGHT;
        // Sizes are floored to whole cells with a minimum of one cell: width 5 gives 8, width 21
        // gives 16.
        rect.width = (rect.width > WIDTH) ? ((rect.width / WIDTH) * WIDTH) : WIDTH;
        rect.height = (rect.height > HEIGHT) ? ((rect.height / HEIGHT) * HEIGHT) : HEIGHT;
		// Paint background
		Insets insets = getCheckboxInsets(state, c);
		Color memCol = g.getColor();
		boolean isSelected = false;
        if(c instanceof KvtCheckBoxStd) {
            isSelected = ((KvtCheckBoxStd)c).isCheckBoxSelected();
        }	
		
		if(isSelected) {
			if (c.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_SELECTED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			}
		} else { 
			if (c.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		}
		((KvtbGraphics) g).gText.fillRect(rect.x + insets.left, rect.y, rect.width - insets.left - insets.right, HEIGHT);
	
		// Paint check marker
		if (c.isEnabled()) {
			if ((state & 4L) == 4L) {
				((KvtbGraphics) g).gText.drawString("[X]", rect.x , rect.y);
			} else {
				((KvtbGraphics) g).gText.drawString("[0]", rect.x , rect.y);
			}
		} else {
			if ((state & 4L) == 4L) {
				((KvtbGraphics) g).gText.drawString("(X)", rect.x , rect.y);
			} else {
				((KvtbGraphics) g).gText.drawString("(0)", rect.x , rect.y);
			}
		}
		if(isSelected) {
			Rectangle r = new Rectangle();
			r.x = rect.x + insets.left;
			r.y = rect.y;
			r.width = rect.width - insets.left - insets.right;
			// Twice the cell width equals one row height of 16.
			r.height = WIDTH*2;
			drawCursor(g, true, r, state);	
		}
		g.setColor(memCol);
	}	
	
	/**
	 * Renders a combobox with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawComboBox(Graphics g, Rectangle rectangle, long state, Component comp) {
		// adjust to char grid
		Rectangle rect = (Rectangle) rectangle.clone();
        rect.x = (rect.x / WIDTH) * WIDTH;
        rect.y = (rect.y / HEIGHT) * HEIGHT;
        rect.width = (rect.width > WIDTH) ? ((rect.width / WIDTH) * WIDTH) : WIDTH;
        rect.height = (rect.height > HEIGHT) ? ((rect.height / HEIGHT) * HEIGHT) : HEIGHT;
		// Paint background
		Insets insets = getComboBoxInsets(state, comp);
		boolean isSelected = false;
        if(comp instanceof KvtComboBox) {
            isSelected = ((KvtComboBox)comp).isSelected();
        }
		
		Color c = g.getColor();
		if(isSelected) {
			if (comp.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_SELECTED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			}
		} else { 
			if (comp.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		}
		((KvtbGraphics) g).gText.fillRect(rect.x + insets.left, rect.y, (rect.width - insets.left - WIDTH), HEIGHT);
		// Paint separator of the edit part
		((KvtbGraphics) g).gText.drawString("|", rect.x + rect.width - insets.right, rect.y);
		// Paint rest of combobox
		drawArrow(g, rect.x + rect.width - (WIDTH*2), rect.y, WIDTH, state, 1, comp.isEnabled());  
		if (comp.isEnabled()) {
			((KvtbGraphics) g).gText.drawString("[", rect.x, rect.y);
			((KvtbGraphics) g).gText.drawString("]", rect.x + rect.width - WIDTH, rect.y);
		} else {
			((KvtbGraphics) g).gText.drawString("(", rect.x, rect.y);
			((KvtbGraphics) g).gText.drawString(")", rect.x + rect.width - WIDTH, rect.y);
		}
		g.setColor(c);	// reset to previous color
	}


	
	/**
	 * Returns the bounds <code>Rectangle</code> of the popup window
	 * of the given combobox. The height and width of
	 * the <code>preferedSize</code> may be adapted to fit the size
	 * of the root panel and to take into account the location
	 * of the combobox and the mask pane.
	 */
	public Rectangle calculateComboBoxPopup(Component c, Point p, Dimension prefSize) {
		// A preferred height under one row is replaced by three rows (48 pixels) in a new
		// Dimension.
		if (prefSize.height < HEIGHT) {
			prefSize = new Dimension(prefSize.width, HEIGHT*3);
		}
		Rectangle table = new Rectangle();
		Component comp = c.getParent();
		
		// With a parent, its screen position replaces the passed point, and a failure falls back
		// to the origin. Without a parent the caller's point is used as given.
		if (comp != null) {
			try {
				p = KvToolkit.getScreenPos(comp);
			} catch (Exception e) {
				System.out.println("KvtbRenderingToolkit "+e.toString());
				p = new Point(0,0);
			}
		}
		
		ERootPanel wrp = KvToolkit.getRoot();
		
		Dimension frameSize = wrp.getSize();
		
		table.x = p.x + c.getLocation().x;
		table.y = p.y + c.getLocation().y + c.getSize().height;

		int width = c.getSize().width;

		if (width < prefSize.width) {
			width = prefSize.width;
			if (width > frameSize.width) {
				width = frameSize.width;
				// When prefSize was not replaced above, this adds to the caller's Dimension
				// object, not a copy.
				prefSize.height += HEIGHT*3;
			}
		}
		int insetTop = 0;
		int insetBottom = 0;
		int insetLeft = 0;
		int insetRight = 0;
		
		if(KvFrame.getInstance()!=null&&KvFrame.getInstance().getMaskPane()!=null) {
			KvPanel mask = KvFrame.getInstance().getMaskPane();
			// The insets are the distances from the root panel edges to the mask pane. Root height
			// 480 with the mask at y 32 and 400 high gives a top of 32 and a bottom of 48.
			insetTop = mask.getLocationOnScreen().y - wrp.getLocationOnScreen().y;
			insetBottom = frameSize.height - mask.getSize().height - insetTop;
			insetLeft = mask.getLocationOnScreen().x - wrp.getLocationOnScreen().x;
			insetRight = frameSize.width - mask.getSize().width - insetLeft;
		}
		
		//popup width
		table.width = width;
		//popup height
		table.height = prefSize.height;
		
		// The popup opens below the combobox when it fits above the bottom inset.
		if (table.y + prefSize.height<frameSize.height-insetBottom) {
			table.height = prefSize.height;
		}
		else if(frameSize.height/2+frameSize.height/30>table.y) {
			table.height = frameSize.height - table.y-insetBottom;						
		}
		else {
			// Otherwise it opens above the combobox. If that would cross the top inset, it starts
			// at the inset, reaches down to the combobox and is one cell wider.
			table.y = p.y + c.getLocation().y - prefSize.height+wrp.getLocation().y;
			if(table.y>insetTop) {
				table.height = prefSize.height;				
			}
			else {
				table.width = width + WIDTH;
				table.height = c.getLocation().y+p.y - insetTop;
				table.y = insetTop;								
			}
		}
		//clip popup in x to the popup area
	
		int widthOfPopupArea = frameSize.width - insetLeft - insetRight;
		// This is the right edge of the popup area, not its left x.
		int xOfPopupArea = frameSize.width - insetRight;

		if(table.width>widthOfPopupArea) {
			table.width = widthOfPopupArea;
		}
		
		// The popup is shifted left just enough that its right edge meets the area edge.
		if(table.x+table.width>xOfPopupArea) {
			table.x-=table.x+table.width - xOfPopupArea;
		}

		// make size on char grid
		table.x = (table.x / WIDTH) * WIDTH;
		table.y = (table.y / HEIGHT) * HEIGHT;
        table.width = (table.width > WIDTH) ? ((table.width / WIDTH) * WIDTH) : WIDTH;
        table.height = (table.height > HEIGHT) ? ((table.height / HEIGHT) * HEIGHT) : HEIGHT;
		
		return table;
	}

	/**
	 * Renders a focus cursor with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawCursor(Graphics g, boolean isFocused, Rectangle rectangle, long state) {
		super.drawCursor(g, isFocused, rectangle, state);
		
		// The test is true whenever state has no bits besides 0x40, so a state of 0 or exactly
		// 0x40 leaves the text buffer untouched after the normal painting.
		if ((state & 0x40L) == state) {
			return;
		}
		if ((state & 0x20L) != 0) {
			((KvtbGraphics) g).gText.drawCursor(rectangle.x, rectangle.y);
		}
	}
	
	/**
	 * Returns the insets of the frame border.
	 */
	public Insets getFrameBorderInsets(long state) {
		return new Insets(0, 0, 0, 0);
	}

	public int getFrameTitleButtonHeight() {
		return 46;
	}
	
	public void drawFrameBorder(Graphics g, Rectangle rectangle, long state, Component comp) {
		super.drawFrameBorder(g, rectangle, state, comp);
		// first calculate the mapping grid position 
		Rectangle rect = (Rectangle) rectangle.clone();
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		//align the height to the text row
		rect.width = (rect.width / WIDTH) * WIDTH;
		rect.height = (rect.height / HEIGHT) * HEIGHT;
		// then paint text on char grid position
		((KvtbGraphics) g).gText.clearRect(snappedX, snappedY, rect.width, rect.height);
		
		// Here the frame insets are always zero, so these adjustments change nothing unless
		// getFrameBorderInsets returns other values.
		Insets ins = getFrameBorderInsets(state);
		snappedX += ins.left;
		snappedY += ins.top;		
		rect.width -= ins.left + ins.right;
		rect.height -= ins.top + ins.bottom;
		if (comp instanceof EInternalFrame) {
			((KvtbGraphics) g).gText.drawRect(snappedX, snappedY, rect.width, rect.height);
			// draw title for internal frames			
			Color tmp = g.getColor();
			g.setColor(KvtbConstants.COLOR_FOREGROUND);
			// The title row starts one cell in and one row down and is two cells narrower, staying
			// inside the frame rectangle.
			snappedX += WIDTH;
			snappedY += HEIGHT;
			rect.width -= WIDTH*2;
			((KvtbGraphics) g).gText.fillRect(snappedX, snappedY, rect.width,HEIGHT);
			// The title is drawn in the background colour on a foreground fill.
			g.setColor(KvtbConstants.COLOR_BACKGROUND);
			String text = ((EInternalFrame)comp).getTitle();
			if (text != null) {
				((KvtbGraphics) g).gText.drawString(text, snappedX, snappedY);
			}
			g.setColor(KvtbConstants.COLOR_FOREGROUND);
			snappedY += HEIGHT;
			((KvtbGraphics) g).gText.drawLine(snappedX, snappedY, snappedX+rect.width-WIDTH, snappedY);
			g.setColor(tmp);
		} else {
			((KvtbGraphics) g).gText.drawRect(snappedX, snappedY, rect.width, rect.height);			
		}
	}
	
	/**
	 * Renders a GrooveBorder with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawGrooveBorder(Graphics g, Rectangle rectangle, long state, int position) {
		super.drawGrooveBorder(g, rectangle, state, position);
		// first calculate the mapping grid position 
		Rectangle rect = (Rectangle) rectangle.clone();
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		//align the height to the text row
		rect.width = (rect.width / WIDTH) * WIDTH;
		rect.height = (rect.height / HEIGHT) * HEIGHT;
		// then paint text on char grid position
		((KvtbGraphics) g).gText.fillRect(snappedX, snappedY, rect.width, rect.height);
	}

	/**
	 * Renders a LineBorder with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawLineBorder(Graphics g, Rectangle rectangle, long state, int position) {
		super.drawLineBorder(g, rectangle, state, position);
		// first calculate the mapping grid position 
		Rectangle rect = (Rectangle) rectangle.clone();
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		//align the height to the text row
		rect.width = (rect.width / WIDTH) * WIDTH;
		rect.height = (rect.height / HEIGHT) * HEIGHT;
		// change fore- and background color
		Color c = g.getColor();
		// The border cells are filled in the opposite of the current colour, which is restored
		// afterwards.
		g.setColor(c.equals(KvtbConstants.COLOR_FOREGROUND) ? KvtbConstants.COLOR_BACKGROUND : KvtbConstants.COLOR_FOREGROUND);
		((KvtbGraphics) g).gText.fillRect(snappedX, snappedY, rect.width, rect.height);
		g.setColor(c);
	}
	
	/**
	 * Renders a BevelBorder with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawBevelBorder(Graphics g, Rectangle rectangle, long state, int position) {
		super.drawBevelBorder(g, rectangle, state, position);
		Rectangle rect = (Rectangle) rectangle.clone();
		// first calculate the mapping grid position 
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		//align the height to the text row
		rect.width = (rect.width / WIDTH) * WIDTH;
		rect.height = (rect.height / HEIGHT) * HEIGHT;
		// then paint text on char grid position
		((KvtbGraphics) g).gText.fillRect(snappedX, snappedY, rect.width, rect.height);
	}
	
	/**
	 * Renders a button with the given <code>state</code> to the given 
	 * <code>graphics</code> within the given <code>rectangle</code>.
	 */
	public void drawButton(Graphics g, Rectangle rectangle, long state, Component comp) {
		super.drawButton(g, rectangle, state, comp);
		// adjust to char grid
		Rectangle rect = (Rectangle) rectangle.clone();
        rect.x = (rect.x / WIDTH) * WIDTH;
        rect.y = (rect.y / HEIGHT) * HEIGHT;
        rect.width = (rect.width > WIDTH) ? ((rect.width / WIDTH) * WIDTH) : WIDTH;
        rect.height = (rect.height > HEIGHT) ? ((rect.height / HEIGHT) * HEIGHT) : HEIGHT;
		Insets insets = getButtonInsets(state, comp);
		boolean isSelected = false;
		if(comp instanceof KvtbButton) {
			isSelected = ((KvtbButton)comp).isButtonSelected();
		} else {
			// Components other than KvtbButton count as selected from state bit 4 alone.
			isSelected = ((state & 4L) == 4L);
		}
		
		Color memColor = g.getColor();
		if (isSelected) {
			if (comp.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_SELECTED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			}			
		} else {
			if (comp.hasFocus()) {
				g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		}
		((KvtbGraphics) g).gText.fillRect(rect.x + insets.left, rect.y, rect.width - insets.left - insets.right, HEIGHT);
		// Only KvtbButton gets bracket characters. They sit in the one-cell insets that
		// getButtonInsets gives it.
		if (comp instanceof KvtbButton) {
		if (comp.isEnabled()) {
			((KvtbGraphics) g).gText.drawString("<", rect.x, rect.y);
			((KvtbGraphics) g).gText.drawString(">", rect.x + rect.width - WIDTH, rect.y);
		} else {
			((KvtbGraphics) g).gText.drawString("(", rect.x, rect.y);
			((KvtbGraphics) g).gText.drawString(")", rect.x + rect.width - WIDTH, rect.y);
		}
		}
		g.setColor(memColor);
	}

	/**
	 * Returns the renderer for the background of the input fields.
	 */
	public KvTextFieldBackgroundRendererInterface getTextFieldBackgoundRenderer() {
		// A new renderer is created on every call.
		return new KvtbInputFieldBackgroundRenderer();
	}
	
	/**
	 * Returns the default data renderer, based on a <code>KvtbTextItem</code>.
	 */
	public KvDefaultDataRenderer getDefaultDataRender() {
		return new KvDefaultDataRenderer(new KvtbTextItem());
	}
	
	/**
	 * @return the Insets of the Component
	 * @state the state modifiers of the button
	 */
	public Insets getButtonInsets(long state, Component comp) {
		if (comp instanceof KvtbButton) {
			// One cell on each side holds the bracket characters drawn by drawButton.
			return new Insets(0, WIDTH, 0, WIDTH);
		} else {
			return new Insets(0, 0, 0, 0);
		}
	}
	
	/**
	 * @return the Insets of the Component
	 * @state the state modifiers of the checkbox
	 */
	public Insets getCheckboxInsets(long state, Component comp) {
		return new Insets(0, WIDTH, 0, WIDTH);
	}
	
	/**
	 * @return the Insets of the combobox
	 * @state the state modifiers of the combobox
	 */
	public Insets getComboBoxInsets(long state, Component comp) {
		// The right inset of three cells holds the separator, arrow and closing bracket.
		return new Insets(0, WIDTH, 0, WIDTH*3);
	}

	public void drawSelectionBar(Graphics g, Rectangle rectangle, boolean isSelected, Component comp) {
		super.drawSelectionBar(g, rectangle, isSelected, comp);		
		// first calculate the mapping grid position 
		Rectangle rect = (Rectangle) rectangle.clone();
		int x = (rect.x / WIDTH) * WIDTH;
		int y = (rect.y / HEIGHT) * HEIGHT;
		int snappedX = x;
		int snappedY = y;		
		//align the height to the text row
		rect.width = (rect.width / WIDTH) * WIDTH;
		rect.height = (rect.height / HEIGHT) * HEIGHT;
		// then paint char on char grid position and convert fore- background color
		Color c = g.getColor();
		// Components with focus management get a foreground bar and other focus-managed ones a
		// background bar. All other components get the opposite of the current colour.
		if (comp instanceof KvFocusManagedInterface) {
			if (((KvFocusManagedInterface) comp).hasFocusManagement()) {
				g.setColor(KvtbConstants.COLOR_FOREGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		} else {
			g.setColor(c.equals(KvtbConstants.COLOR_FOREGROUND) ? KvtbConstants.COLOR_BACKGROUND : KvtbConstants.COLOR_FOREGROUND);			
		}
		((KvtbGraphics) g).gText.fillRect(snappedX, snappedY, rect.width, rect.height);
		g.setColor(c);
	}
	
	public Color getSelectedTextColor(boolean isFocused, Component c) {
		return isFocused ? KvtbConstants.COLOR_SELECTED_FOREGROUND : KvtbConstants.COLOR_SELECTED_BACKGROUND;
	}
	
	public boolean indentWhenPressed() {
		
		return false;
	}
	public KvTreeTableRendererInterface getTreeTableRenderer() {
		// The two tree renderer getters each create and keep their own KvtbTreeRenderer instance.
		if (treeTableRenderer == null) treeTableRenderer = new KvtbTreeRenderer();
		return treeTableRenderer;
	}
	
	public TreeRenderer getTreeRenderer() {
		if (treeRendererVpl == null) treeRendererVpl = new KvtbTreeRenderer();
		return treeRendererVpl;
	}
	
	/**
	 * @return the Insets of the Button
	 * @state the state modifiers of the table header button
	 */
	public Insets getTHButtonInsets(long state, Component comp) {
			return new Insets(0, 0, 0, 0);
	}

	public void drawTHButton(Graphics g, Rectangle rectangle, long state, Component c) {
		// first calculate the mapping grid position 
		Rectangle rect = (Rectangle) rectangle.clone();
		// shift by half a cell before snapping to grid
		rect.x += 4;
		rect.width -= 4;
		// snapping to grid
    	rect.x = (rect.x / WIDTH) * WIDTH;
	    rect.y = (rect.y / HEIGHT) * HEIGHT;
	    rect.width = (rect.width > WIDTH) ? ((rect.width / WIDTH) * WIDTH) : WIDTH;
	    rect.height = (rect.height > HEIGHT) ? ((rect.height / HEIGHT) * HEIGHT) : HEIGHT;
		// The normal painting gets the original rectangle, not the snapped one.
		super.drawTHButton(g,rectangle,state,c);
		// Paint background
		Color c2 = g.getColor();
		if(c instanceof KvTableHeader) {
			if (((EContainer) ((KvTableHeader) c).getOwner()).hasFocus()) {
				g.setColor(KvtbConstants.COLOR_FOREGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		} else {
			if((state&0x20L)==0x20L) {
				g.setColor(KvtbConstants.COLOR_FOREGROUND);
			} else {
				g.setColor(KvtbConstants.COLOR_BACKGROUND);
			}
		}
		((KvtbGraphics) g).gText.fillRect(rect.x ,rect.y,rect.width,rect.height);
		g.setColor(c2);	// reset to previous color
	}	

	public ScrollbarRenderer getScrollbarRenderer() {
		if (scrollbarRenderer == null) scrollbarRenderer = new KvtbScrollbarRenderer();
		return scrollbarRenderer;
	}
	
	/**
	 * Renders a arrow with the given <code>direction</code> to the given
	 * <code>graphics</code> at position <code>x</code> and 
	 * <code>y</code> using the specified <code>state</code>.
	 * Directions: 0 up, 1 down, 2 right, 3 left.
	 */
	public void drawArrow(Graphics g, int x, int y, int size, long state, int direction, boolean isEnabled) {
		super.drawArrow(g, x, y, size, state, direction, isEnabled);
		// first calculate the mapping grid position 
		int snappedX = (x / WIDTH) * WIDTH;
		int snappedY = (y / HEIGHT) * HEIGHT;		
		// then paint char on char grid position
		switch (direction) {
		case 0:
			((KvtbGraphics) g).gText.drawString("^", snappedX, snappedY);
			break;
		case 1:
			((KvtbGraphics) g).gText.drawString("v", snappedX, snappedY);
			break;
		case 2:
			((KvtbGraphics) g).gText.drawString(">", snappedX, snappedY);
			break;
		case 3:	
			((KvtbGraphics) g).gText.drawString("<", snappedX, snappedY);
			break;
		default:
			break;
		}
	}
	
}
