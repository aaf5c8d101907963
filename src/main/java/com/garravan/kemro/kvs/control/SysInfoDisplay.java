/*
 * Panel showing either fixed system information text or the variable service's update info in a
 * card layout, with a memory line below. Four buttons, added to a dialog by addButtonsToDialog,
 * drive it: the two toggles switch cards, Refresh rereads both, and Logfile writes the variable
 * info to the log. A KTimer calls updateMemory periodically while start has been called more often
 * than stop. setText loads the translated labels that updateMemory puts into the memory line.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Priority;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Config;
import com.garravan.util.KTimer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SysInfoDisplay extends KvPanel implements ActionListener, ItemListener  {

	private final CardLayout cardLayout = new CardLayout();
	private final KvPanel tp = new KvPanel( cardLayout );
	private KvTextAreaStd textArea1 = new KvTextAreaStd();
	private KvLabel memInfo = new KvLabel();
	KvScrollPanel scrollPane1;
	/**
	 * Fires every 5000 ms unless the constructor finds a MemoryDisplayCycle of at least 500.
	 */
	private KTimer timer = new KTimer( 5000, this );
	private int refCnt = 0; // number of start calls.
	private KvTextAreaStd textArea2 = new KvTextAreaStd();
	KvScrollPanel scrollPane2;

	private KvButton refreshButton = new KvButton(
			"Refresh" );
	private KvButton logButton = new KvButton(
			"Logfile" );
	private KvToggleButton systemButt = new KvToggleButton(
			"System", true );
	private KvToggleButton sysVarButt = new KvToggleButton(
			"SysVars", false );

    void setText() {
        refreshButton.setText( SetupMask.getTranslation("SysInfoRefresh") );
        logButton.setText( SetupMask.getTranslation("SysInfoLogfile") );
        systemButt.setText( SetupMask.getTranslation("SysInfoSystem") );
        sysVarButt.setText( SetupMask.getTranslation("SysInfoSysVars") );
        freeMemString   = SetupMask.getTranslation("lblFreeMem");
        totalMemString  = SetupMask.getTranslation("lblTotalMem");
        updateMemory();
    }
	/**
	 * Free memory at the previous updateMemory call, used for the change shown in parentheses.
	 */
	private long m_oldMem = 0;
	
	/**
	 * Optional second label from the constructor that mirrors the memory text.
	 */
	private KvLabel m_memInfoMask;
	
	private String totalMemString;
	private String freeMemString;

	/**
	 * The memInfo parameter is the mirror label; this.memInfo is the panel's own label.
	 */
	SysInfoDisplay( String sysInfo, KvLabel memInfo) {
		super( new BorderLayout( 5, 5 ));

		m_memInfoMask = memInfo;

		textArea1.setText( sysInfo );
		textArea1.setEditable( false );
		textArea1.setBackground( this.memInfo.getBackground());

		textArea2.setEditable( false );
		this.memInfo.setForeground( Color.black );
		textArea2.setBackground( this.memInfo.getBackground());

		scrollPane1 = textArea1.getScrollPanel( BorderLayout.EAST );
		scrollPane1.setPreferredSize( 200, 300 );
		scrollPane2 = textArea2.getScrollPanel( BorderLayout.EAST );
		scrollPane2.setPreferredSize( 200, 300 );
		// Card "1" holds the system text and card "2" the variable info; itemStateChanged switches
		// by these names.
		tp.add( scrollPane1, "1" );
		tp.add( scrollPane2, "2" );
		add( tp, BorderLayout.CENTER);

		KvPanel memPanel = new KvPanel( new BorderLayout());
		memPanel.add( this.memInfo, BorderLayout.CENTER);
		memPanel.setBorder( new KvEtchedBorder());
		add( memPanel, BorderLayout.SOUTH);

		int cycle = Config.getIntProperty( "MemoryDisplayCycle", 0 );
		if( cycle >= 500 )
			timer.setDelay( cycle );
		refreshButton.addActionListener( this );
		logButton.addActionListener( this );
		systemButt.addItemListener( this );
		sysVarButt.addItemListener( this );
		// Logging is offered only on the SysVars card, which starts hidden.
		logButton.setEnabled( false );

	}


	protected void addButtonsToDialog( KvDialog dialog) {
	    dialog.addButton( logButton );
	    dialog.addButton( systemButt );
	    dialog.addButton( sysVarButt );
	    dialog.addButton( refreshButton );
	}

	public void actionPerformed( ActionEvent ev ) {
		// The timer delivers its events to this listener with itself as the source.
		if( ev.getSource().equals( timer ))
			updateMemory();
		else if( ev.getSource().equals( logButton )) {
			updateVarRefresh();
			KvsMask.CAT.log( Priority.INFO, textArea2.getText());
		}
		else if( ev.getSource().equals( refreshButton )) {
			updateVarRefresh();
		    updateMemory();
		}
	}

	void updateVarRefresh() {
		HmiVariableService hvs = HmiVariableService.getService();
		String info = hvs.getUpdateInfo();
		textArea2.setText( info );
		textArea2.invalidate();
		scrollPane2.validate();
		scrollPane2.repaint() ;
	}

	void updateMemory() {
		StringBuffer sb = new StringBuffer( totalMemString +" ");
		Runtime rt = Runtime.getRuntime();
		sb.append( rt.totalMemory() / 1024 );
		sb.append( "K"+"  "+freeMemString+": " );
		long cur = rt.freeMemory();
		sb.append( cur / 1024 );
		sb.append( "K   " );
		sb.append( "(" );
		// Change of free memory since the last call in K, negative when memory was used; e.g.
		// 9216K free before and 8192K now shows (-1024K). On the first call m_oldMem is 0, so the
		// change equals the free value.
		sb.append( ( cur - m_oldMem ) / 1024 );
		sb.append( "K)" );
		m_oldMem = cur;
		memInfo.setText( sb.toString());
		memInfo.repaint();
		if (this.m_memInfoMask != null) {
		    this.m_memInfoMask.setText(sb.toString());
		    this.m_memInfoMask.repaint();
		}
	}

	void start() {
		// Each start needs a matching stop; the timer keeps running until the count is back at 0.
		refCnt++;
		timer.start();
		updateMemory();
	}
	void stop() {
		// Extra stop calls never push the count below 0.
		if( refCnt > 0 )
			refCnt--;
		if( refCnt == 0 )
			timer.stop();
	}


	// ItemListener -----------------------------------------------------

	public void itemStateChanged( ItemEvent ev ) {
		if( ev.getSource().equals( systemButt )) {
			cardLayout.show( tp, "1" );
			updateMemory();
			logButton.setEnabled( false );
			// Both toggles are set explicitly so one stays selected, even when the already
			// selected one is clicked again.
			sysVarButt.setState( false );
			systemButt.setState( true );

		} else if( ev.getSource().equals( sysVarButt )) {
			updateVarRefresh();
			cardLayout.show( tp, "2" );
			logButton.setEnabled( true );
			systemButt.setState( false );
			sysVarButt.setState( true );
		}
	}
}
