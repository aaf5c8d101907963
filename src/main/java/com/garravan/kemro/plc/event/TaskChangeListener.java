/*
 * Receives TaskChangeEvent with a cpu's tasks and its usage in percent.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface TaskChangeListener extends EventListener {
	public void tasksChanged(TaskChangeEvent evt);
}
