package com.garravan.kemro.plc.event;

import com.garravan.kemro.plc.network.KSystemTask;

import java.util.EventObject;

/**
 * New data of the tasks of a cpu: the tasks (KApplicationTask[] for the application tasks) and
 * the usage of the cpu in percent.
 */
public class TaskChangeEvent extends EventObject {
	private KSystemTask[] tasks;
	private int usage;

	public TaskChangeEvent(Object source, KSystemTask[] tasks, int usage) {
		super(source);
		this.tasks = tasks;
		this.usage = usage;
	}

	public KSystemTask[] getTasks() {
		return tasks;
	}

	public int getUsage() {
		return usage;
	}
}
