/*
 * A DefaultHttpClient built from a given connection manager and parameters, with package-private
 * methods to read or replace the cookie store its requests share.
 */
package com.eltaza.net;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The client CookieHttpClient forwards to; it gives access to its cookie store.
 */
final class DelegateHttpClient
  extends DefaultHttpClient
{
  DelegateHttpClient(ClientConnectionManager connectionManager, HttpParams params)
  {
    super(connectionManager, params);
  }

  final CookieStore getStore()
  {
    return getCookieStore();
  }

  final void setStore(CookieStore store)
  {
    // Replacing the store changes which cookies later requests send and where cookies they receive
    // are saved.
    setCookieStore(store);
  }
}
