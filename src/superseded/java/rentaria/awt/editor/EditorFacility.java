package rentaria.awt.editor;

import com.rentaria.OperationFailed;
import com.rentaria.imf.InputMethodListener;
import com.rentaria.imf.InputMethodSupport;

import rentaria.awt.KalosComponent;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TextEditorRenderer;
import rentaria.util.CharBuffer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.Serializable;
import java.text.BreakIterator;
import java.util.Locale;

/** This is the Text Editor facility implementation. It is composed of
<br>- the layout engine (wordwrap, line breaking...)
<br>- text editing (cursor moving and deleting)
<br>- simple line scrolling and text selecting
 */
public
class EditorFacility
implements  ClipboardOwner, Serializable, 
	    Controllable, InputMethodListener, InputMethodSupport 
{

//=====================================================================
//========================= variables =================================
//=====================================================================

// instance variables
// ------------------
// - Rendering
KalosComponent 		m_owner;					// the KalosComponent object that's using this facility
EditorFacilityListener 	m_efl;					// optional listener
Rectangle 		m_size;						// Rectangle (x,y,width,height) of the edit area
Rectangle 		m_cRect = new Rectangle();	// Rectangle used to ease painting
FontMetrics		m_fontmet;					// current FontMetrics used
// - Text
CharBuffer 		m_text;					// current characters used for the text edit view
int 			m_maxSize = -1; 		// max length for bounded input edit if text was replaced
boolean			m_editable;					// is this component editable?
char			m_echoChar;			// the echo character used (0=none)
int				m_caretOfs; 				// current caret offset (into the text chars array)
int				m_caretLine;				// current caret line nb (in the text lines array)
int				m_caretX;					// current caret X position (relative to the leftmost pixel)
// - Layout
boolean 			m_multiline;				// true for lines separated by the line.separator char
/**
 * In wrap and single-line modes an entry is the text offset where the line starts. In multiline
 * mode without wrap it is that line's length, including its trailing line break, so offsets are
 * found by summing.
 */
int[]			m_lines;			// line start offsets (wordwrap) or line lengths (multiline)
int				m_numlines;					// no of valid lines in m_lines (should be <= m_lines.length)
BreakIterator	m_lineIterator;	 // line iterator object (null if no line wrap)
BreakIterator	m_characterIterator; // character iterator object (null if no line wrap)
int				m_maxwline; 				// line that has max width
int				m_maxw; 					// total width of the largest line
int				m_topline;					// topline for scrolling
int				m_numvislines;				// total no. of visible lines
boolean			m_extrarow; 				// true if for display, the height have to be extended by 1 line
int				m_leftx;					// leftmost pixel that's visible in this view
// - Selection management
int		m_selStartOfs;				// selection mark (starting offset of char)
int		m_selEndOfs;				// cursor mark (ending offset of char, = current caret offset if selecting)
boolean		m_selecting;

// - Optional text editor renderer
private TextEditorRenderer m_renderer;

// - constants
private static final int DEFAULT_TEXT_SIZE = 16;
private static final int DEFAULT_TEXT_SIZE_INCREMENT = 4;
// - true if the internal state is OK, false if the lines must be recomputed
boolean m_validState = true;

// InputMethod related
int m_compAreaStart; // beginning of the composed text
int m_compAreaLen;   // length of this area (0 if no composition)
boolean m_inComposition;
int[] m_hilits; // array of length and style (stored in 2 entries) for every hilit
int m_hil2Paint; // index for next hilight to paint in m_hilits
int m_totalHilits;

// - the character that corresponds to a line break.
//   A line separator can be made of several chars (e.g. CR+NL), but only the LAST
//   char of the line.separator property is used to match line breaks.
static char m_lineBreak;
static {
	String property;
	try {
		property = System.getProperty("line.separator");
		// get this char from the line.separator string. The line.separator is something like \r\n
		// under windows, but we however want to match only the last char, as the separator line.
		m_lineBreak = property.charAt(property.length()-1); 
	} catch (Throwable e) {
		// A null property makes charAt throw, and so does a refused property read. Either way the
		// separator becomes '\n'.
		m_lineBreak = '\n';
	}
}

//=====================================================================
//========================= methods ===================================
//=====================================================================

public
EditorFacility(boolean multiline, boolean lineWrap,
			   KalosComponent c, EditorFacilityListener efl, 
			   int intxtLength) {//-1, = without bounding
	super();
	m_efl = efl;
	// A length below 1 gives a growable buffer. Any other value gives a fixed buffer of exactly
	// that many chars.
	if (intxtLength<1)
		m_text = new CharBuffer(32, true);
	else
		m_text = new CharBuffer(intxtLength, false);
	// init the various fields
	m_multiline = multiline;
	m_owner = c;
	m_size = c.getBounds();
	// Painting translates by m_size.x/y, so the edit area starts at the component origin until
	// setLocation moves it.
	m_size.x = m_size.y = 0; // I always want the X=0,Y=0 translated for my rendering
	m_fontmet = null;
	// setup the wordwrap
	if (lineWrap) {
		m_lineIterator = BreakIterator.getLineInstance();
		m_characterIterator = BreakIterator.getCharacterInstance();
		// If the default locale gives no iterator, English rules are used so wrapping still has an
		// iterator.
		if (m_lineIterator == null)
			m_lineIterator = BreakIterator.getLineInstance(Locale.ENGLISH);
		if (m_characterIterator == null)
			m_characterIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
	}
	m_echoChar = 0;
	m_editable = true;
	// The single-line layout never fills m_lines, so its only line, starting at 0, is set up here
	// once.
	if (isTextField()) {
		m_lines = new int[1];
		m_lines[0] = 0;
		m_numlines = 1;
	}
}

//=====================================================================
//========================= Component Event Handling ==================
//=====================================================================
public void invalidateFont() 
{
	// must be invalidated, next repaint'll recompute this
	m_fontmet = null;
}

private void validateInternalState() {
	if (m_validState) return;
	m_validState = true;
	recomputeLines(0);
}

public
void paint(Graphics g, boolean bGotFocus) {
	// init the cache rectangle variables
	m_cRect.width = 0;	// special setting , see usage further (kalostext)
	m_cRect.y = 0;
	long theFlags;

	// detect state change from setfont or layout before the drawing
	if (!m_validState) {
		// Set before recomputing. Lines deferred by setText while the facility had no font or
		// width are built here, on the first paint that can measure.
		m_validState = true;	
		recomputeLines(0);
	}

	// setup the variable that'll be used for the line drawing funcs to use
	theFlags = getRendererFlags(m_owner.isEnabled(), bGotFocus);
	// drawLine and drawCursor use m_renderer directly, so it has to exist before any line is
	// drawn.
	getTextEditorRenderer(); // make sure that m_renderer is set

	// Translate temporarily the origin to the edit area
	boolean beMulti = (m_lineIterator==null && m_multiline)?true:false;
	g.translate(m_size.x, m_size.y); // X and Y of the component bounds!

	// Setup the graphics
	g.setColor(m_owner.getForeground());
	g.setFont(m_owner.getFont());
	char[] theChars = getCharsToPaint(); // -> local variable cuz echo setting!
	int lineHeight = m_cRect.height = getFontMetrics().getHeight();
	// no scissors: the clipping is left to the rendering context's creator,
	// so if you want the text not to overlap for example, set it on the graphics!
	g.translate(-m_leftx, 0);
	// compute the min/max lines to paint (ie those that are visible)
	int maxline = m_topline + m_numvislines + 1;
	// A partly visible bottom row is counted as a line, see setSize.
	if (m_extrarow) {
		maxline++; // this'll force to handle the max range
	}
	if (maxline >= m_numlines)
		maxline = m_numlines;
	// repaint the lines
	int ofs1, ofs2, il, line;
	il = line = m_topline;
	if (beMulti) // Multiline without wordwrap, the overall line managing is different!
		ofs1 = getLineOffset(m_topline);
	else {
		ofs1 = m_lines[m_topline];
		// With start offsets, il runs one ahead of line. Without the extra step at the end, the
		// last line would never be drawn. For example, with 3 lines from topline 0, maxline is
		// clamped to 3, then raised to 4, so il visits 1, 2, 3 and lines 0, 1, 2 are drawn.
		il++; // this takes into account the m_lines[] array shift without wordwrap
		if (maxline == m_numlines)
			maxline++;
	}

	while (il < maxline) {
		// Find the next line
		ofs2 = ofs1 + getLineLength(line);
		drawLine(theChars, ofs1, ofs2, g, m_cRect, theFlags);
		if (m_caretLine == line)
			drawCursor(theFlags, theChars, ofs1, g, m_cRect);
		ofs1 = ofs2;

		m_cRect.y += lineHeight;
		il++;
		line++;
	}
	g.translate(-m_size.x, -m_size.y); // restore the original graphics transform
}

final void
drawLine(char[] theChars, int t1, int t2, Graphics g, Rectangle rRect, long theFlags) {
	// the text line length
	int tl = t2 - t1;
	// colors for single text drawing
	Color cfore, cback, cStart;
	cStart = cfore = m_owner.getForeground();
	cback = ((Component) m_owner).getBackground();
	FontMetrics fm = getFontMetrics();
	// strip of the linebreaks at end, if any
	int i = t2 - 1;
	// Trailing line-break chars are counted in the line but are never drawn.
	while (tl>0 && theChars[i] == m_lineBreak) {
		tl--; i--;
	}
	// find out if par of the line are seleced
	int selStart = m_selStartOfs;
	int selEnd = m_selEndOfs;
	// The selection end can lie before its start when extending backwards, so the bounds are
	// ordered here. An active composition is drawn through the same path as the selection.
	if (m_selecting) {
		if (m_selEndOfs < m_selStartOfs) {
			selStart = m_selEndOfs;
			selEnd = m_selStartOfs;
		}
	} else if (m_inComposition) {
		selStart = m_compAreaStart;
		selEnd = selStart + m_compAreaLen;
	}
	boolean bEntireUnderline = false;
	// The test is true only when the drawn part of this line overlaps [selStart, selEnd).
	if (t1+tl > selStart && t1 < selEnd) {
		bEntireUnderline = true;
	}
	if (!((m_selecting || m_inComposition) && bEntireUnderline)) {
		// then the entire string is drawn unselected (fast!)
		g.setColor(cfore);
		m_renderer.drawChars(g, theChars, t1, tl, rRect, cback, cStart, theFlags);
		return;
	}
	// rRect.x is used as a running x position for each drawn segment and is restored before
	// returning.
	int o1 = rRect.x;
	rRect.x = 0;
	int ts1 = t1;
	int tl2 = 0;
	if (selStart > t1) {
		// paint the unselected part
		g.setColor(cfore);
		m_renderer.drawChars(g, theChars, t1, selStart - t1, rRect, cback, cStart, theFlags);
		// increment the x position (relative to the rect x pos)
		rRect.x += getCharsWidth(getFontMetrics(), theChars, t1, selStart - t1);
		ts1 = selStart;
		tl2 = tl - (selStart - t1);
	} else {
		tl2 = tl;
	}
	if (selEnd < t1 + tl)
		tl2 = selEnd - ts1; 
	if (!m_selecting)	{
		// then this is space hilites paint
		int[] hiInd = m_hilits;
		int nbHilits = m_hil2Paint;
		// number of composed chars that are before this line
		int offset = t1 - selStart;
		// This counts how many composed chars lie on earlier lines, so hilite runs that end before
		// this line are used up without drawing.
		offset = (offset > 0) ? offset : 0;
		// Each hilite takes two entries: the run length, then the style bits ORed into the flags.
		// Example: runs of 3 and 4 chars with the line starting 2 chars into the composition.
		// offset drops to -1, so 1 char is drawn. It then drops to -5, and the whole 4-char run is
		// drawn.
		for (int h = 0; h < nbHilits; h++) {
			int hi = h << 1;
			int tmp = hiInd[hi];
			offset -= tmp;
			if (offset < 0) {
				// clip the hilite to this line
				if (tmp > -offset)
					tmp = -offset;
				// Clip the run so it never draws past the end of this line.
				if (ts1 + tmp > t2)
					tmp = t2 - ts1;
				// paint these unselected, underlined chars
				rRect.width = getCharsWidth(fm, theChars, ts1, tmp);
				m_renderer.drawChars(g, theChars, ts1, tmp, 
									 rRect, cback, cStart, theFlags | hiInd[hi + 1]);
				rRect.x += rRect.width;
				ts1 += tmp;
			}
		}
	} else {
		// paints the selected string
		rRect.width = getCharsWidth(fm, theChars, ts1, tl2);
		m_renderer.drawChars(g, theChars, ts1, tl2, rRect, cback, cStart, theFlags | 0x4l);
		rRect.x += rRect.width;
		ts1 += tl2;
	}
	// Draws the part of the line after the selection or composition, if any.
	if (selEnd < t1 + tl) {
		// paint the end unselected part
		g.setColor(cfore);
		m_renderer.drawChars(g, theChars, ts1, t1 + tl - selEnd , rRect, cback, cStart, theFlags);
	}
	rRect.x = o1;
}

final void 
drawCursor(long rf, char[] theChars, int tOffset, Graphics g, Rectangle rRect) {
	int xPos; // cursor position + returned beak
	xPos = rRect.x; 
	// The caret x is the pixel width of the chars from line start to caret. rRect.x is borrowed
	// for it and restored below.
	rRect.x = getCharsWidth(getFontMetrics(), theChars, tOffset, (m_caretOfs - tOffset));
	g.setColor(m_owner.getForeground());
	m_renderer.drawCursor(g, true, rRect, rf);
	rRect.x = xPos;
}

//=====================================================================
//========================= Internal Methods ==========================
//=====================================================================
private char[] getCharsToPaint() {
	// The echo array has the same length as the text, so every offset and line entry still applies
	// to it.
	if (m_echoChar > 0) {
		char[] echs = new char[m_text.length()];
		for (int i = 0; i < echs.length; i++)
			echs[i] = m_echoChar;
		return echs;
	}
	char[] temp = m_text.getSharedContents();
	return temp;
}

private
boolean isReady() {
	// Layout needs a font, a positive width and metrics. setText defers the line computation when
	// any of them is missing.
	if (m_owner==null || m_owner.getFont()==null || 
		m_size.width<=0 || getFontMetrics()==null)
		return false;
	else
		return true;
}

/**
 * This method computes the max width and the max width line without wordwrap
 */
private
void locateWidestLine() {
	int offset;
	FontMetrics fontMetrics = getFontMetrics();
	char carray[] = m_text.getSharedContents();
	// compute the line offsets
	m_maxw = 0;
	m_maxwline = 0;
	// The loop index i is the line whose width was measured.
	if (m_multiline) {
		int w = 0;
		offset = 0;
		for (int i = 0; i < m_numlines; i++) {
			w = getCharsWidth(fontMetrics, carray, offset, m_lines[i]);
			if (w > m_maxw) {
				m_maxw = w;
				m_maxwline = i;
			}
			offset += m_lines[i];
		}
	} else if (m_lineIterator == null) {
		// All echo chars have the same width, so the width is charWidth times the text length.
		// Example: 8 chars of width 6 give 48.
		if (m_echoChar > 0)
			m_maxw = fontMetrics.charWidth(m_echoChar) * m_text.length();
		else
			m_maxw = getCharsWidth(fontMetrics, carray, 0, m_text.length());
		m_maxwline = 0;
	}
}

private
void updateWidestLine(int lineNo, int width) {
	int oldmaxw = m_maxw;
	
	// For the widest line, width is a pixel delta: positive when a char is added, negative when
	// one is removed. A negative delta is applied only in a text field. For any other line the
	// passed width is ignored and the line is measured again.
	if (lineNo == m_maxwline) {
		if (isTextField()||(width>0)) {
			m_maxw += width;
		}
	} else {
		int ofs = getLineOffset(lineNo);
		char carray[] = m_text.getSharedContents();
		if (m_echoChar > 0)
			width = getFontMetrics().charWidth(m_echoChar)*getLineLength(lineNo);
		else 	
			width = getCharsWidth(getFontMetrics(), carray, ofs, getLineLength(lineNo));
		if (width > m_maxw) {
			m_maxw = width;
			m_maxwline = lineNo;
		}
	}
	// The listener is told only when the total width really changed.
	if (oldmaxw != m_maxw && m_efl!=null)
		m_efl.updateScrollbars(this);
}

private
void updateScrollPositions() {
	// is editor scrollable? then tell about this scroll posbar change
	if (m_efl!=null)
		m_efl.updateScrollPositions(this);
}

private
void updateScrollbars() {
	if (m_efl!=null)
		m_efl.updateScrollbars(this);
}

private
void textValueChanged() {
	if (m_efl!=null)
		m_efl.textValueChanged(this);
}

/**
* Compute caret line and x, knowing its offset ofs into the text
*/
private
void locateCaret() {
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));
}

