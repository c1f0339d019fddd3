/*
 * Final class with no state and only an empty no-argument constructor.
 */
package com.eltaza.net;

public final class Placeholder
{
  public Placeholder()
  {
  
  }
}
