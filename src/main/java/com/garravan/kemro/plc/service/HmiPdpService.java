/*
 * Connects the application to a controller's process-data profiles and keeps one polling
 * ServiceThread for each installed profile, held in m_serviceThreads under its Integer profile id.
 * installProfile looks up the profile's type (0 to 3) in m_profiles and reads that profile through
 * pdpClient. It makes sure the profile holds the right trigger variable (time or counter) using
 * checkPdProfile and searchAndReplace, then loads the thread's ids and types through initService;
 * startService later launches the polling. Display settings such as colour, limits, visibility,
 * order and scroll size live in a per-profile XML document: getXmlData and setXmlData cache it on
 * the thread and write it to the controller through the system service, and getProfile merges it
 * with controller data in concatData. Events from every polling thread pass through one shared,
 * reference-counted NotifyThread, which calls listener methods by reflection in queue order.
 */
package com.garravan.kemro.plc.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.PdChangedListener;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedListener;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SwoProfileData;
import com.garravan.kemro.plc.network.SwoProfileMeasure;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.Utilities;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.Color;
import java.beans.Beans;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * HmiService for the NPC profiles.
 * <br>It handles the communication between the application and the controller
 * and keeps the profile settings and variable information of each installed profile.
 */
public class HmiPdpService extends HmiService {

    /**
     * Profile name for which the no-argument getPdTriggerMeasure reads trigger settings.
     * writeProfileSetting also lets a type 0 profile whose name contains it pass with only the
     * time variable present.
     */
    private final static String SW_OSZI_PROFILE = "SwOsziProfile";
    /**
     * Serializes every call of getService(int, String), so the registry lookup and any
     * construction that follows happen one caller at a time.
     */
    private final static java.lang.Object LOCK = new java.lang.Object();
    /**
     * Assigned only in createNetworkClient; every controller request in this class goes through
     * it.
     */
    private PdpNetworkClient pdpClient;
    /**
     * Profile names and types read once in the constructor. indexOf maps a name or an id to a
     * position, and getTypeAt maps that position to the type 0 to 3 that selects a branch
     * everywhere. It stays null when that first read fails, and only writeProfileSetting fills it
     * in later.
     */
    private PdProfiles	m_profiles;
    private static Category CAT = Category.getInstance(HmiPdpService.class.getName());
    /**
     * System service for the same host; it reads and writes the named XML documents used here
     * (profile display settings, trigger settings and the PDH profile).
     */
    private HmiSystemService	systemService;
    /**
     * Integer profile id to ServiceThread. installProfile fills it; stopService and
     * removeServiceThread take entries out.
     */
    private Hashtable	m_serviceThreads;

    /**
     * Value marking an inactive tolerance or warning limit
     */
    public static int INACTIVE = Integer.MAX_VALUE;

/**
 * Constant for variable adding or remove in checkState of ServiceThread
 */
public static final int VAR_ADDED_REMOVE = 1;
/**
 * Constant for measure data change in checkState of ServiceThread
 */
public static final int MEASURE_DATA_CHANGE = 2;
/**
 * Constant for visual attributes change in checkState of ServiceThread
 */
public static final int VIS_ATTRIBS_CHANGE = 4;
/**
 * Constant for profile change in checkState of ServiceThread
 */
public static final int PROFILE_CHANGE = 7;

	/**
	 * Register a profile changed listener for a particular profile.
	 *
	 * @param pid the profile id
	 * @param listener the listener that will be registered
	 */
	public boolean addProfileChangedListener(int pid, PdProfileChangedListener listener) {
		Integer id = new Integer(pid);

		// Only an installed profile has a thread to hold listeners. For any other id the listener
		// is not stored, and false tells the caller so.
		if (m_serviceThreads.containsKey(id)) {
			((ServiceThread) m_serviceThreads.get(id)).addProfileChangedListener(listener);
			return true;
		} else {
			return false;
		}
	}

  	/**
	 * Remove a profile changed listener for a particular profile.
	 *
	 * @param pid the profile id
	 * @param listener the listener that will be removed
	 */
	public boolean removeProfileChangedListener(int pid, PdProfileChangedListener listener) {
          Integer id = new Integer(pid);

          // Same lookup as the add method; false means no thread exists for this id, so nothing
          // was removed.
          if (m_serviceThreads.containsKey(id)) {
          	((ServiceThread) m_serviceThreads.get(id)).removeProfileChangedListener(listener);
		return true;
          } else {
	       	return false;
          }
	}

