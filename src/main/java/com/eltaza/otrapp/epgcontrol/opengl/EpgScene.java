package com.eltaza.otrapp.epgcontrol.opengl;

import android.app.Activity;
import android.content.Context;

/**
 * Diese Klasse repraesentiert die Szene für das EPG.
 */
public final class EpgScene extends SceneManager {

	/*
	 * Handy Activity
	 */
	private Activity activity = null;

	/*
	 * Hintergrund fuer die Scene.
	 */
	private Texture background = null;

	/**
	 * Konstruktor zum Anlegen einer Scene für das EPG.
	 * 
	 * @param context
	 *            Handy Context
	 */
	public EpgScene(Context context) {
		super(context);
	}

	/**
	 * Erzeuge die Scene.
	 */
	public final void buildScene() {
		// setBackground clears texture slot 0, so the background texture added below goes to index
		// 1, not slot 0.
		this.setBackground(new RgbColor(255, 180, 180));
		// Needs setActivity first; a null activity fails in createBackground.
		this.background = SceneManager.createBackground(this.activity);

		this.background.x = 100.0f;
		this.background.y = 100.0f;

		this.addTexture(this.background);
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
}
