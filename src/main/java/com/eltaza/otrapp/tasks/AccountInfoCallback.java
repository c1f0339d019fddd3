package com.eltaza.otrapp.tasks;

import com.eltaza.otrapp.account.AccountInfo;

public abstract interface AccountInfoCallback {
    /**
     * When no account info could be loaded.
     */
    public abstract void onFailure();

    /**
     * When task has been executed successfully.
     *
     * @param accountInfo
     *            -- loaded account info
     */
    public abstract void onSuccess(AccountInfo accountInfo);
}
