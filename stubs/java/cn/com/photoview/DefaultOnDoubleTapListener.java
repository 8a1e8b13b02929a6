// Stand-in for the modified picture viewer's DefaultOnDoubleTapListener (cn.com.photoview), which no
// registry serves: the served library's listener (uk.co.senab.photoview 1.2.4) steps the scale from
// minimum to medium to maximum and back to minimum on each double tap.
package cn.com.photoview;

/**
 * The library's double-tap listener, for this package's attacher.
 */
public class DefaultOnDoubleTapListener extends uk.co.senab.photoview.DefaultOnDoubleTapListener {

    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        super(photoViewAttacher);
    }
}
