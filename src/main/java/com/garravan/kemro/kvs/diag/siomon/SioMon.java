/*
 * Diagnostic mask that hosts the serial, CAN and Knet monitor panels as tabs. onFirstShow builds
 * the panels, registers each one as its own component listener and adds them as tabs. It then
 * calls changeLocale to replace the placeholder tab titles. The static getString serves the
 * resource texts that the table models also use for their headers.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.util.Locale;

public class SioMon extends KvsMask
{	
  private SioPanel sioPanel;
  private KnetPanel knetPanel;
  private CanPanel canPanel;
  private EthernetPanel ethernetPanel;
  private KvTabPanel tabbedPane;

  private static final String TXT_PROP = "com.garravan.kemro.kvs.diag.siomon.text.SioMonTx";
	
  private static final int INDEX_SIO = 0;
  private static final int INDEX_CAN = 1;
  private static final int INDEX_KNET = 2;
  private static final int INDEX_ETHERNET = 3;

  public SioMon()
  {
    setTitle(getString("titleSioMonitor") );
    setStdIconName( "siomonmask32.gif");
  }
	
  public void onFirstShow()
  {
    setLayout(new BorderLayout() );
		
    tabbedPane = new KvTabPanel();
		
    try {
      sioPanel = new SioPanel();
      canPanel = new CanPanel();
      // If any panel constructor throws, the exception is shown in a dialog and none of the tabs
      // is added.
      knetPanel = new KnetPanel();

      // each panel listens to its own component events
      sioPanel.addComponentListener(sioPanel);
      // Tab order must match INDEX_SIO, INDEX_CAN and INDEX_KNET, because changeLocale sets the
      // titles by those indices.
      tabbedPane.addTab( "1", sioPanel );

      canPanel.addComponentListener(canPanel);
      tabbedPane.addTab( "2", canPanel );

      knetPanel.addComponentListener(knetPanel);
      tabbedPane.addTab( "3", knetPanel );	
			
      this.add(tabbedPane, BorderLayout.CENTER);
			
      // update the language of the tabs
      changeLocale(null);
    }
    catch( Exception e )
    {
      KvMessageDialog.showException( e, true, null );
    }
    tabbedPane.setSelectedIndex(INDEX_SIO);
  }
	
    protected void changeLocale( Locale loc )
    {
        // Expects onFirstShow to have created the tab panel and all three panels; after retitling
        // the tabs it passes loc on to each panel.
        tabbedPane.setTitleAt( INDEX_SIO, getString("tabSioMonitor") );
        tabbedPane.setTitleAt( INDEX_CAN, getString("tabCanMonitor") );
        tabbedPane.setTitleAt( INDEX_KNET, getString("tabKnetMonitor") );
		
        tabbedPane.resizeTabsAfterLanguageChange();
		
        sioPanel.changeLocale( loc );
        canPanel.changeLocale(loc);
        knetPanel.changeLocale(loc);   
    }
	
    public static String getString( String key )
    {
        // Looks the key up in the SioMon text bundle.
        return MultiResourceBundle.getStringResource(TXT_PROP, key);
    }
}
