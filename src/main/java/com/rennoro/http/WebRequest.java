/*
 * Sends a GET or a form POST to one fixed URL and reads the reply as text. The expected sequence
 * is the constructor, then connect or post, then getResponseCode, getContentType or
 * readResponseBody, and finally disconnect. The same object can send several requests one after
 * another, each on its own connection.
 */
package com.rennoro.http;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Wraps one HttpURLConnection to a fixed URL. connect() and post() each open a fresh connection
 * and replace the field, and every other method acts on that latest one, so one of them must run
 * first.
 */
public final class WebRequest {
        
    private URL                 url         = null;
    private HttpURLConnection   connection  = null;
        
    
    /**
     * Throws MalformedURLException for an address that cannot be parsed, before any network work.
     */
    public WebRequest( String urlAddress ) throws MalformedURLException {

        url = new URL(urlAddress);
        
        // Build.VERSION.SDK holds the API level as a string. Below level 8, keep-alive is switched
        // off through a system property, which affects every later connection in the process, not
        // just this one.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {  
            System.setProperty("http.keepAlive", "false");
        }
    }
    

    /**
     * The finally makes super.finalize run even when disconnect throws.
     */
    @Override
    protected final void finalize() throws Throwable {

        try {
            connection.disconnect();
            url         = null;
            connection  = null;
        }
        finally {
            super.finalize();
        }
    }

    
    public final void connect() throws IOException {

        // Both branches store into the same field, so the rest of the class treats HTTP and HTTPS
        // alike.
        if ( url.getProtocol().toLowerCase().equals("https") == true ) {
            
            
            // openConnection on an https URL returns an HttpsURLConnection, so the cast holds.
            HttpsURLConnection https_connection = (HttpsURLConnection)this.url.openConnection();
            
            this.connection = https_connection;
            
        }
        else {
            this.connection = (HttpURLConnection)this.url.openConnection();
        }
        
        // Request properties must be set before connect(); a connected HttpURLConnection rejects
        // them.
        this.connection.setRequestMethod("GET");
        // post sends the same headers, apart from the method and its form-body headers.
        this.connection.setRequestProperty("User-Agent", "ExampleCastApp-1.0");
        this.connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        this.connection.setRequestProperty("Accept-Charset", "utf-8");            
        // Opens the connection and sends the GET; the reply stays unread until a getter asks for
        // it.
        this.connection.connect();    
    }


    /**
     * Keys and values must be Strings; anything else fails with ClassCastException while encoding.
     * Every pair ends in '&', so {a=1, b=2} gives "a=1&b=2&" in Hashtable iteration order. A null
     * or empty table sends an empty body.
     */
    public final void post( java.util.Hashtable parameters ) throws IOException {

        // With a null or empty table, the body stays the empty string and the length header
        // becomes "0".
        String      s_params    = "";
        byte[]      postData    = null;

        if ( parameters != null ) {
            for (java.util.Map.Entry<String, String> entry : (java.util.Set<java.util.Map.Entry<String, String>>)parameters.entrySet()) {
                // URLEncoder turns spaces into '+' and reserved characters into %XX, so the pair q
                // = "a b&c" becomes "q=a+b%26c&".
                s_params += URLEncoder.encode(entry.getKey(), "UTF-8");
                s_params += "=";
                s_params += URLEncoder.encode((String) entry.getValue(), "UTF-8");
                s_params += "&";
            }
        }

        
        try {
            // UTF-8 is always supported, so the catch never runs and postData is non-null from
            // here on.
            postData = s_params.getBytes( "UTF-8" );
        } catch(UnsupportedEncodingException e) {}
        
        String x = "param: "+s_params;
        String y = "param length: "+s_params.length();

        
        if ( this.url.getProtocol().toLowerCase().equals("https") == true ) {
            
            
            HttpsURLConnection https_connection = (HttpsURLConnection)this.url.openConnection();
            
            this.connection = https_connection;
        }
        else {
            this.connection = (HttpURLConnection)this.url.openConnection();
        }

        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("User-Agent", "ExampleCastApp-1.0");
        this.connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        this.connection.setRequestProperty("Accept-Charset", "utf-8");
        this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The header value is the body's byte length, for example "8" for "a=1&b=2&". '+' is
        // applied before '==', so the null comparison never holds.
        this.connection.setRequestProperty("Content-Length", "" + postData == null ? "0" : "" + postData.length);
        this.connection.setDoInput(true);
        
        // setDoOutput must precede getOutputStream. Writing the body sends the request; the reply
        // is then read through getResponseCode or readResponseBody.
        if ( postData != null ) {
            this.connection.setDoOutput(true);    
            this.connection.getOutputStream().write(postData);
        }
    }

    
    /**
     * Closes only the latest connection; earlier ones opened by this object are no longer
     * referenced.
     */
    public final void disconnect() {
        this.connection.disconnect();        
    }

    
    /**
     * Yields -1 both when the request fails and when no connection was ever opened, since the
     * NullPointerException is caught too.
     */
    public final int getResponseCode() {

        int res_code = -1;
        try {
            res_code = this.connection.getResponseCode();   
        } catch(IOException | NullPointerException e) {}

        return res_code;
    }
    

    /**
     * Asking for a header sends the request if it has not gone yet. The result is null when the
     * reply has no Content-Type.
     */
    public final String getContentType() {
        return this.connection.getContentType();
    }
    
    
    /**
     * Gzip bodies are decoded when Content-Encoding says so. Lines are rejoined with '\r', so
     * "a\nb\n" comes back as "a\rb\r". Bytes are decoded with the platform default charset.
     */
    public final String readResponseBody() throws IOException {

        InputStream     is      = null;
        BufferedReader  br      = null;
        StringBuffer    sb      = null;
        String          line    = null;
        String          resp    = null;
        String          contentEncoding = "";


        try {
            // A missing header gives null, which the check below treats as not gzip.
            contentEncoding = this.connection.getHeaderField( "Content-Encoding" );
        } catch(Exception e) { }
        
        
        // Only "gzip" is decoded; any other encoding, such as "deflate", comes back raw.
        if ( contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip") == true ) {
            is = new GZIPInputStream( this.connection.getInputStream() );
        }
        else {
            is = this.connection.getInputStream();
        }
        
        
        if ( is == null ) {
            throw new IOException();
        }


        br = new BufferedReader( new InputStreamReader(is), 8192 );    
        resp = new String();
        sb = new StringBuffer();

        // readLine treats "\n", "\r" and "\r\n" alike, so a reply with CRLF endings also ends each
        // line with a single '\r'.
        while ((line = br.readLine()) != null) {
            sb.append( line ).append('\r');
        } 
        // Closing the reader also closes the connection's input stream.
        br.close();
        
        resp = sb.toString();
        sb.setLength( 0 );

        return resp;
    }    

}
