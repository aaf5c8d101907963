/*
 * Bold tag with id B; all rendering comes from AbstractBOLDTag.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

public class BTag extends AbstractBOLDTag
{

    public BTag()
    {
        setTagId("B");
    }
}
