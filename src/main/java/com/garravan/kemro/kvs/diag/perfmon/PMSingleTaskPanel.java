/*
 * Shows ten values of one application task as a grid of rows, each with a caption, a value and,
 * for some rows, a unit. setValues picks the task by name and fills the values, and later
 * tasksChanged events refresh them from the task with that name or show "???" if it is gone. A
 * cache of the last shown raw values skips setText when nothing changed, and -1 in that cache
 * forces the next write.
 */
package com.garravan.kemro.kvs.diag.perfmon;

import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.event.TaskChangeListener;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.util.MultiResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 *	Panel showing the values of a single application task
 */
public class PMSingleTaskPanel extends KvPanel implements TaskChangeListener {

	private static final String[] defaultLabels =
		{"lblCodeRuntime",
		 "lblMaxCodeRuntime",
		 "lblMaxTaskRuntime",
		 "lblRuntime",
		 "lblActivations",
		 "lblStatus",
		 "lblPriority",
		 "lblCycletime",
		 "lblStacksize",
		 "lblStackusage"};
	/**
	 * Each entry indexes unitLabels for the same row of defaultLabels; -1 means the row has no
	 * unit label, so units stays null at that index.
	 */
	private final int[] unitIDs =
		{3,  // "us"
		 3,  // "us"
		 3,  // "us"
		 1,  // "%"
		 -1, // "-"
		 -1, // "-"
		 -1, // "-"
		 0,  // "ms"
		 2,  // "Bytes"
		 1}; // "%"
	private static final String[] unitLabels =
		{"unitMs",       // "ms"
		 "unitPercent",  // "%"
		 "unitByte",     // "Bytes"
		 "unitUs"};      // "us"
	private static final String lblInvalid = "???";
	
	private KvLabel[] numFields;
	private int[] oldValues;
	private KvLabel[] labels;
	private KvLabel[] units;
	private String taskname;
	

	/**
	 *	Creates an PMSingleTaskPanel
	 */
	public PMSingleTaskPanel() {
		
		numFields = new KvLabel[10];
		// Sized to match the ten value rows written by updateValues; the cache index equals the
		// row index.
		oldValues = new int[10];
		labels = new KvLabel[defaultLabels.length];
		units = new KvLabel[unitIDs.length];
		
		// setup layout
		setLayout(new KvGridBagLayout());
		Insets defaultInset = new Insets(5, 5, 0, 0);
		
		// setup labels (0 - 9, title)
		for(int i = 0; i < labels.length; ++i) {
			labels[i] = new KvLabel();
			labels[i].setJustification(0);
			add(labels[i], new GridBagConstraints2(0, i, 2, 1, 0.4, 0.0,
			                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
			                 defaultInset, 0, 0));
		}
		
		// setup numeric fields (0 - 9, value)
		for(int i = 0; i < numFields.length; ++i) {
			numFields[i] = new KvLabel();
			numFields[i].setJustification(1);
			add(numFields[i], new GridBagConstraints2(2, i, 2, 1, 0.4, 0.0,
                			 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                			 defaultInset, 0, 0));
		}
		
		// setup units (0 - 9, label)
		for(int i = 0; i < units.length; ++i) {
			if(unitIDs[i] != -1) {
				units[i] = new KvLabel();
				units[i].setJustification(0);
				add(units[i], new GridBagConstraints2(4, i, 1, 1, 0.2, 0.0,
									 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
									 defaultInset, 0, 0));
			}
		}

		updateStrings();
		// Every value shows "???" until setValues supplies a task.
		updateInvalidValues();
	}
	
	/**
	 * Insert all numerical values to the fields.
	 * 
	 * @param task Set status, cycletime, and runtime of that one
	 */
	public void setValues(KApplicationTask task) {
		taskname = task.getTaskname();
		// Clearing the cache makes every field be written for the new task even where a value
		// matches the previous task's value.
		for(int i = 0; i < oldValues.length; i++) {
			oldValues[i] = -1;
		}
		updateValues(task);
	}
	
	/** Updates the fields from the task with the current name, or marks them
	 * invalid if that task is no longer present.
	 */
	public void tasksChanged(final TaskChangeEvent evt) {
		if(evt.getTasks()[0] instanceof KApplicationTask) {
			KApplicationTask[] tasks = (KApplicationTask[]) evt.getTasks();
			for(int i = 0; i < tasks.length; i++) {
				// setValues must have run before any event arrives, since the stored name is
				// compared here.
				if(taskname.compareTo(tasks[i].getTaskname()) == 0) {
					updateValues(tasks[i]);
					return;
				}
			}
			// task didnt exist in current Runlevel
			updateInvalidValues();
		}
	}
	
	private void updateValues(KApplicationTask task) {
		updateValue(0, task.getCodeRuntime());
		updateValue(1, task.getMaxCodeRuntime());
		updateValue(2, task.getMaxTaskRuntime());
		int runtime = task.getRuntime();
		// Runtime is reported in hundredths, so 1234 is shown as "12.34"; the cache keeps the raw
		// int.
		if(oldValues[3] != runtime) {
			oldValues[3] = runtime;
			numFields[3].setText(String.valueOf((double)runtime / 100));
		}
		updateValue(4, task.getActivations());
		int status = task.getStatus();
		if(oldValues[5] != status) {
			oldValues[5] = status;
			numFields[5].setText(PerfMon.taskstatusToString(status));
		}
		updateValue(6, task.getPriority());
		updateValue(7, task.getCycletime());
		updateValue(8, task.getStacksize());
		int stacksize = task.getStacksize();
		// Stack usage becomes an integer percent, e.g. 3000 of 8000 bytes gives 37; a zero stack
		// size shows 0 instead of dividing by zero.
		updateValue(9, stacksize != 0 ? (task.getStackusage() * 100) / stacksize : 0);
	}

	private void updateValue(int nr, int value) {
		if(oldValues[nr] != value) {
			oldValues[nr] = value;
			numFields[nr].setText(String.valueOf(value));
		}
	}
	
	private void updateInvalidValues() {
		for(int i = 0; i < numFields.length; i++) {
			numFields[i].setText(lblInvalid);
			// Resetting to -1 makes the next real value overwrite "???" even when it equals the
			// value shown before.
			oldValues[i] = -1;
		}
	}
	
	public void updateStrings(){
		String[] lblStr = MultiResourceBundle.getStringArray(PerfMon.getProfileName(), defaultLabels);
		for(int i = 0; i < labels.length; i++) {
			labels[i].setText(lblStr[i]);
		}
		String[] unitStr = MultiResourceBundle.getStringArray(PerfMon.getProfileName(), unitLabels);
		for(int i = 0; i < unitIDs.length; i++) {
			if(unitIDs[i] != -1) {
				// Unit texts are looked up by position in unitLabels, so the order of unitLabels
				// must match the IDs used in unitIDs.
				units[i].setText(unitStr[unitIDs[i]]);
			}
		}
	}

}
