package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.BrowseEvent;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvAlarm;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvNetworkListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.network.SvPlausCheckResult;
import com.garravan.kemro.plc.network.SvPlausCorrResult;
import com.garravan.kemro.plc.network.SvWriteable;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVarGroup;
import com.garravan.kemro.plc.variable.KVarListGroup;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.UnitChangedEvent;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VarPlausException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.AbstractLanguageUnitChanger;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Der Service bietet alle nötigen Methoden zum Lesen und Schreiben von Systemvariablen.
 *
 */
public class HmiVariableService extends HmiService implements UserChangedListener, SvNetworkListener
{

  private CommGroups commGroups = new CommGroups(this);

  //for internationalization
  private Vector langChangeList = new Vector(); //verweise auf KVariable objekte

  private Hashtable varTable1 = new Hashtable(); //Name <-> KVariable
  private Hashtable varTable2 = new Hashtable(); //ID <-> KVariable
  private Hashtable tempVarTable1 = new Hashtable(); //Name <-> KVariable
  private Hashtable tempVarTable2 = new Hashtable(); //ID <-> KVariable

  private Hashtable allDefinedAlarms;
  private Integer refreshGroup;

  private Hashtable aliasTable = new Hashtable();

  private SvNetworkClient svClient;
  private String[] varGroupNames;
  private String[] listGroupNames;
  private String listGroupSorter;
  private int currentLoginId;

  private static final Object LOCK = new Object(); //for synchronizing creation
  private static final String ALIAS_CATALOG_POSITON = "Alias.Endpoint";

  private static HmiVariableService service = null;

  /**
   * Konstruktor
   */
  protected HmiVariableService()
  {
  }

  /**
   * Konstruktor
   *
   * @param connectionType die Verbindungsart
   * @param hostName      der Name des Zielhosts
   */
  protected HmiVariableService(final int connectionType, final String hostName)
  {
    super("HmiVariableService", hostName, 0, connectionType);
    SysVarTextObject.NOVALUE = Config.getStringProperty("DefaultText", " ");
    // Connection type 1, design time and browse mode skip the user manager and the alias setup.
    if (!Beans.isDesignTime() && connectionType != NetworkClientFactory.CONNECTION_DESIGN_TIME && !HmiService.browseMode) {
      UserManager umgr = UserManager.getSharedInstance();
      umgr.addUserChangedListener(this);
      addUnitChangedListener(umgr);

      final String aliasIoProperties = Config.getStringProperty("AliasIoProperties", null);
      if (aliasIoProperties != null && aliasIoProperties.length() > 0) {
        final HmiIOService ioService = HmiIOService.getService(getTargetHost());
        final int[] iac = {0x40};
        // Alias stringobj auslesen
        try {
          final KCatBaseObjTree aliasNode = ioService.getItemTree(0, ALIAS_CATALOG_POSITON, iac);
          if (aliasNode != null) {
            readObjects(aliasNode, ioService);
          }
        }
        catch (final Exception e1) {
          CAT.error(e1);
        }
        // The alias table is filled from the catalog first, then handed to SysVarTextObject with
        // the properties.
        SysVarTextObject.initAliasTable(aliasIoProperties, aliasTable);
      }
    }
    // Failures here are only logged. The group name arrays then stay null, and getVarGroups and
    // getListGroups return null.
    try {
      varGroupNames = svClient.getVarGroupNames();
    }
    catch (final Exception e) {
      CAT.kebaDebug("error reading vargroupnames", e);
    }
    try {
      listGroupNames = svClient.getListGroupNames();
      // The refresh group starts empty. startRefresh adds variables to it and startUpdate
      // activates it.
      refreshGroup = addGroup(thread.getName(), new Vector());
    }
    catch (final Exception e) {
      CAT.kebaDebug("error in constructor", e);
    }

  }

  private void readObjects(final KCatBaseObjTree aliasroot, final HmiIOService ioService) throws Exception
  {
    // Children are read depth first, before the node itself. Only nodes holding a KCatStringObj
    // contribute, and their value is read through the IO service before it is stored.
    final KCatBaseObjTree[] branches = aliasroot.getChildren();
    if (branches != null) {
      for (int i = 0; i < branches.length; i++) {
        readObjects(branches[i], ioService);
      }
    }
    if (aliasroot.getData() != null && aliasroot.getData() instanceof KCatStringObj) {
      final KCatStringObj strObj = (KCatStringObj)aliasroot.getData();
      ioService.readIOItem(strObj);
      String strObjPath = strObj.getFullPath();
      // This strips the catalog prefix with its dot and the trailing ".name" to form the alias
      // key. Example: "Alias.Endpoint.Axis1.name" gives "Axis1". A path shorter than prefix plus
      // suffix makes substring throw, and the exception is caught by the constructor.
      strObjPath = strObjPath.substring(ALIAS_CATALOG_POSITON.length() + 1, strObjPath.length() - ".name".length());
      aliasTable.put(strObjPath, strObj.getValue());
    }
  }

  /**
   * Den SvNetworkClient über die Factory erzeugen und diesen Service als Listener anmelden.
   *
   * @return der erzeugte NetworkClient
   * @throws NetworkException falls ein Fehler auftritt
   */
  @Override
  protected NetworkClient createNetworkClient(final NetworkClientFactory factory, final String target) throws NetworkException
  {
    svClient = factory.createSvNetworkClient();
    svClient.addSvNetworkListener(this);
    return svClient;
  }

  /**
   * Interne Methode
   */
  @Override
  protected void onConnect()
  {
  }

  /**
   * Interne Methode
   */
  @Override
  protected void onClosing()
  {
    commGroups.removeAllGroups();
  }

  /**
   * Interne Methode
   */
  @Override
  protected void onClose()
  {
    service = null;
  }

  public void startUpdate()
  {
    resume();
    activateGroup(refreshGroup);
  }

  @Override
  public void browseEvent(final BrowseEvent be)
  {
    showError("Error: " + be.getInfo());
  }

  @Override
  public void userChanged(final UserChangedEvent evt)
  {
    // The login id is kept for later writes that send a session, and the client session is
    // switched to it.
    currentLoginId = evt.getUser().getLoginId();
    setUnitMode(evt.getUser().getUnit());
    svClient.setSessionId(currentLoginId);
  }

  /**
   * Diese Methode sollte immer verwendet werden um an den vom System instanzierten Service zu gelangen.
   *
   * @return der Service
   */
  public static HmiVariableService getService()
  {
    if (service != null) {
      return service;
    }
    // Only the service of the default host is kept for this fast path.
    if (!Beans.isDesignTime()) {
      service = getService(HmiService.getConnectionType());
    }
    else {
      service = getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
    }
    return service;
  }

  /**
   * diese Methode holt sich eine Verbindung mit der durch den connectionType übergebenen Verbindungsart zum Hostsystem. Am besten sollte man sich
   * mit dem Befehl: <br>
   * <br>
   * public static <b>HmiVariableService</b> getService();
   *
   * @param connectionType die Verbindungsart
   * @return der Service
   */
  public static HmiVariableService getService(final int connectionType)
  {
    return getService(connectionType, HmiService.getDefaultHostName(connectionType));
  }

  /**
   * diese Methode wird verwendet um sich eine bestimmte Instanz des Services zu holen.
   *
   * @param hostName der Name des Zielhosts
   * @return der Service
   */
  public static HmiVariableService getService(final String hostName)
  {
    return getService(HmiService.getConnectionType(), hostName);
  }

  private static HmiVariableService getService(final int connectionType, final String targetHost)
  {
    final String serviceID = HmiService.getServiceID("HmiVariableService", targetHost);

    // Lookup and creation share one static lock, so two callers cannot construct a service for the
    // same id at the same time.
    synchronized (LOCK) {
      HmiVariableService thisService = (HmiVariableService)ServiceRegistry.getRegistry().getService(serviceID);

      if (thisService == null) {
        thisService = new HmiVariableService(connectionType, targetHost);

      }
      return thisService;
    }
  }

  /**
   * Abfragen ob der Service bereits existiert bzw. angelegt wurde.
   *
   * @return true wenn schon angelegt, false wenn noch nicht.
   */
  public static boolean isInstantiated()
  {
    return service != null;
  }

  /**
   * Liefert den entsprechenden KVariablen Typ welcher zum angefragten Namen gefunden wird. Intern wird vorerst beim klienten bei der Referenz-Tabelle
   * geschaut, ob die Variable bereits verwendet wurde. Ansonsten wird die Gegenstelle nach diesem Namen gefragt und dieser dann zurückgeliefert.
   *
   * @param name der Name
   * @return die KVariable
   * @throws VartypeException      falls eine Variable falschen Typs angefragt wurde
   * @throws VarNotExistException  falls die Variable nicht existiert
   * @throws IOException           falls ein Fehler beim IO auftritt
   * @throws NetworkException      falls ein Fehler im Netzwerkservice auftritt
   */
  public KVariable getVariable(final String name) throws VartypeException, VarNotExistException, IOException, NetworkException
  {
    return getVariable(name, null);
  }

