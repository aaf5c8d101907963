/*
 * Breaks the line at both ends, then sets the renderer's horizontal alignment to 4 on opening and
 * back to 3 on closing.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class CENTERTag extends AbstractHTMLSubsetTag
{

    public CENTERTag()
    {
        setTagId("CENTER");
    }

    public void render(PageRenderer pagerenderer)
    {
        pagerenderer.newLine();
        if(!isClosingTag())
            pagerenderer.setHorizontalAlignment(4);
                else
            pagerenderer.setHorizontalAlignment(3);
    }
}
