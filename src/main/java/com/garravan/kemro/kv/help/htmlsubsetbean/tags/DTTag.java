/*
 * Passes an opening DT to the DLTag on top of the context stack as a term item; elsewhere, and
 * when closing, it does nothing.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class DTTag extends AbstractHTMLSubsetTag
{

    public DTTag()
    {
        setTagId("DT");
    }

    public void render(PageRenderer pagerenderer)
    {
        if(getContextStack().topContext(DLTag.class) && !isClosingTag())
            ((DLTag)getContextStack().topContext()).nextItem(pagerenderer, this);
    }
}
