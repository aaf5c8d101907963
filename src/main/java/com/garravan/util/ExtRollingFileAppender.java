package com.garravan.util;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.ibm.log4j.RollingFileAppender;
import com.ibm.log4j.helpers.Converter;
import com.ibm.log4j.helpers.QuietWriter;
import com.ibm.log4j.helpers.TracerPrintWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

/**
 * Rolling file appender that counts bytes itself, can mirror output to System.out and take over
 * System.err, and writes in a configurable encoding.
 */
public class ExtRollingFileAppender extends RollingFileAppender {
  public final static String SYSTEM_OUT_OPTION = "SystemOut";
  public final static String ENCODING_OPTION = "Encoding";

  private String encoding;
  private boolean systemOut;
  private long cnt;
  private boolean flushing;
  private PrintStream os;
  private static String [] m_options;

  public ExtRollingFileAppender() {
    // Static and built once: the superclass options followed by SystemOut and Encoding.
    if( m_options == null ) {
      String [] superOptions = super.getOptionStrings();
      m_options = new String [superOptions.length+2];
      System.arraycopy(superOptions, 0, m_options, 0, superOptions.length);
      m_options[m_options.length-2] = SYSTEM_OUT_OPTION;
      m_options[m_options.length-1] = ENCODING_OPTION;
    }
  }

  public static class PrintStream2 extends PrintStream {
    private final ExtRollingFileAppender owner;
    /**
     * Blocks a nested write on this stream during a write, for example when System.out is this
     * stream. Such nested output is dropped.
     */
    private boolean recurse;

    public PrintStream2(ExtRollingFileAppender owner, OutputStream os) {
      super(os, false);
      this.owner = owner;
    }

    public void write(byte[] buf, int off, int len) {
      if (!recurse) {
        try {
          this.recurse = true;
          // Rolls over before writing, so the write that crosses maxFileSize still lands in the
          // old file.
          owner.rollOver();
          if( owner.os != this ) {
            owner.os.write( buf, off, len );
            return;
          }
          String str = new String(buf, off, len);
          // The dispatch-exception text reaches this stream through System.err once setFile has
          // redirected it. The details are written in front of it.
          if( str.startsWith( "Exception occurred during event dispatching" ) ) {
            String details = owner.getDetails();
            if( details != null ) {
              byte [] d = details.getBytes();
              super.write( d, 0, d.length );
              // Counts encoded bytes as written, so the limit is compared with the real file size.
              owner.cnt += d.length;
            }
          }
          super.write(buf, off, len);
          owner.cnt += len;
          if( owner.systemOut )
            System.out.write( buf, off, len );
        } finally {
          this.recurse = false;
        }
      }
    }
  }


  /**
   * Sets and *opens* the file where the log output will go. The specified file must be writable.

   * @param fileName The path to the log file.
   * @param append If true will append to fileName. Otherwise will truncate fileName.
   * @exception IOException 
   */
  public synchronized void setFile(String fileName, boolean append) throws IOException {
    closeWriterIfOurs();
    
    // An absolute path keeps the backup names and rename targets independent of later
    // working-directory changes.
    fileName = new File(fileName).getAbsolutePath();

    // If the file already exists, we check if its parent exists, if it doesn't, we create it. 
    File temp = new File(fileName);
    String parent = temp.getParent();
    if(parent != null)
      (new File(parent)).mkdirs();
    
    // Open the specified file in order to be able to generate an IOException
    // if the file cannot be created.
    // This ensures a state coherency between the member's attributes.
    FileOutputStream ostream = new FileOutputStream(fileName, append);
    PrintStream2 ps = new PrintStream2(this, ostream);
    OutputStreamWriter writer;
    try {
      // With no Encoding option the platform default encoding is used.
      writer = encoding != null ? new OutputStreamWriter( ps, encoding ) : new OutputStreamWriter( ps );
    } catch (IOException e) {
      ostream.close();
      throw e;
    }
    os = ps;
    qw = new QuietWriter(writer);
    tp = new TracerPrintWriter(qw);
    this.fileName = fileName;
    qwIsOurs = true;

    // When appending, the count starts at the existing file length, so earlier content counts
    // toward the limit.
    if (append)
      cnt = temp.length();
    else
      cnt = 0;
    // Read only here, so SystemOut must be set before the file is opened to redirect System.err.
    if( systemOut )
      System.setErr( os );
  }

  /**
   * The <b>MaxFileSize</b> option is implemented by this method.

   * <p>Rollover occurs if no output is being flushed and the count of
   * written bytes is at least <code>maxFileSize</code>.
   * <p>Rolling over consists of shifting the enumeration of the
   * backup files, renaming the current file, and opening a new active file.
   */
  
  public synchronized void rollOver() {
    // doAppend sets flushing, so output from flushing one message never triggers a rollover in the
    // middle of that message.
    if( !flushing && cnt >= maxFileSize ) {
      // With maxBackupIndex 0 nothing is renamed, and setFile truncates the current file.
      if (maxBackupIndex > 0) {
        File target;
        // With maxBackupIndex 3: .3 is deleted, .2 becomes .3, .1 becomes .2, and the current file
        // becomes .1.
        File file = new File(fileName + '.' + maxBackupIndex);
        if (file.exists()) {
          file.delete();
        }
        
        // Map {(log5.log.1, log5.log.2, ... , log5.log.(maxBackupIndex -1)}
        // to {(log5.log.2, log5.log.3, ... , log5.log.(maxBackupIndex)}
        for (int i = maxBackupIndex-1; i >= 1; i--) {
          if ((file = new File(fileName + "." + i)).exists()) {
            target = new File(fileName +'.' + (i+1));
            file.renameTo(target);
          }
        }
        target = new File(fileName + "." + 1);
        // The writer is closed before the current file is renamed.
        closeWriterIfOurs();
        file = new File(fileName);
        file.renameTo(target);
      }

      try {
        // This will also close the file. This is OK since multiple
        // close operations are safe.
        setFile(fileName, false);
      }
      catch(IOException e) {
        System.err.println("setFile(" + fileName + ", false) call failed.");
        e.printStackTrace();
      }
    }
  }
  
  public void doAppend(Category category, Priority priority, String message, Throwable t ) {
    // Messages are dropped until setFile has opened a stream.
    if( os != null ) {
      // PrintStream writes lock the same stream, so output from System.err cannot interleave with
      // a message.
      synchronized (os) {
        synchronized( this ) {
          try {
            rollOver();
            flushing = true;
            qw.write(layout.format(category, priority, message));
            if( t != null )
              t.printStackTrace( tp );
            qw.flush();
          }
          finally {
            flushing = false;
          }
        }
      }
    }
  }

  public void setOption( String option, String value ) {
    if( option.equalsIgnoreCase( SYSTEM_OUT_OPTION ) ) {
      systemOut = Converter.toBoolean( value, false );
    } else if( option.equalsIgnoreCase( ENCODING_OPTION ) ) {
      encoding = value;
    } else {
      super.setOption( option, value );
    }
  }

  public String [] getOptionStrings() {
    return m_options;
  }

  protected String getDetails() {
    // Null means nothing is prepended. Subclasses can supply text here.
    return null;
  }

}
