/*
 * Text view whose typeface comes from its own fontName styleable attribute, mapped to one of a
 * fixed set of font resources with futura_std_medium as the fallback. Each constructor stores the
 * context and applies the attribute; in the layout editor or without attributes the typeface is
 * left unchanged.
 */
package fr.dravelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fr.dravelia.android.R;

public class FontTextView extends AppCompatTextView {

    private final Context context;

    public FontTextView(Context context) {
        super(context);
        // Must be set before applyFontAttributes, which reads this field to load the attributes
        // and fonts.
        this.context = context;
        applyFontAttributes(null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFontAttributes(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyFontAttributes(attrs);
    }

    /**
     * "amatic" selects amatic_bold, and a null or unknown name selects futura_std_medium. Subpixel
     * and antialias flags are added on top of the existing paint flags, and the TypedArray is
     * recycled after reading.
     */
    private void applyFontAttributes(AttributeSet attrs) {
        // Fonts are not loaded in the layout preview.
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

}
