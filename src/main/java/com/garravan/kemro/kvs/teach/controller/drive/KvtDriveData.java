/*
 * Reads the drive data of the selected robot from the controller and keeps one KvtDrive per drive.
 * The constructor resolves the root variable and the number of axes, then calls update(), whose
 * first run makes one memory dump of the whole root and builds the drives from it. Later update()
 * calls, and a background CyclicDriveUpdater thread, refresh only the selected drive by dumping
 * its memory size through its access handle. Starting and stopping that thread are synchronized,
 * and each start stops the previous thread first. reset() writes the wasReset flag found during
 * the full read.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcExecutionModel;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralTypeNode;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralVarNode;

import java.util.Vector;

public class KvtDriveData {
	
	private static final String DRIVE_VAR_NAME = "drive";
	private static final String INTEGRATION_PERIOD_NAME = "integrationPeriod_s";
	private static final String INTEGRATION_PERIOD_MAX_NAME = "maxIntegrationPeriod_s";
	
	private static final String RESET_NAME = "wasReset";
	
	
	/**
	 * Static, so every constructor overwrites it for all instances with the axis count, or with -1
	 * when that count cannot be read.
	 */
	private static int NUM_DRIVES = 10;
	private static final String DRIVEDATA_PATH_RC = "_system.gRcSelectedRobotData.driveData";

	private KTcDfl dfl;
	private KStructVarWrapper m_root;
	private Vector m_drives;
	
	private KStructVarWrapper m_reset;

	private float m_integrationPeriod = -1;
	private float m_integrationPeriodMax = 0;
	
	private int m_selectedDriveIndex = 0;
	
	
	
	private boolean m_isInitialized = false;
	/**
	 * Set during the full read from the drive type's memory size and used later as the dump length
	 * for one drive.
	 */
	private int m_driveMemSize = -1;
	private CyclicDriveUpdater m_updateThread;
	private KvtAbstractController m_controller;
	private boolean m_isPaused = false;
	
	/**
	 * The root and NUM_DRIVES must be set before update(), because its first call runs the full
	 * read that loops NUM_DRIVES times.
	 */
	public KvtDriveData(KvtAbstractController _controller) {
		m_controller = _controller;
		dfl = KvtSystemCommunicator.getTcDfl();
		m_root = dfl.variable.createKStructVarWrapper(DRIVEDATA_PATH_RC);
		NUM_DRIVES = getNumDrives();
		m_drives = new Vector();
		update();
	}
	
	/**
	 * Reads the selected robot index n, then "_system.gRcDataRobot[n].nrOfAxes"; e.g. robot 0
	 * reads "_system.gRcDataRobot[0].nrOfAxes". Any missing wrapper or non-Integer value yields
	 * -1.
	 */
	private int getNumDrives() {
		int selKin = -1;
		int numDrives = 0;
		if(dfl != null) {
			KStructVarWrapper kin = dfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if(kin != null) {
				Object o = kin.readActualValue(null);
				if(o instanceof Integer) {
					selKin = ((Integer)kin.readActualValue(null)).intValue();
					String pathPrefixRobot = "_system.gRcDataRobot["+selKin+"].";
					KStructVarWrapper nrDrives = dfl.variable.createKStructVarWrapper(pathPrefixRobot + "nrOfAxes");
					if(nrDrives != null && nrDrives.readActualValue(null) instanceof Integer) {
						numDrives = ((Integer)nrDrives.readActualValue(null)).intValue();
						return numDrives;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Retries creating the root wrapper on each call while it is still null.
	 */
	public boolean isAvailable() {
		if(m_root == null) {
			m_root = dfl.variable.createKStructVarWrapper(DRIVEDATA_PATH_RC);
		}
		
		return m_root != null;
	}
	
	private boolean readAllDriveData(KStructVarWrapper _root) {
		if(!isAvailable())
			return false;
		
		if(_root != null && (! _root.isLoaded())) {
			int cc = _root.getChildCount();
		}
		
		// One dump of the whole root structure; drive slices below are taken from it.
		int[] data = ((TcSysRpcExecutionModel)dfl.client.execution).getTcMemdump( 
				((KStructNode)_root.getKStructType()).getTcStructuralNode() 
				, null, _root.getAccessHandle(), null );			
		
		if(data == null) {
			KvtLogger.warn(getClass(), "Memory dump unsuccessful, returned <null>!");
			System.err.println("Memory dump unsuccessful, returned <null>!");
			return false;
		}
		
		// check the root must be a struct
		if(!(_root.getKStructType() instanceof KStructTypeStruct)) {
			KvtLogger.warn(getClass(), "Root variable <"+_root+"> is not a structure type!");
			System.err.println("Root variable <"+_root+"> is not a structure type!");
			return false;
		}
		
		int srcIndex = 0;
		for(int i = 0; i < _root.getChildCount(); i++) {
			KStructVarWrapper wrp = _root.getChildAt(i);
			int childs = wrp.getChildCount();

			int typeSize = ((TcSysRpcStructuralVarNode)((KStructNode)wrp.getKStructVar() ).getTcStructuralNode()
					).getTCMemSize();
			
			// Drive j is copied from srcIndex, which starts at 0 and grows by the array size
			// divided by its child count; e.g. 500 ints over 10 drives gives 50 each, so drive 2
			// reads ints 100..149.
			if(wrp.getKey().equalsIgnoreCase(DRIVE_VAR_NAME)) {
				for(int j = 0; j < NUM_DRIVES; j++ ) {
					int elemSize = typeSize / wrp.getChildCount();
					int[] elemData = new int[ elemSize ];
					System.arraycopy(data, srcIndex, elemData, 0, elemSize);
					KStructVarWrapper drive = wrp.getChildAt(j);
					childs = drive.getChildCount();
					m_driveMemSize = ((TcSysRpcStructuralTypeNode) ((KStructNode) drive.getKStructType()).getTcStructuralNode()).getTCMemSize();
					KvtTcDeserializable tmp = new KvtDrive(drive);
					tmp.deserialize(elemData);
					m_drives.addElement(tmp);
					srcIndex += elemSize;
				}
			} else if(wrp.getKey().equalsIgnoreCase(RESET_NAME)) {
				// Kept for reset(); the read here only fetches its current value.
				m_reset = wrp;
				m_reset.readActualValue(null);
			} else if(wrp.getKey().equalsIgnoreCase(INTEGRATION_PERIOD_NAME)) {
				// The casts expect Float values; a null or other type throws here and ends the
				// full read.
				m_integrationPeriod = ((Float)wrp.readActualValue(null)).floatValue();
			}
			else if(wrp.getKey().equalsIgnoreCase(INTEGRATION_PERIOD_MAX_NAME)) {
				m_integrationPeriodMax = ((Float)wrp.readActualValue(null)).floatValue();
			}
		}
	
		return true;
	}
	
	
	/**
	 * m_isInitialized is set before the read, so a failed full read is not repeated by update();
	 * later calls refresh only the selected drive.
	 */
	protected void update() {
		if(!m_isInitialized) {
			m_isInitialized = true;
			readAllDriveData(m_root);
		} else {
			updateDriveNo(m_selectedDriveIndex);
		}
	}
	
	private void updateDriveNo(int _driveIndex) {
		if(!isAvailable())
			return;
		
		if(m_drives == null) {
			m_drives = new Vector();
			readAllDriveData( m_root );
			return;
		}
		
		if(m_drives.size() == 0) {
			return;
		}
		
		// The index must lie within m_drives, otherwise elementAt throws; the access handle is
		// looked up again from the path on every refresh.
		KvtDrive curDrive = (KvtDrive) m_drives.elementAt(_driveIndex);
		KStructVarWrapper dWrp = curDrive.getRootVariable();
		String str = dWrp.getRootPathString();
		
		TcAccessHandle driveHandle = dfl.client.structure.getVarAccessHandle(str);
		
		long start = System.currentTimeMillis();
		int[] data = ((TcSysRpcExecutionModel)dfl.client.execution).getTcMemdump(0, m_driveMemSize, driveHandle );
		
		// A null dump is only logged and still passed on; deserialize then fails in arraycopy with
		// a NullPointerException, caught below.
		if(data == null) {
			KvtLogger.warn(getClass(), "Memory dump unsuccessful, returned <null>!");
			System.err.println("Memory dump of drive " + _driveIndex +" unsuccessful, getTcMemdump() returned <null>!");
		}
		
		try {
			curDrive.deserialize(data);
		}
		catch (NullPointerException _e) {
			System.err.println("Deserialization of drive " + _driveIndex + " failed while shutting down.");
		}

		long dur = System.currentTimeMillis() - start;
		
	}
	
	public Vector getDrives() {
		return m_drives;
	}

	/**
	 * When not paused, the update thread is restarted for the new drive; when paused only the
	 * index changes, which update() then uses.
	 */
	public void setSelectedDrive(int _sel) {
		this.m_selectedDriveIndex = _sel;
		if(!m_isPaused)
			startCycliclUpdate(_sel);
	}
	
	/**
	 * Does not touch a running thread; it only decides whether the next setSelectedDrive starts
	 * one.
	 */
	public void togglePaused() {
		m_isPaused = !m_isPaused;
	}
	
	/**
	 * Sets the stop flag without interrupting and waits at most 300 ms for the thread to finish.
	 */
	public synchronized void stopCyclicUpdate() {
		try {
			if(this.m_updateThread != null) {
				this.m_updateThread.stahp();
				this.m_updateThread.join(300);
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
	}
		
	/**
	 * Stopping first keeps at most one updater started through these synchronized methods; nothing
	 * starts while the root is unavailable.
	 */
	public synchronized void startCycliclUpdate(int _driveNo) {
		try {
			stopCyclicUpdate();
			
			if(isAvailable()) {
				this.m_updateThread = new CyclicDriveUpdater(this,_driveNo);
				this.m_updateThread.start();
			}
		}
		catch (Exception _e) {
			_e.printStackTrace();
		}
	}
	
	/**
	 * Loops: refresh one drive, signal the controller with a VALUE event, then sleep m_timeout ms
	 * (200 by default); m_kill is volatile so a stop from another thread is seen at the next
	 * check.
	 */
	private static class CyclicDriveUpdater extends Thread {
		private int m_driveNo;
		private volatile boolean m_kill;
		private int m_timeout;
		private final KvtDriveData owner;

		public CyclicDriveUpdater(KvtDriveData data, int _driveNo) {
			owner = data;
			m_kill = false;
			m_timeout = 200;
			super.setName("Cyclic Update Drive: "  + _driveNo);
			m_driveNo = _driveNo;
		}
		
		public synchronized void start() {
			m_kill = false;
			super.start();
		}
		
		public void run() {
			while(!m_kill) {
				try {
						owner.updateDriveNo(m_driveNo);
						if(owner.m_controller != null)
							owner.m_controller.fireVisItemChanged(KvtChangedEvent.VALUE);
						Thread.sleep(m_timeout );
				}
				catch (NullPointerException npe) {
					try {
						Thread.sleep(m_timeout);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public int getTimeout() {
			return m_timeout;
		}

		public void setTimeout(int _to) {
			m_timeout = _to;
		}

		public void stahp() {
			m_kill = true;
		}
	}


	/**
	 * Writes true, writes it back and reads it again; the message appears when either write fails
	 * or the read value is not a Boolean. Nothing happens before the full read has found wasReset.
	 */
	public void reset() {
		if(m_reset != null) {
			boolean done = m_reset.setActualValue(Boolean.TRUE);
			done &= m_reset.writeBackSaveValue();
			Object feedback = m_reset.readActualValue(null);
			if(!done || !(feedback instanceof Boolean)) {
				System.out.println("Resetting not successful!");
			}
		}
	}

	
	public float getIntegrationPeriod() {
		return this.m_integrationPeriod;
	}
	
	public float getIntegrationPeriodMax() {
		return this.m_integrationPeriodMax;
	}

	/**
	 * Yields "_system.gRcSelectedRobotData.driveData.integrationPeriod_s".
	 */
	public static String getIntegrationPeriodPath() {
		return DRIVEDATA_PATH_RC + "." + INTEGRATION_PERIOD_NAME;
	}
}
