package com.rennoro.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennoro.dlna.Device;

import java.util.ArrayList;

/**
 * Neither addDevice nor clearDevices notifies observers, so the ListView refreshes only once
 * notifyDataSetChanged is called.
 */
public final class DeviceListAdapter
  extends BaseAdapter
{
  private ArrayList<Device> devices = new ArrayList<Device>();

  public final void addDevice(Device device)
  {
    this.devices.add(device);
  }

  public final void clearDevices()
  {
    this.devices.clear();
  }

  public final int getCount()
  {
    return this.devices.size();
  }

  public final int getDeviceCount()
  {
    return this.devices.size();
  }

  /**
   * Every row reports id 0.
   */
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  public final Object getItem(int paramInt)
  {
    return null;
  }

  /**
   * Builds a new row on every call and ignores the recycled view. position must be below getCount,
   * otherwise get throws.
   */
  public final View getView(int position, View paramView, ViewGroup parent)
  {
    Device localDevice1 = this.devices.get(position);
    LinearLayout localLinearLayout = new LinearLayout(parent.getContext());
    localLinearLayout.setOrientation(1);
    localLinearLayout.setPadding(5, 10, 5, 10);
    // Each row is 75 px tall. Name is shown at 16 sp above the description at 12 sp.
    AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(-1, 75);
    localLinearLayout.setLayoutParams(localLayoutParams);
    TextView localTextView1 = new TextView(parent.getContext());
    localTextView1.setTextSize(16.0F);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
    localLinearLayout.addView(localTextView1, localLayoutParams2);
    TextView localTextView2 = new TextView(parent.getContext());
    localTextView2.setTextSize(12.0F);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
    localLinearLayout.addView(localTextView2, localLayoutParams3);
    localTextView1.setText(localDevice1.getName());
    localTextView2.setText(localDevice1.getDescription());
    return localLinearLayout.getRootView();
  }

  public final Device getDevice(int paramInt)
  {
    return (Device)this.devices.get(paramInt);
  }
}
