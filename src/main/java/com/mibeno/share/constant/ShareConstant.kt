/*
 * Holds the share log tag and the string keys that name medium types.
 */
package com.mibeno.share.constant

object ShareConstant {

    const val TAG_SHARE = "SupportShare"
    const val SHARE_MEDIUM_TYPE_PHOTO = "photo";
    const val SHARE_MEDIUM_TYPE_VIDEO = "video";
}
