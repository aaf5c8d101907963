package com.garravan.kemro.kvs.teach.basic.framework.widgets.border;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbFocusLockedInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * The MaskBorder draws a border around the KemroVisualSystem Teach Basic mask.
 */
public class KvtbMaskBorder extends KvtbLineBorder {

	private static int MAX_MASK_SHORT_CUT_LENGTH = 2;
	/**
	 * Gives 40 - 2 * 2 - 5 = 31 characters for the title.
	 */
	private static int MAX_MASK_TITLE_LENGTH = 40 - (2 * MAX_MASK_SHORT_CUT_LENGTH) - 5;
	private static int MAX_MASK_SHORT_CUT_INSET_LEFT = 16;
	private static int SEPERATOR_INSET_LEFT = 24;
	/**
	 * Pixel offsets at 8 pixels per character: the title starts at column 4 and the shortcut input
	 * at column 37.
	 */
	private static int TITLE_INSET_LEFT = 32;
	private static int INPUT_MASK_SHORT_CUT_INSET_LEFT = 296;
	private static String SHORT_CUT_SEPERATOR = ".";
	
	/**
	 * The input state lives in static fields shared by all masks. paint reads it through the
	 * static getters.
	 */
	private static class MaskBorderKeyDispatcherListener implements KvtKeyDispatcherListener {

		private static MaskBorderKeyDispatcherListener m_instance = null;
		
		private static StringBuffer m_inputMaskShortCut = new StringBuffer();
		private static boolean m_inputStarted = false;
		
		private KeyboardFocusManager m_focusManager;
		
		private static MaskBorderKeyDispatcherListener getInstance() {
			if (m_instance == null) {
				m_instance = new MaskBorderKeyDispatcherListener();
			}
			return m_instance;
		}

		public static String getInputMaskShortCut() {
			return m_inputMaskShortCut.toString();
		}

		public static boolean isMaskShortCutInputStarted() {
			return m_inputStarted;
		}

		@Override
		public void handleKeyEvent(KeyEvent event) {
			// While any modal object is open, no key is handled or consumed here.
			if (KvToolkit.getOpenModalCount() == 0) {
				// change mask functionality is only allowed when no modal
				// object is open (modal dialog or combobox or datepicker or calculator in input mask)
				if (m_inputStarted == true) {
					if (event.isConsumed() == false && event.getID() == KeyEvent.KEY_PRESSED
							&& (event.getKeyCode() == KeyEvent.VK_ENTER)) {
						// The typed digits are the lookup key. The mask is shown only if it is a
						// KvMask other than the current one, and the input is reset either way.
						Object mask = KvtMaskManager.getMask(m_inputMaskShortCut.toString());
						if ((mask instanceof KvMask) == true
								&& KvFrame.getInstance().getCurrentMask() != mask) {
							KvFrame.getInstance().showMask((KvMask) mask);
						}
						initInputMaskShortCut();
						m_inputStarted = false;
					} else if (event.isConsumed() == false && event.getID() == KeyEvent.KEY_PRESSED
							&& (event.getKeyCode() == KeyEvent.VK_ESCAPE)) {
						initInputMaskShortCut();
						m_inputStarted = false;
					} else if (event.isConsumed() == false && event.getID() == KeyEvent.KEY_TYPED) {
						if (isNumericKey(event.getKeyChar()) == true) {
							// Digits past two are ignored, but the event is still consumed below.
							if (m_inputMaskShortCut.length() < MAX_MASK_SHORT_CUT_LENGTH) {
								m_inputMaskShortCut.append(event.getKeyChar());
							}
						}
					} 
					// only repaint the ActiveMask, because this title will be changed 
					KvMask activeMask = KvFrame.getInstance().getCurrentMask();
					((Container) activeMask).invalidate();
					((Component) activeMask).repaint();
					// While shortcut input is active, every event is consumed, so keys never reach
					// the focused component.
					event.consume();
				} else {
					if (event.isConsumed() == false 
							&& event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_F12) {
						// if current component does not allow MaskAccess, do nothing
						Component focusOwner = getAwtFocusOwner();
						// F12 is refused if the owner is focus locked. It is also refused if the
						// owner is not KvtbFocusLockedInterface but has focus management. An
						// unlocked KvtbFocusLockedInterface owner is allowed.
						if( ( focusOwner instanceof KvtbFocusLockedInterface == true	
									&& ((KvtbFocusLockedInterface)focusOwner).isFocusLocked() == true ) 
								|| ( (focusOwner instanceof KvtbFocusLockedInterface == false
										&& focusOwner instanceof KvFocusManagedInterface == true)
									&& ((KvFocusManagedInterface)focusOwner).hasFocusManagement() == true ) ) {
							// The event is left unconsumed, so F12 passes on.
							return;
						}
						m_inputStarted = true;
						initInputMaskShortCut();
						event.consume();
					}
				}
			}
		}