	/**
	 * Register a pd state changed listener for a particular profile.
	 *
	 * @param pid the profile id
	 * @param listener the listener that will be registered
	 */
	public boolean addPdStateChangedListener(int pid, PdChangedListener listener) {
		Integer id = new Integer(pid);

		// State and data listeners go into the same per-thread EventListenerList as profile
		// listeners, separated by their listener class.
		if (m_serviceThreads.containsKey(id)) {
			((ServiceThread) m_serviceThreads.get(id)).addPdStateChangedListener(listener);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Remove a pd state changed listener for a particular profile.
	 *
	 * @param pid the profile id
	 * @param listener the listener that will be removed
	 */
	public boolean removePdStateChangedListener(int pid, PdChangedListener listener) {
	    Integer id = new Integer(pid);

	    // Returns false without touching any listener list when the profile is not installed.
	    if (m_serviceThreads.containsKey(id)) {
	    	((ServiceThread) m_serviceThreads.get(id)).removePdStateChangedListener(listener);
				return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * Returns the type of the profile with the specified name.
	 *
	 * @param profileName the profile name for which the profile type should be determined
	 *
	 * @return the profile type from the specified profile, -1 if unknown
	 */
	public int getProfileType(String profileName) {
		// indexOf gives -1 for a name the controller did not list, so getTypeAt is never called
		// with an invalid position.
		final int index = m_profiles.indexOf(profileName);
		if (index == -1) {
			return -1;
		} else {
			return (m_profiles.getTypeAt(index));
		}
	}

	/**
	 * Starts the ServiceThread of the specified profile, which continuously
	 * fires read values to its listeners.
	 */
	public void startService(int pid) {
	    ServiceThread thread;
            // startService is a flag inherited from HmiService; while it is false, this method
            // does nothing even for an installed profile.
            if (startService) {
                // A profile that was never installed has no thread, so there is nothing to start.
                if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(pid))) == null) {
		    return;
		}
		// The started flag lets activateServiceThread later resume this thread instead of calling
		// start again and creating a second Java thread.
		thread.setStarted(true);
	    	thread.start();
            }
	}

	/**
	 * Stops the service of the ServiceTread from specified profile.
	 */
	public void stopService(int pid) {
		final ServiceThread thread;
		// Removing the entry first means the id no longer resolves while stop() interrupts and
		// joins the thread in one-second steps until it dies.
		if ((thread = (ServiceThread) m_serviceThreads.remove(new Integer(pid))) != null) {
			thread.setStarted(false);
			thread.stop();
		}
	}

    /**
     * Install a profile and returns its id, or -1 if the profile is unknown.
     * enableZoom enables trigger handling; for type 0 profiles the software
     * oscilloscope profile data is used then.
     *
     */
    public int installProfile(String profileName, boolean enableZoom) throws IOException, NetworkException {
        // Start time for the duration written to the info log when the method returns.
        long millis = System.currentTimeMillis();
        int type = -1;
        int profileId = -1;
        final int index = m_profiles.indexOf(profileName);

        // An unknown name returns -1 before any controller request is made.
        if (index == -1) {
            return -1;
        }

        type = m_profiles.getTypeAt(index);
        PdProfileData data = null;

        // Probe call: if the controller cannot give an id for the name, the method returns -1
        // before a thread is created or any existing thread is replaced.
        try {
            profileId = pdpClient.getProfileId(profileName);
        } catch (Exception e) {
            return -1;
        }

        ServiceThread thread = null;
        // The thread is created before the profile is read so that setXmlData calls made during
        // the checks below can cache the XML on it.
        thread = new ServiceThread(profileName, enableZoom); 

        profileId = pdpClient.getProfileId(profileName);
        thread.setProfileName(profileName);
        // put replaces any thread already installed under this id. The old one is stopped so that
        // installing again never leaves two pollers reading the same profile.
        final ServiceThread oldThread = (ServiceThread) m_serviceThreads.put(new Integer(profileId), thread);
        if (oldThread != null) {
            oldThread.setStarted(false);
            oldThread.stop();
        }

		// Types 0 to 3 each read, check and possibly re-read their profile; for any other type,
		// data stays null.
		switch (type) {
			case 0:
				// Type 0 with zoom builds the oscilloscope view: base profile plus the trigger
				// settings stored for this profile name.
				if (enableZoom) {
					PdProfileData swo = getSwoProfile(profileId);
					swo.setProfileName(profileName);
					PdTriggerProfileMeasure tMeasure =
						((SwoProfileMeasure) ((SwoProfileData) swo).
							getMeasure()).getTriggerMeasure();
					// With an active trigger, the thread starts reading m_preTriggerCnt samples
					// before the trigger index. Example: pre-trigger 300 over interval 10 gives
					// 30. Both operands are integers, so a zero interval throws and the catch sets
					// 0.
					if (tMeasure.isActive()) {
						thread.m_triggerMeasure = true;
						try {
							thread.m_preTriggerCnt = tMeasure.getPreTrigger() /
								tMeasure.getInterval();
						}
						catch (Exception e) {
							thread.m_preTriggerCnt = 0;
						}
						// A zero time interval is filled from the trigger interval divided by
						// 1000, for example 5000 gives 5. A zero trigger interval gives 1.
						if (swo.getTInterval() == 0) {
							if (tMeasure.getInterval() != 0) {
								swo.setTInterval(tMeasure.getInterval() / 1000);
							}
							else {
								swo.setTInterval(1);
							}
						}
					}
					else {
						// Without an active trigger, the time interval must still be non-zero, so
						// 0 becomes 1.
						if (swo.getTInterval() == 0) {
							swo.setTInterval(1);
						}
					}
					// The XML is cached on the thread before the check, because the check can add
					// curves, and addPdCurves reads the thread's cached XML through getXmlData.
					thread.setXmlData(swo.getXml());
					// checkSwoProfile passes no counter variable, so checkPdProfile always takes
					// the time-trigger branch here.
					checkSwoProfile(swo);
					// Trigger settings are sent only after the check. Reason 9 is absorbed because
					// setPdTriggerMeasure has already marked the thread and stored the XML for it;
					// any other reason leaves this method.
					if (tMeasure.isActive()) {
						try {
							setPdTriggerMeasure(profileId, tMeasure);
						}
						catch (NetworkException e) {
							if (e.getReason() != 9) {
								throw e;
							}
						}
					}
					// Re-read so that data reflects whatever the check and the trigger write
					// changed on the controller.
					data = getSwoProfile(profileId);
					thread.setXmlData(data.getXml());
					checkMeasureState(profileId, data);
				} else {
					// Without zoom, type 0 goes through checkPdpProfile, which also adds the
					// defect counter and the optional control counter.
					data  = getPdpProfile(profileId);
					data.setProfileName(profileName);
					thread.setXmlData(data.getXml());
					// The profile is re-read only when the check reports a structural change.
					if (checkPdpProfile(data,false)) {
						data = getPdpProfile(profileId);
					}
				}
				break;
			case 1:
				data = getPdgProfile(profileId);
				data.setProfileName(profileName);
				thread.setXmlData(data.getXml());
				// A true result means variables or intervals were changed on the controller, so
				// the PDG profile is read again before use.
				if (checkPdgProfile(data, true)) {
					data = getPdgProfile(profileId);
				}
				checkMeasureState(profileId, data);
				break;
			case 2:
				data = getPdmProfile(profileId);
				data.setProfileName(profileName);
				thread.setXmlData(data.getXml());
				// checked starts as the check result and is also set when a sample count of zero
				// is defaulted below, forcing a re-read at the end.
				boolean checked = checkPdmProfile(data, true);
				int sampleCnt = data.getSampleCnt();
				if (sampleCnt == 0) {
					data.setSampleCnt(50);
					sampleCnt = 50;
					checked = true;
				}
				int flMeanValCnt = data.getMeanSampleCnt();
				if (flMeanValCnt == 0) {
					data.setMeanSampleCnt(50);
					flMeanValCnt = 50;
					checked = true;
				}
				final PdSvData[] svData = data.getPdSvData();
				// Each variable's mean-value count and sample count are brought to the
				// profile-wide values, with one controller call per differing value. Example:
				// profile count 50 and a variable at 20 sends setPdmFlMeanValCount(id, sv, 50).
				for (int i = 0, length = svData.length; i < length; ++i) {
					if (svData[i].getFlMeanValCount() != flMeanValCnt) {
						svData[i].setFlMeanValCount(flMeanValCnt);
						setPdmFlMeanValCount(profileId, svData[i].getSvId(), flMeanValCnt);
					}
					if (svData[i].getSampleCnt() != sampleCnt) {
						svData[i].setSampleCnt(sampleCnt);
						setPdmSampleSize(profileId, svData[i].getSvId(), sampleCnt);
					}
				}
				if (checked) {
					data = getPdmProfile(profileId);
				}
				checkMeasureState(profileId, data);
				break;
			case 3:
				// Type 3 takes its first read straight from the client without the XML merge,
				// checks it as a PDC profile, and re-reads through the PDG path if anything
				// changed.
				data = pdpClient.getPdgProfile(profileId);
				data.setProfileName(profileName);
				thread.setXmlData(data.getXml());
				if (checkPdcProfile(data, true)) {
					data = getPdgProfile(profileId);
				}
				break;
		}
		// Counters, id, read index and variable ids/types on the thread are all taken from the
		// final data, so polling starts from the checked profile.
		initService(thread, data, true);
		CAT.info("time for installProfile for " + profileName + ": " + (System.currentTimeMillis() - millis));
		return (profileId);
    }

	private void checkMeasureState(int profileId, PdProfileData data) throws NetworkException, IOException {
		final int state = getMeasureState(profileId);
		// Status values 1, 3 and 4 combined with fewer than two variables stop the measurement.
		// startProfile and getMeasData also refuse profiles with fewer than two variables.
		// Failures while stopping are only logged.
		if ((state == 3 ||
			state == 1 ||
			state == 4)
			&&
			data.getPdSvData().length < 2) {
			try {
				stopPdMeasure(profileId);
			}
			catch (Exception e) {
				CAT.kebaDebug("error in checkMeasureState", e);
			}
		}
	}

	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param data profile data witch must be checked
	 *
	 * @return structure of returned data has changed
	 */
	public boolean checkSwoProfile(PdProfileData data) {
	    	// Type 0 with no counter variable, so the time variable is the one inserted and
	    	// nothing is removed.
	    	return checkPdProfile(0, data, null, false);
	}

	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param data profile data witch must be checked
	 * @param enableZoom not used
	 *
	 * @return structure of returned data has changed
	 */
	public boolean checkPdgProfile(PdProfileData data, boolean enableZoom) {
	    	// Type 1; the counter variable name comes from the PdgCntVariable configuration key.
	    	return checkPdProfile(1, data,
									Config.getStringProperty("PdgCntVariable"), false);
	}

	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param data profile data witch must be checked
	 * @param enableZoom not used
	 *
	 * @return structure of returned data has changed
	 */
	public boolean checkPdmProfile(PdProfileData data, boolean enableZoom) {
	    	// Type 2; the counter variable name comes from the PdmCntVariable configuration key.
	    	return checkPdProfile(2, data,
									Config.getStringProperty("PdmCntVariable"), false);
	}

	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param data profile data witch must be checked
	 * @param enableZoom not used
	 *
	 * @return structure of returned data has changed
	 */
	public boolean checkPdcProfile(PdProfileData data, boolean enableZoom) {
	    	// Type 3; the counter variable name comes from the PdcCntVariable configuration key.
	    	return checkPdProfile(3, data,
									Config.getStringProperty("PdcCntVariable"), false);
	}

    /**
     * Builds an oscilloscope profile around the merged type 0 profile: same variables, measure
     * XML, change counts and id, plus the trigger settings looked up by profile name.
     */
    public PdProfileData getSwoProfile(int pid) throws NetworkException, IOException {
        long millis = System.currentTimeMillis();
        // getProfile with type 0 also merges the stored display XML into the variables.
        PdProfileData data = getProfile(pid, 0);
        PdProfileData swoData = new SwoProfileData(getTargetHost());
        swoData.setPdSvData(data.getPdSvData());

        SwoProfileMeasure sMeas  = new SwoProfileMeasure(getTargetHost());
        // Looks up the position by profile id, then uses it to pick the name under which the
        // trigger settings are stored.
        final int index = m_profiles.indexOf(pid);
        PdTriggerProfileMeasure tMeas;
        // Both branches end in getPdTriggerMeasure(String); the no-argument form passes
        // SW_OSZI_PROFILE.
        if (m_profiles.getNames()[index].equals(SW_OSZI_PROFILE)) {
        	tMeas = getPdTriggerMeasure();
        } else {
		tMeas = getPdTriggerMeasure(m_profiles.getNames()[index]);
        }
        sMeas.setTriggerMeasure(tMeas);
        // The change counts are carried over so a thread initialized from this object compares
        // against the controller's current counters.
        final int[] changeCnts = data.getChangeCounts();
        sMeas.setData(data.getMeasure().getXml());
        swoData.setMeasure(sMeas);
        swoData.setChangeCounts(changeCnts);
        swoData.setProfileId(pid);
        CAT.info("time for getSwoProfile: " + (System.currentTimeMillis() - millis));
        return (swoData);
    }

    /**
     * Install a profile; Returns the profile id.
     *
     */
    public int installProfile(String profileName) throws IOException, NetworkException {
		return installProfile(profileName,false);
    }

	/**
	 * Calls super with the service name, host, 200 and the connection type; the profile list is
	 * read right after that.
	 */
	protected HmiPdpService(int connectionType, String hostName) {
		super("HmiPdpService", hostName,
			200, connectionType);
		m_serviceThreads = new Hashtable();
    	try {
    		// A failed read leaves m_profiles null and is only logged; writeProfileSetting reads
    		// it again when it finds null.
    		m_profiles = pdpClient.getProfiles();
	    } catch (Exception e) {
	    	CAT.kebaDebug("error reading profiles", e);
    	}
		// Obtained from the same host so the XML documents are stored on that controller.
		systemService = HmiSystemService.getService(hostName);
    }

	/**
	 * Leaves every field at its default: no thread map, client, profile list or system service is
	 * set up.
	 */
	protected HmiPdpService() {}

	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param data profile data witch must be checked
	 *
	 * @return structure of returned data has changed
	 */
	public boolean checkPdpProfile(PdProfileData data, boolean zoom) {
        boolean cFlag = false;
        long millis = System.currentTimeMillis();
        try {

		    // zoom is passed through; with zoom, a missing cycle interval is taken from the stored
		    // XML rather than forced to 1.
		    cFlag = checkPdProfile(0, data,
									Config.getStringProperty("PdpCntVariable"), zoom);

			final HmiVariableService vService = HmiVariableService.getService(getTargetHost());

        	Config.getStringProperty("PdpTimeVariable");
			// The defect counter variable is added to the profile if absent, and its curve is sent
			// to the controller.
			final SvId defectCounterId = vService.getVarId(
							Config.getStringProperty("DefectCounterVariable"));

			PdSvData[] svData = data.getPdSvData();
			// searchAndInsert keeps cFlag true once any step has changed the profile.
			cFlag = searchAndInsert(data, cFlag, defectCounterId, svData);
			// The control counter is optional: with no configuration value, this step is skipped.
			String  controlCounter = Config.getStringProperty("ControlCounterVariable", null);
            if (controlCounter != null) {
				cFlag = searchAndInsert(data, cFlag, vService.getVarId(controlCounter), data.getPdSvData());
			}
			CAT.info("time for checkPdpProfile for " + data.getProfileName() + ": " + (System.currentTimeMillis() - millis));
			return cFlag;
        } catch (Exception e) {
			CAT.kebaDebug("error in checkPdpProfile", e);
        }
        CAT.info("time for checkPdpProfile for " + data.getProfileName() + ": " + (System.currentTimeMillis() - millis));
	return cFlag;
	}

	private boolean searchAndInsert(PdProfileData data, boolean cFlag, SvId defectCounterId, PdSvData[] svData) {
		// With no id to remove, searchAndReplace only inserts. It returns null when the id is
		// already present, and then neither the data nor cFlag change.
		PdSvData[] newSvData = searchAndReplace(svData, defectCounterId, null);
		if (newSvData != null) {
			data.setPdSvData(newSvData);
			cFlag = true;
			SvId dCounter = defectCounterId;
			// Position 0 passed to addPdCurves puts the new Sv node before the second Sv node of
			// the stored XML, or at the end when there are fewer than two.
			int changes[] = new int[1];
			changes[0] = 0;
			try {
				// Only the newly added entry is sent, as a one-element array, to the type 0 curve
				// call.
				PdSvData[] addData = new PdSvData[1];
				for (int i = 0, length = newSvData.length; i < length; ++i) {
					if (newSvData[i].getSvId().equals(dCounter)) {
						addData[0] = newSvData[i];
						break;
					}
				}
				if (addData[0] != null){
					addPdCurves(0, data.getProfileId(), addData, changes);
				}
			} catch (Exception e) {
				CAT.kebaDebug("error in checkPdpProfile", e);
			}
			svData = newSvData;
		}
		return cFlag;
	}


	/**
	 * Removes or inserts a SvId in SvData.
	 *
	 */
	private PdSvData[] searchAndReplace(PdSvData[] svData, SvId insertId, SvId removeId) {
		// Adds insertId when missing and removes removeId when present. It returns the new array
		// if either happened, and null if nothing changed.
		final HmiVariableService	vService =
			HmiVariableService.getService(getTargetHost());
		// flag for change (separate for each call) for different actions on svData
		int cFlag = 0;
		int index = 0;
		// Insertion happens only when the id is not already in the list, so calling this again
		// with the same id is a no-op.
		boolean found = findVariable(svData, insertId);
		final int length = svData.length;
		// insert possible
		if (!found) {
			String varName = null;

			try {
				// Name and variable lookup failures are logged only; the new entry's IEC type is
				// then read from var.
				varName = vService.getVarName(insertId);
			} catch (NetworkException e) {
				CAT.kebaDebug("error reading variable", e);
			} catch (IOException e) {
				CAT.kebaDebug("error in searchAndReplace", e);
			}
			KVariable	var = null;
			try {
				var = vService.getVariable(varName);
			} catch (VartypeException e) {
				CAT.kebaDebug("error in searchAndReplace", e);
			} catch (VarNotExistException e) {
				CAT.kebaDebug("error in searchAndReplace", e);
			} catch (IOException e) {
				CAT.kebaDebug("error in searchAndReplace", e);
			} catch (NetworkException e) {
				CAT.kebaDebug("error in searchAndReplace", e);
			}

			// The new entry goes at the end. Example: 3 entries become 4, with the new one at
			// index 3, white colour, mean count 50, all tolerances and warnings INACTIVE and
			// limits 0.0.
			PdSvData[] newSvData = new PdSvData[length + 1];
			System.arraycopy(svData, 0, newSvData, 0, length);
			final PdSvData svDataTmp = new PdSvData(getTargetHost());
			svDataTmp.setColor(Color.white.getRGB());
			svDataTmp.setFlMeanValCount(50);
			svDataTmp.setIecType(var.getIecType());
			svDataTmp.setLowerTol(new Double(INACTIVE));
			svDataTmp.setUpperTol(new Double(INACTIVE));
			svDataTmp.setLowerWarn(new Double(INACTIVE));
			svDataTmp.setUpperWarn(new Double(INACTIVE));
			svDataTmp.setLowerLimit(new Double(0.0));
			svDataTmp.setUpperLimit(new Double(0.0));
			svDataTmp.setSvId(insertId);
			newSvData[length] = svDataTmp;
			svData = newSvData;
			// Recorded as a change so that the array is returned even when no removal follows.
			cFlag = VAR_ADDED_REMOVE;
		}

		// remove possible
		found = false;
		// Only the first entry with removeId is dropped; a null removeId skips this step.
		if (removeId != null) {
			int len = svData.length;
			for (int i = 0; i < len; ++i) {
				if (svData[i].getSvId().equals(removeId)) {
					found = true;
					index = i;
					break;
				}
			}

			// Example: length 4, match at index 2, copies 0..1 and then 3 into a new 3-slot array;
			// a match at 0 copies 1..3 instead.
			if (found) {
				final PdSvData[] newSvData = new PdSvData[len - 1];
				if (index > 0) {
					System.arraycopy(svData, 0, newSvData, 0, index);
					System.arraycopy(svData, index + 1, newSvData, index,
										len - 1 - index);
				} else {
					System.arraycopy(svData, 1, newSvData, 0, (len - 1));
				}
				svData = newSvData;
				cFlag = VAR_ADDED_REMOVE;
			}
		}

		// return
		if (cFlag == VAR_ADDED_REMOVE) {
			return svData;
		}
		return null;
	}

	/**
	 * Linear scan using SvId.equals; an empty array gives false.
	 */
	private boolean findVariable(PdSvData[] svData, SvId varId) {
		boolean found = false;
	    final int length = svData.length;
		for (int i = 0; i < length; ++i) {
			if (svData[i].getSvId().equals(varId)) {
				found = true;
				break;
			}
		}
	return found;
	}


	/**
	 * Checks consistency of specified profile with target component.
	 *
	 * @param profileType type of the profile
	 * @param data profile data witch must be checked
	 * @param cntVar name of the counter variable, may be null
	 * @param zoom if true, the cycle interval is read from the stored profile xml
	 *
	 * @return structure of returned data has changed
	 */
	private boolean checkPdProfile(int profileType, PdProfileData data,
										String cntVar, boolean zoom) {
        boolean cFlag = false;
        long millis = System.currentTimeMillis();
        try {
	    	final HmiVariableService	vService =
	       		HmiVariableService.getService(getTargetHost());

        	// The time variable id is always looked up; the counter id is looked up only when a
        	// counter variable name was passed.
        	final String plcTimeString = Config.getStringProperty("PdpTimeVariable");
			final SvId plcTime = vService.getVarId(plcTimeString);
			final SvId plcCounter = (cntVar != null) ? vService.getVarId(cntVar) : null;
			SvId invalidKey = null;
			SvId insertKey = null;

			// at first searching for old invalid variable in cycle and trigger profiles
			PdSvData[] svData = data.getPdSvData();
			// Counter mode is chosen when a counter variable exists and there is no time interval.
			// The time variable is then the one to drop, the counter the one to add, and the
			// counter id is set on the data.
			if ((plcCounter != null) && (data.getTInterval() == 0)) {
				data.setTInterval(0);
				invalidKey = plcTime;
				insertKey = plcCounter;
				data.setCounterId(plcCounter);
				// A cycle interval below 1 must be set. With zoom, it is taken from the first
				// CInterval element of the stored XML (for example "4" gives 4). A value of 0, a
				// missing document or any parse error gives 1, and the profile counts as changed.
				if (data.getCInterval() < 1) {
					if (zoom) {
						try {
							XmlDocument xb = getXmlData(data.getProfileId(), data.getProfileName(), zoom);
							if (xb != null) {
								NodeList listOfConfMeasure = xb.getElementsByTagName("CInterval");
									data.setCInterval(Integer.valueOf(listOfConfMeasure.item(0).getFirstChild().getNodeValue()).intValue());
								if (data.getCInterval() == 0) {
									data.setCInterval(1);
								}
							} else {
								data.setCInterval(1);
							}
						} catch (Exception e) {
							data.setCInterval(1);
						}
					} else {
						data.setCInterval(1);
					}
					cFlag = true;
				}
			} else {
				// Time mode: the counter is dropped (nothing to drop when there is no counter
				// variable), the time variable is added, the cycle interval is cleared and the
				// time interval is at least 1.
				invalidKey = plcCounter;
				insertKey = plcTime;
				data.setCInterval(0);
				if ((data.getTInterval()) == 0) {
					data.setTInterval(1);
				}
			}
			// A non-null result means the variable list changed; the controller and the stored XML
			// are then brought in line below.
			svData = searchAndReplace(svData, insertKey, invalidKey);
			if (svData != null) {
				cFlag = true;
				data.setPdSvData(svData);
				cFlag = true;
				// The curve being dropped is removed from the controller and the stored XML first;
				// failures are logged and do not stop the insert.
				SvId[] iKey = new SvId[1];
				iKey[0] = invalidKey;
				try {
					removePdCurves(data.getProfileId(), iKey);
				}
				catch (Exception e) {
					CAT.kebaDebug("error in checkProfile", e);
				}
				iKey[0] = insertKey;
				int changes[] = new int[1];
				// Position 1 puts the inserted curve before the third Sv node of the stored XML,
				// or at the end when there are fewer than three.
				changes[0] = 1;
				try {
					PdSvData[] addData = new PdSvData[1];
					for (int i = 0, length = svData.length; i < length; ++i) {
						if (svData[i].getSvId().equals(insertKey)) {
							addData[0] = svData[i];
							break;
						}
					}
					if (addData[0] != null){
						addPdCurves(profileType, data.getProfileId(), addData, changes);
					}
				}
				catch (Exception e) {
					CAT.kebaDebug("error in checkProfile", e);
				}
			}

        } catch (Exception e) {
			CAT.kebaDebug("error in checkProfile", e);
        }

        // Any change, including a defaulted interval, sends the whole measure setting to the
        // controller through setPdMeasure, which also rebuilds the cached XML.
        if (cFlag) {
			try {
				setPdMeasure(data.getProfileId(), data.getMeasure());
			}
			catch (Exception e) {
				CAT.kebaDebug("error in checkProfile", e);
			}
		}
		CAT.info("time for checkPdProfile for " + data.getProfileName() + ": " + (System.currentTimeMillis() - millis));
		return cFlag;
	}

	/**
	 * Sets the specified profile data as PDP profile and stores its xml.
	 *
	 * @param data the profile data
	 */
    public void setPdpProfile(PdProfileData data) throws NetworkException, IOException {
		setProfile(data, 0, true);
    }

	/**
	 * This method sets PdProfileData with type pt.
	 * @param data PdProfileData which must be set
	 * @param pt profile type
	 * @param cFlag forces writing the xml to the controller
	 */
	protected void setProfile(PdProfileData data, int pt, boolean cFlag) throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		// Fetched before the send so that the new variable ids can be pushed to the poller
		// afterwards; null when the profile is not installed.
		ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(data.getProfileId()));
		// Captured before the send. It is merged on reason 17 and is the document stored below in
		// either case.
		final XmlDocument xb = data.getXml();
		try {
			// Types 1 and 3 are both written with setPdgProfile.
			switch(pt) {
				case 0:
				    pdpClient.setPdpProfile(data);
				    break;
				case 1:
				    pdpClient.setPdgProfile(data);
				    break;
				case 2:
				    pdpClient.setPdmProfile(data);
				    break;
				case 3:
				    pdpClient.setPdgProfile(data);
				    break;
			}
		} catch (NetworkException e) {
			// On reason 17 the controller's copy is re-read and merged with the display settings
			// from xb. Any other reason propagates, and then nothing is stored and the thread is
			// untouched.
			if (e.getReason() == 17) {
				// reread the profile and merge the visual parameters
				PdProfileData tmp = null;
				switch (pt) {
					case 0:
						tmp = pdpClient.getPdpProfile(data.getProfileId());
						break;
					case 1:
						tmp = pdpClient.getPdgProfile(data.getProfileId());
						break;
					case 2:
						tmp = pdpClient.getPdmProfile(data.getProfileId());
						break;
					case 3:
						tmp = pdpClient.getPdgProfile(data.getProfileId());
						break;
				}
				data = concatData(tmp, xb);
			} else {
				throw e;
			}
		}
		CAT.info("time for setProfile (rpc) for " + data.getProfileName() + ": " + (System.currentTimeMillis() - millis));
		try {
			// The stored document is xb from before the send, even after a merge. cFlag decides
			// whether setXmlData also writes it to the controller; it always writes when there is
			// no thread.
			xb.setDoctype(null, "jar://pdpdef.dtd", null);
			setXmlData(data.getProfileId(), data.getProfileName(), xb, cFlag);
		}
		catch (Exception e) {
			CAT.error("setPdgProfile", e);
		}
		// The poller's ids and types are refreshed in the order of data's variables, so readData
		// reads the same variables the profile now holds.
		PdSvData[] svData = data.getPdSvData();
		final int length = svData.length;
		SvId[] svIds = new SvId[length];
		int[] svTypes = new int[length];
		for (int i = 0; i < length; ++i) {
			svIds[i] = svData[i].getSvId();
			svTypes[i] = svData[i].getIecType();
		}
		if (thread != null) {
			thread.setSvIds(svIds);
			thread.setSvTypes(svTypes);
		}
		CAT.info("time for setPdProfile for " + data.getProfileName() + ": " + (System.currentTimeMillis() - millis));
	}


	/**
	 * Sets the specified profile data as PDG profile and stores its xml.
	 *
	 * @param data the profile data
	 */
    public void setPdgProfile(PdProfileData data) throws NetworkException, IOException {
		setProfile(data, 1, true);
    }

	/**
	 * Sets the specified profile data as PDM profile and stores its xml.
	 *
	 * @param data the profile data
	 */
    public void setPdmProfile(PdProfileData data) throws NetworkException, IOException {
		setProfile(data, 2, true);
    }

	/**
	 * Sets the specified profile data as PDC profile and stores its xml.
	 *
	 * @param data the profile data
	 */
    public void setPdcProfile(PdProfileData data) throws NetworkException, IOException {
		setProfile(data, 3, true);
    }


    /**
     * Sets the SetMean of the Sv pointed to via svId in the profile xml; adds the Sv if it is missing.
     *
     */
    public void setPdmVarSetMean(int profileId, SvId svId, double setmean) throws NetworkException, IOException {
			final HmiVariableService	vService =
			    HmiVariableService.getService(getTargetHost());
			final String varName = vService.getVarName(svId);
			XmlDocument xb = null;
			boolean cFlag = false;
			// The name comes from the installed thread, otherwise from getNameForId, which asks
			// the controller once for each known name.
			ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));
			String profileName = null;
			if (thread == null) {
				profileName = getNameForId(profileId);
			} else {
				profileName = thread.getProfileName();
			}
			// Uses the cached XML without re-reading; a failed read or a missing document ends the
			// method silently.
			try {
				xb = getXmlData(profileId, profileName, false);
			} catch (Exception e) {
				CAT.error("setPdmVarSetMean", e);
				return;
			}
			if (xb == null) {
				return;
			}
	    // Matching on SvName ignores case, and only the first match has its SetMean text replaced.
	    final	NodeList svNodeList = xb.getElementsByTagName("SvName");
				// search for specified var, if var exists its SetMean will be set
                ElementNode svNameNode;
	    		for (int i = 0; i < svNodeList.getLength(); ++i) {
			    		svNameNode = (ElementNode) svNodeList.item(i);
			    		String uV = svNameNode.getFirstChild().getNodeValue();
			    		if (uV.equalsIgnoreCase(varName)) {
							ElementNode varNode = (ElementNode) svNameNode.getParentNode();
                                NodeList elements = varNode.getElementsByTagName("SetMean");
                                Node polyNode = elements.item(0);
                                polyNode.getFirstChild().setNodeValue(String.valueOf(setmean));
                                cFlag = true;
								break;
                        }
        		}
			// A variable missing from the XML gets a new Sv node with the set mean and INACTIVE
			// tolerances. It is moved into this document with changeNodeOwner and appended under
			// the first PDProfile element.
			if (!cFlag) {
				// no variable exist. Make new xmlData with missing variable
				PdSvData data = new PdSvData(getTargetHost());
				data.setColor(Color.white.getRGB());
				try {
					data.setIecType(HmiVariableService.getService(getTargetHost()).getVariable(varName).getIecType());
					data.setSvId(svId);
				} catch (Exception e) {
					CAT.kebaDebug("error in setPdmVarSetMean", e);
				}
				data.setLowerTol(new Double(INACTIVE));
				data.setUpperTol(new Double(INACTIVE));
				data.setLowerWarn(new Double(INACTIVE));
				data.setUpperWarn(new Double(INACTIVE));
				data.setSetMean(new Double(setmean));
				Node el =  data.getXML().getFirstChild();
				xb.changeNodeOwner(el);
				xb.getElementsByTagName("PDProfile").item(0).appendChild(el);
			}
			try {
				xb.setDoctype(null, "jar://pdpdef.dtd", null);
				// Written through to the controller whether or not a thread caches it.
				setXmlData(profileId, profileName, xb, true);
			}
			catch (Exception e) {
				CAT.debug("setPdmVarSetMean", e);
			}
    }

    public PdProfiles getProfiles() throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		// Reads a fresh list from the controller; m_profiles is not updated from it.
		PdProfiles r = pdpClient.getProfiles();
		CAT.info("time for getProfiles: " + (System.currentTimeMillis() - millis));
		return r;
    }

	public int getProfileId(String _profile) throws NetworkException, IOException {
		return pdpClient.getProfileId(_profile);
    }

    public int getPdMeasStatus(int _profid) throws NetworkException, IOException {
	return pdpClient.getPdMeasStatus(_profid);
    }

    public PdProfileData getPdpProfile(int profid) throws NetworkException, IOException {
		return getProfile(profid, 0);
    }

    private PdProfileData  getProfile(int profid, int ptype) throws NetworkException, IOException {
        long millis = System.currentTimeMillis();
        PdProfileData mdata = null;
        // Types 1 and 3 both read with getPdgProfile; any other type leaves mdata null.
        switch (ptype) {
        	case 0:
        		mdata = pdpClient.getPdpProfile(profid);
        		break;
        	case 1:
        		mdata = pdpClient.getPdgProfile(profid);
        		break;
        	case 2:
        		mdata = pdpClient.getPdmProfile(profid);
        		break;
        	case 3:
        		mdata = pdpClient.getPdgProfile(profid);
        		break;
        }
        ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
        String profileName = null;
        // The name is needed to find the stored XML. When no name resolves, null is returned even
        // though the controller gave data.
        if (thread == null) {
            profileName = getNameForId(profid);
        } else {
			profileName  = thread.getProfileName();
        }
		if (profileName == null) {
			return null;
		}
		mdata.setProfileName(profileName);
		CAT.info("time for getPdProfile (rpc) for " + mdata.getProfileName() + ": " + (System.currentTimeMillis() - millis));
		XmlDocument bookkeeping = null;
		// If the stored XML cannot be read, the controller data's own XML is stored in its place
		// (written through only when no thread exists) and the unmerged data is returned.
		try {
			bookkeeping = systemService.readData(mdata.getProfileName());
        } catch (Exception e) {
        	try {
				XmlDocument xb = mdata.getXml();
				xb.setDoctype(null, "jar://pdpdef.dtd", null);
				setXmlData(profid, profileName, xb, false);
			} catch (Exception e2) {
				CAT.kebaDebug("error in getProfile", e2);
			}
			CAT.info("time for getPdProfile (1) for " + mdata.getProfileName() + ": " + (System.currentTimeMillis() - millis));
			return mdata;
        }
        CAT.info("time for getPdProfile (xml) for " + mdata.getProfileName() + ": " + (System.currentTimeMillis() - millis));
		try {
			// Sample count, init type, sigma and mean sample count are read from the stored XML
			// and copied over; concatData then takes order and display attributes from it as well.
			final	PdProfileData xData = new PdProfileData(getTargetHost());
			xData.setData(bookkeeping);
			mdata.setSampleCnt(xData.getSampleCnt());
			mdata.setInitType(xData.getInitType());
			mdata.setSigma(xData.getSigma());
			mdata.setMeanSampleCnt(xData.getMeanSampleCnt());
            mdata = concatData(mdata, bookkeeping);
		}
		catch (Exception _ioex) {
			CAT.error("read xmldata or concating data", _ioex);
		}
        CAT.info("time for getPdProfile for " + mdata.getProfileName() + ": " + (System.currentTimeMillis() - millis));
	    	return (mdata);
    }

    private String getNameForId(int id) throws NetworkException, IOException {
        String[] pNames = m_profiles.getNames();
        // Asks the controller for the id of each listed name in order and returns the first name
        // whose id matches; that is one request per name tried, and null when none matches.
        for (int i = 0, length = pNames.length; i < length; ++i) {
            if (id == pdpClient.getProfileId(pNames[i])) {
	                return (pNames[i]);
	            }
        }
        return null;
    }

    public PdProfileData getPdgProfile(int profid) throws NetworkException, IOException {
		return getProfile(profid, 1);
    }

    public PdProfileData getPdmProfile(int profid) throws NetworkException, IOException {
		return getProfile(profid, 2);
    }

	/**
	 * Get the PDH Profile from the controller
	 */
	public int getPdhProfile() {
		XmlDocument data = null;
		try {
			// Returns 3 when the PDHProfile document cannot be read.
			data = systemService.readData("PDHProfile");
		} catch (Exception e) {
			return (3);
		}

		// The first CLASSCNT element's text is the result, for example "7" gives 7. A missing or
		// non-numeric value also gives 3.
		int classCnt = 0;
		try {
			final NodeList xmlNode = data.getElementsByTagName("CLASSCNT");
			final Node classCntNode = xmlNode.item(0);
			classCnt = Integer.valueOf(classCntNode.getFirstChild().getNodeValue()).intValue();
		} catch (Exception e) {
			CAT.kebaDebug("error in getPdhProfile", e);
			return (3);
		}
		return (classCnt);
	}

	/**
	 * Set the PDH Profile on the controller.
	 */
	public void setPdhProfile(int classCnt) {
		// Builds a PDHProfile root holding a single CLASSCNT text element and writes it with
		// ISO-8859-1 encoding; write errors are only logged.
		final XmlDocument	doc = new XmlDocument();
		ElementNode	pdh = (ElementNode) doc.createElement("PDHProfile");
		ElementNode	classCntNode = (ElementNode) doc.createElement("CLASSCNT");
		classCntNode.appendChild(doc.createTextNode(String.valueOf(classCnt)));
		pdh.appendChild(classCntNode);
		doc.appendChild(pdh);
		try {
			systemService.writeData(doc,"ISO-8859-1");
		} catch (Exception e) {
			CAT.kebaDebug("error in setPdhProfile", e);
		}
		return;
	}

    public PdProfileData getPdcProfile(int profid) throws NetworkException, IOException {
		// Reads through getProfile with type 1, the same path as getPdgProfile.
		return getProfile(profid, 1);
    }


    public int getPdVarDataIndex (int profid, SvId sv) throws NetworkException, IOException {
		return pdpClient.getPdVarDataIndex(profid, sv);
    }

    /**
     * Starts true. The first reason-18 answer turns it false for the life of this service, so from
     * then on every call goes straight to the plain request.
     */
    private	boolean m_pdVarDataExtCall = true;
    public PdMessData getPdVarData(int profid, SvId sv, int iectype, int start, int len) throws NetworkException, IOException {
		PdMessData pdMessData = null;
		if (m_pdVarDataExtCall) {
			try {
				pdMessData = pdpClient.getPdVarDataExt(profid, sv, iectype, start, len);
			}
			catch (NetworkException e) {
				// Any other failure of the extended request propagates unchanged.
				if (e.getReason() != 18){
					throw e;
				} else {
					// extended call not supported, fall back to the plain call from now on
					m_pdVarDataExtCall = false;
					pdMessData = pdpClient.getPdVarData(profid, sv, iectype, start, len);
				}
			}
		}
		else {
			pdMessData = pdpClient.getPdVarData(profid, sv, iectype, start, len);
		}

		return pdMessData;
    }

    public PdMessData[] getPdcVarData() throws NetworkException, IOException {
		// Always returns null; no controller request is made.
		return (null);
    }

    public double getPdmVarFloatMean(int profid, SvId sv) throws NetworkException, IOException {
	return (pdpClient.getPdmVarFloatMean(profid, sv));
    }

    public double getPdmVarSetMean(int profid, SvId sv) throws NetworkException, IOException {
		XmlDocument xb = null;
		ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
		String profileName = null;

		try {
			if (thread == null) {
				profileName = getNameForId(profid);
			} else {
				profileName = thread.getProfileName();
			}
			// gPd true re-reads the document from the controller and re-caches it when a thread
			// caches XML. Any failure here returns 0.0.
			xb = getXmlData(profid, profileName, true);
		}
		catch (Exception _ioex) {
			CAT.debug("getPdmVarSetMean", _ioex);
			return (0.0);
		}
		final String varName = HmiVariableService.getService(getTargetHost()).getVarName(sv);
		final NodeList listOfPolies = xb.getElementsByTagName("SvName");
		final int nrofPolies = listOfPolies.getLength();
		double rval = 0.0;
		// The first SvName matching case-insensitively decides the result. A missing or unparsable
		// SetMean, or no match at all, leaves 0.0.
		for (int i = 0; i < nrofPolies; ++i) {
			final Node polyNode = listOfPolies.item(i);
			final String uVar = polyNode.getFirstChild().getNodeValue();
			if (uVar.equalsIgnoreCase(varName)) {
				try {
					final ElementNode varNode = (ElementNode) polyNode.getParentNode();
				    final NodeList elements = varNode.getElementsByTagName("SetMean");
				    final Node setNode = elements.item(0);
					rval =  Double.valueOf(setNode.getFirstChild().getNodeValue()).doubleValue();
				}
				catch (Exception e) {
				}
				break;
			}
		}
		return (rval);
    }

    public double getPdmVarOverallMean(int profid, SvId sv) throws NetworkException, IOException {
	return(pdpClient.getPdmVarOverallMean(profid, sv));
    }

    /**
     * Returns true if the ServiceThread is running otherwise false.
     *
     * @param profileId profileId which identifies the serviceThread.
     */
    public boolean isProfileRunning(int profileId) {
    	// Uninstalled profiles count as not running. Otherwise the thread's stop flag decides:
    	// start() clears it, and the run loop sets it on interruption or failure.
    	ServiceThread serviceThread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));

    	if (serviceThread == null) {
    		return false;
    	} else {
    		return (serviceThread.isRunning());
    	}
    }

  	public void languageChanged(LanguageChangedEvent ev) {
	}

  	public void startProfile(int pt, int profid, boolean stp) throws NetworkException, IOException {
		int state = -1;

		// Only status 0 deletes old data and starts a measurement; any other status skips straight
		// to waking the thread.
		if ((state = pdpClient.getPdMeasStatus(profid)) == 0) {
			final ServiceThread thread;
			// A trigger-enabled thread is re-armed, so its next poll computes the read start from
			// the trigger index again.
			if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profid))) != null) {
				if (thread.m_enableTrigger) {
					thread.m_initTriggerStart = true;
				}
			}
			try {
				PdProfileData pdProfileData = null;
				// Types 1 and 3 both read through getPdgProfile. With fewer than two variables the
				// method returns here without starting the measurement or waking the thread.
				switch (pt) {
					case 0:
						pdProfileData = pdpClient.getPdpProfile(profid);
						break;
					case 1:
						pdProfileData = pdpClient.getPdgProfile(profid);
						break;
					case 2:
						pdProfileData = pdpClient.getPdmProfile(profid);
						break;
					case 3:
						pdProfileData = pdpClient.getPdgProfile(profid);
						break;
				}
				if (pdProfileData.getPdSvData().length < 2) {
					return;
				}
				final PdSvData[] pdSvData = pdProfileData.getPdSvData();
				// Stored samples of every variable are deleted so the new measurement is read from
				// empty. Errors here are logged, and the start request below is still sent.
				for (int i = 0, length = pdSvData.length; i < length; ++i) {
					deletePdVarData(profid, pdSvData[i].getSvId());
				}
			}
			catch (Exception _npex) {
				CAT.kebaDebug("error in startProfile", _npex);
			}
			pdpClient.startPdMeasure(profid, stp);
		}

		try {
			final ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
			if (thread != null) {
				// notifyAll cuts short the thread's wait(refreshTime), so it polls status and data
				// immediately instead of after its interval.
				synchronized (thread) {
					thread.notifyAll();
				}
			} else {
				return;
			}
		}
		catch (Exception e) {
			CAT.kebaDebug("error in startProfile", e);
		}
  	}

  	public void stopProfile(int profid) throws NetworkException, IOException {
		// The stop request is sent first; the poller is then woken so it sees the status change
		// without waiting out its interval.
		pdpClient.stopPdMeasure(profid);
		try {
			final ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
			if (thread != null) {
				synchronized (thread) {
					thread.notifyAll();
				}
			} else {
				return;
			}
		}
		catch (Exception e) {
			CAT.kebaDebug("error in stopProfile", e);
		}
  	}

    public void startPdMeasure(int profid, boolean stp) throws NetworkException, IOException {
	pdpClient.startPdMeasure(profid, stp);
    }

    public void stopPdMeasure(int profid) throws NetworkException, IOException {
	pdpClient.stopPdMeasure(profid);
    }

    public void deletePdVarData(int profid, SvId sv) throws NetworkException, IOException {
	pdpClient.deletePdVarData(profid, sv);
    }

    public void incPartChangeCounts(int profid, int counter) throws NetworkException, IOException {
	ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
	String profileName = null;
	if (thread == null) {
	    profileName = getNameForId(profid);
	} else {
		profileName  = thread.getProfileName();
	}
	// With a thread, its cached XML is written to the controller before the counter changes, so
	// the stored document is current when the counter is seen. Without a thread, nothing is
	// written here.
	try {
	    if (thread != null)
		systemService.writeDataWidthKey(profileName, thread.getXmlData(), "ISO-8859-1");
	}
	catch (Exception _npex) {
	    CAT.debug("xml-file write error for: " + thread.getProfileName() + " | " + _npex.getMessage());
	}
	// The counter argument is passed through unchanged, for example PROFILE_CHANGE or
	// VIS_ATTRIBS_CHANGE.
	pdpClient.incPartChangeCount(profid, counter);
	if (thread == null) {
	    return;
	}
	// Waking the thread makes checkState compare the new change counts right away.
	synchronized (thread) {
	    thread.notifyAll();
	}
    }

	protected void doRefresh() throws Exception {

	}

	protected NetworkClient createNetworkClient(NetworkClientFactory factory, String hostName) throws NetworkException {
		// Besides returning the client, keeps it in pdpClient for all later calls.
		return (pdpClient = factory.createPdpNetworkClient());
	}

	protected void onConnect() {
	}

	protected void onClose() {
	}

	protected void onClosing() {
        // Each thread is stopped but left in the map, and its started flag is left as it was.
        Enumeration threads = m_serviceThreads.elements();
        while (threads.hasMoreElements()) {
        	((ServiceThread) threads.nextElement()).stop();
        }
	}

    /**
     * Removes and stops the thread; unlike stopService, it leaves the thread's started flag
     * unchanged.
     */
    public void removeServiceThread(int id) {
		((ServiceThread) m_serviceThreads.remove(new Integer(id))).stop();
    }

    public void setScaleLimits(int profileId, String varName, double minValue, double maxValue) throws NetworkException, IOException {
        String profileName = null;
        ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));
        if (thread == null) {
            profileName = getNameForId(profileId);
        } else {
            profileName = thread.getProfileName();
        }       
		XmlDocument bookkeeping = null;
		try {
			// Read errors are logged, and a missing document then becomes an IOException naming
			// the profile.
			bookkeeping = getXmlData(profileId, profileName, false);
		} catch (Exception e) {
			CAT.debug("setScaleLimits", e);
		}
		if (bookkeeping == null) {
			throw new IOException("xml-file read error for " + profileName);
		}
		final NodeList svList = bookkeeping.getElementsByTagName("SvName");
		final int length = svList.getLength();
		boolean found = false;
		ElementNode svNode = null, attribs = null;
		// Names are matched exactly and case-sensitively, unlike in setPdmVarSetMean. The first
		// match has its LowerLimit and UpperLimit texts replaced.
		for (int i = 0; i < length; ++i) {
			svNode = (ElementNode) svList.item(i);
	    	final String uVar = svNode.getFirstChild().getNodeValue();
			if (uVar.equals(varName)) {
				found = true;
				attribs = (ElementNode) svNode.getParentNode();
				attribs.getElementsByTagName("LowerLimit").item(0).getFirstChild().setNodeValue(String.valueOf(minValue));
				attribs.getElementsByTagName("UpperLimit").item(0).getFirstChild().setNodeValue(String.valueOf(maxValue));
				break;
			}
		}
		// A variable missing from the XML is appended as a new Sv node carrying these limits,
		// white colour and INACTIVE tolerances and warnings.
		if (!found) {
			// no variable exist. Make new xmlData with missing variable
			PdSvData data = new PdSvData(getTargetHost());
			data.setColor(Color.white.getRGB());
			try {
				data.setIecType(HmiVariableService.getService(getTargetHost()).getVariable(varName).getIecType());
				data.setSvId(HmiVariableService.getService(getTargetHost()).getVarId(varName));
			} catch (Exception e) {
				CAT.kebaDebug("error in setScaleLimits", e);
			}
			data.setLowerLimit(new Double(minValue));
			data.setUpperLimit(new Double(maxValue));
			data.setLowerTol(new Double(INACTIVE));
			data.setUpperTol(new Double(INACTIVE));
			data.setLowerWarn(new Double(INACTIVE));
			data.setUpperWarn(new Double(INACTIVE));
			Node el =  data.getXML().getFirstChild();
			bookkeeping.changeNodeOwner(el);
			bookkeeping.getElementsByTagName("PDProfile").item(0).appendChild(el);
		}
		bookkeeping.setDoctype(null, "jar://pdpdef.dtd", null);
		// Not forced: the document is only cached when a thread exists and is written to the
		// controller only when none does.
		setXmlData(profileId, profileName, bookkeeping, false);
    }

    public void setVarColor(int profileId, String varName, int rgb) throws NetworkException, IOException {
		XmlDocument bookkeeping = null;
        String profileName = null;
        ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));
        if (thread == null) {
            profileName = getNameForId(profileId);
        } else {
            profileName = thread.getProfileName();
        }
		try {
			// Same lookup as setScaleLimits; an unreadable document ends in an IOException.
			bookkeeping = getXmlData(profileId, profileName, false);
		}
		catch (Exception e) {
			CAT.debug("setVarColor", e);
		}
		if (bookkeeping == null) {
			throw new IOException("xml-file read error for " + profileName);
		}
		final NodeList svList = bookkeeping.getElementsByTagName("SvName");
		final int length = svList.getLength();
		boolean found = false;
		ElementNode svNode = null;
		ElementNode attribs = null;
		// The first exact SvName match has its Color text set to the decimal RGB value.
		for (int i = 0; i < length; ++i) {
			svNode = (ElementNode) svList.item(i);
	    	final String uVar = svNode.getFirstChild().getNodeValue();
			if (uVar.equals(varName)) {
				found = true;
				attribs = (ElementNode) svNode.getParentNode();
				attribs.getElementsByTagName("Color").item(0).getFirstChild().setNodeValue(String.valueOf(rgb));
				break;
			}
		}
		if (!found) {
			// no variable exist. Make new xmlData with missing variable
			PdSvData data = new PdSvData(getTargetHost());
			data.setColor(rgb);
			try {
				data.setIecType(HmiVariableService.getService(getTargetHost()).getVariable(varName).getIecType());
				data.setSvId(HmiVariableService.getService(getTargetHost()).getVarId(varName));
			} catch (Exception e) {
				CAT.kebaDebug("error in setVarColor", e);
			}
			data.setLowerTol(new Double(INACTIVE));
			data.setUpperTol(new Double(INACTIVE));
			data.setLowerWarn(new Double(INACTIVE));
			data.setUpperWarn(new Double(INACTIVE));
			Node el =  data.getXML().getFirstChild();
			bookkeeping.changeNodeOwner(el);
			bookkeeping.getElementsByTagName("PDProfile").item(0).appendChild(el);
		}
		bookkeeping.setDoctype(null, "jar://pdpdef.dtd", null);
		// Cached only when a thread exists; written to the controller only when none does.
		setXmlData(profileId, profileName, bookkeeping, false);
    }


    /**
     * Merges the stored display XML c2 into controller data c1: the controller decides which
     * variables exist, and the XML decides their order and display attributes. c1 is changed and
     * returned.
     */
    private PdProfileData  concatData(PdProfileData c1, XmlDocument c2) {
        long millis = System.currentTimeMillis();
        boolean variablesAppended = false;
        // aryD1 slots are set to null as they are matched, so each controller variable is taken at
        // most once.
        final PdSvData[] aryD1 = c1.getPdSvData();
    	PdSvData[] aryD2 = null;
    	PdSvData[] newData = null;
    	int oldLength  = 0;
    	oldLength = aryD1.length;
        // set scrollSize
        c1.setDispScrollSize(Integer.parseInt(c2.getElementsByTagName("Scrollsize").item(0).getFirstChild().getNodeValue()));
    	// Each Sv node becomes a PdSvData; a node that fails to parse stays as an empty entry and
    	// is logged.
    	final NodeList svNodeList = c2.getElementsByTagName("Sv");
    	final int nrOfPcs = svNodeList.getLength();
    	aryD2 = new PdSvData[nrOfPcs];
    	// Sized to the controller's count, so XML entries without a controller match are dropped.
    	newData = new PdSvData[oldLength];
    	Node nextVar = null;
    	for (int i = 0; i < nrOfPcs; ++i) {
			aryD2[i] = new PdSvData(getTargetHost());
    		try {
    			nextVar = svNodeList.item(i);
    			aryD2[i].setData((ElementNode) nextVar);
    		} catch (Exception e) {
    			CAT.kebaDebug("error in conacatData", e);
    		}
		}
		// Vars in the profile file
		if (aryD2.length != 0) {
			// Example: controller [A,B,C] and XML [C,A] give [C,A] with their colour, scale,
			// limits, visibility and set mean taken from the XML, and then B appended.
			int index = 0;
			PdSvData xmlVar, profileVar = null;
			for (int i = 0; i < nrOfPcs; ++i) {
				xmlVar = aryD2[i];
				for (int j = 0; j < oldLength; ++j) {
					profileVar = aryD1[j];
					if (profileVar != null) {
						if (xmlVar.getSvId().equals(profileVar.getSvId())) {
							newData[index] = profileVar;
							newData[index].setColor(xmlVar.getColor());
							newData[index].setDispScale(xmlVar.isDispScale());
							newData[index].setLowerLimit(xmlVar.getLowerLimit());
							newData[index].setUpperLimit(xmlVar.getUpperLimit());
							newData[index].setVisible(xmlVar.isVisible());
							newData[index].setSetMean(xmlVar.getSetMean());
							aryD1[j] = null;
							++index;
							break;
						}
					}
				}
			}
			// Controller variables not found in the xml are appended after the matched ones, and
			// variablesAppended forces the merged xml to be written through to the controller.
			if (index != oldLength) {
				for (int i = 0; i < oldLength; ++i) {
					if (aryD1[i] != null) {
						newData[index] = aryD1[i];
						++index;
						variablesAppended = true;
					}
				}
			}
		} else {
			// With no Sv nodes in the XML, the controller order and attributes are kept as they
			// are.
			newData  = aryD1;
		}

		c1.setPdSvData(newData);
		// When controller variables had to be appended, the merged XML is written through so the
		// stored document lists them too.
		if (variablesAppended) {
			final XmlDocument xb = c1.getXml();
			xb.setDoctype(null, "jar://pdpdef.dtd", null);
			setXmlData(c1.getProfileId(), c1.getProfileName(), xb, true);
		}
		CAT.info("time for concatData for " + c1.getProfileName() + ": " + (System.currentTimeMillis() - millis));
		return c1;
    }

	/**
	 * Initialize the specified service with the specified parameters.
	 *
	 * @param thread service to be initialized
	 * @param data profile data with information for service-starting
	 * @param setIndex flag for resetting the read index and variable ids
	 */
	private  void	initService(ServiceThread thread, PdProfileData data,
								boolean setIndex) {
		// set the configuration:
		thread.setCounters(data.getChangeCounts());
		// setId throws a RuntimeException for id 0.
		thread.setId(data.getProfileId());
		if (setIndex) {
			// Holds the thread's monitor while resetting the read index and replacing ids and
			// types. setSvIds also resizes messData to the new count.
			synchronized(thread) {
				thread.setIndex(0);
				final PdSvData[] svData = data.getPdSvData();
				int svDataLength = svData.length;
				final SvId[] svIds = new SvId[svDataLength];
				final int[] svTypes = new int[svDataLength];
				for (int i = 0; i < svDataLength; ++i) {
					svIds[i] = svData[i].getSvId();
					svTypes[i] = svData[i].getIecType();
				}
				thread.setSvIds(svIds);
				thread.setSvTypes(svTypes);
			}
		}
	}

	public int[] getProfileChangeCounts(int id) throws NetworkException, IOException {
		return pdpClient.getPartChangeCounts(id);
	}

