package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.awt.Image;

/**
 * The <code>CachedImageDocumentSource</code> allows images to be cached.
 * 
 * @see AbstractDocumentSource
 */
public class CachedImageDocumentSource extends AbstractDocumentSource {
	/**
	 * cacheSize must be positive, because a store goes into images[position] and the position is
	 * taken modulo images.length.
	 */
	private static final int DEFAULT_CACHE_SIZE = 100;

	// The cache array.
	// The images may have been scaled to conform to the requested size.
	private ImageCacheEntry[] images;

	/**
	 * The next slot to overwrite. Slots are reused in ring order, so the oldest entry is replaced
	 * first. With size 3, the fourth image replaces slot 0.
	 */
	private int position = 0;

	private boolean enabled = true;

	/**
	 * the user must call {@link #setDocumentSource
	 * setDocumentSource(DocumentSource)} later on.
	 */
	public CachedImageDocumentSource() {
		this(null, DEFAULT_CACHE_SIZE);
	}

	/**
	 * @param documentSource
	 *            A reference to the <code>DocumentSource</code> that will
	 *            provide the documents and images.
	 */
	public CachedImageDocumentSource(DocumentSource documentSource) {
		this(documentSource, DEFAULT_CACHE_SIZE);
	}

	/**
	 * the user must call {@link #setDocumentSource
	 * setDocumentSource(DocumentSource)} later on.
	 */
	public CachedImageDocumentSource(int cacheSize) {
		this(null, cacheSize);
	}

	/**
	 * @param documentSource
	 *            A reference to the <code>DocumentSource</code> that will
	 *            provide the documents and images.
	 */
	public CachedImageDocumentSource(DocumentSource documentSource,
			int cacheSize) {
		super(documentSource);
		this.images = new ImageCacheEntry[cacheSize];
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Every cached entry is dropped, not copied into the new array.
	 */
	public void setCacheSize(int cacheSize) {
		position = 0;
		// create a new array of adequate size
		this.images = new ImageCacheEntry[cacheSize];
	}

	public int getCacheSize() {
		return images.length;
	}

	public void clear() {
		for (int i = 0; i < images.length; i++) {
			// set the images to null
			images[i] = null;
		}

		position = 0;
	}

	/**
	 * Cached images came from the previous source, so they are discarded when the source changes.
	 */
	public void setDocumentSource(DocumentSource documentSource) {
		super.setDocumentSource(documentSource);
		// clear images
		clear();
	}

	/**
	 * Returns the document with the documentName given from the document
	 * source or an empty string if the document canot be provided.
	 * 
	 * @see DocumentSource#getDocument
	 */
	public String getDocument(String documentName) {
		// Requires a document source to be set; it is used without a null check.
		return getDocumentSource().getDocument(documentName);
	}

	/**
	 * @see DocumentSource#getImage(String, int, int)
	 */
	public Image getImage(String imageName, int width, int height) {
		Image image;

		// When disabled, the cache is neither read nor updated, but its entries are kept for later
		// re-enabling.
		if (enabled) {
			image = findImage(imageName, width, height);
			if (image == null) {
				// load the image from the underlying document source
				image = getDocumentSource().getImage(imageName, width, height);
				if (image != null) {
					// cache it
					// first scale it if needed, loader may have done this
					// already
					image = checkForScaledImage(image, width, height);
					// add to array
					images[position] = new ImageCacheEntry(imageName, image,
							(width == -1) && (height == -1));
					// update position, wrapping around at the end of the cache
					position++;
					// On a miss no event is fired here, because the underlying source fires its
					// own imageRequested, which reaches listeners through the adapter.
					position %= images.length;
				}
			} else {
				// ok, image found
				fireImageRequested(this, imageName);
			}
		} else {
			// image cache disabled
			// load the image from the underlying document source
			image = getDocumentSource().getImage(imageName, width, height);
		}

		return image;
	}

	/*
	 * Tries to find the image with <code>imageName</code>,
	 * <code>width</code> and <code>height</code> in its cache list.
	 * 
	 * The image may not lie in the cache since images are filled async.
	 * 
	 * @return The image found in the cache or <code>null</code> if not.
	 */
	private Image findImage(String imageName, int width, int height) {
		ImageCacheEntry cacheEntry;
		Image image;

		// Linear scan over all slots. Toolkit images load asynchronously and report -1 for their
		// size until it is known. A requested -1 means the natural size, so only the sides given
		// are compared; with neither given, only an image cached at its natural size is taken.
		for (int i = 0; i < images.length; i++) {
			cacheEntry = images[i];
			if (cacheEntry != null) {
				image = cacheEntry.getImage();
				// assure here that the image still has valid width and height
				if ((image.getWidth(null) == -1)
						|| (image.getHeight(null) == -1)) {
					// an image that is not loaded yet is skipped
					continue;
				}

				// compare, if the image is the image we are looking for
				// compares the name first
				if (cacheEntry.getName().equals(imageName)) {
					// compares the requested size
					if ((width == -1) && (height == -1)) {
						// if the image has our standard size we return it
						if (cacheEntry.isNaturalSize()) {
							return image;
						}
					} else if ((width != -1) && (height == -1)) {
						// if the width fits we accept it, too
						if (image.getWidth(null) == width) {
							return image;
						}
					} else if ((width == -1) && (height != -1)) {
						// if the height fits we accept it, too
						if (image.getHeight(null) == height) {
							return image;
						}
					} else {
						// compare dimension
						if ((image.getWidth(null) == width)
								&& (image.getHeight(null) == height)) {
							return image;
						}
					}
				}
			}
		}

		return null;
	}

	/*
	 * Caches the image with <code>name</code>, and whether it has its natural size (it was
	 * requested with neither side given).
	 */
	private class ImageCacheEntry {
		private String name;

		private Image image;

		private boolean naturalSize;

		private ImageCacheEntry(String name, Image image, boolean naturalSize) {
			this.name = name;
			this.image = image;
			this.naturalSize = naturalSize;
		}

		public Image getImage() {
			return image;
		}

		public String getName() {
			return name;
		}

		public boolean isNaturalSize() {
			return naturalSize;
		}
	}
}
