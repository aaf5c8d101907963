package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EBooleanGroup;
import rentaria.awt.ECheckbox;
import rentaria.awt.config.CheckboxRenderer;
import rentaria.awt.config.RadioButtonRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A checkbox is one which permits the user to make a binary choice.
 * The choice made is either "true" or "false", "on" or "off" and so
 * forth. 
 * <p>
 * An <code>ECheckbox</code> may appear inside a <code>EBooleanGroup</code> 
 * to separate it from all buttons etc. in the same container.
 * 
 * Added some methods from swing JCheckbox
 */
public class KvCheckBox extends ECheckbox implements KvFocusManagedInterface
{

	/**
	 * The preferred sizeto adapt the size to minimum size.
	 */
	private Dimension   preferredSize;
		
	/**
	 * Configuration - use checkbox rendering instead of
	 * (boolean group) radiobutton if possible
	 */
	private boolean renderAsCheckbox = KvConstants.DEF_RADIO_RENDER_AS_CHK;

	/**
	 * Reflects if this object manages the focus.
	 */
	private boolean managingFocus;

    /**
     * Default constructor.
     * 
     * No label, no icon, not selected.
     */
	public KvCheckBox() {
		this(null, null, 1, false, null);
	}

	public KvCheckBox(String label, Image image, int imagePosition, boolean selected, EBooleanGroup groupState) {
		super(label, KvToolkit.createImageBundle(image), imagePosition, selected, groupState);
		setFont(KvConstants.DEF_LABEL_FONT);
		setForeground(KvConstants.DEF_CHECKBOX_FONT_COL);

		// Without a label, the default checkbox size is used. With a label, the superclass width
		// is kept and the height is fixed to DEF_CHK_H, unless no font metrics are available yet.
		if (null == label)
			setPreferredSize(KvConstants.DEF_CHK_W, KvConstants.DEF_CHK_H);
		else if (getFontMetrics(getFont()) != null)
			setPreferredSize(super.getPreferredSize().width, KvConstants.DEF_CHK_H);
		else
			setPreferredSize(KvConstants.DEF_CHK_W, KvConstants.DEF_CHK_H);
		
		// Checkbox handles focus.
		setFocusingEnabled(true);
	}

	public KvCheckBox(Image image) {
		this(null, image, 1, false, null);
	}

	public KvCheckBox(Image image, boolean selected) {
		this(null, image, 1, selected, null);
	}

	public KvCheckBox(String label)  {
		this(label, null, 1, false, null);
	}

	public KvCheckBox(String label, boolean selected)  {
		this(label, null, 1, selected, null);
	}
	
	public KvCheckBox(String label, Image image)  {
		this(label, image, 1, false, null);
	}

	public KvCheckBox(String label, Image image, boolean selected)  {
		this(label, image, 1, selected, null);
	}

	/**
	 * Returns the preferred size of the <code>KvCheckBox</code>.
	 * If no complete preferred size is set, the default checkbox size is used
	 * for the missing parts.
	 * @return preferred size of the checkbox
	 */
    public Dimension getPreferredSize() {
		Dimension defaultSize = new Dimension(KvConstants.DEF_CHK_W, KvConstants.DEF_CHK_H);
		// A width or height of -1 means unset and is replaced by the default, e.g. 120 x -1 gives
		// 120 x DEF_CHK_H.
		if(preferredSize == null || preferredSize.width == -1 || preferredSize.height == -1) {
			if (null != preferredSize && 0 <= preferredSize.width)
				defaultSize.width = preferredSize.width;
			if (null != preferredSize && 0 <= preferredSize.height)
				defaultSize.height = preferredSize.height;
			return defaultSize;
		} // if
		// The stored object itself is returned, so a caller that changes it also changes this
		// checkbox's size.
		return preferredSize;
	}
	
    /**
     * Set the preferred size of the <code>KvCheckBox</code>.
     * @param preferredSize the preferred size of a <code>KvCheckBox</code>; if
     * <code>null</code> the component returns to its default handling
     * decision as to preferred size
     */
    public void setPreferredSize(Dimension preferredSize) {
      this.preferredSize = preferredSize;
    }

