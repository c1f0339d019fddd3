/*
 * Posts the owner's license number to a license service and stores the returned value, scaled by
 * 1000, in shared preferences. URL, I/O and number-format failures are reported to the owner's
 * error handler instead. After either outcome it wakes one thread waiting on the owner's license
 * lock, so a caller blocked there can resume.
 */
package app.dlna;

import android.content.SharedPreferences;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

public final class LicenseChecker implements Runnable {
    final com.rennoro.dlna.DeviceScanner owner;

    public LicenseChecker(com.rennoro.dlna.DeviceScanner deviceScanner) {
        this.owner = deviceScanner;
    }

    @Override
    public final void run() {
        try {
            Hashtable hashtable = new Hashtable();
            hashtable.put("license_number", com.rennoro.dlna.DeviceScanner.getLicenseNumber(this.owner));
            com.rennoro.http.WebRequest webRequest = new com.rennoro.http.WebRequest("http://api.license.example/license");
            webRequest.post(hashtable);
            String readResponseBody = webRequest.readResponseBody();
            String responseMessage = "szResponse: " + readResponseBody;
            // The trimmed body must be a whole number, so " 42\n" is stored as 42000. Any other
            // text throws NumberFormatException and nothing is saved.
            long parseLong = Long.parseLong(readResponseBody.trim()) * 1000;
            SharedPreferences.Editor edit = com.rennoro.dlna.DeviceScanner.getContext(this.owner).getSharedPreferences("zapstreak_license_prefs", 0).edit();
            edit.putLong("expiration_cache", parseLong);
            edit.commit();
        } catch (MalformedURLException e) {
            com.rennoro.dlna.DeviceScanner.handleLicenseError(this.owner);
        } catch (IOException e2) {
            com.rennoro.dlna.DeviceScanner.handleLicenseError(this.owner);
        } catch (NumberFormatException e3) {
            com.rennoro.dlna.DeviceScanner.handleLicenseError(this.owner);
        }
        // notify must be called while holding the lock's monitor.
        synchronized (com.rennoro.dlna.DeviceScanner.getLicenseLock(this.owner)) {
            com.rennoro.dlna.DeviceScanner.getLicenseLock(this.owner).notify();
        }
    }
}
