package com.mobsandgeeks.saripaar.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.Url;

import java.util.Locale;
import java.util.regex.Matcher;

import unnamed.HostUtils;
import unnamed.TldRegistry;
import unnamed.UrlChecker;

public class UrlRule extends AnnotationRule<Url, String> {
    protected UrlRule(Url ruleAnnotation) {
        super(ruleAnnotation);
    }

    /**
     * Returns false for a null value, or for any URL whose scheme, authority, path, query or
     * fragment fails its check.
     */
    @Override
    public boolean isValid(String value) {
        UrlChecker urlValidator;
        String[] orrSchemes = mRuleAnnotation.schemes();
        boolean allowFragments = mRuleAnnotation.allowFragments();
        // option 4 rejects URLs that carry a fragment
        long orrOptions = allowFragments ? 0L : 4L;
        // Without configured schemes the shared default checker is used, so the allowFragments
        // option then has no effect.
        if ((orrSchemes == null) || orrSchemes.length <= 0) {
            urlValidator = UrlChecker.getInstance();
        } else {
            urlValidator = new UrlChecker(orrSchemes, orrOptions);
        }

        if (value == null) {
            return false;
        }
        Matcher urlMatcher = UrlChecker.URL_PATTERN.matcher(value);
        if (!urlMatcher.matches()) {
            return false;
        }

        // scheme
        String scheme = urlMatcher.group(2);
        if (scheme == null || !UrlChecker.SCHEME_PATTERN.matcher(scheme).matches()
                || urlValidator.isOff(1L) && !urlValidator.allowedSchemes.contains(scheme.toLowerCase(Locale.ENGLISH))) {
            return false;
        }

        // authority, which may be empty only for file URLs
        String authority = urlMatcher.group(4);
        // Only a file URL may have an empty authority; every other URL must have one.
        if (!"file".equals(scheme) || !"".equals(authority)) {
            if (authority == null) {
                return false;
            }
            if (urlValidator.authorityValidator == null || !urlValidator.authorityValidator.isValid(authority)) {
                String asciiAuthority = HostUtils.toAscii(authority);
                Matcher authorityMatcher = UrlChecker.AUTHORITY_PATTERN.matcher(asciiAuthority);
                if (!authorityMatcher.matches()) {
                    return false;
                }
                String host = authorityMatcher.group(1);
                // The host is accepted if either check passes.
                if (!HostUtils.getInstance(urlValidator.isOn(8L)).isValid(host) && !TldRegistry.getInstance().isValid(host)) {
                    return false;
                }
                String port = authorityMatcher.group(2);
                if (port != null && !UrlChecker.PORT_PATTERN.matcher(port).matches()) {
                    return false;
                }
                String extra = authorityMatcher.group(3);
                if (extra != null && extra.trim().length() > 0) {
                    return false;
                }
            }
        }

        // path
        String path = urlMatcher.group(5);
        if (path == null || !UrlChecker.PATH_PATTERN.matcher(path).matches()) {
            return false;
        }
        int doubleSlashCount = UrlChecker.countToken("//", path);
        if (urlValidator.isOff(2L) && doubleSlashCount > 0) {
            return false;
        }
        int slashCount = UrlChecker.countToken("/", path);
        int doubleDotCount = UrlChecker.countToken("..", path);
        // Rejects paths whose ".." segments could climb above the root. With "/a/../b", 3 slashes,
        // 0 double slashes and 1 "..": 3 - 0 - 1 = 2 > 1, so it passes.
        if (doubleDotCount > 0 && slashCount - doubleSlashCount - 1 <= doubleDotCount) {
            return false;
        }

        // query
        String query = urlMatcher.group(7);
        if (query != null && !UrlChecker.QUERY_PATTERN.matcher(query).matches()) {
            return false;
        }

        // fragment
        if (urlMatcher.group(9) != null && !urlValidator.isOff(4L)) {
            return false;
        }
        return true;
    }
}
