/*
 * Encodes and decodes a name together with a password held as raw bytes, with an explicit count of
 * at most 32. The name and the count are tracked through mMemberDone like other SDR members. The
 * password bytes are passed to readBytes or writeBytes in one call, together with the array and
 * the count. size adds one per password byte after the sizes of the name and the count.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserPassword_1 implements SDR
{

  public StringBuffer name;
  public static final int cMaxLen_password = 32; 
  public byte[] password;
  public int password_count;
  
  public SDRUserPassword_1()
  {
    super();
    this.name = new StringBuffer();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.name = din.readString(this.name, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.password_count = din.readUInt( pContext );
      // A fully read count outside 0 to 32 raises IOException; otherwise a new array of that
      // length receives the bytes.
      if ( pContext.done && ( this.password_count < 0 || this.password_count > cMaxLen_password ) )
        throw new IOException();
      if ( pContext.done )
        this.password = new byte[this.password_count];
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    // Control reaches this line only when mMemberDone is 2, because an unfinished name or count
    // returns earlier and leaves the bytes for a later call.
    this.password = din.readBytes(this.password , this.password_count, pContext);
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      // The name is limited to cMaxLen_password, 32 characters, and is checked before any of it is
      // written.
      if ( name.length() > cMaxLen_password )
      {
        throw new IllegalArgumentException();
      }
      out.writeString(this.name, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      // When the count is positive, the array must exist and hold at least password_count bytes,
      // and the count may not exceed 32.
      if (( this.password == null && this.password_count > 0) || ( this.password != null && this.password.length < this.password_count ) ||this.password_count > cMaxLen_password )
        throw new IllegalArgumentException ();
      out.writeUInt( this.password_count, pContext );
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    out.writeBytes(this.password , this.password_count, pContext);
  }

  public int size()
  {
    int lResult = 0;

    lResult += SDRUtil.sizeString( this.name );
    lResult += SDRUtil.sizeUInt( this.password_count );
    lResult += this.password_count;

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
  }

}
