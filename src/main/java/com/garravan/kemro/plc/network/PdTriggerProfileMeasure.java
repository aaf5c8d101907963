/*
 * Holds the oscilloscope trigger settings of one named profile, writes them into an XML document
 * and reads them back. getXml writes a fixed set of child elements under a root named after the
 * profile, and setDataInternal reads the same elements back in a fixed order, falling back to a
 * default for each bad entry or, in strict mode, throwing a SettingException with a numeric code.
 * The trigger mode (0 variable, 1 event, 2 alarm) decides which trigger name must be present.
 * Trigger names are resolved to SvIds through HmiVariableService, using the target host's service
 * when one was given. The IEC type of the trigger variable is looked up on every call and decides
 * how the limit is converted, so the variable trigger must be set before the limit is written or
 * read; setDataInternal reads Variable before Limit for this reason.
 */
package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hmi data container class for the oscilloscope trigger settings.
 * 
 */
public class PdTriggerProfileMeasure {
	/**
	 * Zero means variable-trigger mode, so a fresh container compares and serializes as a variable
	 * trigger.
	 */
	private int m_triggerMode = 0;
	private String m_variableTrigger;
	private String m_alarmTrigger;
	private String m_description;
	private String m_eventTrigger;
	private boolean m_edge;
	/**
	 * Starts at 1, and import falls back to 1 when the Interval entry is missing or unparsable.
	 */
	private int m_interval = 1;
	private int m_postTrigger;
	/**
	 * Its runtime type depends on the trigger variable's IEC type: getXml expects a Date for types
	 * 11 to 13, a Boolean for 14, 25 and 26, and a Number otherwise (import stores a Double).
	 */
	private Object m_triggerLimit;
	private boolean m_active = false;
	private boolean m_cycleActive;
	private int m_preTrigger;
	/**
	 * When set, getAlarmId returns it directly instead of looking up the alarm trigger name.
	 */
	private SvId m_alarmId;
	/**
	 * hasChanged and getXml index positions 0 to 3, so a non-null array needs at least four
	 * entries.
	 */
	private int[] m_alarmSubIds; //int 1..4
	private boolean[] m_enablealarmSubIds; //boolean 1..4
	/**
	 * Name of the XML root element; import overwrites it with the document's first child name.
	 */
	private String rootName;
	private String m_targetHost;
	private int m_sampleCnt;

	
	
	/**
	 * Delegates with a null target host, so every lookup goes to the default HmiVariableService.
	 */
	public PdTriggerProfileMeasure(String name) {
		this(name,null);
	}

	

	/**
	 * The name must not be null, because equals is called on it.
	 */
	public PdTriggerProfileMeasure(String name,String targetHost) {
		m_targetHost = targetHost;
		// "SwOsziProfile" maps to plain "TriggerSettings"; any other name gets the suffix
		// appended, for example "Axis1" gives "Axis1TriggerSettings".
		if (name.equals("SwOsziProfile")) {
			rootName = "TriggerSettings";
		} else {
			rootName = new StringBuffer()
					.append(name)
					.append("TriggerSettings")
					.toString();
		}
	}

	public void setTriggerMode(int mode) {
		m_triggerMode = mode;
	}

	public void setAlarmTrigger(String alarmTrigger) {
		m_alarmTrigger = alarmTrigger;
	}

	public void setDescription(String desc) {
		m_description = desc;
	}

	public void setEdge(boolean positive) {
		m_edge = positive;
	}

	public void setPostTrigger(int postTrig) {
		m_postTrigger = postTrig;
	}

	public void setTriggerLimit(Object varLimit) {
		m_triggerLimit = varLimit;
	}

	/**
	 * compares the trigger settings relevant for the current trigger mode
	 * 
	 * @return true, if the given settings differ from these
	 */

