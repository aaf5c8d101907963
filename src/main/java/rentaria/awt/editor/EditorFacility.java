/*
 * Implements a text-editing engine that an owning component drives: it keeps the text in a
 * CharBuffer, maps character offsets to lines and pixels, moves the caret and selection, paints
 * the visible lines through a TextEditorRenderer, and serves as an input-method client. Edits
 * generally follow one path: change the buffer, relocate the caret, rebuild the line table from
 * the first affected line, then call makeCaretVisible. A true result from makeCaretVisible means a
 * full repaint was already requested, so callers repaint only their own lines when it returns
 * false. m_lines holds line lengths in multi-line non-wrapping mode, and line start offsets when
 * wrapping or in a single-line field; getLineOffset, getLineLength and getLineNb hide that
 * difference. A composition can temporarily swap a fixed-capacity buffer for a growable one and
 * marks the uncommitted span, which getText and length exclude, while text and scrollbar changes
 * reach the outside only through EditorFacilityListener callbacks.
 */
package rentaria.awt.editor;

import com.rentaria.OperationFailed;
import com.rentaria.imf.InputMethodListener;
import com.rentaria.imf.InputMethodSupport;

import rentaria.awt.KalosComponent;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.TextEditorRenderer;
import rentaria.util.CharBuffer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.datatransfer.ClipboardOwner;
import java.io.Serializable;
import java.text.BreakIterator;
import java.util.Locale;

/**
 * Acts as clipboard owner for its own copy and cut operations and as the input-method client,
 * whose startComposition, setCompositionText, setCompositionHilight and endComposition calls drive
 * composition.
 */
public class EditorFacility implements ClipboardOwner, Serializable, Controllable, InputMethodListener, InputMethodSupport {
    /**
     * Hosting component: supplies font, colors, enabled and focus state and screen location, and
     * receives repaint requests.
     */
    protected KalosComponent     m_owner;
    /**
     * Receives text-change and scrollbar callbacks; may be null, in which case notifications are
     * dropped.
     */
    protected EditorFacilityListener    m_efl;
    /**
     * Editor bounds in the owner's coordinates; the width drives wrapping and horizontal
     * scrolling, the height sets the visible line count.
     */
    protected java.awt.Rectangle         m_size;
    /**
     * Scratch rectangle reused by paint for every drawn line and for the cursor, so no rectangle
     * is allocated per line.
     */
    protected java.awt.Rectangle         m_cRect = new java.awt.Rectangle();
    /**
     * Cached font metrics, filled lazily by getFontMetrics and cleared by invalidateFont.
     */
    protected java.awt.FontMetrics       m_fontmet;
    /**
     * Edited characters; replaced by a new buffer when the capacity changes or a composition
     * starts or ends, so code must not keep a reference across those calls.
     */
    protected CharBuffer        m_text;
    /**
     * Set by startComposition to the capacity of a fixed-size buffer so the text can be cut back
     * to it when the composition ends; stays -1 until then.
     */
    protected int               m_maxSize = -1; //maximum size of the text, if positive (in chars)
    //styles
    protected boolean           m_editable;
    /**
     * When non-zero, this character is painted in place of every character; it also disables word
     * moves and clipboard transfers.
     */
    protected char              m_echoChar;
    //cursor
    protected int               m_caretOfs;
    /**
     * Index of the line holding the caret, kept in step with m_caretOfs by locateCaret.
     */
    protected int               m_caretLine;
    /**
     * Pixel x of the caret measured from the start of its line, before the horizontal scroll
     * m_leftx is applied.
     */
    protected int               m_caretX;   //within the text,
    //scroll stuff
    protected boolean           m_multiline;
    /**
     * In wrap mode and in a single-line field this holds the start offset of each line instead;
     * only the first m_numlines entries are valid.
     */
    protected int[]             m_lines; //lengths of the lines in chars
    protected int               m_numlines; //total number of lines of the text
    protected BreakIterator     m_lineIterator; //is null if line wrapping not enabled
    protected BreakIterator     m_characterIterator; //is null if line wrapping not enabled (used for getting the words for line wrapping)
    protected int               m_maxwline; //idx of the longest line in pixels
    protected int               m_maxw; //longest line in pixels (3 methods to maintain it)
    protected int               m_topline; //index of the top visualized line
    /**
     * Number of whole lines that fit in the editor height, set by setSize.
     */
    protected int               m_numvislines;
    /**
     * True when the space left below the whole lines exceeds half a line, so one more partial line
     * is painted.
     */
    protected boolean           m_extrarow;
    protected int               m_leftx; //x-position of the left-most pixel to visualize
    //sel stuff
    protected int               m_selStartOfs;
    /**
     * Moving end of the selection; it is smaller than m_selStartOfs after extending backwards, so
     * readers normalize the order.
     */
    protected int               m_selEndOfs;
    /**
     * The selection offsets are meaningful only while this is true.
     */
    protected boolean           m_selecting;

    /**
     * Created lazily by getTextEditorRenderer; paint makes sure it exists before drawing.
     */
    protected TextEditorRenderer m_renderer = null;
    /**
     * False after setText ran before layout was possible; paint then rebuilds the lines once
     * through validateInternalState.
     */
    protected boolean	         m_validState = true ;
    protected int                m_compAreaStart; //offset of the beginning of the composition area
    protected int                m_compAreaLen;   //number of chars in the composition area
    /**
     * While true, cursor moves, edits and clipboard actions are refused and the composition span
     * is drawn with its highlights.
     */
    protected boolean            m_inComposition;
    /**
     * Pairs of (length, attributes), one per highlight run, laid out consecutively from the
     * composition start.
     */
    protected int[]              m_hilits;   //set by the IME
    protected int                m_hil2Paint = 0; //nb of hilits that still have to be painted
    /**
     * Number of highlight pairs stored in m_hilits, including runs not painted yet.
     */
    protected int                m_totalHilits;


    /**
     * Character that ends a line, taken from the platform line separator.
     */
    protected static char m_lineBreak;

	/**
	 * Initial length of m_lines when it is first allocated.
	 */
	static final protected int DEFAULT_TEXT_SIZE = 16;
	static final protected int DEFAULT_TEXT_SIZE_INCREMENT = 4;

    /**
     * Optional source of display text; only painting uses it, while caret and width calculations
     * keep measuring m_text.
     */
    protected TranslationInterface m_translator;

    static {
        try {
            String s;

            s = System.getProperty("line.separator");
            // Keeps the last character of the separator, so a CR LF separator yields the LF
            // character.
            m_lineBreak = s.charAt(s.length()-1);
        } catch (Throwable t) {
            // A missing or unusable property falls back to the newline character.
            m_lineBreak = '\n'; //default for *nix and OSX
        }
    }


    /**
     * A maxSize below 1 selects a growable buffer starting at 32 characters, otherwise the buffer
     * is fixed at maxSize characters; lines are laid out later by setSize, setText or paint.
     */
    public EditorFacility(boolean multiLine, boolean lineWrap, KalosComponent owner,
                              EditorFacilityListener efl, int maxSize) {

        m_efl = efl;
        if (maxSize < 1) {
            m_text = new CharBuffer(32, true);
        } else {
            m_text = new CharBuffer(maxSize, false);
        }

        m_multiline = multiLine;
        m_owner = owner;
        m_size = owner.getBounds();
        // The origin is reset to 0,0; setLocation places the editor inside the owner later.
        m_size.y = m_size.x = 0;
        m_fontmet = null;
        // Word wrap is switched on purely by creating the iterators, since isWordWrapEnabled tests
        // m_lineIterator for null.
        if (lineWrap) {
            m_lineIterator = BreakIterator.getLineInstance();
            m_characterIterator = BreakIterator.getCharacterInstance();
            // Falls back to English iterators if the default locale yields none.
            if (m_lineIterator == null) {
                m_lineIterator = BreakIterator.getLineInstance(Locale.ENGLISH);
            }
            if (m_characterIterator == null) {
                m_characterIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
            }
        }
        m_echoChar = '\0';
        m_editable = true;

        //is it a single-line field (TextField & co?), but with no wrapping?
        if (isTextField()) { //single line with no wrap => it's a single line
            m_lines = new int[1];
            m_lines[0] = 0;
            m_numlines = 1;
        }
    }


    /**
     * Relayout after the composition span changed: the caret first, then lines from the one
     * holding the composition start, so all later lines shift with it.
     */
    protected void compositionReplaced() {
        //re-locate the caret
        locateCaret();
        //recompute the line array
        recomputeLines(getLineNb(m_compAreaStart));
        // When nothing scrolled the whole editor is repainted; when it scrolled, the lines from
        // the composition start down are repainted as well.
        if (!makeCaretVisible(false)) {
            repaint();
        } else {
            repaintLines(getLineNb(m_compAreaStart), m_numlines - 1);
        }
    }


    /**
     * Tests against m_size, so x and y are in the owner's coordinates.
     */
    public boolean contains(int x, int y) {
        return m_size.contains(x, y);
    }


    public void copyToClipboard(java.awt.datatransfer.Clipboard clipboard) {
        String s;

        // Copying is refused during composition and with an echo character, and a missing or empty
        // selection leaves the clipboard untouched.
        if (m_inComposition) {
            return;
        }

        //not allowed with an echoed character set
        if (clipboard != null && !echoCharIsSet()) {
            s = getSelectedText();
            if (s != null && s.length() > 0) {
                java.awt.datatransfer.StringSelection ss = new java.awt.datatransfer.StringSelection(s);
                // Registers this editor as clipboard owner; its lostOwnership does nothing.
                clipboard.setContents(ss, this);
            }
        }
    }