private
int getLineNb(int ofs) {
	int il, totc=0;
	// Returns the line holding offset ofs. An offset past the end maps to the last line.
	if (m_lineIterator!=null) { // line wrap
		// m_lines holds the line start offsets: find the first line starting beyond ofs
		for (il=1; il<m_numlines; il++) {
			if (ofs<m_lines[il]) { //found the line beyond the line we seek
				break;
			}
		}
		//this'll get the line before (because above, the value il is one step in advance from
		//the current line).
		return il-1;
	} // non-wordwrap
	if (m_multiline) {
		totc=0;
		for (il=0; il<m_numlines; il++) {
			totc += m_lines[il];
			if (ofs<totc)
				break;
		}
		// An offset at or past the total length, such as the caret after the last char, stays on
		// the last line.
		if (il==m_numlines) il--;
		return il;
	}
	return 0; //only 1 line!
}

private
void locateCaretX(int lineOffset) {

	char[] carray;			// char array
	// Needs m_caretOfs and the start offset of the caret's line. Gives the pixel x relative to
	// that line start.
	FontMetrics fontMetrics = getFontMetrics();

	// move the caret (caretLine&X must be set)
	if (m_echoChar>0) {
		// this can be intialized without the char table
		m_caretX = fontMetrics.charWidth(m_echoChar) * (m_caretOfs - lineOffset);
	} else {
		carray = m_text.getSharedContents();
		m_caretX = getCharsWidth(fontMetrics, carray, lineOffset, (m_caretOfs - lineOffset));
	}
}
//=====================================================================
//========================= Lines Management ==========================
//=====================================================================
private
FontMetrics getFontMetrics() {
	if (m_fontmet==null) {
		Font f = m_owner.getFont();
		if (f!=null) m_fontmet = m_owner.getFontMetrics(f);
	}
	return m_fontmet;
}

