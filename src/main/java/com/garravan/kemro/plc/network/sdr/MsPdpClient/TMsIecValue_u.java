/*
 * Decodes and encodes a tagged union on SDR streams: a TMsIecBasicTypes discriminator followed by
 * one payload whose holder class depends on the discriminator's value, from 1 to 29. read and
 * write handle the discriminator first and then the payload. They use mMemberDone to pick up after
 * the discriminator when an earlier call returned with the context not done. The typed getters
 * check the tag before casting mElem, the setters replace tag and payload together, and size adds
 * up the encoded lengths of both parts. reset clears the resume counter and each part's own state
 * so the object can be used for another read or write.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRDouble;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRFloat;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDRLong;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Tag to holder mapping: 1–3 SDRBool, 4–12 SDRInt, 13–15 SDRLong, 16 SDRFloat, 17 SDRDouble, 18–21
 * SDRLong, 22 StringBuffer, 23 TMsWString, 24–25 SDRInt, 26–27 TMsSvMainId_1, 28–29 SDRInt. read,
 * write, size, reset, the getters and the setters each repeat this mapping, so changing a tag
 * means editing all of them alike. A mismatch surfaces as a ClassCastException where mElem is
 * cast.
 */
public class TMsIecValue_u
  implements SDR
{
  /**
   * Payload for the current tag, kept as Object and cast at each use; null until a setter or read
   * assigns it, and cleared again whenever read starts with mMemberDone at 0.
   */
  private Object mElem;
  /**
   * Discriminator whose value field selects the payload branch; created once in the constructor
   * and never replaced, so getUnionKind always hands out this same instance.
   */
  private TMsIecBasicTypes type;

  // number of members already handled, so an interrupted read/write can resume
  private int mMemberDone = 0;

  /**
   * Only the discriminator object is allocated here; mElem stays null until a setter or read
   * supplies a payload, and mMemberDone starts at 0.
   */
  public TMsIecValue_u()
  {
    this.type = new TMsIecBasicTypes();
  }

  /**
   * Reads and write share mMemberDone, and a completed read leaves it at 1 because nothing counts
   * the payload. A second read into the same object therefore needs reset first. Without it the
   * old tag is kept and only a payload is decoded, and a following write would likewise skip the
   * discriminator.
   */
  public void read(SDRInputStream in, SDRContext context)
    throws SDRException, IOException
  {
    // member++ compares against the current position and then advances it, so the discriminator is
    // position 0 and the payload comes after it.
    int member = 0;
    if (this.mMemberDone == 0)
    {
      // Only a fresh read drops the old payload; on a resumed call mElem keeps the holder from the
      // interrupted attempt so its own read can continue into it.
      this.mElem = null;
    }

    if (this.mMemberDone == member++)
    {
      this.type.read(in, context);
      // The discriminator did not finish, so mMemberDone stays 0 and the next call enters this
      // branch again. That call also clears mElem, which is harmless because no payload was
      // started.
      if (!context.done)
        return;
      // Marks the discriminator as finished; context.done after the payload read below is not
      // checked here and is left for the caller to inspect.
      this.mMemberDone += 1;
    }

    // Tag values outside 1–29, such as 0, match no case, so only the discriminator is consumed and
    // no payload is read.
    switch (this.type.value)
    {
    case 1:
      // The null check lets a resumed call reuse the holder made by the interrupted call instead
      // of starting the value over; the same pattern repeats for every tag.
      if (this.mElem == null)
      {
        this.mElem = new SDRBool();
      }
      ((SDRBool)this.mElem).read(in, context);
      break;
    case 2:
      if (this.mElem == null)
      {
        this.mElem = new SDRBool();
      }
      ((SDRBool)this.mElem).read(in, context);
      break;
    case 3:
      if (this.mElem == null)
      {
        this.mElem = new SDRBool();
      }
      ((SDRBool)this.mElem).read(in, context);
      break;
    case 4:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 5:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 6:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 7:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 8:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 9:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 10:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 11:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 12:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 13:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 14:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 15:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 16:
      if (this.mElem == null)
      {
        this.mElem = new SDRFloat();
      }
      ((SDRFloat)this.mElem).read(in, context);
      break;
    case 17:
      if (this.mElem == null)
      {
        this.mElem = new SDRDouble();
      }
      ((SDRDouble)this.mElem).read(in, context);
      break;
    case 18:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 19:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 20:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 21:
      if (this.mElem == null)
      {
        this.mElem = new SDRLong();
      }
      ((SDRLong)this.mElem).read(in, context);
      break;
    case 22:
      if (this.mElem == null)
      {
        this.mElem = new StringBuffer();
      }
      // readString is given the existing buffer and its result is stored back, so mElem always
      // refers to the buffer that readString returns.
      this.mElem = in.readString((StringBuffer)this.mElem, context);
      break;
    case 23:
      if (this.mElem == null)
      {
        this.mElem = new TMsWString();
      }
      ((TMsWString)this.mElem).read(in, context);
      break;
    case 24:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 25:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 26:
      if (this.mElem == null)
      {
        this.mElem = new TMsSvMainId_1();
      }
      ((TMsSvMainId_1)this.mElem).read(in, context);
      break;
    case 27:
      if (this.mElem == null)
      {
        this.mElem = new TMsSvMainId_1();
      }
      ((TMsSvMainId_1)this.mElem).read(in, context);
      break;
    case 28:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
      break;
    case 29:
      if (this.mElem == null)
      {
        this.mElem = new SDRInt();
      }
      ((SDRInt)this.mElem).read(in, context);
    }
  }

  /**
   * Sends the discriminator and then the payload for its value, skipping the discriminator when
   * mMemberDone is already 1. A payload must be set for the current tag: a null mElem makes the
   * call on the cast reference throw NullPointerException, and a holder of another class throws
   * ClassCastException.
   */
  public void write(SDROutputStream out, SDRContext context)
    throws SDRException, IOException
  {
    int member = 0;
    if (this.mMemberDone == member++)
    {
      this.type.write(out, context);
      // The discriminator was only partly sent, so mMemberDone stays 0 and the next write call
      // sends it again through this branch.
      if (!context.done)
        return;
      this.mMemberDone += 1;
      this.type.reset();
    }

    // Unknown tags write no payload, matching read, which consumes none for them.
    switch (this.type.value)
    {
    case 1:
      ((SDRBool)this.mElem).write(out, context);
      break;
    case 2:
      ((SDRBool)this.mElem).write(out, context);
      break;
    case 3:
      ((SDRBool)this.mElem).write(out, context);
      break;
    case 4:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 5:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 6:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 7:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 8:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 9:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 10:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 11:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 12:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 13:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 14:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 15:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 16:
      ((SDRFloat)this.mElem).write(out, context);
      break;
    case 17:
      ((SDRDouble)this.mElem).write(out, context);
      break;
    case 18:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 19:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 20:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 21:
      ((SDRLong)this.mElem).write(out, context);
      break;
    case 22:
      // Strings over 255 characters are refused before any payload byte is written: 255 characters
      // pass, 256 throw IllegalArgumentException. The discriminator has already gone out by then
      // and mMemberDone is 1.
      if ((((StringBuffer)this.mElem).length() > 255))
      {
        throw new IllegalArgumentException();
      }
      out.writeString((StringBuffer)this.mElem, context);
      break;
    case 23:
      ((TMsWString)this.mElem).write(out, context);
      break;
    case 24:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 25:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 26:
      ((TMsSvMainId_1)this.mElem).write(out, context);
      break;
    case 27:
      ((TMsSvMainId_1)this.mElem).write(out, context);
      break;
    case 28:
      ((SDRInt)this.mElem).write(out, context);
      break;
    case 29:
      ((SDRInt)this.mElem).write(out, context);
    }
  }

  /**
   * Each getter compares type.value with its own tag and throws IllegalAccessException on a
   * mismatch. For example, byteValue_get after intValue_set(5) throws because the tag is 8 not 4,
   * even though both store an SDRInt.
   */
  public boolean boolValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 1)
    {
      throw new IllegalAccessException();
    }
    return ((SDRBool)this.mElem).m_value;
  }
  /**
   * Tags 1, 2 and 3 all store an SDRBool; only the tag tells the three boolean kinds apart.
   */
  public boolean boolFEdgeValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 2)
    {
      throw new IllegalAccessException();
    }
    return ((SDRBool)this.mElem).m_value;
  }
  public boolean boolREdgeValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 3)
    {
      throw new IllegalAccessException();
    }
    return ((SDRBool)this.mElem).m_value;
  }
  /**
   * Tags 4 to 12 all return the int held in an SDRInt as stored, with no range narrowing or sign
   * handling here.
   */
  public int byteValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 4)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int sIntValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 5)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int uSintValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 6)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int wordValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 7)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int intValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 8)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int uIntValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 9)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int dWordValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 10)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int dIntValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 11)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int uDintValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 12)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  /**
   * Tags 13–15 and 18–21 all return the long held in an SDRLong.
   */
  public long lWordValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 13)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  public long lIntValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 14)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  public long uLintValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 15)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  /**
   * Tag 16 is the only SDRFloat payload and tag 17 the only SDRDouble payload.
   */
  public float realValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 16)
    {
      throw new IllegalAccessException();
    }
    return ((SDRFloat)this.mElem).m_value;
  }
  public double lRealValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 17)
    {
      throw new IllegalAccessException();
    }
    return ((SDRDouble)this.mElem).m_value;
  }
  public long timeValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 18)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  public long dateValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 19)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  public long timeOfDayValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 20)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  public long dateAndTimeValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 21)
    {
      throw new IllegalAccessException();
    }
    return ((SDRLong)this.mElem).m_value;
  }
  /**
   * Returns the stored buffer itself, so edits through the returned reference change this union's
   * payload and its encoded size.
   */
  public StringBuffer stringValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 22)
    {
      throw new IllegalAccessException();
    }
    return (StringBuffer)this.mElem;
  }
  /**
   * Returns the stored TMsWString instance itself, so changes to it affect what write sends.
   */
  public TMsWString wStringValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 23)
    {
      throw new IllegalAccessException();
    }
    return (TMsWString)this.mElem;
  }
  public int referenceValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 24)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int taskValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 25)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  /**
   * Alarm (26) and event (27) share the TMsSvMainId_1 holder and both return the stored instance.
   */
  public TMsSvMainId_1 alarmValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 26)
    {
      throw new IllegalAccessException();
    }
    return (TMsSvMainId_1)this.mElem;
  }
  public TMsSvMainId_1 eventValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 27)
    {
      throw new IllegalAccessException();
    }
    return (TMsSvMainId_1)this.mElem;
  }
  public int reftoValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 28)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  public int enumValue_get()
    throws IllegalAccessException
  {
    if (this.type.value != 29)
    {
      throw new IllegalAccessException();
    }
    return ((SDRInt)this.mElem).m_value;
  }
  /**
   * Each setter writes the tag and a new or given payload together, so after a setter call tag and
   * holder class match. None of them touch mMemberDone, so they do not restart an interrupted read
   * or write.
   */
  public void boolValue_set(boolean val)
  {
    this.type.value = 1;
    this.mElem = new SDRBool(val);
  }
  public void boolFEdgeValue_set(boolean val)
  {
    this.type.value = 2;
    this.mElem = new SDRBool(val);
  }
  public void boolREdgeValue_set(boolean val)
  {
    this.type.value = 3;
    this.mElem = new SDRBool(val);
  }
  /**
   * The int is wrapped without a range check; byteValue_set(300), for example, stores 300 under
   * tag 4.
   */
  public void byteValue_set(int val)
  {
    this.type.value = 4;
    this.mElem = new SDRInt(val);
  }
  public void sIntValue_set(int val)
  {
    this.type.value = 5;
    this.mElem = new SDRInt(val);
  }
  public void uSintValue_set(int val)
  {
    this.type.value = 6;
    this.mElem = new SDRInt(val);
  }
  public void wordValue_set(int val)
  {
    this.type.value = 7;
    this.mElem = new SDRInt(val);
  }
  public void intValue_set(int val)
  {
    this.type.value = 8;
    this.mElem = new SDRInt(val);
  }
  public void uIntValue_set(int val)
  {
    this.type.value = 9;
    this.mElem = new SDRInt(val);
  }
  public void dWordValue_set(int val)
  {
    this.type.value = 10;
    this.mElem = new SDRInt(val);
  }
  public void dIntValue_set(int val)
  {
    this.type.value = 11;
    this.mElem = new SDRInt(val);
  }
  public void uDintValue_set(int val)
  {
    this.type.value = 12;
    this.mElem = new SDRInt(val);
  }
  public void lWordValue_set(long val)
  {
    this.type.value = 13;
    this.mElem = new SDRLong(val);
  }
  public void lIntValue_set(long val)
  {
    this.type.value = 14;
    this.mElem = new SDRLong(val);
  }
  public void uLintValue_set(long val)
  {
    this.type.value = 15;
    this.mElem = new SDRLong(val);
  }
  public void realValue_set(float val)
  {
    this.type.value = 16;
    this.mElem = new SDRFloat(val);
  }
  public void lRealValue_set(double val)
  {
    this.type.value = 17;
    this.mElem = new SDRDouble(val);
  }
  public void timeValue_set(long val)
  {
    this.type.value = 18;
    this.mElem = new SDRLong(val);
  }
  public void dateValue_set(long val)
  {
    this.type.value = 19;
    this.mElem = new SDRLong(val);
  }
  public void timeOfDayValue_set(long val)
  {
    this.type.value = 20;
    this.mElem = new SDRLong(val);
  }
  public void dateAndTimeValue_set(long val)
  {
    this.type.value = 21;
    this.mElem = new SDRLong(val);
  }
  /**
   * Stores the caller's buffer by reference. A null argument is accepted here but makes size throw
   * IllegalArgumentException. The 255-character limit is checked only in write, so a 300-character
   * buffer is accepted here and fails there.
   */
  public void stringValue_set(StringBuffer val)
  {
    this.type.value = 22;
    this.mElem = val;
  }
  public void wStringValue_set(TMsWString val)
  {
    this.type.value = 23;
    this.mElem = val;
  }
  public void referenceValue_set(int val)
  {
    this.type.value = 24;
    this.mElem = new SDRInt(val);
  }
  public void taskValue_set(int val)
  {
    this.type.value = 25;
    this.mElem = new SDRInt(val);
  }
  /**
   * Stored by reference like the string setters; a null argument is accepted here and later makes
   * size throw IllegalArgumentException.
   */
  public void alarmValue_set(TMsSvMainId_1 val)
  {
    this.type.value = 26;
    this.mElem = val;
  }
  public void eventValue_set(TMsSvMainId_1 val)
  {
    this.type.value = 27;
    this.mElem = val;
  }
  public void reftoValue_set(int val)
  {
    this.type.value = 28;
    this.mElem = new SDRInt(val);
  }
  public void enumValue_set(int val)
  {
    this.type.value = 29;
    this.mElem = new SDRInt(val);
  }
  /**
   * Returns the live discriminator. Assigning its value field changes which holder class read,
   * write, size and the getters expect, without replacing mElem.
   */
  public TMsIecBasicTypes getUnionKind() {
    return this.type;
  }

  /**
   * The encoded length is the discriminator's size plus the payload's size. A known tag with a
   * null payload throws IllegalArgumentException, and a tag outside 1–29 yields the
   * discriminator's size alone.
   */
  public int size() {
    int total = 0;
    total += this.type.size();
    switch (this.type.value) {
    case 1:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRBool)this.mElem).size();
      break;
    case 2:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRBool)this.mElem).size();
      break;
    case 3:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRBool)this.mElem).size();
      break;
    case 4:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 5:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 6:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 7:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 8:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 9:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 10:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 11:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 12:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 13:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 14:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 15:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 16:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRFloat)this.mElem).size();
      break;
    case 17:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRDouble)this.mElem).size();
      break;
    case 18:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 19:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 20:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 21:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRLong)this.mElem).size();
      break;
    case 22:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      // The payload here is a plain StringBuffer with no size method of its own, so its encoded
      // length comes from SDRUtil.sizeString.
      total += SDRUtil.sizeString((StringBuffer)this.mElem);
      break;
    case 23:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((TMsWString)this.mElem).size();
      break;
    case 24:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 25:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 26:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((TMsSvMainId_1)this.mElem).size();
      break;
    case 27:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((TMsSvMainId_1)this.mElem).size();
      break;
    case 28:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
      break;
    case 29:
      if (this.mElem == null) {
        throw new IllegalArgumentException();
      }
      total += ((SDRInt)this.mElem).size();
    }
    // The sum is computed fresh on each call; nothing is cached, so edits through a returned
    // StringBuffer or TMsWString are reflected next time.
    return total;
  }
  public void reset() {
    // With the counter back at 0 the next read clears mElem and decodes the discriminator, and the
    // next write sends the discriminator first.
    this.mMemberDone = 0;
    this.type.reset();

    // With no payload there is nothing more to reset.
    if (this.mElem == null)
    {
      return;
    }

    // The payload reset is chosen by type.value as it stands after type.reset() above; tag values
    // with no case here leave the payload as it is.
    switch (this.type.value)
    {
    case 1:
      ((SDRBool)this.mElem).reset();
      break;
    case 2:
      ((SDRBool)this.mElem).reset();
      break;
    case 3:
      ((SDRBool)this.mElem).reset();
      break;
    case 4:
      ((SDRInt)this.mElem).reset();
      break;
    case 5:
      ((SDRInt)this.mElem).reset();
      break;
    case 6:
      ((SDRInt)this.mElem).reset();
      break;
    case 7:
      ((SDRInt)this.mElem).reset();
      break;
    case 8:
      ((SDRInt)this.mElem).reset();
      break;
    case 9:
      ((SDRInt)this.mElem).reset();
      break;
    case 10:
      ((SDRInt)this.mElem).reset();
      break;
    case 11:
      ((SDRInt)this.mElem).reset();
      break;
    case 12:
      ((SDRInt)this.mElem).reset();
      break;
    case 13:
      ((SDRLong)this.mElem).reset();
      break;
    case 14:
      ((SDRLong)this.mElem).reset();
      break;
    case 15:
      ((SDRLong)this.mElem).reset();
      break;
    case 16:
      ((SDRFloat)this.mElem).reset();
      break;
    case 17:
      ((SDRDouble)this.mElem).reset();
      break;
    case 18:
      ((SDRLong)this.mElem).reset();
      break;
    case 19:
      ((SDRLong)this.mElem).reset();
      break;
    case 20:
      ((SDRLong)this.mElem).reset();
      break;
    case 21:
      ((SDRLong)this.mElem).reset();
      break;
    // Tag 22 has no case, so a StringBuffer payload is left unchanged by reset; the next fresh
    // read still replaces it because read sets mElem to null when mMemberDone is 0.
    case 23:
      ((TMsWString)this.mElem).reset();
      break;
    case 24:
      ((SDRInt)this.mElem).reset();
      break;
    case 25:
      ((SDRInt)this.mElem).reset();
      break;
    case 26:
      ((TMsSvMainId_1)this.mElem).reset();
      break;
    case 27:
      ((TMsSvMainId_1)this.mElem).reset();
      break;
    case 28:
      ((SDRInt)this.mElem).reset();
      break;
    case 29:
      ((SDRInt)this.mElem).reset();
    }
  }
}
