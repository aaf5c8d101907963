/*
 * Connects one named measurement profile on the controller, reached through the HmiMicService
 * singleton, to the generic tube recorder model. initRecorder resolves the profile id from
 * m_recorderName, builds m_recorderConfig and m_recordedDataConfig from the profile, registers one
 * InternalListener and then activates the profile. From then on, controller callbacks arrive on
 * that listener, which rereads the profile and turns the changes into recorder data, config and
 * state events. Writes go the other way: writeConfig, updateElementConfigInternal, addNew, remove
 * and setRecordedDataConfigInternal push local changes into the profile. While m_import is set,
 * callbacks are ignored and the limit and ideal getters read m_importdata instead of the service;
 * outside initRecorder, service errors are logged and become null, 0, false or a skipped step.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.tyrecorder;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.TimeMeasureConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;
import com.garravan.kemro.kvs.recorder.export.IDataFormat;
import com.garravan.kemro.kvs.recorder.tubemonitoring.AbstractTubeDataRecorder;
import com.garravan.kemro.kvs.recorder.tubemonitoring.AbstractTubeRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.tubemonitoring.TubeRecordedData;
import com.garravan.kemro.kvs.recorder.variable.TYRecorderElemVarId;
import com.garravan.kemro.plc.event.CurveDataChangedListener;
import com.garravan.kemro.plc.event.MeasureStateChangedEvent;
import com.garravan.kemro.plc.event.MeasureStateChangedListener;
import com.garravan.kemro.plc.event.MicChangedEvent;
import com.garravan.kemro.plc.event.MicProfileChangedListener;
import com.garravan.kemro.plc.event.ProfileChangedEvent;
import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.MicProfile;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiMicService;
import com.garravan.util.KChangeEvent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each instance is bound to a single controller profile, so every service call below passes
 * m_profileId.
 */
public class TYTubeMonitorRecorder extends AbstractTubeDataRecorder {
	
	/**
	 * Resolved from m_recorderName in initRecorder; it is the key for every later service call and
	 * listener registration.
	 */
	protected int m_profileId;
	/**
	 * Latest profile snapshot read from the service. Listener callbacks refresh it, and
	 * writeConfig changes its timings in place before sending it back.
	 */
	protected MicProfile m_profileData;
	/**
	 * One object receives the measure-state, profile and curve-data callbacks of this profile.
	 */
	private InternalListener listener;


	public TYTubeMonitorRecorder(String name) throws RecorderNotFoundException {
		super(name);
	}

	/**
	 * Mit dieser Methode kann der Recorder das Messen von aktuellen Daten starten.
	 */
	public boolean startRecorder() {
		// Makes no service call. It only notifies IRecorderStateListener subscribers with state
		// code 6 and always reports success.
		fireValueChanged(
			new RecorderStateChangedEvent(
				this,
				6),
			IRecorderStateListener.class,
			"recorderStateChanged",
			RecorderStateChangedEvent.class);
		return true;
	}

	/**
	 * Mit dieser Methode kann der Recorder das Messen von aktuellen Daten stoppen.
	 */
	public boolean stopRecorder() {
		// Counterpart of startRecorder: fires state code 7 to the state listeners, contacts no
		// service and always returns true.
		fireValueChanged(
			new RecorderStateChangedEvent(
				this,
				7),
			IRecorderStateListener.class,
			"recorderStateChanged",
			RecorderStateChangedEvent.class);
		return true;
	}