/**
 * ensure that lines can contain one new line.
 */
private
void ensureLinesCapacity() {
	// The first allocation resets m_numlines to 0. Later growth quadruples the array and keeps the
	// valid entries. Example: 16 full entries become 64.
	if (m_lines==null) {
		m_lines = new int[16];
		m_lines[0] = 0;
		m_numlines = 0;
	} else if (m_numlines==m_lines.length) {
		int[] temp = new int[m_numlines*4];
		System.arraycopy(m_lines, 0, temp, 0, m_numlines);
		m_lines = temp;
	}
}

/**
 * (re)-compute the lines. This can be used with and without wordwrap.
 * @param il the first line nb to start the recompute.
 */
private
void recomputeLines(int il) {
	if (m_lineIterator!=null) { // line wrap
		recomputeLinesWithWrap(il);
		return;
	}
	if (m_multiline) {
		recomputeLinesWithMultilines(il);
		return;
	}
	locateWidestLine();
	locateCaretX(0);
}

private
void recomputeLinesWithMultilines(int il) {
	// Entries for lines before il are kept as they are. Only lines from il onward are rebuilt.
	char[] carray = m_text.getSharedContents(); // this func use this
	// short buffer -> direct access, avoid warning in case of getBufCount()>capacity
	int carrayLen = m_text.length();
	int numlines_before = m_numlines;

	int it=getLineOffset(il);
	int lStart = it;
	// compute the line lengths again, only for the lines starting at the first line that has been
	// changed. This is slow in the worst case (typing at the 1st line), but fast
	// when a line in the middle of the text is modified.
	// << note: this is NOT used in case of wordwrap, btw >>
	m_numlines = il;
	// On loop exit, cl equals the text length, and the last line is built from it below.
	int cl;
	for (cl=it; cl<carrayLen; cl++) {
		if (carray[cl]==m_lineBreak) {
			ensureLinesCapacity();
			// Example: "ab\ncd" gives the lengths {3, 2}, because the break belongs to the line it
			// ends.
			m_lines[m_numlines] = cl-lStart+1; 
			// now we got our line: it starts at offset "lStart" and includes "cl-lStart+1" chars
			if (m_caretOfs>=lStart && m_caretOfs<=cl) { // this is the the line that the caret is
				// A caret sitting on the break char counts as being on this line, at its end.
				m_caretLine=m_numlines;
				locateCaretX(lStart);
			}
			lStart = cl+1;
			m_numlines++;
		} 
	}
	// The text after the last break always forms one more line, even when it is empty.
	ensureLinesCapacity();
	m_lines[m_numlines] = cl-lStart;
	if (m_caretOfs>=lStart) {
		m_caretLine=m_numlines;
		locateCaretX(lStart);
	}
	m_numlines++;
	int w2 = m_maxw;
	locateWidestLine();
	// init the scrollbars
	if (((m_numlines != numlines_before) || (m_maxw != w2)) && m_efl!=null) {
		m_efl.updateScrollbars(this);
	}
}

private
void recomputeLinesWithWrap(int startLine) {
	// The line management with line wrap is complicated: when inserting 1
	// char in a line, the whole text after it can move to other lines.
	// So basically, this func's pretty dumb and very expensive.
	if (startLine>0) startLine--; // step 1 line back, line might have been changed!
	// Lines before startLine keep their start offsets. Everything after can reflow, because one
	// inserted char can push words down or pull them up.
	int numlines_before = m_numlines;

	// adjust the current width if closer than the longest line
	if (m_maxwline>startLine) {
		// find out the new max width line!
		locateLongestLine(startLine);
	}

	// reset the lines starting from line nb `startLine'
	m_numlines = startLine;
	// The iterator works on the text from rle_t1 onward, so the positions it returns are relative
	// to rle_t1 and are shifted back by rle_t1 when stored.
	int rle_t1 = (m_lines==null)?0:m_lines[startLine];

	// Obtain current font
	Font font = m_owner.getFont();
	FontMetrics fm = getFontMetrics();
	if (font == null || fm == null)
		return;

	// Without a font, metrics or positive width, m_numlines stays truncated to startLine and this
	// returns early.
	char[] carr = m_text.getSharedContents();
	int w = m_size.width;
	if (w<=0) return; // (nb: 0 is valid size but this is not visible)

	int textSize = m_text.length();
	int lineW = 0; // width of the current line so far
	// we know there's at least 1 line
	// feed initial line
	ensureLinesCapacity();
	m_lines[m_numlines] = rle_t1;
	// Iterate over string broken into granular chunks
	m_lineIterator.setText(new String(carr, rle_t1, (textSize - rle_t1)));

	// Each start..end chunk is one break opportunity, usually a word with its trailing spaces.
	int start = m_lineIterator.first();
	for (int end = m_lineIterator.next(); end != -1; end = m_lineIterator.next()) {
		// ww is the pixel width of the chunk.
		int ww = getCharsWidth(fm, carr, rle_t1+start, end-start);

		// is the width of the current word greater than the width of the component?
		if (ww>w) {
			// split the word into chars
			m_characterIterator.setText(new String(carr, start, end-start));
		}
		int split = 0;
		int w3;
		// break the word into parts that each fit to the component width
		for (; ww>w; ww -= w3) {
			// When the chunk is wider than the edit area, chars are dropped from its end until the
			// rest fits. That part fills a line of its own.
			m_characterIterator.last();
			int prev;
			do {
				prev = m_characterIterator.previous();
				w3 = getCharsWidth(fm, carr, rle_t1+start, prev-split);
			} while (w3>w);
			// add another line, with the part that can fit!
			if (lineW>0) {
				// A new line starts only if the current line already holds something, so the first
				// piece can go on an empty line.
				m_numlines++;
				ensureLinesCapacity();
				m_lines[m_numlines] = rle_t1+start;
			}
			lineW = w3;
			start += prev-split;
			split = prev;
		}

		// the remaining word goes to a new line if it doesn't fit on the current one
		if (lineW>0 && lineW+ww>w) {
			// The chunk does not fit after what the line already holds, so it opens a new line.
			m_numlines++;
			ensureLinesCapacity();
			m_lines[m_numlines] = rle_t1+start;
			lineW = ww;
		} else 
			lineW += ww;
		// a line separator terminates the current line
		if (carr[rle_t1+end-1]==m_lineBreak) {
			// A chunk ending with the line break always ends the line. The next line starts right
			// after the break.
			m_numlines++;
			ensureLinesCapacity();
			m_lines[m_numlines] = end+rle_t1;
			lineW = 0;
		}
		start = end;
	}
	// Turns the index of the last open line into a count.
	m_numlines++;
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));

	// something was changed?
	if (m_numlines != numlines_before && m_efl!=null) {
		m_efl.updateScrollbars(this);
	}
}

/**
 * This method is to be called to use a new locale to the iterator when the
 * locale is modified. The iterators managed in this class should function
 * correctly with any language that might be used.
 */
public 
void setLocale(Locale locale) {
	if (m_lineIterator!=null) {
		m_lineIterator = BreakIterator.getLineInstance(locale);
		m_characterIterator = BreakIterator.getCharacterInstance(locale);
		if (m_lineIterator == null)
			m_lineIterator = BreakIterator.getLineInstance(Locale.ENGLISH);
		if (m_characterIterator == null)
			m_characterIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
	}
}

/**
 * locate m_maxw for the lines from 0 to `il'. This works even if this wasn't the
 * longest line to be changed. If you change the line `il' and this was the longest line,
 * than use updateWidestLine(il).
 */
private
void locateLongestLine(int il) {
	int ww = 0, ofs1, ofs2, maxline = m_numlines;
	FontMetrics fontMetrics = getFontMetrics();
	char carray[] = m_text.getSharedContents(); // carray must be initialized here

	ofs1 = ofs2 = 0;
	m_maxw = 0; // reset here the max w+line nb
	m_maxwline = 0;
	for (int i = 0; i < il; i++) {
		ofs2 = m_lines[i];
		ww = getCharsWidth(fontMetrics, carray, ofs1, (ofs2 - ofs1));
		ofs1 = ofs2;
		if (ww > m_maxw) {
			m_maxw = ww;
			m_maxwline = i - 1;
		}
	}
}

