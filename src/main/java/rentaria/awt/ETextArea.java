/*
 * Builds an editor on TextEditorDef whose first constructor flag is always true. Its constructors
 * chain down to the three-argument form, filling in defaults along the way.
 */
package rentaria.awt;

import rentaria.awt.editor.TextEditorDef;

//==========================================================================
public class ETextArea extends TextEditorDef
{

    //----------------------------------------------------------------------
    public ETextArea()
    {
        // The defaults are editable and -1 columns.
        this(true, -1);
    }

    //----------------------------------------------------------------------
    public ETextArea(boolean editable, int columns)
    {
        // The echo character defaults to 'N'.
        this(editable, columns, 'N');
    }

    //----------------------------------------------------------------------
    public ETextArea(boolean editable, int columns, char echoChar)
    {
        super(true, editable, columns, echoChar);
    }
}
