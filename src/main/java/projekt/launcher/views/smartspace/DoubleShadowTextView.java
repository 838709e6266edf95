/*
 * Draws a TextView's text twice per frame. The first pass has a wide, centred ambient shadow and
 * the second a tighter shadow shifted down. Blur, offset and colours come from a per-view
 * ShadowInfo sized by screen density.
 */
package projekt.launcher.views.smartspace;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text drawn twice, under a soft ambient shadow and a sharper key shadow. */
public class DoubleShadowTextView extends TextView {

    public final ShadowInfo shadowInfo;

    public DoubleShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowInfo = new ShadowInfo(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A paint holds a single shadow layer, so the ambient pass is drawn first and the key pass
        // is painted over it.
        getPaint().setShadowLayer(shadowInfo.ambientShadowBlur, 0, 0, shadowInfo.ambientShadowColor);
        super.onDraw(canvas);
        getPaint().setShadowLayer(shadowInfo.keyShadowBlur, 0, shadowInfo.keyShadowOffset,
                shadowInfo.keyShadowColor);
        super.onDraw(canvas);
    }

    public static final class ShadowInfo {
        public int ambientShadowColor = 0x33000000;
        public int keyShadowColor = 0x66000000;
        public final float ambientShadowBlur, keyShadowBlur, keyShadowOffset;

        ShadowInfo(float density) {
            // At density 2 this gives blurs of 5 and 2 px and a 1 px downward offset.
            ambientShadowBlur = 2.5f * density;
            keyShadowBlur = 1f * density;
            keyShadowOffset = 0.5f * density;
        }
    }
}
