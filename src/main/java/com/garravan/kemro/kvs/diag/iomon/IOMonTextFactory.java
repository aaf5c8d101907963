package com.garravan.kemro.kvs.diag.iomon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.InputPanelTitle;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Die Klasse erzeugt Texte auf Basis von I/O-Objekten.
 * Die Methoden arbeiten mit den Klassen
 * <ul>
 * <li> SysVar ..., die fuer jedes I/O-Objekt vom Variablen-Service
 * geliefert werden,
 * <li> KCat..., die fuer jedes I/O-Objekt vom IO-Service
 * geliefert werden.
 * </ul>
 */
public class IOMonTextFactory implements IoTextFactory  {

    private static final Category CAT = Category.getInstance(InputPanelTitle.class.getName());

  private static final String EMPTY_STR = "";

  public String SYSTEM_ALIAS_BUNDLE = "system.hmi.text.systemalias";


  /**
   * Tries to generate the text for an I/O-EndPoint.
   * If the endpoint has a long name, the text is taken from
   * <ul>
   * <li> the short text of the associated variable,
   * <li> the text of the SysVarTextObject for the endpoint,
   * <li> the long name itself,
   * </ul>
   * in this order. Otherwise the name of the endpoint is used.
   *
   * @param ep  the EndPoint for which the text should be generated.
   * @return  the generated description, null if the endpoint is null
   */
  public String createIoText(KCatEndpoint ep) {
    // Stays null only when ep is null.
    String ioText = null;
    if (ep != null) {
      // get text, using the variable name of the IO
      String epVarName = ep.getLongName();
      if (epVarName != null) {
        ResourceBundle sysAliasBundle = null;
        try {
            // A missing alias bundle is logged at debug level and the lookup continues with a null
            // bundle.
            sysAliasBundle = ResourceBundle.getBundle(SYSTEM_ALIAS_BUNDLE);
        }
        catch (MissingResourceException e) {
            CAT.kebaDebug(EMPTY_STR, e);
        }
        ioText = HmiVariableService.getService().getShortText(epVarName, sysAliasBundle);
        if (ioText == null) {
          // check if text is available for the endpoint
          String[] vals = SysVarTextObject.getShortLongTextForEndpoint(ep.getLongName());
          // pick the text based on the current unit mode
          if (vals != null) {
            // Unit modes 2 and 3 read the text at index 2, other modes at index 0. In those modes
            // the array needs at least three entries.
            int idx = 0;
            if ((KUnit.getUnitMode() == 2) ||
                (KUnit.getUnitMode() == 3)) {
              // in hybrid unit mode the text starts at index 2
              idx += 2;
            }
            ioText = vals[idx];
          }
        }

        // The last fallback is the long name, so an endpoint with a long name never yields null.
        if (ioText == null) {
          ioText = epVarName;
        }
      } else {
        ioText = ep.getName();
      }
    }
    return ioText;
  }

  /**
   * Generates the text for an IO which is not an EndPoint.
   * The attribute "name" of the KCatBaseObj object is used,
   * "IO" if the object is null.
   *
   * @param ioObj the kcat object whose text should be determined.
   */
  public String createIoName(KCatBaseObj ioObj) {
    if (ioObj != null)
      return ioObj.getName();
    // Fixed text for a null object.
    return "IO";
  }

  /**
   * Generates the description for an IO which is not an EndPoint.
   * The attribute "longname" of the KCatBaseObj object is used,
   * for hardware objects without long name the device name.
   *
   * @param ioObj the kcat object whose text should be determined.
   */
  public String createIoDescription(KCatBaseObj ioObj) {
    // ioObj must not be null. Objects of type 7 are cast to KCatHardwareObj. The result is never
    // null, only empty when no text exists.
    String desc = ioObj.getLongName();
    if (ioObj.getType() == 7 && desc == null)
      if (((KCatHardwareObj) ioObj).getDeviceName() != null)
        desc = ((KCatHardwareObj) ioObj).getDeviceName();
    if (desc == null)
      desc = EMPTY_STR;
    return desc;
  }

  /**
   * Generates the detail-description for an IO which is not an EndPoint.
   * The parent object is loaded via the HmiIOService to get its name.
   * If the parent cannot be loaded, only the name of the object is used.
   *
   * @param ioObj the kcat object whose text should be determined.
   * @return  the generated text in form of "parent : child".
   */
  public String createIoDetailDescription(KCatBaseObj ioObj) {
    int cpuId = ioObj.getCpuId();
    String fullPath = ioObj.getFullPath();
    // For "a.b.c" dpos is 3 and the parent path is "a.b". A path without a dot, or with its only
    // dot at index 0, gives an empty parent path.
    int dpos = fullPath.lastIndexOf('.');
    String parentPath = EMPTY_STR;
    if (dpos > 0 && dpos < fullPath.length())
      parentPath = fullPath.substring(0,dpos);
    //Access Parent object, we have to be sure that full parent object is loaded
    KCatBaseObj parent = null;
    HmiIOService service = HmiIOService.getService();
    try{
    	// Any failure to load the parent is swallowed, and only the object name is shown, e.g.
    	// "Parent : Child" versus "Child".
    	parent = service.getIOItemWithoutRead(cpuId,parentPath);
    }catch(Exception e){
    	// without a parent only the object name is shown
    }
    String parentText = EMPTY_STR;
    if (parent != null)
      parentText = createIoName(parent) + " : ";
    return parentText + createIoName(ioObj);
  }


  /**
   * Generates a short and a detailed description for an EndPoint (short and long text)
   * via the SysVarTextObject of the endpoint's variable.
   *
   * @param ep the EndPoint for which the text should be generated.
   * @return  the generated as an array of two elements [0]=short, [1]=long. <br>
   * If no text is found, both values are null.
   */
  public String[] createEPDescription(KCatEndpoint ep) {
    String[] res = new String[2];
    // Any exception, including a null variable, gives both entries as null.
    try {
      SysVarTextObject sysVar =
      HmiVariableService.getService().getTempVariable(ep.getLongName(), null, false);
      res[0] = sysVar.getName();
      res[1] = sysVar.getLangText();
    }
    catch (Exception ex) {
        res[0] = null;
        res[1] = null;
      // if an exception occurs, it just returns null as result
    }
    return res;
  }

  public String createLvShortDescription(KCatBaseObj obj) {
    // A null or non-endpoint object gives the empty string.
    if (obj instanceof KCatEndpoint) {
      return createIoText((KCatEndpoint) obj);
    }
    // for 'real' kcat objects, no second text is required so far
    return EMPTY_STR;
  }

  public String createLvDetailDescription(KCatBaseObj obj) {
    if (obj instanceof KCatEndpoint)
      return createIoText((KCatEndpoint) obj);
    // for 'real' kcat objects, no second text is required so far
    return EMPTY_STR;
  }
}
