/*
 * Image button that opens the device-selection dialog through a click listener built with this
 * view. The static accessors let that listener read the scanner and select listener and read or
 * replace the DeviceDialog held here. The two-argument constructor is the one the layout inflater
 * calls for an XML-declared view. It gets a SessionManager from getInstance and registers the
 * click listener.
 */
package com.rennoro.view;

import app.dlna.SessionManager;
import app.dlna.DeviceButtonClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.rennoro.dlna.DeviceScanner;

public final class ZapstreakButtonView
  extends ImageButton
{
  private View.OnClickListener clickListener = new DeviceButtonClickListener(this);
  private DeviceDialog dialog = null;
  private SessionManager sessionManager = null;
  private DeviceScanner scanner = null;
  private DeviceSelectListener listener = null;

  /**
   * The dialog is null until a caller stores one with setDialog; the setter returns the value it
   * stores.
   */
  public static DeviceDialog getDialog(ZapstreakButtonView view)
  {
    return view.dialog;
  }

  public static DeviceDialog setDialog(ZapstreakButtonView view, DeviceDialog dialog)
  {
    view.dialog = dialog;
    return dialog;
  }

  public static DeviceScanner getScanner(ZapstreakButtonView view)
  {
    return view.scanner;
  }

  public static DeviceSelectListener getSelectListener(ZapstreakButtonView view)
  {
    return view.listener;
  }

  public ZapstreakButtonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.sessionManager = SessionManager.getInstance(context);
    setOnClickListener(this.clickListener);
  }
}