private
int getLineOffset(int lineNb) {
	int j;
	if (lineNb==0)
		return 0; // first line has 0 offset
	// Example: lengths {4, 3, 5} give line 2 an offset of 4 + 3 = 7.
	if (m_lineIterator==null && m_multiline) {
		j = 0;
		for (int i=0; i<lineNb; i++)
			j+=m_lines[i];
		return j;
	} 
	return m_lines[lineNb];
}

private
int getLineLength(int lineNb) {
	int l;
	if (m_lineIterator==null && m_multiline) {
		return m_lines[lineNb];
	}
	// The last line has no next start, so it runs to the end of the text.
	if ( (lineNb+1)==m_numlines) l = m_text.length()-m_lines[lineNb];
	else l = m_lines[lineNb+1]-m_lines[lineNb];
	return l;
}

//=====================================================================
//========================= Painting Toolkit ==========================
//=====================================================================
private
void repaint() {
	m_owner.repaint();
}

private
void repaintLines(int line1, int line2) {
	if (isTextField()) { // this is a single line kalostext
		m_owner.repaint();
		return;
	}
	// The arguments may come in either order. The range is clamped to the visible lines, plus the
	// partial bottom row.
	if (line1>line2) {int a=line1; line1=line2; line2=a;}
	if (line1<m_topline) line1=m_topline;
	if (line2>(m_topline+m_numvislines-1)) {
		line2=m_topline+m_numvislines-1;
		if (m_extrarow) line2++;
	}
	FontMetrics fontMetrics = getFontMetrics();
	// The rectangle is in component coordinates, one font height per line below the top line.
	int y = (line1-m_topline)*fontMetrics.getHeight();
	int h = (line2-line1+1)*fontMetrics.getHeight();
	m_owner.repaint(m_size.x,m_size.y+y,m_size.width,h);
}

//=====================================================================
//========================= Cursor management =========================
//=====================================================================

/****************************************************************************** 
*  		Selection management			
******************************************************************************/

/**	Call this function when the cursor moved, and a new selection is required.
 *  The selection start is - when called the first time - the old caret pos 		
 */ 
private
void selectMark() { 		
	// The first call anchors the selection at the caret. Callers call this before the caret moves
	// and again after, so the end follows the new caret.
	if (!m_selecting) {
		m_selecting = true;
		m_selStartOfs = m_selEndOfs = m_caretOfs;
	} else if (m_caretOfs!=m_selEndOfs) 
		m_selEndOfs = m_caretOfs;
}

/**	deselect the text 
 *  @return true if the selection was then redrawn, false if unchanged (not selected)
 */
private
boolean deselect() {
	if (m_selecting) {
		m_selecting = false;
		m_owner.repaint();
		return true;
	}
	return false;
}

/**
 * delete the selection
 */
private
boolean deselectDelete() {
	if (m_selecting) {
		m_selecting = false;
		int s1 = m_selStartOfs;
		int s2 = m_selEndOfs;
		// Removes the ordered range and leaves the caret at its start. The lines are not
		// recomputed here.
		if (m_selEndOfs<m_selStartOfs) {s1 = m_selEndOfs; s2 = m_selStartOfs;}
		m_text.remove(s1, s2 - s1);
		m_caretOfs = s1;
		return true;
	}
	return false;
}

/**
 * make the caret visible
 * @return true if a repaint was done or false if the lines to change'll be directly
 * specified.
 */
private
boolean makeCaretVisible(boolean posonly) {
	boolean caretVisibilityChanged = false;

	// is the caret visible?
	if (m_numlines>1) {
		// Scrolls the fewest lines needed to bring the caret line into view.
		if (m_caretLine<m_topline) {
			m_topline = m_caretLine;
			caretVisibilityChanged = true;
		} else if (m_caretLine>=(m_topline+m_numvislines)) {
			m_topline = m_caretLine-m_numvislines+1;
			caretVisibilityChanged = true;
		}
	}
	if (m_caretX<m_leftx || ((m_caretX-m_leftx)>=m_size.width)) {
		// The caret is centred horizontally. Example: width 200, caretX 450 gives leftx 350.
		m_leftx = Math.max(0, m_caretX-m_size.width/2);
		caretVisibilityChanged = true;
	}
	// to take into account the number of line changes!
	if (m_numlines<=m_numvislines)	m_topline = 0;
	// When all lines or the full width fit, the scroll origin goes back to 0 whatever was computed
	// above.
	if (m_maxw<=m_size.width) m_leftx = 0;

	// posonly asks only for new scroll positions. Otherwise the full scrollbar state is sent, as
	// the content size may have changed.
	if (caretVisibilityChanged) {
		m_owner.repaint();
		if (posonly) {
			if (m_efl!=null)
				m_efl.updateScrollPositions(this);
		} else if (m_efl!=null) 
			m_efl.updateScrollbars(this);
	}
	return caretVisibilityChanged;
}

/**********************************************************************************
*  functions that are dependant of an echo char or not
**********************************************************************************/

/**
* same as graphics.charWidth(), except that it can take into account the echo char
*/
private
int getCharWidth(int offset) {
	return getFontMetrics().charWidth((m_echoChar>0)?m_echoChar:m_text.charAt(offset));
}

/**
* same as fontMetrics.charsWidth(), but falls back to summing the single char widths
* if charsWidth() fails.
*/
private 
int getCharsWidth(FontMetrics fontMetrics, char[] carray, int offset, int nb) {
	int o, w = 0;
	try {
		// If charsWidth throws, the width is the sum of the single char widths instead.
		w = fontMetrics.charsWidth(carray, offset, nb);
	} catch (Throwable e) { 
		nb += offset;
		for (o = offset; o < nb; o++) {
			w += fontMetrics.charWidth(carray[o]);
		}
	}
	return w;
}

/**********************************************************************************
*  Cursor moving long package
**********************************************************************************/

/**
 * true if inserted
 */
public
boolean cursorInsert(String s) {
	if (!m_editable || !m_owner.isEnabled() || m_inComposition) return false;
	if (isTextField()) {
		// find out if we have to strip the string to insert (this string can be a copy&paste)
		int i = s.indexOf(m_lineBreak);
		// A text field keeps only what comes before the first line break, for example in pasted
		// text.
		if (i!=-1) {
			// get the substring before the linebreak
			s = s.substring(0,i);
		}
	}
	boolean selection = deselectDelete(); // delete only selected chars?
	boolean somethingChanged = selection;
	// A false result leaves the caret and lines untouched. Only a deleted selection is then
	// reported.
	if (m_text.insert(s, m_caretOfs)) { // insert if not MAX reached!
		somethingChanged = true;
		int oldCaretLine = m_caretLine;
		// text was changed: cursor shifts of the inserted chars
		m_caretOfs+=s.length();
		// wordwrap+multiline+kalostext: ALWAYS recompute everything
		recomputeLines(m_caretLine);
		// When the selection was deleted, nothing has been repainted yet, so everything is
		// repainted. Otherwise only the lines from the old caret line down change.
		if (!makeCaretVisible(false)) { // just repaint the region that needs repaint in any case!
			// note: when selection, we get here without double repaint as when selection was deleted, nothing was repainted
			if (selection)
				repaint();
			else  // do a repaint only if necessary
				repaintLines(oldCaretLine, m_numlines-1);
		}
	}
	if (somethingChanged && m_efl!=null)
		m_efl.textValueChanged(this);
	return somethingChanged;
}

/**
 * true if inserted
 */
public
boolean cursorInsert(char theChar) {
	if (!m_editable || !m_owner.isEnabled() || m_inComposition) return false;
	// A line break in a text field, or a form feed anywhere, is rejected before any selection is
	// deleted.
	if ((isTextField() && theChar==m_lineBreak) || theChar=='\f') return false; // we don't want line.separators in textfields, nor form feeds
	boolean selection = deselectDelete(); // delete only selected chars?
	boolean somethingChanged = selection;
	if (m_text.insert(theChar, m_caretOfs)) {
		m_caretOfs++;
		somethingChanged = true;
		int w;
		int firsttoredraw = m_caretLine;
		// fast optimization: if this isnt a line separator char AND there's no
		// word-wrap, then only the current line is displayed again
		if (!selection && theChar!=m_lineBreak && m_lineIterator==null) {
			// Fast path: the char is added to the caret x and to the widest-line width. In
			// multiline mode it also lengthens the current line entry.
			m_caretX += w = getCharWidth(m_caretOfs-1);
			if (m_multiline) m_lines[m_caretLine]++;
			// update the lines info
			updateWidestLine(m_caretLine, w);
			if (!makeCaretVisible(false)) { // just repaint the region that needs repaint in any case!
				repaintLines(firsttoredraw, firsttoredraw);
			}
		} else {
			// just recompute the lines from the line before the current line
			m_caretLine = getLineNb(m_caretOfs);
			// The break or wrap may move the caret to another line. Lines are rebuilt from one
			// line above, since wrapping can pull words up.
			locateCaretX(getLineOffset(m_caretLine));
			firsttoredraw = m_caretLine;
			if (firsttoredraw>0) firsttoredraw--;
			recomputeLines(firsttoredraw);
			if (!makeCaretVisible(false)) { // just repaint the region that needs repaint in any case!
				// note: when selection, we get here without double repaint as when selection was deleted,
				// nothing was repainted
				if (selection)
					repaint();
				else  // do a repaint and the bottom of the text space!
					repaintLines(firsttoredraw, m_numlines-1);
			}
		}
	}
	if (somethingChanged && m_efl!=null)
		m_efl.textValueChanged(this);
	return somethingChanged;
}

