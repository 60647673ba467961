/*
 * Decides whether a URL should be blocked by checking it against a set of blocked domain entries
 * and a list of regular expressions. The constructor fills the domain set from the built-in host
 * list and an optional blocklist.txt asset, and compiles the patterns once. shouldBlock lowercases
 * the URL, runs the domain checks (exact host, parent suffixes, then a bounded substring scan),
 * and tries the patterns only if no domain check hit. The domain set stays editable afterwards
 * through the add and remove methods.
 */
package com.miberen;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * AdBlocker - Comprehensive ad blocking using blocklist and URL patterns
 * Blocks ads, popups, crypto miners, and trackers
 */
public class AdBlocker {
    private static final String TAG = "AdBlocker";
    
    // Comprehensive blocked hosts list
    private static final String[] AD_HOSTS = {
        // Google Ads
        "googlesyndication.com",
        "googleadservices.com",
        "googleads.g.doubleclick.net",
        "doubleclick.net",
        "pagead2.googlesyndication.com",
        "adservice.google.com",
        "www.googleadservices.com",
        
        // Facebook/Meta
        "facebook.com/tr",
        "connect.facebook.net/en_US/fbevents.js",
        "an.facebook.com",
        "pixel.facebook.com",
        
        // Ad Networks
        "adnxs.com",
        "adsrvr.org",
        "amazon-adsystem.com",
        "advertising.com",
        "moatads.com",
        "rubiconproject.com",
        "pubmatic.com",
        "openx.net",
        "casalemedia.com",
        "criteo.com",
        "criteo.net",
        "taboola.com",
        "outbrain.com",
        "revcontent.com",
        "mgid.com",
        "zergnet.com",
        "adroll.com",
        "medianet.com",
        "media.net",
        "adform.net",
        "bidswitch.net",
        "smartadserver.com",
        
        // DMP / Data
        "quantserve.com",
        "scorecardresearch.com",
        "adsafeprotected.com",
        "yieldmo.com",
        "sharethrough.com",
        "indexexchange.com",
        "33across.com",
        
        // Analytics
        "googletagmanager.com",
        "google-analytics.com",
        "hotjar.com",
        "mixpanel.com",
        "amplitude.com",
        "segment.io",
        "segment.com",
        "newrelic.com",
        "nr-data.net",
        
        // Session Recording
        "crazyegg.com",
        "mouseflow.com",
        "fullstory.com",
        "inspectlet.com",
        "luckyorange.com",
        
        // Popup/Redirect
        "popads.net",
        "popcash.net",
        "propellerads.com",
        "adcash.com",
        "exoclick.com",
        "trafficjunky.net",
        "trafficjunky.com",
        "juicyads.com",
        "clickunder.net",
        "popunder.net",
        "popmyads.com",
        "popunderjs.com",
        "popundertotal.com",
        "poponclick.com",
        "clickaine.com",
        "onclickads.net",
        "onclickmax.com",
        "onclickmega.com",
        "onclickrev.com",
        
        // Push Notifications
        "ladsads.com",
        "notifyadz.com",
        "pushwhy.com",
        "push-news.net",
        "push.house",
        "pushance.com",
        "megapush.io",
        "daypush.com",
        "sendpulse.com",
        "wonderpush.com",
        "cleverpush.com",
        "onepush.app",
        "pushengage.com",
        
        // Adblock Detection
        "blockadblock.com",
        "anti-adblock.com",
        "pagefair.com",
        "adblockanalytics.com",
        
        // Crypto Miners
        "coinhive.com",
        "coin-hive.com",
        "jsecoin.com",
        "cryptoloot.pro",
        "coinhave.com",
        "ppoi.org",
        "coinerra.com",
        "minero.cc",
        
        // Other Ad Networks
        "adtng.com",
        "adxpansion.com",
        "adsterra.com",
        "hilltopads.net",
        "clickadu.com",
        "ad-maven.com",
        "admaven.com",
        "revenuehits.com",
        "bidvertiser.com",
        "infolinks.com",
        
        // Link Shorteners
        "adfly.co",
        "adf.ly",
        "sh.st",
        "bc.vc",
        "shorte.st",
        "linkshrink.net",
        "ouo.io",
        "cutt.us",
        "linkvertise.com",
        "linkbucks.com"
    };

