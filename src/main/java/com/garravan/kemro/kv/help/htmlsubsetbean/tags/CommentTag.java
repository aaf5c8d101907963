package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class CommentTag extends AbstractHTMLSubsetTag
{

    public CommentTag()
    {
        end = (
            new char[] {
                '-', '-', '>'
                    }
                );
        setTagId("!--");
    }

    // the tag extends up to and including the closing "-->"
    public void init(char text[], int pos, int length)
    {
        // Stops two short of the end so that k + 2 stays in bounds. Without "-->" the tag keeps
        // the given length.
        for(int k = pos; k < text.length - 2; k++)
                {
            boolean matches = true;
            for(int l = 0; l < end.length; l++)
                matches &= text[k + l] == end[l];

            if(matches)
                    {
                super.init(text, pos, (k - pos) + end.length);
                return;
                    }
                }

        super.init(text, pos, length);
    }

    public void render(PageRenderer pagerenderer)
    {
    }

    char end[];
}