/**********************************************************************************
*  Movement functions
**********************************************************************************/

public
boolean cursorMoveLeft(boolean extendSelection) {
	if (m_inComposition) return false;
  	if (extendSelection)
		selectMark();
	else	
		if (m_selecting) {
			m_selecting = false;
			m_owner.repaint();
		}
	boolean b = cursorMoveLeftImpl(true);
	if (extendSelection)
		selectMark();
	return b;
}

private boolean cursorMoveLeftImpl(boolean shouldRepaint) {
	// This also serves cursorDelete, with no repaint, to step the caret back over the char to
	// delete.
	if (m_caretOfs<=0) return false;
	// we run behind the caret from 1 char
	int lineOffset = getLineOffset(m_caretLine);
	m_caretOfs--;
	// The caret passed the start of its line, so it now sits at the end of the line above.
	if (m_caretOfs<lineOffset) { // we passed to the end of the above line!
		m_caretLine--; // the internal caret line y position must be decremented
		locateCaretX(getLineOffset(m_caretLine));
		if (shouldRepaint && !makeCaretVisible(true)) {
			// make sure that the line is changed up displayed
			repaintLines(m_caretLine, m_caretLine+1);
		}
	} else {
		m_caretX-=getCharWidth(m_caretOfs);
 		if (shouldRepaint && !makeCaretVisible(true)) {
			// make sure that the line is currently displayed
			repaintLines(m_caretLine, m_caretLine);
		}
	} 
	return true;
}

public
boolean cursorMoveRight(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged = false;
  	// The caret x grows by the width of the char it steps over, measured before the offset moves.
  	if (m_caretOfs<m_text.length()) {
  		if (extendSelection)
  			selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		// we now go fwd from 1 char
		m_caretX+=getCharWidth(m_caretOfs);
		m_caretOfs++;
		if (extendSelection)
			selectMark();
		// The caret moves to the next line once its offset reaches that line's start offset.
		int mlineOffset;
		if ((m_caretLine<(m_numlines-1)) && 	// caret is somewhere above last line
			(m_caretOfs>=(mlineOffset=getLineOffset(m_caretLine+1)))) {
			// this is the case when we need to really change the line!
			// easy to know if so, just compare current caret offset with the next line offset
			m_caretLine++;
			locateCaretX(mlineOffset);
			if (!makeCaretVisible(true)) {
				// -> repaint current&next line
				repaintLines(m_caretLine-1, m_caretLine);
			}
		} else {
			if (!makeCaretVisible(true)) {
				// -> repaint current line
				repaintLines(m_caretLine, m_caretLine);
			}
		}
		somethingChanged = true;
	} else if (!extendSelection && m_selecting) { // the selection get reseted when we move somewhere without extend
		m_selecting = false;
		m_owner.repaint(); // not worth a repaint point()
	}
	return somethingChanged;
}

public
boolean cursorMoveUp(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged = true; // something yet done: for the repaints
	// cursor on first line? -> no move. 
	if (m_caretLine>0) {
	  	if (extendSelection)
  			selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		// The column is kept in chars, not pixels, when moving between lines.
		int totalColumn = m_caretOfs - getLineOffset(m_caretLine); // tc as used when word-wrap
		// move to the line above
		m_caretLine--;
		int lineOffset = getLineOffset(m_caretLine);
		// Subtracting 1 keeps the caret before the line's last char, which in multiline mode is
		// its line break.
		m_caretOfs = lineOffset + Math.min(totalColumn, getLineLength(m_caretLine)-1);
		locateCaretX(lineOffset);
		
	  	if (extendSelection)
			selectMark();

	  	if (!makeCaretVisible(true)) {
			// -> repaint now the region that needs repaint in any case!
 			repaintLines(m_caretLine, m_caretLine+1);
 		}
	} else {
		// change nothing, but dont forget
		somethingChanged = false;
		if (!extendSelection && m_selecting) { // the selection get reseted when we move somewhere without extend
	 		m_selecting = false;
			m_owner.repaint(); // not worth a repaint point()
		}
	}
	return somethingChanged;
}

public
boolean cursorMoveDown(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged = true;
	// cursor on last line? -> no move. 
	if (m_caretLine<(m_numlines-1)) {
	  	if (extendSelection)
  			selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		int totalColumn = m_caretOfs - getLineOffset(m_caretLine); // tc as used when word-wrap
		// move to line below
		m_caretLine++;
		int lineOffset = getLineOffset(m_caretLine);
		int lineLength = getLineLength(m_caretLine);
		// correction a degradation when this wasnt the last line
		if (m_caretLine<(m_numlines-1)) lineLength --;
		// Only the last line has no trailing break, so its full length is a valid column.
		m_caretOfs = lineOffset + Math.min(totalColumn, lineLength);
		locateCaretX(lineOffset);
	  	if (extendSelection)
			selectMark();
	  	if (!makeCaretVisible(true)) {
			// -> repaint only current and below line
 			repaintLines(m_caretLine-1, m_caretLine);
 		}
	} else {
		// change nothing, but dont forget
		somethingChanged = false;
		if (!extendSelection && m_selecting) { // the selection get reseted when we move somewhere without extend
	 		m_selecting = false;
			m_owner.repaint(); // not worth a repaint point()
		}
	}
	return somethingChanged;
}


/**********************************************************************************
*  Deletion methods, backspace and delete
**********************************************************************************/
public
boolean cursorDelete(boolean backspace) {
	if (!m_editable || !m_owner.isEnabled() || m_inComposition) return false;
	boolean theInvalidate = deleteSelection();
	if (!theInvalidate) {
		// delete previous char
		if (backspace) {
			// stop if caret at begin
			if (m_caretOfs==0) return false;
			// we run behind the caret so we move the cursor left without touching any
			// graphics!!
			cursorMoveLeftImpl(false);
		} 
		// Backspace has already moved the caret left, so both keys delete the char at the caret.
		if (m_caretOfs < m_text.length()) {
  			char charToRemove = m_text.charAt(m_caretOfs);
			// delete char being pointed to by the caret
			if (m_text.remove(m_caretOfs, 1)) {
				theInvalidate = true;
				// was the removed char a lineBreak?
				if (charToRemove==m_lineBreak || m_lineIterator!=null) {
					// Removing a break joins two lines, and any removal can reflow wrapped text.
					// Both cases rebuild the lines from the caret line.
					int first2redraw = m_caretLine;
					// for the wordwrap and/or lineBreak, it makes sense to recompute
					// the lines right now
					recomputeLines(m_caretLine);
					if (!makeCaretVisible(false)) { // just repaint the region that needs repaint in any case!
						repaintLines(first2redraw, m_numlines);
					}
				} else {
					// this is the only case were no recompute is necessary at all
					if (m_multiline) m_lines[m_caretLine]--;
					// update the lines info
					FontMetrics fontMetrics = getFontMetrics();
					// The width change is negative because a char was removed.
					updateWidestLine(m_caretLine, -fontMetrics.charWidth(charToRemove));
					// in this case, just do a repaint of the current visible line
					if (!makeCaretVisible(false)) { // just repaint the region that needs repaint in any case!
						repaintLines(m_caretLine, m_caretLine);
					}
				}
			}
		}
		if (theInvalidate && m_efl!=null) 
			m_efl.textValueChanged(this);
	}
	return theInvalidate; // true if a selection or a char was deleted
}

/**
 * Delete the selection. Recompute carret line+X, repaint, notify the listener
 * @return true if the selection was deleted.
 */
private
boolean deleteSelection() {
	boolean b = deselectDelete();
	if (b) {
		// this case, text was changed: the carret Y position and X pos must now be recomputed
		m_caretLine = getLineNb(m_caretOfs);
		// The caret line is found before the lines are rebuilt, because recomputeLines starts from
		// it.
		locateCaretX(getLineOffset(m_caretLine));
		recomputeLines(m_caretLine);
		if (!makeCaretVisible(false)) {
			repaint();
		}
		if (m_efl!=null) 
			m_efl.textValueChanged(this);
	}
	return b;
}

