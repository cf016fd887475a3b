// Stand-in for the ad library's media view (an outside SDK view that plays an ad's image or video): a plain FrameLayout holding the ad's cover image.
package mobi.melvono.nad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {

    public NativeMediaView(Context context) {
        super(context);
    }

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
