/*
 * Keeps a clear icon in the right compound-drawable slot whenever the box holds text, updated from
 * onTextChanged. While the icon is shown, onTouchEvent claims every touch on the right padding
 * band and clears the text on release, then tells the delete listener. The setOnClickListener
 * overload turns the box into a tap target for search that no longer takes focus or shows a
 * cursor.
 */
package cn.com.dradafen.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.dradafen.R;

/**
 * An EditText with a clear icon at its right end while it holds text; a tap on the icon clears it.
 */
public class ClearEditText extends EditText {

    /** Told when the clear icon has emptied the box. */
    public interface OnDeleteListener {
        void onDelete();
    }

    /** Told when the box is tapped (the box then opens a search rather than taking input). */
    public interface OnSearchClickListener {
        void onSearchClick();
    }

    private Drawable clearIcon;
    private OnDeleteListener deleteListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getResources().getDrawable(R.drawable.icon_clear);
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set
        // once here from its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Text from the layout arrives in the super constructor, before clearIcon exists, so the
        // icon is set again here.
        showClearIcon(length() > 0);
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * A tap anywhere but on the clear icon reports onSearchClick; the box no longer takes input itself.
     */
    public void setOnClickListener(final OnSearchClickListener listener) {
        // A box that cannot take focus performs a click on a tap, so the tap reaches the search
        // listener.
        setFocusable(false);
        setCursorVisible(false);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an overload, not an override: a plain View.OnClickListener passed to
                // setOnClickListener still goes straight to the super method.
                listener.onSearchClick();
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showClearIcon(text.length() > 0);
    }

    private void showClearIcon(boolean show) {
        if (clearIcon == null) return; // called by the super constructor before the icon is loaded
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // setText fires onTextChanged, which hides the icon again.
                setText("");
                if (deleteListener != null) deleteListener.onDelete();
            }
            // Down and move events are consumed too, so the whole gesture on the icon never
            // reaches EditText's own touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