/**********************************************************************************
*  Home and End keys
**********************************************************************************/
public
boolean cursorMoveLineHome(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged = true;
	int lineOffset = getLineOffset(m_caretLine);
	// stop if caret at begin
	if (m_caretOfs>lineOffset) {
	  	if (extendSelection)
	  		selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		m_caretOfs = lineOffset;
		m_caretX = 0; // start of line
	  	if (extendSelection)
			selectMark();
		if (!makeCaretVisible(true)) {
 			repaintLines(m_caretLine, m_caretLine);
 		}
	} else {
		// change nothing, but dont forget
		somethingChanged = false;
		if (!extendSelection && m_selecting) { // the selection get reseted when we move somewhere without extend
	 		m_selecting = false;
			m_owner.repaint(); // not worth a repaint point()
		}

	}
	return somethingChanged;
}

public
boolean cursorMoveLineEnd(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged = true;
	int lineLength = getLineLength(m_caretLine);
	// correction a degradation when this wasnt the last line
	if (m_caretLine<(m_numlines-1)) lineLength --;
	// end is the offset just before the line break, or the text end on the last line.
	int end = getLineOffset(m_caretLine) + lineLength;
	// stop if caret at end
	if (m_caretOfs < end) {
	  	if (extendSelection)
	  		selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		m_caretOfs = end;
		locateCaretX(end - lineLength);

	  	if (extendSelection)
			selectMark();

		if (!makeCaretVisible(true)) {
			repaintLines(m_caretLine, m_caretLine);
		}
	} else {
		// change nothing, but dont forget
		somethingChanged = false;
		if (!extendSelection && m_selecting) { // the selection get reseted when we move somewhere without extend
	 		m_selecting = false;
			m_owner.repaint(); // not worth a repaint point()
		}
	}
	return somethingChanged;
}


/**********************************************************************************
*  Ctrl+left/right key (word select)
**********************************************************************************/

public
boolean cursorMoveWordLeft(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged;
	somethingChanged = true;
	// to compute the caret line
	int newOffset, oldLine;
	char[] carray;

	if (m_echoChar>0) { // not with echo char: inputfield
		somethingChanged = false;
	} else if (m_caretOfs>0) { // can't scroll left if at offset 0
		// we must move the caret to the previous word.
	  	if (extendSelection)
  			selectMark();
  		else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		// The scan runs back over whitespace, then over the word, and stops on the word's first
		// char. Example: in "ab cd|" the caret goes to the offset of 'c'.
		newOffset = m_caretOfs;
		carray = m_text.getSharedContents();
		// skip initially the spaces before the caret
		while ((--newOffset)>0 && Character.isWhitespace(carray[newOffset])) { }
		// find out the first space that can be found
		if (newOffset>0) {
			while (newOffset>0 && !Character.isWhitespace(carray[newOffset])) newOffset--;
			if (Character.isWhitespace(carray[newOffset])) newOffset++; //this offset will be the next non space
		}
		m_caretOfs = newOffset;
	  	if (extendSelection)
  			selectMark();
		// find out the new line and offset
		oldLine = m_caretLine;
		m_caretLine = getLineNb(m_caretOfs);
		locateCaretX(getLineOffset(m_caretLine));
		if (!makeCaretVisible(true)) {
			repaintLines(oldLine, m_caretLine);
		}
	} else {
		// change nothing, but dont forget
		somethingChanged = false;
	}
	return somethingChanged;
}

public
boolean cursorMoveWordRight(boolean extendSelection) {
	if (m_inComposition) return false;
	boolean somethingChanged;
	somethingChanged = false;
	// to compute the caret line
	int newOffset, len, oldLine;
	char[] carray;

	// stop if caret at end
	if (m_echoChar>0) { // no wordRight with echo char
	} else if (m_caretOfs<(len=m_text.length())) {
		// we must move the caret to the next word fwd
		if (extendSelection) { 	// if selection, then bind down mark pos. oldofs -> newoffset
  			selectMark();
		} else
  			if (m_selecting) {
				m_selecting = false;
				m_owner.repaint();
			}
		newOffset = m_caretOfs;
		carray = m_text.getSharedContents();
		// The scan runs over the rest of the word, then over the whitespace after it, so the caret
		// lands on the next word's first char.
		while ((++newOffset)<len && !Character.isWhitespace(carray[newOffset])) { }
		// skip the spaces that follow the word
		if (newOffset<len) // if this is the last token, we stop then at this offset.
			while ((newOffset)<len && Character.isWhitespace(carray[newOffset])) { newOffset++; }
		m_caretOfs=newOffset;
		somethingChanged = true;
		// find out the new line and offset
		oldLine = m_caretLine;
		if (extendSelection) {	// if selection, then bind down mark pos: new=newoffset
			selectMark();
		}
		m_caretLine = getLineNb(m_caretOfs);
		locateCaretX(getLineOffset(m_caretLine));
		if (!makeCaretVisible(true)) {
			repaintLines(oldLine, m_caretLine);
		}
	}
	return somethingChanged;
}

//=====================================================================
//========================= selection =================================
//=====================================================================

// - API
public 
void selectCurrentLine() {
	int lineOfs = getLineOffset(m_caretLine);
	int lineLen = getLineLength(m_caretLine);
	if (m_selecting) { 
		m_selecting = false;
		repaint();
	}
	m_selStartOfs = lineOfs;

	m_selEndOfs = m_caretOfs = lineOfs+lineLen;
	m_selecting = true;
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));
	repaintLines(m_caretLine, m_caretLine); 
}

public
void selectCurrentWord() {
	// The scan runs both ways from the caret to the nearest whitespace. The word becomes the
	// selection, with the caret at its end.
	int o1 = m_caretOfs-1, o2 = m_caretOfs+1;
 	char[] carray = m_text.getSharedContents();
	int tl = m_text.length();
	while (o1>=0 && !Character.isWhitespace(carray[o1])) o1--; // backward to begin
	if (o1>=0 && Character.isWhitespace(carray[o1])) o1++; // jump end whtspc
	while (o2<tl && !Character.isWhitespace(carray[o2])) o2++; // forward to end
	if (o1<0) o1 = 0;	// at begin
	if (o2>tl) o2 = tl; // at end or fwd awhile
	if (o1<o2) {	// we've a selection 
		if (m_selecting) {
			m_selecting = false; 		// unselect before use selectMark()
			repaint();
		}
		m_selStartOfs = o1;
		m_selEndOfs = o2;
		m_selecting = true;
		m_caretOfs = o2; 			// caret ofs to selend
		m_caretLine = getLineNb(m_caretOfs);
		locateCaretX(getLineOffset(m_caretLine));
		repaintLines(m_caretLine, m_caretLine); 
	}
}

//=====================================================================
public
boolean contains(int x, int y) {
	return m_size.contains(x, y);
}

/**
 * pick the new Caret pos
 */
public
void cursorPick(int x, int y, boolean extendSelection) {
	if (m_inComposition) return;
	// - select/unselect the current text
	if (!extendSelection && m_selecting) {
		m_selecting = false;
		m_owner.repaint();
	}
	// y-pos in virtual text is computed the easy way
    FontMetrics fm = getFontMetrics();
	int line = y/fm.getHeight();
	line += m_topline;
	// x-pos must be computed depending on the comp. rectangle...
	x += m_leftx;
	if (x<=0)		// we won't move at right of the 1st pixel
		x=0;
	if (line<0 || line>=m_numlines)
		return;
	int lineOfs = getLineOffset(line);
	int lineLength = getLineLength(line);
	char[] carray = m_text.getSharedContents();
	// compute the carret
	int ofsMax = lineOfs+lineLength;
	// Except on the last line, the last char is the line break and the caret may not pass it.
	if (line<m_numlines-1) ofsMax-=1; // get rid of the possible linebreaks
	int ww=0;
	int i = lineOfs;
	// MUST use charwidth and not charswidth as we're allowed here
	// to have a charwidth that has got the half of the char
	for (; i<ofsMax; i++) {
		ww+=fm.charWidth(carray[i]);
		// The caret lands before the first char whose right edge lies past x.
		if (ww>x) break;
	}
	// new caret offset != old offset? -> update, repaints
	if (i!=m_caretOfs) {
		int oldline = m_caretLine;
		if (extendSelection) {
			selectMark();
		}
		m_caretOfs = i;
		m_caretLine = line;
		locateCaretX(lineOfs);
		if (extendSelection) {
			selectMark(); 
		}
		if (!makeCaretVisible(true)) {
			repaintLines(oldline, m_caretLine);
		}
	}
}

//=====================================================================
// listen also to the mouse if the owner component wants to
public 
void pick(int x, int y, boolean bExtend) {
	cursorPick(x - m_size.x, y - m_size.y, bExtend);
}

public
final boolean isSingleLine() {
	if (m_multiline)
		return false;
	else return true;
}

public
final boolean isMultiLine() {
	if (m_multiline || m_lineIterator!=null) return true;
	else return false;
}

public
final boolean isWordWrapEnabled() {
	if (m_lineIterator==null) return false;
	return true;
}

