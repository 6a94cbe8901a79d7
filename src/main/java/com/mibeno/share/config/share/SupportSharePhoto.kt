/*
 * Describes a photo to share by Uri or Bitmap, with an optional caption and a user-generated flag.
 * Instances come only from Builder. build() copies the Uri and Bitmap whenever they are non-null,
 * without requiring either one. It keeps a caption only if the caption holds a non-whitespace
 * character.
 */
package com.mibeno.share.config.share

import android.graphics.Bitmap
import android.net.Uri

class SupportSharePhoto private constructor(

    var photoUri: Uri? = null,
    var photoBitmap: Bitmap? = null,
    var caption: String? = null,
    var userGenerated: Boolean = false
) {

    override fun toString(): String {
        return "SupportSharePhoto(photoUri=$photoUri, photoBitmap=$photoBitmap, caption=$caption, userGenerated=$userGenerated)"
    }

    class Builder {

        private var photoUri: Uri? = null
        private var photoBitmap: Bitmap? = null
        private var caption: String? = null
        /**
         * Defaults to false and is always copied by build, unlike the nullable fields.
         */
        private var userGenerated: Boolean = false

        fun setPhotoUri(photoUri: Uri?): Builder {
            this.photoUri = photoUri
            return this
        }

        fun setPhotoBitmap(photoBitmap: Bitmap?): Builder {
            this.photoBitmap = photoBitmap
            return this
        }

        fun setCaption(caption: String?): Builder {
            this.caption = caption
            return this
        }

        fun setUserGenerated(userGenerated: Boolean): Builder {
            this.userGenerated = userGenerated
            return this
        }

        fun build(): SupportSharePhoto {
            // Starts from the constructor defaults, all null and false, so any setter that was
            // skipped leaves its default in place.
            val model = SupportSharePhoto()
            photoUri?.let {
                    model.photoUri = it
            }
            photoBitmap?.let {
                model.photoBitmap = it
            }

            caption?.let {
                // A caption of "  " is dropped, while "Hi " is kept untrimmed.
                if (it.isNotEmpty() && !it.isBlank()){
                   model.caption = it
                }
            }
            model.userGenerated = userGenerated
            return model
        }


    }
}