	public boolean hasChanged(PdTriggerProfileMeasure tmpProfileMeasure) {
		// trigger Mode
		boolean hasChanged = false;
		// A different mode or cycle flag returns at once; the interval and the pre- and
		// post-trigger differences are then accumulated before the mode-specific fields are
		// checked.
		hasChanged = getTriggerMode() != tmpProfileMeasure.getTriggerMode();
		if (hasChanged)
			return true;
		//cycle active
		hasChanged = isCycleActive() != tmpProfileMeasure.isCycleActive();
		if (hasChanged)
			return true;
		//interval, pre & postTrigger
		hasChanged = getInterval() != tmpProfileMeasure.getInterval();
		hasChanged |= getPreTrigger() != tmpProfileMeasure.getPreTrigger();
		hasChanged |= getPostTrigger() != tmpProfileMeasure.getPostTrigger();

		switch (getTriggerMode()) {
		case 0:

			// Null names are replaced by the empty string, so null and "" count as equal, while
			// the limit is compared with equals on the stored objects.
			hasChanged |= !((getVariableTrigger() == null) ? ""
					: getVariableTrigger()).equals(((tmpProfileMeasure
					.getVariableTrigger() == null) ? ""
					: tmpProfileMeasure.getVariableTrigger()))
					|| !getTriggerLimit().equals(
							tmpProfileMeasure.getTriggerLimit())
					|| isEdge() != tmpProfileMeasure.isEdge();
			break;

		case 1:
			hasChanged |= !((getEventTrigger() == null) ? ""
					: getEventTrigger()).equals(((tmpProfileMeasure
					.getEventTrigger() == null) ? ""
					: tmpProfileMeasure.getEventTrigger()));
			break;
		case 2:
			// In alarm mode, if any of the four sub-id arrays on either side is null, the settings
			// count as changed regardless of their other contents.
			hasChanged |= !((getAlarmTrigger() == null) ? ""
					: getAlarmTrigger()).equals(((tmpProfileMeasure
					.getAlarmTrigger() == null) ? ""
					: tmpProfileMeasure.getAlarmTrigger()));
			int[] alarmSubIdtmp = getAlarmSubIds();
			int[] alarmSubIdNew = tmpProfileMeasure.getAlarmSubIds();
			boolean[] enableAlarmSubIdstmp = getEnablealarmSubIds();
			boolean[] enableAlarmSubIdsNew = tmpProfileMeasure
					.getEnablealarmSubIds();
			if (enableAlarmSubIdstmp == null || enableAlarmSubIdsNew == null
					|| alarmSubIdNew == null || alarmSubIdtmp == null) {
				return true;
			}
			// Returns on the first differing position, either the id or its enable flag.
			for (int i = 0; i < 4; i++) {
				hasChanged |= (alarmSubIdtmp[i] != alarmSubIdNew[i])
						| (enableAlarmSubIdstmp[i] != enableAlarmSubIdsNew[i]);
				if (hasChanged)
					return hasChanged;
			}
			break;
		// Any other mode value compares only the common interval, pre-trigger and post-trigger
		// fields.
		default:
			break;
		}
		return hasChanged;
	}

	/**
	 * @return name of the alarm for triggering the scope
	 */
	public String getAlarmTrigger() {
		return m_alarmTrigger;
	}

	/**
	 * @return the description as string
	 * 
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * @return edge or level-trigger true=edge, false=level
	 * 
	 */
	public boolean isEdge() {
		return m_edge;
	}

	/**
	 * @return the time after the trigger event that capture should be stopped
	 * 
	 */
	public int getPostTrigger() {
		return m_postTrigger;
	}

	/**
	 * @return limit-value for triggering
	 * 
	 */
	public Object getTriggerLimit() {
		return m_triggerLimit;
	}

	/**
	 * @return RecordMode: 0=variable, 1=event, 2=alarm
	 * 
	 */
	public int getTriggerMode() {
		return m_triggerMode;
	}

	/**
	 * @return name of the variable used for triggering the scope
	 * 
	 */
	public String getVariableTrigger() {
		return m_variableTrigger;
	}

	/**
	 * @param varName
	 *            name of the trigger variable
	 */
	public void setVariableTrigger(String varName) {
		m_variableTrigger = varName;
	}

