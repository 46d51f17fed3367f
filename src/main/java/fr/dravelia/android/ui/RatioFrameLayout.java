/*
 * Frame layout that sizes itself to a width-to-height ratio read from the widthRatio and
 * heightRatio attributes, both defaulting to 1, which gives a square. Measurement derives the
 * height from the width, and shrinks the width only for wide ratios that would overflow a bounded
 * height.
 */
package fr.dravelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fr.dravelia.android.R;

public class RatioFrameLayout extends FrameLayout {

    private float ratioWidth = 1f;
    private float ratioHeight = 1f;
    private Context context;

    public RatioFrameLayout(Context context) {
        super(context);
        this.context = context;
        readRatioAttributes(null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readRatioAttributes(attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readRatioAttributes(attrs);
    }

    private void readRatioAttributes(AttributeSet attrs) {
        if(isInEditMode())
            return;
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
            // Stay at 1 in the layout editor and when built without attributes.
            ratioWidth = typedArray.getFloat(R.styleable.RatioFrameLayout_widthRatio, 1f);
            ratioHeight = typedArray.getFloat(R.styleable.RatioFrameLayout_heightRatio, 1f);
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs, and both are passed on as EXACTLY. An UNSPECIFIED height
        // (as in a scrolling parent) sets no bound, so height then always follows width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example a width of 300 at 16:9 gives 300 * 9 / 16 = 168.75, truncated to 168.
        int calculatedHeight = (int) (1f * width * ratioHeight / ratioWidth);
        // Only a wide ratio that overflows a bounded height fits the height instead. For example,
        // width 800 at 16:9 wants 450 but only 300 is available, so the width becomes 300 * 16 /
        // 9, truncated to 533.
        if(calculatedHeight > height && ratioHeight < ratioWidth
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = (int) (1f * height * ratioWidth / ratioHeight);
        } else {
            height = calculatedHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
