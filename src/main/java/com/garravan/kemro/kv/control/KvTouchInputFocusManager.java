/*
 * Moves keyboard focus among the components of a mask or dialog on a touch panel, either in child
 * order (next and previous) or by position on screen (up and down), and turns on-screen direction
 * and edit buttons into synthetic key events. focusEventHandled maps a key event through the
 * configured input map to focusNext, focusPrevious, focusDown or focusUp. The buttons reach
 * postEvent through actionPerformed and the mouse callbacks; postEvent rewrites cursor keys into
 * tab keys and runs them through processKeyEvent. Next and previous walk the container tree
 * depth-first by child index, and up, down and the first-component search compare screen
 * locations, keeping the running best candidate in bestUpper, bestLower, firstComponent or
 * lastComponent. Those searches skip the inherited static focusOwner, so each caller resets its
 * candidate field and sets focusOwner before walking the tree, and every move ends in
 * requestFocusOnComponent.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.control.KvsMask;

import rentaria.awt.EComponent;
import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalWindow;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Focus manager for touch input. Cursor keys and the optional direction
 * buttons move the focus between the instructables (any component that gets
 * the input focus) according to following rules:</p>
 *  <ul>
 *  <li>If in the current host container instructables are overlapping in x-axis,
 *  the one with the most upper y coordinate will get focus. If the y's are
 *  same, the tab order gets into the action.</li>
 *  <li>If there is no overlapping in the host container in x-axis, the
 *  instructable with the most left x coordinate is focused.</li>
 *  <li>If the neighbors to the component w/ infocus are traversed to next (or
 *  prev), first the above rules are met in the parent, if failed, next sibling
 *  is focused.</li>
 *  <li>If the neighbors to the component w/ infocus are traversed to down (or
 *  up), first the above rules are met in the parent, if failed, parents
 *  sibling is moved down (or up).</li>
 *  </ul>
 * <p></p>
 * Note that if the component that is the host of an instructable (or any
 * container under) implements
 * {@link com.garravan.kemro.kv.control.KvFocusManagedInterface}, the instructables
 * there are treated as one, thus the host fo them is the focus traversable not
 * the inner instructable.</p>
 */
