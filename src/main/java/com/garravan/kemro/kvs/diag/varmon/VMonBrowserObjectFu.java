package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.UserManager;

import java.awt.Image;
import java.util.StringTokenizer;

/**
 * A tree object that represents a function block.
 */
public class VMonBrowserObjectFu extends VMonBrowserObject {

	/**
	 * Graphic representation for this container.
	 */
	private static final Image icon = ImageLoader.loadStdIcon("iconFu.gif");
	
    /**
     * If this filter is active function blocks with a name containing 
     * the prefix (member variable FILTER_PREFIX) are only displayed in 
     * the variable browser if the current user has a userlevel >= 
     * USER_LEVEL.
     */
    private static boolean FILTER_ACTIVE = false;
    /**
     * A function block whose name contains this prefix is only visible in
     * the variable browser tree with sufficient userlevel (see FILTER_ACTIVE).
     */
    private static String FILTER_PREFIX = null;
    /**
     * Current user must have at least this userlevel to see a function block, 
     * if FILTER_ACTIVE == true and the function block name contains 
     * FILTER_PREFIX.
     */
    private static int USER_LEVEL = 1;

    static {
        /* 
         * Read some needed configuration entries, if they are available.
         */
        String vmonIslCfg = Config.getStringProperty("VarMonIslCfg", null);
        // The entry has the form "prefix|level". For example "ABC|3" hides blocks whose name
        // contains "ABC" from users below level 3.
        if(vmonIslCfg != null) {
            StringTokenizer st = new StringTokenizer(vmonIslCfg,"|");
            // first token is the prefix
            if(st.hasMoreElements()) {
                // StringTokenizer skips empty tokens, so "|3" makes "3" the prefix and leaves the
                // level at 1. Any token after the second is ignored.
                FILTER_PREFIX = st.nextToken();
                FILTER_ACTIVE = true;
                // if userlevel was specified try to convert to int
                if(st.hasMoreElements()) {
                    try {
                        // A level that is not a number falls back to 1, and so does a missing
                        // level.
                        USER_LEVEL = Integer.parseInt(st.nextToken());
                    } catch(Exception e) {
                        USER_LEVEL = 1;
                    }
                }
            } else {
                FILTER_ACTIVE = false;
            } 
        } else {
            FILTER_ACTIVE = false;
        }
    }


	/**
	 * Creates a node for the given function block item.
	 * @param treeModel The model to create the node for.
	 * @param item The item to construct the node from.
	 */
	public VMonBrowserObjectFu(KvDefaultTreeDataModel treeModel, SvItem item) {
		super(treeModel, item.getName(), icon);
		
		// Starts with the placeholder child, as the other container nodes here do.
		addDummyNode();
	}

    /**
     * If the filter for function blocks is active, check the 
     * current user has a userlevel >= USER_LEVEL.
     * 
     * <p>Returns true, if the filter is not active, the current user has
     * a userlevel >= USER_LEVEL, or the function block name doesn't contain
     * FILTER_PREFIX.</p>
     * 
     * @return true, if the node may be displayed.
     * @see com.garravan.kemro.kvs.diag.varmon.VMonBrowserObject#isVisible()
     */
    public boolean isVisible() {
        // Matches the prefix anywhere in the displayed name, not only at its start. Blocks that
        // don't match are always shown.
        if(!(FILTER_ACTIVE && getData().toString().indexOf(FILTER_PREFIX) >= 0)) {
            return true;
        }
        
        return UserManager.getSharedInstance().getCurrentUser().getUserLevel()
        	>= USER_LEVEL;
    }

}