  /**
   * Liefert den entsprechenden KVariablen Typ welcher zum angefragten Namen gefunden wird. Intern wird vorerst beim klienten bei der Referenz-Tabelle
   * geschaut, ob die Variable bereits verwendet wurde. Ansonsten wird die Gegenstelle nach diesem Namen gefragt und dieser dann zurückgeliefert.
   *
   * @param name der Name
   * @param item das Item
   * @return die KVariable
   * @throws VartypeException      falls eine Variable falschen Typs angefragt wurde
   * @throws VarNotExistException  falls die Variable nicht existiert
   * @throws IOException           falls ein Fehler beim IO auftritt
   * @throws NetworkException      falls ein Fehler im Netzwerkservice auftritt
   */
  public KVariable getVariable(final String name, final SvItem item) throws VartypeException, VarNotExistException, IOException, NetworkException
  {
    return getVariable(name, item, varTable1, varTable2);

  }

  /**
   * Liefert die Variable zum übergebenen Namen. Ist sie nicht global registriert, wird sie bei destroyOnLeave in den temporären Tabellen abgelegt
   * (siehe clearTempVariables()), ansonsten wird sie nicht gespeichert.
   *
   *
   */
  public KVariable getTempVariable(final String varName, final SvItem item, final boolean destroyOnLeave) throws VartypeException, VarNotExistException,
          IOException, NetworkException
  {
    // A globally registered variable always wins. The temporary tables are used only with
    // destroyOnLeave. Without it, the variable is created anew on every call and kept nowhere.
    KVariable var = (KVariable)varTable1.get(varName);

    if (var == null) {

      if (destroyOnLeave) {
        var = getVariable(varName, item, tempVarTable1, tempVarTable2);
      }
      else {
        var = getVariable(varName, item, null, null);
      }
    }
    return var;
  }

  /**
   * Liefert den entsprechenden Variablentyp nach dem angefragten Namen.<br>
   * Hierbei wird bei den jeweiligen Tabellen verwendet. (z. B temp tabellen oder globale etc.)
   */
  protected KVariable getVariable(final String name, final SvItem item, final Hashtable varTable1, final Hashtable varTable2) throws VartypeException,
                                                                                                            VarNotExistException, IOException,
                                                                                                            NetworkException
  {
    KVariable kvar = null;
    // A null name returns null without touching the tables.
    if (name != null) {

      if (varTable1 != null) {
        kvar = (KVariable)varTable1.get(name);
      }
      if (kvar == null) {
        SvItem shadowItem = item;
        // Without a supplied item, the PLC is asked by name. An unknown name yields null at design
        // time and VarNotExistException otherwise.
        if (shadowItem == null) {
          // svitem direkt ermitteln
          shadowItem = svClient.getAbsItem(name);

          if (shadowItem == null) {
            if (Beans.isDesignTime()) {
              return null;
            }
            throw new VarNotExistException(name);
          }
        }
        // A name containing '^' is resolved through its id to the canonical name, and that
        // variable is fetched or created first. The '^' name is then stored as a second key for
        // the same object. At design time this step is skipped.
        if (name.indexOf('^') >= 0 && !Beans.isDesignTime()) { // ^ im Namen
          // via id wieder auf kanonischen namen
          kvar = getVariable(svClient.getItemName(shadowItem.getId()), shadowItem, varTable1, varTable2);
        }
        else {
          kvar = KVariable.createVariable(name, shadowItem, svClient);

          // Only variables with an id go into the id table and the language list. A variable
          // without id is cached by name only and gets no language updates.
          if (kvar.getId() != null) {
            if (varTable2 != null) {
              varTable2.put(kvar.getId(), kvar);
              langChangeList.addElement(kvar);
            }
          }
        }
        // With null tables nothing is cached, so every call creates a new variable.
        if (varTable1 != null) {
          varTable1.put(name, kvar);
        }
      }
    }
    return kvar;
  }

  /**
   * Liefert den entsprechenden KVariablen Typ nach der übergebenen ID.<br>
   * Erst wird global, ansonsten temporär geschaut
   *
   * @param id die SystemID
   * @return der KVariablen typ.
   */

  public KVariable get(final SvId id)
  {
    // The global table is checked first, then the temporary one. The result is null if neither
    // holds the id.
    KVariable kv = (KVariable)varTable2.get(id);
    if (kv == null) {
      kv = (KVariable)tempVarTable2.get(id);
    }

    return kv;
  }

  public synchronized void clearTempVariables()
  {
    // The temporary variables are taken off the language list before the tables are cleared, while
    // they can still be enumerated.
    Enumeration e = tempVarTable2.elements();
    while (e.hasMoreElements()) {
      langChangeList.removeElement(e.nextElement());
    }
    tempVarTable1.clear();
    tempVarTable2.clear();
  }

  public synchronized void clearTempVariable(final KVariable variable)
  {
    // For a variable with id, the id table decides: if it is not found there by id, nothing is
    // removed, not even by name. A variable without id is looked up by name only.
    final KVariable tmpVar = variable.getId() != null ? (KVariable)tempVarTable2.remove(variable.getId())
                                                      : (KVariable)tempVarTable1.get(variable.getName());
    if (tmpVar != null) {
      tempVarTable1.remove(variable.getName());
      langChangeList.removeElement(variable);
    }
  }

  public static void registerVariable(final KVariable var, final KVariable oldVar, final ValueChangedListener valueListener, final Class targetClass)
          throws VartypeException
  {
    // The listener is taken off the old variable before it is attached to the new one, so it never
    // gets events from both.
    if (oldVar != null) {

      oldVar.remove(ValueChangedListener.class, valueListener);
    }
    if (var != null) {

      var.addListener(valueListener, targetClass);
    }
  }

  public static KVariable registerVariable(final String varName, final KVariable oldVar, final ValueChangedListener valueListener, final Class targetClass)
          throws VartypeException
  {
    KVariable var = null;
    // A lookup failure is shown as an error. The listener is then attached to nothing and null is
    // returned.
    try {
      if (varName != null) {
        var = getService().getVariable(varName);
      }
    }
    catch (final Exception e) {
      getService().showError(e.getLocalizedMessage());
    }

    registerVariable(var, oldVar, valueListener, targetClass);

    return var;
  }

  public static KVariable registerVariable(final String varName, final ValueChangedListener valueListener) throws VartypeException
  {
    return registerVariable(varName, null, valueListener, null);
  }

  public static KVariable registerVariable(final String varName, final ValueChangedListener valueListener, final Class targetClass) throws VartypeException
  {
    return registerVariable(varName, null, valueListener, targetClass);
  }

  /**
   * Rekursives Durchsuchen von Funktionsbausteinen nach den definierten Alarmen
   */
  private SvAlarm[] expandFuNode(final String treePath, final int itemType, final Hashtable fuTable)
  {
    SvAlarm[] alarm = null;
    try {
      // Branches of item type 1 are descended recursively, and leaves of the requested type are
      // collected per path. A path without such leaves gets no entry. The root path is the empty
      // string, so child paths are built without a leading dot.
      SvItem[] branches = svClient.getBranches(treePath, 1);
      if (branches != null) {
        for (int i = 0; i < branches.length; i++) {
          if (branches[i] != null && branches[i].getItemType() == 1) {
            if (treePath.length() > 0) {
              expandFuNode(treePath + '.' + branches[i].getName(), itemType, fuTable);
            }
            else {
              expandFuNode(branches[i].getName(), itemType, fuTable);
            }
          }
        }
      }
      branches = svClient.getLeafs(treePath, 1);
      if (branches != null) {
        Vector buff = new Vector();
        for (int i = 0; i < branches.length; i++) {
          if (branches[i] != null && branches[i].getItemType() == itemType) {
            buff.addElement(branches[i]);
          }
        }
        if (!buff.isEmpty()) {
          alarm = new SvAlarm[buff.size()];
          buff.copyInto(alarm);
          if (fuTable != null) {
            fuTable.put(treePath, alarm);
          }
        }
      }
    }
    catch (final Exception e) {
      // A failure is logged, and the table keeps whatever was found before it.
      CAT.kebaDebug("error in expandFuNode", e);
    }
    return alarm;
  }

