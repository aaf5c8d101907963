/*
 * Provides a notepad screen that keeps its entries in an XML document read from and written to the
 * system service, lists each entry as "subject (author)", and shows the selected entry's subject,
 * text, author and date in an editor. Menu commands reach actionPerformed through the nested menu
 * controller, and every command is followed by checkGUIState, which derives enabled commands and
 * field editability from the newNode and edited flags and the list selection. List row i always
 * stands for the i-th Entry element and the i-th Content element of the document, so every insert
 * or removal changes the list model and the XML together. Changes go back to the service only
 * while saveToFile is set.
 */
package com.garravan.kemro.kvs.notepad;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvNoteAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Display for the kControl notepad.
 */
public class NotepadMask extends KvsMask implements ActionListener
{
  /**
   * Action command strings; the same values are registered with the menu controller, dispatched in
   * actionPerformed and used by checkGUIState to enable or disable menu items.
   */
  private static final String CMD_EDIT = "editLabel";

  private static final String CMD_DELETE = "deleteLabel";

  private static final String CMD_SAVE = "saveLabel";

  private static final String CMD_NEW = "newLabel";

  private static final String CMD_CANCEL = "cancelLabel";

  KvNoteAreaStd noteArea = new KvNoteAreaStd();

  KvScrollPanel noteScrollPane;

  KvList m_viewList = new KvList();

  KvDefaultListModel viewModel = new KvDefaultListModel();

  KvPanel jPanel2 = new KvPanel();

  KvPanel notePanel = new KvPanel();

  KvPanel scrollPanel = new KvPanel();

  KvTextFieldStd subject = new KvTextFieldStd();


  GridBagLayout gridBagLayout1 = new GridBagLayout();

  KvsLabel kLabel1 = new KvsLabel();

  /**
   * In-memory notepad: a root element (created as "Notepad") whose Entry children carry subject,
   * author and date attributes and one Content child holding the text; load replaces it each time
   * the mask is shown.
   */
  XmlDocument doc = new XmlDocument();

  KvScrollPanel scrollPane;

  /**
   * True between the New command and a successful save, cancel or delete; while true the editor
   * holds an entry that is not yet in doc, so saving appends instead of modifying.
   */
  boolean newNode = false;

  /**
   * Set by the Edit command; while true saving rewrites the selected entry in place, and together
   * with newNode it makes checkGUIState unlock the fields and enable Save and Cancel.
   */
  boolean edited = false;

  /**
   * Marks doc as changed since it was last read, so writeData is only called when there is
   * something to store; load clears it.
   */
  boolean saveToFile = false;

  KvsLabel author = new KvsLabel();

  KvsLabel date = new KvsLabel();

  KvTitledBorder m_listBorder = null;

  Image editIcon;

  KvsLabel editLabel;

  protected BaseBorder border1;

  /**
   * Index of the entry currently shown in the editor, so the selection listener can save pending
   * changes to the entry being left rather than to the newly clicked one; -1 means none.
   */
  int lastSelected = -1;

  private NotepadMenuController m_controller;

  private MenuBarInterface m_menuBar;

  public NotepadMask()
      throws Exception
  {
    // jbInit creates the menu controller that checkGUIState uses, so nothing that calls
    // checkGUIState may run before it.
    super(null, new BorderLayout(10, 0));
    jbInit();
    setStdIconName("notepad32.gif");
  }

  /**
   * Reloads the notepad from the service on every show and selects the first entry so the editor
   * is not left empty.
   */
  public void onShow()
  {
    load();
    if (viewModel.getSize() > 0)
    {
      m_viewList.setSelectedIndex(0);
    }
    checkGUIState();
  }

