/*
 * Changes a room status. execute casts params[0] to String, hands it to
 * repository.changeRoomStatus and returns the Single through toMainThread. A missing or non-String
 * argument throws immediately.
 */
package com.norbevex.domain

import com.norbevex.commons.RoomStatusChangeResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetChangeRoomStatusUsecase @Inject constructor(val repository: Repository) : Usecase<RoomStatusChangeResponse> {

    override
    fun execute(vararg params: Any): Single<RoomStatusChangeResponse> {
        return repository.changeRoomStatus(params[0] as String).toMainThread()
    }
}
