package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Node;

/**
 * a class to store measure profile data for a pd recorder. this is used
 * in PdProfileData
 */
public class PdProfileMeasure {
    /**
     * Values are stored as given with no range checks; fallbacks are applied only in setData.
     */
    protected int     changeCounts[];
    protected int     measType;
    protected float   tDelay;
    protected float   tInterval;
    protected float   tDuration;
    protected SvId    counterId;
    protected int     cDelay;
    protected int     cInterval;
    protected int     cDuration;
    protected int     dispScrollSize = 0;
    protected int     minMaxValCount;

	/**
	 * Field defaults are 0; the defaults of 50 and 5 named in the comments only come from setData.
	 */
	protected int m_sampleCnt=0;
	protected int initType=0;
	protected int sigma=0;
	protected int meanSampleCnt=0;
	

	/**
	 * Null selects the default HmiVariableService for counter name lookups.
	 */
	private String m_targetHost;

    public PdProfileMeasure() {
        this(null);
    }
    
    /**
     * 
     * @param hostName    the name of the measured host, in most cases this is a plc
     */
    public PdProfileMeasure(String hostName) {
        m_targetHost = hostName;
    }

    public int getCDelay() {
		return cDelay;
	}

	public int getCDuration() {
		return cDuration;
	}

	public int[] getChangeCounts() {
		return changeCounts;
	}

	public int getCInterval() {
		return cInterval;
	}

	/**
	 * returns the SvId of the counter variable, which changes are used to start or repeat samplings
	 * @return    the variable id
	 */    
	public SvId getCounterId() {
		return counterId;
	}

	/**
	 * the displayed samples can be more than this value, in order to achive a scrolling effect
	 * @return    the number of values
	 */    
	public int getDispScrollSize() {
		return dispScrollSize;
	}

	/**
	 * gets the number of the first initcycles for scalar profiles.
	 * default is 50.
	 * @return    the initial sample counts for scalar profiles
	 */    
	public int getSampleCnt() {
		return m_sampleCnt;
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
		return initType;
	}
    
	/**
	 * gets the number of samples for recording the mean values for min/max profiles
	 * @return    the count value
	 */    
	public int getMeanSampleCnt() {
		return meanSampleCnt;
	}

	/**
	 * gets the profile type of this profile
     * <ul>
	 * <li> PDP_PROFILE: Periodic direct sampling
	 * <li> PDG_PROFILE: event-driven profile
	 * <li> PDM_PROFILE: average/min/max profile
	 * <li> PDC_PROFILE: coodrinate profile
	 * </ul>
	 * @return    the type
	 */
	public int getMeasType() {
		return measType;
	}

	/**
	 * returns the maximum number of recorded values for a pdm measure.
	 * @return    number of values
	 */
	public int getMinMaxValCount() {
		return minMaxValCount;
	}
    
	/**
	 * gets the number of sigma which to use to find spikes.
	 * default is 5.
	 * @return    sigma
	 */    
	public int getSigma() {
		return sigma;
	}

	/**
	 * gets the start delay for a pd measure with time based trigger
	 * @return    delay in seconds
	 */
	public float getTDelay() {
		return tDelay;
	}

	/**
	 * gets the sample duration in seconds
	 * @return    duration in seconds
	 */
	public float getTDuration() {
		return tDuration;
	}

	/**
	 * gets the sampling repeat time for periodic tracking with a time based trigger
     * @return    intervall in seconds
	 */
	public float getTInterval() {
		return tInterval;
	}

	/**
	 * sets the start delay on an event
	 * @param v    delay
	 */
	public void setCDelay(int v) {
		cDelay = v;
	}

	/**
	 * sets the duration, how long sampling lasts on an event
	 * @param v    duration
	 */
	public void setCDuration(int v) {
		cDuration = v;
	}

	public void setChangeCounts(int[] v) {
		changeCounts = v;
	}

	/**
	 * sets the trigger repeat time for periodic tracking on an event
	 * @param v    interval
	 */
	public void setCInterval(int v) {
		cInterval = v;
	}

	public void setCounterId(SvId v) {
		counterId = v;
	}

	public void setDispScrollSize(int v) {
		dispScrollSize = v;
	}