  /**
   * Hehlt ein Array von SvVars, der Funktionsbausteine
   *
   * @param fuName der Funktionsbaustein
   * @return die Systemalarme
   */
  public SvAlarm[] getFuDefinedAlarms(final String fuName)
  {
    // Returns null for a function block without matching leaves.
    return (SvAlarm[])getAllDefinedAlarms().get(fuName);
  }

  /**
   * Hehlt alle deklarierten Systemalarme
   *
   * @return die Systemalarme
   */
  public Hashtable getAllDefinedAlarms()
  {
    // The table is built once on first use and then kept, so later changes on the PLC are not
    // seen.
    if (allDefinedAlarms == null) {
      allDefinedAlarms = new Hashtable();
      expandFuNode("", 13, allDefinedAlarms);
    }
    return allDefinedAlarms;
  }

  /**
   * Den Kurztext vom übergebenen PLC Variablennamen.
   *
   * @param name   Der Varaiblenname
   * @param bundle Hier muss bei Alias Notationen der ResourceBundle mit den Aliastexten mitübergeben werden.
   * @return der Kurztext
   */
  public String getShortText(final String name, final ResourceBundle bundle)
  {
    try {
      return getVariable(name).getKurzText();
    }
    catch (final Exception e) {
      // The alias text is used only when the variable lookup throws. The bundle is keyed by the
      // variable name, and its entry holds the texts separated by '|'.
      if (bundle != null) {
        // Position 0: Kurztext
        try {
          return getAliasText(bundle.getString(name), 0);
        }
        catch (final MissingResourceException w) {
          CAT.kebaDebug("error in getShortText", w);
        }
      }
      return null;
    }
  }

  /**
   * Den Langtext vom übergebenen PLC Variablennamen.
   *
   * @param name   Der Varaiblenname
   * @param bundle Hier muss bei Alias Notationen der ResourceBundle mit den Aliastexten mitübergeben werden.
   * @return der Langtext
   */
  public String getLongText(final String name, final ResourceBundle bundle)
  {
    try {
      return getVariable(name).getLangText();
    }
    catch (final Exception e) {
      if (bundle != null) {
        try {
          // Index 1 of the alias entry holds the long text.
          return getAliasText(bundle.getString(name), 1);
        }
        catch (final MissingResourceException w) {
          CAT.kebaDebug("error in getLongText", w);
        }
      }
      return null;

    }

  }

  protected String getAliasText(final String token, int pos)
  {
    // Aliastext ist durch '|' getrennt; bei Einheitenmodus 2 oder 3 liegen die Texte zwei Positionen weiter hinten

    final StringTokenizer pipe = new StringTokenizer(token, "|");

    if (KUnit.getUnitMode() == 2 || KUnit.getUnitMode() == 3) {
      pos += 2;
    }
    try {
      String teststring;
      // The loop consumes pos + 1 tokens and returns the last one, so pos is a zero-based index.
      // Example: "a|b|c|d" with pos 1 gives "b". With unit mode 2 or 3, pos becomes 3 and gives
      // "d". An index past the last token returns null. StringTokenizer skips empty fields, so in
      // "a||c" the text "c" is index 1.
      do {
        teststring = pipe.nextToken();
      }
      while (--pos >= 0);
      return teststring;
    }
    catch (final NoSuchElementException e) {
      // NOP
    }
    return null;
  }

  /**
   * Gibt die Namen von allen VarGroups zurück
   *
   * @return die Gruppennamen
   */
  public String[] getVarGroups()
  {
    return varGroupNames;
  }

  /**
   * Mit dieser Methode bekommt man alle existierenden Gruppen.
   *
   * @return freien heierarchischen Vector mit Elementen der Typen KVarListGroup und KVarGroup
   */
  public Vector getAllGroups()
  {
    final Vector groups = new Vector();
    if (listGroupNames != null) {
      for (int i = 0; i < listGroupNames.length; i++) {
        final KVarListGroup listGroup = getListGroup(listGroupNames[i]);
        if (listGroup != null) {
          groups.addElement(listGroup);
        }
      }
    }
    if (varGroupNames != null) {
      for (int i = 0; i < varGroupNames.length; i++) {
        final KVarGroup varGroup = getVarGroup(varGroupNames[i]);
        if (varGroup != null) {
          groups.addElement(varGroup);
        }
      }
    }
    return groups;
  }

  /**
   * Gibt die Namen von allen ListGroups zurück
   *
   * @return die Gruppennamen
   */
  public String[] getListGroups()
  {
    return listGroupNames;
  }

  /**
   * Gibt alle Variablen , welche in der Gruppe definiert sind in einem KVarListGruppe Objekt zurück. Das ist ein "échter Vector". Bei dem Vector
   * können Variablen hinzugefügt und entfernt werden. Ausserdem ist er mit dem gesetzten Sortierer bzw. nach Unitname und Order sortiert.
   *
   * @param listGroupName der Gruppenname
   * @return die Variablen
   * @see KVarGroup
   */
  public KVarListGroup getListGroup(final String listGroupName)
  {
    AbstractTreeSort aSorter = null;
    final KVarListGroup listVarGroup = new KVarListGroup(listGroupName);
    // nur zur Laufzeit
    if (!Beans.isDesignTime()) {
      try {
        final SvListGroupItem[] varListGroup = getNetworkClient().getListGroupVars(listGroupName);

        if (varListGroup != null) {
          if (listGroupSorter != null) {
            try {
              aSorter = (AbstractTreeSort)Class.forName(listGroupSorter).newInstance();
            }
            catch (final Exception e) {
              CAT.kebaDebug("error instantiating listgroupsorter", e);
            }
          }

          // A sorter named by setListGroupSorterClass is instantiated on every call. If that
          // fails, or none is set, the default sorts by unit name and then by order.
          if (aSorter == null) {
            aSorter = new AbstractTreeSort() {
              @Override
              protected boolean compare(final Object prevObj, final Object nextObj) {
                final SvListGroupItem prev = (SvListGroupItem)prevObj;
                final SvListGroupItem next = (SvListGroupItem)nextObj;
                final int unitNameCmp = prev.getSvBasic().getUnitName().compareTo(next.getSvBasic().getUnitName());
                if (unitNameCmp == 0) {
                  return prev.getOrder() < next.getOrder();
                }
                else {
                  return unitNameCmp < 0;
                }
              }
            };
          }

          aSorter.sort(varListGroup);

          // Items without SvBasic are skipped. Variables are created without caching, so each call
          // yields new objects.
          for (int i = 0; i < varListGroup.length; i++) {
            if (varListGroup[i].getSvBasic() != null) {
              try {
                listVarGroup.addElement(getTempVariable(varListGroup[i].getSvBasic().getName(), varListGroup[i].getSvBasic(), false));
              }
              catch (final Exception e) {
                CAT.kebaDebug("error in getListGroup", e);
              }
            }
          }
        }
      }
      catch (final Exception e) {
        CAT.kebaDebug("error in getListGroup", e);

      }
    }
    return listVarGroup;
  }

  /**
   * Initialisiert die Einheit der Variable neu und benachrichtigt deren Listener.
   *
   *
   */

  public void modifyUnit(final KVariable variable, final String unit, final String unitSymbol)
  {
    variable.getUnit().init(variable.getFunctionUnit(), unit, unitSymbol, svClient);
    variable.fireValueChanged(2);

  }

  public void modifyFormat(final KVariable variable, final String format) throws IOException, NetworkException
  {
    variable.setFormat(KFormat.createInstance(svClient, format, variable.getFunctionUnit(), variable.getUnit()));
    variable.fireValueChanged(1);
  }

  /**
   * Gibt eine Userdefinierte Gruppe zurück. Die Variablen in der Gruppe liegen jedoch in ihrer Originalreihenfolge vor, wie Sie in der Gruppe definiert
   * sind.
   *
   * @param varGroupName der Gruppenname
   * @return die Variablen
   * @see KVarListGroup
   */
  public KVarGroup getVarGroup(final String varGroupName)
  {
    return getVarGroup(varGroupName, false);
  }

  /**
   * Wenn eine Variablengruppe angefordert wird, welche von der Netzwerkschicht verwendet wird, so wird über diese Methode deren Zusammensetzung
   * zurückgeliefert.
   *
   * @param var die Gruppen-ID
   * @return die Variablen der Gruppe oder null, falls die Gruppe nicht existiert
   */
  public Vector getVariablesInGroup(final Integer var)
  {
    final CommGroups.CommGroup grp = commGroups.getGroup(var);
    final Vector vec = new Vector();
    if (grp != null) {

      // Variables come back flattened in priority order, Fast first. null marks an unknown group,
      // an empty vector a known group without variables.
      for (final Vector element : grp.variables) {
        if (element != null) {
          final int size = element.size();
          for (int j = 0; j < size; j++) {
            vec.addElement(element.elementAt(j));
          }
        }
      }
    }
    else {
      return null;
    }
    return vec;
  }

