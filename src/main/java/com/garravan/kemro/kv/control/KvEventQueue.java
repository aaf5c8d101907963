/*
 * Subclass of KEventQueue with no members of its own.
 */
package com.garravan.kemro.kv.control;

import com.garravan.util.KEventQueue;

public class KvEventQueue extends KEventQueue
{
}
