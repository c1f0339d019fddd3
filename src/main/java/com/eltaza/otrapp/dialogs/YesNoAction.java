/*
 * Action run when the user confirms a yes/no dialog.
 */
package com.eltaza.otrapp.dialogs;

public interface YesNoAction {

    void onYes();

}
