/*
 * Shows the print jobs of the system spooler in a table, with buttons to delete the selected job
 * or, after a confirmation, every job. The table, model, buttons and panel are static and are
 * built by the first dialog whose construction reaches the spooler; later dialogs reuse them and
 * only attach themselves as listeners. Each table selection change and each model change calls
 * checkSelection, which enables or disables the two buttons. When the dialog is closed through one
 * of its own buttons, it detaches its listeners again. If the spooler is unsupported, the panel
 * shows only an error text.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.espresso.awt.layout.KvButtonAreaLayout;
import com.garravan.kemro.hmi.print.PrintJob;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import com.garravan.kemro.kvs.util.KvsConstants;

public class SpoolerDialog extends KvDialog implements ActionListener, KvTableSelectionListenerInterface, DataSourceListener
{

  private static Category CATSpoolerDialog = Category.getInstance(SpoolerDialog.class.getName());
  private static final String PRINT_TXT = "com.garravan.kemro.kvs.print.text.printTx";
  /**
   * The widgets are static and built only by the first dialog that finds a spooler; later dialogs reuse the same panel,
   * table and buttons.
   */
  private static KvPanel contentPane;
  private static PrintJobTableModel model;
  private static KvLabel errorLabel = new KvLabel(); // if not spooler is supported
  private static KvScrollPanel scrollPane;
  private static KvTable jobTable;
  private static KvButton deleteButton, deleteAllButton;
  private static String deleteTxt,deleteTitle;

  /**
   * Records whether the listeners were attached, so that actionPerformed detaches them only in
   * that case.
   */
  private boolean init; // if the dialog could be constructed without exceptions

  public SpoolerDialog()
  {
    super(2, MultiResourceBundle.getStringResource(SpoolerDialog.class.getName(), PRINT_TXT, "ttlSpooler"), true);

    try
    {
      // The deleteButton check also rebuilds the widgets when an earlier attempt failed after the
      // panel was created, such as when the table model was unavailable.
      if (contentPane == null || deleteButton == null)
      {
        contentPane = new KvPanel(new BorderLayout());
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(new KvEtchedBorder());

        deleteTxt =  MultiResourceBundle.getStringResource(this.getClass().getName(), PRINT_TXT, "confirmDelete");
        deleteTitle = MultiResourceBundle.getStringResource(this.getClass().getName(), PRINT_TXT, "confirmDeleteTtl");

        model = PrintJobTableModel.getPrintJobTableModel();

        jobTable = new KvTable();
        jobTable.setModel(model);

        deleteButton = new KvButton();
        deleteAllButton = new KvButton();
        deleteButton.setImagePosition(7);
        deleteAllButton.setImagePosition(7);
        deleteButton.setIcon(ImageLoader.loadStdIcon("trash32.gif"));
        deleteAllButton.setIcon(ImageLoader.loadStdIcon("trashfull32.gif"));

        scrollPane = jobTable.getScrollPanel();
        KvPanel buttonPanel = new KvPanel(new KvButtonAreaLayout());
        buttonPanel.add(deleteButton);
        buttonPanel.add(deleteAllButton);
        buttonPanel.setBorder(new KvEmptyBorder(5, 5, 5, 5));

        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
      }

      getCancelButton().setVisible(false);

      // The listeners are attached per instance on the shared widgets; without their removal in
      // actionPerformed, closed dialogs would keep receiving events.
      deleteButton.addActionListener(this);
      jobTable.addTableSelectionListener(this);
      jobTable.getModel().addDataSourceListener(this);
      deleteAllButton.addActionListener(this);

      // Sets the initial button states from the current selection and job count.
      checkSelection();
      init = true;

      this.setHelpID(KvsConstants.HELP_ID_SPOOLER_DIAG);
    }
    catch (UnsupportedSystemException e) // no spooler available: the panel only shows an error message
    {
      // contentPane is not null here because it is created first in the building block.
      contentPane.add(errorLabel);
      init = false;
    }
    errorLabel
        .setText(MultiResourceBundle.getStringResource(this.getClass().getName(), PRINT_TXT, "spoolerNotSupported"));
    // deleteButton stays null if no dialog has ever built the widgets, so the button texts are set
    // only when the buttons exist.
    if (deleteButton != null)
    {
      deleteButton.setText(MultiResourceBundle.getStringResource(this.getClass().getName(), PRINT_TXT, "deleteJob"));
      deleteAllButton.setText(MultiResourceBundle.getStringResource(this.getClass().getName(), PRINT_TXT, "deleteAllJobs"));
    }

    this.add(contentPane, BorderLayout.CENTER);

    this.setPreferredSize(500, 400);

    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == deleteButton)
    {
      deleteButton_actionPerformed(e);
    }
    else if (e.getSource() == deleteAllButton)
    {
      deleteAllButton_actionPerformed(e);
    }
    else
    {
      // Any other source is one of the dialog's own buttons; after the base handling, this dialog
      // detaches from the shared widgets.
      super.actionPerformed(e);
      if (init)
      {
        deleteButton.removeActionListener(this);
        deleteAllButton.removeActionListener(this);
        jobTable.getModel().removeDataSourceListener(this);
        jobTable.removeTableSelectionListener(this);
      }
    }
  }

  private void checkSelection()
  {
    int sel = jobTable.getSelectedRow();
    // Delete is enabled only when the model returns a job for the selected row; delete-all is
    // enabled whenever the table has rows.
    PrintJob job = model.getPrintJobAt(sel);

    if (job != null)
    {
      deleteButton.setEnabled(true);
    }
    else
    {
      deleteButton.setEnabled(false);
    }
    deleteButton.repaint();
    deleteAllButton.setEnabled(model.getRowCount() != 0);
    deleteAllButton.repaint();
  }

  void deleteButton_actionPerformed(ActionEvent e)
  {
    int sel = jobTable.getSelectedRow();
    PrintJob job = model.getPrintJobAt(sel);
    if (job != null)
    {
      try
      {
        CATSpoolerDialog.debug("deleting");
        // A failed delete is only logged, and checkSelection below still refreshes the buttons.
        job.delete();
        jobTable.clearSelection();
        CATSpoolerDialog.debug("deleted");
      }
      catch (Exception exception)
      {
        CATSpoolerDialog.kebaDebug("", exception);
      }
    }
    checkSelection();
  }

  void deleteAllButton_actionPerformed(ActionEvent e)
  {
    KvMessageDialog.showQuestionMessage(deleteTxt, deleteTitle,
                                        true, new KvDialogInfoInterface()
    {
      public boolean getPressedOption(int pressedOption)
      {
        // Option 0 counts as confirmation; the job list is fetched fresh from the spooler, not
        // from the table.
        if (pressedOption == 0)
        {
          PrintJob[] jobs = null;
          try
          {
            jobs = PrinterSpooler.getPrinterSpooler().getPrintJobArr();
          }
          catch (UnsupportedSystemException ex)
          {
            ex.printStackTrace();
          }
          if (jobs != null)
          {
            // Each job that cannot be deleted is only logged, so the remaining jobs are still
            // deleted.
            for (int i = jobs.length - 1; i >= 0; i--)
            {
              try
              {
                jobs[i].delete();
              }
              catch (IllegalOperationException exception)
              {
                CATSpoolerDialog.debug("" + jobs[i] + "could not be deleted");
              }
            }
          }
          checkSelection();
        }
        // The callback returns true for every option, including when the deletion is declined.
        return true;
      }
    });

  }

  /**
   * Selection changes, content changes and removals all lead to the same button refresh.
   */
  public void valueChanged(KvTableSelectionEvent event)
  {
    checkSelection();
  }

  public void contentsChanged(int index, DataSource dataSource)
  {
    checkSelection();
  }

  public void dataRemoved(Object obj, DataSource dataSource)
  {
    checkSelection();
  }
}
