/*
 * Callback that ContainerGamesAdapter calls with the game whose row was tapped.
 */
package com.mibeno.generalcomponentssdk.assistant

import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo

interface ChosenGameInterface {

    fun onChosenGame(centerGameInfo: CenterGameInfo)
}
