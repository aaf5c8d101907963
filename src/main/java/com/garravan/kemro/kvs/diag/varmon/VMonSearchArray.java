/*
 * Walks every element of one PLC array and checks each against the search criteria inherited from
 * VMonSearchObj. Elements are fetched from the network client by an indexed path, and the index
 * advances with the last dimension fastest. A leaf element is compared directly and reported to
 * the listener. A branch element gets a child search object, stored in next, that searches its
 * members. The walk ends when all indices are visited, on abort, or on an element that ends the
 * array as described in search.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.io.IOException;

public class VMonSearchArray extends VMonSearchObj {
  private boolean checkAllItems = false;
  private boolean firstItem = true;
  private String arrayPath;
  private int [] lowerBound;
  private int [] upperBound;
  private int dimension;
  private int [] idx;
  private boolean endOfArray = false;
  
  public VMonSearchArray(SvItem root,String rootName) {
    super(root,rootName);
    try {
      SvArray array = (SvArray) root;
      dimension = array.getDimension();
      StringBuffer sb = new StringBuffer(rootName);
      lowerBound = array.getLowerBound();
      upperBound = array.getUpperBound();
      // idx starts as a copy of the lower bounds, so the first element visited is the lowest
      // corner of the array.
      idx = lowerBound.clone();
      for (int i=0;i<dimension;i++) {
        sb.append('[');
        sb.append(lowerBound[i]);
        sb.append("..");
        sb.append(upperBound[i]);
        sb.append(']');
      }
      arrayPath = rootName;
      String arrayRoot = rootName.substring(0,rootName.lastIndexOf(".")+1);
      endOfArray = false;
    } catch (Throwable t) {
      // pass on checked exceptions the constructor does not declare
      throw rethrow(t);
    }
  }
  
  public boolean search() throws NetworkException,IOException {
    boolean found = false;
    // A child search left in next from an earlier pass runs first, and its result counts toward
    // found.
    if (next != null) found = next.search();
    try {
      while (!endOfArray && !abort) {
        String varId = getArrayPath();
        SvItem child = HmiVariableService.getService().getNetworkClient().getItem(varId);
        // An index for which the client returns no item is skipped without ending the walk.
        if (child != null) {
          listener.searchingItem(varId);
          if (checkLeaf(child)) {
            found = searchLeaf(varId,child) || found;
          }else{
            if (checkBranch(child)) {
              boolean res = searchBranch(varId,child);
              found = found || res;
              // A branch element whose search finds nothing ends the walk, as does an element that
              // is neither leaf nor branch.
              if (!res) endOfArray = true;
            }else{
              endOfArray = true;
            }
          }
        }
        endOfArray = endOfArray || incrementArrayIndex(idx);
      }
    }catch(Exception e){
      Category.getInstance(VMonSearchArray.class.getName()).debug(null, e);
    }
    return found;
  }
  private boolean searchBranch(String branchId,SvItem branch) throws NetworkException,IOException {
    boolean found = false;
    if (searchBranches) {
      if (compareBranch(branch)) {
        found = true;
        listener.foundItem(branchId,branch,null);
      }
    }
    // search childs
    next = VMonSearchObj.getObject(branch,branchId);
    if (next != null) {
      boolean res =next.search();
      found = found || res;
    }
    return found;
  }
  private boolean searchLeaf(String leafId,SvItem leaf) throws NetworkException,IOException{
    boolean found = false;
    // When branches are searched, leaves are matched with the same compareBranch test and their
    // variable is fetched. Otherwise compareLeaf does both, returning null on no match.
    if (searchBranches) {
      if (compareBranch(leaf)) {
        KVariable var = getVariable(leafId,leaf);
        listener.foundItem(leafId, leaf, var);
        found = true;
      }
    }else{
      KVariable var = compareLeaf(leafId,leaf);
      if (var != null) {
        listener.foundItem(leafId, leaf, var);
        found = true;
      }
    }
    return found;
  }
  
  /**
   * Works like an odometer. Example with bounds [0..1][0..2]: from [0,2], the last index goes to 3
   * > 2 and wraps to 0, then the first goes to 1, giving [1,0] and false. From [1,2] both wrap to
   * [0,0], returning true to signal the end. With dimension 0 it returns true at once.
   */
  private boolean incrementArrayIndex(int []idxArray) {
    boolean incement = true;
    for(int lastIdx=dimension-1;lastIdx>=0;lastIdx--) {
      idxArray[lastIdx] = idxArray[lastIdx]+1;
      if (idxArray[lastIdx] > upperBound[lastIdx]) {
        idxArray[lastIdx] = lowerBound[lastIdx];
        continue;
      }
      incement = false;
      break;
    }
    return incement;
  }

  private String getArrayPath() {
    // Example: arrayPath "Ax.pos" with idx [1,0] gives "Ax.pos[1,0]".
    StringBuffer sb = new StringBuffer(arrayPath);
    sb.append("[");
    for(int i=0;i<dimension;i++) {
      sb.append(idx[i]);
      if (i<dimension-1) {
        sb.append(',');
      }
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * At the call site T is inferred as RuntimeException. The unchecked cast to T is erased, so the
   * original Throwable is thrown unchanged without the compiler asking for a declaration. The
   * RuntimeException return type only lets the caller write "throw".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
