package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;
import standin.FeedbackServer;
import standin.StandIns;
import standin.WifiServer;

/**
 * The start command (README): starts the program under Robolectric as Android does, through the
 * manifest (Robolectric creates its application class, then the launcher activity from the
 * launcher intent), writes a PNG of the screen to target/home.png and prints the texts on it.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// the servers the started program talks to: CommonService reports the connection to the
		// Wi-Fi server and syncs the cloud blacklist; the feedback screen posts to its server
		WifiServer.start();
		CloudServer.start();
		StandIns.route(FeedbackServer.HOST, new FeedbackServer());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// lets the gauge's animation run to its end
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("application: " + app.getClass().getName());
		System.out.println("screen: " + launcher.getName() + ", picture: " + png.getAbsolutePath());
		printTexts(screen);
		Intent onTop = shadowOf(activity).getNextStartedActivity();
		if (onTop != null)
			System.out.println("opened over it: " + onTop.getComponent().getClassName() + " " + onTop.getExtras());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
