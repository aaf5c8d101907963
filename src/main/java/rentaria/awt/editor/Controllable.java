package rentaria.awt.editor;

import java.awt.datatransfer.Clipboard;

/**
 * Defines an interface to be used by an 'editor' controller.
 */
public interface Controllable {

    /**
     * Moves the cursor one character left.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveLeft(boolean select);

     /**
     * Moves the cursor one character right.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveRight(boolean select);

     /**
     * Moves the cursor one word right.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveWordRight(boolean select);

     /**
     * Moves the cursor one word left.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveWordLeft(boolean select);

     /**
     * Moves the cursor up one line.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveUp(boolean select);

     /**
     * Moves the cursor down one line.
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveDown(boolean select);

    /**
     * Moves the cursor to the home (normally left) of the current line
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveLineHome(boolean select);

     /**
     * Moves the cursor to the end (normally right) of the current line
     * @param select If true, the selection should be extended, otherwise it should be cancelled.
     * @return True if the event was consumed.
     */
    boolean cursorMoveLineEnd(boolean select);

    /**
     * Delete the character previous(backward) or next(forward) to the current cursor.
     * @param backward Set true if the deletion should take place before the cursor, and false if
     * the deletion should take place after the cursor.
     * @return True if the event was consumed.
     */
    boolean cursorDelete(boolean backward);

     /**
     * Inserts a runes of chars at the cursor. The string may be a mix of control characters eg <CR>, non
     * control characters eg 'a' or a mix. If the string is empty then this is a NOP
     * @param s The string to be inserted at the cursor.
     * @return True if the event was consumed.
     */
    boolean cursorInsert(String s);

      /**
     * Inserts a single runes at the cursor. The char may be control character eg <CR> or non control character eg 'a'
     * @param c The char to be inserted at the cursor.
     * @return True if the event was consumed.
     */
    boolean cursorInsert(char c);

    /**
     * Inserts the contents of a clipboard at the cursor.
     * @param clipboard The clipboard whose contents need to be inserted at the cursor.
     * @return True if the event was consumed.
     */
    boolean pasteFromClipboard(Clipboard clipboard);

    /**
     * Copies the selected contents in the editor to the clipboard.
     * @param clipboard The clipboard whose contents have to be copied.
     */
    void copyToClipboard(Clipboard clipboard);

    /**
     * Copies the selected contents in the editor to the clipboard and deletes it from the editor.
     * @param clipboard The clipboard whose contents have to be cut.
     * @return True if the event was consumed.
     */
    boolean cutToClipboard(Clipboard clipboard);

    /**
     * Called to select the current word.
     */
    void selectCurrentWord();

    /**
     * Called to select the current line.
     */
    void selectCurrentLine();

    /**
     * Returns true if the display area contains the coordinate point specified.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @return True if the area contains this point
     */
    boolean contains(int x, int y);

    /**
     * Picks the text at the x,y position specified by the coord arguments.
     * @param x The x coordinate.
     * @param y The y coordinate
     * @param wantselection If true, the selection is extended to the picked position.
     */
    void pick(int x, int y, boolean wantselection);
}
