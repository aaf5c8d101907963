/*
 * Gives indenting tags a fixed indent width of 40, read through getIndent.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

public abstract class AbstractINDENTTag extends AbstractHTMLSubsetTag
{

    public int getIndent()
    {
        return indent;
    }

    protected AbstractINDENTTag()
    {
        indent = 40;
    }

    private int indent;
}
