/*
 * Holds the fields of an update prompt and a referred-app link, all mutable.
 */
package com.allelin.easytouch.entity

data class UpdateInfoEntity(
        var update: Boolean,
        var update_title: String?,
        var update_message: String?,
        var update_cancelable: Boolean,
        var update_link: String?,
        var refer_app_link: String?,
        var refer_app_img: String?
)
