/*
 * Polls the controller's alarm state on each refresh and turns it into events for the HMI, one
 * service per host held in the service registry. Each refresh reads the alarm info and fires an
 * AlarmChangedEvent when the latest alarm or the pending count changes. Every currentCycleRatio
 * refreshes it also reads the whole pending list, updates the cached HmiAlarm array and fires an
 * AlarmUpdateEvent with a copy of it. Showing an alarm view switches to reading the list on every
 * refresh, and acknowledging an alarm forces a read on the next refresh. New listeners receive the
 * current state immediately.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.alarm.AlarmChangedEvent;
import com.garravan.kemro.plc.alarm.AlarmChangedListener;
import com.garravan.kemro.plc.alarm.AlarmTextFactory;
import com.garravan.kemro.plc.alarm.AlarmUpdateEvent;
import com.garravan.kemro.plc.alarm.AlarmUpdateListener;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SaAckable;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.network.SaAlarmInfo;
import com.garravan.kemro.plc.network.SaNetworkClient;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageDescriptor;

import java.awt.event.ComponentEvent;
import java.io.IOException;

public class HmiAlarmService extends HmiService {
	/**
	 * Number of refreshes between full list reads: 10 while no alarm view is shown, 1 while at
	 * least one is shown.
	 */
	private static final int SLOW_CYCLE_RATIO = 10;

	private static final int FAST_CYCLE_RATIO = 1;

	private static final Object LOCK = new Object();

	private SaNetworkClient saClient;

	private HmiAlarm[] oldAlarmList;

	private SaAlarmInfo oldAlarmInfo;

	private HmiAlarm latestAlarm;

	private AlarmTextFactory alarmTextFactory;

	private int currentCycleRatio = 10;

	/**
	 * Counts refreshes since the last full list read.
	 */
	private int cycleCnt;

	/**
	 * Passed to getAlarmInfo to select alarm classes; the default 0xff is used when the property
	 * is absent.
	 */
	private int alarmClassSelection;

	private int activeViewCnt;
    
	protected HmiAlarmService() {
	}

	protected HmiAlarmService(int connectionType, String hostName) {
		super("HmiAlarmService", hostName, 1500, connectionType);
		alarmClassSelection = Config.getIntProperty("AlarmClassSelection", 0xff);
	}

	protected NetworkClient createNetworkClient(NetworkClientFactory factory,
			String hostname) throws NetworkException {
		// Kept so that later calls to the controller use this same client.
		saClient = factory.createSaNetworkClient();
		return saClient;
	}

	protected void onConnect() {
		// Starts with an empty list so the length comparison in doRefresh works on the first read.
		oldAlarmList = new HmiAlarm[0];
		if (Config.getBooleanProperty("AlarmService", true)) {
			resume();
		}
	}

	protected void onClose() {
	}

	/**
	 * Return the service for the default host.
	 */
	public static HmiAlarmService getService() {
		return getService(getDefaultHostName(getConnectionType()));
	}

	/** Return the service used to communicate with <code>hostName</code>. */
	public static HmiAlarmService getService(String hostName) {
		// The lock makes sure the registry lookup and the creation of a missing service do not
		// overlap across threads.
		synchronized (LOCK) {
			HmiAlarmService service = (HmiAlarmService) ServiceRegistry
			.getRegistry().getService(
					getServiceID("HmiAlarmService", hostName));
			if (service == null) {
				service = new HmiAlarmService(getConnectionType(), hostName);
			}
			return service;
		}
	}

	public void languageChanged(LanguageChangedEvent evt) {
		if (latestAlarm != null) {
			latestAlarm.languageChanged(evt);
			fireAlarmChanged(latestAlarm, oldAlarmInfo);
		}
	}

	/**
	 * Generate an AlarmChangedEvent and fire it to the listener list.
	 * 
	 * @param alarm
	 *            the latest generated alarm
	 * @param alarmInfoUpdate
	 *            contains number of pending alarms
	 */
	private synchronized void fireAlarmChanged(HmiAlarm alarm,
			SaAlarmInfo alarmInfoUpdate) {
		// No event is fired while the alarm info is null, which is the case only before the first
		// refresh.
		if (alarmInfoUpdate != null) {
			AlarmChangedEvent event = new AlarmChangedEvent(this,
					alarmInfoUpdate.getPendingAlarmCount(), alarm);
			// fire the event
			fireAndInvokeLater(event, AlarmChangedListener.class);
		}
	}

	public void close() {
		super.close();
	}

	public void addAlarmChangedListener(AlarmChangedListener listener) {
		super.addListener(AlarmChangedListener.class, listener);
		HmiAlarmService alarmService = (HmiAlarmService) ServiceRegistry
				.getRegistry().getService(getServiceID());
		// Gives the new listener the last known latest alarm and pending count at once, without
		// waiting for a change.
		if (oldAlarmInfo != null) {
			HmiAlarm hmiAlarm = new HmiAlarm(oldAlarmInfo.getLatestAlarm(),
					alarmService);
			AlarmChangedEvent event = new AlarmChangedEvent(this,
					oldAlarmInfo.getPendingAlarmCount(), hmiAlarm);
			listener.stateChanged(event);
		}

	}

	public synchronized void addAlarmUpdateListener(AlarmUpdateListener listener) {
		super.addListener(AlarmUpdateListener.class, listener);
		// The new listener receives a copy of the current list array.
		AlarmUpdateEvent event = new AlarmUpdateEvent(oldAlarmList == null ? null
				: (HmiAlarm[]) oldAlarmList.clone());
		listener.stateChanged(event);
	}

	public synchronized void ackAlarm(SaAckable alarm) {
		try {
			saClient.ackAlarm(alarm);
			// Setting the counter to the ratio makes the next refresh read the whole list, so the
			// acknowledged state appears right away.
			cycleCnt = currentCycleRatio;
			notifyAll();
		} catch (Exception ex) {
			CAT.kebaDebug("error in ackalarm", ex);
		}
	}

	public String getPropertiesFilename(SaAlarm alarm) {
		try {
			return saClient.getAlarmPropertiesFile(alarm.getName());
		} catch (Exception ex) {
			return null;
		}
	}

	public void componentShown(ComponentEvent e) {
		activateAlarmView();
	}

	public void componentHidden(ComponentEvent e) {
		deactivateAlarmView();
	}

	public synchronized void activateAlarmView() {
		activeViewCnt++;
		currentCycleRatio = FAST_CYCLE_RATIO;
		notifyAll();
	}

	public synchronized void deactivateAlarmView() {
		activeViewCnt--;
		// The count is clamped at zero, and the slow rate returns only when no view remains
		// active.
		if (activeViewCnt <= 0) {
			activeViewCnt = 0;
			currentCycleRatio = SLOW_CYCLE_RATIO;
		}
	}

	public synchronized HmiAlarm[] getPendingAlarms() {
		return oldAlarmList;
	}

	public HmiAlarm getLatestAlarm() {
		return latestAlarm;
	}

	public synchronized void setAlarmTextFactory(
			AlarmTextFactory alarmTxtFactory) {
		alarmTextFactory = alarmTxtFactory;
		// Every cached alarm gets the new factory and is refreshed for the current language before
		// listeners receive a new copy of the list.
		int n = oldAlarmList.length;

		LanguageDescriptor ld = languageManager.getLanguage();
		LanguageChangedEvent evt;
		evt = new LanguageChangedEvent(this, ld.getFileName(), ld
				.getLocale());
		for (int i = 0; i < n; i++) {
			oldAlarmList[i].setAlarmTxtFactory(alarmTxtFactory);
			oldAlarmList[i].languageChanged(evt);
		}
		if (latestAlarm != null) {
			latestAlarm.setAlarmTxtFactory(alarmTxtFactory);
		}
		this.languageChanged(evt);
		AlarmUpdateEvent event = new AlarmUpdateEvent((HmiAlarm[])oldAlarmList.clone());
		fireAndInvokeLater(event, AlarmUpdateListener.class);
	}

	public AlarmTextFactory getAlarmTextFactory() {
		return alarmTextFactory;
	}

	protected void doRefresh() throws Exception {
		SaAlarmInfo saAlarmInfo = null;
		try {
			// If the class-filtered query fails, the unfiltered query is tried; a failure there
			// propagates to the caller.
			saAlarmInfo = saClient.getAlarmInfo(alarmClassSelection);
		} catch (NetworkException ne) {
			saAlarmInfo = saClient.getAlarmInfo();
		}
		HmiAlarmService alarmService = (HmiAlarmService) ServiceRegistry
				.getRegistry().getService(getServiceID());
		boolean changed = false;
		if (saAlarmInfo == null) {
			// no alarm pending (the SDR client answers null for an empty message buffer)
			saAlarmInfo = new SaAlarmInfo();
			saAlarmInfo.setLatestAlarm(new SaAlarm());
		}
		if (saAlarmInfo != null) {
			// detect change of the latest alarm or the pending alarm count
			if ((oldAlarmInfo == null)
					|| (saAlarmInfo.getPendingAlarmCount() != oldAlarmInfo
							.getPendingAlarmCount())
					|| (!saAlarmInfo.getLatestAlarm().equals(
							oldAlarmInfo.getLatestAlarm()))) {
				oldAlarmInfo = saAlarmInfo;
				// A latest alarm with class 0 or less counts as no alarm, and listeners receive
				// null.
				if (saAlarmInfo.getLatestAlarm().getAlarmClass() > 0) {
					latestAlarm = new HmiAlarm(saAlarmInfo.getLatestAlarm(),
							alarmService);
				} else {
					latestAlarm = null;
				}
				fireAlarmChanged(latestAlarm, saAlarmInfo);

			}

			// detect change of pending alarms
			cycleCnt++;
			if (cycleCnt >= currentCycleRatio) {
				cycleCnt = 0;
				SaAlarm[] alarms = saClient.readAlarms();

				// The array is resized keeping the overlapping entries; going from 3 to 5 alarms
				// copies the first 3 and leaves 2 null slots, filled in the loop below.
				if (alarms.length != oldAlarmList.length) {
					changed = true;
					HmiAlarm[] newAlarmList = new HmiAlarm[alarms.length];
					System.arraycopy(oldAlarmList, 0, newAlarmList, 0, Math
							.min(newAlarmList.length, oldAlarmList.length));
					oldAlarmList = newAlarmList;
				}

				for (int i = 0; i < alarms.length; i++) {
					// Only entries that are new or differ from the controller's alarm are
					// replaced, so unchanged HmiAlarm objects are kept.
					if ((oldAlarmList[i] == null)
							|| (!alarms[i].equals(oldAlarmList[i]
									.getSaAlarm()))) {
						oldAlarmList[i] = new HmiAlarm(alarms[i], alarmService);
						changed = true;
					}
				}

				if (changed) {
					// Listeners receive a copy, so later changes to the cached array do not reach
					// them.
					AlarmUpdateEvent event = new AlarmUpdateEvent((HmiAlarm[])oldAlarmList.clone());
					// fire the event
					fireAndInvokeLater(event, AlarmUpdateListener.class);
				}
			}
		}
	}

	public HmiAlarm[] readPendingAlarms() throws NetworkException,
			IOException {
		// Reads the list directly from the controller, independent of the cycle counter and the
		// cached list.
		SaAlarm[] saAlarms = saClient.readAlarms();
		int count = saAlarms.length;
		HmiAlarm[] hmiAlarms = new HmiAlarm[count];
		HmiAlarmService alarmService = (HmiAlarmService) ServiceRegistry
				.getRegistry().getService(getServiceID());
		for (int i = 0; i < count; i++) {
			hmiAlarms[i] = new HmiAlarm(saAlarms[i], alarmService);
		}
		return hmiAlarms;
	}
}
