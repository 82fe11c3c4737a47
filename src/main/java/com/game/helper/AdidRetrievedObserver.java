/*
 * Callback receiving the advertising ID and whether its fetch succeeded.
 */
package com.game.helper;

public interface AdidRetrievedObserver {

    void onAdidRetrieved(String adid, boolean isValid);
}