	/**
	 * @return real SvId of the trigger event or null if not found
	 * 
	 */
	public SvId getEventId() {
		// Resolves the event name through the target host's service or the default one; a network
		// or IO failure yields null, which import treats the same as an unknown name.
		try {
			if (isTargetSet()) {
				return HmiVariableService.getService(m_targetHost).getItemId(
						m_eventTrigger);
			}
			return HmiVariableService.getService().getItemId(m_eventTrigger);
		} catch (NetworkException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private boolean isTargetSet() {
		return m_targetHost != null;
	}

	/**
	 * Unlike getXml, this method treats the stored limit as a Number. For types 11 to 13 it is
	 * read as epoch milliseconds and turned into a Date. For 14, 25 and 26 any positive value
	 * gives true, for example 0.5 becomes true while 0 and -1 become false. Other types return the
	 * stored object unchanged.
	 */
	public Object getTriggerLimitValue() {
		Object result = m_triggerLimit;

		switch (getVarIecType()) {
		case 11:
		case 12:
		case 13:
			result = new Date(((Number) m_triggerLimit).longValue());
			break;
		case 14:
		case 25:
		case 26:
			result = new Boolean(((Number) result).doubleValue() > 0);
			break;
		}
		return result;
	}

	/**
	 * @return real SvId of the trigger variable or null if not found
	 * 
	 */
	public SvId getTriggerVarId() {
		try {
			if (isTargetSet()) {
				return HmiVariableService.getService(m_targetHost).getItemId(
						m_variableTrigger);
			}
			return HmiVariableService.getService().getItemId(m_variableTrigger);
		} catch (NetworkException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return returns the interval between two hmi value requests
	 * 
	 */
	public int getInterval() {
		return m_interval;
	}

	/**
	 * @param timeinterval
	 *            defines the timegap between two value requests.
	 */
	public void setInterval(int timeinterval) {
		m_interval = timeinterval;
	}

	/**
	 * Set the isActive value of this trigger container to a new value
	 * 
	 * @param active
	 *            new value
	 */
	public void setActive(boolean active) {
		m_active = active;
	}

	public boolean isActive() {
		return m_active;
	}

	/**
	 * generate the xml structure
	 * 
	 * @return the xml data container
	 */
	public XmlDocument getXml() {
		XmlDocument xmlDoc = new XmlDocument();

		// The root element takes the name chosen in the constructor, or the name read by the last
		// import.
		ElementNode root = (ElementNode) xmlDoc.createElement(rootName);
		xmlDoc.appendChild(root);

		// is trigger active
		Node isActive = xmlDoc.createElement("ActiveTrigger");
		root.appendChild(isActive);
		isActive.appendChild(xmlDoc.createTextNode(String.valueOf(isActive())));

		// is cycle trigger active
		Node isCycleActive = xmlDoc.createElement("CycleTrigger");
		root.appendChild(isCycleActive);
		isCycleActive.appendChild(xmlDoc.createTextNode(String.valueOf(isCycleActive())));
		// trigger mode
		Node mode = xmlDoc.createElement("Mode");
		mode.appendChild(xmlDoc.createTextNode(String.valueOf(getTriggerMode())));
		root.appendChild(mode);

		// alarmTrigger name
		Node alarm = xmlDoc.createElement("Alarm");
		// A null alarm name is written as empty text, so the element always has content.
		alarm.appendChild(xmlDoc.createTextNode(getAlarmTrigger() == null ? ""
				: getAlarmTrigger()));
		root.appendChild(alarm);

		// sampleCnt
		Node sampleCnt = xmlDoc.createElement("SampleCnt");
		sampleCnt.appendChild(xmlDoc.createTextNode(String
				.valueOf(getSampleCnt())));
		root.appendChild(sampleCnt);

		// subId of alarmTrigger
		for (int i = 1; i <= 4; i++) {
			Element subid = xmlDoc.createElement(new StringBuffer().append(
					"SubId").append(i).toString());
			if (m_alarmSubIds == null) {
				subid.appendChild(xmlDoc.createTextNode(String.valueOf(0)));
			} else {
				subid.appendChild(xmlDoc.createTextNode(String
						.valueOf(m_alarmSubIds[i - 1])));
			}
			// The attribute node is created empty first, and its value is filled in by
			// setAttribute below.
			subid.setAttributeNode(xmlDoc.createAttribute("used"));
			if (m_enablealarmSubIds == null) {
				subid.setAttribute("used", String.valueOf(false));
			} else {
				subid.setAttribute("used", String
						.valueOf(m_enablealarmSubIds[i - 1]));
			}

			root.appendChild(subid);
		}

		// eventTrigger name
		Node event = xmlDoc.createElement("Event");
		root.appendChild(event);
		if (getEventTrigger() != null)
			event.appendChild(xmlDoc.createTextNode(String
					.valueOf(getEventTrigger())));

		// timeinterval setting
		Node ntervall = xmlDoc.createElement("Interval");
		root.appendChild(ntervall);
		ntervall.appendChild(xmlDoc
				.createTextNode(String.valueOf(getInterval())));

		// posttrigger
		Node postTrigger = xmlDoc.createElement("PostTrigger");
		root.appendChild(postTrigger);
		postTrigger
				.appendChild(xmlDoc.createTextNode(String
						.valueOf(getPostTrigger())));

		// pretrigger
		Node preTrigger = xmlDoc.createElement("PreTrigger");
		root.appendChild(preTrigger);
		preTrigger.appendChild(xmlDoc.createTextNode(String
				.valueOf(getPreTrigger())));

		// write description
		Node desc = xmlDoc.createElement("Description");
		root.appendChild(desc);
		desc.appendChild(xmlDoc
				.createTextNode((getDescription() == null ? "" : getDescription())));
		// trigger variable name
		Node triggerVarId = xmlDoc.createElement("Variable");
		root.appendChild(triggerVarId);

		// if var = null the xml doc will be build without variable
		if (getVariableTrigger() != null)
			triggerVarId.appendChild(xmlDoc.createTextNode(String
					.valueOf(getVariableTrigger())));

		// trigger limit
		Node limit = xmlDoc.createElement("Limit");
		root.appendChild(limit);
		// The limit text depends on the trigger variable's IEC type, so the stored limit must hold
		// the matching type (Date or Boolean) or the cast throws ClassCastException.
		switch (getVarIecType()) {
		case 11:
		case 12:
		case 13:
			limit.appendChild(xmlDoc.createTextNode(String
					.valueOf(((Date) getTriggerLimit()).getTime())));
			break;
		case 14:
		case 25:
		case 26:
			limit.appendChild(xmlDoc.createTextNode(String
					.valueOf(((Boolean) getTriggerLimit()).booleanValue())));
			break;
		default:
			limit.appendChild(xmlDoc.createTextNode(String
					.valueOf((Number) getTriggerLimit())));
			break;
		}

		// trigger edge
		Node edge = xmlDoc.createElement("Edge");
		root.appendChild(edge);
		edge.appendChild(xmlDoc.createTextNode(String.valueOf(isEdge())));

		return xmlDoc;
	}

	/**
	 * Returns the text of the first matching element's first child. An empty list raises
	 * "missingEntry", and when errorEnabled is set a missing child raises "missingContent". With
	 * errorEnabled off and an empty element, getFirstChild returns null and the call below throws
	 * NullPointerException, which the callers' generic catch blocks handle.
	 */
	private String checkEntry(NodeList node, int error, boolean errorEnabled)
			throws SettingException {
		if (node.getLength() == 0) {
			throw new SettingException(error, "missingEntry", null);
		} else if (errorEnabled
				&& (node.item(0) == null || node.item(0).getFirstChild() == null)) {
			throw new SettingException(error, "missingContent", null);
		}
		return node.item(0).getFirstChild().getNodeValue();
	}

	/**
	 * Set the content of the trigger data container
	 * 
	 * @param doc
	 *            the dataset that should be imported
	 * @throws SettingException
	 */
	private void setDataInternal(XmlDocument doc, boolean strickCheck)
			throws SettingException {
		// A null document leaves every setting unchanged.
		if (doc == null) {
			return;
		}
		try {
			// The root name is taken from the imported document; setDataWithCheck puts the
			// previous name back afterwards.
			rootName = doc.getFirstChild().getNodeName();
			// Each entry below follows the same pattern: on failure a default is set, and in
			// strict mode a SettingException is rethrown or a new one is raised with that entry's
			// code (1 active, 8 cycle, 7 mode, 0 trigger names, 9 sub ids, 6 interval, 5 post, 4
			// pre, 3 limit, 2 edge).
			setActive(Boolean.valueOf(checkEntry(doc
					.getElementsByTagName("ActiveTrigger"), 1, true)));
		} catch (SettingException e) {
			setActive(false);
			if (strickCheck) {
				throw e;
			}
		} catch (Exception e) {
			setActive(false);
			if (strickCheck) {
				throw new SettingException(1, null, e);
			}
		}

		try {
			setCycleActive(Boolean.valueOf(checkEntry(doc
					.getElementsByTagName("CycleTrigger"), 8, true)));
		} catch (SettingException e) {
			setCycleActive(false);
			if (strickCheck) {
				throw e;
			}
		} catch (Exception e) {
			setCycleActive(false);
			if (strickCheck) {
				throw new SettingException(8, null, e);
			}
		}
		
		try {
			// The mode is read before the three trigger names because it decides which of them
			// must have content.
			setTriggerMode(Integer.parseInt(checkEntry(doc
					.getElementsByTagName("Mode"), 7, true)));
		} catch (SettingException e) {
			// An unreadable mode deactivates the trigger and falls back to variable mode.
			setActive(false);
			setTriggerMode(0);
			if (strickCheck)
				throw e;
		} catch (Exception e) {
			setActive(false);
			setTriggerMode(0);
			if (strickCheck)
				throw new SettingException(7, null, e);
		}
		try {
			setEventTrigger(checkEntry(doc.getElementsByTagName("Event"), 0,
					getTriggerMode() == 1));
			// check if found
			if (getEventId() == null) {
				setEventTrigger(null);
				setActive(isActive() && getTriggerMode() != 1);
			}
		} catch (SettingException e) {
			setEventTrigger(null);
			if (strickCheck)
				throw e;
		} catch (Exception e) {
			setEventTrigger(null);
			// A parse failure on the event entry only raises an error in event mode; other modes
			// just clear the name.
			if (strickCheck && getTriggerMode() == 1)
				throw new SettingException(0, null, e);
		}

		try {
			// Content is only required in variable mode; an unknown variable is cleared and
			// deactivates the trigger only in mode 0.
			setVariableTrigger(checkEntry(doc
					.getElementsByTagName("Variable"), 0,
					getTriggerMode() == 0));
			// check if found
			if (getTriggerVarId() == null) {
				setVariableTrigger(null);
				setActive(isActive() && getTriggerMode() != 0);
			}
		} catch (SettingException e) {
			setVariableTrigger(null);
			if (strickCheck)
				throw e;
		} catch (Exception e) {
			setVariableTrigger(null);
			if (strickCheck && getTriggerMode() == 0)
				throw new SettingException(0, null, e);
		}

		// SampleCnt is optional: a missing element keeps the current count, bad content sets it to
		// 0, and this entry never throws.
		try {
			// hmi setting
			NodeList sampleCnt = doc.getElementsByTagName("SampleCnt");
			if (sampleCnt.getLength() > 0) {
				m_sampleCnt = Integer.parseInt(sampleCnt.item(0)
						.getFirstChild().getNodeValue());
			}
		} catch (Exception e) {
			m_sampleCnt = 0;
		}

		try {
			setAlarmTrigger(checkEntry(doc.getElementsByTagName("Alarm"), 0,
					getTriggerMode() == 2));
			// check if found
			if (getAlarmId() == null) {
				setAlarmTrigger(null);
				setActive(isActive() && getTriggerMode() != 2);
			}
		} catch (SettingException e) {

			// Unlike the event and variable entries, an exception here leaves the previously
			// stored alarm name in place.
			if (strickCheck)
				throw e;
		} catch (Exception e) {
			if (strickCheck && getTriggerMode() == 2)
				throw new SettingException(0, null, e);
		}
		// Fresh arrays are created before parsing, so a failure partway through leaves the
		// remaining positions at 0 and false.
		m_alarmSubIds = new int[4];
		m_enablealarmSubIds = new boolean[4];
		try {
			for (int i = 1; i <= 4; i++) {
				// A missing SubId element makes item(0) null, and the resulting exception is
				// reported as code 9 in strict mode.
				ElementNode node = (ElementNode) doc
						.getElementsByTagName(
								new StringBuffer().append("SubId").append(i)
										.toString()).item(0);
				m_alarmSubIds[i - 1] = Integer.parseInt(node.getFirstChild()
						.getNodeValue());
				m_enablealarmSubIds[i - 1] = Boolean.valueOf(node
						.getAttribute("used"));
			}
		} catch (Exception e) {
			if (strickCheck)
				throw new SettingException(9, null, e);
		}

		try {
			setInterval(Integer.parseInt(checkEntry(doc
					.getElementsByTagName("Interval"), 6, true)));
		} catch (SettingException e) {
			setInterval(1);
			if (strickCheck)
				throw e;
		} catch (Exception e) {
			setInterval(1);
			if (strickCheck)
				throw new SettingException(6, null, e);
		}

		try {
			setPostTrigger(Integer.parseInt(doc.getElementsByTagName(
					"PostTrigger").item(0).getFirstChild().getNodeValue()));
		} catch (Exception e) {
			setPostTrigger(0);
			if (strickCheck)
				throw new SettingException(5, null, e);
		}

		try {
			setPreTrigger(Integer.parseInt(doc.getElementsByTagName(
					"PreTrigger").item(0).getFirstChild().getNodeValue()));
		} catch (Exception e) {
			setPreTrigger(0);
			if (strickCheck)
				throw new SettingException(4, null, e);
		}

		try {
			// The IEC type comes from the variable trigger imported above; if that variable was
			// cleared or cannot be resolved, the type is 0 and the limit is parsed as a Double.
			switch (getVarIecType()) {
			case 11:
			case 12:
			case 13:
				try {
					setTriggerLimit(new Date(Long.parseLong(doc
							.getElementsByTagName("Limit").item(0)
							.getFirstChild().getNodeValue())));
				} catch (Exception e) {
					setTriggerLimit(new Date(0));
					if (strickCheck)
						throw new SettingException(3, null, e);
				}
				break;
			case 14:
			case 25:
			case 26:
				try {
					setTriggerLimit(Boolean.valueOf(doc
							.getElementsByTagName("Limit").item(0)
							.getFirstChild().getNodeValue()));
				} catch (Exception e) {
					setTriggerLimit(Boolean.FALSE);
					if (strickCheck)
						throw new SettingException(3, null, e);
				}
				break;
			default:
				try {
					setTriggerLimit(Double.valueOf(doc
							.getElementsByTagName("Limit").item(0)
							.getFirstChild().getNodeValue()));
				} catch (Exception e) {
					setTriggerLimit(new Double(0));
					if (strickCheck)
						throw new SettingException(3, null, e);
				}
				break;
			}
		} catch (SettingException e) {
			throw e;
		} catch (Exception e) {
		}

		try {
			setEdge(Boolean.valueOf(doc.getElementsByTagName("Edge").item(0)
					.getFirstChild().getNodeValue()));
		} catch (Exception e) {
			setEdge(false);
			if (strickCheck)
				throw new SettingException(2, null, e);
		}
		// The description is optional; if it is missing or empty, an empty string is stored and no
		// error is raised.
		try {
			setDescription(doc.getElementsByTagName("Description").item(0)
					.getFirstChild().getNodeValue());
		} catch (Exception e) {
			setDescription("");
		}
	}

	/**
	 * Set the content of the trigger data container
	 * 
	 * @param doc
	 *            the dataset that should be imported
	 */

	public void setData(XmlDocument doc) {
		// Lenient import: every failure is swallowed, the entries fall back to their defaults, and
		// the root name takes the document's value.
		try {
			setDataInternal(doc, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Strict import: the first bad entry throws, and entries already applied before it stay
	 * applied.
	 */
	public void setDataWithCheck(XmlDocument xml) throws SettingException {
		String name = rootName;
		setDataInternal(xml, true);
		// restore original name
		rootName = name;
	}

	/**
	 * @return String event-trigger
	 */
	public String getEventTrigger() {
		return m_eventTrigger;
	}

	/**
	 * @param eventTrigger
	 *            Name of trigger event
	 */
	public void setEventTrigger(String eventTrigger) {
		m_eventTrigger = eventTrigger;
	}

	/**
	 * @return iec-type of trigger variable, or 0 if the trigger variable is
	 *         not found
	 */
	public int getVarIecType() {
		// Uses the target host's service when one was set; any failure, including an unknown
		// variable, falls through to 0, which selects the Number branch of the limit switches.
		try {
			if (isTargetSet()) {
				return HmiVariableService.getService(m_targetHost).getVariable(
						m_variableTrigger).getIecType();
			}
			return HmiVariableService.getService().getVariable(m_variableTrigger).getIecType();
		} catch (VartypeException e) {
		} catch (VarNotExistException e) {

		} catch (IOException e) {

		} catch (NetworkException e) {
		} catch(Exception e) {
			
		}
			return 0;
	}

	/**
	 * @return pretrigger-time
	 */
	public int getPreTrigger() {
		return m_preTrigger;
	}

	/**
	 * @param preTrigger -
	 *            set time before trigger will be used for recording
	 */
	public void setPreTrigger(int preTrigger) {
		m_preTrigger = preTrigger;
	}

	public String toString() {
		// The output leaves out the sub ids, the sample count, the target host and the root name.
		String out = new StringBuffer().append("PdTriggerProfileMeasure - Data\n").append("trigger active: ").append(
				m_active).toString();
		out = new StringBuffer().append(out).append("\n cycletrigger active: ").append(
			m_cycleActive).toString();
		out = new StringBuffer().append(out).append("\n alarmTrigger: ").append(
				m_alarmTrigger).toString();
		out = new StringBuffer().append(out).append("\n description: ").append(
				m_description).toString();
		out = new StringBuffer().append(out).append("\n edge: ").append(m_edge).toString();
		out = new StringBuffer().append(out).append("\n eventrigger: ").append(m_eventTrigger).toString();
		out = new StringBuffer().append(out).append("\n interval: ").append(m_interval).toString();
		out = new StringBuffer().append(out).append("\n pretrigger: ").append(m_preTrigger).toString();
		out = new StringBuffer().append(out).append("\n postrigger: ").append(m_postTrigger).toString();
		out = new StringBuffer().append(out).append("\n varlimit: ").append(m_triggerLimit).toString();
		out = new StringBuffer().append(out).append("\n mode: ").append(m_triggerMode).toString();
		out = new StringBuffer().append(out).append("\n vartrigger: ").append(m_variableTrigger).toString();
		return out;
	}

	public void setCycleActive(boolean b) {
		m_cycleActive = b;
	}

	/**
	 * @return boolean
	 */
	public boolean isCycleActive() {
		return m_cycleActive;
	}

	/**
	 * @param alarmId
	 *            SvId of the trigger alarm
	 */
	public void setAlarmId(SvId alarmId) {
		m_alarmId = alarmId;
	}

	/**
	 * @param subIds
	 *            - save subIds in PdTriggerProfileMeasure
	 * @param enable -
	 *            the status of every subId
	 */
	public void setSubIds(int[] subIds, boolean[] enable) {
		// The arrays are stored by reference, so later changes made by the caller to either array
		// also change this container and its hasChanged result.
		m_alarmSubIds = subIds;
		m_enablealarmSubIds = enable;
	}

	/**
	 * @return boolean[] - the status of the subIds
	 */
	public boolean[] getEnablealarmSubIds() {
		return m_enablealarmSubIds;
	}

	/**
	 * @param enablealarmSubIds
	 *            - set status of the subIds
	 */
	public void setEnablealarmSubIds(boolean[] enablealarmSubIds) {
		m_enablealarmSubIds = enablealarmSubIds;
	}

	/**
	 * @return the set alarm SvId, or the one looked up by the alarm trigger
	 *         name if none is set
	 */
	public SvId getAlarmId() {
		// Without a stored id, the alarm name is looked up again on every call; a network or IO
		// failure returns the stored value, which is null.
		if (m_alarmId == null)
			try {
				if (isTargetSet()) {
					return HmiVariableService.getService(m_targetHost).getItemId(
							getAlarmTrigger());
				}
				return HmiVariableService.getService().getItemId(getAlarmTrigger());
			} catch (NetworkException e) {
			} catch (IOException e) {
			}
		
		return m_alarmId;
	}

	/**
	 * @return the alarmSubIds
	 */
	public int[] getAlarmSubIds() {
		return m_alarmSubIds;
	}

	/**
	 * Returns the XML root element name, not the profile name passed to the constructor.
	 */
	public String getName() {
		return rootName;
	}
	
	public int getSampleCnt() {
		return m_sampleCnt;
	}
	
	public void setSampleCnt(int cnt) {
		m_sampleCnt = cnt;
	}

}
