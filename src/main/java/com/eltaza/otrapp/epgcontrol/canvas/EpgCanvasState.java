/*
 * Builds and holds the canvas rows for one station on one date. load() queries the EPG table for
 * the station's programmes, turns each one into a CanvasRow and marks it highlighted; after that,
 * draw() and onTouch() just forward to those rows in list order. Until a load has succeeded,
 * draw() paints a loading label in the station's slot instead, shifted left by the shared
 * ScrollPosition's x offset.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.EpgTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.epgcontrol.EPGInfoHandler;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.providers.StringRegistry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A container which holds a list of rows. It is responsible for initializing and instantiating
 * rows.
 * 
 */
public final class EpgCanvasState {
	/**
	 * Never reassigned here, so the loading label's offsets are used as unscaled pixels.
	 */
	private float density = 1.0f;
	private Activity activity = null;
	private Paint paint;
	private Calendar date = null;
	private ArrayList rows = new ArrayList();
	private ChannelSettings station = null;
	private int stationIndex = 0;
	private boolean loaded = false;
	private ScrollPosition scroll = null;
	
	
	public EpgCanvasState(Activity activity) {
		this.activity = activity;
		this.scroll = ScrollPosition.getInstance();
		
		this.paint = new Paint();
		this.paint.setColor(Color.argb(150, 255, 255, 255));

		// Set the main text size
		this.paint.setTextSize(20);
		this.paint.setFakeBoldText(true);
		this.paint.setStrokeWidth(2);

		// Antialias the text
		this.paint.setAntiAlias(true);
	}
	
	
	public final void load(Calendar date, int stationIndex, ChannelSettings station, EPGInfoHandler infoHandler) {
		this.stationIndex = stationIndex;
		this.station = station;
		this.date = date;
		
		Calendar tempTime = (Calendar)date.clone();

		//24 hours
		tempTime.clear(Calendar.HOUR_OF_DAY);

		//12 hours
		tempTime.clear(Calendar.HOUR);

		tempTime.clear(Calendar.MINUTE);
		tempTime.clear(Calendar.SECOND);
		tempTime.clear(Calendar.MILLISECOND);
		tempTime.set(Calendar.HOUR_OF_DAY, 28);

		// Rows from an earlier load are dropped before the query, so a failed query leaves no
		// rows.
		this.rows.clear();

		StringRegistry strReg = StringRegistry.getInstance();
		
		try {
			ArrayList epgItems = ((EpgTable)SharedDatabaseHelper.getInstance(this.activity)
				.getModel("com.eltaza.otrapp.DB.EPGMODEL.URI"))
				.getProgrammes(this.activity, station.getTitle(), date);

			for (EpgItem programme : (ArrayList<EpgItem>)epgItems) {
				// Programmes shorter than five minutes (300000 ms) get no row.
				if (programme.getEnd() - programme.getBegin() < 5*60*1000) {
					continue;
				}
				boolean found = false;
				// This scan adds a programme whose EPG id already has a row only once, and the
				// first occurrence wins.
				for (CanvasRow row : (ArrayList<CanvasRow>)this.rows) {
					if (row.getItem().getEpgId() == programme.getEpgId()) {
						found = true;
						break;
					}
				}
				
				if(!found) {
					final CanvasRow newRow = new CanvasRow(this.activity);
					newRow.setup(date, programme, infoHandler, stationIndex);
					strReg.addEntry(programme.getTitle());
					this.rows.add(newRow);
				}
			}

			// Rows are made visible only after every row exists.
			for (CanvasRow row : (ArrayList<CanvasRow>)this.rows) {
				row.highlight();
			}

			// Only set after every row is built. A ModelNotFoundException skips it, so the loading
			// label stays unless an earlier load had already succeeded.
			this.loaded = true;
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public final void draw(Canvas canvas) {
		if (!this.loaded) {
			// The baseline is 45 density units plus 70 per station index; with density 1 and
			// stationIndex 2 that gives 45 + 140 = 185.
			int dy = (int)(50*this.density - 5*this.density) + (int)(stationIndex*70*this.density);
			int x = -this.scroll.getX();
			canvas.drawText(this.activity.getString(R.string.loading), x, dy, this.paint);
		}
		
		if (this.loaded) {
			for (CanvasRow row : (ArrayList<CanvasRow>)this.rows) {
				row.draw(canvas);
			}
		}
    }


	public final boolean onTouch(MotionEvent e, float scale) {
		for (CanvasRow row : (ArrayList<CanvasRow>)this.rows) {
			// Rows are asked in the order they were added, and the first one that consumes the
			// event stops the search.
			if (row.onTouch(e, scale)) return true;
		}		
		
		return false;
	}

}
