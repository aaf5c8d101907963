/*
 * A tree node whose children are created on first use: the overridden child accessors call
 * checkChildrenLoaded, which runs the subclass's loadChildren once per node. Calling
 * setLoaded(false) lets the next access load again.
 */
package com.garravan.kemro.kvs.teach.framework.model.tree;

public abstract class KvtLoadableTreeNode extends KvtDefaultTreeNode {
    
    private boolean isLoaded=false;
    
    protected KvtLoadableTreeNode(Object element) {
        super(element);
    }
    
    public void setLoaded(boolean b){
        isLoaded=b;
    }
    
    public KvtTreeNodeInterface getChildAt(int childIndex){
        checkChildrenLoaded();
        return super.getChildAt(childIndex);
    }
    
    public int getChildCount(){
        checkChildrenLoaded();
        return super.getChildCount();
    }
    
    public int getChildIndex(KvtTreeNodeInterface node){
        checkChildrenLoaded();
        return super.getChildIndex(node);
    }
    
    public boolean isLoaded(){
        return isLoaded;
    }
    
    protected void checkChildrenLoaded(){
        
        boolean shouldLoad = false;
        
        // Tests and sets the flag under the lock so only one caller triggers the load, and
        // loadChildren then runs outside the lock. A node that does not allow children is still
        // marked loaded, so it never loads.
        synchronized (this){
            shouldLoad = !isLoaded && getAllowsChildren();
            setLoaded(true);
        }
        
        if( shouldLoad )
            loadChildren();
    }
    
    protected abstract void loadChildren();

   /**
    * @see KvtTreeNodeInterface#hasDetails()
    */
   public boolean hasDetails() {
     return false;
   }

   /**
    * @see KvtTreeNodeInterface#showDetails()
    */
   public void showDetails() {
   }
}
