/*
 * Builds a two-column table model for a printout header from an XML resource: each ROW element
 * becomes one table row. Its cells are filled by tag type from PLC variable texts or values, the
 * current user, resource-bundle text, the given title, the system date, or a pluggable extension.
 * Incomplete rows are dropped silently, and any wider failure yields an empty two-column model
 * instead of an exception. The extension sits in a static field, so one registered instance serves
 * every call.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.MultiResourceBundle;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Building of an XML-Header for Hard, Copy Data-/Alarmlist
 */
public class HeaderBuilder {

// LOGGER-CAT
  public static Category CAT = Category.getInstance(HeaderBuilder.class.getName());

  protected static HeaderBuilder m_instance;
  static HeaderBuilderExtention m_extention;

  public static KvTableModelInterface createHeader(String headerXML, String title) {
    try {
      KvDefaultTableModel tm = new KvDefaultTableModel(new String[]{"",""});
      // The name is resolved through this class, so a name without a leading slash is relative to
      // this package. A missing resource is logged at info level and yields an empty model.
      InputStream is = HeaderBuilder.class.getResourceAsStream(headerXML);
      if (is == null) {
        CAT.info("XML File " + headerXML + " not found");
        return new KvDefaultTableModel(new String[]{"",""});
      }

      InputSource source = new InputSource(is);
      XmlDocument xmlDocument;
      try {
        // The stream is closed even when parsing throws. The outer catch then turns the parse
        // error into an empty model.
        xmlDocument = XmlDocument.createXmlDocument(source, true);
      } finally {
        is.close();
      }

      Element e_root = xmlDocument.getDocumentElement();
      NodeList allRows = e_root.getElementsByTagName("ROW");
      int max_rows = allRows.getLength();

      HmiVariableService hvs = HmiVariableService.getService();

      for (int row = 0; row < max_rows; row++) {
        try {
          NodeList cells = ((ElementNode)allRows.item(row)).getChildNodes();
          Object[] model_row = new Object[2];
          // A child's position is used directly as the column index, so a row works only when its
          // first two child nodes are element cells. A third child overflows the two-slot array,
          // and a child that is not an ElementNode fails the cast; either exception discards the
          // whole row.
          for (int column = 0; column < cells.getLength(); column++) {
            ElementNode cell = (ElementNode)cells.item(column);
            String nodeName = cell.getNodeName();

            if (nodeName.equals("VARIABLE")) {
              try {
                String name = cell.getFirstChild().getNodeValue();
                KVariable kVariable = hvs.getVariable(name);
                String type = cell.getAttribute("type");
                // An unknown type leaves the cell null, so the row is later dropped. An unknown
                // variable or a missing text node makes the catch store an empty string, which
                // keeps the row.
                if (type.equals("LONG"))
                  model_row[column] = kVariable.getLangText();
                else if (type.equals("SHORT"))
                  model_row[column] = kVariable.getKurzText();
                else if (type.equals("VALUE"))
                  model_row[column] = kVariable.getValue().toString();
              }
              catch (Exception e) {
                model_row[column] = "";
              }
            }
            else if (nodeName.equals("USER")) {
              model_row[column] = HmiSystemService.getService().getCurrentUser().getName();
            }
            else if (nodeName.equals("TEXT")) {
              String propFile = cell.getAttribute("propFile");
              String key = cell.getAttribute("key");
              model_row[column] = MultiResourceBundle.getStringResource(HeaderBuilder.class.getName(), propFile, key);
            }
            else if (nodeName.equals("TITLE")) {
              model_row[column] = title;
            }
            else if (nodeName.equals("DATE")) {
              model_row[column] = HmiSystemService.getService().getDateTime().toLocaleString();
            } else {
              try {
                // Without a registered extension the cell stays null. If the extension throws, the
                // row buffer is replaced: for example, a failure in column 1 empties column 0 and
                // the row is skipped.
                if (m_extention != null)
                  model_row[column] = m_extention.getDataForTag(cell);
              } catch (Exception e) {
                //wird ignoriert
                model_row = new Object[2];
              }
            }
          }
          // Only rows with both cells filled reach the model; an empty string counts as filled.
          if (model_row[0] != null && model_row[1] != null)
            tm.addRow(model_row);
        } catch (Exception e) {
          //wird ignoriert!
        }

      }
      return tm;
    } catch (Exception e) {
      CAT.error("building header", e);
      return new KvDefaultTableModel(new String[]{"",""});
    }
  }

  public static void setHeaderBuilderExtention(HeaderBuilderExtention hbe) {
    m_extention = hbe;
  }

}
