/*
 * Plain holder for one HTTP exchange: the body text, the response stream, the headers and the
 * status code, set through the constructor, plus an error code that callers may fill in later.
 */
package com.eltaza.net;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Result of an HttpSession request: the body read as text, the response stream, its headers and
 * status code. Status 0 means no request was sent.
 */
public class HttpResponse
{
  public String body;

  /**
   * Set by callers that recognise an error in the body, for example "BAD_USER".
   */
  public String errorCode = null;

  /**
   * Stored as given; the holder neither reads nor closes the stream.
   */
  public InputStream stream;

  public Header[] headers;

  /**
   * Holds 0 when no request was sent, otherwise the HTTP status received.
   */
  public int statusCode;

  public HttpResponse(String body, InputStream stream, Header[] headers, int statusCode)
  {
    this.body = body;
    this.stream = stream;
    this.headers = headers;
    this.statusCode = statusCode;
  }

  public String getBody()
  {
    return this.body;
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }
}
