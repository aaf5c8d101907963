/*
 * Decodes one motor characteristic from a memory slice. Each array-of-real child of the wrapped
 * structure is read as floats, and the children keyed N and T become the rpm and torque curves
 * that the getters return.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralTypeNode;

/**
 * Motor characteristics (rpm and torque curves) read from a {@link KStructVarWrapper}.
 */
public class KvtMotorCharacteristics implements KvtTcDeserializable {
	
	/**
	 * Stays null until deserialize meets a child keyed N; m_torque likewise waits for a child
	 * keyed T.
	 */
	private float m_rpm[];
	private float m_torque[];

	private KStructVarWrapper m_root;
	
	public KvtMotorCharacteristics(KStructVarWrapper _root) {
		m_root = _root;
	}

	@Override
	public void deserialize(int[] _memdump) {
		m_root.getChildCount();
		m_root.getKStructType();
		
		// iterate over all characteristics, eg: <N>, <T>
		for (int i = 0; i < m_root.getChildCount(); i++) {
			KStructVarWrapper curr = m_root.getChildAt(i);
			if (curr.getKStructType() instanceof KStructTypeArray) {
				// structured array
				KStructType curBaseType = ((KStructTypeArray) curr.getKStructType()).getArrayElementKStructType();
				// Child i is assumed to start after i arrays of the current child's length: with
				// element size 4 and 10 elements, child 1 starts at entry 40. getFloatArray then
				// steps 4 entries per float.
				if (curBaseType instanceof KStructTypeReal) {
					// simple real array
					float[] reals = KvtTcMemoryInterpreter.getFloatArray(
							_memdump, 
							i * curr.getChildCount() * ((TcSysRpcStructuralTypeNode) ((KStructNode)curBaseType).getTcStructuralNode()).getTCMemSize(), 
							curr.getChildCount());
					// Real arrays under any other key are decoded and then discarded.
					if(curr.getKey().equalsIgnoreCase("N")) {
						m_rpm = reals;
					} else if(curr.getKey().equalsIgnoreCase("T")) {
						m_torque = reals;
					}
				}
			}
		}
	}

	/**
	 * @return the m_torque
	 */
	public float[] getTorque() {
		return m_torque;
	}

	/**
	 * @return the m_rpm
	 */
	public float[] getRpm() {
		return m_rpm;
	}

}
