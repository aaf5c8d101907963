/*
 * Represents one key of a touch keyboard. It keeps its own bounds, looks up its character from its
 * index and the owning panel's current mode, hit-tests points, and paints itself through the
 * toolkit's button renderer with a label colour that matches its state. setBounds must run before
 * draw, because it also fixes the label position.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvKeybButton {
    private static Category CAT_BUTTON = 
        Category.getInstance(KvKeybButton.class.getName());

	protected int idx;
	public int posx; 	
	public int posy; 
    public int width; 
    public int height;
    protected int labelPosX;
    protected int labelPosY;
	protected boolean selected = false;
	protected boolean enabled = true;
    protected boolean visible = true;
    protected Rectangle rect = new Rectangle();
	protected KvKeybButtonPanel buttonCanvas;

    public KvKeybButton(int idx, KvKeybButtonPanel buttonCanvas) {
		this.idx = idx;
		this.buttonCanvas = buttonCanvas;
	}

	/**
	 * Reads row idx, column mode of KvKeybButtonText.charSet; if either index is out of range, it
	 * logs the error and returns '?', so a short table shows '?' keys instead of failing.
	 */
	public char getChar() {
		int mode = buttonCanvas.getMode() ;
        try {
			return KvKeybButtonText.charSet[idx][mode];
        } catch (ArrayIndexOutOfBoundsException e) {
            CAT_BUTTON.error("Problem with locale inputPanelTx.properties\n" + e.toString());
            return '?';
        }
	}
	
	public String getLabel() {
		return String.valueOf(getChar());
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Stores one pixel less than requested, so keys laid edge to edge leave a 1-pixel gap:
	 * setBounds(40, 5, 40, 39) keeps width 39, and contains then accepts x from 40 to 79, stopping
	 * short of the next key at 80.
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.posx = x;
		this.posy = y;
		this.width = width - 1;
		this.height = height - 1;
        calculateLabelPosition();
	}

    /**
     * Centres the label within the stored bounds: with height 38, font height 15 and ascent 12,
     * the baseline lands at posy + 11 + 12 = posy + 23. The label used is the one for the mode
     * current at this call, and draw reuses this position in every mode.
     */
    protected void calculateLabelPosition() {
		FontMetrics fm = buttonCanvas.getFontMetrics();
        int h = fm.getHeight();        
        int ascent = fm.getAscent();
        int w = fm.stringWidth(getLabel());
        labelPosY = posy + (height - h) / 2 + ascent;
        labelPosX = posx + (width - w) / 2;
    }

	public int getIdx() {
		return idx;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public int getX() {
		return posx;
	}
	
	public int getY() {
		return posy;
	}
	
	public boolean contains(int x, int y) {
		if (x >= posx && x <= posx + width && y >= posy && y <= posy + height) {
			return true;
		} else {
			return false;
		}
	}

	public void draw(Graphics g) {
		int x = posx;
		int y = posy;

        // renderer state flags: 3 = selected, 0x40 = disabled
        long flags = 0;
        if (selected) flags |= 3L;
        if (!isEnabled()) flags |= 0x40L;

        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        g.setFont(buttonCanvas.getFont());
        KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(g, rect, 
                                                                        flags, buttonCanvas);
		// Disabled takes precedence over selected; a selected label is shifted one pixel right and
		// down.
		if (!enabled) {
			g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
			g.drawString(getLabel(), labelPosX, labelPosY);
		} else if (selected) {
			g.setColor(KvConstants.COL_FONT_SELECTED);
			g.drawString(getLabel(), labelPosX + 1, labelPosY + 1);
		} else {
			g.setColor(KvConstants.COL_FONT);
            g.drawString(getLabel(), labelPosX, labelPosY);
		}
	}
}