public
void setSize(int w, int h) {
	if (h!=m_size.height) {
		FontMetrics fm = getFontMetrics();
		if (fm!=null) {
			m_size.height = h;
			int fmhe = fm.getHeight();
			// Example: h 58 with a font height of 12 gives 4 full lines. The remaining 10 px is
			// more than half a line, so the extra row is drawn.
			m_numvislines = h/fmhe;
			// extra row?
			m_extrarow = ( (h%fmhe)>fmhe/2 );
		}
	}
	// Changing the width reflows wrapped and multiline text from the first line.
	if (w!=m_size.width) {
		m_size.width = w;
		// the wordWrap and the multiline lines use this size
		if (m_lineIterator!=null || m_multiline)
			recomputeLines(0);
	}
}

public 
void setLocation(int x, int y) {
	m_size.x = x;
	m_size.y = y;
}

public
final int getX() {
	return m_size.x;
}

public
final int getY() {
	return m_size.y;
}

public
final int getWidth() {
	return m_size.width;
}

public
final int getHeight() {
	return m_size.height;
}

public 
final Rectangle getBounds() {
	return new Rectangle(m_size); // use it by value to dont modify it
}

public
void setText(String s) {	
	if (s==null) s = "";

	// Any selection is dropped. With a bounded buffer, text beyond its size is cut off.
	m_selecting = false; // no selection can continue here
	// if the text buffer is bounded, the string is cut to the buffer size
	if (m_text.isGrowthDynamic() || s.length()<=m_text.getBufSize())
		m_text.truncate(0, false);
	else {
		// text limited to the buffer size
		s = s.substring(0,m_text.getBufSize());
		m_text.truncate(0, false);
	}
	m_text.append(s);
    char[] chars = m_text.getSharedContents();
	// strip the \r of \r\n pairs, so that only \n is used as line separator
	int textLen = m_text.length(); // get the current text length cuz the EditorFacility can be bounded
	// The scan runs backwards, so removing a CR never shifts chars still to be checked. Example:
	// "a\r\nb" becomes "a\nb".
	for (int i=textLen-1; i>=0; i--) {
		if (chars[i] == '\r' && (i<textLen-1) && chars[i+1]=='\n') {
			m_text.remove(i, 1); // delete CR
			textLen--;
		}
	}
	// The caret and width state are reset before the lines are rebuilt.
	m_caretX = m_caretOfs = m_caretLine = 0;
	m_maxw = m_maxwline = 0;

	// recompute the lines now, or at the next paint if not ready
	if (isReady()) {
		recomputeLines(0);
	} else {
		// paint rebuilds the lines once the facility can measure.
		m_validState = false;
	}
	m_topline = 0;

	// repaint&updates
	m_owner.repaint();
	if (m_efl!=null) m_efl.updateScrollbars(this);
}

public
String getText() {
	String retStr;
	// The composed, uncommitted text is left out. Example: length 10 with composition at 4, length
	// 3, returns [0,4) and [7,10), 7 chars.
	if (m_inComposition && m_compAreaLen != 0) {
	    char[] newcbuf = new char[m_text.length() - m_compAreaLen];
	    m_text.getChars(0, m_compAreaStart, newcbuf, 0);
	    int s2 = m_compAreaStart + m_compAreaLen;
	    m_text.getChars(s2, m_text.length()-s2, newcbuf, m_compAreaStart);
	    retStr = new String(newcbuf);
	} else
		retStr = m_text.toString();
	return retStr;
}

public
String getSelectedText() {
	if (m_selecting) {
		int s1 = m_selStartOfs;
		int s2 = m_selEndOfs;
		if (m_selEndOfs<m_selStartOfs) {s1 = m_selEndOfs; s2 = m_selStartOfs;}
		return new String(m_text.getSharedContents(), s1, s2-s1);
	} else 
		return null;
}

public 
int getSelectionStart() {
	if (m_selecting) {
		return Math.min(m_selStartOfs, m_selEndOfs);
	} else return -1;
}

public
int getSelectionEnd() {
	if (m_selecting) {
		return Math.max(m_selStartOfs, m_selEndOfs);
	} else return -1;
}

public 
void select(int selstart, int selend) {
	int len = m_text.length();
	// The bounds may come in either order and are clamped to the text.
	if (selstart>selend) {int a=selstart; selstart=selend; selend=a;}
	if (selstart<0) selstart=0;
	if (selend>len) selend=len;
	// setCaretPosition clears any selection, so the selection is set after it.
	setCaretPosition(selend);
	m_selecting = true;
	m_selStartOfs = selstart;
	m_selEndOfs = selend;
	m_owner.repaint();
}

public
void setCaretPosition(int ofs) {
	if (ofs<0 || ofs>m_text.length()) return;
	m_caretOfs = ofs;
	
	// the lines are not yet initialized
	if (m_lines==null) {
		m_selecting = false;
		return;
	}
	
	// recompute the values
	int ol = m_caretLine;
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));
	boolean selected = false;
	if (m_selecting) {
		m_selecting = false;
		repaint();
		selected = true;
	}
	if (!makeCaretVisible(true) && !selected)
		repaintLines(ol, m_caretLine); 
}

public
int getCaretPosition() {
	if (m_inComposition)
		return m_compAreaStart;
	return m_caretOfs;
}

public
int length() {
	if (m_inComposition)
		return m_text.length() - m_compAreaLen;
	else
		return m_text.length();
}

public
boolean isEditable() {
	return m_editable;
}

public
void setEditable(boolean b) {
	m_editable = b;
}

public
char getEchoChar() {
	return m_echoChar;
}

public
void setEchoChar(char c) {
	m_echoChar = c;	/* c = 0 : no echo char */
}

public
boolean echoCharIsSet() {
	if (m_echoChar == 0) return false;
	return true;
}

public
final int getVisibleLines() {
	return m_numvislines;
}

public
final int getTotalLines() {
	return m_numlines;
}

public
final int getTopLine() {
	return m_topline;
}

public
final void setTopLine(int i) {
	// valid?
	if (i==0 || (i>0 && i<m_numlines)) {
		// Only 0 or an existing line number is accepted. Other values are ignored.
		m_topline = i;
		m_owner.repaint();
	}
}

public
final int getLeftX() {
	return m_leftx;
}

public
final void setLeftX(int i) {
	// The value is clamped to [0, m_maxw - width]. When the text is narrower than the view, this
	// gives 0.
	i = Math.max(0, Math.min(m_maxw - m_size.width, i));
	if (i!=m_leftx) {
		m_leftx = i;
		m_owner.repaint();
	}
}

public
final int getTotalWidth() {
	return m_maxw;
}

public
final int getVisibleWidth() {
	return m_size.width;
}

//=====================================================================
// responsible for handling lost clipboard ownership
public
void lostOwnership(Clipboard c, Transferable t) {

}

// to let the KalosText copy the selection to a clipboard. 
public
void copyToClipboard(Clipboard cb) {
	if (m_inComposition) return;
	// Nothing is copied while an echo char hides the text.
	if (cb != null && !echoCharIsSet()) {
		String s;
		if ((s=getSelectedText())!=null && s.length()>0)
			cb.setContents(new StringSelection(s), this);
	}
}

// to let the KalosText move the selection to a clipboard.
public
boolean cutToClipboard(Clipboard cb) {
	if (m_inComposition) return false;
	if (cb != null && !echoCharIsSet() && isEditable() && m_owner.isEnabled()) {
		String s;
		if ((s=getSelectedText())!=null && s.length()>0) {
			// This deletes the selection. The clipboard is set only if that deletion succeeded.
			boolean b = cursorDelete(false);
			if (b) {
				cb.setContents(new StringSelection(s), this);
				return b;
			}
		}
	}
	return false;
}

// to let the KalosText paste the string from the clipboard. 
// The replaced selected text is not copied to the clipboard
public
boolean pasteFromClipboard(Clipboard cb) {
	if (m_inComposition) return false;
	if (cb != null && !echoCharIsSet() && isEditable() && m_owner.isEnabled()) {
		// get the contents from the clipboard
		Transferable t = cb.getContents(this);
		if (t!=null) {
			try {
	            // Only string data is pasted. Any failure to read it pastes nothing and returns
	            // false.
	            Object o = t.getTransferData(DataFlavor.stringFlavor);
				if (o!=null && o instanceof String) {
					String s = (String)o; 
					if (s.length()>0)
						return cursorInsert(s);
				}
			} catch (Exception e) {}
		}
	}
	return false;
}

// - optional renderer
public
void setTextEditorRenderer(TextEditorRenderer ter) {
	m_renderer = ter;
}

public
TextEditorRenderer getTextEditorRenderer() {
	if (m_renderer==null)
		m_renderer = KEConfig.getRenderingToolkit().getTextEditorRenderer();
	return m_renderer;
}

// call that to modify the max input chars. (This clears the current selection,
// and this modifies the caret pos, update the lines etc).
public
void setMaxInput(int i) {
	// A non-positive size gives a growable buffer. The old text is put back through setText, which
	// cuts it to the new size.
	CharBuffer oldBuf = m_text;
 	// Get the old text and use it to make a new string
	if (i<=0)
		m_text = new CharBuffer(32, true);
	else
		m_text = new CharBuffer(i, false);
	setText(oldBuf.toString());
}

