/*
 * Holds the link, quote and hashtag for a link share. Instances can only be made through the
 * nested Builder, because the constructor is private. The Builder's chained setters store raw
 * values, and build copies each one into a fresh instance only if it is non-null and not blank, so
 * unset or blank fields stay null.
 */
package com.tallanex.minigameshare.share

class MiniGameShareLink private constructor() {

    /**
     * These are public vars, so fields can still be changed after build.
     */
    var link: String? = null
    var quote: String? = null
    var shareHashtag: String? = null

    override fun toString(): String {
        return "MiniGameShareLink(link='$link', quote=$quote, shareHashtag=$shareHashtag)"
    }

    class Builder {

        private var link: String? = null
        private var quote: String? = null
        private var shareHashtag: String? = null

        fun build(): MiniGameShareLink {
            val shareLinkContent = MiniGameShareLink()
            link?.let {
                // A value such as "   " fails this check, so the field stays null rather than
                // holding whitespace.
                if (it.isNotEmpty() && !it.isBlank()) {
                    shareLinkContent.link = it
                }
            }
            quote?.let {
                if (it.isNotEmpty() && !it.isBlank()) {
                    shareLinkContent.quote = it
                }
            }
            shareHashtag?.let {
                if (it.isNotEmpty() && !it.isBlank()) {
                    shareLinkContent.shareHashtag = it
                }
            }
            return shareLinkContent
        }

        /**
         * 공유되는 실제 URL
         * */
        fun setLink(link: String?): Builder {
            this.link = link
            return this
        }

        /**
         * 공유할 때 함께 따라오는 문자열
         * */
        fun setQuote(quote: String?): Builder {
            this.quote = quote
            return this
        }

        /**
         * 공유되는 곳에 따라 붙게 되는 해쉬태그
         * */
        fun setShareHashtag(shareHashtag: String?): Builder {
            this.shareHashtag = shareHashtag
            return this
        }
    }
}
