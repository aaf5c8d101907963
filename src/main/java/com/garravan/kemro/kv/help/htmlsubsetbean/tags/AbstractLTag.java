/*
 * Renders bulleted and numbered lists. Opening a list breaks the paragraph, resets its item
 * counter, indents and pushes the list on the context stack; closing pops it and undoes the
 * indent. nextItem draws each item's marker in the margin: a running number for numbered lists,
 * otherwise a bullet image picked by how many unnumbered lists are on the stack. The three bullet
 * images are static and shared by all instances.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.xmlparser.Tag;
import com.garravan.util.ImageLoader;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

public abstract class AbstractLTag extends AbstractLISTTag
{

    private Image loadImage(String name) {
			// Makes the resource path absolute, for example "a/b.gif" becomes "/a/b.gif".
			if (! name.startsWith("/")) {
				name = "/" + name;
			}
			return ImageLoader.loadIcon(name);
    }

    protected AbstractLTag()
    {
        // The static images are loaded once, on the first construction, while mediaTracker is
        // still null.
        if(mediaTracker == null)
                {
            // MediaTracker needs a component; an empty one suffices
            mediaTracker = new MediaTracker(new Component()
            {
            }
                );
            images = new Vector();
            images.addElement(loadImage("com/garravan/kemro/kv/help/htmlsubsetbean/resources/item1.gif"));
            images.addElement(loadImage("com/garravan/kemro/kv/help/htmlsubsetbean/resources/item2.gif"));
            images.addElement(loadImage("com/garravan/kemro/kv/help/htmlsubsetbean/resources/item3.gif"));
                }
    }

    public void setNumbered(boolean flag)
    {
        numbered = flag;
    }

    public boolean isNumbered()
    {
        return numbered;
    }

    public void render(PageRenderer pagerenderer)
    {
        if(!isClosingTag())
                {
            newLine(pagerenderer);
            number = 1;
            pagerenderer.indent(getIndent());
            getContextStack().pushContext(this);
                } else
        if(getContextStack().topContext(AbstractLTag.class))
                {
            getContextStack().popContext();
            pagerenderer.indent(-getIndent());
            newLine(pagerenderer);
                }
    }

    public void nextItem(PageRenderer pagerenderer)
    {
        if(isNumbered())
                {
            // The number is drawn 20 units left of the item start, then the indent is restored.
            pagerenderer.indent(-20);
            pagerenderer.drawText(new StringBuffer().append(number).append(".").toString());
            number++;
            pagerenderer.indent(20);
                } else
                {
            pagerenderer.indent(-12);
            // bullet image depends on the nesting depth of unnumbered lists
            int i = 0;
            for(int j = 0; j < getContextStack().size(); j++)
                    {
                Tag tag = getContextStack().elementAt(j);
                if((tag instanceof AbstractLTag) && !((AbstractLTag)tag).isNumbered())
                    i++;
                    }
            // With three images, depth 1 picks index 0, depth 2 index 1, depth 3 index 2, and
            // depth 4 wraps back to 0; depth 0 picks index 2.
            int k = (i + (images.size() - 1)) % images.size();
            pagerenderer.drawImage((Image)images.elementAt(k), 1, 0, 0, null);
            pagerenderer.indent(12);
                }
    }

    private static MediaTracker mediaTracker = null;
    private static Vector images;
    private boolean numbered;
    private int number;




}
