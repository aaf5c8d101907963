/*
 * Forces a line break on the renderer for both the opening and closing forms of the tag.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class BRTag extends AbstractHTMLSubsetTag
{

    public BRTag()
    {
        setTagId("BR");
    }

    public void render(PageRenderer pagerenderer)
    {
        pagerenderer.newLine();
    }
}
