/*
 * Starts a new paragraph at both ends of a quote, indenting by the inherited width on opening and
 * undoing it on closing.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class BLOCKQUOTETag extends AbstractINDENTTag
{

    public BLOCKQUOTETag()
    {
        setTagId("BLOCKQUOTE");
    }

    public void render(PageRenderer pagerenderer)
    {
        pagerenderer.newParagraph();
        pagerenderer.indent(!isClosingTag() ? getIndent() : -getIndent());
    }
}