  /**
   * Gibt eine Userdefinierte Gruppe zurück. Die Variablen in der Gruppe liegen jedoch in ihrer Originalreihenfolge vor, wie Sie in der Gruppe definiert
   * sind.
   *
   * @param varGroupName der Gruppenname
   * @param shadow       wenn true, werden die Variablen dauerhaft im Service registriert, sonst nur temporär erzeugt
   * @return die Variablen
   * @see KVarListGroup
   */
  public KVarGroup getVarGroup(final String varGroupName, final boolean shadow)
  {
    final KVarGroup varGroup = new KVarGroup(varGroupName);

    if (!Beans.isDesignTime()) {
      try {

        final SvBasic[] varGroupVars = getNetworkClient().getVarGroupVars(varGroupName);

        if (varGroupVars != null) {
          KVariable tmpKVar;
          for (int i = 0; i < varGroupVars.length; i++) {
            try {
              // With shadow, the variables are registered globally. Otherwise they are created
              // anew and kept nowhere.
              if (shadow) {
                tmpKVar = getVariable(varGroupVars[i].getName(), varGroupVars[i]);
              }
              else {
                tmpKVar = getTempVariable(varGroupVars[i].getName(), varGroupVars[i], false);
              }
              varGroup.addElement(tmpKVar);
            }
            catch (final Exception e) {
              CAT.kebaDebug("error in getVarGroup", e);

            }
          }
        }
      }
      catch (final Exception e) {
        CAT.kebaDebug("error in getVarGropu", e);
      }
    }
    return varGroup;
  }

  @Override
  public void removeAllListener()
  {
    super.removeAllListener();
    //Delete also each variable
    final Enumeration e = elements();
    while (e.hasMoreElements()) {
      ((KVariable)e.nextElement()).removeAllListeners();
    }
  }

  /**
   * Liefert einen Enumeration von allen vorhandenen KVariablen dieses Services, aber ohne temp daten.
   *
   * @return alle Variablen
   */
  public Enumeration elements()
  {
    // Temporary variables are not included.
    return varTable2.elements();
  }

  /**
   * Liefert eine textliche Beschreibung der Variablen dieses Services
   *
   * @return die Variablen
   */
  @Override
  public String toString()
  {

    final StringBuffer returnValue = new StringBuffer();
    Enumeration e;
    KVariable kVar;
    Vector buff;
    String[] groupArray;

    returnValue.append("\r\n\r\n\r\nHmiVariableService contains ").append(varTable2.size()).append(" Variables\r\n\r\n");
    //Variablen ausgeben

    e = elements();
    while (e.hasMoreElements()) {
      kVar = (KVariable)e.nextElement();
      returnValue.append(kVar.getName());
      returnValue.append("\r\n");
    }

    returnValue.append("\r\n");
    groupArray = getVarGroups();
    if (groupArray == null) {
      groupArray = new String[0];
    }
    if (groupArray.length > 0) {
      returnValue.append("\r\n\r\nVariablegroups\r\n");
    }
    for (int i = 0; i < groupArray.length; i++) {
      returnValue.append(groupArray[i]);
      buff = getVarGroup(groupArray[i]);
      appendGroup(buff, returnValue);
    }

    groupArray = getListGroups();
    if (groupArray == null) {
      groupArray = new String[0];
    }
    if (groupArray.length > 0) {
      returnValue.append("\r\n\r\nListgroups\r\n");
    }
    for (int i = 0; i < groupArray.length; i++) {
      returnValue.append(groupArray[i]);
      buff = getListGroup(groupArray[i]);
      appendGroup(buff, returnValue);
    }

    return returnValue.toString();
  }

  /**
   * Hängt den String einer Gruppe an den StringBuffer an.
   *
   * @param grp
   * @param sbuff
   */

  private void appendGroup(final Vector grp, final StringBuffer sbuff)
  {
    sbuff.append("\r\n");
    if (grp != null) {
      Enumeration e;
      SysVarTextObject stvo;
      e = grp.elements();
      while (e.hasMoreElements()) {
        stvo = (KVariable)e.nextElement();

        sbuff.append("        ");
        sbuff.append(stvo.getName());
        sbuff.append("        ");
        sbuff.append(stvo.getLangText());
        sbuff.append("\r\n");
      }
    }
  }

  /**
   * Setzt den Klassennamen des Sortierers, mit dem die Einträge der Listengruppen sortiert werden.
   *
   * @param listGroupSorterClass
   */
  public void setListGroupSorterClass(final String listGroupSorterClass)
  {
    listGroupSorter = listGroupSorterClass;
  }

  /**
   * Setzt die gewünschten units.
   */

  public synchronized void setUnitMode(final int wishUnitMode)
  {
    if (KUnit.getUnitMode() != wishUnitMode) {
      KUnit.setUnitMode(wishUnitMode);

      final KUnit.Type ut = new KUnit.Type(wishUnitMode);
      final UnitChangedEvent uce = new UnitChangedEvent(new Integer(wishUnitMode));
      // alle registrierten UnitChangedListener benachrichtigen
      fireAndInvokeLater(uce, UnitChangedListener.class);

      // The changer receives pairs of class and variable, so the array holds two slots per global
      // and per temporary variable. Example: 3 global and 2 temporary variables give 10 slots.
      // Nothing happens at all when the mode is unchanged.
      final Object[] objArray = new Object[((varTable2.size() * 2) + (tempVarTable2.size() * 2))];

      int i = 0;
      Enumeration e = varTable2.elements();
      while (i < objArray.length && e.hasMoreElements()) {
        objArray[i++] = KVariable.class;
        objArray[i++] = e.nextElement();
      }

      e = tempVarTable2.elements();
      while (i < objArray.length && e.hasMoreElements()) {
        objArray[i++] = KVariable.class;
        objArray[i++] = e.nextElement();
      }

      final AbstractLanguageUnitChanger alc = AbstractLanguageUnitChanger.getInstance();
      alc.initChanger(ut.toString(), uce, objArray);
      alc.start();
    }
  }

  /**
   * Hemgt sich den übergebenen unitChangedListener in die Liste auf.
   *
   * @param el
   */

  public void addUnitChangedListener(final UnitChangedListener el)
  {
    addListener(UnitChangedListener.class, el);
    // A newly added listener is told the current unit mode at once, so it does not wait for the
    // next change.
    el.stateChanged(new UnitChangedEvent(new Integer(KUnit.getUnitMode())));

  }

  /**
   * Sorgt dafür, dass alle gespeicherten Textnamen in die neue Sprache geändert werden.
   */

  @Override
  public void languageChanged(final LanguageChangedEvent el)
  {
    KUnit.changeLanguage(el.getLocale());
    KFormat.changeLanguage(el.getLocale());
    DecimalFormat2.changeLanguage(el.getLocale());
    KVariable kvar;

    final Enumeration e = langChangeList.elements();
    while (e.hasMoreElements()) {
      kvar = (KVariable)e.nextElement();
      kvar.languageChanged(el);
    }
  }

  /**
   * Dadurch erhält man direkten Zugriff auf den hinter diesem HmiVariableService steckenden Netzwerkcleinten.
   *
   * @return die Referenz auf den NetworkClienten
   */
  public SvNetworkClient getNetworkClient()
  {
    return svClient;
  }

  /**
   * Liftet den Variablennamen von der übergebenen ID
   *
   * @param id die Variablen ID
   * @return der Variablen namse
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public String getVarName(final SvId id) throws NetworkException, IOException
  {
    return svClient.getItemName(id);
  }

  /**
   * Liefert die ID zum übergebenen Namen
   *
   * @param name der Variablen name
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public SvId getVarId(final String name) throws NetworkException, IOException
  {
    return svClient.getItemId(name);
  }

  /**
   * Liefert die ID zum übergebenen absoluten Namen
   *
   * @param name der Variablen name
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public SvId getAbsVarId(final String name) throws NetworkException, IOException
  {
    return svClient.getAbsItemId(name);
  }

  /**
   * Plausibilisiert den zu schreibenden Wert
   *
   * @param var das zu prüfende Objekt
   * @return das Ergebnis der Plausibilisierung
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public boolean plausValue(final SvWriteable var) throws NetworkException, IOException
  {
    return svClient.plausValue(var);
  }

  /**
   * Plausibilisiserungen
   *
   * @param vars die Systemvariablen
   * @return die Ergebnisse aus den Variablen
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public boolean[] plausValues(final SvWriteable[] vars) throws NetworkException, IOException
  {
    return svClient.plausValues(vars);
  }

  /**
   * Schreibt den Wert mit Login-ID auf die PLC. Wird der Wert nicht übernommen, wird eine VarPlausException geworfen.
   *
   * @param var      die Variable
   * @param newValue der Wert
   * @throws Exception Im Falle eines Fehlers wird eine Exception geworfen.
   */
  public void writeValidValue(final KVariable var, final Object newValue) throws Exception
  {
    writeValidValue(var, newValue, true);
  }

