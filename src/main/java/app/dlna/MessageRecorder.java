package app.dlna;

/**
 * Owner type of the Gnip_ and Ping_ file filters; nothing creates one.
 */
final class MessageRecorder {
}
