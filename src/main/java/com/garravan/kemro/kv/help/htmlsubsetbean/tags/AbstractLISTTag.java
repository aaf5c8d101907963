/*
 * Indenting base for list tags, whose line break before and after a list starts a new paragraph.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public abstract class AbstractLISTTag extends AbstractINDENTTag
{

    public AbstractLISTTag()
    {
    }

    public void newLine(PageRenderer pagerenderer)
    {
        pagerenderer.newParagraph();
    }
}