    /**
     * Deletes the selection if there is one, else one character: the one at the caret, or with
     * backwards set the one before it, like a backspace. Returns true only when the text changed.
     */
    public boolean cursorDelete(boolean backwards) {
        boolean b = false;

        if (!m_editable || !m_owner.isEnabled() || m_inComposition) {
            return false;
        }

        //delete selection
        b = deleteSelection();

        if (!b) {
            //delete character at cursor
            if (backwards) {
                // A backspace at offset 0 has nothing to delete.
                if (m_caretOfs == 0) {
                    return b;
                } else {
                    //adjust cursor position ==
                    //equivalent to cursorMoveLeft()
                    cursorMoveLeftImpl(false);
                }
            }
            //caret is where delete occurs
            int len = m_text.length();
            // At the end of the text a forward delete changes nothing and returns false.
            if (m_caretOfs < len) {
                char charToRemove = m_text.charAt(m_caretOfs);
                b = m_text.remove(m_caretOfs, 1);
                if (b) {
                    // Fast path: removing a non-break character without wrapping only shortens the
                    // caret line, so its stored length drops by one and the widest-line record
                    // shrinks by that character's width; m_caretX stays because the caret does not
                    // move.
                    if (charToRemove != m_lineBreak && !isWordWrapEnabled()) {
                        if (m_multiline) {
                            m_lines[m_caretLine]--;
                        }
                        updateWidestLine(m_caretLine, -getFontMetrics().charWidth(m_echoChar > '\0' ? m_echoChar : charToRemove));
                        if (!makeCaretVisible(false)) {
                            repaintLines(m_caretLine, m_caretLine);
                        }
                    } else {
                        // Saved because recomputeLines may change m_caretLine.
                        int caretLine = m_caretLine;
                        recomputeLines(m_caretLine);
                        if (!makeCaretVisible(false)) {
                            repaintLines(caretLine, m_numlines);
                        }
                    }
                }
            }
            //notify with the new text if changed
            if (b) {
                textValueChanged();
            }
        }

        return b;
    }


    /**
     * Inserts one character at the caret, replacing any selection, and returns true when the text
     * changed; a line break in a single-line field and a form feed are rejected.
     */
    public boolean cursorInsert(char c) {
        boolean b = false;
        boolean deleted;
        int oldCaretLine;

        if (!m_editable || !m_owner.isEnabled() || m_inComposition) {
            return false;
        }

        if ((isTextField() && c == m_lineBreak) || (c == '\f'/*form feed*/)) {
            return false;
        }

        //remove the selected text, if any
        b = deleted = deselectDelete();

        // If the buffer refuses the insert, only a deleted selection counts as a change.
        if (m_text.insert(c, m_caretOfs)) {
            //adjust caret position
            m_caretOfs++;
            b = true;

            // Fast path like cursorDelete's: a plain character without wrap and without a removed
            // selection just widens the caret line.
            if (!deleted && c != m_lineBreak && !isWordWrapEnabled()) {
                int cw;


                // Width of the character now left of the caret, echo-aware; the caret x grows by
                // it.
                m_caretX += cw = getCharWidth(m_caretOfs - 1);
                if (m_multiline) {
                    // In multi-line mode the line's stored length grows; a single-line field
                    // stores a start offset, which stays 0.
                    m_lines[m_caretLine]++;
                }
                updateWidestLine(m_caretLine, cw);
                if (!makeCaretVisible(false)) {
                    repaintLines(m_caretLine, m_caretLine);
                }
            } else {
                //recompute positioning of the lines
                locateCaret();
                // Relocating against the not yet rebuilt table can report the line after the
                // edited one: inserting a break at the end of a line of length 4 puts the caret at
                // offset 4, which the old table assigns to the next line, so the rebuild starts
                // one line earlier.
                oldCaretLine = m_caretLine;
                if (oldCaretLine > 0) {
                    oldCaretLine--;
                }
                recomputeLines(oldCaretLine);
                if (!makeCaretVisible(false)) {
                    // A removed selection may have spanned lines above, so everything is
                    // repainted; otherwise the lines from the rebuild start down.
                    if (deleted) {
                        repaint();
                    } else {
                        repaintLines(oldCaretLine, m_numlines - 1);
                    }
                }
            }
        }

        //notify with the new text if changed
        if (b) {
            textValueChanged();
        }

        return b;
    }


    /**
     * In a single-line field the string is cut at its first line break, so "ab" followed by a
     * break and "cd" inserts only "ab"; the rest works like the one-character insert without the
     * fast path.
     */
    public boolean cursorInsert(String s) {
        boolean b = false;
        boolean deleted;
        int a;

        if (!m_editable || !m_owner.isEnabled() || m_inComposition) {
            return false;
        }

        if (isTextField()) { //take the line up unto the first line break
            a = s.indexOf(m_lineBreak);
            if (a != -1) { //there is a line break
                s = s.substring(0, a); //takes the beginning of the string
            }
        }

        //remove the selected text, if any
        b = deleted = deselectDelete();

        if (m_text.insert(s, m_caretOfs)) {
            b = true;
            // Caret line before the insert, kept as the first line to repaint.
            a = m_caretLine;
            //adjust the caret position
            m_caretOfs += s.length();
            //recompute line values
            recomputeLines(m_caretLine);
            if (!makeCaretVisible(false)) {
                if (deleted) {
                    repaint();
                } else {
                    repaintLines(a, m_numlines - 1);
                }
            }
        }

        //notify with the new text if changed
        if (b) {
            textValueChanged();
        }

        return b;
    }


    /**
     * Moves the caret to the same character column on the next line, clamped to that line; with
     * block the selection is extended, otherwise cleared. Returns false on the last line.
     */
    public boolean cursorMoveDown(boolean block) {
        boolean b = true;
        int a;
        int len;

        if (m_inComposition) {
            return false;
        }

        if (m_caretLine < m_numlines - 1) {
            //update the selection value
            if (block) {
                selectMark();
            } else {
                deselect();
            }
            // The column is a character count from the line start; the pixel x is recomputed
            // afterwards, so with a proportional font the caret can shift sideways.
            a = m_caretOfs - getLineOffset(m_caretLine); //relative line offset
            ++m_caretLine;
            len = getLineOffset(m_caretLine);
            // The clamp keeps the caret before the line's trailing break, while the last line may
            // use its full length. Example: column 7 into a next line of length 4 that is not last
            // gives min(7, 3) = 3, just before the break.
            a = Math.min(a, (m_caretLine == m_numlines - 1 ? 0 : -1) + getLineLength(m_caretLine));
            m_caretOfs = len + a;
            // locateCaretX takes the start offset of the caret line, here len.
            locateCaretX(len);
            if (block) {
                selectMark();
            }
            // makeCaretVisible repaints everything when it scrolls; otherwise only the line left
            // and the line entered need repainting.
            if (!makeCaretVisible(true)) {
                repaintLines(m_caretLine - 1, m_caretLine);
            }
        } else {
            if (!block) {
                deselect();
            }
            b = false;
        }

        return b;
    }


    /**
     * selectMark runs before and after the move: the first call anchors a new selection at the old
     * caret, the second extends it to the new caret.
     */
    public boolean cursorMoveLeft(boolean block) {
        boolean b;

        if (m_inComposition) {
            return false;
        }

        //update selection
        if (block) {
            selectMark();
        } else {
            deselect();
        }
        b = cursorMoveLeftImpl(true);
        if (block) {
            selectMark();
        }

        return b;
    }


    /**
     * Steps the caret one character left, crossing to the previous line when it passes the current
     * line start; with makeCaretVisible false, cursorDelete can move the caret without scrolling
     * or repainting yet. Returns false at offset 0.
     */
    protected boolean cursorMoveLeftImpl(boolean makeCaretVisible) {
        boolean b = true;
        int llo;

        if (m_caretOfs > 0) {
            //the Caret has a left to move to
            llo = getLineOffset(m_caretLine); //line left offset
            --m_caretOfs;
            // Stepping back over the line start lands on the previous line's break, so x is
            // measured from that line's start.
            if (m_caretOfs < llo) { //move to previous line
                --m_caretLine;
                locateCaretX(getLineOffset(m_caretLine));
                if (makeCaretVisible) {
                    if (!makeCaretVisible(true)) {
                        repaintLines(m_caretLine, m_caretLine + 1);
                    }
                }
            } else {
                // Within the same line, x shrinks by the width of the character just passed.
                m_caretX -= getCharWidth(m_caretOfs);
                if (makeCaretVisible) {
                    if (!makeCaretVisible(true)) {
                        repaintLines(m_caretLine, m_caretLine);
                    }
                }
            }
        } else {
            b = false;
        }

        return b;
    }


    public boolean cursorMoveLineEnd(boolean block) {
        boolean b = true;
        int a;

        if (m_inComposition) {
            return false;
        }

        a = getLineLength(m_caretLine);
        // The target is the last caret position of the line: its break on non-last lines, the text
        // end on the last. Example: a non-last line starting at 10 with length 6 gives 10 + 5 =
        // 15.
        if (m_caretLine < m_numlines - 1) {
            a--;
        }
        a += getLineOffset(m_caretLine);
        if (m_caretOfs < a) { //not at the end of the line already
            //update the selection info
            if (block) {
                selectMark();
            } else {
                deselect();
            }
            m_caretOfs = a;
            locateCaretX(getLineOffset(m_caretLine));
            if (block) {
                selectMark();
            }
            if (!makeCaretVisible(true)) {
                repaintLines(m_caretLine, m_caretLine);
            }
        } else {
            // Already at the end: a plain move still clears a selection and returns false.
            if (!block) {
                deselect();
            }
            b = false;
        }

        return b;
    }


