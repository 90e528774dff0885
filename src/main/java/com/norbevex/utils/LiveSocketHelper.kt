/*
 * Manages one Socket.IO connection to a live room. The constructor builds the socket over the
 * given OkHttp client and registers every handler. start() derives the r_id/k_id handshake values
 * off the main thread and then connects, and each connect joins the channel and starts a repeating
 * heartbeat on the main looper. Incoming comment, like, join, visitor and status events are parsed
 * from JSON and passed to the nullable callback properties, so events that arrive while a callback
 * is still null are dropped. Room permissions are observable properties, so each write, whether
 * from the join ack or a live_status event, fires its callback. Every emit carries a header object
 * holding the current user's name and token.
 */
package com.norbevex.utils

import android.os.Handler
import android.os.Looper
import com.norbevex.commons.NewLiveItem
import com.norbevex.model.User
import com.norbevex.models.entities.LiveComment
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.util.SecurityUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.engineio.client.Transport
import io.socket.engineio.client.transports.Polling
import io.socket.engineio.client.transports.WebSocket
import io.socket.emitter.Emitter
import kotlin.properties.Delegates
import okhttp3.OkHttpClient
import org.json.JSONObject
import timber.log.Timber
import java.util.ArrayList
import java.util.TreeMap

/**
 * periodInMillis is the delay between heartbeat emits. subscribeChannelId goes out as the key
 * inside every payload's data object. isStreamer picks the live_role that is sent on join.
 */
