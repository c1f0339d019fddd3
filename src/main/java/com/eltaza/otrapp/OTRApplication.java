/*
 * Application subclass that only calls the default startup; it adds no shared state.
 */
package com.eltaza.otrapp;

import android.app.Application;

public class OTRApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
