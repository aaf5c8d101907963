/*
 * Emphasis tag with id EM; all rendering comes from AbstractITALICTag.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

public class EMTag extends AbstractITALICTag
{

    public EMTag()
    {
        setTagId("EM");
    }
}
