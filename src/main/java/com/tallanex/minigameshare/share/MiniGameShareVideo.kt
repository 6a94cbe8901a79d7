/*
 * Describes a video to share: its content Uri plus an optional title and description. The private
 * constructor forces use of the nested Builder. build copies the Uri whenever it is non-null, and
 * each text field only when it is non-null and not blank.
 */
package com.tallanex.minigameshare.share

import android.net.Uri

class MiniGameShareVideo private constructor() {

    var videoUri: Uri? = null
    var contentTitle: String? = null
    var contentDescription: String? = null

    override fun toString(): String {
        return "MiniGameShareVideo(videoUri=$videoUri, contentTitle=$contentTitle, contentDescription=$contentDescription)"
    }

    class Builder {

        private var videoUri: Uri? = null
        private var contentTitle: String? = null
        private var contentDescription: String? = null

        /**
         * 비디오의 제목
         * */
        fun setContentTitle(contentTitle: String?): Builder {
            this.contentTitle = contentTitle
            return this
        }

        /**
         * 비디오의 설명글
         * */
        fun setContentDescription(contentDescription: String?): Builder {
            this.contentDescription = contentDescription
            return this
        }

        /**
         * 비디오가 포함된 콘텐츠의 URI
         * */
        fun setVideoUri(videoUri: Uri?): Builder {
            this.videoUri = videoUri
            return this
        }

        /**
         * Nothing is required here, so calling build with no setters yields an object with all
         * three fields null.
         */
        fun build(): MiniGameShareVideo {
            val videoContent = MiniGameShareVideo()
            videoUri?.let {
                videoContent.videoUri = it
            }
            // A title of "  " fails the isBlank check and stays null. The !! calls follow the null
            // check because a mutable property cannot be smart-cast.
            if ((contentTitle != null) && (contentTitle!!.isNotEmpty()) && !contentTitle!!.isBlank()) {
                videoContent.contentTitle = contentTitle
            }
            if ((contentDescription != null) && (contentDescription!!.isNotEmpty()) && !contentDescription!!.isBlank()) {
                videoContent.contentDescription = contentDescription
            }
            return videoContent
        }

    }

}
