/*
 * Shows a text component above a KvAlfanumKeybButtonPanel and applies that panel's commands to the
 * component's editor. createUI chooses a single-line field or an 8-row text area. For passwords it
 * masks the field and uses a different key panel unless a config flag is set. show loads the
 * widget's length limit and value, and ok_pressed hands the base class control only after the
 * widget accepts the text. Editing methods change text through the editor and revalidate layout
 * for multiline input. keyTyped and keyReleased together limit physical typing on password fields
 * to letters and digits.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvKeyboardTextArea;
import com.garravan.kemro.kv.widgets.KvKeyboardTextField;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.util.Config;

import rentaria.awt.Watermark;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.editor.Controllable;
import rentaria.awt.editor.EditorFacility;
import rentaria.awt.editor.TextEditorDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

/**
 * Alphanumeric virtual keyboard with a single-line text field or a multi-line
 * text area above the key panel.
 */
public class KvAlfanumKeyboard extends KvVirtualKeyboard implements
ActionListener, KeyListener {

	/**
	 * Logger for clipboard and transfer failures.
	 */
	private static final Category CAT = Category.getInstance(KvAlfanumKeyboard.class.getName());

	/** Maximum number of characters allowed in a text input. */

	protected static final int TXT_MAX_INPUT = 256;
	/**
	 * For password input, this masks the echo and blocks physical typing of anything other than
	 * letters and digits.
	 */
	protected boolean isEncrypted = false;
	/**
	 * When this config property is true, password fields use the ordinary key panel and no
	 * watermark.
	 */
	protected static final String INTERN_PWD_KEYB_KEY = "InternationalPwdKeyb";
	// fields
	protected TextEditorDef textArea;
	/**
	 * addChar treats any value of 0 or less as no limit, while pasteClipboard truncates for every
	 * value except -1.
	 */
	protected int m_maxLineLength = -1;
	protected String clipboard = "";
	/**
	 * tabChar inserts this string instead of a tab character.
	 */
	protected String tabString = "        "; // 8 spaces
	protected boolean m_singleLine = false;

	public static final Dimension ALFANUM_SIZE = new Dimension((int) (560 * KvConstants.KEYB_SIZE_FACTOR), (int)(200 * KvConstants.KEYB_SIZE_FACTOR));
	
	//-------------------------------------------------------------------------
	/**
	 * Creates an alphanumeric virtual keyboard
	 *
	 * @param formerDialog the old dialog's reference
	 * @param singleLine <code>true</code> if the text area is a single-line
	 *      text input
	 * @param isEncrypted true if this is a password-input
	 */

	public KvAlfanumKeyboard(KvKeybDialog formerDialog, boolean singleLine, boolean isEncrypted) {
		super(formerDialog);
		this.isEncrypted = isEncrypted;
		m_singleLine = singleLine;

		setFont(KvConstants.VIRT_ALPHANUM_KEYB_FONT);
		// isEncrypted and m_singleLine must be assigned before this call, because createUI
		// branches on both.
		createUI();
	}

	//-------------------------------------------------------------------------
	/**
	 * Creates all the graphical components of the keyboard and add them.
	 */

	public void createUI() {
		if (m_singleLine) {
			// The single-line field starts with the 256-character limit; show later replaces it
			// with the widget's limit.
			m_maxLineLength = TXT_MAX_INPUT;
			// add the text area before the canvas
			KvKeyboardTextField textField = new KvKeyboardTextField(m_maxLineLength);
			textArea = textField;
			textField.addActionListener(this);
			textField.enableKeyEvents();
			textField.addKeyListener(this);
			textField.setEnabled(true);
			textField.showCaret();

			add(textArea, BorderLayout.NORTH);
			if (isEncrypted) {
				textField.setEchoChar('*');
				if (Config.getBooleanProperty(INTERN_PWD_KEYB_KEY, false)) {
					buttonCanvas = new KvAlfanumKeybButtonPanel(this, false);
				} else {
					// The watermark paints the field background and border through the field's
					// renderer, using the field's own background and border colours.
					textField.setWatermark(new Watermark() {
						public void paint(Component c, Graphics g) {
							Color bgColor = textArea.getBackground();
							KvTextFieldBackgroundRendererInterface rend = ((KvTextField) textArea)
							.getTextFieldBackgroundRenderer();
							rend.drawFieldBackground(c, g, bgColor);
							rend.drawFieldBorder(c, g, ((KvTextField) textArea).getBorderColor());
						}
					});

					buttonCanvas = new KvEncryptedAlfanumKeybButtonPanel(this);
				}
			} else {
				buttonCanvas = new KvAlfanumKeybButtonPanel(this, false);
			}
		} else {
			
			// The multiline area sits in a panel with 5-pixel padding, and its scroll bar is on
			// the east side.
			KvPanel textAreaPanel = new KvPanel();
			BaseBorder eb = new KvEmptyBorder();
			eb.setOuterInsets(5, 5, 5, 5); 
			textAreaPanel.setBorder(eb);
			textAreaPanel.setBackground(KvConstants.COL_BG_WIDGET);
			textAreaPanel.setLayout(new BorderLayout());

			// add the text area before the canvas
			m_maxLineLength = -1;
			// -1 means no limit until show applies the widget's maximum.
			textArea = new KvKeyboardTextArea();
			textArea.setPreferredRows(8);

			((KvTextArea) textArea).addActionListener(this);
			((KvTextArea) textArea).enableKeyEvents();

			textAreaPanel.add(((KvTextArea) textArea).getScrollPanel(BorderLayout.EAST), BorderLayout.NORTH);

			add(textAreaPanel, BorderLayout.NORTH);

			// add the button canvas
			buttonCanvas = new KvAlfanumKeybButtonPanel(this, true);
		}

		// add the button canvas below the text component
		textArea.setFont(getFont());
		// The key panel goes south, below the text component added north.
		add(buttonCanvas, BorderLayout.SOUTH);
	}

	//-------------------------------------------------------------------------
	public void setText(String txt) {
		textArea.setText(txt);

		// The caret is placed after the last character, for example at 3 for "abc".
		textArea.setCaretPosition(txt.length());
		textArea.requestFocus();
	}

	//-------------------------------------------------------------------------
	/**
	 * Overwrites the one in <code>KvVirtualKeyboard</code>
	 */

	public void ok_pressed() {
		// With no widget, the base OK runs at once. If setModelValue returns false,
		// super.ok_pressed is skipped.
		if (m_widget == null || m_widget.setModelValue(textArea.getText())) {
			super.ok_pressed();
		}
	}

	//-------------------------------------------------------------------------
	public void show() {
		// Casts m_widget, so the widget must implement KvAlfanumKeyboardModelInterface. A maximum
		// below 1 becomes -1, meaning no limit. A model value that is not a String shows as empty
		// text with the caret at 0.
		super.show();

		// set properties of the text component
		int max = ((KvAlfanumKeyboardModelInterface) m_widget).getMaxInput();

		// - maximum input length and current text
		if (max >= 1) {
			((EditorFacility) textArea.getEditor()).setMaxInput(max);
			m_maxLineLength = max;
		} else {
			m_maxLineLength = -1;
			((EditorFacility) textArea.getEditor()).setMaxInput(m_maxLineLength);
		}

		Object value = m_widget.getModelValue();
		if (value instanceof String) {
			textArea.setText((String)value);
			textArea.setCaretPosition(((String)value).length());
		} else {
			textArea.setText("");
			textArea.setCaretPosition(0);
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Adds a character to the text editor.
	 */

	protected void addChar(char c) {
		// check maximum length
		if (m_maxLineLength <= 0 ||
				textArea.getText().length() <=
					m_maxLineLength) {
			// A limit of 0 or less skips the length check entirely.
			textArea.getEditor().cursorInsert(c);
			if (!m_singleLine) {
				// For the multiline area, the container two levels up is revalidated so the
				// changed text is laid out again.
				textArea.invalidate();
				textArea.getParent().getParent().validate();
			}
		}
	}

	//-------------------------------------------------------------------------
	void backChar() {
		// The true flag is used for backspace; delChar passes false for delete.
		textArea.getEditor().cursorDelete(true);
		if (!m_singleLine) {
			textArea.invalidate();
			textArea.getParent().getParent().validate();
		}
	}

	//-------------------------------------------------------------------------
	void delChar() {
		textArea.getEditor().cursorDelete(false);
		if (!m_singleLine) {
			textArea.invalidate();
			textArea.getParent().getParent().validate();
		}
	}

	//-------------------------------------------------------------------------
	void tabChar() {
		textArea.getEditor().cursorInsert(tabString);
		if (!m_singleLine) {
			textArea.invalidate();
			textArea.getParent().getParent().validate();
		}
	}

	//-------------------------------------------------------------------------
	public void enter_pressed() {
		textArea.getEditor().cursorInsert('\n');
		if (!m_singleLine) {
			textArea.invalidate();
			textArea.getParent().getParent().validate();
		}
	}

	//-------------------------------------------------------------------------
	public void help_pressed() {
		// Uses the inherited helpID together with the widget's variable info.
		KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
	}

	//-------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		// The text component fires these commands: Escape cancels, and Return takes the
		// ok_pressed_on_keyboard path.
		if (e.getActionCommand().equals("txtFldEscape")) // Esc on single line text field ...
			cancel_pressed();
		else if (e.getActionCommand().equals("txtFldEnter")) // and Return close and ... 
			ok_pressed_on_keyboard();
	}
	//-------------------------------------------------------------------------
	/**
	 * Moves the text editor's cursor
	 *
	 * @param arrowType up, down, left or right
	 * @param selectPressed true if the cursor is in "select mode"
	 */

	public void moveCursor(int arrowType, boolean selectPressed) {
		// Arrow codes 18 to 21 are the key panel's special key indices; any other value does
		// nothing.
		Controllable editor = textArea.getEditor();
		switch (arrowType) {
		case 18 : // up
			editor.cursorMoveUp(selectPressed);
			break;
		case 19 : // down
			editor.cursorMoveDown(selectPressed);
			break;
		case 20 : // left
			editor.cursorMoveLeft(selectPressed);
			break;
		case 21 : // right
			editor.cursorMoveRight(selectPressed);
			break;
		}
	}
	//-------------------------------------------------------------------------
	public void selectAll() {
		textArea.selectAll();
	}

	//-------------------------------------------------------------------------
	public void copyToClipboard() {
		// Nothing is copied when there is no selection. An IllegalStateException from an
		// unavailable clipboard is only logged.
		String selectedText = textArea.getSelectedText();
		if (selectedText != null) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection contents = new StringSelection(selectedText);
			try{
				clipboard.setContents(contents, contents);
			} catch (IllegalStateException ex) {
				CAT.info("Cannot set contents of clipboard");
			}
		}
	}
	//-------------------------------------------------------------------------
	public void pasteClipboard() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Only string content is pasted; if getting the data fails, toPaste stays null and nothing
		// is inserted.
		Transferable contents = clipboard.getContents(null);
		if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			String toPaste = null;
			try {
				toPaste = (String)contents.getTransferData(DataFlavor.stringFlavor);
			} catch (UnsupportedFlavorException e) {
				CAT.debug(e.getLocalizedMessage());
			} catch (IOException e) {
				CAT.debug(e.getLocalizedMessage());
			}

			if (toPaste != null && !toPaste.equals("")) {
				// The selection is subtracted because the insert replaces it. Example: limit 10, 8
				// characters with 2 selected, pasting 7: 6 + 7 = 13, so 7 - 3 = 4 characters are
				// kept.
				int sum = textArea.getText().length();
				int sub = 0;
				if (textArea.getSelectedText() != null) {
					sub = textArea.getSelectedText().length();
				}
				int textCount = sum - sub;
				int pasteCount = toPaste.length();
				int chCount = textCount + pasteCount;
				if (m_maxLineLength != -1) {
					if (chCount > m_maxLineLength) {
						toPaste = toPaste.substring(0, pasteCount - (chCount - m_maxLineLength));
					}
				}
				textArea.getEditor().cursorInsert(toPaste);
				if (!m_singleLine) {
					textArea.invalidate();
					textArea.getParent().getParent().validate();
				}
			}
		}
	}
	//-------------------------------------------------------------------------
	public void keyTyped(KeyEvent ke) {
		char c = ke.getKeyChar();
		// On password fields, any typed character outside A–Z, a–z and 0–9 turns editing off for
		// that keystroke.
		if (isEncrypted && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {
			textArea.setEditable(false);
		}
	}
	//-------------------------------------------------------------------------
	public void keyPressed(KeyEvent ke) {
	}
	//-------------------------------------------------------------------------
	public void keyReleased(KeyEvent ke) {
		// Editing is turned back on after every key release, whether or not the field is
		// encrypted.
		textArea.setEditable(true);
	}
}
