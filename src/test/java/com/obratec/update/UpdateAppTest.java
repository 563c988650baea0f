/*
 * Checks UpdateApp.installApk against Robolectric's record of started activities. Files under the
 * app's external files folder and under the public Download folder become content URIs of the
 * app's file provider, and a file outside both is refused. A second test checks the package's
 * module list for a fresh context.
 */
package com.obratec.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.obratec.testhost.ReactHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    @Test
    public void installApkOpensTheInstallerOnTheProvidersUri() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateApp module = new UpdateApp(new ReactHost().reactContext);

        // A file in the app's external files folder maps to the external_files root. The intent
        // must also carry the APK MIME type and the read-permission flag for the installer.
        module.installApk(new File(app.getExternalFilesDir(null), "update.apk").getAbsolutePath());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.obratec.fileprovider/external_files/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        module.installApk(new File(Environment.getExternalStorageDirectory(), "Download/update.apk").getAbsolutePath());
        assertEquals("content://com.obratec.fileprovider/download/update.apk",
                shadowOf(app).getNextStartedActivity().getData().toString());

        // The internal files folder is not one of the provider's roots, so installApk fails with
        // IllegalArgumentException instead of starting anything.
        String unserved = new File(app.getFilesDir(), "update.apk").getAbsolutePath();
        assertThrows(IllegalArgumentException.class, () -> module.installApk(unserved));
    }

    @Test
    public void eachReactContextGetsOneUpdateApp() {
        UpdatePackage updatePackage = new UpdatePackage();
        // The package is first used with one context, then asked again with a new context; that
        // second list must still hold exactly one module.
        updatePackage.createNativeModules(new ReactHost().reactContext);
        assertEquals(1, updatePackage.createNativeModules(new ReactHost().reactContext).size());
    }
}
