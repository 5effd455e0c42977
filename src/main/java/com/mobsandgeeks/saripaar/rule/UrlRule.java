/*
 * Checks a string against the URL rules set on a Url annotation. Each call reads the annotation's
 * schemes and fragment setting, builds a UrlValidator from them and returns that validator's
 * verdict.
 */
package com.mobsandgeeks.saripaar.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.Url;

import commons.validator.routines.UrlValidator;

public class UrlRule extends AnnotationRule<Url, String> {
    protected UrlRule(Url ruleAnnotation) {
        super(ruleAnnotation);
    }

    @Override
    public boolean isValid(String value) {
        UrlValidator urlValidator;
        String[] schemes = mRuleAnnotation.schemes();
        boolean allowFragments = mRuleAnnotation.allowFragments();
        // Option 0 leaves fragments allowed. NO_FRAGMENTS makes any URL with a fragment part fail.
        long options = allowFragments ? 0L : UrlValidator.NO_FRAGMENTS;
        // With no schemes configured the default schemes are checked, with the same options.
        if ((schemes == null) || schemes.length <= 0) {
            urlValidator = new UrlValidator(options);
        } else {
            urlValidator = new UrlValidator(schemes, options);
        }
        return urlValidator.isValid(value);
    }
}
