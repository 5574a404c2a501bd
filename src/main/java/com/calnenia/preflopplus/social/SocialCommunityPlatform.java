/*
 * Declares three platform constants: iOS, ANDROID and ANDROID_PREFLOP_PLUS.
 */
package com.calnenia.preflopplus.social;

public enum SocialCommunityPlatform {

    iOS, 
    ANDROID,
    ANDROID_PREFLOP_PLUS;
}