	/**
	 * Initialisiert einen Recorder
	 */
	protected void initRecorder() throws RecorderNotFoundException {

		//initialize Recorder
		HmiMicService service = HmiMicService.getService();
		// The listener is created up front but registered only after initModels, so no callback
		// can reach the configs before they exist.
		listener = new InternalListener();

		try {
			service.getProfiles();
			
			// The profile is looked up by the recorder's name. A network or IO failure here or in
			// any later step aborts the whole init.
			m_profileId = service.getProfileId(m_recorderName);
			
			// The profile is activated and immediately deactivated. It stays inactive while it is
			// read and the defaults are written, and is activated again only after the listeners
			// are attached.
			service.activateProfile(m_profileId);
			service.deactivateProfile(m_profileId);
					
			m_profileData = service.getProfile(m_profileId);
			// Tracks whether a default was substituted, so setProfile is called only when the
			// profile actually changed.
			boolean dirty = false;
		
			//to avoid 0 values
			if (m_profileData.getInterval() == 0) { 
				dirty = true;
				// A zero interval becomes 100000 and a zero measure time becomes 10000. Example: a
				// profile with interval 0 and measure time 5000 changes only the interval, sets
				// dirty, and is written back once.
				m_profileData.setInterval(100000);
			}
			if (m_profileData.getMeasureTime() == 0) {
				dirty = true;
				m_profileData.setMeasureTime(10000);
			}
			if (dirty) {				
				service.setProfile(m_profileData);
			}
			
			// Must run before the listeners are registered, because every callback reads
			// m_recordedDataConfig or m_recorderConfig.
			initModels (m_profileData);

			// The same object is registered for all three callback kinds of this profile.
			service.addMeasureStateListener(m_profileId, listener);
			service.addProfileListener(m_profileId, listener);
			service.addCurveDataChangedListener(m_profileId, listener);
			
			service.activateProfile(m_profileId);			
			// Starts the curve group for the whole profile after activation. Per-curve group state
			// comes from each element's trend flag.
			service.startCurveGroup(m_profileId);

		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " -  initRecorder failed", e);
			// Both failure kinds become RecorderNotFoundException carrying only the recorder name;
			// the cause is logged at debug level only.
			throw new RecorderNotFoundException(m_recorderName);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " -  initRecorder failed", e);
			throw new RecorderNotFoundException(m_recorderName);
		}
	}

	
	/**
	 * Replaces both models outright: timings go into a new TimeMeasureConfig, and the curve
	 * entries go into a new RecordedDataConfig.
	 */
	protected void initModels (MicProfile profile) {
		TimeMeasureConfig config = new TimeMeasureConfig();
		initMeasure(profile, config);
		m_recorderConfig = config;

		MicSvData[] data = profile.getSvData();
		int l = data.length; 
		// The curve count is passed to the RecordedDataConfig constructor before the config is
		// filled.
		m_recordedDataConfig = new RecordedDataConfig(l);
		initRecordedDataConfig (profile, m_recordedDataConfig);		
	}

	
	/**
	 * Appends one element per profile curve entry, in profile order, to the given config and never
	 * clears it. It fills the live config during init, and the listener uses it to fill a fresh
	 * config with capacity 5 for comparison.
	 */
	void initRecordedDataConfig (MicProfile profile, RecordedDataConfig config) {
		HmiMicService service = HmiMicService.getService();
		
		MicSvData data[];
		data = profile.getSvData();
		
		SvId recelemIds [];
		
		try {
			// The curve group ids are fetched once per rebuild. If that fails, an empty array is
			// used, so every element is marked trend-inactive instead of aborting the rebuild.
			recelemIds = service.getCurveGroupeIds (m_profileId);
		} catch (NetworkException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
			recelemIds = new SvId [0];
		} catch (IOException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
			recelemIds = new SvId [0];
		}
		
		for (MicSvData currentData: data) {
			TYTubeRecorderElemConfig elem = new TYTubeRecorderElemConfig (currentData);
			initElement (service, recelemIds, currentData, elem);
			config.add(elem);
		}
	}
	
	/**
	 * Each group of settings is read in its own try block, so a failure in one group leaves those
	 * values as the element constructor set them while the remaining groups are still loaded.
	 */
	private void initElement (HmiMicService service, SvId recelemIds [], MicSvData currentData, TYTubeRecorderElemConfig elem) {
		double [] nextValue;
		
		//initialize limit tolerances
		try {
			// The integrals array holds the upper relative tolerance at index 0 and the lower one
			// at index 1.
			nextValue = service.getCurveIntegrals (m_profileId, currentData.getSvId());
			elem.setUpperRelTol (nextValue [0]);
			elem.setLowerRelTol (nextValue [1]);
		} catch (NetworkException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
		} catch (IOException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
		}
		try {
			// Y limits come from index 0 (upper) and index 1 (lower), and X tolerances come from
			// separate delta calls. If getUpperDeltaX throws, the lower X tolerance is already set
			// but the upper X and both Y tolerances are skipped.
			nextValue = service.getCurveLimits (m_profileId, currentData.getSvId());
			elem.setLowerXTol (service.getLowerDeltaX(m_profileId, currentData.getSvId()));
			elem.setUpperXTol (service.getUpperDeltaX(m_profileId, currentData.getSvId()));
			elem.setUpperYTol (nextValue [0]);
			elem.setLowerYTol (nextValue [1]);
		} catch (NetworkException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
		} catch (IOException e1) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e1);
		}
		
		//initialize trend
		elem.setTrendActive (false);
		// The trend is active exactly when the curve's SvId appears among the group ids; the scan
		// stops at the first match.
		for (int j = 0; j< recelemIds.length; j++) {
			if (recelemIds[j].equals (currentData.getSvId()) ) {
				elem.setTrendActive (true);
				break;
			}
		}
		
		//initialize ReferenceData
		try {
			// The flag is reset first. getUpperIdealCurve only probes for existence, so if it
			// throws, the curve counts as unavailable. If it succeeds, the reference counts as
			// available only when it was not derived from the group.
			elem.setRefCurveAvailable(false);
			service.getUpperIdealCurve (m_profileId, currentData.getSvId()) ;
			elem.setRefCurveAvailable(!service.isIdealCurveFromGroup(m_profileId, currentData.getSvId()));
		}
		catch (Exception e) {
			//keine referenzkurve da
		}

		//initialize trendsize
		try {
			// The buffer size is the group's maximum curve count. Any exception leaves the
			// constructor's value.
			elem.setTrendBufferSize(service.getMaxGroupCurveCount (m_profileId, currentData.getSvId()));
		}
		catch (Exception e) {
		}
		
		
		
		// Display settings are copied from the profile entry, and every freshly built element
		// starts visible.
		elem.setColor (currentData.getColor());
		elem.setUpperScale (currentData.getUpperScale());
		elem.setLowerScale (currentData.getLowerScale());
		elem.setVisible (true);
	}

	/**
	 * The profile's measure time maps to the config's duration. measureSettingsChanged shares this
	 * method to update the existing config in place.
	 */
	private void initMeasure(MicProfile profile, TimeMeasureConfig config) {
		config.setDelay(profile.getDelay());
		config.setDuration(profile.getMeasureTime());
		config.setInterval(profile.getInterval());
	}

	
	protected void updateElementConfigInternal (final IRecorderElemConfig elementConfig) {
		// Settings are written in a fixed order, and a failure ends the sequence at that call.
		// Earlier writes stay applied and later ones are skipped.
		AbstractTubeRecorderElemConfig config = (AbstractTubeRecorderElemConfig) elementConfig;
		HmiMicService service = HmiMicService.getService();
		try {
			SvId elem =  (((TYRecorderElemVarId) config.getId())).getId();
			service.setColor (m_profileId, elem, config.getColor().getRGB());
			service.setScaleLimits (m_profileId, elem, config.getUpperScale(), config.getLowerScale());
			// A local trend buffer size of 0 is sent as 1, and the value is written only when it
			// differs. Example: local 0 with controller 1 writes nothing, while local 5 with
			// controller 1 writes 5.
			if (service.getMaxGroupCurveCount(m_profileId, elem) != ((config.getTrendBufferSize() == 0) ? 1 : config.getTrendBufferSize())) {
				service.setMaxGroupCurveCount(m_profileId, elem, (config.getTrendBufferSize() == 0) ? 1 : config.getTrendBufferSize());
			}
			// Absolute monitoring sends the Y limits and the X deltas, with X tolerances truncated
			// to int. Otherwise only the relative integrals are sent, and the other set stays
			// unchanged on the controller.
			if (config.isAbsolutMonitoring()) {
				service.setCurveLimits (m_profileId, elem, config.getUpperYTol(), config.getLowerYTol() );
				service.setLowerDeltaX (m_profileId, elem, (int) config.getLowerXTol());
				service.setUpperDeltaX (m_profileId, elem, (int) config.getUpperXTol());
			}
			else {
				service.setCurveIntegrals (m_profileId, elem, config.getUpperRelTol(), config.getLowerRelTol());
			}
			if (config.isTrendActive ()) {
				// Enabling takes three steps: mark the curve for the group, start its group, then
				// start the profile's whole group. Disabling stops first and then deactivates.
				service.activateCurveForGroup(m_profileId, ((TYRecorderElemVarId) config.getId()).getId());
				service.startCurveGroup(m_profileId, ((TYRecorderElemVarId) config.getId()).getId());
				service.startCurveGroup(m_profileId);
			}
			else {
				service.stopCurveGroup(m_profileId, ((TYRecorderElemVarId) config.getId()).getId() );
				service.deactivateCurveForGroup(m_profileId, ((TYRecorderElemVarId) config.getId()).getId());
			}
		}
		catch (NetworkException ne) {
			m_logger.debug(m_recorderName + " -  updateElementConfig failed", ne);			
		}
		catch (IOException ie) {
			m_logger.debug(m_recorderName + " -  updateElementConfig failed", ie);			
		}
	}

	
	/**
	 * Every callback returns immediately while m_import is set, so live controller changes never
	 * overwrite imported data.
	 */
	class InternalListener implements MeasureStateChangedListener, CurveDataChangedListener,
		MicProfileChangedListener{

		/**
		 * The event source is cast to a MicCurveData array, and each curve is matched to an
		 * element by its Y SvId. Unmatched curves leave null at their index, so with three curves
		 * and an unknown second id the output is data0, null, data2.
		 */
		public void curveDataChanged(KChangeEvent param) {
			if (m_import) {
				return;
			}
			MicCurveData data [];
			data = (MicCurveData[]) ((MicChangedEvent)param).getSource();
			TubeRecordedData dataOut [];
			int l = data.length; 
			dataOut = new TubeRecordedData [l];

			Enumeration e ;
			for ( int i = 0; i<l; i++) {
				// The element enumeration restarts for every incoming curve, giving a nested
				// search of curves times elements.
				e = m_recordedDataConfig.elements();
				SvId curveid = data [i].getYSvId();
				while (e.hasMoreElements()){
					AbstractTubeRecorderElemConfig elem = (TYTubeRecorderElemConfig) e.nextElement();
					TYRecorderElemVarId elemId = (TYRecorderElemVarId) elem.getId();
					if ((elemId.getId().equals(curveid))) {					
							dataOut [i] = new TubeRecordedData(data [i]);
							dataOut [i].setId(elemId);
							break;
					}
				}
			}

			// One data event carries the whole batch, including any null slots.
			RecorderDataEvent evt = new RecorderDataEvent(
				TYTubeMonitorRecorder.this,
				dataOut);
			fireValueChanged(
				evt,
				IRecorderDataListener.class,
				"dataChanged",
				RecorderDataEvent.class);
		}
		
		/**
		 * Reloads nothing. It only fires config type 3 without an element.
		 */
		public void calculationDone (ProfileChangedEvent profile) {
			if (m_import) {
				return;
			}

			RecorderConfigEvent evt = new RecorderConfigEvent(TYTubeMonitorRecorder.this);
			evt.setType(3);
			fireValueChanged(
				evt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class);
		}

		/**
		 * Rereads the profile and merges changed data into elements that already exist, matched by
		 * id. Elements new to the profile are not added here and vanished ones are not removed;
		 * curveSettingsChanged handles membership.
		 */
		public void curveDataChanged(ProfileChangedEvent param) {
			if (m_import) {
				return;
			}
			HmiMicService service = HmiMicService.getService();
			try {
				//read the profileinformation
				m_profileData = service.getProfile(m_profileId);
				//reinitialize the elements
				RecordedDataConfig newConfig = new RecordedDataConfig (5);
				initRecordedDataConfig (m_profileData, newConfig);

				Enumeration e = newConfig.elements();
				boolean reordered = false;
				while (e.hasMoreElements()) {
					AbstractTubeRecorderElemConfig elem = (TYTubeRecorderElemConfig) e.nextElement();
					// The lookup is by element id, so only elements already present in the live
					// config are touched.
					AbstractTubeRecorderElemConfig current = (TYTubeRecorderElemConfig) m_recordedDataConfig.get(elem.getId());
					if (current != null) {
						//take over the changed data but keep the local visibility
						if (!current.equals(elem)) {
							boolean visible = current.isVisible();
							current.assignDataFrom(elem);
							current.setVisible(visible);
							// Type 1 with the element id is fired once for each element whose data
							// actually changed.
							RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
							evt.setType (1);
							evt.setElement (current.getId());
							fireValueChanged(
								evt,
								IRecorderConfigListener.class,
								"configChanged",
								RecorderConfigEvent.class);
						}
						//adopt the order of the profile
						if (newConfig.indexOf(elem.getId()) != m_recordedDataConfig.indexOf(elem.getId())) {
							// Moves the live element to its index in the rebuilt config. A single
							// type 1 event without an element follows the loop if any move
							// happened.
							m_recordedDataConfig.changeOrder(elem.getId(), newConfig.indexOf(elem.getId()));
							reordered = true;
						}
					}
				}

				if (reordered) {
					RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
					evt.setType (1);
					fireValueChanged(
						evt,
						IRecorderConfigListener.class,
						"configChanged",
						RecorderConfigEvent.class);
				}
			} catch (NetworkException e1) {
				m_logger.debug(m_recorderName + " -  error int listener", e1);
			} catch (IOException e1) {
				m_logger.debug(m_recorderName + " -  error int listener", e1);
			}
		}

		/**
		 * Synchronises membership with the profile. Elements missing from the rebuilt config are
		 * removed (type 4 each), new ones are added (type 5 each), then the data is refreshed, and
		 * one generic type 1 event follows if anything changed.
		 */
		public void curveSettingsChanged(ProfileChangedEvent param) {
			if (m_import) {
				return;
			}
			HmiMicService service = HmiMicService.getService();
			try {
				//read the profileinformation
				m_profileData = service.getProfile(m_profileId);
				//reinitialize the elements
				RecordedDataConfig newConfig = new RecordedDataConfig (5);
				initRecordedDataConfig (m_profileData, newConfig);

				Enumeration e = null;
				try {
					// The loop walks a clone, so the removals from m_recordedDataConfig inside it
					// do not disturb the enumeration.
					e = ((RecordedDataConfig)m_recordedDataConfig.clone()).elements();
				} catch (CloneNotSupportedException cns) {
					m_logger.kebaDebug(m_recorderName + " -  clone failed", cns);
				}
				
				boolean changed = false;
				//events for deleted Elements
				while (e.hasMoreElements()) {
					AbstractTubeRecorderElemConfig elem = (TYTubeRecorderElemConfig) e.nextElement();
					
					if (newConfig.get(elem.getId()) == null) {
						RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
						evt.setType (4);
						evt.setElement (elem.getId());
						// The element is removed before the event is fired, so listeners already
						// see the config without it.
						m_recordedDataConfig.remove(elem);

						fireValueChanged(
							evt,
							IRecorderConfigListener.class,
							"configChanged",
							RecorderConfigEvent.class);
						changed = true;
					}
				}
				
				//events for addet Elements
				e = newConfig.elements();							
				while (e.hasMoreElements()) {
					AbstractTubeRecorderElemConfig elem = (TYTubeRecorderElemConfig) e.nextElement();
					if (m_recordedDataConfig.get(elem.getId()) == null) {
						RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
						evt.setType (5);
						evt.setElement (elem.getId());
						// The rebuilt element object itself is added, so later refreshes act on
						// that same instance.
						m_recordedDataConfig.add(elem);
						fireValueChanged(
							evt,
							IRecorderConfigListener.class,
							"configChanged",
							RecorderConfigEvent.class);
						changed = true;
					}
				}
				
				//refresh the data of the recorderconfig
				m_recordedDataConfig.assignDataFrom(newConfig);
				
				if (changed) {
					//fire a generic update information
					RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
					evt.setType (1);
					fireValueChanged(
						evt,
						IRecorderConfigListener.class,
						"configChanged",
						RecorderConfigEvent.class);
				}
				
			} catch (NetworkException e1) {
				m_logger.debug(m_recorderName + " -  error int listener", e1);
			} catch (IOException e1) {
				m_logger.debug(m_recorderName + " -  error int listener", e1);
			}
		}

		/**
		 * Re-evaluates reference-curve availability for every element without rereading the
		 * profile, then fires one type 0 event. An element whose probe throws stays marked
		 * unavailable.
		 */
		public void idealcurveChanged(ProfileChangedEvent param) {
			if (m_import) {
				return;
			}
			RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
			Enumeration e = m_recordedDataConfig.elements();
			
			while (e.hasMoreElements()) {
				try {
					AbstractTubeRecorderElemConfig elem = (TYTubeRecorderElemConfig) e.nextElement();
					elem.setRefCurveAvailable(false);
					// A reference counts as available only when the upper ideal curve has at least
					// one Y value and was not built from the group; empty Y data leaves the flag
					// false.
					if ((HmiMicService.getService().getUpperIdealCurve (m_profileId, ((TYRecorderElemVarId) elem.getId()).getId())).getYData().length > 0) {
						elem.setRefCurveAvailable(!HmiMicService.getService().isIdealCurveFromGroup(m_profileId, ((TYRecorderElemVarId) elem.getId()).getId()));
					}
				}
				catch (Exception exc) {
					//nix machen referenzkurve nicht gesetzt
				}

			}
			
			evt.setType(0);
			fireValueChanged(
				evt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class);
		}

		/**
		 * Updates the existing TimeMeasureConfig in place from a fresh profile read. Type 2 is
		 * fired even when the read failed and the timings stayed the same.
		 */
		public void measureSettingsChanged(ProfileChangedEvent param) {
			if (m_import) {
				return;
			}
			HmiMicService service = HmiMicService.getService();
			try {
				m_profileData = service.getProfile(m_profileId);			
				initMeasure(m_profileData, (TimeMeasureConfig) m_recorderConfig);
			} catch (NetworkException e1) {
				m_logger.debug(m_recorderName + " - error int listener", e1);
			} catch (IOException e1) {
				m_logger.debug(m_recorderName + " -  error int listener", e1);
			}
			RecorderConfigEvent evt = new RecorderConfigEvent (TYTubeMonitorRecorder.this);
			evt.setType (2);
			fireValueChanged(
				evt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class);
			
		}

		/**
		 * Forwards the controller's measure state code unchanged as the recorder state.
		 */
		public void measureStateChanged(MeasureStateChangedEvent event) {
			if (m_import) {
				return;
			}
			RecorderStateChangedEvent evt = new RecorderStateChangedEvent (
				TYTubeMonitorRecorder.this, event.getMeasureState());
			fireValueChanged(
				evt,
				IRecorderStateListener.class,
				"recorderStateChanged",
				RecorderStateChangedEvent.class);
		}

	}
	

	/**
	 * Mit dieser Methode k÷nnen Daten in den Recorder geschrieben werden.
	 * @param config Daten filr den Recorder
	 */
	protected void writeConfig(IRecorderConfig config) {
		// Deactivates the profile, copies the new timings into the cached snapshot, stamps it with
		// the controller's current change count and writes it. It then updates the local config
		// and reactivates, and both of these happen whether or not the write succeeded.
		HmiMicService service = HmiMicService.getService();
		service.deactivateProfile(m_profileId);
		TimeMeasureConfig configLocal = (TimeMeasureConfig) config;
		m_profileData.setInterval  (configLocal.getInterval());
		m_profileData.setDelay (configLocal.getDelay());
		m_profileData.setMeasureTime(configLocal.getDuration());
		try {
			// The change count is read immediately before setProfile, so the profile is sent with
			// the controller's current count.
			m_profileData.setChangeCount (service.getChangeCount(m_profileId));
			service.setProfile(m_profileData);
			
		} catch (IOException e1) {
			m_logger.debug(m_recorderName + " -  writeConfig failed", e1);
		} catch (NetworkException e1) {
			m_logger.debug(m_recorderName + " -  writeConfig failed", e1);
		}
		m_recorderConfig.assignData(config);
		try {
			service.activateProfile(m_profileId);
		} catch (NetworkException ne) {
			m_logger.kebaDebug(m_recorderName + " -  activate failed", ne);
		} catch (IOException ie) {
			m_logger.kebaDebug(m_recorderName + " -  activate failed", ie);
		}
	}

	protected void addNew(IRecorderElemConfig config) {
		// Sends only the id, color and scales of the new curve. Tolerances and trend settings are
		// not part of this call, and a failure is only logged.
		HmiMicService service = HmiMicService.getService();
		TYTubeRecorderElemConfig tube = (TYTubeRecorderElemConfig) config;
		TYRecorderElemVarId id = (TYRecorderElemVarId) tube.getId();
		MicSvData data = new MicSvData (id.getId(), tube.getColor(), tube.getUpperScale(), tube.getLowerScale());
		try {
			service.addCurve(m_profileId, data);
		} catch (NetworkException e) {
			m_logger.kebaDebug(m_recorderName + " -  addCurve failed", e);
		} catch (IOException e) {
			m_logger.kebaDebug(m_recorderName + " -  addCurve failed", e);
		}
		
	}

	public void calculateLimitData(boolean fromGroup) {
		// For each element, when fromGroup is set, the old ideal curve is deleted and a new one is
		// derived from the group; limit curves are then calculated. The calculation runs even when
		// the group step failed, and errors for one element do not stop the loop.
		HmiMicService service = HmiMicService.getService();
		Enumeration e = m_recordedDataConfig.elements();
		SvId id;
		while (e.hasMoreElements()) {
			AbstractTubeRecorderElemConfig elem = (AbstractTubeRecorderElemConfig) e.nextElement();
			id = ((TYRecorderElemVarId) elem.getId()).getId();
			if (fromGroup) {
				try {
					deleteIdealData(elem.getId());
					service.setIdealCurveFromGroup(m_profileId, id);
				} catch (NetworkException e1) {
					m_logger.debug(m_recorderName + " - setIdealCurveFromGroup failed" + elem.getLongDescription(), e1);
				} catch (IOException e1) {
					m_logger.debug(m_recorderName + " - setIdealCurveFromGroup failed", e1);
				}
			}
			try {
				service.calculateLimitCurves (m_profileId, id);
			} catch (NetworkException ne) {
				m_logger.debug(m_recorderName + " - calculateLimitData failed " + elem.getLongDescription(), ne);
			} catch (IOException e1) {
				m_logger.debug(m_recorderName + " - calculateLimitData failed", e1);
			}
		}
	}

	/**
	 * Returns null on failure; otherwise it returns one entry per stored group curve, each tagged
	 * with the requested id, and an empty array when the group holds none.
	 */
	public IRecordedData[] getGroupData(IRecorderElemId id) {
		SvId elemId = ((TYRecorderElemVarId) id).getId();
		HmiMicService service = HmiMicService.getService();
		MicCurveData data []; 
		TubeRecordedData tubeData [] = null; 
		try {
			data = service.getCurveGroupValues(m_profileId, elemId);
			int length = data.length;
			tubeData = new TubeRecordedData [length]; 
			for (int i = 0; i<length; i++) {
				tubeData[i] = new TubeRecordedData (data[i]);
				tubeData[i].setId(id);
			}
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getGroupData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getGroupData failed", e);
		}		
		return tubeData;
	}

	public IRecordedData getLowerIdealData(IRecorderElemId id) {
		// In import mode the stored reference values serve as the lower ideal data, the same field
		// getUpperIdealData returns.
		if (m_import) {
			int index = findImportIdx (id);
			return m_importdata.m_data[index].m_refValues;
		}
		HmiMicService service = HmiMicService.getService();
		MicCurveData data;
		TubeRecordedData tubeData = null;
		try {
			data = service.getLowerIdealCurve (m_profileId, ((TYRecorderElemVarId) id).getId());
			tubeData = new TubeRecordedData (data);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getLowerIdealData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getLowerIdealData failed", e);
		}
		return tubeData;
	}
	
	/**
	 * Linear search by element id equality that returns the first matching index, or -1 when none
	 * matches.
	 */
	private int findImportIdx (IRecorderElemId id) {
		int index = -1;
		for (int i = 0; i< m_importdata.m_data.length; i++) {
			if ( m_importdata.m_data[i].m_elem.getId().equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public IRecordedData getLowerLimitData(IRecorderElemId id) {
		// In import mode the data comes from the stored lower tube values instead of the service.
		if (m_import) {
			int index = findImportIdx (id);
			return m_importdata.m_data[index].m_lowerTubeValues;
		}
		HmiMicService service = HmiMicService.getService();
		MicCurveData data;
		TubeRecordedData tubeData = null;
		try {
			data = service.getLowerLimitCurve (m_profileId, ((TYRecorderElemVarId) id).getId());
			tubeData = new TubeRecordedData (data);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getLowerLimitData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getLowerLimitData failed", e);
		}
		return tubeData;
	}

	public IRecordedData getUpperIdealData(IRecorderElemId id) {
		// In import mode this returns the same m_refValues that getLowerIdealData returns.
		if (m_import) {
			int index = findImportIdx (id);
			return m_importdata.m_data[index].m_refValues;
		}
	
		HmiMicService service = HmiMicService.getService();
		MicCurveData data;
		TubeRecordedData tubeData = null;
		try {
			data = service.getUpperIdealCurve (m_profileId, ((TYRecorderElemVarId) id).getId());
			tubeData = new TubeRecordedData (data);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getUpperIdealData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getUpperIdealData failed", e);
		}
		return tubeData;
	
	}

	public IRecordedData getUpperLimitData(IRecorderElemId id) {
		// In import mode the data comes from the stored upper tube values.
		if (m_import) {
			int index = findImportIdx (id);
			return m_importdata.m_data[index].m_upperTubeValues;
		}
		HmiMicService service = HmiMicService.getService();
		MicCurveData data;
		TubeRecordedData tubeData = null;
		try {
			data = service.getUpperLimitCurve (m_profileId, ((TYRecorderElemVarId) id).getId());
			tubeData = new TubeRecordedData (data);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getUpperLimitData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getUpperLimitData failed", e);
		}
		return tubeData;
		
	}

	
	public boolean setIdealData(IRecorderElemId id) {
		// The old ideal curve is removed first through deleteIdealData, which swallows its own
		// errors. Returns true only when setIdealCurve completes.
		HmiMicService service = HmiMicService.getService();
		try {
			deleteIdealData (id);
			((ITubeRecorderElemConfig) m_recordedDataConfig.get(id)).setRefCurveAvailable(true);
			service.setIdealCurve (m_profileId, ((TYRecorderElemVarId) id).getId());
			return true;
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		}
		return false;
	}

	public int getRecorderSize() {

		HmiMicService service = HmiMicService.getService();
		try {
			return service.getMaxPointCount(m_profileId);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getRecorderSize failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getRecorderSize failed", e);
		}
		return 0;
	}

	public IRecordedData getRecordedData(IRecorderElemId id) {

		HmiMicService service = HmiMicService.getService();
		SvId elementId = ((TYRecorderElemVarId) id).getId();
		MicCurveData data;
		TubeRecordedData tubeData = null;
		try {
			int maxXIndex = service.getStartIndex(m_profileId, elementId);
			data = service.getCurve(m_profileId, elementId, 0, maxXIndex);
			tubeData = new TubeRecordedData (data);
			tubeData.setId(id);
		}
		catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getRecordedData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getRecordedData failed", e);
		}
		return tubeData;
	}

	public int getRecorderState() {
		
		try {
			return HmiMicService.getService().getMeasureState(m_profileId) [1]; 
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - getRecorderState failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - getRecorderState failed", e);
		}
		return 1;
	}

	public boolean setIdealData(IRecorderElemId id, IRecordedData data) {
		// Builds a single MicCurveData from the given Y values, with 0 as its first constructor
		// argument, tags it with the element's SvId, and writes it as both the lower and the upper
		// ideal curve after deleting the old one.
		TubeRecordedData tubeData = (TubeRecordedData) data;
		MicCurveData curveData = new MicCurveData(0, tubeData.getYData());
		curveData.setYSvId(((TYRecorderElemVarId) id).getId());
		try {
			deleteIdealData (id);
			HmiMicService.getService().setLowerIdealCurve(m_profileId, curveData);
			HmiMicService.getService().setUpperIdealCurve(m_profileId, curveData);
			return true;
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		}
		return false;
	}


	public void calculateLimitData(IRecorderElemId id, boolean fromGroup) {
		// Single-element form of calculateLimitData(boolean); here too, the limit calculation runs
		// even if the group step failed.
		HmiMicService service = HmiMicService.getService();
		SvId elemId = ((TYRecorderElemVarId) id).getId();
		if (fromGroup) {
			try {
				deleteIdealData(id);
				service.setIdealCurveFromGroup(m_profileId, elemId);				
			} catch (NetworkException ne) {
				m_logger.debug(m_recorderName + " - setIdealCurveFromGroup failed", ne);
			} catch (IOException ie) {
				m_logger.debug(m_recorderName + " - setIdealCurveFromGroup failed", ie);
			}
		}
		
		try {
			service.calculateLimitCurves(m_profileId, elemId);			
		} catch (NetworkException ne) {
			m_logger.debug(m_recorderName + " - calculateLimitData failed ", ne);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - calculateLimitData failed", e);
		}
	}

	public void deleteIdealData(IRecorderElemId id) {
		// The local flag is cleared before the controller call, so it reads false even when the
		// deletion fails.
		try {
			((ITubeRecorderElemConfig) m_recordedDataConfig.get(id)).setRefCurveAvailable(false);
			HmiMicService.getService().deleteIdealCurve(m_profileId, ((TYRecorderElemVarId) id).getId());
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - setIdealData failed", e);
		}
		
	}

	public void deleteGroupData(IRecorderElemId id, boolean flush) {
		// The service call covers all buffered curves of the profile; id is used only to name the
		// element in the type 6 event, which fires only after a successful deletion.
		try {
			HmiMicService.getService().deleteBufferdCurves(m_profileId, flush );
			//fire the event to update the gui;
			RecorderConfigEvent evt = new RecorderConfigEvent (this);
			evt.setType(6);
			evt.setElement(id);
			fireValueChanged( evt,
							  IRecorderConfigListener.class,
							  "configChanged",
							  RecorderConfigEvent.class);
		} catch (NetworkException e) {
			m_logger.debug(m_recorderName + " - deleteGroupData failed", e);
		} catch (IOException e) {
			m_logger.debug(m_recorderName + " - deleteGroupData failed", e);
		}
		
	}

	public boolean deleteLimitData(IRecorderElemId id) {
		// Returns true only when the service call returns normally. Both exception kinds are
		// swallowed without logging.
		try {
			HmiMicService.getService().deleteIdealCurve(m_profileId, ((TYRecorderElemVarId) id).getId());
			return true;
		} catch (NetworkException e) {
		} catch (IOException e) {
		}
		return false;
		
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.AbstractRecorder#getDataFormat(int)
	 */
	protected IDataFormat getDataFormat(int format) {
		// Format 0 selects binary and every other value selects ASCII.
		if (format == 0)
			return new FormatBinary();
		else 
			return new FormatAscii();
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.AbstractRecorder#isIdealDataFromGroup(com.garravan.kemro.kvs.recorder.IRecorderElemId)
	 */
	public boolean isIdealDataFromGroup(IRecorderElemId id) {
		try {
			// A failed call returns false, which callers cannot tell apart from a curve not built
			// from the group.
			return HmiMicService.getService().isIdealCurveFromGroup (m_profileId, ((TYRecorderElemVarId) id).getId());
		} catch (NetworkException e) {
			return false; //TODO: logging ausgeben
		} catch (IOException e) {
			return false; //TODO: logging ausgeben
		}
	}
	
	protected void remove(IRecorderElemConfig config) {
		// Removes the curve from the controller profile only; the local config is not changed
		// here.
		HmiMicService service = HmiMicService.getService();
		TYTubeRecorderElemConfig tube = (TYTubeRecorderElemConfig) config;
		TYRecorderElemVarId id = (TYRecorderElemVarId) tube.getId();
		
		try {
			service.removeCurve(m_profileId, id.getId());			
		} catch (NetworkException e) {
			m_logger.kebaDebug(m_recorderName + " -  remove failed", e);
		} catch (IOException e) {
			m_logger.kebaDebug(m_recorderName + " -  remove failed", e);
		}
	}

	protected void setRecordedDataConfigInternal (
		Vector m_added,
		Vector m_removed,
		RecordedDataConfig config,
		boolean service_update)
	{
		// Converts the added, removed and full new element lists into MicSvData arrays. Added and
		// removed stay null when their vector is null or empty. The remaining array follows the
		// config's enumeration order, which is how the new order reaches the controller.
		HmiMicService service = HmiMicService.getService();
		MicSvData removed[] = null;
		MicSvData added[] = null;
		MicSvData remaining[] = null;

		if (m_added != null && m_added.size() > 0) {
			int l = m_added.size();
			added = new MicSvData [l];
			for (int i = 0; i < l; i++) {
				added[i] = convertToSvData((TYTubeRecorderElemConfig)m_added.elementAt(i));
			}
		}
		
		if (m_removed != null && m_removed.size() > 0) {
			int l = m_removed.size();
			removed = new MicSvData [l];
			for (int i = 0; i< l; i++) {
				removed[i] = convertToSvData((TYTubeRecorderElemConfig)m_removed.elementAt(i));
			}
		}
		
		//Reorder Elements
		int l = config.getSize();
		Enumeration e = config.elements();		
		remaining = new MicSvData [l];
		
		int i = 0;
		while (e.hasMoreElements()) {
			remaining[i] = convertToSvData((TYTubeRecorderElemConfig)e.nextElement());
			i++;
		}
		// When service_update is false the arrays are built but nothing is sent.
		if (service_update) {
			// All three lists go to the controller in a single call, and check ranges are then set
			// only for newly added curves.
			service.addRemoveCurves(m_profileId, added, removed, remaining);
			if (added != null) {
				try {
				int [][] ranges;
				// The first row spans 0 to the profile's maximum point count, and the second row
				// holds Integer.MAX_VALUE twice. Example: a maximum of 1000 points gives
				// {{0,1000},{MAX,MAX}} for every added curve.
				ranges = new int [2][2]; 
				ranges[0][0] = 0;
				ranges [0][1]= service.getMaxPointCount(m_profileId);
				ranges[1][0] = Integer.MAX_VALUE;
				ranges [1][1]= Integer.MAX_VALUE;
				for (i = 0; i< added.length; i++) {
					service.setCheckRanges(m_profileId, added[i].getSvId(), ranges);
				}
				}
				catch (IOException | NetworkException e1) {
					m_logger.debug(m_recorderName + " - setCheckRanges failed", e1);
				}
			}
		}
	}

	/**
	 * Carries only the id, color and scales into the curve entry; tolerances, trend and visibility
	 * are left out.
	 */
	private MicSvData convertToSvData (TYTubeRecorderElemConfig config) 
	{
		TYRecorderElemVarId id = (TYRecorderElemVarId)  config.getId();
		return new MicSvData (id.getId(), config.getColor(), config.getUpperScale(), config.getLowerScale());
	}
}