/**
 * Creates the service for default or connection type
 *
 */
	public static HmiPdpService getService() {
		// At design time the design-time connection type is used instead of the configured one.
		if (Beans.isDesignTime()) {
			return getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
		} else {
			return getService(getConnectionType());
		}
	}

/**
 * Creates the service for specified host name
 *
 * @param hostName
 * @return PdpService
 */
	static public HmiPdpService getService(String hostName) {
		return getService(getConnectionType(), hostName);
	}

/**
 * Creates the service for defined HmiSystemService
 *
 * @param connectionType the connection type which was defined in HmiService
 * @return PdpService
 */
	protected static HmiPdpService getService(int connectionType) {
		return getService(connectionType, HmiService.getDefaultHostName(
											connectionType));
	}
/**
 * Creates the service for specified host name and defined HmiSystemService
 *
 * @param connectionType the connection type which was defined in HmiService
 * @param hostName the host name
 * @return PdpService
 */
	private static HmiPdpService getService(int connectionType, String hostName) {
		synchronized(LOCK) {
				// The registry key is built from the service name and host. When nothing is
				// registered, a new instance is constructed; this method does not put it into the
				// registry.
				HmiPdpService service = (HmiPdpService) ServiceRegistry.getRegistry().getService(HmiService.getServiceID("HmiPdpService", hostName));
				if (service == null) {
					service = new HmiPdpService(connectionType, hostName);
				}
				return (service);
		}
	}

	public void writeProfileSetting(PdProfileData data) throws NetworkException, IOException {
		// Refills the profile list if the constructor failed to read it.
		if (m_profiles == null) m_profiles = pdpClient.getProfiles();
		final String[] pNames = m_profiles.getNames();
		int type = -1;
		// Exact name match; the type is then found at the same position.
		for (int i = 0, length = pNames.length; i < length; ++i) {
			if (pNames[i].equals(data.getProfileName())) {
				type = m_profiles.getTypeAt(i);
				break;
			}
		}
		SvId plcTime = HmiVariableService.getService(getTargetHost()).getVarId(
									Config.getStringProperty("PdpTimeVariable"));
		// An unlisted profile name throws before anything is written.
		if (type == -1) {
			throw new java.lang.IllegalArgumentException("profile not found " + data.getProfileName());
		}
		// Id and current change counts are taken from the controller, overriding those in the
		// passed data.
		final int id = pdpClient.getProfileId(data.getProfileName());
		data.setProfileId(id);
		data.setChangeCounts(pdpClient.getPartChangeCounts(id));
		switch (type) {
			case 0:
				// A type 0 profile whose name contains SW_OSZI_PROFILE only needs the time
				// variable. Other type 0 profiles need the trigger variable chosen by
				// simpleCheckSettings and the defect counter. A missing variable throws
				// NetworkException(1, ...) before any write.
				if (data.getProfileName().indexOf(SW_OSZI_PROFILE) > -1) {
					if (!findVariable(data.getPdSvData(), plcTime)) {
						throw new NetworkException(1, "triggervariable is missing");
					}
				} else {
					simpleCheckSettings(data, HmiVariableService.getService(getTargetHost()).getVarId(Config.getStringProperty("PdpCntVariable")), plcTime);
					SvId defectCounter = HmiVariableService.getService(getTargetHost()).getVarId(Config.getStringProperty("DefectCounterVariable"));
					if (!findVariable(data.getPdSvData(), defectCounter)) {
						throw new NetworkException(1, "defectcounter is missing in profile " + data.getProfileName());
					}
				}
				// cFlag false: the XML is written through only when no thread caches it.
				setProfile(data, 0, false);

				break;
			case 1:
				simpleCheckSettings(data, HmiVariableService.getService(getTargetHost()).getVarId(Config.getStringProperty("PdgCntVariable")), plcTime);
				setProfile(data, 1, false);
				break;
			case 2:
				simpleCheckSettings(data, HmiVariableService.getService(getTargetHost()).getVarId(Config.getStringProperty("PdmCntVariable")), plcTime);
				setProfile(data, 2, false);
				break;
			case 3:
				setProfile(data, 3, false);
				break;
		}
		// PROFILE_CHANGE is 7, the OR of the three flag constants; incPartChangeCounts also writes
		// the cached XML and wakes the thread.
		incPartChangeCounts(data.getProfileId(), PROFILE_CHANGE);
	}

	private void simpleCheckSettings(PdProfileData data, SvId plcCounter, SvId plcTime) throws NetworkException {
		SvId var = null;
		// A non-zero time interval requires the time variable, otherwise the counter variable.
		// Example: TInterval 0 makes the counter variable mandatory.
		if (data.getTInterval() != 0) {
			var = plcTime;
		} else {
			var = plcCounter;
		}
		if (!findVariable(data.getPdSvData(), var)) {
			throw new NetworkException(1, "triggervariable is missing in profile " + data.getProfileName());
		}
	}

