package com.garravan.kemro.plc.network;

/**
 * The measure settings of a software oscilloscope profile: those of a periodic (pdp) profile
 * together with the trigger that starts the recording.
 */
public class SwoProfileMeasure extends PdProfileMeasure {

    private PdTriggerProfileMeasure m_triggerMeasure;

    /**
     * @param hostName    the name of the measured host, in most cases this is a plc
     */
    public SwoProfileMeasure(String hostName) {
        super(hostName);
    }

    public PdTriggerProfileMeasure getTriggerMeasure() {
        return m_triggerMeasure;
    }

    public void setTriggerMeasure(PdTriggerProfileMeasure triggerMeasure) {
        m_triggerMeasure = triggerMeasure;
    }
}
