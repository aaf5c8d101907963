/*
 * Presents two recorder configurations as one: getters read only the first, setters write the same
 * value to both so they stay equal, and assignData and clone act on each half.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.garravan.kemro.kvs.recorder.IRecorderConfig;

public class CombinedRecorderConfig implements IRecorderConfig {

	private IRecorderConfig m_configRec1;
	private IRecorderConfig m_configRec2;
	
	public CombinedRecorderConfig(final IRecorderConfig rec1Cfg, final IRecorderConfig rec2Cfg) {
		m_configRec1 = rec1Cfg;
		m_configRec2 = rec2Cfg;
	}
	
	/**
	 * The source must be a combined config; each half copies from the matching half of the source.
	 */
	public void assignData(final IRecorderConfig recCfg) {
		final CombinedRecorderConfig cfg = 
			(CombinedRecorderConfig) recCfg;
		
		m_configRec1.assignData(cfg.m_configRec1);
		m_configRec2.assignData(cfg.m_configRec2);
	}

	public int getInterval() {
		return m_configRec1.getInterval();
	}

	public int getDelay() {
		return m_configRec1.getDelay();
	}

	public int getDuration() {
		return m_configRec1.getDuration();
	}

	public void setInterval(final int interval) {
		m_configRec1.setInterval(interval);
		m_configRec2.setInterval(interval);		
	}

	public void setDelay(final int delay) {
		m_configRec1.setDelay(delay);
		m_configRec2.setDelay(delay);
	}

	public void setDuration(final int duration) {
		m_configRec1.setDuration(duration);
		m_configRec2.setDuration(duration);
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone leaves both halves shared with this object, so each is replaced by its own
		// clone.
		final CombinedRecorderConfig cfg = (CombinedRecorderConfig) super.clone();
		cfg.m_configRec1 = (IRecorderConfig) m_configRec1.clone();
		cfg.m_configRec2 = (IRecorderConfig) m_configRec2.clone();
		return cfg;
	}

	public IRecorderConfig getConfigRec1() {
		return this.m_configRec1;
	}
	
	public IRecorderConfig getConfigRec2() {
		return this.m_configRec2;
	}
}
