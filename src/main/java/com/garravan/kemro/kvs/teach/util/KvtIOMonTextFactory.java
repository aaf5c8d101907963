package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.diag.iomon.IOMonTextFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text factory for the IoTrees that replaces node names (or the part
 * of a name before a ':') by aliases from the "IoMonitorAlias"
 * resource bundle, if such an alias exists.
 */
public class KvtIOMonTextFactory extends IOMonTextFactory {

    private ResourceBundle res = null;

    /** constructor */
    public KvtIOMonTextFactory() {
        super();
        try {
            res = ResourceBundle.getBundle("IoMonitorAlias");
        }
        catch (MissingResourceException mre) {
            //do nothing
        }
    }

    /**
     * Returns null when the bundle is missing, the key is null or the key has no alias.
     */
    private String getAlias(String key) {
        String rv = null;
        if (res != null && key != null) {
        
            try {
                rv = res.getString(key);

            }
            catch (Exception e) {

            }
        }
        return rv;
    }

    /**
     * Creates and returns the name of a node.
     * @param obj the object to create the name from
     * @return the name for name for category, group, ...
     * nodes in the IoTree.
     */
    public String createIoName(KCatBaseObj obj) {

        // "IO" is returned only for a null object.
        String rv = "IO";
        if (obj != null) {

            String val = obj.getName();
            String alias = getAlias(val);

            if (alias != null) {
                rv = alias;
            }
            else {
                // Only a colon after the first character splits the name, e.g. "DI:3" with alias
                // "Inputs" for "DI" gives "Inputs:3"; a name starting with ':' stays unchanged.
                int index = val.indexOf(':');

                if (index > 0) {
                    alias = getAlias(val.substring(0,index));
                    if (alias != null) {
                        rv = alias + val.substring(index);
                    }
                    else {
                        rv = val;
                    }
                }
                else {
                    rv = val;
                }
            }
        }
        return rv;
    }
}
