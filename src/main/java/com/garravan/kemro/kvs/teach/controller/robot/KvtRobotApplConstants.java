/*
 * String keys and path names that the teach application uses to address robot, kinematic and
 * system variables and properties.
 */
package com.garravan.kemro.kvs.teach.controller.robot;

public interface KvtRobotApplConstants {
	public static final String NAME = "name";
	public static final String RC_KINEMATIC = "MC.KINEMATIC:";
	public static final String RC = "RC";
	/**
	 * Resolves to "Application.RC".
	 */
	public static final String APPL_RC = "Application." + RC;
	public static final String NR_OF_KINEMATICS = "nrOfKinematics";
	public static final String FOCUSED_KINEMATIC = "focusedKinematic";
	public static final String RUN_STATE_STR = "Run";
	public static final String STOP_STATE_STR = "Stop";
	public static final String INIT_STATE_STR = "Init";
	/**
	 * The system branch to reach system datas.
	 */
	public static final String SYSTEM = "System";
	/**
	 * The network configuration of the current KeMRo system.
	 */
	public static final String NET_CFG = SYSTEM + ".Netcfg";
	/**
	 * Resolves to "SystemState", with no dot between the parts, whereas NET_CFG resolves to
	 * "System.Netcfg".
	 */
	public static final String STATE_PATH = SYSTEM + "State";
	
	public static final String MASTER_HOST_NAME_PATH = "targetName";
	
	public static final String DEFAULT_PLC_NAME_PROP = "DefaultPlcName";
	public static final String PLC_TIMEOUT = "PlcTimeout";	
}