    /**
     * Set the preferred size of the <code>KvCheckBox</code>
     * @param width preferred width
     * @param height preferred height
     * @see #setPreferredSize(Dimension)
     */
    public void setPreferredSize(int width, int height) {
    	this.preferredSize = new Dimension(width, height);
    };

    /**
	 * Set the text of the <code>KvCheckBox</code> to text.
	 * @param s	text on button
	 */
	public void setText (String s)  {
		super.setLabel(s);
		// The superclass measures the width for the new label, while the current height is kept.
		setPreferredSize(super.getPreferredSize().width, getPreferredSize().height);
	};
	
	public String getText()  {
		return getLabel();
	};

	/**
	 * Set the label of the checkbox. This method calls
	 * <code>setText</code>.
	 *
	 */
	public void setLabel(String label)  {
		// setText calls super.setLabel and not this method, so there is no recursion.
		setText(label);
	};
	
 	/**
 	 * Returns the state of the checkbox.
 	 * @return state of the checkbox
 	 */
	public boolean isSelected() {
		return getState();
	}
	
	/**
	 * Set to true if checkbox rendering should
	 * be used even if "inGroup" is true.
	 */
	public void setRenderAsCheckbox(boolean as) 
	{
		renderAsCheckbox = as;
	}
	
	public boolean isRenderAsCheckbox() 
	{
		return renderAsCheckbox;
	}

	
	/**
	 * Paint the checkbox.
	 * Restores the graphics font and colour after painting the watermark.
	 */
	public void paint(Graphics g) {
		Insets insets = null;
		int minHeight = getPreferredSize().height;
		
		// Painting the watermark may change the font and colour of the Graphics, so both are saved
		// and restored.
		if (getWatermark() != null) {
			Color color = g.getColor();
			Font font = g.getFont();
			getWatermark().paint(this, g);
			g.setFont(font);
			g.setColor(color);
		} // if

		Rectangle r = getBounds();
		long flags = getRenderFlags();
		
		// Bounds are in parent coordinates, but painting works in local ones, so the origin is
		// reset to 0,0 and the size is kept.
		r.y = 0;
		
		r.x = 0;
		// Inside a boolean group a radio button is drawn, unless renderAsCheckbox is set.
		if (inBooleanGroup() && !renderAsCheckbox ) {
			RadioButtonRenderer rr = getRadioButtonRenderer();
			insets = rr.getRadioButtonInsets(flags, this);
			rr.drawRadioButton(g, r, flags, this);
		} else {
			CheckboxRenderer cr = getCheckboxRenderer();
			insets = cr.getCheckboxInsets(flags, this);
			cr.drawCheckbox(g, r, flags, this);
		}
		
		// In a checkbox taller than its preferred height, the item starts after a square of the
		// full height plus 5 pixels, e.g. height 40 gives x = 45. Otherwise it starts at the left
		// inset.
		if (r.height > minHeight) {
			// move the item bounds to the right of the check icon (including checkbox rendering)
			r.x += (r.height + 5);
		} // if
		else {
			// move the item bounds to the right of the check icon (including checkbox rendering)
			r.x += insets.left;
		} // else
		
		// clear insets of the checkbox rendering away
		r.y += insets.top;
		r.width -= (insets.left + insets.right);
		r.height -= (insets.top + insets.bottom);
		
		// now render the item with handling "inBooleanGroup"
		Color foreground = getForeground();
		if (null != foreground)
		    g.setColor(foreground);
		
		paintItem(g, r);
	}

    /* --------------------------------------------------------------
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#assignFocusManagement()
	 */
	public boolean assignFocusManagement() {
		// Focus management is always accepted and released, and isFocusManagementDisabled always
		// returns false.
		managingFocus = true;
		return true;
	}

	/* --------------------------------------------------------------
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#releaseFocusManagement()
	 */
	public boolean releaseFocusManagement() {
		managingFocus = false;
		return true;
	}

	/* --------------------------------------------------------------
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#hasFocusManagement()
	 */
	public boolean hasFocusManagement() {
		return managingFocus;
	}

	/* --------------------------------------------------------------
	 * @see com.garravan.kemro.kv.control.KvFocusManagedInterface#isFocusManagementDisabled()
	 */
	public boolean isFocusManagementDisabled() {
		return false;
	}

}
