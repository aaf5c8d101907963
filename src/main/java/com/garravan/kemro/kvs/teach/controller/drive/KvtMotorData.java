/*
 * Splits a memory dump of the motor data structure using the offset and size that each child's
 * structural node reports. Motor type and controller type are read as strings at their offset.
 * Continuous and peak each hold several characteristics, so their block is cut into equal slices.
 * Each slice is copied out and handed to a new KvtMotorCharacteristics, whose offsets then count
 * from 0. Any other key is skipped, and the getters return null for parts not found or before
 * deserialize runs.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralVarNode;

/**
 * Motor data
 *
 */
public class KvtMotorData implements KvtTcDeserializable {

	private static final String MOTORTYPE_VARNAME = "motorType";
	private static final String CONTINUOUS_VARNAME = "continuous";
	private static final String CONTROLLERTYPE_VARNAME = "controllerType";
	private static final String ISVALID_VARNAME = "isValid";
	private static final String PEAK_VARNAME = "peak";

	private KvtMotorCharacteristics[] m_continuous;
	private KvtMotorCharacteristics[] m_peak;
	private String m_motorType;
	private String m_controllerType;
	private KStructVarWrapper m_root;

	public KvtMotorData(KStructVarWrapper _variable) {
		m_root = _variable;
	}

	public void deserialize(int[] _memdump) {
		// Without a root there are no offsets to read, so all fields keep their current values.
		if(m_root == null) return;
		// drive data itself
		for (int count = 0, max = m_root.getChildCount(); count < max; count++) {
			KStructVarWrapper child = m_root.getChildAt(count);
			
			int childCount = child.getChildCount();
			// Offsets index _memdump directly, so the dump must start at this structure's base. It
			// must also hold at least memOffset + memSize entries, or the string read or arraycopy
			// throws.
			int memSize = ((TcSysRpcStructuralVarNode) ((KStructNode) child.getKStructVar()).getTcStructuralNode())
					.getTCMemSize();
			int memOffset = ((TcSysRpcStructuralVarNode) ((KStructNode) child.getKStructVar()).getTcStructuralNode())
					.getTCMemOffset();
			if (child.getKey().equalsIgnoreCase(MOTORTYPE_VARNAME)) {			
				m_motorType = (KvtTcMemoryInterpreter.getString(_memdump, memOffset, memSize));
			} else if (child.getKey().equalsIgnoreCase(CONTROLLERTYPE_VARNAME)) {
				m_controllerType = KvtTcMemoryInterpreter.getString(_memdump, memOffset, memSize);
			} else {
				
				// cont/peak
				int commonElemSize = childCount == 0 ? 0 : memSize / childCount;
				// Every other key, isValid included, reaches this line first, so a child with no
				// children gets a slice size of 0. Each characteristic
				// gets an equal slice, e.g. 64 entries over 2 children gives slices at memOffset
				// and memOffset + 32.
				if (child.getKey().equalsIgnoreCase(CONTINUOUS_VARNAME)) {
					// A repeated deserialize replaces the whole array rather than updating its
					// entries. The loop body holds the divisions and never runs for zero children,
					// so no division by zero occurs.
					m_continuous = new KvtMotorCharacteristics[childCount];
					for (int i = 0; i < childCount; i++) {
						m_continuous[i] = new KvtMotorCharacteristics(child.getChildAt(i));
						int[] ichars = new int[memSize/childCount];
						// Slice i starts at memOffset + i * commonElemSize. With an uneven split
						// the remainder is never copied: 65 entries over 2 children give two
						// slices of 32, and 1 entry is left out.
						System.arraycopy(_memdump, (memOffset + i * commonElemSize), ichars, 0,
								memSize / childCount);
						m_continuous[i].deserialize(ichars);
					}
				} else if (child.getKey().equalsIgnoreCase(PEAK_VARNAME)) {
					m_peak = new KvtMotorCharacteristics[childCount];
					for (int i = 0; i < childCount; i++) {
						m_peak[i] = new KvtMotorCharacteristics(child.getChildAt(i));
						int[] ichars = new int[memSize/childCount];
						System.arraycopy(_memdump, (memOffset + i * commonElemSize), ichars, 0,
								memSize / childCount);
						m_peak[i].deserialize(ichars);
					}
				}
			}
		}
	}
	

	/**
	 * @return the m_continuous
	 */
	public KvtMotorCharacteristics[] getContCharacteristics() {
		return m_continuous;
	}

	/**
	 * @return the m_peak
	 */
	public KvtMotorCharacteristics[] getPeakCharacteristics() {
		return m_peak;
	}

	/**
	 * @return the m_motorType
	 */
	public String getMotorType() {
		return m_motorType;
	}
	
	/**
	 * @return the m_controllerType
	 */
	public String getDriveType() {
		return m_controllerType;
	}

}
