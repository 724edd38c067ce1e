/*
 * Each instance holds the same fixed key in a read-only property.
 */
package com.belmerio.retrofit

/**
 * The key that identifies this app to its server, sent with every request.
 */
class AppKeyHolderClass {
    val appKey: String = "belmerio-android"
}
