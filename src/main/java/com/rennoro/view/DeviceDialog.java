/*
 * Dialog that shows a "searching" row with a spinner and status text above a list of devices found
 * by a DeviceScanner. The constructor builds all the views and connects the scanner, list and
 * dialog events to listener classes that each receive this dialog. Those listeners reach its
 * private state through the static accessors: they read the adapter, list, progress bar, status
 * text, handler, scanner and select listener, and they store the Timer via setTimer. The content
 * area is sized to 70% of the screen in each dimension.
 */
package com.rennoro.view;

import app.dlna.DeviceItemClickListener;
import app.dlna.DeviceListListener;
import app.dlna.DeviceSearchCancelListener;
import app.dlna.DeviceSearchShowListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennoro.dlna.DeviceScanListener;
import com.rennoro.dlna.DeviceScanner;

import java.util.Timer;

public final class DeviceDialog
  extends Dialog
{
  /**
   * Each listener object is created at field initialisation with this dialog, before the
   * constructor body runs, and the constructor then registers them.
   */
  private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

  /**
   * One adapter for the dialog's lifetime. It is bound to deviceList and handed out by getAdapter
   * so that scan results can be added to it.
   */
  private DeviceListAdapter adapter = new DeviceListAdapter();

  private DialogInterface.OnCancelListener cancelListener = new DeviceSearchCancelListener(this);

  private Context context = null;

  private LinearLayout contentLayout = null;

  /**
   * Created on the thread that constructs the dialog, so posts to it run on that thread's Looper,
   * normally the UI thread.
   */
  private Handler handler = new Handler();

  private ListView deviceList = null;

  private LinearLayout searchLayout = null;

  private DeviceScanner scanner = null;

  private DeviceScanListener scanListener = new DeviceListListener(this);

  private DialogInterface.OnShowListener showListener = new DeviceSearchShowListener(this);

  private ProgressBar progressBar = null;

  /**
   * Null until setSelectListener is called; getSelectListener returns it as it is, null included.
   */
  private DeviceSelectListener selectListener = null;

  /**
   * Null until a listener stores one through setTimer.
   */
  private Timer timer = null;

  private TextView statusText = null;

  public static DeviceSelectListener getSelectListener(DeviceDialog dialog)
  {
    return dialog.selectListener;
  }

  public static Timer setTimer(DeviceDialog dialog, Timer timer)
  {
    dialog.timer = timer;
    return timer;
  }

  public static DeviceListAdapter getAdapter(DeviceDialog dialog)
  {
    return dialog.adapter;
  }

  public static ProgressBar getProgressBar(DeviceDialog dialog)
  {
    return dialog.progressBar;
  }

  public static TextView getStatusText(DeviceDialog dialog)
  {
    return dialog.statusText;
  }

  /**
   * Reads the Wi-Fi network state from ConnectivityManager, using the Context passed to the
   * constructor.
   */
  public static boolean isWifiConnected(DeviceDialog dialog)
  {
    return ((ConnectivityManager)dialog.context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
  }

  public static ListView getDeviceList(DeviceDialog dialog)
  {
    return dialog.deviceList;
  }

  public static Handler getHandler(DeviceDialog dialog)
  {
    return dialog.handler;
  }

  public static Timer getTimer(DeviceDialog dialog)
  {
    return dialog.timer;
  }

  public static DeviceScanner getScanner(DeviceDialog dialog)
  {
    return dialog.scanner;
  }

  public DeviceDialog(Context context, DeviceScanner scanner)
  {
    super(context);
    this.context = context;
    this.scanner = scanner;

    Display defaultDisplay = ((WindowManager)context.
            getSystemService(Context.WINDOW_SERVICE)).
            getDefaultDisplay();

    int width = defaultDisplay.getWidth();
    // Cast to int drops the fraction. Example: width 1080 gives padding 324 and deviceWidth 756;
    // height 1920 gives 576 and 1344.
    int paddingWidth = (int)(defaultDisplay.getWidth() * 0.3);
    int deviceWidth = width - paddingWidth;

    int height = defaultDisplay.getHeight();
    int paddingHeight = (int)(defaultDisplay.getHeight() * 0.3);
    int deviceHeight = height - paddingHeight;
    
    // Sets a fixed dialog title.
    setTitle("Zapstreak");
    
    setOnShowListener(this.showListener);
    setOnCancelListener(this.cancelListener);
    this.contentLayout = new LinearLayout(context);
    this.contentLayout.setOrientation(LinearLayout.VERTICAL);
    
    this.contentLayout.setPadding(5, 10, 5, 10);
   
    this.contentLayout.setLayoutParams(
    		new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, 
    				LinearLayout.LayoutParams.FILL_PARENT));
    	
    // The explicit deviceWidth by deviceHeight params are what size the dialog's content; the
    // FILL_PARENT params set on the layout before this call are replaced when it is added.
    addContentView(this.contentLayout, new LinearLayout.LayoutParams(deviceWidth, deviceHeight));
    this.searchLayout = new LinearLayout(context);
    // The progress bar and status text sit side by side.
    this.searchLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    this.searchLayout.setPadding(5, 10, 5, 10);
    this.searchLayout.setLayoutParams(
    		new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, 
    				LinearLayout.LayoutParams.WRAP_CONTENT));

    this.contentLayout.addView(this.searchLayout, new LinearLayout.LayoutParams(
    		LinearLayout.LayoutParams.FILL_PARENT, 
    		LinearLayout.LayoutParams.WRAP_CONTENT));
    
    // Small spinner, 60 pixels wide, left of the status text, so the row takes only the height of
    // its content.
    this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
    this.searchLayout.addView(this.progressBar, new LinearLayout.LayoutParams(
    		60, 
    		LinearLayout.LayoutParams.WRAP_CONTENT));
    
    
    this.statusText = new TextView(context);
    this.statusText.setText("Searching for devices...");
    this.statusText.setGravity(Gravity.CENTER);
    
    this.searchLayout.addView(this.statusText, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT));
    
    // Added after searchLayout with FILL_PARENT height, so the list fills the space left below the
    // search row.
    this.deviceList = new ListView(this.context);
    this.deviceList.setAdapter(this.adapter);

    this.contentLayout.addView(this.deviceList, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, 
            LinearLayout.LayoutParams.FILL_PARENT));

    // The scanner is given this dialog's listener, so its results reach this dialog while it
    // exists.
    this.scanner.setListener(this.scanListener);
    this.deviceList.setOnItemClickListener(this.itemClickListener);
  }
  /**
   * Rejects null with a RuntimeException, so a listener, once set, is never null.
   */
  public final void setSelectListener(DeviceSelectListener listener)
  {
    if (listener == null)
      throw new RuntimeException("OnDeviceSelectListener is null");
    this.selectListener = listener;
  }
}
