package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.kvs.teach.mask.KvtJogPanel;

/**
 * jog panel.
 */
public class KvtbJogPanel extends KvtJogPanel
{
}
