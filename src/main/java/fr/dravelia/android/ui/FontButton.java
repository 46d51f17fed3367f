/*
 * Button that takes its typeface from a fontName attribute declared in the FontTextView styleable.
 * A fixed set of names maps to font resources, and anything else falls back to futura_std_medium.
 * Each constructor stores the context and applies the attribute, but nothing is applied in the
 * layout editor or when no attribute set is given. Below Lollipop, disabling the button also dims
 * it to half opacity.
 */
package fr.dravelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import fr.dravelia.android.R;

public class FontButton extends AppCompatButton {

    private final Context context;

    public FontButton(Context context) {
        super(context);
        this.context = context;
        applyFontAttributes(context, null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFontAttributes(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyFontAttributes(context, attrs);
    }

    /**
     * Unknown names and a missing attribute both give futura_std_medium; for example "heavy"
     * selects futura_std_heavy. The subpixel and antialias flags are added to the existing paint
     * flags, and the TypedArray is recycled once read. Built from code without attributes, the
     * button keeps its default typeface.
     */
    private void applyFontAttributes(Context context, AttributeSet attrs) {
        // The layout preview skips font loading entirely.
        if(isInEditMode())
            return;
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
            String fontFile = typedArray.getString(R.styleable.FontTextView_fontName);
            if (fontFile != null) {
                if (fontFile.equals("bold")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_bold));
                } else if (fontFile.equals("book")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_book));
                } else if (fontFile.equals("condensed_bold")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_condensed_bold));
                } else if (fontFile.equals("heavy")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_heavy));
                } else if (fontFile.equals("amatic")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.amatic_bold));
                } else if (fontFile.equals("roboto")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
                } else if (fontFile.equals("roboto_medium")) {
                    setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
                } else {
                    setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_medium));
                }
            } else {
                setTypeface(ResourcesCompat.getFont(context, R.font.futura_std_medium));
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            typedArray.recycle();
        }
    }

    /**
     * From Lollipop on, the alpha is left untouched here. Earlier, disabled shows at 0.5 and
     * enabled is restored to 1.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (enabled) {
                this.setAlpha(1f);
            } else {
                this.setAlpha(0.5f);
            }
        }
    }

}