  /**
   * Title and list border text both come from the control text bundle; the scroll pane is
   * repainted because the titled border draws the title.
   */
  protected void changeLocale(final Locale locale)
  {
    setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "Notepad.maskTitle"));
    m_listBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "notepadBorder"));
    scrollPane.repaint();
  }

  void jbInit()
      throws Exception
  {
    m_listBorder = new KvTitledBorder(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "notepadBorder"));
    border1 = new KvEmptyBorder(5, 5, 5, 5);
    // Saves or discards pending edits when the user picks another entry, then shows that entry.
    m_viewList.addListSelectionListener(new KvListSelectionListenerInterface()
    {
      private boolean inValueChanged = false;

      public void valueChanged(final KvListSelectionEvent event)
      {
        // Captured before any dialog so that, after saving, the entry the user clicked is the one
        // displayed.
        final int index = m_viewList.getSelectedIndex();
        // selectRow inside the dialog callback raises a further selection event; this guard makes
        // that nested event return at once.
        if (inValueChanged)
        {
          return;
        }
        inValueChanged = true;
        // With unsaved work the answer is handled in the dialog callback, which is also where
        // inValueChanged is reset.
        if (newNode || edited)
        {
          KvMessageDialog.showQuestionMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "saveChanges"),
              "", false,
              new KvDialogInfoInterface()
              {
                public boolean getPressedOption(final int option)
                {
                  // Option 0 is yes: store the editor into the entry at lastSelected; if storing
                  // is refused (blank subject) or writing throws, the list reverts to lastSelected
                  // so editor and selection still match.
                  if (option == 0)
                  {
                    // Yes, save entry
                    if (lastSelected != -1)
                    {
                      if (modifyNode(lastSelected, subject.getText(), noteArea.getText()))
                      {
                        try
                        {
                          if (saveToFile)
                          {
                            HmiSystemService.getService().writeData(doc, "UTF-8");
                          }
                          displayEntry(index);
                        }
                        catch (final Exception e)
                        {
                          KvsMask.CAT.debug(null, e);
                          m_viewList.selectRow(lastSelected);
                        }
                      }
                      else
                      {
                        // Entry could not be saved.
                        m_viewList.selectRow(lastSelected);
                      }
                    }
                  }
                  else
                  {
                    // No, discard changes and take selected entry
                    displayEntry(index);
                  }
                  // Taken from the list rather than from index because the selection may have been
                  // reverted above.
                  lastSelected = m_viewList.getSelectedIndex();
                  checkGUIState();
                  inValueChanged = false;
                  return true;
                }
              });
        }
        else
        {
          // No pending changes, so the new selection is simply followed.
          lastSelected = index;
          displayEntry(index);
          inValueChanged = false;
        }
        checkGUIState();
      }

      // Fills the editor from the Entry and Content elements at the given position; a negative
      // index (selection cleared) leaves the fields unchanged.
      private void displayEntry(final int index)
      {
        if (index >= 0)
        {
          newNode = false;
          edited = false;
          final ElementNode rootNode = (ElementNode)doc.getFirstChild();
          final NodeList nl = rootNode.getElementsByTagName("Entry");
          final ElementNode node = (ElementNode)nl.item(index);
          newNode = false;
          edited = false;
          subject.setText(node.getAttributeNode("subject").getNodeValue());
          // An empty note has a Content element with no text child, shown as an empty string.
          if (rootNode.getElementsByTagName("Content").item(index).getFirstChild() == null)
          {
            noteArea.setText("");
          }
          else
          {
            noteArea.setText(rootNode.getElementsByTagName("Content").item(index).getFirstChild().getNodeValue());
          }
          author.setText((node.getAttributeNode("author")).getNodeValue());
          // Dates are stored in the long German format written by modifyNewNode, parsed back and
          // shown in medium format for the date language's locale; if parsing fails the label
          // keeps its previous text.
          final String d = (node.getAttributeNode("date")).getNodeValue();
          try
          {
            date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                LanguageManager.sharedInstance().getDateLanguage().getLocale()).format(DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG, Locale.GERMAN).parse(d)));
          }
          catch (final Exception e)
          {
            KvsMask.CAT.debug(null, e);
          }
          subject.repaint();
          noteArea.repaint();
          author.repaint();
          date.repaint();
          jPanel2.validate();
        }
      }
    }
    );
    final KvEtchedBorder kEtchedBorder1 = new KvEtchedBorder();
    m_viewList.setBorder(kEtchedBorder1);
    m_viewList.setModel(viewModel);
    m_viewList.setMultipleSelect(false);
    // The menu is built from this class's name and follows language changes; the controller wires
    // its commands to actionPerformed.
    m_menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());
    KvLanguageManager.sharedInstance().addLanguageChangedListener(m_menuBar);
    m_controller = new NotepadMenuController(this, m_menuBar);

    jPanel2.setLayout(gridBagLayout1);
    scrollPane = m_viewList.getScrollPanel();
    scrollPane.setBorder(m_listBorder);
    scrollPane.setPreferredSize(new Dimension(200, 131));
    border1.setOuterInsets(16, 0, 0, 0);
    scrollPanel.setBorder(border1);
    scrollPanel.add(scrollPane);
    jPanel2.setPreferredSize(new Dimension(800, 41));
    this.add(scrollPanel, BorderLayout.WEST);
    this.add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

    editIcon = ImageLoader.loadStdIcon("edit16.gif");
    editLabel = new KvsLabel(editIcon);

    // The scroll pane and the note area are linked in both directions so the area can refer to its
    // scroll panel.
    noteScrollPane = createScrollPane();
    noteScrollPane.setView(noteArea);
    noteScrollPane.addAncestorListener(noteScrollPane);
    noteArea.setScrollPanel(noteScrollPane);
    noteScrollPane.setBorder(new BevelBorder(false));
    noteScrollPane.updateAdjustement();

    final Container cpNoteArea = new KvPanel(new BorderLayout());
    cpNoteArea.add(jPanel2, BorderLayout.NORTH);
    cpNoteArea.add(noteScrollPane, BorderLayout.CENTER);
    this.add(cpNoteArea, BorderLayout.CENTER);

    subject.setPreferredSize(100, KvConstants.DEF_FIELD_H);
    // Header row: edit icon, kLabel1, subject spanning two columns, then author and date; only
    // subject, author and date have horizontal weight, so they share any extra width.
    jPanel2.add(editLabel, new GridBagConstraints2(0, 0, 1, 10, 0.0, 1.0
        ,GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 10), 0, 0));
    jPanel2.add(kLabel1, new GridBagConstraints2(1, 0, 1, 10, 0.0, 1.0
        ,GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 10), 0, 0));
    jPanel2.add(subject, new GridBagConstraints2(2, 0, 2, 15, 1.0, 1.0
        ,GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(author, new GridBagConstraints2(5, 0, 1, 10, 1.0, 1.0
        ,GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(date, new GridBagConstraints2(6, 0, 1, 10, 1.0, 1.0
        ,GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    // Called last because it needs m_listBorder and scrollPane, both created above.
    changeLocale(Locale.getDefault());
  }

  /**
   * Makes sure doc and its root exist, then dispatches on the flags: a new entry is appended, an
   * edited one is updated at nodeIndex, and with neither flag nothing is stored and true is
   * returned. Both helpers return false when the subject field is blank.
   */
  boolean modifyNode(final int nodeIndex, final String zSubject, final String zContent)
  {
    org.w3c.dom.Node node = null;
    if (doc == null)
    {
      doc = new XmlDocument();
    }
    ElementNode rootNode = (ElementNode)doc.getFirstChild();
    if (rootNode == null)
    {
      rootNode = (ElementNode)doc.createElement("Notepad");
      doc.appendChild(rootNode);
    }
    if (newNode)
    {
      return modifyNewNode(rootNode, zSubject, zContent);
    }
    else
    {
      if (edited)
      {
        return modifyEditNode(nodeIndex, zSubject, zContent);
      }
    }
    return true;
  }

  /**
   * Writes only values that differ from the stored ones, so saveToFile stays unchanged when
   * nothing was altered; a negative nodeIndex skips the update but still clears edited and returns
   * true.
   */
  private boolean modifyEditNode(final int nodeIndex, final String zSubject, final String zContent)
  {
    int index;
    // The blank check reads the subject field, which every caller also passes as zSubject.
    if (subject.getText().trim().equals(""))
    {
      KvMessageDialog.showInfoMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "noTitleMsg"),
          MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "noTitleMsgTitle"), true, null);
      return false;
    }
    if (nodeIndex >= 0)
    {
      index = nodeIndex;
      Node content = doc.getElementsByTagName("Content").item(index);
      // An empty note gets an empty text node first so the comparison and setNodeValue below have
      // a node to act on.
      if (content.getFirstChild() == null)
      {
        content.appendChild(doc.createTextNode(""));
      }
      if (!doc.getElementsByTagName("Content").item(index).getFirstChild().getNodeValue().equals(zContent))
      {
        doc.getElementsByTagName("Content").item(index).getFirstChild().setNodeValue(zContent);
        saveToFile = true;
      }
      Node sub = doc.getElementsByTagName("Entry").item(index).getAttributes().getNamedItem("subject");
      if (!sub.getNodeValue().equals(zSubject))
      {
        sub.setNodeValue(zSubject);
        // The row is replaced at the same position; for example subject "Oil" by author "op" at
        // index 2 becomes row "Oil (op)" at index 2. The finally block closes the write bracket
        // even if the model update throws.
        viewModel.writeBegin();
        try
        {
          viewModel.removeData(index);
          viewModel.addData(subject.getText() + " (" + doc.getElementsByTagName("Entry").item(index).getAttributes().getNamedItem("author").getNodeValue() + ")", index);
        }
        finally
        {
          viewModel.writeFinish();
        }
        saveToFile = true;
      }
    }
    edited = false;
    checkGUIState();
    return true;
  }

  /**
   * Builds an Entry with the current user as author, the service's date and time in long German
   * format (the form displayEntry parses back) and the subject, gives it a Content child with the
   * text, and appends it at the end of the root.
   */
  boolean modifyNewNode(final ElementNode rootNode, final String zSubject, final String zContent)
  {
    final Date d = HmiSystemService.getService().getDateTime();
    int index;
    if (subject.getText().trim().equals(""))
    {
      KvMessageDialog.showInfoMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "noTitleMsg"),
          MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "noTitleMsgTitle"), true, null);
      return false;
    }
    final ElementNode node = (ElementNode)doc.createElement("Entry");
    final Attr author = doc.createAttribute("author");
    author.setValue(HmiUserService.getService().getCurrentUser().toString());
    node.setAttributeNode(author);
    final Attr dateA = doc.createAttribute("date");
    dateA.setValue(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.GERMAN).format(d));
    node.setAttributeNode(dateA);
    final Attr subj = doc.createAttribute("subject");
    subj.setValue(zSubject);
    node.setAttributeNode(subj);
    rootNode.appendChild(node);
    final ElementNode root = (ElementNode)doc.createElement("Content");
    final Node textNode = doc.createTextNode(zContent);
    root.appendChild(textNode);
    node.appendChild(root);
    viewModel.writeBegin();
    try
    {
      viewModel.addData(subject.getText() + " (" + HmiUserService.getService().getCurrentUser().toString() + ")");
    }
    finally
    {
      viewModel.writeFinish();
    }
    // The new row is the last one, matching the new Entry's position at the end of the root;
    // newNode is cleared before selecting so the selection listener shows the entry instead of
    // asking to save it.
    index = viewModel.getSize() - 1;
    newNode = false;
    m_viewList.setSelectedIndex(index);
    saveToFile = true;
    checkGUIState();
    return true;
  }

  /**
   * Without a selection -1 is passed, which stores a pending new entry; an edit with -1 changes
   * nothing. Write failures are ignored, so the result is false only when modifyNode refused the
   * input, while doc keeps the change either way.
   */
  boolean saveButton_actionPerformed(@SuppressWarnings("unused") final ActionEvent event)
  {
    final boolean rc;
    if (m_viewList.isSelectionEmpty())
    {
      rc = modifyNode(-1, subject.getText(), noteArea.getText());
    }
    else
    {
      rc = modifyNode(m_viewList.getSelectedIndex(), subject.getText(), noteArea.getText());
    }
    if (!rc)
    {
      return rc;
    }
    try
    {
      if (saveToFile)
      {
        HmiSystemService.getService().writeData(doc, "UTF-8");
      }
    }
    catch (final NetworkException e)
    {
      // nothing to do
    }
    catch (final IOException e)
    {
      // nothing to do
    }
    return rc;
  }

  /**
   * Tries the UTF-8 read first and falls back to the plain read when it yields null; any read
   * error leaves an empty document with a "Notepad" root. Then rebuilds one list row per Entry in
   * document order.
   */
  void load()
  {
    try
    {
      try
      {
        doc = HmiSystemService.getService().readDataEncoded("Notepad", "UTF-8");
        if (doc == null)
        {
          doc = HmiSystemService.getService().readData("Notepad");
        }
      }
      catch (final Exception e)
      {
        doc = new XmlDocument();
        doc.appendChild((ElementNode)doc.createElement("Notepad"));
      }

      final NodeList nl = doc.getElementsByTagName("Entry");
      viewModel.writeBegin();
      try
      {
        viewModel.removeAll();
        for (int i = 0; i < nl.getLength(); i++)
        {
          final NamedNodeMap nnm = nl.item(i).getAttributes();
          viewModel.addData(((Attr)nnm.getNamedItem("subject")).getValue() + " ("
              + ((Attr)nnm.getNamedItem("author")).getValue() + ")");
        }
      }
      finally
      {
        viewModel.writeFinish();
      }
      // edited is not reset here; any error while building the list is ignored by the outer catch.
      newNode = false;
      saveToFile = false;
    }
    catch (final Exception e)
    {
      // nothing to do
    }
  }

  /**
   * Stores pending work before clearing the editor: a pending new entry is appended, and a
   * selected entry whose stored text differs from the note area goes through modifyNode, which
   * only changes it while edited is set. A refusal (blank subject) aborts and keeps the editor
   * contents.
   */
  void newButton_actionPerformed(@SuppressWarnings("unused") final ActionEvent event)
  {
    final int index = m_viewList.getSelectedIndex();
    boolean rc = true;
    if (newNode)
    {
      rc = modifyNode(-1, subject.getText(), noteArea.getText());
    }
    if (index > -1)
    {
      ElementNode rootNode = (ElementNode)doc.getFirstChild();
      // A null text child (empty note) skips the comparison.
      Node node = rootNode.getElementsByTagName("Content").item(index).getFirstChild();
      if (node != null)
      {
        final String txt = node.getNodeValue();
        if (!txt.equals(noteArea.getText()))
        {
          rc = modifyNode(index, subject.getText(), noteArea.getText());
        }
      }
    }
    if (!rc)
    {
      return;
    }
    subject.setText("");
    noteArea.setText("");
    // Clearing the selection goes through the listener before newNode is set; with index -1 its
    // displayEntry changes nothing.
    m_viewList.clearSelection();
    author.setText("");
    date.setText("");
    subject.repaint();
    noteArea.repaint();
    author.repaint();
    date.repaint();
    newNode = true;
    edited = false;
  }

  /**
   * With no selection only a pending new entry is discarded. Otherwise the Entry (with its
   * Content) and the list row at the same index are removed together, so later indices shift down
   * in both.
   */
  void deleteButton_actionPerformed(@SuppressWarnings("unused") final ActionEvent event)
  {
    final int index = m_viewList.getSelectedIndex();
    if (index < 0)
    {
      if (newNode)
      {
        subject.setText("");
        noteArea.setText("");
        newNode = false;
      }
      return;
    }
    final ElementNode rootNode = (ElementNode)doc.getFirstChild();
    final Node toDelete = rootNode.getElementsByTagName("Entry").item(index);
    rootNode.removeChild(toDelete);
    viewModel.writeBegin();
    try
    {
      viewModel.removeData(index);
    }
    finally
    {
      viewModel.writeFinish();
    }
    subject.setText("");
    noteArea.setText("");
    date.setText("");
    author.setText("");
    subject.repaint();
    noteArea.repaint();
    author.repaint();
    date.repaint();
    saveToFile = true;
    newNode = false;
    // Selects the previous row, or the last one when the first was deleted; deleting index 0 of
    // three entries selects index 1 of the remaining two, and deleting the only entry selects -1.
    if (index == 0)
    {
      m_viewList.setSelectedIndex(viewModel.getSize() - 1);
    }
    else
    {
      m_viewList.setSelectedIndex(index - 1);
    }
    try
    {
      if (saveToFile)
      {
        HmiSystemService.getService().writeData(doc, "UTF-8");
      }
    }
    catch (final NetworkException e)
    {
      // nothing to do
    }
    catch (final IOException e)
    {
      // nothing to do
    }
    m_viewList.invalidate();
    scrollPane.validate();
    m_viewList.repaint();
  }

  /**
   * Only sets the flag and unlocks the text; actionPerformed then calls checkGUIState, which also
   * unlocks the subject and shows the edit icon.
   */
  void editButton_actionPerformed(@SuppressWarnings("unused") final ActionEvent event)
  {
    edited = true;
    noteArea.setEditable(true);
    noteArea.repaint();
    noteArea.invalidate();
    noteScrollPane.validate();
  }

  /**
   * Unknown commands fall through, but the menu and field state is still refreshed.
   */
  public void actionPerformed(final ActionEvent e)
  {
    final String cmd = e.getActionCommand();
    if (cmd.equals(CMD_NEW))
      newButton_actionPerformed(e);
    else if (cmd.equals(CMD_DELETE))
      deleteButton_actionPerformed(e);
    else if (cmd.equals(CMD_SAVE))
      saveButton_actionPerformed(e);
    else if (cmd.equals(CMD_EDIT))
      editButton_actionPerformed(e);
    else if (cmd.equals(CMD_CANCEL))
      cancelButton_actionPerformed(e);
    checkGUIState();
  }

  /**
   * Drops the editor contents; the flags are cleared before reselecting so the listener reloads
   * the stored entry from doc without asking to save.
   */
  private void cancelButton_actionPerformed(@SuppressWarnings("unused") final ActionEvent event)
  {
    final int index = m_viewList.getSelectedIndex();
    subject.setText("");
    noteArea.setText("");
    m_viewList.clearSelection();
    author.setText("");
    date.setText("");
    subject.repaint();
    noteArea.repaint();
    author.repaint();
    date.repaint();
    newNode = false;
    edited = false;
    if (index > -1)
    {
      // select last node
      m_viewList.selectRow(index);
    }
    else
    {
      // No entry was selected.
      // Select first item to avoid an empty editor
      if (m_viewList.getModel().getSize() > 0)
      {
        m_viewList.selectRow(0);
      }
    }
  }

  /**
   * Asks whether to save unsaved work; the answer is read from SaveDialogInfo straight after the
   * dialog call. Returns false only when saving was chosen and refused, so the editor keeps its
   * state; declining discards the flags and returns true.
   */
  public boolean onHiding()
  {
    if (newNode || edited)
    {
      final SaveDialogInfo info = new SaveDialogInfo();
      KvMessageDialog.showQuestionMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "saveChanges"),
          "", true, info);
      if (info.isSave())
      {
        final boolean rc = saveButton_actionPerformed(null);
        if (rc)
        {
          newNode = false;
          edited = false;
        }
        return rc;
      }
      newNode = false;
      edited = false;
    }
    return true;
  }

  /**
   * While a new or edited entry is pending, Save and Cancel are on, New, Edit and Delete are off
   * and both fields are editable; otherwise New is on, Edit and Delete follow the selection, Save
   * and Cancel are off and the fields are read-only.
   */
  private void checkGUIState()
  {
    if (m_viewList.isSelectionEmpty())
    {
      m_controller.disableMenu(CMD_DELETE);
    }
    else
    {
      m_controller.enableMenu(CMD_DELETE);
    }
    editLabel.setVisible(edited);
    if (edited || newNode)
    {
      m_controller.enableMenu(CMD_CANCEL);
      m_controller.disableMenu(CMD_NEW);
      m_controller.disableMenu(CMD_EDIT);
      subject.setEditable(true);
      noteArea.setEditable(true);

      m_controller.enableMenu(CMD_SAVE);
      // Overrides the selection-based Delete setting above while editing.
      m_controller.disableMenu(CMD_DELETE);
    }
    else
    {
      m_controller.disableMenu(CMD_CANCEL);
      m_controller.enableMenu(CMD_NEW);
      if (m_viewList.isSelectionEmpty())
      {
        m_controller.disableMenu(CMD_EDIT);
      }
      else
      {
        m_controller.enableMenu(CMD_EDIT);
      }
      subject.setEditable(false);
      noteArea.setEditable(false);
      m_controller.disableMenu(CMD_SAVE);
    }
    subject.invalidate();
    subject.repaint();
    noteArea.repaint();
    jPanel2.validate();
  }

  /**
   * Records whether option 0 (yes) was chosen, for onHiding to read after the dialog.
   */
  class SaveDialogInfo implements KvDialogInfoInterface
  {

    private boolean save = false;

    public boolean getPressedOption(final int option)
    {
      save = (option == 0);
      return true;
    }

    public boolean isSave()
    {
      return save;
    }

  }

  /** MenuAdapter to translate menu callback to the Notepad mask.  
   */
  static class NotepadMenuController extends MenuController
  {
    private final NotepadMask notepadMask;

    NotepadMenuController(final NotepadMask zMask, final MenuBarInterface mbi)
    {
      super(mbi);

      notepadMask = zMask;

      // All five commands are routed by method name to the mask's actionPerformed, which tells
      // them apart by action command.
      registerMenuListener(zMask, CMD_NEW, "actionPerformed");
      registerMenuListener(zMask, CMD_SAVE, "actionPerformed");
      registerMenuListener(zMask, CMD_DELETE, "actionPerformed");
      registerMenuListener(zMask, CMD_EDIT, "actionPerformed");
      registerMenuListener(zMask, CMD_CANCEL, "actionPerformed");
    }
  }
}
