/*
 * Wraps either a photo or a video and records which one in type as "photo" or "video". Private
 * setters mean only the constructors assign these fields.
 */
package com.mibeno.share.config.share

class SupportShareMedium {

    var photo: SupportSharePhoto? = null

    private set

    var video: SupportShareVideo? = null
    private set
    var type: String? = null
    private set

    /**
     * Leaves photo, video and type all null, so a null type means neither medium is set.
     */
    constructor(){

    }
    constructor(photo: SupportSharePhoto) {
        this.photo = photo
        this.type = "photo"
    }

    constructor(video: SupportShareVideo) {
        this.video = video
        this.type = "video"

    }

    override fun toString(): String {
        return "SupportShareMedium(photo=$photo, video=$video, type=$type)"
    }


}
