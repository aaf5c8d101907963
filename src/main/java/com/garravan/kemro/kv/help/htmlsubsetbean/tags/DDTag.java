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
        // A DD outside a DL, or a closing DD, draws nothing; only the list directly on top handles
        // the item.
        if(getContextStack().topContext(dlTagClass != null ? dlTagClass : (dlTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.DLTag"))) && !isClosingTag())
            ((DLTag)getContextStack().topContext()).nextItem(pagerenderer, this);
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class dlTagClass;
}
