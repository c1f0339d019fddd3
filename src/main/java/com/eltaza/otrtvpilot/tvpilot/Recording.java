/*
 * Extends a download task with a recording's schedule data: minute and percent positions, start
 * and end dates, a rating, a screenshot string and a priority. fromJson and toJson layer these
 * fields over the superclass's own JSON, so the superclass form is read or built first and the
 * extra keys sit beside its keys. TimeIndicatorCallback reads the dates and priority to find
 * overlapping recordings.
 */
package com.eltaza.otrtvpilot.tvpilot;

import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Recording
		extends DownloadTask {

	private int minuteStart = 0;
	private int minuteEnd = 0;
	private int minuteDuration = 0;

	/**
	 * Percent values are kept as BigDecimal and exchanged as strings, so a value such as "12.5"
	 * survives the JSON round trip without binary rounding.
	 */
	private BigDecimal percentStart = new BigDecimal( "0" );
	private BigDecimal percentEnd = new BigDecimal( "0" );
	private BigDecimal percentDuration = new BigDecimal( "0" );

	private Date startDate = null;
	private Date endDate = null;

	private String rating = "";
	private String screenshot = "";

	private int priority = 0;


	@Override
	public void fromJson( String json ) {

		super.fromJson( json );

		try {

			JSONObject j = new JSONObject( json );

			// Each key is optional: an absent key keeps the current value, and a failing key stops
			// the rest, leaving earlier keys applied.
			if ( j.has( "minuteStart" ) )
				this.minuteStart = j.getInt( "minuteStart" );

			if ( j.has( "minuteEnd" ) )
				this.minuteEnd = j.getInt( "minuteEnd" );

			if ( j.has( "minuteDuration" ) )
				this.minuteDuration = j.getInt( "minuteDuration" );


			if ( j.has( "percentStart" ) )
				this.percentStart = new BigDecimal( j.getString( "percentStart" ) );

			if ( j.has( "percentEnd" ) )
				this.percentEnd = new BigDecimal( j.getString( "percentEnd" ) );

			if ( j.has( "percentDuration" ) )
				this.percentDuration = new BigDecimal( j.getString( "percentDuration" ) );


			// Dates travel as epoch milliseconds, as written by toJson.
			if ( j.has( "startDate" ) )
				this.startDate = new Date( j.getLong( "startDate" ) );

			if ( j.has( "endDate" ) )
				this.endDate = new Date( j.getLong( "endDate" ) );


			if ( j.has( "rating" ) )
				this.rating = j.getString( "rating" );

			if ( j.has( "screenshot" ) )
				this.screenshot = j.getString( "screenshot" );


		} catch ( JSONException je ) {
			je.printStackTrace();
		}

	}

	@Override
	public String toJson() {

		String json = null;

		try {
			JSONObject j = new JSONObject( super.toJson() );

			j.put( "minuteStart", this.minuteStart );
			j.put( "minuteEnd", this.minuteEnd );
			j.put( "minuteDuration", this.minuteDuration );

			j.put( "percentStart", this.percentStart.toString() );
			j.put( "percentEnd", this.percentEnd.toString() );
			j.put( "percentDuration", this.percentDuration.toString() );


			// A date never set is left out, as an absent key leaves it unset in fromJson.
			if ( this.startDate != null )
				j.put( "startDate", this.startDate.getTime() );
			if ( this.endDate != null )
				j.put( "endDate", this.endDate.getTime() );

			j.put( "rating", this.rating );
			j.put( "screenshot", this.screenshot );


			json = j.toString();

		} catch ( JSONException je ) {
			je.printStackTrace();
		}

		// Null when building the JSON fails.
		return json;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	/**
	 * Lower values win when TimeIndicatorCallback chooses among overlapping recordings.
	 */
	public int getPriority() {
		return this.priority;
	}
}
