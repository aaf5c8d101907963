/*
 * Sets the operations that text components share: reading and writing the text, the editable flag,
 * selection bounds, the caret position, and registering TextListeners.
 */
package rentaria.awt;

import java.awt.event.TextListener;

//**************************************************************************************
//**************************************************************************************
public interface ETextComponent
{

    void setText(String value);
    String getText();
    String getSelectedText();
    boolean isEditable();
    void setEditable(boolean b);
    int getSelectionStart();
    void setSelectionStart(int selectionStart);
    int getSelectionEnd();
    void setSelectionEnd(int selectionEnd);
    /**
     * Sets both selection bounds in one call, where setSelectionStart and setSelectionEnd each
     * change only one.
     */
    void select(int selStart, int selEnd);
    void selectAll();
    void setCaretPosition(int position);
    int getCaretPosition();
    /**
     * Listeners added here are the ones that bean metadata exposes as the "text" event set.
     */
    void addTextListener(TextListener l);
    void removeTextListener(TextListener l);

}
