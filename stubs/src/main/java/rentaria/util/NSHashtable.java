// Stand-in for rentaria.util.NSHashtable of the rentaria utility library, which no registry serves:
// the hash table of the library, a Dictionary, as java.util.Hashtable.
package rentaria.util;

import java.util.Hashtable;

public class NSHashtable extends Hashtable {

  public NSHashtable() {
    super();
  }

  public NSHashtable(int initialCapacity) {
    super(initialCapacity);
  }
}