/**
 * Sets the measure setting of the specified profile and stores it together
 * with the variables of the stored profile xml.
 */
	public void setPdMeasure(int profId, PdProfileMeasure mdata) throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		ServiceThread thread;

		// Only an installed profile has its XML rebuilt. m_triggerMeasure is cleared, so
		// trigger-start handling stays off until setPdTriggerMeasure or installProfile sets it
		// again.
		if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
			thread.m_triggerMeasure = false;
			String profileName = null;
			profileName  = thread.getProfileName();
			final XmlDocument xb = new XmlDocument();
			try {
				// set Parameters into old measure File:
				final XmlDocument cData = mdata.getXml();
				Node el = null;
                ElementNode pp = (ElementNode) cData.getFirstChild();
		        NodeList ns = null;
				XmlDocument xData = null;
				try {
					// Without a readable old document, the measure XML is stored with no Sv nodes.
					xData = getXmlData(profId, profileName, false);
				} catch (Exception e) {
					xData = null;
				}
				if (xData != null) {
					ns = xData.getElementsByTagName("Sv");
					for (int i = 0, len = ns.getLength(); i < len; ++i) {
			    		el =  ns.item(i);
						// Nodes are cloned deeply and re-owned because they belong to another
						// document.
						el =  el.cloneNode(true);
						cData.changeNodeOwner(el);
				    	pp.appendChild(el);
				    }
				}
				cData.setDoctype(null, "jar://pdpdef.dtd", null);
				// Cached only, since the thread exists.
				setXmlData(profId, profileName, cData, false);
			} catch (Exception _npex) {
				CAT.kebaDebug("error in setPdMeasure", _npex);
			}
		}
		CAT.info("time for setPdMeasure (1) : " +  (System.currentTimeMillis() - millis));
		// The controller request is sent even without a thread and even after an XML error.
		pdpClient.setPdMeasure(profId, mdata);
		CAT.info("time for setPdMeasure: " +  (System.currentTimeMillis() - millis));
	}

	/**
	 * Retieves the profile measure setting <code>{@link PdProfileMeasure}</code> for the specified profile.
	 *
	 * @param profId the profile id for which the measure settings should be returned!
	 *
	 * @return profile measure setting for the specified profile
	 */
	public PdProfileMeasure getPdMeasure(int profId) throws NetworkException, IOException {
	    // The controller supplies the measure settings; the stored XML supplies sigma, sample
	    // counts, init type and scroll size when a thread exists.
	    final PdProfileMeasure mData = pdpClient.getPdMeasure(profId);
		// Get measure parameters out of measure File:
		final ServiceThread thread;
        if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
			XmlDocument xData = null;
			try {
				// Re-reads the XML from the controller. On failure the defaults sigma 5, sample
				// count 50, init type 0 and mean sample count 50 are set and returned.
				xData = getXmlData(profId, thread.getProfileName(), true);
			}
			catch (Exception _ioex) {
				mData.setSigma(5);
				mData.setSampleCnt(50);
				mData.setInitType(0);
				mData.setMeanSampleCnt(50);
				return mData;
			}
		    // The XML is parsed as a measure only to copy its five stored values onto the
		    // controller's settings.
		    final PdProfileMeasure xMeas = new PdProfileMeasure(getTargetHost());
		    xMeas.setData(xData);

			mData.setSigma(xMeas.getSigma());
			mData.setSampleCnt(xMeas.getSampleCnt());
			mData.setInitType(xMeas.getInitType());
			mData.setMeanSampleCnt(xMeas.getMeanSampleCnt());
			mData.setDispScrollSize(xMeas.getDispScrollSize());
		}

		return mData;
	}

	public  SwoProfileMeasure getSwoMeasure(int profId) throws NetworkException, IOException {
		final SwoProfileMeasure sMeas = new SwoProfileMeasure(getTargetHost());
		sMeas.setData(getPdMeasure(profId).getXml());
		// The name at the id's position chooses the trigger document, as in getSwoProfile.
		final int index = m_profiles.indexOf(profId);
		final PdTriggerProfileMeasure tMeas;
		if (m_profiles.getNames()[index].equals(SW_OSZI_PROFILE)) {
			tMeas = getPdTriggerMeasure();
		} else {
			tMeas = getPdTriggerMeasure(m_profiles.getNames()[index]);
		}
		sMeas.setTriggerMeasure(tMeas);
        return sMeas;

	}

	/**
	 * Removes specified curves from specified profile.
	 *
	 * @param profileId id of profile in which curves must be removed.
	 * @param svIds ids of variables which must be removed.
	 */
	public void removePdCurves(int profileId, SvId[] svIds) throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		String profileName = null;
		ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));
        if (thread == null) {
            profileName = getNameForId(profileId);
        } else {
			profileName  = thread.getProfileName();
        }
        try {
			// set Curves into profile File:
			XmlDocument cData = null;
			// A read failure is logged, and profData then stays as newly constructed.
			try {
				cData = getXmlData(profileId, profileName, false);
			}
			catch (Exception e) {
				CAT.kebaDebug("error in removePdCurves", e);
			}

            PdProfileData profData = new PdProfileData(getTargetHost());
			if (cData != null) {
				profData.setData(cData);
			}
			PdSvData[] svData = profData.getPdSvData();
			int  counter = 0;
			// Each requested id removes at most its first matching entry; ids not present are
			// skipped. Example: 5 entries with 2 matches leave a 3-entry array in the original
			// order.
			final int svIdsLength = svIds.length;
			final int tempLength = svData.length;
			// mark removed variables with null
			for (int i = 0; i < svIdsLength; ++i) {
				for (int j = 0; j < tempLength; ++j) {
					try {
						if ((svData[j]!= null) && (svData[j].getSvId().equals(svIds[i]))) {
							++counter;
							svData[j] = null;
							break;
						}
					} catch (Exception e) {
						CAT.kebaDebug("error in removePdCurves", e);
					}
				}
			}
			// generate new svData-field
			PdSvData[] newData = new PdSvData[tempLength - counter];
			counter = 0;
			for (int i = 0; i < tempLength; ++i) {
				if (svData[i]!= null) {
					newData[counter] = svData[i];
					++counter;
				}
			}
			profData.setPdSvData(newData);
			final XmlDocument xb = profData.getXml();
			xb.setDoctype(null, "jar://pdpdef.dtd", null);
			// Cached only when a thread exists. The controller removal below runs whether or not
			// the XML step failed.
			setXmlData(profileId, profileName, xb, false);
		} catch (Exception _npex) {
			CAT.kebaDebug("error in removePdCurves", _npex);
		}
		CAT.info("time for removePdCurves (1): " +  (System.currentTimeMillis() - millis));
        pdpClient.removePdCurves(profileId, svIds);
		CAT.info("time for removePdCurves for: " +  (System.currentTimeMillis() - millis));
	}

	/**
	 * Inserts new curves in profile given by id <code>id</code>.
	 *
	 * @param id profile id where curves will be added
	 * @param svData Array of <code>PdSvData</code> with add init information
	 * @param changes position for each <code>PdSvData</code>
	 */
	public void addPdpCurves(int id, PdSvData[] svData, int[] changes) throws NetworkException, IOException {
	    	addPdCurves(0, id, svData, changes);
	}

	/**
	 * Returns the installed curves of the specified profile.
	 *
	 * @param profileName name of the profile
	 * @param varId the id of the profile
	 * @return PdSvData[] with all installed <code>PdSvData</code> for the profile <code>profileName</code>
	 */
	public PdSvData[] getPdpCurves(String profileName, int varId) throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		PdSvData[] svData = null;
		// varId is the profile id. The controller's list decides which curves exist; the XML adds
		// their attributes and order through sortAndUpdate.
		final	 SvId[] pdVars = pdpClient.getPdpCurves(varId);
		XmlDocument bookkeeping = null;
		try {
			bookkeeping = getXmlData(varId, profileName, true);
		} catch (Exception e) {
			CAT.kebaDebug("error in getPdpCurves", e);
		}
		CAT.info("time for getPdpCurves (xml) for " + profileName + ": " + (System.currentTimeMillis() - millis));
	   	try {
			final PdProfileData profData = new PdProfileData(getTargetHost());
	    	profData.setData(bookkeeping);
	    	final PdSvData[] vVis = profData.getPdSvData();
	    	// If parsing or sorting fails, the error is logged and null is returned.
	    	svData = sortAndUpdate(vVis, pdVars);
       	} catch (Exception e) {
			CAT.error("setting visual attributes", e);
       	}

		CAT.info("time for getPdpCurves for " + profileName + ": " + (System.currentTimeMillis() - millis));
    	return (svData);
	}

