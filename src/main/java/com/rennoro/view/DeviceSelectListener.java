package com.rennoro.view;

import com.rennoro.dlna.Device;

/**
 * The selection callback type of DeviceDialog and ZapstreakButtonView: the dialog hands it the
 * device that the user taps.
 */
public interface DeviceSelectListener
{
  void onDeviceSelected(Device device);
}
