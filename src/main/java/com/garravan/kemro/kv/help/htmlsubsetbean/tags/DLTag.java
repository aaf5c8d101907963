package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.xmlparser.Tag;

public class DLTag extends AbstractLISTTag
{

    public DLTag()
    {
        setTagId("DL");
    }

    public void render(PageRenderer pagerenderer)
    {
        if(!isClosingTag())
                {
            newLine(pagerenderer);
            pagerenderer.indent(getIndent());
            getContextStack().pushContext(this);
            atTerm = false;
                } else
        if(getContextStack().topContext(DLTag.class))
                {
            // Only the list's own opening indent is undone here, unless a trailing DT already undid it.
            // The closing tag is a separate instance, so the state is read from the opening one.
            if(!((DLTag)getContextStack().topContext()).atTerm)
                pagerenderer.indent(-getIndent());
            getContextStack().popContext();
            newLine(pagerenderer);
                }
    }

    public void nextItem(PageRenderer pagerenderer, Tag tag)
    {
        pagerenderer.newLine();
        // A DT moves back to the list margin. The first DD after it indents once; further DDs do
        // not stack, because of the indented flag.
        if(tag instanceof DTTag)
                {
            if(!atTerm)
                pagerenderer.indent(-getIndent());
            atTerm = true;
            indented = false;
                } else
        {
        atTerm = false;
        if(!indented)
                {
            pagerenderer.indent(getIndent());
            indented = true;
                }
        }
    }

    private boolean indented;
    private boolean atTerm;
}