    public boolean cursorMoveLineHome(boolean block) {
        boolean b = true;
        int a;


        if (m_inComposition) {
            return false;
        }

        a = getLineOffset(m_caretLine);
        // The caret goes to the line's start offset, where x is 0 by definition.
        if (m_caretOfs > a) { //not at the beginning yet
            //update the selection info
            if (block) {
                selectMark();
            } else {
                deselect();
            }

            m_caretOfs = a;
            m_caretX = 0;
            if (block) {
                selectMark();
            }
            if (!makeCaretVisible(true)) {
                repaintLines(m_caretLine, m_caretLine);
            }
        } else {
            if (!block) {
                deselect();
            }
            b = false;
        }

        return b;
    }


    /**
     * Advances one character; x grows by the width of the character passed. Returns false at the
     * text end.
     */
    public boolean cursorMoveRight(boolean block) {
        boolean b = false;

        if (m_inComposition) {
            return false;
        }

        if (m_caretOfs < m_text.length()) { //there is room for cursor movement
            //handle selection info
            if (block) {
                selectMark();
            } else {
                deselect();
            }

            //move the caret
            m_caretX += getCharWidth(m_caretOfs);
            ++m_caretOfs;
            if (block) {
                selectMark();
            }
            int a;
            // When the new offset reaches the next line's start, the caret moves to that line and
            // x is measured from its start, giving 0; on the last line the caret may stop at the
            // text end.
            if (m_caretLine < m_numlines - 1
                    && m_caretOfs >= (a = getLineOffset(m_caretLine + 1))) {
                //handle multiple lines
                ++m_caretLine;

                locateCaretX(a);
                if (!makeCaretVisible(true)) {
                    repaintLines(m_caretLine - 1, m_caretLine);
                }
                // Returns early because the repaint for the line change has been handled.
                return true;
            }

            if (!makeCaretVisible(true)) {
                repaintLines(m_caretLine, m_caretLine);
            }
            b = true;
        } else {
            if (!block) {
                deselect();
            }
        }

        return b;
    }


    public boolean cursorMoveUp(boolean block) {
        boolean b = true;
        int a;

        if (m_inComposition) {
            return false;
        }

        if (m_caretLine > 0) { //try to move up
            //update the selection info
            if (block) {
                selectMark();
            } else {
                deselect();
            }
            a = m_caretOfs - getLineOffset(m_caretLine);
            --m_caretLine;

            // The column is clamped to length minus 1 so the caret stays before the upper line's
            // break; a line above the caret line is never the last line.
            a = getLineOffset(m_caretLine) + Math.min(a, getLineLength(m_caretLine) - 1);
            m_caretOfs = a;
            locateCaretX(getLineOffset(m_caretLine));
            if (block) {
                selectMark();
            }
            if (!makeCaretVisible(true)) {
                repaintLines(m_caretLine, m_caretLine + 1);
            }
        } else {
            if (!block) {
                deselect();
            }
            b = false;
        }

        return b;
    }


    public boolean cursorMoveWordLeft(boolean block) {
        boolean b = true;
        char[] c;
        int len;
        int oldCaretLine;

        if (m_inComposition) {
            return false;
        }

        // Word moves are refused with an echo character, during composition, and at offset 0.
        if (m_echoChar > '\0') {
            return false;
        }

        if (m_caretOfs > 0) {
            //update selection info
            if (block) {
                selectMark(); //mark
            } else {
                deselect();
            }

            // Scans back from the character before the caret past whitespace, then past
            // non-whitespace, stopping on a word's first character. Example: in "ab  cd" with the
            // caret at 6 the scan stops on the space at 3 and steps forward to 4, the start of
            // "cd".
            len = m_caretOfs;
            // The returned array is indexed directly by text offsets.
            c = m_text.getSharedContents();

            //go back to the next non-space
            while (--len > 0 && Character.isWhitespace(c[len])) {
            }

            //go to the next space
            if (len > 0) { //ie not at the beginning of the text
                while (len > 0 && !Character.isWhitespace(c[len])) {
                    --len;
                }
                // The loop stops on whitespace unless it reached offset 0, so one step forward is
                // needed only in the whitespace case.
                if (Character.isWhitespace(c[len])) {
                    ++len;
                }
            }

            //move the caret
            m_caretOfs = len;
            if (block) {
                selectMark();
            }
            oldCaretLine = m_caretLine;
            // Word jumps can cross lines, so the caret line is found anew and both old and new
            // lines are repainted.
            locateCaret();
            if (!makeCaretVisible(true)) {
                repaintLines(oldCaretLine, m_caretLine);
            }
        } else {
            b = false;
        }

        return b;
    }


    public boolean cursorMoveWordRight(boolean block) {
        boolean b = false;
        char[] c;
        int len;
        int a;
        int oldCaretLine;

        if (m_inComposition) {
            return false;
        }

        if (m_echoChar > '\0') {
            return false;
        }

        len = m_text.length(); //length of the edited text
        if (m_caretOfs < len) {
            //update selection info
            if (block) {
                selectMark();
            } else {
                deselect();
            }

            // Skips to the end of the current word, then over the following whitespace, leaving
            // the caret on the next word's first character or at the text end. Example: in "ab
            // cd" from caret 0 the scan stops on the space at 2 and skips to 4.
            a = m_caretOfs;
            c = m_text.getSharedContents();

            //go forward to the next space
            //-> not at the end (normal case)
            while (++a < len && !Character.isWhitespace(c[a])) {
            }
            //go forward to the next non-space
            if (a < len) { //ie not at the end yet
                while (a < len && Character.isWhitespace(c[a])) {
                    ++a;
                }
            }

            //move the caret
            m_caretOfs = a;
            b = true;
            oldCaretLine = m_caretLine;
            if (block) {
                selectMark();
            }
            locateCaret();
            if (!makeCaretVisible(true)) {
                repaintLines(oldCaretLine, m_caretLine);
            }
        }

        return b;
    }


    /**
     * Places the caret at the character nearest a point in editor coordinates; with block the
     * selection extends to it.
     */
    public void cursorPick(int xOfs, int yOfs, boolean block) {
        char[] c;
        int i, j, k;
        int a;
        int fh;
        java.awt.FontMetrics fm;


        if (m_inComposition) {
            return;
        }

        //either it is a right context menu request or it's not but then there is no
        //text selected already, so deselect() always returns false anyways ...
        if (!block) {
            deselect();
        }
        fm = getFontMetrics();
        fh = fm.getHeight();
        k = (yOfs / fh) + m_topline;
        // Adding the horizontal scroll measures x from the line start; negative x maps to the line
        // start.
        xOfs += m_leftx;
        if (xOfs <= 0) {
            xOfs = 0;
        }
        // Points above the first or below the last line leave the caret unchanged.
        if (k >= 0 && k < m_numlines) {
            j = getLineOffset(k);
            a = getLineLength(k);
            c = m_text.getSharedContents();
            //the line break of a non-last line is not a caret position
            int end = j + a - ((k < m_numlines - 1) ? 1 : 0);
            int w = 0;
            // Character widths are summed until they pass x, and the caret goes before the
            // character under the pointer. Example: 8-pixel characters and x 20 stop at the third
            // character, whose right edge is 24, so the caret lands after two characters.
            for (i = j; i < end; i++) {
                w += fm.charWidth(m_echoChar > '\0' ? m_echoChar : c[i]);
                if (w > xOfs) {
                    break;
                }
            }
            // A click exactly at the caret changes nothing, not even an extended selection.
            if (i != m_caretOfs) { //if the pointer clicked not just right of caret
                a = m_caretLine;
                if (block) {
                    selectMark();
                }
                m_caretOfs = i;
                m_caretLine = k;
                locateCaretX(j);
                if (block) {
                    selectMark();
                }
                if (!makeCaretVisible(true)) {
                    repaintLines(a, m_caretLine);
                }
            }
        }
    }


    /**
     * The selected text is read before cursorDelete removes the whole selection; the clipboard is
     * set only when that deletion succeeded.
     */
    public boolean cutToClipboard(java.awt.datatransfer.Clipboard clipboard) {
        String s;
        boolean b = false;

        if (m_inComposition) {
            return false;
        }

        if (clipboard == null || echoCharIsSet() || !isEditable() || !m_owner.isEnabled()) {
            return false;
        }

        s = getSelectedText();
        if (s != null && s.length() > 0) {
            b = cursorDelete(false);
            if (b) {
                java.awt.datatransfer.StringSelection ss = new java.awt.datatransfer.StringSelection(s);
                clipboard.setContents(ss, this);
            }
        }
        return b;
    }


    /**
     * Removes the selection and refreshes layout, view and listeners; returns false when nothing
     * was selected.
     */
    protected boolean deleteSelection() {
        boolean b;

        b = deselectDelete();
        if (b) {
            //recompute lines
            locateCaret();
            recomputeLines(m_caretLine);
            if (!makeCaretVisible(false)) {
                repaint();
            }
            //notify delete
            textValueChanged();
        }

        return b;
    }


    /**
     * Clears the selection flag only and leaves the offsets as they were; a true result tells
     * callers a full repaint has been requested.
     */
    protected boolean deselect() {
        if (m_selecting) {
            m_selecting = false;
            m_owner.repaint();
            return true;
        }
        return false;
    }


    /**
     * Removes the selected range and puts the caret at its start without relayout, repaint or
     * notification; callers must follow with recomputeLines.
     */
    protected boolean deselectDelete() {
        int a;
        int b;

        if (m_selecting) {
            m_selecting = false;
            a = m_selStartOfs;
            b = m_selEndOfs;
            // Backward selections have end below start, e.g. start 9 and end 4 remove 5 characters
            // from offset 4.
            if (m_selEndOfs < m_selStartOfs) {
                b = a;
                a = m_selEndOfs;
            }
            m_text.remove(a, b - a);
            m_caretOfs = a;

            return true;
        }

        return false;
    }


