package com.garravan.kemro.kvs.teach.framework.widgets;

/** Should be implemented by nodes, where the actual selected element provide
 * detailed information about this element.
 *
 */
public interface KvtDetailNodeInterface {
    /** returns true if the actual selected element is detailed.
     */
    public boolean hasDetails();
    /** shows the overlay-dialog.
     */
    public void showDetails();
}
