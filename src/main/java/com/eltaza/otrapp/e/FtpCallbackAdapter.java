package com.eltaza.otrapp.e;

public abstract class FtpCallbackAdapter implements FtpCallbacks {
}
