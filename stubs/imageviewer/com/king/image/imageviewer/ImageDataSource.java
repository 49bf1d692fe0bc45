// Stand-in for the image viewer's ImageDataSource: an image item that wraps what the loader loads.
package com.king.image.imageviewer;

public interface ImageDataSource {
    /** What the loader loads: a URL/path String, Uri, File or drawable id. */
    Object getDataSource();
}
