/*
 * Interface with no methods; ActionPopup holds a reference of this type but calls nothing on it.
 */
package com.eltaza.otractivity.popup;

public interface DismissListener {
}
