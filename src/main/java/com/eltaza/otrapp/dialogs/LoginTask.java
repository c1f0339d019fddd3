/*
 * Wraps a single stored-credential login of the session manager in a Runnable so it can be handed
 * to a thread or executor. The owner dialog is held, but run does not read it.
 */
package com.eltaza.otrapp.dialogs;

import java.io.IOException;

import com.eltaza.net.AuthException;
import com.eltaza.net.RetryLimitException;
import com.eltaza.otrapp.download.OtrSessionManager;

/**
 * Logs in with stored credentials off the UI thread.
 */
final class LoginTask implements Runnable
{
    private final OtrSessionManager manager;
    /**
     * Package-visible and not read inside this class.
     */
    final ShowPastInformationDialog owner;
    
    LoginTask(final ShowPastInformationDialog owner, final OtrSessionManager manager) {
        super();
        this.owner = owner;
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        try {
            // Every failure is printed and swallowed, so nothing else learns the login failed.
            this.manager.loginWithStoredCredentials();
        }
        catch (RetryLimitException ex) {
            ex.printStackTrace();
        }
        catch (AuthException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