    /**
     * cRect.x is set for the cursor to the width of the painted characters from the line start off
     * up to the caret, then restored so drawLine's origin is kept.
     */
    protected final void drawCursor(long rendFlag, char[] c, int off,
                                    Graphics g, java.awt.Rectangle cRect) {
        int caretX = cRect.x;

        cRect.x = getCharsWidth(getFontMetrics(), c, off,
                                m_caretOfs - off);
        g.setColor(m_owner.getForeground());
        m_renderer.drawCursor(g, true, cRect, rendFlag);
        cRect.x = caretX;
    }


    /**
     * Draws the painted characters from off up to offPlusn into rects, splitting the line into a
     * plain prefix, a highlighted middle and a plain suffix when the selection or, without one,
     * the composition span overlaps it.
     */
    protected final void drawLine(char[] c, int off, int offPlusn, Graphics g,
                                  java.awt.Rectangle rects, long rendFlag) {
        Color backColor;
        Color foreColor;

        int a, b;
        int n;
        int so;
        int sn;
        java.awt.FontMetrics fm;
        int x0;
        boolean overlaps;
        int[] hilits;

        // n starts as the line length and loses trailing line breaks, which are never drawn.
        n = offPlusn - off;
        foreColor = m_owner.getForeground();
        backColor = ((java.awt.Component)m_owner).getBackground();
        TextEditorRenderer er = m_renderer;
        fm = getFontMetrics();

        //trailing line breaks are not drawn
        for (b = offPlusn - 1; n > 0 && c[b] == m_lineBreak; n--, b--) {
        }

        // a and b become the half-open range to highlight: the normalized selection, or the
        // composition span when nothing is selected.
        a = m_selStartOfs;
        b = m_selEndOfs;
        if (m_selecting) {
            if (m_selEndOfs < m_selStartOfs) {
                b = a;
                a = m_selEndOfs;
            }
        } else if (m_inComposition) {
            a = m_compAreaStart;
            b = a + m_compAreaLen;
        }

		// Example of the half-open overlap test: a line from 10 to 20 overlaps a range 18 to 25
		// but not a range 20 to 25.
		overlaps = (off + n > a && off < b);
		if ((m_selecting || m_inComposition) && overlaps) {
            // Inside this branch x is measured from 0 and advanced after each run; the caller's x
            // is restored at the end.
            x0 = rects.x;
            rects.x = 0;
            so = off;
            if (a > off) {
                g.setColor(foreColor);
				er.drawChars(g, c, off, a - off, rects, backColor, foreColor, rendFlag);
                rects.x += getCharsWidth(getFontMetrics(), c, off, a - off);
				so = a;
				// sn counts highlighted characters: what is left of the line after the prefix,
				// trimmed at b if the range ends inside the line.
				sn = n - (a - off);
			} else {
				sn = n;
			}
			if (b < off + n) {
				sn = b - so;
			}
            if (m_selecting) {   //selection
                rects.width = getCharsWidth(fm, c, so, sn);
				er.drawChars(g, c, so, sn, rects, backColor, foreColor, rendFlag | 4L);
                rects.x += rects.width;
                so += sn;
            } else {    //composition => draw hilits
                hilits = m_hilits;
                int count = m_hil2Paint;
                // skip is how many composition characters lie before this line, since highlight
                // runs are laid out from the composition start.
                int skip = (off - a > 0 ? off - a : 0);
				for (int h = 0; h < count; h++) {
					int i = h << 1;

					// Each run subtracts its length from skip and is drawn once skip turns
					// negative, the first such run cut to its part on this line. Example: skip 2
					// and a first run of 5 leave skip at -3, so 3 characters are drawn.
					int len = hilits[i];
					skip -= len;
					if (skip < 0) {
						if (len > -skip) {
							len = -skip;
						}
						// Runs are also clipped at the end of the line.
						if (so + len > offPlusn) {
							len = offPlusn - so;
						}
						rects.width = getCharsWidth(fm, c, so, len);
						// The attributes are widened as unsigned, so a negative int does not set
						// the upper 32 bits of the renderer flags.
						er.drawChars(g, c, so, len, rects, backColor, foreColor, rendFlag | (hilits[i + 1] & 0xffffffffL));
						rects.x += rects.width;
						so += len;
					}
				}
            }
            // Characters after the range are drawn plainly.
            if (b < off + n) {
                g.setColor(foreColor);
				er.drawChars(g, c, so, off + n - b, rects, backColor, foreColor, rendFlag);
            }
            rects.x = x0;
        } else {
            g.setColor(foreColor);
			er.drawChars(g, c, off, n, rects, backColor, foreColor, rendFlag);
        }
    }


    public boolean echoCharIsSet() {
        return m_echoChar != '\0';
    }


    /**
     * Cancels a composition: the uncommitted text is removed, the caret returns to where the
     * composition began and a fixed-size buffer is restored; notified decides whether layout and
     * repaint follow.
     */
    protected void endComposition(boolean notified) {
        if (!m_inComposition) {
            return;
        }

        m_inComposition = false;
        // Nothing was typed, so only the buffer needs restoring.
        if (m_compAreaLen == 0) {
            restoreFixedBuffer();
            return;
        }

        m_text.remove(m_compAreaStart, m_compAreaLen);
        m_caretOfs = m_compAreaStart;
        restoreFixedBuffer();

        if (notified) {
            compositionReplaced();
        }
    }


    /**
     * Acts only after startComposition recorded a capacity: copies at most m_maxSize characters
     * into a new fixed buffer and pulls the caret back inside. Example: capacity 10 with 13
     * characters keeps the first 10.
     */
    private void restoreFixedBuffer() {
        if (m_maxSize >= 0) {
            int len = Math.min(m_text.length(), m_maxSize);
            CharBuffer tb = new CharBuffer(m_maxSize, false);
            tb.append(m_text.getSharedContents(), 0, len);
            m_text = tb;
            if (m_caretOfs > len) {
                m_caretOfs = len;
            }
        }
    }


    /**
     * Commits: the composition span is replaced by the committed characters, the caret goes after
     * them, and the text is cut back to the recorded capacity as in restoreFixedBuffer.
     */
    public void endComposition(char[] committedText, int committedStart, int committedLength) {
        CharBuffer tb;
        int len;

        m_inComposition = false;
        // Returns without layout when neither an old span nor committed text exists.
        if (m_compAreaLen == 0 && committedLength == 0) { //nothing to be committed
            return;
        }
        m_text.replace(committedText, committedStart, committedLength, m_compAreaStart, m_compAreaLen);
        m_caretOfs = m_compAreaStart + committedLength;
        if (m_maxSize >= 0) {
            len = m_text.length();
            if (len > m_maxSize) {
                len = m_maxSize;
            }
            tb = new CharBuffer(m_maxSize, false);
            tb.append(m_text.getSharedContents(), 0, len);
            m_text = tb;
            if (m_caretOfs > len) {
                m_caretOfs = len;
            }
        }
        compositionReplaced();
        // Listeners hear of a change only when characters were committed.
        if (committedLength != 0) {
            textValueChanged();
        }
    }


    /**
     * Guarantees m_lines[m_numlines] can be written; the first allocation gives 16 entries and a
     * full array is replaced by one four times larger, e.g. 16 becomes 64.
     */
    protected void ensureLinesCapacity() {
        int[] a;

        if (m_lines == null) {
            m_lines = new int[DEFAULT_TEXT_SIZE];
            m_lines[0] = 0;
            m_numlines=0;
        } else if (m_numlines == m_lines.length) {
            //enlarge the array
            a = new int[m_numlines << 2];
            System.arraycopy(m_lines, 0, a, 0, m_numlines);
            m_lines = a;
        }
    }


    public java.awt.Rectangle getBounds() {
        // A new Rectangle is returned so callers cannot change m_size through it.
        return new java.awt.Rectangle(m_size);
    }


    public int getCaretPosition() {
        // During composition the reported caret is the composition start, not the caret inside the
        // uncommitted text.
        return m_inComposition ? m_compAreaStart : m_caretOfs;
    }


    /**
     * Width of the character at ofs, or of the echo character when one is set.
     */
    protected int getCharWidth(int ofs) {
        java.awt.FontMetrics fm;
        char c;

        fm = getFontMetrics();
        c = m_echoChar > '\0' ? m_echoChar : m_text.charAt(ofs);
        return fm.charWidth(c);
    }


    /**
     * With a translator its buffer is painted; with an echo character a fresh array filled with it
     * is built, as long as the possibly translated text.
     */
    protected char[] getCharsToPaint() {
        char[] c;
        CharBuffer tb = m_text;

        if (m_translator != null) {
            tb = m_translator.translate(m_text);
        }
        if (m_echoChar > '\0') {    //if echo char is set
            c = new char[tb.length()];
            for (int i = 0; i < c.length; i++) {
                c[i] = m_echoChar;
            }
        } else {
            c = tb.getSharedContents();
        }

        return c;
    }


    /**
     * Measures the run in one call; if that call throws, the widths of single characters are
     * summed instead.
     */
    protected int getCharsWidth(java.awt.FontMetrics fm, char[] chars, int startOfs, int numChars) {
        int w = 0;

        try {
            w = fm.charsWidth(chars, startOfs, numChars);
        } catch (Throwable thr) {
            //fall back to summing the single character widths
            int tempWidth = startOfs + numChars;
            for (; startOfs < tempWidth; startOfs++) {
                w += fm.charWidth(chars[startOfs]);
            }
        }
        return w;
    }


    public java.awt.Component getClient() {
        // The owner is cast, so it must be an AWT Component.
        return (java.awt.Component)m_owner;
    }


