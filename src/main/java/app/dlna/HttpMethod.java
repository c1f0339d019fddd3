/*
 * Lists the request methods GET, POST and HEAD, plus a NONE value.
 */
package app.dlna;

public enum HttpMethod {
    NONE,
    GET,
    POST,
    HEAD
}
