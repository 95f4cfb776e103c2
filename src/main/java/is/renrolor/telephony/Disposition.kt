package `is`.renrolor.telephony

import `is`.renrolor.R

/**
 * The structured call disposition: the operator-facing label plus the legacy
 * autodialer outcome it maps onto.
 */
enum class Disposition(
    /** Stable value identifying this label. */
    val apiValue: String,
    /** string resource holding the label shown in the disposition sheet. */
    val labelRes: Int,
    /** Outcome written to the legacy autodialer API for this label. */
    val legacyOutcome: String,
    /** Which autodialer exclusion this label also drives, if any. */
    val exclusionReason: String? = null,
) {
    /**
     * Several labels share one legacy outcome, so the legacy value alone cannot tell the label
     * back.
     */
    CONNECTED("connected", R.string.disposition_connected, "answer"),
    BUSY("busy", R.string.disposition_busy, "no_answer"),
    NO_ANSWER("no_answer", R.string.disposition_no_answer, "no_answer"),
    VOICEMAIL("voicemail", R.string.disposition_voicemail, "no_answer"),
    /**
     * The exclusion value here differs from apiValue for some labels, e.g. INVALID_NUMBER sends
     * "bad_number".
     */
    WRONG_NUMBER(
        "wrong_number",
        R.string.disposition_wrong_number,
        "no_answer",
        exclusionReason = "wrong_number",
    ),
    INVALID_NUMBER(
        "invalid_number",
        R.string.disposition_invalid_number,
        "no_answer",
        exclusionReason = "bad_number",
    ),
    CALLBACK("callback", R.string.disposition_callback, "no_answer"),
    /**
     * REFUSED is reported as answered yet also drives the do_not_call exclusion.
     */
    REFUSED(
        "refused",
        R.string.disposition_refused,
        "answer",
        exclusionReason = "do_not_call",
    ),
    DROPPED("dropped", R.string.disposition_dropped, "no_answer"),
    /**
     * SKIPPED alone has its own legacy outcome. suggest pre-selects it only when no call was
     * placed.
     */
    SKIPPED("skipped", R.string.disposition_skipped, "skipped"),
    ;

    companion object {
        /**
         * The label to pre-select for a finished attempt: none when the call
         * was placed, SKIPPED otherwise.
         */
        fun suggest(callPlaced: Boolean): Disposition? =
            if (callPlaced) null else SKIPPED
    }
}
