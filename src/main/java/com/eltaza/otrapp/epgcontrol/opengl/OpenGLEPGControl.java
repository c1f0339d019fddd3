package com.eltaza.otrapp.epgcontrol.opengl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.eltaza.otrapp.epgcontrol.EPGEventListener;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.epgcontrol.EpgControl;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Diese Klasse ist das Steuerelement für die Anzeige des EPG mit OpenGL.
 */
public class OpenGLEPGControl extends FrameLayout implements EpgControl {
	/*
	 * Breite fuer ein Element im EPG.
	 */
	private int itemWidth = 400;

	/*
	 * Skalierungsfaktor fuer EPG Elemente.
	 */
	private float zoom = 1.0f;

	/*
	 * Liste der Elemente im EPG.
	 */
	private ArrayList items = new ArrayList();

	/*
	 * Listener fuer Klicks auf Sendungen.
	 */
	private EPGInfoHandler listener = null;

	/*
	 * Callback fuer Ereignisse des EPG Controls.
	 */
	private EPGEventListener callback = null;

	/*
	 * Das Datum der Kanaele.
	 */
	private Calendar date = CalendarUtil.now();

	/*
	 * Lädt das EPG-Control gerade?
	 */
	private boolean loading = false;

	/*
	 * Die Activity, in der das EPG angezeigt wird.
	 */
	private Activity activity = null;

	/*
	 * Die Szene fuer das EPG.
	 */
	private EpgScene scene = null;

	/**
	 * Konstruktor zum Anlegen des OpenGL basierten EPG Control.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public OpenGLEPGControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Konstruktor zum Anlegen des OpenGL basierten EPG Control.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            Default Style fuer dieses Control.
	 */
	public OpenGLEPGControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Empty; the render surface follows its own SurfaceHolder and window callbacks.
	 */
	@Override
	public final void resetPosition() {
	}

	@Override
	public final void pause() {

	}

	@Override
	public final void setController(EPGInfoHandler listener) {
		this.listener = listener;
	}

	@Override
	public final void setDate(Calendar date) {
		// Keeps the caller's Calendar object, so later changes to it are seen here.
		this.date = date;
	}

	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;

		// Each call builds a new scene and adds another render surface without removing the
		// previous one.
		this.scene = new EpgScene(this.activity);
		// The activity must be set before buildScene, which loads the background through it.
		this.scene.setActivity(this.activity);
		this.scene.buildScene();
		// The surface fills this FrameLayout in both directions.
		this.addView(this.scene.getRenderSurface(), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public final void setListener(EPGEventListener callback) {
		this.callback = callback;
	}

	@Override
	public final void reload(Activity activity) {
		setActivity(activity);
	}
}
