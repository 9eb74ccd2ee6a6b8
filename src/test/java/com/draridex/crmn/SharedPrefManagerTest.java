/*
 * Checks that SharedPrefManager keeps the login, agent start and current fragment. It also checks
 * that logout clears the login and fragment but leaves both server addresses.
 */
package com.draridex.crmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefManagerTest {

    @Test
    public void keepsTheLoginAndLogoutKeepsOnlyTheServerSettings() {
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // Logging out first starts the test logged out, whatever an earlier test stored through
        // the same instance.
        prefs.logout();
        assertFalse(prefs.isLoggedIn());

        assertTrue(prefs.userLogin("ravi", "token-1"));
        // The two addresses differ in port, so the checks after logout show that each setter kept
        // its own value.
        prefs.setIpConfig("http://127.0.0.1:8080/");
        prefs.setSaveIpConfig("http://127.0.0.1:8081/");
        prefs.setAgentStart("A7");
        prefs.setCuurentFragment("2");
        assertEquals("A7", prefs.getAgentStart());
        assertTrue(prefs.isLoggedIn());
        assertEquals("ravi", prefs.getUserName());
        assertEquals("token-1", prefs.getUserToken());
        assertEquals("2", prefs.getCuurentFragment());

        assertTrue(prefs.logout());
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getUserToken());
        assertNull(prefs.getCuurentFragment());
        assertEquals("http://127.0.0.1:8080/", prefs.getIpConfig());
        assertEquals("http://127.0.0.1:8081/", prefs.getSaveIpConfig());
    }
}
