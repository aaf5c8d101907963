/*
 * Polls the target's infolog database and keeps the read entries in memory for display, wrapping
 * each raw ILogEntry in a matching AbstractKemroEntry subclass. doRefresh is the periodic job: it
 * reads up to one block from the last seen index, appends the wrappers to a capped list, replaces
 * the "new entries" list and fires an InfologChangedEvent. The polling thread is started paused on
 * connect and runs only while the infolog component is shown or autolog is on. Language, unit or
 * text-factory changes re-render cached entries and fire the same event with an empty new-entry
 * list. It can also write HMI operation entries to the target.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.event.InfologChangedEvent;
import com.garravan.kemro.plc.event.InfologChangedListener;
import com.garravan.kemro.plc.infolog.AbstractKemroEntry;
import com.garravan.kemro.plc.infolog.ILogTextFactory;
import com.garravan.kemro.plc.infolog.KemroAlarmEntry;
import com.garravan.kemro.plc.infolog.KemroErrorCriticalEntry;
import com.garravan.kemro.plc.infolog.KemroErrorErrorEntry;
import com.garravan.kemro.plc.infolog.KemroErrorFatalEntry;
import com.garravan.kemro.plc.infolog.KemroErrorInfoEntry;
import com.garravan.kemro.plc.infolog.KemroErrorWarningEntry;
import com.garravan.kemro.plc.infolog.KemroFileOperationEntry;
import com.garravan.kemro.plc.infolog.KemroHMIOperationEntry;
import com.garravan.kemro.plc.infolog.KemroOnlineOperationEntry;
import com.garravan.kemro.plc.infolog.KemroOperationModeEntry;
import com.garravan.kemro.plc.infolog.KemroPLCOperationEntry;
import com.garravan.kemro.plc.infolog.KemroPcbOperationEntry;
import com.garravan.kemro.plc.infolog.KemroPdpMessageEntry;
import com.garravan.kemro.plc.infolog.KemroRepSysEntry;
import com.garravan.kemro.plc.infolog.KemroSystemMessageEntry;
import com.garravan.kemro.plc.infolog.KemroUser0Entry;
import com.garravan.kemro.plc.infolog.KemroUser1Entry;
import com.garravan.kemro.plc.infolog.KemroUserManagementEntry;
import com.garravan.kemro.plc.infolog.KemroUserMessageEntry;
import com.garravan.kemro.plc.network.ILogEntry;
import com.garravan.kemro.plc.network.ILogEntryAlarm;
import com.garravan.kemro.plc.network.ILogEntryErrorCritical;
import com.garravan.kemro.plc.network.ILogEntryErrorError;
import com.garravan.kemro.plc.network.ILogEntryErrorFatal;
import com.garravan.kemro.plc.network.ILogEntryErrorInfo;
import com.garravan.kemro.plc.network.ILogEntryErrorWarning;
import com.garravan.kemro.plc.network.ILogEntryFileOperation;
import com.garravan.kemro.plc.network.ILogEntryHmiOperation;
import com.garravan.kemro.plc.network.ILogEntryOnlineOperation;
import com.garravan.kemro.plc.network.ILogEntryOperatingModeChange;
import com.garravan.kemro.plc.network.ILogEntryPcbOperation;
import com.garravan.kemro.plc.network.ILogEntryPdp;
import com.garravan.kemro.plc.network.ILogEntryRepSys;
import com.garravan.kemro.plc.network.ILogEntrySpsOperation;
import com.garravan.kemro.plc.network.ILogEntrySystemMessage;
import com.garravan.kemro.plc.network.ILogEntryTcOperation;
import com.garravan.kemro.plc.network.ILogEntryUser0;
import com.garravan.kemro.plc.network.ILogEntryUser1;
import com.garravan.kemro.plc.network.ILogEntryUserManagement;
import com.garravan.kemro.plc.network.ILogEntryUserMessage;
import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.ILogWriteable;
import com.garravan.kemro.plc.network.ILogWriteableHmiOperation;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageDescriptor;

import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Diese Klasse holt in gewissen Zeitabstaenden die ILog-Eintraege von der ILog
 * Datenbank des Targets.
 */
