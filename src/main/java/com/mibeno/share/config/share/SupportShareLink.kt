/*
 * Assembles a link share with an optional link, quote and hashtag through Builder, because the
 * constructor is private. The setters store values unchecked. build() copies only values
 * containing a non-whitespace character into a fresh model, so null, empty or whitespace-only
 * inputs leave that property null.
 */
package com.mibeno.share.config.share

class SupportShareLink private constructor() {



    /**
     * Null unless build received a non-blank link, and public setters can still change it
     * afterwards.
     */
    var link:String? = null
    var quote: String? = null
    var shareHashtag: String? = null


    override fun toString(): String {
        return "SupportShareLink(link='$link', quote=$quote, shareHashtag=$shareHashtag)"
    }

    class Builder {

        private var link:String? = null
        private var quote: String? = null
        private var shareHashtag: String? = null

        /**
         * Each setter returns the same Builder so calls can chain, and a later call overwrites an
         * earlier one.
         */
        fun setLink(link: String?): Builder {
            this.link = link
            return this
        }

        fun setQuote(quote: String?): Builder {
            this.quote = quote
            return this
        }

        fun setShareHashtag(shareHashtag: String?): Builder {
            this.shareHashtag = shareHashtag
            return this
        }

        fun build(): SupportShareLink {
            val model =  SupportShareLink()
            link?.let {
                // A value such as "   " fails this check and leaves link null, while " a " passes
                // and is stored untrimmed.
                if (it.isNotEmpty() && !it.isBlank()){
                    model.link = it
                }
            }
            quote?.let {
                if (it.isNotEmpty() && !it.isBlank()){
                    model.quote = it
                }
            }
            shareHashtag?.let {
                if (it.isNotEmpty() && !it.isBlank()){
                    model.shareHashtag = it

                }
            }
            return model
        }
    }
}
