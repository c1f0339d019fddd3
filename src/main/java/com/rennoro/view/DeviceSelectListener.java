package com.rennoro.view;

/**
 * Declares no methods. Used as the selection callback type by DeviceDialog and
 * ZapstreakButtonView.
 */
public abstract interface DeviceSelectListener
{
}
