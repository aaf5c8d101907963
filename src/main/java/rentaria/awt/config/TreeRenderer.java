package rentaria.awt.config;

import rentaria.datasource.tree.TreeNode;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rendering support for tree widgets.
 */
public interface TreeRenderer  extends ItemSelectionRenderer  {
    /**
     * Get the number of pixels for indenting a level.
     *
     * @param c a specification of the tree
     */
    public int getTreeIndentWidth           (Component c);

    /**
     * Draw the expanded/selected marker
     * in a tree node.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the marker
     * @param stt the state of the marker
     * @param nd the relevant tree node
     * @param ctx a specification of the cell
     */
    public void drawMarker              (Graphics gr, 
                                         Rectangle bnd, long stt,
                                         TreeNode nd, 
                                         Component ctx);


    /**
     * Is a point in the marker?
     *
     * @param bnd a rectangle describing the bounds of the marker
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @param stt the state of the marker
     * @param ctx a specification of the cell
     */
    public boolean inMarker             (Rectangle bnd,
                                         int x, int y, 
                                         long stt, 
                                         Component ctx);  

}
