/*
 * Marks the page body on the context stack: pushed on opening, popped on closing only if a BODYTag
 * is on top; DefaultTag draws text only inside it.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class BODYTag extends AbstractHTMLSubsetTag
{

    public BODYTag()
    {
        setTagId("BODY");
    }

    public void render(PageRenderer pagerenderer)
    {
        if(!isClosingTag())
            getContextStack().pushContext(this);
                else
        if(getContextStack().topContext(BODYTag.class))
            getContextStack().popContext();
    }
}
