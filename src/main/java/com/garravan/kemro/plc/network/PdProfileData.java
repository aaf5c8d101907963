package com.garravan.kemro.plc.network;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * represents a PD profile, which contains general information about a pd recorder, like sampling times, interval times, ...
 * This information has to be set in the member variables.
 */
public class PdProfileData {

    /**
     * Identifies this profile in the list of known profiles (see PdProfiles.indexOf(int)); it is
     * written by toString but not by getXml.
     */
    private int profileId;

	//measure data:
    private PdSvData[] svData;
    
    private String name;
    
    /**
     * Holds every setting except the profile id, the name and the observed variables; all the
     * setters and getters below delegate here.
     */
    private PdProfileMeasure measure;
    
    /**
     * Null selects the default HmiVariableService; the same host is handed to the measure and to
     * every PdSvData built in setData.
     */
    private String m_targetHost;
    
    // define Category for logger support
    static Category CAT = Category.getInstance(PdProfileData.class.getName());

    public PdProfileData() {
        this(null);
    }
    
    /**
     * @param hostName    indicates a host, where the data belongs to, in most cases this is a plc
     */
    public PdProfileData(String hostName) {
        m_targetHost = hostName;
    	// The measure gets the same host so counter names resolve against the same variable
    	// service as the observed variables.
    	measure = new PdProfileMeasure(m_targetHost);
    }
    
    /**
     * sets the variable id, whose value rising of falling edges are counted wihle the recording
     * @param counterId    the variable id
     */
    public void setCounterId(SvId counterId) {
        measure.setCounterId(counterId);
    }

    /**
     * sets the unique profile id
     * @param profileId    the id
     */
    public void setProfileId(int profileId) {
        this.profileId=profileId;
    }
    
    /**
     * sets the name of this profile
     * @param name    the name
     */
    
    public void setProfileName(String name) {
        this.name = name;
    }
    
    /**
     * returns the name of this profile
     * @return  the name
     */
    public String getProfileName() {
        return name;
    }
    
    /**
     * sets the counts, for which the counter value has to change, to start the recording 
     * @param changeCounts    an array of counts
     */
    public void setChangeCounts(int[] changeCounts) {
        measure.setChangeCounts(changeCounts);
    }

    /**
     * sets the type of the measure. this can be one of
     * <ul>
     *  <li> PDP_PROFILE: Periodic direct sampling
     *  <li> PDG_PROFILE: event-driven profile
     *  <li> PDM_PROFILE: average/min/max profile
     * </ul>
     * @param measType    the type
     */
    public void setMeasType(int measType) {
        measure.setMeasType(measType);
    }
    
    /**
     * sets the delay in seconds for a time driven trigger before sampling is started.
     * @param tDelay    the delay
     */
   public void setTDelay(float tDelay) {
        measure.setTDelay(tDelay);
    }

    /**
     * sets the intervall in seconds for a repetetive execution, if the time driven trigger starts a sampler. a value with 0 doesn't repeat
     * @param tInterval    the interval
     */
    public void setTInterval(float tInterval) {
        measure.setTInterval(tInterval);
    }
    
    /**
     * sets the duration in seconds, how long sampling takes place, if the time driven trigger starts a sampler
     * @param tDuration    the duration
     */
    public void setTDuration(float tDuration) {
        measure.setTDuration(tDuration);
    }
    
    /**
     * sets the count number, which have the be counted to start sampling while an event driven trigger
     * @param cDelay    the count number
     */
    public void setCDelay(int cDelay) {
        measure.setCDelay(cDelay);
    }
 
    /**
     * sets the count number, which sampling has to be repeated for a periodic execution, if the event driven trigger starts a sampler. a value of 0 doesn't repeat
     * @param cInterval    the count number
     */
   public void setCInterval(int cInterval) {
        measure.setCInterval(cInterval);
    }
    
    /**
     * sets the number of counts, sampling has to be executed, if the event driven trigger starts a sampler
     * @param cDuration    the count value
     */
    public void setCDuration(int cDuration) {
        measure.setCDuration(cDuration);
    }

    /**
     * sets the observed data variables as PdSvData-Objects
     * @param svData    the observed variables
     */
    public void setPdSvData(PdSvData[] svData) {
        // Stored as given; getXml and toString read svData.length, so it must be non-null before
        // either is called.
        this.svData = svData;
    }

    /**
     *  sets the number of shown values on the screen for a scrolling effect
     * @param dispScrollSize    the number of values
     */
    public void setDispScrollSize(int dispScrollSize) {
        measure.setDispScrollSize(dispScrollSize);
    }

