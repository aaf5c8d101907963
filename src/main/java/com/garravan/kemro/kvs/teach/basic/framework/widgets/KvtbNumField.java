package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtNumField;

import rentaria.awt.editor.DefaultEditorController;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * a kvtb num field
 */
public class KvtbNumField extends KvtNumField implements KeyListener {
	
	/**
	 * max char input
	 */
	private static final int MAX_CHAR_INPUT = -1;

	/**
	 * create a numfield and add validator
	 *
	 */
	public KvtbNumField() {
		super();
		this.addKeyListener(this);
		setMaxInput(MAX_CHAR_INPUT);
		// Creates m_editor, which computeEditorLocation needs. It gets the same MAX_CHAR_INPUT as
		// setMaxInput.
		createKvtbEditorFacility();
		
	}

	/**
	 * Rounds the preferred size down to whole characters.
	 */
	public Dimension getPreferredSize() {
		int width = 8;
		int height = 16;
		Dimension dim = super.getPreferredSize();
		dim.width = dim.width / width * width;
		dim.height = dim.height / height * height;
		return dim;
	}

	/**
	 * Calculates the location of the editor based on the specified
	 * alignment flags.
	 *
	 * @param 	align The alignment flags.
	 */
	public void computeEditorLocation(int align) {
		
		Dimension size = this.getSize(); 
		// Assumes 8 pixels per character, as in getPreferredSize, e.g. "12.5" is 32 pixels wide.
		int textWidth = getText().length()*8;
		int textHeight = 16;
		
		// (0 & align) is always 0, so the left and top offsets are always set first and the flags
		// below override them.
		if ((0 & align) == 0) {
			editorLocX = getHorizontalTextOffset(); 
			editorLocY = getVerticalTextOffset();
		}
		if ((1 & align) == 1) { 
			// If both flags 1 and 2 are set, the right alignment wins.
			editorLocX = size.width - getHorizontalTextOffset() - textWidth;
		} else if ((2 & align) == 2) {
			editorLocX = (size.width - textWidth) / 2;
		}
		if ((0x20 & align) == 0x20) {
		    //if we are a MultiLineField, center text into the upper half.
			if(m_editor != null && m_editor.isMultiLine()) {
				// Centres in the upper half, e.g. height 64 gives (32-16)/2 = 8.
				editorLocY = ((size.height / 2 - textHeight) / 2);
			}
			else { 
				// Height 32 gives (32-16)/2 = 8.
				editorLocY = (size.height - textHeight) / 2;
			}
		} else if ((0x10 & align) == 0x10) {
			editorLocY = size.height - getVerticalTextOffset() - textHeight;
		}
		//don't let it become negative
		if(editorLocX <= 0)	editorLocX = getHorizontalTextOffset();
		// Zero or negative positions, e.g. text wider than the field, fall back to the text
		// offsets.
		if(editorLocY <= 0)	editorLocY = getVerticalTextOffset();

		// m_editor is set in the constructor through createKvtbEditorFacility.
		m_editor.setLocation(editorLocX, editorLocY);
	}
	

	/**
	 * distance of text to left border
	 * @return the horizontal text offset
	 */
	protected int getHorizontalTextOffset() {
		return KvConstants.H_TEXT_OFFSET;
	}
	
	/**
	 * distance of text to top border
	 * @return the vertical text offset
	 */
	protected int getVerticalTextOffset() {
		return KvConstants.V_TEXT_OFFSET;
	}
	
	/**
	 * Set the numeric value of this widget.
	 * 
	 * @param 	v The numeric value to be displayed.
	 */
	public void setValue(Number v) {
		// The format is rebuilt when the default locale has changed since the last call, so
		// separators follow it. With grouping off, 1234.5 is shown without a thousands separator.
		if (numberFormat == null || !loc.equals(Locale.getDefault())) {
			loc = Locale.getDefault();
			numberFormat = NumberFormat.getNumberInstance(loc);
			numberFormat.setGroupingUsed(false);
		}
	   super.setValue(v);
	}
/**
	 * 
	 * @param kevent a key event
	 */
	protected void processKeyEvent(KeyEvent kevent) {
		// Only unconsumed KEY_TYPED events are rewritten; pressed and released events pass through
		// unchanged.
		if(!kevent.isConsumed() && kevent.getID() == KeyEvent.KEY_TYPED) {
			if(kevent.getKeyChar() == '.') { //Translate the . (dot) into the decimal separator
				// The separator is read on every keystroke, so it follows the current default
				// locale.
				char sep = ((DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault()))
						.getDecimalFormatSymbols().getDecimalSeparator();
				if(kevent.getKeyChar() != sep) {
					kevent.setKeyChar(sep);
				}
			}
		}
		// super receives the rewritten character.
		super.processKeyEvent(kevent);
	}
	
	/**
	 * @return KvKeyInputValidatorInterface
	 */
	protected KvKeyInputValidatorInterface createKeyInputValidator() {
		// The validator gets this field so it can read the current selection.
		return new KvtbNumKeyInputValidator(getPreComma(), getPostComma(), this);
	}
	
	/**
	 * These are empty; the field registers itself as key listener in the constructor.
	 */
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Selects the whole text after assigning the focus management.
	 */
	public boolean assignFocusManagement() {
		boolean ans = super.assignFocusManagement();
		// Selecting after the super call lets the next typed input replace the whole value.
		selectAll();
		return ans;
	}
	
	/**
	 * Hides the caret and uses this field as text editor renderer.
	 */
	public void hideCaret() {
		super.hideCaret();
		// The field renders its own text only while the caret is hidden.
		setTextEditorRenderer(this);
	}

	/**
	 * Removes the text editor renderer and shows the caret.
	 */
	public void showCaret() {
		// The renderer is removed before the caret is shown again.
		setTextEditorRenderer(null);
		super.showCaret();
	}
	
	/**
	 * creates a kvtb editor facility
	 */
	private void createKvtbEditorFacility () {
		// ---- Create the editor
		this.m_editor = new KvtbEditorFacility(false, false, this, this, MAX_CHAR_INPUT);
		// The controller is set after m_editor exists, and the insets come from the same text
		// offsets used for the editor location.
		setEditorController(new DefaultEditorController());

		//use the text offsets as editor insets
		Insets i = new Insets(getVerticalTextOffset(), getHorizontalTextOffset(),
							  getVerticalTextOffset(), getHorizontalTextOffset());		
		((KvtbEditorFacility)m_editor).setEditorInsets(i);
		// The field starts with the caret hidden, so it uses itself as text editor renderer.
		hideCaret();
	}
}
