/*
 * Receives the result of an account info load on the UI thread: onSuccess with the loaded object,
 * or onFailure when none came back.
 */
package com.eltaza.otrapp.tasks;

import com.eltaza.otrapp.account.AccountInfo;

public interface AccountInfoCallback {
    /**
     * When no account info could be loaded.
     */
    void onFailure();

    /**
     * When task has been executed successfully.
     *
     * @param accountInfo
     *            -- loaded account info
     */
    void onSuccess(AccountInfo accountInfo);
}
