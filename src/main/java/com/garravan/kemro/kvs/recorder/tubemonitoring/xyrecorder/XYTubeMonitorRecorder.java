/*
 * Connects a tube-monitoring recorder to one XY measurement profile held by the HmiApService
 * singleton. initRecorder looks up the profile id from the recorder name and builds a timing
 * config plus one element config per X/Y signal pair. It then activates the profile and registers
 * an inner listener for measure-state, curve-data and profile changes. Setters push element and
 * timing settings back to the service, and getters fetch recorded, group, ideal and limit curves
 * keyed by the X and Y SvIds of an XYRecorderElemVarId. While m_import is set, the ideal and limit
 * getters read imported data and the listener ignores service events.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder;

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
import com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.tubemonitoring.TubeRecordedData;
import com.garravan.kemro.kvs.recorder.variable.XYRecorderElemVarId;
import com.garravan.kemro.plc.event.CurveDataChangedListener;
import com.garravan.kemro.plc.event.MeasureStateChangedEvent;
import com.garravan.kemro.plc.event.MeasureStateChangedListener;
import com.garravan.kemro.plc.event.MicChangedEvent;
import com.garravan.kemro.plc.event.ProfileChangedEvent;
import com.garravan.kemro.plc.event.ProfileChangedListener;
import com.garravan.kemro.plc.network.ApCurveData;
import com.garravan.kemro.plc.network.ApProfile;
import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiApService;
import com.garravan.util.KChangeEvent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every service call is scoped by m_profileId, so initRecorder must have completed before any
 * other method is used.
 */
public class XYTubeMonitorRecorder extends AbstractTubeDataRecorder {

	/**
	 * Service-side profile index resolved from m_recorderName in initRecorder and never changed
	 * afterwards.
	 */
	protected int         m_profileId;
	/**
	 * Local snapshot of the profile: writeConfig edits it and writes it back, and profileChanged
	 * replaces it with a fresh copy from the service.
	 */
	protected ApProfile   m_profileData;
	/**
	 * One instance serves as the measure-state, profile and curve-data listener for this profile.
	 */
	private InternalListener listener;
	

	
	/**
	* @param recorderName name of the recorder profile
	*/
	public XYTubeMonitorRecorder(String recorderName) throws RecorderNotFoundException {
	
		// Any RecorderNotFoundException raised while the superclass is constructed propagates to
		// the caller.
		super(recorderName);
	}
	
	protected void initRecorder() throws RecorderNotFoundException {
		
		HmiApService service = HmiApService.getService();
		
		listener = new InternalListener();
		
		try {
				
			service.getProfiles();
			// A name the service cannot resolve surfaces here as a NetworkException or
			// IOException, which the handlers below turn into RecorderNotFoundException.
			m_profileId          = service.getProfileId(m_recorderName);
			m_profileData        = service.getProfile(m_profileId);
			
			// The models are built before the listeners are registered because the listener
			// callbacks read m_recordedDataConfig.
			initModels(m_profileData);
			service.activateProfile(m_profileId);
			service.addMeasureStateListener(m_profileId,listener);
			service.addProfileListener(m_profileId,listener);
			service.addCurveDataChangedListener(m_profileId,listener);

		}catch(NetworkException e) {
		
			// Network and I/O failures are both reported as RecorderNotFoundException, so a caller
			// cannot tell a missing profile from a broken connection.
			m_logger.debug(m_recorderName + " -  initRecorder failed", e);
			throw new RecorderNotFoundException(m_recorderName);
		
		}catch(IOException e) {
		
			m_logger.debug(m_recorderName + " -  initRecorder failed", e);
			throw new RecorderNotFoundException(m_recorderName);
		}
	}
	
	/**
	 * Replaces both m_recorderConfig and m_recordedDataConfig with new objects built from
	 * profileData.
	 */
	protected void initModels(ApProfile profileData) {
		
		TimeMeasureConfig tc = new TimeMeasureConfig();
		
		initMeasure(profileData,tc);
		m_recorderConfig = tc;
		ApSvData[] xyData = profileData.getSvData();
		// Created with the pair count, e.g. a profile with 3 X/Y pairs gives
		// RecordedDataConfig(3), and 3 element configs are then added to it.
		m_recordedDataConfig = new RecordedDataConfig(xyData.length);
		initRecordedDataconfig(profileData,m_recordedDataConfig);
	}
	
