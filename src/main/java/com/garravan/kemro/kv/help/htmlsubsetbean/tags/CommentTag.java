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
    public void init(char ac[], int i, int j)
    {
        // Stops two short of the end so that k + 2 stays in bounds. Without "-->" the tag keeps
        // the given length j.
        for(int k = i; k < ac.length - 2; k++)
                {
            boolean flag = true;
            for(int l = 0; l < end.length; l++)
                flag &= ac[k + l] == end[l];

            if(flag)
                    {
                super.init(ac, i, (k - i) + end.length);
                return;
                    }
                }

        super.init(ac, i, j);
    }

    public void render(PageRenderer pagerenderer)
    {
    }

    char end[];
}
