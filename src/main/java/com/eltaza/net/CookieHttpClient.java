/*
 * Builds an HTTP client on the Apache HttpClient API and forwards every call to an inner
 * DelegateHttpClient, adding only access to that delegate's cookie store. The static create method
 * is the only way to get an instance. It sets 15-second connect and socket timeouts, turns off
 * stale-connection checks and automatic redirects, and registers plain http on port 80 and SSL
 * https on port 443. All requests share one thread-safe connection manager. Callers read the
 * cookie store, change it and set it back; HttpSession does this when it saves and restores
 * cookies.
 */
package com.eltaza.net;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class CookieHttpClient
  implements HttpClient
{
  /**
   * Always a DelegateHttpClient, because the only constructor creates one; the cookie-store
   * methods cast to that type and depend on it.
   */
  private final HttpClient delegate;

  private CookieHttpClient(ClientConnectionManager connectionManager, HttpParams params)
  {
    this.delegate = new DelegateHttpClient(connectionManager, params);
  }

  /**
   * A null userAgent leaves the user-agent parameter unset. The same params object is given to
   * both the connection manager and the client.
   */
  public static CookieHttpClient create(String userAgent)
  {
    BasicHttpParams params = new BasicHttpParams();
    // Both timeouts are in milliseconds, so 15000 is 15 seconds. The socket buffer is 8192 bytes.
    params.setParameter("http.connection.stalecheck", Boolean.valueOf(false));
    params.setParameter("http.connection.timeout", Integer.valueOf(15000));
    params.setParameter("http.socket.timeout", Integer.valueOf(15000));
    params.setParameter("http.socket.buffer-size", Integer.valueOf(8192));
    // Redirects are not followed, so a 3xx status comes back to the caller unchanged.
    params.setParameter("http.protocol.handle-redirects", Boolean.valueOf(false));
    
    if (userAgent != null) {
    	params.setParameter("http.useragent", userAgent);
    }
      

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    
    // ThreadSafeClientConnManager pools connections so that several threads can execute requests
    // through one client.
    ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
    
    return new CookieHttpClient(threadSafeClientConnManager, params);
  }

  public final CookieStore getCookieStore()
  {
    // Returns whatever store the delegate holds now; HttpSession treats a null result as having no
    // cookies to save or load.
    return ((DelegateHttpClient)this.delegate).getStore();
  }

  public final void setCookieStore(CookieStore store)
  {
    ((DelegateHttpClient)this.delegate).setStore(store);
  }

  public final HttpParams getParams()
  {
    return this.delegate.getParams();
  }

  public final ClientConnectionManager getConnectionManager()
  {
    return this.delegate.getConnectionManager();
  }

  /**
   * Each execute overload passes its arguments unchanged to the same overload on the delegate, so
   * timeouts, schemes and the redirect setting all apply.
   */
  public final HttpResponse execute(HttpUriRequest request) throws IOException
  {
    return this.delegate.execute(request);
  }

  public final HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException
  {
    return this.delegate.execute(request, context);
  }

  public final HttpResponse execute(HttpHost targetHost, HttpRequest request) throws IOException
  {
    return this.delegate.execute(targetHost, request);
  }

  public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException
  {
    return this.delegate.execute(target, request, context);
  }

  public final Object execute(HttpUriRequest request, ResponseHandler handler) throws IOException
  {
    return this.delegate.execute(request, handler);
  }

  public final Object execute(HttpUriRequest request, ResponseHandler handler, HttpContext context) throws IOException
  {
    return this.delegate.execute(request, handler, context);
  }

  public final Object execute(HttpHost target, HttpRequest request, ResponseHandler handler) throws IOException
  {
    return this.delegate.execute(target, request, handler);
  }

  public final Object execute(HttpHost target, HttpRequest request, ResponseHandler handler, HttpContext context) throws IOException
  {
    return this.delegate.execute(target, request, handler, context);
  }
}
