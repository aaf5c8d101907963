/*
 * Builds one shared tree of command nodes from a "statementtree.properties" text, read from the
 * controller's text directory or else from the classpath. After the "ROOT.FAVORITE" line it
 * inserts routines that carry a "macro" attribute from the "_global" and "_system" projects, then
 * overlays user favourites from favorites.properties in the working directory. getMacroTreeRoot
 * loads once, guarded by the static loaded flag, feeding each line to processLine, which turns
 * dotted keys into group nodes and attaches leaf command nodes; store writes the favourites back.
 * Root, favourite node, caches and flags are static; reset forces a rebuild on the next load.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeAny;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarAny;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.KResourceManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Die Klasse beinhaltet alle wichtigen Informationen über ein Set an Befehlen.
 */
public class KvtMakroNode extends KvtDefaultTreeNode {
  /**
   * Kommandoliste-Properties aus .../teach/text/.
   */
  private final static String         CONFIG        = "statementtree.properties";
  /**
   * Bundle that maps command names such as CALL to a logic value; a leaf whose name is found here
   * becomes a statement node.
   */
  private final static String         LOGIC         = "com.garravan.kemro.kvs.teach.cfg.KvtLogicCommands";


  /**
   * Group key that marks the favourites group; the exact line "ROOT.FAVORITE" in the config also
   * triggers insertion of the attribute-driven macros.
   */
  private final static String         FAVORITE      = "FAVORITE";

  /**
   * Resolved against the "user.dir" system property both when reading and when writing favourites.
   */
  private final static String         FAVORITE_FILE = "favorites.properties";


  /**
   * Second translation source that toString consults after the default one.
   */
  private final static String         USERTEXTS     = "userTx";


  /**
   * Set by processLine from the first non-empty line it sees while root is null.
   */
  private static KvtMakroNode         root;
  private static KvtMakroNode         favorite;
  /**
   * Stays null for group nodes, which is what isGroup tests; for leaves it holds the logic value
   * or the command string itself.
   */
  private String                      value;
  /**
   * Set by changed() and cleared by store, which writes only while it is true.
   */
  private static boolean              changed       = false;
  private static boolean              loaded;
  /**
   * Cache of the structure node (or the plain value string) resolved by getMacroInfo; isVisible
   * resolves it lazily.
   */
  private Object                      makroInfo;

  /**
   * Filled at most once per process by readDataFromControl, since controlFilePathChecked is set
   * before the lookup starts.
   */
  private static byte[]               controlFileData;
  private static String               controlFilePath;
  private static boolean              controlFilePathChecked;

  protected boolean                   isStatementNode;

  /**
   * Scratch list reused across processLine calls for parameter names; it is emptied after each use
   * so names never leak between lines.
   */
  private static Vector               dataBuffer;

  /**
   * Default parameter names parsed from a "name(a,b)" value; null when the line has no parameter
   * list.
   */
  private String[]                    names;

  private static final boolean        PARAMETER_EDIT = true;

  /**
   * Only nodes with this flag are written back by store.
   */
  private boolean                     isUserFavorite;

  /**
   * Current do-mode read by isVisible: 0 applies no filter, MODE_DO_LEFT and MODE_DO_RIGHT
   * restrict what is shown.
   */
  private static int                  ATTRIBUTE_FILTER;

  /**
   * Command keys that stay visible in MODE_DO_RIGHT even when no structure attribute allows them.
   */
  private static String[]             allowedDoCommands;

  public static int                   MODE_DEFAULT   = 0;
  public static int                   MODE_DO_LEFT   = 1;
  public static int                   MODE_DO_RIGHT  = 2;

  private boolean                     m_visible      = true;

  /**
   * Caches the outcome of each "enable" variable lookup by its path; cleared by reset.
   */
  private static Hashtable            enableVars;

  /**
   * Sort key for this node; getSortString falls back to the node key when it is null.
   */
  private String                      sortString;

  /**
   * Resolved lazily by classForName the first time a log message needs it.
   */
  static Class                        kvtMakroNodeClass;

  static Class                        kvtTranslationClass;

  static {
    String[] allowed = { "CALL", "RUN", "KILL", "ASSIGNMENT" };
    KvtMakroNode.allowedDoCommands = allowed;
  }

  public static void setDoMode(int mode) {
    ATTRIBUTE_FILTER = mode;
  }

