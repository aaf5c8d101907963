package com.garravan.kemro.kvs.teach.mask;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.junit.Test;

/**
 * The teach view opens its screens by the controller classes KvtMainMenuClasses names for each
 * main menu entry; each must exist and have its screen in the teach view's mask file.
 */
public class MainMenuClassesTest {

    @Test
    public void everyMainMenuEntryNamesAControllerWithItsScreen() throws Exception {
        Properties classes = new Properties();
        InputStream in = getClass().getResourceAsStream("/KvtMainMenuClasses.properties");
        classes.load(in);
        in.close();
        InputStream masks = getClass().getResourceAsStream("/com/garravan/kemro/kvs/teach/mask/KvtMask.xml");
        String maskFile = new String(masks.readAllBytes(), "UTF-8");
        masks.close();
        assertTrue(classes.size() > 0);
        for (Enumeration e = classes.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            StringTokenizer st = new StringTokenizer(classes.getProperty(key), "|");
            while (st.hasMoreTokens()) {
                Class c = Class.forName(st.nextToken().trim(), false, getClass().getClassLoader());
                assertTrue(key + ": " + c.getName(),
                    com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController.class.isAssignableFrom(c));
                String name = c.getName().substring(c.getName().lastIndexOf('.') + 1);
                assertTrue(key + ": no MASKDEF " + name, maskFile.indexOf("<MASKDEF key=\"" + name + "\"") >= 0);
            }
        }
    }
}
