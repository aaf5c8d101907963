/*
 * Gives HMI code access to measurement profiles held on a PLC: most calls go straight through a
 * MicNetworkClient, while per-curve display data (scale limits, colors, the TDuration value) lives
 * in an XML document that HmiSystemService stores under the profile's name. Profile names are
 * resolved from numeric ids through a cache that is rebuilt on a miss. When no stored document
 * exists, the PLC profile's XML is used instead and is often written back. Activating a profile
 * creates a MicServiceThread, kept in a table keyed by profile id, which polls the PLC change and
 * part counters and fires listener events. Setters that change PLC data usually bump a part
 * counter and call notifyAll on that thread's monitor.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.CurveDataChangedListener;
import com.garravan.kemro.plc.event.MeasureStateChangedListener;
import com.garravan.kemro.plc.event.MicProfileChangedListener;
import com.garravan.kemro.plc.event.ProfileChangedEvent;
import com.garravan.kemro.plc.event.ProfileChangedListener;
import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.MicNetworkClient;
import com.garravan.kemro.plc.network.MicProfile;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.LanguageChangedEvent;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.Color;
import java.beans.Beans;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances come from the static getService methods, which reuse a registered service for the host
 * or construct one. Every PLC call goes through micClient, so createNetworkClient must have run
 * before any getter or setter is used.
 */
public class HmiMicService extends HmiService implements HmiMicApServiceInterface
{
  /**
   * Serializes the registry lookup and the construction in getService(int, String), so a check and
   * the creation that follows it cannot interleave across callers.
   */
  private static final Object LOCK = new Object();
  /**
   * Assigned only in createNetworkClient; it holds the same client that is returned to the base
   * class, typed for the mic-specific calls.
   */
  private MicNetworkClient micClient;
  /**
   * Maps an Integer profile id to its MicServiceThread. Entries are added only in activateProfile;
   * deactivateProfile and onClosing suspend or stop threads but leave them in the table, so a
   * later activation can reuse them.
   */
  private Hashtable serviceThreads = new Hashtable();
  /**
   * Cache from Integer profile id to profile name, filled and replaced wholesale by getNameForId
   * whenever a lookup misses.
   */
  private Hashtable profiles = new Hashtable();
  /**
   * Reads and writes the per-profile XML documents, keyed by profile name, on the same host as
   * this service.
   */
  private HmiSystemService systemService;

  public static final int MEASURE_ACTIVE = 0;
  public static final int MEASURE_INACTIVE = 1;
  public static final int MEASURE_DELAYED = 2;
  public static final int MEASURE_UNKNOWN = 3;
  public static int INACTIVE = Integer.MAX_VALUE;

  /**
   * The name "HmiMicService" passed to super must match the name used in getService(int, String)
   * to build the registry ID, or lookups will not find this instance.
   */
  protected HmiMicService( int mode, String host )
  {
    super("HmiMicService", host, 2500, mode);
    systemService = HmiSystemService.getService(host);
  }

  /**
   * Leaves micClient and systemService null, so none of the PLC or file methods work on an
   * instance built this way.
   */
  protected HmiMicService()
  {
  }

  //--------------------------------------------------------------------------
  // setter methods
  //--------------------------------------------------------------------------

