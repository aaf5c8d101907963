/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.garravan.kemro.kv.control;

public interface KvFocusContainerInterface {
}
