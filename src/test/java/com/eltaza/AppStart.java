/*
 * Drives the app the way a device would, screen by screen, inside one Robolectric test that uses
 * native graphics so views can be drawn to bitmaps. start() resolves the launcher activity and
 * keeps a stack of activity controllers. Before each intent builds the next activity, the top
 * activity is paused. A finishing activity is destroyed and its result is handed to the activity
 * beneath it. After every step, settle() uses Host's timing loop so background work and delayed
 * messages land before show() prints the visible texts and writes one PNG per screen. Host.start()
 * must run first so the stub server, the service binding and the cleared singletons are in place.
 */
package com.eltaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. Starts the stand-in server, launches the MAIN/LAUNCHER activity as the
 * launcher would, then each activity that the app starts (pausing the one left, ending a finished one and
 * answering its result to its caller), lets time pass, prints the texts on each screen and its dialogs and
 * saves a screenshot of it in target/. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// This has to come before any activity is built, because it resets the app's singletons
		// and binds the download service that screens may bind.
		Host.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first launcher match, so an app without a MAIN/LAUNCHER activity throws
		// IndexOutOfBoundsException here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		// Setting the explicit component lets the loop load the activity class by name from
		// getComponent().
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		// At most five screens are walked, so a chain of activities that keeps starting new ones
		// still ends. The loop also stops as soon as no screen starts another.
		for (int screen = 1; intent != null && screen <= 5; screen++)
		{
			if (!stack.isEmpty())
			{
				// The screen being left is only paused, as when a new activity covers it. It stays
				// on the stack so it can receive a result later.
				stack.peek().pause();
			}
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible, and push puts the new
			// controller on top so peek() returns it.
			stack.push(Robolectric.buildActivity(type, intent).setup());
			Activity activity = stack.peek().get();
			settle();
			show(screen, activity);
			// Only a screen that neither started another activity nor is finishing gets the back
			// press. Otherwise the walk would stop at a screen that waits for input.
			if (shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing())
			{
				// a screen that waits for the user (the channel picker) is left as the back key leaves it
				activity.onBackPressed();
				settle();
			}
			// getNextStartedActivity consumes the intent, whereas peekNextStartedActivity above
			// left it in place.
			intent = shadowOf(activity).getNextStartedActivity();
			// Unwinds finished screens: each pass destroys the top one, delivers its result and
			// resumes the caller. It stops when a screen starts another, when the caller is not
			// finishing, or when only the first screen is left.
			while (intent == null && activity.isFinishing() && stack.size() > 1)
			{
				stack.pop().pause().stop().destroy();
				ShadowActivity caller = shadowOf(stack.peek().get());
				// Only a caller that used startActivityForResult receives the result. After a
				// plain startActivity, asked is null and the result is dropped.
				ShadowActivity.IntentForResult asked = caller.getNextStartedActivityForResult();
				if (asked != null)
				{
					// activity still refers to the finished screen here, so its own result code
					// and result intent are the ones delivered.
					caller.receiveResult(asked.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				stack.peek().resume();
				settle();
				// The caller becomes the current activity, so the while condition next checks
				// whether the caller is finishing too.
				activity = stack.peek().get();
				// An intent that the caller starts on getting the result becomes the next screen
				// of the outer loop.
				intent = caller.getNextStartedActivity();
			}
		}
	}

	/** Prints the texts of the screen and of the dialogs shown on it, and saves a screenshot of them. */
	private static void show(int screen, Activity activity) throws Exception
	{
		System.out.println("== screen " + screen + ": " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Math.max with 1 keeps createBitmap from receiving a zero size when the decor view was
		// never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : dialogsOf(activity))
		{
			View window = dialog.getWindow().getDecorView();
			System.out.println("   -- dialog " + dialog.getClass().getSimpleName());
			printTexts(window);
			// Each dialog first dims everything drawn so far with a translucent black layer, so
			// stacked dialogs darken the screen further.
			canvas.drawColor(0x99000000);
			canvas.save();
			// Centres the dialog window on the screen. For example, a 1080-wide root and an
			// 800-wide dialog shift it right by 140 pixels.
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		// The stream does not create the target directory, so a missing directory makes this throw
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen" + screen + ".png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: target/screen" + screen + ".png");
	}

	/** The dialogs showing now whose context is the given activity. */
	private static List<Dialog> dialogsOf(Activity activity)
	{
		List<Dialog> shown = new ArrayList<>();
		// getShownDialogs can include dialogs that were dismissed since, which is why isShowing is
		// checked below.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			Context context = dialog.getContext();
			// A dialog's context may be a wrapper around the activity, such as a theme wrapper, so
			// base contexts are unwrapped until the activity or a non-wrapper is reached.
			while (context != activity && context instanceof ContextWrapper)
			{
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && context == activity)
			{
				shown.add(dialog);
			}
		}
		return shown;
	}

	/** Lets 4 s pass, for the background threads and for the main looper's delayed messages. */
	private static void settle()
	{
		Host.settle(4000);
	}

	/**
	 * Walks the view tree depth first in child order and prints the text of every TextView whose
	 * text is not empty, which includes buttons and edit fields. A view that is not VISIBLE is
	 * skipped together with its whole subtree, so a hidden container also hides its children's
	 * texts.
	 */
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