    // URL patterns for more advanced blocking
    private static final String[] AD_URL_PATTERNS = {
        ".*\\/ads\\/.*",
        ".*\\/ad\\/.*",
        ".*\\/advert\\/.*",
        ".*\\/advertisement\\/.*",
        ".*\\/banner\\/.*",
        ".*\\/banners\\/.*",
        ".*\\/sponsor\\/.*",
        ".*\\/sponsored\\/.*",
        ".*[?&]ad[=_].*",
        ".*[?&]ads[=_].*",
        ".*\\.ads\\..*",
        ".*-ad-.*\\.(js|gif|png|jpg|html).*",
        ".*_ad_.*\\.(js|gif|png|jpg|html).*",
        ".*\\/ad[sx]?[0-9]*\\.(js|gif|png|jpg|html).*",
        ".*\\/pop(up|under).*",
        ".*\\/popclick.*",
        ".*\\/poponclick.*",
        ".*\\/popundernew.*",
        ".*\\/click-under.*",
        ".*\\/clickunder.*",
        ".*\\/popshow.*",
        ".*\\/popzone.*",
        ".*\\/popwin.*",
        ".*\\/popad.*",
        ".*\\.(pop|pup|pu|und)\\d*\\.js.*",
        ".*pop\\..*\\.js.*",
        ".*popunder\\..*",
        ".*underclicks.*",
        ".*clickforce.*",
        ".*\\/layer\\.php.*",
        ".*\\/layer[0-9]+\\..*",
        ".*onclick\\.js.*",
        ".*onclickmega\\.js.*",
        ".*\\/redirect\\.php\\?.*",
        ".*\\/tracking\\/.*",
        ".*\\/pixel\\..*",
        ".*\\/beacon\\/.*",
        ".*\\/analytics\\..*",
        ".*\\/track\\.php.*",
        ".*\\/pv\\.gif.*",
        ".*\\/1x1\\.gif.*",
        ".*\\/spacer\\.gif.*",
        ".*\\/coin-?hive.*",
        ".*\\/coinhive.*",
        ".*\\/cryptonight.*",
        ".*\\/miner\\.js.*",
        ".*\\/anti-?adblock.*",
        ".*\\/adblock-?detector.*",
        ".*\\/push-?notification.*"
    };

    /**
     * Holds lowercase entries, mostly bare hosts, but some built-in entries such as
     * "facebook.com/tr" contain a path and can only match through the substring scan in
     * isBlockedDomain.
     */
    private final Set<String> blockedDomains = new HashSet<>();
    private final Set<Pattern> blockedPatterns = new HashSet<>();

    /**
     * Built-in hosts load before the asset, so asset lines that repeat them are absorbed by the
     * set.
     */
    public AdBlocker(Context context) {
        loadHardcodedDomains();
        loadUrlPatterns();
        loadBlocklistFromAssets(context);
    }
    
    /**
     * Load hardcoded blocked domains
     */
    private void loadHardcodedDomains() {
        for (String host : AD_HOSTS) {
            blockedDomains.add(host.toLowerCase());
        }
        // The logged figure is distinct entries, since duplicates in the array collapse in the
        // set.
        Log.d(TAG, "Loaded " + blockedDomains.size() + " blocked domains");
    }
    
