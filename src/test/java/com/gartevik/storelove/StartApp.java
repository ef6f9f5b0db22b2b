package com.gartevik.storelove;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The README's start command (not named like a test, so plain test runs skip it): starts the stub
 * server (AppTestBase), launches MainActivity as the launcher does on a first launch, taps Proceed,
 * lets the splash sync run through to the dashboard, prints the texts on screen and writes
 * target/storelove-dashboard.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	private final PrintStream out = System.out;

	@Test
	public void start() throws Exception {
		out.println("StoreLove: shop server at " + System.getProperty("storelove.url"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app(), MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		print("MainActivity (help pages):", main.getWindow().getDecorView());
		main.findViewById(R.id.proceed_textview).performClick();

		Intent toSplash = shadowOf(main).getNextStartedActivity();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, toSplash).setup().get();
		out.println("SplashScreenActivity: syncing settings, regions, home sections...");
		runStartedServices(); // the GCM registration that the splash started
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		Intent toDashboard = shadowOf(splash).getNextStartedActivity();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, toDashboard).setup().get();
		// The drawer opens by itself on a first launch; close it, as the user would, to see the home list.
		DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
		drawer.closeDrawer(dashboard.findViewById(R.id.drawer_linearlayout), false);

		View root = dashboard.getWindow().getDecorView().getRootView();
		for (int i = 0; i < 3; i++) { // lets the list and the product images (loaded from the server) come in
			layout(root);
			settle(1000);
		}
		layout(root);
		print("DashboardActivity:", root);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/storelove-dashboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		out.println("Screenshot: target/storelove-dashboard.png");
	}

	private void print(String screen, View root) {
		out.println(screen);
		for (String text : texts(root).split("\n")) {
			out.println("  " + text);
		}
	}

	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	/** The text of each visible TextView on screen under the view, one a line, in tree order. */
	private static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString().trim();
	}

	private static void collect(View view, StringBuilder b) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			b.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}
}
