package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Used to give the focus to Components, used especially within the
 * InternalFrame.
 */
public class FocusManager {

	/** The singleton instance */
	protected static FocusManager instance = new FocusManager();

	/**
	 * Returns the single instance.
	 */
	public static FocusManager getManager() {
		return instance;
	}

	/**
	 * Hidden constructor due to singleton pattern.
	 */
	protected FocusManager() {

	}

	/**
	 * This method processes focus right and left key events. If the event is
	 * handled the event is consumed.
	 */
	public final void processKeyEvent(Component source, KeyEvent e) {
		// An event that is already consumed is left alone, so focus is not moved a second time.
		if (e.isConsumed()) {
			return;
		}
		// Runtime failures during traversal are swallowed. The event then stays unconsumed.
		try {
			if (focusEventHandled(source, e)) {
				e.consume();
			}
		} catch (RuntimeException rte) {
		}
	}

	/**
	 * Moves the focus for focus key mappings; key typed and key released
	 * events of those mappings are reported as handled without moving.
	 */
	protected boolean focusEventHandled(Component source, KeyEvent ke) {

		// Only mapping 5 (previous) and mapping 4 (next) are handled. Any other key is reported as
		// not handled.
		int activity = KEConfig.getInputMap().getKeyMapping(ke, InputMap.MASK_COMPONENT);
		if (activity != InputMap.M_COMP_PREVIOUS && activity != InputMap.M_COMP_NEXT) {
			return false;
		}

		int id = ke.getID();
		// Released and typed events of a focus key are consumed without moving focus, so focus
		// moves once per press.
		if (id == KeyEvent.KEY_RELEASED || id == KeyEvent.KEY_TYPED) {
			return true;
		}

		if (activity == InputMap.M_COMP_PREVIOUS) {
			return focusPrevious(source);
		}

		if (activity == InputMap.M_COMP_NEXT) {
			return focusNext(source);
		}

		return false;
	}

	/**
	 * Finds the component next to the current component.
	 */
	public boolean focusNext(Component child) {
		try {
			if (child == null || child.getParent() == null) {
				return false;
			}
			Container parent = child.getParent();
			// The search starts after the child. findComponentIndex throws if the child is absent,
			// and the catch below turns that into false.
			int indexInParent = findComponentIndex(child, parent) + 1;
			return focusNext(parent, indexInParent);
		} catch (RuntimeException re) {
			return false;
		}
	}

	protected final boolean focusNext(Container container, int startIndex) {
		for (int i = startIndex, n = container.getComponentCount(); i < n; ++i) {
			if (focusInsideForward(i, container)) {
			    return true;
			}
		}

		// A window or modal internal window is a boundary. The search wraps to its first child
		// instead of climbing, so focus never leaves it. Other containers climb to their parent
		// and continue after themselves.
		if (container instanceof InternalWindow && ((InternalWindow) container).isModal() || container instanceof Window) {
			for (int i = 0, n = container.getComponentCount(); i < n; ++i) {
				if (focusInsideForward(i, container)) {
                    return true;
                }
			}
			return false;
		} else {
			return focusNext(container);
		}

	}

	//iterates over components until first focusable is hit
	protected static boolean focusInsideForward(int i, Container c) {
		// focusAssignable already requests focus when it returns true. Hidden, disabled or empty
		// containers are skipped with all their children.
		Component ch = c.getComponent(i);
		boolean res = focusAssignable(ch);

		if (!res
			&& ch instanceof Container) {
			Container parent = (Container) ch;
			int n = parent.getComponentCount();
			if (ch.isVisible()
				&& ch.isEnabled()
				&& n > 0) {

				for (i = 0; i < n; ++i) {
					if (focusInsideForward(i, parent)) {
						return true;
					}
				}
			} else {
				return false;
			}
		}

		return res;
	}

	/**
	 * Finds the component previous to the current component.
	 */
	public boolean focusPrevious(Component child) {
		try {
			if (child == null || child.getParent() == null) {
				return false;
			}
			Container parent = child.getParent();
			// This mirrors focusNext: the search starts just before the child and walks towards
			// index 0.
			int indexInParent = findComponentIndex(child, parent) - 1;

			for (int i = indexInParent; i >= 0; --i) {
				if (focusInsideBackward(i, parent)) {
                    return true;
                }
			}

			// At a window boundary the search wraps around to the last child.
			if (parent instanceof InternalWindow && ((InternalWindow) parent).isModal() || parent instanceof Window) {
				for (int i = parent.getComponentCount() - 1; i >= 0; --i) {
					if (focusInsideBackward(i, parent)) {
                        return true;
                    }
				}
				return false;
			} else {
				return focusPrevious(parent);
			}
		} catch (RuntimeException re) {
			return false;
		}
	}

	//iterates backwards over components until first focusable is hit
	protected static boolean focusInsideBackward(int i, Container c) {
		Component ch = c.getComponent(i);
		boolean res = focusAssignable(ch);

		if (!res
			&& ch instanceof Container) {
			Container parent = (Container) ch;
			int n = parent.getComponentCount();
			if (ch.isVisible()
				&& ch.isEnabled()
				&& n > 0) {

				for (i = n - 1; i >= 0; --i) {
					if (focusInsideBackward(i, parent)) {
						return true;
					}
				}
			} else {
				return false;
			}
		}

		return res;
	}

	private static int findComponentIndex(Component child, Container parent) {
		for (int i = parent.getComponentCount() - 1; i >= 0; --i) {
			if (parent.getComponent(i) == child) {
				return i;
			}
		}
		// Every caller catches this and returns false.
		throw new RuntimeException(child + " was expected to be child of" + parent);
	}

	protected static boolean focusAssignable(Component comp) {
		// True means focus was requested, not that it was actually gained.
		if (comp.isVisible() && comp.isEnabled() && comp.isFocusTraversable()) {
			comp.requestFocus();
			return true;
		} else
			return false;
	}

	/**
	 * Assigns focus to the first accepting component in the child's parent,
	 * starting at the child itself, or further inside the hierarchy.
	 * @param child the child component from which the search starts.
	 * <br>If the value is null, or it has no parent, false is returned.
	 * @return true if finds and request to assign the focus to some first
	 * accepting component; otherwise false.
	 */
	public boolean focusFirstComponent(Component child) {
		try {
			if (child == null || child.getParent() == null) {
				return false;
			}
			Container parent = child.getParent();
			// The search starts at the child's own index, so the child itself is tried first.
			return focusNext(parent, findComponentIndex(child, parent));
		} catch (RuntimeException re) {
			return false;
		}
	}

}