    /**
     * Load URL patterns for advanced blocking
     */
    private void loadUrlPatterns() {
        for (String pattern : AD_URL_PATTERNS) {
            try {
                // Matching uses matches(), which must cover the whole URL, so every pattern starts
                // and ends with ".*" to act as a search.
                blockedPatterns.add(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
            } catch (Exception e) {
                // A pattern that fails to compile is skipped and the rest still load.
                Log.w(TAG, "Invalid pattern: " + pattern);
            }
        }
        Log.d(TAG, "Loaded " + blockedPatterns.size() + " URL patterns");
    }

    /**
     * Load additional blocklist from assets file
     */
    private void loadBlocklistFromAssets(Context context) {
        try {
            // A missing asset makes open throw an IOException, which lands in the catch below and
            // leaves the built-in lists in place.
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("blocklist.txt")));
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                // Lowercased here so entries compare directly with the lowercased URLs that
                // shouldBlock passes in.
                line = line.trim().toLowerCase();
                // Skip empty lines and comments
                if (line.isEmpty() || line.startsWith("#") || line.startsWith("!")) {
                    continue;
                }
                // Handle Adblock Plus filter format
                if (line.startsWith("||")) {
                    // Adblock Plus host rules are reduced to bare hosts, e.g. "||ads.example.com^"
                    // becomes "ads.example.com"; any other filter syntax is stored unchanged.
                    line = line.substring(2);
                }
                if (line.endsWith("^")) {
                    line = line.substring(0, line.length() - 1);
                }
                blockedDomains.add(line);
                // Counts lines added, including ones already in the set, so it can exceed how much
                // the set grew.
                count++;
            }
            reader.close();
            Log.d(TAG, "Loaded " + count + " domains from blocklist.txt");
        } catch (IOException e) {
            // Any IOException, including one partway through reading, ends up here; entries read
            // before it stay in the set.
            Log.d(TAG, "No external blocklist found, using built-in list");
        }
    }

    /**
     * Check if a URL should be blocked
     * Uses both domain matching and URL pattern matching
     */
    public boolean shouldBlock(String url) {
        // Null or empty input is allowed and never blocked.
        if (url == null || url.isEmpty()) {
            return false;
        }

        String lowerUrl = url.toLowerCase();

        // Check exact domain or subdomain matching
        if (isBlockedDomain(lowerUrl)) {
            Log.d(TAG, "Blocked (domain): " + url);
            return true;
        }

        // Check URL patterns
        if (matchesBlockedPattern(lowerUrl)) {
            Log.d(TAG, "Blocked (pattern): " + url);
            return true;
        }

        return false;
    }

    /**
     * Check if the domain or any of its parents are in the blocklist
     */
    private boolean isBlockedDomain(String url) {
        String domain = extractDomain(url);
        if (domain == null) {
            return false;
        }

        // Check exact match first
        if (blockedDomains.contains(domain)) {
            return true;
        }

        // Check if the domain ends with any blocked domain (subdomain matching)
        // E.g., ad.example.com should be blocked if example.com is blocked
        String[] parts = domain.split("\\.");
        StringBuilder checkDomain = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            if (checkDomain.length() > 0) {
                checkDomain.insert(0, ".");
            }
            checkDomain.insert(0, parts[i]);
            if (blockedDomains.contains(checkDomain.toString())) {
                return true;
            }
        }

        // Also check if any blocked domain is part of the URL, as a whole host name or path
        for (String blocked : blockedDomains) {
            // Resumes at at+1 so a later occurrence is still found when an earlier one fails the
            // boundary test.
            for (int at = url.indexOf(blocked); at >= 0; at = url.indexOf(blocked, at + 1)) {
                int end = at + blocked.length();
                // A hit counts only if preceded by the start, '/' or '.', and followed by the end,
                // '/', ':', '?' or '#', so "notdoubleclick.net" does not match "doubleclick.net".
                if ((at == 0 || "/.".indexOf(url.charAt(at - 1)) >= 0)
                        && (end == url.length() || "/:?#".indexOf(url.charAt(end)) >= 0)) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Check if URL matches any blocked pattern
     */
    private boolean matchesBlockedPattern(String url) {
        for (Pattern pattern : blockedPatterns) {
            if (pattern.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extract the domain from a URL
     */
    private String extractDomain(String url) {
        try {
            // Remove protocol
            String domain = url;
            if (domain.startsWith("http://")) {
                domain = domain.substring(7);
            } else if (domain.startsWith("https://")) {
                domain = domain.substring(8);
            }

            // Remove path
            int slashIndex = domain.indexOf('/');
            // A slash at index 0 is not cut, so such input keeps its full text as the host.
            if (slashIndex > 0) {
                domain = domain.substring(0, slashIndex);
            }

            // Remove port
            int colonIndex = domain.indexOf(':');
            // Drops a port, e.g. "ads.com:8080" becomes "ads.com"; a colon at index 0 is kept.
            if (colonIndex > 0) {
                domain = domain.substring(0, colonIndex);
            }

            return domain.toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Add a domain to the blocklist
     */
    public void addBlockedDomain(String domain) {
        // Stored lowercase to match lowercased URLs; it applies from the next shouldBlock call.
        blockedDomains.add(domain.toLowerCase());
    }

    /**
     * Remove a domain from the blocklist
     */
    public void removeBlockedDomain(String domain) {
        // Removes only this exact entry, so a blocked parent domain or a matching pattern can
        // still block the URL.
        blockedDomains.remove(domain.toLowerCase());
    }

    /**
     * Get the number of blocked domains
     */
    public int getBlockedDomainCount() {
        // Includes path-style entries and every distinct line taken from the asset, not only bare
        // hosts.
        return blockedDomains.size();
    }
}
