package com.eltaza.net;

/**
 * Declares nothing beyond RequestListener; useful only as a separate type.
 */
public abstract interface ExtendedRequestListener extends RequestListener
{
}
