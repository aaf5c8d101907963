package rentaria.awt.editor;

import com.rentaria.OperationFailed;
import com.rentaria.imf.InputMethod;
import com.rentaria.imf.InputMethodListener;
import com.rentaria.imf.InputMethodSupport;

import rentaria.awt.ESystem;
import rentaria.awt.KeyFilter;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <code>DefaultEditorController</code> This forwards input device (keyboard or
 * mouse) events onto the relevant handler ie the event consumer.
 *
 */
public class DefaultEditorController extends MouseAdapter implements
		EditorController, InputMethodListener, FocusListener {

	/**
	 * Receives every cursor, edit and clipboard command; setup(null, null, null) clears it.
	 */
	private Controllable m_editor;

	private KeyFilter m_filter;

	/**
	 * True from a successful startComposition until endComposition; while true, key presses go
	 * only to the input method.
	 */
	boolean m_inComposition;

	InputMethod m_inputMethodInUse;// current IM

	private InputMethodListener m_IMListener;// IM listener to EditorFacility.

	private InputMethodSupport m_IMSupport;// support interface to
													// component (EC).

	private transient boolean m_mousepressed = false;

	/**
	 * Constructor
	 */
	public DefaultEditorController() {
		super();
	}

	/**
	 * Assignment of the controllable area (usually the <code>EditorFacility</code>).
	 * @see rentaria.awt.editor.EditorController#setup
	 */
	public void setup(Controllable editor, InputMethodListener listener,
			InputMethodSupport support) {
		m_editor = editor;
		m_IMListener = listener;
		m_IMSupport = support;
	}

	/**
	 * This is the IM we are using - It is kept here because we want to respond
	 * to component enabling and this should stop IM processing immediately, but
	 * only stop processing for this component.
	 * @see rentaria.awt.editor.EditorController#setInputMethod
	 */
	public void setInputMethod(InputMethod engine) {
		// The running composition is ended on the old engine before the new engine replaces it.
		if (m_inComposition) // kill off the OLD engine if we're in the midst of
								// something.
			m_inputMethodInUse.endComposition();

		m_inputMethodInUse = engine;
		if (engine != null) {
			// The engine reports back to this controller, which forwards to m_IMListener. m_editor
			// is cast to InputMethodSupport here, so setup must run before a non-null engine is
			// set.
			engine.setInputMethodListener(this); // to be responsible for this
													// component.
			engine.setInputMethodSupport((InputMethodSupport) m_editor);
		}
	}

	/**
	 * @see rentaria.awt.editor.EditorController#getInputMethod
	 */
	public InputMethod getInputMethod() {
		return m_inputMethodInUse;
	}

	/**
	 * @see rentaria.awt.editor.EditorController#setKeyFilter
	 */
	public void setKeyFilter(KeyFilter filter) {
		m_filter = filter;
	}

	/**
	 * Key releases are only forwarded to the IM.
	 * @see java.awt.event.KeyListener#keyReleased
	 */
	public void keyReleased(KeyEvent keyevent) {
		// Disabled components pass no keys on, not even to the input method.
		if (!keyevent.getComponent().isEnabled())
			return;
		if (m_inputMethodInUse != null)
			m_inputMethodInUse.processEvent(keyevent);
	}

	/**
	 * Perceives key down event
	 * @see java.awt.event.KeyListener#keyPressed
	 */
	public void keyPressed(KeyEvent keyevent) {
		if (!keyevent.getComponent().isEnabled())
			return;

		// The input method sees the press first; if this starts a composition, the press goes no
		// further.
		if (m_inputMethodInUse != null)
			m_inputMethodInUse.processEvent(keyevent);

		// we cannot send any thing whilst in composition
		// hence send/receive must be inactive during composition
		if (!m_inComposition) {
			// Commands run before text. A key mapped to a command is consumed there, and
			// sendTxtToEditor then skips it.
			sendCmdToEditor(keyevent);
			// With an input method, text is inserted on key press; without one, keyTyped inserts
			// it.
			if (m_inputMethodInUse != null)
				sendTxtToEditor(keyevent);
		}
	}

	/**
	 * routes commands to the editor
	 * @param keyevent The command to be sent.
	 */
	private void sendCmdToEditor(KeyEvent keyevent) {
		// forward the event to the editor.
		if (keyevent.isConsumed())
			return;

		// the editor will conditionally set consume thereby
		// stopping any further propogation.

		InputMap currentMap = KEConfig.getInputMap();
		int cmd = currentMap.getKeyMapping(keyevent, InputMap.MASK_EDIT);

		// enumerate the selction flag for possible selection of text
		boolean selection = (currentMap
				.getSelectionFlag(keyevent.getModifiers()) & InputMap.SELECT_RANGE) == InputMap.SELECT_RANGE;

		// Starts as true, so paste, copy and cut consume the key even if nothing changes. Only
		// unmapped keys stay unconsumed; for the other commands the editor's return value decides.
		boolean cons = true; // set default consumed our choice.
		switch (cmd) {
			case InputMap.M_EDIT_RIGHT: // move right
				cons = m_editor.cursorMoveRight(selection);
				break;
			case InputMap.M_EDIT_LEFT: // move left
				cons = m_editor.cursorMoveLeft(selection);
				break;
			case InputMap.M_EDIT_PREVWORD: // move word left
				cons = m_editor.cursorMoveWordLeft(selection);
				break;
			case InputMap.M_EDIT_NEXTWORD: // move word right
				cons = m_editor.cursorMoveWordRight(selection);
				break;
			case InputMap.M_EDIT_DOWN: // move down
				cons = m_editor.cursorMoveDown(selection);
				break;
			case InputMap.M_EDIT_UP: // move up
				cons = m_editor.cursorMoveUp(selection);
				break;
			case InputMap.M_EDIT_LINEHOME: // line home
				cons = m_editor.cursorMoveLineHome(selection);
				break;
			case InputMap.M_EDIT_LINEEND: // line end
				cons = m_editor.cursorMoveLineEnd(selection);
				break;
			case InputMap.M_EDIT_DELETE:
				// false deletes the character after the cursor.
				cons = m_editor.cursorDelete(false);
				break;
			case InputMap.M_EDIT_BACKSPACE:
				// true deletes the character before the cursor.
				cons = m_editor.cursorDelete(true);
				break;
			case InputMap.M_EDIT_NEWLINE: // new line
				// Newline arrives as a command because sendTxtToEditor never inserts control
				// characters.
				cons = m_editor.cursorInsert('\n');
				break;
			case InputMap.M_CLIPB_PASTE: { // paste
				Clipboard cb = ESystem.getClipboard();
				// with a key filter only the acceptable characters are pasted
				if (m_filter != null) {
					// With no clipboard or no contents, nothing is pasted.
					if (cb != null && cb.getContents(m_editor) != null) {
						try {
							// If reading the clipboard fails in any way, the text is left
							// unchanged.
							String trystr = (String) cb.getContents(m_editor)
									.getTransferData(DataFlavor.stringFlavor);
							// A null string is treated as empty, and an empty insert does nothing.
							int len = (trystr == null) ? 0 : trystr.length();
							StringBuffer slimmer = new StringBuffer(len);
							for (int ix = 0; ix < len; ix++) {
								char ic = trystr.charAt(ix);
								// Rejected characters are dropped. For example, a filter accepting
								// only digits turns "a1b2" into "12".
								if (m_filter.acceptable(ic)) {
									slimmer.append(ic);
								}
							}
							m_editor.cursorInsert(slimmer.toString());
						} catch (Exception ex) {
						}
					}
				} else {
					// Without a filter, the editor reads the clipboard itself.
					m_editor.pasteFromClipboard(cb);
				}
			}
				break;
			case InputMap.M_CLIPB_COPY: // copy
				m_editor.copyToClipboard(ESystem.getClipboard());
				break;
			case InputMap.M_CLIPB_CUT: // cut
				m_editor.cutToClipboard(ESystem.getClipboard());
				break;
			default :
				cons = false;
				break; // ignore, not consumed.
		}
		if (cons)
			keyevent.consume();
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped
	 */
	public void keyTyped(KeyEvent keyevent) {
		// With an IM the text is sent on key press instead.
		if (m_inputMethodInUse == null) {
			// Only without an input method; with one, keyPressed has already sent the text.
			sendTxtToEditor(keyevent);
		}
	}

	/**
	 * Package-private because people should not send into the editor lightly.
	 */
	final void sendTxtToEditor(KeyEvent evt) {
		if (evt.isConsumed())
			return;

		char ix = evt.getKeyChar();
		// The filter is checked first, then control and private-use characters are refused.
		int cx = Character.getType(ix); // This is the only way to simplify
		evt.getKeyCode();
		if (m_filter == null || m_filter.acceptable(ix)) {
			if (cx != Character.CONTROL
					&& cx != Character.PRIVATE_USE) {
				// Consumed only if the editor accepted the character.
				if (m_editor.cursorInsert(ix)) {
					evt.consume();
				}
			}
		}
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged
	 */
	public void mouseDragged(MouseEvent mouseevent) {
		// if the mouse is pressed down and the component is still
		// enabled, tell the editor to adjust selection.
		if (m_mousepressed && mouseevent.getComponent().isEnabled())
			m_editor.pick(mouseevent.getX(), mouseevent.getY(), true);
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved
	 */
	public void mouseMoved(MouseEvent mouseevent) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased
	 */
	public void mouseReleased(MouseEvent mouseevent) {
		m_mousepressed = false;
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed
	 */
	public void mousePressed(MouseEvent mouseevent) {

		if (!mouseevent.getComponent().isEnabled())
			return;

		// if we are in composition end it.
		if (m_inComposition)
			m_inputMethodInUse.endComposition();

		int x = mouseevent.getX();
		int y = mouseevent.getY();
		if (m_editor.contains(x, y)) {
			// Only a press inside the area arms mouseDragged to extend the selection.
			m_mousepressed = true;
			// Click counts cycle 1, 2, 3: four clicks gives 1, five gives 2. A count of 0 gives 0
			// and is treated as a single click.
			int clicknum = ((mouseevent.getClickCount() - 1) % 3) + 1;
			// deal with click counts here
			if (clicknum < 2) {
				// Shift-click extends the selection instead of moving the caret.
				m_editor.pick(x, y, mouseevent.isShiftDown());
			} else if (clicknum < 3) {
				m_editor.selectCurrentWord();
			} else if (clicknum < 4) {
				m_editor.selectCurrentLine();
			}
		}
	}

	/**
	 * Start of composition
	 * @see com.rentaria.imf.InputMethodListener#startComposition
	 */
	public void startComposition() throws OperationFailed {
		// The flag is set only after the listener returns. If it throws OperationFailed, keys keep
		// going to the editor.
		m_IMListener.startComposition();
		m_inComposition = true;
	}

	/**
	 * End of composition
	 * @see com.rentaria.imf.InputMethodListener#endComposition
	 */
	public void endComposition(char[] results, int rlen, int rxstart) {
		// Of course at this point we *must* insert the results from the IM.
		m_IMListener.endComposition(results, rlen, rxstart);
		// Cleared after the results are forwarded, so keys resume reaching the editor.
		m_inComposition = false;
	}

	/**
	 * Composition text
	 * @see com.rentaria.imf.InputMethodListener#setCompositionText
	 */
	public void setCompositionText(char[] text, int len, int caretpos,
			int cxfrom, int cxto) {
		try {
			// Runtime failures in the listener are not passed back into the input method.
			m_IMListener.setCompositionText(text, len, caretpos, cxfrom, cxto);
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Composition caret
	 * @see com.rentaria.imf.InputMethodListener#setCompositionCaret
	 */
	public void setCompositionCaret(int pos, int toosweetForRentaria) {
		try {
			m_IMListener.setCompositionCaret(pos, toosweetForRentaria);
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Composition highlight
	 * @see com.rentaria.imf.InputMethodListener#setCompositionHilight
	 */
	public void setCompositionHilight(int start, int len, int type) {
		try {
			m_IMListener.setCompositionHilight(start, len, type);
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained
	 */
	public void focusGained(FocusEvent arg1) {
		// Reattaches this controller as listener and support on each focus gain, in case the same
		// engine was attached elsewhere meanwhile.
		m_inputMethodInUse = getInputMethod();

		if (m_inputMethodInUse == null)
			return;

		m_inputMethodInUse.setInputMethodListener(this);
		m_inputMethodInUse.setInputMethodSupport(m_IMSupport);
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost
	 */
	public void focusLost(FocusEvent arg1) {
	}
}