public class KvTouchInputFocusManager extends KvAbstractFocusManager implements
		ActionListener, MouseListener {
	/**
	 * Logger for runtime failures caught during focus searches; focusFirstComponent logs at info
	 * level, the other searches at debug level.
	 */
	private static final Category CAT = Category.getInstance(
			KvTouchInputFocusManager.class.getName());

	/**
	 * Running best candidates of focusUp (bestUpper) and focusDown (bestLower); each is reset to
	 * null before its search, replaced by checkbestUpper or checkbestLower, and focused if
	 * non-null afterwards.
	 */
	protected Component bestLower, bestUpper;
	/**
	 * Cleared by focusUp and focusDown before their searches.
	 */
	private boolean newFocusOwnerFound;
	/**
	 * Accumulator of firstComponent(Component): the top-most, then left-most candidate seen so
	 * far; focusFirstComponent resets it to null before walking the tree.
	 */
	protected Component firstComponent;
	/**
	 * Accumulator of lastComponent(Component): the right-most, then bottom-most candidate seen so
	 * far; callers must set it to null before walking a container, otherwise a stale candidate
	 * from an earlier search takes part in the comparison.
	 */
	protected Component lastComponent;
	protected Point bestUpperLocOnScreen;
	protected Point bestLowerLocOnScreen;
	protected static Point focusOwnerLocationOnScreen;
	/**
	 * Optional on-screen buttons; the setters register this manager as their listener, so their
	 * presses arrive in actionPerformed or the mouse callbacks.
	 */
	protected KvButton leftButton, rightButton, downButton, upButton,
	startEditButton;

	public KvTouchInputFocusManager() {
		// Apart from the superclass construction, the constructor only tries to install
		// KvKeyboardFocusManager as the platform keyboard focus manager, and it skips this when
		// KvToolkit.isVxWorks() is true.
		super();

		if (!KvToolkit.isVxWorks()) {
			String version = System.getProperty("java.version");
			// Cuts the version string at its second dot so that it parses as a double: "1.4.2_05"
			// gives index 3 and "1.4", "11.0.2" gives "11.0", and a string with no second dot,
			// such as "17", is kept whole because the index is -1.
			int idx = version.indexOf('.', version.indexOf('.') + 1);

			if (idx == -1) {
				idx = version.length();
			}

			version = version.substring(0, idx);
			double ver = new Double(version).doubleValue();

			// Only runtimes at version 1.4 or later take this path; older runtimes keep the
			// default keyboard focus handling.
			if (ver >= 1.4) {
				/*
				 * NOTE: reflection is used instead of a normal Java method
				 *       call. The code makes following:
				 *
				 * KeyboardFocusManager.setCurrentKeyboardFocusManager
				 *    (new KvKeyboardFocusManager());
				 */
				Object kbmgr = null;

				// The instance is created by class name, so a failure here is only printed and
				// kbmgr stays null; the null is then still passed on to the setter in the next
				// block.
				try {
					kbmgr = Class.forName(
							"com.garravan.kemro.kv.control.KvKeyboardFocusManager")
							.newInstance();
				} catch(Throwable t) {
					t.printStackTrace();
				}

				try {
					// The parameter type is taken from the superclass of
					// DefaultKeyboardFocusManager, which is KeyboardFocusManager in the standard
					// library, because that is the declared parameter type of the static
					// setCurrentKeyboardFocusManager method.
					Class knownClassFoKeboardFocusManagerClass =
							Class.forName("java.awt.DefaultKeyboardFocusManager");
					Class[] types = new Class[] {
						knownClassFoKeboardFocusManagerClass.getSuperclass()
					};
					java.lang.reflect.Method setCurrentKeyboardFocusManager =
							Class.forName(
							"java.awt.DefaultKeyboardFocusManager").
							getMethod("setCurrentKeyboardFocusManager", types);
					Object[] parameters = new Object[] { kbmgr };
					// The setter is static, so the invocation target is null; any reflection or
					// security failure is printed and the constructor still completes.
					setCurrentKeyboardFocusManager.invoke(null, parameters);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}

	}

	protected void initInputMap() {
		// Registers the input map implementation class under the "rentaria.awt.InputMap" system
		// property, replacing any earlier value.
		System.getProperties().put("rentaria.awt.InputMap",
				"com.garravan.espresso.awt.config.KvInputMap");
	}

	public boolean focusFirstComponent(Component focusOwner) {
		// Stores the argument as the shared focus owner, so firstComponent and checkComponent skip
		// this window or container itself while searching inside it.
		KvAbstractFocusManager.focusOwner = focusOwner;
		boolean completed = true;
		firstComponent = null;

		try {
			int k = 0;
			Container root = null;

			if (focusOwner instanceof EInternalFrame) {
				root = ((EInternalFrame) focusOwner).getClient();
				// Only internal frames clear completed here: if no candidate is found in their
				// client, the fallback below focuses the client's first child.
				completed = false;

			} else if (focusOwner instanceof EInternalWindow) {
				root = (Container) focusOwner;

			} else if (focusOwner instanceof KvFrame
					|| focusOwner instanceof Frame || focusOwner instanceof KvMask) {

				if (focusOwner instanceof KvFrame) {
					root = ((KvFrame) focusOwner).getMaskPane();
				} else if (focusOwner instanceof KvMask) {
					root = ((KvMask) focusOwner);
				} else if (focusOwner instanceof Frame) {
					// A plain Frame has no mask pane of its own, so the mask pane of the singleton
					// KvFrame is used, and root stays null when there is none.
					KvFrame fr = KvFrame.getInstance();

					if (fr != null) {
						root = fr.getMaskPane();
					}
				}
			} else {
				if (focusOwner instanceof KvPopupMenu) {
					root = (Container) focusOwner;
				} else {
					// For any other component, the search root is its nearest ancestor
					// implementing KvFocusContainerInterface; if there is no such ancestor, root
					// becomes null, the next call throws, and the catch below returns false.
					root = focusOwner.getParent();
					while (!(root instanceof KvFocusContainerInterface)) {
						root = root.getParent();
					}
				}
			}

			// Each top-level child is fed to firstComponent, which descends into plain containers
			// and leaves the best candidate in the firstComponent field.
			for (k = 0; k < root.getComponentCount(); k++) {
				firstComponent(root.getComponent(k));
			}
			if (firstComponent != null) {
				requestFocusOnComponent(firstComponent);
				completed = true;
			} else {
				if (!completed) {
					requestFocusOnComponent(root.getComponent(0));
				}
				// The result is false whenever no candidate was found, even when the
				// internal-frame fallback has requested focus on the first child.
				completed = false;
			}
		} catch (RuntimeException re) {
			CAT.info(re.getLocalizedMessage());
			completed = false;
		}
		return completed;

	}

	/**
	 * Recursively considers comp as a candidate for the first (top-left) component. Visible,
	 * enabled containers that do not implement KvFocusManagedInterface are only descended into,
	 * and the method returns false for them. Other components must pass checkComponent and are
	 * then compared with the current candidate. The method returns true only when comp was
	 * eligible, whether or not it replaced the candidate.
	 */
	protected boolean firstComponent(Component comp) {

		int j = 0;

		boolean test = (comp.isVisible() && comp.isEnabled())
				&& (comp instanceof Container && !(comp instanceof KvFocusManagedInterface));
		if (test) {
			Container cont = (Container) comp;

			if (comp.isVisible() && comp.isEnabled()) {
				for (j = 0; j < cont.getComponentCount(); j++) {
					Component tContent = cont.getComponent(j);
					// The focus owner is skipped while descending, so a container that is itself
					// the owner is not searched again from inside.
					if (tContent != focusOwner) {
						firstComponent(tContent);
					}
				}
			}
			return false;
		}
		if (!checkComponent(comp)) {
			return false;
		}

		// The first eligible component becomes the candidate without any comparison, so the order
		// of traversal decides only between components that the geometric rules do not separate.
		if (firstComponent == null) {
			firstComponent = comp;
		} else {

			int focusOwnerTop_X = 0;
			int focusOwnerTop_Y = 0;
			int focusOwnerBottom_X = 0;

			Point focusOwnerCorneralLoc = firstComponent.getLocationOnScreen();
			if (firstComponent instanceof KvScrollPanel) {
				Component view = ((KvScrollPanel) firstComponent).getView();
				view.getLocationOnScreen();
			}

			focusOwnerTop_X = focusOwnerCorneralLoc.x;
			focusOwnerTop_Y = focusOwnerCorneralLoc.y;
			// Right edges are inclusive here (x + width - 1); for example, a candidate at x 100
			// with width 80 covers 100..179.
			focusOwnerBottom_X = focusOwnerCorneralLoc.x
					+ firstComponent.getBounds().width - 1;

			int controlTop_X = 0;
			int controlTop_Y = 0;
			int controlBottom_X = 0;

			Point controlCorneralLoc = comp.getLocationOnScreen();
			controlTop_X = controlCorneralLoc.x;
			controlTop_Y = controlCorneralLoc.y;
			controlBottom_X = controlCorneralLoc.x + comp.getBounds().width - 1;

			// With overlapping x ranges the higher component wins, otherwise the one further left.
			// For example, against a candidate at (100,50) covering 100..179, a component at
			// (120,20) overlaps and 20 < 50, so it wins; a component at (10,200) covering 10..59
			// does not overlap, and 10 < 100, so it also wins.
			if (checkOverlapX(focusOwnerTop_X, focusOwnerBottom_X,
					controlTop_X, controlBottom_X)) {
				if (controlTop_Y < focusOwnerTop_Y) {
					firstComponent = comp;
				}
			} else {
				if (controlTop_X < focusOwnerTop_X) {
					firstComponent = comp;
				}
			}
		}
		return true;
	}

	/*
	 * last component in the panel
	 */
	protected boolean lastComponent(Component comp) {
		// Mirror of firstComponent that finds the last, bottom-right eligible component; it is
		// used as the wrap-around target of focusPrevious and focusUp. Containers are descended
		// into in the same way, and the method returns true only for eligible leaves.
		int j = 0;
		boolean test = comp.isVisible() && comp.isEnabled()
				&& (comp instanceof Container && !(comp instanceof KvFocusManagedInterface));
		if (test) {
			Container cont = (Container) comp;
			Component tContent;
			if (comp.isVisible() && comp.isEnabled()) {
				for (j = 0; j < cont.getComponentCount(); j++) {
					tContent = cont.getComponent(j);
					if (tContent != focusOwner) {
						lastComponent(tContent);
					}
				}
			}
			return false;
		}
		if (!checkComponent(comp)) {
			return false;
		}

		if (lastComponent == null) {
			lastComponent = comp;
		} else {

			int focusOwnerTop_X = 0;
			int focusOwnerTop_Y = 0;
			int focusOwnerBottom_X = 0;
			int focusOwnerBottom_Y = 0;

			Point focusOwnerCorneralLoc = lastComponent.getLocationOnScreen();
			if (lastComponent instanceof KvScrollPanel) {
				Component viewTemp = ((KvScrollPanel) lastComponent).getView();
				viewTemp.getLocationOnScreen();
			}

			focusOwnerTop_X = focusOwnerCorneralLoc.x;
			focusOwnerTop_Y = focusOwnerCorneralLoc.y;
			focusOwnerBottom_X = focusOwnerCorneralLoc.x
					+ lastComponent.getBounds().width - 1;
			focusOwnerBottom_Y = focusOwnerCorneralLoc.y
					+ lastComponent.getBounds().height - 1;

			int controlTop_X = 0;
			int controlTop_Y = 0;
			int controlBottom_X = 0;
			int controlBottom_Y = 0;

			Point controlCorneralLoc = comp.getLocationOnScreen();
			controlTop_X = controlCorneralLoc.x;
			controlTop_Y = controlCorneralLoc.y;
			controlBottom_X = controlCorneralLoc.x + comp.getBounds().width - 1;
			controlBottom_Y = controlCorneralLoc.y + comp.getBounds().height
					- 1;

			// When the y ranges overlap (same row), the component further right wins. Otherwise a
			// component further right still wins, and failing that a component in the same x
			// column wins if it is lower. For example, a candidate at (50,10) loses to (200,300),
			// and a candidate at (50,10) sized 100x20 loses to (60,80), which shares its column
			// and is lower.
			if (checkOverlapY(focusOwnerTop_Y, focusOwnerBottom_Y,
					controlTop_Y, controlBottom_Y)) {
				if (controlTop_X > focusOwnerTop_X) {
					lastComponent = comp;
				}
			} else {
				if (controlTop_X > focusOwnerTop_X) {
					lastComponent = comp;
				} else if (checkOverlapX(focusOwnerTop_X, focusOwnerBottom_X,
						controlTop_X, controlBottom_X)) {
					if (controlTop_Y > focusOwnerTop_Y) {
						lastComponent = comp;
					}
				}
			}
		}
		return true;
	}

	protected boolean checkComponent(Component comp) {
		// A component qualifies only if it is not the shared focus owner, is visible, enabled and
		// focus traversable, and is an EComponent or EContainer with focusing enabled. Plain AWT
		// components and scroll panels are always rejected.
		if (comp == focusOwner
				|| !comp.isVisible()
				|| !((comp instanceof EComponent && ((EComponent) comp)
						.isFocusingEnabled()) || (comp instanceof EContainer && ((EContainer) comp)
						.isFocusingEnabled()))
						|| !comp.isFocusTraversable()
						|| (comp instanceof KvScrollPanel) || !comp.isEnabled()) {
			return false;
		}

		return true;
	}

	protected boolean focusEventHandled(Component src, KeyEvent evt) {
		// Tables get no traversal here, so the method returns false and leaves the event to be
		// handled elsewhere.
		if (src instanceof KvTable) {
			return false;
		}

		// The event is translated through the configured input map with MASK_COMPONENT; only the
		// previous and next mappings and the ids 404 and 405 are handled here, and everything else
		// returns false.
		int keyID = KEConfig.getInputMap().getKeyMapping(evt, InputMap.MASK_COMPONENT);
		if (keyID != InputMap.M_COMP_PREVIOUS && keyID != InputMap.M_COMP_NEXT
				&& keyID != 404 && keyID != 405) {
			return false;
		}

		int id = evt.getID();

		// released and typed events are only consumed
		if (id == KeyEvent.KEY_RELEASED || id == KeyEvent.KEY_TYPED) {
			// Returning true for released and typed events marks them handled without moving
			// focus, so a single keystroke moves focus only once, on its press.
			return true;
		}

		/*
		 * finally, something matches, use the id
		 */
		if (keyID == InputMap.M_COMP_PREVIOUS) {
			return focusPrevious(src);
		} else if (keyID == InputMap.M_COMP_NEXT) {
			return focusNext(src);
		} else if (keyID == 404) {
			return focusDown(src);
		} else if (keyID == 405) {
			return focusUp(src);
		}

		return false;
	}

	protected int findComponentIdx(Component key, Container searchIn)
			throws ComponentNotChildOfContainerException {
		// The search runs from the last child backwards, and the first identical reference wins; a
		// component that is not a child raises the checked exception, which the callers log and
		// turn into false.
		for (int k = searchIn.getComponentCount() - 1; k >= 0; k--) {
			if (searchIn.getComponent(k) == key) {
				return k;
			}
		}

		throw new ComponentNotChildOfContainerException(this, key + " was "
				+ "expected to be child of " + searchIn);
	}

	/**
	 * Focuses the next component starting from current owner of the input focus.
	 *
	 * @return true if focus change took place successfully, false otherwise.
	 */
	public boolean focusNext(Component currentOwner) {
		try {
			// Masks and frames are the top of the climb made by focusNextComp, so reaching one
			// counts as success without moving focus; this also ends the recursion between
			// focusNext and focusNextComp.
			if (currentOwner instanceof KvsMask
					|| currentOwner instanceof KvFrame) {
				return true;
			}
			if (currentOwner == null || (!currentOwner.isEnabled())
					|| (currentOwner.getParent() == null)) {
				return false;
			}

			// Directly under a KvsMask, the next sibling (wrapping to index 0 after the last) is
			// searched from its own first child. For example, with three children and the owner at
			// index 2, child 0 is searched. If the mask has only one child, or the chosen sibling
			// is not a Container, the owner's own children are searched instead.
			if (currentOwner.getParent() instanceof KvsMask) {
				int noofcomps = currentOwner.getParent().getComponentCount();
				if (noofcomps > 1) {
					int currentOwnerIdx = findComponentIdx(currentOwner,
							currentOwner.getParent());

					Component find = null;
					if (currentOwnerIdx == noofcomps - 1) {
						find = currentOwner.getParent().getComponent(0);
					} else {
						find = currentOwner.getParent().getComponent(
								currentOwnerIdx + 1);
					}
					if (find instanceof Container) {
						return focusNextComp((Container) find, 0);
					}
				}
				// This cast throws ClassCastException when the owner is not a Container; the
				// RuntimeException handler below then logs it and returns false.
				return focusNextComp((Container) currentOwner, 0);

			}

			int currentOwnerIdx = findComponentIdx(currentOwner, currentOwner
					.getParent());
			// Searching starts just after the owner, so the owner itself is never chosen again by
			// this forward scan.
			currentOwnerIdx++;
			return focusNextComp(currentOwner.getParent(), currentOwnerIdx);

		} catch (ComponentNotChildOfContainerException c) {
			CAT.debug(c.getLocalizedMessage());
		} catch (RuntimeException ce) {
			CAT.debug(ce.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Brute force search of the component that will get focus.
	 *
	 * @param parent where to search.
	 * @param startComponent index within parent of that, where the search should
	 * start.
	 *
	 * @return true if search was successfull.
	 */
	private boolean focusNextComp(Container parent, int startComponent) {
		// Each child from startComponent onward is tried depth-first by focusInsideFwd, which
		// already requests focus on success, so the first hit both ends the scan and moves the
		// focus.
		int compCount = parent.getComponentCount();
		for (int i = startComponent; i < compCount; i++) {
			if (focusInsideFwd(i, parent)) {
				return true;
			}
		}

		/*
		 * modal windows and windows wrap around to their first component
		 */
		if ((parent instanceof InternalWindow && ((InternalWindow) parent)
				.isModal())
				|| (parent instanceof Window)) {
			for (int i = 0; i < compCount; i++) {
				if (focusInsideFwd(i, parent)) {
					return true;
				}
			}
			return false;
		}

		/*
		 * otherwise continue after the parent
		 */
		return focusNext(parent);
	}

	/**
	 * Tries the child at idx itself; if it cannot take focus and is a visible, enabled, non-empty
	 * container, its children are tried depth-first from the first. Hidden or disabled containers
	 * are skipped as a whole.
	 */
	protected boolean focusInsideFwd(int idx, Container parent) {
		Component comp = parent.getComponent(idx);

		boolean test = isFocusable(comp);

		if (!test && (comp instanceof Container)) {
			Container cont = (Container) comp;

			int idx2;
			int compCount = cont.getComponentCount();

			if (comp.isVisible() && comp.isEnabled() && (compCount > 0)) {
				for (idx2 = 0; idx2 < compCount; idx2++) {
					if (focusInsideFwd(idx2, cont)) {
						return true;
					}
				}
			}
			return false;
		}

		return test;

	}

	/**
	 * Not a pure test: when comp is visible, enabled, focus traversable and an EComponent, focus
	 * is requested on it, and the result of that request is returned. Non-EComponent containers
	 * therefore never take focus themselves, only their children can.
	 */
	protected boolean isFocusable(Component comp) {
		if (comp.isVisible()
				&& comp.isEnabled()
				&& comp.isFocusTraversable()
				&& (comp instanceof EComponent && ((EComponent) comp)
						.isFocusTraversable())) {
			return requestFocusOnComponent(comp);
		} else {
			return false;
		}
	}

	public boolean focusPrevious(Component currentOwner) {

		try {
			// Masks and frames end the upward climb of focusPrevious with success, just as in
			// focusNext.
			if (currentOwner instanceof KvsMask
					|| currentOwner instanceof KvFrame) {
				return true;
			}
			if (currentOwner == null || (currentOwner.getParent() == null)) {
				return false;
			}

			if ((currentOwner instanceof KvsMask)
					|| ((currentOwner instanceof KvDialog))) {
				// For a dialog as owner, the search runs from its last child backwards. If nothing
				// takes focus that way, the geometric bottom-right component found by
				// lastComponent is used, after resetting lastComponent so no stale candidate
				// remains.
				if (focusInsideBwd(((Container) currentOwner)
						.getComponentCount() - 1, (Container) currentOwner)) {
					return true;
				}
				lastComponent = null;
				Container buble = (Container) currentOwner;
				int l = 0;
				while (l < buble.getComponentCount()) {
					Component component = buble.getComponent(l);
					lastComponent(component);
					l++;
				}
				if (lastComponent != null) {
					requestFocusOnComponent(lastComponent);
					return true;
				} else {
					return false;
				}
			}

			Container cont = currentOwner.getParent();
			int idx = findComponentIdx(currentOwner, cont);
			// Searching starts just before the owner and runs towards index 0, each child searched
			// depth-first from its last descendant.
			idx--;
			while (idx >= 0) {
				if (focusInsideBwd(idx, cont)) {
					return true;
				}
				idx--;
			}

			/*
			 * modal windows, windows and masks wrap around to their last
			 * component
			 */
			if ((cont instanceof InternalWindow && ((InternalWindow) cont)
					.isModal())
					|| (cont instanceof Window) || (cont instanceof KvMask)) {
				idx = cont.getComponentCount() - 1;
				while (idx >= 0) {
					if (focusInsideBwd(idx, cont)) {
						return true;
					}
					idx--;
				}
				return false;
			}

			// Non-wrapping containers continue the search before themselves in their own parent.
			return focusPrevious(cont);
		} catch (ComponentNotChildOfContainerException c) {
			CAT.debug(c.getLocalizedMessage());
		} catch (RuntimeException ce) {
			CAT.debug(ce.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Backward counterpart of focusInsideFwd: the child at idx is tried first, then, if it is a
	 * visible, enabled, non-empty container, its children from last to first. The first child that
	 * accepts focus ends the search.
	 */
	protected boolean focusInsideBwd(int idx, Container parent) {
		int idx2;
		Component comp = parent.getComponent(idx);

		boolean test = isFocusable(comp);
		/*
		 * Container has too low priority. If anything instructable inside the
		 * container can grip the focus, it will and the container will be
		 * ignored.
		 */
		if (test == false && (comp instanceof Container)) {
			Container cont = (Container) comp;

			int compCount = cont.getComponentCount();

			if (comp.isVisible() && comp.isEnabled() && (compCount > 0)) {
				for (idx2 = compCount - 1; idx2 >= 0; idx2--) {
					if (focusInsideBwd(idx2, cont)) {
						return true;
					}
				}
			}
			return false;
		}

		return test;

	}

	public void initFocusManager() {
		// Installs a new instance as the global FocusManager unless one of this type is already
		// installed, so repeated calls keep the existing manager and its button registrations.
		if (FocusManager.instance == null
				|| !(FocusManager.instance instanceof KvTouchInputFocusManager)) {
			FocusManager.instance = new KvTouchInputFocusManager();
		}
	}

	public void setLeftButton(KvButton b) {
		// The listener is removed from the previously registered button before replacing it, so a
		// swapped-out button no longer moves focus.
		if (this.leftButton != null) {
			this.leftButton.removeActionListener(this);
		}
		this.leftButton = b;
		if (b != null) {
			leftButton.addActionListener(this);
			// Disabling focusing on the button keeps checkComponent from choosing it and, for an
			// EComponent, lets the focus owner stay where it is when the button is touched; the
			// same is done for every direction button and the edit button.
			b.setFocusingEnabled(false);
		}
	}

	public void setRightButton(KvButton b) {
		if (this.rightButton != null) {
			this.rightButton.removeActionListener(this);
		}
		this.rightButton = b;
		if (b != null) {
			rightButton.addActionListener(this);
			b.setFocusingEnabled(false);
		}
	}

	public void setUpButton(KvButton b) {
		if (this.upButton != null) {
			this.upButton.removeActionListener(this);
		}
		this.upButton = b;
		if (b != null) {
			upButton.addActionListener(this);
			b.setFocusingEnabled(false);
		}
	}

	public void setDownButton(KvButton b) {
		if (this.downButton != null) {
			this.downButton.removeActionListener(this);
		}
		this.downButton = b;
		if (b != null) {
			downButton.addActionListener(this);
			b.setFocusingEnabled(false);
		}
	}

	public void setStartEditButton(KvButton b) {
		if (this.startEditButton != null) {
			// The edit button is wired as a mouse listener rather than an action listener, because
			// it must produce separate press and release events.
			this.startEditButton.removeMouseListener(this);
		}

		this.startEditButton = b;
		if (this.startEditButton != null) {
			this.startEditButton.addMouseListener(this);
			b.setFocusingEnabled(false);
		}
	}

	public KvButton getLeftButton() {
		return leftButton;
	}

	public KvButton getRightButton() {
		return rightButton;
	}

	public KvButton getUpButton() {
		return upButton;
	}

	public KvButton getDownButton() {
		return downButton;
	}

	public KvButton getStartEditButton() {
		return startEditButton;
	}

	public void actionPerformed(final ActionEvent e) {
		// Each direction button posts its own fixed key code as a key-pressed event; postEvent
		// then rewrites cursor codes into tab traversal. Events from any other source are ignored.
		if (e.getSource() == leftButton) {
			postEvent(37);
		} else if (e.getSource() == rightButton) {
			postEvent(39);
		} else if (e.getSource() == upButton) {
			postEvent(38);
		} else if (e.getSource() == downButton) {
			postEvent(40);
		}
	}

	public void mouseClicked(final MouseEvent e) {
		/* ignored */
	}

	public void mousePressed(final MouseEvent e) {
		// Pressing the edit button posts a key-pressed event with code 32, and releasing it posts
		// an event with id 402 and the same code, so the focus owner receives a matching press and
		// release pair.
		postEvent(32);
	}

	public void mouseReleased(final MouseEvent e) {
		postEvent(402, 0, 32, KeyEvent.CHAR_UNDEFINED);
	}

	public void mouseEntered(final MouseEvent e) {
		/* ignored */
	}

	public void mouseExited(final MouseEvent e) {
		/* ignored */
	}

	/**
	 * Shorthand for a key-pressed event with no modifiers and no character.
	 */
	private void postEvent(final int keyCode) {
		postEvent(KeyEvent.KEY_PRESSED, 0, keyCode,
				KeyEvent.CHAR_UNDEFINED);
	}
    
    /**
     * Creates a key event for the current focus owner, maps the cursor keys
     * onto tab traversal, processes the event and dispatches it to the focus
     * owner if it was not consumed.
     */
    private void postEvent(int id, int modifiers, int keyCode, char keyChar) {
        // The event targets whatever component currently owns focus, and nothing is posted when
        // there is none or it is not showing on screen.
        final Component target = getFocusOwner();
        if (target != null && target.isShowing()) {
            final KeyEvent e = new KeyEvent(target, id, -1, modifiers, keyCode,
                    keyChar);
            // Cursor keys are rewritten into tab keys: left becomes Shift+Tab, up becomes
            // Ctrl+Shift+Tab, right becomes plain Tab and down becomes Ctrl+Tab. Any other key
            // code passes through unchanged.
            if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                e.setKeyCode(KeyEvent.VK_TAB);
                e.setModifiers(InputEvent.SHIFT_MASK);
                
            } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                e.setKeyCode(KeyEvent.VK_TAB);
                e.setModifiers(InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
                
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                e.setKeyCode(KeyEvent.VK_TAB);
                e.setModifiers(0);
                
            } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                e.setKeyCode(KeyEvent.VK_TAB);
                e.setModifiers(InputEvent.CTRL_MASK);
            }
            
            // The inherited key handling runs first, and the event reaches the target's own
            // dispatch only if that handling did not consume it.
            processKeyEvent(target, e);
            if (!e.isConsumed()) {
                target.dispatchEvent(e);
            }
        }
    }
	
	public boolean focusUp(Component currentOwner) {
		try {
			if (currentOwner instanceof KvsMask
					|| currentOwner instanceof KvFrame) {
				return true;
			}
			// The static focusOwner and the search fields are reset before walking the tree,
			// because checkComponent and checkbestUpper read them.
			KvAbstractFocusManager.focusOwner = currentOwner;
			bestUpper = null;
			newFocusOwnerFound = false;
			lastComponent = null;
			Container host = currentOwner.getParent();

			// search on the upper level
			while (host != null
					&& !(host instanceof KvDialog || host instanceof KvsMask)) {
				host = host.getParent();
			}

			if (host == null) {
				return false;
			}
			focusInsideUp(host);
			if (bestUpper != null) {
				requestFocusOnComponent(bestUpper);
				return true;
			}
			// When nothing lies above or to the left, focus wraps to the bottom-right component of
			// the host as found by lastComponent.
			int l = 0;
			while (l < host.getComponentCount()) {
				Component component = host.getComponent(l);
				lastComponent(component);
				l++;
			}
			if (lastComponent == null) {
				return false;
			} else {
				requestFocusOnComponent(lastComponent);
				return true;
			}
		} catch (RuntimeException e) {
			CAT.debug(e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Walks the host's children; KvPanel children are set aside and searched recursively after the
	 * others, while the remaining children, apart from the focus owner, the current bestLower and
	 * components rejected by checkComponent, are offered to checkbestLower. The return value
	 * reflects only the last checked child or the last panel, so focusDown tests bestLower
	 * instead.
	 */
	private boolean focusInsideDown(Container host) {
		if (host == null) {
			return false;
		}
		int l = 0;
		boolean returnValue = false;
		Vector vecUp = null;
		while (l < host.getComponentCount()) {
			Component component = host.getComponent(l);
			if (component instanceof KvPanel) {
				if (vecUp == null) {
					vecUp = new Vector();
				}
				vecUp.addElement(component);
			} else if (component == focusOwner || component == bestLower
					|| !checkComponent(component)) {
				// do nothing
			} else {
				returnValue = checkbestLower(component);
			}

			l++;
		}

		// first, input panels
		if (vecUp != null) {
			Enumeration en = vecUp.elements();
			boolean res = false;
			while (en.hasMoreElements()) {
				res = focusInsideDown((Container) en.nextElement());
			}
			if (res) {
				return true;
			}
		}

		if (returnValue) {
			return true;
		}

		return false;
	}

	/**
	 * Decides whether comp replaces bestUpper as the target of moving up. Without a best, comp
	 * wins if it shares the owner's x range and lies higher, or otherwise starts left of the
	 * owner. With a best, a comp in the best's x range wins if it lies between them vertically
	 * (for example, owner y 200, best y 50, comp y 120), or if it starts left of the owner and
	 * lower than the best. A comp outside the best's range wins if it sits above the owner in its
	 * column, or starts left of the owner and right of the best.
	 */
	private boolean checkbestUpper(Component comp) {
		try {
			Point focusOwnerCorneralLoc = focusOwner.getLocationOnScreen();
			Point generalCorneralLoc = comp.getLocationOnScreen();
			Point bestUpperCorneralLoc;

			if (bestUpper == null) {
				if (ckeckCompOverlapX(focusOwner, comp)) {
					if (generalCorneralLoc.y < focusOwnerCorneralLoc.y) {
						bestUpper = comp;
						return true;
					} else {
						return false;
					}
				} else {
					if (generalCorneralLoc.x < focusOwnerCorneralLoc.x) {
						bestUpper = comp;
						return true;
					} else {
						return false;
					}
				}

			} else {
				bestUpperCorneralLoc = bestUpper.getLocationOnScreen();
				if (ckeckCompOverlapX(bestUpper, comp)) {
					if (ckeckCompOverlapX(focusOwner, comp)) {
						if ((focusOwnerCorneralLoc.y > generalCorneralLoc.y)
								&& (generalCorneralLoc.y > bestUpperCorneralLoc.y)) {
							bestUpper = comp;
							return true;
						} else {
							return false;
						}
					} else {
						if ((generalCorneralLoc.x < focusOwnerCorneralLoc.x)
								&& (generalCorneralLoc.y > bestUpperCorneralLoc.y)) {
							bestUpper = comp;
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (ckeckCompOverlapX(focusOwner, comp)) {
						if (generalCorneralLoc.y < focusOwnerCorneralLoc.y) {
							bestUpper = comp;
							return true;
						} else {
							return false;
						}
					} else if (generalCorneralLoc.x < focusOwnerCorneralLoc.x) {
						if (generalCorneralLoc.x > bestUpperCorneralLoc.x) {
							bestUpper = comp;
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			}
		} catch (IllegalComponentStateException er) {
			return false;
		}
	}

	/**
	 * Mirror of checkbestUpper for moving down. A comp in the owner's x range wins if it lies
	 * below the owner and, against an existing best, above it (in the best's column) or left of it
	 * (outside that column). A comp outside the owner's range wins if it starts right of the owner
	 * and, against an existing best, higher than it (in the best's column) or left of it. For
	 * example, owner y 100 and best y 300 in one column make a comp at y 200 in that column the
	 * new best.
	 */
	private boolean checkbestLower(Component comp) {
		try {

			Point focusOwnerCorneralLoc = focusOwner.getLocationOnScreen();
			Point generalCorneralLoc = comp.getLocationOnScreen();
			Point bestLowerCorneralLoc;

			if (bestLower == null) {
				if (ckeckCompOverlapX(focusOwner, comp)) {
					if (focusOwnerCorneralLoc.y < generalCorneralLoc.y) {
						bestLower = comp;
						return true;
					} else {
						return false;
					}
				} else {
					if (generalCorneralLoc.x > focusOwnerCorneralLoc.x) {
						bestLower = comp;
						return true;
					} else {
						return false;
					}
				}
			} else {
				bestLowerCorneralLoc = bestLower.getLocationOnScreen();
				// bestLower occupying x-axis already
				if (ckeckCompOverlapX(bestLower, comp)) {
					if (ckeckCompOverlapX(focusOwner, comp)) {
						if ((focusOwnerCorneralLoc.y < generalCorneralLoc.y)
								&& (generalCorneralLoc.y < bestLowerCorneralLoc.y)) {
							bestLower = comp;
							return true;
						} else {
							return false;
						}
					} else {
						if ((generalCorneralLoc.x > focusOwnerCorneralLoc.x)
								&& (generalCorneralLoc.y < bestLowerCorneralLoc.y)) {
							bestLower = comp;
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (ckeckCompOverlapX(focusOwner, comp)) {
						if ((focusOwnerCorneralLoc.y < generalCorneralLoc.y)
								&& (generalCorneralLoc.x < bestLowerCorneralLoc.x)) {
							bestLower = comp;
							return true;
						} else {
							return false;
						}
					} else {
						if ((focusOwnerCorneralLoc.x < generalCorneralLoc.x)
								&& (generalCorneralLoc.x < bestLowerCorneralLoc.x)) {
							bestLower = comp;
							return true;
						} else {
							return false;
						}

					}
				}
			}
		} catch (IllegalComponentStateException er) {
			return false;
		}

	}

	/**
	 * Tests whether two components share part of their horizontal extent on screen; a component
	 * always overlaps itself, and a component that is not showing yields false.
	 */
	private boolean ckeckCompOverlapX(Component comp1, Component comp2) {
		if (comp1 == comp2) {
			return true;
		}

		int generalTop_X;
		int generalBottom_X;

		int tempCompTop_X;
		int tempCompBottom_X;

		try {
			Point generalCorneralLoc = comp1.getLocationOnScreen();
			generalTop_X = generalCorneralLoc.x;
			// Here the right edge is exclusive (x + width), unlike the inclusive edges used in
			// firstComponent and lastComponent.
			generalBottom_X = generalCorneralLoc.x + comp1.getSize().width;

			Point compCorneralLoc = comp2.getLocationOnScreen();

			tempCompTop_X = compCorneralLoc.x;
			tempCompBottom_X = compCorneralLoc.x + comp2.getSize().width;

			return checkOverlapX(generalTop_X, generalBottom_X, tempCompTop_X,
					tempCompBottom_X);
		} catch (IllegalComponentStateException er) {
			return false;
		}

	}

	/**
	 * Same walk as focusInsideDown but feeding checkbestUpper, and without skipping the current
	 * bestUpper; KvPanel children are again searched after their siblings.
	 */
	protected boolean focusInsideUp(Container host) {
		if (host == null) {
			return false;
		}
		int l = 0;
		boolean returnValue = false;
		Vector vecUp = null;
		while (l < host.getComponentCount()) {
			Component component = host.getComponent(l);
			if (component instanceof KvPanel) {
				// panels are searched after the other components
				if (vecUp == null) {
					vecUp = new Vector();
				}
				vecUp.addElement(component);
			} else if (component == focusOwner || !checkComponent(component)) {
				// do nothing
			} else {
				returnValue = checkbestUpper(component);
			}

			l++;
		}

		// first, input panels
		if (vecUp != null) {
			Enumeration en = vecUp.elements();
			boolean res = false;
			while (en.hasMoreElements()) {
				res = focusInsideUp((Container) en.nextElement());
			}
			if (res) {
				return true;
			}
		}

		if (returnValue) {
			return true;
		}

		return false;
	}

	public boolean focusDown(Component currentOwner) {
		try {
			if (currentOwner instanceof KvsMask
					|| currentOwner instanceof KvFrame) {
				return true;
			}
			// The focus owner and bestLower are reset before the search, for the same reason as in
			// focusUp.
			KvAbstractFocusManager.focusOwner = currentOwner;
			bestLower = null;
			newFocusOwnerFound = false;
			Container host = currentOwner.getParent();
			// search on the upper level
			while (host != null
					&& !(host instanceof KvDialog || host instanceof KvsMask)) {
				host = host.getParent();
			}
			if (host != null) {
				focusInsideDown(host);
				if (bestLower != null) {
					requestFocusOnComponent(bestLower);
					return true;
				}
			}

			// With no candidate below or to the right, focus wraps to the top-left component
			// through focusFirstComponent, which also replaces the shared focusOwner with the
			// host. If no dialog or mask host was found, host is null and that call ends in its
			// runtime exception handler, returning false.
			return focusFirstComponent(host);
		} catch (RuntimeException e) {
			CAT.debug(e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Orders two components by screen position: identical components give false; with overlapping
	 * x ranges the result is whether comp1 lies higher; otherwise it is false when comp1 does not
	 * start left of comp2, and true when it does, since both inner branches then yield true.
	 */
	private boolean compareTabOrder(Component comp1, Component comp2) {
		if (comp1 == comp2) {
			return false;
		}

		int comp1Top_X;
		int comp1Top_Y;
		int comp1Size_X;
		int comp2Top_X;
		int comp2Top_Y;
		int comp2Size_X;

		try {
			Point comp1CornerPoint = comp1.getLocationOnScreen();
			comp1Top_Y = comp1CornerPoint.y;
			comp1Top_X = comp1CornerPoint.x;
			comp1Size_X = comp1.getSize().width;

			Point comp2CornerPoint = comp2.getLocationOnScreen();
			comp2Top_Y = comp2CornerPoint.y;
			comp2Top_X = comp2CornerPoint.x;
			comp2Size_X = comp2.getSize().width;

			if (checkOverlapX(comp1Top_X, comp1Top_X + comp1Size_X, comp2Top_X,
					comp2Top_X + comp2Size_X)) {
				if (comp1Top_Y < comp2Top_Y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (comp1Top_X < comp2Top_X) {

					if (comp1Top_Y > comp2Top_X) {
						return true;
					} else {
						return (comp1Top_X < comp2Top_X);
					}
				} else {
					return false;
				}
			}

		} catch (IllegalComponentStateException er) {
			return false;
		}

	}

	/**
	 * Performs the same computation as compareTabOrder, step for step.
	 */
	private boolean compareTabOrder2(Component comp1, Component comp2) {
		if (comp1 == comp2) {
			return false;
		}

		int comp1Top_X;
		int comp1Top_Y;
		int comp1Size_X;
		int comp2Top_Y;

		int comp2Top_X;
		int comp2Size_X;

		try {
			Point comp1CornerPoint = comp1.getLocationOnScreen();
			comp1Top_Y = comp1CornerPoint.y;

			comp1Top_X = comp1CornerPoint.x;
			comp1Size_X = comp1.getSize().width;

			Point comp2CornerPoint = comp2.getLocationOnScreen();
			comp2Top_Y = comp2CornerPoint.y;

			comp2Top_X = comp2CornerPoint.x;
			comp2Size_X = comp2.getSize().width;

			if (checkOverlapX(comp1Top_X, comp1Top_X + comp1Size_X, comp2Top_X,
					comp2Top_X + comp2Size_X)) {
				if (comp1Top_Y < comp2Top_Y) {
					return true;
				} else {
					return false;
				}
			} else {
				if (comp1Top_X < comp2Top_X) {

					if (comp1Top_Y > comp2Top_X) {
						return true;
					} else {
						return (comp1Top_X < comp2Top_X);
					}
				} else {
					return false;
				}
			}

		} catch (IllegalComponentStateException er) {
			return false;
		}

	}

	public boolean requestFocusOnComponent(final Component c) {
		// A progress option pane whose OK and Cancel buttons are both hidden is refused, as is any
		// component failing KvToolkit.checkParent; all other requests go to the superclass, and
		// its result is returned.
		if (c instanceof KvProgressMonitor.ProgressOptionPane
				&& !((KvDialog) c).getOkButton().isVisible()
				&& !((KvDialog) c).getCancelButton().isVisible()) {
			return false;
		}
		if (!KvToolkit.checkParent(c)) {
			return false;
		}
		return super.requestFocusOnComponent(c);
	}

	protected boolean checkOverlapX(int x1, int x2, int x3, int x4) {
		// Returns true when the two ranges share any point, for example 0..100 and 50..150, or
		// 10..20 inside 0..100. Ranges that only touch, such as 10..20 and 20..30, give false.
		if ((x1 >= x3 && x1 < x4) || (x2 > x3 && x2 <= x4)
				|| (x3 > x1 && x3 < x2) || (x4 > x1 && x4 <= x2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Thrown when a component is not a child of the searched container.
	 */
	static class ComponentNotChildOfContainerException extends Exception {
		/**
		 * The manager that raised the exception; it is set only in the constructor.
		 */
		private final KvTouchInputFocusManager owner;
		/**
		 * contructor
		 *
		 * @param message the exception specification message.
		 */
		ComponentNotChildOfContainerException(KvTouchInputFocusManager owner,
				String message) {
			super(message);
			this.owner = owner;
		}

	}
}
