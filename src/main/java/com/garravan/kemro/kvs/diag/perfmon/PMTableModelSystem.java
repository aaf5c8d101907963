package com.garravan.kemro.kvs.diag.perfmon;

import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;

import rentaria.awt.item.TextItem;

/**
 * Shows every task array whose runtime type is not KApplicationTask[].
 */
public class PMTableModelSystem extends PMAbstractTableModel {

	protected static final String[] headerKeys =
							 {"hdrTaskname",
							  "hdrRuntime",
							  "hdrPriority",
			                  "hdrStackSize",
			                  "hdrStackusage",
							  "hdrStatus"};

	/**
	 * Shared by all instances and overwritten by the PerfMonSysColWidth property in the super
	 * constructor.
	 */
	private static int [] widthTab = { 200,95,92,100,90,86 };
	private static final int [] widthTabPrt = { 200,50,50,50,50,100 };

	/**
	 * Default constructor. Fills the table header.
	 */
	public PMTableModelSystem() {
		// Screen and print use the same header keys.
		super(headerKeys,headerKeys,"PerfMonSysColWidth",widthTab,widthTabPrt);
	}

	/**
	 * Retrieves the table element which corresponds to the given KSystem task and the
	 * column.
	 * @param task the task which contains the necessary element
	 * @param col the columnID specifies which element has to be returned
	 * @return the searched element
	 * @see #readBegin()
	 */
	protected Object getElement(Object task, int col) {
		readBegin();
		try {
			Object extracted = "";
			KSystemTask t = (KSystemTask) task;
			switch (col) {
				case 0: //taskname
					extracted = t.getTaskname();
					break;
				case 1: //runtime
					// Dividing by 100.0 keeps the fraction: 1234 becomes 12.34.
					extracted = new Double(t.getRuntime() / 100.0);
					break;
				case 2: //priority
					extracted = new Integer(t.getPriority());
					break;
				case 3: //complete stacksize
					extracted = new Integer(t.getStacksize());
					break;
				case 4: //percent usage
					int stacksize = t.getStacksize();
					int stackusage = 0;
					if(stacksize != 0) {
						// Truncated integer percent. 300 of 1024 gives 29, and a zero stack size
						// gives 0.
						stackusage = (t.getStackusage() * 100) / stacksize;
					}
					extracted = new Integer(stackusage);
					break;
				case 5: //task status
					extracted = PerfMon.taskstatusToString(t.getStatus());
					break;
				default:
					// Columns past 5 yield the task object itself.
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

    /* 
     * Cells are read-only.
     */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	protected boolean isValidTasks(KSystemTask[] tasks) {
		// The test is on the array type, not on its elements, so a KSystemTask[] holding
		// application tasks is accepted here.
		return (!(tasks instanceof KApplicationTask[]));
	}
	
}
