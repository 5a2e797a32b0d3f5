/*
 * Declares one callback, onUserAgree; the type parameter T is unused.
 */
package com.tellefen.platforms.mi.interfaces;

public interface IOnUserAgreementLister <T> {
    void onUserAgree();
}
