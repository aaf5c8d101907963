/*
 * Turns italic on at an opening tag and off at its closing tag; subclasses only set the tag id.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public abstract class AbstractITALICTag extends AbstractHTMLSubsetTag
{

    public AbstractITALICTag()
    {
    }

    public void render(PageRenderer pagerenderer)
    {
        pagerenderer.setItalic(!isClosingTag());
    }
}
