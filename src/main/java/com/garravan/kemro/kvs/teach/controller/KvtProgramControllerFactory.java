package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;

/**
 * Controller factory for a controller implementing the KvtProgramControllerInterface-
 *
 */
public class KvtProgramControllerFactory 
{
	/**
	 * One shared slot; it stays null until a controller is set.
	 */
	private static KvtProgramControllerInterface controller;

	/**
	 * @return KvtProgramControllerInterface the currently set program controller
	 */
	public static KvtProgramControllerInterface getProgramController()
	{
		return controller;
	}
	
	/**
	 * A controller which is responsible for the program tree can be set with this method.
	 * 
	 * @param contr responsible controller
	 */
	public static void setProgramController(KvtProgramControllerInterface contr)
	{
		// Replaces any controller set earlier; null clears it.
		controller = contr;
	}
	/**
	 * This interface can be used to access methods of a controller which handles the program tree.
	 *
	 */
	public interface KvtProgramControllerInterface extends KvtControllerResponseListener
	{
		/** mode one, of edit */
		public static final int EDIT_MODE_INSERT = 0;
		/** mode two, of edit */
		public static final int EDIT_MODE_REPLACE = 1;
		
		/**
		 * set a specific program
		 * 
		 * @param program a specific instance of KvtProgram, null allowed.
		 * @param selectTree if true, the correspondig program is selected, if possible
		 * @return true if succeeded
		 */
		public boolean setProgram(KvtProgram program, boolean selectTree);
		
		/**
		 * Drops an active ahead execution. Only releases cursors immediately.
		 */
		public void dropAheadExecution();
	}
}
