package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ResourcesCompat, which support-v4 r7 lacks: the one member
 * the app calls, handed on to the platform.
 */
public class ResourcesCompat {
	public static Drawable getDrawable(Resources res, int id, Resources.Theme theme)
			throws Resources.NotFoundException {
		return res.getDrawable(id, theme);
	}
}
