/*
 * Log layout that formats every event as its bare message, ignoring category and priority.
 */
package com.garravan.kemro.kvs.infolog;

import com.ibm.log4j.Category;
import com.ibm.log4j.Layout;
import com.ibm.log4j.Priority;

public class InfologLayout extends Layout
{
    public String format(Category category, Priority priority, String message)
    {
        return message;
    }
}