    public int getCompositionFlags() {
        return 8;
    }


    public int getCursorPosition(int x, int y) {
        return getCursorPostion(x, y);
    }


    public int getCursorPostion(int x, int y) {
        return -1;
    }


    public char getEchoChar() {
        return m_echoChar;
    }


    /**
     * Returns null while the owner has no font; isReady checks for that.
     */
    protected java.awt.FontMetrics getFontMetrics() {
        if (m_fontmet == null) {
            java.awt.Font f = m_owner.getFont();
            if (f != null) {
                m_fontmet = m_owner.getFontMetrics(f);
            }
        }
        return m_fontmet;
    }


    public java.awt.Font getFontUsedAt(int ofs) {
        return m_owner.getFont();
    }


    public int getHeight() {
        return m_size.height;
    }


    public int getLeftX() {
        return m_leftx;
    }


    /**
     * Wrap and single-line modes subtract consecutive start offsets, with the last line running to
     * the text end; multi-line mode reads the stored length, which includes the line's break.
     * Example: starts [0, 10, 18] with 25 characters give lengths 10, 8 and 7.
     */
    protected int getLineLength(int lineNb) {
		int length;

        if (isWordWrapEnabled() || !m_multiline) {
			if (lineNb + 1 == m_numlines) {
				length = m_text.length() - m_lines[lineNb];
			} else {
				length = m_lines[lineNb + 1] - m_lines[lineNb];
			}
		} else {
			length = m_lines[lineNb];
		}
		return length;
    }


    protected int getLineNb(int ofs) {
        int i;
        int a;

        if (isWordWrapEnabled()) {
            for (i = 1; i < m_numlines && ofs >= m_lines[i]; i++) {
            }
            return i - 1;
        }

        if (m_multiline) {
            for (i = 0, a = 0; i < m_numlines; i++) {
				a += m_lines[i];
				if (ofs < a) {
					break;
				}
            }
            if (i == m_numlines) {
                i--;
            }
            return i;
        }

        return 0;
    }


    protected int getLineOffset(int line) {
        int n;

        if (line == 0) {
            return 0;
        }
        if (!(isWordWrapEnabled()) && m_multiline) {
            n = 0;
            for (int i = 0; i < line; i++) {
                n += m_lines[i];
            }
        } else {
            return m_lines[line];
        }

        return n;
    }


    /**
     * ofs counts from the composition start. Relative to the owner's screen location, y is the
     * bottom edge of the line holding that position below the top line, and x is the width of the
     * characters before it on its line minus the horizontal scroll.
     */
    public java.awt.Point getLocationOnScreen(int ofs) {
        java.awt.Point p;
        java.awt.FontMetrics fm;
        int i;

        p = m_owner.getLocationOnScreen();
        fm = getFontMetrics();
        ofs += m_compAreaStart;
        i = getLineNb(ofs);
        p.y += (i - m_topline + 1) * fm.getHeight();
        i = getLineOffset(i);
        p.x += getCharsWidth(fm, m_text.getSharedContents(), i, ofs - i) - m_leftx;

        return p;
    }


    public int getMaxInput() {
        // -1 marks a growable buffer without a limit.
        return m_text.isGrowthDynamic() ? -1 : m_text.getBufSize();
    }


    protected long getRendererFlags(boolean isComponentEnabled, boolean isEditorEnabled) {
        long flg = 0L;

        if (isEditorEnabled) {
            flg |= Renderer.COMP_IN_FOCUS;
        }

        if (m_owner.isFocusingEnabled()) {
            flg |= Renderer.COMP_MAY_GAIN_FOCUS;
        }

        if (!isComponentEnabled) {
            flg |= Renderer.COMP_DISABLED;
        }

        return flg;
    }


    /**
     * Returns the selected characters in text order, or null when nothing is selected.
     */
    public String getSelectedText() {
        int a, b;

        if (m_selecting) {
            a = m_selStartOfs;
            b = m_selEndOfs;
            if (m_selEndOfs < m_selStartOfs) {
                b = a;
                a = m_selEndOfs;
            }

            return new String(m_text.getSharedContents(), a, b - a);
        } else {
            return null;
        }
    }


    public int getSelectionEnd() {
        return m_selecting ? Math.max(m_selStartOfs, m_selEndOfs) : -1;
    }


    public int getSelectionStart() {
        return m_selecting ? Math.min(m_selStartOfs, m_selEndOfs) : -1;
    }


    /**
     * Excludes uncommitted composition text: "abXYcd" with composition start 2 and length 2
     * returns "abcd".
     */
    public String getText() {
        char[] c;
        int a;

        if (m_inComposition && m_compAreaLen != 0) {
            c = new char[m_text.length() - m_compAreaLen];
            m_text.getChars(0, m_compAreaStart, c, 0);
            a = m_compAreaStart + m_compAreaLen;
            m_text.getChars(a, m_text.length() - a, c, m_compAreaStart);
            return new String(c);
        } else {
            return m_text.toString();
        }
    }


    public TextEditorRenderer getTextEditorRenderer() {
        // When no renderer was set, the configured rendering toolkit supplies one.
        if (m_renderer == null) {
            m_renderer = KEConfig.getRenderingToolkit().getTextEditorRenderer();
        }
        return m_renderer;
    }


    public int getTopLine() {
        return m_topline;
    }


    public int getTotalLines() {
        return m_numlines;
    }


    public int getTotalWidth() {
        return m_maxw;
    }


    public int getVisibleLines() {
        return m_numvislines;
    }


    public int getVisibleWidth() {
        return m_size.width;
    }


    public int getWidth() {
        return m_size.width;
    }


    public int getX() {
        return m_size.x;
    }


    public int getY() {
        return m_size.y;
    }


    /**
     * Call after the owner's font changes; widths are not recomputed until the next layout.
     */
    public void invalidateFont() {
        m_fontmet = null;
    }


    public boolean isEditable() {
        return m_editable;
    }


    public boolean isMultiLine() {
        return m_multiline || isWordWrapEnabled();
    }


    /**
     * Layout needs a font, metrics and a positive width; setText defers recomputation when any of
     * them is missing.
     */
    protected boolean isReady() {
        return  m_owner != null &&
                m_owner.getFont() != null &&
                m_size.width > 0 &&
                getFontMetrics() != null;
    }


    public boolean isSingleLine() {
        return !m_multiline;
    }


    /**
     * A single-line field without wrapping keeps one line starting at 0 and is always repainted as
     * a whole.
     */
    protected boolean isTextField() {
        return !m_multiline && !isWordWrapEnabled();
    }


    public boolean isWordWrapEnabled() {
        return m_lineIterator != null;
    }


    public int length() {
        // Length seen by callers, not counting uncommitted composition text.
        return m_inComposition ? m_text.length() - m_compAreaLen : m_text.length();
    }


    /**
     * Finds the caret line from m_caretOfs, then its x from that line's start; both rely on an
     * up-to-date line table.
     */
    protected void locateCaret() {
        m_caretLine = getLineNb(m_caretOfs);
        locateCaretX(getLineOffset(m_caretLine));
    }


    /**
     * a is the start offset of the caret's line; with an echo character x is width times count,
     * e.g. 3 characters of a 7-pixel echo give 21.
     */
    protected void locateCaretX(int a) {
        java.awt.FontMetrics fm;

        fm = getFontMetrics();
        if (m_echoChar > '\0') {
            m_caretX = fm.charWidth(m_echoChar) * (m_caretOfs - a);
        } else {
            m_caretX = getCharsWidth(fm, m_text.getSharedContents(), a, m_caretOfs - a);
        }
    }


    /**
     * Resets the widest-line record and rescans lines below fromLineNb, which
     * recomputeLinesWithWrap keeps. Each iteration measures the text between the previous and the
     * current start offset, which is the line before line, so the stored index is line - 1.
     */
    protected void locateLongestLine(int fromLineNb) {
        java.awt.FontMetrics         fm;
        int                 x = 0;
        int                 i;
        int                 a;
        int                 n;
        char[]              c;
        int                 savedNumLines;

        fm = getFontMetrics();
        c = m_text.getSharedContents();
        a = 0;
        savedNumLines = m_numlines;
        m_maxw = 0;
        m_maxwline = 0;

        for (int line = 0; line < fromLineNb; line++) {
            i = m_lines[line];
            n = getCharsWidth(fm, c, a, i - a);
            a = i;
            if (n > m_maxw) {
                x = line;
                m_maxw = n;
                m_maxwline = x - 1;
            }
        }
    }


    /**
     * Full rescan of line widths: multi-line mode walks the stored lengths while a tracks each
     * line's start; a single-line field measures the whole text; with wrapping and no multi-line
     * flag the width stays 0.
     */
    protected void locateWidestLine() {
        java.awt.FontMetrics    fm;
        char[]        c;
        int           oldMaxw;
        int i;
        int x;
        int a = 0;
        int n;

        fm = getFontMetrics();
        c = m_text.getSharedContents();
        x = 0;
        oldMaxw = m_maxw;
        m_maxw = 0;
        m_maxwline = 0;

        if (m_multiline) {
            for (int line = 0; line < m_numlines; ++line) {
                i = m_lines[line];
                n = getCharsWidth(fm, c, a, i);
                if (n > m_maxw) {
                    x = line;
                    m_maxw = n;
                    m_maxwline = x;
                }
                a += m_lines[line];
            }

        } else if (!isWordWrapEnabled()) {
            if (m_echoChar > '\0') {
                m_maxw = fm.charWidth(m_echoChar) * m_text.length();
            } else {
                m_maxw = getCharsWidth(fm, c, 0, m_text.length());
            }
            x = 0;
            m_maxwline = 0;
        }
    }


