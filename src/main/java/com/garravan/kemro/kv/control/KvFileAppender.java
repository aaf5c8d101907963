/*
 * Subclass of ExtRollingFileAppender with no members of its own.
 */
package com.garravan.kemro.kv.control;

import com.garravan.util.ExtRollingFileAppender;

public class KvFileAppender extends ExtRollingFileAppender
{
}
