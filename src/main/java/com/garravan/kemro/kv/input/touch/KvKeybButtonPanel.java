/*
 * Serves as the base touch-keyboard panel, holding the key arrays, the current mode, the key font
 * and an offscreen image with every key drawn. A press hit-tests the keys, marks the enabled key
 * found as selected, calls the subclass's do_buttonPressed, then redraws only that key into the
 * image and repaints its area; a release undoes the selection the same way. paint only copies the
 * image, building it on first use, and changeMode rebuilds it so the labels follow the new mode.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class KvKeybButtonPanel extends KvPanel {

    static final int NORMAL_MODE = 0;
    static final int SHIFT_MODE = 1;
    static final int ALT_MODE = 2;

    private boolean m_outsideRepaint = false;
    private boolean m_useOffscreenImg = true;
    /**
     * Private and only ever set to true, so after the first region repaint every later one paints
     * synchronously.
     */
    private boolean m_paintDirect = false;
    private static final Category CAT = 
	Category.getInstance(KvKeybButtonPanel.class.getName());

	protected FontMetrics fmetric;
	/**
	 * Loops walk every element of buttons without a null check, while null entries in
	 * specialButtons are skipped.
	 */
	protected KvKeybButton[] buttons;
	protected KvKeybButton[] specialButtons;
	protected KvKeybButton selectedButton;
	private int mode = NORMAL_MODE;
	protected Font font = KvConstants.VIRT_KEYB_FONT;	
	protected Image offscreen;
		
	protected KvKeybButtonPanel() {
		setBackground(KvConstants.APP_BG);
		fmetric = getFontMetrics(getFont());

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { do_mousePressed(e); }
            public void mouseReleased(MouseEvent e) { do_mouseReleased(e); }
        });
	}
	
	public Font getFont() { 
		return font; 
	}
	
	public void setFont(Font font) { 
		if (font != null) {
			this.font = font; 
			fmetric = getFontMetrics(getFont());
        }
	}

	public FontMetrics getFontMetrics() {
		return fmetric;
	}

	/**
	 * Plain keys are searched first, and special keys only while nothing is selected; the first
	 * key whose bounds contain the point wins.
	 */
	public void do_mousePressed(MouseEvent e) {
		if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].contains(e.getX(), e.getY())) {
					selectedButton = buttons[i];
					break;
				}
			}
		}

		if (specialButtons != null && selectedButton == null) {
			for (int i = 0; i < specialButtons.length; i++) {
                if (specialButtons[i] == null) continue;
				if (specialButtons[i].contains(e.getX(), e.getY())) {
					selectedButton = specialButtons[i];
					break;
				}
			}
		}

		if (selectedButton == null) return;
        // A press on a disabled key clears the selection and returns without calling
        // do_buttonPressed or redrawing.
        if (!selectedButton.enabled) {
            selectedButton = null; return;
        }

		// Marked selected before do_buttonPressed, so the subclass sees the key in its pressed
		// state and the redraw below paints it pressed.
		selectedButton.setSelected(true);

		do_buttonPressed();

        // The key must be redrawn into the offscreen image, clipped to its bounds, because paint
        // only copies that image; without this the pressed look would never appear.
        if (m_useOffscreenImg && offscreen != null) {
            Graphics g = offscreen.getGraphics();
            if (g != null) {
                g.setClip(selectedButton.posx, selectedButton.posy,
                          selectedButton.width, selectedButton.height);
                selectedButton.draw(g);
                g.dispose();
                repaint(selectedButton.posx, selectedButton.posy, 
                        selectedButton.width, selectedButton.height);
            }
        } else {
            repaint(selectedButton.posx, selectedButton.posy, 
            selectedButton.width, selectedButton.height);
        }
	}

    public void do_mouseReleased(MouseEvent e) {
		if (selectedButton != null) {
			selectedButton.setSelected(false);
        
            if (m_useOffscreenImg && offscreen != null) {
                Graphics g = offscreen.getGraphics();
                if (g != null) {
                    g.setClip(selectedButton.posx, selectedButton.posy,
                              selectedButton.width, selectedButton.height);
                    selectedButton.draw(g);
                    g.dispose();
                    repaint(selectedButton.posx, selectedButton.posy,
                            selectedButton.width, selectedButton.height);
                }
            } else {
                repaint(selectedButton.posx, selectedButton.posy, 
                        selectedButton.width, selectedButton.height);
            }
			// Clearing the selection lets the next press search the special keys again.
			selectedButton = null;
        }
	}
	
	abstract public void do_buttonPressed();

	public void paint(Graphics g) {
   	    if (m_useOffscreenImg) {
       	    if (offscreen == null) {
                KvToolkit.out("KvKeybButtonPanel:Offscreen image produced.");
                offscreen = createImage(null, mode);
            }
            g.drawImage(offscreen, 0, 0, null);
            m_outsideRepaint = false;
	    } else {
	        super.paint(g);
	    }
	}
	
	public void setOffscreenImgEnabled(boolean on) {
	    m_useOffscreenImg = on;
	}
	
	public void repaint() {
	    m_outsideRepaint = true;
	    super.repaint();
	}
	
	/**
	 * AWT's region repaint(x, y, w, h) arrives here. The first call queues an ordinary repaint and
	 * sets m_paintDirect; every later call paints the clipped region at once through getGraphics,
	 * logging and swallowing any exception.
	 */
	public void repaint(long tm, int x, int y, int w, int h) {
        if (m_paintDirect) {
            try {
                Graphics g = getGraphics();
                if (g != null) {
                    g.setClip(x, y, w, h);
                    paint(g);
                    g.dispose();
                }
            } catch (Exception e) {
                CAT.kebaDebug("", e);
            }
        } else {
            m_paintDirect = true;
            super.repaint(tm, x, y, w, h);
        }
	}
	
    /**
     * Draws every key with mode temporarily set to newMode, because each key reads its character
     * through getMode(), then restores the old mode; changeMode sets the new mode afterwards. An
     * unknown newMode leaves mode unchanged. Returns null if no image can be created, as when the
     * component is not displayable; an image passed in is reused and overwritten.
     */
    protected final Image createImage(Image offscreen, int newMode) {
		if (offscreen == null) {
			offscreen = createImage(getBounds().width, getBounds().height);
        }
		if (offscreen == null) return null;
        int old = mode;
		switch (newMode) {
			case NORMAL_MODE:
				mode = newMode;
				break;
			case SHIFT_MODE:
				mode = newMode;
				break;
			case ALT_MODE:
				mode = newMode;
				break;
		}
		Graphics g = offscreen.getGraphics();
		g.setFont(getFont());
        g.setColor(getBackground());
        g.fillRect(0, 0, getBounds().width, getBounds().height);
		if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].draw(g);
			}
		}

		if (specialButtons != null) {
			for (int i = 0; i < specialButtons.length; i++) {
                if (specialButtons[i] != null) {
                    specialButtons[i].draw(g);
				}
			}
		}
        g.dispose();
        mode = old;
		return offscreen;
	}
	
	abstract protected void calculateLayout(int width, int height);

    /**
     * Does nothing when the mode is unchanged; if image creation fails, offscreen becomes null and
     * the next paint tries again.
     */
    public void changeMode(int newMode) {
        if (mode != newMode) {
            offscreen = createImage(offscreen, newMode);
            mode = newMode;
		}
	}
	
	public int getMode() {
		return mode;
	}

	/**
	 * The next paint rebuilds the image at the current bounds.
	 */
	public void releaseImage() {
		offscreen = null;
	}
}
