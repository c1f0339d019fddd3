/*
 * List adapter holding Device objects in the order they were added. Each row shows the device's
 * name and its description in smaller text. Code reads entries through getDevice, since getItem
 * returns null and getItemId returns 0 for every position. Duplicates are kept, and nothing shown
 * here notifies the list when the data changes.
 */
package com.rennoro.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennoro.dlna.Device;

import java.util.ArrayList;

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
   * Returns 0 for every position, so item ids cannot tell rows apart.
   */
  public final long getItemId(int position)
  {
    return 0L;
  }

  public final Object getItem(int position)
  {
    return null;
  }

  /**
   * Builds a new 75-pixel-high row on every call and ignores convertView. A position outside the
   * list throws IndexOutOfBoundsException from get.
   */
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Device device = this.devices.get(position);
    LinearLayout row = new LinearLayout(parent.getContext());
    row.setOrientation(LinearLayout.VERTICAL);
    row.setPadding(5, 10, 5, 10);
    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 75));
    TextView nameView = new TextView(parent.getContext());
    nameView.setTextSize(16.0F);
    row.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    TextView descriptionView = new TextView(parent.getContext());
    descriptionView.setTextSize(12.0F);
    row.addView(descriptionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    nameView.setText(device.getName());
    descriptionView.setText(device.getDescription());
    // The row has no parent yet, so getRootView returns the row itself.
    return row.getRootView();
  }

  public final Device getDevice(int position)
  {
    return this.devices.get(position);
  }
}