    /**
     * Nothing needs undoing when another owner takes the clipboard.
     */
    public void lostOwnership(java.awt.datatransfer.Clipboard clipboard, java.awt.datatransfer.Transferable contents) {
    }


    /**
     * Scrolls so the caret line and x are visible; returns true when anything scrolled, after
     * requesting a full repaint and refreshing scrollbars. notify picks updateScrollPositions,
     * otherwise updateScrollbars refreshes the scrollbar values.
     */
    protected boolean makeCaretVisible(boolean notify) {
        //no problem adjusting m_leftx & m_topline by hand
        //cursor movements/sel takes care of that
        boolean b = false;

        //make the veritcal axis of the caret visible
        if (m_numlines > 1) {
            if (m_caretLine < m_topline) { //move "up" in scrolling
                m_topline = m_caretLine;
                b = true;
            } else if (m_caretLine >= m_topline + m_numvislines) {
                m_topline = m_caretLine - m_numvislines + 1;
                b = true;
            }
        }

        //make the horizontal axis "visible"
        if (m_caretX < m_leftx || m_caretX - m_leftx >= m_size.width) {
            // Horizontal scrolling centres the caret: width 200 and caret x 350 give a left edge
            // of 250; near the start it is clamped to 0.
            m_leftx = Math.max(0, m_caretX - m_size.width / 2);
            b = true;
        }

        // When all lines or the widest line fit, scrolling on that axis resets to 0 regardless of
        // the caret.
        if (m_numlines <= m_numvislines) {
            m_topline = 0;
        }
        if (m_maxw <= m_size.width) {
            m_leftx = 0;
        }

        if (b) {
            repaint();
            if (notify) { //update the positions of the sb indicators
                updateScrollPositions();
            } else { //update the number values of the sb
                updateScrollbars();
            }
        }

        return b;
    }


    /**
     * Paints the visible lines and, on the caret line, the cursor, using the owner's colors and
     * font in editor coordinates shifted by the horizontal scroll.
     */
    public void paint(Graphics g, boolean hasfocus) {
        java.awt.Rectangle cRect;
        int a, b;

        cRect = m_cRect;
        cRect.width = 0;
        cRect.y = 0; //put back to top left

        // Runs a layout deferred by setText before anything reads the line table.
        validateInternalState();

        long rendFlg = getRendererFlags(m_owner.isEnabled(), hasfocus);
        //makes sure a renderer is available for drawLine() and drawCursor()
        getTextEditorRenderer();
        boolean multiLineNoWrap = !isWordWrapEnabled() && m_multiline;

        //translate to the editor's coordinates
        g.translate(m_size.x, m_size.y);
        g.setColor(m_owner.getForeground());
        g.setFont(m_owner.getFont());

        char[] c = getCharsToPaint();
        int offset = 0;
        // The line height serves both as the cursor height and as the vertical step between lines.
        int line = cRect.height = getFontMetrics().getHeight();

        //scroll horizontally
        g.translate(-m_leftx, 0);
        // Paints one line past the visible count, plus another when a partial extra row fits,
        // capped at the line total.
        int visline = m_topline + m_numvislines + 1;
        visline += (m_extrarow ? 1 : 0);

        //ASSUMPTION: no modification of getLineLength or getWidth during an active paint()
        //preferable than a lock for each line at performance level
        if (visline >= m_numlines) {
            visline = m_numlines;
        }
        int toPaint = a = m_topline;
        if (multiLineNoWrap) {
            b = getLineOffset(a);
        } else {
            b = m_lines[m_topline];
            ++toPaint;
            if (visline == m_numlines) {
                ++visline;
            }
        }

        while (toPaint < visline) {
            // Each line's end becomes the next line's start.
            offset = b + getLineLength(a);
            drawLine(c, b, offset, g, cRect, rendFlg);
            if (m_caretLine == a) {
                drawCursor(rendFlg, c, b, g, cRect);
            }
            b = offset;
            cRect.y += line;
            ++toPaint;
            ++a;
        }
        // Undoes both translations, leaving the Graphics as the caller passed it.
        g.translate(m_leftx - m_size.x, -m_size.y);
    }


    /**
     * Inserts the clipboard's string through cursorInsert, so single-line fields keep only the
     * part before its first line break; failure to read the data returns false and an empty string
     * inserts nothing.
     */
    public boolean pasteFromClipboard(java.awt.datatransfer.Clipboard clipboard) {
        String s;
        boolean b = false;

        if (m_inComposition) {
            return false;
        }

        if (clipboard == null || echoCharIsSet() ||
                !isEditable() || !m_owner.isEnabled()) {
            return false;
        }

        java.awt.datatransfer.Transferable t = clipboard.getContents(this);
        if (t != null) {
            try {
                Object o = t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
                if (o != null && o instanceof String) {
                    s = (String)o;
                } else {
                    return false;
                }
                if (s.length() > 0) {
                    b = cursorInsert(s);
                }
            } catch (Exception e) { //if anything bad happens...
            }
        }

        return b;
    }


    public void pick(int x, int y, boolean block) {
        // Converts owner coordinates to editor coordinates by subtracting the editor origin.
        cursorPick(x - m_size.x, y - m_size.y, block);
    }


    /**
     * Rebuilds the layout from a line onward for the active mode; a single-line field just
     * remeasures the whole width and the caret x from offset 0.
     */
    protected void recomputeLines(int fromLineNb) {
        if (isWordWrapEnabled()) {
            recomputeLinesWithWrap(fromLineNb);
        } else if (m_multiline) {
            recomputeLinesWithMultilines(fromLineNb);
        } else {
            int oldMaxw = m_maxw;
            locateWidestLine();
            locateCaretX(0);
        }
    }


    /**
     * Rebuilds line lengths from fromLineNb to the end by scanning for line breaks, setting the
     * caret line and x while passing the caret.
     */
    protected void recomputeLinesWithMultilines(int fromLineNb) {
        int oldNumlines;
        int linesLength;
        char[] c;
        int docLength;
        int a;
        int n;

        c = m_text.getSharedContents();
        docLength=m_text.length();

        oldNumlines = m_numlines;

        // Where does this line begin?
        a = linesLength = getLineOffset(fromLineNb);

        // Lines before fromLineNb are kept and the count is rebuilt from there.
        m_numlines = fromLineNb;

        for (; linesLength < docLength; linesLength++) {

            if (c[linesLength] == m_lineBreak) {
                ensureLinesCapacity();
                // A break ends a line and is counted in its length; the text a, b, break, c, d
                // scanned from 0 stores lengths 3 and 2.
                m_lines[m_numlines] = linesLength-a+1;

                // A caret on the break itself belongs to the line that the break ends.
                if (m_caretOfs >= a && m_caretOfs <= linesLength) { //there is a line break with the caret in it
                    m_caretLine = m_numlines;
                    locateCaretX(a);
                }
                a = linesLength + 1;
                m_numlines++;
            }
        }
        // The last line, after the final break or the whole text when there is none, is stored
        // without a break, so an empty trailing line gets length 0.
        ensureLinesCapacity();
        m_lines[m_numlines] = linesLength-a;

        if (m_caretOfs >= a) { //this is the final line
            m_caretLine = m_numlines;
            locateCaretX(a);
        }
        ++m_numlines;


        // The old width is kept to decide whether scrollbars need refreshing.
        a = n = m_maxw;
        locateWidestLine();

        if (oldNumlines != m_numlines || n != m_maxw) {
            updateScrollbars();
        }

    }


    public void setTextTranslator(TranslationInterface translator) {
        // Only changes what is painted; no relayout or repaint happens here.
        m_translator = translator;
    }


