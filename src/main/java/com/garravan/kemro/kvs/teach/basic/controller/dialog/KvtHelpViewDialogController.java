/*
 * Shows a help page inside a dialog: the help key given at construction is resolved through the
 * "helpmap" resource bundle to a file name, the file is read from the class path, parsed by
 * HTMLSubsetParser into renderer commands, and replayed into a KvtHelpModel. The view gets that
 * model through getDataModel for the "HelpViewDialogView" item. Loading happens once in
 * beforeFirstShow; lookup, missing-file or read failures are logged and leave an empty model. The
 * close menu command closes the controller before the base class handles the command.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import com.garravan.kemro.kv.help.htmlsubsetbean.HTMLSubsetParser;
import com.garravan.kemro.kv.help.pagerenderer.RendererCommand;
import com.garravan.kemro.kv.help.xmlparser.AbstractTag;
import com.garravan.kemro.kv.help.xmlparser.DefaultContextStack;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.util.KResourceBundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class KvtHelpViewDialogController extends KvtAbstractXmlDialogController
{

  /**
   * Replaced by a fresh instance on each load, so an empty one is served until the help file has
   * been rendered.
   */
  private KvtHelpModel m_helpModel;

  private static final String MENU_CLOSE = "General.menu.ok";

  private static final String ITEM_HELPVIEW = "HelpViewDialogView";

  private String m_helpKey;

  /**
   * Set after a successful load and cleared by the next getDataModel call for the help view, which
   * then sends one extra VALUE change.
   */
  private boolean init;

  /**
   * Constructor for KvtHelpViewDialogController.
   */
  public KvtHelpViewDialogController(String helpKey)
  {
    m_helpModel = new KvtHelpModel();
    m_helpKey = helpKey;
  }

  public void beforeFirstShow()
  {
    super.beforeFirstShow();
    // Loading waits until just before the dialog is first shown, so a controller that is never
    // shown never reads its help file.
    initHtml(m_helpKey);
  }

  /**
   * Returns the whole resource as one string, or null after logging when the resource is missing
   * or reading fails.
   */
  private String readFile(String fileName)
  {
    StringBuffer buf = null;

    // Looked up through the system class loader, so fileName is a class path resource name, not a
    // file system path.
    InputStream stream = ClassLoader.getSystemResourceAsStream(fileName);
    if (stream == null)
    {
      KvtLogger.error(this, "Helpfile \"" + fileName + "\" not found");
      return null;
    }

    // InputStreamReader uses the platform default charset here.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    buf = new StringBuffer();
    try
    {
      String line = reader.readLine();
      while (line != null)
      {
        // readLine strips line terminators and none are added back, so "a\nb" becomes "ab"; the
        // HTML text must not depend on line breaks.
        buf.append(line);
        line = reader.readLine();
      }
    }
    catch (IOException io)
    {
      KvtLogger.error(this, "error reading helpfile \"" + fileName + "\"");
      return null;
    }
    finally
    {
      try
      {
        // Closing in finally runs on both the normal and the IOException path.
        reader.close();
      }
      catch (IOException closeEx)
      {
        // nothing more to do
      }
    }
    return buf.toString();
  }

  private void initHtml(String helpKey)
  {
    ResourceBundle resBundle;
    String htmlFile;
    try
    {
      // The bundle maps help keys to resource names; a missing bundle or key ends the load with
      // only a log entry.
      resBundle = KResourceBundle.getResBundle("helpmap", Locale.getDefault());
      htmlFile = resBundle.getString(helpKey);
    }
    catch (MissingResourceException me)
    {
      KvtLogger.error(this, "no ressource definition for " + helpKey + " found.");
      return;
    }

    String htmlText = readFile(htmlFile);
    // readFile has already logged the error
    if (htmlText == null)
    {
      return;
    }

    HTMLSubsetParser parser = new HTMLSubsetParser();

    // One renderer command per parsed HTML construct, in document order.
    Vector rendererCommands = parser.parseText(htmlText.toCharArray());

    // A fresh model keeps a second load from appending to elements already collected.
    m_helpModel = new KvtHelpModel();

    // A single context stack is shared by all commands of the page, so each tag sees the state
    // left by the tags before it.
    DefaultContextStack stack = new DefaultContextStack();

    Enumeration e = rendererCommands.elements();
    while (e.hasMoreElements())
    {
      RendererCommand elem = (RendererCommand) e.nextElement();
      ((AbstractTag) elem).setContextStack(stack);

      // Each command calls the PageRenderer methods of the model, which records only the kinds of
      // content it supports.
      elem.render(m_helpModel);
    }

    init = true;
    // ALL tells the view to refresh the help item completely now that the model holds the page.
    fireVisItemChanged(ITEM_HELPVIEW, KvtChangedEvent.ALL);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#executeCommand(String)
   */
  public void executeCommand(String commandKey)
  {
    if (commandKey.equals(MENU_CLOSE))
    {
      // Closing is requested first, and the command is still passed on to the base class
      // afterwards.
      fireCloseController(this);
    }
    super.executeCommand(commandKey);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#getDataModel(KvtVisItem)
   */
  public Object getDataModel(KvtVisItem item)
  {
    if (item.getKey().equals(ITEM_HELPVIEW))
    {
      // The first model request after a load also fires a VALUE change once, then the flag is
      // cleared so later requests stay quiet.
      if (init)
      {
        init = false;
        fireVisItemChanged(ITEM_HELPVIEW, KvtChangedEvent.VALUE);
      }

      return m_helpModel;
    }
    return super.getDataModel(item);
  }

}
