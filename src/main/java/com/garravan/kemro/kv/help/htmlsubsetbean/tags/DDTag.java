/*
 * Passes an opening DD to the enclosing list's nextItem only when a DLTag is on top of the context
 * stack; otherwise it does nothing.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class DDTag extends AbstractHTMLSubsetTag
{

    public DDTag()
    {
        setTagId("DD");
    }

    public void render(PageRenderer pagerenderer)
    {
        if(getContextStack().topContext(DLTag.class) && !isClosingTag())
            ((DLTag)getContextStack().topContext()).nextItem(pagerenderer, this);
    }
}
