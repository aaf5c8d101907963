/*
 * Holds one clickable region of an image map. The first render of an opening tag reads HREF and
 * COORDS, splits HREF at '#' into document and bookmark parts, and parses COORDS into a rectangle;
 * later renders reuse these cached values. Each render of an opening tag that has a rectangle
 * registers it with the renderer, together with a listener whose click calls fireTagRequest.
 * Callers read the split references through the getters.
 */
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

		/**
		 * A closing tag does nothing. If HREF is missing or empty, no rectangle is built, so no
		 * area is ever registered for this tag.
		 */
		public void render(PageRenderer pagerenderer) {
			if(!isClosingTag()) {
				if(firstRender) {
					href = getParameterValue("HREF");
					coords = getParameterValue("COORDS");
					if(href != null && href.length() > 0) {
						// Example: "page.htm#intro" gives document "page.htm" and bookmark
						// "intro"; "#intro" leaves the document reference null; "page.htm" sets
						// only the document reference.
						int hash = href.indexOf('#');
						if(hash != -1) {
							bookmarkReference = href.substring(hash + 1, href.length());
							if(hash != 0)
								documentReference = href.substring(0, hash);
						} else {
							documentReference = href;
						}
						coordsRect = createCoordsRect(coords);
					}
					firstRender = false;
				}
				// A new listener and area are added on every render, not only the first one.
				if(coordsRect != null)
					pagerenderer.addMapRectArea(new InnerClickListener(), coordsRect);
			}
		}

    // parses "x1,y1,x2,y2" into a rectangle; null if malformed or empty
    private Rectangle createCoordsRect(String coordsText)
    {
        if(coordsText == null)
            return null;
        StringTokenizer tokens = new StringTokenizer(coordsText, ",");
        if(tokens.countTokens() == 4)
            {
            int x1 = 0;
            int y1 = 0;
            int x2 = 0;
            int y2 = 0;
            int width = 0;
            int height = 0;
                try
                {
                x1 = Integer.parseInt(tokens.nextToken().trim());
                y1 = Integer.parseInt(tokens.nextToken().trim());
                x2 = Integer.parseInt(tokens.nextToken().trim());
                y2 = Integer.parseInt(tokens.nextToken().trim());
                // Example: "10, 20, 50, 60" gives x 10, y 20, width 40 and height 40;
                // "50,20,10,60" has width -40 and yields null.
                width = x2 - x1;
                height = y2 - y1;
                if(x1 < 0 || y1 < 0 || width <= 0 || height <= 0)
                    return null;
                else
                    return new Rectangle(x1, y1, width, height);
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