    /**
     * sets the number of samples, needed for min/max profile
     * @param minMaxCount    the number of samples
     */
    public void setMinMaxCount(int minMaxCount) {
        // Maps to minMaxValCount in the measure; that value is neither written by getXml nor read
        // by setData.
        measure.setMinMaxValCount(minMaxCount);
    }

    /**
     * sets data out of a xml XmlDocument for this object.
     * @param doc    the XmlDocument with the data to set
     * @return  always an empty String
     */
    public String setData(XmlDocument doc) {
    	// Returns an empty string on every path. A null document leaves all settings and svData
    	// unchanged.
    	String s="";
    	if(doc==null) return s;
    	// Measure settings come first from the same document; getElementsByTagName then finds Sv
    	// elements anywhere in the tree.
    	measure.setData(doc);
        NodeList svList = doc.getElementsByTagName("Sv");
        PdSvData pdsv=null;
        int elemCount = svList.getLength();
        Vector vector = new Vector();
        // Elements whose variable does not exist, or that fail otherwise, are logged and skipped,
        // so 4 Sv elements with one unknown variable give 3 entries.
        for(int i=0; i<elemCount; i++) {
        	try {
        		// A fresh object per element means a failing element never leaves a partial entry
        		// in the vector.
        		pdsv = new PdSvData(m_targetHost);
        		pdsv.setData((ElementNode)svList.item(i));
        		vector.addElement(pdsv);
        	} catch(VarNotExistException vne) {
				// don't create profile's with not existing vars; only log instead of throwing
        		CAT.error("setting data; ignore variable: " + vne.getMessage());
        	} catch(Exception e) {
        		// if general error raises
        		CAT.error("general error setting vardata: " + e.getMessage());
        	}
        }
        // svData is replaced, never merged; a document without Sv elements yields an empty array,
        // not null.
        svData = new PdSvData[vector.size()];
        vector.copyInto(svData);
        return s;
    }

    /**
     * returns the set variable id for the counter thing
     * @return  the variable id
     */
    public SvId getCounterId() {
        return measure.getCounterId();
    }

    /**
     * returns the set profile id for this profile object
     * @return  the set profile id
     */
    public int getProfileId() {
        return profileId;
    }
    
    /**
     * returns the set counts, for which the counter value has to change, to start the recording 
     * @return    an array of counts
     */
    public int[] getChangeCounts() {
        return measure.getChangeCounts();
    }

    /**
     * returns the type of the measure. this can be one of:
     * <ul>
     *  <li> PDP_PROFILE: Periodic direct sampling
     *  <li> PDG_PROFILE: event-driven profile
     *  <li> PDM_PROFILE: average/min/max profile
     * </ul>
     * @return    the type
     */    
    public int getMeasType() {
        return measure.getMeasType();
    }
    
    /**
     * returns the delay in seconds for a time driven trigger
     * @return    the delay
     */
   public float getTDelay() {
        return measure.getTDelay();
    }

    /**
     * returns the intervall in seconds for a repetetive execution, if the time driven trigger starts a sampler. a value with 0 doesn't repeat
     * @return    the interval
     */
    public float getTInterval() {
        return measure.getTInterval();
    }
    
    /**
     * returns the duration in seconds, how long sampling takes place, if the time driven trigger starts a sampler
     * @return    the duration
     */
    public float getTDuration() {
        return measure.getTDuration();
    }
    
    /**
     * returns the count number, which have the be counted to start sampling while an event driven trigger
     * @return    the count number
     */
    public int getCDelay() {
        return measure.getCDelay();
    }
 
    /**
     * returns the count number, which sampling has to be repeated for a periodic execution, if the event driven trigger starts a sampler. a value of 0 doesn't repeat
     * @return    the count number
     */
   public int getCInterval() {
        return measure.getCInterval();
    }
    
    /**
     * returns the number of counts, sampling has to be executed, if the event driven trigger starts a sampler
     * @return    the count value
     */
    public int getCDuration() {
        return measure.getCDuration();
    }

    /**
     * returns the watched data variables
     * @return    the observed variables
     */
    public PdSvData[] getPdSvData() {
        return svData;
    }
    
    /**
     * retuns the size scrollable on display without scrolling
     * @return    the number of values
     */
    public int getDispScrollSize() {
        return measure.getDispScrollSize();    
    }
    
    /**
     * returns the number of samples, needed for min/max profile
     * @return    the number of samples
     */
    public int getMinMaxCount() {
        return measure.getMinMaxValCount();
    }

