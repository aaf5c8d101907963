package com.garravan.kemro.kvs.control.card.cardVx;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.kvs.control.card.CardState;
import com.garravan.kemro.kvs.control.card.WaitForCardRemoveState;
import com.garravan.kemro.kvs.control.card.WaitForCardState;

import java.io.IOException;

/**
 * This class implements the CardService
 * for the VxWork system.
 */
public class VxWCardService extends CardService
{
	
	/**
	 * The message queue name
	 */
	private static final String SEND_QUEUE_NAME =
		"JAVA_CARD_SERVICE_MSG_QUEUE";

	public VxWCardService() throws Exception
	{
		super(SEND_QUEUE_NAME);
	}

	protected void initStates()
	{
		CardState.waitForCardRemoveState = new WaitForCardRemoveState();
		CardState.waitForCardState = new WaitForCardState();
		cardState = CardState.waitForCardState;
	}

	/**
	 * The data unit of an inserted card of the given size.
	 */
	protected CardServiceDataUnit createDataUnit(int cardSize) throws IOException
	{
		return new DataUnit(this, cardSize);
	}

	/**
	 * Method that is called when a message is received
	 * @param e The received message event
	 */
	public void messageReceived(MessageEvent e)
	{
		cardInserted(e.getCode());
	}

	/**
	 * @see CardService#cardInserted(int)
	 */
	protected void cardInserted(int id)
	{
		if (id < 0)
		{
			if (userInfo != null)
			{
			    // announce the removal of the card
				userInfo = null;
				fireCardRemoved();
			}
		}
		else
		{
		    if (userInfo == null)
			{
			    //synchronize with writing to the card
				synchronized (CardState.cardWriteState)
				{
				    boolean error = false;
					try
					{
						// creates the new data unit if it is a correctly formatted card or not formatted at all the user will be asked
						userInfo = createDataUnit(id);
						userInfo.open();
						if (!userInfo.isValid())
						{
							error = true;
							showCardInvalid();
						}
						else
							fireCardInserted();
					}
					//if something went wrong
					catch (Exception e)
					{
						error = true;
						showReadError(e);
					}
					finally
					{
					    //cleanup...
						try
						{
						    //close data unit if opened
							if (userInfo != null)
							{
								userInfo.close();
							}
							if (error)
							{
							    //release data only if error
								userInfo = null;
							}
						}
						catch (Exception e)
						{
							CAT.debug(e);
						}
					}
				}
			}
		}
	}
}
