/*
 * Lists drive roots on VxWorks and inherits the event-queue handling of the older-Java variant.
 */
package com.garravan.kemro.kv.util;

import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvUtilitiesVxWorks extends KvUtilitiesJava11 {
   private static final char DELIM = KvConstants.FILE_DELIMITER;
   private static final int MAX_ROOTS = 20;

   protected File[] _getRoots() {
      Vector list = new Vector();
      File file = null;

      try {
         ResourceBundle rb = ResourceBundle.getBundle("hmicfg");
         // DriveNames is split on '|', each name is prefixed with DELIM, and only paths that exist
         // are kept. A missing bundle or key is logged and leaves the list empty.
         StringTokenizer st = new StringTokenizer(rb.getString("DriveNames"), "|");

         while(st.hasMoreTokens()) {
            file = new File(new StringBuffer().append(DELIM).append(st.nextToken()).toString());
            if (file.exists()) {
               list.addElement(file);
            }
         }
      } catch (Exception e) {
         CAT.debug(null, e);
      }

      // Fall back to probing the default hard disk names.
      if (list.isEmpty()) {
         // Tries harddisk0 through harddisk19, the same count as MAX_ROOTS.
         for(int i = 0; i < 20; ++i) {
            file = new File(new StringBuffer().append(DELIM).append("harddisk").append(i).toString());
            if (file.exists()) {
               list.addElement(file);
            }
         }
      }

      File[] roots = new File[list.size()];
      list.copyInto(roots);
      return roots;
   }
}