  /**
   * Schreibt den Wert auf die PLC. Wird der Wert nicht übernommen, wird eine VarPlausException geworfen.
   *
   * @param var      die Variable
   * @param newValue der Wert
   * @throws Exception im Falle eines Fehlers
   */
  public void writeValidValue(final KVariable var, final Object newValue, final boolean valuesWritten) throws Exception
  {
    WriteableObject wObj;
    wObj = new WriteableObject(var, newValue) {
      @Override
      public String toString() {

        return getClass().getName() + "  invoker: " + HmiVariableService.this.getClass().getName() + ".writeValidValue(...)" + "  ";
      }
    };

    writeValidValue(wObj, valuesWritten);
  }

  /**
   * Schreibt den Wert mit Login-ID auf die PLC. Wird der Wert nicht übernommen, wird eine VarPlausException geworfen.
   *
   * @param wObj
   * @throws Exception
   */
  public void writeValidValue(final WriteableObject wObj) throws Exception
  {
    writeValidValue(wObj, true);
  }

  /**
   * Schreibt den Wert auf die PLC. Variablen ohne ID werden nur lokal gesetzt. Wird der Wert nicht übernommen, wird eine VarPlausException
   * geworfen.
   *
   * @param wObj
   * @throws Exception
   */
  public void writeValidValue(final WriteableObject wObj, final boolean valuesWritten) throws Exception
  {
    String errorTxt;
    boolean isOk = false;
    if (wObj != null) {
      // checkValue runs before the id test, so local-only variables are checked too.
      wObj.checkValue();
      // A variable without id exists only locally. The value is applied at once on the calling
      // thread, with no network write and no group refresh.
      if (wObj.getId() == null) {
        wObj.run();
        return;
      }
      else {
        // With valuesWritten true, the login id last set by userChanged is sent with the write.
        if (valuesWritten) {
          isOk = svClient.writeValidValue(currentLoginId, wObj);
        }
        else {
          isOk = svClient.writeValidValue(wObj);
        }
        // Only an accepted write is applied locally, later on the event thread. All groups are
        // then re-armed so the next refresh pass reads every priority at once.
        if (isOk) {
          Utilities.invokeLater(wObj);
          refreshAllGroups();

          return;
        }
      }
      // Reached only for a rejected write. The localized text is used if the bundle has it,
      // otherwise the fixed fallback.
      try {
        errorTxt = ResourceBundle.getBundle("com.garravan.kemro.hmi.control.text.controlTx").getString("invalidValue");
      }
      catch (final MissingResourceException e) {
        errorTxt = "invalid Value";
      }
      throw new VarPlausException(wObj.getVariable(), errorTxt);
    }
  }

  /**
   * Schreibt mehrere Werte mit Login-ID auf die PLC. Nur die übernommenen Werte werden lokal gesetzt.
   *
   * @param wObjs
   * @throws Exception
   */
  public boolean[] writeValidValues(final WriteableObject[] wObjs) throws Exception
  {
    return writeValidValues(wObjs, true);
  }

  /**
   * Schreibt mehrere Werte auf die PLC. Nur die übernommenen Werte werden lokal gesetzt.
   *
   * @param wObjs
   * @throws Exception
   */
  public boolean[] writeValidValues(final WriteableObject[] wObjs, final boolean valuesWritten) throws Exception
  {
    boolean[] writtenAktions;
    if (valuesWritten) {
      writtenAktions = svClient.writeValidValues(currentLoginId, wObjs);
    }
    else {
      writtenAktions = svClient.writeValidValues(wObjs);
    }

    // nicht geschriebene Objekte auf null setzen
    final WriteableObject[] writable = (WriteableObject[])wObjs.clone();

    // writtenAktions is indexed like wObjs. Entries the PLC did not accept are set to null so the
    // Updater, which skips nulls, applies only accepted values locally. The returned array still
    // reports every entry.
    for (int i = 0; i < wObjs.length; i++) {
      if (writtenAktions[i]) {
        writable[i] = wObjs[i];
      }
      else {
        writable[i] = null;
      }
    }
    Utilities.invokeLater(new Updater(writable) {
      @Override
      public String toString() {
        return getClass().getName() + "  invoker: " + HmiVariableService.this.getClass().getName() + ".writeValidValues(...)" + "  ";
      }
    });
    refreshAllGroups();

    return writtenAktions;
  }

  /**
   * Schreibt mehrere Werte mit Login-ID auf die PLC. Nur die übernommenen Werte werden lokal gesetzt.
   *
   * @param wObjs
   * @throws Exception
   */
  public boolean[] writeValidValues(final Vector wObjs) throws Exception
  {
    return writeValidValues(wObjs, true);
  }

  /**
   * Schreibt mehrere Werte auf die PLC. Nur die übernommenen Werte werden lokal gesetzt.
   *
   * @param wObjs
   * @throws Exception
   */
  public boolean[] writeValidValues(final Vector wObjs, final boolean valuesWritten) throws Exception
  {
    final WriteableObject[] arr = new WriteableObject[wObjs.size()];
    wObjs.copyInto(arr);
    return writeValidValues(arr, valuesWritten);
  }

  /**
   * Schreibt den Wert mit Login-ID auf die PLC.
   *
   * @param var
   * @param newValue
   */
  public void writeValue(final KVariable var, final Object newValue) throws Exception
  {
    writeValue(var, newValue, true);
  }

  /**
   * Prüft den Wert und schreibt ihn auf die PLC. Variablen ohne ID werden nur lokal gesetzt.
   */
  public void writeValue(final KVariable var, final Object newValue, final boolean valuesWritten) throws Exception
  {
    WriteableObject wObj;

    // A value failing the check throws before anything is sent or applied.
    var.checkValue(newValue);

    wObj = new WriteableObject(var, newValue) {
      @Override
      public String toString() {
        return getClass().getName() + "  invoker: " + HmiVariableService.this.getClass().getName() + ".writeValue(...)" + "  ";
      }
    };
    if (var.getId() == null) {
      wObj.run();
    }
    else {
      // Unlike writeValidValue, the result of the write is not inspected. Once the call returns
      // without an exception, the value is applied locally and the groups are re-armed.
      if (valuesWritten) {
        svClient.writeValue(currentLoginId, wObj);
      }
      else {
        svClient.writeValue(wObj);
      }

      // Wert lokal übernehmen und Aktualisierung anstoßen
      Utilities.invokeLater(wObj);
      refreshAllGroups();
    }
  }

  /**
   * Schreibt mehrere Werte mit Login-ID auf die PLC.
   *
   * @param wObjs
   * @throws Exception
   */
  public void writeValues(final WriteableObject[] wObjs) throws Exception
  {
    writeValues(wObjs, true);
  }

  /**
   * Schreibt mehrere Werte auf die PLC.
   *
   * @param wObjs
   * @throws Exception
   */
  public void writeValues(final WriteableObject[] wObjs, final boolean setSession) throws Exception
  {
    // With setSession true the current login id goes with the write. All objects are applied
    // locally afterwards, whatever the PLC kept.
    if (setSession) {
      svClient.writeValues(currentLoginId, wObjs);
    }
    else {
      svClient.writeValues(wObjs);
    }

    Utilities.invokeLater(new Updater(wObjs) {
      @Override
      public String toString() {
        return getClass().getName() + "  invoker: " + HmiVariableService.this.getClass().getName() + ".writeValues(...)" + "  ";
      }
    });
    refreshAllGroups();

  }

  /**
   * Schreibt mehrere Werte auf die PLC.
   *
   * @param wObjs
   * @throws Exception
   */
  public void writeValues(final Vector wObjs, final boolean setLoginId) throws Exception
  {
    final WriteableObject[] arr = new WriteableObject[wObjs.size()];
    wObjs.copyInto(arr);
    writeValues(arr, setLoginId);
  }

  /**
   * Schreibt mehrere Werte mit Login-ID auf die PLC.
   *
   * @param wObjs
   * @throws Exception
   */
  public void writeValues(final Vector wObjs) throws Exception
  {
    writeValues(wObjs, true);
  }

