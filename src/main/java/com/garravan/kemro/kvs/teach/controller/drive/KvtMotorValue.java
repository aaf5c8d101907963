package com.garravan.kemro.kvs.teach.controller.drive;

import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralVarNode;

/**
 * Drive load data
 *
 */
public class KvtMotorValue implements KvtTcDeserializable {

	private static final String IS_VALID = "isValid";
	private static final String DRIVE_RPM_MEAN = "rpmMean";
	private static final String DRIVE_TORQUE_RMS = "torqueRms";
	private static final String DRIVE_RPM_ABS = "rpmAbs";
	private static final String DRIVE_TORQUE_ABS = "torqueAbs";
	/**
	 * Values persist across deserialize calls when a key is missing, and the setters can overwrite
	 * them.
	 */
	private float m_driveTorqueAbs;
	private float m_driveRpmAbs;
	private float m_driveTorqueRMS;
	private float m_driveRpmMean;
	private boolean m_isValid;
	
	private KStructVarWrapper m_rootVar;

	public KvtMotorValue(KStructVarWrapper _parent) {
		m_rootVar = _parent;
	}
	
	/**
	 * @return the m_isValid
	 */
	public boolean isValid() {
		return m_isValid;
	}

	/**
	 * @param isValid
	 *            the m_isValid to set
	 */
	public void setValid(boolean isValid) {
		m_isValid = isValid;
	}
	/**
	 * @return the m_driveRpmMean
	 */
	public float getDriveRpmRMS() {
		// Returns the value read from rpmMean.
		return m_driveRpmMean;
	}

	/**
	 * @param driveRpmMean
	 *            the m_driveRpmMean to set
	 */
	public void setDriveRpmMean(float driveRpmMean) {
		m_driveRpmMean = driveRpmMean;
	}

	/**
	 * @return the m_driveTorqueRMS
	 */
	public float getDriveTorqueRMS() {
		return m_driveTorqueRMS;
	}

	/**
	 * @param driveTorqueRMS
	 *            the m_driveTorqueRMS to set
	 */
	public void setDriveTorqueRMS(float driveTorqueRMS) {
		m_driveTorqueRMS = driveTorqueRMS;
	}

	/**
	 * @return the m_driveRpmAbs
	 */
	public float getDriveRpmAbs() {
		return m_driveRpmAbs;
	}

	/**
	 * @param driveRpmAbs
	 *            the m_driveRpmAbs to set
	 */
	public void setDriveRpmAbs(float driveRpmAbs) {
		m_driveRpmAbs = driveRpmAbs;
	}

	/**
	 * @return the m_driveTorqueAbs
	 */
	public float getDriveTorqueAbs() {
		return m_driveTorqueAbs;
	}

	/**
	 * @param driveTorqueAbs
	 *            the m_driveTorqueAbs to set
	 */
	public void setDriveTorqueAbs(float driveTorqueAbs) {
		m_driveTorqueAbs = driveTorqueAbs;
	}

    public void deserialize(int[] _memdump) {
    	// A null root leaves all values at their last state, initially 0 and false.
    	if(m_rootVar == null ) return;
		for (int count = 0, max = m_rootVar.getChildCount(); count < max; count++) {
			KStructVarWrapper child = m_rootVar.getChildAt(count);
		
			int memOffset = ((TcSysRpcStructuralVarNode) ((KStructNode) child.getKStructVar()).getTcStructuralNode())
					.getTCMemOffset();
			int typeSize = ((TcSysRpcStructuralVarNode) ((KStructNode) child.getKStructVar()).getTcStructuralNode())
					.getTCMemSize();
			// always provide at least 4 bytes; entries beyond typeSize stay 0
			// At least 4 entries are provided so getFloat's length check passes; _memdump must hold
			// memOffset + typeSize entries or arraycopy throws IndexOutOfBoundsException.
			int[] vardata = new int[Math.max(typeSize, 4)];
			System.arraycopy(_memdump, memOffset, vardata, 0, typeSize);
			// Keys match case-insensitively, and unknown keys are skipped after the copy.
			if (child.getKey().equalsIgnoreCase(DRIVE_TORQUE_ABS)) {			
				m_driveTorqueAbs = (KvtTcMemoryInterpreter.getFloat(vardata));
			} else if (child.getKey().equalsIgnoreCase(DRIVE_RPM_ABS)) {			
				m_driveRpmAbs = (KvtTcMemoryInterpreter.getFloat(vardata));
			} else if (child.getKey().equalsIgnoreCase(DRIVE_TORQUE_RMS)) {			
				m_driveTorqueRMS = (KvtTcMemoryInterpreter.getFloat(vardata));
			} else if (child.getKey().equalsIgnoreCase(DRIVE_RPM_MEAN)) {			
				m_driveRpmMean = (KvtTcMemoryInterpreter.getFloat(vardata));
			} else if (child.getKey().equalsIgnoreCase(IS_VALID)) {			
				// True only when the copied entries sum to exactly 1; a 1-byte flag is padded
				// with zero entries.
				m_isValid = (KvtTcMemoryInterpreter.getBoolean(vardata));
			}
		}
    }

}
