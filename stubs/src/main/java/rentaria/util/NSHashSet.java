// Stand-in for rentaria.util.NSHashSet of the rentaria utility library, which no registry serves:
// the hash set of the library, as java.util.HashSet.
package rentaria.util;

import java.util.HashSet;

public class NSHashSet extends HashSet {
}
