/*
 * Describes a video share with a Uri, a title and a description, created only through Builder.
 * build() starts from a model whose fields are all null. It copies the Uri whenever one is set,
 * and keeps the title and description only when they contain a non-whitespace character.
 */
package com.mibeno.share.config.share

import android.net.Uri

class SupportShareVideo private constructor(
    var videoUri: Uri? = null,
    var contentTitle: String? = null,
    var contentDescription: String? = null
) {

    override fun toString(): String {
        return "SupportShareVideo(videoUri=$videoUri, contentTitle=$contentTitle, contentDescription=$contentDescription)"
    }

    /**
     * Each setter returns this so calls can chain, and repeated calls keep the last value. build
     * can run more than once, and each call returns a new model from the current values.
     */
    class Builder {
        private var videoUri: Uri? = null
        private var contentTitle: String? = null
        private var contentDescription: String? = null

        fun setVideoUri(videoUri: Uri?): Builder {
            this.videoUri = videoUri
            return this
        }

        fun setContentTitle(contentTitle: String?): Builder {
            this.contentTitle = contentTitle
            return this
        }

        fun setContentDescription(contentDescription: String?): Builder {
            this.contentDescription = contentDescription
            return this
        }

        fun build(): SupportShareVideo {
            val model = SupportShareVideo()
            videoUri?.let {
                model.videoUri = it
            }

            contentTitle?.let {
                // A title of "" or "\t" leaves contentTitle null instead of storing it.
                if (it.isNotEmpty() && !it.isBlank()) {
                    model.contentTitle = it
                }
            }

            contentDescription?.let {
                // Follows the same rule as the title: an all-whitespace description leaves the
                // field null rather than holding an empty string.
                if (it.isNotEmpty() && !it.isBlank()) {
                    model.contentDescription = it
                }
            }
            return model
        }
    }
}