  /**
   * Liefert die auf der PLC definierte Plausibilisierung zur übergebenen ID.
   *
   * @param id die Variable ID
   * @return die Plausibilisierung oder null
   * @throws NetworkException falls ein Fehler beim Netzwerkzugriff auftritt
   * @throws IOException      falls ein Fehler beim IO auftritt
   */

  public SvPlaus getPlaus(final SvId id) throws NetworkException, IOException
  {
    // A variable without id has no PLC plausibility.
    if (id != null) {
      return svClient.getPlaus(id);
    }
    return null;
  }

  /**
   * Liefert die auf der PLC definierte Plausibilisierung. Ist keine definiert, wird sie für bestimmte IEC-Typen aus Min- und Maxwert gebildet.
   *
   * @param var die Variable
   * @return die Plausibilisierung oder null
   * @throws NetworkException falls ein Fehler beim Netzwerkzugriff auftritt
   * @throws IOException      falls ein Fehler beim IO auftritt
   */
  public SvPlaus getPlaus(final KVariable var) throws NetworkException, IOException
  {
    SvPlaus plaus = getPlaus(var.getId());
    if (plaus == null) {
      switch (var.getIecType()) {
        case 1:
        case 2:
        case 5:
        case 6:
        case 15:
          // Without a PLC-defined plausibility, the listed IEC types get one built from the
          // variable's min and max, converted to long. Other types return null.
          long[] min = { var.getMinValue().longValue() };
          long[] max = { var.getMaxValue().longValue() };
          plaus = new SvPlaus(min, max);
          break;
        default: // ignore
      }
    }
    return plaus;
  }

  private void setValuesFromArray(final Object[] values)
  {
    // Slot 0 of each block arrives as an SvId and is replaced by the registered variable, global
    // first, then temporary. Unknown ids become null and their blocks are skipped.
    for (int i = 0; i < values.length; i += 4) {
      if (values[i] != null) {
        //          auf die ursprüngliche variable holen
        values[i] = get((SvId)values[i]);
      }
    }
    setValuesFromArray1(values);
  }

  private void setValuesFromArray1(final Object[] values)
  {
    if (values != null) {
      boolean changes = false;
      // One entry per block of four, so a 12-slot array gives 3 entries.
      final WriteableObject[] list = new WriteableObject[values.length / 4];
      // The Updater runs only if at least one block carries a change, and it runs on the calling
      // thread here, not on the event thread.
      for (int i = 0, counter = 0; i < values.length; i += 4, counter++) {
        // values[] Reihenfolge: Variable / State / Errorcode / Value
        list[counter] = createWriteableObject((KVariable)values[i], values, i);
        changes |= list[counter] != null;
      }
      // nur bei Änderungen aktualisieren
      if (changes) {
        (new Updater(list)).run();
      }
    }
  }

  WriteableObject createWriteableObject(final KVariable var, final Object[] values, final int index)
  {
    // Value arrays come in blocks of four: variable or id, state, error code, value. A block is
    // applied only when its error-code slot is non-null and the state or the value differs from
    // what the variable holds. Otherwise, or for a null variable, null is returned and the caller
    // skips the block.
    if (values[index + 2] != null) {
      final int i = ((Integer)values[index + 1]).intValue();
      final Object object = values[index + 3];
      if (var != null && (var.getState() != i || !var.valueEquals(object))) {
        return new WriteableObject(var, object, i);
      }
    }
    return null;
  }

  /**
   * Liest den aktuellen Wert von der PLC und übernimmt ihn in die Variable.
   *
   * @param var die Variable
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */

  public void readValue(final KVariable var) throws NetworkException, IOException
  {
    final Object[] values = svClient.readValue(var.getId());
    // 0=variable 1=state 2=errorcode 3=value
    if (values != null && values.length >= 4) {
      values[0] = var;
      setValuesFromArray1(values);
    }

  }

  /**
   * Liest die aktuellen Werte von der PLC und übernimmt sie in die Variablen.
   *
   * @param vars die Variablen
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */

  public void readValues(final KVariable[] vars) throws NetworkException, IOException
  {
    final SvId[] ids = new SvId[vars.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = vars[i].getId();
    }
    final Object[] nwVars = svClient.readValues(ids);
    // Variables and results are matched by position: vars[j] belongs to the block starting at
    // nwVars[4 * j]. The loop stops at whichever array ends first.
    for (int i = 0, j = 0; i < nwVars.length && j < vars.length; i += 4, j++) {
      nwVars[i] = vars[j];
    }
    setValuesFromArray1(nwVars);
  }

  /**
   * Liest die aktuellen Werte von der PLC und übernimmt sie in die Variablen.
   *
   * @param vars Vector aus KVariablen
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public void readValues(final Vector vars) throws NetworkException, IOException
  {
    final KVariable[] arr = new KVariable[vars.size()];
    vars.copyInto(arr);
    readValues(arr);
  }

  /**
   * Verwaltung der Aktualisierungsgruppen. Je Zykluszeit wird eine Netzwerkgruppe angelegt; Variablen ohne gültige Zykluszeit werden der
   * Default-Zykluszeit zugeordnet.
   */

  public Integer addGroup(final String grpName, final Vector vars) throws NetworkException, IOException
  {
    return commGroups.addGroup(grpName, vars);
  }

  public void removeGroup(final Integer grpID) throws NetworkException, IOException
  {
    commGroups.removeGroup(grpID);
  }

  public synchronized void addVariablesToGroup(final Integer grpID, final KVariable[] vars) throws NetworkException, IOException
  {
    commGroups.addVariablesToGroup(grpID, vars);
  }

  public void addVariablesToGroup(final Integer grpID, final Vector vars) throws NetworkException, IOException
  {
    final KVariable[] arr = new KVariable[vars.size()];
    vars.copyInto(arr);
    addVariablesToGroup(grpID, arr);
  }

  public synchronized void removeVariablesFromGroup(final Integer grpID, final KVariable[] vars) throws NetworkException, IOException
  {
    commGroups.removeVariablesFromGroup(grpID, vars);
  }

  public void removeVariablesFromGroup(final Integer grpID, final Vector vars) throws NetworkException, IOException
  {
    final KVariable[] arr = new KVariable[vars.size()];
    vars.copyInto(arr);
    removeVariablesFromGroup(grpID, arr);
  }

  public synchronized String getUpdateInfo()
  {
    return commGroups.getUpdateInfo();
  }

  public void startRefresh(final KVariable[] vars) throws NetworkException, IOException
  {
    addVariablesToGroup(refreshGroup, vars);
  }

  public void startRefresh(final Vector vars) throws NetworkException, IOException
  {
    addVariablesToGroup(refreshGroup, vars);
  }

  public void stopRefresh(final KVariable[] vars) throws NetworkException, IOException
  {
    removeVariablesFromGroup(refreshGroup, vars);
  }

  public void stopRefresh(final Vector vars) throws NetworkException, IOException
  {
    removeVariablesFromGroup(refreshGroup, vars);
  }

  public void readGroupValues(final int grpID) throws NetworkException, IOException
  {
  }

  public void readChangedGroupValues(final int grpID) throws NetworkException, IOException
  {
    commGroups.refreshGroup(new Integer(grpID));
  }

  protected void doRefresh() throws Exception
  {
    commGroups.doRefresh();
  }

  public synchronized void activateGroup(final Integer grpID)
  {
    commGroups.activateGroup(grpID);
    // notifyAll wakes any thread waiting on this service's monitor.
    notifyAll();
  }

  public synchronized void refreshGroup(final Integer grpID)
  {
    // Re-arms every priority of every active group, whichever id is passed.
    commGroups.setArmed();
    notifyAll();
  }

  public synchronized void refreshAllGroups()
  {
    commGroups.setArmed();
    notifyAll();
  }

  public synchronized void deactivateGroup(final Integer grpID)
  {
    commGroups.deactivateGroup(grpID);
  }

  public int getSvCount()
  {
    // This counts name keys, so a variable that is also reached by a '^' name is counted twice.
    return varTable1.size();
  }

  /**
   * Liefert den Hardwarepfad zum angegebenen Item; bei null wird null geliefert.
   *
   * @param var  der Variablenname
   * @return der Pfadname der Variable
   */
  public String getHWPath(final String var) throws NetworkException, IOException
  {
    if (var != null) {
      return svClient.getHWPath(var);
    }
    return null;
  }

  public void startPlausCheck() throws NetworkException, IOException
  {
    svClient.startPlausCheck();
  }

  public SvPlausCheckResult getPlausCheckResult() throws NetworkException, IOException
  {
    return svClient.getPlausCheckResult();
  }

  public void startPlausCorr(final int logonID) throws NetworkException, IOException
  {
    svClient.startPlausCorr(logonID);
  }

