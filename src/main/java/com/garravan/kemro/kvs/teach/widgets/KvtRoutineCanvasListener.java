/*
 * Listener contract whose single callback reports that a routine canvas selection changed.
 */
package com.garravan.kemro.kvs.teach.widgets;

public interface KvtRoutineCanvasListener {
	public void selectionChanged();
}
