// Stand-in for the modified picture viewer's PhotoViewAttacher (cn.com.photoview), which no registry
// serves: the served library's attacher (uk.co.senab.photoview 1.2.4) does the zoom and pan; this adds
// setCanDragNoLimit, which lets a drag move the picture past the edges where the library stops it.
package cn.com.photoview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The library's attacher; the part of a drag that its bounds hold back is kept in freeX/freeY and
 * shown on top of its matrix by MCPhotoView.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    private boolean canDragNoLimit;
    private boolean pinching;
    float freeX, freeY;

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setCanDragNoLimit(boolean canDragNoLimit) {
        this.canDragNoLimit = canDragNoLimit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The library ignores drags while two fingers scale.
        pinching = ev.getPointerCount() > 1;
        return super.onTouch(v, ev);
    }

    @Override
    public void onDrag(float dx, float dy) {
        RectF before = new RectF(getDisplayRect());
        super.onDrag(dx, dy);
        if (canDragNoLimit && !pinching) {
            RectF after = getDisplayRect();
            freeX += dx - (after.left - before.left);
            freeY += dy - (after.top - before.top);
            getImageView().setImageMatrix(getDrawMatrix());
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The library scales its own matrix: the point under the fingers is there less the free part.
        super.onScale(scaleFactor, focusX - freeX, focusY - freeY);
    }

    @Override
    public void update() {
        freeX = 0;
        freeY = 0;
        super.update();
    }
}