    //very important not to allow line breaks at the beginning
    protected void recomputeLinesWithWrap(int fromLineNb) {
        char[] c;
        int docLength;
        int oldNumlines;
        int availableWidth;
        java.awt.Font f;
        java.awt.FontMetrics fm;
        int startLastLine;
		int offset;
		int lineBreak;
		int b;

        // Rebuilds wrapped line start offsets, beginning one line before fromLineNb because
        // shortening a line can let its first word move up onto the previous line.
        if (fromLineNb > 0) {
            --fromLineNb;
        }

        oldNumlines = m_numlines;

        // If the widest line lies in the rebuilt part, the width record is rescanned over the kept
        // lines.
        if (m_maxwline > fromLineNb) {
            locateLongestLine(fromLineNb);
        }

        m_numlines = fromLineNb;
        // Where does this line begin?
        offset = startLastLine = m_lines != null? m_lines[fromLineNb] : 0;
        f = m_owner.getFont();
        fm = getFontMetrics();
        if (f == null || fm == null) {
            return;
        }

        c = m_text.getSharedContents();
        docLength = m_text.length();
        availableWidth = m_size.width;

        if (availableWidth <= 0) {
            return;
        }

        //the line can be cut at character boundaries at worst
        int w = 0;
        ensureLinesCapacity();
        m_lines[m_numlines] = startLastLine;
        // The line iterator sees only the text from the rebuilt line on, so its positions are
        // relative to offset.
        m_lineIterator.setText(new String(c, offset, docLength - offset));

        // b and lineBreak bound each break-opportunity segment, and w is the width already placed
        // on the current line.
        b = m_lineIterator.first();
        lineBreak = m_lineIterator.next();
        
        for (; lineBreak != BreakIterator.DONE; lineBreak = m_lineIterator.next()) {

            int w2 = getCharsWidth(fm, c, offset+b, lineBreak-b);

            //  A line break has been found. Does the current word fit on the line? 
            //  If not, try to fit as much of the word on the line as possible. 
            //  For instance, if we have a wrapped across three lines and the third line can only accomodate 
            //  the first two characters of the word, then we have to break the work and subsequently continue 
            //  the search on the next line.

            if (w2 > availableWidth) {
                int len;
                int approx;  // An approxiated char count which fits on the line
                int txPos;  // character position within the word
                int w3;     // width of the part of the word put on the current line

                // Estimates by proportion how many characters fit: width 100 and a 20-character
                // segment 200 pixels wide give 10.
                approx = availableWidth * (lineBreak-b)/w2; //approximate number of chars that could fit on current line
                // Character boundaries inside the segment come from a second iterator over that
                // segment alone.
                m_characterIterator.setText(new String(c,b+offset,lineBreak-b));

                txPos = 0;
                int nextLineBreak = b;
                // Each round places the longest prefix of the remaining segment that fits,
                // starting a new line for each piece after the first, and subtracts its width from
                // w2 until the rest fits.
                while (w2 > availableWidth) {
                    if (txPos + approx < lineBreak-nextLineBreak) {
                        // The boundary following the estimate is tried; near the segment end the
                        // last boundary is used.
                        len = m_characterIterator.following(txPos+approx);
                    } else {
                        len = m_characterIterator.following(lineBreak-nextLineBreak-1);
                    }
                    w3 = getCharsWidth(fm, c, offset + b, len - txPos);
                    // Too wide: steps back boundary by boundary until the piece fits.
                    if (w3 > availableWidth) {
                        do {
                            len = m_characterIterator.previous();
                            w3 = getCharsWidth(fm, c, offset + b, len - txPos);
                        } while (w3 > availableWidth);
                    } else {
                        // Fits: steps forward while it still fits, then keeps the last fitting
                        // boundary.
                        int prev = w3;
                        int old = len;
                        do {
                            prev = w3;
                            old = len;
                            len = m_characterIterator.next();
                            w3 = getCharsWidth(fm, c, offset + b, len-txPos);
                        } while (w3 <= availableWidth);
                        len = old;
                        w3 = prev;
                    }

                    // Word does not fit on one line. Do we have a line? If we do, then add a linebreak for that line. 
                    if (w > 0) {
                        // A new line starts at the piece only when the current line already has
                        // content.
                        ++m_numlines;
                        ensureLinesCapacity();
                        m_lines[m_numlines] = offset + b;
                    }
                    w = w3;
                    b += (len-txPos);
                    txPos = len;  // Char pos for a character within the word
                    w2 -= w3;
                }            
            }
           
            // A segment that does not fit after existing content starts a new line at its own
            // start.
            if (w > 0 && w + w2 > availableWidth) { //move line break because it doesn't fix
                ++m_numlines;
                ensureLinesCapacity();
                m_lines[m_numlines] = offset + b;
                w = w2;
            } else {
                w += w2;
            }

            // A segment ending in a line break forces the next line to begin right after it, empty
            // so far.
            if (c[offset + lineBreak -1] == m_lineBreak) { //move a new line
                ++m_numlines;
                ensureLinesCapacity();
                m_lines[m_numlines] = lineBreak + offset;
                w = 0;
            }
            b=lineBreak;
        }

        // m_numlines indexed the last started line; incrementing turns it into a count.
        ++m_numlines;
        // The caret line and x are located against the rebuilt offsets.
        locateCaret();

        if (oldNumlines != m_numlines) {
            updateScrollbars();
        }
    }


    protected void repaint() {
        m_owner.repaint();
    }


    protected void repaintLines(int fromLineNb, int toLineNb) {
        java.awt.FontMetrics fm;
        int a;
        int n;

        if (isTextField()) {
            repaint();
        } else {
            if (fromLineNb > toLineNb) {
                a = fromLineNb;
                fromLineNb = toLineNb;
                toLineNb = a;
            }
            if (fromLineNb < m_topline) {
                fromLineNb = m_topline;
            }
            if (toLineNb > m_topline + m_numvislines - 1) {
                // The bottom clip includes the partial extra row when there is one.
                toLineNb = m_topline + m_numvislines - 1 + (m_extrarow ? 1 : 0);
            }
            fm = getFontMetrics();
            a = (fromLineNb - m_topline) * fm.getHeight();
            n = (toLineNb - fromLineNb + 1) * fm.getHeight();
            m_owner.repaint(m_size.x, m_size.y + a, m_size.width, n);
        }
    }


    /**
     * The second argument is used as the end offset; reversed arguments are swapped and both are
     * clamped to the text, and setCaretPosition moves the caret to the end and clears the old
     * selection before the new one is set. Example: select(8, 3) selects 3 to 8 with the caret at
     * 8.
     */
    public void select(int fromOffset, int length) {
        int a;
        int n;

        n = m_text.length();
        if (fromOffset > length) {
            a = fromOffset;
            fromOffset = length;
            length = a;
        }
        if (fromOffset < 0) {
            fromOffset = 0;
        }
        if (length > n) {
            length = n;
        }

        setCaretPosition(length);

        //notify of the selection
        m_selecting = true;
        m_selStartOfs = fromOffset;
        m_selEndOfs = length;

        repaint();
    }


    /**
     * Selects the caret line including its trailing break and puts the caret after it, which
     * usually places the caret on the next line; the repaint covers both lines.
     */
    public void selectCurrentLine() {
        int lineOfs;
        int lineLen;

        lineOfs = getLineOffset(m_caretLine);
        lineLen = getLineLength(m_caretLine);

        deselect();

        m_selStartOfs = lineOfs;
        m_selEndOfs = m_caretOfs = lineOfs + lineLen;
        m_selecting = true;
        locateCaret();
        repaintLines(getLineNb(lineOfs), m_caretLine);
    }


    /**
     * Selects the run of non-whitespace around the caret and puts the caret at its end: in "ab cd"
     * with the caret at 4 the selection is 3 to 5. A caret between two whitespace characters
     * selects nothing.
     */
    public void selectCurrentWord() {
        char[] c;

        int i, j;
        int a;
        int b;

        i = m_caretOfs;
        //look either side for spaces
        a = i - 1;
        b = i;
        c = m_text.getSharedContents();
        j = m_text.length();
        //find the first character
        while (a >= 0 && !Character.isWhitespace(c[a])) {
            --a;
        }
        if (a >= 0 && Character.isWhitespace(c[a])) {
            a++;
        }
        //find the last character
        while (b < j && !Character.isWhitespace(c[b])) {
            ++b;
        }
        if (a < 0) {
            a = 0;
        }
        if (b > j) {
            b = j;
        }
        if (a < b) {
            deselect();
            m_selStartOfs = a;
            m_selEndOfs = b;
            m_selecting = true;
            m_caretOfs = b;
            locateCaret();
            repaintLines(m_caretLine, m_caretLine);
        }
    }


    /**
     * Called before a move to anchor a new selection at the old caret, and after it to move the
     * selection end to the new caret.
     */
    protected void selectMark() {
        if (!m_selecting) {
            m_selecting = true;
            m_selStartOfs = m_selEndOfs = m_caretOfs;
        } else if (m_caretOfs != m_selEndOfs) {
            m_selEndOfs = m_caretOfs;
        }
    }


    public void setCaretPosition(int ofs) {
        int a;
        boolean b;

        // Offsets outside 0 to length are ignored; before any layout only the offset is stored and
        // the selection flag cleared.
        if (ofs < 0 || ofs > m_text.length()) {
            return;
        }

        m_caretOfs = ofs;
        if (m_lines == null) {
            m_selecting = false;
            return;
        }
        try {
            a = m_caretLine;
            locateCaret();
            b = deselect();
            // The old and new caret lines are repainted only when neither scrolling nor deselect
            // requested a full repaint.
            if (!makeCaretVisible(true) && !b) {
                //caret line change or deselect
                repaintLines(a, m_caretLine);
            }
        } catch (NullPointerException npex) {
        }
    }


    /**
     * Places the caret inside the composition span, with ofs clamped to the span length.
     */
    public void setCompositionCaret(int ofs, int len) {
        int a;

        // Composition calls need a prior startComposition, otherwise a RuntimeException is thrown.
        if (!m_inComposition) {
            //the caller forgot the request composition start call
            throw new RuntimeException("Not in composition" + m_inComposition);
        }

        if (ofs > m_compAreaLen) {
            ofs = m_compAreaLen;
        }
        if (len > m_compAreaLen) {
            len = m_compAreaLen;
        }

        m_caretOfs = m_compAreaStart + ofs;
        a = m_caretLine;
        locateCaret();
        if (!makeCaretVisible(true)) {
            repaint();
        } else {
            repaintLines(a, m_caretLine);
        }
    }


    /**
     * Appends one highlight run of length characters with renderer attributes; zero-length runs
     * are ignored.
     */
    public void setCompositionHilight(int offset, int length, int attributes) {
        int n;

        if (length == 0) {
            return;
        }

        if (m_hilits == null) {
            m_hilits = new int[8];
        } else if (m_totalHilits == m_hilits.length >> 1) { //enlarge the array
            int[] a = new int[(m_totalHilits + 2) << 1];
            System.arraycopy(m_hilits, 0, a, 0, m_totalHilits << 1);
            m_hilits = a;
        }

        // For a fixed-size buffer, n is how far the run's end would pass the capacity; a run
        // entirely past it is dropped, one partly past is shortened by n.
        if (!m_text.isGrowthDynamic()) {
            n = m_text.length() - m_compAreaLen + offset + length - m_text.getBufSize();
            if (n > 0) {
                if (n > length) {
                    return;
                } else {
                    length -= n;
                }
            }
        }

        m_hilits[m_totalHilits << 1] = length;
        m_hilits[(m_totalHilits << 1) + 1] = attributes;
        ++m_totalHilits;
    }


