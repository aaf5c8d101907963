package com.garravan.kemro.kvs.diag.perfmon;

import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;

import rentaria.awt.item.TextItem;

public class PMTableModelApplication extends PMAbstractTableModel {
	
	/**
	 * Screen columns 0 to 6. The print header adds columns 7 to 10, which getValueAt serves.
	 */
	private static final String[] headerKeys =
							 {"hdrTaskname",
							  "hdrTaskruntime",
							  "hdrMaxTaskruntime",
							  "hdrCoderuntime",
							  "hdrMaxCoderuntime",
							  "hdrActivations",
							  "hdrStatus"};

	private static final String[] headerKeysPrinter =
							 {"hdrTaskname",
							  "hdrTaskruntime",
							  "hdrMaxTaskruntime",
							  "hdrCoderuntime",
							  "hdrMaxCoderuntime",
			                  "hdrActivations",
			                  "hdrStatus",
			                  "hdrPriority",
			                  "hdrCycletime",
			                  "hdrStackSize",
			                  "hdrStackusage"};

	/**
	 * Shared by all instances and overwritten by the PerfMonApplColWidth property in the super
	 * constructor.
	 */
	private static int [] widthTab = { 200,69,80,78,80,70,86 };
	private static final int [] widthTabPrt = { 220,50,50,50,50,50,50,40,40,40,40 };
	
	/**
	 * Null until the first application-task event. It is replaced only after the rows are rebuilt.
	 */
	private KSystemTask[] m_tasks;

	/**
	 * Default constructor. Fills the table header.
	 */
	public PMTableModelApplication() {
		super(headerKeys,headerKeysPrinter,"PerfMonApplColWidth",widthTab,widthTabPrt);
	}

	/**
	 * Retrieves the table element which corresponds to the given KApplication task and the
	 * column.
	 * @param task the task which contains the necessary element
	 * @param col the columnID specifies which element has to be returned
	 * @return the searched element
	 * @see #readBegin()
	 */
	protected Object getElement(Object task, int col) {
		readBegin();
		try {
			Object extracted = null;
			KApplicationTask t = (KApplicationTask) task;
			switch (col) {
				case 0: //taskname
					extracted = t.getTaskname();
					break;
				case 1: //runtime
					double runtime = t.getRuntime();
					// Hundredths of a percent to percent: 1234 becomes 12.34.
					extracted = new Double(runtime / 100);
					break;
				case 2: //maxTaskruntime
					extracted = new Integer(t.getMaxTaskRuntime());
					break;
				case 3: //cetRuntime
					extracted = new Integer(t.getCodeRuntime());
					break;
				case 4: //maxCetRuntime
					extracted = new Integer(t.getMaxCodeRuntime());
					break;
				case 5: //taskActivations
				   extracted = new Integer(t.getActivations());
					break;
				case 6: //taskStatus
					extracted = PerfMon.taskstatusToString(((KApplicationTask) task).getStatus());
					break;
				case 7: //priority
					// Columns 7 to 10 return a bare Integer, not a justified CellItem.
					return new Integer(t.getPriority());
				case 8: //cycletime for custom create of text item
					return new Integer(t.getCycletime());
				case 9: //stacksize for custom create of text item
					return new Integer(t.getStacksize());
				case 10: //stackusage in % for custom create of text item
					int stacksize = t.getStacksize();
					int stackusage = 0;
					if(stacksize != 0) {
						// Truncated integer percent. 300 of 1024 gives 29, and a zero stack size
						// gives 0.
						stackusage = (t.getStackusage() * 100) / stacksize;
					}
					return new Integer(stackusage);
				default:
					// Any other column yields the task object itself.
					return t;
			} 
			TextItem item = null;
			if(extracted instanceof String) {
				item = new CellItem((String) extracted);
			} else {
				item = new CellItem((Number) extracted);
			}
			// taskname left aligned, numbers right aligned
			if(col == 0) {
				item.setJustification(32);
			} else {
				item.setJustification(34);
			}
			return item;
		}
		finally {
			readFinish();
		}
	}
	
	
	protected boolean isValidTasks(KSystemTask[] tasks) {
		return (tasks instanceof KApplicationTask[]);
	}

	public Object getValueAt(int row, int col) {
		if(col < 0) {
			// A negative column gives the raw task of that row from the last accepted event.
			return m_tasks[row];
		}
		switch (col) {
			// These print-only columns are read from m_tasks, not from the rows in m_data.
			case 7: //priority
				return new CellItem(new Integer(m_tasks[row].getPriority()));
			case 8: //cycletime
				return new CellItem(new Integer(((KApplicationTask) m_tasks[row]).getCycletime()));
			case 9: //complete stacksize
				return new CellItem(new Integer(((KApplicationTask) m_tasks[row]).getStacksize()));
			case 10: //stack usage
				KApplicationTask at = (KApplicationTask) m_tasks[row];
				return new CellItem(new Integer(at.getStacksize() != 0 ? (at.getStackusage() * 100) / at.getStacksize() : 0));
		}
		return super.getValueAt(row, col);
	}
	

	public void tasksChanged(TaskChangeEvent evt) {
		// The rows are rebuilt before m_tasks is replaced.
		super.tasksChanged(evt);
		if(isValidTasks(evt.getTasks())) {
			m_tasks = evt.getTasks();
		}		
	}

}
