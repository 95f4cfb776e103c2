package `is`.renrolor.data.network.models

// ==== Follow-up queues ====
data class FollowUpQueue(
    val id: String,
    val name: String?,
    val total: Int?,
    val done: Int?,
    val reached: Int?
)
