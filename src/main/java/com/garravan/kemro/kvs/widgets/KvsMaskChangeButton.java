/*
 * A mask change button that keeps one active instance across all buttons in a static field.
 * Depending on KvConstants.maskChangeOnPressed, a button is activated either on mouse press or on
 * a release over the button. On activation it fires its event and becomes the active button, and
 * the previously active one reverts. When inverse images are enabled, the active button shows an
 * inverted copy of its image: setImage caches the normal image and builds its inverse, while the
 * m_inverse flag stops that inverse from being cached as a new normal image. USER_INPUT_MODE
 * controls whether focusing is enabled and whether focus requests get through.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.util.ImageIcon1;

import rentaria.image.ImageUtils;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;

public class KvsMaskChangeButton extends KvMaskChangeButton {

    /**
     * The single active button across all instances; press and release handling, setInitButton and
     * update() hand it over, and getRenderFlags compares against it.
     */
    private static KvsMaskChangeButton activeMCB = null;

    private boolean m_openMenu = false;

    private int m_subMenuOrientation = KvPopupMenu.VERTICAL;

    // m_inverse is set while the inverse image is being applied
    private Image m_img = null, m_invImg = null;

    /**
     * True only while setInverseImage calls super.setImage, so the overridden setImage neither
     * caches the inverse as m_img nor inverts it again.
     */
    private boolean m_inverse;

    public KvsMaskChangeButton() {
	// Mode 2 enables focusing but disables focus events, mode 0 enables both, and any other mode
	// keeps the inherited defaults.
	if (KvConstants.USER_INPUT_MODE == 2) {
	    this.setFocusingEnabled(true);
	    this.disableEvents(AWTEvent.FOCUS_EVENT_MASK);
	} else {
	    if (KvConstants.USER_INPUT_MODE == 0) {
		this.setFocusingEnabled(true);
		this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);
	    }
	}
    }

    /**
     * The init button starts inverted and becomes active only when inverse images are in use; a
     * previously active button is not reverted here.
     */
    public void setInitButton(boolean isInitButton) {
	if (isInitButton && KvConstants.USE_INVERSE_MCB_IMAGE) {
	    changeImage(true);
	    activeMCB = this;
	}
    }

    public static void update() {
	// resets the currently active button to its normal image
	if (KvConstants.USE_INVERSE_MCB_IMAGE && activeMCB != null) {
	    // The static field is cleared before the repaint, so getRenderFlags no longer sees this
	    // button as active and stops drawing it pressed.
	    KvsMaskChangeButton mcb = activeMCB;
	    activeMCB = null;
	    mcb.changeImage(false);
	    mcb.repaint();
	}
    }

    protected long getRenderFlags() {
	long flags = super.getRenderFlags();
	// The extra flag is added only while KEEP_PRESSED_MCB is set and this button is the active
	// one.
	if (KvConstants.KEEP_PRESSED_MCB) {
	    if (equals(activeMCB))
		// keep the active button drawn as pressed
		flags |= 4L;
	}
	return flags;
    }

    /**
     * Mouse events are handled only while the button is enabled, and the event is always passed on
     * to super at the end.
     */
    protected void processEvent(AWTEvent ev) {
	if (isEnabled()) {
	    if (ev instanceof MouseEvent) {
		MouseEvent mev = (MouseEvent) ev;
		int id = mev.getID();
		if (KvConstants.maskChangeOnPressed) {
		    if (id == mev.MOUSE_PRESSED) {
			// A press on a button outside the open popup menu closes it, while buttons inside that
			// popup leave it open.
			if (KvToolkit.getPopupMenu() != null
				&& getParent() != KvToolkit.getPopupMenu()) {
			    KvToolkit.closePopupMenu();
			}
			// In mode 2 focus is requested only when checkParent accepts this button, and the
			// requestFocus override forwards only in mode 1 anyway.
			if (KvConstants.USER_INPUT_MODE == 2) {
			    if (KvToolkit.checkParent(this))
				requestFocus();
			} else {
			    requestFocus();
			}
			m_mousepressed = true;
			// The inverted image is set and a repaint requested, then the thread waits up to 5 ms
			// on this object's monitor before the event fires.
			changeImage(true);
			repaint();
			try {
			    synchronized(this) {
				wait(5);
			    }
			} catch (Exception ex) {
                            Category.getInstance(KvsMaskChangeButton.class
                                .getName()).debug(null, ex);
			}
			fireEvent();
			// Pressing the button that is already active fires again but leaves it inverted,
			// because the old button is reverted only when it differs.
			KvsMaskChangeButton oldbtn = activeMCB;
			activeMCB = this;
			if (oldbtn != null) {
			    if (oldbtn != activeMCB) {
				oldbtn.changeImage(false);
				oldbtn.repaint();
			    }
			}
		    } else if (id == mev.MOUSE_RELEASED) {
			// In press mode a release only removes the pressed look; the event has already fired.
			if (m_mousepressed) {
			    m_mousepressed = false;
			    repaint();
			}
		    } else if (id == mev.MOUSE_ENTERED) {
			m_mouseover = true;
		    } else if (id == mev.MOUSE_EXITED) {
			m_mouseover = false;
		    }
		} else {
		    // mask change on release
		    if (id == mev.MOUSE_PRESSED) {
			if (KvToolkit.getPopupMenu() != null
				&& getParent() != KvToolkit.getPopupMenu()) {
			    KvToolkit.closePopupMenu();
			}
			// In release mode a press only shows the pressed look; nothing fires yet.
			m_mousepressed = true;
			repaint();
		    } else if (id == mev.MOUSE_RELEASED) {
			if (m_mousepressed) {
			    // The event fires only if the pointer is still over the button, so dragging off
			    // before release cancels it.
			    if (m_mouseover) {
				if (KvConstants.USER_INPUT_MODE == 2) {
				    if (KvToolkit.checkParent(this))
					requestFocus();
				} else {
				    requestFocus();
				}
				// A RuntimeException from fireEvent or the handover is logged, and the pressed
				// state is still cleared below.
				try {
				    fireEvent();
				    KvsMaskChangeButton oldbtn = activeMCB;
				    activeMCB = this;
				    changeImage(true);
				    if (oldbtn != null) {
					if (oldbtn != activeMCB) {
					    oldbtn.changeImage(false);
					    oldbtn.repaint();
					}
				    }
				} catch (RuntimeException ex) {
                                    Category.getInstance(
                                        KvsMaskChangeButton.class.getName()).
                                        kebaDebug("", ex);
				}
			    }
			    m_mousepressed = false;
			    repaint();
			}
		    } else if (id == mev.MOUSE_ENTERED) {
			m_mouseover = true;
		    } else if (id == mev.MOUSE_EXITED) {
			m_mouseover = false;
		    } else if (id == mev.MOUSE_DRAGGED) {
			// While dragging, m_mouseover follows whether the pointer is inside, with a repaint
			// only on a change; this decides whether the release fires.
			if (contains(mev.getX(), mev.getY()) != m_mouseover) {
			    m_mouseover = !m_mouseover;
			    repaint();
			}
		    }
		}
	    }
	}
	super.processEvent(ev);
    }

    // focus is only requested in input mode 1
    public void requestFocus() {
	if (KvConstants.USER_INPUT_MODE == 1) {
	    super.requestFocus();
	}
    }

    // check if image to change in USE_INVERSE_MCB_IMAGE mode
    private void changeImage(boolean inverse) {
	// With inverse images off, this does nothing, so buttons keep whatever image setImage gave
	// them.
	if (KvConstants.USE_INVERSE_MCB_IMAGE) {
	    // toggle image
	    if (inverse)
		setInverseImage(m_img);
	    else
		super.setImage(m_img);
	}
    }

    private void setInverseImage(Image img) {

	// The inverse is built here only when setImage has not already cached one.
	if (m_invImg == null) {
	    m_invImg = ImageUtils.createInverseImage(img);
	    waitUntilLoaded(m_invImg);
	}
	m_inverse = true;
	super.setImage(m_invImg);
	m_inverse = false;
    }

    // overridden to create inverse image in USE_INVERSE_MCB_IMAGE mode
    public void setImage(Image img) {

	// create inverse pressed image in USE_INVERSE_MCB_IMAGE mode
	if (KvConstants.USE_INVERSE_MCB_IMAGE && !m_inverse) {
	    // The inverse is rebuilt only for a different image object, so setting the same image
	    // again reuses the cached inverse.
	    if (m_img != img) {
		m_invImg = ImageUtils.createInverseImage(img);
		waitUntilLoaded(m_invImg);
		m_img = img;
	    }
	}
	super.setImage(img);
    }

    /**
     * waits until given image is loaded but max. 1 second
     */
    private void waitUntilLoaded(Image img) {
	// Status is polled every 100 ms for at most 10 rounds, so an image that never completes gives
	// up after about one second; interrupts are ignored and still count.
	if (img != null) {
	    ImageIcon1 ic = new ImageIcon1(img);
	    int count = 0;
	    while (ic.getImageLoadStatus() != MediaTracker.COMPLETE) {
		synchronized(this) {
		    try {
			wait(100);
		    } catch (InterruptedException e) {
		    }
		    if (++count >= 10) {
			break;
		    }
		}
	    }
	}
    }

    public boolean getOpenMenu() {
	return m_openMenu;
    }

    /**
     * A plain property that this class only stores and returns.
     */
    public void setOpenMenu(boolean openMenu) {
	m_openMenu = openMenu;
    }

    public int getSubMenuOrientation() {
	return m_subMenuOrientation;
    }

    public void setSubMenuOrientation(int subMenuOrientation) {
	m_subMenuOrientation = subMenuOrientation;
    }
}
