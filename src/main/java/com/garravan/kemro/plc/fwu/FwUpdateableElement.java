package com.garravan.kemro.plc.fwu;

import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.service.HmiIOService;

import java.util.Vector;

/**
 * FwUpdateableElement represents an update able hardware node
 * together with its software and reference version entries.<br>
 */
public class FwUpdateableElement
{
	public static final String ONBOARD = "ONBOARD";

	private KCatHardwareObj m_hw;
	private boolean m_update;
	private boolean m_accept;
	private SwVersionEntry[] m_swVersionEntry;
	private AbstractRefVersionEntry[] m_refVersionEntry;
	private String m_modifiedBGName = null;

	private boolean m_valid = false;

	private KCatSInt32Obj m_acceptNode;

	public FwUpdateableElement( KCatHardwareObj node, KCatSInt32Obj acceptNode )
	{
		m_hw = node;
		m_acceptNode = acceptNode;
		init();
	}

	/**
	 * After init the sw and ref arrays have equal length and index i of one belongs to index i of
	 * the other.
	 */
	private void init()
	{
		Vector svVersions = FwVersionManager.getSvVersions( m_hw );
		int cnt = svVersions.size();
		if ( m_hw.getName().equals( ONBOARD ) )
		{
			// the Fw entry of an onboard node provides the board name and is skipped
			for ( int i = 0; i < cnt; i++ )
			{
				if ( ( ( SwVersionEntry )svVersions.elementAt( i ) ).getVersionKey().equals( SwVersionEntry.FW_KEY ) )
				{
					// remove FW is needed to skip appropriate entry
					m_modifiedBGName = ( ( SwVersionEntry )svVersions.elementAt( i ) ).getVersion();
					// Example: "12345NAME_1" gives "NAME"; without '_', "12345NAME" also gives
					// "NAME".
					int idx = m_modifiedBGName.indexOf( '_' );
					if ( idx > -1 )
						// skip first 5 letters, cut at the first '_'
						m_modifiedBGName = m_modifiedBGName.substring( 5, idx );
					else
						// skip first 5 letters
						m_modifiedBGName = m_modifiedBGName.substring( 5 );
					// Only the first Fw entry is removed; the break keeps the loop index valid
					// after removal.
					svVersions.removeElementAt( i );
					break;
				}
			}
		}
		int swCnt = svVersions.size();
		m_swVersionEntry = new SwVersionEntry[swCnt];
		svVersions.copyInto( m_swVersionEntry ); // restore reduced vector

		// init refVersionEntry array
		Vector refEntries = new Vector();
		Vector swEntries = new Vector();
		AbstractRefVersionEntry refEntry = null;
		boolean matching = true;
		SwVersionEntry entry = null;
		for ( int i = 0; i < swCnt; i++ )
		{
			entry = m_swVersionEntry[ i ];

			// Switching the type to 8 makes getVersionKey return "Fpga" for this entry afterwards.
			if ( entry.getVersionType() == 5 )
			{
				// prefer the generic Fpga reference, fall back to the board specific entry
				refEntry = FwVersionManager.getInstance().getRefVersion( m_hw.getCpuId(), getBGName(), SwVersionEntry.FPGA_KEY );
				if ( refEntry == null )
					refEntry = FwVersionManager.getInstance().getRefVersion( m_hw.getCpuId(), getBGName(), entry.getVersionKey() );
				else
					entry.setVersionType( 8 );
			}
			else
				refEntry = FwVersionManager.getInstance().getRefVersion( m_hw.getCpuId(), getBGName(), entry.getVersionKey() );

			// Entries without a reference are left out of both arrays.
			if ( refEntry != null )
			{
				// Stays true only if every referenced version equals its reference exactly
				// (case-sensitive).
				matching &= entry.getVersion().equals( refEntry.getValue() );
				refEntries.addElement( refEntry );
				swEntries.addElement( entry );
			}
		}
		// Valid only with at least one reference and at least one differing version, e.g. two
		// references with one mismatch.
		m_valid = !matching && refEntries.size() > 0;

		m_refVersionEntry = new AbstractRefVersionEntry[refEntries.size()];
		m_swVersionEntry = new SwVersionEntry[swEntries.size()];

		// restore reduced vector
		swEntries.copyInto( m_swVersionEntry );
		refEntries.copyInto( m_refVersionEntry );

		// A non-zero accept value marks the element accepted, zero marks it for update; exactly
		// one flag is true afterwards.
		if ( m_acceptNode.getValue() != 0L )
			this.accept();
		else
			this.update(); // prevent null state
	}

	public Iterator getIterator()
	{
		return new Iterator( m_swVersionEntry, m_refVersionEntry );
	}

	public KCatHardwareObj getHw()
	{
		return m_hw;
	}

	public int getCpuId()
	{
		return m_hw.getCpuId();
	}

	public String getName()
	{
		return m_hw.getFullPath();
	}
	
	/**
	 * For ONBOARD with a parsed Fw name that name is used; otherwise the name up to the first ':',
	 * e.g. "AB:2" gives "AB".
	 */
	public String getBGName()
	{
		String name = m_hw.getName();
		if ( name.equals( ONBOARD ) && m_modifiedBGName != null )
		{
			name = m_modifiedBGName;
		}
		else
		{
			int idx = name.indexOf( ':' );
			if ( idx > -1 )
				name = name.substring( 0, idx);
		}
		return name;
	}

	/**
	 * Marks the element as accepted, so it is skipped by a normal update.
	 */
	public void accept()
	{
		accept( false );
	}

	/**
	 * accept and update keep m_accept and m_update mutually exclusive.
	 */
	private void accept( boolean b )
	{
		if ( !m_accept )
		{
			m_accept = true;
			m_update = false;
		}
	}

	/**
	 * Marks the element to be updated.
	 */
	public void update()
	{
		update( false );
	}

	private void update( boolean b )
	{
		if ( !m_update )
		{
			m_update = true;
			m_accept = false;
		}
	}

	public boolean isAccepted()
	{
		return m_accept;
	}

	public boolean isUpdated()
	{
		return m_update;
	}

	/**
	 * starts the update process. Each version container will be updated.
	 * If updateNonCritical set to false an accepted element will NOT be updated.
	 * @return error code
	 */
	int processUpdate( boolean updateNonCritical ) throws Exception 
	{
		int check = 0; //everything ok
		HmiIOService ioService = HmiIOService.getService();

		if ( updateNonCritical )
			m_acceptNode.setValue( 0 );
		else
			m_acceptNode.setValue( isAccepted() ? 1 : 0 );
		ioService.writeAndSaveIOItem( m_acceptNode );

		if ( updateNonCritical || !isAccepted() )
		{
			int cnt = m_refVersionEntry.length;
			for ( int i = 0; i < cnt; i++ )
			{
				if ( m_refVersionEntry[ i ] != null )
				{
					check = m_refVersionEntry[ i ].processUpdate( m_hw );
					if ( check != 0 )
						break;
				}
			}
		}
		return check;
	}

	boolean needsUpdate()
	{
		return m_valid;
	}
}
