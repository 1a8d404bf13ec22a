package com.valtarex.protocols.http;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * Simple Helper methods for dealing with HTTP content
 */
public class HttpHelper {
  /** The trace context used for Trace */
  private static final String TRACE_CONTEXT = "HttpHelper";
  
  /**
   * This class is not to be instantiated
   *
   */
  private HttpHelper(){
    //do not instantiate this class
  }
  
  /**
   * Pings the target device via HTTP.
   * 
   * @param szIpAddress
   *          IP Address
   * @return <code>true</code>if ping was a success.
   */
  public static boolean httpPing(String szIpAddress) {
    // Stays false unless connect() returns normally on an HTTP connection; any IOException also
    // leaves it false.
    boolean bPingSucceeded = false;
    StringBuffer buff = new StringBuffer();
    buff.append("http://");
    buff.append(szIpAddress);
    String url = buff.toString();
    try{
      
      URLConnection connection = new URL(url).openConnection();
      
      if (connection instanceof HttpURLConnection){
        HttpURLConnection httpConnection = (HttpURLConnection)connection;
        // Success only means connect() returned; no response code is read, so an error status from
        // the server still counts as a successful ping.
        httpConnection.connect();
        httpConnection.disconnect();
        bPingSucceeded = true;
      }
      else{
        if(Trace.isTraceEnabled()){
          Trace.logError(TRACE_CONTEXT, "URL is not a HTTP URL??? "+url);
        }
      }
      
      
    } catch (IOException e) {
      //presumably unable to cause the HttpURLConnection.connect to succeed.
      bPingSucceeded = false;
      if(Trace.isTraceEnabled()){
        Trace.logInfo(TRACE_CONTEXT, "HTTP Ping Failed ["+url+"] "+e.toString());
      }
    }
    
    return bPingSucceeded;
  }
}
