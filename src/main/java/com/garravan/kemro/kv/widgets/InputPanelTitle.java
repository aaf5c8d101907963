/*
 * Builds the display strings for HMI variables and catalog endpoints: an input-panel title picked
 * by the "InputPanelTitle" setting, a help text ending in the variable's hardware path, and short
 * and long IO texts. The IO text methods try sources in turn: for short texts first the variable
 * service with the system alias bundle, then the text array from SysVarTextObject for the
 * endpoint's long name, then the optional factory, and last the long name itself. An endpoint
 * without a long name falls back to its plain name. Both IO text methods share one factory, built
 * once when the class loads.
 */
package com.garravan.kemro.kv.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.Config;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class InputPanelTitle
{

    private static final Category CAT 
        = Category.getInstance(InputPanelTitle.class.getName());
    /**
     * Declared after CAT, so CAT already exists when createFactory logs during class loading;
     * stays null when no factory class is configured, cannot be created, or is not an
     * IoTextFactory.
     */
    private static IoTextFactory factory = createFactory();
    public static final String SYSTEM_ALIAS_BUNDLE = "system.hmi.text.systemalias";

    public static String createInputPanelTitle(KVariable var)
    {
        String title = "";
        if (var != null) {
            // An unset property counts as "short"; any unknown value gives an empty title, as does
            // a null variable.
            String type = Config.getStringProperty("InputPanelTitle", "short");
            if(type.equalsIgnoreCase("short")) { 
                title = var.getKurzText(); 
            } else if(type.equalsIgnoreCase("long")) {
                title = var.getLangText(); 
            } else if(type.equalsIgnoreCase("shortLongUnit")) {
                // Example: short text "A", long text "B" and unit text "mm" give "A|B|mm".
                title = new StringBuffer()
                        .append(var.getKurzText()).append('|')
                        .append(var.getLangText()).append('|')
                        .append(var.getUnit().getUnitText())
                        .toString(); 
            } else { 
                title = "";
            }
        }
        return title;
    }

    public static String createHelpString(KVariable var)
    {
        if (var == null) {
            return "";
        }
        String help = var.toString();
        HmiVariableService sysVarService = HmiVariableService.getService();
        // The label is appended before the lookup, so a failed or null lookup still leaves
        // "HW-Pfad" followed by its padding and nothing else on that line.
        help = new StringBuffer().append(help).append("\n").append("HW-Pfad         ").toString();
        try {
            String hwPath = sysVarService.getHWPath(var.getName());
            if (hwPath != null) {
                help = new StringBuffer().append(help).append(hwPath).toString();
            }
        } catch (NetworkException ne) {
            CAT.debug(ne.toString());
        } catch (IOException ioe) {
            CAT.debug(ioe.toString());
        }
        return new StringBuffer().append(help).append("\n").toString();
    }

    public static String createIoText(KCatEndpoint endPoint)
    {
        String text = null;
        if (endPoint != null) {
            String longAlias = endPoint.getLongName();
            if (longAlias != null) {
                ResourceBundle systemAlias = null;
                try {
                    // A missing bundle only leaves systemAlias null; the service is still asked
                    // for the short text.
                    systemAlias = ResourceBundle.getBundle(SYSTEM_ALIAS_BUNDLE);
                } catch (MissingResourceException ignore) {
                    CAT.kebaDebug("", ignore);
                }
                HmiVariableService sysVarService = HmiVariableService.getService();
                text = sysVarService.getShortText(longAlias, systemAlias);
                if (text == null) {
                    String[] shortLong = SysVarTextObject.getShortLongTextForEndpoint(endPoint.getLongName());
                    if (shortLong != null) {
                        // Index 0 holds the short text of the first pair; the offset moves it to
                        // index 2.
                        int offset = 0;
                        // unit modes 2 and 3 use the second text pair
                        if(KUnit.getUnitMode() == 2 ||
                                KUnit.getUnitMode() == 3)
                            offset+=2;
                        text = shortLong[offset];
                    }
                }
                if (text == null) {
                    // Reached only when neither the service nor the array supplied a text; a null
                    // from the factory also falls back to the long name.
                    if (factory != null) {
                        text = factory.createIoText(endPoint);
                        if (text == null) {
                            text = longAlias;
                        }
                    } else {
                        text = longAlias;
                    }
                }
            } else {
                // With no long name every lookup is skipped; a null endpoint returns null, unlike
                // the empty string of the title methods.
                text = endPoint.getName();
            }
        }
        return text;
    }

    public static String createIoLongText(KCatEndpoint endPoint)
    {
        String text = null;
        if (endPoint != null) {
            String longAlias = endPoint.getLongName();
            if (longAlias != null) {
                // Unlike createIoText, the variable service and alias bundle are not consulted for
                // long texts.
                String[] shortLong = SysVarTextObject.getShortLongTextForEndpoint(endPoint.getLongName());
                if (shortLong != null) {
                    // Index 1 holds the long text of the first pair, index 3 after the offset.
                    int offset = 1;
                    // unit modes 2 and 3 use the second text pair
                    if(KUnit.getUnitMode() == 2 ||
                            KUnit.getUnitMode() == 3)
                        offset+=2;
                    text = shortLong[offset];
                }
                if (text == null) {
                    if (factory != null) {
                        // The factory has only the one text method, so the long text falls back to
                        // the same text as the short one.
                        text = factory.createIoText(endPoint);
                        if (text == null) {
                            text = longAlias;
                        }
                    } else {
                        text = longAlias;
                    }
                }
            } else {
                text = endPoint.getName();
            }
        }
        return text;
    }


    private static IoTextFactory createFactory()
    {
        IoTextFactory factory = null;
        // Without the property no class is loaded and the factory stays null.
        String factoryClass = Config.getStringProperty("IoTextFactory", null);
        if (factoryClass != null) {
            try {
                Object aFactory = Class.forName(factoryClass).newInstance();
                // An instance of any other type is dropped without a log entry, leaving the
                // factory null.
                if (aFactory instanceof IoTextFactory) {
                    factory = (IoTextFactory) aFactory;
                }
            } catch (ClassNotFoundException e) {
                CAT.debug(e.toString());
            } catch (IllegalAccessException e) {
                CAT.debug(e.toString());
            } catch (InstantiationException e) {
                CAT.debug(e.toString());
            }
        }
        return factory;
    }

}
