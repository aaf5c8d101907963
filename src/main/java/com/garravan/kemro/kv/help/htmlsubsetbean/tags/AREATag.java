package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.ClickListener;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

import java.awt.Rectangle;
import java.util.StringTokenizer;

public class AREATag extends AbstractHTMLSubsetTag
{
	
    public AREATag()
    {
        setTagId("AREA");
        href = "";
        coords = "";
        coordsRect = null;
        firstRender = true;
    }

		public void render(PageRenderer pagerenderer) {
			if(!isClosingTag()) {
				// Attributes are parsed only on the first render; every later render registers the
				// click area again.
				if(firstRender) {
					href = getParameterValue("HREF");
					coords = getParameterValue("COORDS");
					if(href != null && href.length() > 0) {
						// "doc.html#top" gives document "doc.html" and bookmark "top"; "#top"
						// leaves the document reference null.
						int i = href.indexOf('#');
						if(i != -1) {
							bookmarkReference = href.substring(i + 1, href.length());
							if(i != 0)
								documentReference = href.substring(0, i);
						} else {
							documentReference = href;
						}
						// Without a non-empty HREF no rectangle is built, so the area is never
						// clickable.
						coordsRect = createCoordsRect(coords);
					}
					firstRender = false;
				}
				if(coordsRect != null)
					pagerenderer.addMapRectArea(new InnerClickListener(), coordsRect);
			}
		}

    // parses "x1,y1,x2,y2" into a rectangle; null if malformed or empty
    private Rectangle createCoordsRect(String s)
    {
        if(s == null)
            return null;
        StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
        // StringTokenizer skips empty tokens, so "1,,2,3,4" still counts as four.
        if(stringtokenizer.countTokens() == 4)
            {
            int i = 0;
            int j = 0;
            int k = 0;
            int l = 0;
            int i1 = 0;
            int j1 = 0;
                try
                {
                i = Integer.parseInt(stringtokenizer.nextToken().trim());
                j = Integer.parseInt(stringtokenizer.nextToken().trim());
                k = Integer.parseInt(stringtokenizer.nextToken().trim());
                l = Integer.parseInt(stringtokenizer.nextToken().trim());
                // "10,20,50,60" gives a rectangle at (10,20) sized 40 by 40; corners given in
                // reverse order give null.
                i1 = k - i;
                j1 = l - j;
                if(i < 0 || j < 0 || i1 <= 0 || j1 <= 0)
                    return null;
                else
                    return new Rectangle(i, j, i1, j1);
                }

            catch(NumberFormatException numberformatexception)
            {
                return null;
            }
            }
        else
            return null;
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

		public String getHref() {
			return href;
		}

    private class InnerClickListener implements ClickListener
    {

        public void mouseClicked()
        {
            fireTagRequest();
        }

    }


    private String href;
    private String documentReference;
    private String bookmarkReference;
    private String coords;
    private Rectangle coordsRect;
    private boolean firstRender;
}
