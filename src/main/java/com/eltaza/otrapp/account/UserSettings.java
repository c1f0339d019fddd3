/*
 * Gathers the user's login, account and app preferences into one in-memory object. load starts
 * from the constructor's defaults and then reads two stores: a private named preferences file for
 * the saved-login flag, points, status and until, and the default shared preferences for
 * notifications, credentials, download folder, FTP settings, fast mode and the radio choices. The
 * setters change only this object; each load call builds a fresh instance from storage.
 */
package com.eltaza.otrapp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.math.BigDecimal;

public final class UserSettings {
	private String email;
	private String password;
	private boolean saveLogin;
	private boolean notifyPref;
	private BigDecimal points;
	private String status;
	private long until;
	private String downloadFolder;
	private String ftpHost, ftpPort, ftpUsername, ftpPassword, ftpDirectory;
	private boolean fastMode;
	private boolean radioPoVertical, radioPoHorizontal;
	private boolean radioLoVertical, radioLoHorizontal;

	/**
	 * Defaults match the fallbacks load passes to each getter, except points, which is 0.00 here
	 * but 0 from load.
	 */
	public UserSettings()
	{
		email = "";
		password = "";
		saveLogin = true;
		points = new BigDecimal("0.00");
		status = "";
		until = 0;
		String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		downloadFolder = storageRoot + "/otr";
		ftpHost = "";
		ftpPort = "21";
		ftpUsername = "";
		ftpPassword = "";
		ftpDirectory = "";
		fastMode = false;
		radioPoVertical = true;
		radioPoHorizontal = false;
		radioLoVertical = false;
		radioLoHorizontal = true;
		notifyPref = true;
	}

	public static UserSettings load(Context context)
	{
		UserSettings out = new UserSettings();
		SharedPreferences prefs = context.getSharedPreferences("com.eltaza.fernsehfee.plugin.shared_prefs", Context.MODE_PRIVATE);
		out.saveLogin = prefs.getBoolean("save_login_pref", true);
		out.notifyPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifyPref", true); // the notifications setting
		// Points are stored as text; a stored value BigDecimal cannot parse throws
		// NumberFormatException. The default has scale 0, so BigDecimal.equals sees 0 and 0.00 as
		// different while compareTo sees them as equal.
		out.points = new BigDecimal(prefs.getString("points_pref", "0"));
		out.status = prefs.getString("status_pref", "");
		out.until = prefs.getLong("until_pref", 0L);
		// From here every read uses the default preferences, the same store notifyPref was read
		// from above.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		out.email = prefs.getString("otr_email", "");
		out.password = prefs.getString("otr_password", "");
		String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The fallback folder is the external storage root plus /otr, the same as the
		// constructor's default.
		out.downloadFolder = prefs.getString("fileDownloadFolder", storageRoot + "/otr");
		out.ftpHost = prefs.getString("ftpHost", "");
		// The port stays a string; 21 is the default when none is stored.
		out.ftpPort = prefs.getString("ftpPort", "21");
		out.ftpUsername = prefs.getString("ftpUsername", "");
		out.ftpPassword = prefs.getString("ftpPassword", "");
		out.ftpDirectory = prefs.getString("ftpDirectory", "");
		out.fastMode = prefs.getBoolean("fast_mode", false);
		// The po pair defaults to vertical and the lo pair to horizontal, matching the
		// constructor.
		out.radioPoVertical = prefs.getBoolean("radio_po_vertical", true);
		out.radioPoHorizontal = prefs.getBoolean("radio_po_horizontal", false);
		out.radioLoVertical = prefs.getBoolean("radio_lo_vertical", false);
		out.radioLoHorizontal = prefs.getBoolean("radio_lo_horizontal", true);
		return out;
	}

	public final String getEmail() {
		return this.email;
	}
	public final String getPassword() {
		return this.password;
	}
	public final boolean isSaveLogin() {
		return this.saveLogin;
	}
	public final boolean isNotifyEnabled() {
		return this.notifyPref;
	}
	public final BigDecimal getPoints() {
		return this.points;
	}
	public final void setPoints(BigDecimal aPoints) {
		this.points = aPoints;
	}
	public final String getStatus() {
		return this.status;
	}
	public final void setStatus(String aStatus) {
		this.status = aStatus;
	}
	public final long getUntil() {
		return this.until;
	}
	public final void setUntil(long aUntil) {
		this.until = aUntil;
	}
	public final String getDownloadFolder() {
		return downloadFolder;
	}
	public final String getFtpHost() {
		return ftpHost;
	}
	public final String getFtpPort() {
		return ftpPort;
	}
	public final String getFtpUsername() {
		return ftpUsername;
	}
	public final String getFtpPassword() {
		return ftpPassword;
	}
	public final String getFtpDirectory() {
		return ftpDirectory;
	}
	public final boolean isFastMode() {
		return fastMode;
	}
	public final boolean isRadioPoVertical() {
		return radioPoVertical;
	}
	public final boolean isRadioLoVertical() {
		return radioLoVertical;
	}
}