  public void setProfile(MicProfile profil) throws java.io.IOException, NetworkException
  {
    // The PLC write comes first, so a following activateProfile reads the new profile back through
    // getProfile; the stored document is then replaced with the profile's full XML.
    micClient.micSetProfile(profil.getProfileId(), profil);
    systemService.writeDataWidthKey(profil.getProfileName(), profil.getXml());

    // Raises the profile's change count. An existing thread is reloaded directly; with no thread,
    // activateProfile creates one from a fresh PLC read.
    micClient.micIncChangeCount(profil.getProfileId());
    Integer profileId = new Integer(profil.getProfileId());
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.setProfile(profil);
    } else {
      activateProfile(profil.getProfileId());
    }
  }

  public void setStartDelay(int profilId, int delay) throws NetworkException, IOException
  {
    micClient.micSetStartDelay(profilId, delay);
    // notifyAll needs the caller to hold the monitor of thread, otherwise Java throws
    // IllegalMonitorStateException; this wakes whatever waits on the inherited thread object.
    synchronized(thread)
    {
      thread.notifyAll();
    }
  }

  /**
   * Updates the stored TDuration text first, then writes the value to the PLC and bumps the part
   * counter with mask 0x08. For example, measureTime 1500 turns the first TDuration text into
   * "1500".
   */
  public void setMeasureTime(int profilId, int measureTime) throws NetworkException, IOException
  {
    // dirty crap for filemeasureTime
    try
    {
      // Any failure in the file step is only logged, so the PLC write below still happens even
      // when the document cannot be read or written.
      XmlDocument xml = null;
      try
      {
        xml = systemService.readData(getNameForId(profilId));
      } catch( FileNotFoundException e )
      {
        // With no stored document, the PLC profile's XML is edited instead; getProfile also writes
        // that XML out as the new stored document.
        xml = getProfile(profilId).getXml();
      }

      NodeList list = xml.getElementsByTagName("TDuration");

      // With no TDuration element nothing is written back, so the stored document is left
      // unchanged.
      if( list.getLength() == 0 )
      {
        // no measure time stored in the xml
      } else {

        Node durationNode = list.item(0);
        // Only the first TDuration element is changed. If that element has no text child,
        // getFirstChild returns null, and the outer catch logs the resulting exception.
        durationNode.getFirstChild().setNodeValue(String.valueOf(measureTime));
        systemService.writeDataWidthKey(getNameForId(profilId), xml);
      }
    } catch( Exception e )
    {
      CAT.kebaDebug("error in setMeasuretime", e);
    }

    micClient.micSetMeasureTime(profilId, measureTime);
    synchronized(thread)
    {
      thread.notifyAll();
    }
    micClient.micIncPartCounter(profilId, 0x08);
  }

  public void setInterval(int profilId, int interval) throws NetworkException, IOException
  {
    // After the PLC write, an existing profile thread gets the new interval, and notifyAll lets a
    // thread waiting on its monitor pick it up at once; profiles without a thread are only changed
    // on the PLC.
    micClient.micSetInterval(profilId, interval);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.setInterval(interval);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  public void setScaleLimits(int profilId, SvId svId, double upperLimit, double lowerLimit) throws NetworkException, IOException
  {
    // An id the PLC does not know yields a null name after the cache refresh, and the call returns
    // without writing anything.
    String name = getNameForId(profilId);
    if (name == null)
    {
      return;
    }

    // Unlike setColor, failures here are not caught, so network and I/O errors from reading,
    // looking up or writing reach the caller.
    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      xml = getProfile(profilId).getXml();
    }

    ElementNode svNode = findSvInXml(xml, svId);

    // When the curve has no entry yet, one is built from a fresh MicSvData holding the new limits.
    // Its node belongs to another document, so changeNodeOwner adopts it before it is appended
    // under the root element.
    if( svNode == null )
    { // append profileNode

      svNode = (ElementNode)new MicSvData(svId, null, upperLimit, lowerLimit).getXml().getFirstChild();
      xml.changeNodeOwner(svNode);
      xml.getFirstChild().appendChild(svNode);
    }
    // append value

    NodeList list = null;

    list = svNode.getElementsByTagName("LowerLimit");

    // An existing element with text has its value replaced; otherwise a new LowerLimit element
    // with a text node is appended to the curve's node.
    if( list.getLength() > 0 && list.item(0).getFirstChild() != null )
    {
      Node ctNode = list.item(0);
      ctNode.getFirstChild().setNodeValue(String.valueOf(lowerLimit));
    } else {

      svNode.appendChild(xml.createElement("LowerLimit")).appendChild(xml.createTextNode(String.valueOf(lowerLimit)));
    }

    list = svNode.getElementsByTagName("UpperLimit");

    if( list.getLength() > 0 && list.item(0).getFirstChild() != null )
    {
      Node ctNode = list.item(0);
      ctNode.getFirstChild().setNodeValue(String.valueOf(upperLimit));
    } else {

      svNode.appendChild(xml.createElement("UpperLimit")).appendChild(xml.createTextNode(String.valueOf(upperLimit)));
    }

    // The whole document is written back, then the part counter is bumped with mask 0x10 so
    // polling threads see a settings change.
    systemService.writeDataWidthKey(name, xml);
    micClient.micIncPartCounter(profilId, 0x10);
  }

  /**
   * Same read, locate or create, then update steps as setScaleLimits, but every exception inside
   * is logged and swallowed, so callers never see a failure from this method.
   */
  public void setColor(int profilId, SvId svId, int color) throws NetworkException, IOException
  {

    String name = getNameForId(profilId);
    if( name == null )
    {
      return;
    }

    try
    {
      XmlDocument xml = null;
      try
      {
        xml = systemService.readData(name);
      } catch( FileNotFoundException e )
      {
        xml = getProfile(profilId).getXml();
      }

      ElementNode svNode = findSvInXml(xml, svId);

      if( svNode == null )
      { // append profileNode

        // A curve missing from the document gets a new entry with both limits set to 0 before its
        // Color value is filled in.
        svNode = (ElementNode)new MicSvData(svId, null, 0, 0).getXml().getFirstChild();
        xml.changeNodeOwner(svNode);
        xml.getFirstChild().appendChild(svNode);
      }
      // append value

      NodeList list = null;

      list = svNode.getElementsByTagName("Color");

      // The color is stored as the decimal text of the int, for example 16711680 becomes
      // "16711680", and getColor parses it back with Integer.valueOf.
      if( list.getLength() > 0 && list.item(0).getFirstChild() != null )
      {
        Node ctNode = list.item(0);
        ctNode.getFirstChild().setNodeValue(String.valueOf(color));
      } else {

        svNode.appendChild(xml.createElement("Color")).appendChild(xml.createTextNode(String.valueOf(color)));
      }

      systemService.writeDataWidthKey(name, xml);
      micClient.micIncPartCounter(profilId, 0x10);
    } catch( Exception e )
    {
      CAT.kebaDebug("error in setColor", e);
    }
  }

  public void setCheckRanges(int profilId, SvId svId, int[][] ranges) throws NetworkException, IOException
  {
    // The change count is read before the ranges are written. The thread is woken only when that
    // count differs from the counter the thread last stored; equal values, for example 7 and 7,
    // leave it waiting.
    int changeCount = micClient.micGetChangeCount(profilId);

    micClient.micSetCheckRanges(profilId, svId, ranges);

    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if( changeCount != serviceThread.getDataCounter() )
      {
        synchronized(serviceThread)
        {
          serviceThread.notifyAll();
        }
      }
    }
  }

  /**
   * Changes only the PLC ideal curve and wakes the profile's thread if one exists; no part counter
   * is bumped here.
   */
  public void setIdealCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micSetIdealCurve(profilId, svId);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  /**
   * The next four setters share one pattern: PLC write, then notifyAll on an existing profile
   * thread, then a part-counter bump, with mask 0x10 for these limit setters and 0x02 for the two
   * limit-value setters.
   */
  public void setCurveUpperLimit(int profilId, SvId svId, double maxCurveValue) throws NetworkException, IOException
  {
    micClient.micSetCurveUpperLimit(profilId, svId, maxCurveValue);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public void setCurveLowerLimit(int profilId, SvId svId, double maxCurveValue) throws NetworkException, IOException
  {
    micClient.micSetCurveLowerLimit(profilId, svId, maxCurveValue);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public void setCurveLimits(int profilId, SvId svId, double minCurveValue, double maxCurveValue) throws NetworkException, IOException
  {
    micClient.micSetCurveLimits(profilId, svId, minCurveValue, maxCurveValue);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public void setCurveUpperLimitValue(int profilId, SvId svId, double MinCurveValue) throws NetworkException, IOException
  {
    micClient.micSetCurveUpperLimitValue(profilId, svId, MinCurveValue);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
    micClient.micIncPartCounter(profilId, 0x02);
  }

  public void setCurveLowerLimitValue(int profilId, SvId svId, double MinCurveValue) throws NetworkException, IOException
  {
    micClient.micSetCurveLowerLimitValue(profilId, svId, MinCurveValue);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
    micClient.micIncPartCounter(profilId, 0x02);
  }

  /**
   * Writes the integral bounds and wakes the profile's thread, but bumps no part counter, so
   * pollers learn of it only through other counter changes.
   */
  public void setCurveIntegrals(int profilId, SvId svId, double lowerLimit, double upperLimit) throws NetworkException, IOException
  {
    micClient.micSetCurveIntegrals(profilId, svId, lowerLimit, upperLimit);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  /**
   * Like setIdealCurve: PLC write plus a wake-up, with no counter bump.
   */
  public void setIdealCurveFromGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micSetIdealCurveFromGroup(profilId, svId);
    Integer profileId = new Integer(profilId);
    if(serviceThreads.containsKey(profileId))
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  /**
   * The four curve setters below do not wake the profile thread; they only bump the part counter
   * with mask 0x02, which checkChanges picks up on its next poll.
   */
  public void setLowerIdealCurve(int profilId, MicCurveData data) throws NetworkException, IOException
  {
    micClient.micSetLowerIdealCurve(profilId, data);
    micClient.micIncPartCounter(profilId, 0x02);
  }

  public void setUpperIdealCurve(int profilId, MicCurveData data) throws NetworkException, IOException
  {
    micClient.micSetUpperIdealCurve(profilId, data);
    micClient.micIncPartCounter(profilId, 0x02);
  }

  public void setUpperLimitCurve(int profilId, MicCurveData data) throws NetworkException, IOException
  {
    micClient.micSetUpperLimitCurve(profilId, data);
    micClient.micIncPartCounter(profilId, 0x02);
  }

  public void setLowerLimitCurve(int profilId, MicCurveData data) throws NetworkException, IOException
  {
    micClient.micSetLowerLimitCurve(profilId, data);
    micClient.micIncPartCounter(profilId, 0x02);
  }

  //--------------------------------------------------------------------------
  //getter methods
  //--------------------------------------------------------------------------

  public String[] getProfiles() throws NetworkException, IOException
  {
    return micClient.micGetProfiles();
  }

  public int getProfileId(String name) throws NetworkException, IOException
  {
    return micClient.micGetProfileId(name);
  }

  /**
   * Builds the PLC profile and merges the stored document into it: the curve order and visual data
   * come from the file through sortAndUpdate. It also reloads the profile's thread when its
   * counter is out of date.
   */
  public MicProfile getProfile(int profilId) throws NetworkException, IOException
  {
    MicProfile profile = micClient.micGetProfile(profilId);

    // A null name (id unknown on the PLC) is still set on the profile; any failure in the block
    // below returns the profile unmerged.
    String name = getNameForId(profilId);
    profile.setProfileName(name);

    XmlDocument xml = null;
    try
    {
      try
      {
        // A missing document is created from the PLC profile's XML, and the profile is returned
        // right away, which skips both the merge and the thread update below.
        xml = systemService.readData(name);
      } catch( FileNotFoundException e )
      {
        // no stored profile file yet, create it from the plc profile
        systemService.writeDataWidthKey(name, profile.getXml());
        return profile;
      }
      MicSvData[] svDataArray = profile.getSvData();

      try
      {
        MicProfile profileFromFile = new MicProfile();
        profileFromFile.setXml(xml);
        // sortAndUpdate reorders the PLC array in place and returns the file's entries, so the
        // profile ends up with the file's curve order and attributes. A merge error is only
        // logged, and the PLC curve data is kept.
        svDataArray = sortAndUpdate(profileFromFile.getSvData(), svDataArray);
        profile.setSvData(svDataArray);
      } catch( Exception e )
      {
        CAT.error("setting visual attributes", e);
      }
    } catch( Exception e )
    {
      return profile;
    }
    Integer profileId = new Integer(profile.getProfileId());

    // The thread is reloaded only when its stored counter differs from the profile's change count,
    // so repeated reads of an unchanged profile leave the thread alone.
    if( serviceThreads.containsKey(profileId) )
    {
      MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if( serviceThread.getDataCounter() != profile.getChangeCount() )
        serviceThread.setProfile(profile);

    }

    return profile;
  }

  public int getStartDelay(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetStartDelay(profilId);
  }

  public int getMeasureTime(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetMeasureTime(profilId);
  }

  /**
   * Also keeps an existing profile thread in step: if the PLC change count moved, the thread takes
   * the new interval and stores the count. For example, PLC count 12 against thread counter 11
   * leads to setInterval and then setCounter(12).
   */
  public int getInterval(int profilId) throws NetworkException, IOException
  {
    int changeCount = -1;
    int interval = micClient.micGetInterval(profilId);
    ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(new Integer(profilId));
    if(serviceThread != null)
    {
      changeCount = micClient.micGetChangeCount(profilId);
      if(changeCount != serviceThread.getDataCounter())
      {
        serviceThread.setInterval(interval);
        serviceThread.setCounter(changeCount);
      }
    }
    return interval;
  }

  public int getMaxPointCount(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetMaxPointCount(profilId);
  }

  /**
   * Besides returning the ids, this updates an existing thread's id list and counter when the PLC
   * change count differs from the thread's. initNew calls this method, so it can replace the
   * thread's svIds before initNew compares them.
   */
  public SvId[] getCurveIds(int profilId) throws NetworkException, IOException
  {
    SvId[] curveIds = null;
    int changeCount = 0;
    curveIds = micClient.micGetCurveIds(profilId);

    MicServiceThread serviceThread = (MicServiceThread)serviceThreads.get(new Integer(profilId));
    if(serviceThread != null)
    {
      changeCount = micClient.micGetChangeCount(profilId);
      if(changeCount != serviceThread.getDataCounter())
      {
        serviceThread.setIds(curveIds);
        serviceThread.setCounter(changeCount);
      }
    }

    return curveIds;
  }

  public MicCurveData getCurve(int profilId, SvId curveId, int startIndex, int endIndex) throws NetworkException, IOException
  {
    return micClient.micGetCurveData(profilId, curveId, startIndex, endIndex);
  }

  /**
   * Reads only the stored document, with no PLC fallback. values[0] is the lower and values[1] the
   * upper limit; a missing name gives null, and a missing document or curve gives {0, 99999}.
   */
  public double[] getScaleLimits(int profilId, SvId svId) throws NetworkException, IOException
  {
    String name = getNameForId(profilId);
    if( name == null )
    {
      return null;
    }
    double[] values = null;
    try
    {
      values = new double[2];

      ElementNode svNode = findSvInXml(name, svId);

      if( svNode == null )
      { // use default values
        values[0] = 0;
        values[1] = 99999;
        return values;

      }

      // Each limit is parsed on its own, so a document with LowerLimit "2.5" and no UpperLimit
      // yields {2.5, 99999}.
      try
      {
        values[0] = Double.valueOf(svNode.getElementsByTagName("LowerLimit").item(0).getFirstChild().getNodeValue()).doubleValue();
      } catch( Exception e )
      {
        values[0] = 0;
      }

      try
      {
        values[1] = Double.valueOf(svNode.getElementsByTagName("UpperLimit").item(0).getFirstChild().getNodeValue()).doubleValue();
      } catch( Exception e )
      {
        values[1] = 99999;
      }
    } catch( Exception e )
    {
      CAT.kebaDebug("error in getScaleLimit", e);
    }
    return values;
  }

  /**
   * Returns 0 for an unknown profile, a missing document, a missing curve, or a missing or
   * unparsable Color value; the two catch blocks only log.
   */
  public int getColor(int profilId, SvId svId) throws NetworkException, IOException
  {
    String name = getNameForId(profilId);
    if( name == null )
    {
      return 0;
    }
    int color = 0;
    try
    {
      try
      {
        ElementNode svNode = findSvInXml(name, svId);
        if( svNode == null )
        {
          return 0;
        }
        color = Integer.valueOf(svNode.getElementsByTagName("Color").item(0).getFirstChild().getNodeValue()).intValue();
      } catch( Exception e )
      {
        CAT.kebaDebug("error in getColor", e);
      }
    } catch( Exception e )
    {
      CAT.kebaDebug("error in getColor", e);
    }
    return color;
  }

  public int[][] getCheckRanges(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCheckRanges(profilId, svId);
  }

  public int getChangeCount(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetChangeCount(profilId);
  }

  public double getCurveUpperLimit(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveUpperLimit(profilId, svId);
  }

  public double getCurveLowerLimit(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveLowerLimit(profilId, svId);
  }

  public double[] getCurveLimits(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveLimits(profilId, svId);
  }

  public double[] getCurveIntegrals(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveIntegrals(profilId, svId);
  }

  public double getCurveIntegral(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveIntegral(profilId, svId);

  }

  public MicCurveData getLowerLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetLowerLimitCurve(profilId, svId);
  }

  public MicCurveData getUpperLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetUpperLimitCurve(profilId, svId);
  }

  public MicCurveData[] getLimitCurves(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetLimitCurves(profilId, svId);
  }

  public MicCurveData[] getCurveGroupValues(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveGroupValues(profilId, svId);
  }

  public SvId[] getCurveGroupeIds(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetCurveGroupIds(profilId);
  }

  public int getCurveCount(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetCurveCount(profilId, svId);
  }

  /**
   * The thread uses this, through getReadIndex, as the PLC's current data index for a curve.
   */
  public int getStartIndex(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetDataIndex(profilId, svId);
  }

  /**
   * The returned array comes straight from the PLC; this class does not interpret it.
   */
  public int[] getMeasureState(int profilId) throws NetworkException, IOException
  {
    return micClient.micGetMeasureState(profilId);
  }

  public boolean isIdealCurveFromGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micIsIdealCurveFromGroup(profilId, svId);
  }

  public int getMaxGroupCurveCount(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetMaxGroupCurveCount(profilId, svId);
  }

  public MicCurveData getLowerIdealCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetLowerIdealCurve(profilId, svId);
  }

  public MicCurveData getUpperIdealCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetUpperIdealCurve(profilId, svId);
  }

  //--------------------------------------------------------------------------
  // add,remove Methods
  //--------------------------------------------------------------------------

  public void addCurve(int profilId, MicSvData svData) throws NetworkException, IOException
  {
    // The PLC add comes first. Then the new curve's XML node is appended to the stored document,
    // the part counter is bumped with mask 0x0, and the base thread is woken.
    micClient.micAddCurve(profilId, svData);

    String name = getNameForId(profilId);

    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      // With no stored document, the whole document is taken from the PLC after the add, written
      // out, and the method returns at once, so this path neither bumps the counter nor wakes the
      // thread.
      xml = getProfile(profilId).getXml();
      systemService.writeDataWidthKey(name, xml);
      return;
    }

    // Each MicSvData produces its own document, so its node is adopted with changeNodeOwner before
    // being appended under the root element.
    Node svNode = svData.getXml().getFirstChild();
    xml.changeNodeOwner(svNode);
    xml.getFirstChild().appendChild(svNode);

    systemService.writeDataWidthKey(name, xml);

    micClient.micIncPartCounter(profilId, 0x0);
    synchronized(thread)
    {
      thread.notifyAll();
    }
  }

  /**
   * Array version of addCurve with the same missing-file shortcut; each curve's node is adopted
   * and appended in array order, and an empty array rewrites the document unchanged.
   */
  public void addCurves(int profilId, MicSvData[] svData) throws NetworkException, IOException
  {
    micClient.micAddCurves(profilId, svData);

    String name = getNameForId(profilId);

    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      xml = getProfile(profilId).getXml();
      systemService.writeDataWidthKey(name, xml);
      return;
    }

    Node svNode = null;

    for( int i = 0; i < svData.length; i++ )
    {

      svNode = svData[i].getXml().getFirstChild();
      xml.changeNodeOwner(svNode);
      xml.getFirstChild().appendChild(svNode);
    }

    systemService.writeDataWidthKey(name, xml);

    micClient.micIncPartCounter(profilId, 0x0);
    synchronized(thread)
    {
      thread.notifyAll();
    }
  }

  /**
   * Removes the curve on the PLC, then drops its element from the stored document. The document is
   * rewritten only if the curve was found there; the counter is bumped and the profile's thread,
   * not the base thread, is woken.
   */
  public void removeCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micRemoveCurve(profilId, svId);

    String name = getNameForId(profilId);

    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      xml = getProfile(profilId).getXml();
      systemService.writeDataWidthKey(name, xml);
      return;
    }

    ElementNode svNodeParent = findSvInXml(xml, svId);
    if( svNodeParent != null )
    {
      // findSvInXml returns the element that holds the matching SvName, so removing it from its
      // parent removes the whole curve entry.
      svNodeParent.getParentNode().removeChild(svNodeParent);
      systemService.writeDataWidthKey(name, xml);
    }
    micClient.micIncPartCounter(profilId, 0x0);

    Integer profileId = new Integer(profilId);

    ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
    if( serviceThread != null )
    {
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  /**
   * Array version: every id found in the document is removed, ids not found are skipped, and the
   * document is written back even if nothing matched.
   */
  public void removeCurve(int profilId, SvId[] svId) throws NetworkException, IOException
  {
    micClient.micRemoveCurves(profilId, svId);

    String name = getNameForId(profilId);

    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      xml = getProfile(profilId).getXml();
      systemService.writeDataWidthKey(name, xml);
      return;
    }

    ElementNode svNodeParent = null;

    for( int i = 0; i < svId.length; i++ )
    {
      svNodeParent = findSvInXml(xml, svId[i]);
      if( svNodeParent != null )
      {
        svNodeParent.getParentNode().removeChild(svNodeParent);
      }
    }
    systemService.writeDataWidthKey(name, xml);

    micClient.micIncPartCounter(profilId, 0x0);

    Integer profileId = new Integer(profilId);

    ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
    if( serviceThread != null )
    {
      synchronized(serviceThread)
      {
        serviceThread.notifyAll();
      }
    }
  }

  public void calculateUpperLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micCalculateUpperLimitCurve(profilId, svId);
  }

  public void deleteIdealCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micDeleteIdealCurve(profilId, svId);
  }

  public void calculateLowerLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micCalculateLowerLimitCurve(profilId, svId);
  }

  public void calculateLimitCurves(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micCalculateLimitCurves(profilId, svId);
  }

  public void deleteLowerLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micDeleteLowerLimitCurve(profilId, svId);
  }

  public void deleteLimitCurves(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micDeleteLimitCurves(profilId, svId);
  }

  public void deleteUpperLimitCurve(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micDeleteUpperLimitCurve(profilId, svId);
  }

  /**
   * Group membership changes map to the PLC add and remove calls plus a part-counter bump with
   * mask 0x10, so listeners see a settings change.
   */
  public void activateCurveForGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micAddCurveToGroup(profilId, svId);
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public void deactivateCurveForGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micRemoveCurveFromGroup(profilId, svId);
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public void startCurveGroup(int profilId) throws NetworkException, IOException
  {
    micClient.micStartCurveGroup(profilId);
  }

  public void startCurveGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micStartCurveGroup(profilId, svId);
  }

  public void stopCurveGroup(int profilId) throws NetworkException, IOException
  {
    micClient.micStopCurveGroup(profilId);
  }

  public void stopCurveGroup(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micStopCurveGroup(profilId, svId);
  }

  /**
   * The boolean is passed to the PLC unchanged; the call is followed by a 0x10 part-counter bump.
   */
  public void deleteBufferdCurves(int profilId, boolean value) throws NetworkException, IOException
  {
    micClient.micDeleteBufferdCurves(profilId, value);
    micClient.micIncPartCounter(profilId, 0x10);
  }

  //--------------------------------------------------------------------------
  // miscellaneous
  //--------------------------------------------------------------------------

  public void activateProfile(int profilId) throws NetworkException, IOException
  {
    // Creates, starts or resumes the profile's thread. New threads are stored even when the
    // service is not started yet, so serviceStarted can start them later.
    Integer profileId = new Integer(profilId);
    ServiceThread serviceThread = null;

    if( !serviceThreads.containsKey(profileId) )
    {
      // getProfile runs before the thread exists, so its own thread update is skipped, and its
      // merged data seeds the new thread.
      MicProfile profile = getProfile(profilId);

      // dirty crap for filemeasureTime
      try
      {
        XmlDocument xml = null;
        try
        {
          // The stored TDuration value wins over the PLC measure time. For example, a file value
          // "2000" against a PLC value of 1500 calls setMeasureTime(id, 2000), which writes the
          // PLC and bumps its counter, and sets 2000 on the local profile before the thread is
          // built.
          xml = systemService.readData(getNameForId(profilId));
          NodeList list = xml.getElementsByTagName("TDuration");
          if( list.getLength() == 0 )
          {// no measure time stored in the xml
          } else {

            Node durationNode = list.item(0);
            String duration = durationNode.getFirstChild().getNodeValue();
            int mtime = Integer.parseInt(duration);
            if(mtime != profile.getMeasureTime())
            {
              //set filemeasuretime in plc
              setMeasureTime(profilId, mtime);
              //local copy
              profile.setMeasureTime(mtime);
            }
          }
        } catch( FileNotFoundException e )
        {
          // A missing document or an unparsable TDuration is only logged, and the thread is still
          // created with the PLC measure time.
          CAT.kebaDebug("error in activateProfile", e);
        }
      } catch( Exception e )
      {
        CAT.kebaDebug("error in activateProfile", e);
      }

      // The thread is marked activated before it is started, so serviceStarted treats it as one to
      // bring up when the service starts.
      serviceThread = new MicServiceThread(this, this, profile);
      serviceThread.setActivated(true);
      if( HmiService.startService )
      {
        serviceThread.setStarted(true);
        serviceThread.start();
      }
      serviceThreads.put(profileId, serviceThread);
    } else {
      serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.setActivated(true);

      // nothing more to do while the service is not started
      if( !HmiService.startService )
        return;

      // The isStarted check keeps start from running twice on the same thread: a started thread is
      // only resumed if it is suspended, and one never started is started now.
      if( serviceThread.isStarted() )
      {
        if( serviceThread.isSuspended() )
        {
          serviceThread.resume();
        }
      } else {

        serviceThread.setStarted(true);
        serviceThread.start();
      }
    }
  }

  /**
   * Marks the thread inactive and suspends it while holding its monitor. The entry stays in the
   * table so activateProfile can resume it; an unknown id is a no-op.
   */
  public void deactivateProfile(int profilId)
  {
    Integer profileId = new Integer(profilId);
    ServiceThread serviceThread = null;

    if( serviceThreads.containsKey(profileId) )
    {
      serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.setActivated(false);
      synchronized(serviceThread)
      {
        serviceThread.suspend();
      }
    }
  }

  /**
   * Listeners can only be added after activateProfile has created the thread; before that these
   * methods return false and keep nothing.
   */
  public boolean addProfileListener(int profilId, MicProfileChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.addProfileListener(l);
      return true;
    }
    return false;
  }

  public boolean addProfileListener(int profilId, ProfileChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.addProfileListener(l);
      return true;
    }
    return false;
  }

  /**
   * A CurveDataChangedListener goes to the curve-data list; any other listener is cast to
   * MicProfileChangedListener, so an unrelated listener type throws ClassCastException here.
   */
  public boolean addProfileListener(int profilId, EventListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if( l instanceof CurveDataChangedListener )
        serviceThread.addCurveDataListener((CurveDataChangedListener)l);
      else
        serviceThread.addProfileListener((MicProfileChangedListener)l);
      return true;
    }
    return false;
  }

  public boolean addCurveDataChangedListener(int profilId, CurveDataChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.addCurveDataListener(l);
      return true;
    }
    return false;
  }

  public boolean addMeasureStateListener(int profilId, MeasureStateChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      serviceThread.addMeasureStateListener(l);
      return true;
    }
    return false;
  }

  public void removeProfileListener(int profilId, MicProfileChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if(serviceThread != null)
      {
        serviceThread.removeProfileListener(l);
      }
    }
  }

  public void removeProfileListener(int profilId, ProfileChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if(serviceThread != null)
      {
        serviceThread.removeProfileListener(l);
      }
    }
  }

  public void removeCurveDataChangedListener(int profilId, CurveDataChangedListener l)
  {
    Integer profileId = new Integer(profilId);
    if( serviceThreads.containsKey(profileId) )
    {
      ServiceThread serviceThread = (MicServiceThread)serviceThreads.get(profileId);
      if(serviceThread != null)
      {
        serviceThread.removeCurveDataListener(l);
      }
    }
  }
  public void languageChanged(LanguageChangedEvent event)
  {
  }

  //--------------------------------------------------------------------------
  // private Methods
  //--------------------------------------------------------------------------

  protected String getNameForId(int profileId) throws NetworkException, IOException
  {
    // On a miss the cache is rebuilt from the PLC with one call for the name list plus one per
    // name, for example four calls for three profiles. An id still absent afterwards yields null,
    // and every later lookup of that id repeats the refresh.
    Object name = profiles.get(new Integer(profileId));
    if(name == null)
    {
      profiles = new Hashtable();
      String[] names = micClient.micGetProfiles();
      for(int i = 0; i < names.length; i++)
      {
        int id = micClient.micGetProfileId(names[i]);
        // If two names report the same id, the later name in the PLC list replaces the earlier
        // one.
        profiles.put(new Integer(id), names[i]);
      }
      name = profiles.get(new Integer(profileId));
    }
    return (String)name;
  }

  protected NetworkClient createNetworkClient(NetworkClientFactory factory, String host) throws NetworkException
  {
    // The factory's mic client is stored for all mic calls and also returned as the base class's
    // generic client.
    micClient = factory.createMicNetworkClient();
    return micClient;
  }

  protected void doRefresh() throws Exception
  {
  }

  protected void onConnect()
  {
  }

  protected void onClose()
  {
  }

  /**
   * Stops every profile thread, activated or not; the threads remain in the table afterwards.
   */
  protected void onClosing()
  {
    Enumeration enumeration = serviceThreads.elements();

    while(enumeration.hasMoreElements())
    {
      MicServiceThread serviceThread = (MicServiceThread)enumeration.nextElement();
      serviceThread.stop();
    }
  }

  /**
   * Returns null for a missing or null document instead of falling back to the PLC profile as the
   * setters do; getScaleLimits and getColor rely on this to pick their defaults.
   */
  private ElementNode findSvInXml(String name, SvId svId) throws NetworkException, IOException
  {
    XmlDocument xml = null;
    try
    {
      xml = systemService.readData(name);
    } catch( FileNotFoundException e )
    {
      return null;
    }
    if( xml == null )
    {
      return null;
    }
    return findSvInXml(xml, svId);
  }

  private ElementNode findSvInXml(XmlDocument xml, SvId svId) throws NetworkException, IOException
  {
    // The SvId is turned into its variable name through the variable service of the same host, and
    // that name is matched case-insensitively against each SvName text.
    String id = HmiVariableService.getService(getTargetHost()).getVarName(svId);

    NodeList list = xml.getElementsByTagName("SvName");

    for( int i = 0; i < list.getLength(); i++ )
    {
      // An SvName element without a text child makes getNodeValue throw a NullPointerException,
      // which reaches the caller.
      if( list.item(i).getFirstChild().getNodeValue().equalsIgnoreCase(id) )
      {
        // The first match wins, and the SvName's parent element, which holds Color and the limits,
        // is returned.
        ElementNode profileNode = (ElementNode)list.item(i).getParentNode();
        return profileNode;
      }
    }
    return null;
  }

  //--------------------------------------------------------------------------
  // statc methods
  //--------------------------------------------------------------------------

  public static HmiMicService getService()
  {
    // overcome design time problem
    if( Beans.isDesignTime() )
    {
      // At design time the design-time connection type is used in place of the runtime connection
      // type.
      return HmiMicService.getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
    }
    return HmiMicService.getService(HmiService.getConnectionType());
  }

  public static HmiMicService getService( int mode )
  {
    return HmiMicService.getService(mode, HmiService.getDefaultHostName(mode));
  }

  private static HmiMicService getService( int mode, String host )
  {
    synchronized( LOCK )
    {
      // The registry key is built from "HmiMicService" and the host, so each host has its own
      // service; a new one is constructed only when the registry has none under that ID.
      HmiMicService service = (HmiMicService)ServiceRegistry.getRegistry().getService(HmiService.getServiceID("HmiMicService", host));

      if( service == null )
      {
        service = new HmiMicService(mode, host);
      }
      return service;
    }
  }

  public void deleteCurveValues(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micDeleteCurveValues(profilId, svId);
  }

  public double[] getIdealCurveIntegral(int profilId, SvId svId) throws NetworkException, IOException
  {
    return micClient.micGetIdealCurveIntegral(profilId, svId);
  }

  /**
   * Also bumps the part counter with mask 0x10 so polling threads report a settings change.
   */
  public void setMaxGroupCurveCount(int profilId, SvId svId, int maxGroupCount) throws NetworkException, IOException
  {
    micClient.micSetMaxGroupCurveCount(profilId, svId, maxGroupCount);
    micClient.micIncPartCounter(profilId, 0x10);
  }

  public int[] getIncPartCounter(int profilId) throws NetworkException, IOException
  {
    // checkChanges reads slots 0 to 4 of this array and compares each with the value it saw last.
    return micClient.micGetIncPartCounter(profilId);
  }

  /**
   * Re-runs activateProfile for each thread marked activated, so threads created while the service
   * was not started get started and suspended ones get resumed. Failures are printed, and the loop
   * goes on with the next thread.
   */
  protected void serviceStarted()
  {
    Enumeration enumeration = serviceThreads.elements();

    while(enumeration.hasMoreElements())
    {
      MicServiceThread serviceThread = (MicServiceThread)enumeration.nextElement();
      if(serviceThread.isActivated())
      {
        try
        {
          activateProfile(serviceThread.getId());
        } catch( NetworkException e )
        {
          e.printStackTrace();
        } catch( IOException e )
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Per-profile polling thread: it supplies the ServiceThread hooks for counters, read indexes and
   * curve reads, and calls back into the owning service for each PLC access.
   */
  static class MicServiceThread extends ServiceThread
  {

    private final HmiMicService hmiMicService;

    MicServiceThread(HmiMicService micService, HmiMicApServiceInterface hmiService)
    {
      super(hmiService);
      // Every PLC access from the hook methods goes through this reference rather than through the
      // interface given to super.
      hmiMicService = micService;
    }

    MicServiceThread(HmiMicService micService, HmiMicApServiceInterface hmiService, MicProfile profile)
    {
      super(hmiService, profile);
      hmiMicService = micService;
    }

    protected void initNew() throws NetworkException, IOException
    {
      // The ids come from the service's getCurveIds, which may already have stored them in svIds
      // through setIds when the change count moved.
      SvId[] newSvIds = hmiMicService.getCurveIds(pid);
      boolean changed = false;
      // Read indexes are handled for at most eight curves; more than eight new ids would index
      // past oldIndex.
      int[] oldIndex = new int[8];
      System.arraycopy(oldReadIndex, 0, oldIndex, 0, 8);
      // carry the read index of curves that are still present over to their new position
      for( int i = 0; i < newSvIds.length; i++ )
      {
        boolean found = false;
        for( int j = 0; j < svIds.length; j++ )
        {
          if( svIds[j].equals(newSvIds[i]) )
          {
            oldIndex[i] = oldReadIndex[j];
            found = true;
            break;
          }
        }
        if( !found )
        {
          changed = true;
          oldIndex[i] = 0;
        }
      }
      // Nothing is replaced when every new id was already known and the count is the same. A
      // shrink such as [A, B] to [A] still updates, and slots past the new length keep their old
      // values from the copy.
      if( !changed )
      {
        if( svIds.length == newSvIds.length )
        {
          return;
        }
      }
      System.arraycopy(oldIndex, 0, oldReadIndex, 0, 8);
      svIds = newSvIds;
      // Tells the base class that the curve list was replaced.
      m_initNew = true;
    }

    // do nothing special
    protected int getChangeCnt(int pid) throws NetworkException, IOException
    {
      return hmiMicService.getChangeCount(pid);
    }

    /**
     * The current PLC data index for this curve, from micGetDataIndex through the service.
     */
    protected int getReadIndex(Object id) throws NetworkException, IOException
    {
      return hmiMicService.getStartIndex(pid, (SvId)id);
    }

    protected Object readCurveData(Object id, int start, int end) throws NetworkException, IOException
    {
      MicCurveData mcd = hmiMicService.getCurve(pid, (SvId)id, start, end);
      // The curve id is stored on the result so listeners can tell which curve the data belongs
      // to.
      mcd.setYSvId((SvId)id);
      return mcd;
    }

    protected Object createFailCurve(Object id)
    {
      // An empty curve with no values, tagged with the curve id and the thread's current
      // measureNumber.
      MicCurveData mcd = new MicCurveData(measureNumber, new double[0]);
      mcd.setYSvId((SvId)id);
      return mcd;
    }

    protected Object[] createCurveArray(int length)
    {
      // The array is typed as MicCurveData[], so it can hold only curve data objects.
      return new MicCurveData[length];
    }

    /**
     * Fires one event per part counter that moved since the last poll, then always fires
     * profileChanged, even when no counter moved. Any exception skips the rest, including the
     * counter update, so the next poll compares against the old values again.
     */
    protected void checkChanges()
    {
      try
      {
        int[] changeCount = hmiMicService.getIncPartCounter(pid);

        // Slot 0 runs initNew before its event, so listeners for curveSettingsChanged already see
        // the new curve ids and read indexes. Example: last {3,1,0,0,5} and now {3,2,0,0,5} fire
        // only idealcurveChanged, then profileChanged.
        if( changeCount[0] != partDataCount[0] )
        {
          initNew();
          fireValueChanged(new ProfileChangedEvent(pid, this), MicProfileChangedListener.class, "curveSettingsChanged");
        }
        if( changeCount[1] != partDataCount[1] )
        {
          fireValueChanged(new ProfileChangedEvent(pid, this), MicProfileChangedListener.class, "idealcurveChanged");
        }
        if( changeCount[2] != partDataCount[2] )
        {
          fireValueChanged(new ProfileChangedEvent(pid, this), MicProfileChangedListener.class, "calculationDone");
        }
        if( changeCount[3] != partDataCount[3] )
        {
          fireValueChanged(new ProfileChangedEvent(pid, this), MicProfileChangedListener.class, "measureSettingsChanged");
        }
        if( changeCount[4] != partDataCount[4] )
        {
          fireValueChanged(new ProfileChangedEvent(pid, this), MicProfileChangedListener.class, "curveDataChanged");
        }
        // The array from the PLC replaces the stored one, so the next poll compares against these
        // values.
        partDataCount = changeCount;
        fireValueChanged(new ProfileChangedEvent(pid, this), ProfileChangedListener.class, "profileChanged");
      } catch( Exception e )
      {
        // do nothing
      }
    }

    public void setIds(Object[] sv)
    {
      // The argument must really be an SvId[]; any other array type throws ClassCastException.
      svIds = (SvId[])sv;
    }

    public void setProfile(Object profil)
    {
      try
      {
        // stopUpdate is set while the profile id, curve ids and read indexes are replaced, and
        // cleared before the interval is applied.
        stopUpdate = true;
        pid = ((MicProfile)profil).getProfileId();
        MicSvData[] svData = ((MicProfile)profil).getSvData();
        svIds = new SvId[svData.length];
        for( int i = 0; i < svData.length; i++ )
        {
          svIds[i] = svData[i].getSvId();
          // Every curve's read index restarts at 0, and measureNumber goes up once per curve, for
          // example by 3 for a profile with three curves.
          oldReadIndex[i] = 0;
          measureNumber++;
        }
        // The profile's change count becomes the thread's counter, which getProfile, getInterval
        // and getCurveIds compare against the PLC.
        dataCounter = ((MicProfile)profil).getChangeCount();
        stopUpdate = false;
        setInterval(((MicProfile)profil).getInterval());

      } catch( Exception e )
      {
        e.printStackTrace();
      }
    }
  }

  public void lowerLimitCurveOn(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micLowerLimitCurveOn(profilId, svId);
  }

  public void lowerLimitCurveOff(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micLowerLimitCurveOff(profilId, svId);
  }

  public void upperLimitCurveOn(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micUpperLimitCurveOn(profilId, svId);
  }

  public void upperLimitCurveOff(int profilId, SvId svId) throws NetworkException, IOException
  {
    micClient.micUpperLimitCurveOff(profilId, svId);
  }

  public void setLowerDeltaX(int profilId, SvId id, int deltaX) throws NetworkException, IOException
  {
    // The two delta-x setters raise the general change count instead of a part counter.
    micClient.micSetLowerDeltaX(profilId, id, deltaX);
    micClient.micIncChangeCount(profilId);
  }

  public int getLowerDeltaX(int profilId, SvId id) throws NetworkException, IOException
  {
    return micClient.micGetLowerDeltaX(profilId, id);
  }

  public void setUpperDeltaX(int profilId, SvId id, int deltaX) throws NetworkException, IOException
  {
    micClient.micSetUpperDeltaX(profilId, id, deltaX);
    micClient.micIncChangeCount(profilId);
  }

  public int getUpperDeltaX(int profilId, SvId id) throws NetworkException, IOException
  {
    return micClient.micGetUpperDeltaX(profilId, id);
  }

  public void showError( String message, Exception exc )
  {
    super.showError(message, exc);
  }

  /**
   * The service-level resume does nothing; activateProfile resumes individual profile threads
   * instead.
   */
  public void resume()
  {
  }

  // orders the plc sv data like the stored file and takes the visual attributes from the file
  private MicSvData[] sortAndUpdate(MicSvData[] fromProfileFile, MicSvData[] fromProfile)
  {
    // Example: file [B, X, A] with PLC [A, B, C]. B matches index 1, so PLC entries 0 and 1 are
    // swapped to [B, A, C]; X has no match and is dropped; A matches index 1 with no swap. C then
    // gets default values, and the result is [fileB, fileA, newC].
    int svCntfile = 0;
    int foundlast = 0;
    int j = 0;
    final int svCnt = fromProfile.length;

    MicSvData[] orderedArray = new MicSvData[svCnt];

    MicSvData fileSV = null;

    // A null file array leaves svCntfile at 0, so every PLC curve gets default values.
    if(fromProfileFile != null)
    {
      svCntfile = fromProfileFile.length;
    }

    for(int i = 0; i < svCntfile; i++)
    {
      // The scan stops once every PLC curve has been placed; any file entries left over are
      // ignored.
      if(foundlast == svCnt)
      {
        break;
      }
      fileSV = fromProfileFile[i];
      for(j = 0; j < svCnt; j++)
      {
        if(fileSV.getSvId().equals(fromProfile[j].getSvId()))
        {
          // The file's object is kept, so all its fields, not only the visual ones, replace the
          // PLC entry in the result.
          orderedArray[foundlast] = fileSV;
          // The swap moves matched PLC entries to the front of the caller's array in file order,
          // leaving unmatched ones from index foundlast on; the caller's array is reordered in
          // place.
          if(foundlast != j)
          {
            fileSV = fromProfile[foundlast];
            fromProfile[foundlast] = fromProfile[j];
            fromProfile[j] = fileSV;
          }
          foundlast++;
          break;
        }
      }
    }
    if(foundlast != svCnt)
    {
      for(int i = foundlast; i < svCnt; i++)
      {
        // Curves known only to the PLC get a new MicSvData with white, 99999 and 0.
        orderedArray[i] = new MicSvData(fromProfile[i].getSvId(), Color.white, 99999, 0);
      }
    }
    return orderedArray;
  }

  /**
   * Returns false if the PLC remove or add fails; errors are not thrown. Writing the stored
   * document from svdata only prints its errors and does not change the result.
   */
  public boolean addRemoveCurves(int profilId, MicSvData[] add, MicSvData[] delete, MicSvData[] svdata)
  {
    boolean state = true;
    // addrem stays -1 when nothing was requested, and then no counter bump is sent.
    int addrem = -1;
    if(delete != null && delete.length > 0)
    {
      addrem = 0;
      SvId[] id = new SvId[delete.length];
      for(int i = 0; i < delete.length; i++)
      {
        id[i] = delete[i].getSvId();
      }
      try
      {
        micClient.micRemoveCurves(profilId, id);
      } catch( NetworkException e )
      {
        state = false;
      } catch( IOException e )
      {
        state = false;
      }
    }
    if(add != null && add.length > 0)
    {
      addrem = 0;
      try
      {
        micClient.micAddCurves(profilId, add);
      } catch( NetworkException e )
      {
        state = false;
      } catch( IOException e )
      {
        state = false;
      }
    }
    if(svdata != null && svdata.length > 0)
    {
      try
      {
        // The stored document is rebuilt from the current PLC profile with its curve list replaced
        // by svdata, without merging the existing file.
        String name = getNameForId(profilId);
        MicProfile profile = micClient.micGetProfile(profilId);
        profile.setSvData(svdata);
        systemService.writeDataWidthKey(name, profile.getXml());
      } catch( NetworkException e )
      {
        e.printStackTrace();
      } catch( IOException e )
      {
        e.printStackTrace();
      }
      // Both branches give 0x10, since addrem is either -1 or 0 at this point.
      if(addrem == -1)
      {
        addrem = 0x10;
      } else {
        addrem |= 0x10;
      }
    }
    try
    {
      if(addrem != -1)
      {
        // The part counter is bumped with mask 0 after only a remove or an add, and with 0x10
        // whenever svdata was written; no thread is woken here.
        micClient.micIncPartCounter(profilId,addrem);
      }
    } catch( NetworkException e )
    {
      e.printStackTrace();
    } catch( IOException e )
    {
      e.printStackTrace();
    }
    return state;
  }
}
