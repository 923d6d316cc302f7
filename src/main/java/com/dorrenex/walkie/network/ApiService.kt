/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which Retrofit implements at runtime
 * by resolving each relative path against the base URL it was built with. Nearly every route sits
 * under hotels/{hotel}, so callers pass the hotel id on almost every call. A few account-level
 * routes take no hotel id: login, qr-login, user, logout, push-token, notifications, urgences/mine
 * and voice-channel/leave. Request objects go out as bodies through the configured converter,
 * while voice, image, voice-order and urgence uploads are sent as multipart parts and broadcast
 * auth as form fields. Because every method is a suspend function, calls must run in a coroutine,
 * and a non-2xx reply is thrown as an exception rather than returned.
 */
package com.dorrenex.walkie.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin fills in default arguments on the caller side before Retrofit's proxy sees the call, so
 * Retrofit only ever receives explicit values, nulls included.
 */
interface ApiService {

    // ---------- Auth ----------
    @POST("login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * Decodes into the same LoginResponse as login, so both sign-in routes can share one success
     * path.
     */
    @POST("qr-login")
    suspend fun qrLoginAuthenticate(@Body body: QrLoginRequest): LoginResponse

    /** Authorizes the socket for a private/presence broadcast channel. */
    @FormUrlEncoded
    @POST("broadcasting/auth")
    suspend fun broadcastingAuth(
        @Field("socket_id") socketId: String,
        @Field("channel_name") channel: String,
    ): BroadcastAuthResponse

    /**
     * Declares no result, so the response body is ignored: a normal return means success, and any
     * failure is thrown.
     */
    @POST("logout")
    suspend fun logout()

    @GET("user")
    suspend fun me(): MeResponse

    @GET("subscriptions")
    suspend fun subscriptions(): SubscriptionsResponse

    /**
     * Like logout, this returns nothing, so callers only learn whether the call succeeded or
     * threw.
     */
    @POST("push-token")
    suspend fun registerPushToken(@Body body: PushTokenRequest)

    @GET("notifications")
    suspend fun notifications(@Query("unread") unread: Int? = null, @Query("limit") limit: Int? = null): NotificationsResponse

    @GET("notifications/unread-count")
    suspend fun notificationsUnread(): UnreadResponse

    @PATCH("notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: Int): MessageResponse

    @POST("notifications/mark-all-read")
    suspend fun markAllNotificationsRead(): MessageResponse

    // ---------- Discovery ----------
    @GET("hotels")
    suspend fun hotels(): HotelsResponse

    @POST("hotels")
    suspend fun createHotel(@Body body: CreateHotelRequest): HotelResponse

    @GET("hotels/{hotel}/rooms")
    suspend fun rooms(@Path("hotel") hotelId: Int): RoomsResponse

    /**
     * Create and update share RoomUpdateRequest. A POST to the collection creates a room, and a
     * PUT to hotels/{hotel}/rooms/{room} updates one.
     */
    @POST("hotels/{hotel}/rooms")
    suspend fun createRoom(@Path("hotel") hotelId: Int, @Body body: RoomUpdateRequest): MessageResponse

    @PUT("hotels/{hotel}/rooms/{room}")
    suspend fun updateRoom(@Path("hotel") hotelId: Int, @Path("room") roomId: Int, @Body body: RoomUpdateRequest): MessageResponse

    @GET("hotels/{hotel}/rooms/{room}")
    suspend fun room(@Path("hotel") hotelId: Int, @Path("room") roomId: Int): RoomDetailResponse

    // ---------- Working time ----------
    @GET("hotels/{hotel}/members/{member}/weekly-template")
    suspend fun weeklyTemplate(
        @Path("hotel") hotelId: Int,
        @Path("member") memberId: Int,
    ): WeeklyTemplateResponse

    /**
     * Uses the same path as weeklyTemplate with PUT instead of GET, and decodes the same
     * WeeklyTemplateResponse.
     */
    @PUT("hotels/{hotel}/members/{member}/weekly-template")
    suspend fun saveWeeklyTemplate(
        @Path("hotel") hotelId: Int,
        @Path("member") memberId: Int,
        @Body body: SaveTemplateRequest,
    ): WeeklyTemplateResponse

    @GET("hotels/{hotel}/members/{member}/auto-connect")
    suspend fun getAutoConnect(
        @Path("hotel") hotelId: Int,
        @Path("member") memberId: Int,
    ): AutoConnectResponse

    /**
     * Mirrors getAutoConnect on the same path with PUT and a SetAutoConnectRequest body, and
     * decodes the same AutoConnectResponse.
     */
    @PUT("hotels/{hotel}/members/{member}/auto-connect")
    suspend fun setAutoConnect(
        @Path("hotel") hotelId: Int,
        @Path("member") memberId: Int,
        @Body body: SetAutoConnectRequest,
    ): AutoConnectResponse

    /**
     * Takes no member id, unlike the template and auto-connect routes above it.
     */
    @GET("hotels/{hotel}/my-work-config")
    suspend fun myWorkConfig(@Path("hotel") hotelId: Int): MyWorkConfigResponse

    /**
     * The Kotlin parameter lang is sent under the query name locale, and each filter is dropped
     * when null. For example, slotBookings(3, serviceId = 7) requests
     * hotels/3/slot-bookings?service_id=7.
     */
    @GET("hotels/{hotel}/slot-bookings")
    suspend fun slotBookings(
        @Path("hotel") hotelId: Int,
        @Query("service_id") serviceId: Int? = null,
        @Query("type") type: String? = null,
        @Query("locale") lang: String? = null,
    ): SlotBookingsResponse

    @PATCH("hotels/{hotel}/slot-bookings/{booking}/status")
    suspend fun updateBookingStatus(
        @Path("hotel") hotelId: Int,
        @Path("booking") bookingId: Int,
        @Body body: BookingStatusRequest,
    ): MessageResponse

    // ---------- Live voice channel ----------
    @GET("hotels/{hotel}/voice-channel/token")
    suspend fun voiceToken(
        @Path("hotel") hotelId: Int,
        @Query("channel_id") channelId: Int?,
    ): VoiceToken

    /**
     * Scoped by hotel only, with no channel_id query. The token request just above it, by
     * contrast, takes a channel id that is sent when non-null and dropped when null.
     */
    @GET("hotels/{hotel}/voice-channel/participants")
    suspend fun voiceParticipants(@Path("hotel") hotelId: Int): ChannelParticipantsResponse

    /**
     * Carries neither a hotel id nor a channel id, and its result is discarded.
     */
    @POST("voice-channel/leave")
    suspend fun leaveVoice()

    // ---------- Voice messages ----------
    @GET("hotels/{hotel}/voice-conversations")
    suspend fun voiceConversations(@Path("hotel") hotelId: Int): VoiceConversationsResponse

    @GET("hotels/{hotel}/voice-conversations/{other}")
    suspend fun voiceThread(@Path("hotel") hotelId: Int, @Path("other") otherUserId: Int): VoiceThreadResponse

    /**
     * The audio part has no name in its annotation, so the MultipartBody.Part must carry its own
     * form-data name. recipient_id and duration_ms are separate parts, so a 4200 ms clip is sent
     * as a part whose body is 4200.
     */
    @Multipart
    @POST("hotels/{hotel}/voice-messages")
    suspend fun sendVoiceMessage(
        @Path("hotel") hotelId: Int,
        @Part audio: MultipartBody.Part,
        @Part("recipient_id") recipientId: RequestBody,
        @Part("duration_ms") durationMs: RequestBody,
    ): MessageResponse

    /**
     * Posts to the same URL as sendVoiceMessage and sendTextMessage. This variant sends an image
     * part and recipient_id, with no duration part.
     */
    @Multipart
    @POST("hotels/{hotel}/voice-messages")
    suspend fun sendImageMessage(
        @Path("hotel") hotelId: Int,
        @Part image: MultipartBody.Part,
        @Part("recipient_id") recipientId: RequestBody,
    ): MessageResponse

    /**
     * Not multipart: the body goes through the converter, so this request reaches the shared
     * voice-messages URL with a different content type from the two upload variants.
     */
    @POST("hotels/{hotel}/voice-messages")
    suspend fun sendTextMessage(
        @Path("hotel") hotelId: Int,
        @Body body: TextMessageRequest,
    ): MessageResponse

    /**
     * Acknowledges by path ids alone and sends no payload.
     */
    @POST("hotels/{hotel}/urgences/{urgence}/acknowledge")
    suspend fun acknowledgeUrgence(
        @Path("hotel") hotelId: Int,
        @Path("urgence") urgenceId: Int,
    ): MessageResponse

    @GET("hotels/{hotel}/orders/{order}")
    suspend fun order(@Path("hotel") hotelId: Int, @Path("order") orderId: Int): OrderDetailResponse

    /**
     * Status changes on orders use PATCH. Urgence status, further down, uses POST, so match each
     * method when editing.
     */
    @PATCH("hotels/{hotel}/orders/{order}/status")
    suspend fun updateOrderStatus(
        @Path("hotel") hotelId: Int,
        @Path("order") orderId: Int,
        @Body body: OrderStatusRequest,
    ): MessageResponse

    /**
     * Not hotel-scoped. It decodes the same ActiveUrgencesResponse as activeUrgences, so both
     * lists can be handled by one code path.
     */
    @GET("urgences/mine")
    suspend fun myUrgences(
        @Query("locale") locale: String? = null,
        @Query("status") status: String? = null,
    ): ActiveUrgencesResponse

    /**
     * Leaving status null drops the filter from the query.
     */
    @GET("hotels/{hotel}/reclamations")
    suspend fun reclamations(
        @Path("hotel") hotelId: Int,
        @Query("status") status: String? = null,
    ): ReclamationsResponse

    @GET("hotels/{hotel}/reclamations/{reclamation}")
    suspend fun reclamation(
        @Path("hotel") hotelId: Int,
        @Path("reclamation") reclamationId: Int,
    ): ReclamationDetailResponse

    /**
     * Text and voice comments are added by addReclamationComment just below. Each of its parts is
     * null by default, and Retrofit skips null parts, so a text-only comment sends just the body
     * part.
     */
    @PATCH("hotels/{hotel}/reclamations/{reclamation}/status")
    suspend fun setReclamationStatus(
        @Path("hotel") hotelId: Int,
        @Path("reclamation") reclamationId: Int,
        @Body body: ReclamationStatusRequest,
    ): MessageResponse

    /** multipart: optional `body` text and/or voice `audio`. */
    @Multipart
    @POST("hotels/{hotel}/reclamations/{reclamation}/comments")
    suspend fun addReclamationComment(
        @Path("hotel") hotelId: Int,
        @Path("reclamation") reclamationId: Int,
        @Part("body") body: RequestBody? = null,
        @Part audio: MultipartBody.Part? = null,
        @Part("duration_ms") durationMs: RequestBody? = null,
    ): ReclamationCommentResponse

    /**
     * Marks one message by its id, whereas markConversationRead marks a whole thread, keyed by the
     * other user's id.
     */
    @POST("hotels/{hotel}/voice-messages/{message}/played")
    suspend fun markVoicePlayed(@Path("hotel") hotelId: Int, @Path("message") messageId: Int): MessageResponse

    @POST("hotels/{hotel}/voice-conversations/{other}/read")
    suspend fun markConversationRead(@Path("hotel") hotelId: Int, @Path("other") otherUserId: Int): MessageResponse

    /**
     * Makes one GET per poll, and the locale query is dropped when null.
     */
    @GET("hotels/{hotel}/poll")
    suspend fun poll(
        @Path("hotel") hotelId: Int,
        @Query("locale") locale: String? = null,
    ): PollResponse

    // ---------- Management ----------
    @GET("hotels/{hotel}/users")
    suspend fun hotelUsers(@Path("hotel") hotelId: Int): HotelUsersResponse

    @POST("hotels/{hotel}/users")
    suspend fun createUser(@Path("hotel") hotelId: Int, @Body body: CreateUserRequest): MessageResponse

    /**
     * Creating and updating users use different request types, CreateUserRequest and
     * UpdateUserRequest.
     */
    @PUT("hotels/{hotel}/users/{user}")
    suspend fun updateUser(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Body body: UpdateUserRequest): MessageResponse

    /**
     * Status is changed through a separate PATCH subresource, not through updateUser.
     */
    @PATCH("hotels/{hotel}/users/{user}/status")
    suspend fun setUserStatus(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Body body: UserStatusRequest): MessageResponse

    /**
     * Sends no body and decodes a QrLoginTokenResponse for the user named in the path.
     */
    @POST("hotels/{hotel}/users/{user}/qr-login-token")
    suspend fun generateQrLoginToken(@Path("hotel") hotelId: Int, @Path("user") userId: Int): QrLoginTokenResponse

    @GET("hotels/{hotel}/services")
    suspend fun services(
        @Path("hotel") hotelId: Int,
        @Query("locale") locale: String? = null,
    ): ServicesResponse

    /**
     * Create and update share ServiceUpdateRequest and both decode ServiceResponse, unlike rooms
     * and QR codes, which return only MessageResponse.
     */
    @POST("hotels/{hotel}/services")
    suspend fun createService(@Path("hotel") hotelId: Int, @Body body: ServiceUpdateRequest): ServiceResponse

    @PUT("hotels/{hotel}/services/{service}")
    suspend fun updateService(@Path("hotel") hotelId: Int, @Path("service") serviceId: Int, @Body body: ServiceUpdateRequest): ServiceResponse

    @GET("hotels/{hotel}/qr-codes")
    suspend fun qrCodes(@Path("hotel") hotelId: Int): QrCodesResponse

    @POST("hotels/{hotel}/qr-codes")
    suspend fun createQrCode(@Path("hotel") hotelId: Int, @Body body: CreateQrRequest): MessageResponse

    @GET("hotels/{hotel}/qr-codes/{qr}")
    suspend fun qrCode(@Path("hotel") hotelId: Int, @Path("qr") qrId: Int): QrCodeDetailResponse

    // ---------- Reception order flow ----------
    @GET("hotels/{hotel}/orders")
    suspend fun orders(@Path("hotel") hotelId: Int, @Query("status") status: String? = null): OrdersPage

    /**
     * Fetches counts only, without the orders themselves.
     */
    @GET("hotels/{hotel}/order-counts")
    suspend fun orderCounts(@Path("hotel") hotelId: Int): OrderCounts

    /**
     * Sends a VoiceOrderRequest body and decodes VoiceOrderCreatedResponse.
     */
    @POST("hotels/{hotel}/voice-orders")
    suspend fun createVoiceOrder(@Path("hotel") hotelId: Int, @Body body: VoiceOrderRequest): VoiceOrderCreatedResponse

    /**
     * Posts audio plus a lang text part to voice-orders/read, a different path from
     * createVoiceOrder. It decodes a draft type, not VoiceOrderCreatedResponse.
     */
    @Multipart
    @POST("hotels/{hotel}/voice-orders/read")
    suspend fun readVoiceOrder(
        @Path("hotel") hotelId: Int,
        @Part audio: MultipartBody.Part,
        @Part("lang") lang: RequestBody,
    ): VoiceOrderDraftResponse

    // ---------- Teams ----------
    @GET("hotels/{hotel}/teams")
    suspend fun teams(@Path("hotel") hotelId: Int): TeamsResponse

    @POST("hotels/{hotel}/teams")
    suspend fun createTeam(@Path("hotel") hotelId: Int, @Body body: TeamCreateRequest): TeamResponse

    @PUT("hotels/{hotel}/teams/{team}")
    suspend fun updateTeam(@Path("hotel") hotelId: Int, @Path("team") teamId: Int, @Body body: TeamEditRequest): TeamResponse

    /**
     * Deletion returns only a MessageResponse, so the deleted team is not echoed back.
     */
    @DELETE("hotels/{hotel}/teams/{team}")
    suspend fun deleteTeam(@Path("hotel") hotelId: Int, @Path("team") teamId: Int): MessageResponse

    /**
     * exceptTeam is sent under the query name team. availableManagers(3, 5) requests
     * hotels/3/managers?team=5, and a null drops the query entirely.
     */
    @GET("hotels/{hotel}/managers")
    suspend fun availableManagers(
        @Path("hotel") hotelId: Int,
        @Query("team") exceptTeam: Int? = null,
    ): ManagersResponse

    /**
     * Uses the same PUT URL as updateTeam but sends TeamUpdateRequest and decodes MessageResponse
     * instead of TeamResponse.
     */
    @PUT("hotels/{hotel}/teams/{team}")
    suspend fun updateTeamMembers(@Path("hotel") hotelId: Int, @Path("team") teamId: Int, @Body body: TeamUpdateRequest): MessageResponse

    // ---------- Receptionist tags ----------
    @GET("hotels/{hotel}/receptionist-tags")
    suspend fun receptionistTags(@Path("hotel") hotelId: Int): ReceptionistTagsResponse

    /**
     * Assigning and removing use the same singular path: POST with a ReceptionistTagRequest
     * assigns, and DELETE with no body removes.
     */
    @POST("hotels/{hotel}/users/{user}/receptionist-tag")
    suspend fun assignReceptionistTag(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Body body: ReceptionistTagRequest): ReceptionistTagResponse

    @DELETE("hotels/{hotel}/users/{user}/receptionist-tag")
    suspend fun removeReceptionistTag(@Path("hotel") hotelId: Int, @Path("user") userId: Int): MessageResponse

    // ---------- User contacts ----------
    @GET("hotels/{hotel}/users/{user}/contacts")
    suspend fun userContacts(@Path("hotel") hotelId: Int, @Path("user") userId: Int): UserContactsResponse

    @POST("hotels/{hotel}/users/{user}/contacts")
    suspend fun createUserContact(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Body body: UserContactRequest): UserContactResponse

    /**
     * Creating and updating share UserContactRequest and UserContactResponse, and differ only in
     * the contact id and the HTTP method.
     */
    @PUT("hotels/{hotel}/users/{user}/contacts/{contact}")
    suspend fun updateUserContact(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Path("contact") contactId: Int, @Body body: UserContactRequest): UserContactResponse

    @DELETE("hotels/{hotel}/users/{user}/contacts/{contact}")
    suspend fun deleteUserContact(@Path("hotel") hotelId: Int, @Path("user") userId: Int, @Path("contact") contactId: Int): MessageResponse

    // ---------- Private/group calls ----------
    @GET("hotels/{hotel}/call-groups")
    suspend fun callGroups(@Path("hotel") hotelId: Int): CallGroupsResponse

    @POST("hotels/{hotel}/call-groups")
    suspend fun createCallGroup(@Path("hotel") hotelId: Int, @Body body: CallGroupRequest): CallGroupResponse

    /**
     * Uses the same CallGroupRequest body as createCallGroup, plus the group id in the path.
     */
    @PUT("hotels/{hotel}/call-groups/{group}")
    suspend fun updateCallGroup(@Path("hotel") hotelId: Int, @Path("group") groupId: Int, @Body body: CallGroupRequest): CallGroupResponse

    @DELETE("hotels/{hotel}/call-groups/{group}")
    suspend fun deleteCallGroup(@Path("hotel") hotelId: Int, @Path("group") groupId: Int): MessageResponse

    /**
     * Both queries are optional and dropped when null. callHistory(3, filter = "missed", before =
     * 120) requests hotels/3/calls?filter=missed&before=120.
     */
    @GET("hotels/{hotel}/calls")
    suspend fun callHistory(
        @Path("hotel") hotelId: Int,
        @Query("filter") filter: String? = null,
        @Query("before") before: Int? = null,
    ): CallHistoryResponse

    @GET("hotels/{hotel}/calls/missed-count")
    suspend fun missedCalls(@Path("hotel") hotelId: Int): MissedCallsResponse

    /**
     * Sends no body and decodes the same MissedCallsResponse as missedCalls, so its result can
     * update the same count.
     */
    @POST("hotels/{hotel}/calls/seen")
    suspend fun markCallsSeen(@Path("hotel") hotelId: Int): MissedCallsResponse

    /**
     * Returns InitiateCallResponse, while the group-call, status and respond routes decode
     * CallJoinResponse.
     */
    @POST("hotels/{hotel}/private-call/initiate")
    suspend fun initiatePrivateCall(@Path("hotel") hotelId: Int, @Body body: InitiateCallRequest): InitiateCallResponse

    @POST("hotels/{hotel}/private-call/initiate-group")
    suspend fun initiateGroupCall(@Path("hotel") hotelId: Int, @Body body: GroupCallRequest): CallJoinResponse

    /**
     * call_id is a non-null String here, so the query is always present. The participants and
     * members routes below do the same.
     */
    @GET("hotels/{hotel}/private-call/status")
    suspend fun privateCallStatus(@Path("hotel") hotelId: Int, @Query("call_id") callId: String): CallJoinResponse

    @POST("hotels/{hotel}/private-call/respond")
    suspend fun respondPrivateCall(@Path("hotel") hotelId: Int, @Body body: RespondCallRequest): CallJoinResponse

    /**
     * End and cancel take the same CallActionRequest body and differ only in the last path
     * segment.
     */
    @POST("hotels/{hotel}/private-call/end")
    suspend fun endPrivateCall(@Path("hotel") hotelId: Int, @Body body: CallActionRequest): MessageResponse

    @POST("hotels/{hotel}/private-call/cancel")
    suspend fun cancelPrivateCall(@Path("hotel") hotelId: Int, @Body body: CallActionRequest): MessageResponse

    @GET("hotels/{hotel}/private-call/participants")
    suspend fun callParticipants(@Path("hotel") hotelId: Int, @Query("call_id") callId: String): CallParticipantsResponse

    @GET("hotels/{hotel}/private-call/members")
    suspend fun callAvailableMembers(@Path("hotel") hotelId: Int, @Query("call_id") callId: String): AvailableMembersResponse

    @POST("hotels/{hotel}/private-call/invite")
    suspend fun inviteToCall(@Path("hotel") hotelId: Int, @Body body: InviteCallRequest): MessageResponse

    /**
     * Takes no call id and asks the server by hotel alone.
     */
    @GET("hotels/{hotel}/private-call/incoming")
    suspend fun incomingPrivateCall(@Path("hotel") hotelId: Int): IncomingCallResponse

    // ---------- Communication channels ----------
    @GET("hotels/{hotel}/communication-channels")
    suspend fun channels(@Path("hotel") hotelId: Int): ChannelsResponse

    /**
     * A separate /manage path returning ManagedChannelsResponse, distinct from the plain channels
     * list.
     */
    @GET("hotels/{hotel}/communication-channels/manage")
    suspend fun managedChannels(@Path("hotel") hotelId: Int): ManagedChannelsResponse

    @POST("hotels/{hotel}/communication-channels")
    suspend fun createChannel(@Path("hotel") hotelId: Int, @Body body: ChannelSaveRequest): ManagedChannelResponse

    @PUT("hotels/{hotel}/communication-channels/{channel}")
    suspend fun updateChannel(@Path("hotel") hotelId: Int, @Path("channel") channelId: Int, @Body body: ChannelSaveRequest): ManagedChannelResponse

    /**
     * Uses the same PUT URL as updateChannel. Only the body type differs, ChannelActiveRequest
     * instead of ChannelSaveRequest, and both decode ManagedChannelResponse.
     */
    @PUT("hotels/{hotel}/communication-channels/{channel}")
    suspend fun setChannelActive(@Path("hotel") hotelId: Int, @Path("channel") channelId: Int, @Body body: ChannelActiveRequest): ManagedChannelResponse

    @DELETE("hotels/{hotel}/communication-channels/{channel}")
    suspend fun deleteChannel(@Path("hotel") hotelId: Int, @Path("channel") channelId: Int): MessageResponse

    // ---------- Urgences ----------
    @GET("hotels/{hotel}/urgences/active")
    suspend fun activeUrgences(
        @Path("hotel") hotelId: Int,
        @Query("locale") locale: String? = null,
    ): ActiveUrgencesResponse

    /**
     * Assigns with no body and decodes UrgenceResponse. Assigning an order, by contrast, needs an
     * AssignRequest body.
     */
    @POST("hotels/{hotel}/urgences/{urgence}/assign")
    suspend fun assignUrgence(@Path("hotel") hotelId: Int, @Path("urgence") urgenceId: Int): UrgenceResponse

    @POST("hotels/{hotel}/orders/{order}/assign")
    suspend fun assignOrder(
        @Path("hotel") hotelId: Int,
        @Path("order") orderId: Int,
        @Body body: AssignRequest,
    ): MessageResponse

    /**
     * Urgence status changes are a POST to a status subpath, not a PATCH.
     */
    @POST("hotels/{hotel}/urgences/{urgence}/status")
    suspend fun setUrgenceStatus(@Path("hotel") hotelId: Int, @Path("urgence") urgenceId: Int, @Body body: UrgenceStatusRequest): UrgenceResponse

    @GET("hotels/{hotel}/urgences/{urgence}")
    suspend fun urgence(@Path("hotel") hotelId: Int, @Path("urgence") urgenceId: Int, @Query("locale") locale: String? = null): UrgenceResponse

    /**
     * Only target_all and the targetIds list are always sent. Retrofit skips the other parts when
     * their value is null, and each element of targetIds becomes its own part. A text-only
     * declaration with situation_id 4 and audio null therefore sends no audio part. When
     * durationMs is also null, no duration_ms part is sent either.
     */
    @Multipart
    @POST("hotels/{hotel}/urgences")
    suspend fun declareUrgence(
        @Path("hotel") hotelId: Int,
        @Part("situation_id") situationId: RequestBody?,
        @Part("target_all") targetAll: RequestBody,
        @Part("duration_ms") durationMs: RequestBody?,
        @Part targetIds: List<@JvmSuppressWildcards MultipartBody.Part>,
        @Part audio: MultipartBody.Part?,
        @Part("reclamation_id") reclamationId: RequestBody? = null,
        @Part("reminder_interval") reminderInterval: RequestBody? = null,
    ): MessageResponse

    /**
     * The situation list is fetched with an optional locale. Create and update below share
     * SituationRequest.
     */
    @GET("hotels/{hotel}/urgence-situations")
    suspend fun urgenceSituations(
        @Path("hotel") hotelId: Int,
        @Query("locale") locale: String? = null,
    ): UrgenceSituationsResponse

    // ---------- Urgence management ----------
    @POST("hotels/{hotel}/urgence-situations")
    suspend fun createSituation(@Path("hotel") hotelId: Int, @Body body: SituationRequest): UrgenceSituationResponse

    @PUT("hotels/{hotel}/urgence-situations/{situation}")
    suspend fun updateSituation(@Path("hotel") hotelId: Int, @Path("situation") situationId: Int, @Body body: SituationRequest): UrgenceSituationResponse

    @DELETE("hotels/{hotel}/urgence-situations/{situation}")
    suspend fun deleteSituation(@Path("hotel") hotelId: Int, @Path("situation") situationId: Int): MessageResponse

    // ---------- Reports ----------
    @GET("hotels/{hotel}/reports")
    suspend fun dailyReports(@Path("hotel") hotelId: Int): DailyReportsResponse

    /**
     * date is a String path segment, which Retrofit URL-encodes before inserting it.
     */
    @GET("hotels/{hotel}/reports/{date}")
    suspend fun dailyReport(@Path("hotel") hotelId: Int, @Path("date") date: String): DailyReportResponse

    // ---------- Analytics ----------
    @GET("hotels/{hotel}/stats")
    suspend fun hotelStats(@Path("hotel") hotelId: Int, @Query("period") period: String? = null): HotelStatsResponse

    /**
     * Takes the same optional period query as hotelStats, dropped when null.
     */
    @GET("hotels/{hotel}/stats/feedbacks")
    suspend fun hotelFeedbacks(@Path("hotel") hotelId: Int, @Query("period") period: String? = null): FeedbacksResponse
}
