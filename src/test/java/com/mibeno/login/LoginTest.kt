/*
 * Runs the login SDK through one Facebook attempt under Robolectric and checks the callbacks and
 * the state it leaves. Init is given recording listeners, and each callback appends a tag to one
 * list, so the order of events can be asserted. Init alone must report start, then init. The test
 * binds an activity before calling tripartiteLogin, then checks that the login fails, that no user
 * is current and that logout leaves it that way.
 */
package com.mibeno.login

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun facebookLoginInitsAndEndsFailedWithoutTheSignInService() {
        // Tags carry the mediation's string form, e.g. "start FacebookLogin", so a whole sequence
        // can be compared as one list.
        val events = mutableListOf<String>()
        SupportLoginSdk.init(context, object : LoginInitListener {
            override fun onStartInitSdk(mediation: SupportLoginMediation) { events += "start $mediation" }
            override fun onLoginSdkInitSuccess(mediation: SupportLoginMediation) { events += "init $mediation" }
        }, object : SupportLoginListener {
            override fun loginSuccess(supportUserInfo: SupportUserInfo, supportLoginMediation: SupportLoginMediation) { events += "success" }
            override fun loginCanceled(supportLoginMediation: SupportLoginMediation) { events += "canceled" }
            override fun loginFailed(supportLoginMediation: SupportLoginMediation, errorMessage: String) { events += "failed $supportLoginMediation" }
        }, Gson(), "", "mini", false, null, null)
        // Init is expected to report exactly this pair, in this order, and no login result yet.
        assertEquals(listOf("start FacebookLogin", "init FacebookLogin"), events)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SupportLoginSdk.changeActivity(currentActivity = activity, remove = false)
        SupportLoginSdk.tripartiteLogin(SupportLoginMediation.FACEBOOK_LOGIN)
        // Only the last event is checked, so any events recorded before the failure do not affect
        // the result.
        assertEquals("failed FacebookLogin", events.last())
        // After the failed login no user counts as logged in and no user info is kept.
        assertFalse(SupportLoginSdk.isFacebookCurrentLogin())
        assertNull(SupportLoginSdk.getCurrentLoginUserInfo(SupportLoginMediation.FACEBOOK_LOGIN))
        SupportLoginSdk.tripartiteLogout(SupportLoginMediation.FACEBOOK_LOGIN)
        // Logging out from that state leaves the flag false.
        assertFalse(SupportLoginSdk.isFacebookCurrentLogin())
    }
}
