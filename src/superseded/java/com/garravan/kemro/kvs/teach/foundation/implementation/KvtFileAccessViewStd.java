/*
 * Gives the teach framework one file API over two back ends: the controller's file service,
 * reached through HmiSystemService, and the local file system, reached through java.io.
 * getDirInfo, createDirectory, deleteFile and fileOpen first normalise the path with correctPath.
 * Their boolean local flag then picks the java.io branch or the service branch. The service is
 * looked up on each call, and if none is available these methods return null or false. Directory
 * listings come back as KvtDirInfo wrappers holding KvtFileInfo entries, and fileOpen returns a
 * KvtFileHandle whose read, write and close go to the matching back end. The remote separator is
 * worked out once and kept in a static field shared by every instance.
 */
package com.garravan.kemro.kvs.teach.foundation.implementation;

import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtDirInfo;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileAccess;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileHandle;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileInfo;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Implementierung des {@link KvtFileAccess} Interfaces fuer den FileService
 * und fuer ein lokales File-System.
 */
public class KvtFileAccessViewStd implements KvtFileAccess
{
   /**
    * Cache for the non-local separator, filled on the first getFileSeparator(false) call and never
    * reset, so it holds for the whole process.
    */
   private static String m_fileseparator = null;
   
   /**
    * Wraps a DirInfo from the file service and exposes its FileInfo elements by index.
    */
   public static class KvtDirInfoViewStd implements KvtDirInfo
   {
      private DirInfo m_dir;
      public KvtFileInfo getFileInfoAt(int pos)
      {
         // Does not check isValid, so callers should stay below getFileInfoCount, which reports 0
         // for an invalid listing.
         return new KvtFileInfoViewStd((FileInfo) m_dir.getFileInfo().elementAt(pos));
      }
      public int getFileInfoCount()
      {
         return (true == isValid()) ? m_dir.getFileInfo().size() : 0;
      }
      public KvtDirInfoViewStd(DirInfo d)
      {
         m_dir = d;
      }
      public boolean isValid()
      {
         return ((null != m_dir) && (null != m_dir.getFileInfo()));
      }
   };
   
   
   /**
    * Wraps a local directory; the name list is read once in the constructor, so later changes on
    * disk are not seen.
    */
   public static class KvtDirInfoLocal implements KvtDirInfo
   {
      private File dir;
      private String [] list;
      
      private KvtDirInfoLocal(File dir)
      {
         this.dir = dir;
         // For a missing path or a plain file, list stays null, and getFileInfoCount then reports
         // 0.
         if(true == isValid())
            list = dir.list();
      }
      public int getFileInfoCount()
      {
         return (null != list) ? list.length : 0;
      }
      public KvtFileInfo getFileInfoAt(int pos)
      {
         // Entries are rebuilt as File objects from the absolute directory path plus the listed
         // name, because File.list returns bare names.
         return new KvtFileInfoLocal(new File(dir.getAbsolutePath()+File.separator+list[pos]));
      }
      public boolean isValid()
      {
         return ((null != dir) && (dir.isDirectory()) && (dir.exists())); 
      }
   };
   
   /**
    * Adapts a service FileInfo to KvtFileInfo by passing each getter straight through.
    */
   public static class KvtFileInfoViewStd implements KvtFileInfo
   {
      FileInfo m_file;
      public KvtFileInfoViewStd(FileInfo f)
      {
         m_file = f;
      }
      public Date getDate()
      {
         return m_file.getDate();
      }
      public String getName()
      {
         return m_file.getName();
      }
      public int getSize()
      {
         return m_file.getSize();
      }
      public String toString()
      {
         StringBuffer stb = new StringBuffer();
         stb.append(m_file.getName());
         stb.append(" -- ");
         // Formats the date with the default locale's short date-time format, giving for example a
         // name followed by " -- " and a timestamp.
         stb.append(DateFormat.getInstance().format(m_file.getDate()));
         
         return stb.toString();
      }
   }
   