    /**
     * Replaces the uncommitted span with new text, sets the caret relative to the span start, then
     * processes highlight runs added since the last call.
     */
    public void setCompositionText(char[] committedText, int committedStart, int committedLength, int committedCaretPos, int uncommittedCaretPos) {
        int a;

        if (!m_inComposition) { //the caller forgot the request composition start call
            throw new RuntimeException("Not in composition");
        }

        m_text.replace(committedText, committedStart, committedLength, m_compAreaStart, m_compAreaLen);
        m_compAreaLen = committedLength;
        m_caretOfs = m_compAreaStart + committedCaretPos;

        //is this a commit (we have to ajust the comp area & hilit stuff)
        if (m_totalHilits - m_hil2Paint > 0) {
            // The run at m_hil2Paint with attributes Integer.MIN_VALUE marks its characters as
            // committed, so the span start moves past them and the span shrinks. Example: a run of
            // 3 with span start 5 and length 7 gives start 8, length 4.
            if (m_hilits[(m_hil2Paint << 1) + 1] == Integer.MIN_VALUE) { //commit
                a = m_hilits[(m_hil2Paint << 1)];
                m_compAreaStart += a;
                m_compAreaLen -= a;
                // With a recorded capacity, committed text past it is removed and the span start
                // is moved back to the capacity.
                if (m_maxSize >= 0 && m_compAreaStart > m_maxSize) { //buffer has overflown!
                    m_text.remove(m_maxSize, m_compAreaStart - m_maxSize);
                    m_compAreaStart = m_maxSize;
                }
                ++m_hil2Paint;
            }
            //flush the hilits array (ie make sure it call paint(Graphics g) funcs that draw them once)
            System.arraycopy(m_hilits, m_hil2Paint << 1, m_hilits, 0, (m_totalHilits - m_hil2Paint) << 1);
            // Runs before m_hil2Paint are dropped and the rest moved to the front; both counters
            // become the number kept, so drawLine paints all of them.
            m_totalHilits = m_hil2Paint = m_totalHilits - m_hil2Paint;
        } else {
            // No new runs means nothing is highlighted.
            m_hil2Paint = 0;
            m_totalHilits = 0;
        }

        compositionReplaced();
    }



    public void setEchoChar(char cHar) {
        // Takes effect on the next paint; widths and caret x are not recomputed here.
        m_echoChar = cHar;
    }


    public void setEditable(boolean b) {
        m_editable = b;
    }


    public void setLeftX(int x) {
        int a;

        // Clamps to 0 through widest width minus editor width: width 200, widest 500 and x 400
        // give 300, and text narrower than the editor gives 0; repaints only on change.
        a = Math.max(0, Math.min(m_maxw - m_size.width, x));
        if (a != m_leftx) {
            m_leftx = a;
            repaint();
        }
    }


    public void setLocale(Locale l) {
        // Replaces the iterators only when wrapping is on, with English fallbacks; existing lines
        // are not rewrapped here.
        if (isWordWrapEnabled()) {
            m_lineIterator = BreakIterator.getLineInstance(l);
            m_characterIterator = BreakIterator.getCharacterInstance(l);
            if (m_lineIterator == null) {
                m_lineIterator = BreakIterator.getLineInstance(Locale.ENGLISH);
            }
            if (m_characterIterator == null) {
                m_characterIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
            }
        }
    }


    public void setLocation(int x, int y) {
        m_size.x = x;
        m_size.y = y;
    }


    /**
     * Swaps in a growable buffer for n of 0 or less, else a fixed one, and reloads the old text
     * through setText, which cuts it to the new capacity and resets caret and selection.
     */
    public void setMaxInput(int n) {
        CharBuffer  s;
        
        s = m_text;
        if (n <= 0) {//dynamic
            m_text = new CharBuffer(32, true);
        } else {
            m_text = new CharBuffer(n, false);
        }
        setText(s.toString());
    }


    public void setSize(int width, int height) {
        int h;
        java.awt.FontMetrics fm;

        // Height 58 with 12-pixel lines gives 4 visible lines and, as the remainder 10 exceeds 6,
        // an extra row; the height is stored only when metrics exist.
        if (height != m_size.height) { //height has changed
            fm = getFontMetrics();
            if (fm != null) {
                m_size.height = height;
                h = fm.getHeight();
                m_numvislines = height / h;
                m_extrarow = ((height % h) > (h / 2));
            }
        }

        // A width change rebuilds the layout and scrolls to the caret.
        if (width != m_size.width) { //recompute the wrap or longest line
            m_size.width = width;
            if (isWordWrapEnabled() || m_multiline) {
                recomputeLines(0);
            } else { //m_maxw is not necessarily the longest line if off
                locateWidestLine();
            }
            locateCaret();
            makeCaretVisible(true);
        }
    }


    /**
     * Replaces all text, dropping the selection and resetting caret, widths and scroll; null
     * becomes empty and a fixed buffer keeps only as many characters as its capacity.
     */
    public void setText(String s) {
        char[] ca;

        int n;

        m_selecting = false;
        if (s == null) {
            s = "";
        }

        if (!m_text.isGrowthDynamic() && s.length() > m_text.getBufSize()) {
            s = s.substring(0, m_text.getBufSize());
        }
        m_text.truncate(0, false);
        m_text.append(s);

        // The carriage return of each CR LF pair is removed, scanning backwards so removals do not
        // shift unvisited characters; a lone CR stays. Example: a, CR, LF, b becomes a, LF, b.
        ca = m_text.getSharedContents();
        n = m_text.length();
        //drop the carriage return of each CR LF pair
        for (int i = n-1;i>=0;i--) {
            if ((ca[i] == '\r')
                    && (i < n-1)
                    && (ca[i+1] == '\n')) {
                m_text.remove(i, 1);
                --n;
            }
        }

        //recompute the length stuff now since it is a single modification
        m_caretX = m_caretLine = m_caretOfs = m_maxwline = m_maxw = 0;
        // Lines are rebuilt now when layout is possible; otherwise paint does it through
        // validateInternalState.
        if (isReady()) {
            recomputeLines(m_caretLine);
        } else { //force a recomputeLines() at the next paint() call
            m_validState = false;
        }
        setTopLine(0);
        updateScrollbars();
    }


    /**
     * @param renderer contains the rendering look for the text
     **/

    public void setTextEditorRenderer(TextEditorRenderer renderer) {
        m_renderer = renderer;
    }


    public void setTopLine(int top) {
        // Accepts 0 or an existing line index; other values are ignored without repaint.
        if (top == 0 || (top > 0 && top < m_numlines)) {
            m_topline = top;
            repaint();
        }
    }


    /**
     * Begins composition at the caret, replacing the selection; throws OperationFailed when the
     * editor is not editable.
     */
    public void startComposition() throws OperationFailed {
        CharBuffer tb;
        int len;

        if (!isEditable()) {
            throw new com.rentaria.OperationFailed("Not editable");
        }

        m_inComposition = true;
        m_compAreaLen = 0;
        m_totalHilits = 0;
        m_hil2Paint = 0;

        // Remember the maximum size and let the buffer grow during the composition
        if (!m_text.isGrowthDynamic()) {
            // A fixed buffer is swapped for a growable copy, with its capacity kept in m_maxSize,
            // so uncommitted text may exceed the limit until it is cut back when the composition
            // ends.
            m_maxSize = m_text.getBufSize();
            len = m_text.length();
            tb = new CharBuffer(m_maxSize, true);
            tb.append(m_text.getSharedContents(), 0, len);
            m_text = tb;
        }

        //replace the selection by the empty string
        deleteSelection();
        // Set after deleteSelection, which moves the caret to the start of the removed range.
        m_compAreaStart = m_caretOfs;
    }


    protected void textValueChanged() {
        // Listener callbacks are skipped when no listener was given.
        if (m_efl != null) {
            m_efl.textValueChanged(this);
        }
    }


    protected void updateScrollPositions() {
        if (m_efl != null) {
            m_efl.updateScrollPositions(this);
        }
    }


    protected void updateScrollbars() {
        if (m_efl != null) {
            m_efl.updateScrollbars(this);
        }
    }


    //simply verify whether one of the modifications
    //of a line changed the widestline and set it according
    //to the needs. Can only be called if not wrapping
    //faster way of the locateWidest() for performance
    protected void updateWidestLine(int line, int widthVariation) {
        int oldMaxw;
        int a;

        // For the widest line itself the width changes by the variation in a single-line field or
        // when it grows, while a shrinking widest line in multi-line mode leaves m_maxw as is; any
        // other line is remeasured and becomes the widest if wider.
        oldMaxw = m_maxw;

        if (line == m_maxwline) {
            if (isTextField() || widthVariation > 0) {
                //unique line case OR increase of size for maxline
                m_maxw += widthVariation;
            }
        } else {//a line other than the maxline
            // widthVariation is reused to hold the full width of that line.
            a = getLineOffset(line);
            char c[] = m_text.getSharedContents();
            if (m_echoChar > '\0') {
                widthVariation = getFontMetrics().charWidth(m_echoChar) * getLineLength(line);
            } else {
                widthVariation = getCharsWidth(getFontMetrics(), c, a, getLineLength(line));
            }
            if (widthVariation > m_maxw) { //the width changed to exceed maxw
                m_maxw = widthVariation;
                m_maxwline =line;
            }
        }
        if (oldMaxw != m_maxw) {
            updateScrollbars();
        }
    }

    /**
     * Runs the deferred full relayout once, clearing the flag first.
     */
    protected void validateInternalState() {
        if (m_validState) return ;
        m_validState = true;
        recomputeLines(0);
    }

    /**
     * Supplies the buffer that getCharsToPaint paints instead of m_text.
     */
    public interface TranslationInterface {
        public CharBuffer translate(CharBuffer original);
    }
}
