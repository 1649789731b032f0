/*
 * A single shared instance holds the third-party user id for the session, and getInstance is the
 * only way to reach it.
 */
package com.meltevia.integrate;

import com.renlara.sdk.data.RData;

/**
 * The facade's session state: the logged-in user's third-party user id, also the events' account id.
 */
public class MelteviaState {
    private static final MelteviaState INSTANCE = new MelteviaState();

    private String thirdUserId = "";

    public static MelteviaState getInstance() {
        return INSTANCE;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
        // Keeps RData's account id in step with the stored id.
        RData.setAccountId(thirdUserId);
    }
}
