/*
 * Returns a Toast in the app's style. Where the platform toast has a default view, that view is
 * restyled in place; otherwise a toast is built from the app's own layout. The show and showShort
 * overloads pick LONG or SHORT duration and a string or string resource, then display the toast at
 * once.
 */
package com.braterix.www.utils;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.braterix.www.activity.R;

public class ToastUtil {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);

		// Meizu devices, and systems whose text toast has no view, get a custom layout instead
		if (!Build.BRAND.contains("Meizu") && toast.getView() != null) {
			// The parent's background is made transparent so only this view's drawable shows, and
			// the standard message TextView is turned white.
			View view = toast.getView();
			if (toast.getView().getParent() != null) {
				ViewParent parent = toast.getView().getParent();
				if (parent instanceof View) {
					((View) parent).setBackgroundResource(R.color.transparent);
				}
			}
			view.setBackgroundResource(R.drawable.background);
			TextView tv = (TextView) view.findViewById(android.R.id.message);
			tv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.custom, null);
			TextView textView = (TextView) layout.findViewById(R.id.tvTextToast);
			textView.setText(text);
			// This fresh Toast replaces the one made above and always uses LENGTH_LONG, so the
			// duration argument has no effect on this path.
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
		}

		return toast;
	}

	/**
	 * show toast
	 */
	public static void show(Context context, String text) {
		makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, int resTxtId) {
		makeText(context, context.getText(resTxtId), Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resTxtId) {
		makeText(context, context.getText(resTxtId), Toast.LENGTH_SHORT).show();
	}

}