	/**
	 * sets the number of the first cycles for recording
	 * @param v    number of cycles
	 */    
	public void setSampleCnt(int v) {
		m_sampleCnt = v;
	}
    
	/**
	 * sets the type of recording of the first mincycle values
	 * <ul>
	 * <li> 0: first values are recorded
	 * <li> 1: last values are recorded
	 * </ul>
	 * @param v    type
	 */    
	public void setInitType(int v) {
		initType = v;
	}
    
	public void setMeanSampleCnt(int v) {
		meanSampleCnt = v;
	}

	public void setMeasType(int v) {
		measType = v;
	}

	public void setMinMaxValCount(int v) {
		minMaxValCount = v;
	}

	/**
	 * sets the number of sigma which to use to find spikes.
	 * default is 5.
	 * @param v    number of sigma
	 */    
	public void setSigma(int v) {
		sigma = v;
	}
    
	public void setTDelay(float v) {
		tDelay = v;
	}

	public void setTDuration(float v) {
		tDuration = v;
	}

	public void setTInterval(float v) {
		tInterval = v;
	}

    /**
     * @return a XmlDocument object, which represents this object
     */
	public XmlDocument getXml() {
        // Tag names here must match those read by setData. Scrollsize maps to dispScrollSize and
        // InitCycles to m_sampleCnt; changeCounts and minMaxValCount are not written, so a
        // getXml/setData round trip does not carry them.
        XmlDocument doc=new XmlDocument();
        ElementNode root =(ElementNode)doc.createElement("PDProfile");
        doc.appendChild(root);
        Node node=doc.createElement("MeasType");
        root.appendChild(node);
        Node value=(Node)doc.createTextNode(String.valueOf(getMeasType()));
        node.appendChild(value);
        node=doc.createElement("PCounter");
        
        // The service is resolved on every call, so each getXml and toString does a lookup.
        HmiVariableService service = null;        
        if(isTargetSet()) {
            service = HmiVariableService.getService(m_targetHost);
        } else {
            service = HmiVariableService.getService();
        }
        
        String varname="";
        // No counter, or any failure resolving its name, writes an empty PCounter text node.
        try {
            if(getCounterId()!=null)
                varname=service.get(getCounterId()).getName();
        } catch(Exception ex) {
            varname="";
        }
        root.appendChild(node);
        value=(Node)doc.createTextNode(varname);
        node.appendChild(value);
        node=doc.createElement("TDelay");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getTDelay()));
        node.appendChild(value);
        node=doc.createElement("TInterval");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getTInterval()));
        node.appendChild(value);
        node=doc.createElement("TDuration");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getTDuration()));
        node.appendChild(value);
        node=doc.createElement("CDelay");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getCDelay()));
        node.appendChild(value);
        node=doc.createElement("CInterval");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getCInterval()));
        node.appendChild(value);
        node=doc.createElement("CDuration");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getCDuration()));
        node.appendChild(value);
        node=doc.createElement("Scrollsize");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getDispScrollSize()));
        node.appendChild(value);
        node=doc.createElement("InitCycles");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getSampleCnt()));
        node.appendChild(value);
        node=doc.createElement("InitType");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getInitType()));
        node.appendChild(value);
        node=doc.createElement("Sigma");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getSigma()));
        node.appendChild(value);
        node=doc.createElement("MeanSampleCnt");
        root.appendChild(node);
        value=(Node)doc.createTextNode(String.valueOf(getMeanSampleCnt()));
        node.appendChild(value);
        return doc;
	}
    
	/**
	 * uses the xml structure out of the given xml document to set the measure
	 * settings for this object. this data can be read out using the getXml() method.
	 * @param doc    the xml document with the settings.
	 */
	public void setData(XmlDocument doc) {
		// Each field has its own try so a missing or malformed element resets only that field. A
		// missing element makes item(0) null and an empty one makes getFirstChild null; both end
		// up in the NullPointerException handler.
		if(doc==null) return;
		try {
			// For example, text "abc" or a missing MeasType element gives 0.
			setMeasType(Integer.valueOf(doc.getElementsByTagName("MeasType").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setMeasType(0);} catch(NumberFormatException ex) {setMeasType(0);}
		try {
			setCInterval(Integer.valueOf(doc.getElementsByTagName("CInterval").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setCInterval(0);} catch(NumberFormatException ex) {setCInterval(0);}
		try {
            // counterId changes only when the name resolves; if the element is missing or the
            // lookup throws, the previous counterId is kept.
            String varName = doc.getElementsByTagName("PCounter").item(0).getFirstChild().getNodeValue();
            if(varName != null) {
                try {
                    if(isTargetSet()) {
                        setCounterId(HmiVariableService.getService(m_targetHost).getVarId(varName));
                    } else {
                        setCounterId(HmiVariableService.getService().getVarId(varName));
                    }
                } catch(Exception ex) {
                    // keep the previous counterId
                }
            }
		} catch(NullPointerException ex) {/* keep the previous counterId */}
		try {
			setCDelay(Integer.valueOf(doc.getElementsByTagName("CDelay").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setCDelay(0);} catch(NumberFormatException ex) {setCDelay(0);}
		try {
			setCDuration(Integer.valueOf(doc.getElementsByTagName("CDuration").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setCDuration(0);} catch(NumberFormatException ex) {setCDuration(0);}
		try {
			// Parsed as float seconds, for example "1.5" gives 1.5; missing or malformed text
			// gives 0.
			setTDelay(Float.valueOf(doc.getElementsByTagName("TDelay").item(0).getFirstChild().getNodeValue()).floatValue());
		} catch(NullPointerException ex) {setTDelay(0);} catch(NumberFormatException ex) {setTDelay(0);}
		try {
			setTInterval(Float.valueOf(doc.getElementsByTagName("TInterval").item(0).getFirstChild().getNodeValue()).floatValue());
		} catch(NullPointerException ex) {setTInterval(0);} catch(NumberFormatException ex) {setTInterval(0);}
		try {
			setTDuration(Float.valueOf(doc.getElementsByTagName("TDuration").item(0).getFirstChild().getNodeValue()).floatValue());
		} catch(NullPointerException ex) {setTDuration(0);} catch(NumberFormatException ex) {setTDuration(0);}
		try {
			setDispScrollSize(Integer.valueOf(doc.getElementsByTagName("Scrollsize").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setDispScrollSize(0);} catch(NumberFormatException ex) {setDispScrollSize(0);}
		try {
			// Values below 5 are replaced by 50: 3 becomes 50 while 5 stays 5. A missing or
			// malformed element also gives 50.
			setSampleCnt(Integer.valueOf(doc.getElementsByTagName("InitCycles").item(0).getFirstChild().getNodeValue()).intValue());
			if(getSampleCnt()<5)
				setSampleCnt(50);
		} catch(NullPointerException ex) {setSampleCnt(50);} catch(NumberFormatException ex) {setSampleCnt(50);}
		try {
			setInitType(Integer.valueOf(doc.getElementsByTagName("InitType").item(0).getFirstChild().getNodeValue()).intValue());
		} catch(NullPointerException ex) {setInitType(0);} catch(NumberFormatException ex) {setInitType(0);}
		try {
			// Zero is treated as unset and replaced by 5; negative values are kept as read.
			setSigma(Integer.valueOf(doc.getElementsByTagName("Sigma").item(0).getFirstChild().getNodeValue()).intValue());
			if(getSigma()==0)
				setSigma(5);
		} catch(NullPointerException ex) {setSigma(5);} catch(NumberFormatException ex) {setSigma(5);}
		try {
			// Same rule as InitCycles: below 5, missing or malformed all give 50.
			setMeanSampleCnt(Integer.valueOf(doc.getElementsByTagName("MeanSampleCnt").item(0).getFirstChild().getNodeValue()).intValue());
			if(getMeanSampleCnt()<5)
				setMeanSampleCnt(50);
		} catch(NullPointerException ex) {setMeanSampleCnt(50);} catch(NumberFormatException ex) {setMeanSampleCnt(50);}
	}

	/**
	 * returns a String representing the XML structure, which includes the settings
	 * for the measure.
	 *
	 * @return  a xml String representation of this object */
	public String toString() {
        // Builds a new document each time, including a variable service lookup, and renders only
        // its root element.
        return getXml().getFirstChild().toString();
	}
    
    private boolean isTargetSet() {
        return m_targetHost != null;
    }
}
