// Stand-in for Play Games Services (not served): sign-in always succeeds and is remembered for the process.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (PlayGames.class) {
            return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
        }
    }

    public Task<AuthenticationResult> signIn() {
        synchronized (PlayGames.class) {
            // Sign-in always succeeds here, whereas Play Games sign-in can fail or be cancelled.
            PlayGames.signedIn = true;
        }
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
