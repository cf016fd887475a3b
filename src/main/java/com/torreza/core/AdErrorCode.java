/*
 * Failure kinds that an AdError carries and returns from getCode().
 */
package com.torreza.core;

public enum AdErrorCode {
    CONFIG_ERROR,
    NO_FILL,
    AD_CACHE_BANNER,
    AD_PROTECTED,
    INTERNAL_ERROR
}
