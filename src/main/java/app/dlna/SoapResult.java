/*
 * Holder for what SoapClient.send read; body starts empty and is set to the reply text or "ERROR".
 */
package app.dlna;

/**
 * The reply text of a SOAP action, or "ERROR" when the renderer answered with an HTTP error.
 */
final class SoapResult {
    public String body = "";
}
