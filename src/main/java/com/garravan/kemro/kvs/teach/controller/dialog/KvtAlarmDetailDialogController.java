/*
 * Shows the details of one alarm message and lets the user acknowledge the alarm or close the
 * dialog. getData answers the fixed item keys (class, date, id, state, text) from the message, and
 * the alarm controller formats the date. Acknowledgement is done by the message itself.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.KvtAlarmController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextAreaVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.serviceclient.alarm.KMessage;

import java.util.Date;

public class KvtAlarmDetailDialogController extends KvtAbstractXmlDialogController {

	private static final String MENU_CONFIRM = "AlarmDetailDialog.menu.confirm";
	private static final String MENU_CLOSE   = "AlarmDetailDialog.menu.close";

	private static final String ITEM_CLASS = "AlarmDetailDialogClass";
	private static final String ITEM_DATE  = "AlarmDetailDialogDate";
	private static final String ITEM_ID    = "AlarmDetailDialogId";
	private static final String ITEM_STATE = "AlarmDetailDialogState";
	private static final String ITEM_TEXT  = "AlarmDetailDialogText";

	KvtAlarmController m_control;

	private KMessage m_msg;

	public KvtAlarmDetailDialogController( KvtAlarmController control, KMessage msg ) {
		m_msg     = msg;
		m_control = control;

		KvtVisItem item = getVisModel().getVisItem( ITEM_CLASS );
		item.setAlignment( 32 );

		KvtTextAreaVisItem textitem = ( KvtTextAreaVisItem ) getVisModel().getVisItem( ITEM_TEXT );
		textitem.setPreferredWidth( 100 );
	}
	
	/**
	 * The checks run from 0x01 upward, so only the lowest listed bit decides the label: state 0x06
	 * gives "RES" because 0x02 is tested before 0x04. Negative states and states with none of
	 * these bits give "".
	 */
	private String getStateString( int state ) {
		String str = "";
		
		if( state >= 0 ) {
			if( ( state & 0x01 ) != 0 )
				str = "ACK";
			else if( ( state & 0x02 ) != 0 )
				str = "RES";
			else if( ( state & 0x04 ) != 0 )
				str = "ACK+RES";
			else if( ( state & 0x08 ) != 0 )
				str = "ACK or RES";
			else if( ( state & 0x10 ) != 0 )
				str = "--> ACK";
			else if( ( state & 0x20 ) != 0 )
				str = "--> RES";
			else if( ( state & 0x40 ) != 0 )
				str = "";
			else if( ( state & 0x80 ) != 0 )
				str = "INACTIVE";
		}
			
		return str;
	}

	private String getClassString() {
		// Masking reads the class id as an unsigned 32-bit value, so an int of -1 becomes
		// 4294967295.
		long classId = ( ( (long)m_msg.getBuffer().getClassId() ) & 0xffffffffL );
		if( classId < -1 )
			classId = -2 *classId +1;
		// A mask of 8 gives log2 3, so "4"; a mask with several bits, such as 12, rounds log2 3.58
		// to 4, giving "5".
		return "" + ( Math.round( Math.log( classId ) / Math.log( 2.0 ) ) + 1 ); /* base-2 logarithm of the class bitmask, counted from 1 */
	}

	/**
	 * Get data for the given visualisation item.
	 * 
	 * @param VisItem
	 *            item The visualisation item.
	 * 
	 * @return Object The data for the given visualisation item.
	 * 
	 */
	public Object getData( KvtVisItem item ) {
		// Unknown keys fall through to the superclass; the date is built from the message's
		// millisecond timestamp.
		if( item.getKey().equals( ITEM_CLASS ) ) {
			return getClassString();
		}
		else if( item.getKey().equals( ITEM_DATE ) ) {
			String date = m_control.formatDate( new Date( m_msg.getTimeMSec() ) );
			return date;
		}
		else if( item.getKey().equals( ITEM_ID ) ) {
			return m_msg.getMessageID();
		}
		else if( item.getKey().equals( ITEM_TEXT ) ) {
			return m_msg.getMessageText();
		}
		else if( item.getKey().equals( ITEM_STATE ) ) {
			return getStateString( m_msg.getState() );
		}
		return super.getData( item );
	}

	/**
	 * Process the command with the given key.
	 * 
	 * @param String
	 *            commandKey The command key.
	 * 
	 */
	public void executeCommand( String commandKey ) {
		// Confirm closes the dialog only when quitMessage reports success. A false result or an
		// exception is only logged, and the dialog stays open. Every command is then also passed
		// to the superclass.
		if( commandKey.equals( MENU_CONFIRM ) ) {
			try {
				if( m_msg != null ) {
					if( m_msg.quitMessage() ) {
						KvtLogger.info( this, "Alarm " + m_msg.getPropertyKey() + " successfully acknowledged" );
						
						fireCloseController( this );
					} else {
						KvtLogger.info( this, "Alarm " + m_msg.getPropertyKey() + " not acknowledged" );
					}
				}
			} catch( Exception e ) {
				KvtLogger.info( this, "Alarm " + m_msg.getPropertyKey() + " not acknowledged: " + e );
			}

		} else if( commandKey.equals( MENU_CLOSE ) ) {
			fireCloseController( this );
		}

		super.executeCommand( commandKey );
	}
}
