package com.mibeno.track.constant

/**
 * Parameter keys for tracking. USER_PROPERTY is also TrackHelper's cache key for a pending user
 * property, so an event with that name would be replayed as a user property.
 */
object TrackCustomParamsKey {

    /*
    The name of the third-party wrapper SDK
    * */
    const val ADVERTISE_PLATFORM = "advertisePlatform"

    /*
    The source of this advertisement
    * */
    const val ADVERTISE_NETWORK = "advertiseNetWork"

    /*
    The placement of this advertisement
    * */
    const val ADVERTISE_PLACEMENT = "advertisePlacement"

    /*
    Ad type, such as banner, native, video and interstitial.
    * */
    const val ADVERTISE_TYPE = "advertiseType"

    /*
    The ad unit id of this advertisement
    * */
    const val ADVERTISE_UNIT_ID = "advertiseUnitId"

    /*
    The usd double value of this advertisement.
    * */
    const val AMOUNT = "amount"

    /*
    usd
    * */
    const val CURRENCY_CODE = "currencyCode"

    /*
    The order id of a purchase
    * */
    const val ORDER_ID = "orderId"

    /*
    Used to index channel order information
    * */
    const val PURCHASE = "purchase"

    /*
    User customized tracking properties
    * */
    const val USER_PROPERTY = "UserProperty"
}
