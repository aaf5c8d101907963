package com.garravan.kemro.teach.dfl.value;

/**
 * What a MAPTO variable refers to: a variable of the structure tree (KMapTargetInternal) or a
 * name the teach control resolves outside it (KMapTargetExternal).
 */
public abstract class KMapTarget
{
}
