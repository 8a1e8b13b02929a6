// Stand-in for the modified picture viewer's MCPhotoView (cn.com.photoview), which no registry serves:
// an ImageView zoomed and panned through its matrix by this package's PhotoViewAttacher, which hands
// on to the served library (uk.co.senab.photoview 1.2.4).
package cn.com.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

import uk.co.senab.photoview.IPhotoView;

/**
 * An ImageView whose picture the fingers zoom and pan.
 */
public class MCPhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public MCPhotoView(Context context) {
        this(context, null);
    }

    public MCPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * Shows the attacher's matrix moved by the part of the drags that its bounds held back.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        if (attacher != null && matrix != null) {
            matrix = new Matrix(matrix);
            matrix.postTranslate(attacher.freeX, attacher.freeY);
        }
        super.setImageMatrix(matrix);
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    public void setCanDragNoLimit(boolean canDragNoLimit) {
        attacher.setCanDragNoLimit(canDragNoLimit);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, boolean animate) {
        attacher.setScale(scale, animate);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }

    public IPhotoView getIPhotoViewImplementation() {
        return attacher;
    }
}
