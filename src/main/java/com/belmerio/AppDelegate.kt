/*
 * Shows a short toast with the given text on the given context.
 */
package com.belmerio

import android.content.Context
import android.widget.Toast

object AppDelegate {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