  public static int getDoMode() {
    return ATTRIBUTE_FILTER;
  }

  
  /**
   * A path is read only once: a Boolean value is cached as is, and any other value is cached as
   * false. When no wrapper can be created, false is returned without caching, so the lookup is
   * tried again next time.
   */
  private static boolean isEnabled(String varpath) {
    if (enableVars==null) enableVars=new Hashtable();
    Boolean isEnabled = (Boolean) enableVars.get(varpath);
    if (isEnabled!=null) return isEnabled.booleanValue();
    KStructVarWrapper wrappi=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(varpath);
    if ( wrappi!=null) {
      Object value = wrappi.readActualValue(null);
      if (value instanceof Boolean) {
        enableVars.put(varpath, value);
        return ((Boolean)value).booleanValue();
      }
      enableVars.put(varpath, Boolean.FALSE);
      return false;
    }
    return false;
  }

  
  
  /**
   *   gibt die Default-Parameternamen dieses Knotens zurück
   */
  public String[] getDefaultNames() {
    return names;
  }

  /**
   * @return true, wenn der Knoten ein Statement ist
   */
  public boolean isStatement() {
    return isStatementNode;
  }

  /**
   * Markiert die Statementliste als verändert
   */
  public void changed() {
    changed = true;
  }
  
  /**
   * @return <code>makroInfo</code>
   */
  public Object getMacroInfo() {
    // Resolves the value to a structure node in up to three steps under the structure lock: the
    // full value; then, for "Unit.Rout", the routine keyed "Rout" in that unit and its base units;
    // then "Rout" alone. For "MyUnit.Move", index is 6, so prg is "MyUnit" and rout is "Move".
    // Without a dot only the first lookup runs. If nothing matches, the value string itself is
    // cached and returned; groups return null.
    if (value!=null) {
      KStructNode actNode  = null;
      String prg = null, rout = value;
      int index = value.indexOf( ".");
      if (index>0) {
        prg=value.substring(0,index).trim();
        rout=value.substring(index+1).trim();
      }
      KTcDfl d=KvtSystemCommunicator.getTcDfl();
      if (d != null){
       synchronized (d.getLockObject()){
         actNode = d.structure.getKStructNode(value);
         if (actNode==null && prg!=null && rout!=null) {
           KStructNode bst=d.structure.getKStructNode(prg);
           if (bst instanceof KStructTypeUnit) {
             // Routine auch in den Basis-Units suchen
             while (bst instanceof KStructTypeUnit && actNode==null) {
               // The loop does not stop at a hit, so the last routine with a matching key in a
               // unit wins; the base-unit walk ends once one is found.
               for (int i=0; i<((KStructTypeUnit)bst).routines.getChildCount(); i++) {
                 KStructRoutine elem=(KStructRoutine)((KStructTypeUnit)bst).routines.getChild(i);
                 if ( ((KStructNode)elem).getKey().equals(rout)) actNode= elem;
               }
               bst=((KStructTypeUnit)bst).getBaseUnit();
             }
           }
         }
         // Falls back to the bare routine name, but only when the value contained a dot.
         if (actNode==null && prg!=null) actNode = d.structure.getKStructNode(rout);
       }
      }
      if (actNode != null) {
        makroInfo=fakeParameters( actNode );
      }
      else makroInfo = value;
      return makroInfo;
    }
    return value;
  }