/**
 * Adds the <code>PdSvData[]</code> variables to the profile with the specified id.
 *
 * @param pType profile type
 * @param profId profile id where curves will be added
 * @param svData PdSvData which will be installed
 * @param changes position for each variable
 */
	public void addPdCurves(int pType, int profId, PdSvData[] svData, int[] changes)
			throws NetworkException, IOException {
		long millis = System.currentTimeMillis();
		ServiceThread thread = null;
		String profileName = null;
		thread = (ServiceThread) m_serviceThreads.get(new Integer(profId));
        if (thread == null) {
            profileName = getNameForId(profId);
        } else {
			profileName  = thread.getProfileName();
        }
		// pdVars is filled only when the XML can be read; otherwise its entries stay null, and the
		// controller request is still sent.
		final SvId[] pdVars = new SvId[svData.length];
		try {
			// set Curves into profile File:
			XmlDocument cData = null;
			try {
				cData = getXmlData(profId, profileName, false);
			} catch (Exception e) {
				CAT.kebaDebug("error in addPdCurves", e);
			}
			if (cData != null) {
				final int length = svData.length;
				// Pairs each variable with its target position so that inserts can be done in
				// ascending order of position.
				PdNode[] pdNode = new PdNode[length];
				for (int i = 0; i < length; ++i) {
					pdNode[i] = new PdNode(svData[i], changes[i]);
				}
				// sort the new variables by position
				new Sorter().sort(pdNode);

		       	// Sorted by ascending position, so each insert sees the Sv list as changed by the
		       	// previous ones.
		       	Node el = null;
		        Node pp =  cData.getElementsByTagName("PDProfile").item(0);
				for (int i = 0; i < length; ++i) {
					el = pdNode[i].getData().getXML().getFirstChild();
					cData.changeNodeOwner(el);
					// The Sv list is fetched again on every pass because each insert moves later
					// nodes.
					final NodeList ns = cData.getElementsByTagName("Sv");
					// Example: position 1 with four Sv nodes inserts before the third node;
					// position 3 with four nodes appends, since 4 is less than 5.
					if (ns.getLength() < (pdNode[i].getPos() + 2)) {
						pp.appendChild(el);
					} else {
						pp.insertBefore(el, ns.item(pdNode[i].getPos() + 1));
					}
					// Filled from svData in caller order, not sorted order, so the controller
					// receives the ids as passed.
					pdVars[i] = svData[i].getSvId();
				}
				try {
					cData.setDoctype(null, "jar://pdpdef.dtd", null);
					// Written through to the controller.
					setXmlData(profId, profileName, cData, true);
				}
				catch (Exception e) {
					CAT.kebaDebug("error in addPdCurves", e);
				}
			}
        } catch (Exception _npex) {
			CAT.kebaDebug("error in addPdCurves", _npex);
        }
		CAT.info("time for adding Curves (xml): " +  (System.currentTimeMillis() - millis));
		// Types 1 and 3 send ids with addPdgCurves. Type 2 sends the full PdSvData array. Any
		// other type sends nothing to the controller.
		switch (pType) {
			case 0:
				pdpClient.addPdpCurves(profId, pdVars);
				break;
			case 1:
			case 3:
				pdpClient.addPdgCurves(profId, pdVars);
				break;
			case 2:
				pdpClient.addPdmCurves(profId, svData);
				break;
		}
		CAT.info("time for adding Curves: " +  (System.currentTimeMillis() - millis));
	}

	/**
	 * Inserts new curves in profile given by id <code>id</code>.
	 *
	 * @param id profile id where curves will be added
	 * @param svData Array of <code>PdSvData</code> with add init information
	 * @param changes position for each <code>PdSvData</code>
	 */
	public void addPdgCurves(int id, PdSvData[] svData, int[] changes) throws NetworkException, IOException {
	    	addPdCurves(1, id, svData, changes);
	}

	public PdSvData[] getPdgCurves(String profileName, int varId) throws NetworkException, IOException {
		PdSvData[] svData = null;
		final 	SvId[] pdVars = pdpClient.getPdgCurves(varId);
		XmlDocument bookkeeping = null;
		try {
			bookkeeping = getXmlData(varId, profileName, true);
		}
		catch (Exception _ioex) {
			CAT.kebaDebug("error in getPdgCurves", _ioex);
		}
		final PdProfileData profData = new PdProfileData(getTargetHost());
		try {
	    		profData.setData(bookkeeping);
	    		PdSvData[] vVis = profData.getPdSvData();
	    		svData = sortAndUpdate(vVis, pdVars);
		}
		catch (Exception e) {
			CAT.error("setting visual attributes", e);
		}

    		return (svData);
	}

	/**
	 * Sorts the PdSvData in the order of <code>pdVars</code> and adds a new
	 * PdSvData for each SvId that has no entry in the profile file.
	 *
	 * @return PdSvData[] with for each SvId in <code>pdVars</code> one Entry in field
	 */
	private PdSvData[] sortAndUpdate(PdSvData[] svData, SvId[] pdVars) {
		// Reorders the controller ids pdVars to follow the XML entries, and gives each result slot
		// the XML entry of its id. pdVars is reordered in place, and a null svData counts as
		// empty.
		PdSvData[] svDatas = new PdSvData[pdVars.length];
		int  profVarsLen = pdVars.length;
		int  xLength = 0;
		int  current = 0;
		if (svData != null)
			xLength = svData.length;
		int  i, j;
		// Each XML entry matching a controller id goes to the next free slot, and pdVars is
		// swapped so that its placed prefix matches. Example: XML [B,X,A], ids [A,B,C] give slots
		// [B,A] with ids [B,A,C]; X is dropped.
		for  (i = 0; (i < xLength && current < profVarsLen); ++i) {
	    	PdSvData xVal = svData[i];
			for (j = 0; j < pdVars.length; ++j) {
				if (!xVal.getSvId().equals(pdVars[j])) {
					continue;
				}
				svDatas[current] = xVal;
				if (current != j) {
		    		//swap Var pdVars[current] with var pdVars[j]
		    		SvId swap = pdVars[current];
		    		pdVars[current] = pdVars[j];
		    		pdVars[j] = swap;
				}
				++current;
				break;
			}
		}
		// Controller ids left unplaced get new blank entries at the end, such as C in the example.
		if (current != profVarsLen) {
			//variables which exists in NPC but not in profile are put at end of list
			for (int y = current; y < profVarsLen; ++y) {
			    svDatas[y] = new PdSvData(getTargetHost());
			    svDatas[y].setSvId(pdVars[y]);
			}
		}
		return svDatas;
    }

    /**
     * Adds the <code>PdSvData[]</code> variables to the PDM profile with the specified id.
     *
     * @param id profile id where curves will be added
     * @param svData PdSvData which will be installed
     * @param changes position for each variable
     */
    public void addPdmCurves(int id, PdSvData[] svData, int[] changes) throws NetworkException, IOException {
	addPdCurves(2, id, svData, changes);
    }

    public PdSvData[] getPdmCurves(String profileName, int varId) throws NetworkException, IOException {
		PdSvData[] c = pdpClient.getPdmCurves(varId);
		XmlDocument bookkeeping = null;
		try {
			bookkeeping = getXmlData(varId, profileName, true);
		} catch (Exception e) {
			CAT.kebaDebug("error in getPdmCurves", e);
		}
	    try {
			final PdProfileData profData = new PdProfileData(getTargetHost());
		    profData.setData(bookkeeping);
		    PdSvData[] varsVisual = profData.getPdSvData();
			// If the merge fails, the controller's own entries are kept in controller order.
			SvId[] vars = new SvId[c.length];
			for (int i = 0, len = vars.length; i < len; ++i) {
				vars[i] = c[i].getSvId();
			}
		    c = sortAndUpdate(varsVisual, vars);
		} catch (Exception e) {
			CAT.error("setting visual attributes", e);
		}
		// Tolerance and warning limits are fetched per variable from the controller and replace
		// the XML values; a failure for one variable is logged and the rest continue.
		for (int i = 0, len = c.length; i < len; ++i) {
			try {
				final PdSvData v = getPdmTolWarnLimits(varId, c[i].getSvId());
				c[i].setLowerTol(v.getLowerTol());
				c[i].setUpperTol(v.getUpperTol());
				c[i].setLowerWarn(v.getLowerWarn());
				c[i].setUpperWarn(v.getUpperWarn());
			} catch (Exception e) {
				CAT.kebaDebug("error in getPdmCurves", e);
			}
		}
		return (c);
    }

	public void setPdmTolWarnLimits(int profId, SvId svId,
										int changedLimits,
											Object LTol, Object UTol,
											Object LWarn, Object UWarn)
					throws NetworkException, IOException {
		pdpClient.setPdmTolWarnLimits(profId, svId, changedLimits, LTol, UTol, LWarn, UWarn);
	}

	public PdSvData getPdmTolWarnLimits(int profId, SvId svId) throws NetworkException, IOException {
		return pdpClient.getPdmTolWarnLimits(profId, svId);
	}

	public void setPdmFlMeanValCount(int profId, SvId svId, int count) throws NetworkException, IOException {
		pdpClient.setPdmFlMeanValCount(profId, svId, count);
	}

	public int getPdmFlMeanValCount(int profId, SvId svId) throws NetworkException, IOException {
		return pdpClient.getPdmFlMeanValCount(profId, svId);
	}

	/**
	 * This method sets the curves position of variable in specified profile to specified position.
	 *
	 * @param profId profile id where position will be changed
	 * @param uV Variable-Name which position is to be changed
	 * @param newPos new position -- 0...x for selected profile and var uV
	 */
	public void updateVarPos(int profId, String uV, int newPos) {
		final long millis = System.currentTimeMillis();
		XmlDocument bookkeeping = null;
		String profileName = null;
		final Integer pid = new Integer(profId);
		// Any error while resolving the name ends the method silently.
		if (m_serviceThreads.containsKey(pid)) {
			profileName = ((ServiceThread) m_serviceThreads.get(pid)).getProfileName();
		} else {
			try {
			profileName = getNameForId(profId);
			} catch (Exception e) {
				return;
			}
		}

		try {
			bookkeeping = getXmlData(profId, profileName, false);
		}
		catch (Exception e) {
			CAT.kebaDebug("error in updateVarPos", e);
		}
		if (bookkeeping != null) {
			PdProfileData pp = new PdProfileData(getTargetHost());
			pp.setData(bookkeeping);
			pp.setProfileName(profileName);
			PdSvData[] pvs = pp.getPdSvData();
			// get Position of var //
			SvId var = null;
			HmiVariableService	vService = HmiVariableService.getService(getTargetHost());
			try {
				// Looked up with getItemId; an unknown name ends the method without writing.
				var = vService.getItemId(uV);
			} catch (Exception e) {
				return;
			}

			try {
				// newPos counts from the entry after the first, so the target index is newPos + 1;
				// an absent variable leaves the order as it was.
				for (int i = 0, lastPos = pvs.length; i < lastPos; ++i) {
					if (!pvs[i].getSvId().equals(var)) {
						continue;
					}
					// found Element pvs[oldPos]
					if ((newPos + 1) < i) {
						// up
						PdSvData up = pvs[i];
						// Moving up. Example: [T,A,B,C,D], moving D (index 4) to newPos 1, shifts
						// B and C right and gives [T,A,D,B,C].
						System.arraycopy(pvs, newPos + 1, pvs, newPos + 2, i - (newPos + 1));
						pvs[newPos + 1] = up;
					} else {
						// down
		    			PdSvData down = pvs[i];
		    			// A target past the end, or a variable already last, ends the method
		    			// without writing.
		    			if (((newPos + 1) >= lastPos) || ((i + 1) >= lastPos)) {
				    		return;
		    			}
				    	// Moving down. Example: [T,A,B,C,D], moving A (index 1) to newPos 2,
				    	// shifts B and C left and gives [T,B,C,A,D].
				    	System.arraycopy(pvs, i + 1, pvs, i, (newPos + 1) - i);
				    	pvs[newPos + 1] = down;
				    }
				    pp.setPdSvData(pvs);
		    		break;
				}
		    	// The document is cached even when the variable was not found. It is written to
		    	// the controller only when no thread exists.
		    	final XmlDocument xd = pp.getXml();
				xd.setDoctype(null, "jar://pdpdef.dtd", null);
				setXmlData(profId, profileName, xd, false);
			}
			catch (Exception e) {
				CAT.kebaDebug("PDP Info",e);
			}
        }
		CAT.info("time for updateVarPos: " + (System.currentTimeMillis() - millis));
	}

	/**
	 * Updates the variable settings in the specified profile.
	 *
	 * @param profId profile id where changes has to be updated.
	 * @param pdVarData Variables witch will be changed in profile.
	 */
	public void updateVarSettings(int profId, PdSvData[] pdVarData) {
		XmlDocument bookkeeping = null;
		String profileName = null;
		final Integer pid = new Integer(profId);
		if (m_serviceThreads.containsKey(pid)) {
			profileName = ((ServiceThread) m_serviceThreads.get(pid)).getProfileName();
		} else {
			try {
			profileName = getNameForId(profId);
			} catch (Exception e) {
				return;
			}
		}

		try {
			bookkeeping = getXmlData(profId, profileName, false);
		}
		catch (Exception e) {
			CAT.kebaDebug("error in updateVarSettings", e);
		}
		// With no stored XML, the controller profile of the type found for the name is used as the
		// base; any failure ends the method.
		if (bookkeeping == null) {
			PdProfileData data = null;
			try {
				// getProfile also merges stored XML, and falls back to controller data when none
				// can be read.
				data = getProfile(profId, getProfileType(profileName));
				bookkeeping = data.getXml();
			} catch (Exception e) {
				return;
			}
		}
		final PdProfileData pp = new PdProfileData(getTargetHost());
		pp.setData(bookkeeping);
		pp.setProfileName(profileName);
		// The whole variable list is replaced by pdVarData, while the other profile settings come
		// from the base document.
		pp.setPdSvData(pdVarData);
		final XmlDocument xd = pp.getXml();
		xd.setDoctype(null, "jar://pdpdef.dtd", null);
		// Written through to the controller.
		setXmlData(profId, profileName, xd, true);
	}

	public void setPdmSampleSize(int profId, SvId varId,int sampleSize) throws NetworkException, IOException {
	// The client takes the sample size before the variable id.
	pdpClient.setPdmSampleSize(profId, sampleSize, varId);
    }

	/**
	 * Returns the current sample size for the specified variable of the profile.
	 */
	public int getPdmSamplesize(int profId, SvId varId) throws NetworkException, IOException {
		return pdpClient.getPdmSamplesize(profId, varId);
	}

	public void setPdTriggerMeasure(int profId, PdTriggerProfileMeasure measure) throws NetworkException, IOException {
		// An inactive trigger only has its settings stored.
		if (measure.isActive()) {
			try {
				pdpClient.setPdTriggerMeasure(profId, measure);
			}
			catch (NetworkException e) {
				// Reason 9 still marks the thread as triggered, computes the pre-trigger count and
				// stores the settings, then rethrows; installProfile catches exactly this reason.
				// Other reasons propagate without storing.
				if (e.getReason() == 9) {
					ServiceThread thread;
					if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
						thread.m_triggerMeasure = true;
						// Example: pre-trigger 300, interval 10 gives 30 samples before the
						// trigger index; interval 0 gives 0.
						thread.m_preTriggerCnt = (measure.getInterval() != 0) ? measure.getPreTrigger() / measure.getInterval() : 0;
					}
					systemService.writeData(measure.getXml(),"ISO-8859-1");
					throw e;
				}
			}

			ServiceThread thread;

			if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
				thread.m_triggerMeasure = true;
				thread.m_preTriggerCnt = (measure.getInterval() != 0) ? measure.getPreTrigger() / measure.getInterval() : 0;
			}
		}
		// Reached after a successful send or for an inactive trigger; the document is stored under
		// the name taken from the measure's XML.
		systemService.writeData(measure.getXml(),"ISO-8859-1");
	}

	/**
	 * Retieves the actual trigger measure setting<code>{@link PdTriggerProfileMeasure}</code> for profile "SwOsziProfile".
	 *
	 * @return the trigger measure setting for the specified profile
	 */
	public PdTriggerProfileMeasure getPdTriggerMeasure() throws NetworkException, IOException {
		return getPdTriggerMeasure(SW_OSZI_PROFILE);
	}

	/**
	 * Returns the trigger setting for specified SwOszi-Profile.
	 * @param profileName name of SwOszi-Profile for which trigger should be returned
	 * @return PdTriggerProfileMeasure Trigger-Data of selected SwoProfile
	 */
	public PdTriggerProfileMeasure getPdTriggerMeasure(String profileName) {
		long millis = System.currentTimeMillis();
		final PdTriggerProfileMeasure tMeas = new PdTriggerProfileMeasure(profileName, getTargetHost());
		try {
			// A read failure is logged, and the newly constructed measure is returned without
			// stored values.
			tMeas.setData(systemService.readData(tMeas.getName()));
		} catch (Exception e) {
		    CAT.kebaDebug("error in getPdTriggerMeasure", e);
		}
		CAT.info("time for getPdTriggerMasure : " + (System.currentTimeMillis() - millis));
		return (tMeas);
	}

	/**
	 * Returns the maximum meas data count per variable for specified profile ID.
	 *
	 * @param profId the profile ID for which the max value count should be returned!
	 */
	public int getPdMaxValueCnt(int profId) throws NetworkException, IOException {
		int		count = pdpClient.getPdMaxValueCnt(profId);
		// A zero count from the controller becomes 1001; ServiceThread.start uses this as the most
		// samples to read back.
		if (count == 0) {
			count = 1001;
		}
		return count;
	}

	/**
	 * Sets the visible state of the curve <code>uV</code> in the stored xml of profile <code>profileId</code>
	 * to <code>on</code>; adds the variable if it is missing.
	 */
	public void setCurveVisible(int profileId, String uV, boolean on) throws NetworkException, IOException {
		XmlDocument bookkeeping = null;
        	String profileName = null;
        	ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profileId));
        	if (thread == null) {
            		profileName = getNameForId(profileId);
        	} else {
			profileName  = thread.getProfileName();
        	}
		try {
			bookkeeping = getXmlData(profileId, profileName, false);
		}
		catch (Exception e) {
			CAT.debug("setCurveVisible", e);
		}
		if (bookkeeping == null) {
			throw new IOException("xml-file read error for " + profileName);
		}
		final NodeList svList = bookkeeping.getElementsByTagName("SvName");
		final int length = svList.getLength();
		boolean found = false;
		ElementNode svNode = null;
		ElementNode attribs = null;
		// Exact SvName matches. When the Visible element is missing, item(0) is null, and the
		// catch creates the element with the new value.
		for (int i = 0; i < length; ++i) {
			svNode = (ElementNode) svList.item(i);
	    	final String uVar = svNode.getFirstChild().getNodeValue();
			if (uVar.equals(uV)) {
				attribs = (ElementNode) svNode.getParentNode();
				// If <Visible> field exist it will be set to new <visible> if not
				//  it will be made
				try {
					attribs.getElementsByTagName("Visible").item(0).getFirstChild().setNodeValue(String.valueOf(on));
					found = true;
					break;
				} catch (Exception e) {
					// The loop goes on after creating the element, so later matching names are
					// handled too.
					if (attribs.getElementsByTagName("Visible").getLength() == 0) {
						ElementNode newChild = (ElementNode) bookkeeping.createElement("Visible");
						newChild.appendChild(bookkeeping.createTextNode(String.valueOf(on)));
						attribs.appendChild(newChild);
						found = true;
					}
				}
			}
		}
		// A variable not in the XML is appended as a new Sv node with this visibility and INACTIVE
		// tolerances.
		if (!found) {
			// no variable exist. Make new xmlData with missing variable
			PdSvData data = new PdSvData(getTargetHost());
			data.setVisible(on);
			try {
			    data.setIecType(HmiVariableService.getService(getTargetHost()).getVariable(uV).getIecType());
			    data.setSvId(HmiVariableService.getService(getTargetHost()).getVarId(uV));
			} catch (Exception e) {
			    CAT.kebaDebug("error in setCurveVisible", e);
			}
			data.setLowerTol(new Double(INACTIVE));
			data.setUpperTol(new Double(INACTIVE));
			data.setLowerWarn(new Double(INACTIVE));
			data.setUpperWarn(new Double(INACTIVE));
			Node el =  data.getXML().getFirstChild();
			bookkeeping.changeNodeOwner(el);
			bookkeeping.getElementsByTagName("PDProfile").item(0).appendChild(el);
		}
		bookkeeping.setDoctype(null, "jar://pdpdef.dtd", null);
		// Not forced: written to the controller only when no thread exists.
		setXmlData(profileId, profileName, bookkeeping, false);

	}

	/**
	 * Sets the scale visible state of the curve <code>uV</code> in the stored xml of profile <code>profid</code>
	 * to <code>on</code>; adds the variable if it is missing.
	 */
	public void setScaleVisible(int profid, String uV, boolean on) throws NetworkException, IOException {
		XmlDocument bookkeeping = null;
        	String profileName = null;
        	ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profid));
        	if (thread == null) {
            		profileName = getNameForId(profid);
        	} else {
			profileName  = thread.getProfileName();
        	}
			try {
				bookkeeping = getXmlData(profid, profileName, false);
			} catch (Exception e) {
				CAT.debug("setScaleVisible", e);
			}
			if (bookkeeping == null) {
				throw new IOException("xml-file read error for " + profileName);
			}
			final NodeList svList = bookkeeping.getElementsByTagName("SvName");
			final int length = svList.getLength();
			boolean found = false;
			ElementNode svNode = null;
			ElementNode attribs = null;
			for (int i = 0; i < length; ++i) {
				svNode = (ElementNode) svList.item(i);
	    		final String uVar = svNode.getFirstChild().getNodeValue();
				if (uVar.equals(uV)) {
					attribs = (ElementNode) svNode.getParentNode();
					// If <DispScale> field exist it will be set to new <on> if not
					//  it will be made
					try {
						// Same lookup and create-on-missing handling as setCurveVisible, for the
						// DispScale element.
						attribs.getElementsByTagName("DispScale").item(0).getFirstChild().setNodeValue(String.valueOf(on));
						found = true;
						break;
					} catch (Exception e) {
						if (attribs.getElementsByTagName("DispScale").getLength() == 0) {
							ElementNode newChild = (ElementNode) bookkeeping.createElement("DispScale");
							newChild.appendChild(bookkeeping.createTextNode(String.valueOf(on)));
							attribs.appendChild(newChild);
							found = true;
						}
					}
				}
			}
			if (!found) {
				// no variable exist. Make new xmlData with missing variable
				PdSvData data = new PdSvData(getTargetHost());
				data.setDispScale(on);
				try {
					data.setIecType(HmiVariableService.getService(getTargetHost()).getVariable(uV).getIecType());
					data.setSvId(HmiVariableService.getService(getTargetHost()).getVarId(uV));
				} catch (Exception e) {
					CAT.kebaDebug("error in setScaleVisible", e);
				}
				data.setLowerTol(new Double(INACTIVE));
				data.setUpperTol(new Double(INACTIVE));
				data.setLowerWarn(new Double(INACTIVE));
				data.setUpperWarn(new Double(INACTIVE));
				Node el =  data.getXML().getFirstChild();
				bookkeeping.changeNodeOwner(el);
				bookkeeping.getElementsByTagName("PDProfile").item(0).appendChild(el);
			}
			bookkeeping.setDoctype(null, "jar://pdpdef.dtd", null);
			// Unlike setCurveVisible, written through to the controller every time.
			setXmlData(profid, profileName, bookkeeping, true);
	}

	/*
	 * Returns the profile xml, cached in the service thread or read from the controller;
	 * returns null if it could not be read.
	 */
	private XmlDocument getXmlData(int profId, String profName, boolean gPd) {
		final ServiceThread thread;
		XmlDocument xb = null;
		// With cached XML, gPd false returns the cache, and gPd true re-reads from the controller
		// and re-caches. A failed re-read returns null and keeps the old cache.
		if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null && thread.getXmlData() != null) {
			try {
				if (gPd) {
					final String profileName = profName;
					xb = systemService.readData(profileName);
					thread.setXmlData(xb);
				}
				else {
					xb = thread.getXmlData();
				}
			}
			catch (Exception e) {
				CAT.debug("xml-file read error for " + profName + " | " + e.getMessage());
			}
		} else {
			try {
				// Without a thread or without a cache, the document is read from the controller
				// and cached if a thread exists; a failure returns null.
				xb = systemService.readData(profName);
				if (thread != null) {
					thread.setXmlData(xb);
				}
			}
			catch (Exception e) {
				CAT.debug("xml-file read error for " + profName + " | " + e.getMessage());
			}
		}
		return (xb);
	}

	/*
	 * Caches the profile xml in the service thread; set forceThrough true
	 * to also write the file to the controller
	 */
	private void setXmlData(int profId, String profName, XmlDocument xb, boolean forceThrough) {
		ServiceThread thread = null;
		// With a thread, the document is cached and written only when forced. Without a thread it
		// is always written, because there is nowhere else to keep it.
		if ((thread = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
		    thread.setXmlData(xb);
		} else {
			forceThrough = true;
		}
		try {
			if (forceThrough) {
				final String profileName = profName;
				final long millis = System.currentTimeMillis();
				systemService.writeDataWidthKey(profileName, xb,"ISO-8859-1");
				CAT.info("time for writing xml for profile: " + profileName +  ": " + (System.currentTimeMillis() - millis));
			}
		} catch (Exception e) {
			CAT.debug("xml-file write error for: " + profName + " | " + e.getMessage());
		}
	}

    public void getMeasData(int profId) {
		try {
			int state = getPdMeasStatus(profId);
			PdMessData[] messData = null;

			// Data is fetched only when the measure status is 0.
			if (state != 0) {
		    	return;
			}
			// Needs an installed thread and at least two variable ids.
			SvId[] svIds = ((ServiceThread) m_serviceThreads.get(new Integer(profId))).svIds;
		    if (svIds.length < 2) {
		    	return;
		    }
		    int[] svTypes = ((ServiceThread) m_serviceThreads.get(new Integer(profId))).svTypes;
			// startCnt becomes the lowest write index over all variables, so every variable has
			// data up to it.
			int startCnt = pdpClient.getPdVarDataIndex(profId, svIds[0]);
			try {
				int index2 = 0;
				int length = svIds.length;
				for (int i = 0; i < length; ++i) {
					index2 = pdpClient.getPdVarDataIndex(profId,
										svIds[i]);
					if (index2 < startCnt)
					    startCnt = index2;
				}
				int readStart = 0;
				// At most 501 samples back from startCnt are read. Example: 1200 reads from 699,
				// count 501; 300 reads from 0, count 300; 0 reads nothing.
				if (startCnt != 0) {
					if (startCnt > 501) {
		    			readStart = startCnt - 501;
					}
					int cnt = startCnt - readStart;
					messData = new PdMessData[length];
					for (int j = 0; j < length; ++j) {
		    			messData[j] = getPdVarData(profId, svIds[j],
												svTypes[j], readStart, cnt);
					}
				} else {
					return;
				}
				final PdMessData[] tmpData = messData;
				// Delivered through Utilities.invokeLater calling fireValueChanged directly, not
				// through the NotifyThread queue.
				Utilities.invokeLater(new Runnable() {
						public void run() {
							((ServiceThread) m_serviceThreads.get(new Integer(profId))).fireValueChanged(new PdDataChangedEvent(tmpData), PdChangedListener.class, ServiceThread.dataMethod);
						}
						public String toString() {
							return "  invoker: " + HmiPdpService.this.getClass().getName() + ".getMeasData(...)  ";
						}
					});
				return;
			} catch (Exception _e) {
				// error while calling getData
				CAT.error("readData", _e);
			}
		}
		catch (Exception e) {
			CAT.kebaDebug("error in getMeasData", e);
		}
	}

	public void activateServiceThread(int profileId) {
		ServiceThread service;
		if ((service = (ServiceThread) m_serviceThreads.get(new Integer(profileId))) != null) {
			service.setActivated(true);
			// A thread that has run before is resumed; otherwise startService launches it, which
			// it does only while the startService flag is set.
			if (service.isStarted()) {
				service.resumeTask();
			} else {
				startService(profileId);
			}
		}
	}


	/**
	 * This method does a direct update for the specified profile.
     * @param profileId the profile id witch has to be checked
	 */
	public void updateProfile(int profileId) {
		ServiceThread service;
		if ((service = (ServiceThread) m_serviceThreads.get(new Integer(profileId))) != null) {
			try {
				// Runs one poll cycle on the caller's thread; network and IO errors are logged
				// only.
				service.doUpdate();
			} catch (NetworkException e) {
				CAT.kebaDebug("PDP Info", e);
			} catch (IOException e) {
				CAT.kebaDebug("PDP Info", e);
			}
		}
	}

	public void deactivateServiceThread(int profileId) {
		ServiceThread service;
		if ((service = (ServiceThread) m_serviceThreads.get(new Integer(profileId))) != null) {
			service.setActivated(false);
			// Only a started thread is suspended; the run loop notices after its current wait
			// ends.
			if (service.isStarted()) {
				service.suspendTask();
			}
		}
	}

	public void deletePdVarData(int profId) {
		ServiceThread service;
		if ((service = (ServiceThread) m_serviceThreads.get(new Integer(profId))) != null) {
			// Checks the activated flag, not the started flag, to decide whether to suspend and
			// resume around the deletion.
			boolean running = service.isActivated();
			if (running) {
				service.suspendTask();
			}
			// delete Var-Data
			SvId[] svIds = service.svIds;
			int svIdsLength = svIds.length;
			for (int i = 0; i < svIdsLength; ++i) {
				try {
					deletePdVarData(profId, svIds[i]);
				}
				catch(Exception e) {
					CAT.kebaDebug("error in deletePdVarData", e);
				}
			}
			// Reading restarts from index 0 once the controller's data is gone.
			service.oldReadIndex = 0;
			if (running) {
			service.resumeTask();
			}
		}
	}

	protected void serviceStarted() {
		ServiceThread thread;
		Enumeration allProfiles = m_serviceThreads.elements();
		while (allProfiles.hasMoreElements()) {
			thread = (ServiceThread) allProfiles.nextElement();
			// Each thread still flagged activated is resumed or started again through
			// activateServiceThread.
			if (thread.isActivated()) {
				activateServiceThread(thread.getId());
			}
		}
	}

	public int getMeasureState(int id) throws NetworkException, IOException {
		return pdpClient.getPdMeasStatus(id);
	}

	public void resetMeasureCnt(int profileId) throws NetworkException, IOException {
		pdpClient.resetMeasureCnt(profileId);
	}

	/**
	 * Stores the scrollback size in the profile xml.
	 * @param scrollFactor scrollback size
	 */
	public void storeScrollFactor(int profId, int scrollFactor) throws IOException, NetworkException {
		XmlDocument bookkeeping = null;
		String profileName = null;
		ServiceThread thread = (ServiceThread) m_serviceThreads.get(new Integer(profId));
		if (thread == null) {
			profileName = getNameForId(profId);
		} else {
			profileName  = thread.getProfileName();
		}

		try {
			bookkeeping = getXmlData(profId, profileName, false);
		}
		catch (Exception e) {
			CAT.debug("storeScrollFactor", e);
			return;
		}
		if (bookkeeping == null) {
			return;
		}
		// Only the first Scrollsize element is changed; without one, nothing is written.
		final NodeList svList = bookkeeping.getElementsByTagName("Scrollsize");
		if (svList.getLength() == 0) { // no MeasParameters left
			return;
		}
		ElementNode svNode = (ElementNode) svList.item(0);
		svNode.getFirstChild().setNodeValue(String.valueOf(scrollFactor));
		bookkeeping.setDoctype(null, "jar://pdpdef.dtd", null);
		// Written through to the controller.
		setXmlData(profId, profileName, bookkeeping, true);
	}

	/**
	 * Polls one profile: waits refreshTime, checks change counters and measure status, reads new
	 * samples, and queues events for the shared NotifyThread. The service fills its ids, types,
	 * counters and XML cache from outside.
	 */
	private class ServiceThread implements Runnable {

		/**
		 * Set by suspendTask and cleared by resumeTask; while true, the run loop blocks in wait().
		 */
		private boolean m_suspend;
		/**
		 * Current pause between polls: fastRefreshTime while measuring, slowRefreshTime once
		 * status returns to 0.
		 */
		protected int	refreshTime = 500;
		protected int 	fastRefreshTime = 200;
		protected static final int slowRefreshTime = 500;
		protected int	pdId = -1;
		/**
		 * The three change counters last seen; checkState compares them with the controller's and
		 * overwrites each one that differs.
		 */
		protected int[] dataCounter;
		protected SvId[] svIds;
		protected int[] svTypes;
		/**
		 * readIndex is the controller's latest write index; oldReadIndex is the next sample index
		 * to read.
		 */
		protected int readIndex = 0;
		protected PdMessData[] messData;
		/**
		 * True until start(); the run loop ends once it becomes true.
		 */
		protected boolean stop = true;
		protected int	oldReadIndex;
		protected int	minReadCount;
		protected String	profileName;
		private Thread  thread;
		private EventListenerList listeners;
		/**
		 * Listener method names called by reflection in fireValueChanged.
		 */
		private static final String statusMethod = "statusChanged";
		private static final String dataMethod = "dataChanged";
		/**
		 * The zoom flag from installProfile; it enables the trigger-start handling in doUpdate.
		 */
		private boolean	m_enableTrigger;
		/**
		 * True until the first poll of a triggered measure has taken its read start from the
		 * trigger index; startProfile sets it again.
		 */
		private boolean m_initTriggerStart = true;
		/**
		 * Set when the profile's trigger is active, by installProfile or setPdTriggerMeasure;
		 * cleared by setPdMeasure.
		 */
		private	boolean	m_triggerMeasure = false;
		/**
		 * Cached profile XML used by getXmlData and setXmlData.
		 */
		protected XmlDocument	m_xmlData;
		/**
		 * m_activated records the caller's wish set through activate/deactivate; m_started records
		 * whether startService has launched the thread.
		 */
		protected boolean	m_activated = true;
		protected boolean	m_started = false;

		ServiceThread(String profileName, boolean enableTrigger) {
			this.profileName = profileName;
			listeners = new EventListenerList();

			dataCounter = new int[3];
			// Each thread adds one user to the shared NotifyThread; stop() releases that user
			// again.
			notifyThread = NotifyThread.getInstance();
			m_enableTrigger = enableTrigger;
		}

		/**
		 * Registers a profile changed listener at a particular profile.
		 *
		 * @param listener the listener that will be registered
		 */
		public void addProfileChangedListener(PdProfileChangedListener listener) {
			listeners.add(PdProfileChangedListener.class, listener);
		}

		/**
		 * Registers a pd state changed listener at a particular profile.
		 *
		 * @param listener the listener that will be registered
		 */
		public void addPdStateChangedListener(PdChangedListener listener) {
			listeners.add(PdChangedListener.class, listener);
		}

		/**
		 * Removes a profile changed listener at a particular profile.
		 *
		 * @param listener the listener that will be removed
		 */
		public void removeProfileChangedListener(PdProfileChangedListener listener) {
			listeners.remove(PdProfileChangedListener.class, listener);
		}

		/**
		 * Remove a pd state changed listener at a particular profile.
		 *
		 * @param listener the listener that will be removed
		 */
		public void removePdStateChangedListener(PdChangedListener listener) {
			listeners.remove(PdChangedListener.class, listener);
		}

		public void setId(int v) {
			// Id 0 is rejected with a RuntimeException.
			if (v == 0) {
		    	throw new RuntimeException("darf nicht sein");
			}
			pdId = v;
		}

	    public void setSvIds(SvId[] svIds) {
			this.svIds = svIds;
			// messData is resized to the number of ids.
			messData = new PdMessData[this.svIds.length];
	    }

		public void setSvTypes(int[] svTypes) {
	    	this.svTypes = svTypes;
		}

	    public void setProfileName(String profileName) {
		this.profileName = profileName;
	    }

		public void setCounters(int[] counter) {
	    	// The array itself is kept, and checkState writes the new counts into it.
	    	dataCounter = counter;
		}

		public void setRefreshTime(int v) {
			refreshTime = v;
		}

		public void setIndex(int v) {
	    	readIndex = v;
		}

		public String getProfileName() {
	    	return profileName;
		}

		public int getId() {
	   		return pdId;
		}

		/**
		 * Returns <code>true<code> if runs the ServiceThread.
		 */
		public boolean isRunning() {
			return stop ? false : true;
		}

		/**
		 * Last measure status seen; starts at 0, so the first poll that sees a non-zero status
		 * fires a status event.
		 */
		private int m_status = 0;
		private NotifyThread	notifyThread;
		/**
		 * Samples to read before the trigger index when a triggered measure starts.
		 */
		public int m_preTriggerCnt;

		private PdSvData[] updateSvData() {
			PdSvData[] rData = null;
				try {
					// Re-reads the curves by profile type and replaces the ids and types with
					// them. On failure it logs and returns whatever it had, possibly null.
					final int index = m_profiles.indexOf(profileName);
					switch (m_profiles.getTypeAt(index)) {
		     			case 0:
							rData = getPdpCurves(profileName, pdId);
							break;
		     			case 1:
		     			case 3:
							rData = getPdgCurves(profileName, pdId);
							break;
						case 2:
							rData = getPdmCurves(profileName, pdId);
							break;
					}
					// Ids and types follow the merged curve order, so readData reads in the order
					// listeners display.
					int length = rData.length;
					SvId[] thisRef = new SvId[length];
					int[] tRef = new int[length];
					for (int i = 0; i < length; ++i) {
						thisRef[i] = rData[i].getSvId();
						tRef[i] = rData[i].getIecType();
					}
					setSvIds(thisRef);
					setSvTypes(tRef);
				}
				catch (Exception e) {
					CAT.kebaDebug("PDP Info", e);
				}
			return (rData);
		}

		public void	run() {
			try {
				while (!stop) {
					try {
					synchronized (this) {
						// notifyAll from startProfile, stopProfile or incPartChangeCounts ends
						// this wait early.
						wait(refreshTime);
					}
						// While suspended, waits without timeout until resumeTask, then waits a
						// further 100 ms before polling.
						if (m_suspend) {
							synchronized (this) {
								while (m_suspend) {
									wait();
								}
								wait(100);
							}
						}
					doUpdate();
			        } catch (IOException e) {
			        	// An IOException ends the loop. NetworkException and other exceptions are
			        	// logged and the loop goes on. An interrupt, as sent by stop(), sets stop.
			        	showError("ServiceThread terminates cause of IO-Exception", e);
						break;
			        } catch (NetworkException e) {
						CAT.kebaDebug("error in ServiceThread.run", e);
						continue;
					} catch (InterruptedException e) {
						stop = true;
					} catch (Exception e) {
						CAT.kebaDebug("error in serviceThread.run", e);
						continue;
			        }
				}
				// After the loop ends, one more read fetches samples not yet read.
				if (svIds.length == 0) {
					// nothing to read
				} else {
					readIndex = pdpClient.getPdVarDataIndex(pdId, svIds[0]);
					if (readIndex != oldReadIndex) {
						readData();
					}
				}
			} catch (NetworkException e) {
				stop = true;
			} catch (Exception e) {
				stop = true;
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError a reserve buffer is dropped and the error is logged; the
				// final status event is still fired.
				MemoryErrorLogger.memBuffer = null;
				System.gc();
				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			}
			// Listeners always receive status 0 when the loop ends, however it ended.
			fireAndInvokeLater(new PdStatusChangedEvent(0), PdChangedListener.class, statusMethod);
		}
		private void	doUpdate() throws NetworkException, IOException {
			try {
				int current = 0;
				// Change counters are checked first, so ids and types are current before reading.
				checkState();
				current =  pdpClient.getPdMeasStatus(pdId);
				// A status change fires a status event. Status 0 also reads the remaining samples,
				// resets oldReadIndex and switches to the slow interval.
				if (current != m_status) {
					m_status = current;
					if (m_status == 0) {
						// The final read is skipped only when trigger handling is enabled, the
						// trigger measure is set and the trigger start is still pending.
						if ((!m_triggerMeasure || !m_enableTrigger || (m_enableTrigger && !m_initTriggerStart)) &&
							svIds.length != 0) {
							//  read rest of Data after stopping
							readIndex = pdpClient.getPdVarDataIndex(pdId, svIds[0]);
							if (readIndex != oldReadIndex) {
								readData();
							}
						}
						oldReadIndex = 0;
						refreshTime = slowRefreshTime;
					}
					fireAndInvokeLater(new PdStatusChangedEvent(current), PdChangedListener.class, statusMethod);
				}
			} catch (Exception e) {
		    	CAT.kebaDebug("error in ServiceThread.run", e);
			}
			// Statuses 0 and 4 read no data and keep the current interval.
			boolean compare =
			(m_status == 4) ||
			(m_status == 0);
			if (compare) {
				return;
			}
			// Any other status polls at the fast interval.
			refreshTime = fastRefreshTime;
			if (svIds.length == 0) {
				return;
			}
			// First poll of a triggered measure: reading starts m_preTriggerCnt samples before the
			// trigger index. Example: trigger 120 and pre-count 30 give 90; a negative result
			// becomes 0.
			if (m_enableTrigger && m_triggerMeasure && m_initTriggerStart) {
				int triggerIndex = pdpClient.getPdTriggerIndex(pdId);
				oldReadIndex = triggerIndex - m_preTriggerCnt;
				if (oldReadIndex < 0) {
					oldReadIndex = 0;
				}
				m_initTriggerStart = false;
			}
			// Data is read only when the first variable's write index has moved since the last
			// read.
			readIndex = pdpClient.getPdVarDataIndex(pdId, svIds[0]);
			if (readIndex != oldReadIndex) {
				readData();
			}
		}

		protected void checkState() {
			int result = 0;
			try {
				// Each differing counter sets its flag once and is stored. Example: counters 0 and
				// 2 changed give 1 | 4 = 5.
				int[] tmpData = pdpClient.getPartChangeCounts(pdId);
				if (tmpData[0] != dataCounter[0]) {
					result |= VAR_ADDED_REMOVE;
					dataCounter[0] = tmpData[0];
				}
				if (tmpData[1] != dataCounter[1]) {
					result |= MEASURE_DATA_CHANGE;
					dataCounter[1] = tmpData[1];
				}
				if (tmpData[2] != dataCounter[2]) {
					result |= VIS_ATTRIBS_CHANGE;
					dataCounter[2] = tmpData[2];
				}
			Object rData = null;
			PdProfileData pp =  null;
			final int index = m_profiles.indexOf(profileName);
			// 1 fires kind 0 with the new curves; 2 reloads the measure and fires kind 1; 4 and 5
			// fire kind 2 with the curves; 3, 6 and 7 reload the whole profile and fire kind 3.
			switch (result) {
			    case 0:
				   	break;
			    case 1:
			    	// variable add or remove
					rData = updateSvData();
					PdSvData[] vardata = (PdSvData[]) rData;
					fireAndInvokeLater(new PdProfileChangedEvent(pdId, 0, vardata), PdProfileChangedListener.class, "profileChanged");
			    	break;
			    case 2:
			    	// measure settings
		    	    PdProfileMeasure pdMeasure = null;
					// Trigger-enabled threads load the oscilloscope measure so that the trigger
					// settings come along.
					if (m_enableTrigger) {
						pdMeasure = getSwoMeasure(pdId);
					} else {
					    pdMeasure = getPdMeasure(pdId);
					}
					setFastRefreshTime(pdMeasure.getTInterval());
			    	fireAndInvokeLater(new PdProfileChangedEvent(pdId, 1, pdMeasure), PdProfileChangedListener.class, "profileChanged");
			    	break;
			    case 4:
			    	// visual attributes
					rData = updateSvData();
					fireAndInvokeLater(new PdProfileChangedEvent(pdId, 2, rData), PdProfileChangedListener.class, "profileChanged");
			    	break;
			    case 5:
			    	// variable add/remove and attribs
					rData = updateSvData();
					fireAndInvokeLater(new PdProfileChangedEvent(pdId, 2, rData), PdProfileChangedListener.class, "profileChanged");
			    	break;
			    // Mixed changes reload the profile by type, refresh the curves and adapt the fast
			    // interval before firing kind 3.
			    default:
					switch (m_profiles.getTypeAt(index)) {
						case 0:
							if (m_enableTrigger) {
								pp = getSwoProfile(pdId);
							} else {
							    pp = getPdpProfile(pdId);
							}
							break;
						case 1:
						case 3:
							pp = getPdgProfile(pdId);
							break;
						case 2:
							pp = getPdmProfile(pdId);
							break;
					}
					rData = updateSvData();
			    	setFastRefreshTime(pp.getMeasure().getTInterval());
					fireAndInvokeLater(new PdProfileChangedEvent(pdId, 3, pp), PdProfileChangedListener.class, "profileChanged");
				   }
	    	} catch (Exception e) {
				CAT.error("during pdpGetChangeCount", e);
	    	}
		}

		private void setFastRefreshTime(float interval) {
		// The interval is taken as seconds and turned into milliseconds, clamped to 200..1000.
		// Example: 0.05 gives 200, 0.5 gives 500, 2.0 gives 1000. Only fastRefreshTime is changed.
		int 	time = (int) (interval * 1000);
			if (time < 200) {
				fastRefreshTime = 200;
			    return;
			}
			if (time > 1000) {
				fastRefreshTime = 1000;
			    return;
			}
			fastRefreshTime = time;
		}

		public void	start() {
			// The NotifyThread user is taken again when stop() released it, so a stopped thread
			// can be restarted.
			if (notifyThread == null) {
				notifyThread = NotifyThread.getInstance();
			}
			stop = false;
			// oldReadIndex is 0 here, so the loop below finds the lowest write index over all
			// variables.
			oldReadIndex = 0;
			try {
				final int maxValueCnt = getPdMaxValueCnt(pdId);
				final PdSvData[] varData = updateSvData();
				int newReadIndex = Math.abs(oldReadIndex - pdpClient.getPdVarDataIndex(pdId, varData[0].getSvId()));
				int vIndex = 0;
				for (int i = 0, length = varData.length; i < length; ++i) {
					vIndex = pdpClient.getPdVarDataIndex(pdId, varData[i].getSvId());
					vIndex = Math.abs(oldReadIndex - vIndex);
					if (vIndex < newReadIndex) {
						newReadIndex = vIndex;
					}
				}
				// Keeps the first read within maxValueCnt samples. Example: lowest index 4990 and
				// maximum 1001 give a start of 3989. Any failure leaves the start at 0.
				if (newReadIndex > maxValueCnt) {
					oldReadIndex = newReadIndex - maxValueCnt;
				}
			} catch (Exception e) {
				CAT.kebaDebug("error in ServiceThread.start", e);
			}
			// A new Java thread named after the profile is created on each start.
			thread = new Thread(this, profileName);
			thread.start();
		}

		public void	stop() {
			// Keeps interrupting and joining for one second at a time until the thread is dead;
			// the run loop sets stop itself on interruption.
			while (thread != null && thread.isAlive()) {
				try {
					// initiate stop request to thread
					thread.interrupt();
					thread.join(1000);
				}
				catch (InterruptedException e) {}
			}
			// Releases this thread's share of the NotifyThread; the last release stops it.
			if (notifyThread != null) {
				NotifyThread.releaseInstance();
				notifyThread = null;
			}
		}

		protected void readData() throws NetworkException, IOException {
			int cnt = 0;
			int index = 0;
			int length = 0;
			// cnt is the smallest distance from oldReadIndex over all variables, so each variable
			// has that many new samples. Example: oldReadIndex 100 and indices 130 and 125 read 25
			// samples from 100, and oldReadIndex becomes 125.
			int newReadIndex = Math.abs(oldReadIndex - pdpClient.getPdVarDataIndex(pdId, svIds[0]));
			try {
				length = svIds.length;
				for (int i = 0; i < length; ++i) {
					index = pdpClient.getPdVarDataIndex(pdId, svIds[i]);
					cnt = Math.abs(oldReadIndex - index);
					if (cnt < newReadIndex) {
						newReadIndex = cnt;
					}
				}
				// Nothing new for at least one variable, so nothing is read.
				if (newReadIndex == 0) {
					return;
				}
				cnt = newReadIndex;
				messData = new PdMessData[length];
				// index holds the last variable's write index. Below oldReadIndex, the read
				// restarts from 0 on the next poll.
				if (index < oldReadIndex) {
					oldReadIndex = 0;
					return;
				}
				for (int j = 0; j < length; ++j) {
					messData[j] =
						getPdVarData(pdId, svIds[j], svTypes[j], oldReadIndex, cnt);
				}
				// Only advanced after every variable has been read; on any error the method
				// returns before firing.
				oldReadIndex += cnt;
			} catch (Exception e) {
				CAT.error("readData readStart: " + oldReadIndex + "   cnt: " + newReadIndex, e);
				return;
			}
			fireAndInvokeLater(new PdDataChangedEvent(messData), PdChangedListener.class, dataMethod);
		}

		public void fireAndInvokeLater(final KChangeEvent ev, Class listenerClass, String methodName) {
			// Queued on the shared NotifyThread; listeners run on that thread in queue order.
			notifyThread.pushEvent(this, ev, listenerClass, methodName);
		}

		private void fireValueChanged(KChangeEvent ev, Class listenerClass, String methodName) {
			Object[] list;
			Object[] message = new Object[1];
			message[0] = ev;
			Class[] sig = new Class[1];
			Method targetMethod;
			// Process the listeners last to first, notifying
			// those that are interested in this event
			try {
				// EventListenerList stores class and listener pairs, so the loop steps by two from
				// the end.
				list = listeners.getListenerList();
				sig[0] = ev.getClass();
				// Looked up with the event's runtime class as parameter type; if no such method
				// exists, the exception is logged and no listener is called.
				targetMethod = listenerClass.getMethod(methodName, sig);
				// Only listeners registered under listenerClass get the event; an exception from
				// one listener is logged and the rest are still called.
				for (int i = list.length-2; i >= 0; i -= 2) {
					if (list[i] == listenerClass) {
						try {
							targetMethod.invoke(list[i+1], message);
						} catch (Exception _npe) {
							CAT.kebaDebug("PDP Info", _npe);
						}
					}
				}
			} catch (Exception e) {
				CAT.kebaDebug("error in fireValueChanged", e);
				if (e instanceof InvocationTargetException) {
					CAT.kebaDebug("nested exception is", ((InvocationTargetException) e).getTargetException());
				}
			}
		}

		public XmlDocument  getXmlData() {
			return m_xmlData;
		}

		public void setXmlData(XmlDocument fData) {
			m_xmlData = fData;
		}

		/**
		 * Synchronized so notifyAll is allowed and the run loop's wait() wakes to see m_suspend
		 * false.
		 */
		public synchronized void resumeTask() {
			m_suspend = false;
			notifyAll();
		}

		/**
		 * Takes effect in the run loop after its current timed wait ends.
		 */
		public synchronized void suspendTask() {
			m_suspend = true;
		}

		public boolean isActivated() {
			return m_activated;
		}

		public boolean isStarted() {
			return m_started;
		}

		public void setActivated(boolean activ) {
			m_activated = activ;
		}

		public void setStarted(boolean start) {
			m_started = start;
		}
	}

	 /**
	  * Writes a profile document through to the controller and then signals a display change, all
	  * inside run().
	  */
	 private class RunnableData implements Runnable {

		 private int m_pid;
		private String  m_name;
		private XmlDocument m_doc;

		RunnableData(int pid, String name, XmlDocument doc) {
		m_pid = pid;
		m_name = name;
		m_doc = doc;
		}

		public void run() {
			try {
			System.out.println("-----write xml -------");
			m_doc.setDoctype(null, "jar://pdpdef.dtd", null);
			// VIS_ATTRIBS_CHANGE (4) makes the profile's poller fire a kind 2 event with fresh
			// curves.
			setXmlData(m_pid, m_name, m_doc, true);
			incPartChangeCounts(m_pid, VIS_ATTRIBS_CHANGE);
			} catch (OutOfMemoryError e) {
				MemoryErrorLogger.memBuffer = null;
				System.gc();
				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			} catch (Exception e) {
			CAT.error("setPdgProfile", e);
			}
		}
	}

	/**
	 * One event thread shared by all pollers, reference-counted through getInstance and
	 * releaseInstance.
	 */
	private static class NotifyThread extends Thread {

		/**
		 * eventList holds queued listener calls; runnableList holds tasks that run after each
		 * drain of events.
		 */
		Vector eventList = new Vector();
		Vector runnableList = new Vector();

		static NotifyThread m_instance;

		static Object syncObj = new Object();
		/**
		 * Number of users; the thread is stopped when it drops to 0.
		 */
		private static int m_instanceCnt;

		protected NotifyThread() {
			super("PdpNotify");
			// The count is reset when a new instance is created, before getInstance adds the first
			// user.
			m_instanceCnt = 0;
		}

		/**
		 * The first call creates and starts the thread; each call adds one user.
		 */
		public static NotifyThread getInstance() {
			synchronized (syncObj) {
					if (m_instance == null) {
					m_instance = new NotifyThread();
					m_instance.start();
				}
				++m_instanceCnt;
			}
			return m_instance;
		}

		public void run() {
			ChangeEventObject event;
			Runnable runnable;
main:
			while (true) {
				try {
			// The emptiness check and the wait share the monitor that pushEvent notifies on, so an
			// event added after the check still wakes the thread.
			synchronized(this) {
			if (eventList.isEmpty()) {
			wait();
			}
			}
			// Events are handled in the order they were pushed; an exception from one target is
			// logged and the rest continue.
			synchronized (eventList) {
				while (eventList.size() > 0) {
			    event  = (ChangeEventObject) eventList.elementAt(0);
			    eventList.removeElementAt(0);
			    try {
				event.getTarget().fireValueChanged(event.getEvent(), event.getListenerClass(), event.getMethodName());
			    } catch (Exception e) {
			    	CAT.kebaDebug("PDP Info", e);
			    }
				}
			}
			// Queued runnables run after events. pushRunnable does not notify, so they run after
			// the next wake.
			synchronized (runnableList) {
				while (runnableList.size() > 0) {
			    runnable = (Runnable) runnableList.elementAt(0);
			    runnableList.removeElementAt(0);
					try {
						    runnable.run();
					} catch (Exception e) {
						    CAT.kebaDebug("error in Notify.run", e);
					}
				}
			}
				} catch (InterruptedException _ueex) {
			// An interrupt, sent by releaseInstance, ends the thread.
			break main;
				} catch (Exception e) {
					CAT.kebaDebug("error in Notify.run", e);
				} catch (OutOfMemoryError e) {
					MemoryErrorLogger.memBuffer = null;
					System.gc();
					MemoryErrorLogger.logMemError(Thread.currentThread().getName());
				}
			}
		}

		public void pushEvent(ServiceThread target, KChangeEvent evt, Class listenerClass, String methodName) {
			try {
			synchronized (eventList) {
				// The event is added before notifying, so the woken thread finds it.
				eventList.addElement(new ChangeEventObject(target, evt, listenerClass, methodName));
			}
			synchronized (this) {
				notifyAll();
			}
			} catch (Exception e) {
		    	CAT.kebaDebug("PDP Info", e);
			}
		}

		/**
		 * Adds the task to the queue without waking the thread.
		 */
		public void pushRunnable(Runnable r) {
			try {
		    synchronized (runnableList) {
		    	runnableList.addElement(r);
			}

			} catch (Exception e) {
		    	CAT.kebaDebug("error in pushRunnable", e);
			}
		}

		/**
		 * class which holds the event Object
		 */
		class ChangeEventObject {

			private String methodName;
			Class listenerClass;
			KChangeEvent event;
			ServiceThread	m_target;

	    	ChangeEventObject(ServiceThread target, KChangeEvent evt, Class cls, String method) {
				methodName = method;
				event = evt;
				listenerClass = cls;
				m_target = target;
	    	}

	    	public KChangeEvent getEvent() {
				return event;
	    	}

	    	public Class getListenerClass() {
				return listenerClass;
	    	}

	    	public String getMethodName() {
				return methodName;
	    	}

	    	public void setEvent(KChangeEvent e) {
				event = e;
	    	}

	    	public void setListenerClass(Class cls) {
				listenerClass = cls;
	    	}

	    	public void setMethodName(String method) {
				methodName = method;
	    	}

	    	public ServiceThread getTarget() {
			return m_target;
	    	}

		}

		public static void releaseInstance() {
			synchronized (syncObj) {
				// Each release removes one user; at 0 the thread is interrupted and joined until
				// it dies, then cleared so the next getInstance builds a new one.
				--m_instanceCnt;
				if (m_instanceCnt == 0) {
					while (m_instance.isAlive()) {
						try {
							// initiate stop request to thread
							m_instance.interrupt();
							m_instance.join(1000);
						}
						catch (InterruptedException e) {}
					}
					m_instance = null;
				}
			}
		}
 	}

	class Sorter extends AbstractTreeSort {
		/**
		 * true means o1 has the smaller position.
		 */
		protected boolean compare(Object o1, Object o2) {
			return ((PdNode) o1).compare((PdNode) o2);
   		}
   	}

	/**
	 * Pairs a variable with its target position in the stored XML, so addPdCurves can insert in
	 * position order.
	 */
	class PdNode {
		PdSvData data;
		int	pos;

		PdNode(PdSvData d, int i) {
			data = d;
			pos = i;
		}

		public boolean compare(PdNode other) {
			return (pos < other.pos);
		}

		public PdSvData getData() {
			return data;
		}

		public int getPos() {
			return pos;
	  	}

	  	public void setData(PdSvData pdSv) {
			data = pdSv;
	  	}

	  	public void setPos(int p) {
			pos = p;
	  	}
	}

};
