/*
 * Forwards curve-profile operations for one target host to the PLC through the client in apClient,
 * and keeps each profile's visual settings (SV pairs, scale limits, colours) in an XML document
 * that HmiSystemService stores under the profile name. Most setters write to the PLC first, then
 * call apIncChangeCount for the profile, and some then wake a waiting thread so it rereads. Each
 * profile ID has at most one ApServiceThread in serviceThreads. That thread is created when a
 * profile is activated or a listener is registered, and it is resynced when its dataCounter
 * differs from the PLC change count. Profile names come from a cache that is rebuilt from the PLC
 * on any miss, and instances are obtained per host through the static getService methods.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.CurveDataChangedListener;
import com.garravan.kemro.plc.event.MeasureStateChangedListener;
import com.garravan.kemro.plc.event.ProfileChangedEvent;
import com.garravan.kemro.plc.event.ProfileChangedListener;
import com.garravan.kemro.plc.network.ApCurveData;
import com.garravan.kemro.plc.network.ApProfile;
import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.MicNetworkClient;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.LanguageChangedEvent;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.beans.Beans;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HmiApService extends HmiService implements HmiMicApServiceInterface
{
  /**
   * Serializes the registry lookup and construction in getService across all callers.
   */
  private final static Object LOCK = new Object();

  /**
   * Assigned only in createNetworkClient. Every ap call in this class and in ApServiceThread goes
   * through it, so it must be set before any setter or getter runs.
   */
  private MicNetworkClient apClient;

  /**
   * Maps an Integer profile ID to its ApServiceThread. Entries are added by createServiceThread
   * and never removed here, so a deactivated or stopped thread stays registered.
   */
  private Hashtable serviceThreads = new Hashtable();
  /**
   * Cache from Integer profile ID to profile name, used only by getNameForId, which replaces the
   * whole table on a miss.
   */
  private Hashtable profiles = new Hashtable();

  /**
   * Reads and writes the per-profile XML of visual settings, keyed by profile name.
   */
  private HmiSystemService systemService;

  public static int INACTIVE = Integer.MAX_VALUE;

  public final static int MEASURE_ACTIVE = 0;
  public final static int MEASURE_INACTIVE = 1;
  public final static int MEASURE_DELAYED = 2;
  public final static int MEASURE_UNKNOWN = 3;


  /**
   * Passes the service name and host to the base class and binds the system service of the same
   * host, which all XML reads and writes use.
   */
  protected HmiApService (int ct, String targetHost) {
    super("HmiApService", targetHost, 2500, ct);

    this.systemService = HmiSystemService.getService(targetHost);
  }

  protected HmiApService ()
  {}

  public void setProfile (ApProfile profile)
      throws IOException, NetworkException
  {
    debugPrint("call setProfile");
    // The PLC write sits outside the try, so its NetworkException or IOException reaches the
    // caller; every later step only logs its failures.
    this.apClient.apSetProfile(profile.getProfileId(), profile);

    try {
      // write additional informations
      this.systemService.writeDataWidthKey(profile.getProfileName(), profile.getXml());
      this.apClient.apIncChangeCount(profile.getProfileId());

      // change data of running thread
      Integer tmp = new Integer(profile.getProfileId());
      // An existing thread is reloaded with the new profile; otherwise activateProfile creates a
      // thread and starts it if the service is started.
      if (this.serviceThreads.containsKey(tmp)) {
        ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
        thread.setProfile(profile);
      } else {
        // activate this profile
        activateProfile(profile.getProfileId());
      }
    } catch (Exception e) {
      this.CAT.kebaDebug("error setting profile", e);
    }
  }


  public void setCurveLowerLimit (int profileId, SvId xSVId,
                                  SvId ySVId, double d)
      throws NetworkException, IOException
  {
    // This setter, like the other tolerance, delta and curve setters, writes to the PLC and then
    // calls apIncChangeCount. getInterval, getCurveIds and getProfile resync a thread when its
    // dataCounter differs from the count.
    this.apClient.apSetCurveLowerTol(profileId, xSVId, ySVId, d);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setCurveUpperLimit (int profileId, SvId xSVId,
                                  SvId ySVId, double d)
      throws NetworkException, IOException
  {
    this.apClient.apSetCurveUpperTol(profileId, xSVId, ySVId, d);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setCurveLimits (int profileId, SvId xSVId,
                              SvId ySVId, double dUp, double dDown)
      throws NetworkException, IOException
  {
    // The client receives dDown before dUp, the reverse of this method's parameter order.
    this.apClient.apSetCurveTols(profileId, xSVId, ySVId, dDown, dUp);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setDeltaX (int profileId, SvId xSVId, SvId ySVId, double d)
      throws NetworkException, IOException
  {
    this.apClient.apSetDeltaX(profileId, xSVId, ySVId, d);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setStartDelay (int profileId, int d)
      throws NetworkException, IOException
  {
    this.apClient.apSetStartDelay(profileId, d);
    this.apClient.apIncChangeCount(profileId);

    // notifyAll needs the monitor of the inherited thread object, otherwise Java throws
    // IllegalMonitorStateException. The call wakes waiters on that object, not the profile's
    // ApServiceThread.
    synchronized (this.thread)
    {
      this.thread.notifyAll();
    }
  }

  public void setMeasureTime (int profileId, int d)
      throws NetworkException, IOException
  {
    this.apClient.apSetMeasureTime(profileId, d);
    this.apClient.apIncChangeCount(profileId);

    synchronized (this.thread)
    {
      this.thread.notifyAll();
    }
  }

  public void setInterval (int profileId, int interval)
      throws NetworkException, IOException
  {
    // The change count is bumped last here. A registered thread gets the interval directly and is
    // woken, so it does not depend on a change-count comparison to learn the new value.
    this.apClient.apSetInterval(profileId, interval);

    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp)) {
      ApServiceThread thread =
        (ApServiceThread) this.serviceThreads.get(tmp);
      thread.setInterval(interval);

      synchronized (thread)
      {
        thread.notifyAll();
      }
    }
    this.apClient.apIncChangeCount(profileId);
  }

  public void setXScaleLimits (int profileID, SvId xId, SvId yId, double xMax, double xMin)
        throws NetworkException, IOException
  {
    // get profile name
    String profileName = getNameForId(profileID);
    if (profileName == null) {
      return;
    }

    try
    { // get xml Data
      XmlDocument xmlData = null;
      try
      {
        // When no XML is stored yet, the XML is built from the PLC profile via getProfile, which
        // also stores its own copy.
        xmlData = this.systemService.readData(profileName);
      }
      catch (FileNotFoundException e)
      {
        xmlData = this.getProfile(profileID).getXml();
      }

      // find SvName
      ElementNode node = findSvInXml(xmlData, xId, yId);

      if (node == null) {
        //node is nicht vorhanden
        return;
      }

      NodeList tmpNode = null;

      // getElementsByTagName searches all descendants, so every LowerLimit under this XYSv element
      // gets xMin, whether it sits under xSvName or ySvName. An element without a text child
      // throws, the outer catch logs it, and nothing is saved.
      tmpNode = node.getElementsByTagName("LowerLimit");
      for (int i = 0; i < tmpNode.getLength(); i++)
      {
        Node tmp = tmpNode.item(i);
        tmp.getFirstChild().setNodeValue(String.valueOf(xMin)); // set value
      }

      // Same rule for UpperLimit with xMax.
      tmpNode = node.getElementsByTagName("UpperLimit");
      for (int i = 0; i < tmpNode.getLength(); i++)
      {
        Node tmp = tmpNode.item(i);
        tmp.getFirstChild().setNodeValue(String.valueOf(xMax)); // set value
      }

      // save changes
      this.systemService.writeDataWidthKey(profileName, xmlData);

      // The count is bumped only after the save succeeds.
      this.apClient.apIncChangeCount(profileID);
    }
    catch (Exception e)
    {
      this.CAT.kebaDebug("error setting XScaleLimits", e);
    }
  }

  /**
   * Unlike the x variant, this creates the XYSv entry when it is missing. Only the first
   * LowerLimit and UpperLimit descendants of ySvName are updated.
   */
  public void setYScaleLimits (int profileID,
                               SvId xId,
                               SvId yId,
                               double yMax,
                               double yMin)
      throws NetworkException, IOException
  {
    // get profile name
    String profileName = getNameForId(profileID);
    if (profileName == null) {
      return;
    }

    try
    {
      XmlDocument xmlData = null;
      try
      {
        xmlData = this.systemService.readData(profileName);
      }
      catch (FileNotFoundException e)
      {
        xmlData = this.getProfile(profileID).getXml();
      }

      //findXYSv
      ElementNode node = findSvInXml(xmlData, xId, yId);

      if (node == null) {
        // Eintrag nicht vorhanden
        // erzeugen und Limits eintragen

        // MicSvData erzeugen
        MicSvData xSvData = new MicSvData(xId, null, yMax, yMin);
        MicSvData ySvData = new MicSvData(yId, null, yMax, yMin);

        ApSvData svData = new ApSvData(xSvData, ySvData, 0, false);
        node = (ElementNode) svData.getXml().getFirstChild();
        // DOM appendChild rejects a node owned by another document, so the node from svData's own
        // XML is moved into xmlData first and then appended under the root element.
        xmlData.changeNodeOwner(node);
        xmlData.getFirstChild().appendChild(node);
      }

      NodeList childNodes;
      // The y limits live under ySvName. Without one, the XYSv node itself is searched.
      ElementNode limitNode = (ElementNode) node.getElementsByTagName("ySvName").item(0);
      if (limitNode == null) {
        limitNode = node;
      }

      childNodes = limitNode.getElementsByTagName("LowerLimit");
      // An element with no text child counts as missing, and a new one is appended under
      // ySvName, or under the XYSv node if there is no ySvName.
      if ( (childNodes.getLength() > 0) && (childNodes.item(0).getFirstChild() != null))
      {
        Node tmp = childNodes.item(0);
          tmp.getFirstChild().setNodeValue(String.valueOf(yMin)); // set LowerLimit
      }
      else
      {
        // create nodes
        // <childNodes>value</childNodes>
        Node lowLimit = xmlData.createElement("LowerLimit");
        Node textValue =
          xmlData.createTextNode(String.valueOf(yMin));
        lowLimit.appendChild(textValue);
        limitNode.appendChild(lowLimit);
      }

      childNodes = limitNode.getElementsByTagName("UpperLimit");
      // Same rule for UpperLimit with yMax.
      if ( (childNodes.getLength() > 0) && (childNodes.item(0).getFirstChild() != null))
      {
          Node tmp = childNodes.item(0);
          tmp.getFirstChild().setNodeValue(String.valueOf(yMax)); // set UpperLimit
      }
      else
      {
        // create nodes
        Node lowLimit = xmlData.createElement("UpperLimit");
        Node textValue =
          xmlData.createTextNode(String.valueOf(yMax));
        lowLimit.appendChild(textValue);
        limitNode.appendChild(lowLimit);
      }

      // Save first, then bump the change count; an exception from either is only logged.
      this.systemService.writeDataWidthKey(profileName, xmlData);
      this.apClient.apIncChangeCount(profileID);
    }
    catch (Exception e)
    {
      this.CAT.kebaDebug("exception in setYScale", e);
    }
  }

  /**
   * Reads the profile XML the same way as the scale setters. If the pair has no entry, nothing is
   * written and the change count is not touched.
   */
  public void setColor (int profileID, SvId xId, SvId yId, int color)
      throws NetworkException, IOException
  {
    // get profile name
    String profileName = getNameForId(profileID);
    if (profileName == null) {
      return;
    }

    try
    {
      // get xmlData
      XmlDocument xmlData = null;
      try
      {
        xmlData = this.systemService.readData(profileName);
      }
      catch (FileNotFoundException e)
      {
        xmlData = this.getProfile(profileID).getXml();
      }

      // find XYSv
      ElementNode node = findSvInXml(xmlData, xId, yId);

      if (node == null) {
        return;
      }

      NodeList childNodes;

      childNodes = node.getElementsByTagName("Color");
      // If the first Color has text, every Color descendant of the entry gets the value. If it is
      // missing or empty, a new Color is appended directly under the XYSv element, next to any
      // empty one.
      if ( (childNodes.getLength() > 0) && (childNodes.item(0).getFirstChild() != null))
      {
        for (int i = 0; i < childNodes.getLength(); i++)
        {
          Node tmp = childNodes.item(i);
          tmp.getFirstChild().setNodeValue(String.valueOf(color)); // set value
        }
      }
      else
      {
        // create <Color>value</Color>
        Node textnode = xmlData.createTextNode(String.valueOf(color));
        Node low = xmlData.createElement("Color");
        low.appendChild(textnode);
        node.appendChild(low);
      }

      // The count is bumped only after the XML is saved.
      this.systemService.writeDataWidthKey(profileName, xmlData);
      this.apClient.apIncChangeCount(profileID);
    }
    catch (Exception e)
    {
      this.CAT.kebaDebug("exception in setColor", e);
    }
  }

  public void setIdealCurve (int profileId, SvId xSVId, SvId ySVId)
      throws NetworkException, IOException
  {
    debugPrint("setIdealCurve for " + profileId + "  " + xSVId +
               "  " + ySVId);
    // After the PLC call and the count bump, only this profile's own thread is woken, and only if
    // one is registered.
    this.apClient.apSetIdealCurve(profileId, xSVId, ySVId);
    this.apClient.apIncChangeCount(profileId);

    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread =
        (ApServiceThread) this.serviceThreads.get(tmp);

      synchronized (thread)
      {
        thread.notifyAll();
      }
    }
  }

  public void setIdealCurveFromGroup(int profileId, SvId xSvId, SvId ySvId)
    throws NetworkException, IOException
  {
    debugPrint("setIdealCurveFromGroup");

    // Same sequence as setIdealCurve, with the ideal curve taken from the curve group on the PLC
    // side.
    this.apClient.apSetIdealCurveFromGroup(profileId, xSvId, ySvId);
    this.apClient.apIncChangeCount(profileId);

    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread =
        (ApServiceThread) this.serviceThreads.get(tmp);

      synchronized (thread)
      {
        thread.notifyAll();
      }
    }
  }

  public void setLowerIdealCurve (int profileId, ApCurveData yData)
      throws NetworkException, IOException
  {
    debugPrint("setLowerIdealCurve");
    // This and the three curve setters below send full curve data and bump the count, without
    // waking any thread.
    this.apClient.apSetLowerIdealCurve(profileId, yData);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setUpperIdealCurve (int profileId, ApCurveData yData)
      throws NetworkException, IOException
  {
    debugPrint("setUpperIdealCurve");
    this.apClient.apSetUpperIdealCurve(profileId, yData);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setUpperLimitCurve (int profileId, ApCurveData yData)
      throws NetworkException, IOException
  {
    debugPrint("setUpperLimitCurve");
    this.apClient.apSetUpperLimitCurve(profileId, yData);
    this.apClient.apIncChangeCount(profileId);
  }

  public void setLowerLimitCurve (int profileId, ApCurveData yData)
      throws NetworkException, IOException
  {
    debugPrint("setLowerLimitCurve");
    this.apClient.apSetLowerLimitCurve(profileId, yData);
    this.apClient.apIncChangeCount(profileId);

  }

  //##############
  //  get Methods
  //##############

  public double getDeltaX (int profileId, SvId xSvId, SvId ySvId)
      throws NetworkException, IOException
  {
    // The getters from here to getUpperIdealCurve return what the client returns, except
    // getProfile, getInterval, getCurveIds, getScaleLimits and getColor, which add XML or thread
    // handling.
    return this.apClient.apGetDeltaX(profileId, xSvId, ySvId);
  }

  public String[] getProfiles ()
      throws NetworkException, IOException
  {
    return this.apClient.apGetProfiles();
  }

  public int getProfileId (String profileName)
      throws NetworkException, IOException
  {
    return this.apClient.apGetProfileId(profileName);
  }

  public com.garravan.kemro.plc.network.ApProfile getProfile (int id)
      throws NetworkException, IOException
  {
    // profile holds the PLC view; the steps below merge in the visual data stored as XML.
    ApProfile profile = this.apClient.apGetProfile(id);

    // search Data in Systemroot
    String profileName = getNameForId(id);
    profile.setProfileName(profileName);

    XmlDocument xmlData = null;
    try {
      try {
        // When no XML is stored, the PLC profile's own XML is written as the first copy and the
        // profile is returned at once, without touching its thread.
        xmlData =  this.systemService.readData(profileName);
      } catch (FileNotFoundException e) {
        // create xmlentries
        try {
          if (xmlData == null) {
            this.systemService.writeDataWidthKey(profileName, profile.getXml());
          }
        } catch (Exception ex) {
          this.CAT.kebaDebug("error writing xml data in getProfile", ex);
        }
        return profile;
      }

      // set Visual data in profile
      ApSvData[] oldSvData = profile.getSvData();
      try {
        ApProfile tmpProfile = new ApProfile();
        tmpProfile.setXml(xmlData);
        profile.setSvData(sortAndUpdate(tmpProfile.getSvData(), oldSvData));
      }
      catch (Exception e)
      {
        this.CAT.error("setting visual attributes", e);
      }
    } catch (Exception e) {
      // Any other failure, including an error reading the XML, returns the PLC profile unmerged
      // and skips the thread update.
      return profile;
    }

    Integer tmp = new Integer(profile.getProfileId());

    // if thread exists update changeCount for thread to avoid update
    // which is executed in readData
    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread =
          (ApServiceThread) this.serviceThreads.get(tmp);

      // setProfile resets the thread's ids, read indexes and dataCounter, so it runs only when the
      // thread's counter is out of date.
      if (thread.dataCounter != profile.getChangeCount()) {
        // update thread infos
        thread.setProfile(profile);
      }
    }

    return profile;
  }

  public int getStartDelay (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetStartDelay(profileId);
  }

  public int getMeasureTime (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetMeasureTime(profileId);
  }

  public int getInterval (int profileId)
      throws NetworkException, IOException
  {
    // Reading the interval also syncs a registered thread. If its dataCounter differs from the
    // current change count, the thread gets this interval and setCounter receives that count.
    int retVal = this.apClient.apGetInterval(profileId);

    // update this thread settings
    ApServiceThread thread =
      (ApServiceThread) this.serviceThreads.get(new Integer(profileId));
    if (thread != null)
    {
      // update the thread if the change count differs
      int change = this.apClient.apGetChangeCount(profileId);
      if (change != thread.dataCounter)
      {
        thread.setInterval(retVal);
        thread.setCounter(change);
      }
    }

    return retVal;
  }

  public int getMaxPointCount (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetMaxPointCount(profileId);
  }

  public com.garravan.kemro.plc.network.SvId[][] getCurveIds (int profileId)
      throws NetworkException, IOException
  {

    SvId[][] retVal = null;
    // The ids returned are the client's whether or not a thread exists; resyncing the thread is
    // only a side effect.
    retVal = this.apClient.apGetCurveIds(profileId);

    ApServiceThread thread =
      (ApServiceThread) this.serviceThreads.get(new Integer(profileId));
    if (thread != null)
    {
      // update the thread if the change count differs
      int change = this.apClient.apGetChangeCount(profileId);
      if (change != thread.dataCounter)
      {
        // initNew re-reads the ids and keeps the read index of each pair that is still present.
        thread.initNew();
      }
    }

    return retVal;
  }

  public com.garravan.kemro.plc.network.ApCurveData getCurve (int profileId,
      SvId  xId,
      SvId  yId,
      int startIndex,
      int count)
      throws NetworkException, IOException
  {
    // startIndex and count pass through unchanged; ApServiceThread.readCurveData reads each pair's
    // data through this method.
    return this.apClient.apGetCurve(profileId, xId, yId, startIndex, count);
  }

  /**
   * Result is [axis][bound]: row 0 is x, row 1 is y, column 0 is the lower limit and column 1 the
   * upper. All zeros if the stored XML cannot be read or has no entry for the pair.
   */
  public double[][] getScaleLimits (int profileId,
      SvId xId,
      SvId yId)
      throws NetworkException, IOException
  {
    // search Data in Systemroot
    String profileName = getNameForId(profileId);

    XmlDocument xmlData = null;
    try
    {
      // Any read failure, including a missing file, yields a result of all zeros.
      xmlData = this.systemService.readData(profileName);
    }
    catch (Exception ex)
    {
      double[][] retVal = new double[2][2];

      retVal[0][0] = 0;
      retVal[0][1] = 0;

      retVal[0][0] = 0;
      retVal[1][1] = 0;

      return retVal;
    }

    double[][] retVal = null;
    ElementNode xyNode = findSvInXml(xmlData, xId, yId);
    if (xyNode == null) {
      // A pair with no XYSv entry also yields all zeros.
      return new double[2][2];
    }

    // item(0) is null when the entry lacks xSvName or ySvName. The reads below then throw, the
    // exception is logged, and zeros are left.
    ElementNode xNode = (ElementNode) xyNode.getElementsByTagName("xSvName").item(0);
    ElementNode yNode = (ElementNode) xyNode.getElementsByTagName("ySvName").item(0);

    retVal = new double[2][2];

    try
    { // get x limits
      // Each value is truncated by the int cast, so a stored 12.7 comes back as 12.0. The two
      // lower limits share one try, so if the x read throws, the y lower limit is never read and
      // stays 0. The upper pair below works the same way.
      retVal[0][0] =
          (int) Double.valueOf(xNode.getElementsByTagName("LowerLimit").
                               item(0).getFirstChild().getNodeValue()).
          doubleValue();

      retVal[1][0] =
          (int) Double.valueOf(yNode.getElementsByTagName("LowerLimit").
                               item(0).getFirstChild().getNodeValue()).
          doubleValue();
    } catch (Exception ex)
    {
      this.CAT.kebaDebug("error setting limits", ex);
    }

    try
    {
      retVal[0][1] =
          (int) Double.valueOf(xNode.getElementsByTagName("UpperLimit").
                               item(0).getFirstChild().getNodeValue()).
          doubleValue();
      retVal[1][1] =
          (int) Double.valueOf(yNode.getElementsByTagName("UpperLimit").
                               item(0).getFirstChild().getNodeValue()).
          doubleValue();
    } catch (Exception ex)
    {
      this.CAT.kebaDebug("error settings limits", ex);
    }

    return retVal;
  }


  public int getColor (int profileId, SvId xId, SvId yId)
      throws NetworkException, IOException
  {
    // Returns 0 when the name is unknown, when the file or entry is missing, or when the first
    // Color can't be read or parsed as an int. For example, a stored "255" returns 255.
    String profileName = getNameForId(profileId);

    if (profileName == null) {
      return 0; // default color 0
    }

    ElementNode xyNode = null;

    try {
      // The String overload reads the stored XML itself and returns null when the file is missing,
      // so getColor never falls back to the PLC profile.
      xyNode = findSvInXml(profileName, xId, yId);

      if (xyNode == null) {
        return 0; // default color 0
      }

      String color =
          xyNode.getElementsByTagName("Color").item(0).getFirstChild().
          getNodeValue();
      return Integer.valueOf(color).intValue();
    } catch (Exception ex) {
      this.CAT.kebaDebug("error reading color", ex);
    }
    return 0; // default color
  }

  public int getChangeCount (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetChangeCount(profileId);
  }

  public double getCurveUpperLimit (int profileId, SvId xSvId,
                                    SvId ySvId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveUpperTol(profileId, xSvId, ySvId);
  }

  public double getCurveLowerLimit (int profileId, SvId xSvId,
                                    SvId ySvId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveLowerTol(profileId, xSvId, ySvId);
  }

  public double[] getCurveLimits (int profileId, SvId xSvId,
                                  SvId ySvId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveTols(profileId, xSvId, ySvId);
  }

  public com.garravan.kemro.plc.network.ApCurveData getLowerLimitCurve (int
      profileId,
      SvId xId,
      SvId yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetLowerLimitCurve(profileId, xId, yId);
  }

  public com.garravan.kemro.plc.network.ApCurveData getUpperLimitCurve (int
      profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetUpperLimitCurve(profileId, xId, yId);
  }

  public com.garravan.kemro.plc.network.ApCurveData[] getCurveGroupValues (int
      profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveGroupValues(profileId, xId, yId);
  }

  public com.garravan.kemro.plc.network.SvId[][] getCurveGroupeIds (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveGroupIds(profileId);
  }

  public int getCurveCount (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetCurveCount(profileId, xId, yId);
  }

  public int getStartIndex (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetDataIndex(profileId, xId, yId);
  }

  public int[] getMeasureState (int profileId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetMeasureState(profileId);
  }

  public boolean isIdealCurveFromGroup (int profileId, SvId xId, SvId yId)
      throws NetworkException, IOException
  {
    return this.apClient.apIsIdealCurveFromGroup(profileId, xId, yId);
  }

  public int getMaxGroupCurveCount (int profileId, SvId xId, SvId yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetMaxGroupCurveCount(profileId, xId, yId);
  }

  public com.garravan.kemro.plc.network.ApCurveData getLowerIdealCurve (int
      profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetLowerIdealCurve(profileId, xId, yId);
  }

  public com.garravan.kemro.plc.network.ApCurveData getUpperIdealCurve (int
      profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    return this.apClient.apGetUpperIdealCurve(profileId, xId, yId);
  }

  //##########
  // set tasks
  //##########

  public void addCurve (int profileId, ApSvData svData)
      throws NetworkException, IOException
  {
    debugPrint("call addCurve");

    // These names are looked up only for the debug output below.
    String xName = HmiVariableService.getService(
      getTargetHost()).
      getVarName(svData.getXSvData().getSvId());

    String yName = HmiVariableService.getService(
      getTargetHost()).
      getVarName(svData.getYSvData().getSvId());

    debugPrint("addCurve " + xName + "   " + yName);

    // A pair already known to the PLC makes the call a no-op: nothing is sent, the count is not
    // bumped, the XML is not changed and no thread is woken.
    SvId[][] alreadyKnownSVIds = this.apClient.apGetCurveIds(profileId);

    for (int i = 0; i < alreadyKnownSVIds.length; i++)
    {
      if (alreadyKnownSVIds[i][0].equals(svData.getXSvData().getSvId())
          && alreadyKnownSVIds[i][1].equals(svData.getYSvData().getSvId()))
      {
        return;
      }
    }

    try
    {
      // PLC errors are passed on before any XML is touched.
      this.apClient.apAddCurve(profileId, svData);
    }
    catch (NetworkException e)
    {
      debugPrint("exeption in addcurve");
      debugPrint(e.getMessage());
      throw e;
    }

    this.apClient.apIncChangeCount(profileId);

    // search Data in Systemroot
    String profileName = getNameForId(profileId);

    // add additional data to xml File
    XmlDocument xmlData = null;
    try
    {
      xmlData = this.systemService.readData(profileName);
    }catch(FileNotFoundException e) {
      // With no stored XML, getProfile supplies the PLC profile's XML and stores its own copy. If
      // that XML has an entry for the pair, the entry's first two child nodes are replaced by the
      // name nodes from svData's XML. The result is saved and the method returns without waking
      // the thread.
      xmlData = this.getProfile(profileId).getXml();
      ElementNode ysvDataNode =
        findSvInXml(xmlData,
                    svData.getXSvData().getSvId(),
                    svData.getYSvData().getSvId());

      if (ysvDataNode != null) {
          Node startNode = ysvDataNode.getFirstChild();
          ysvDataNode.removeChild(startNode);
          startNode = ysvDataNode.getFirstChild();
          ysvDataNode.removeChild(startNode);

          Node newXyNode = svData.getXml().getFirstChild();
          xmlData.changeNodeOwner(newXyNode);
          // The new xSvName and ySvName take the place of the two removed above.
          for (int n = 0; n < 2; n++) {
            // appendChild moves the node out of newXyNode, so on the second pass getFirstChild
            // returns its next child.
            ysvDataNode.appendChild(newXyNode.getFirstChild());
          }

          // The new name nodes land after any children that followed the removed ones;
          // re-appending the current last child leaves it last.
          startNode = ysvDataNode.getLastChild();
          ysvDataNode.appendChild(startNode);
      }

      // save changes
      try
      {
        this.systemService.writeDataWidthKey(profileName, xmlData);
      } catch (Exception ex)
      {
        this.CAT.kebaDebug("error writing xmlData", ex);
      }

      return;

    } catch (Exception e) {
        // Any other read failure is only logged. xmlData then stays null, the append below throws
        // and is logged, and the thread is still woken.
        this.CAT.kebaDebug("error in addCurve", e);
    }

    try
    {
      // With stored XML, svData's XYSv node is moved into the document, appended under the root
      // element, and saved.
      Node newXmlDataNode = svData.getXml().getFirstChild();
      xmlData.changeNodeOwner(newXmlDataNode);
      xmlData.getFirstChild().appendChild(newXmlDataNode);
      this.systemService.writeDataWidthKey(profileName, xmlData);
    } catch (Exception e)
    {
      this.CAT.kebaDebug("error writing xmlData", e);
    }

    synchronized (this.thread)
    {
      // notify Thread to force update
      this.thread.notifyAll();
    }
  }

  public void addCurves(int profileId, ApSvData[] svData)
    throws NetworkException, IOException
  {
    try
    {
      // Same flow as addCurve for a batch, except that pairs already on the PLC are not filtered
      // out first and all pairs go to the PLC in one call.
      this.apClient.apAddCurves(profileId, svData);
    } catch (NetworkException ex)
    {
      debugPrint("exeption in addcurve");
      debugPrint(ex.getMessage());
      throw ex;
    }

    this.apClient.apIncChangeCount(profileId);

    // search Data in Systemroot
    String profileName = getNameForId(profileId);

    // add additional data to xml File
    XmlDocument xmlData = null;
    try
    {
      xmlData = this.systemService.readData(profileName);
    } catch (FileNotFoundException e)
    {
      xmlData = this.getProfile(profileId).getXml();
      ElementNode ysvDataNode = null;
      Node startNode = null;

      for (int i = 0, length = svData.length; i < length; i++)
      {
        // Each pair that has an entry in the regenerated XML gets the same name-node replacement
        // as in addCurve; pairs without one are not added to the XML on this path.
        ysvDataNode =
          findSvInXml(xmlData,
                      svData[i].getXSvData().getSvId(),
                      svData[i].getYSvData().getSvId());

        if (ysvDataNode != null)
        {
          startNode = ysvDataNode.getFirstChild();
          ysvDataNode.removeChild(startNode);
          startNode = ysvDataNode.getFirstChild();
          ysvDataNode.removeChild(startNode);

          Node newXyNode = svData[i].getXml().getFirstChild();
          xmlData.changeNodeOwner(newXyNode);
          // The new xSvName and ySvName take the place of the two removed above.
          for (int n = 0; n < 2; n++) {
            ysvDataNode.appendChild(newXyNode.getFirstChild());
          }

          startNode = ysvDataNode.getLastChild();
          ysvDataNode.appendChild(startNode);
        }
      }

      // save changes
      try
      {
        this.systemService.writeDataWidthKey(profileName, xmlData);
      } catch (Exception ex)
      {
        this.CAT.kebaDebug("error writing xmlData", ex);
      }

      return;
    } catch (Exception e)
    {
      this.CAT.kebaDebug("error adding Curves", e);
    }

    try
    { // add Data
      Node newXmlDataNode;

      for (int i = 0, length = svData.length; i < length; i++) {
        // Each pair's XYSv node is moved into the document and appended under the root element,
        // and the document is saved once after the loop.
        newXmlDataNode = svData[i].getXml().getFirstChild();
        xmlData.changeNodeOwner(newXmlDataNode);
        xmlData.getFirstChild().appendChild(newXmlDataNode);
      }
      this.systemService.writeDataWidthKey(profileName, xmlData);
    }
    catch (Exception e)
    {
      this.CAT.kebaDebug("error writing xmlData", e);
    }

    synchronized (this.thread)
    {
      // notify Thread to force update
      this.thread.notifyAll();
    }
  }

  public void removeCurve (int profileId, SvId xId, SvId yId)
      throws NetworkException, IOException
  {
    debugPrint("removeCurve");

    // get names for debug output
    String xName = HmiVariableService.getService(
      getTargetHost()).getVarName(xId);

    String yName = HmiVariableService.getService(
      getTargetHost()).getVarName(yId);

    debugPrint("removeCurve1 " + xName + "   " + yName);

    // The PLC removal and the count bump come first; their exceptions propagate and leave the XML
    // untouched.
    this.apClient.apRemoveCurve(profileId, xId, yId);
    this.apClient.apIncChangeCount(profileId);

    debugPrint("removeCurve11 " + xName + "   " + yName);

    // delete entries in xml files
    String pname = getNameForId(profileId);

    XmlDocument xmlData = null;
    try
    {
      xmlData =  this.systemService.readData(pname);
    } catch (FileNotFoundException e) {
      // save changes
      try  {
        // With no stored XML, getProfile's XML is saved and the method returns before the thread
        // wake-up below.
        this.systemService.writeDataWidthKey(pname, this.getProfile(profileId).getXml());
      } catch (Exception ex) {
        this.CAT.kebaDebug("error writeing xmlData", ex);
      }

      return;
    } catch (Exception e)  {
      this.CAT.kebaDebug("error in remove curve", e);
      return;
    }

    ElementNode node = findSvInXml(xmlData, xId, yId);

    if (node != null) {   // delete
      try {
        // Only the matching XYSv element is detached and the document is saved; a missing entry is
        // only reported through debugPrint.
        node.getParentNode().removeChild(node);
        this.systemService.writeDataWidthKey(pname, xmlData);
      } catch (Exception ex) {
        this.CAT.kebaDebug("error writing data", ex);
      }
    } else {
      debugPrint("node not found !!!!!!!!!!!!!!!!!!!!!!!");
    }

    // Unlike addCurve, this wakes the profile's own ApServiceThread instead of this.thread.
    ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(
      new Integer(profileId));

    if (thread != null) {
      synchronized (thread)
      {
        // notify Thread to force update of data
        thread.notifyAll();
      }
    }
  }

  public void calculateUpperLimitCurve (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    debugPrint("calculateUpperLimitCurve for " + profileId +
               "  " + xId + "  " + yId);
    // This call and the calculate, delete, group and buffer calls below forward to the client
    // without bumping the change count or waking a thread.
    this.apClient.apCalculateUpperLimitCurve(profileId, xId, yId);
  }

  public void deleteIdealCurve (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    debugPrint("deleteIdealCurve for " + profileId +
               "  " + xId + "  " + yId);
    this.apClient.apDeleteIdealCurve(profileId, xId, yId);
  }

  public void calculateLowerLimitCurve (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    debugPrint("calculateLowerLimitCurve for " + profileId +
               "  " + xId + "  " + yId);
    this.apClient.apCalculateLowerLimitCurve(profileId, xId, yId);
  }

  public void calculateLimitCurves (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    debugPrint("calculateLimitCurves for " + profileId + "  " + xId + "  " +
               yId);
    this.apClient.apCalculateLimitCurves(profileId, xId, yId);
  }

  public void activateCurveForGroup (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    this.apClient.apAddCurveToGroup(profileId, xId, yId);
  }

  public void deactivateCurveForGroup (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    this.apClient.apRemoveCurveFromGroup(profileId, xId, yId);
  }

  public void startCurveGroupForSv (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    this.apClient.apStartCurveGroupForSv(profileId, xId, yId);
  }

  public void startCurveGroup (int profileId)
      throws NetworkException, IOException
  {
    this.apClient.apStartCurveGroup(profileId);
  }

  public void stopCurveGroup (int profileId)
      throws NetworkException, IOException
  {
    this.apClient.apStopCurveGroup(profileId);
  }

  public void stopCurveGroupForSv (int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
  {
    this.apClient.apStopCurveGroupForSv(profileId, xId, yId);
  }

  public void deleteBufferdCurves (int profileId,
                                    boolean deleteImmediately)
      throws NetworkException, IOException
  {
    // The debug message follows the call, so it is skipped when the client throws.
    this.apClient.apDeleteBufferdCurves(profileId, deleteImmediately);
    debugPrint("call deleteBuffertdCurves for " + profileId);
  }

  public void deleteBufferdCurves (int profileId,
                                    SvId xSvId, SvId ySvId,
                                    boolean deleteImmediately)
      throws NetworkException, IOException
  {
    this.apClient.apDeleteBufferdCurves(profileId, xSvId, ySvId, deleteImmediately);
  }

  public void activateProfile (int profileId)
      throws NetworkException, IOException
  {
    debugPrint("call activateProfile for " + profileId);

    Integer tmp = new Integer(profileId);

    // A missing thread is created and activated, and is started in the same step when the service
    // is started.
    if (!this.serviceThreads.containsKey(tmp))
    {
      // init new thread
      createServiceThread(profileId, true);
    }
    else // service Thread already exist only activate or start
    {
      ApServiceThread thread =
          (ApServiceThread) this.serviceThreads.get(tmp);

      // The activated flag is set before the startService check, so serviceStarted can start this
      // thread later.
      thread.setActivated(true);

      if (!HmiService.startService)
      {
        return;
      }

      // isStarted guards against a second start call. A started thread that deactivateProfile
      // suspended is resumed instead.
      if (!thread.isStarted())
      {
        thread.setStarted(true);
        thread.start();
      }
      else {
          // is already started so activate it if it is suspendended
        if (thread.isSuspended()) {
          thread.resume();
        } else {
          debugPrint("Thread already running");
        }
      }
    }
  }

  private void createServiceThread(int profileId, boolean start)
      throws NetworkException, IOException
  {
    // Loads the profile from the PLC for the thread; a failure here throws before anything is
    // registered.
    ApProfile profile = this.apClient.apGetProfile(profileId);
    Integer tmp = new Integer(profileId);

    ApServiceThread thread = new ApServiceThread(this, this, profile);

    // With start false the thread is registered but neither activated nor started, which is what
    // listener registration needs. With start true it is activated, and started only when
    // HmiService.startService is set.
    if (start)
    {
      thread.setActivated(true);
      if (HmiService.startService)
      {
        thread.setStarted(true);
        thread.start();
      }
    }

    // The thread is registered only after any start, so later lookups find it whether or not it is
    // running.
    this.serviceThreads.put(tmp, thread);
  }

  /**
   * The thread stays registered but is no longer activated, so only activateProfile resumes it,
   * not serviceStarted.
   */
  public void deactivateProfile (int profileId)
  {
  debugPrint("call deactivateProfile for " + profileId);
  // Does nothing when no thread is registered for the profile.
  Integer tmp = new Integer(profileId);

  // only suspend Thread if exists
  if (this.serviceThreads.containsKey(tmp))
  {
    ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
    thread.setActivated(false);
    thread.suspend();
  }
  }

  //add the Listener for this profile
  //returns true if the ServiceThread already exists
  public boolean addProfileListener (int profileId, ProfileChangedListener listener)
  {
    // A thread created here is neither activated nor started, so only activateProfile starts it.
    // false is returned both after creating a thread and when creation fails.
    Integer tmp = new Integer(profileId);

    // if thread exists add listener
    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
      thread.addProfileListener(listener);
      return true;
    }

    // thread does not exist
    try {
    // create a new thread
      createServiceThread(profileId, false);
      ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
      thread.addProfileListener(listener);
      return false;
    } catch (NetworkException e) {
    } catch (IOException e) {
    }

    return false;
  }

  //add the Listener for this profile
  public boolean addProfileListener (int profileId, EventListener listener)
  {
    // Any listener that isn't a CurveDataChangedListener is cast to ProfileChangedListener, so
    // other listener types throw ClassCastException. Unlike the other overload, this returns true
    // after creating a thread too; it returns false only on a network or IO failure.
    Integer tmp = new Integer(profileId);

    debugPrint("call addProfileListener");

    // if thread exists add listener
    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread =
          (ApServiceThread) this.serviceThreads.get(tmp);

      if (listener instanceof CurveDataChangedListener)
      {
        thread.addCurveDataListener((CurveDataChangedListener) listener);
      }
      else // profile changed
      {
        thread.addProfileListener((ProfileChangedListener) listener);
      }
      return true;
    }

    try {
      // create a new thread
      createServiceThread(profileId, false);
    } catch (NetworkException e) {
      return false;
    } catch (IOException e) {
      return false;
    }

    ApServiceThread thread =
          (ApServiceThread) this.serviceThreads.get(tmp);

    if (listener instanceof CurveDataChangedListener) {
        thread.addCurveDataListener((CurveDataChangedListener) listener);
    } else { // profile changed
        thread.addProfileListener((ProfileChangedListener) listener);
    }
    return true;
  }

  public boolean addCurveDataChangedListener (int profileId, CurveDataChangedListener listener)
  {
    // Returns false only when creating the thread fails; a thread created here is not started.
    Integer tmp = new Integer(profileId);

    // if thread exists add listener
    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
      // add Listener to serviceThread
      thread.addCurveDataListener(listener);
    } else
    {
      try
      {
        // create a new thread
        createServiceThread(profileId, false);

        ApServiceThread thread = (ApServiceThread) this.serviceThreads.get(tmp);
        // add Listener to serviceThread
        thread.addCurveDataListener(listener);
      } catch (NetworkException e)
      {
        return false;
      } catch (IOException e)
      {
        return false;
      }
    }
    return true;
  }

  public boolean addMeasureStateListener (int profileId, MeasureStateChangedListener listener) {
    // Creates no thread: without a registered one the listener is not stored and false is
    // returned.
    Integer tmp = new Integer(profileId);

    // if thread exists add listener
    if (this.serviceThreads.containsKey(tmp))
    {
      ApServiceThread thread = (ApServiceThread)this.serviceThreads.get(tmp);
      // add Listener to serviceThread
      thread.addMeasureStateListener(listener);
      return true;
    }
    return false;
  }

  public void removeProfileListener(int profileId, EventListener listener)
  {
    // Uses the same instanceof split and cast as addProfileListener; an unknown profile is a
    // no-op.
    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp))
    {
      ServiceThread thread = (ServiceThread) this.serviceThreads.get(tmp);
      if (thread != null)
      {
        // remove Listener from serviceThread
        if (listener instanceof CurveDataChangedListener) {
            thread.removeCurveDataListener((CurveDataChangedListener) listener);
        } else { // profile changed
            thread.removeProfileListener((ProfileChangedListener)listener);
        }
      }
    }
  }

  public void removeProfileListener (int profileId, ProfileChangedListener listener)
  {
    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp))
    {
      ServiceThread thread = (ServiceThread) this.serviceThreads.get(tmp);
      if (thread != null)
      {
        // remove Listener from serviceThread
        thread.removeProfileListener(listener);
      }
    }
  }

  public void removeCurveDataChangedListener (int profileId, CurveDataChangedListener listener)
  {
    Integer tmp = new Integer(profileId);

    if (this.serviceThreads.containsKey(tmp))
    {
      ServiceThread thread = (ServiceThread) this.serviceThreads.get(tmp);
      if (thread != null)
      {
        // remove Listener from serviceThread
        thread.removeCurveDataListener(listener);
      }
    }
  }

  //##############
  // abstract emthods from base class
  //##############

  public void languageChanged (LanguageChangedEvent event)
  {}


  protected String getNameForId (int id)
      throws NetworkException, IOException
  {
    // Returns the cached name, or null when the PLC has no profile with this id.
    Object profile = this.profiles.get(new Integer(id));

    if (profile == null) {
      //write all profileIDN in this.profiles
      this.profiles = new Hashtable();
      String[] names = this.apClient.apGetProfiles();

      int index;
      int k;
      for (index = 0;index < names.length; index=index+1) {
        k = this.apClient.apGetProfileId(names[index]);
        this.profiles.put(new Integer(k), names[index]);
      }

      profile = this.profiles.get(new Integer(id));
    }

    return (String) profile;
  }

  //################
  // Methods from base class
  //################

  protected NetworkClient createNetworkClient(NetworkClientFactory factory, String targetHost)
    throws NetworkException
  {
    // Stored so that every ap call in this class uses this one client.
    this.apClient = factory.createMicNetworkClient();

    return this.apClient;
  }

  protected void doRefresh()
      throws Exception
  {}

  protected void onConnect()
  {
    // resume is overridden below with an empty body, so this call has no effect in this class.
    this.resume();
  }

  protected void onClose()
  {}

  protected void onClosing ()
  {
    // stop all threads
    for (Enumeration e = this.serviceThreads.elements();e.hasMoreElements();)
    {
      ApServiceThread thread = (ApServiceThread) e.nextElement();
      thread.stop();
    }
  }


  //################
  // private Methods
  //################

  private ElementNode findSvInXml (String profileName,
                                   SvId       xId,
                                   SvId       yId)
    throws NetworkException, IOException
  {
    XmlDocument xmlData = null;

    // Returns null when no XML is stored for the profile or when readData returns null.
    try {
      xmlData = this.systemService.readData(profileName);
    } catch (FileNotFoundException e) {
      return null;
    }

    if (xmlData == null)
    {
      return null;
    }

    return findSvInXml(xmlData, xId, yId);
  }

  private ElementNode findSvInXml (XmlDocument xmlData,
                                   SvId       xId,
                                   SvId       yId)
    throws NetworkException, IOException
  {
    // search x and y variable names in XYSv

    String searchXVarName =
      HmiVariableService.getService(getTargetHost()).getVarName(xId);
    String searchYVarName =
      HmiVariableService.getService(getTargetHost()).getVarName(yId);

    NodeList nodes = xmlData.getElementsByTagName("XYSv");

    NodeList subNodes = null;
    Node subNode = null;

    boolean xFound = false;
    boolean yFound = false;

    int intTmp;
    int k;

    // search for xY in nodes
    for (intTmp = 0; intTmp < nodes.getLength(); intTmp++)
    {
      subNodes = nodes.item(intTmp).getChildNodes();
      xFound = false;
      yFound = false;

      // check if subNodes has xSvName and ySvName
      if (subNodes.getLength() > 2)
      {
        for (k = 0; k < subNodes.getLength(); k++)
        {
          if (subNodes.item(k).getNodeType() != ElementNode.ELEMENT_NODE)
          {
            continue;
          }

          subNode = subNodes.item(k);
          if (subNode != null) {
            // get SvName of xSVName
            if (subNode.getNodeName().equalsIgnoreCase("xSvName")) {
              // check if Name of xSvName equal Name of searched xVar
              xFound = findSv(searchXVarName, (ElementNode) subNode);
            } else {
              // check if Name of ySvName equal Name of searched yVar
              yFound = findSv(searchYVarName, (ElementNode) subNode);
            }

            if (xFound && yFound)
            { // ySvName and xSvName equal searched Entries return node
              return (ElementNode) nodes.item(intTmp);
            }
          }
        } // end for
      } // end if
    } // end for

    return null;
  }

  private boolean findSv (String searchVarName, ElementNode node)
  {
    // Searches all SvName descendants and returns true at the first whose text equals the name,
    // ignoring case. An SvName with no text child throws a NullPointerException to the caller.
    NodeList svNames = node.getElementsByTagName("SvName");

    for (int intTmp = 0; intTmp < svNames.getLength(); intTmp++)
    {
      if (svNames.item(intTmp).getFirstChild().getNodeValue().
          equalsIgnoreCase(searchVarName))
      {
        return true;
      }
    }

    return false;
  }

  // returns the instance of this class for the target host
  public static HmiApService getService ()
  {
    // In a GUI builder at design time, the design-time connection type replaces the configured
    // one.
    if (Beans.isDesignTime())
    { // wenn sich das ganze im gui-editor befindet
        return getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
    }
    return getService(HmiService.getConnectionType());
  }

  public static HmiApService getService (int connectionType)
  {
    return getService(connectionType, HmiService.getDefaultHostName(connectionType));
  }

  public static HmiApService getService (String targetHost) {
    return getService(HmiService.getConnectionType(), targetHost);
  }

  private static HmiApService getService (int connectionType, String targetHost)
  {
    synchronized (LOCK)
    {
      // If the registry has no instance for the ID built from the service name and host, a new one
      // is constructed; both steps run under LOCK.
      HmiApService s = (HmiApService) ServiceRegistry.getRegistry().
          getService(HmiService.getServiceID("HmiApService", targetHost));
      if (s == null) {
          s = new HmiApService(connectionType, targetHost);
      }
      return s;
    }
  }

  /**
   * The body is empty; messages that callers build are evaluated but never output.
   */
  private void debugPrint(String msg)
  {
  }

  /**
   * Per-profile thread whose hooks read ids, read indexes and curve data through owner, the
   * enclosing service. Each curve id is a two-element SvId array holding x then y.
   */
  static class ApServiceThread extends ServiceThread
  {
    private final HmiApService owner;

    ApServiceThread(HmiApService owner, HmiMicApServiceInterface apService) {
      super(apService);
      // owner gives direct access to the enclosing service's client and logger, while the base
      // class gets the same service through its interface.
      this.owner = owner;
    }

    ApServiceThread(HmiApService owner, HmiMicApServiceInterface apService, ApProfile profile)
    {
      super(apService, profile);
      this.owner = owner;
    }

    protected void initNew()
        throws NetworkException, IOException
    {
      try {
      // dataCounter is refreshed first, so it matches the PLC count even when the id list is
      // unchanged and the method returns early.
      this.dataCounter = this.owner.apClient.apGetChangeCount(this.pid);
      owner.debugPrint("init step 1");

      SvId[][] newids = this.owner.apClient.apGetCurveIds(this.pid);
      owner.debugPrint("init step 2");

      boolean changed = false;
      // neues array mit alter svId vergleichen
      // wenn alte Sv nicht mehr in liste bleibt startindex 0
      int[] newReadIndex = new int[8];
      // Both index arrays are handled as 8 entries long; more than 8 curve pairs would throw
      // inside the try and only be logged.
      System.arraycopy(this.oldReadIndex, 0, newReadIndex, 0,
		       8);

      owner.debugPrint("init step 3");

      // Each new pair keeps the read index of the same old pair, and a new pair starts at 0. For
      // example, old [(a,b),(c,d)] with indexes [5,9] and new [(c,d),(e,f)] give [9,0] and mark a
      // change.
      for (int i = 0;i < newids.length;i++)
      {
        boolean found = false;
        for (int j = 0;j < this.svIds.length;j++)
        {
          if (((SvId[])this.svIds[j])[0].equals(newids[i][0])
              && ((SvId[])this.svIds[j])[1].equals(newids[i][1]))
          {  // index from old Index
            newReadIndex[i] = this.oldReadIndex[j];
            owner.debugPrint("found variable assigning index " + oldReadIndex[j]);
            found = true;
            break;
          }
        }
        if (!found)
        {
          changed = true;
          newReadIndex[i] = 0;
        }
      }

      // A reorder of the same pairs counts as unchanged. Old [(a,b),(c,d)] and new [(c,d),(a,b)]
      // return here and keep the old order and indexes.
      if (!changed && this.svIds.length == newids.length)
      {
	owner.debugPrint("same vars found; valength " + this.svIds.length);
	return;
      }

      System.arraycopy(newReadIndex, 0, this.oldReadIndex, 0,
		       8);
      this.svIds = (Object[])newids;

      owner.debugPrint("init new id " + this.svIds.length);
      } catch (NetworkException e) {
	  // NetworkException reaches the caller; any other exception is logged and leaves the previous
	  // ids in place.
	  throw e;
      } catch (Exception e) {
	  this.owner.CAT.kebaDebug("error in initialization", e);
      }

      owner.debugPrint("init new idlength " + this.svIds.length);
    }

    protected int getChangeCnt(int id)
        throws NetworkException, IOException
    {
      // Goes through the owner's public getter, which asks the client for the current count.
      return this.owner.getChangeCount(id);
    }

    protected int getReadIndex(Object cid)
        throws NetworkException, IOException
    {
      // Returns the client's data index for the [x, y] pair in cid.
      return this.owner.getStartIndex(this.pid, ((SvId[])cid)[0],
                                ((SvId[])cid)[1]);
    }

    protected Object readCurveData(Object cid, int index, int count)
        throws NetworkException, IOException
    {
      owner.debugPrint("read curve data idx: " + index + " cnt: " +
                      count);
      ApCurveData curveData =
        this.owner.getCurve(this.pid, ((SvId[])cid)[0],
                      ((SvId[])cid)[1], index, count);

      // The returned data is tagged with the pair it was read for.
      curveData.setXSvId(((SvId[])cid)[0]);
      curveData.setYSvId(((SvId[])cid)[1]);

      owner.debugPrint("data read length " + curveData.getYData().length);

      return curveData;
    }

    protected Object createFailCurve(Object cid)
    {
      // A curve that could not be read becomes empty x and y arrays under the current
      // measureNumber, tagged with its pair.
      ApCurveData noData = new ApCurveData(this.measureNumber,
						new double[0], new double[0]);

      noData.setXSvId(((SvId[])cid)[0]);
      noData.setYSvId(((SvId[])cid)[1]);

      return noData;
    }

    protected Object[] createCurveArray(int size)
    {
      return new ApCurveData[size];
    }

    protected void checkChanges()
    {
      try {
      try
      {
        this.owner.debugPrint("readData; dataCounter changed");
        // Listeners are told first and initNew resyncs the ids after that; a listener failure is
        // logged and does not stop the resync.
        ProfileChangedEvent event = new ProfileChangedEvent(this.pid, this);

          this.fireValueChanged(event,
                                ProfileChangedListener.class,
                                "profileChanged");
      } catch (Exception e) {
  	  this.owner.CAT.kebaDebug("error in checkChanges", e);
	  // The reflective firing wraps listener exceptions in InvocationTargetException, so the
	  // wrapped exception is logged as well.
	  if (e instanceof java.lang.reflect.InvocationTargetException) {
	      this.owner.CAT.kebaDebug("nested exception is",
				((java.lang.reflect.InvocationTargetException)e).getTargetException());
	  }
      }

      this.initNew();
      } catch (Exception e) {
	  this.owner.CAT.kebaDebug("error in checkChanges", e);
      }

    }

    public void setIds (Object[] ids)
    {
      // Replaces the ids without touching oldReadIndex or dataCounter.
      this.svIds = ids;
    }

    public void setProfile (Object p)
    {
      try {
        // stopUpdate stays raised while svIds and the indexes are rebuilt, and is lowered once
        // dataCounter is set.
        this.stopUpdate = true;
        this.pid = ((ApProfile)p).getProfileId();

        ApSvData[] lProfile = ((ApProfile)p).getSvData();
        this.svIds = new SvId[lProfile.length][2];

        for (int i = 0, length = lProfile.length; i < length; i++) {
          ((SvId[])this.svIds[i])[0] = lProfile[i].getXSvData().getSvId();
          ((SvId[])this.svIds[i])[1] = lProfile[i].getYSvData().getSvId();

          // Each pair restarts at read index 0, and measureNumber advances once per pair, for
          // example by 3 for three pairs.
          this.oldReadIndex[i] = 0;
          this.measureNumber++;
        }

        this.dataCounter = ((ApProfile)p).getChangeCount();
        this.stopUpdate = false;
        // The interval is applied last, after the ids and counter are in place.
        this.setInterval(((ApProfile)p).getInterval());
      } catch (Exception e) {
  	  this.owner.CAT.kebaDebug("error in setProfile", e);
      }
    }
  }

  public int[] getIncPartCounter(int profileId)
      throws NetworkException, java.io.IOException {
    return null;
  }


  protected void serviceStarted () {
     // Calls activateProfile for each thread flagged as activated, which starts a thread not yet
     // started or resumes a suspended one. Failures are printed and the loop continues.
     for (Enumeration e = this.serviceThreads.elements(); e.hasMoreElements(); ) {
          ApServiceThread thread = (ApServiceThread) e.nextElement();
      // start all activated threads
      if (thread.isActivated()) {
        try {
          this.activateProfile(thread.getId());
        } catch (NetworkException ex) {
          ex.printStackTrace();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }

    }
 }


 public void lowerLimitCurveOn(int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
 {
   // These four limit-curve switches forward to the client without bumping the change count.
   this.apClient.apLowerLimitCurveOn(profileId, xId, yId);
 }

 public void lowerLimitCurveOff(int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
 {
   this.apClient.apLowerLimitCurveOff(profileId, xId, yId);
 }

 public void upperLimitCurveOn(int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
 {
   this.apClient.apUpperLimitCurveOn(profileId, xId, yId);
 }

 public void upperLimitCurveOff(int profileId, SvId  xId, SvId  yId)
      throws NetworkException, IOException
 {
   this.apClient.apUpperLimitCurveOff(profileId, xId, yId);
 }

 public void showError(String msg, Exception ex)
 {
     super.showError(msg, ex);
 }

 public void setMaxGroupCurveCount(int profileId, SvId SvId1, SvId SvId2, int count) 
	throws NetworkException, IOException
{
     // Like the other setters, this bumps the change count after the PLC write.
     this.apClient.apSetMaxGroupCurveCount(profileId, SvId1, SvId2, count);
     this.apClient.apIncChangeCount(profileId);
}

public void resume() {
}

  private ApSvData[] sortAndUpdate(ApSvData[] inf, ApSvData[] plc)
  {
    // inf is the XML-side list and plc the PLC-side list. The result has one slot per PLC pair,
    // and plc is reordered in place as a side effect.
    ApSvData[] retSvData = new com.garravan.kemro.plc.network.ApSvData[plc.length];

    int k = 0;
    int j = 0;
    int i = 0;

    //  look for corresponding elements
    int a = 0; // number of elements found in filImporte

    int fillLength = plc.length;
    int infLength = 0;

    if (inf != null)
    {
      infLength = inf.length;
    }

    // The loop stops when all PLC pairs are matched or all XML entries have been checked; XML
    // entries without a PLC pair are dropped.
    while ( (k < infLength) && (j < fillLength))
    {
      ApSvData tmp = inf[k];

      for (i = 0; i < fillLength; i++)
      {
        // these elements exists
        if (tmp.getXSvData().getSvId().equals(plc[i].getXSvData().getSvId()) &&
            tmp.getYSvData().getSvId().equals(plc[i].getYSvData().getSvId()))
        {
          // these elements should exist in infData retain them
          retSvData[j] = tmp;

          // to have the same order in imported file
          // swap data with the j-positioned data if necessary
          if (j != i)
          {
            // Swapping keeps plc[0..j] in the order of the matched XML entries, so unmatched PLC
            // pairs collect from index a onward.
            ApSvData tmp2 = plc[j];
            plc[j] = plc[i];
            plc[i] = tmp2;
          }

          a++;
          j++;
          break;
        }
      }

      k++;
    } // end while

    // Example: inf [B, X], plc [A, B]. B matches plc[1], so ret[0] is the XML B and plc becomes
    // [B, A]. X matches nothing, so ret[1] is a fresh ApSvData built from A's SV data and delta.
    if (a != fillLength)
    {
      // differ in size
      // have not found corresponding elements in filImporte

      // create new entries for the elements not found
      for (int l = a; l < fillLength; l++)
      {
        retSvData[l] = new com.garravan.kemro.plc.network.ApSvData(plc[l].getXSvData(),
            plc[l].getYSvData(), plc[l].getDelta(), plc[l].isDeltaForX());
      }
    }

    return retSvData;

  }

  public boolean addRemoveCurves(int profileId, ApSvData[] svDataToAdd, ApSvData[] svDataToRemove, ApSvData[] profileData) {

    boolean exec = true;

    //remove Curves
    SvId[] ysvIds = null;
    SvId[] xsvIds = null;

    // Removal runs before adding; a failure in either only clears exec, and the remaining steps
    // still run.
    if ((svDataToRemove != null) && (svDataToRemove.length > 0)) {
       ysvIds = new SvId[svDataToRemove.length];
       xsvIds = new SvId[svDataToRemove.length];

       for (int i = 0; i < ysvIds.length; i++) {
           ysvIds[i] = svDataToRemove[i].getYSvData().getSvId();
           xsvIds[i] = svDataToRemove[i].getXSvData().getSvId();
       }

       try {
           this.apClient.apRemoveCurves(profileId, xsvIds, ysvIds);
       } catch (NetworkException ex) {
            this.debugPrint("exeption in removecurve");
            this.debugPrint(ex.getMessage());
            exec = false;
       } catch (IOException ex) {
            this.debugPrint("exeption in removecurve");
            this.debugPrint(ex.getMessage());
            exec = false;
       }
    }

    // adding Curves
    if ((svDataToAdd != null) && (svDataToAdd.length > 0))
    {
       try {
           this.apClient.apAddCurves(profileId, svDataToAdd);
       } catch (NetworkException ex) {
            this.debugPrint("exeption in addcurve");
            this.debugPrint(ex.getMessage());
            exec = false;
       } catch (IOException ex) {
            this.debugPrint("exeption in addcurve");
            this.debugPrint(ex.getMessage());
            exec = false;
       }
    }

    // The PLC profile's XML, with its SvData replaced by profileData, overwrites the stored XML
    // under the profile name.
    if (profileData != null && profileData.length > 0) {

      String profileName;
      try
      {
          profileName = this.getNameForId(profileId);


        //update xml files and add setting
        ApProfile profile = this.apClient.apGetProfile(profileId);
        profile.setSvData(profileData);
        this.systemService.writeDataWidthKey(profileName, profile.getXml());
      } catch (NetworkException ex1)
      {
        ex1.printStackTrace();
      } catch (IOException ex1)
      {
        ex1.printStackTrace();
      }
    }

    try {
        // The count is bumped even when a PLC call failed, and no thread is woken here.
        this.apClient.apIncChangeCount(profileId);
    } catch (NetworkException ex1) {
        ex1.printStackTrace();
    } catch (IOException ex1) {
        ex1.printStackTrace();
    }
    // false means the remove call, the add call or both failed on the PLC side.
    return exec;
  }
}