  /**
   * Applies only to routines whose value is SHR, SHL, ROR or ROL in any case. Each ANY-typed
   * parameter is replaced by a new variable with the same key, visibility, kind and flags but of
   * type DWORD. The routine's own parameter list is rebuilt in the original order, so the change
   * is visible to every user of that structure node. Other nodes are returned unchanged.
   */
  private KStructNode fakeParameters(KStructNode actNode) {
    if (actNode instanceof KStructRoutine) {
      if ("SHR".equalsIgnoreCase(value) || "SHL".equalsIgnoreCase(value) ||
          "ROR".equalsIgnoreCase(value) || "ROL".equalsIgnoreCase(value)) {
        KStructVar var;
        Vector c=new Vector();
        for (int i=0; i<((KStructRoutine)actNode).parameters.getChildCount(); i++) {
          var=(KStructVar)((KStructRoutine)actNode).parameters.getChild(i);
          if (var instanceof KStructVarAny) {
            KTcDfl d=KvtSystemCommunicator.getTcDfl();
            if (d != null){
              var=(KStructVar)d.structure.variableFactory.createNode   (
                ((KStructNode)var).getKey(),                                  //String                      key,            //dictionary key
                ((KStructNode)var).getVisibility(),  //KStructVisibility           Visibility,
                var.getKind(),                       //int                         Kind,           //kind of variable
                var.isMapTo(),                       //boolean                     is_MapTo,       //true if map to variable
                var.isComponent(),                       //boolean                     is_Component,       //true if extended construction node
                (KStructType)d.structure.getKStructNode("DWORD"),                         //KStructType                 p_KStructType,   // link between nodes of different types
                ((KStructNode)var).getTcStructuralNode(), //TcStructuralNode            p_synthesis,     //Synthese TcNode
                d);
            }
          }
          c.addElement(var);
        }
        ((KStructRoutine)actNode).parameters.removeChildren();
        for (int i=0; i<c.size(); i++) ((KStructRoutine)actNode).parameters.addChild((KStructNode)c.elementAt(i));
      }
    }
    return actNode;
  }
  /**
   * Schreibt die Baumstruktur rekursiv mit Knotennamen, wie sie in der Datei
   * definiert sind, zurück
   */
  public static void store() {
    // changed is cleared even when root is null or writing fails, so a failed write is not retried
    // until changed() is called again. The output format is the one getMacroTreeRoot reads back as
    // favourites.
    if (root != null && changed) {
      try {
        String pathPrefix = System.getProperty("user.dir");
        File file = new File(pathPrefix + File.separator + FAVORITE_FILE);
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        appendNodes(out, root, null);
        out.close();
        KvtLogger.info( kvtMakroNodeClass == null?(kvtMakroNodeClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtMakroNode")):kvtMakroNodeClass , "Makro tree changes written to " + file.getAbsolutePath());
      }
      catch (Exception e) {
        KvtLogger.error( kvtMakroNodeClass == null?(kvtMakroNodeClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtMakroNode")):kvtMakroNodeClass , "Error writing makro file " + CONFIG + "  (" + e.getMessage() + ")");
      }
    }
    changed = false;
  }

  /**
   * Builds the dotted path from the root key down. A favourite group is written as the path alone,
   * which processLine reads back as a group-only line. A favourite leaf is written as "path =
   * key": a favourite CALL leaf under ROOT > FAVORITE gives "ROOT.FAVORITE = CALL". Non-favourite
   * nodes are not written, but their children are still visited.
   */
  private static void appendNodes(BufferedWriter out, KvtMakroNode node, String prefix) throws IOException {
    if (!node.getAllowsChildren()) {
      // Blattknoten
      if (node.isUserFavorite) {
        out.write(prefix + " = " + node.getKey() + "\n");
      }
      return;
    }
    if (prefix == null) {
      prefix = node.getKey();
    }
    else {
      prefix = prefix + "." + node.getKey();
    }
    if (node.isUserFavorite) {
      out.write(prefix + "\n");
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      appendNodes(out, (KvtMakroNode) node.getChildAt(i), prefix);
    }
  }

  /**
   * Clears the load flag, the root and the enable cache so the next getMacroTreeRoot rebuilds
   * them. favorite and the cached control file stay as they are.
   */
  public static void reset() {
    loaded = false;
    root = null;
    enableVars=null;
  }

  /**
   * Sucht aus der Programmstruktur alle Makros heraus und fuegt die Eintraege
   * dem nodes Hashtable hinzu
   */
  private static void findMacros(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter) {
    // "_global" is scanned before "_system"; for unit routines, findMacrosInUnit skips any
    // "Unit.Rout" already in nodes, so the earlier entry is kept.
    KTcDfl d=KvtSystemCommunicator.getTcDfl();
    if (d != null) {
      // erst in global nach Makros suchen
      KStructProject prj = d.structure.getKStructProject("_global");
      findMacrosInProject(nodes, logicBundle, isUserFavorite, typeFilter, prj);
      // jetzt nachsehen ob es ein _system Modul gibt das Makroinformation enthält
      prj = d.structure.getKStructProject("_system");
      findMacrosInProject(nodes, logicBundle, isUserFavorite, typeFilter, prj);
    }
  }

  /**
   * A routine attribute "Tools.Math@10" gives sortString "10" and the line "ROOT.Tools.Math=Rout".
   * An "@" at position 0 is not treated as a sort marker.
   */
  private static void findMacrosInProject(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter, KStructProject prj) {
    if (prj != null) {
      for (int i = 0; i < prj.routines.getChildCount(); i++) {
        KStructRoutine elem = (KStructRoutine) prj.routines.getChild(i);
        String destination = (String) elem.getAttribute("macro");
        if (destination != null) {
          // Attribut macro=<Pfad>[@<Sortierung>]
          String sortString=null;
          int index=destination.indexOf("@");
          if (index > 0) {
            sortString=destination.substring(index + 1).trim();
            destination=destination.substring(0, index);
          }
          String dest = "ROOT." + destination.trim() + "=" + elem.getKey();
          processLine(dest, nodes, logicBundle, isUserFavorite, typeFilter,sortString);
        }
      }
      // in den Units nach Routinen mit macro Attribut suchen
      for (int i = 0; i < prj.units.getChildCount(); i++) {
        KStructTypeUnit unit = (KStructTypeUnit) prj.units.getChild(i);
        findMacrosInUnit(nodes, logicBundle, isUserFavorite, typeFilter, unit, unit);
      }
    }
  }

  /**
   * When srcUnit has a "macro" attribute, it replaces the routine's own attribute for every public
   * routine, and base units are walked recursively. Otherwise only routines with their own
   * attribute are added and base units are skipped. Inherited routines are named after srcUnit, so
   * getMacroInfo finds them through its base-unit search.
   */
  private static void findMacrosInUnit(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter, KStructTypeUnit srcUnit, KStructTypeUnit unit) {
    // mögliche macro Attribute der Unit
    String addPublicRoutines = (String) srcUnit.getAttribute("macro");
    for (int j = 0; j < unit.routines.getChildCount(); j++) {
      KStructRoutine elem = (KStructRoutine) unit.routines.getChild(j);
      String destination = (String) elem.getAttribute("macro");
      if (addPublicRoutines != null && elem.isPublic()) {
        destination = addPublicRoutines;
      }
      if (destination != null) {
        String macro = srcUnit.getKey() + "." + elem.getKey();
        // gibt es den Pfad schon im Makrobaum
        if (!nodes.containsKey(macro)) {
          // Attribut macro=<Pfad>[@<Sortierung>]
          String sortString=null;
          int index=destination.indexOf("@");
          if (index > 0) {
            sortString=destination.substring(index + 1).trim();
            destination=destination.substring(0, index);
          }
          String dest = "ROOT." + destination.trim() + "=" + macro;
          processLine(dest, nodes, logicBundle, isUserFavorite, typeFilter,sortString);
        }
      }
    }
    // Vererbung auflösen
    if (addPublicRoutines != null && unit.getBaseUnit() != null) {
      findMacrosInUnit(nodes, logicBundle, isUserFavorite, typeFilter, srcUnit, unit.getBaseUnit());
    }
  }


  /**
   * Wraps the cached bytes in a fresh stream on each call; null tells the caller to fall back to
   * the classpath resource.
   */
  private static BufferedInputStream getFileFromControl(){
    if (!controlFilePathChecked) readDataFromControl();
    if (controlFilePath!=null && controlFileData!=null) return new BufferedInputStream(new KvtXmlByteInputStream(controlFilePath, controlFileData));
    return null;
  }

  /**
   * Looks in the lib path plus the text directory for a file named like CONFIG, ignoring case, and
   * reads the first match fully. On an exception the data is dropped, so getFileFromControl
   * returns null even if the path was already set.
   */
  private static void readDataFromControl(){
    if (!controlFilePathChecked) {
      try{
        controlFilePathChecked=true;
        KTcDfl d=KvtSystemCommunicator.getTcDfl();
        if (d!=null){
          String resourcePath=KvtFileAccessFactory.getImplementation().getAbsolutePath(d.directory.getLibPath());
          resourcePath+=KvtFileAccessFactory.getImplementation().getFileSeparator(false)+KvtSystem.TEXT_DIRECTORY;
          KvtFileAccessFactory.KvtDirInfo info=KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath,false);
          if (info!=null){
            for (int i=0;i<info.getFileInfoCount();i++){
              KvtFileAccessFactory.KvtFileInfo fileInfo= info.getFileInfoAt(i);
              if (fileInfo.getName().equalsIgnoreCase(CONFIG)){
                controlFilePath=KvtFileAccessFactory.getImplementation().correctPath(resourcePath+KvtFileAccessFactory.getImplementation().getFileSeparator(false)+fileInfo.getName(),false);
                KvtFileAccessFactory.KvtFileAccess access=KvtFileAccessFactory.getImplementation();
                KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(controlFilePath , 1,false);
                if (handle!=null) {
                  controlFileData=handle.read();
                  access.fileClose(handle);
                }
                break;
              }
            }
          }
        }
      }catch(Exception io){
        controlFileData=null;
      }
    }
  }

  /**
   *  Liest die Datei, z.B. UserTexte.properties aus dem Resource Directory ein und schreibt diese in ein
   *  lokales Key-Value Hashtable.
   */
  private static void readTranslationFile(String resourcePath) {
    try {
      resourcePath=KvtFileAccessFactory.getImplementation().correctPath(resourcePath,false);
      Hashtable values=new Hashtable();
      KvtFileAccessFactory.KvtFileAccess access=KvtFileAccessFactory.getImplementation();
      KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(resourcePath , 1,false);
      if (handle!=null) {
        byte[] data=handle.read();
        access.fileClose(handle);
        BufferedInputStream input = new BufferedInputStream(new KvtXmlByteInputStream(resourcePath, data));
        PropertyResourceBundle bundle = new PropertyResourceBundle(input);
        Object key;
        Object value;
        for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
          key = e.nextElement();
          value = (Object) bundle.getString(key.toString());
          values.put(key, value);
        }
      }
    }
    catch (IOException io) {
      KvtLogger.warn( kvtTranslationClass == null?(kvtTranslationClass = classForName("com.garravan.kemro.kvs.teach.framework.util.KvtTranslation")):kvtTranslationClass , "Exception while reading properties file:" + io.getMessage());
    }
  }
  /**
   * Gibt den Makrobaum zurück. Die Knoten parsen aus der zugehoerigen
   * Datei (fuer statische) bzw. Datamanager (fuer dynamische) Makros
   */
  public static KvtMakroNode getMacroTreeRoot(Vector typeFilter) {
    // Loading happens once, under the structure lock, and only when the structure is available;
    // later calls return the cached root, so the typeFilter of the first load decides the tree
    // contents. preload still runs on every call. If the config cannot be parsed, root is
    // discarded and favourites are not applied.
    KTcDfl d=KvtSystemCommunicator.getTcDfl();
    if (d != null){
      synchronized (d.getLockObject()){
        if (!loaded) {
          loaded = true;
          root = null;
          BufferedReader in;
          String line;
          Hashtable nodes = new Hashtable(29);
          // Übersetzungsdatei
          ResourceBundle logicBundle = KResourceManager.getResourceBundle(LOGIC, Locale.getDefault());
          // statische aus der Konfigurations-Datei initialisieren
          InputStream stream = null;
          try {
            stream=getFileFromControl();
            if (stream== null){
              stream = ( kvtMakroNodeClass == null?(kvtMakroNodeClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtMakroNode")):kvtMakroNodeClass ).getResourceAsStream("/" + CONFIG);
            }
            // Parsing der statischen Teile
            if (stream!=null){
              in = new BufferedReader(new InputStreamReader(stream));
              line = in.readLine();
              while (line != null) {
                processLine (line.trim(),nodes, logicBundle, false, typeFilter, null);
                // nach der FAVORITE-Zeile die dynamischen Makros einfuegen
                final String temp = "ROOT." + FAVORITE;
                // The dynamic macros are inserted right after the FAVORITE group line, so the
                // group exists first; the comparison is exact and case-sensitive.
                if (line.trim().equals(temp)) {
                  // Parsing dynamische Makros aus dem Datamanager
                  findMacros(nodes, logicBundle, false, typeFilter);
                }
                line = in.readLine();
              }
              in.close();
            }
          }
          catch (Exception e) {
            e.printStackTrace();
            KvtLogger.error( kvtMakroNodeClass == null?(kvtMakroNodeClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtMakroNode")):kvtMakroNodeClass , "Error reading makro file " + CONFIG + "  (" + e.getCause() + ")");
            // Baum verwerfen, da unvollstaendig
            root = null;
          }
          finally {
            if (stream!=null) {
              try { stream.close(); } catch (IOException io) {}
            }
          }
          // nun die letzten Benutzeraenderungen eintragen
          if (root != null) {
            try {
              String pathPrefix = System.getProperty("user.dir");
              File file=new File(pathPrefix + File.separator + FAVORITE_FILE);
              if ( file!=null && file.exists()) {
                stream = new FileInputStream(file);
                if (stream!=null) {
                  in = new BufferedReader(new InputStreamReader(stream));
                  line = in.readLine();
                  while (line != null) {
                    // Favourite lines go through the same parser with isUserFavorite set, so the
                    // nodes they create or mark are written back by store.
                    processLine(line.trim(), nodes, logicBundle, true, typeFilter, null);
                    line = in.readLine();
                  }
                  in.close();
                }
              }
            }
            catch (Exception e) {
              KvtLogger.error( kvtMakroNodeClass == null?(kvtMakroNodeClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtMakroNode")):kvtMakroNodeClass , "Error reading favorite file " + FAVORITE_FILE + "  (" +e.getMessage()+ ")");
            }
            finally {
              if (stream!=null) {
                try { stream.close(); } catch (IOException io) {}
              }
            }
          }
        }
      }
    }
    // Runs outside the lock and recomputes visibility and order on every call, so enable variables
    // and the do-mode are applied again.
    preload(root);
    return root;
  }

  /**
   * Favourites get "0000000" and new group nodes get their own key.
   */
  public String getSortString() {
    if (sortString!=null) return sortString;
    return getKey();
  }

  /**
   * Visits depth first. A group is visible only if at least one child is visible after its own
   * preload, so an empty group becomes hidden. Leaves keep their own flag. Every node's children
   * are sorted afterwards.
   */
  private static void preload(KvtMakroNode node) {
    if (node != null) {
      KvtMakroNode child;
      int cnt = node.getChildCount();
      if (node.isGroup()) {
        int visChildCount=0;
        for (int i = 0; i < cnt; i++) {
          child = (KvtMakroNode) node.getChildAt(i);
          preload(child);
          if (child!=null && child.isVisible()) visChildCount++;
        }
        node.setVisible(visChildCount>0);
      }
      node.sortAllAlphabetic();
    }
  }

  private static void processLine(String line, Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter, String sortString) {
    String key;
    String value = null;
    String nodeName;
    String prefix;
    int index;
    StringTokenizer tok;
    boolean nodeAdded;
    String nodeKey;
    KvtMakroNode node;
    KvtMakroNode parent;
    // Leerzeile ?
    String[] names=null;
    if (line.length() > 0 ) {
      key = line;
      index = line.indexOf("=");
      if (index > 0) {
        key = line.substring(0, index).trim();
        int sortindex=key.indexOf("@");
        if (sortindex>0){
          if (sortString==null) {
             sortString=key.substring(sortindex+1).trim();
          }
          key=key.substring(0,sortindex);
        }
        value = line.substring(index + 1).trim();
        if (PARAMETER_EDIT && value.endsWith(")")){
          index=value.indexOf("(");
          if (index>=0){
            StringTokenizer txt=new StringTokenizer(value.substring(index+1,value.length()-1).trim(),",");
            value=value.substring(0,index).trim();
            if (dataBuffer==null) dataBuffer=new Vector(3);
            while (txt.hasMoreElements()) dataBuffer.addElement(txt.nextElement());
            if (dataBuffer.size()>0) {
              names=new String[dataBuffer.size()];
              for (int i=0;i<names.length;i++) names[i]=(String)dataBuffer.elementAt(i);
              dataBuffer.setSize(0);
            }
          }
        }
      }
      // The first non-empty line becomes the root whatever it holds, and is stored under its key
      // so later "ROOT." paths find it.
      if (root == null) {
        root = new KvtMakroNode(key);
        nodes.put(key, root);
        return;
      }
      prefix = "";
      nodeName = "";
      tok = new StringTokenizer(key, ".");
      parent = root;
      node = null;
      nodeAdded = false;
      while (tok.hasMoreElements()) {
        nodeKey = ( (String) tok.nextElement()).trim();
        if (prefix.equals("")) {
          nodeName = nodeKey;
        }
        else {
          nodeName = prefix + "." + nodeKey;
        }
        // gibt es diesen Pfad schon ?
        node = (KvtMakroNode) nodes.get(nodeName);
        if (node == null) {
          // neuen Knoten anlegen
          node = new KvtMakroNode(nodeKey);
          node.sortString=nodeKey;
          // Group nodes have a null value, so checkNode returns true and groups always pass the
          // filter.
          if (typeFilter==null || checkNode(typeFilter, node)) {
            // jeder dieser so angelegten Knoten ist ein "group" Knoten
            node.isStatementNode=false;
            // Matches the FAVORITE token in any case and gives that group the lowest sort key.
            if (FAVORITE.equalsIgnoreCase(nodeKey)) {
              favorite = node;
              favorite.sortString="0000000";
            }
            parent.addChild(node);
            // fuer weitere Tokens
            nodes.put(nodeName, node);
          }
        }
        prefix = nodeName;
        parent = node;
      }
      // nodeAdded is still false here, so every line with a value creates a new leaf whose key is
      // the command name.
      if (!nodeAdded && value!=null) {
        node=new KvtMakroNode(value);
        node.sortString=sortString;
      }
      // For a group-only line this marks the last group as a non-statement; a new leaf is set
      // again below.
      node.isStatementNode=false;
      // gibt es ein Kommando
      if (node != null && value != null) {
        node.setAllowsChildren(false);
        String logicValue = null;
        try {
          // z.Bsp. CALL -> logicValue
          logicValue = logicBundle.getString(value);
        }
        catch (Exception e) {}
        if (logicValue != null) {
          // der Makroknoten ist ein Statement
          node.setValue(value, logicValue);
          node.isStatementNode = true;
        }
        else {
          // es ist ein OS command
          node.setValue(value, value);
        }
      }
      if (node!=null) {
        node.names=names;
        node.isUserFavorite = isUserFavorite;
      }
      // Leaves are registered under the command string, so findMacrosInUnit later skips a
      // "Unit.Rout" that is already in the tree.
      if (!nodeAdded && value != null && (typeFilter==null || checkNode(typeFilter, node))) {
        parent.addChild(node);
        nodes.put(value, node);
        nodeAdded=true;
      }
    }
  }

  //  verwendet für den Filter welche Typen erlaubt sind
  //    Statement-> PROCEDURE; FunktionsDefinitionen->typ,
  //    Jobs->TASK
  private static boolean checkType(Vector typeFilter, KStructType type){
    // ANY-typed results pass every filter; otherwise the type key must equal one filter entry,
    // ignoring case.
    if (type==null) return false;
    if (type instanceof KStructTypeAny){
      return true;
    }
    Enumeration e=typeFilter.elements();
    while(e.hasMoreElements()){
      String elem=(String)e.nextElement();
      if (elem.equalsIgnoreCase(type.getKey())){
        return true;
      }
    }
    return false;
  }

  /**
   * A routine is checked by its return type, and a routine variable by its routine type's return
   * type, after stripping map-to and alias layers. An unresolved value returns false, and null (a
   * group) returns true. Calling getMacroInfo here also fills makroInfo.
   */
  private static boolean checkNode(Vector typeFilter, KvtMakroNode n){
    KStructType temp;
    Object o=n.getMacroInfo();
    if (o instanceof KStructRoutine){
      KStructRoutine rout=(KStructRoutine)o;
      if (checkType(typeFilter, rout.getReturnType())){
        return true;
      }
      return false;
    }else if (o instanceof KStructVarRoutine){
      KStructVarRoutine vr  = (KStructVarRoutine)o;
      if (vr!=null){
        temp=vr.getKStructType();
        while (temp instanceof KStructTypeMapTo || temp.isAliasType()) temp=temp.getKStructType();
        if ((temp instanceof KStructTypeRoutine) && (checkType(typeFilter, ((KStructTypeRoutine)temp).getReturnType()))){
          return true;
        }
      }
      return false;
    }else if (o!=null) return false;
    return true;
  }

  /**
   * Groups are exactly the nodes without a value, as created by the private constructor.
   */
  public boolean isGroup() {
    return value == null;
  }

  /**
   * Konstruktor für Group Knoten
   * @param key String Symbolischer Name des Knotens für Translation
   */
  private KvtMakroNode(String key) {
    super(key);
  }

  /**
   * allgemeiner Konstruktor
   * @param key
   * @param val
   */
  public KvtMakroNode(String key, String val) {
    super(key);
    this.setAllowsChildren(false);
    value = val;
    isUserFavorite = true;
  }

  /**
   * Replaces the key with the command name, so the tree shows and stores that name, while value
   * holds the logic value or the same string.
   */
  private void setValue(String key, String val) {
    this.setElement(key);
    value = val;
  }

  /**
   * Statements and groups are looked up in the default translations first, then in the user texts,
   * and shown as the raw key if both miss.
   */
  public String toString() {
    if (this.isStatement() || value == null) {
      if (KvtTranslation.hasTranslationText(this.getKey())) {
        return KvtTranslation.getTranslationText(this.getKey());
      }
      else if (KvtTranslation.hasTranslationText(USERTEXTS,this.getKey())) {
        return KvtTranslation.getTranslationTextFrom(USERTEXTS,this.getKey());
      }
      else {
        return this.getKey();
      }
    }
    // OS befehl wird nicht uebersetzt
    return this.getKey();
  }

  /**
   * Returns the static FAVORITE group from the last parse, the same for every instance.
   */
  public KvtMakroNode getFavoriteNode() {
    return favorite;
  }

  /**
   * @return der Schluessel des Knotens
   */
  public String getKey() {
    return (String) getElement();
  }

  /**
   * @return der zugeordnete Wert bzw. String, == null bei Gruppenknoten
   */
  public String getValue() {
    return value;
  }

  /**
   * Two nodes are equal when their keys match and their values are either both null or equal.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Gleiche Klasse und Keys identisch ?
    if (o instanceof KvtMakroNode && getElement().equals( ( (KvtMakroNode) o).getElement()) ) {
      // Werte identisch ?
      if (value != null) {
        return value.equals( ( (KvtMakroNode) o).value);
      }
      else {
        return ( (KvtMakroNode) o).value == null;
      }
    }
    return false;
  }

  public int hashCode() {
    // Consistent with equals: equal nodes share a value, or both have none and share a key.
    return value != null ? value.hashCode() : getElement().hashCode();
  }

  protected void setUserFavorite(boolean isUserFavorite) {
    this.isUserFavorite = isUserFavorite;
  }

  private void setVisible(boolean visible) {
    m_visible = visible;
  }

  /**
   * @return true, wenn dieser Knoten im Baum angezeigt werden soll
   */
  public boolean isVisible() {
    // A node's "enable" attribute names a variable, and the node is hidden unless that variable
    // reads Boolean true. In MODE_DO_LEFT a structure node is shown only with a "macro" attribute.
    // In MODE_DO_RIGHT it needs "do_allowed" on itself or on its enclosing unit. Otherwise, in a
    // filtered mode, a leaf is shown only if it is in allowedDoCommands under MODE_DO_RIGHT.
    // Groups keep makroInfo null and fall through to true.
    if (favorite==this) return true;
    if (!m_visible) return false;
    if (makroInfo == null) getMacroInfo();
    if ((makroInfo instanceof KStructNode) && ((KStructNode)makroInfo).containsAttribute("enable")){
      String hide=(String)((KStructNode)makroInfo).getAttribute("enable");
      if (!isEnabled(hide)) return false;
    }

    if ( ATTRIBUTE_FILTER > 0) {
      if (makroInfo instanceof KStructNode) {
        if ( ATTRIBUTE_FILTER == MODE_DO_LEFT) {
          return ( (KStructNode) makroInfo).containsAttribute("macro");
        }
        else if ( ATTRIBUTE_FILTER == MODE_DO_RIGHT) {
          if ( ( (KStructNode) makroInfo).containsAttribute("do_allowed")) {
            return true;
          }
          // das muss ein Basis-Kommando wie ASSIGN usw. sein
          KStructNode parent = ( (KStructNode) makroInfo).getParent();
          if (parent instanceof KStructTypeUnit) {
            return parent.containsAttribute("do_allowed");
          }
        }
      }
      if (element instanceof String && makroInfo != null) {
        if ( ATTRIBUTE_FILTER == MODE_DO_RIGHT) {
          for (int i = 0; i < allowedDoCommands.length; i++) {
            if (allowedDoCommands[i].equals(element)) {
              return true;
            }
          }
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so the lazy class lookups used for
   * logging need no checked exception handling.
   */
  static Class classForName(String className) {
    try { return Class.forName( className ); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError( e.getMessage() ); }
  }

}
