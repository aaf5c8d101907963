/*
 * Reads string and integer-list settings from a resource bundle whose base name can be replaced at
 * run time, answering with the key itself when a value is missing.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class KvtConfig {
    
    private static String CONFIG_PROPERTY="com/garravan/kemro/kvs/teach/cfg/KvtCfg";

    /**
     * Affects only later lookups, since getString asks ResourceBundle.getBundle for the bundle on
     * each call.
     */
    public static void setConfigProperty(String cfgPath) {
        CONFIG_PROPERTY = cfgPath;
    }
    
    /*
     * get config string from properties file
     */
    public static String getString(String name) {

        // A missing bundle or key throws MissingResourceException, which is logged and answered
        // with the key, so a missing value looks like one equal to its key.
        try {
            ResourceBundle res= ResourceBundle.getBundle(CONFIG_PROPERTY);
            if (res==null) return name;
            String result=res.getString(name);
            if (result==null)
                    return name;
            else
                    return result;
        } catch (MissingResourceException me) {
            KvtLogger.error(KvtConfig.class,me.getMessage());
            return name;
        }
    }
    
    
    /**
     * Parses a "|"-separated list, e.g. "40| 120 |60" gives {40, 120, 60}; a missing key gives
     * null, as does any non-numeric token, which is logged.
     */
    public static int[] getTableWidths(String name) {
        try {
            String tmp=getString(name);
            if (tmp==null||tmp.equals(name)) return null;
            StringTokenizer st=new StringTokenizer(tmp,"|");
            int[] result=new int[st.countTokens()];
            int idx=0;
            while (st.hasMoreTokens()) {
                int cnt=Integer.parseInt(st.nextToken().trim());
                result[idx++]=cnt;
            }
            return result;
        } catch(Exception e) {
            KvtLogger.error(KvtConfig.class,e.getMessage());
            return null;
        }
    }


}
