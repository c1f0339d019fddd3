package app.dlna;

/**
 * Owner type of the Event_ file filter; nothing creates one.
 */
final class EventRecorder {
}
