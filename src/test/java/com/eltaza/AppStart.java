package com.eltaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. Starts the stand-in server, launches the MAIN/LAUNCHER activity as the
 * launcher would, then each activity that the app starts, prints the texts on each screen and saves a
 * screenshot of it in target/. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Host.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity previous = null;
		for (int screen = 1; intent != null && screen <= 5; screen++)
		{
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			Activity activity = controller.get();
			settle();
			System.out.println("== screen " + screen + ": " + type.getName() + " (" + activity.getTitle() + ")");
			printTexts(activity.getWindow().getDecorView());
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen" + screen + ".png"))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: target/screen" + screen + ".png");
			intent = nextStarted(activity, previous);
			if (intent == null && !activity.isFinishing())
			{
				// a screen that waits for the user (the channel picker) is left as the back key leaves it
				activity.onBackPressed();
				settle();
				intent = nextStarted(activity, previous);
			}
			previous = activity;
		}
	}

	/** The next activity that the app starts, answering a finished screen's result to the one that asked. */
	private static Intent nextStarted(Activity activity, Activity previous)
	{
		ShadowActivity shadow = shadowOf(activity);
		if (activity.isFinishing() && previous != null)
		{
			ShadowActivity.IntentForResult asked = shadowOf(previous).getNextStartedActivityForResult();
			if (asked != null)
			{
				shadowOf(previous).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
				settle();
				return shadowOf(previous).getNextStartedActivity();
			}
		}
		return shadow.getNextStartedActivity();
	}

	private static void settle()
	{
		Host.settle(4000);
	}

	private static void printTexts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
