package com.allelin.easytouch.activity.extension

import android.app.Activity

/**
 * Calling overridePendingTransition(0, 0) after finish suppresses the closing animation.
 */
fun Activity.finishWithoutAnim() {
    this.finish()
    overridePendingTransition(0, 0)
}
