/*
 * Import listener type that adds no methods to those of ExtendedRequestListener.
 */
package com.eltaza.otrapp.db;

import com.eltaza.net.ExtendedRequestListener;

public interface EpgImportCallback extends ExtendedRequestListener {}
