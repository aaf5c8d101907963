/*
 * Holds a tagged union: a SDRCatDriveType discriminant chooses which of three payloads mElem
 * carries, an SDRBool for 0, an SDRCatSercosSelection_1 for 1 or an SDRCatMoviSelection_1 for 10.
 * read and write handle the discriminant first, then pass the same stream and context on to the
 * chosen payload, so a transfer that stops with ctx.done false can be continued by calling again.
 * The typed setters change the discriminant and the payload together, and the getters throw
 * IllegalAccessException unless the discriminant matches. The counters are kept between calls, so
 * a new transfer from the start needs reset first.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatDriveSelection_1 implements SDR {
  private SDRCatDriveType type;
  /**
   * Payload for the current discriminant; its runtime type must match type.value, or the casts in
   * read, write, size and reset throw ClassCastException.
   */
  private Object mElem;

  public SDRCatDriveSelection_1() {
    type = new SDRCatDriveType();
  }

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    // A fresh read drops the old payload so the switch below builds a new one of the right kind;
    // on a resumed call the partly read payload is kept.
    if (mMemberDone == 0) {
      mElem = null;
    }

    // mMemberDone only covers the discriminant; progress inside the payload is tracked by the
    // payload's own counter, so once the discriminant is done every call goes straight to the
    // switch.
    if (mMemberDone == memberNo++) {
      type.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    // A discriminant other than 0, 1 or 10 reads no payload and leaves mElem null.
    switch (type.value) {
    case 0:
      if (mElem == null) {
        mElem = new SDRBool();
      }
      ((SDRBool)mElem).read(in, ctx);
      break;
    case 1:
        if (mElem == null) {
          mElem = new SDRCatSercosSelection_1();
        }
        ((SDRCatSercosSelection_1)mElem).read(in, ctx);
      break;
    case 10:
        if (mElem == null) {
          mElem = new SDRCatMoviSelection_1();
        }
        ((SDRCatMoviSelection_1)mElem).read(in, ctx);
      default:
      break;
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      type.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      // Rearms the discriminant's counter once it is written; its value is untouched.
      type.reset();
    }

    switch (type.value) {
      case 0:
        ((SDRBool)mElem).write(out, ctx);
        break;
      case 1:
        ((SDRCatSercosSelection_1)mElem).write(out, ctx);
        break;
      case 10:
        ((SDRCatMoviSelection_1)mElem).write(out, ctx);
        default:
        break;
    }

  }

  /**
   * The boolean payload is readable only while the discriminant is CAT_DRIVE_Type_None.
   */
  public boolean dummy_get() throws java.lang.IllegalAccessException {
    if (type.value != SDRCatDriveType.CAT_DRIVE_Type_None) {
      throw new java.lang.IllegalAccessException();
    }
    return ((SDRBool)mElem).m_value;
  }


  public SDRCatSercosSelection_1 sercos_get()
  throws java.lang.IllegalAccessException {
    if (type.value != SDRCatDriveType.CAT_DRIVE_Type_Sercos) {
      throw new java.lang.IllegalAccessException();
    }
    return (SDRCatSercosSelection_1)mElem;
  }
  public SDRCatMoviSelection_1 movi_get()
  throws java.lang.IllegalAccessException {
    if (type.value != SDRCatDriveType.CAT_DRIVE_Type_Movi) {
      throw new java.lang.IllegalAccessException();
    }
    return (SDRCatMoviSelection_1)mElem;
  }

  /**
   * Each setter stores the discriminant and the payload as a pair, so after a set the getter of
   * the same kind succeeds.
   */
  public void dummy_set(boolean v) {
    type.value = SDRCatDriveType.CAT_DRIVE_Type_None;
    mElem = new SDRBool(v);
  }
  public void sercos_set(SDRCatSercosSelection_1 v) {
    type.value = SDRCatDriveType.CAT_DRIVE_Type_Sercos;
    mElem = v;
  }
  public void movi_set(SDRCatMoviSelection_1 v) {
    type.value = SDRCatDriveType.CAT_DRIVE_Type_Movi;
    mElem = v;
  }

  /**
   * Returns the live discriminant object, so changing its value changes how the payload is cast
   * everywhere.
   */
  public SDRCatDriveType getUnionKind() {
    return type;
  }

  @Override
  public int size() {
    int size = 0;
    size += type.size();
    switch (type.value) {
    case 0:
      if (mElem == null) throw new IllegalArgumentException();
      size += ((SDRBool)mElem).size();
      break;
    case 1:
      if (mElem == null) throw new IllegalArgumentException();
      size += ((SDRCatSercosSelection_1)mElem).size();
      break;
    case 10:
      if (mElem == null) throw new IllegalArgumentException();
      size += ((SDRCatMoviSelection_1)mElem).size();
      default:
        break;
    }
    return size;
  }

  /**
   * Members finished in the current transfer: 0 before the discriminant, 1 after it.
   */
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
    type.reset();
    if (mElem == null) return;
    switch (type.value) {
      case 0:
        ((SDRBool)mElem).reset();
        break;
      case 1:
          ((SDRCatSercosSelection_1)mElem).reset();
        break;
      case 10:
          ((SDRCatMoviSelection_1)mElem).reset();
        default:
          break;
    }
  }

}
