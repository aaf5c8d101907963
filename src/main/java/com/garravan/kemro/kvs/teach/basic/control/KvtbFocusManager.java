package com.garravan.kemro.kvs.teach.basic.control;

import com.garravan.kemro.kv.control.KvAbstractFocusManager;
import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvKeyInputFocusManager;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbFocusLockedInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactoryViewStd;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable;
import com.garravan.util.Utilities;

import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

/**
 * implements a customized <code>KvKeyInputFocusManager</code>.
 * 
 */
public class KvtbFocusManager extends KvKeyInputFocusManager implements
		KvtKeyDispatcherListener {

	/**
	 * Looked up lazily by getAwtFocusOwner on first use.
	 */
	private KeyboardFocusManager m_focusManager;

	/**
	 * Creates a KvtbFocusManager and sets the instance for the konsys focus
	 * manager.
	 */
	public KvtbFocusManager() {
		// Every construction replaces the global instance, so the last one created is what
		// getManager returns.
		FocusManager.instance = this;
	}

	/**
	 * Return a instance of a KvtbFocusManager. If no KvtbFocusManager is
	 * instantiated yet or the current focus manager is not a KvtbFocusManager,
	 * creates a new KvtbFocusManager.
	 * 
	 * @return The current <code>KvtbFocusManager</code>
	 */
	public static FocusManager getManager() {
		// A manager of another type in the global slot is replaced, so callers can cast the result
		// to KvtbFocusManager.
		if ((FocusManager.instance == null)
				|| !(FocusManager.instance instanceof KvtbFocusManager)) {
			FocusManager.instance = new KvtbFocusManager();
		}
		return FocusManager.instance;
	}

	/**
	 * Checks the Component for focusable siblings
	 * 
	 * @param comp
	 *            the Component to be checked
	 * @return true if a focusable sibling of <code>comp</code> exists in the
	 *         current focus traversal sequence, false otherwise.
	 */
	private boolean hasNeighbours(Component comp) {
		// Runs the inherited neighbour search with comp posing as focus owner. The shared owner
		// and best-candidate fields are saved and restored, also after a RuntimeException, so the
		// probe leaves real navigation state unchanged.
		boolean result = false;
		Component focusOwner = KvAbstractFocusManager.focusOwner;
		Component bestNeighbour = super.bestNeighbour;
		Component bestLower = super.bestLower;
		Component bestUpper = super.bestUpper;
		try {
			Container parent;
			KvAbstractFocusManager.focusOwner = comp;
			super.bestNeighbour = null;
			super.bestUpper = null;
			super.bestLower = null;
			parent = comp.getParent();
			// Only components under the nearest KvFocusContainerInterface ancestor count. Without
			// one, the result is false.
			while (parent != null && !(parent instanceof KvFocusContainerInterface)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				for (int i = 0; i < parent.getComponentCount(); i++) {
					Component c = parent.getComponent(i);
					if (c != null
							&& !c.equals(KvAbstractFocusManager.focusOwner)) {
						// Both directions are probed; any hit ends up in one of the three best
						// fields.
						prevComponent(c);
						nextComponent(c);
					}
				}
			}
			result = (super.bestNeighbour != null)
					|| (super.bestUpper != null) || (super.bestLower != null);
		} catch (RuntimeException ignore) {
			// ignore
		}
		KvAbstractFocusManager.focusOwner = focusOwner;
		super.bestNeighbour = bestNeighbour;
		super.bestLower = bestLower;
		super.bestUpper = bestUpper;
		return result;
	}

	/**
	 * @return the Component which has the focus, or null if no Component has
	 *         the focus.
	 */
	public Component getAwtFocusOwner() {
		if (m_focusManager == null) {
			m_focusManager = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
		}
		return m_focusManager.getFocusOwner();
	}

	/**
	 * Keeps the focus management if the focus owner is an unlocked
	 * <code>KvtbFocusLockedInterface</code> without focusable neighbours,
	 * otherwise the super class decides.
	 * 
	 * @param focusManagedComponent
	 *            The KvFocusManagedInterface
	 * @return <code>false</code> if the focus management is kept, otherwise
	 *         the result of the super class
	 */
	protected boolean releaseFocusManagement(
			KvFocusManagedInterface focusManagedComponent) {
		// An unlocked KvtbFocusLockedInterface owner with no neighbours keeps focus management.
		// Everything else is left to the superclass.
		Component owner = getAwtFocusOwner();
		if ((owner != null)
				&& owner.hasFocus()
				&& ((owner instanceof KvtbFocusLockedInterface)
						&& !((KvtbFocusLockedInterface) owner).isFocusLocked())
				&& !hasNeighbours(owner)) {
			return false;
		}
		return super.releaseFocusManagement(focusManagedComponent);
	}

	/**
	 * Checks if the owner is showing, resets the focus otherwise.
	 * 
	 * @param ke
	 *            The event to be dispatched
	 * @see com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener#handleKeyEvent(java.awt.event.KeyEvent)
	 */
	public void handleKeyEvent(KeyEvent ke) {
		Component owner = getAwtFocusOwner();
		// An owner that is no longer showing is replaced through resetFocus before the key goes
		// any further.
		if ((owner != null) && !owner.isShowing()) {
			resetFocus();
		}
	}

	/**
	 * Request the focus for the <code>Component</code>. Afterwards the focus
	 * management is assigned to the focus owner if it has no focusable
	 * neighbours, and an enclosing scroll panel is scrolled so that the focus
	 * owner becomes visible.
	 * 
	 * @param comp
	 *            The new focus <code>Component</code>.
	 * @return the result of the focus request of the super class
	 * @see com.garravan.kemro.kv.control.KvAbstractFocusManager#requestFocusOnComponent
	 */
	public boolean requestFocusOnComponent(final Component comp) {
		super.requestFocusOnComponent(comp);
		boolean result = super.requestFocusOnComponent(comp);
		Component focusOwner = getFocusOwner();
		// Locked-capable components, or the case of no reported owner, use comp itself; popup
		// menus never do.
		if (((focusOwner == null) || (comp instanceof KvtbFocusLockedInterface))
				&& !(comp instanceof KvtbDefaultPopupMenu)) {
			focusOwner = comp;
		}
		final Component c = focusOwner;
		if (c != null) {
			// executed later within the event handler thread
			Utilities.invokeLater(new Runnable() {
				public void run() {
					// This runs later, after the focus request above has taken effect.
					if (c instanceof KvFocusManagedInterface) {
						if (!hasNeighbours(c)) {
							((KvFocusManagedInterface) c)
									.assignFocusManagement();
						}
					}
					try {
						if (KvAbstractFocusManager.focusOwner == null)
							return;
						// Reads the shared focus owner at run time rather than c, so it follows
						// whatever holds focus when this runs.
						Rectangle compBounds = KvAbstractFocusManager.focusOwner
								.getBounds();
						if (KvAbstractFocusManager.focusOwner != null
								&& KvAbstractFocusManager.focusOwner
										.getParent() != null) {
							Component parent = null;
							KvScrollPanel extraScroller = null;
							// A scrolling control uses its own scroll panel's bounds, and that
							// panel is skipped in the walk, so an outer panel brings the whole
							// control into view.
							if (KvAbstractFocusManager.focusOwner instanceof KvScrollingControl) {
								extraScroller = ((KvScrollingControl) KvAbstractFocusManager.focusOwner)
										.getScrollPanel();
								if (extraScroller != null) {
									compBounds = extraScroller.getBounds();
								}
							}
							parent = KvAbstractFocusManager.focusOwner
									.getParent();
							while (parent != null || (parent instanceof KvMask)
									|| (parent instanceof EInternalWindow)) {
								if (parent instanceof KvScrollPanel
										&& extraScroller != parent) {
									KvScrollPanel scrollpanel = (KvScrollPanel) parent;
									Dimension viewDimension = scrollpanel
											.getViewPortSize();
									if (KvAbstractFocusManager.focusOwner != null) {
										try {
											Point loc = KvAbstractFocusManager.focusOwner
													.getLocationOnScreen();
											Point viewLoc = scrollpanel
													.getView().getLocationOnScreen();
											// Rebased onto the view origin through screen
											// coordinates, so nesting depth does not matter.
											// Example: owner at screen y 340, view at 100 gives y
											// 240. If the lookup fails, the parent-relative bounds
											// stay.
											compBounds.y = loc.y - viewLoc.y;
											compBounds.x = loc.x - viewLoc.x;
										} catch (Exception e) {
											// ignore
										}
									}
									int newHScroll = scrollpanel
											.getHScrollPosition();
									int newVScroll = scrollpanel
											.getVScrollPosition();
									// When the bottom edge is below the viewport, the bottom is
									// aligned with it. Example: y 240, height 30, viewport 200
									// gives 70.
									if (compBounds.y + compBounds.height
											- scrollpanel.getVScrollPosition() > viewDimension.height) {
										newVScroll = compBounds.y
												+ compBounds.height
												- viewDimension.height;
									} else if (compBounds.y < scrollpanel
											.getVScrollPosition()) {
										newVScroll = compBounds.y;
										// A zero block increment throws ArithmeticException here,
										// which the outer catch swallows, leaving the panel
										// unscrolled.
										newVScroll /= ((AdjustableDef) scrollpanel
												.getVScrollbar())
												.getBlockIncrement();
									}
									if (compBounds.x + compBounds.width
											- scrollpanel.getHScrollPosition() > viewDimension.width) {
										newHScroll = compBounds.x
												+ compBounds.width
												- viewDimension.width;
									} else if (compBounds.x < scrollpanel
											.getHScrollPosition()) {
										newHScroll = compBounds.x;
										newHScroll /= ((AdjustableDef) scrollpanel
												.getHScrollbar())
												.getBlockIncrement();
									}
									// The panel is only touched when a position actually changed.
									if (newHScroll != scrollpanel
											.getHScrollPosition()
											|| newVScroll != scrollpanel
													.getVScrollPosition()) {
										scrollpanel.setScrollPosition(
												newHScroll, newVScroll);
									}
									// Only the nearest matching scroll panel is adjusted, and the
									// KvtScrollable step below is then skipped.
									return;
								}
								parent = parent.getParent();
							}
						}
						// Reached when no scroll panel ancestor matched. Management is then
						// assigned regardless of neighbours.
						if (KvAbstractFocusManager.focusOwner instanceof KvtScrollable
								&& KvAbstractFocusManager.focusOwner instanceof KvFocusManagedInterface) {
							((KvFocusManagedInterface) KvAbstractFocusManager.focusOwner)
									.assignFocusManagement();
						}
					} catch (RuntimeException e) {
						// ignored
					}
				}
			});
		}
		return result;
	}

	/**
	 * Focuses the first possible focus component within a showing
	 * <code>component</code> and assigns the focus management to the new focus
	 * owner if it has no focusable neighbours.
	 * 
	 * @return the result of the super class, <code>true</code> if the
	 *         component is null or not showing
	 */
	public boolean focusFirstComponent(final Component component) {
		// A null or hidden component focuses nothing and returns true.
		boolean res = true;
		if ((component != null) && component.isShowing()) {
			res = super.focusFirstComponent(component);
			Utilities.invokeLater(new Runnable() {
				public void run() {
					// Deferred so the owner is read after the focus change has settled.
					Component c = ((KvtbFocusManager) getManager()).getFocusOwner();
					if (c instanceof KvFocusManagedInterface) {
						if (!hasNeighbours(c)) {
							((KvFocusManagedInterface) c)
									.assignFocusManagement();
						}
					}
				}
			});
		}
		return res;
	}

	/**
	 * Only visible components are passed on to the super class.
	 * 
	 * @see com.garravan.kemro.kv.control.KvKeyInputFocusManager#firstComponent
	 */
	protected boolean firstComponent(Component component) {
		// Invisible components are never candidates for the first focus.
		if ((component != null) && component.isVisible()) {
			return super.firstComponent(component);
		}
		return false;
	}

	/**
	 * Resets the focus to the first open dialog, or else to the current mask
	 * 
	 * @see com.garravan.kemro.kv.control.KvAbstractFocusManager#resetFocus
	 */
	public void resetFocus() {
		// The first KvDialog in the enumeration wins. With none, the current mask is tried, then
		// the whole frame.
		Enumeration enObj = KvtDialogFactoryViewStd.getOpenDialogs();

		while (enObj.hasMoreElements()) {
			Object lastDlg = enObj.nextElement();
			if (lastDlg instanceof KvDialog) {
				((KvtbFocusManager) getManager()).focusFirstComponent((KvDialog) lastDlg);
				return;
			}
		}
		KvFrame frame = KvFrame.getInstance();
		if (frame != null) {
			Component activeComp = frame.getCurrentMask();
			focusFirstComponent(activeComp);
			Component c = getFocusOwner();
			if (c == null) {
				focusFirstComponent(KvFrame.getInstance());
				c = getFocusOwner();
			}
			// Management is assigned only if it is not already held and there is no neighbour.
			if ((c instanceof KvFocusManagedInterface)
					&& (!((KvFocusManagedInterface) c).hasFocusManagement())) {
				if (!hasNeighbours(c)) {
					((KvFocusManagedInterface) c).assignFocusManagement();
				}
			}
		}
	}

}
