/*
 * Has no methods; it is only the type of the popup helper's optional listener.
 */
package com.eltaza.otrapp.providers;

public interface ChoicePopupListener {
}
