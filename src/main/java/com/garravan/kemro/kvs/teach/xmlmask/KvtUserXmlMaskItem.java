package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;

/**
 * xml mask item data class.
 *
 * User derived mask item object.
 *
 * Derived from <tt>KvtXmlMaskItem</tt>.
 * <em>Add user defined fileds.</em>
 */
public class KvtUserXmlMaskItem extends KvtXmlMaskItem implements Cloneable  {

    /**
     * Data (User derived).
     */
    public boolean enabledAttributeSet;

    /**
     * Clone object.
     *
     * @see KvtXmlItemInterface#clone()
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        // Declared so this subclass, which adds enabledAttributeSet, is Cloneable; the copy comes
        // from super.clone().
        return super.clone();
    }

}