   /**
    * Adapts a local File; date and size are read from disk on each call, not when the object is
    * built.
    */
   public static class KvtFileInfoLocal implements KvtFileInfo
   {
      File m_file;
      public KvtFileInfoLocal(File f)
      {
         m_file = f;
      }
      public Date getDate()
      {
         return new Date(m_file.lastModified());
      }
      public String getName()
      {
         return m_file.getName();
      }
      public int getSize()
      {
         return (int) m_file.length();
      }
   }
   
   /**
    * Handle for a file opened through the service; reads and writes use the service passed in at
    * construction.
    */
   public static class KvtFileHandleViewStd implements KvtFileHandle
   {
      private FileHandle m_fileHandle;
      private HmiSystemService m_hmiservice;
      
      protected FileHandle getHandle()
      {
         return m_fileHandle;
      }
      
      public KvtFileHandleViewStd(HmiSystemService serv, FileHandle f)
      {
         m_fileHandle = f;
         m_hmiservice = serv;
      }
      public boolean close()
      {
         // close looks up the current service again instead of using m_hmiservice, and returns
         // false when none is available or closing throws.
         HmiSystemService service = HmiSystemService.getService();
         if(null != service)
         {
            try
            {
               service.fileClose(m_fileHandle);
               return true;
            }
            catch (NetworkException e)
            {
               KvtLogger.warn(this,"fileClose",e);
            }
            catch (IOException e)
            {
               KvtLogger.warn(this,"fileClose",e);
            }
         }
         return false;
      }
      /**
       * Reads the rest of the file in chunks of 16256 bytes, at most 256 chunks (4,161,536 bytes),
       * and joins them into one array. For a 20000-byte file, chunk 0 holds 16256 bytes and chunk
       * 1 holds 3744, so index=1, c=3744, and the result is 16256+3744 = 20000 bytes.
       */
      public byte[] read()
      {
         try
         {
            byte[][] data = new byte[256][];
            int index=-1;
            int c=0;
            do
            {
               index++;
               try 
               {
                  // The loop goes on only while each chunk comes back completely full; a shorter
                  // chunk marks the end.
                  data[index] = m_hmiservice.fileRead(m_fileHandle,16256);
                  c = data[index].length;
               }
               catch (EOFException eof)
               {
                  data[index]=new byte[0];
                  c=0;
               } 
               catch (NetworkException e)
               {
                  // Reason code 1 is handled like end of file and ends the loop with an empty last
                  // chunk; any other reason aborts the read and returns null.
                  if (e.getReason()==1)
                  {
                     data[index]=new byte[0];
                     c=0;
                  }
                  else
                  {
                     KvtLogger.warn(this,"read",e);
                     return null;
                  }
               }   
            }
            while ((c == 16256) && (index+1 < 256));   

            
            if (c==-1)
               c=0;
            //concate all received data
            byte[] result = new byte[ (index)*16256 + c];
            // Every chunk before the last one is full, so each is copied whole at offset i*16256;
            // the last chunk then supplies only c bytes.
            for(int i = 0; i<index; i++)
               System.arraycopy(data[i],0,result, i*16256,16256);
             System.arraycopy(data[index],0,result,(index)*16256,c);
             
             return result;
         }
         
         catch (IOException e)
         {
            KvtLogger.warn(this,"read",e);
         }
         return null;
      }
      public byte[] read(int count)
      {
         try
         {
            return m_hmiservice.fileRead(m_fileHandle,count);
         }
         catch (EOFException eof)
         {
            return new byte[0];
         }
         catch (NetworkException e)
         {
            // As in read(), reason 1 gives an empty array, while other failures are logged and
            // fall through to return null.
            if (e.getReason()==1)
               return new byte[0];
            else
               KvtLogger.warn(this,"read",e);
            
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"read",e);
         }
         return null;
      }
      /**
       * Failures are printed to standard error rather than logged, and the method reports them by
       * returning false.
       */
      public boolean write(byte[] data)
      {
      	try
         {
            m_hmiservice.fileWrite(m_fileHandle,data);
            return true;
         }
         catch (NetworkException e)
         {
            e.printStackTrace();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         return false;
      }
   }
   
   
   /**
    * Local handle that holds at most one of an input stream or an output stream, depending on the
    * open mode.
    */
   public static class KvtFileHandleLocal implements KvtFileHandle
   {
      private FileInputStream in;
      private FileOutputStream out;
      public KvtFileHandleLocal(File file, int mode) throws FileNotFoundException
      {

         // Mode 1 reads, mode 2 truncates and writes, and mode 3 appends. Any other mode opens no
         // stream, and later reads or writes on such a handle fail.
         if(mode == 1)
            in = new FileInputStream(file);
         else if(mode == 2)
            out = new FileOutputStream(file.getAbsolutePath(), false);
         else if(mode == 3)
            out = new FileOutputStream(file.getAbsolutePath(), true);
      }
      public boolean close()
      {
         try
         {
            // Streams are set to null after closing, so a second close does nothing and still
            // returns true.
            if(in != null)
            {
               in.close();
               in = null;
            }
            if(out != null)
            {
               out.close();
               out = null;
            }
            return true;
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"close",e);
         }
         return false;
      }
      /**
       * Uses the same chunk joining as the remote read(), but stops when a chunk comes back short
       * or at end of file.
       */
      public byte[] read()
      {
         try
         {
            byte[][] data = new byte[256][];
            int index=-1;
            int c=0;
            do
            {
               index++;
               data[index] = new byte[16256];
               c=in.read(data[index]);
            }
            while ((c == 16256) && (index+1 < 256));   

            
            // At end of file read returns -1; turning it into 0 makes the last copy add nothing.
            // For example, an empty file gives index=0 and c=0, so the result is empty.
            if (c==-1)
               c=0;
            //concate all received data
            byte[] result = new byte[ (index)*16256 + c];
            for(int i = 0; i<index; i++)
               System.arraycopy(data[i],0,result, i*16256,16256);
             System.arraycopy(data[index],0,result,(index)*16256,c);
             
             return result;
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"read",e);
         }
         return null;
      }
      public byte[] read(int count)
      {
         try
         {
            // Does a single read, so fewer than count bytes may come back even before end of file.
            byte[] b = new byte[count];
            int c = in.read(b);
            // A full read returns the buffer itself; otherwise the bytes actually read are copied
            // into an exactly sized array, and an array of length 0 is returned at end of file.
            if(count == c) 
               return b;
            if (c==-1)
               c=0;
            byte[] b1 = new byte[c];
            System.arraycopy(b,0,b1,0,c);
            return b1;
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"read",e);
         }
         return null;
      }
      /**
       * Needs a handle opened with mode 2 or 3; otherwise out is null.
       */
      public boolean write(byte[] data)
      {
         try
         {
            out.write(data);
         }
         catch(IOException e)
         {
            KvtLogger.warn(this,"write",e);
            return false;
         }
         
         return true;
      }
      
   }

   /**
    * liefert den absoluten Pfad
    */
   public String getAbsolutePath(String relativePath)
   {
      // Both paths are normalised first, so neither ends with a separator. This matters because
      // the ".." counting below expects each step to begin with a separator.
      relativePath = correctPath(relativePath,false);
      String root = correctPath(KvtSystem.getTeachTalkLocalPath(),false);
      String separator = getFileSeparator(false);
         
      // Counts each occurrence of separator+".." and moves beg past it, so afterwards relativePath
      // keeps only the text after the last one.
      String back = separator+"..";
      int count = 0;
      int beg = 0;
      int index = relativePath.indexOf(back,beg);
      while (0 <= index && beg < relativePath.length())
      {
         count++;
         beg = index+3;
         index = relativePath.indexOf(back,beg);
      }
      
      if (0 < count)
      {
         // Example with "/": root "/home/tt/data" and relativePath "/../../prog" give count=2,
         // beg=6, and relativePath "/prog". The loop below cuts root at index 8 and then at index
         // 5, leaving "/home", and the method returns "/home/prog".
         relativePath = relativePath.substring(beg);
         
         int end = root.length();
         // Each step cuts the root at the previous separator; the loop stops early when
         // lastIndexOf finds none and end becomes -1.
         for(;0 < count && 0 < end;count--)
         {
            end = root.lastIndexOf(separator, end-1);
         }
         
         if(0 <= end)
            root = root.substring(0, end);
         else if(0 < relativePath.indexOf(":")) //windows drive path: leading separators are stripped
         {
            // When the root is used up and the remaining path holds a drive colon, it is taken as
            // absolute and returned without its leading separators.
            while(relativePath.startsWith(separator))
               relativePath = relativePath.substring(separator.length());
            return relativePath;
         }
         else if (0 == count && -1 == end)
         {
            //root used up: the path is returned without root
            return relativePath;
         }
      }
      
      // With no ".." steps, the normalised relative path is simply appended to the normalised
      // root.
      return root+relativePath;
   }

   /**
    * Local paths use the JVM's separator. Remote paths use a backslash when the teach-talk local
    * path has a drive colon at index 1, for example "C:...", and "/" otherwise.
    */
   public String getFileSeparator(boolean local)
   {
      if(true == local)
         return File.separator;
      
      if(null == m_fileseparator)
      {
         String localPath = KvtSystem.getTeachTalkLocalPath();
         m_fileseparator = ((null != localPath) && ':' == localPath.toLowerCase().charAt(1))? "\\": "/";
      }
      return m_fileseparator;
   }

   /**
    * Ersetzt die Path-Seperators, die nicht stimmen und entfernt das Seperator am Ende
    */
   public String correctPath(String path, boolean local)
   {
      // null and empty paths are returned unchanged.
      if(null == path || 0 == path.length())
         return path;
      
      String sep = getFileSeparator(local);
      // Only the separator characters are swapped; the rest of the path is left as it is.
      if(true == sep.equals("\\"))
         path = path.replace('/', '\\');
      else if(true == sep.equals("/"))
         path = path.replace('\\', '/');
      
      // Only one trailing separator is stripped here, before the doubled ones are collapsed. For
      // example, "C:/a//b/" with "\\" becomes "C:\a\\b\", then "C:\a\\b", and finally "C:\a\b".
      if(true == path.endsWith(sep))
         path = path.substring(0,path.length()-1);
      
      //Remove double separators
      String doubleSep = sep + sep;
      // The search starts at index 2, so a doubled separator at the very start, as in a network
      // path, is kept.
      int index = path.indexOf(doubleSep, 2);
      while (0 <= index)
      {
         // Removes one character of the pair and searches again, so a run of three separators
         // collapses to one.
         path = path.substring(0,index) + path.substring(index+1,path.length());
         index = path.indexOf(doubleSep, 2);
      }
      
      
      return path;
   }
   
   /**
    * liefert die Verzeichnisinformation eines Verzeichnisses
    * <p>
    * 
    * <br>
    * mögliche Fehler die behoben werden:
    * <ul>
    *  <li>es wurden die File Separator getauscht</li>
    *  <li>ein File Seperator am Ende</li>
    *  <li>zwei aufeinanderfolgende File Seperator</li>
    * </ul>
    * 
    * @param path Name des Pfades (auf die Plc => durch '/' (slashes) getrennt)
    * @return Verzeichnisinformation, oder null wenn kein Service verfuegbar ist
    */
   public KvtDirInfo getDirInfo(String path, boolean local)
   {
      path = correctPath(path,local);
      
      if(true == local)
      {
         // correctPath turns "C:\" into "C:", so a separator is added back so that the File points
         // to the drive root.
         if(true == path.endsWith(":"))
            path += File.separator;
         return new KvtDirInfoLocal(new File(path));
      }

      HmiSystemService service = HmiSystemService.getService();
      if(null != service)
      {
         // The wrapper is built even when the service returns no DirInfo, so callers should check
         // isValid.
         DirInfo d = service.getAbsDirInfo(path);
         KvtDirInfo dir = new KvtDirInfoViewStd(d);
         return dir;
      }
      else
         return null;
   }

   /**
    * Methode legt einen Pfad als Verzeichnis an 
    * 
    * @return lokal: true wenn das Verzeichnis angelegt wurde; Plc: true sobald der Service verfuegbar ist
    */
   public boolean createDirectory(String path, boolean local)
   {
      path = correctPath(path, local);
      
      if(true == local)
      {
         File dir = new File(path);
         try
         {
            // mkdirs also creates missing parent directories and returns false when the directory
            // already exists.
            return dir.mkdirs();
         }
         catch(Exception e)
         {
            KvtLogger.warn(this,"Exception in createDirectory " + path, e);
         }
         
         return false;
      }
      
      HmiSystemService service = HmiSystemService.getService();
      if(null != service)
      {
         try
         {
            // Paths for the service are made to start with "/".
            if(false == path.startsWith("/"))
               path = "/" + path;
            
            service.createDir(path);
         }
         catch (NetworkException e)
         {
            KvtLogger.warn(this,"Exception in createDirectory " + path, e);
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"Exception in createDirectory " + path, e);
         }
         
         // This point is reached whether or not createDir threw, so any available service gives
         // true.
         return true;
      }
      return false;
   }

   /**
    * Returns the result of File.delete or of the service call. Exceptions are logged and give
    * false, and so does a missing service.
    */
   public boolean deleteFile(String path, boolean local)
   {
      path = correctPath(path, local);
      
      if(true == local)
      {
         File f = new File(path);
         try
         {
            return f.delete();
         }
         catch(Exception e)
         {
            KvtLogger.warn(this, "Exception in deleteFile " + path, e);
         }
         return false;
      }
         
      HmiSystemService service = HmiSystemService.getService();
      if(null != service)
      {
         try
         {
            return service.deleteFile(path);
         }
         catch (NetworkException e)
         {
            KvtLogger.warn(this, "Exception in deleteFile " + path, e);
            return false;
         }
         catch (IOException e)
         {
            KvtLogger.warn(this, "Exception in deleteFile " + path, e);
            return false;
         }
      }

      return false;
   }
   


   /**
    * Forwards to the handle, so the local or remote close behaviour depends on how the handle was
    * opened.
    */
   public boolean fileClose(KvtFileHandle file)
   {
      return file.close();
   }

   public KvtFileHandle fileOpen(String path, int mode, boolean local)
   {
      path = correctPath(path, local);
      
      if(true == local)
      {
         try
         {
            // Any failure while opening, including a missing file in read mode, is logged and
            // gives null instead of an exception.
            return new KvtFileHandleLocal(new File(path), mode);
         }
         catch(Exception e)
         {
            KvtLogger.warn(this,"can't open file " + path);
            return null;
         }
      }
         
      HmiSystemService service = HmiSystemService.getService();

      if(null != service)
      {
         // Modes 1, 2 and 3 are passed on unchanged, and any other value is sent to the service as
         // -1.
         int vmode = -1;
         if (mode == 1)
         {
            vmode = 1;
         }
         else if (mode == 2)
         {
            vmode = 2;
         }
         else if (mode == 3)
         {
            vmode = 3;
         }
         try
         {
            return new KvtFileHandleViewStd(service, service.fileOpen(path, vmode));
         }
         catch (NetworkException e)
         {
            KvtLogger.warn(this,"can't open file " + path);
            return null;
         }
         catch (IOException e)
         {
            KvtLogger.warn(this,"can't open file " + path);
            return null;
         }
         catch (Exception e)
         {
            KvtLogger.warn(this,"can't open file " + path);
            return null;
         }
      }
      else
         return null;
   }
}
