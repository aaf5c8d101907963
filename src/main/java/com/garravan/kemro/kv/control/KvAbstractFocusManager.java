/*
 * Base for the application's focus managers. It keeps the focus owner in a static field that all
 * instances share. It moves focus onto components either directly or through the event queue, and
 * it records, per dialog, the component that had focus before that dialog. When a queued request
 * lands on a component that is not showing, it scrolls the nearest enclosing KvScrollPanel to
 * bring it into view. Subclasses supply initialisation and up/down navigation, and they can use
 * the inclusive overlap tests.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;
import com.garravan.util.Utilities;

import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

public abstract class KvAbstractFocusManager extends FocusManager implements
		KvFocusManagerInterface {

	/**
	 * Static, so every instance sees the same value. It is written by requestFocusOnComponent and,
	 * in user input mode 1, refreshed by getFocusOwner.
	 */
	protected static Component focusOwner;
	/**
	 * Vector of DialogElemPair entries in the order they were added. It is static, yet each
	 * constructor call replaces it with an empty Vector, so creating another manager drops every
	 * saved entry.
	 */
	protected static Vector prevFocusOwners;

	protected KvAbstractFocusManager() {
		prevFocusOwners = new Vector();
		initInputMap();
	}

	public abstract void initFocusManager();

	/**
	 * Sets a system property naming the input map class. It runs from the constructor, so it takes
	 * effect before any subclass initialisation.
	 */
	protected void initInputMap() {
		System.getProperties().put("rentaria.awt.InputMap",
				"com.garravan.espresso.awt.config.KvInputMap");
	}

	/**
	 * Outside user input mode 1, an unconsumed F1 press opens help and is consumed. Returns true
	 * only in that case, so the caller can stop processing the event.
	 */
	protected boolean focusEventHandled(Component focusOwner, KeyEvent keyEvent) {
		if (KvConstants.USER_INPUT_MODE != 1) {
			if (!keyEvent.isConsumed()
					&& keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
					KvToolkit.openHelp();
					keyEvent.consume();
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * True means the component passed the checks and the request was made or queued, not that
	 * focus was actually gained.
	 */
	public boolean requestFocusOnComponent(final Component component) {

		if (component != null 
		    && component.isVisible()
		    && component.isEnabled()
		    && component.isFocusTraversable()) {
			// In user input mode 1, or off the event dispatch thread, the request is queued. The
			// checks are repeated inside run because the component may have been hidden or
			// disabled in the meantime.
			if (KvConstants.USER_INPUT_MODE == 1
					|| !Utilities.isEventDispatchThread()) {
				Utilities.invokeLater(new Runnable() {

					public void run() {
						if (component != null 
                            && component.isVisible()
                            && component.isEnabled()
                            && component.isFocusTraversable()) {
														
							component.requestFocus();
							focusOwner = component;
							// Only the queued path scrolls; the direct path below never does.
							if (!component.isShowing()) {
								scrollVisible();
							}
						} else {
							System.out.println("NOT setting focus on: " + component);
						}
					}

					// scrolls the first enclosing scroll panel so that the new focus owner becomes visible
					private void scrollVisible() {
						
						try {
							// These bounds are relative to the parent. For a KvScrollingControl
							// that has its own scroll panel, that panel's bounds replace them, so
							// the whole control is brought into view.
							Rectangle bounds = focusOwner.getBounds();
							boolean noScrollbarNeeded = false;
							Component parent = component.getParent();					
							Component tmpPanel = null;
							
							if (component instanceof KvScrollingControl) {
								tmpPanel = ((KvScrollingControl)component).getScrollPanel();
								if (tmpPanel != null) {
									bounds = tmpPanel.getBounds();									
								}
							}
							
							// Walks up the parent chain to the first KvScrollPanel, passing over
							// the control's own scroll panel, and adjusts only that one panel
							// before breaking out.
							while (parent != null 
								   || parent instanceof KvMask 
								   || parent instanceof EInternalWindow) {
								
								if(tmpPanel != null && tmpPanel == parent )										
									noScrollbarNeeded = true;
								else
									noScrollbarNeeded = false;
								
								if (parent instanceof KvScrollPanel && !noScrollbarNeeded) {
									KvScrollPanel sPanel = (KvScrollPanel) parent;
									Dimension vps = sPanel.getViewPortSize();
									// Example: bounds.y 300, height 40, vertical position 100,
									// viewport height 200. Then 340 - 100 = 240 exceeds 200, so
									// diff = 340 - 200 - 100 = 40 and the position becomes 140,
									// which puts the bottom edge at the bottom of the viewport.
									if ((bounds.y + bounds.height) - sPanel.getVScrollPosition() > vps.height) {
										int diff = bounds.y + bounds.height - vps.height - sPanel.getVScrollPosition();
										sPanel.setScrollPosition(sPanel.getHScrollPosition(), sPanel.getVScrollPosition() + diff);
									} else if (bounds.y < sPanel.getVScrollPosition()) {
										int diff = sPanel.getVScrollPosition() - bounds.y;
										sPanel.setScrollPosition(sPanel.getHScrollPosition(), sPanel.getVScrollPosition() - diff);
									}

									// Same rule horizontally. The vertical position read here
									// already reflects the setScrollPosition call above.
									if ((bounds.x + bounds.width) - sPanel.getHScrollPosition() > vps.width) {
										int diff = bounds.x + bounds.width - vps.width - sPanel.getHScrollPosition();
										sPanel.setScrollPosition(sPanel.getHScrollPosition() + diff, sPanel.getVScrollPosition());
									} else if (bounds.x < sPanel.getHScrollPosition()) {
										int diff = sPanel.getHScrollPosition() - bounds.x;
										sPanel.setScrollPosition(sPanel.getHScrollPosition() - diff, sPanel.getVScrollPosition());
									}

									break;
								}
								parent = parent.getParent();
								
								
							}
						} catch( RuntimeException e ) {
							// A scrolling failure only logs a warning; the focus request itself
							// has already been made.
							Category.getInstance( KvAbstractFocusManager.this.toString() ).warn( "Couldn't scroll to the new focus owner." );
						}

					}

				});

			} else {
				component.requestFocus();
				focusOwner = component;				
			}
			return true;
		}
		return false;
	}


	public Component getFocusOwner() {

		// On VxWorks, or outside mode 1, the cached value is returned as is. Otherwise it is first
		// resynchronised from AWT's current keyboard focus manager.
		if (!KvToolkit.isVxWorks()) {
			if (KvConstants.USER_INPUT_MODE == 1) {
				if (focusOwner != KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getFocusOwner()) {
					focusOwner = KeyboardFocusManager
							.getCurrentKeyboardFocusManager().getFocusOwner();
				}
			}
		}
		return focusOwner;
	}

	/**
	 * Several entries for the same frame are allowed; each call appends a new one at the end.
	 */
	public void addPreviousFocusOwner(EInternalFrame internalFrame,
			Component focused) {
		DialogElemPair dep = new DialogElemPair();
		dep.dialogFrame = internalFrame;
		dep.lastFocused = focused;
		prevFocusOwners.addElement(dep);
	}

	/**
	 * Linear search by reference. Returns the first matching entry, which is the earliest one
	 * added for that frame, or null.
	 */
	private DialogElemPair findDialog(InternalFrame internalFrame) {
		DialogElemPair dep = null;
		int size = prevFocusOwners.size();
		for (int i = 0; i < size; i++) {
			DialogElemPair tmp = (DialogElemPair) prevFocusOwners.elementAt(i);
			if (tmp.dialogFrame == internalFrame) {
				dep = tmp;
				break;
			}
		}
		return dep;
	}

	/**
	 * Removes that earliest matching entry and returns true, or returns false when there is none.
	 */
	public boolean removeLatestPreviousFocusOwner(EInternalFrame internalFrame) {
		if (!prevFocusOwners.isEmpty()) {
			DialogElemPair dep = findDialog(internalFrame);
			if (dep != null) {
				prevFocusOwners.removeElement(dep);
				return true;
			}
		}
		return false;
	}

	public Component getLastPrevFocusOwner(InternalFrame internalFrame) {
		if (!prevFocusOwners.isEmpty()) {
			DialogElemPair dep = findDialog(internalFrame);
			if (dep != null) {
				return dep.lastFocused;
			}
		}
		return null;
	}
	
	/**
	 * Top-level Frame found lazily. It stays null, and the search repeats on the next call, until
	 * KvToolkit's root has a Frame ancestor.
	 */
	private Component awtFrame;	

	public void setFocusOnAWTFrame() {
		Component comp = getAWTFrame();
		if (comp != null) {
			requestFocusOnComponent(comp);
		}
	}

	/**
	 * Also true when there is no focus owner at all, provided the frame was found.
	 */
	public boolean awtFrameHasFocus() {
		Component comp = getAWTFrame();
		if (comp != null) {
			if (comp == getFocusOwner() || getFocusOwner() == null)
				return true;
		}
		return false;
	}

	private Component getAWTFrame() {
		if (awtFrame == null) {
			Component tmp = KvToolkit.getRoot().getParent();
			while (tmp != null && !(tmp instanceof Frame)) {
				tmp = tmp.getParent();
			}
			if (tmp instanceof Frame) {
				awtFrame = tmp;
			}
		}
		return awtFrame;
	}

	/**
	 * Inclusive interval test: ranges 0..10 and 10..20 count as overlapping because both contain
	 * 10. The last two clauses catch the second range lying wholly inside the first.
	 */
	protected boolean  checkOverlapY( int ystart1, int yend1, int ystart2, int yend2 ) {
        
	    boolean check = false;
	    
		if ( ( ystart1 >= ystart2 && ystart1 <= yend2) ||
		     ( yend1 >= ystart2 && yend1 <= yend2) ||
		     ( ystart2 >= ystart1 && ystart2 <= yend1) ||
		     ( yend2 >= ystart1 && yend2 <= yend1) ) {
		    
			check = true;
		}		
		return check;
	}

	/**
	 * Same inclusive test, applied to the horizontal axis.
	 */
	protected boolean  checkOverlapX( int xstart1, int xend1, int xstart2, int xend2 ) {
	    
	    boolean check = false;
	    
		if ( ( xstart1 >= xstart2 && xstart1 <= xend2) ||
		     ( xend1 >= xstart2 && xend1 <= xend2) ||
		     ( xstart2 >= xstart1 && xstart2 <= xend1) ||
		     ( xend2 >= xstart1 && xend2 <= xend1) ) {
		    
			check = true;
		}		
		return check;
	}

	public abstract boolean focusDown(Component focusedComp);
	public abstract boolean focusUp(Component focusedComp);
	
	/**
	 * Non-static inner class that pairs a dialog frame with the component focused before it.
	 * findDialog compares the frame by reference.
	 */
	class DialogElemPair {
		InternalFrame dialogFrame;
		Component lastFocused;
	}
}
