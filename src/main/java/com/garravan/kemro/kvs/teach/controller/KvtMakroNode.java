/*
 * Builds the logic command tree shown in the teach editor and keeps it in static, shared state.
 * getMacroTreeRoot parses the statementtree.properties lines (from the control's text directory,
 * or else the classpath) through processLine. It also adds routines and units whose structural
 * nodes carry a "macro" attribute, then merges the user favorites file from the working directory.
 * After that, preload and filterNodes/filterNodesImm decide visibility and move leaf nodes into
 * sorted per-group list models, collecting populated groups in groupNodes. isVisible further hides
 * nodes by user level, enable variables, hide attributes and the DO mode, and store writes
 * favorites and user code back to the favorites file.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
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

import java.awt.Image;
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
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Node for logic command tree based on KvtDefaultTreeNode
 */
public class KvtMakroNode extends KvtDefaultTreeNode implements KvtListIconElementInterface
 {
  /**
   * Name of the tree definition file; each line is a dotted path below ROOT, optionally "=value",
   * such as "ROOT.Group.Sub=Unit.Rout".
   */
  private final static String CONFIG = "statementtree.properties";
  /**
   * Bundle that maps a line's value to statement text; a value found here turns the leaf into a
   * statement node.
   */
  private final static String LOGIC = "com.garravan.kemro.kvs.teach.cfg.KvtLogicCommands";
  /**
   * When a tree definition line equals "ROOT.FAVORITE", routine macros are inserted at that point;
   * the node with this key is kept in the static favorite field and is always visible.
   */
  public final static String FAVORITE = "FAVORITE";
  /**
   * Lives in the user.dir directory; getFavouriteStructureData reads it and store rewrites it.
   */
  private final static String FAVORITE_FILE ="favorites.properties"; 
  /**
   * Translation source tried by toString when the default translation has no text for the key.
   */
  private final static String USERTEXTS = "userTx"; 
  /**
   * Shared tree root; the first line processLine handles after it is cleared becomes the root,
   * keyed by that line's whole key.
   */
  private static KvtMakroNode root;
  private static KvtMakroNode favorite;
  private String value;
  /**
   * Set by changed(); store writes only while it is set and clears it afterwards.
   */
  private static boolean changed = false;
  /**
   * Guards the rebuild in getMacroTreeRoot; reset clears it so the next call rebuilds.
   */
  private static boolean loaded;
  /**
   * Cache for getMacroInfo; isVisible resolves it only while it is null, so a resolved value stays
   * until the node is rebuilt.
   */
  private Object makroInfo;
  /**
   * True only when the value was found in the logic bundle; isStatement also counts user code.
   */
  protected boolean isStatementNode;
  
  /**
   * Supplies "userlevel_<path>" limits for isVisible; reloaded by reset.
   */
  protected static KvtPropertyResourceBundle controlbundle = KvtControlConfig.getPropertiesFromControl("tvconfig");
  
  /**
   * Trimmed lines of the tree definition, read once and kept until reconnected.
   */
  private static Vector macroDefinition;
  /**
   * Trimmed lines of the favorites file, kept until reloadFavorites or reconnected.
   */
  private static Vector favDefinition;
  /**
   * Scratch list for parameter names in processLine; emptied after each use so names from one line
   * do not leak into the next.
   */
  private static Vector dataBuffer;
  /**
   * Parameter names parsed from a "value(a,b)" line, or null when the line had none.
   */
  private String[] names;
  
  /**
   * Enables the ANY-to-DWORD parameter rewrite in fakeParameters.
   */
  private final static boolean PARAMETER_EDIT = true;
  
  /**
   * Marks nodes that came from the favorites file; appendNodes writes only these.
   */
  private boolean isUserFavorite;
  
  /**
   * Holds one of the MODE_ values; 0 turns off the DO filtering in isVisible.
   */
  private static int ATTRIBUTE_FILTER = 0;
  /**
   * Statement keys that stay visible in MODE_DO_RIGHT when they are not structural routines with
   * "do_allowed".
   */
  private static String[] allowedDoCommands = {"CALL", "RUN","KILL", "ASSIGNMENT"};
  
  
  public static int MODE_DEFAULT = 0;
  public static int MODE_DO_LEFT = 1;
  public static int MODE_DO_RIGHT = 2;
  
  /**
   * Visibility set by preload and the filter passes; isVisible checks it before any other rule
   * except the favorite node.
   */
  private boolean m_visible = true;
  /**
   * Cache of enable variable path to Boolean, created lazily and dropped by reset, so each
   * variable is read from the control once per load.
   */
  private static Hashtable enableVars;
  /**
   * Ordering key for the sorted models; null falls back to the node key in getSortString.
   */
  private String sortString;
  
   // supports user defined code inside the tree view
  private static Hashtable codebuffer = new Hashtable();
  /**
   * Keys with this prefix are stored in codebuffer instead of the tree; its six characters are
   * what processLine strips with substring(6).
   */
  private final static String USER_CODE_PREFIX = "$CODE_";
  
  
  /**
   * Sorted list of this group's leaf nodes, filled by preload and the filter passes; null until
   * then.
   */
  private SortedListModel model;
  /**
   * Shared empty model returned by getListModel so callers never get null.
   */
  private static SortedListModel m_emptyModel = new SortedListModel();
  /**
   * Group nodes that have listed leaves, ordered by sort string; getTopLevelNodes returns it.
   */
  private static SortedButtonModel groupNodes = new SortedButtonModel();
  
  
  
   /**
    * Static, so the mode applies to the visibility of every node at once.
    */
   public static void setDoMode(int mode) {
     ATTRIBUTE_FILTER = mode;
   }
   
   public static int getDoMode() {
     return ATTRIBUTE_FILTER;
   }
  
 /**
  * Returns the cached Boolean when there is one; otherwise it reads the variable once and caches
  * the value, or false when the value is not a Boolean. The literal "false" in any case disables
  * the node without a lookup, and a path with no variable returns false uncached, so it is looked
  * up again next time.
  */
 private static boolean isEnabled(String varpath) {
   
   if ((!"false".equalsIgnoreCase(varpath))) {
     if (enableVars == null) {
       enableVars = new Hashtable();
     }
     
     Boolean isEnabled = (Boolean)enableVars.get(varpath);
     
     if (isEnabled != null) {
       return isEnabled.booleanValue();
     }
     
     KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(varpath);
     
     if (wrappi != null) {
       Object value = wrappi.readActualValue(null);
       
       if (value instanceof Boolean) {
         
         enableVars.put(varpath, value);
         return ((Boolean)value).booleanValue();
       } else {
         enableVars.put(varpath, Boolean.FALSE);
         return false;
       }  
     } 
   } 
     
   
   
   return false;
     
 }
 
     
 /**
  * Parameter names from the definition line; may be null.
  */
 public String[] getDefaultNames() {
   return this.names;
 }
  
      
 /**
  * Also true for leaves whose value has an entry in codebuffer.
  */
 public boolean isStatement() {
   return isStatementNode || isUserCode();
 }
 
  /**
   * The value doubles as the codebuffer key.
   */
  public boolean isUserCode() {
   return value != null && codebuffer.get(value) != null;
 }
  
  /**
   * Only sets the flag; nothing is written until store is called.
   */
  public void changed() {
   changed = true;
 }
  
  /**
   * Resolves the value to user code text, a structural node or the value string itself, and caches
   * the result in makroInfo. Groups (null value) return null and leave the cache empty. A dotted
   * value is split at the first dot, for example "Unit.Rout" into prg "Unit" and rout "Rout";
   * index > 0 keeps a leading dot from splitting.
   */
  public Object getMacroInfo() {
    
    if (value != null) {
      
       if (isUserCode()) {
          makroInfo = codebuffer.get(value);
          
          return makroInfo;
          
       } else {
          KStructNode actNode = null;
          String prg = null;
          String rout = value;
          int index = value.indexOf(".");
          if (index > 0) {
             prg = value.substring(0, index).trim();
             rout = value.substring(index + 1).trim();
          }
          
          KTcDfl d = KvtSystemCommunicator.getTcDfl();
          
          if (d != null) {
             
             // Every structure lookup below runs under the dfl lock object.
             synchronized (d.getLockObject()) {
                
                actNode = d.structure.getKStructNode(value);
                
                
                
                
                
                if (actNode != null) {
                   // Called only for its effect on the found node; the return value is not used.
                   d.client.structure.getAttributes(actNode.getTcStructuralNode());
                }
                
                
                // Fallback for unit routines: searches the unit named by prg and then its base
                // units until a routine with key rout is found; within one unit the last matching
                // child wins.
                if (actNode == null && prg != null && rout != null) {
                   
                   
                   KStructNode bst = d.structure.getKStructNode(prg);
                   
                   if (bst instanceof KStructTypeUnit) {
                      
                      while (bst instanceof KStructTypeUnit && actNode == null) {
                      
                             for (int i = 0; i < ((KStructTypeUnit)bst).routines.getChildCount(); i++) {
                                KStructRoutine elem = (KStructRoutine)((KStructTypeUnit) bst).routines.getChild(i);
                                if (((KStructNode) elem).getKey().equals(rout)) {
                                   actNode = elem;
                                }
                            }
                        bst = ((KStructTypeUnit) bst).getBaseUnit();
                      }
                   }
                }
                
                // Last fallback: looks up the routine name alone.
                if (actNode == null && prg != null) {
                   actNode = d.structure.getKStructNode(rout);
                }
             }
          }
          
          // A value with no structural node is cached as the plain string, so checkNode rejects it
          // and isVisible skips the attribute rules for it.
          if (actNode != null) {
             
              makroInfo = fakeParameters(actNode);
            
          } else {
             makroInfo = value;
          }
         
          
        }
    } else {
       return value;
    }
    
    return makroInfo;
}


 
/**
 * For routines whose value is SHR, SHL, ROR or ROL (any case), rebuilds every ANY parameter as a
 * DWORD variable created by the variable factory. Key, visibility, kind, map-to and component
 * flags are copied over, and other parameters keep their place. The routine node's own parameter
 * list is replaced, and the same node is returned.
 */
private KStructNode fakeParameters(KStructNode actNode) {
   
    
    if (PARAMETER_EDIT 
       && (actNode instanceof KStructRoutine)
        && ("SHR".equalsIgnoreCase(value) ||
            "SHL".equalsIgnoreCase(value) ||
            "ROR".equalsIgnoreCase(value) ||
            "ROL".equalsIgnoreCase(value)
           )) 
        {
 
              
           // Parameters are collected first and re-added after removeChildren, which keeps their
           // original order.
           Vector c = new Vector();
           
           for (int i = 0; i < ((KStructRoutine)actNode).parameters.getChildCount(); i++) {
              KStructVar var = (KStructVar)((KStructRoutine)actNode).parameters.getChild(i);
              
              if (var instanceof KStructVarAny) {
                 
                 KTcDfl d = KvtSystemCommunicator.getTcDfl();
                 
                 // Without a dfl the ANY parameter is kept unchanged.
                 if (d != null) {
                    
                    var = (KStructVar) d.structure.variableFactory.createNode(((KStructNode)var).getKey(), 
                                                                              ((KStructNode)var).getVisibility(), 
                                                                              var.getKind(), 
                                                                              var.isMapTo(), 
                                                                              var.isComponent(), 
                                                                              (KStructType) d.structure.getKStructNode("DWORD"), 
                                                                              ((KStructNode)var).getTcStructuralNode(), 
                                                                              d);
                 }
                   
              }
              
              c.addElement(var);
           }
           
           ((KStructRoutine)actNode).parameters.removeChildren();
           
           for (int i = 0; i < c.size(); i++) {
               ((KStructRoutine)actNode).parameters.addChild((KStructNode) c.elementAt(i));
           }
         
           
        }
        
    return actNode;
  }
  
  
  /**
   * stores the tree on the disk
   */
  public static void store() {
    
    // Writes only when a tree exists and something changed. The output holds the favorite lines
    // from appendNodes, then one "$CODE_key=text" line per codebuffer entry with newlines escaped,
    // which processLine reads back. Any failure is only logged.
    if (root != null && changed) {
      try {
      
        String pathPrefix = System.getProperty("user.dir");
        File file = new File(pathPrefix + File.separator + FAVORITE_FILE);
        
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try {
        
        appendNodes(out, root, null);
        
        // Every codebuffer entry is written, including entries that were read from the tree
        // definition file.
        Enumeration en = codebuffer.keys();
      
      
        
        while (en.hasMoreElements()) {
        
          String key = (String)en.nextElement();
          String val = (String)codebuffer.get(key); 
        
          out.write(USER_CODE_PREFIX + key + "=" + convertFromNewline(val) + "\n");
       
        }
      
        } finally {
          // Closed in finally so a failed write does not leave the file handle open.
          out.close();
        }
        
      
        KvtLogger.info(KvtMakroNode.class, "Makro tree changes written to " + file.getAbsolutePath());
        
            
      
      
      } catch (Exception e) {
        KvtLogger.error(KvtMakroNode.class, "Error writing makro file " + CONFIG +"  (" + e.getMessage() + ")");
      }
    
    }
    
    // Cleared even when the write failed or nothing was written.
    changed = false;
   
  
  }
  
  /**
   * Walks the tree and writes favorite entries in the line format processLine reads. prefix is the
   * dotted path of the enclosing groups, including the root key. A favorite leaf becomes "prefix =
   * key" (for example "ROOT.Math = SHR"), and a favorite group becomes its own path.
   */
  private static void appendNodes(BufferedWriter out, KvtMakroNode node, String prefix) throws IOException {
    
    
    // Leaf branch; the isGroup check keeps groups that the filter set to not allow children on the
    // group path.
    if (!node.getAllowsChildren() && !node.isGroup()) {
    
      if (node.isUserFavorite) {
           out.write(prefix + " = " + node.getKey() + "\n");
      }
    
      // Entries in this node's list model are written with this node's key appended to the path.
      if (node.hasData()) {
         
         if (prefix == null) {
            prefix = node.getKey();
         } else {
            prefix = prefix + "." + node.getKey();
         }
        
         KvtDefaultListModel model = node.getListModel();
       
         for (int i = 0; i < model.getDataCount(); i++) {
             appendNodes(out, (KvtMakroNode) model.getData(i), prefix);     
         }
      }
      return;
    } else {
       // Groups extend the path before their own line and their children are written.
       if (prefix == null) {
            prefix = node.getKey();
         } else {
            prefix = prefix + "." + node.getKey();
         }
    }
    
    if (node.isUserFavorite) {
       out.write(prefix + "\n");
    }
    
    // Iterates tree children; leaves that filterNodes only hid are still children and are written
    // here too.
    for (int i = 0; i < node.getChildCount(); i++) {
      appendNodes(out, (KvtMakroNode) node.getChildAt(i), prefix);    
    }
    
  }
  
  
  
  
  
  /**
   * Forces a full rebuild on the next getMacroTreeRoot call and empties the enable cache, but
   * keeps the cached file lines.
   */
  public static void reset() {
    controlbundle = KvtControlConfig.getPropertiesFromControl("tvconfig");
    loaded = false;
    root = null;
    enableVars = null;
  }
  
  /**
   * Also drops both cached file contents, so the next build re-reads them.
   */
  public static void reconnected() {
    macroDefinition = null;
    favDefinition = null;
    reset();
  }
  
  /**
   * Scans the _global project first, then _system; the shared nodes table lets findMacrosInUnit
   * skip routines that are already present.
   */
  private static void findMacros(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter) {
     
     KTcDfl d = KvtSystemCommunicator.getTcDfl();
     
     if (d != null) {
      
        KStructProject prj = d.structure.getKStructProject("_global");
        
        findMacrosInProject(nodes, logicBundle, isUserFavorite, typeFilter, prj);
        
        prj = d.structure.getKStructProject("_system");
        
        findMacrosInProject(nodes, logicBundle, isUserFavorite, typeFilter, prj);
    }
  } 
  
  private static void findMacrosInProject(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter, KStructProject sp) {
    if (sp != null) {
           for (int i = 0; i < sp.routines.getChildCount(); i++) {
                KStructRoutine elem = (KStructRoutine)sp.routines.getChild(i);
           
                String destination = (String) elem.getAttribute("macro");
           
                if (destination != null) {
                  String sortString = null;
                  int index = destination.indexOf("@");
                  // index > 0, so an "@" in the first position is kept as part of the path.
                  if (index > 0) {
                     sortString = destination.substring(index + 1).trim();
                     destination = destination.substring(0, index);
                  }
                  
                
                  String dest = "ROOT." + destination.trim() + "=" + ((KStructNode)elem).getKey();
               
                  processLine(dest, nodes, logicBundle, isUserFavorite, typeFilter, sortString);
                 
                }
           }

           for (int i = 0; i < sp.units.getChildCount(); i++) {
              KStructTypeUnit unit = (KStructTypeUnit) sp.units.getChild(i);
              
              findMacrosInUnit(nodes, logicBundle, isUserFavorite, typeFilter, unit, unit);
           }
      }
  }
  
  /**
   * srcUnit is the unit being listed and unit is the one whose routines are scanned, either
   * srcUnit itself or one of its bases. A "macro" attribute on srcUnit sends every public routine
   * to that destination, overriding the routine's own attribute. Entries are always keyed
   * "srcUnit.routine", so inherited routines appear under the derived unit's name.
   */
  private static void findMacrosInUnit(Hashtable nodes, ResourceBundle logicBundle, boolean isUserFavorite, Vector typeFilter, 
                                        KStructTypeUnit srcUnit, KStructTypeUnit unit) {
    
    String addPublicRoutines = (String)srcUnit.getAttribute("macro"); 
      
      
    for (int j = 0; j < unit.routines.getChildCount(); j++) {
      KStructRoutine elem = (KStructRoutine)unit.routines.getChild(j);
           
      String destination = (String) elem.getAttribute("macro");
           
      if (addPublicRoutines != null && elem.isPublic()) {
        destination = addPublicRoutines;
      }
      
      
      
      if (destination != null) {
         String macro = srcUnit.getKey() + "." + elem.getKey();
            
         // Leaves are registered in nodes under their value, so a routine already added, such as a
         // derived unit's own routine shadowing a base routine of the same key, is skipped.
         if (!nodes.containsKey(macro)) {
             String sortString = null;
             int index = destination.indexOf("@");
             if (index > 0) {
                sortString = destination.substring(index + 1).trim();
                destination = destination.substring(0, index);
             }
          
             String dest = "ROOT." + destination.trim() + "=" + macro;
               
             processLine(dest, nodes, logicBundle, isUserFavorite, typeFilter, sortString);
         }
      } 

    }         
         
    // Base units are scanned only when the unit-level attribute is set; otherwise only routines
    // declared in the unit itself appear.
    if (addPublicRoutines != null && unit.getBaseUnit() != null) {
       findMacrosInUnit(nodes, logicBundle, isUserFavorite, typeFilter, srcUnit, unit.getBaseUnit()); 
    }
  }
  
  
  /**
   * Searches the text directory under the control's library path for a file named like CONFIG (any
   * case) and wraps its bytes in a stream. It returns null when the file is missing, empty or
   * unreadable, or on any exception, and getTreeStructureData then falls back to the classpath.
   */
  private static BufferedInputStream readDataFromControl() {
  
    try {
    
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
    
      if (d != null) {
      
    
         String resourcePath = KvtFileAccessFactory.getImplementation().getAbsolutePath(d.directory.getLibPath()) +
                            KvtFileAccessFactory.getImplementation().getFileSeparator(false) +
                            KvtSystem.TEXT_DIRECTORY;
                            
         KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath, false); 
         
         
         
         if (info != null) {
            for (int i = 0; i < info.getFileInfoCount(); i++) {
                KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
                
                if (fileInfo.getName().equalsIgnoreCase(CONFIG)) {
                
                   String controlFilePath = KvtFileAccessFactory.getImplementation().correctPath(resourcePath + 
                                                                                  KvtFileAccessFactory.getImplementation().getFileSeparator(false) + 
                                                                                  fileInfo.getName(), false);   
                   
                   KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation ();
                   KvtFileAccessFactory.KvtFileHandle  handle =   access.fileOpen(controlFilePath, 1, false);
         
                   if (handle != null) {
                   
                     byte[] controlFileData = handle.read(); 
       
                     access.fileClose(handle);
                   
                     if (controlFileData != null && controlFileData.length > 0) {
                         return new BufferedInputStream (new KvtXmlByteInputStream (controlFilePath, controlFileData));
                     }
                   
                   }
                   // The first name match ends the search, even when opening it failed.
                   return null;
                }
               
           }
        }
     }
     return null;
    
    } catch (Exception e) {
      return null;
    }
  }
  
  
  /**
   * Reads and trims the definition lines once. On an error the lines read so far stay cached and
   * root is cleared.
   */
  private static Enumeration getTreeStructureData() {
    
    if (macroDefinition == null) {
     
       macroDefinition = new Vector();
       
       InputStream stream = null;
       
       try {
       
          stream = readDataFromControl();
          
          if (stream == null) {
         
             // Classpath fallback when the control supplies no file.
             stream = KvtMakroNode.class.getResourceAsStream("/" + CONFIG);
          }
       
   
          if (stream != null) {
       
             BufferedReader in = new BufferedReader(new InputStreamReader(stream));
       
             String line = in.readLine(); 
          
             while (line != null) {
            // logic tree file is without translation prefix
                macroDefinition.addElement(line.trim());
                line = in.readLine();
             }
          }
       
       } catch (Exception e) {
          e.printStackTrace();
          KvtLogger.error(KvtMakroNode.class, "Error reading makro file " + CONFIG +"  (" + e.getCause() + ")");
          root = null;
       } finally {
          if (stream != null) {
             try {
                stream.close();
             } catch (IOException e) {
                // ignore
             }
          }
       }
     }
     return macroDefinition.elements();  
  }
  
  /**
   * A missing favorites file yields an empty list and no error; read errors are logged and leave
   * whatever lines were read.
   */
  private static Enumeration getFavouriteStructureData() {
    
    if (favDefinition == null) {
     
       favDefinition = new Vector();
       
       try {
       
           String pathPrefix = System.getProperty("user.dir");
           File file = new File(pathPrefix + File.separator + FAVORITE_FILE); 
           
           if (file != null && file.exists()) {
           
              FileInputStream stream = new FileInputStream(file);
       
              if (stream != null) {
       
                 BufferedReader in = new BufferedReader(new InputStreamReader(stream));
                 try {
       
                 String line = in.readLine(); 
          
                 while (line != null) {
                 // logic tree file is without translation prefix
                    favDefinition.addElement(line.trim());
                    line = in.readLine();
                 }
                 
                 } finally {
                    in.close();
                 }
              
              }
           }   
       
       } catch (Exception e) {
          KvtLogger.error(KvtMakroNode.class, "Error reading favorite file " + FAVORITE_FILE +"  (" + e.getMessage() + ")");
       }
     }
     return favDefinition.elements();  
  }
  
  
  
  
  /**
   * returns the root of the logical command tree reading the configuration file
   * @param typeFilter type names a routine's return type has to match, or null for no filtering
   * @return the root of the logical command tree
   *
   */
  public static synchronized KvtMakroNode getMacroTreeRoot(Vector typeFilter) {
    
    // Public entry; the filtering pass for the new controller runs because forceReadAll is false.
    return getMacroTreeRoot(typeFilter, false);
  }
    
  /**
   * Builds or returns the tree without a type filter and skips the filtering pass.
   */
  public static KvtMakroNode getPreloadTable() {
       
     return getMacroTreeRoot(null, true);
  }  
    
  /**
   * Rebuilds only when not loaded and a dfl exists. typeFilter takes effect only during a rebuild,
   * so later calls with another filter get the cached tree until reset. preload, and for the new
   * controller the filter pass with a fresh groupNodes, run on every call, even without a rebuild.
   */
  private static synchronized KvtMakroNode getMacroTreeRoot(Vector typeFilter, boolean forceReadAll) {
  
    KTcDfl d = KvtSystemCommunicator.getTcDfl();
    
    if (d != null) {
      
      synchronized (d.getLockObject()) {  
    
        if (!loaded) {
        
           // User code from an earlier load is dropped before the files are re-read.
           codebuffer.clear();
            
           loaded = true;
           
           // Cleared so the first processed line creates a new root.
           root = null;
           
           // Maps dotted group paths and leaf values to their nodes for this build.
           Hashtable nodes = new Hashtable(29);
           
           ResourceBundle bundle = KResourceManager.getResourceBundle(LOGIC, Locale.getDefault());
          
 
           String temp;

         
           try {
            
              boolean makrosAdded = false;
              
              
              Enumeration e = getTreeStructureData();
        
              while (e.hasMoreElements()) {
           
                 String line = (String)e.nextElement();
                
                 processLine(line.trim(), nodes, bundle, false, typeFilter, null);
              
                 // Routine macros are added right after the favorite group line, or after all
                 // lines when that line is absent.
                 temp = "ROOT." + FAVORITE;             //$NON-NLS-1$
                 if (line.trim().equals(temp)) { 
                    makrosAdded = true;
                    findMacros(nodes, bundle, false, typeFilter);
                 }
             }
                   
             if (!makrosAdded) {
                 findMacros(nodes, bundle, false, typeFilter);
             }   
              
          } catch (Exception e) {
             e.printStackTrace();
             KvtLogger.error(KvtMakroNode.class, "Error reading makro file " + CONFIG +"  (" + e.getCause() + ")");
             root = null;
          }
        
          // Favorites are merged only when the definition produced a root; every favorite line is
          // marked as a user favorite.
          if (root != null) {
        
             Enumeration e = getFavouriteStructureData();
          
             while (e.hasMoreElements()) {
             
                String line = (String)e.nextElement();
       
                processLine(line, nodes, bundle, true, typeFilter, null);
                
             }
                
          }
       }
    }
    }
    
    // Runs outside the lock and also when nothing was rebuilt.
    preload(root);
    
    if (!forceReadAll && KvtMakroSelectionController.IS_NEW_CONTROLLER) {
      
        // a new list: a menu that still shows the last one keeps it whole while this one fills
        groupNodes = new SortedButtonModel();
        
        if (KvtSystem.isIMMHandling) {
            filterNodesImm(root);
        } else {
            filterNodes(root);
        }
    } 
    
    return root;
  }
  
  /**
   * Nodes without an explicit sort string sort by key.
   */
  public String getSortString() {
    
      if (sortString != null) {
          return sortString;
      }
      
      return getKey();
    
  }
  
  
  /**
   * IMM variant of filterNodes: leaves are listed in the parent's model but also stay visible in
   * the tree. Visibility is computed from the model count directly because hasData always returns
   * false under IMM handling.
   */
  private static void filterNodesImm(KvtMakroNode node) {
    
    if (node != null) {
      
      
      if (node.model == null) {
        node.model = new SortedListModel();
      }
      
      node.sortAllAlphabetic();
      node.setAllowsChildren(true);  
      
      
      for (int i = 0; i < node.getChildCount(); i++) {
        
        KvtMakroNode child = (KvtMakroNode) node.getChildAt(i);
        
        if (child.isVisible()) {
        
            if (!child.isGroup()) {
              
              node.model.addDataSorted(child);
              
              child.setVisible(true);
              
            } else {
              filterNodesImm(child);
            }
        }
      }
      
      node.sortAllAlphabetic();
      node.setAllowsChildren(node.getVisibleChildCount() > 0);  
      boolean hasData = node.model != null && node.model.getDataCount() > 0;
      node.setVisible(node.getVisibleChildCount() > 0 || hasData); 
      
      if (node.isVisible() && node.isGroup() && hasData) {
        groupNodes.addDataSorted(node);
      }
    }  
    
  }
  
  /**
   * Moves each visible leaf into the parent's sorted list model and hides it in the tree, and
   * recurses into visible groups. For example, a group Math with leaves SHR and SHL and no
   * subgroups ends with model [SHL, SHR], no tree children allowed, stays visible and is added to
   * groupNodes.
   */
  private static void filterNodes(KvtMakroNode node) {
   
    if (node != null) {
      
      
      if (node.model == null) {
        node.model = new SortedListModel();
      }
      
      node.sortAllAlphabetic();
      // Children are allowed during the pass; the flag is recomputed from the visible children
      // afterwards.
      node.setAllowsChildren(true);  
      
      
      for (int i = 0; i < node.getChildCount(); i++) {
        
        KvtMakroNode child = (KvtMakroNode) node.getChildAt(i);
        
        if (child.isVisible()) {
        
            if (!child.isGroup()) {
              
                if (child.isVisible()) {
                  node.model.addDataSorted(child); // add only visible nodes to leaf model
                }
                child.setVisible(false);
              
            } else {
              filterNodes(child);
            }
        }
      }
      
      // Leaves were hidden above, so only visible subgroups count here.
      node.setAllowsChildren(node.getVisibleChildCount() > 0);  
      node.setVisible(node.getAllowsChildren() || node.hasData()); 
      
      if (node.isVisible() && node.isGroup() && node.hasData()) {
        groupNodes.addDataSorted(node);
      }
  
    }  
    
  }
  
   /**
    * Always false under IMM handling.
    */
   private boolean hasData() {
     
     if (KvtSystem.isIMMHandling) {
       return false;
     }
    
     return model != null && model.getDataCount() > 0;
  }
  
  
  /**
   * Triggers the build and filtering first, because groupNodes is filled during those passes.
   */
  public static KvtButtonMenuModel getTopLevelNodes() {
    getMacroTreeRoot(null);
    return groupNodes;
  }
  
  
  /**
   * Uses isVisible, so it can resolve macro info for each child.
   */
  private int getVisibleChildCount() {
   
    int cnt = 0;
     
    for (int i = 0; i < getChildCount(); i++) {
      KvtMakroNode child = (KvtMakroNode) this.getChildAt(i);
      if (child.isVisible()) {
         cnt++;
      }
      
    }  
    
    return cnt; 
  }
  
  /**
   * pre-load the node visibilities
   */
  private static void preload(KvtMakroNode node) {
    
    // Recurses before deciding a group's visibility, so leaves have already filled the group's
    // model and set their own flags. A group is visible with any visible child or listed data. For
    // the new controller, visible leaves go into the parent's model and populated non-root groups
    // into groupNodes; otherwise leaves are forced visible.
    if (node != null) {
       int cnt =  node.getChildCount();
    
       if (node.isGroup()) {
          
          int visChildCount = 0;
          
          for (int i = 0; i < cnt; i++) {
          
              KvtMakroNode child = (KvtMakroNode) node.getChildAt(i);
        
              preload(child);
              
              if (child != null && child.isVisible()) {
                visChildCount++;
              }
          }
          
          node.setVisible(visChildCount > 0 || node.hasData());
          
          if (KvtMakroSelectionController.IS_NEW_CONTROLLER) {
            if (node.isVisible() && node.getParent() != null && node.model != null && node.model.getDataCount() > 0) {
                 groupNodes.addDataSorted(node);
            }
          }
       } else {
       
          if (KvtMakroSelectionController.IS_NEW_CONTROLLER) {
            if (((KvtMakroNode)node.parent) != null) {
              
              if (((KvtMakroNode)node.parent).model == null) {
                ((KvtMakroNode)node.parent).model = new SortedListModel();
              }
            
              if (node.isVisible()) { // filter invalid nodes
                 ((KvtMakroNode)node.parent).model.addDataSorted(node);
              }
            }
          } else {
             node.setVisible(true);
          }
        
       }
       
       node.sortAllAlphabetic();
       
       
    }
    

  }
  
  /**
   * Turns each two-character backslash-n sequence into a newline; the search resumes at the same
   * index because the replacement is one character shorter. For example "a\\nb" becomes "a",
   * newline, "b".
   */
  private static String convertToNewline(String str) {
  
    int index = str.indexOf("\\n");
    
    while (index >= 0) {
         str = str.substring(0, index) + '\n' + str.substring(index + 2);
         index = str.indexOf("\\n", index);
    }
      
    return str;
  }
  
  /**
   * Inverse of convertToNewline; the search resumes past the inserted backslash, so the inserted
   * 'n' is never matched again.
   */
  private static String convertFromNewline(String str) {
    int index = str.indexOf('\n');
    
    while (index >= 0) {
         str = str.substring(0, index) + "\\n" + str.substring(index + 1);
         index = str.indexOf('\n', index + 1);
    }
      
    return str;
  }
  
  private static void processLine(String line, Hashtable nodes, ResourceBundle logicBundle, 
                                  boolean isUserFavorite, Vector typeFilter, String sortString) {
  String[] names = null;                              
  if (line.length() > 0) {           
           
        String key = line;
        String value = null;
        
        int index = line.indexOf("=");
        
        
         
        // index > 0, so a line starting with "=" is treated as a bare path.
        if (index > 0) {
          key = line.substring(0, index).trim();
          
          int sortindex = key.indexOf("@");
          if (sortindex > 0) {
            // A sort string passed in by the caller takes precedence over one in the key.
            if (sortString == null) {
              sortString = key.substring(sortindex + 1).trim();
            }
             key = key.substring(0, sortindex);
          }
          
          value = line.substring(index + 1).trim();
                    
          
          // For example "$CODE_Init=a\\nb" stores "a", newline, "b" under key "Init"; no tree node
          // is created.
          if (key.startsWith(USER_CODE_PREFIX)) {
          
             codebuffer.put(key.substring(6).trim(), convertToNewline(value));
             return;
          }
          
          // check special formats for parameters -> name()
          
          if (value.endsWith(")")) {
             index = value.indexOf("(");
             
             // Empty parentheses produce no tokens, so names stays null.
             if (index >= 0) {
                StringTokenizer txt = new StringTokenizer(value.substring(index + 1, value.length() - 1).trim(), ",");
                value = value.substring(0, index).trim();
             
                if (dataBuffer == null) {
                   dataBuffer = new Vector(3);
                }
                
                while (txt.hasMoreElements()) {
                  dataBuffer.addElement(txt.nextElement());
                }
                
                if (dataBuffer.size() > 0) {
                   names = new String[dataBuffer.size()];
                
                   for (int i = 0; i < names.length; i++) {
                      names[i] = (String)dataBuffer.elementAt(i);
                   }
                   dataBuffer.setSize(0);
                }
             }

          }
        
        }

        // The very first line becomes the root with its whole key unsplit; later lines are
        // expected to start with that key.
        if (root == null) {
           root = new KvtMakroNode(key);
           nodes.put(key, root);
        } else {   
    
           String prefix = "";
           String nodeName = "";
        
           StringTokenizer tok = new StringTokenizer(key, ".");
           KvtMakroNode parent = root;
           KvtMakroNode node = null;
           boolean nodeAdded = false;
           
           
                   
           
           // handle parents
           
           while (tok.hasMoreElements()) {
              String nodeKey = (String) tok.nextElement();
              nodeKey = nodeKey.trim();
              
              if (prefix.equals("")) {
                 nodeName = nodeKey;
              } else {
                 nodeName = prefix + "." + nodeKey;
              }
              
              node = (KvtMakroNode) nodes.get(nodeName);
              
              if (node == null) {
                
                    node = new KvtMakroNode(nodeKey);
                    node.sortString = nodeKey;
                
                   // A new group has no value, so getMacroInfo returns null and checkNode accepts
                   // it.
                   if (typeFilter == null || checkNode(typeFilter, node)) {
                    node.isStatementNode = false;
                    
                    if (FAVORITE.equalsIgnoreCase(nodeKey)) {
                       favorite = node;
                       favorite.sortString = "0000000"; // sort always top
                    }
                 
                    parent.addChild(node);
                    nodes.put(nodeName, node);
                        
                  }
                  
              }
              
              prefix = nodeName;
              parent = node;
           } // terminate while...
                        
           // handle statement node
              
           if (!nodeAdded && value != null) {
              node = new KvtMakroNode(value);
              node.sortString = sortString;
           }
           
           node.isStatementNode = false;
           
           if (node != null && value != null) {
              
              // Leaves never hold tree children.
              node.setAllowsChildren(false);
              
              String logicValue = null;
              
              // ResourceBundle.getString throws for an unknown key, which leaves logicValue null.
              try {
                logicValue = logicBundle.getString(value);
              } catch (Exception e) {
                // ignore
              }
              
              if (logicValue != null) {
                 // The key stays the raw value, while the stored value becomes the bundle's
                 // statement text.
                 node.setValue(value, logicValue);
                 node.isStatementNode = true;
              } else {
                 node.setValue(value, value);
              }
            
              
           } 
           
           if (node != null) {
              
              // pass arg names to node
              node.names = names;
              
              node.isUserFavorite = isUserFavorite;
           }
           
              
           // The leaf is added only when no filter is set or its routine's return type matches. It
           // is registered under its value, which findMacrosInUnit checks.
           if (!nodeAdded && value != null && (typeFilter == null || checkNode(typeFilter, node))) {
               parent.addChild(node);
               nodes.put(value, node);
               nodeAdded = true;
           }
           
        }
      }
   }
       
   
   
   
  /**
   * An ANY type matches any filter, and a null type matches none; other types match by key,
   * ignoring case.
   */
  private static boolean checkType(Vector typeFilter, KStructType type) {
    
    if (type == null) {
      return false;
    }
    
    if (type instanceof KStructTypeAny) {
      return true;
    }
    
    Enumeration e = typeFilter.elements();
    
    while (e.hasMoreElements()) {
      String elem = (String) e.nextElement();
  
      if (elem.equalsIgnoreCase(type.getKey())) {
        return true;
      }
    }
    
    return false;
  }  
       
  /**
   * Routines pass when their return type matches, and routine variables when their type, resolved
   * through map-to and alias types, is a routine type with a matching return type. Any other
   * non-null info, such as a value string or user code, is rejected. Null info, as for groups, is
   * accepted.
   */
  @SuppressWarnings (value={"unchecked"})   
  private static boolean checkNode(Vector typeFilter, KvtMakroNode n) {
    
    Object o = n.getMacroInfo();
    
    if (o instanceof KStructRoutine) {
            KStructRoutine rout = (KStructRoutine) o;
            
            if (checkType(typeFilter, rout.getReturnType())) {
              return true;
            }
            
            return false;
      }
      if (o instanceof KStructVarRoutine) {
            KStructVarRoutine vr = (KStructVarRoutine) o;
            KStructType temp = ((KStructVar)vr).getKStructType();
            
            while (temp instanceof KStructTypeMapTo || temp.isAliasType())  {
              temp = temp.getKStructType();
            }
            
            if (temp instanceof KStructTypeRoutine) {
                if (checkType(typeFilter, ((KStructTypeRoutine)temp).getReturnType())) {
                  return true;
              }
        }
            return false; 
      }
      
     if (o != null) {
        return false;
     }
        
       
    
    return true;
  }
    
  /**
   * checks if the node is a group node or not
   * @return boolean true if the node is a group node
   *
   */
  public boolean isGroup() {
      // Leaves built by processLine always receive a value through setValue.
      return this.value == null;
  }
      
   
  /**
   * creates a makro tree node
   * @param key the key for the node
   */
  private KvtMakroNode(String key) {
    // Used for both groups and leaves inside processLine.
    super(key);
  }
  
  /**
   * creates a leaf node holding the given value (a favorite is marked by setUserFavorite)
   */  
  public KvtMakroNode(String key, String val) {
    // Leaf constructor; the node cannot hold children.
    super(key);
    this.setAllowsChildren(false);
    value = val;
  }
  
  /**
   * sets the key and the value of the node
   * @param key the key for the node (possibly unitname.routinename)
   */
  private void setValue(String key, String val) {
    
    // The tree element becomes the given key, which getKey returns.
    setElement(key);
    value = val;

  }
  
  
  
  
  /**
   * implements the toString method to get the label for the tree node
   * translated from the text file using the key
   * @return the element name for the tree node as string
   */
  public String toString() {
  
    // Groups and statements use the default translation, then the USERTEXTS source; other leaves
    // use the source translation. The key is the last fallback.
    if (isStatement() || value == null) {
    
      if (KvtTranslation.hasTranslationText(getKey())) {
           return KvtTranslation.getTranslationText(getKey());
      } 
      
      if (KvtTranslation.hasTranslationText(USERTEXTS, getKey())) {
           return KvtTranslation.getTranslationTextFrom(USERTEXTS, getKey());
      }
     
    } else {
       return KvtTranslation.getSourceTranslationText(getKey());
    }
       
    return getKey();
  }
  
  public Image getIcon() {
    
     // Icons exist only under IMM handling.
     if (KvtSystem.isIMMHandling) {
        return KvtGraphicEditorUtils.loadIcon(getKey());
     }
     
     return null;
  }
  
  
  /**
   * Changes the background color of the tree.
   * May be null. In this case the "normal" default background will be used 
   * (This will will be performed by the viewer). However if the background color
   * of a node can not be set a colour of its parent nodes in the tree should be 
   * searched.
   */
  public Object getBackground() {
    
     // Walks up the parents until one defines a background; outside IMM handling the result is
     // always null.
     if (KvtSystem.isIMMHandling) {
        
         Object c = KvtGraphicEditorUtils.getBackground(getKey());
         
         if (c == null && this.getParent() instanceof KvtMakroNode) {
            return ((KvtMakroNode)this.getParent()).getBackground();
         } else if (c != null) {
           return c;
         }
     }
     
     return null;
  }
  
  
  public KvtMakroNode getFavoriteNode() {
    // Static, so every node returns the same favorite group.
    return favorite;
  }
  
  public void reloadFavorites() {
     // Only drops the cached lines; they are re-read at the next rebuild after reset.
     favDefinition = null;
  }
  
  
  /**
   * gets the tree key for this node
   * @return String makro tree key
   */
  public String getKey() {
     return (String)getElement();   
  }
  
  /**
   * gets the value for a mako tree node which specifies the source code for the logic command
   * @return the source code for the makro
   */
  public String getValue() {
     return value;
  }
  

  /**
   * checks for equality
   *
   */    
  public boolean equals(Object o) {
      // Nodes are equal when their elements match and their values are equal or both null;
      // SortedListModel relies on this to skip duplicates.
      if (this == o) {
            return true;
      }
      
      if (o instanceof KvtMakroNode) {
          if (getElement().equals(((KvtMakroNode) o).getElement()))  {
                if (value != null) {
                   return value.equals(((KvtMakroNode) o).value);
                  
                } else {
                 return ((KvtMakroNode) o).value == null;
                }
          }
       }
      
      return false;
  }
  
   /**
   * overwrite of the hashCode method
   *
   */    
  public int hashCode() {
      // Matches equals: equal nodes share the value, or both have none and share the element.
      return value != null ? value.hashCode() : getElement().hashCode();
  }

  protected void setUserFavorite(boolean isUserFavorite) {
    this.isUserFavorite = isUserFavorite;
  }
  
   
  private void setVisible(boolean visible) {
     m_visible = visible;   
  }

   
  /**
   * Never returns null.
   */
  public KvtDefaultListModel getListModel() {
     if (model == null) {
        return m_emptyModel;
     }
     return model;
  }
  
  /**
   * returns true if the node is visible (used by the viewer)
   * @return boolean true if visible for the user
   *
   */
  public boolean isVisible() {
            
    // Rules in order: the favorite node is always shown; a hidden flag hides; then user level,
    // enable variable and hide attribute apply to structural nodes; finally the DO mode filter.
    // For example "userlevel_<path>=5" with a current user level of 3 hides the node.
    if (favorite == this) {
     return true;
    }
  
    if (!m_visible) {
      return false;
    }
    
    if (makroInfo == null) {
      getMacroInfo();
    }
    
    
    if (makroInfo instanceof KStructNode) {
       if (controlbundle != null) {
          
           String key = "userlevel_" + ((KStructNode)makroInfo).getPath();
          
           
           int userLevel = controlbundle.getIntProperty(key, -1);
           
           if (userLevel >= 0) {
              if (KvtSystem.getUserLevel() < userLevel) {
                return false;
              }
           }
       }
       
       
       String enable = (String) ((KStructNode)makroInfo).getAttribute("enable");
       String doHide = (String) ((KStructNode)makroInfo).getAttribute("hide");
       
       KStructNode par = ((KStructNode)makroInfo).getParent();
       
       // A routine without its own enable attribute inherits one from its unit.
       if (enable == null && par instanceof KStructTypeUnit) {
          enable = (String)((KStructTypeUnit)par).getAttribute("enable");
       }
       
       if (enable != null) {                    
           if (!isEnabled(enable)) {
               return false;
            }
       } 
       
       
       if (doHide != null && doHide.equalsIgnoreCase("true")) {
         return false;     
       }
       
    }
       
    // Groups have null info and stay visible in every DO mode. MODE_DO_LEFT keeps only structural
    // nodes with a "macro" attribute. MODE_DO_RIGHT keeps those with "do_allowed" on the node or
    // its unit, and otherwise keys listed in allowedDoCommands.
    if (ATTRIBUTE_FILTER > 0) {
    
        if (makroInfo instanceof KStructNode) {
          
          
          if (ATTRIBUTE_FILTER == MODE_DO_LEFT) {
            
               return ((KStructNode)makroInfo).containsAttribute("macro");
            
          } if (ATTRIBUTE_FILTER == MODE_DO_RIGHT) {
            
              if (((KStructNode)makroInfo).containsAttribute("do_allowed")) {
                return true;
              }
              
              KStructNode parent = ((KStructNode)makroInfo).getParent();
             
              if (parent instanceof KStructTypeUnit) {
                  return parent.containsAttribute("do_allowed");
              }

          } 
        }
        
        if (element instanceof String && makroInfo != null) {
            
            if (ATTRIBUTE_FILTER == MODE_DO_RIGHT) {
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
  
  public String getStringRepresentation() {
   // Tree nodes supply no string representation for the list interface.
   return null;
  }
  
  public String getVariableKey() {
  // Tree nodes supply no variable key for the list interface.
  return null;
  }
  
  /**
   * Insertion-sorted by sort string; a node whose sort string equals an existing one is dropped,
   * so two groups both sorting as "Math" appear once.
   */
  private static class SortedButtonModel extends KvtButtonMenuModel {
    
    
    public void addDataSorted(KvtMakroNode node) {
      for (int i = 0; i < this.size(); i++) {
         KvtMakroNode m = (KvtMakroNode) this.elementAt(i);
         
         
         int result = m.getSortString().compareTo(node.getSortString());
         
         if (result == 0) {
           return;            
         }
        
         if (result > 0) {
            addElement(node, i);
            return;
         }
         
      }
      
      addElement(node);
    }
    
  }
  
  /**
   * Inserts before the first entry with a larger sort string, so equal sort strings keep their
   * arrival order.
   */
  private static class SortedListModel extends KvtDefaultListModel {
    
    public void addDataSorted(KvtMakroNode node) {
      for (int i = 0; i < this.getDataCount(); i++) {
         KvtMakroNode m = (KvtMakroNode) this.getData(i);
         
         int result = m.getSortString().compareTo(node.getSortString());
         
         if (result > 0) {
            addData(node, i);
            return;
         }
         
      }
      
      addData(node);
    }
    
    public void addData(Object obj, int i) {
      // A node already listed, compared through equals, is not added again.
      if (contains(obj)) {
         return;
      } 
      
      super.addData(obj, i);
    }

  }
  
}
