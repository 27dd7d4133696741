// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable; its decoder is native,
// so it does not load on a JVM): an ImageView that shows the first frame like any image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
