/*
 * Disconnects the modem on a worker thread. It sends the hang-up sequences, then always closes the
 * modem connection, deletes PPP, flushes, stops the timer and reports code 2, even when the
 * hang-up threw an I/O or null-pointer exception.
 */
package com.garravan.kemro.kvs.modem;

import java.io.IOException;

class ModemHangUpThread extends Thread
{

  private  final ModemService service;
  private final ModemConnection connection;

  ModemHangUpThread(final ModemConnection connection,
                    final String name,
                    final ModemService service)
  {
    super(name);
    this.connection = connection;
    this.service = service;
  }

  public void run()
  {
    connection.m_mask.addString("\n");
    connection.m_mask.addMessageCR("Disconnect_Modem");
    final ModemSequences seq = service.getSequences();
    try {
      connection.sendHangup(service, seq);
    } catch (final NullPointerException ex) {
      ex.printStackTrace();
    } catch (final IOException ex) {
      connection.writeException(ex);
    }
    service.closeModemConntection();
    service.pppDelete();
    service.flush();
    connection.m_timer.stop();
    connection.m_mask.addMessageCR("Disconnect_Modem_OK");
    connection.m_mask.commandFinished(2);
  }
}
