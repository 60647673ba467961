/*
 * Checks AdBlocker against fixed URLs. Listed hosts are blocked whatever the subdomain, letter
 * case or port; path and query patterns are blocked on any host. Look-alike hosts and host names
 * that appear inside a path are not blocked, and empty or null input returns false. The second
 * test shows that domains added or removed at run time are matched without regard to case.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AdBlocker belongs to no part of the browser's start, so it runs in a plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdBlockerTest {

    @Test
    public void blocksListedHostsSubdomainsAndPatternsButNotCleanUrls() {
        AdBlocker blocker = new AdBlocker(RuntimeEnvironment.getApplication());
        assertTrue(blocker.shouldBlock("https://doubleclick.net/x.js"));
        assertTrue(blocker.shouldBlock("http://stats.DoubleClick.net:8080/pixel"));
        assertTrue(blocker.shouldBlock("https://example.org/ads/banner.png"));
        assertTrue(blocker.shouldBlock("https://example.org/page?ad=1"));
        assertFalse(blocker.shouldBlock("https://example.org/news/today.html"));
        assertTrue(blocker.shouldBlock("https://www.facebook.com/tr?id=1"));
        assertFalse(blocker.shouldBlock("https://socialmedia.network/home"));
        // A listed host name that appears only in the path does not count as a host match.
        assertFalse(blocker.shouldBlock("https://example.org/learn-openx.net-tips"));
        assertFalse(blocker.shouldBlock(""));
        assertFalse(blocker.shouldBlock(null));
    }

    @Test
    public void addedDomainIsBlockedUntilRemoved() {
        AdBlocker blocker = new AdBlocker(RuntimeEnvironment.getApplication());
        // The test compares against the starting count instead of a fixed number, so it holds
        // whatever the default list contains.
        int count = blocker.getBlockedDomainCount();
        blocker.addBlockedDomain("Tracker.Example.com");
        assertEquals(count + 1, blocker.getBlockedDomainCount());
        assertTrue(blocker.shouldBlock("http://cdn.tracker.example.com/t.gif"));
        blocker.removeBlockedDomain("TRACKER.example.com");
        assertEquals(count, blocker.getBlockedDomainCount());
        assertFalse(blocker.shouldBlock("http://cdn.tracker.example.com/t.gif"));
    }
}