	/**
	 * Adds one element config to rc for each X/Y pair, in the profile's own order. profileChanged
	 * also calls this to build a fresh config to compare against, so the element order here
	 * determines the target order there.
	 */
	void initRecordedDataconfig(ApProfile profileData,RecordedDataConfig rc) {
		
		HmiApService service = HmiApService.getService();
		ApSvData[] xyData = profileData.getSvData();
		SvId[][] ids;
		
		try {
			
			// Each row is an X/Y SvId pair that has a trend group, with X at index 0 and Y at
			// index 1. If the call fails, the empty array leaves the trend flag off for every
			// element.
			ids = service.getCurveGroupeIds(m_profileId);
		
		}catch(NetworkException e) {

			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e);
			ids = new SvId[0][0];	
		
		}catch(IOException e) {

			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e);
			ids = new SvId[0][0];
			
		}
		
		for(int i=0;i<xyData.length;i++) {
					
					XYTubeRecorderElemConfig xyconfig = new XYTubeRecorderElemConfig(xyData[i]);
					initElement(service, ids, xyData[i], xyconfig);
					xyconfig.setVisible(true);
					rc.add(xyconfig);
		}
	}
	/**
	 * Fills one element from the service. Each failing lookup is logged or ignored, and the
	 * remaining settings are still applied, so an element is always produced.
	 */
	private void initElement(HmiApService service, SvId[][] ids, ApSvData xyData, XYTubeRecorderElemConfig xyconfig) {
		try {
			// limits[0] becomes the upper Y tolerance and limits[1] the lower one. The single
			// delta X serves as both the lower and the upper X tolerance.
			double limits[] = service.getCurveLimits(m_profileId,xyData.getXSvData().getSvId(),xyData.getYSvData().getSvId());
			xyconfig.setLowerXTol(service.getDeltaX(m_profileId,xyData.getXSvData().getSvId(),xyData.getYSvData().getSvId()));
			xyconfig.setUpperXTol(xyconfig.getLowerXTol());
			xyconfig.setUpperYTol(limits[0]);
			xyconfig.setLowerYTol(limits[1]);
		}catch(NetworkException e) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e);
		}catch(IOException e) {
			m_logger.debug(m_recorderName + " - initRecordedDataConfig failed", e);
		}				
				// Trend is on only when this exact X/Y pair appears in ids. Each row must hold at
				// least two entries.
				xyconfig.setTrendActive(false);
				for(int j=0;j<ids.length;j++) {
					if(ids[j][0].equals(xyData.getXSvData().getSvId()) && ids[j][1].equals(xyData.getYSvData().getSvId())) {
									xyconfig.setTrendActive(true);
									break;
					}
				}
				
				// The reference-curve flag becomes true only if the upper ideal curve can be read
				// and the ideal curve was not built from the group. Any exception leaves it false.
				try {
					xyconfig.setRefCurveAvailable(false);
					service.getUpperIdealCurve(m_profileId,xyData.getXSvData().getSvId(),xyData.getYSvData().getSvId());
					xyconfig.setRefCurveAvailable(!service.isIdealCurveFromGroup(m_profileId,xyData.getXSvData().getSvId(),xyData.getYSvData().getSvId()));
				}catch(Exception e) {}
				
				try {	
					// If this lookup throws, the buffer size keeps whatever value the element
					// config had before.
					xyconfig.setTrendBufferSize(service.getMaxGroupCurveCount(m_profileId,xyData.getXSvData().getSvId(),xyData.getYSvData().getSvId()));
				}catch(Exception e) {}
				// The colour and Y scale come from the Y signal, and the X scale from the X
				// signal.
				xyconfig.setColor(xyData.getYSvData().getColor());
				xyconfig.setUpperScale(xyData.getYSvData().getUpperScale());
				xyconfig.setLowerScale(xyData.getYSvData().getLowerScale());
				xyconfig.setUpperXScale(xyData.getXSvData().getUpperScale());
				xyconfig.setLowerXScale(xyData.getXSvData().getLowerScale());
				xyconfig.setVisible(true);
	}
	/**
	 * Copies the profile's delay, measure time and interval into the time-measure config.
	 */
	protected void initMeasure(ApProfile profileData, TimeMeasureConfig tc) {
		
		tc.setDelay(profileData.getDelay());
		tc.setDuration(profileData.getMeasureTime());
		tc.setInterval(profileData.getInterval());
	}

	/**
	 * Writes one element's colour, scales, trend buffer, tolerances and trend state to the
	 * service. Any failing call skips all the calls after it.
	 */
	protected void updateElementConfigInternal(IRecorderElemConfig elemConfig) {
		
		XYTubeRecorderElemConfig config = (XYTubeRecorderElemConfig) elemConfig;
		
			
		HmiApService service = HmiApService.getService();
		try {			
			SvId xId = ((XYRecorderElemVarId)config.getId()).getXId();
			SvId id = ((XYRecorderElemVarId)config.getId()).getId();
			service.setColor(m_profileId, xId, id, config.getColor().getRGB());
			service.setYScaleLimits(m_profileId, xId, id, config.getUpperScale(), config.getLowerScale());
			service.setXScaleLimits(m_profileId, xId, id, config.getUpperXScale(), config.getLowerXScale());
			// A buffer size of 0 is sent as 1, and the value is written only when it differs from
			// the service's. For example, config 0 with service 1 writes nothing, while config 5
			// with service 1 writes 5.
			if(service.getMaxGroupCurveCount(m_profileId, xId, id) != (config.getTrendBufferSize()==0 ? 1: config.getTrendBufferSize())) {
				service.setMaxGroupCurveCount(m_profileId, xId, id, config.getTrendBufferSize()==0 ? 1: config.getTrendBufferSize());	
			}	
			// Tolerances are written only in absolute monitoring. Only the lower X tolerance is
			// sent, as the delta X.
			if(config.isAbsolutMonitoring()) {
                                service.setCurveLimits(m_profileId, xId, id, config.getUpperYTol(), config.getLowerYTol());			
				service.setDeltaX(m_profileId, xId, id, config.getLowerXTol());
			}
			// Activation comes before start, and stop comes before deactivation.
			if(config.isTrendActive()) {
                                service.activateCurveForGroup(m_profileId, xId, id);
                                service.startCurveGroupForSv(m_profileId, xId, id);
                        }else{
                                service.stopCurveGroupForSv(m_profileId, xId, id);
                                service.deactivateCurveForGroup(m_profileId, xId, id);
                        }

		}catch(NetworkException e) {
			m_logger.debug(m_recorderName + " -  updateElementConfig failed", e);
		}catch(IOException e) {
			m_logger.debug(m_recorderName + " -  updateElementConfig failed", e);
		}
	}

	/**
	 * Deactivates the profile, copies the timing values into m_profileData, writes the profile
	 * with the service's current change count and reactivates it.
	 */
	protected void writeConfig(IRecorderConfig config) {
		
		HmiApService service = HmiApService.getService();
		service.deactivateProfile(m_profileId);
		TimeMeasureConfig c = (TimeMeasureConfig)config;
		m_profileData.setInterval(c.getInterval());
		m_profileData.setDelay(c.getDelay());
		m_profileData.setMeasureTime(c.getDuration());
		try{
			// The change count is fetched immediately before setProfile, so the written profile
			// carries the service's latest count.
			m_profileData.setChangeCount(service.getChangeCount(m_profileId));
			service.setProfile(m_profileData);
		}catch(IOException ioe) {
			m_logger.debug(m_recorderName + " -  writeConfig failed", ioe);
		}catch(NetworkException ne) {
			m_logger.debug(m_recorderName + " -  writeConfig failed", ne);
		}
		
		// The local config takes the new values even if writing the profile failed.
		m_recorderConfig.assignData(config);
		try{
			service.activateProfile(m_profileId);
		}catch(NetworkException ne) {
			m_logger.kebaDebug(m_recorderName + " -  activate failed", ne);
		}catch(IOException ue) {
			m_logger.kebaDebug(m_recorderName + " -  activate failed", ue);
		}
	}
	/**
	 * Makes no service call. It only notifies state listeners with state code 6 and always returns
	 * true.
	 */
	public boolean startRecorder() {
		
		fireValueChanged(
			new RecorderStateChangedEvent(this, 6),
			IRecorderStateListener.class,
			"recorderStateChanged",
			RecorderStateChangedEvent.class);
		return true;
	}

	/**
	 * Makes no service call. It only notifies state listeners with state code 7 and always returns
	 * true.
	 */
	public boolean stopRecorder() {
	
		fireValueChanged(
			new RecorderStateChangedEvent(this, 7), 
			IRecorderStateListener.class, 
			"recorderStateChanged",
			RecorderStateChangedEvent.class);
		return true;
	}
	
	/**
	 * For every element it clears the ideal curve, optionally rebuilds it from the trend group,
	 * then recalculates the limit curves. A failed group step does not stop the limit calculation.
	 */
	public void calculateLimitData(boolean fromGroup) {
	
		HmiApService service = HmiApService.getService();
		XYTubeRecorderElemConfig tmp;
		Enumeration elems = m_recordedDataConfig.elements();
		
		while(elems.hasMoreElements()) {
			tmp = (XYTubeRecorderElemConfig) elems.nextElement();
			
			deleteIdealData(tmp.getId());
			
			SvId id  = ((XYRecorderElemVarId)tmp.getId()).getId();
			SvId xId = ((XYRecorderElemVarId)tmp.getId()).getXId();
			
			if (fromGroup) {
				try {
										
					service.setIdealCurveFromGroup(m_profileId, xId, id);
					
				}catch(NetworkException e) {
					
				m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
				
				}catch(IOException e) {
					
					m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
				}
			}
			try {
				
				service.calculateLimitCurves(m_profileId, xId, id);
				
			}catch(NetworkException e) {
				
			m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
			
			}catch(IOException e) {
				
				m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
			}
		}
	}
	
		/**
		 * Returns one TubeRecordedData per buffered group curve, each tagged with id. It returns
		 * null if the service call fails.
		 */
		public IRecordedData[] getGroupData(IRecorderElemId id) {
	
		HmiApService service = HmiApService.getService();
		TubeRecordedData[] curves = null;
		XYRecorderElemVarId elemId = (XYRecorderElemVarId) id;
		try {
						
			ApCurveData[] groupData = service.getCurveGroupValues(m_profileId, elemId.getXId(), elemId.getId());
			curves = new TubeRecordedData[groupData.length];
			for(int i=0;i<curves.length;i++) {
				
				curves[i] = new TubeRecordedData(groupData[i]);
				curves[i].setId(id);
			}
		} catch (NetworkException e) {
			
			m_logger.debug(m_recorderName + " -  getGroupData failed", e);
		
		} catch (IOException ioe) {
			
			m_logger.debug(m_recorderName + " -  getGroupData failed", ioe);
		}
		
		return curves;
	}
	
	/**
	 * In import mode this returns the imported reference values, the same data getUpperIdealData
	 * returns. Otherwise it fetches the curve from the service and returns null on failure.
	 */
	public IRecordedData getLowerIdealData(IRecorderElemId id) {
		
		if(m_import) {
			
			int idx = findImportIdx(id);
			return m_importdata.m_data[idx].m_refValues;
			
		}
		else {
		
			HmiApService service = HmiApService.getService();
			TubeRecordedData tubeData = null;
			XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
			
			try{
				
				ApCurveData data = service.getLowerIdealCurve(m_profileId, xyId.getXId(), xyId.getId());
				tubeData = new TubeRecordedData(data);
				tubeData.setId(id);

			}catch(NetworkException e) {
				
				m_logger.debug(m_recorderName + " -  getLowerIdealData failed", e);
			}catch(IOException ioe) {
			
				m_logger.debug(m_recorderName + " -  getLowerIdealData failed", ioe);
			}
	
			return tubeData;
		}
	}
	/**
	 * In import mode this returns the imported lower tube values. Otherwise it returns null if the
	 * service call fails.
	 */
	public IRecordedData getLowerLimitData(IRecorderElemId id) {
		
		if(m_import) {
			
			int idx = findImportIdx(id);
			return m_importdata.m_data[idx].m_lowerTubeValues;
			
		}
		else {
			
			HmiApService service = HmiApService.getService();
			TubeRecordedData tubeData = null;
			XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
			try{
	
				ApCurveData data = service.getLowerLimitCurve(m_profileId, xyId.getXId(), xyId.getId());
				tubeData = new TubeRecordedData(data);
				tubeData.setId(id);
			}catch(NetworkException e) {
					
					m_logger.debug(m_recorderName + " -  getLowerLimitData failed", e);
			}catch(IOException ioe) {
					m_logger.debug(m_recorderName + " -  getLowerLimitData failed", ioe);
			}
	
			return tubeData;
		}
	}
	
	/**
	 * In import mode this returns the imported reference values. Otherwise it returns null if the
	 * service call fails.
	 */
	public IRecordedData getUpperIdealData(IRecorderElemId id) {
		
		if(m_import) {
			
			int idx = findImportIdx(id);
			return m_importdata.m_data[idx].m_refValues;
			
		}
		else {
		
			HmiApService service = HmiApService.getService();
			TubeRecordedData tubeData = null;
			XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
			
			try {
				
				ApCurveData data = service.getUpperIdealCurve(m_profileId, xyId.getXId(), xyId.getId());
				tubeData = new TubeRecordedData(data);
				tubeData.setId(id);
	
			}catch(NetworkException e) {
				
					m_logger.debug(m_recorderName + " -  getUpperIdealData failed", e);
		
			}catch(IOException ioe) {
				m_logger.debug(m_recorderName + " -  getUpperIdealData failed", ioe);
			}
	
			return tubeData;
		}
	}
	
	/**
	 * In import mode this returns the imported upper tube values. Otherwise it returns null if the
	 * service call fails.
	 */
	public IRecordedData getUpperLimitData(IRecorderElemId id) {
		
		if(m_import) {
			
			int idx = findImportIdx(id);
			return m_importdata.m_data[idx].m_upperTubeValues;
			
		}
		else {
		
			HmiApService service = HmiApService.getService();
			TubeRecordedData tubeData = null;
			XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
			
			try {
				
				ApCurveData data = service.getUpperLimitCurve(m_profileId, xyId.getXId(), xyId.getId());
				tubeData = new TubeRecordedData(data);	
				tubeData.setId(id);
				
			}catch(NetworkException e) {
				
					m_logger.debug(m_recorderName + " -  getUpperLimitData failed", e);
		
			}catch(IOException ioe) {
				m_logger.debug(m_recorderName + " -  getUpperLimitData failed", ioe);
			}
	
			return tubeData;
		}
	
	}
	
	/**
	 * Clears the existing ideal curve, marks the element as having a reference curve, then asks
	 * the service to take the current curve as ideal. Only the returned boolean reports whether
	 * that call succeeded.
	 */
	public boolean setIdealData(IRecorderElemId id) {
		
		boolean result = true;
		deleteIdealData(id);
		XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
		((ITubeRecorderElemConfig)m_recordedDataConfig.get(id)).setRefCurveAvailable(true);
		try {
		
			HmiApService service = HmiApService.getService();
			service.setIdealCurve(m_profileId, xyId.getXId(), xyId.getId());

		}catch(NetworkException e) {
			
					m_logger.debug(m_recorderName + " -  setIdealData failed", e);
					result = false;
	
		}catch(IOException ioe) {
			
			m_logger.debug(m_recorderName + " -  setIdealData failed", ioe);
			result = false;
		}
	
		return  result;
	}
	
	/**
	 * Reports the profile's maximum point count, or 0 if the service cannot be reached.
	 */
	public int getRecorderSize() {

		HmiApService service = HmiApService.getService();
		try {
			
			return service.getMaxPointCount(m_profileId);

		}catch (NetworkException ne) {
			
			m_logger.debug(m_recorderName + " - getRecorderSize failed", ne);
		
		}catch (IOException ie) {
			
			m_logger.debug(m_recorderName + " - getRecorderSize failed", ie);
		}
	
		return 0;
	}
	
	/**
	 * Returns the current curve of one X/Y pair, or null on failure.
	 */
	public IRecordedData getRecordedData(IRecorderElemId id) {
	
		HmiApService service = HmiApService.getService();
		SvId xId = ((XYRecorderElemVarId) id).getXId();
		SvId svId = ((XYRecorderElemVarId) id).getId();
		TubeRecordedData data = null;
		
		try {
		
			int startidx = service.getStartIndex(m_profileId,xId,svId);
			// The range arguments are 0 and the start index just read from the service.
			ApCurveData curveData = service.getCurve(m_profileId,xId,svId,0,startidx);
			data = new TubeRecordedData(curveData);
			data.setId(id);

		}catch (NetworkException ne) {
		
			m_logger.debug(m_recorderName + " - getRecordedData failed", ne);
		
				
		}catch (IOException ie) {
			
				m_logger.debug(m_recorderName + " - getRecordedData failed", ie);
		}
	
		return data;
	}
	
	/**
	 * Uses the second entry of the service's measure-state array. It returns 1 when the query
	 * fails.
	 */
	public int getRecorderState() {
	      	
		try{
			
			return HmiApService.getService().getMeasureState(m_profileId)[1];
	
		}catch(NetworkException ne) {
			
			m_logger.debug(m_recorderName + " - getRecorderState failed", ne);
		
		}catch (IOException ie) {
			
			m_logger.debug(m_recorderName + " - getRecorderState failed", ie);
		}
	
	
		return 1;
	}
	
	/**
	 * Writes the supplied curve as both the lower and the upper ideal curve. mid must be a
	 * TubeRecordedData, and id must be in m_recordedDataConfig.
	 */
	public boolean setIdealData(IRecorderElemId id, IRecordedData mid) {
		
		deleteIdealData(id);
		((ITubeRecorderElemConfig)m_recordedDataConfig.get(id)).setRefCurveAvailable(true);
		ApCurveData data = new ApCurveData(0,((TubeRecordedData)mid).getXData(),((TubeRecordedData)mid).getYData());
		data.setYSvId(((XYRecorderElemVarId) id).getId());
		data.setXSvId(((XYRecorderElemVarId) id).getXId());
		try{
			HmiApService.getService().setLowerIdealCurve(m_profileId, data);
			HmiApService.getService().setUpperIdealCurve(m_profileId, data);
			return true;
		}catch(NetworkException e) {
				
				m_logger.debug(m_recorderName + " - setIdealData failed", e);
		}catch(IOException ioe) {
			
			m_logger.debug(m_recorderName + " - setIdealData failed", ioe);	
		}
		
		return false;
	}
	
	/**
	 * Single-element form of calculateLimitData. Unlike the all-elements form, it clears the ideal
	 * curve only when fromGroup is true.
	 */
	public void calculateLimitData(IRecorderElemId xyId, boolean fromGroup) {
		
		HmiApService service = HmiApService.getService();
		SvId id = ((XYRecorderElemVarId) xyId).getId();
		SvId xId = ((XYRecorderElemVarId) xyId).getXId();
		
		if(fromGroup) {

			try{
				deleteIdealData(xyId);
				service.setIdealCurveFromGroup(m_profileId, xId, id);
				
			}catch(NetworkException e) {
				
				m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
				
			}catch(IOException ioe) {
				
				m_logger.debug(m_recorderName + " -  calculateLimitData failed", ioe);
			}
		}
		try{
			
			service.calculateLimitCurves(m_profileId, xId, id);
			
		}catch(NetworkException e) {
			
			m_logger.debug(m_recorderName + " -  calculateLimitData failed", e);
			
		}catch(IOException ioe) {
			
			m_logger.debug(m_recorderName + " -  calculateLimitData failed", ioe);
		}
	}
	
	/**
	 * The reference flag is cleared before the service call, so it stays false even if deletion
	 * fails. id must be present in m_recordedDataConfig.
	 */
	public void deleteIdealData(IRecorderElemId xyId) {
		
		((ITubeRecorderElemConfig)m_recordedDataConfig.get(xyId)).setRefCurveAvailable(false);
		XYRecorderElemVarId id = (XYRecorderElemVarId) xyId;
		try {
			HmiApService.getService().deleteIdealCurve(m_profileId, id.getXId(), id.getId());
			
		}catch(NetworkException e) {
			
			m_logger.debug(m_recorderName + " -  setIdealData failed", e);
				
		}catch(IOException ioe) {
			
			m_logger.debug(m_recorderName + " -  setIdealData failed", ioe);
		}
	
	}
	
	/**
	 * Deletes the buffered group curves of one pair. The config event is fired only if the service
	 * call succeeds.
	 */
	public void deleteGroupData(IRecorderElemId id, boolean invalidateCurveCount) {
		
		try {
			XYRecorderElemVarId xyId = (XYRecorderElemVarId) id;
			HmiApService.getService().deleteBufferdCurves(m_profileId, xyId.getXId(), xyId.getId(), invalidateCurveCount);
			RecorderConfigEvent event = new RecorderConfigEvent(this);
			event.setType(6);
			event.setElement(id);
			fireValueChanged(event,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class);
		
		}catch(NetworkException e) {
			
			m_logger.debug(m_recorderName + " - deleteGroupData failed", e);
				
		}catch(IOException ioe) {
			
			m_logger.debug(m_recorderName + " - deleteGroupData failed", ioe);
		}
	}
			
	/**
	 * Linear search through the imported entries. It returns the first entry whose element id
	 * equals id, or -1 if none does.
	 */
	private int findImportIdx(IRecorderElemId id) {

		for(int i=0;i<this.m_importdata.m_data.length;i++) {
			
			if(m_importdata.m_data[i].m_elem.getId().equals(id)) {
				
				return i;
			}
		}
	
		return -1;
	}
	
	public boolean deleteLimitData(IRecorderElemId id) {

		XYRecorderElemVarId xyId = (XYRecorderElemVarId)id;
		ApCurveData data = new ApCurveData(0,new double[0],new double[0]);
		data.setXSvId(xyId.getXId());
		data.setYSvId(xyId.getId());
		return true;		
	}
	
	/**
	 * Format type 0 selects the binary format, and any other value selects ASCII.
	 */
	protected IDataFormat getDataFormat(int formatType) {
		
		if(formatType == 0) {
	
			return new FormatBinary();
		}
		else {
	
			return new FormatAscii();
		}
	}
	
	
	/**
	 * Returns false both when the ideal curve did not come from the group and when the query
	 * fails.
	 */
	public boolean isIdealDataFromGroup(IRecorderElemId id) {
	
		XYRecorderElemVarId xyId = (XYRecorderElemVarId)id;
		try{
			
			return HmiApService.getService().isIdealCurveFromGroup(m_profileId,xyId.getXId(),xyId.getId());
				
		}catch(NetworkException e){
			
			return false;
	
		}catch(IOException ioe) {
			
			return false;
		}
	}
	
	/**
	 * Converts the inserted elements, the deleted elements and the full passed config into
	 * ApSvData arrays. The parameter shadows the field, so the order array follows the passed
	 * config, not the field.
	 */
	protected void setRecordedDataConfigInternal(Vector insertElements,Vector deleteElements, RecordedDataConfig m_recordedDataConfig,boolean add) {
		
		HmiApService service = HmiApService.getService();
		ApSvData[] insert = null;
		ApSvData[] delete = null; 
		
		ApSvData[] order = null;
		
		// insert and delete stay null when their list is null or empty.
		if(insertElements != null && insertElements.size() > 0) {
			
			int addSize  = insertElements.size();
			insert = new ApSvData[addSize];
			
			for(int i=0;i<addSize;i++) {
				
				insert[i] =  convertToSvData((XYTubeRecorderElemConfig)insertElements.elementAt(i));
			}
		}
		
		if(deleteElements != null && deleteElements.size() > 0) {
			
			int deleteSize  = deleteElements.size();
			delete = new ApSvData[deleteSize];
			
			for(int i=0;i<deleteSize;i++) {
				
				delete[i] =  convertToSvData((XYTubeRecorderElemConfig)deleteElements.elementAt(i));
			}
		}
		
		int recorderSize = m_recordedDataConfig.getSize();
		
		Enumeration enumeration = m_recordedDataConfig.elements();
		order   = new ApSvData[recorderSize];
		int orderidx = 0;
		
		while(enumeration.hasMoreElements()) {
		
			order[orderidx++] = convertToSvData((XYTubeRecorderElemConfig)enumeration.nextElement()) ;
		}
		
		// The arrays are sent to the service only when add is true.
		if(add) {
		
			service.addRemoveCurves(m_profileId,insert,delete,order);
		}
	}
		
	/**
	 * Both signals take the element's colour. The X signal takes the X scale limits and the Y
	 * signal the Y scale limits, and the element's delta X goes into the pair.
	 */
	private ApSvData convertToSvData(XYTubeRecorderElemConfig elem) {
	
		XYRecorderElemVarId varid = (XYRecorderElemVarId)elem.getId();
		MicSvData xyXData = new MicSvData(varid.getXId(),elem.getColor(),elem.getUpperXScale(),elem.getLowerXScale());
		MicSvData xyYData = new MicSvData(varid.getId(),elem.getColor(),elem.getUpperScale(),elem.getLowerScale());
		return new ApSvData(xyXData,xyYData,elem.getDeltaX(),true);
	}
	
	/**
	 * Each callback returns at once in import mode, so imported data is not overwritten by live
	 * events.
	 */
	class InternalListener implements MeasureStateChangedListener,CurveDataChangedListener,ProfileChangedListener {
		public void measureStateChanged(MeasureStateChangedEvent e) {
			
			if(m_import) {
				
				return;
			}
			
			// Forwards the controller's measure state unchanged as the recorder state.
			RecorderStateChangedEvent event = new RecorderStateChangedEvent(XYTubeMonitorRecorder.this, e.getMeasureState());			
			fireValueChanged(
				event,
				IRecorderStateListener.class,
				"recorderStateChanged",
				RecorderStateChangedEvent.class);
		
		}
				
		public void curveDataChanged(KChangeEvent ee) {
			
			
			if(m_import) {
		
				return;
			}

			// The event source is expected to be an array of ApCurveData.
			ApCurveData[] datas = (ApCurveData[]) ((MicChangedEvent)ee).getSource();
			TubeRecordedData[] recordedDatas = new TubeRecordedData[datas.length];
			
			// Each incoming curve is matched to an element by both its Y and its X SvId. Unmatched
			// curves leave null slots, e.g. 3 curves with 2 matches give an array of length 3 with
			// one null.
			for(int i=0;i<recordedDatas.length;i++) {
			
				
				Enumeration enumeration = m_recordedDataConfig.elements();
				XYTubeRecorderElemConfig recorderElemConfig;
				XYRecorderElemVarId varId;
				ApCurveData data = datas[i];
				
				SvId yId = data.getYSvId();
				SvId xId = data.getXSvId();
				
				while(enumeration.hasMoreElements()) {
					
					recorderElemConfig =(XYTubeRecorderElemConfig)enumeration.nextElement();
					
					varId = (XYRecorderElemVarId)recorderElemConfig.getId();
					if(varId.getId().equals(yId) && varId.getXId().equals(xId)) {
				
						recordedDatas[i] = new TubeRecordedData(datas[i]);
						recordedDatas[i].setId(varId);
						break;
					}
				}
			}
				
			RecorderDataEvent event = new RecorderDataEvent(XYTubeMonitorRecorder.this, recordedDatas);
			fireValueChanged(
				event,
				IRecorderDataListener.class,
				"dataChanged",
				RecorderDataEvent.class);
		}
	
		/**
		 * Reloads the profile and compares it with the current config. Elements no longer in the
		 * profile are removed, changed ones are updated, new ones are added, and the order is
		 * aligned with the profile.
		 */
		public void profileChanged(ProfileChangedEvent e) {
		
			if(m_import) {
		
				return;
			}
		
			HmiApService service = HmiApService.getService();
			try {
				
				m_profileData = service.getProfile(e.getProfileId());
				RecordedDataConfig rc = new RecordedDataConfig(5);
				// This fresh config is only used for comparison. Its elements are copied or added
				// into m_recordedDataConfig.
				initRecordedDataconfig(m_profileData,rc);
				RecorderConfigEvent event;

				Enumeration enumeration = null;
			
				try {
						
					// Iterates over a clone because elements are removed from m_recordedDataConfig
					// inside the loop.
					enumeration = ((RecordedDataConfig)(m_recordedDataConfig.clone())).elements();
		
				}catch(CloneNotSupportedException ce) {
						
					m_logger.kebaDebug(m_recorderName + " -  clone failed", ce);
				}
				
				RecorderConfigEvent tubeEvent;
				int changedEventCount = 0;
				
				while(enumeration.hasMoreElements()) {

					boolean visible;
					XYTubeRecorderElemConfig elem = (XYTubeRecorderElemConfig)enumeration.nextElement();
					if(rc.get(elem.getId()) == null) {
						
						tubeEvent = new RecorderConfigEvent(XYTubeMonitorRecorder.this);
						tubeEvent.setType(4);
						tubeEvent.setElement(elem.getId());
						m_recordedDataConfig.remove(elem);
						fireValueChanged(
							tubeEvent,
							IRecorderConfigListener.class,
							"configChanged",
							RecorderConfigEvent.class);
						changedEventCount = 1;
						
					}else if(!elem.equals(rc.get(elem.getId()))) {
						
						// The visibility is saved and restored because elements in the fresh
						// config are always set visible, which would otherwise override the user's
						// choice.
						visible = elem.isVisible();
						elem.assignDataFrom(rc.get(elem.getId()));
						elem.setVisible(visible);
						tubeEvent = new RecorderConfigEvent(XYTubeMonitorRecorder.this);
						tubeEvent.setType(1);
						tubeEvent.setElement(elem.getId());
						fireValueChanged(
							tubeEvent,
							IRecorderConfigListener.class,
							"configChanged",
							RecorderConfigEvent.class);
					}
				}
				
				enumeration = rc.elements();
		
				while(enumeration.hasMoreElements()) {
					
					XYTubeRecorderElemConfig elem = (XYTubeRecorderElemConfig)enumeration.nextElement();
					if(m_recordedDataConfig.get(elem.getId()) == null) {
						
						tubeEvent = new RecorderConfigEvent(XYTubeMonitorRecorder.this);
						tubeEvent.setType(5);
						tubeEvent.setElement(elem.getId());
						m_recordedDataConfig.add(elem);
						fireValueChanged(
							tubeEvent,
							IRecorderConfigListener.class,
							"configChanged",
							RecorderConfigEvent.class);
						changedEventCount = 1;
						
					}
					
					// Moves the element to its index in the fresh config, so the final order
					// follows the profile.
					if(rc.indexOf(elem.getId()) != m_recordedDataConfig.indexOf(elem.getId())) {
						
						m_recordedDataConfig.changeOrder(elem.getId(),rc.indexOf(elem.getId()));
					}
				}
				
				// The summary event is fired only after an addition or removal, not after updates
				// alone.
				if(changedEventCount != 0) {
					
					event = new RecorderConfigEvent(XYTubeMonitorRecorder.this);
					event.setType(1);
					fireValueChanged(
						event,
						IRecorderConfigListener.class,
						"configChanged",
						RecorderConfigEvent.class);
				}
				
			
			}catch(NetworkException ne) {
				m_logger.debug(m_recorderName + " - profileChanged failed", ne);
							
			}catch(IOException ie) {
				m_logger.debug(m_recorderName + " - profileChanged failed", ie);
			}
		}
	}
}
