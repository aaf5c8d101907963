package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatInfoTreeRet_1 implements SDR {

  public SDRCatResult res;
  public SDRCatInfo_1 info;
  public SDRCatInfoTreeRet_1[] children;
  public int children_count;

  public SDRCatInfoTreeRet_1() {
    res = new SDRCatResult();
    info = new SDRCatInfo_1();
  }

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int _$member = 0;
    if (mMemberDone == _$member++) {
      res.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      info.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      children_count = in.readUInt(ctx);
      if (ctx.done && children_count < 0) {
        throw new IOException("invalid children count: " + children_count);
      }
      if (ctx.done) children = new SDRCatInfoTreeRet_1[children_count];
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      int _$elem = 0, _$length = children_count, _$start, _$member__$elem;
      _$member__$elem = mMemberDone - _$member++;
      _$start = ((_$length != 0) ?  _$member__$elem % _$length : 0);
      if (_$member__$elem >= _$length) _$start = _$length;
      _$member__$elem = mMemberDone;
      for (_$elem = _$start; _$elem < _$length; ++_$elem) {
        if (mMemberDone == _$member__$elem++) {
          if (children[_$elem] == null) {
            children[_$elem] = new SDRCatInfoTreeRet_1();
          }
          children[_$elem].read(in, ctx);
          if (ctx.done == false) return;
          ++mMemberDone;
        }
      }
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int _$member = 0;
    if (mMemberDone == _$member++) {
      res.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      res.reset();
    }

    if (mMemberDone == _$member++) {
      info.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      info.reset();
    }

    if (mMemberDone == _$member++) {
      if (children.length < children_count) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(children_count, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      int _$elem = 0, _$length = children_count, _$start, _$member__$elem;
      _$member__$elem = mMemberDone - _$member++;
      _$start = ((_$length != 0) ?  _$member__$elem % _$length : 0);
      if (_$member__$elem >= _$length) _$start = _$length;
      _$member__$elem = mMemberDone;
      for (_$elem = _$start; _$elem < _$length; ++_$elem) {
        if (mMemberDone == _$member__$elem++) {
          children[_$elem].write(out, ctx);
          if (ctx.done == false) return;
          ++mMemberDone;
          children[_$elem].reset();
        }
      }
    }

  }

  @Override
  public int size() {
    int size = 0;
    size += res.size();
    size += info.size();
    size += SDRUtil.sizeUInt(children_count);
    for (int i=0; i<children_count; ++i) {
      size += children[i].size();
    }
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
    res.reset();
    info.reset();
    for (int i=0; i<children_count; ++i) {
      children[i].reset();
    }
  }

}