    /**
     * returns data from this object as an XmlDocument, which can be used with the method setData.
     * @return    the XmlDocument object with the data of this object.
     */
    public XmlDocument getXml() {
    	// The measure document's root is the PDProfile element; one child per observed variable is
    	// appended after the measure settings.
    	XmlDocument doc=measure.getXml();
    	ElementNode root = (ElementNode) doc.getFirstChild();
    	for(int i=0; i<svData.length; i++) {
    		// Each PdSvData builds its own document, so its node must be moved into doc with
    		// changeNodeOwner before appendChild accepts it.
    		Node node=svData[i].getXML().getFirstChild();
    		doc.changeNodeOwner(node);
    		root.appendChild(node);
    	}
        return doc;
    }
    
    /**
     * Text form that, unlike getXml, includes ProfileID but leaves out Scrollsize, InitCycles,
     * InitType, Sigma and MeanSampleCnt; each variable contributes its own toString.
     */
    public String toString() {
        HmiVariableService service = null;
        // Same service choice as PdProfileMeasure: a null host uses the default service.
        if(m_targetHost != null) {
            service = HmiVariableService.getService(m_targetHost);
        } else {
            service = HmiVariableService.getService();
        }
        String s="";
        // A missing counter or any failure resolving its name yields an empty PCounter instead of
        // an exception.
        if(measure.getCounterId()!=null)
        	try {
        		s=service.get(measure.getCounterId()).getName();
        	} catch(Exception e) {
        		s="";
        	}
        String xml="<PDProfile>\n";
        xml+="<ProfileID>"+profileId+"</ProfileID>\n";
        xml+="<MeasType>"+measure.getMeasType()+"</MeasType>\n";
        xml+="<PCounter>"+s+"</PCounter>\n";
        xml+="<TDelay>"+measure.getTDelay()+"</TDelay>\n";
        xml+="<TInterval>"+measure.getTInterval()+"</TInterval>\n";
        xml+="<TDuration>" + measure.getTDuration() + "</TDuration>\n";
        xml+="<CDelay>" + measure.getCDelay() + "</CDelay>\n";
        xml+="<CInterval>" + measure.getCInterval() + "</CInterval>\n";
        // No newline after CDuration; the variable entries follow directly.
        xml+="<CDuration>" + measure.getCDuration() + "</CDuration>";
        for(int i=0; i < svData.length; i++) xml+=svData[i];
        xml+="\n</PDProfile>";
        return xml;
    }

	/**
	 * gets the number of the first initcycles for scalar profiles.
	 * default is 50.
	 * @return    the initial sample counts for scalar profiles
	 */    
	public int getSampleCnt() {
		return measure.getSampleCnt();
	}
    
	/**
	 * gets the type of recording of the first mincycle values
	 * <ul>
	 * <li> 0: first values are recorded
	 * <li> 1: last values are recorded
	 * </ul>
	 * @return    the type
	 */    
	public int getInitType() {
		return measure.getInitType();
	}
    
	/**
	 * gets the number of samples for recording the mean values for min/max profiles
	 * @return    the count value
	 */    
	public int getMeanSampleCnt() {
		return measure.getMeanSampleCnt();
	}

	/**
	 * sets the number of samples for recording the mean values for min/max profiles
	 * @param v    the count value
	 */    
	public void setMeanSampleCnt(int v) {
		measure.setMeanSampleCnt(v);
	}
    
	/**
	 * sets the type of recording of the first mincycle values
	 * <ul>
	 * <li> 0: first values are recorded
	 * <li> 1: last values are recorded
	 * </ul>
	 * @param v    the type
	 */    
	public void setInitType(int v) {
		measure.setInitType(v);
	}
    
	/**
	 * sets the number of the first initcycles for scalar profiles.
	 * default is 50.
	 * @param v    the initial sample counts for scalar profiles
	 */    
	public void setSampleCnt(int v) {
		measure.setSampleCnt(v);
	}
    
	/**
	 * gets the number of sigma which to use to find spikes.
	 * default is 5.
	 * @return    sigma
	 */    
	public int getSigma() {
		return measure.getSigma();
	}
    
	/**
	 * sets the number of sigma which to use to find spikes.
	 * default is 5.
	 * @param v    sigma
	 */    
	public void setSigma(int v) {
		measure.setSigma(v);
	}

	public PdProfileMeasure getMeasure() {
		return measure;
	}

	/**
	 * Replaces all delegated settings at once; the new measure's host is not compared with
	 * m_targetHost.
	 */
	public void setMeasure(PdProfileMeasure measure) {
		this.measure = measure;
	}
}