class LiveSocketHelper(
    val okHttpClient: OkHttpClient,
    serverUrl: String,
    val periodInMillis: Long,
    val subscribeChannelId: String,
    val isStreamer: Boolean
) {

    /**
     * comment, like and biglike are both emitted and received. The other events are only received,
     * except join_room, which is only emitted.
     */
    private val commentEvent = "comment"
    private val likeEvent = "like"
    private val bigLikeEvent = "biglike"
    private val userJoinedEvent = "user_joined"
    private val visitorUpdateEvent = "visitor_update"
    private val liveStatusEvent = "live_status"
    private val joinRoomEvent = "join_room"

    /**
     * Emitted once every periodInMillis. Its ack may carry the current online user count.
     */
    private val heartbeatEvent = "pingpong"

    /**
     * JSON keys for outgoing payloads. r_id and k_id are used as HTTP request header names
     * instead. luser also identifies the current user when incoming comments are checked.
     */
    private val commentField = "comment"
    private val usernameField = "luser"
    private val tokenField = "ltoken"
    private val headerField = "header"
    private val dataField = "data"
    private val keyField = "key"
    private val ridField = "r_id"
    private val kidField = "k_id"
    private val udidField = "udid"
    private val liveRoleField = "live_role"

    // salt mixed into the r_id handshake hash
    private val secret = "SOCKET_SALT_PLACEHOLDER"

    /**
     * Main-looper handler that drives the heartbeat loop. heartbeat() reschedules itself only
     * through this handler, so setting it to null ends the loop.
     */
    private var heartbeatHandler: Handler? = null

    /**
     * The pending handshake-hash computation from initConnectParams. stop() disposes it so that a
     * late result cannot connect a stopped socket.
     */
    private var subscription: Disposable? = null

    /**
     * Stored so that teardown() can remove exactly this listener from the Manager.
     */
    private var transportListener: Emitter.Listener? = null

    /**
     * Read once, on first use, and then cached for the helper's lifetime.
     */
    private val udid: String by lazy { AppUtils.getUdid() }

    /**
     * These are sent as r_id and k_id request headers on transport requests. When both are
     * non-empty, initConnectParams reuses them instead of computing new ones. kid is the
     * millisecond timestamp that is hashed into rid.
     */
    var rid: String = ""
    var kid: String = ""

    var mSocket: Socket? = null

    /**
     * Every callback is invoked directly inside the socket listeners or the property delegates,
     * with no thread switch.
     */
    var onConnectCallBack: (() -> Unit)? = null
    var onDisconnectCallBack: (() -> Unit)? = null
    /**
     * onComment receives the comment and a flag that is true when the current user sent it.
     * Profane comments from other users never reach it.
     */
    var onComment: ((LiveComment, Boolean) -> Unit)? = null
    var onLike: (() -> Unit)? = null
    var onBigLike: (() -> Unit)? = null
    var onNewUserJoined: ((LiveComment) -> Unit)? = null
    var onLikeVisibilityChanged: ((Boolean) -> Unit)? = null
    var onCommentListVisibilityChanged: ((Boolean) -> Unit)? = null
    var onLikeAvailabilityChanged: ((Boolean) -> Unit)? = null
    /**
     * Receives canComment and isGuest together. isGuest is read at the moment the callback fires.
     */
    var onCommentAvailabilityChanged: ((Boolean, Boolean) -> Unit)? = null
    var onOnlineUsersChanged: ((Int) -> Unit)? = null
    var onLimitMaxCommentLength: ((Int) -> Unit)? = null
    var onLiveStatusChanged: ((NewLiveItem) -> Unit)? = null
    var onCommentsRestore: ((List<LiveComment>) -> Unit)? = null

    /**
     * Fires only when the join_room ack has status "success", after the history and permissions
     * have been applied.
     */
    var onSuccessfulChannelSubscribe: (() -> Unit)? = null

    var isConnecting: Boolean = false

    /**
     * Set from the join ack before any status is applied, so handleLiveStatus can choose the guest
     * status for guests.
     */
    var isGuest: Boolean = false

    /**
     * Each permission flag is an observable delegate. Every assignment, even of an unchanged
     * value, logs and passes the new value to its callback through the matching onXChanged method.
     */
    private val viewLikeDelegate = Delegates.observable(false) { prop, old, new ->
        Timber.d("viewLikeDelegate:[%s->%s], onLikeVisibilityChanged:[%s]", old, new, onLikeVisibilityChanged)
        onLikeViewChanged()
    }
    private val viewCommentDelegate = Delegates.observable(false) { prop, old, new ->
        Timber.d("viewCommentDelegate:[%s->%s]=[%s]", old, new, onCommentListVisibilityChanged)
        onCommentViewChanged()
    }
    private val canLikeDelegate = Delegates.observable(false) { prop, old, new ->
        Timber.d("canLikeDelegate:[%s->%s]", old, new)
        onLikeFuncChanged()
    }
    private val canCommentDelegate = Delegates.observable(false) { prop, old, new ->
        Timber.d("canCommentDelegate:[%s->%s]=[%s]", old, new, onCommentAvailabilityChanged)
        onCommentFuncChanged()
    }
    /**
     * Starts at 160. The callback receives every value that is assigned.
     */
    private val maxCommentLengthDelegate = Delegates.observable(160) { prop, old, new ->
        onLimitMaxCommentLength?.invoke(new)
    }

    var viewLike: Boolean by viewLikeDelegate
    var viewComment: Boolean by viewCommentDelegate
    var canLike: Boolean by canLikeDelegate
    var canComment: Boolean by canCommentDelegate
    var maxCommentLength: Int by maxCommentLengthDelegate

    init {
        // Both polling and WebSocket traffic go through the given OkHttp client. WebSocket is
        // listed first, so it is tried before polling.
        IO.Options().run {
            callFactory = this@LiveSocketHelper.okHttpClient
            webSocketFactory = this@LiveSocketHelper.okHttpClient
            secure = true
            transports = arrayOf(WebSocket.NAME, Polling.NAME)
            mSocket = IO.socket(serverUrl, this)
        }

        Timber.d("socket.init[%s]", serverUrl)

        // Runs on every connect and reconnect: fire the callback, rejoin the channel, then restart
        // the heartbeat on the main looper. The heartbeat is cleared first so that a reconnect
        // does not start a second loop.
        mSocket?.on(Socket.EVENT_CONNECT) {
            Timber.d("onConnected")
            onConnectCallBack?.invoke()
            isConnecting = false
            subscribeOnChannel()
            Handler(Looper.getMainLooper()).post {
                clearHeartbeatHandler()
                initHeartbeatHandler()
            }
        }?.on(Socket.EVENT_DISCONNECT) {
            Timber.d("onDisconnected")
            isConnecting = false
            onDisconnectCallBack?.invoke()
            // Posting to the main looper keeps all access to heartbeatHandler on one thread.
            Handler(Looper.getMainLooper()).post { clearHeartbeatHandler() }
        }?.on(commentEvent) {
            if (it.isNotEmpty()) {
                Timber.d("$commentEvent[%s]", it[0])
                try {
                    // Missing fields become false or empty strings through optBoolean and
                    // optString. A parse error is logged and reported but not rethrown, so one bad
                    // payload leaves the listener working.
                    val jGroup = JSONObject(it[0].toString())
                    val comment = LiveComment(
                        jGroup.optBoolean("isProfanity"),
                        jGroup.optString(commentField),
                        jGroup.optString("username"),
                        jGroup.optString("avatar")
                    )
                    // A comment that fails the visibility check is dropped without notice.
                    val (shouldShowComment, isSender) = checkCommentVisibility(comment)
                    if (shouldShowComment)
                        onComment?.invoke(comment, isSender)
                } catch (e: Exception) {
                    Timber.e(e, "while $commentEvent")
                    Crashlytics.logException(e)
                }
            }
        }?.on(likeEvent) {
            if (it.isNotEmpty()) {
                Timber.d("$likeEvent[%s]", it[0])
                // The payload is only logged. The callback takes no data.
                onLike?.invoke()
            }
        }?.on(bigLikeEvent) {
            if (it.isNotEmpty()) {
                Timber.d("$likeEvent[%s]", it[0])
                onBigLike?.invoke()
            }
        }?.on(userJoinedEvent) {
            if (it.isNotEmpty()) {
                Timber.d("$userJoinedEvent[%s]", it[0])
                try {
                    // optString returns an empty string when luser is missing, so a join notice is
                    // still built, with an empty name.
                    JSONObject(it[0].toString()).optString(usernameField)?.let {
                        val liveComment = LiveComment.Factory.userJoin(it)
                        onNewUserJoined?.invoke(liveComment)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "while $userJoinedEvent")
                    Crashlytics.logException(e)
                }
            }
        }?.on(visitorUpdateEvent) {
            if (it.isNotEmpty()) {
                Timber.d("EVENT_VISITOR_UPDATE:[%s]", it[0])
                try {
                    val jGroup = JSONObject(it[0].toString())
                    // online_users is read as a string and converted to an int. A missing or
                    // non-numeric value makes toInt throw, and the catch then skips the callback.
                    onOnlineUsersChanged?.invoke(jGroup.optString("online_users").toInt())
                } catch (e: Exception) {
                    Timber.e(e, "while $visitorUpdateEvent")
                    Crashlytics.logException(e)
                }
            }
        }?.on(liveStatusEvent) {
            if (it.isNotEmpty()) {
                Timber.d("EVENT_LIVE_STATUS_UPDATE:[%s]", it[0])
                try {
                    val jGroup = JSONObject(it[0].toString())
                    handleLiveStatus(jGroup)
                } catch (e: Exception) {
                    Timber.e(e, "while $liveStatusEvent")
                    Crashlytics.logException(e)
                }
            }
        }?.on(Socket.EVENT_CONNECTING) {
            // Connection lifecycle and error events are only logged.
            if (it.isNotEmpty())
                Timber.d("EVENT_CONNECTING[%s]", it[0])
            else
                Timber.d("EVENT_CONNECTING")
        }?.on(Manager.EVENT_CONNECT_ERROR) {
            if (it.isNotEmpty())
                Timber.d("EVENT_CONNECT_ERROR[%s]", it[0])
            else
                Timber.d("EVENT_CONNECT_ERROR")
        }?.on(Socket.EVENT_ERROR) {
            if (it.isNotEmpty())
                Timber.d("EVENT_ERROR[%s]", it[0])
            else
                Timber.d("EVENT_ERROR")
        }

        // For each transport the Manager opens, the current rid and kid are added to the headers
        // of that transport's requests. Because the fields are read at request time, values set
        // after construction are picked up.
        mSocket?.io()?.on(Manager.EVENT_TRANSPORT, Emitter.Listener {
            if (it.isNotEmpty()) {
                (it[0] as? Transport)?.apply {
                    on(Transport.EVENT_REQUEST_HEADERS) {
                        if (it.isNotEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            (it[0] as TreeMap<String, List<String>>).apply {
                                put(ridField, listOf(rid))
                                put(kidField, listOf(kid))
                            }
                            Timber.d("EVENT_REQUEST_HEADERS:[%s]", it[0])
                        }
                    }
                    on(Transport.EVENT_RESPONSE_HEADERS) {
                        if (it.isNotEmpty())
                            Timber.d("EVENT_RESPONSE_HEADERS:[%s]", it[0])
                    }
                    on(Socket.EVENT_ERROR) {
                        if (it.isNotEmpty())
                            Timber.d("Transport.EVENT_ERROR:[%s]", it[0])
                        else
                            Timber.d("Transport.EVENT_ERROR")
                    }
                }
            } else
                Timber.d("EVENT_TRANSPORT")
        }.also { transportListener = it })
    }

    /**
     * Returns (shouldShow, isSender). For example, isProfanity=true with a username that matches
     * the current user gives (true, true), and a different username gives (false, false). A
     * non-profane comment is always shown.
     */
    private fun checkCommentVisibility(comment: LiveComment): Pair<Boolean, Boolean> {
        val isSender = isOwnComment(comment)
        val shouldShowComment = !comment.isProfanity || (comment.isProfanity && isSender)
        return shouldShowComment to isSender
    }

    private fun isOwnComment(comment: LiveComment): Boolean {
        // The current user is read fresh on every call. With no logged-in user the name is empty,
        // so only comments with an empty username count as the user's own.
        return comment.username == buildUserPayload().optString(usernameField)
    }

    private fun buildUserPayload(): JSONObject {
        // A null current user gives an empty luser and ltoken; the keys are not left out.
        val user = User.getCurrentUser()

        return JSONObject().let {
            val ltoken = user?.tokan ?: ""
            it.put(usernameField, user?.userName ?: "")
            it.put(tokenField, ltoken)
            it
        }
    }

    /**
     * If rid and kid are both already set from an earlier start, they are reused and the hashing
     * is skipped. Otherwise kid is the current time in milliseconds and rid is SHA1(md5(udid +
     * secret + kid)), computed on the computation scheduler. Both fields are assigned on the main
     * thread before connect(), so the first transport's headers already carry them.
     */
    private fun initConnectParams() {
        if (rid.isNotEmpty() && kid.isNotEmpty()) {
            mSocket?.connect()
        } else {
            // This local shadows the kid field. The field is set only in the success callback,
            // right after rid.
            val kid = System.currentTimeMillis()
            subscription = Single
                .fromCallable {
                    val initialStep = SecurityUtils.md5("${getUdid()}$secret$kid")
                    Timber.d("initialStep:[%s]", initialStep)
                    val finalStep = SecurityUtils.SHA1(initialStep)
                    Timber.d("finalStep:[%s]", finalStep)
                    finalStep
                }
                .subscribeOn(Schedulers.computation())
                .toMainThread()
                .subscribe(
                    {
                        this@LiveSocketHelper.rid = it
                        this@LiveSocketHelper.kid = kid.toString()
                        mSocket?.connect()
                    },
                    { Timber.e(it, "while initConnectParams") }
                )
        }
    }

    /**
     * Called on the main looper from the connect handler. It posts the first heartbeat at once,
     * and heartbeat() reposts itself every periodInMillis.
     */
    private fun initHeartbeatHandler() {
        Timber.d("initHeartbeatHandler($periodInMillis)")
        heartbeatHandler = Handler(Looper.getMainLooper())
        heartbeatHandler?.post { heartbeat() }
    }

    /**
     * Sends join_room with the channel key, the device udid and the role. This runs on every
     * connect, so the ack re-delivers the history after each reconnect.
     */
    private fun subscribeOnChannel() {
        Timber.d("subscribeOnChannel")
        val jGroup = JSONObject()
            .put(
                dataField,
                JSONObject().apply {
                    put(keyField, subscribeChannelId)
                    put(udidField, getUdid())
                    put(liveRoleField, if (isStreamer) "STREAMER" else "VIEWER")
                }
            )

        addAuthHeader(jGroup)
        Timber.d("subscribeOnChannel:[%s]", jGroup.optJSONObject(dataField))
        mSocket?.emit(joinRoomEvent, jGroup, Ack {
            if (it.isNotEmpty()) {
                Timber.d("ACTION_JOIN_ROOM_ACK:[%s]", it[0])
                try {
                    val jAck = JSONObject(it[0].toString())
                    // parse chat history on (re)connect
                    if (jAck.has("history")) {
                        // Gson deserializes the history entries directly into LiveComment. Profane
                        // entries from other users are filtered out. An empty server history skips
                        // the callback, but a list that is empty only after filtering is still
                        // passed on.
                        val history: ArrayList<LiveComment> = Gson().fromJson(
                            jAck.getJSONArray("history").toString(),
                            object : TypeToken<ArrayList<LiveComment>>() {}.type
                        )
                        if (history.isNotEmpty())
                            onCommentsRestore?.invoke(
                                history.filter {
                                    checkCommentVisibility(it).first
                                }
                            )
                    }

                    // Must come before handleLiveStatus below, which uses it to choose
                    // guest_room_status.
                    isGuest = jAck.optBoolean("is_guest")

                    // Only one source is applied: a last_status object takes priority over the
                    // flat flags. Missing flat flags default to false, which hides and disables
                    // both likes and comments.
                    if (jAck.optJSONObject("last_status") != null) {
                        handleLiveStatus(jAck.optJSONObject("last_status"))
                    } else {
                        viewLike = jAck.optBoolean("viewLike")
                        viewComment = jAck.optBoolean("viewComment")
                        canLike = jAck.optBoolean("can_like")
                        canComment = jAck.optBoolean("can_comment")
                    }

                    // When max_chars is absent, optInt yields 0, and 0 is passed to
                    // onLimitMaxCommentLength.
                    maxCommentLength = jAck.optInt("max_chars")

                    // If parsing fails before this line, the success callback is skipped and the
                    // error is only logged, without a Crashlytics report.
                    if (jAck.optString("status") == "success") onSuccessfulChannelSubscribe?.invoke()
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "while parsing join_room ack response")
                }
            }
        })
    }

    fun bigLike() {
        Timber.d("bigLike()")
        // The ack is only logged by BigLikeAckListener. With no socket, nothing is sent.
        mSocket?.emit(
            bigLikeEvent,
            JSONObject().apply {
                put(
                    dataField,
                    JSONObject().apply {
                        put(keyField, subscribeChannelId)
                    }
                )
                addAuthHeader(this)
            },
            BigLikeAckListener
        )
    }

    fun comment(commentText: CharSequence?) {
        Timber.d("sendLiveComment(), commentText:[%s]", commentText)
        // Only non-null text made entirely of whitespace is rejected. Null text continues on to
        // the emit.
        if (commentText != null && commentText.trim().isEmpty())
            return
        val jGroup = JSONObject()
            .put(
                dataField,
                JSONObject().apply {
                    put(keyField, subscribeChannelId)
                    put(commentField, commentText)
                }
            ).apply {
                addAuthHeader(this)
            }

        mSocket?.emit(commentEvent, jGroup, CommentAckListener)
    }

    /**
     * Emits one ping and then schedules the next through heartbeatHandler. The reschedule happens
     * even when mSocket is null, and the loop stops once clearHeartbeatHandler nulls the handler.
     */
    fun heartbeat() {
        if (mSocket != null) {
            val jGroup = JSONObject()
                .put(
                    dataField,
                    JSONObject().apply {
                        put(keyField, subscribeChannelId)
                        put(udidField, getUdid())
                    }
                ).apply {
                    addAuthHeader(this)
                }
            mSocket?.emit(heartbeatEvent, jGroup, Ack {
                if (it.isNotEmpty()) {
                    try {
                        // A missing result object makes the optInt call throw, which the catch
                        // swallows. A result without online_users yields 0, which is non-negative,
                        // so {"result":{}} passes 0 on.
                        val result = JSONObject(it[0].toString()).optJSONObject("result")
                        val onlineUsers = result.optInt("online_users")
                        if (onlineUsers >= 0) {
                            onOnlineUsersChanged?.invoke(onlineUsers)
                        }
                    } catch (ex: Exception) {
                        // malformed heartbeat ack is ignored
                    }
                }
            })
        }
        heartbeatHandler?.postDelayed({ heartbeat() }, periodInMillis)
    }

    fun isConnected(): Boolean {
        return mSocket?.connected() ?: false
    }

    fun like() {
        Timber.d("like()")
        val jGroup = JSONObject()
            .put(
                dataField,
                JSONObject().apply {
                    put(keyField, subscribeChannelId)
                }
            ).apply {
                addAuthHeader(this)
            }
        mSocket?.emit(likeEvent, jGroup, LikeAckListener)
    }

    /**
     * Also called by the canComment delegate. A change to isGuest alone does not fire this again.
     */
    fun onCommentFuncChanged() {
        onCommentAvailabilityChanged?.invoke(canComment, isGuest)
    }

    fun onCommentViewChanged() {
        onCommentListVisibilityChanged?.invoke(viewComment)
    }

    fun onLikeFuncChanged() {
        onLikeAvailabilityChanged?.invoke(canLike)
    }

    fun onLikeViewChanged() {
        onLikeVisibilityChanged?.invoke(viewLike)
    }

    /**
     * The data object is read with getJSONObject, so a missing one throws; the catch handles it
     * and the method returns false. Guests use guest_room_status and everyone else uses
     * room_status. Returns true once parsing succeeds and false for null input or any error. The
     * callers ignore the result.
     */
    private fun handleLiveStatus(jGroup: JSONObject?): Boolean {
        Timber.d("parseStatusChange:[%s]", jGroup)
        try {
            if (jGroup != null) {
                // expected shape: {"data": {"attributes": {...}}}
                jGroup.getJSONObject("data").run {
                    // attributes is read back as a string and parsed again by Gson. A missing
                    // attributes value gives an empty string, Gson returns null, and the method
                    // still returns true without applying anything.
                    optString("attributes").run {
                        val liveItem: NewLiveItem? = Gson().fromJson(
                            this,
                            object : TypeToken<NewLiveItem>() {}.type
                        )

                        Timber.d("roomStatus:[%s], isGuest:[%s]", liveItem?.room_status, isGuest)

                        val roomStatus = if (isGuest) liveItem?.guest_room_status else liveItem?.room_status

                        roomStatus?.let {
                            // A flag changes only when its field is present. "yes" means true and
                            // any other value means false. For example, can_comment "no" sets
                            // canComment to false and fires onCommentAvailabilityChanged, while a
                            // null can_comment leaves both the flag and its callback untouched.
                            it.can_comment?.let { canComment = it == "yes" }
                            it.can_like?.let { canLike = it == "yes" }
                            it.show_comment?.let { viewComment = it == "yes" }
                            it.show_like?.let { viewLike = it == "yes" }
                        }

                        liveItem?.let { onLiveStatusChanged?.invoke(liveItem) }

                        return true
                    }
                }
            } else
                return false
        } catch (e: Exception) {
            Timber.e(e, "while $liveStatusEvent")
            Crashlytics.logException(e)
        }
        return false
    }

    private fun addAuthHeader(jGroup: JSONObject): JSONObject {
        // Changes and returns the same object, so it works inside apply as well as at the end of a
        // call chain.
        return jGroup.put(headerField, buildUserPayload())
    }

    @JvmName("udidValue")
    private fun getUdid(): String {
        return udid
    }

    fun start() {
        // Only begins connecting. When rid and kid are not yet set, the socket connects only after
        // the handshake hash finishes.
        Timber.d("start()")
        isConnecting = true
        initConnectParams()
    }

    fun stop() {
        // Listeners stay registered and rid and kid are kept, so a later start() reconnects with
        // the same handshake values.
        Timber.d("stop()")
        mSocket?.disconnect()
        mSocket?.close()
        subscription?.dispose()
        clearHeartbeatHandler()
        isConnecting = false
    }

    /**
     * Removes only these listeners. The connection logging listeners remain.
     */
    fun teardown() {
        // Does not disconnect the socket. stop() is still needed to end the connection.
        Timber.d("teardown")
        mSocket?.off(Socket.EVENT_CONNECT)
        mSocket?.off(Socket.EVENT_DISCONNECT)
        mSocket?.off(commentEvent)
        mSocket?.off(userJoinedEvent)
        mSocket?.off(likeEvent)
        mSocket?.off(visitorUpdateEvent)
        mSocket?.off(liveStatusEvent)
        mSocket?.off(bigLikeEvent)
        // The Manager listener is removed by reference, which is why init stored it.
        transportListener?.let { mSocket?.io()?.off(Manager.EVENT_TRANSPORT, it) }
    }

    /**
     * removeCallbacksAndMessages(null) drops any pending postDelayed heartbeat. Setting the
     * handler to null then stops a heartbeat that is already running from rescheduling itself.
     */
    private fun clearHeartbeatHandler() {
        Timber.d("clearHeartbeatHandler()")
        heartbeatHandler?.removeCallbacks(null)
        heartbeatHandler?.removeCallbacksAndMessages(null)
        heartbeatHandler = null
    }
}