// call that to have the current m_text size. -1 means no limit
public
int getMaxInput() {
	if (m_text.isGrowthDynamic()) return -1;
	return m_text.getBufSize();
}

private long getRendererFlags(boolean isEnabled, boolean bGotFocus) {
	long theFlags = 0l;
	if (bGotFocus)
		theFlags |= 0x20L;
	if (m_owner.isFocusingEnabled())
		theFlags |= 0x10000L;
	if (!isEnabled)
		theFlags |= 0x40L;
	return theFlags;
}

boolean isTextField() {
	if (m_multiline || m_lineIterator!=null) return false;
	return true;
}


/**********************************************************************************
*  Composite/IME support methods
**********************************************************************************/
private void endComposition(boolean sendToOwner) {
	if (m_inComposition) {
		m_inComposition = false;
		if(m_compAreaLen == 0) return;
		// remove composed text area, put the caret where it is
		m_text.remove(m_compAreaStart, m_compAreaLen);
		// The composed chars are removed and the caret goes back to where composition began.
		m_caretOfs = m_compAreaStart;
		if (sendToOwner)
			compositionReplaced();
	}
}
public int getCompositionFlags() {
	return 8;
}

public Point getLocationOnScreen(int offset) {
	// offset given is computed from the "get composed-text area". No need to adept.
	Point p = m_owner.getLocationOnScreen();
	FontMetrics fm = getFontMetrics();
	offset += m_compAreaStart;
	int line = getLineNb(offset);
	int lineStart = getLineOffset(line);
  	// The y position is the bottom of the char's line, in screen coordinates. The offset is taken
  	// relative to the composition start.
  	p.y += (line-m_topline+1)*fm.getHeight();
	p.x += getCharsWidth(fm, m_text.getSharedContents(), lineStart, offset-lineStart) - m_leftx;
	return p;
}

/** Cursor position lookup is not supported: always returns -1.
 */
public int getCursorPostion(int baseLocation, int defaultLoc) {
	return -1;
}

// don't delete it!
public int getCursorPosition(int baseLocation, int defaultLoc) {
	return getCursorPostion(baseLocation, defaultLoc);
}


/** Finds the font used by the client at a given position in the
 * context.
 */
public Font getFontUsedAt(int position) {
	return m_owner.getFont();
}

/**
 * This signal is sent to the client when a new composition is
 * beginning.  At this point, the component should prepare itself
 * for a new composition.  This will enable re-entrancy.
 * @throws OperationFailed can throw operation failed to reject a composition.
 */
public void startComposition() throws OperationFailed {
	// Refusing here rejects the composition.
	if (!isEditable()) {
		throw new OperationFailed("Not editable");
	}

	m_inComposition = true;
	m_compAreaLen = 0;
	m_totalHilits = 0;
	m_hil2Paint = 0;

	// need change to dynamic buffer while composing
	if (!m_text.isGrowthDynamic()) {
		// Save first the old bufsize
		m_maxSize = m_text.getBufSize();

		// A bounded buffer becomes growable while composing, so the composed text never hits the
		// limit. m_maxSize keeps the bound for endComposition.
		int totalLen = m_text.length() ;
		CharBuffer newText = new CharBuffer (m_maxSize, true);
		newText.append(m_text.getSharedContents(), 0, totalLen);
		m_text = newText;
	}

	// The composition starts at the caret after any selection is deleted.
	deleteSelection();
	m_compAreaStart = m_caretOfs;
}

/**
 * The signal is sent to the client when composition has been
 * completed.
 */
public void endComposition(char[] comp, int offset, int len) {
	// The composed area is replaced by the committed text, and the caret goes after it.
	m_inComposition = false;

	// If not composing and result is 0, return ;
	if (m_compAreaLen == 0 && len == 0) {
		return;
	}

	m_text.replace(comp, offset, len, m_compAreaStart, m_compAreaLen);	
	m_caretOfs = m_compAreaStart + len;

	// If fixed length, go back to a bounded buffer, cutting the text if needed
	if (m_maxSize >= 0) {
		// A bounded buffer is restored, keeping at most m_maxSize chars and never leaving the
		// caret past the end.
		int totalLen = m_text.length() ;
		if (totalLen > m_maxSize)
			totalLen = m_maxSize;

		CharBuffer newText = new CharBuffer (m_maxSize, false);
		newText.append(m_text.getSharedContents(), 0, totalLen);
		m_text = newText;

		if (m_caretOfs > totalLen)
			m_caretOfs = totalLen;
	}

	compositionReplaced();
	if (len != 0 && m_efl != null)
		m_efl.textValueChanged(this);
}

/**
 * New composition came. Repaint.
 */
public void setCompositionText(char[] comp, int offset, int len, int caret, int ntrailings) {
	if (!m_inComposition) {
		throw new RuntimeException("Not in composition");
	}

	m_text.replace(comp, offset, len, m_compAreaStart, m_compAreaLen);
	m_compAreaLen = len;
	m_caretOfs = m_compAreaStart + caret;
	// A first pending hilite whose style is Integer.MIN_VALUE marks leading chars as no longer
	// part of the composition. The area start moves past them.
	if ((m_totalHilits - m_hil2Paint) > 0) {
		if (m_hilits[(m_hil2Paint << 1) + 1] == Integer.MIN_VALUE) { // leading garbage
			int skip = m_hilits[m_hil2Paint << 1];
			m_compAreaStart += skip;
			m_compAreaLen -= skip;
			// With a bounded size, text past the limit is removed, and the area starts at the
			// limit.
			if (m_maxSize >= 0 && m_compAreaStart > m_maxSize) {
				m_text.remove(m_maxSize, m_compAreaStart - m_maxSize);
				m_compAreaStart = m_maxSize;
			}
			m_hil2Paint++;
		}
		// The unused hilites move to the front, and all of them are painted with this text.
		System.arraycopy(m_hilits, m_hil2Paint << 1, m_hilits, 0, (m_totalHilits - m_hil2Paint) << 1);
		m_totalHilits = m_hil2Paint = m_totalHilits - m_hil2Paint;
	} else {
		m_hil2Paint = m_totalHilits = 0; // space hilites must also be reseted
	}
	compositionReplaced();
}
 
private void compositionReplaced() {
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));
	// Rebuilds from the line where composition starts, since text from there on changed.
	recomputeLines(getLineNb(m_compAreaStart));
	if (!makeCaretVisible(false))
		m_owner.repaint();
	else
		repaintLines(getLineNb(m_compAreaStart), m_numlines-1);
}

/**
 * New caret pos. in the composed text area. Even if the composed text area is empty,
 * this is where the user wants to insert text.
 */
public void setCompositionCaret(int offset1, int offset2) {
	if (!m_inComposition) {
		throw new RuntimeException("Not in composition" + m_inComposition);
	}
	// Both offsets are clamped to the composed area length.
	offset1 = offset1 <= m_compAreaLen ? offset1 : m_compAreaLen;
	offset2 = offset2 <= m_compAreaLen ? offset2 : m_compAreaLen;
	
	// XXX: should  we draw the line for offset1 to offset2?
	m_caretOfs = m_compAreaStart + offset1;
	final int oldcaretLine = m_caretLine;
	m_caretLine = getLineNb(m_caretOfs);
	locateCaretX(getLineOffset(m_caretLine));
	if (!(makeCaretVisible(true))) {
		m_owner.repaint();
	} else
		repaintLines(oldcaretLine, m_caretLine);
}

public void setCompositionHilight(int offsetInComposedText, int len, int style) {

	if (len == 0) return;

	if (m_hilits == null) {
		// Each hilite takes two ints, length and style.
		m_hilits = new int[8];	// room for 4 hilites
	} else if (m_totalHilits == (m_hilits.length >> 1)) {
		// Growth adds room for two more hilites.
		int [] tmp = new int[(m_totalHilits + 2) << 1];
		System.arraycopy(m_hilits, 0, tmp, 0, m_totalHilits << 1);
		m_hilits = tmp;
	}

	// for a bounded text, cut the hilite at the buffer size
	if(!m_text.isGrowthDynamic()) {
		// exceed counts the chars of this hilite that fall past the buffer size. Example: size 10,
		// text 8 with 3 composed, offset 2, length 4 gives 5 + 2 + 4 - 10 = 1, so the length
		// becomes 3.
		int exceed = (m_text.length() - m_compAreaLen + offsetInComposedText + len) - m_text.getBufSize();
		if (exceed > 0) {
			// A hilite with no chars left inside the buffer is dropped.
			if (exceed > len)
				return;
			len -= exceed;
		}
	}

	m_hilits[m_totalHilits << 1] = len;	// length
	m_hilits[(m_totalHilits << 1) + 1] = style;	// hilight style
	m_totalHilits++;
}

public Component getClient() {
	return (Component)m_owner;
}

}
