/*
 * Gathers version and platform strings for an info page from JVM system properties, a translation
 * resource, the teach-control DFL and string entries in the IO catalog. All state is static. After
 * init, each teach-view connect or disconnect notifies every registered listener, and the first
 * such event also adds the machine, teach-control, MC, RC and teach-view versions to SetupMask
 * tree nodes in groups 1, 2 and 3. Getters read their source on each call, except the two X
 * versions and the date, which are held in fields.
 */
package com.garravan.kemro.kvs.teach.data.about;

import com.garravan.kemro.kvs.control.SetupMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.teach.dfl.KTcDfl;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Bereitstellung der Daten fuer die Saite <b>Info</b> der Oberflaeche <b>Systemdaten</b>
 */
public class KvtAboutAdministrator {
	private static final String TV_VERSION_RESOURCE = "com.garravan.kemro.kvs.teach.versioninfo";
	
    /**
     * Shown as "---" until setTeachViewXVersion is called.
     */
    private static String 		m_teachViewXVersion 	= "---";

    private static final Date	m_techViewDate = new GregorianCalendar(2003,10,3).getTime();
    private static String 		m_rcuXVersion;
    private static final Vector listeners = new Vector();
    /**
     * Guards the one-time SetupMask fill in fireVersionChanged.
     */
    private static boolean init = false;

    /**
     * Registriert einen Verbindungs-Listener, der bei Verbindungsaenderungen die Versionsdaten meldet
     */
    public static void init() {
    	KvtSystemCommunicator.addConnectionListener(new KvtTeachviewConnectionListener() {
            public void teachviewConnected() {
                fireVersionChanged();
            }

            public void teachviewDisconnected() {
                fireVersionChanged();
            }
        });
        
    }

    public static void addAboutAdministratorListner(KvtAboutAdministratorListener l) {
        listeners.addElement(l);
    }

    public static void remvoeAboutAdministratorListner(KvtAboutAdministratorListener l) {
        listeners.removeElement(l);
    }

    private static void fireVersionChanged() {
    	for (int i = 0; i < listeners.size(); i++) {
            KvtAboutAdministratorListener l = (KvtAboutAdministratorListener)listeners.elementAt(i);
            l.versionChanged();
        }
         // Versions are read once, at whichever connection event comes first; later changes reach
         // only the listeners, not SetupMask.
         if (!init) {
            init = true;
            SetupMask.addTreeNode(1, getMachineVersion());
            SetupMask.addTreeNode(1, getTeachControlVersion());
            SetupMask.addTreeNode(1, getMCVersion());
            SetupMask.addTreeNode(2, getRCVersion());
            SetupMask.addTreeNode(3, getTeachViewVersion());
        }
    }

    public static String getTeachViewVersion() {
        return KvtTranslation.getTranslationTextFrom(TV_VERSION_RESOURCE, "version");
    }

    public static String getTeachViewXVersion() {
        return m_teachViewXVersion;
    }

	public static void setTeachViewXVersion(String teachViewXVersion) {
        m_teachViewXVersion = teachViewXVersion;
    }

    
    public static Date getTeachViewVersionDate() {
        return m_techViewDate;
    }

    public static String getTeachControlVersion() {
        // Null while the communicator has no DFL.
        KTcDfl d = KvtSystemCommunicator.getTcDfl();

        if (d != null) {
            return d.getTeachControlVersion();
        }

        return null;
    }

    /**
     * Standard JVM properties; null when unset.
     */
    public static String getOS() {
        return System.getProperty("os.name");
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    public static String getOSVersion() {
        return System.getProperty("os.version");
    }

    /**
     * FirmwareVersion wins over ImageVersion; any exception during the lookup yields null.
     */
    public static String getFirmwareVersion() {
        try {
            String firmware = System.getProperty("FirmwareVersion");
            if (firmware != null)
                return firmware;
            return System.getProperty("ImageVersion");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMCVersion() {
    	return readUOSEntry("MC","componentVersionString");
    }

    public static String getRCVersion() {
    	// An empty or blank RC value falls back to the RCU entry, so "  " from RC leads to reading
    	// RCU.componentVersionString.
    	String version = readUOSEntry("RC","componentVersionString");
    	if (version != null && !version.trim().equals(""))
    		return version;
    	return readUOSEntry("RCU","componentVersionString");
    }
    
    public static String getRCUXVersion() {
        return m_rcuXVersion;
        }

        
    public static String getMachineVersion() {
        return readUOSEntry("System", "firmwareVersion");
    }

   

    /**
     * Builds the item name as path.key, e.g. "MC.componentVersionString", and looks it up with 0
     * as the first argument. An item that is not a string object, or any exception, gives an empty
     * string rather than throwing.
     */
    private static String readUOSEntry(String hwPath,String key) {
        try {
        	KCatBaseObj variable = HmiIOService.getService().getIOItem(0,hwPath+"."+key);
        	if (!(variable instanceof KCatStringObj))
        		return "";
        	return((KCatStringObj)variable).getValue();
        } catch (Exception ex) {
            return "";
        }
    }
}
