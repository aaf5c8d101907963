package rentaria.awt.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

/**
 * <code>EditorFacilityListener</code> To be informed of changes in display and text.
 *
 */
public interface EditorFacilityListener {

    /**
     * To set the scroll positions.
     */
    void updateScrollPositions(EditorFacility ef);

    /**
     *  To set the scrollbars
     */
    void updateScrollbars(EditorFacility ef);

    /**
     *  To inform the text value has changed.
     */
    void textValueChanged(EditorFacility ef);

    /**
     *  To notifies ownership of clipboard is lost
     */
    void lostOwnership(Clipboard clipboard, Transferable contents);
}
