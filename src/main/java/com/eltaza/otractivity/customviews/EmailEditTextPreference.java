/*
 * A preference dialog field that removes all whitespace from any value before storing it, so " a b
 * " is saved as "ab".
 */
package com.eltaza.otractivity.customviews;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class EmailEditTextPreference extends EditTextPreference
{
	public EmailEditTextPreference(final Context context)
	{
		super(context);
	}

	public EmailEditTextPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EmailEditTextPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(final String text)
	{
		// The regex \s matches every whitespace character, including inner ones, not only leading
		// and trailing ones.
		super.setText(text.replaceAll("\\s", ""));
	}
}
