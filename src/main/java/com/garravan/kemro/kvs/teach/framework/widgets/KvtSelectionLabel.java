/*
 * Shows one line of text from a selection label model, with keyword highlighting and boxed
 * selection ranges, and turns mouse presses and arrow keys into step commands written into the vis
 * item's data. setVisItem binds the widget: it detaches from the old model, copies colours, size
 * and text, registers as listener and reads the selection from the item's data. Later changes
 * arrive through textChanged and visItemChanged, some deferred through Utilities.invokeLater.
 * paint trims the text to the widget width around the selection and records what it drew, and
 * processMouseEvent uses that record to map a click back to full-text positions.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModelListener;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextFieldStd;
import com.garravan.util.KResourceManager;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class KvtSelectionLabel extends KvtTextField implements
		KvtVisItemControl, KvtSelectionLabelModelListener,
		KvAlfanumKeyboardModelInterface {
	private static final String KEYS = "com.garravan.kemro.kvs.teach.cfg.KvtPrettyPrinter";
	protected static Color HIGHLIGHT_COLOR = Color.darkGray;
	/**
	 * Kinds carried by ChangeEvent: MODEL reloads the text from a model, SELECT replaces the
	 * selection array.
	 */
	private static final int MODEL = 0;
	private static final int SELECT = 1;
	/**
	 * Flat array of ranges as pairs [start0, end0, start1, end1, ...], indexes into the full text
	 * with exclusive ends; null means nothing is selected.
	 */
	protected Integer[] m_selection;
	private Color m_selectionBackgroundColor;
	private Color m_selectionForegroundColor;
	/**
	 * Keyword set loaded once by the static initializer; null when loading failed, and then paint
	 * draws all text in the foreground colour.
	 */
	protected static Hashtable m_keyWords;
	/**
	 * Scratch buffer that paintString copies the painted text into, reused on every paint.
	 */
	protected char line[] = new char[1024];
	/**
	 * Assigned only in paintString, so until a keyword-highlighted paint has run,
	 * processMouseEvent skips click mapping and only repaints.
	 */
	private FontMetrics fontmetrics;
	/**
	 * Text as last drawn by paint, after trimming to the widget width.
	 */
	String paintedtext = "";
	/**
	 * Number of characters paint cut from the left of the full text; processMouseEvent adds their
	 * width to a click x.
	 */
	private int paintedBegin = 0;

	public KvtSelectionLabel() {
		setTextFieldBackgroundRenderer(getTextFieldBackgroundRenderer());
	}

	/**
	 * Model listener callback: reloads the text and selection, but only while a selection vis item
	 * with a model is bound.
	 */
	public void textChanged() {
		if ((m_visItem instanceof KvtSelectionLabelVisItem)
				&& (((KvtSelectionLabelVisItem) m_visItem).getModel() != null)) {
			setText(((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
					.getModel()).getText());
			setSelection((Integer[]) m_visItem.getData());
			repaint();
		}
	}

	public void setSelectionBackground(Color c) {
		m_selectionBackgroundColor = c;
	}

	public void setSelectionForeground(Color c) {
		m_selectionForegroundColor = c;
	}

	public Color getSelectionForeground() {
		return m_selectionForegroundColor;
	}

	public Color getSelectionBackground() {
		return m_selectionBackgroundColor;
	}

	public void setVisItem(KvtVisItem visItem) {
		// Detaches from the previously bound model first, so an old model no longer calls
		// textChanged on this widget.
		free();
		if (visItem instanceof KvtSelectionLabelVisItem) {
			super.setVisItem(visItem);
			m_visItem = (KvtSelectionLabelVisItem) visItem;
			if (m_visItem.getFont() != null) {
				setFont(m_visItem.getFont());
			}

			if (m_visItem.getBackgroundColor() != null) {
				setBackground(m_visItem.getBackgroundColor());
			}
			if (m_visItem.getForegroundColor() != null) {
				setForeground(m_visItem.getForegroundColor());
			}
			setSelectionBackground(((KvtSelectionLabelVisItem) m_visItem)
					.getSelectionBackgroundColor());
			setSelectionForeground(((KvtSelectionLabelVisItem) m_visItem)
					.getSelectionForegroundColor());
			super.setEnabled(m_visItem.isEnabled());
			if (0 < m_visItem.getPreferredWidth()
					&& 0 < m_visItem.getPreferredHeight()) {
				super.setPreferredSize(m_visItem.getPreferredWidth(),
						m_visItem.getPreferredHeight());
			}
			setJustification(m_visItem.getAlignment());
			Object value = ((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
					.getModel()).getText();
			// A null model text becomes an empty string, and a non-String value is shown through
			// toString.
			setText(value instanceof String ? (String) value
					: value != null ? value.toString() : "");
			((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
					.getModel()).addSelectionLabelModelListener(this);
			// The selection comes from the vis item's data, not from the model.
			setSelection((Integer[]) m_visItem.getData());
			makeVisible(visItem.isVisible());
		} else {
			m_visItem = null;
			setText("");
		}
		repaint();
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	/**
	 * Acts only when visibility actually changes, then revalidates from the root container so the
	 * layout accounts for the shown or hidden widget.
	 */
	private void makeVisible(boolean visible) {
		if ((isVisible() && !visible) || (!isVisible() && visible)) {
			setVisible(visible);
			Component c = this;
			while (c.getParent() != null) {
				c = c.getParent();
			}

			invalidate();
			c.validate();
		}
	}

	/**
	 * Type 0 rebinds everything through setVisItem; types 1 and 2 are queued through
	 * Utilities.invokeLater, and types 4 and 6 refresh state or colours directly. Any other type
	 * only triggers the relayout and repaint at the end.
	 */
	public void visItemChanged(KvtChangedEvent ev) {
		switch (ev.getEventType()) {
		case 0:
			setVisItem(m_visItem);
			break;
		case 1:
			// The data is read now, so the queued update applies the selection as it was when the
			// event arrived.
			Utilities.invokeLater(new ChangeEvent(SELECT, null, m_visItem
					.getData()));
			break;
		case 2:
			Utilities.invokeLater(new ChangeEvent(MODEL,
					((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
							.getModel()), null));
			break;
		case 4:
			super.setEnabled(m_visItem.isEnabled());
			makeVisible(m_visItem.isVisible());
			break;
		case 6:
			if (m_visItem.getBackgroundColor() != null) {
				setBackground(m_visItem.getBackgroundColor());
			}
			if (m_visItem.getForegroundColor() != null) {
				setForeground(m_visItem.getForegroundColor());
			}
			break;
		}
		// Runs for every event type, including the queued ones, before their runnable has
		// executed.
		super.invalidate();
		super.getParent().validate();
		repaint();
	}

	public void setSelection(Integer[] selection) {
		m_selection = selection;
	}

	public void free() {
		if ((m_visItem instanceof KvtSelectionLabelVisItem)
				&& (((KvtSelectionLabelVisItem) m_visItem).getModel() != null)) {
			((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
					.getModel()).removeSelectionLabelModelListener(this);
		}
	}

	/**
	 * Runnable queued by visItemChanged that applies a text or selection change later.
	 */
	private class ChangeEvent implements Runnable {
		private int kind;
		private KvtSelectionLabelModel model;
		private Object selection;

		private ChangeEvent(int kind, KvtSelectionLabelModel model,
				Object selection) {
			this.kind = kind;
			this.model = model;
			this.selection = selection;
		}

		public void run() {
			switch (kind) {
			case MODEL:
				setText(model.getText());
				break;
			case SELECT:
				Integer[] selections = (Integer[]) selection;
				setSelection(selections);
				break;
			}
		}
	}

	/**
	 * Fills the background, draws the text (keyword-highlighted unless it is a comment line), then
	 * boxes each selection range and finally draws the border.
	 */
	public void paint(Graphics g) {
		Color c = getBackground();
		if (c != null) {
			Rectangle r = getBounds();
			Color help = g.getColor();
			g.setColor(c);
			g.fillRect(0, 0, r.width, r.height);
			g.setColor(help);
		}
		getTextFieldBackgroundRenderer().drawFieldBackground(this, g,
				getBackground());
		Color temp = g.getColor();
		int beginOffset = 0;
		paintedtext = getText();
		// Trimming happens only when the full text plus offset is wider than the widget.
		if (g.getFontMetrics().stringWidth(paintedtext)
				+ KvConstants.H_TEXT_OFFSET > getSize().width) {
			// Without a selection, first starts at the text length and last at 0, so the left loop
			// trims until the text fits or only three characters remain.
			int firstSelectIndex = paintedtext.length();
			int lastSelectIndex = 0;
			if (m_selection != null) {
				for (int i = 0; i < m_selection.length / 2; i++) {
					if (firstSelectIndex > m_selection[i * 2]) {
						firstSelectIndex = m_selection[i * 2];
					}
					if (lastSelectIndex < m_selection[i * 2 + 1]) {
						lastSelectIndex = m_selection[i * 2 + 1];
					}
				}
			}
			// Cuts from the left but keeps at least three characters before the earliest selection
			// start. With selection 20..25, at most 17 characters go, leaving the start at index
			// 3; indexes shift down once per cut.
			while (g.getFontMetrics().stringWidth(paintedtext)
					+ KvConstants.H_TEXT_OFFSET > getSize().width
					- KvConstants.H_TEXT_OFFSET && firstSelectIndex > 3) {
				paintedtext = paintedtext.substring(1);
				firstSelectIndex--;
				lastSelectIndex--;
				beginOffset++;
			}
			// Then cuts from the right while at least three characters remain after the latest
			// selection end.
			while (g.getFontMetrics().stringWidth(paintedtext)
					+ KvConstants.H_TEXT_OFFSET > getSize().width
					&& lastSelectIndex < paintedtext.length() - 3) {
				paintedtext = paintedtext.substring(0,
						paintedtext.length() - 1);
			}
		}

		// Stored for processMouseEvent so it can convert click positions back to the untrimmed
		// text.
		paintedBegin = beginOffset;
		Rectangle bounds = getBounds();
		int height = g.getFontMetrics().getAscent()
				+ g.getFontMetrics().getDescent();
		// Centers the text vertically: height 30, ascent 12, descent 4 gives text height 16 and
		// baseline y = 12 + (30 - 16) / 2 = 19.
		int y = g.getFontMetrics().getAscent()
				+ (bounds.height - height + 0) / 2;

		// set the correct font for paint text
		g.setFont(KvConstants.DEF_LABEL_FONT);

		// let the pretty printer highlight keywords, except in comment lines
		if (m_keyWords == null || paintedtext.startsWith("//")) {
			g.setColor(getForeground());
			g.drawString(paintedtext, KvConstants.H_TEXT_OFFSET, y);
		} else {
			paintString(g, paintedtext, KvConstants.H_TEXT_OFFSET, y);
		}

		// Each range is shifted by beginOffset to index into the trimmed text, measured for x and
		// width, filled, outlined in black and redrawn in the selection colours.
		if (m_selection != null) {
			for (int i = 0; i < m_selection.length / 2; i++) {
				String prefix = paintedtext.substring(0,
						m_selection[i * 2] - beginOffset);
				String sel = paintedtext.substring(m_selection[i * 2]
						- beginOffset, m_selection[i * 2 + 1] - beginOffset);
				int x = KvConstants.H_TEXT_OFFSET
						+ g.getFontMetrics().stringWidth(prefix);
				int xoffset = 0;
				// A range at the start of the text moves its box one pixel left.
				if (m_selection[i * 2] == 0 && x > 0) {
					xoffset = -1;
				}
				int width = g.getFontMetrics().stringWidth(sel);
				// A range ending at the full text's end gets one extra pixel of width.
				if (m_selection[i * 2 + 1] == getText().length()) {
					width++;
				}

				g.setColor(getSelectionBackground());
				g.fillRect(x + xoffset, y - g.getFontMetrics().getAscent(),
						width, height + 2);

				g.setColor(Color.black);
				g.drawRect(x + xoffset, y - g.getFontMetrics().getAscent(),
						width - 1, height + 2 - 1);

				g.setColor(getSelectionForeground());
				g.drawString(sel, x, y);
			}
		}

		g.setColor(temp);
		getTextFieldBackgroundRenderer().drawFieldBorder(this, g,
				getBorderColor());
	}

	/**
	 * Draws s from x, splitting it into runs. A run of uppercase letters or underscores is a
	 * candidate word, drawn in gray if it is in m_keyWords; other runs are drawn in the foreground
	 * colour, and x advances by each drawn run's width.
	 */
	private void paintString(Graphics g, String s, int x, int y) {

		int length = s.length();
		s.getChars(0, length, line, 0);
		char ch = 0;
		fontmetrics = g.getFontMetrics();

		int beg = 0, len = 0, keyword = 0;
		for (int act = 0; act < length; act++) {

			ch = line[act];
			// Entering a candidate first flushes any pending plain run.
			if (('A' <= ch && ch <= 'Z') || (ch == '_')) {
				if (0 != keyword) {
					len++;
				} else {
					if (0 < len) {
						g.setColor(getForeground());
						g.drawChars(line, beg, len, x, y);
						x += fontmetrics.charsWidth(line, beg, len);
					}
					keyword = 1;
					beg = act;
					len = 1;
				}
			} else if ((0 != keyword)
					&& (('0' > ch || ch > '9') && ('a' > ch || ch > 'z'))) {

				// A candidate ends at a character that is neither a digit nor lowercase. A known
				// keyword is drawn gray and a new plain run starts at this character; an unknown
				// one is merged into the plain run.
				String word = String.copyValueOf(line, beg, len);
				if (m_keyWords.containsKey(word)) {
					if (0 < len) {
						g.setColor(Color.gray);
						g.drawChars(line, beg, len, x, y);
						x += fontmetrics.charsWidth(line, beg, len);
					}
					keyword = 0;
					beg = act;
					len = 1;
				} else {
					keyword = 0;
					len++;
				}

			} else {
				// A digit or lowercase letter right after a candidate demotes it to plain text, so
				// "P1" stays unhighlighted.
				keyword = 0;
				len++;
			}
		}

		// Flushes the last run; a keyword at the very end is drawn gray instead.
		if (0 < len) {
			if (0 != keyword) {
				String word = String.copyValueOf(line, beg, len);
				if (m_keyWords.containsKey(word)) {
					g.setColor(Color.gray);
					g.drawChars(line, beg, len, x, y);
					return;
				}
			}

			g.setColor(getForeground());
			g.drawChars(line, beg, len, x, y);
		}
	}

	int selectionX = -1;
	static {
		// Loads the keywords from the resource bundle's keys, trimmed; any exception leaves the
		// table null.
		try {
			m_keyWords = new Hashtable();
			ResourceBundle bundle = KResourceManager.getResourceBundle(KEYS,
					Locale.getDefault());
			for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
				String key = ((String) e.nextElement()).trim();
				// The ";" key is skipped so it is never highlighted.
				if (key.equals(";")) {
					continue;
				}
				m_keyWords.put(key, key);
			}
		} catch (Exception e) {
			m_keyWords = null;
		}
	}

	/**
	 * A press while enabled moves the selection toward the click instead of reaching the
	 * superclass; other mouse events go to the superclass.
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if (isEnabled()) {
				String txt = getText();
				if (txt == null) {
					txt = "";
				}
				if (paintedtext == null) {
					paintedtext = "";
				}
				if (fontmetrics != null) {
					int oldstart = -1;
					// Click x is measured on paintedtext. Adding the width of the characters
					// trimmed from the left converts it to full-text coordinates.
					int offset = fontmetrics.stringWidth(txt.substring(0,
							Math.min(paintedBegin, txt.length())));
					// Up to 15 passes: each re-reads the first selection pair, compares the click
					// (in full-text pixels) with the start and end widths, and writes one step
					// command into the data. A click inside the range stops the loop.
					for (int i = 0; i < 15; i++) {
						Integer[] sel = (Integer[]) m_visItem.getData();
						if (sel != null) {
							int w1 = fontmetrics
									.stringWidth(txt.substring(0, sel[0]));
							int w2 = fontmetrics
									.stringWidth(txt.substring(0, sel[1]));
							int actpos = e.getPoint().x + offset;
							if (actpos < w1) {
								// Stops once the previous pass's start width lies left of the
								// current one while still stepping left.
								if (oldstart > 0 && oldstart < w1) {
									m_visItem.setData(KvtSelectionLabelVisItem.MOVE_LEFT);
									repaint();
									return;
								} else {
									m_visItem
											.setData(KvtSelectionLabelVisItem.MOVE_LEFT);
								}
							} else if (actpos > w2) {
								// Mirror check for stepping right: stops when the start width went
								// down compared to the previous pass.
								if (oldstart > 0 && oldstart > w1) {
									m_visItem
											.setData(KvtSelectionLabelVisItem.MOVE_RIGHT);
									repaint();
									return;
								} else {
									m_visItem
											.setData(KvtSelectionLabelVisItem.MOVE_RIGHT);
								}
							} else {
								// Only a click inside the selection on the first pass toggles; a
								// click reached by stepping just repaints.
								if (oldstart == -1) {
									m_visItem
											.setData(KvtSelectionLabelVisItem.TOGGLE);
								}
								repaint();
								return;
							}
							oldstart = w1;
						}
					}
				}
				repaint();
			}
		} else {
			super.processMouseEvent(e);
		}
	}

	public void processKeyEvent(KeyEvent e) {
		int code = e.getKeyCode();
		// Without focus management, Enter acquires it and is consumed; arrow keys also reach the
		// superclass.
		if (!hasFocusManagement()) {
			if (e.getID() == KeyEvent.KEY_PRESSED
					&& e.getKeyCode() == KeyEvent.VK_ENTER) {
				assignFocusManagement();
				repaint();
				return;
			} else if (code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT
					|| code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
				super.processKeyEvent(e);
			}
		}
		// Left and Right become step commands and Escape releases focus management, whether or not
		// focus management was held.
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			if (code == KeyEvent.VK_RIGHT) {
				m_visItem.setData(KvtSelectionLabelVisItem.MOVE_RIGHT);
			} else if (code == KeyEvent.VK_LEFT) {
				m_visItem.setData(KvtSelectionLabelVisItem.MOVE_LEFT);
			} else if (code == KeyEvent.VK_ESCAPE) {
				releaseFocusManagement();
				repaint();
			}
		}
	}

	/**
	 * Does nothing here; the selection lives in m_selection and the vis item's data.
	 */
	public void deselectWidget() {
	}

	public java.awt.Rectangle getComponentBounds() {
		return super.getBounds();
	}

	public String getHelpID() {
		return null;
	}

	/**
	 * Delegates to the model's keyboard supply if there is one; otherwise returns the trimmed text
	 * of the first selected range, or null with no selection.
	 */
	public Object getModelValue() {
		KvAlfanumKeyboardModelInterface kbd = ((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
				.getModel()).getKeyboardDataSupply();
		if (kbd != null) {
			return kbd.getModelValue();
		}
		if (m_selection != null) {
			return ((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
					.getModel()).getText().substring(m_selection[0],
					m_selection[1]).trim();
		}
		return null;
	}

	public String getTitle() {
		return null;
	}

	public String getVarInfo() {
		return null;
	}

	/**
	 * Delegates to the keyboard supply if present; otherwise expects m_selection to be set and o
	 * to be a String, asks the model to replace the first range, and clears the local selection.
	 */
	public boolean setModelValue(Object o) {
		KvAlfanumKeyboardModelInterface kbd = ((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
				.getModel()).getKeyboardDataSupply();
		if (kbd != null) {
			return kbd.setModelValue(o);
		}
		((KvtSelectionLabelModel) ((KvtSelectionLabelVisItem) m_visItem)
				.getModel()).fireReplaceText((String) o, m_selection[0],
				m_selection[1]);
		m_selection = null;
		return true;
	}

	public boolean showKeyboardCentered() {
		return true;
	}

	/**
	 * Does nothing here; text replacement goes through the model in setModelValue.
	 */
	public void replaceText(String text, int start, int end) {
	}
}
