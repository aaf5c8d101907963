/*
 * Wraps an output stream so that the first write failure is recorded and every later write is
 * skipped without an error. A NativeStreamException is recorded and swallowed, while any other
 * IOException is recorded and rethrown. Callers poll checkException after writing. flush and close
 * pass straight through even after a failure.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.hmi.print.NativeStreamException;

import java.io.IOException;
import java.io.OutputStream;

public class StyleReportOutputStream extends OutputStream {
   protected OutputStream out;
   /**
    * Holds only the first failure, because each write returns early once it is set. Nothing clears
    * it, so one failure ends all writing through this instance.
    */
   private Exception exception = null;

   public void flush() throws IOException {
      this.out.flush();
   }

   public void close() throws IOException {
      this.out.close();
   }

   public StyleReportOutputStream(OutputStream out) {
      if (out == null) {
         throw new NullPointerException("Outputstream must not be null");
      } else {
         this.out = out;
      }
   }

   public void write(int b) throws IOException {
      if (this.exception != null) {
         return;
      }

      try {
         this.out.write(b);
      } catch (NativeStreamException ex) {
         this.exception = ex;
      } catch (IOException ex) {
         this.exception = ex;
         throw ex;
      }
   }

   public void write(byte[] b) throws IOException {
      if (this.exception != null) {
         return;
      }

      try {
         // The whole-array write goes to the wrapped stream's ranged write, so the wrapped stream
         // need only handle the three-argument form.
         this.out.write(b, 0, b.length);
      } catch (NativeStreamException ex) {
         this.exception = ex;
      } catch (IOException ex) {
         this.exception = ex;
         throw ex;
      }
   }

   public void write(byte[] b, int off, int len) throws IOException {
      if (this.exception != null) {
         return;
      }

      try {
         this.out.write(b, off, len);
      } catch (NativeStreamException ex) {
         this.exception = ex;
      } catch (IOException ex) {
         this.exception = ex;
         throw ex;
      }
   }

   public Exception checkException() {
      return this.exception;
   }
}
