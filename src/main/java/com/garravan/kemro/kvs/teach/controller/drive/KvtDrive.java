/*
 * Keeps the live values of one drive, filled from a flat int memory dump of the drive structure.
 * deserialize cuts the dump into one slice per child variable by that child's memory offset and
 * size. It then routes each slice by key: the actual and set value arrays become Vectors of
 * KvtMotorValue, temperatures and loads are decoded as numbers, and the name is read once. The
 * motordata child goes into a map-to group whose callback, changed(), reads it separately.
 * Observers are notified after every deserialize, and the max getters scan the stored values or
 * curves, returning -1 when nothing is there.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcExecutionModel;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcStructuralVarNode;

import java.util.Observable;
import java.util.Vector;

public class KvtDrive extends Observable implements
		KvtTcDeserializable, KVariableGroupListener {

	private static final String DRIVENAME_VARNAME = "drivename";
	private static final String MOTORTEMP_VARNAME = "motorTemperature";
	private static final String DRIVETEMP_VARNAME = "amplifierTemperature";
	private static final String BRAKERESISTORLOAD_VARNAME = "brakingResistorLoad";
	private static final String THERMALDRIVELOAD_VARNAME = "thermalDriveLoad";
	private static final String MOTORDATA_VARNAME = "motordata";
	private static final String ACTVALS_VARNAME = "actvals";
	private static final String SETVALS_VARNAME = "setvals";
	private static final String ACTBUFFERINDEX_VARNAME = "actBufferIndex";
	
	/**
	 * Marker for temperatures and loads not read yet; those float fields start at -1.0f until
	 * deserialize meets their child.
	 */
	private final int INVALID = -1;
	private KStructVarWrapper m_rootVariable;
	private Vector m_actualValues;
	private Vector m_setValues;
	private KvtMotorData m_motorData; 
	private String m_driveName;
	/**
	 * When false, deserialize skips the setvals child, so m_setValues keeps whatever it last held,
	 * possibly null.
	 */
	private boolean m_doReadSetVals = true;
	private KTcDfl dfl;
    private KMapToVariableGroup m_mapToGroup;
    
	private float m_driveTemp = INVALID;
	private float m_thermalDriveLoad = INVALID;
	private float m_motorTemp = INVALID;
	private float m_brakeResistorLoad = INVALID;
	private int m_actBufferIndex = 0;

	
	/**
	 * Registers itself as listener of its own map-to group, so changed() receives motordata
	 * updates; the group stays empty until deserialize adds the motordata child.
	 */
	public KvtDrive(KStructVarWrapper _root) {
		m_rootVariable = _root;
		this.dfl = KvtSystemCommunicator.getTcDfl();
		m_mapToGroup = new KMapToVariableGroup("Drive cyclic mapto");
		m_mapToGroup.addListener(this);
	}
	
	public KStructVarWrapper getRootVariable() {
		return m_rootVariable;
	}
	
	/**
	 * Stops the polling of the motor data's reference (the connection goes).
	 */
	public void deactivate() {
		m_mapToGroup.deactivate();
	}
	
	public KvtMotorData getCharacteristics() {
		return m_motorData;
	}
	
	/**
	 * Empties the existing Vector in place with setSize(0), so callers holding the Vector from
	 * getActualValues see it empty too; does nothing while the list is null or already empty.
	 */
	public void clearActVals() {
		if(m_actualValues != null && m_actualValues.size() > 0)
			m_actualValues.setSize(0);
	}
	
	public void clearSetVals() {
		if(m_setValues != null && m_setValues.size() > 0)
			m_setValues.setSize(0);
	}
	
	/**
	 * Returns the stored Vector itself, which is null before the first deserialize and replaced by
	 * a new Vector each time actvals is read.
	 */
	public Vector getActualValues() {
		return m_actualValues;
	}
	
	public void deserialize(int[] _rootData) {
		if(m_rootVariable == null)
			return;
		
		int cc = m_rootVariable.getChildCount();
		for(int i = 0; i < cc; i++) {
			KStructVarWrapper child = m_rootVariable.getChildAt(i);
			
			// Size and offset come from the child's structural node and are counted in ints of
			// _rootData; e.g. offset 12 and size 4 copy _rootData[12..15], and a dump shorter than
			// offset plus size makes arraycopy throw.
			int childSize = 
				((TcSysRpcStructuralVarNode)((KStructNode)child.getKStructVar() ).getTcStructuralNode()
				).getTCMemSize();
			int rootOffset = 
				((TcSysRpcStructuralVarNode)((KStructNode)child.getKStructVar() ).getTcStructuralNode()
				).getTCMemOffset();
			
			int[] childData = new int[childSize];
			System.arraycopy(_rootData, rootOffset, childData, 0, childSize);			
			
			// Set values are rebuilt only while reading is enabled and only when the child is an
			// array type.
			if(child.getKey().equalsIgnoreCase(SETVALS_VARNAME) && shouldReadSetVals()) {
				if(child.getKStructType() instanceof KStructTypeArray) {
					int numMotVals = child.getChildCount();
					m_setValues = deserializeMotorValues(child, childData, numMotVals  );
				}
			}
			
			if(child.getKey().equalsIgnoreCase(ACTVALS_VARNAME)) {
				if(child.getKStructType() instanceof KStructTypeArray) {
					int numMotVals = child.getChildCount();
					m_actualValues = deserializeMotorValues(child, childData, numMotVals  );
				}
			}
			
			// The contains check adds motordata to the group only once; the group is deactivated
			// around the add and activated again afterwards.
			if(child.getKey().equalsIgnoreCase( MOTORDATA_VARNAME) && child.isMapTo() && !m_mapToGroup.getVariables().contains(child)) {
				m_mapToGroup.deactivate();
				m_mapToGroup.add(child);
				m_mapToGroup.activate();
			}
			
			// The name is taken only once, one char per int, with zero or negative ints turned
			// into spaces before trimming; e.g. {'A','1',0,0} gives "A1  " and then "A1".
			if(m_driveName == null && child.getKey().equalsIgnoreCase(DRIVENAME_VARNAME)) {
				StringBuffer stb = new StringBuffer(childSize);
				for(int j=0; j< childSize ; j++){
					char c = (char)childData[j];
					stb.append(c > 0 ? c : ' ');
				}
				m_driveName = stb.toString().trim();
			}
			else if(child.getKey().equalsIgnoreCase(DRIVETEMP_VARNAME)) {
				// Each scalar is decoded from the start of its own child slice, so the child's
				// size bounds the read.
				m_driveTemp = KvtTcMemoryInterpreter.getFloat(childData, 0, childSize);
			}
			else if(child.getKey().equalsIgnoreCase(THERMALDRIVELOAD_VARNAME)) {
				m_thermalDriveLoad = KvtTcMemoryInterpreter.getFloat(childData, 0, childSize);
			}
			else if(child.getKey().equalsIgnoreCase(MOTORTEMP_VARNAME)) {
				m_motorTemp = KvtTcMemoryInterpreter.getFloat(childData, 0, childSize);
			}
			else if(child.getKey().equalsIgnoreCase(BRAKERESISTORLOAD_VARNAME)) {
				m_brakeResistorLoad = KvtTcMemoryInterpreter.getFloat(childData, 0, childSize);
			}
			else if(child.getKey().equalsIgnoreCase(ACTBUFFERINDEX_VARNAME)) {
				m_actBufferIndex = KvtTcMemoryInterpreter.getInt(childData, 0, childSize);
			}
		}
		
		// Fires on every call, even when no known key matched.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Splits _rootData evenly over _numVals elements by integer division; e.g. 40 ints and 4
	 * elements give 10 ints each, and element 2 copies ints 20..29. Only struct-typed children
	 * become KvtMotorValue entries, so a skipped child shifts the positions of later entries in
	 * the returned Vector.
	 */
	private Vector deserializeMotorValues(KStructVarWrapper _root, int[] _rootData, int _numVals) {
		int cc = _root.getChildCount();
		Vector vect = new Vector(cc);
		
		for(int i = 0; i < _numVals; i++) {
			KStructVarWrapper child = _root.getChildAt(i);
			
			if(child.getKStructType() instanceof KStructTypeStruct) {
				KvtTcDeserializable motVal = new KvtMotorValue(  child );
				
				int elemSize = _rootData.length / _numVals;
				int[] elemData = new int[elemSize];
				System.arraycopy(_rootData, i*elemSize, elemData, 0, elemSize);
				
				motVal.deserialize( elemData );
				vect.addElement( motVal );
				
				child.getChildCount();
			}
		}
		
		return vect;
	}
	
	public String getDriveName() {
		return m_driveName;
	}
	
	/**
	 * Returns the drive name, so it is null until a drivename child has been read.
	 */
	public String toString() {
		return getDriveName();
	}

	/**
	 * Listener callback of the map-to group. Every change to motordata rebuilds the motor data
	 * from a fresh memory dump of that variable, shown only once it is read whole (the chart reads
	 * it meanwhile). Other keys are ignored.
	 */
	public void changed(KStructVarWrapper _variable) {
		if(_variable.getKey().equalsIgnoreCase(MOTORDATA_VARNAME)) {
			KvtMotorData motorData = new KvtMotorData(_variable);
			// The dump covers the motordata variable alone, through its own access handle, not the
			// drive dump passed to deserialize.
			int[] data = ((TcSysRpcExecutionModel)dfl.client.execution).getTcMemdump( 
					((KStructNode)_variable.getKStructType()).getTcStructuralNode() 
					, null, _variable.getAccessHandle(), null );		
			motorData.deserialize(data);
			m_motorData = motorData;
		}
		
	}
	
    public void allActualValuesUpdated() {

    }

	/**
	 * Read by deserialize each time before it decides whether to rebuild the set values.
	 */
	public boolean shouldReadSetVals() {
		return m_doReadSetVals;
	}

	public void setDoReadSetVals(boolean doReadSetVals) {
		this.m_doReadSetVals = doReadSetVals;
	}

	/**
	 * Largest absolute rpm over all actual values; the start value -1 is also the result for a
	 * null or empty list.
	 */
	public double getMaxActRPM() {
		float max = -1;
		if(m_actualValues == null)
			return -1;
		
		for(int i = 0; i < m_actualValues.size(); i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);
			if(val.getDriveRpmAbs() > max) {
				max = val.getDriveRpmAbs();
			}
		}
		return max;
	}
	
	/**
	 * Largest rpm point over every peak characteristic curve; -1 when motor data or its peak
	 * curves are missing.
	 */
	public double getMaxPeakRPM() {
		float max = -1;
		if(m_motorData == null || m_motorData.getPeakCharacteristics() == null)
			return -1;
		
		for(int i = 0; i<m_motorData.getPeakCharacteristics().length; i++ ) {
			for(int j = 0; j < m_motorData.getPeakCharacteristics()[i].getRpm().length; j++) {
				if(m_motorData.getPeakCharacteristics()[i].getRpm()[j] > max) {
					max = m_motorData.getPeakCharacteristics()[i].getRpm()[j];
				}
			}
		}
		return max;
	} 
	
	/**
	 * Same scan as getMaxActRPM for torque, but it expects m_actualValues to be set by a prior
	 * deserialize.
	 */
	public float getMaxActTorque() {
		float max = -1;
		
		for(int i = 0; i < m_actualValues.size(); i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);
			if(val.getDriveTorqueAbs() > max) {
				max = val.getDriveTorqueAbs();
			}
		}
		return max;
	}
	
	public double getMaxPeakTorque() {
		float max = -1;
		if(m_motorData == null || m_motorData.getPeakCharacteristics() == null)
			return -1;
	
		for(int i = 0; i<m_motorData.getPeakCharacteristics().length; i++ ) {
			for(int j = 0; j < m_motorData.getPeakCharacteristics()[i].getTorque().length; j++) {
				if(m_motorData.getPeakCharacteristics()[i].getTorque()[j] > max) {
					max = m_motorData.getPeakCharacteristics()[i].getTorque()[j];
				}
			}
		}
		return max;
	}

	
	// all curves
	public float[] getActualRpmAbs() {
		float[] fl = new float[m_actualValues.size()];
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);				
			fl[i] = val.getDriveRpmAbs();
		}
		return fl;
	}
	
	public float[] getActualTorqueAbs() {
		float[] fl = new float[m_actualValues.size()];
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);				
			fl[i] = val.getDriveTorqueAbs();
		}
		return fl;
	}

	// rms values
	public float[] getActualRPMRms() {
		float[] rms = new float[m_actualValues.size()];
		
		for(int i = 0; i < rms.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);				
			rms[i] = val.getDriveRpmRMS();
		}
		return rms;
	}
	
	// rms values
	public float[] getActualTorqueRms() {
		float[] fl = new float[m_actualValues.size()];
		
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_actualValues.elementAt(i);				
			fl[i] = val.getDriveTorqueRMS();
		}
		return fl;
	}
	
	/**
	 * The set curves need m_setValues, which is filled only when set values were read during some
	 * deserialize.
	 */
	public float[] getSetTorqueRms() {
		float[] fl = new float[m_setValues.size()];
		
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_setValues.elementAt(i);				
			fl[i] = val.getDriveTorqueRMS();
		}
		return fl;
	}
	
	public float[] getSetRPMRms() {
		float[] rms =  new float[m_setValues.size()];
		
		for(int i = 0; i < rms.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_setValues.elementAt(i);				
			rms[i] = val.getDriveRpmRMS();
		}
		return rms;
	}
	
	public float[] getSetRpmAbs() {
		float[] fl = new float[m_setValues.size()];
		
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_setValues.elementAt(i);				
			fl[i] = val.getDriveRpmAbs();
		}
		return fl;
	}
	
	public float[] getSetTorqueAbs() {
		float[] fl = new float[m_setValues.size()];
		
		for(int i = 0; i < fl.length; i++) {
			KvtMotorValue val = (KvtMotorValue)m_setValues.elementAt(i);				
			fl[i] = val.getDriveTorqueAbs();
		}
		return fl;
	}

	/**
	 * Like getMaxPeakRPM, but over the continuous characteristic curves.
	 */
	public double getMaxContRPM() {
		float max = -1;
		if(m_motorData == null || m_motorData.getContCharacteristics() == null)
			return -1;
		
		for(int i = 0; i<m_motorData.getContCharacteristics().length; i++ ) {
			for(int j = 0; j < m_motorData.getContCharacteristics()[i].getRpm().length; j++) {
				if(m_motorData.getContCharacteristics()[i].getRpm()[j] > max) {
					max = m_motorData.getContCharacteristics()[i].getRpm()[j];
				}
			}
		}
		return max;
	} 
	
	
	public double getMaxContTorque() {
		float max = -1;
		if(m_motorData == null || m_motorData.getContCharacteristics() == null)
			return -1;
		
		for(int i = 0; i<m_motorData.getContCharacteristics().length; i++ ) {
			for(int j = 0; j < m_motorData.getContCharacteristics()[i].getTorque().length; j++) {
				if(m_motorData.getContCharacteristics()[i].getTorque()[j] > max) {
					max = m_motorData.getContCharacteristics()[i].getTorque()[j];
				}
			}
		}
		return max;
	}
	
	
	/**
	 * These getters return -1 until deserialize has read the matching child.
	 */
	public float getBrakeResLoad() {
		return m_brakeResistorLoad;
	}
	
	public float getThermalDriveLoad() {
		return m_thermalDriveLoad;
	}

	public float getMotorTemp() {
		return m_motorTemp;
	}

	public float getDriveTemp() {
		return m_driveTemp;
	}

	
	/**
	 * Stays 0 until an actBufferIndex child is decoded.
	 */
	public int getActBufferIndex() {
		return m_actBufferIndex;
	}
}
