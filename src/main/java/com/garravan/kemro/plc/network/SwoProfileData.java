package com.garravan.kemro.plc.network;

/**
 * A software oscilloscope profile: a periodic (pdp) profile whose measure is a
 * SwoProfileMeasure, so it carries the trigger besides the measure settings.
 */
public class SwoProfileData extends PdProfileData {

    /**
     * @param hostName    indicates a host, where the data belongs to, in most cases this is a plc
     */
    public SwoProfileData(String hostName) {
        super(hostName);
        setMeasure(new SwoProfileMeasure(hostName));
    }
}
