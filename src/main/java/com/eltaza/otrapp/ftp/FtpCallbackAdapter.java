package com.eltaza.otrapp.ftp;

/**
 * Abstract base for FtpCallbacks implementations, adding nothing of its own.
 */
public abstract class FtpCallbackAdapter implements FtpCallbacks {
}
