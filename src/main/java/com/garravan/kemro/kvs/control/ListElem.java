package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvMask;

/**
 * List node; prev is null at the head and next is null at the tail.
 */
class ListElem {

	// Attribute der Klasse ListElem
	ListElem	next, prev;
	KvMask		content;
}
