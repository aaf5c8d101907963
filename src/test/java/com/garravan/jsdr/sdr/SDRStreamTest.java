/*
 * Checks that SDR values written through SDROutputStream come back equal through SDRInputStream,
 * including when a body arrives in two parts. write adds each value's size() into the context's
 * remainingStreamBytes, writes the values in order and expects that count to reach zero. The
 * reading side seeds the same count with the body length and offers bytes through
 * ensureAvailableBytes. A read that runs out of offered bytes leaves ctx.done false, and a second
 * read on the same object and context must then finish. Unions are also read after reset to check
 * that they start again at their kind.
 */
package com.garravan.jsdr.sdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsIecValue_u;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsPdpTrigCond;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamUnion;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileReadResp;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicOversizeValue;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicType;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicValue;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDriveParamData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDriveResultData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDriveSelection_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeValue_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatRWDriveParamSetData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatRWDriveParamSetResult_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSercosData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatWriteDriveResultData_1;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNode;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Browse_Ret;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SDRStreamTest
{
   /**
    * Writes the values back to back into one body and returns its bytes; the count must hold the
    * whole body before the first write, and the final check proves that the declared sizes match
    * the bytes actually written.
    */
   public static byte[] write(SDR[] values) throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      SDROutputStream out = new SDROutputStream(bytes);
      SDRContext ctx = new SDRContext();
      for(int i = 0; i < values.length; i++)
      {
         ctx.remainingStreamBytes += values[i].size();
      }
      for(int i = 0; i < values.length; i++)
      {
         values[i].write(out, ctx);
         assertTrue(ctx.done);
      }
      out.flush();
      assertEquals(0, ctx.remainingStreamBytes);
      return bytes.toByteArray();
   }

   @Test
   public void everyWrapperRoundTrips() throws Exception
   {
      SDR[] sent = {new SDRBool(true), new SDRByte((byte) -5), new SDRUByte((byte) 0xF0),
                    new SDRShort((short) -300), new SDRUShort((short) 0xFFFE),
                    new SDRInt(-70000), new SDRUInt(0xFFFFFFF0), new SDRLong(-1L << 40),
                    new SDRULong(0xFFFFFFFFFFFFFFF0L), new SDRFloat(1.5f),
                    new SDRDouble(-2.25e100), new SDRString(new StringBuffer("Spül\u00e9"))};
      byte[] body = write(sent);
      // Sizes in the order sent: the eleven fixed-width values take 1+1+1+2+2+4+4+8+8+4+8 = 43
      // bytes, and the string is counted as 4 bytes plus one byte for each of its five characters,
      // ü and é included, which gives 52 in all.
      assertEquals(1 + 1 + 1 + 2 + 2 + 4 + 4 + 8 + 8 + 4 + 8 + 4 + 5, body.length);

      SDR[] got = {new SDRBool(), new SDRByte(), new SDRUByte(), new SDRShort(), new SDRUShort(),
                   new SDRInt(), new SDRUInt(), new SDRLong(), new SDRULong(), new SDRFloat(),
                   new SDRDouble(), new SDRString()};
      SDRInputStream in = new SDRInputStream(new ByteArrayInputStream(body));
      // The whole body is offered at once, so each read below must complete in a single call.
      in.ensureAvailableBytes(body.length);
      SDRContext ctx = new SDRContext();
      // The counterpart of what write summed: the reader counts down from the full body length.
      ctx.remainingStreamBytes = body.length;
      for(int i = 0; i < got.length; i++)
      {
         got[i].read(in, ctx);
         assertTrue(ctx.done);
      }
      assertEquals(0, ctx.remainingStreamBytes);
      assertEquals(true, ((SDRBool) got[0]).m_value);
      assertEquals(-5, ((SDRByte) got[1]).m_value);
      // The unsigned wrappers keep the raw bit pattern, so (byte) 0xF0 compares as -16 and (short)
      // 0xFFFE as -2.
      assertEquals((byte) 0xF0, ((SDRUByte) got[2]).m_value);
      assertEquals(-300, ((SDRShort) got[3]).m_value);
      assertEquals((short) 0xFFFE, ((SDRUShort) got[4]).m_value);
      assertEquals(-70000, ((SDRInt) got[5]).m_value);
      assertEquals(0xFFFFFFF0, ((SDRUInt) got[6]).m_value);
      assertEquals(-1L << 40, ((SDRLong) got[7]).m_value);
      assertEquals(0xFFFFFFFFFFFFFFF0L, ((SDRULong) got[8]).m_value);
      // A delta of 0 demands the same value back, with no rounding anywhere in the round trip.
      assertEquals(1.5f, ((SDRFloat) got[9]).m_value, 0);
      assertEquals(-2.25e100, ((SDRDouble) got[10]).m_value, 0);
      assertEquals("Spül\u00e9", ((SDRString) got[11]).m_value.toString());
   }


   /**
    * Reads the body into got in two parts, cut after the given byte: only the second read
    * completes it.
    */
   public static void readCutAt(byte[] body, int cut, SDR got) throws Exception
   {
      SDRInputStream in = new SDRInputStream(new ByteArrayInputStream(body));
      SDRContext ctx = new SDRContext();
      ctx.remainingStreamBytes = body.length;
      // Only the first cut bytes are offered, so read must return with done false instead of
      // finishing.
      in.ensureAvailableBytes(cut);
      got.read(in, ctx);
      assertFalse("cut at " + cut, ctx.done);
      // The context now counts what the first read left, so offering that many bytes covers the
      // rest of the body; for example, a 20-byte body that had 7 bytes taken gets 13.
      in.ensureAvailableBytes(ctx.remainingStreamBytes);
      // The same got and ctx are passed again, so the read carries on from where the first call
      // stopped.
      got.read(in, ctx);
      assertTrue("cut at " + cut, ctx.done);
      assertEquals("cut at " + cut, 0, ctx.remainingStreamBytes);
   }

   @Test
   public void bodyCutInTwoResumesAtEveryPoint() throws Exception
   {
      // The data bytes are read outside the member count, so a resumed read calls readBytes for
      // them again after they are complete.
      TStdSvcFileReadResp sent = new TStdSvcFileReadResp();
      sent.data = new byte[] {1, 2, 3, 4, 5, 6};
      // data_count matches the array length, so all six bytes are written.
      sent.data_count = 6;
      sent.result.value = TStdSvcResultSet.eStdSvc_EOF;
      byte[] body = write(new SDR[] {sent});

      // Every inner cut from 1 to body.length - 1 is tried; a cut at the full length would let the
      // first read finish and fail the done check in readCutAt.
      for(int cut = 1; cut < body.length; cut++)
      {
         TStdSvcFileReadResp got = new TStdSvcFileReadResp();
         readCutAt(body, cut, got);
         assertArrayEquals("cut at " + cut, sent.data, got.data);
         assertEquals("cut at " + cut, TStdSvcResultSet.eStdSvc_EOF, got.result.value);
      }
   }

   @Test
   public void browseAnswerCutInTwoResumesAtEveryPoint() throws Exception
   {
      SDRVarSvr_Browse_Ret sent = new SDRVarSvr_Browse_Ret();
      SDRVarSvr_BrowseNode node = new SDRVarSvr_BrowseNode();
      // The node mixes a byte array, two strings and plain fields, so the cuts land inside each
      // kind of member, nested one level down.
      node.id.handleData = new byte[] {1, 2};
      node.id.handleData_count = 2;
      node.name.append("speed");
      node.typeName.append("REAL");
      node.typeSize = 4;
      node.isLeaf = true;
      sent.nodes = new SDRVarSvr_BrowseNode[] {node};
      sent.nodes_count = 1;
      sent.moreChildrenAvail = true;
      sent.continuationPoint = new byte[] {7, 8, 9};
      sent.continuationPoint_count = 3;
      sent.diagnosticInfo = 5;
      byte[] body = write(new SDR[] {sent});

      for(int cut = 1; cut < body.length; cut++)
      {
         SDRVarSvr_Browse_Ret got = new SDRVarSvr_Browse_Ret();
         readCutAt(body, cut, got);
         assertEquals("cut at " + cut, "speed", got.nodes[0].name.toString());
         assertTrue("cut at " + cut, got.moreChildrenAvail);
         assertArrayEquals("cut at " + cut, sent.continuationPoint, got.continuationPoint);
         assertEquals("cut at " + cut, 5, got.diagnosticInfo);
      }
   }

   /** Reads the ints as one body into got; true when got took all of it. */
   private static boolean readInts(int[] ints, SDR got) throws Exception
   {
      // Writes the ints through write and reads them back with the whole body offered once; the
      // result is true only when got finished and used every byte, so a reader that stops early or
      // leaves bytes unread gives false.
      SDR[] sent = new SDR[ints.length];
      for(int i = 0; i < ints.length; i++)
      {
         sent[i] = new SDRInt(ints[i]);
      }
      byte[] body = write(sent);
      SDRInputStream in = new SDRInputStream(new ByteArrayInputStream(body));
      in.ensureAvailableBytes(body.length);
      SDRContext ctx = new SDRContext();
      ctx.remainingStreamBytes = body.length;
      got.read(in, ctx);
      return ctx.done && ctx.remainingStreamBytes == 0;
   }

   @Test
   public void unionReadAfterResetStartsAtItsKind() throws Exception
   {
      // Kind 99 carries no element in any of these unions.
      SDR[] unions = {new TMsPdpTrigCond(), new TMsIecValue_u(), new TRepSysMsgParamUnion(),
                      new TStdSvcBasicValue(), new SDRCatNodeValue_1(), new SDRCatSercosData_1(),
                      new SDRCatDriveSelection_1(), new SDRCatDriveParamData_1(),
                      new SDRCatDriveResultData_1(), new SDRCatRWDriveParamSetData_1(),
                      new SDRCatRWDriveParamSetResult_1(), new SDRCatWriteDriveResultData_1()};
      // Failing classes are collected by name instead of asserting at the first one, so a single
      // run reports them all.
      StringBuffer failed = new StringBuffer();
      for(int i = 0; i < unions.length; i++)
      {
         // A fresh union reads kind 99 and finishes on those four bytes.
         assertTrue(readInts(new int[] {99}, unions[i]));
         // After reset, the same four bytes must read to the end again, which holds only if the
         // union starts over at its kind.
         unions[i].reset();
         if(!readInts(new int[] {99}, unions[i]))
         {
            failed.append(unions[i].getClass().getSimpleName()).append(' ');
         }
      }
      // A wide string cut after its kind leaves no element either.
      TStdSvcBasicOversizeValue oversize = new TStdSvcBasicOversizeValue();
      // With the kind alone the value cannot finish.
      assertFalse(readInts(new int[] {TStdSvcBasicType.eStdSvc_WSTRING}, oversize));
      oversize.reset();
      // After reset, the kind followed by a 0 int must be taken whole, which holds only if reading
      // starts again at the kind.
      if(!readInts(new int[] {TStdSvcBasicType.eStdSvc_WSTRING, 0}, oversize))
      {
         failed.append("TStdSvcBasicOversizeValue");
      }
      // An empty list means every class passed both reads.
      assertEquals("", failed.toString());
   }
}
