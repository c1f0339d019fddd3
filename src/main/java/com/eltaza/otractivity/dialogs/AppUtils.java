/*
 * Static helpers used across the app's screens: file and stream checks, package lookup with a
 * launch-or-store dialog, DOM text extraction, string MD5, caller-tagged log text, day comparison,
 * preferences and small view helpers. Every preference helper uses the same private preferences
 * file, so a value written by a put method is read back by the get method of the same type and
 * name. openOrPromptInstall hands the store path to MarketClickListener, and both paths start
 * their activity with request code 302, so onActivityResult sees one code either way. The class
 * keeps no state of its own.
 */
package com.eltaza.otractivity.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eltaza.otractivity.StringResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AppUtils {
	/**
	 * Reads the first ten characters in the platform default charset and compares them with the
	 * marker text. A file shorter than ten characters leaves NUL characters in the buffer and
	 * never matches. A missing or unreadable file returns false through the IOException branch.
	 */
	public static boolean isOtrKeyFile(File f) {
		try {
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[10];
			FileReader fileReader = new FileReader(f);
			fileReader.read(buffer, 0, 10);
			for (int i = 0; i < buffer.length; i++)
				text.append(buffer[i]);

			String magic = text.toString();
			return magic.equals("OTRKEYFILE");
		} catch (IOException exception) {
			return false;
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
	 * that path leaves found false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean found = false;
		PackageManager pm = context.getPackageManager();
		try {
			if (pm.getApplicationInfo(packageName, 0) != null) {
				String version = pm.getPackageInfo(packageName, 0).versionName;
				found = true;
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		return found;
	}

	/**
	 * An installed package with a launch intent is started for a result with request code 302, and
	 * bundle goes in the "passBundle" extra. Otherwise a dialog is shown: its positive button,
	 * labelled buttonText, opens the store page through MarketClickListener. The builder is set up
	 * first but is shown only on this second path.
	 */
	public static void openOrPromptInstall(Activity activity, String packageName, String title, String message,
			String buttonText, Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		boolean installed = false;
		PackageManager pm = activity.getPackageManager();
		try {
			if (pm.getApplicationInfo(packageName, 0) != null) {
				String version = pm.getPackageInfo(packageName, 0).versionName;
				installed = true;
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		// A package without a launch intent is offered like a missing one.
		Intent intent = installed ? pm.getLaunchIntentForPackage(packageName) : null;
		if (intent != null) {
			intent.putExtra("passBundle", bundle);
			activity.startActivityForResult(intent, 302);
		} else {
			builder.setPositiveButton(buttonText, new MarketClickListener(packageName, activity));
			builder.setNeutralButton(StringResources.primaryId, new DismissButtonListener());
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Only the first element with the tag is used, in document order anywhere below element. The
	 * values of its direct child nodes are concatenated, so text split over several text or CDATA
	 * nodes comes back joined. No match, or an element with no children, gives an empty string.
	 */
	public static String getElementText(Element element, String elementName) {
		NodeList users = element.getElementsByTagName(elementName);
		if (users != null && users.getLength() > 0) {
			Element user = (Element) users.item(0);
			if (user == null || user.getFirstChild() == null)
				return "";
			NodeList childNodes = user.getChildNodes();
			String result = "";
			for (int i = 0; i < childNodes.getLength(); i++)
				result += childNodes.item(i).getNodeValue();
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Resolves both string resources through context and shows a dialog with a single neutral
	 * button, labelled by StringResources.secondaryId.
	 */
	public static void showMessageDialog(Context context, int titleId, int messageId) {
		String message = context.getString(messageId);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(titleId));
		builder.setMessage(message);
		builder.setNeutralButton(StringResources.secondaryId, new DismissButtonListener());
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Hashes the string's bytes in the default charset. BigInteger with signum 1 reads the digest
	 * as unsigned, and toString(16) drops leading zeros, so the loop pads the text back to 32 hex
	 * digits. For example, a digest whose first byte is 0x0f gives 31 digits and gets one "0"
	 * prepended.
	 */
	public static String md5(String message) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(message.getBytes());
		byte digest[] = md.digest();
		BigInteger bigInt = new BigInteger(1, digest);
		String hashtext = bigInt.toString(16);
		for (; hashtext.length() < 32; hashtext = "0" + hashtext);
		return hashtext;
	}

	// Builds the caller-prefixed message only; nothing is written out.
	public static void logWithCaller(String str) {
		// Takes the frame three entries down the current thread's stack trace; that index decides
		// which call level supplies the reported class and line. The class name is cut after its
		// last dot, so "a.b.Foo" becomes "Foo". A name with no dot is kept whole, because
		// lastIndexOf returns -1.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
		String className = (String) ste.getClassName().subSequence(ste.getClassName().lastIndexOf(".") + 1, ste.getClassName().length());
		int line = ste.getLineNumber();
		if (str.startsWith("V::")) {
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("E::")) {
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("I::")) {
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("W::"))
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
		else
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str).toString();
	}

	// Builds the tag and the caller-prefixed message only; nothing is written out.
	public static void logWithTag(String tag, String str) {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
		String className = (String) ste.getClassName().subSequence(ste.getClassName().lastIndexOf(".") + 1, ste.getClassName().length());
		int line = ste.getLineNumber();
		if (str.startsWith("V::")) {
			// The tag gets an "OTR." prefix, so "Net" becomes "OTR.Net". The message is built as
			// in logWithCaller.
			String fullTag = "OTR." + tag;
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("E::")) {
			String fullTag = "OTR." + tag;
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("I::")) {
			String fullTag = "OTR." + tag;
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
			return;
		}
		if (str.startsWith("W::")) {
			String fullTag = "OTR." + tag;
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str.substring(3)).toString();
		} else {
			String fullTag = "OTR." + tag;
			(new StringBuilder(String.valueOf(className))).append("#").append(line).append(":").append(str).toString();
		}
	}

	/**
	 * ISO-8859-1 maps each byte to exactly one char of the same value, 0 to 255, so no byte is
	 * altered or lost. A null stream gives an empty string. Otherwise the finally block closes the
	 * stream even when a read fails, and the IOException still propagates.
	 */
	public static String readStreamAsString(InputStream is) throws IOException {
		String fileData = "";
		if (is != null) {
			Writer writer = new StringWriter();
			char buffer[] = new char[4096];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
				do {
					int n = reader.read(buffer);
					if (n == -1)
						break;
					writer.write(buffer, 0, n);
				} while (true);
			} finally {
				is.close();
			}
			fileData = writer.toString();
		}
		return fileData;
	}

	/**
	 * Compares year, month and day in the default time zone. So 23:59 and 00:01 on the next day
	 * are different days, while 00:00 and 23:59 on the same day are not. A null argument throws.
	 */
	public static boolean isDifferentDay(Date date1, Date date2) {
		return date1.getYear() != date2.getYear() || date1.getMonth() != date2.getMonth() || date1.getDate() != date2.getDate();
	}

	/**
	 * commit writes the change synchronously on the calling thread before it returns.
	 */
	public static void putStringPref(Context context, String name, String value) {
		SharedPreferences settings = context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static void putIntPref(Context context, String name, int value) {
		SharedPreferences settings = context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = settings.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void putBooleanPref(Context context, String name, boolean value) {
		SharedPreferences settings = context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/**
	 * Returns defaultValue when the key is absent. A key stored with another type makes getInt
	 * throw ClassCastException.
	 */
	public static int getIntPref(Context context, String name, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE);
		return settings.getInt(name, defaultValue);
	}

	public static boolean getBooleanPref(Context context, String name, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE);
		return settings.getBoolean(name, defaultValue);
	}

	/**
	 * Uses the default display's current pixel size, not the configuration. Equal sides give
	 * ORIENTATION_SQUARE, a taller display gives portrait and a wider one landscape; for example,
	 * 480x800 is portrait.
	 */
	public static int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int orientation;
		if (display.getWidth() == display.getHeight())
			orientation = Configuration.ORIENTATION_SQUARE;
		else if (display.getWidth() < display.getHeight())
			orientation = Configuration.ORIENTATION_PORTRAIT;
		else
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		return orientation;
	}

	/**
	 * Loads the platform's slide-out-to-the-right animation and overrides its duration to one
	 * second.
	 */
	public static Animation createSlideOutAnimation(Context context, android.view.animation.Animation.AnimationListener listener) {
		Animation a = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
		a.setDuration(1000L);
		a.setAnimationListener(listener);
		return a;
	}

	/**
	 * The delimiter goes only between elements: {"a","b","c"} with "," gives "a,b,c", and a single
	 * element comes back alone. An empty array returns null, not an empty string.
	 */
	public static String join(String s[], String delimiter) {
		int count = s.length;
		if (count == 0)
			return null;
		StringBuilder builder = new StringBuilder();
		builder.append(s[0]);
		for (int i = 1; i < count; i++)
			builder.append(delimiter).append(s[i]);

		return builder.toString();
	}
}