  public SvPlausCorrResult getPlausCorrResult() throws NetworkException, IOException
  {
    return svClient.getPlausCorrResult();
  }

  public String getVarUpdateInfo()
  {
    return commGroups.toString();
  }

  /**
   * Liftet den ItemType von dem übergebenen Namen
   *
   * @param fullName der Variablen name. Namen der Variablen gewertet
   * @return der Itemtyp
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public int getItemType(final String fullName) throws NetworkException, IOException
  {
    return (svClient.getItem(fullName)).getItemType();
  }

  /**
   * Liftet den Id von dem übergebenen Namen
   *
   * @param fullName der Variablen name. Namen der Variablen gewertet
   * @return die ID
   * @throws NetworkException falls ein Fehler auftritt
   * @throws IOException      falls ein Fehler auftritt
   */
  public SvId getItemId(final String fullName) throws NetworkException, IOException
  {
    return (svClient.getItem(fullName)).getId();
  }

  public void resetPool()
  {
    svClient.resetPool();
  }

  // #################################################################################

  static class CommGroups extends Hashtable
  {
    private final HmiVariableService service;
    private int[] refreshCycles;
    private String[] PRIORITY;
    private long[] nextUpdate;

    private int id;
    private int defaultSysVarRefreshCycle;
    private Vector changedVars;
    private Vector refreshingGroups;

    private CommGroups(final HmiVariableService service)
    {
      this.service = service;

      refreshCycles = new int[3];
      // These are the default cycles in ms for Fast, Medium and Slow. Each one is replaced by the
      // property "SysVarRefreshCycle" plus the priority name when that lookup succeeds. A failed
      // lookup is logged and keeps the default.
      refreshCycles[0] = 400;
      refreshCycles[1] = 2000;
      refreshCycles[2] = 8000;
      PRIORITY = new String[refreshCycles.length];
      PRIORITY[0] = "Fast";
      PRIORITY[1] = "Medium";
      PRIORITY[2] = "Slow";
      nextUpdate = new long[refreshCycles.length];
      defaultSysVarRefreshCycle = 1; // medium
      changedVars = new Vector();
      refreshingGroups = new Vector();
      for (int i = 0; i < refreshCycles.length; i++) {
        try {
          refreshCycles[i] = Config.getIntProperty("SysVarRefreshCycle" + PRIORITY[i]);
        }
        catch (final Exception e) {
          this.service.CAT.kebaDebug("error in Commgroups", e);
        }
      }
      // The default priority stays Medium unless DefaultSysVarRefreshCycle names one of the
      // priorities, compared ignoring case.
      try {
        final String prioString = Config.getStringProperty("DefaultSysVarRefreshCycle");
        for (int i = 0; i < PRIORITY.length; i++) {
          if (prioString.equalsIgnoreCase(PRIORITY[i])) {
            defaultSysVarRefreshCycle = i;
          }
        }
      }
      catch (final Exception e) {
        this.service.CAT.kebaDebug("error in CommGroups", e);
      }
      // Arming sets all due times to now, so the first refresh pass reads every priority.
      setArmed();
    }

    private Integer addGroup(final String grpname, final Vector vec) throws NetworkException, IOException
    {
      if (vec != null) {
        final CommGroup ret = new CommGroup(grpname, vec);
        // Group ids count up from 0 and are not reused after removal. A null vector creates no
        // group and returns null.
        final Integer id = new Integer(this.id++);
        put(id, ret);
        return id;
      }
      return null;
    }

    private void removeGroup(final Integer grpID) throws NetworkException, IOException
    {
      final CommGroup grp = getGroup(grpID);
      if (grp != null) {
        // The group is deactivated first, then its network groups are dropped and its id is
        // forgotten.
        refreshingGroups.removeElement(grp);
        grp.removeGroup();
        remove(grpID);
      }
    }

    private void addVariablesToGroup(final Integer grpID, final KVariable[] vars) throws NetworkException, IOException
    {
      // An empty array does nothing. Adding to a known group re-arms all priorities, removing does
      // not.
      if (vars.length > 0) {
        final CommGroup grp = getGroup(grpID);
        if (grp != null) {
          grp.addVariablesToGroup(vars);
          setArmed();
        }
      }
    }

    private void removeVariablesFromGroup(final Integer grpID, final KVariable[] vars) throws NetworkException, IOException
    {
      if (vars.length > 0) {
        final CommGroup grp = getGroup(grpID);
        if (grp != null) {
          grp.removeVariablesFromGroup(vars);
        }
      }
    }

    private void activateGroup(final Integer grpID)
    {
      final CommGroup grp = getGroup(grpID);
      // A group that is already active is not added twice, so activating it again neither re-arms
      // nor logs.
      if (grp != null && !refreshingGroups.contains(grp)) {
        refreshingGroups.addElement(grp);
        // starten
        setArmed();
        if (service.debug.connectionEnabled()) {
          int varCount = 0;
          CommGroup group;
          for (int i = 0; i < refreshingGroups.size(); i++) {
            group = (CommGroup)refreshingGroups.elementAt(i);
            varCount += group.getVarCount();
          }
          service.CAT.info("activateGroup " + grp.name + " [" + grpID + "]  " + " " + refreshingGroups.size() + " Group(s) activated" +
            " / " + varCount +
            " Variables");
        }
      }
    }

    private void deactivateGroup(final Integer grpID)
    {
      final CommGroup grp = getGroup(grpID);
      if (grp != null) {
        if (service.debug.connectionEnabled()) {
          service.CAT.info("deactivateGroup " + grp.name + " " + grpID);
        }
        refreshingGroups.removeElement(grp);
      }
    }

    private void refreshGroup(final Integer grpID)
    {
      if (getGroup(grpID) != null) {
        setArmed();
      }
    }

    private void removeAllGroups()
    {
      try {
        final Enumeration keys = keys();
        while (keys.hasMoreElements()) {
          removeGroup((Integer)keys.nextElement());
        }
      }
      catch (final Exception e) {
        service.CAT.kebaDebug("error in removeAllGroups", e);
      }
    }

    private void doRefresh() throws Exception
    {
      Exception error = null;

      long minNextUpdate = Long.MAX_VALUE;

      // With no active group, refreshCycleTime becomes 0 and the due times are left untouched.
      if (refreshingGroups.size() == 0) {
        service.refreshCycleTime = 0;
      }
      else {
        final long currentTime = HmiSystemService.getRelativeTimeMillis();
        for (int i = 0; i < nextUpdate.length; i++) {
          // Each priority keeps its own due time. When a slot is due, it is advanced by one cycle.
          // If it is still in the past, the backlog is dropped by resetting it to now, so it does
          // not fire once per missed cycle. Example with a 400 ms cycle, due at 1000 and now 1900:
          // it advances to 1400, is still behind, and so becomes 1900.
          long currentDelay = nextUpdate[i] - currentTime;
          if (currentDelay <= 0) {
            nextUpdate[i] += refreshCycles[i];
            currentDelay = nextUpdate[i] - currentTime;
            // currentDelay is not recomputed after the reset. A dropped backlog therefore leaves a
            // negative delay, and the wait computed below falls to its minimum of 1 ms.
            if (currentDelay < 0) {
              nextUpdate[i] = currentTime; // Rückstand verwerfen
            }
            // Every active group is read for this priority even when an earlier one throws. Only
            // the last exception is kept. It is rethrown after the collected changes have been
            // handed to the event thread.
            for (int j = 0; j < refreshingGroups.size(); j++) {
              try {
                ((CommGroup)refreshingGroups.elementAt(j)).readGroupValues(changedVars, i);
              }
              catch (final Exception e) {
                error = e;
              }
            }
          }
          minNextUpdate = Math.min(minNextUpdate, currentDelay);
        }
        // The wait until the next pass is the smallest delay over all priorities, never below 1
        // ms. Example: Fast due in 150 ms and Slow due in 5000 ms give 150.
        service.refreshCycleTime = (int) Math.max(1, minNextUpdate);
        // The Updater copies the vector when it is built, so changedVars can be cleared right
        // after without losing this pass.
        if (!changedVars.isEmpty()) {
          Utilities.invokeLater(service.new Updater(changedVars));
          changedVars.removeAllElements();
        }
        if (error != null) {
          throw error;
        }
      }
    }

    private CommGroup getGroup(final Object grpID)
    {
      if (grpID != null) {
        return (CommGroup)get(grpID);
      }
      return null;
    }

    private void setArmed()
    {
      final long curtime = HmiSystemService.getRelativeTimeMillis();
      for (int i = 0; i < nextUpdate.length; i++) {
        nextUpdate[i] = curtime;
      }
    }

    @Override
    public synchronized String toString()
    {
      return getUpdateInfo();
    }

