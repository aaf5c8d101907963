package com.garravan.kemro.kvs.print;

import com.garravan.kemro.hmi.print.Printer;

/**
 * This interface provides methods to get informed about added, deleted or
 * changed printers.
 * <p>
 * For detailed information, see method description.
 * </p>
 * 
 */
public interface PrinterListener {
	
	/**
	 * The array contains all printers in their current state.
	 * The indices array indicates which printers have changed state.
	 * @param pages
	 * @param indices
	 */
	public void printerStateChanged(Printer[] pages, int[] indices);
	
	/**
	 * The array contains all printers in their current state.
	 * The indices array indicates which printers have been deleted.
	 * @param pages
	 * @param indices
	 */	
	public void printerDeleted(Printer[] pages, int[] indices);
	
	/**
	 * The array contains all printers in their current state.
	 * The indices array indicates which printers have been added.
	 * @param pages
	 * @param indices
	 */	
	public void newPrinter(Printer[] pages, int[] indices);
}
