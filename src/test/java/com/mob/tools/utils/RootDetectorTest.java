/*
 * Tests RootDetector.getRootStatus, whose result is a five-character string of 0 and 1 flags,
 * against three verified-boot system properties set through Robolectric's ShadowSystemProperties.
 * Unset properties, and values of a locked and verified boot, give all zeros; an orange boot
 * state, an unlocked vbmeta state and an unlocked flash flag set the first three flags.
 */
package com.mob.tools.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorTest {

    /**
     * Sets all three properties before building the detector; the last two flags stay 0 in every
     * case here, so none of these values sets them.
     */
    private String statusWith(String bootState, String vbmetaState, String flashLocked) {
        ShadowSystemProperties.override("ro.boot.verifiedbootstate", bootState);
        ShadowSystemProperties.override("ro.boot.vbmeta.device_state", vbmetaState);
        ShadowSystemProperties.override("ro.boot.flash.locked", flashLocked);
        return new RootDetector(RuntimeEnvironment.getApplication()).getRootStatus();
    }

    @Test
    public void noBootPropertiesGiveAllZeros() {
        assertEquals("00000", new RootDetector(RuntimeEnvironment.getApplication()).getRootStatus());
    }

    @Test
    public void unsafeBootPropertiesFireTheirChecks() {
        // Expected flags follow the argument order of boot state, vbmeta state and flash lock, and
        // the uppercase ORANGE still sets the first flag.
        assertEquals("11100", statusWith("ORANGE", "unlocked", "0"));
    }

    @Test
    public void safeBootPropertiesDoNotFire() {
        assertEquals("00000", statusWith("green", "locked", "1"));
    }
}
