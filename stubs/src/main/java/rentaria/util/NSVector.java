// Stand-in for rentaria.util.NSVector of the rentaria utility library, which no registry serves
// and whose other classes stand in the folders: the vector of the library, a java.util.Vector.
package rentaria.util;

import java.util.Vector;

public class NSVector extends Vector {

  public NSVector() {
    super();
  }

  public NSVector(int initialCapacity, int capacityIncrement) {
    super(initialCapacity, capacityIncrement);
  }
}
