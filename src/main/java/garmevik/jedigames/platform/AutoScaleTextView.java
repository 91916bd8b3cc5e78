/*
 * Keeps a label's text on one line by shrinking its text size after each layout pass. The size
 * drops by one pixel per step until the measured text fits inside the padding or a floor of 8
 * scaled pixels is reached.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width on one line.
 */
public class AutoScaleTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = getTextSize();
        float minSize = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
        // Example: with 300 px of room and a 40 px size, text measuring 360 px steps down to 39,
        // 38 and so on until it fits. At a scaledDensity of 2 the floor is 16 px, and a zero width
        // skips the loop.
        while (width > 0 && size > minSize && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
