/*
 * Renders the I/O monitor's component list onto a print Page as a title line followed by one table
 * per component category. setComponents must be called first, since it stores the component Vector
 * and filter settings that every other method reads. printComponents walks a fixed sequence of
 * type codes and skips codes the enabled filter rejects. For each remaining code, getTableData
 * picks the matching catalog objects and a per-type row builder turns each one into a Vector of
 * cell strings, which addTable copies into a table model. Byte-array components take a separate
 * path through addBaIO, which prints one hex dump table per component.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBAData;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatDoubleDataObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatInt64DataObj;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.util.MultiResourceBundle;

import java.util.Vector;

public class IOMonContainerPrint {
  private Vector components;

  /**
   * Header resource keys and column widths are paired per table: each header array and its width
   * array keep the same length, one entry per printed column, in the order the matching row
   * builder adds its cells.
   */
  private final String[] headerKeysDIO = { "printTabShortName", "printTabName", "printTabPLC", "printTabClamp", "printTabState" };
  private final String[] headerKeysDataEp = { "printTabShortName", "printTabName", "printTabPLC", "printTabClamp", "printTabState",
      "printTabUnit" };
  private final int[] colWidthDataEp = { 50, 370, 50, 50, 80, 40 };
  private final int[] colWidthDIO = { 60, 380, 60, 60, 80 };

  private final String[] headerKeysAIO = { "printTabShortName", "printTabName", "printTabPLC", "printTabClamp", "printTabState",
      "printTabUnit" };
  private final int[] colWidthAIO = { 50, 370, 50, 50, 80, 40 };

  /**
   * Widths for the byte dump tables built in addBaIO.
   */
  private final int[] colWidthBA = { 48, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37 };

  private final String[] headerKeysAxis = { "printTabDriveComState", "printTabDriveComControl", "printTabSetPosition",
      "printTabActPosition" };
  private final int[] colWidthAxis = { 160, 160, 160, 160 };

  /**
   * Key arrays passed to the resource lookup in the constructor; index 0 is the off/inactive text
   * and index 1 the on/active text, as boolToString and getTitle read them, while errorTab indexes
   * match ERR_SHORTCUT and ERR_BREAK.
   */
  private final String[] defaultStateTab = { "stateOff", "stateOn" };
  private final String[] defaultHwStateTab = { "stateHwInactive", "stateHwActive" };
  private final String[] defaultErrorTab = { "stateShortcut", "stateBreak" };

  private static final String PROFILENAME_AXIS = "com.garravan.kemro.kvs.diag.iomon.text.drivesTx";

  private static final int ERR_SHORTCUT = 0;
  private static final int ERR_BREAK = 1;

  // this value specifies how many columns the title will have at least.
  // the state informations will be placed at the back border of the table.
  private static final int MAX_TITLE_LEN = 80;

  private String txtForceActive;

  private String[] stateTab;
  private String[] stateHwTab;
  private String[] errorTab;

  /**
   * Formats axis positions when the axis is not in raw position mode.
   */
  protected DecimalFormat2 formatPosition = new DecimalFormat2(4, 4);

  private IOMonFilter m_filter;
  private boolean m_enableFilter;

  /**
   * Resolves the localized state, hardware state and error text arrays plus the force label once,
   * so the row builders only index into them.
   */
  public IOMonContainerPrint() {
    stateTab = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", defaultStateTab);
    stateHwTab = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", defaultHwStateTab);
    errorTab = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", defaultErrorTab);
    txtForceActive = MultiResourceBundle.getStringResource(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", "stateForce");

  }

  /**
   * Must run before printComponents; the vector is stored by reference here, so changes made to it
   * later show up in the next print. With enableFilter true the filter must be non-null, since
   * printComponents queries it for every type code.
   */
  public void setComponents(Vector components, KCatBaseObj defbaseobj, IOMonFilter filter, boolean enableFilter) {
    this.components = components;
    this.m_filter = filter;
    this.m_enableFilter = enableFilter;
  }

  /**
   * Prints the title, then tables in a fixed order: digital, analog, PLC analog, byte arrays,
   * drives, then numerical data endpoints. A type code is printed when filtering is off or the
   * filter selects it, and a code whose components yield nothing adds nothing to the page.
   */
  public void printComponents(Page page) {
    page.addText(getTitle());
    page.addText("\n\n");

    // digital I/O
    String[] headerDIO = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", headerKeysDIO);
    if (m_enableFilter == false || m_filter.isElementSelected(2)) {
      addTable(page, 2, headerDIO, colWidthDIO);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(3)) {
      addTable(page, 3, headerDIO, colWidthDIO);
    }

    // analog I/O
    String[] headerAIO = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", headerKeysAIO);
    if (m_enableFilter == false || m_filter.isElementSelected(0)) {
      addTable(page, 0, headerAIO, colWidthAIO);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(1)) {
      addTable(page, 1, headerAIO, colWidthAIO);
    }

    // PLC analog and byte array I/O
    String[] headerAIO2 = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", headerKeysAIO);
    if (m_enableFilter == false || m_filter.isElementSelected(10)) {
      addTable(page, 10, headerAIO2, colWidthAIO);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(11)) {
      addTable(page, 11, headerAIO2, colWidthAIO);
    }
    // Byte-array codes bypass getTableData, which has no case for 21 or 22, and are printed as hex
    // dumps instead.
    if (m_enableFilter == false || m_filter.isElementSelected(21)) {
      addBaIO(page, 21);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(22)) {
      addBaIO(page, 22);
    }

    // drives
    if (m_enableFilter == false || m_filter.isElementSelected(17)) {
      addTable(page, 17, MultiResourceBundle.getStringArray(this.getClass().getName(), PROFILENAME_AXIS, headerKeysAxis),
               colWidthAxis);
    }

    // numerical data endpoints
    String[] headerDataEp = MultiResourceBundle.getStringArray(this.getClass().getName(), "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", headerKeysDataEp);
    if (m_enableFilter == false || m_filter.isElementSelected(24)) {
      addTable(page, 24, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(25)) {
      addTable(page, 25, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(30)) {
      addTable(page, 30, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(31)) {
      addTable(page, 31, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(32)) {
      addTable(page, 32, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(33)) {
      addTable(page, 33, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(34)) {
      addTable(page, 34, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(35)) {
      addTable(page, 35, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(36)) {
      addTable(page, 36, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(37)) {
      addTable(page, 37, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(38)) {
      addTable(page, 38, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(39)) {
      addTable(page, 39, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(40)) {
      addTable(page, 40, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(41)) {
      addTable(page, 41, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(42)) {
      addTable(page, 42, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(43)) {
      addTable(page, 43, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(44)) {
      addTable(page, 44, headerDataEp, colWidthDataEp);
    }
    if (m_enableFilter == false || m_filter.isElementSelected(45)) {
      addTable(page, 45, headerDataEp, colWidthDataEp);
    }
  }

  /**
   * Builds one table from the getTableData rows; each row Vector is copied into a fresh Object
   * array before being added, so every model row has its own array. When no component matches,
   * neither the table nor its trailing blank lines are printed.
   */
  private void addTable(Page page, int type, String[] header, int[] widthArr) {
    Vector data = getTableData(type);

    if (data.size() > 0) {
      KvDefaultTableModel model = new KvDefaultTableModel(header);

      Object[] arr = null;
      for (int i = 0; i < data.size(); i++) {
        Vector v = (Vector) data.elementAt(i);
        arr = new Object[v.size()];

        v.copyInto(arr);
        model.addRow(arr);
      }
      page.addTable(model, widthArr);
      page.addText("\n\n");
    }
  }

  /**
   * Prints one table per component whose base type, not subtype, equals type; such components are
   * cast to KCatBAData. The header is the component name followed by column labels 0 to 7, and
   * each body row shows up to eight bytes, its first cell giving the offset of the row's first
   * byte.
   */
  private void addBaIO(Page page, int type) {
    // set headers of the table
    String[] headers = new String[9];
    // A trailing partial row is added only when col has moved past this value, that is when it
    // holds at least one byte.
    int len = 1;

    // Table headers
    KvDefaultTableModel model;
    for (int arrIdx = 0; arrIdx < components.size(); arrIdx++) {
      Object elem = components.elementAt(arrIdx);
      if (!(elem instanceof KCatBaseObj) || ((KCatBaseObj) elem).getType() != type) {
        continue;
      }
      headers[0] = ((KCatBaseObj) elem).getName();
      for (int i = 1; i < headers.length; i++) {
        headers[i] = Integer.toHexString((i - 1));
      }

      model = new KvDefaultTableModel(headers);

      // create row
      headers = new String[9];
      headers[0] = "0";
      int col = 1;

      byte[] data = ((KCatBAData) elem).getData();
      int usedLen = ((KCatBAData) elem).getUsedLength();

      int i = 0;
      // Only the first getUsedLength bytes are dumped, even if the array is longer. Example with
      // usedLen 10: bytes 0 to 7 fill the row labelled 0, added when col reaches 9; a new row
      // labelled 0x8 then takes bytes 8 and 9 and is added after the loop with its other cells
      // null.
      for (; i < data.length; i++) {
        if (i >= usedLen) {
          break;
        }
        // Masking with 0xFF prints the byte unsigned, so -1 becomes 0xff rather than ffffffff.
        headers[col++] = "0x" + Integer.toHexString(data[i] & 0xFF);
        if (col == headers.length) {
          col = 1;
          model.addRow(headers);
          // A fresh array per row keeps the row just added from being overwritten by the next
          // bytes.
          headers = new String[9];
          headers[0] = "0x" + Integer.toHexString(i + 1);
        }
      }
      // With usedLen 8 the wrap already added the only row and reset col to 1, so no empty 0x8 row
      // follows; with usedLen 0 the table has just its header.
      if (col > len) {
        model.addRow(headers);
      }
      page.addTable(model, colWidthBA);
      page.addText("\n\n");
    }
  }

  /**
   * Generates the string for the printed data table title. The title is composed by the hardware state.
   */
  String getTitle() {
    // Right-aligns the state of the first KCatHardwareObj found so it ends at column
    // MAX_TITLE_LEN; a 12-character state gets 68 leading spaces for 80 characters in total. A
    // state of 80 or more characters gets no padding, and without any hardware object the title is
    // empty.
    StringBuffer title = new StringBuffer(MAX_TITLE_LEN);

    for (int i = 0; i < components.size(); i++) {
      Object elem = components.elementAt(i);
      if (elem instanceof KCatHardwareObj) {
        KCatHardwareObj hwObj = (KCatHardwareObj) elem;
        String state = stateHwTab[0];
        if (hwObj.isActive()) {
          state = stateHwTab[1];
        }

        for (int j = title.length() + state.length(); j < MAX_TITLE_LEN; j++) {
          title.append(' ');
        }
        title.append(state);
        break;
      }
    }
    return title.toString();
  }

  /**
   * Collects one row Vector per KCatBaseObj whose effective type equals type, in component order;
   * the subtype is used unless it is -1, in which case the base type applies. Each case casts to
   * the class its builder expects, so an object whose class does not fit its code throws
   * ClassCastException. Codes without a case yield an empty Vector.
   */
  Vector getTableData(int type) {
    // create the vector to hold the data
    Vector data = new Vector();

    // fill the data vector
    for (int i = 0; i < components.size(); i++) {
      Object elem = components.elementAt(i);
      if (!(elem instanceof KCatBaseObj)) {
        continue;
      }

      KCatBaseObj obj = (KCatBaseObj) elem;
      int localType = obj.getSubType();
      if (localType == -1) {
        localType = obj.getType();
      }
      if (localType != type) {
        continue;
      }

      switch (localType) {
      case 2:
      case 3:
        data.addElement(setDigout((KCatDigData) obj));
        break;
      case 0:
      case 10:
        data.addElement(setAnalogIn((KCatAnalogData) obj));
        break;
      case 1:
      case 11:
        data.addElement(setAnalogOut((KCatAnalogData) obj));
        break;
      case 17:
        data.addElement(setAxis((KCatAxisObj) obj));
        break;

      case 24:
      case 25:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
        data.addElement(setDataEp((KCatNumericalDataObj) obj));
        break;

      default:
        break;
      }
    }

    return data;
  }

  /**
   * Builds a data endpoint row: short name, long name, current value formatted by the object's
   * unit for KCatDoubleDataObj, KCatInt64DataObj or KCatIntDataObj, the forced value, the force
   * marker or empty text, and the unit text when IOMonUtil.DISPLAY_UNIT is set.
   */
  private Object setDataEp(KCatNumericalDataObj obj) {
    Vector v = new Vector(6);
    IOMonUnit unit = IOMonUnit.getUnit(obj);

    v.addElement(IOMonUtil.formatShortName(obj.getName()));
    v.addElement(obj.getLongName());

    if (obj instanceof KCatDoubleDataObj) {
      v.addElement(unit.formatValue(((KCatDoubleDataObj) obj).getValue()));
    }
    else if (obj instanceof KCatInt64DataObj) {
      v.addElement(unit.formatValue(((KCatInt64DataObj) obj).getValue()));
    }
    else if (obj instanceof KCatIntDataObj) {
      v.addElement(unit.formatValue(((KCatIntDataObj) obj).getValue()));
    }

    // no force active, add code value as forced value
    if (obj.isForceActive()) {
      v.addElement(unit.formatValue(obj));
    }
    else {
      v.addElement(v.lastElement());
    }

    if (obj.isForceActive()) {
      v.addElement(this.txtForceActive);
    }
    else {
      v.addElement("");
    }

    if (IOMonUtil.DISPLAY_UNIT) {
      v.addElement(unit.getUnitTxt());
    }
    return v;
  }

  /**
   * Digital row with five cells matching headerKeysDIO; value and forced state become on/off
   * texts, and the forced column repeats the value when forcing is off. Any non-zero error state
   * appends errorTab[ERR_SHORTCUT] to the state cell, joined by " + " after the force marker when
   * both apply.
   */
  private Vector setDigout(KCatDigData obj) {
    Vector v = new Vector(5);

    v.addElement(IOMonUtil.formatShortName(obj.getName()));
    v.addElement(obj.getLongName());

    v.addElement(this.boolToString(obj.getValue()));

    if (obj.isForceActive()) {
      v.addElement(this.boolToString(obj.getForceState()));
    }
    else {
      v.addElement(this.boolToString(obj.getValue()));
    }

    String errText = "";
    if (obj.isForceActive()) {
      errText = this.txtForceActive;
    }

    if (obj.getErrorState() != 0) {
      if (errText.length() != 0) {
        errText = errText + " + " + this.errorTab[0];
      }
      else {
        errText = this.errorTab[0];
      }
    }
    v.addElement(errText);

    return v;
  }

  /**
   * Analog input row; unlike setAnalogOut it reports a non-zero error state with
   * errorTab[ERR_BREAK], placed after the force marker and " + " when forcing is also active.
   */
  private Vector setAnalogIn(KCatAnalogData obj) {
    Vector v = new Vector(6);
    IOMonUnit unit = IOMonUnit.getUnit(obj);

    v.addElement(IOMonUtil.formatShortName(obj.getName()));
    v.addElement(obj.getLongName());
    v.addElement(unit.formatValue(obj.getValue()));

    if (obj.isForceActive()) {
      v.addElement(unit.formatValue(obj.getForceValue()));
    }
    else {
      v.addElement(v.lastElement());
    }

    String errText = "";
    if (obj.getErrorState() == 0) {
      if (obj.isForceActive()) {
        errText = this.txtForceActive;
      }
    }
    else {
      if (obj.isForceActive()) {
        errText = this.txtForceActive + " + ";
      }
      errText += this.errorTab[1];
    }
    v.addElement(errText);

    if (IOMonUtil.DISPLAY_UNIT) {
      v.addElement(unit.getUnitTxt());
    }
    return v;
  }

  /**
   * Analog output row with the same value and forced-value cells as setAnalogIn, but the state
   * cell shows only the force marker and ignores the error state.
   */
  private Vector setAnalogOut(KCatAnalogData obj) {
    Vector v = new Vector(6);
    IOMonUnit unit = IOMonUnit.getUnit(obj);

    v.addElement(IOMonUtil.formatShortName(obj.getName()));
    v.addElement(obj.getLongName());
    v.addElement(unit.formatValue(obj.getValue()));
    if (obj.isForceActive()) {
      v.addElement(unit.formatValue(obj.getForceValue()));
    }
    else {
      v.addElement(v.lastElement());
    }

    if (obj.isForceActive()) {
      v.addElement(this.txtForceActive);
    }
    else {
      v.addElement("");
    }

    if (IOMonUtil.DISPLAY_UNIT) {
      v.addElement(unit.getUnitTxt());
    }
    return v;
  }

  /**
   * Drive row: communication state and control words as upper-case hex with a 0x prefix, so 26
   * prints as 0x1A, then set and actual positions, as plain raw numbers in POS_MODE_RAW and
   * through formatPosition otherwise.
   */
  private Vector setAxis(KCatAxisObj obj) {
    Vector v = new Vector(4);

    String str = Integer.toHexString(obj.getDriveComState());
    str = str.toUpperCase();
    v.addElement("0x" + str);

    str = Integer.toHexString(obj.getDriveComControl());
    str = str.toUpperCase();
    v.addElement("0x" + str);

    if (obj.getPositonMode() == KCatAxisObj.POS_MODE_RAW) {
      v.addElement("" + obj.getRawPosition());
      v.addElement("" + obj.getActRawPosition());
    }
    else {
      v.addElement(formatPosition.formatValue(obj.getPosition()));
      v.addElement(formatPosition.formatValue(obj.getActPosition()));
    }
    return v;
  }

  private String boolToString(boolean state) {
    if (state) {
      return stateTab[1];
    }
    return stateTab[0];
  }

}
