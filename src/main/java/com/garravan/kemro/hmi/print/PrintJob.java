package com.garravan.kemro.hmi.print;

import com.garravan.kemro.kvs.print.IllegalOperationException;

import java.io.OutputStream;

/**
 * A job of the printer spooler: the data written to its output stream is printed on its
 * printer once the job is started.
 */
public interface PrintJob
{
  public OutputStream getOutputStream();

  /**
   * The state of the job, 0..7.
   */
  public int getState();

  public Printer getPrinter();

  public boolean isFormated();

  public boolean isMono();

  public String getName();

  public void start() throws IllegalOperationException;

  public void stop() throws IllegalOperationException;

  public void delete() throws IllegalOperationException;

  public void setPrinter(Printer p) throws IllegalOperationException;

  public boolean isDeleted();
}
