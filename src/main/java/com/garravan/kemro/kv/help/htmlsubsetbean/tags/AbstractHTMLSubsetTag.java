/*
 * Base for every tag of this page subset: a parsed tag that is also a renderer command, with
 * render left to each subclass.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.pagerenderer.RendererCommand;
import com.garravan.kemro.kv.help.xmlparser.AbstractTag;

public abstract class AbstractHTMLSubsetTag extends AbstractTag
    implements RendererCommand
{

    public AbstractHTMLSubsetTag()
    {
    }

    public abstract void render(PageRenderer pagerenderer);
}
