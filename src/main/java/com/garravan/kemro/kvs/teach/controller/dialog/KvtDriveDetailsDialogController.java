package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.drive.KvtDrive;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.util.Observable;
import java.util.Observer;

/**
 * Controller responsible to show all drive details. 
 */
public class KvtDriveDetailsDialogController extends KvtAbstractXmlDialogController implements Observer{

    private KvtDrive m_drive;
    
    private static final String DRIVETYPE_ITEM = "DrivePage.details.label.driveTypeTF";
    private static final String MOTORTYPE_ITEM = "DrivePage.details.label.motorTypeTF";
    private static final String BRAKERESISTORLOAD_ITEM = "DrivePage.details.label.brakesResLoadTF";
    private static final String THERMALDRIVELOAD_ITEM = "DrivePage.details.label.motorLoadTF";
    private static final String MOTORTEMP_ITEM = "DrivePage.details.label.motorTempTF";
    private static final String MOTORNAME_ITEM = "DrivePage.details.label.driveNameTF";
    /**
     * The "PAge" spelling still matches because getData compares keys with equalsIgnoreCase.
     */
    private static final String DRIVETEMP_ITEM = "DrivePAge.details.label.driveTempTF";

    private static final String NOTAVAILABLE = "N/A";
    
    
    /**
     * _selectedDrive must not be null, since the observer is registered on it here. It is removed
     * only in onHideMask.
     */
    public KvtDriveDetailsDialogController(KvtDrive _selectedDrive){
	m_drive = _selectedDrive;
	m_drive.addObserver(this);
    }

    
    /**
     * onShowMask does not register again, so a mask shown again after hiding gets no further drive
     * updates.
     */
    public void onHideMask() {
	super.onHideMask();
	m_drive.deleteObserver(this);
	
    }


    public void onShowMask() {
	super.onShowMask();
	
    }


    /**
     * Method returns the data for the given item.
     * DrivePage.details.label.driveTypeTF:
     *	    its the drive type like: all 2 axes, all 3 axes
     * DrivePage.details.label.motorTypeTF:
     * 	    the motor type for a specified drive like: induction motor, linear machine, ...
     * DrivePage.details.label.brakesResLoadTF
     * 	    the brakes resistor load of the drive
     * DrivePage.details.label.motorLoadTF
     * 	    the thermal drive load of the selected motor
     * DrivePage.details.label.motorTempTF:
     * 	    the motor temperature of the selected motor
     * DrivePage.details.label.driveNameTF:
     *	    the drive name of the selected drive
     * DrivePAge.details.label.driveTempTF:
     *	    the drive temperatur of the selected drive
     * 
     * (non-Javadoc)
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
     */
    public Object getData(KvtVisItem _item) {
	String key =(String)_item.getKey();

	if(m_drive == null)
	    return null;
	
	// Keys are compared ignoring case. Any key not listed falls through to super.getData.
	if(key.equalsIgnoreCase(DRIVETYPE_ITEM)){
	    return  m_drive.getCharacteristics().getDriveType();
	}  else if(key.equalsIgnoreCase(MOTORTYPE_ITEM)){
	    return m_drive.getCharacteristics().getMotorType();
	}  else if(key.equalsIgnoreCase(BRAKERESISTORLOAD_ITEM)){
	    // A negative reading means no value: -1.0 shows "N/A", while 0.0 is shown as the number
	    // 0.0. The same rule holds for the other load and temperature fields.
	    float f = m_drive.getBrakeResLoad();
	    if(f >= 0){
		return new Float(f);
	    } else {
		return NOTAVAILABLE;
	    }
	}  else if(key.equalsIgnoreCase(THERMALDRIVELOAD_ITEM)){
	    float f = m_drive.getThermalDriveLoad();
	    if(f >= 0){
		return new Float(f);
	    } else {
		return NOTAVAILABLE;
	    }
	}  else if(key.equalsIgnoreCase(MOTORTEMP_ITEM)){
	    float f = m_drive.getMotorTemp();
	    if(f >= 0){
		return new Float(f);
	    } else {
		return NOTAVAILABLE;
	    }
	}  else if(key.equalsIgnoreCase(MOTORNAME_ITEM)){
	    return m_drive.getDriveName();
	}  else if(key.equalsIgnoreCase(DRIVETEMP_ITEM)){
	    float f = m_drive.getDriveTemp();
	    if(f >= 0){
		return new Float(f);
	    } else {
		return NOTAVAILABLE;
	    }
	} 
	return super.getData(_item);
    }


    /**
     * Method executes the preferred command and closes this window.
     * (non-Javadoc)
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#executeCommand(java.lang.String)
     */
    public void executeCommand(String _commandKey) {
	// OK closes the dialog, and the key is still passed on to super afterwards.
	if(_commandKey.equalsIgnoreCase("General.menu.ok")) {
	    fireCloseController(this);
	}
	super.executeCommand(_commandKey);
    }


    public void update(Observable _sender, Object _parameter) {
	if(_sender instanceof KvtDrive){
	    KvtDrive tempDrive =(KvtDrive) _sender;
	    // Identity check: only changes of the drive this dialog shows trigger a full model
	    // refresh.
	    if(tempDrive == m_drive){
		fireVisModelChanged();
	    }
	}
	
    }
}
