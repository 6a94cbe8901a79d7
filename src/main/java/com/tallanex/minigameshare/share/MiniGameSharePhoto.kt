/*
 * Describes a photo to share, given by Uri, Bitmap or both, with an optional caption and a
 * user-generated flag. Instances come only from the nested Builder, whose chained setters store
 * raw values and whose build copies them into a new object.
 */
package com.tallanex.minigameshare.share

import android.graphics.Bitmap
import android.net.Uri

class MiniGameSharePhoto private constructor() {
    var photoUri: Uri? = null
    var photoBitmap: Bitmap? = null
    var caption: String? = null
    var userGenerated: Boolean = false

    override fun toString(): String {
        return "MiniGameSharePhoto(photoUri=$photoUri, photoBitmap=$photoBitmap, caption=$caption, userGenerated=$userGenerated)"
    }

    class Builder {

        private var photoUri: Uri? = null
        private var photoBitmap: Bitmap? = null
        private var caption: String? = null
        private var userGenerated: Boolean = false

        /**
         * 사진의 URI 주소
         * */
        fun setPhotoUri(photoUri: Uri?): Builder {
            this.photoUri = photoUri
            return this
        }

        /**
         * 사진의 비트맵
         * */
        fun setPhotoBitmap(photoBitmap: Bitmap?): Builder {
            this.photoBitmap = photoBitmap
            return this
        }

        /**
         * 사진과 함께 붙여지는 글
         * */
        fun setCaption(caption: String?): Builder {
            this.caption = caption
            return this
        }

        /**
         * 사용자가 만든 사진인지 여부
         * */
        fun setUserGenerated(userGenerated: Boolean): Builder {
            this.userGenerated = userGenerated
            return this
        }

        /**
         * build does not require a Uri or a Bitmap, so both may end up null.
         */
        fun build(): MiniGameSharePhoto {
            val sharePhoto = MiniGameSharePhoto()
            photoUri?.let {
                sharePhoto.photoUri = it
            }
            photoBitmap?.let {
                sharePhoto.photoBitmap = it
            }
            // The caption is kept only when it is non-null and not blank, so "" or " " leaves it
            // null. The !! is needed because caption is a mutable property that Kotlin cannot
            // smart-cast.
            if (caption != null && caption!!.isNotEmpty() && !caption!!.isBlank()) {
                sharePhoto.caption = caption
            }
            // userGenerated is always copied and defaults to false.
            sharePhoto.userGenerated = userGenerated
            return sharePhoto
        }

    }

}
