/*
 * Modal setup dialog that shows one checkbox per network-monitor service and records which ones
 * are ticked. The constructor builds the checkbox grid and two bulk buttons. getPressedOption
 * copies the checkbox states into startStopFlags only when option 0 is pressed. Callers preset the
 * boxes with setFlags, show the dialog, then check isOkPressed and read getFlags. Because the
 * flags change only on option 0, any other option leaves the last accepted selection intact.
 */
package com.garravan.kemro.kvs.diag.rpcmon;

import com.garravan.jrpc.rpc.NetworkMonitor;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.util.MultiResourceBundle;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SetupDialog extends KvDialog implements KvDialogInfoInterface
{
  private static final String BASE_NAME = "com.garravan.kemro.kvs.diag.rpcmon.text.rpcmonTx";
  /**
   * Parallel to NetworkMonitor.SERVICE_NUMBERS: box i stands for SERVICE_NUMBERS[i], and
   * startStopFlags uses the same indexing.
   */
  private KvCheckBox[] boxes;
  protected int m_option;
  boolean[] startStopFlags;
  private KvButton m_selectAllBtn;
  private KvButton m_deselectAllBtn;
	
  public SetupDialog( String title )
  {
    super(2, title, true);		
    startInterrupted(true);
    // getPressedOption below implements that interface and stores the option index it receives.
    setDialogInfoInterface( this );
    buildGUI();
    pack();
  }
	
  private void buildGUI()
  {
    Container p = super.getContent();
    p.setLayout( new GridLayout( 5, 2, 5, 10) );
		
    boxes = new KvCheckBox[NetworkMonitor.SERVICE_NUMBERS.length];
    // Starts all false, so getFlags reports no service selected until option 0 has been pressed
    // once.
    startStopFlags = new boolean[NetworkMonitor.SERVICE_NUMBERS.length];
    for ( int i=0; i<NetworkMonitor.SERVICE_NUMBERS.length; i++ )
    {
      boxes[i] = new KvCheckBox();
      boxes[i].setText( NetworkMonitor.getServiceName(NetworkMonitor.SERVICE_NUMBERS[i]) );
      p.add(boxes[i]);
    }
		
    m_selectAllBtn = new KvButton(MultiResourceBundle.getStringResource(BASE_NAME, "selectAll"));
    m_deselectAllBtn = new KvButton(MultiResourceBundle.getStringResource(BASE_NAME, "deselectAll"));
		
    // Both bulk buttons act only on the checkboxes; startStopFlags still waits for option 0.
    m_selectAllBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        for (int i=0; i<NetworkMonitor.SERVICE_NUMBERS.length; ++i)
        {
          boxes[i].setState(true);
        }
        repaint();
      }
    });
    this.addButton(m_selectAllBtn);
		
    m_deselectAllBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        for (int i=0; i<NetworkMonitor.SERVICE_NUMBERS.length; ++i)
        {
          boxes[i].setState(false);
        }
        repaint();
      }
    });
    this.addButton(m_deselectAllBtn);
  }
	
  public boolean getPressedOption( int opt )
  {
    // Option 0 copies every box state and returns true; option 1 returns true without copying; any
    // other value returns false.
    m_option = opt;
    if (opt == 0)
    {
      for ( int i=0; i<NetworkMonitor.SERVICE_NUMBERS.length; i++ )
      {
        startStopFlags[i] = boxes[i].isSelected();
      }
      return true;
    }
    else if ( opt == 0 || opt == 1)
    {
      return true;
    }
    return false;
  }
	
  public boolean isOkPressed()
  {
    return m_option == 0;
  }	
	
  /**
   * Returns the internal array itself, so changes the caller makes to it show up here too.
   */
  public boolean[] getFlags()
  {  	
    return startStopFlags;
  }
	
  public void setFlags( boolean[] flags )
  {
    // Only the first flags.length boxes are set, and an array longer than the number of services
    // throws ArrayIndexOutOfBoundsException; startStopFlags is not touched until option 0.
    int length = flags.length;
    for (int i=0; i<length; ++i)
    {
      boxes[i].setState(flags[i]);
    }
  }
}
