/*
 * Renders an anchor as either a clickable span or a bookmark. On the first opening render it
 * caches NAME and HREF, with HREF split at '#' into document and bookmark parts. An anchor with a
 * reference pushes itself on the context stack and starts a click area whose click calls
 * fireTagRequest; a name-only anchor pushes itself and adds a bookmark. The closing tag pops the
 * anchor and ends the click area.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.ClickListener;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class ATag extends AbstractHTMLSubsetTag
{

    public ATag()
    {
        setTagId("A");
        firstRender = true;
    }

    public String getName() {
			return name;
		}

    public String getDocumentReference()
    {
        return documentReference;
    }

    public String getBookmarkReference()
    {
        return bookmarkReference;
    }

    public boolean isBookmarkReference()
    {
        return bookmarkReference != null;
    }

    public boolean isDocumentReference()
    {
        return documentReference != null;
    }

    public void render(PageRenderer pagerenderer)
    {
        if(!isClosingTag())
                {
            if(firstRender)
                    {
                String s = getParameterValue("HREF");
                if(s != null)
                        {
                    int i = s.indexOf('#');
                    if(i != -1)
                            {
                        bookmarkReference = s.substring(i + 1, s.length());
                        if(i != 0)
                            documentReference = s.substring(0, i);
                            } else
                        documentReference = s;
                        }
                name = getParameterValue("NAME");
                firstRender = false;
                    }
            // A reference takes precedence, so an anchor with both HREF and NAME adds no bookmark;
            // with neither, nothing is pushed.
            if(bookmarkReference != null || documentReference != null)
                    {
                getContextStack().pushContext(this);
                pagerenderer.startClickArea(new InnerClickListener());
                    } else
            if(name != null)
                    {
                getContextStack().pushContext(this);
                pagerenderer.addBookmark(name);
                    }
                } else
        if(getContextStack().topContext(ATag.class))
                {
            // The popped opening tag is checked, since this instance's references are filled only
            // on the opening branch; a bookmark-only anchor was pushed but started no click area.
            ATag atag = (ATag)getContextStack().popContext();
            if(atag.getBookmarkReference() != null || atag.getDocumentReference() != null)
                pagerenderer.stopClickArea();
                }
    }

    private class InnerClickListener implements ClickListener
    {

        public void mouseClicked()
        {
            fireTagRequest();
        }

    }


    private String documentReference;
    private String bookmarkReference;
    private String name;
    private boolean firstRender;
}
