/*
 * A checkbox that draws as a radio button while it belongs to an EBooleanGroup and as a plain
 * checkbox otherwise. Each constructor funnels into the five-argument one, with image position 1
 * by default. The two renderers can be set per instance; left null, they come from the KEConfig
 * rendering toolkit on each use. Size and painting both take their insets from the renderer that
 * inBooleanGroup selects, so the space reserved in layout is the space the indicator is drawn in.
 */
package rentaria.awt;

import rentaria.awt.config.CheckboxRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.RadioButtonRenderer;
import rentaria.awt.guidef.BooleanDef;
import rentaria.image.ImageBundle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class ECheckbox extends BooleanDef {
	boolean m_pressed;
	private CheckboxRenderer m_chkboxrenderer;
	private RadioButtonRenderer m_radiorenderer;
	public ECheckbox() {
		this (null, null, 1, false, null);
	}
	
	public ECheckbox (String label, ImageBundle img, int imgPos, boolean state, EBooleanGroup grp) {
		setLabel (label);
		setImageBundle (img);
		setImagePosition (imgPos);
		setState (state);
		setBooleanGroup (grp);
		m_pressed = false;
	}
	
	
	public ECheckbox (String label, boolean state, EBooleanGroup grp) {
		this (label, null, 1, state, grp);
	}
	
	public ECheckbox (ImageBundle img, boolean state, EBooleanGroup grp) {
		this (null, img, 1, state, grp);
	}
	
	public ECheckbox (String label, boolean state) {
		this (label, null, 1, state, null);
	}
	
	public ECheckbox (ImageBundle img, boolean state) {
		this (null, img, 1, state, null);
	}
	
	public final void setCheckboxRenderer(CheckboxRenderer renderer) {
		if (m_chkboxrenderer != renderer) {
			m_chkboxrenderer = renderer;
		}
	}
	
	/**
	 * Reads the toolkit again on every call while no renderer is set, so a toolkit change takes
	 * effect on the next paint.
	 */
	public final CheckboxRenderer getCheckboxRenderer() {
		CheckboxRenderer rv = m_chkboxrenderer;
		if (rv == null) {
			rv = KEConfig.getRenderingToolkit().getCheckboxRenderer ();
		}
		return rv;
	}
	
	public final void setRadioButtonRenderer(RadioButtonRenderer renderer) {
		if (m_radiorenderer != renderer) {
			m_radiorenderer = renderer;
		}
	}
	
	public final RadioButtonRenderer getRadioButtonRenderer() {
		RadioButtonRenderer rv = m_radiorenderer;
		if (rv == null) {
			rv = KEConfig.getRenderingToolkit().getRadioButtonRenderer ();
		}
		return rv;
	}
	
  /**
   * The inherited size covers the label and image only; the renderer's insets add room for the
   * indicator. For example, a 60x16 item with insets left 18, right 2, top 2, bottom 2 gives
   * 80x20.
   */
  public Dimension getPreferredSize() {
		Dimension rv = super.getPreferredSize ();
		long flags = getRenderFlags ();
		
		Insets insets;
		if (inBooleanGroup ()) {
			insets = getRadioButtonRenderer ().getRadioButtonInsets (flags, this);
		} else {
			insets = getCheckboxRenderer ().getCheckboxInsets (flags, this);
		}
		
		rv.width += insets.left + insets.right;
		rv.height += insets.top + insets.bottom;

    return rv;
  }
  
	public void paint (Graphics g) {
		super.paint(g);
		// getBounds is relative to the parent, so x and y are zeroed to paint in the component's
		// own coordinates.
		Rectangle d = getBounds ();
		long flags = getRenderFlags ();
		d.y = 0;
		d.x = 0;
		Insets insets;
		
		if (inBooleanGroup ()) {
			RadioButtonRenderer renderer = getRadioButtonRenderer ();
			insets = renderer.getRadioButtonInsets (flags, this);
			renderer.drawRadioButton(g, d, flags, this);
		} else {
			CheckboxRenderer renderer = getCheckboxRenderer ();
			insets = renderer.getCheckboxInsets (flags, this);
			renderer.drawCheckbox(g, d, flags, this);
		}
		
		// The renderer drew over the full area; shrinking by its insets leaves the content
		// rectangle. Bounds of 100x20 with the insets above give the item (18,2) at 80x16.
		d.x += insets.left;
		d.y += insets.top;
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;
		paintItem (g, d);
	}
}
