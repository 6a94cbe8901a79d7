/*
 * Wraps either one photo or one video for sharing. The matching constructor sets type to "photo"
 * or "video", and the no-arg constructor leaves all three properties null.
 */
package com.tallanex.minigameshare.share

class MiniGameShareMedium {

    var photo: MiniGameSharePhoto? = null
        private set
    var video: MiniGameShareVideo? = null
        private set

    var type: String? = null
        private set

    constructor()

    constructor(photo: MiniGameSharePhoto) {
        this.photo = photo
        this.type = "photo"
    }

    constructor(video: MiniGameShareVideo) {
        this.video = video
        this.type = "video"
    }

    override fun toString(): String {
        return "MiniGameShareMedium(photo=$photo, video=$video, type=$type)"
    }
}
