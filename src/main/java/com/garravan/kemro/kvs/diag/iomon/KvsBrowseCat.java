/*
 * Offers two ways to browse the IO catalog. Static methods fetch the filtered "IO" item tree of
 * every CPU from HmiIOService, read bus and type 7 objects, and keep the result buffered for
 * IOMonTreePanel. Instances are tree nodes that load their children only when expanded, and all of
 * them attach to one shared static model whose data-less root gets one child per CPU.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatalogTypes;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;

import java.util.Vector;

public class KvsBrowseCat extends KvDefaultTreeNode {
  /**
   * Created with null data, so the constructor skips setData and toString gives an empty string.
   */
  private static KvsBrowseCat root = new KvsBrowseCat(null);
  private static KvDefaultTreeDataModel model = new KvDefaultTreeDataModel(root);
  private boolean isExpanded = false;
  private static KCatBaseObjTree bufferedTree;

  public KvsBrowseCat(KCatBaseObj data) {
    if (data != null) {
      setData(data, model);
    }
  }

  public static KvsBrowseCat getCatalog() {
    return root;
  }

  /**
   * If getFilteredTree throws, the field keeps its previous value.
   */
  public static void bufferTree(int[] types) throws Exception {
    bufferedTree = getFilteredTree(types);
  }

  public static KCatBaseObjTree getBufferedTree() {
    return bufferedTree;
  }

  /**
   * After this call, getBufferedTree returns null until bufferTree runs again.
   */
  public static void cleanup() {
    bufferedTree = null;
  }

  /**
   * Requests the item tree of each CPU index from 0 to the CPU count, skips null results and moves
   * the rest to the front, so a child's position need not match its CPU index; for example, with
   * three CPUs where CPU 1 returns null, the children are the trees of CPUs 0 and 2.
   */
  public static KCatBaseObjTree getFilteredTree(int[] types, boolean osBus) throws Exception { 
    HmiIOService service = HmiIOService.getService();

    int cpus = HmiTaskService.getService().getCpuCount();
    KCatBaseObjTree ret = new KCatBaseObjTree();
    KCatBaseObjTree[] catalog = new KCatBaseObjTree[cpus];
    int count = 0;
    for (int i = 0; i < cpus; ++i) {
      KCatBaseObjTree tree = service.getItemTree(i, "IO", types);
      if (tree != null) {
        catalog[count] = tree;
        count++;
      }
    }
    if (count != cpus) {
      // nicht auf allen CPUs konnte erfolgreich auf den Katalog zugegriffen
      // werden
      KCatBaseObjTree[] tmp = new KCatBaseObjTree[count];
      System.arraycopy(catalog, 0, tmp, 0, count);
      ret.setChildren(tmp);
    }
    else {
      ret.setChildren(catalog);
    }

    readObjects(ret, osBus);

    return ret;
  }

  public static KCatBaseObjTree getFilteredTree(int[] types) throws Exception {
    return getFilteredTree(types, false);
  }

  /**
   * Works bottom-up, reading children before the node itself; a node is read through readIOItem
   * only if its type is 7 or its node-info type is an IO bus, and a failed read returns before the
   * axis check for that node only.
   */
  protected static void readObjects(KCatBaseObjTree node, boolean osBus) {
    HmiIOService service = HmiIOService.getService();

    KCatBaseObjTree[] children = node.getChildren();

    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        readObjects(children[i], osBus);
      }
    }

    if (node.getData() != null) {
      if ((node.getData().getType() == 7)  
          || KCatalogTypes.isIoBus(node.getData().getNodeInfo().getType())) {
        KCatBaseObj obj = node.getData();
        try {
          service.readIOItem(obj);
        }
        catch (Exception e) {
          return;
        }
        // For a type 7 axis device that has no child of type 17, the service's axis object is
        // added as a new first child ahead of the existing ones; for example, two children become
        // three, with the old ones at positions 1 and 2.
        if ((node.getData().getType() == 7) && (KCatalogTypes.isAxisDevice((KCatHardwareObj) obj))) {
          /*
           * Wenn per Software eine Achse konfiguriert werden kann,
           * so wird im Katalog ein Eintrag als Von-Achse-generierter Knoten
           * generiert. In diesem Fall wird ein nachtreglicher Check ausgefuehrt
           * ob es einen Achsknoten geben sollte, aber keiner genereiert wurde.
           * Falls das der Fall ist, dann wird aus den Achsstammdaten ein Achsknoten
           * erzeugt und hinzugefuegt.
           */
          int childsLen = 0;
          if (children != null) {
            childsLen = children.length;
          }
          boolean found=false;
          for(int i=0; i<childsLen; i++) {
            if (children[i].getData().getType() == 17) {
              found=true;
              break;
            }
          }
          if (!found) {
            KCatAxisObj axis = HmiIOService.getService().getAxis((KCatHardwareObj) obj);
            /*
             * KCatAxisObj ist Beschreibungsobjekt fuer ein Achse.
             * Wenn die Achsdaten in der Geraetedefinition enthalten sind, 
             * dann muss der Knoten nur dann hinzugefuegt werden falls noch
             * kein Knoten definiert ist
             */
            if (axis != null) {
              // generierten Knoten hinzufuegen
              KCatBaseObjTree hwObjTree[];
              if (children != null) {
                hwObjTree = new KCatBaseObjTree[childsLen+1];
                System.arraycopy(children, 0, hwObjTree, 1, childsLen);
              }
              else {
                hwObjTree = new KCatBaseObjTree[1];
              }
              hwObjTree[0] = new KCatBaseObjTree();
              hwObjTree[0].setData(axis);
              node.setChildren(hwObjTree);
            }
          }
        }
      }
    }
  }

  public static String getPathName(KCatBaseObjTree[] catBaseObjTreeArray) {
    return IOMonUtil.createName(catBaseObjTreeArray);
  }

  /**
   * Loads children once: the root gets one child per CPU, each holding a KCatBaseObj with the CPU
   * id and a NodeInfo with the CPU name; CPU nodes ask the service for that CPU's "IO" items, and
   * deeper nodes ask for the sub-items of their own object.
   */
  public void expandNode() throws Exception {
    HmiIOService service = HmiIOService.getService();

    if (isExpanded) {
      return;
    }

    // The flag is set before loading. If loading the subitems throws, the flag is reset so that a
    // later call loads them again.
    isExpanded = true;

    // Identity comparison with the shared root decides which of the three loading cases applies.
    if (this == root) {
      HmiTaskService tService = HmiTaskService.getService();
      int cpus = tService.getCpuCount();
      for (int i = 0; i < cpus; ++i) {
        String cpuName = tService.getCpuName(i);
        KCatBaseObj obj = new KCatBaseObj();
        obj.setCpuId(i);
        obj.setNodeInfo(new NodeInfo(cpuName, -1, -1, -1));
        add(new KvsBrowseCat(obj), model);
      }
    }
    else {
      KvsBrowseCat parent = (KvsBrowseCat) getParent();
      KCatBaseObj obj = (KCatBaseObj) getData();

      Vector items = null;
      try {
        if (parent != root) {
          items = service.getSubItems(obj);
        }
        else {
          items = service.getSubItems(obj.getCpuId(), "IO");
        }
      }
      catch (Exception e) {
        isExpanded = false;
        throw e;
      }

      if (items != null) {
        // create subnodes.
        for (int i = 0; i < items.size(); ++i) {
          obj = (KCatBaseObj) items.elementAt(i);
          add(new KvsBrowseCat(obj), model);
        }
      }
    }
  }

  public String toString() {
    KCatBaseObj data = (KCatBaseObj)getData();
    if (data == null) {
      return "";
    }
    return data.getName();
  }

  /**
   * Skips path[0], the root, joins the names of the other nodes with dots and removes the final
   * dot; for example, a path of the root, "A" and "B" gives "A.B". Every element after the first
   * must be a KvsBrowseCat.
   */
  public String buildItemPath(Object[] path) {
    StringBuffer name = new StringBuffer();

    for (int i = 1; i < path.length; ++i) {
      KvsBrowseCat node = (KvsBrowseCat) path[i];
      node.appendItemPathText(name);
    }

    int len = name.length();
    if (len > 0 && name.charAt(len-1) == '.') {
      name.setLength(len - 1);
    }
    return name.toString();
  }

  /**
   * Subclasses can change the text a node adds to the path; the trailing dot is removed by
   * buildItemPath.
   */
  protected void appendItemPathText(StringBuffer pathName) {
    pathName.append(toString());
    pathName.append('.');
  }

}