    String getUpdateInfo()
    {
      int prio;
      final String lineSeparator = System.getProperty("line.separator", "");
      final StringBuffer buff = new StringBuffer();
      final int[] groups = new int[refreshCycles.length];
      final int[] vars = new int[refreshCycles.length];
      CommGroup group;
      buff.append(lineSeparator).append(lineSeparator).append("Overview updating SysVars").append(lineSeparator);
      // refreshingGroups
      buff.append("Active Groups: ").append(refreshingGroups.size()).append(lineSeparator);
      for (int i = 0; i < refreshingGroups.size(); i++) {
        group = (CommGroup)refreshingGroups.elementAt(i);
        buff.append(i + 1).append(" ").append(group.name).append(lineSeparator);
        for (prio = 0; prio < refreshCycles.length; prio++) {
          final int varCount = group.getVarCount(prio);
          if (varCount > 0) {
            groups[prio]++;
            vars[prio] += varCount;
            buff.append("     ").append(PRIORITY[prio]).append(":   ").append(refreshCycles[prio]).append("ms; ").append(varCount).append(" Variables")
                    .append(
                      lineSeparator);
            buff.append(group.getVariableList(prio));
          }
        }
      }
      buff.append("All Groups").append(lineSeparator);
      for (prio = 0; prio < refreshCycles.length; prio++) {
        buff.append("     ").append(PRIORITY[prio]).append(":   ").append(refreshCycles[prio]).append("ms; ").append(vars[prio]).append(" Variables; ")
                .append(groups[prio]).append(" Subgroups").append(lineSeparator);
      }
      return buff.toString();
    }

    public class CommGroup
    {
      private String name;
      private String shortName;
      private SvGroupID[] groups = new SvGroupID[refreshCycles.length];
      private Vector[] variables = new Vector[refreshCycles.length];

      CommGroup(final String name, final Vector vec) throws NetworkException, IOException
      {
        this.name = name;
        // Only the last 30 characters of the name are kept. A network group is named by the
        // priority index followed by this short name, so Fast gets "0" plus shortName. A
        // 40-character name keeps characters 10 to 39.
        shortName = name.substring(Math.max(0, name.length() - 30), name.length());

        final KVariable[] vars = new KVariable[vec.size()];
        vec.copyInto(vars);
        variables = sortVars(vars);

        // No network group is created for an empty priority. A group built from an empty vector
        // therefore has none until variables are added.
        for (int i = 0; i < variables.length; i++) {
          final SvId[] idlist = getIDList(variables[i]);
          if (idlist != null) {
            groups[i] = service.svClient.addGroup(i + shortName, idlist, refreshCycles[i]);
          }
        }
      }

      int getVarCount()
      {
        int cnt = 0;
        for (int i = 0; i < variables.length; i++) {
          cnt += getVarCount(i);
        }
        return cnt;
      }

      int getVarCount(final int prio)
      {
        if (variables[prio] != null) {
          return variables[prio].size();
        }
        return 0;
      }

      String getVariableList(final int prio)
      {
        final StringBuffer buff = new StringBuffer();
        if (variables[prio] != null) {
          for (int i = 0; i < variables[prio].size(); i++) {
            buff.append("        ");
            final KVariable var = (KVariable)variables[prio].elementAt(i);
            if (var != null) {
              buff.append(var.getChangeCount());
              buff.append(' ');
              buff.append(var.getName());
            }
            else {
              buff.append(String.valueOf(var));
            }
            buff.append("\r\n");
          }
        }
        return buff.toString();
      }

      void removeGroup() throws NetworkException, IOException
      {
        // During shutdown the network groups on the PLC are left as they are.
        if (BasicShutDownManager.getInstance().isShutDownInProgress()) {
          return;
        }

        for (int i = 0; i < groups.length; i++) {
          if (groups[i] != null) {
            service.svClient.removeGroup(groups[i]);
          }
        }
      }

      void addVariablesToGroup(final KVariable[] vars) throws NetworkException, IOException
      {
        final Vector[] prioVars = sortVars(vars);
        for (int i = 0; i < prioVars.length; i++) {
          final SvId[] idlist = getIDList(prioVars[i]);
          if (idlist != null) {
            // The network group for a priority is created on the first variables of that priority,
            // and later ones are added to it.
            if (variables[i] == null) {
              variables[i] = new Vector();
            }
            for (int j = 0; j < prioVars[i].size(); j++) {
              variables[i].addElement(prioVars[i].elementAt(j));
            }
            if (groups[i] != null) {
              service.svClient.addVarsToGroup(groups[i], idlist);
            }
            else {
              groups[i] = service.svClient.addGroup(i + shortName, idlist, refreshCycles[i]);
            }
          }
        }
      }

      void removeVariablesFromGroup(final KVariable[] vars) throws NetworkException, IOException
      {
        final Vector[] prioVars = sortVars(vars);
        for (int i = 0; i < prioVars.length; i++) {
          final SvId[] idlist = getIDList(prioVars[i]);
          if (idlist != null) {
            if (variables[i] != null) {
              for (int j = 0; j < prioVars[i].size(); j++) {
                variables[i].removeElement(prioVars[i].elementAt(j));
              }
            }
            service.svClient.removeVarsFromGroup(groups[i], idlist);
          }
        }
      }

      private Vector[] sortVars(final KVariable[] vars)
      {
        int prio;
        final Vector[] prioVars = new Vector[refreshCycles.length];
        for (int i = 0; i < vars.length; i++) {
          prio = vars[i].getUpdateCycle();
          // An update cycle outside the priority range, negative included, falls back to the
          // default priority.
          if (prio < 0 || prio >= groups.length) {
            prio = defaultSysVarRefreshCycle;
          }
          if (prioVars[prio] == null) {
            prioVars[prio] = new Vector();
          }
          prioVars[prio].addElement(vars[i]);
        }
        return prioVars;
      }

      private SvId[] getIDList(final Vector v)
      {
        if (v != null && !v.isEmpty()) {
          final SvId[] ids = new SvId[v.size()];
          for (int i = 0; i < v.size(); i++) {
            ids[i] = ((KVariable)v.elementAt(i)).getId();
          }
          return ids;
        }
        return null;
      }

      private void readGroupValues(final Vector changedVars, final int prio) throws NetworkException, IOException
      {
        if (groups[prio] != null) {
          final Object[] objArr = service.svClient.readChangedGroupValues(groups[prio], refreshCycles[prio]);
          // 0=variable 1=state 2=errorcode 3=value
          if (objArr != null && objArr.length > 0) {
            WriteableObject wobj;
            for (int i = 0; i < objArr.length; i += 4) {
              if (objArr[i] != null) {
                // Variable zur SvId suchen
                KVariable var = service.get((SvId)objArr[i]);
                // If the id is not registered in the service, this priority's list is searched.
                // var stays null when nothing matches, and createWriteableObject then skips the
                // block.
                if (var == null) {
                  for (int j = 0; j < variables[prio].size(); j++) {
                    var = (KVariable)variables[prio].elementAt(j);
                    if (var.getId().equals(objArr[i])) {
                      break;
                    }
                    var = null;
                  }
                }
                wobj = service.createWriteableObject(var, objArr, i);
                if (wobj != null) {
                  changedVars.addElement(wobj);
                }
              }
            }
          }
        }
      }

      @Override
      public String toString()
      {
        final StringBuffer buff = new StringBuffer();
        buff.append("\n  ").append(name);
        for (int i = 0; i < variables.length; i++) {
          buff.append("\n     Priority ").append(PRIORITY[i]).append(": ");
          if (variables[i] != null) {
            buff.append(variables[i].size());
          }
          else {
            buff.append(0);
          }
        }
        return buff.toString();
      }
    }
  }

  // #################################################################################

  class Updater implements Runnable
  {
    private Runnable[] writeables;

    private Updater(final Runnable[] writeables)
    {
      this.writeables = writeables;
    }

    private Updater(final Vector vec)
    {
      writeables = new Runnable[vec.size()];
      vec.copyInto(writeables);
    }

    @Override
    public void run()
    {
      try {
        // Null entries stand for values that must not be applied and are skipped.
        for (int i = 0; i < writeables.length; i++) {
          if (writeables[i] != null) {
            writeables[i].run();
          }
        }
      }
      catch (final OutOfMemoryError e) {
        MemoryErrorLogger.memBuffer = null;
        System.gc();
        MemoryErrorLogger.logMemError(Thread.currentThread().getName());
      }
    }

    @Override
    public String toString()
    {
      return getClass().getName() + "  invoker: " + HmiVariableService.this.getClass().getName() + ".doRefresh(...)" + "  ";
    }
  }
}
