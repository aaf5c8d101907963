/*
 * Declares the contract for objects that are given a KvsAnimation and asked for a current Image.
 */
package com.garravan.kemro.kvs.widgets;

import java.awt.Image;

public interface ImageController
{
	void setAnimation(KvsAnimation animation);

	Image getCurrentImage();
}
