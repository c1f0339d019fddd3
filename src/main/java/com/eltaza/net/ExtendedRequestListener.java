/*
 * Subtype of RequestListener that declares no methods of its own.
 */
package com.eltaza.net;

public interface ExtendedRequestListener extends RequestListener
{
}
