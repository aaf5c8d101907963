/*
 * Tracks which station holds the control rights by watching one configured string variable that
 * holds the owner's identifier. An empty value means the rights are free, this station's
 * identifier means they are ours, and any other value means another station holds them. The static
 * methods lazily pick one backend. A name starting with "_system" selects a controller variable
 * polled through a variable group, any other name selects a catalog item read through the HMI IO
 * service, and a missing name selects a no-op. Each backend passes every value it reads to
 * controlValueChanged, which updates the shared static mode and fires a user-changed event when
 * the mode changes. Claiming or releasing writes the identifier or an empty string, then reads the
 * variable back to confirm.
 */
package com.garravan.kemro.kvs.teach.control;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class KvtControlPermission {
	
	/**
	 * Values for controlRightMode. UNKNOWN makes hasControlRights, existsControlUser and
	 * controlRightsFree all return false.
	 */
	protected static final int CONTROL_SELF = 3;
	protected static final int CONTROL_OCCUPIED = 2;
	protected static final int CONTROL_FREE = 1;
	protected static final int CONTROL_UNKNOWN = 0;
	
	/**
	 * Shared by both backends. It stays UNKNOWN until the first value is read and returns to
	 * UNKNOWN on every reset.
	 */
	protected static int controlRightMode = CONTROL_UNKNOWN;
	
	protected static String myIdentifier;
	/**
	 * Kept so the controller-variable backend can claim the rights once its variable is created on
	 * a later project state change.
	 */
	protected static boolean getControlRightsAtStartup = false;
	
	
	
	/**
	 * Read once at class load. A null value selects the no-op backend.
	 */
	protected static String controlVariable = Config.getStringProperty("ControlRightVariable", null);	

	private static ControlPermission controlPermission;
	
	/**
	 * Builds the backend on first use, so the result is never null afterwards.
	 */
	private static ControlPermission getControlPermission() {
		if (controlPermission == null) {
			if (controlVariable != null) {
				if (controlVariable.startsWith("_system"))
					controlPermission = new RcControlPermission();
				else
					controlPermission = new CatalogControlPermission();
			}
			if (controlPermission == null) {
				controlPermission = new ControlPermission() {
					public boolean controlRightsEnabled() { return false; };
					public void getControlRights(boolean getRights, boolean notify) { }
					public void reset() { }
					public String getOwnerId() { return ""; }
				};
			}
		}
		return controlPermission;
		
	}
	
	public static boolean controlRightsEnabled() {
		return getControlPermission().controlRightsEnabled();
	}

	public static void getControlRights(boolean getRights, boolean notify) {
		// Records the request even when the backend cannot act yet.
		getControlRightsAtStartup = getRights;
		getControlPermission().getControlRights(getRights, notify);
	}
	
	public static String getOwnerId() {
		getControlPermission();
		if (controlPermission != null) {
			return controlPermission.getOwnerId();
		} else 
			return "";
	}
		
	
	public static void reset() {
		getControlPermission().reset();
		// Set after the backend reset, so the mode stays unknown until the next value is read.
		controlRightMode = CONTROL_UNKNOWN;
	}
	
	public static boolean hasControlRights() {
		return controlRightMode == CONTROL_SELF;
	}	

	public static boolean existsControlUser() {
		return controlRightMode == CONTROL_OCCUPIED;
	}	

	public static boolean controlRightsFree() {
		return controlRightMode == CONTROL_FREE;
	}
	
	protected static void controlValueChanged(Object val, boolean notify) {
		// Null resets the backend and the mode. Null is not a String, so the method does nothing
		// more.
		if (val == null) 
			reset();
		if (val instanceof String) {
			int mode = controlRightMode;
			if ((myIdentifier != null) && myIdentifier.equalsIgnoreCase((String) val)) 
				controlRightMode = CONTROL_SELF;
			else if (((String) val).trim().length() <= 0) {
				controlRightMode = CONTROL_FREE;
			} else {
				controlRightMode = CONTROL_OCCUPIED;
			}

			// An event fires only on a real transition, so repeated polls of the same value stay
			// quiet.
			if ((mode != controlRightMode) && notify) {
				AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
				if (user != null) {
					if (notify) {				
						user.setLocale(Locale.getDefault());
						// Direct call when the shared manager is a KvtUserManager. Otherwise
						// reflection looks for fireUserChanged(UserChangedEvent) in the manager's
						// class, or in its direct superclass if the class does not declare it. Any
						// failure is swallowed and no event fires.
						if (KvtUserManager.getSharedInstance() instanceof KvtUserManager) {
							((KvtUserManager) KvtUserManager.getSharedInstance()).fireUserChanged(new UserChangedEvent(user));
						} else {
							Class cl = UserManager.getSharedInstance().getClass();					
							Method m = null;
							try {
								try {
									m = cl.getDeclaredMethod("fireUserChanged", new Class[] {UserChangedEvent.class});
								} catch (Exception ex) {
								}
								if (m == null) 
									cl = cl.getSuperclass();
								m = cl.getDeclaredMethod("fireUserChanged", new Class[] {UserChangedEvent.class});
								m.setAccessible(true);
								m.invoke(UserManager.getSharedInstance(), new Object[] {new UserChangedEvent(user)});
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
	}
		
	protected static String getMyIdentifier() {
		if (myIdentifier == null) {
			try {
				// An IOException is ignored; the fallbacks below still give an address.
				NativeNetConfig.readConfiguration();			
			} catch (IOException nns) {
			}
			boolean isRunningVxDevice = false;
			myIdentifier = "0.0.0.0";
			if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
				myIdentifier = NativeNetConfig.getIpAddress();
				isRunningVxDevice = true;
			} else {
				try {
					InetAddress inetAdr = InetAddress.getLocalHost();
					myIdentifier = inetAdr.getHostAddress();
				} catch (UnknownHostException uhe) {
				}
			}
			if (!KvtSystem.isKetop() && !KvtSystem.isTerminal() && !isRunningVxDevice)
				myIdentifier += "_SIM";
			myIdentifier += "_" + KvtSystem.getKetopType();
		}			
		return myIdentifier;
	}
		
	
	
	
	
	
	
	private interface ControlPermission {
		public boolean controlRightsEnabled();
		public void getControlRights(boolean getRights, boolean notify);
		public void reset();
		public String getOwnerId();
	}
	
	/**
	 * Backend for controller variables. It is set up when the project state changes because
	 * creating the variable needs the teach-control connection.
	 */
	private static class RcControlPermission implements ControlPermission, KVariableGroupListener, KvtProjectAdministratorListener {
		private KVariableGroup varGroup; 
		private KStructVarWrapper controlRightVar;
		
		public RcControlPermission() {
			KvtProjectAdministrator.addProjectListener(this);
		}
		
		/**
		 * Detaches this listener and releases the group. Clearing both fields lets the next
		 * projectStateChanged build them again.
		 */
		public void reset() {
			if (varGroup != null) {
				varGroup.removeAll();
				varGroup.addListener(null);
				varGroup.release();
			}
			varGroup = null;
			controlRightVar = null;		
		}

		public void programStateChanged(KvtProgram prg) { }
		public void projectListChanged() { }
		public void projectStateChanged(KvtProject prj) {
			if (controlVariable != null) {			
				// Builds the group only once until reset clears it.
				if ((controlRightVar == null) && (varGroup == null)) {
					if (KvtSystemCommunicator.getTcDfl() != null) {
						
						controlRightVar = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(controlVariable);
						if (controlRightVar != null) {
							varGroup = KvtSystemCommunicator.getTcDfl().variable.createVariableGroup("KvtUsermanager");
							varGroup.addListener(this);
							varGroup.setPollInterval(500);
							varGroup.add(controlRightVar);
							
							// The initial value is read before the group is activated, so the mode
							// is known at once instead of after the first poll.
							myIdentifier = getMyIdentifier();
							controlValueChanged(controlRightVar.readActualValue(null), true);
							
							varGroup.activate();
							
							// Performs a claim that was requested before the variable existed.
							if (getControlRightsAtStartup) 
								getControlRights(true, true);
						}
					}
				}
			}
		}

		public String getOwnerId() {
			if (controlRightVar != null) {
				Object owner = controlRightVar.readActualValue(null);
				if (owner instanceof String) 
					return (String) owner;
				else
					return "";					
			} else
				return "";
		}

		public boolean controlRightsEnabled() {
			// Tries to build the variable on demand from the system project when no project event
			// has done so yet.
			if (controlVariable != null && controlRightVar == null)
				projectStateChanged(KvtProjectAdministrator.getSystemProject());
			
			return controlRightVar != null;
		}

		public void allActualValuesUpdated() { }
		/**
		 * Poll callback that feeds each new value into the shared mode logic.
		 */
		public void changed(KStructVarWrapper variable) {
			if (myIdentifier == null)
				myIdentifier = getMyIdentifier();
			controlValueChanged(variable.getActualValue(), true);
		}

		public void getControlRights(boolean getRights, boolean notify) {
			// Acts only when claiming rights that are free or releasing rights we hold. When
			// another station holds them, nothing is written.
			if (controlRightsEnabled() && 
						((getRights && controlRightsFree() || 
								(!getRights && hasControlRights())))) {
				// Temporarily take write access if it is not held, release it afterwards
				boolean grabbed = false;
				// If taking write access fails, the exception is swallowed and the write is still
				// attempted.
				if (!KvtSystem.hasWriteAccess()) {
					try {						
						KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
						grabbed = true;
					} catch (Exception ex) {							
					}						
				}
				
				if (getRights)
					controlRightVar.setActualValue(getMyIdentifier());
				else
					controlRightVar.setActualValue("");
						
				if (grabbed) {
					try {						
						KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
					} catch (Exception ex) {							
					}						
				}

				try {
					// The short wait gives the write time to land before the read-back below sets
					// the confirmed mode.
					Thread.sleep(250);
				} catch (Exception loexc) {
				}
				
				controlValueChanged(controlRightVar.readActualValue(null), notify);					
			}							
		}

	}
	
	
	/**
	 * Backend for catalog items. The item is registered in an HMI IO group whose refresh calls
	 * valueChanged.
	 */
	private static class CatalogControlPermission implements ControlPermission, ValueChangedListener, KvtTeachviewConnectionListener {
		/**
		 * A value of -1 means no group is registered with the service.
		 */
		private int catControGroup = -1;
		private KCatStringObj catControlVar;

		private CatalogControlPermission() {
			KvtSystemCommunicator.addConnectionListener(this);
		}
		
		/**
		 * Synchronized with getControlVar so a teardown cannot interleave with a rebuild.
		 */
		public synchronized void reset() {
			if (catControGroup >= 0) {
				try {
					HmiIOService.getService().stopGroup(catControGroup);
					HmiIOService.getService().removeGroup(catControGroup);
				} catch (Exception ex) {					
				}
			}				
			catControGroup = -1;			
			catControlVar = null;
		}

		/**
		 * Looks the item up lazily. When the item is not a KCatStringObj or an exception is
		 * thrown, the field stays null and the next call tries again.
		 */
		private synchronized KCatStringObj getControlVar() {
			try {
				if ((catControlVar == null) && (controlVariable != null)) {
					KCatBaseObj obj = HmiIOService.getService().getIOItem(0, controlVariable);
					if (obj instanceof KCatStringObj) {
						catControlVar = (KCatStringObj) obj;
	
						KCatGroup grp = new KCatGroup();
						grp.setRefreshTime(250);
						grp.add(catControlVar);
						obj.addListener(this);
						// the service's refresh tells the group, not its value
						grp.addListener(this);
						
						catControGroup = HmiIOService.getService().addGroup(grp);							
						HmiIOService.getService().startGroup(catControGroup);
						// Performs an initial read so the mode is set without waiting for the
						// first refresh.
						valueChanged(null);
					} 
				}
			} catch (Exception ex) {				
			}
			return catControlVar;			
		}
						
		public boolean controlRightsEnabled() {
			if (controlVariable != null && catControlVar == null)
				getControlVar();
			return catControlVar != null;
		}			
		
		public void valueChanged(ValueChangedEvent event) {
			if (myIdentifier == null) 
				getMyIdentifier();
			if (catControlVar != null) {
				// Clears the cached value, so a failed read passes null on, and null resets the
				// backend and the mode.
				catControlVar.setValue(null);
				Object value = null;
				try {
					HmiIOService.getService().readIOItem(catControlVar);
					value = catControlVar.getValue();
				} catch (Exception ex) {
				}
				controlValueChanged(value, true);
			}
		}
	
		public String getOwnerId() {
			getControlVar();
			if (controlVariable != null) {
				try {
					// Reads a fresh item so the result does not depend on the group's cached
					// value.
					KCatStringObj writeCatControlVar1 = (KCatStringObj) HmiIOService.getService().getIOItem(0, controlVariable);
					HmiIOService.getService().readIOItem(writeCatControlVar1);
					Object val = writeCatControlVar1.getValue();
					if (val instanceof java.lang.String) 
						return (String) val;
					else
						return "";					
				} catch (Exception ex) {
					return "";
				}
			} else
				return "";
		}

		/**
		 * Writes through one fresh item and reads back through a second, succeeding only when the
		 * read-back equals the key. For example, on release the key "" read back as "" sets FREE
		 * and returns true. A mismatch or exception falls through to reset and returns false.
		 */
		protected boolean writeVariable(boolean getRights) {
			KCatStringObj writeCatControlVar1 = null;
			KCatStringObj writeCatControlVar2 = null;

			getControlVar();
			try {
				writeCatControlVar1 = (KCatStringObj) HmiIOService.getService().getIOItem(0, controlVariable);
				writeCatControlVar2 = (KCatStringObj) HmiIOService.getService().getIOItem(0, controlVariable);
				String key = "";
				if (getRights) 
					key = getMyIdentifier();
				try {
					writeCatControlVar1.setValue(key);
					HmiIOService.getService().writeIOItem(writeCatControlVar1);
					
					writeCatControlVar2.setValue(null);
	
					HmiIOService.getService().readIOItem(writeCatControlVar2);
	
					if (key.equals(writeCatControlVar2.getValue())) {
						controlValueChanged(key, true);
						return true;
					}
				} catch (Exception ex) {
				}
			} catch (Exception ex) {
			}
			// Dropping the group here makes the next getControlVar build a new one.
			reset();
			return false;
		}

		public void getControlRights(boolean getRights, boolean notify) {
			// If the first write fails, it is tried once more while the rights are still free or
			// ours. The reset done by the failed attempt makes getControlVar rebuild the group first.
			if (controlRightsEnabled() && 
					(controlRightsFree() || hasControlRights()) && 
					!writeVariable(getRights) &&
					controlRightsEnabled() && 
					(controlRightsFree() || hasControlRights())) {
				writeVariable(getRights);
			}
		}
		
		/**
		 * Resets on each connect so the group is registered again with the new connection.
		 */
		public void teachviewConnected() {			
			reset();
		}

		public void teachviewDisconnected() { }
		
		
	}
	
}
