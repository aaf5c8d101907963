/*
 * Draws label text, with an etched look when disabled, and picks which image of an ImageBundle to
 * show for the disabled, highlighted and selected states. Both etch colors can be replaced, and
 * their setters ignore null.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.LabelRenderer;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ELabelRenderer implements LabelRenderer {
	Color m_etchDark = SystemColor.textInactiveText;
	Color m_etchLight = SystemColor.controlLtHighlight;

	public ELabelRenderer() {
	}

	public final void setDisabledTextEtchDarkColor(Color color) {
		if (color != null)
			m_etchDark = color;
	}

	public final Color getDisabledTextEtchDarkColor() {
		return m_etchDark;
	}

	public final void setDisabledTextEtchLightColor(Color color) {
		if (color != null)
			m_etchLight = color;
	}

	public final Color getDisabledTextEtchLightColor() {
		return m_etchLight;
	}

	public Image getDisabledImage(ImageBundle bundle) {
		return bundle.getDimVersion();
	}

	public Image getHiLightedImage(ImageBundle bundle) {
		return bundle.getHiLightedVersion();
	}

	public Image getSelectedImage(ImageBundle bundle) {
		return bundle.getImage();
	}

	public void drawText(Graphics g, String text, Rectangle bounds, long states) {
		FontMetrics fm = g.getFontMetrics();
		// The baseline is the top of bounds plus the font ascent, so the text's ascent starts at
		// bounds.y.
		int baseline = bounds.y + fm.getAscent();
		// For disabled text, a light copy is drawn one pixel right and down, and the main text is
		// then drawn over it in the dark color. Enabled text uses whatever color the graphics
		// already holds.
		if ((states & COMP_DISABLED) == COMP_DISABLED) {
			g.setColor(m_etchLight);
			g.drawString(text, bounds.x + 1, baseline + 1);
			g.setColor(m_etchDark);
		}
		g.drawString(text, bounds.x, baseline);
	}
}