public class HmiInfologService extends HmiService
	 implements UnitChangedListener
{
    private static final Object LOCK =  new Object();
    
    /**
     * Hard upper limit for the cached entry list; the configured MaxInfologEntries can only lower
     * it.
     */
    private static final int MAX_ENTRIES = 2500;
    /**
     * Entries requested per read; a full block means more entries may be waiting.
     */
    private static final int BLOCKSIZE = 500;
    
    private static HmiInfologService service = null;

	private HmiAlarmService alarmService;
    private ILogNetworkClient ilClient;

	/**
	 * Hier werden alle gelesenen Infolog-Einträge gehalten.
	 */
	private Vector allEntries = new Vector();
	
	/**
	 * Beinhaltet nur die Einträge, die seit dem letzten Lesen des Infologs 
	 * neu angelegt worden sind.
	 */
	private Vector newEntries = new Vector();

    /**
     * Index, ab dem die Log-Eintraege gelesen werden sollen.
     */
    private long oldIdx = 0;

	/**
	 * Grösse des gesamten Puffers.
	 */
    private int maxEntries;
    	
	/**
	 * Gibt an ob im Infolog die Variablenindizes dargestellt werden.
	 */
	private boolean varTextMode;

	/**
	 *  ILogTextFactory für die Umwandlung der Variablenindizes.
	 */
	private ILogTextFactory ilogFactory;

	/**
	 * Hält fest, ob der Service automatisch auf das Aufrufen des 
	 * Infologs reagieren soll.
	 */
	private boolean autolog;

	private boolean m_startService;

	/**
	 * Mask passed to every periodic read; 0 means no filtering.
	 */
	private int filterValue = 0;
	
     /**
     * @param hostName
     *          target-Rechner
     */
    protected HmiInfologService(int connectionType, String hostName)
    {
        super("HmiInfologService", hostName,5000,connectionType);

		alarmService = HmiAlarmService.getService(hostName);
        maxEntries = Math.min(Config.getIntProperty("MaxInfologEntries", MAX_ENTRIES), MAX_ENTRIES);
		HmiVariableService.getService(getTargetHost()).addUnitChangedListener(this);
		
		String s = Config.getStringProperty("ILogFilterMask","0");
		try
		{
			// Only an 'x' after the first character counts as a hex prefix, so "0x10" becomes "10"
			// while a bare "10" is parsed as is, also as hex.
			int hex = s.indexOf('x');
			if(hex > 0)
			{
				// hex-string
				s = s.substring(hex+1);
			}
			// Parses as a signed int, so a mask above 7fffffff throws, is logged and leaves
			// filterValue at 0.
			filterValue = Integer.parseInt(s, 16);
			if (filterValue != 0)
			{
				// The configured mask is inverted before use, e.g. "0x10" parses to 16 and becomes
				// 0xFFFFFFEF.
				filterValue = filterValue ^ 0xffffffff;
			}
		}
		catch (Exception e)
		{
			CAT.debug(e);
		}
    }

	protected HmiInfologService()
	{
	}

    /**
     * Keeps the created client in ilClient, which every read, write and config check goes through.
     */
    protected NetworkClient createNetworkClient(NetworkClientFactory factory, String target)
        throws NetworkException
    {
        ilClient = factory.createILogNetworkClient();
        return ilClient;
    }

    /**
     * true if the controller's infolog configuration is valid
     */
    public boolean isConfigValid()
    {
        return ilClient.isConfigValid();
    }

    protected void onConnect()
    {
    	// With InfologService set to false the polling thread is never started, and m_startService
    	// also blocks later resume calls.
    	m_startService = Config.getBooleanProperty("InfologService", true);
		if (m_startService)
		{
			// Thread im pausierten Zustand starten
			suspend();
			thread.start();
		}
    }

    protected void onClose()
    {
    	service = null;
    }

        /**
     * @return Service für die automatische Aktualisierung der
     * Verwaltungsdaten (für aktuelles Target)
     */
    public static HmiInfologService getService()
    {
    	return getService(HmiService.getDefaultHostName(HmiService.getConnectionType()));
    }

	/**
	 * @param target
	 *          target-Rechner
	 * @return Service für die automatische Aktualisierung der
	 *   Verwaltungsdaten
	 */
	public static HmiInfologService getService(String target)
	{
		synchronized(LOCK)
		{
			// Looks up an already registered instance for this target first; only when none is
			// found is a new service constructed.
			HmiInfologService service =
			(HmiInfologService)ServiceRegistry
				.getRegistry()
				.getService(
				HmiService.getServiceID("HmiInfologService", target));
		
			if (service == null)
			{
				service =
					new HmiInfologService(
						HmiService.getConnectionType(),
						target);
			}
			return service;
		}
	}

	// Translates the cached entries to the newly active language and
	// notifies the listeners.
	public synchronized void  languageChanged(LanguageChangedEvent event) 
	{
		// The locale is set globally before each cached entry re-renders, so the entries pick up
		// the new language.
		AbstractKemroEntry.setLocale(event.getLocale());
		for(Enumeration e = allEntries.elements(); e.hasMoreElements(); ) 
		{
			AbstractKemroEntry a = (AbstractKemroEntry)e.nextElement();
			a.languageChanged(event);
		}
		// Listeners receive an event with no new entries, which tells them to redraw existing rows
		// rather than add any.
		newEntries.removeAllElements();
		InfologChangedEvent evnt = new InfologChangedEvent(this);
		evnt.setNewEntries(getNewEntries());
		fireAndInvokeLater(evnt, InfologChangedListener.class);
	}	

    		
    
    /**
     * A factory method to create the corresponding wrapper for each ILogEntry
     */
    private AbstractKemroEntry createKemroEntry(ILogEntry entry) 
    {
        AbstractKemroEntry e = null;
        
        // RepSys entries are recognised by type; all others are dispatched on their infolog class
        // value.
        if (entry instanceof ILogEntryRepSys) {
        	ILogEntryRepSys rep = (ILogEntryRepSys)entry;
        	e = new KemroRepSysEntry(rep);
        }
        else {
			int logClass = entry.getInfoLogClass();
			// Each class value is a single power of two; an unknown class leaves e null, and
			// readEntries then drops the entry.
			switch(logClass) {
				case 32768:
					e = new KemroFileOperationEntry((ILogEntryFileOperation)entry);
					break;
				case 16:
					e = new KemroErrorErrorEntry((ILogEntryErrorError)entry);
					break;
				case 4194304:
					e = new KemroUser1Entry((ILogEntryUser1)entry);
					break;
				case 16384:
					e = new KemroHMIOperationEntry2((ILogEntryHmiOperation)entry);
					break;
				case 32:
					e = new KemroErrorCriticalEntry((ILogEntryErrorCritical)entry);
					break;
				case 131072:
					e = new KemroOnlineOperationEntry((ILogEntryOnlineOperation)entry);
					break;
				case 1:
					e = new KemroSystemMessageEntry((ILogEntrySystemMessage)entry);
					break;
				case 8:
					e = new KemroErrorWarningEntry((ILogEntryErrorWarning)entry);
					break;
				// alarm classes
				case 128:
				case 256:
				case 512:
				case 1024:
				case 2048:
				case 4096:
				case 8192:
					{
						// Every alarm class builds an HmiAlarm from the entry's alarm data, bound
						// to this target's alarm service.
						HmiAlarm almArgs = new HmiAlarm(((ILogEntryAlarm)entry).getAlarm(), alarmService);
						e = new KemroAlarmEntry((ILogEntryAlarm)entry, almArgs);
					}
					break;
				case 2:
					e = new KemroPcbOperationEntry((ILogEntryPcbOperation)entry);
					break;
				case 65536:
					e = new KemroPLCOperationEntry((ILogEntrySpsOperation)entry);
					break;
				case 262144:
					e = new KemroOperationModeEntry((ILogEntryOperatingModeChange)entry);
					break;
				case 2097152:
					e = new KemroUser0Entry((ILogEntryUser0)entry);
					break;
				case 1048576:
					e = new KemroUserMessageEntry((ILogEntryUserMessage)entry);
					break;
				case 524288:
					e = new KemroUserManagementEntry((ILogEntryUserManagement)entry);
					break;
				case 4:
					e = new KemroErrorInfoEntry((ILogEntryErrorInfo)entry);
					break;
				case 8388608:
					e = new KemroPdpMessageEntry2((ILogEntryPdp)entry);
					break;
				case 64:
					e = new KemroErrorFatalEntry((ILogEntryErrorFatal)entry);
					break;
				case 16777216:
					e = new KemroTCOpertionEntry((ILogEntryTcOperation)entry);
					break;
				default:
					break;
			}
        }
        return e;
    }


    public void writeEntry(ILogWriteable iLogEntry) 
    {
		// Failures are reported through showError and not rethrown, so callers of writeEntry never
		// see them.
		try {
			ilClient.writeEntry(iLogEntry);
		}catch(Exception e) {
			showError(e.getLocalizedMessage());
		}
	}

	public void writeHmiOperationEntry(KVariable var, 
									   Object oldValue, 
									   Object newValue) throws NetworkException
	{
		writeHmiOperationEntry(var, oldValue, newValue, null);
	}
	
	public void writeHmiOperationEntry(KVariable var, 
    								   Object oldValue, 
    								   Object newValue,
									   String addr) throws NetworkException
	{
    	HmiSystemService sys = HmiSystemService.getService(getTargetHost()); 
		ILogEntryHmiOperation e = new ILogEntryHmiOperation();
		e.setTimeStamp(new Date());
		e.setIecType(var.getIecType());
		e.setOldValue(oldValue);
		e.setNewValue(newValue);
		// With an address the stored name becomes name, '|' and address, e.g. "speed" and "3" give
		// "speed|3".
		if(addr == null) 
		{
			e.setSvName(var.getName());
		}
		else 
		{
			e.setSvName(var.getName() + '|' + addr);
		}
		// User and host come from the system service of the same target host.
		e.setUserName(sys.getCurrentUser().getName());
		e.setHost(sys.getHostName());
		writeEntry(e);
	}
 
	/**
	 * @return Array mit allen gelesenen Infolog-Eintraegen
	 */
	public synchronized Vector getEntries()
	{
		// Returns the live list, which doRefresh changes under this object's lock; callers must
		// synchronize on the service to iterate it safely.
		return allEntries;
	}

	/**
	 * @return Array mit den Infolog-Eintraegen, die seit dem letzten Lesen neu
	 *         erzeugt worden sind
	 */
	public synchronized Vector getNewEntries()
	{
		// A shallow copy, so later clearing of newEntries does not empty what a listener already
		// holds.
		return (Vector)newEntries.clone();
	}
	
    /**
     * @param factory
     *          ILogTextFactory für die Umwandlung der Variablenindizes
     */
	public void setTextFactory(ILogTextFactory factory)
	{
		// Re-running languageChanged with the current language makes the cached entries re-render
		// through the new factory.
		ilogFactory = factory;
		
		// Gecachte Texte veraendern und dann Listener ueber die Veraenderung
		// der Daten informieren.
		LanguageDescriptor lang = languageManager.getLanguage();
		languageChanged(new LanguageChangedEvent(this, lang.getFileName(), lang.getLocale()));
	}
	
	/**
	 * Fragt Log-Eintraege ab und aktualisiert die breits bekannten
	 * Log-Eintraege.
	 */
	protected void doRefresh() throws Exception
	{
		Vector fresh = new Vector();
		// fresh receives only the wrappers, while temp is the raw list, which may contain entries
		// that got no wrapper.
		Vector temp = readEntries(oldIdx, BLOCKSIZE, filterValue, fresh, null);
		// A full block of 500 switches polling to 200 ms so a backlog is drained quickly;
		// otherwise the cycle returns to 5000 ms.
		if(temp != null && temp.size() == BLOCKSIZE)
		{
			// In diesem Fall muss sofort erneut nachgelesen werden
			// um möglichst schnell auszuranden
			setRefreshCycleTime(200);
		}
		else
		{
			setRefreshCycleTime(5000);
		}
	
		if(temp != null && temp.size() > 0)
		{
			synchronized(this)
			{
			// newEntries is replaced, not appended, so it holds only the wrappers from this read.
			newEntries.removeAllElements();
			newEntries.addAll(fresh);
			allEntries.addAll(fresh);
			int max = maxEntries;
			if (allEntries.size() > max)
			{
				// On overflow only the newest 80% of the limit is kept, e.g. limit 2500 and size
				// 2600 give max 2000 and index 600, so elements 600 to 2599 move to 0 to 1999.
				max = max * 8 / 10;
				int index = allEntries.size() - max; 
				for(int i=0;i<max;i++)
				{
					allEntries.setElementAt(allEntries.elementAt(index),i);
					index++;
				}
				allEntries.setSize(max);
			}
			}
			// The next read starts after the last raw entry, including one that got no wrapper, so
			// it is not read again.
			oldIdx = ((ILogEntry) temp.lastElement()).getIdx() + 1;
			InfologChangedEvent evnt = new InfologChangedEvent(this);
			evnt.setNewEntries(getNewEntries());
			fireAndInvokeLater(evnt, InfologChangedListener.class);
		}
	}

	public Vector getAllEntries() 
	{
		Vector all = new Vector();
		try 
		{
			long idx = 0;
			Vector current = null;
			do 
			{
				// Uses mask 0 and fills only the local list, leaving the cached lists and oldIdx
				// untouched.
				current = readEntries(idx, BLOCKSIZE,0,null,all);
				// Stops at the first empty or null block; an exception also ends the loop and
				// returns what was collected so far.
				if(current == null || current.isEmpty()) break;
				idx = ((ILogEntry) current .lastElement()).getIdx() + 1;
			}while(true);
		} catch(Exception e) {
			CAT.kebaDebug("exception",e);
		}
		return all;
	}
	
	private Vector readEntries(long startIdx, int cnt, int mask,Vector newEntries,Vector allEntries) throws NetworkException,IOException
	{
		// Returns the raw list so callers can see the count and the last index even when some
		// entries got no wrapper.
		Vector log = ilClient.readEntries(startIdx, cnt, mask);
		if (log != null && log.size() > 0)
		{
			// The caller's list is cleared only when something was read, so an empty read keeps
			// its earlier contents.
			if(newEntries != null ) newEntries.removeAllElements();
			for (Enumeration e = log.elements(); e.hasMoreElements();)
			{
				ILogEntry entry = (ILogEntry) e.nextElement();
				AbstractKemroEntry kEntry = createKemroEntry(entry);
				if(kEntry != null) 
				{
					if(newEntries != null ) newEntries.addElement(kEntry);
					if(allEntries != null ) allEntries.addElement(kEntry);
				}
			}
		}
		return log;
	}
	/**
	 * Der Infolog ist nur dann interessant, wenn er sichtbar ist -> Service aktivieren. 
	 */
	public void componentShown(ComponentEvent e)
	{
		// Calls super.resume directly, because this class's own resume does nothing.
		if(m_startService) 
		{
			super.resume();
		}
	}

	/**
	 * Der Infolog ist nur dann interessant, wenn er sichtbar ist -> Service pausieren. 
	 */
	public void componentHidden(ComponentEvent e)
	{
		suspend();
	}

	public void suspend()
	{
		//only suspend if not working as autolog
		if(!autolog) super.suspend();
	}

	public void resume() 
	{
		// don't! this may start service when out of sight!
	}
	
	/**
	 * Setzt den Modus für die Variablen Darstellung.
	 * Wenn true, werden die Langtexte dargestellt.
	 * @param mode
	 */
	public void setVarTextMode(boolean mode)
	{
		varTextMode = mode;		
	}

	/**
	 * Bestimmt, ob der Service auf Aufrufe des Infologs reagiert.
	 * @param b
	 */
	public void setAutolog(boolean b)
	{
		autolog = b;
		
		// Turning autolog off does not pause polling; the next suspend call does.
		if(m_startService && b) super.resume();
	}

	/**
	 * Called on unit changes; like languageChanged, it fires an event with no new entries so
	 * listeners redraw existing rows.
	 */
	public synchronized void stateChanged(KChangeEvent event)
	{
		newEntries.removeAllElements();
		InfologChangedEvent evnt = new InfologChangedEvent(this);
		evnt.setNewEntries(getNewEntries());
		fireAndInvokeLater(evnt, InfologChangedListener.class);
	}

	/**
	 * HMI operation entry that looks up the variable on the target to render long text, formatted
	 * values and the unit.
	 */
	class KemroHMIOperationEntry2 extends KemroHMIOperationEntry implements ILogWriteableHmiOperation {

		private KVariable var;
		
		KemroHMIOperationEntry2(ILogEntryHmiOperation hmiEntry)
		{
			super(hmiEntry);
			// The variable is looked up only when the entry has no description; a failed lookup
			// leaves var null.
			if(getDescription() == null)
			{
				try
				{
					HmiVariableService varService = HmiVariableService.getService(getTargetHost());
					var = varService.getTempVariable(getSvName(),null,false);
				}
				catch(Exception e)
				{
					CAT.kebaDebug("error reading Tempvariable " + getSvName(),e);
				}
			}
		}

		protected String getVariableText() 
		{	
			// Text is chosen in this order: factory long text, then the entry description, then
			// the variable's language text. Outside varTextMode the plain text from the superclass
			// is used.
			if(varTextMode)
			{
				String var = null;
				if(ilogFactory != null)
				{
					var = ilogFactory.getLongText(super.getVariableText()); 
					if(var != null) return var;
				}
				
				var = getDescription();
				if(var == null && KemroHMIOperationEntry2.this.var != null)
				{
					var = KemroHMIOperationEntry2.this.var.getLangText();
				}
				if(var != null)
				{
					String addr = getSvName();
					// A trailing index is appended, e.g. svName "axis[2]" with text "Feed" yields
					// "Feed [2]".
					if(addr.indexOf(']') == addr.length() -1)
					{
						int pos = addr.lastIndexOf('[');
						var = var + " " + addr.substring(pos);
					}
					return var;
				}
			}
			return super.getVariableText();
		}

		public void languageChanged(LanguageChangedEvent event)
		{
			// Only the resolved variable is told of the change.
			if(var != null) var.languageChanged(event);
		}
		
		protected String buildText()
		{
			Object oldObject = getOldValue();
			Object newObject = getNewValue();
			// With a variable, both values are formatted by it and the unit text is appended to
			// the new value only.
			if(var != null)
			{
				oldObject = var.convertValueToString(oldObject,null);
				newObject = var.convertValueToString(newObject,null);
				newObject = newObject + " " + var.getUnit().getUnitText();
			}
			return " \"" + getVariableText() + "\" "+oldObject+" -> " + newObject;
		}
		
	}
		
	/**
	 * PdpMessageEntry mit Auflösung der zugehörigen Variable
	 */
	class KemroPdpMessageEntry2 extends KemroPdpMessageEntry 
	{
		private KVariable var;
		
		public KemroPdpMessageEntry2(ILogEntryPdp pdpEntry)
		{
			super(pdpEntry);
			try
			{
				HmiVariableService varService = HmiVariableService.getService(getTargetHost());
				var = varService.getTempVariable(getVarName(),null,false);
			}
			catch(Exception e)
			{
				CAT.kebaDebug("error reading Tempvariable " + getVarName(),e);
			}
		}

		public String getText()
		{
			String txt = null;
			// Types 0 to 3 map to text keys; any other type leaves txt null.
			switch(getType())
			{
				case 0: 	txt = "postol"; break;
				case 1:	txt = "negtol"; break;
				case 2:	txt = "poswarn";break;
				case 3:	txt = "negwarn";break;
				default:break;
			}
			// If the lookup throws, txt keeps the raw key.
			try
			{
				txt = getText(txt);
			}
			catch(Exception e)
			{
			}
			
			// Without a resolved variable the numeric value is printed as a Double with no unit.
			Object value = new Double(getValue());
			if(var != null) 
			{
				value = var.convertValueToString(value) + " "+ var.getUnit().getUnitText();
			}
			return getVariableText() +": "+ value + " || " + txt;
		}

		protected String getVariableText() 
		{	
			if(varTextMode)
			{
				String var = null;
				if(ilogFactory != null)
				{
					var = ilogFactory.getLongText(getVarName()); 
					if(var != null) return var;
				}
				// Falls back to the variable's language text or, failing that, to the variable
				// name, and then appends any trailing index.
				var = getVarName();
				if(KemroPdpMessageEntry2.this.var != null)
				{
					var = KemroPdpMessageEntry2.this.var.getLangText();
				}
				if(var != null)
				{
					String addr = getVarName();
					if(addr.indexOf(']') == addr.length() - 1)
					{
						int pos = addr.lastIndexOf('[');
						var = var + " " + addr.substring(pos);
					}
					return var;
				}
			}
    	    return getVarName();
		}
	}

	/**
	 * Presents a TC operation entry as an HMI operation entry by reading name, type and values
	 * from the TC fields.
	 */
	class KemroTCOpertionEntry extends KemroHMIOperationEntry 
	{
		public String getDescription()
		{
			return null;
		}
    
		/**
		 * Each getter casts the wrapped entry, which is always an ILogEntryTcOperation, because
		 * the only constructor takes that type.
		 */
		public int getIecType()
		{
			return ((ILogEntryTcOperation)entry).getTcVarTypeKind();
		}
        
		public Object getNewValue()
		{
			return ((ILogEntryTcOperation)entry).getTcVarNewValue();
		} 
		
		public Object getOldValue()
		{
			return ((ILogEntryTcOperation)entry).getTcVarOldValue();
		} 
		 
		public String getSvName()
		{
			return ((ILogEntryTcOperation)entry).getTcVarName();
		}
    
		protected String getVariableText() 
		{
			String txt = super.getVariableText();
			// The factory long text replaces the name only in varTextMode.
			if(ilogFactory != null && varTextMode)
			{
				// The factory may return null here, and then the variable name is kept.
				String longText = ilogFactory.getLongText(txt);
				if(longText != null) txt = longText;
			}
			return txt;
		}

		KemroTCOpertionEntry(ILogEntryTcOperation tcEntry)
		{
			super(tcEntry);
		}

	}

}
