/*
 * A print job that writes to a local file instead of a printer: the constructor opens the file at
 * once and getOutputStream hands out that stream. Each lifecycle call (start, stop, delete,
 * setPrinter) and finalization only closes the stream. The state queries return fixed values.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.PrintJob;
import com.garravan.kemro.hmi.print.Printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dummy-Jobs, die eine Datei <tt>file</tt> als Ausgabekanal benutzen.
 */
public class DummyJob implements PrintJob {
  private File file;
  private OutputStream out;
  private boolean mono;
  private boolean formated;
  private Printer printer;
  private String name;
  private Category CAT = Category.getInstance(DummyJob.class.getName());


  public DummyJob(File file, boolean mono, boolean formated, Printer p, String name) throws IOException {
    this.file = file;
    // Opening the stream here creates or truncates the file. An IOException aborts construction,
    // so a job never exists without its stream.
    this.out = new FileOutputStream(file);
    this.mono = mono;
    this.formated = formated;
    this.printer = p;
    this.name = name;
    CAT.debug("Job created: Filenname = " + file.getName() + ", Name = " + name);
  }

  public OutputStream getOutputStream() {
    return out;
  }

  public int getState() {
    return 0;
  }

  public Printer getPrinter() {
    return printer;
  }

  public boolean isFormated() {
    return formated;
  }

  public boolean isMono() {
    return mono;
  }

  public String getName() {
    return name;
  }

  public void delete() throws IllegalOperationException {
    CAT.debug("Job deleted");
    closeFile();
  }

  public void stop() throws IllegalOperationException {
    CAT.debug("Job stopped");
    closeFile();
  }

  /**
   * The new printer is only logged, not stored, so getPrinter keeps returning the one given to the
   * constructor.
   */
  public void setPrinter(Printer p) throws IllegalOperationException {
    CAT.debug("Printer set to " + p);
    closeFile();
  }

  public void start() throws IllegalOperationException {
    CAT.debug("Job started");
    closeFile();
  }

  /**
   * Several paths call this, so it may run more than once. A second close of a FileOutputStream
   * has no effect, and a failure is only logged as a warning.
   */
  private void closeFile() {
    try {
      out.close();
    }
    catch (IOException e) {
      CAT.warn(e);
    }
  }

  protected void finalize() throws Throwable {
    super.finalize();
    CAT.debug("Finalizing dummy-job");
    closeFile();
  }

  public boolean isDeleted() {
    return false;
  }


}
