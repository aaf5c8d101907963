package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvMask;

/**
 * Doubly linked list of KvMask. Head and tail are both null exactly when elemCount is 0.
 */
class LinkedList {

	/**
	 * Konstruktor
	 */
	LinkedList() {
		head = null;
	}

	/**
	 * diese Methode liefert die aktuelle Länge der Liste
	 */
	public int size() {
		return this.elemCount;
	}

	/**
	 * diese Methode liefert den Kopf-Element der Liste
	 */
	public ListElem getHead() {
		return head;
	}

	/**
	 * diese Methode liefert den Heck-Element der Liste
	 */
	public ListElem getTail() {
		return tail;
	}

	/**
	 * Element "elem" wird am Kopf der Liste eingefügt
	 * 
	 * @param mask
	 *            neue KvMask-Instanz
	 */
	public void addHead(KvMask mask) {
		ListElem elem = new ListElem();
		elem.content = mask;
		if (head == null) {
			head = elem;
			head.prev = head.next = null;
			tail = head;
		} else {
			head.prev = elem;
			elem.next = head;
			elem.prev = null;
			head = elem;
		}
		elemCount++;
	}

	/**
	 * Element "elem" wird am Heck der Liste eingefügt
	 * 
	 * @param mask
	 *            neue KvMask-Instanz
	 */
	public void addTail(KvMask mask) {
		ListElem elem = new ListElem();
		elem.content = mask;
		if (tail == null) {
			tail = elem;
			tail.prev = tail.next = null;
			head = tail;
		} else {
			tail.next = elem;
			elem.prev = tail;
			elem.next = null;
			tail = elem;
		}
		elemCount++;
	}

	/**
	 * Eintrag am Heck der Liste aus der Liste ausklinken
	 * 
	 * @return KvMask-Instanz
	 */
	public KvMask removeTail() {
		// Requires a non-empty list; on an empty one result is null and reading content throws
		// NullPointerException.
		ListElem result = tail;
		removeElement(tail);
		return result.content;
	}

	/**
	 * Eintrag am Kopf der Liste aus der Liste ausklinken
	 * 
	 * @return KvMask-Instanz
	 */
	public KvMask removeHead() {
		ListElem result = head;
		removeElement(head);
		return result.content;
	}

	/**
	 * prüft ob der Eintrag bereits in der Liste existiert
	 * 
	 * @param mask
	 *            Eintrag der untersucht wird
	 * @return true wenn bereits vorhanden ist, sonst false
	 */
	public boolean contains(KvMask mask) {
		ListElem walker = head;

		// Matching uses content.equals, so contents must be non-null. Only the first equal entry
		// is found or removed.
		while (walker != null && !walker.content.equals(mask)) {
			walker = walker.next;
		}
		if (walker != null) {
			return true;
		} else {
			return false;
		}
	}

	public void remove(KvMask mask) {
		ListElem walker = head;

		while (walker != null && !walker.content.equals(mask)) {
			walker = walker.next;
		}
		if (walker != null) {
			removeElement(walker);
		}
	}

	private void removeElement(ListElem elem) {
		// elem must belong to this list. With one element both ends are cleared whatever elem is,
		// and an empty list is left unchanged.
		if (elemCount == 0) {
			return;
		} else if (elemCount == 1) {
			head = tail = null;
		} else {
			if (elem == head) {
				head = elem.next;
				head.prev = null;
			} else if (elem == tail) {
				tail = elem.prev;
				tail.next = null;
			} else {
				elem.prev.next = elem.next;
				elem.next.prev = elem.prev;
			}
		}
		elemCount--;
	}

	// Attribute von LinkedList
	ListElem	head, tail;
	int			elemCount;
}
