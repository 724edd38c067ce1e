/*
 * Reads the user token from a private preferences file and never writes it.
 */
package com.belmerio.session

import android.content.Context

/**
 * The signed-in user, as sign-in leaves it in the app's SharedPreferences. session_userid is the
 * user's unique token, or null when nobody is signed in.
 */
class MySession(context: Context) {
    private val prefs = context.getSharedPreferences("MySession", Context.MODE_PRIVATE)

    /**
     * Read on each access, so later writes are seen.
     */
    val session_userid: String?
        get() = prefs.getString("session_userid", null)
}