		private boolean isNumericKey(char keyChar) {
			// VK_0..VK_9 have the same values as the characters '0'..'9', so only ASCII digits are
			// accepted.
			return keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9;
		}

		private void initInputMaskShortCut() {
			// The buffer never grows past MAX_MASK_SHORT_CUT_LENGTH, so this empties it.
			m_inputMaskShortCut.delete(0, MAX_MASK_SHORT_CUT_LENGTH);
		}
		
		private Component getAwtFocusOwner() {
			if (m_focusManager == null) {
				// The manager is fetched once and then cached.
				m_focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			}
			return m_focusManager.getFocusOwner();
		}
	}
	
	/**
	 * Constructor for MaskBorder. Initializes the sides that the border should be drawn on.
	 */
	public KvtbMaskBorder() {
		super();
		// F12 and the digits of a short cut reach the masks through the view's key dispatcher
		KvtKeyDispatcher.getInstance().addKeyListener(MaskBorderKeyDispatcherListener.getInstance());
		// Only the top side is drawn, which gives one 16 pixel row for the title.
		setSides(true, false, false, false);
	}

	/**
	 * Method that draws the border to the component
	 */
	public void paint(Component c, Graphics g) {
		super.paint(c, g);
		
		// Components that are not a KvtMask get only the line.
		if ( c instanceof KvtMask == true ) {
			String title = ((KvtMask)c).getTitle();
			if( title == null ) { title = ""; }
			
			String maskShortCut = ((KvtMask)c).getMaskShortCut();
			if( maskShortCut == null ) { maskShortCut = ""; }
			
			// title too long: max length - used seperator - two short cuts - 3 ('...')
			if( title.length() > MAX_MASK_TITLE_LENGTH ) {
				title = title.substring( 0, MAX_MASK_TITLE_LENGTH - 3 ) + "...";
			}
			
			// The drawing below casts g to KvtbGraphics, so any other Graphics throws
			// ClassCastException.
			int x = c.getX();
			int y = c.getY();
			// paint title
			((KvtbGraphics)g).gText.drawString( title, x + TITLE_INSET_LEFT, y, false );
			// paint mask shortcut and seperator, a two digit shortcut one column further left
			if( maskShortCut.length() > 0 ) {
				((KvtbGraphics)g).gText.drawString( maskShortCut, x + MAX_MASK_SHORT_CUT_INSET_LEFT - (maskShortCut.length() - 1) * 8, y, false );
				((KvtbGraphics)g).gText.drawString( SHORT_CUT_SEPERATOR, x + SEPERATOR_INSET_LEFT, y, false );
			}
			
			if (MaskBorderKeyDispatcherListener.isMaskShortCutInputStarted() == true) {
				String inputMaskShortCut = MaskBorderKeyDispatcherListener.getInputMaskShortCut();
				int length = inputMaskShortCut.length();
				// Pad to two characters so an earlier digit is overwritten, e.g. "5" becomes "5 ".
				for (int i = MAX_MASK_SHORT_CUT_LENGTH; i > length; i--) {
					inputMaskShortCut += " ";
				}
				// paint input shortcut
				((KvtbGraphics)g).gText.drawString(inputMaskShortCut, x + INPUT_MASK_SHORT_CUT_INSET_LEFT, y);
				// get the cursor x position
				int cursorX = c.getX() + INPUT_MASK_SHORT_CUT_INSET_LEFT + (length * 8);
				((KvtbGraphics)g).gText.drawCursor(cursorX, y);
			}
		}
	}
}
