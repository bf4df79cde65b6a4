/*
 * Robolectric tests of SLocationUtils.getLocation and stopLocation. Before each test, the device
 * has GPS on and both location permissions granted. Geocoder is shadowed so every lookup returns
 * KnownAddresses.addresses. Each test drives one path: a known fix geocoded or failing, providers
 * off, permissions denied, or a fix arriving through updates. The tests check the listener's
 * answer, the toasts and the started activities. Asynchronous answers are awaited through
 * AppLauncher.idleUntil.
 */
package com.mirabex.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.TerransForce.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadows setting applies KnownAddresses to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SLocationUtilsTest.KnownAddresses.class)
public class SLocationUtilsTest {

    /** The geocoder's answer, for every Geocoder the lookup makes. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        /**
         * Static, so the test and every shadowed Geocoder share it. The setup gives each test a
         * fresh list.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored, so every lookup gets the whole list, which
            // is empty unless the test adds to it.
            return addresses;
        }
    }

    /**
     * Records what the listener receives: failures counts failure calls, and address keeps the
     * last success.
     */
    private static class Answer implements SAddressListener {
        int failures;
        Address address;

        @Override
        public void getAddressFailure() {
            failures++;
        }

        @Override
        public void getAddressSuccess(Address address) {
            this.address = address;
        }
    }

    /**
     * The two permissions are always granted or denied together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * JUnit makes a new test instance per test, so each test's counts start at zero.
     */
    private final Answer answer = new Answer();
    private Activity activity;
    private ShadowLocationManager locations;

    @Before
    public void deviceWithLocationOn() {
        // setup() creates, starts and resumes the activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Only GPS is switched on here. The provider-off test turns GPS and network off itself.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Replaces the list so addresses from one test cannot reach the next.
        KnownAddresses.addresses = new ArrayList<>();
    }

    private void awaitAnswer() throws InterruptedException {
        // Returns once any answer arrives; the test asserts which kind afterwards. Because the
        // condition checks failures != 0, a later wait in the same test returns at once if a
        // failure was already counted.
        AppLauncher.idleUntil(5000, () -> answer.failures != 0 || answer.address != null);
    }

    @Test
    public void knownFixIsGeocodedToItsAddressOrFailsWithoutOne() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // A last-known fix lets getLocation geocode without waiting for an update.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        KnownAddresses.addresses.add(paris);

        SLocationUtils.getLocation(activity, answer);
        awaitAnswer();
        assertEquals("Paris", answer.address.getLocality());

        // Second round: the same fix, but the geocoder now finds nothing. address is reset so the
        // wait stops only on the new result.
        KnownAddresses.addresses.clear();
        answer.address = null;
        SLocationUtils.getLocation(activity, answer);
        awaitAnswer();
        assertNull(answer.address);
        // The empty geocoder answer must produce exactly one failure, not a success with a null
        // address.
        assertEquals(1, answer.failures);
    }

    @Test
    public void providerOffOpensTheSettingsAndFails() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are off, so there is no source of a location.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SLocationUtils.getLocation(activity, answer);
        // Checked right after the call with no wait, so this path answers synchronously: a toast,
        // the location settings screen, and one failure.
        assertEquals("Location service is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, answer.failures);
    }

    @Test
    public void missingPermissionIsAskedForAndBothDeniedFails() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        SLocationUtils.getLocation(activity, answer);
        // The request goes through a fragment tagged "xx_permissions". The test delivers the
        // result to it directly with request code 1024.
        Fragment request = activity.getFragmentManager().findFragmentByTag("xx_permissions");
        request.onRequestPermissionsResult(1024, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Only the case where both permissions are denied is exercised. It gives the toast and one
        // failure.
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answer.failures);
    }

    @Test
    public void withoutAFixItGeocodesTheFirstUpdateAndListensUntilStopped() throws Exception {
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        KnownAddresses.addresses.add(paris);
        SLocationUtils.getLocation(activity, answer);
        // No last-known fix is set, so the address has to come from this simulated update.
        locations.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        awaitAnswer();
        assertEquals(0, answer.failures);
        assertEquals("Paris", answer.address.getLocality());
        // The update listener stays registered after the first answer, and only stopLocation
        // removes it.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        SLocationUtils.stopLocation();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
