// Stand-in for the backend mobile API: the in-memory state and the answer of every /api/mobile/ call (plus the sign-in codes of the login page stand-in).
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All methods are synchronized: one lock guards the whole state. */
final class State {

    static final Duration LEASE_TIME = Duration.ofSeconds(90);
    static final Duration CODE_TIME = Duration.ofMinutes(10);

    /** An answer: HTTP status and a body Gson turns into JSON. */
    record Answer(int status, Object body) {}

    private record Lease(String token, String campaignId, String targetId, long memberId, Instant expiresAt) {
        boolean liveAt(Instant now) {
            return now.isBefore(expiresAt);
        }

        Lease renewedAt(Instant now) {
            return new Lease(token, campaignId, targetId, memberId, now.plus(LEASE_TIME));
        }
    }

    private record LoginCode(String challenge, long memberId, Instant expiresAt) {}

    private final Gson gson;
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    /** Live API tokens to their caller; logout removes one. */
    private final Map<String, Seed.Caller> tokens = new HashMap<>();
    /** Batch id to (target id to its last result). */
    private final Map<String, Map<String, Seed.ContactResult>> results = new HashMap<>();
    /** Excluded target ids to the reason given. */
    private final Map<String, String> exclusions = new HashMap<>();
    /** Follow-up leases by token; a finished or released lease is removed. */
    private final Map<String, Lease> leases = new HashMap<>();
    private final Map<String, LoginCode> loginCodes = new HashMap<>();

    State(Seed seed, Gson gson) {
        this.seed = seed;
        this.gson = gson;
        if (seed.callers == null || seed.callers.isEmpty()) {
            throw new IllegalArgumentException("the data file names no callers");
        }
        for (Seed.Caller c : seed.callers) tokens.put(c.token, c);
        for (Seed.Batch b : list(seed.batches)) {
            Map<String, Seed.ContactResult> byTarget = new HashMap<>();
            for (Seed.Contact t : list(b.targets)) {
                if (t.lastResult != null) byTarget.put(t.targetId, t.lastResult);
            }
            results.put(b.id, byTarget);
        }
    }

    // ── Auth ──────────────────────────────────────────────────────────────

    /** The caller owning a live bearer token, or null. */
    synchronized Seed.Caller callerOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized Answer me(Seed.Caller caller) {
        return ok(obj("memberId", caller.memberId, "name", caller.name));
    }

    synchronized Answer logout(String token) {
        tokens.remove(token);
        return ok(obj("ok", true));
    }

    /** Login page: a one-time code for the challenge, signed in as the first caller. */
    synchronized String mintLoginCode(String challenge) {
        Instant now = Instant.now();
        loginCodes.values().removeIf(c -> !now.isBefore(c.expiresAt()));
        String code = randomToken();
        loginCodes.put(code, new LoginCode(challenge, seed.callers.get(0).memberId, now.plus(CODE_TIME)));
        return code;
    }

    synchronized Answer exchange(String body) {
        Answer invalid = error(400, "invalid_code");
        JsonObject req;
        try {
            req = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            return invalid;
        }
        String code = str(req, "code");
        String verifier = str(req, "verifier");
        if (code == null || verifier == null) return invalid;
        LoginCode pending = loginCodes.get(code);
        if (pending == null) return invalid;
        if (!Instant.now().isBefore(pending.expiresAt())) {
            loginCodes.remove(code);
            return invalid;
        }
        byte[] expected = challengeOf(verifier).getBytes(StandardCharsets.US_ASCII);
        if (!MessageDigest.isEqual(expected, pending.challenge().getBytes(StandardCharsets.US_ASCII))) {
            return invalid;
        }
        loginCodes.remove(code);
        Seed.Caller caller = callerById(pending.memberId());
        String token = randomToken();
        tokens.put(token, caller);
        return ok(obj("token", token, "memberId", caller.memberId));
    }

    /** base64url-no-padding(sha256(UTF-8 verifier)). */
    static String challengeOf(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ── Batches ───────────────────────────────────────────────────────────

    synchronized Answer batches(Seed.Caller caller) {
        String today = LocalDate.now().toString();
        List<Object> out = new ArrayList<>();
        for (Seed.Batch b : list(seed.batches)) {
            if (!assigned(b, caller)) continue;
            Map<String, Seed.ContactResult> byTarget = results.get(b.id);
            int done = 0;
            int callbacksDue = 0;
            for (Seed.Contact t : list(b.targets)) {
                Seed.ContactResult r = byTarget.get(t.targetId);
                if (r == null) continue;
                done++;
                // ISO dates compare as text in calendar order; an excluded target has no callback to make.
                if ("callback".equals(r.disposition) && r.callbackDate != null
                        && r.callbackDate.compareTo(today) <= 0 && !exclusions.containsKey(t.targetId)) {
                    callbacksDue++;
                }
            }
            out.add(obj("id", b.id, "name", b.name, "campaignName", b.campaignName,
                    "targetCount", list(b.targets).size(), "doneCount", done,
                    "pendingCallbacksToday", callbacksDue));
        }
        return ok(obj("batches", out));
    }

    synchronized Answer contacts(Seed.Caller caller, String batchId) {
        Seed.Batch b = batchFor(caller, batchId);
        if (b == null) return notFound();
        Map<String, Seed.ContactResult> byTarget = results.get(b.id);
        List<Object> targets = new ArrayList<>();
        for (Seed.Contact t : list(b.targets)) {
            Seed.ContactResult r = byTarget.get(t.targetId);
            boolean excluded = exclusions.containsKey(t.targetId);
            String status = excluded ? "excluded"
                    : r == null ? "pending"
                    : "callback".equals(r.disposition) ? "callback"
                    : "called";
            targets.add(obj("targetId", t.targetId, "memberId", t.memberId, "name", t.name,
                    "phone", t.phone, "phones", t.phones, "age", t.age, "address", t.address,
                    "status", status,
                    "lastOutcome", r == null ? null : r.outcome,
                    "lastDisposition", r == null ? null : r.disposition,
                    "lastCallbackDate", r == null ? null : r.callbackDate,
                    "lastNotes", r == null ? null : r.notes,
                    "canCall", !excluded));
        }
        return ok(obj("batch", obj("id", b.id, "name", b.name, "campaignName", b.campaignName),
                "targets", targets));
    }

    synchronized Answer script(Seed.Caller caller, String batchId) {
        Seed.Batch b = batchFor(caller, batchId);
        if (b == null) return notFound();
        return ok(obj("campaignName", b.campaignName, "script", b.script));
    }

    synchronized Answer contactResult(Seed.Caller caller, String batchId, String body) {
        Seed.Batch b = batchFor(caller, batchId);
        if (b == null) return notFound();
        Seed.ContactResult r = parse(body, Seed.ContactResult.class);
        if (r == null || r.targetId == null || r.outcome == null) return error(400, "bad_request");
        if (contactIn(b, r.targetId) == null) return notFound();
        if (exclusions.containsKey(r.targetId)) return error(409, "not_callable", r.targetId);
        r.recordedBy = caller.memberId;
        r.recordedAt = nowText();
        results.get(b.id).put(r.targetId, r);
        return ok(obj("success", true));
    }

    synchronized Answer exclude(Seed.Caller caller, String body) {
        JsonObject req = parse(body, JsonObject.class);
        String targetId = str(req, "targetId");
        String reason = str(req, "reason");
        if (targetId == null || reason == null) return error(400, "bad_request");
        boolean known = false;
        for (Seed.Batch b : list(seed.batches)) {
            if (assigned(b, caller) && contactIn(b, targetId) != null) known = true;
        }
        if (!known) return notFound();
        exclusions.put(targetId, reason);
        return ok(obj("success", true));
    }

    // ── Follow-ups ────────────────────────────────────────────────────────

    synchronized Answer followUps(Seed.Caller caller) {
        Instant now = Instant.now();
        List<Object> out = new ArrayList<>();
        for (Seed.Campaign c : list(seed.followups)) {
            if (!sees(c, caller)) continue;
            Lease held = leaseOf(c.id, caller.memberId, now);
            out.add(obj("id", c.id, "name", c.name, "description", c.description,
                    "total", list(c.targets).size(), "done", countDone(c.targets, null),
                    "heldTargetId", held == null ? null : held.targetId()));
        }
        return ok(obj("campaigns", out));
    }

    synchronized Answer board(Seed.Caller caller, String campaignId) {
        Seed.Campaign c = campaignFor(caller, campaignId);
        if (c == null) return notFound();
        Instant now = Instant.now();
        List<Object> queues = new ArrayList<>();
        for (Seed.Queue q : list(c.queues)) {
            int total = 0;
            int reached = 0;
            for (Seed.Target t : list(c.targets)) {
                if (!q.id.equals(t.queueId)) continue;
                total++;
                if (t.lastFinish != null && "answer".equals(t.lastFinish.outcome)) reached++;
            }
            queues.add(obj("id", q.id, "name", q.name, "total", total,
                    "done", countDone(c.targets, q.id), "reached", reached));
        }
        List<Object> targets = new ArrayList<>();
        for (Seed.Target t : list(c.targets)) {
            Lease lease = leaseOn(c.id, t.id, now);
            Seed.Caller holder = lease == null ? null : callerById(lease.memberId());
            targets.add(obj("id", t.id, "queueId", t.queueId, "status", t.status, "name", t.name,
                    "joinedAt", t.joinedAt, "postcode", t.postcode, "canCall", t.canCall,
                    "heldBy", holder == null ? null : obj("id", holder.memberId, "name", holder.name),
                    "heldByMe", holder != null && holder.memberId == caller.memberId,
                    "lastCalledAt", t.lastCalledAt, "lastCaller", t.lastCaller,
                    "outcome", t.outcome, "callbackDate", t.callbackDate));
        }
        Lease mine = leaseOf(c.id, caller.memberId, now);
        return ok(obj("campaign", obj("id", c.id, "name", c.name, "description", c.description, "script", c.script),
                "viewerId", caller.memberId,
                "queues", queues,
                "targets", targets,
                "card", mine == null ? null : card(targetIn(c, mine.targetId()), mine)));
    }

    synchronized Answer claim(Seed.Caller caller, String campaignId, String body) {
        Seed.Campaign c = campaignFor(caller, campaignId);
        if (c == null) return notFound();
        String targetId = str(parse(body, JsonObject.class), "targetId");
        if (targetId == null) return error(400, "bad_request");
        Seed.Target t = targetIn(c, targetId);
        if (t == null) return notFound();
        Instant now = Instant.now();
        leases.values().removeIf(l -> !l.liveAt(now));
        Lease mine = leaseOf(c.id, caller.memberId, now);
        if (mine != null && !mine.targetId().equals(t.id)) {
            return error(409, "already_holding", mine.targetId());
        }
        Lease current = leaseOn(c.id, t.id, now);
        if (current != null && current.memberId() != caller.memberId) return error(409, "claimed");
        if ("done".equals(t.status) || !t.canCall) return error(409, "not_callable");
        // A claim of the target already held by this caller hands back the same lease, renewed.
        Lease lease = mine != null
                ? mine.renewedAt(now)
                : new Lease(randomToken(), c.id, t.id, caller.memberId, now.plus(LEASE_TIME));
        leases.put(lease.token(), lease);
        return ok(obj("token", lease.token(), "card", card(t, lease)));
    }

    synchronized Answer renew(Seed.Caller caller, String campaignId, String body) {
        Seed.Campaign c = campaignFor(caller, campaignId);
        if (c == null) return notFound();
        Instant now = Instant.now();
        Lease lease = liveLease(c, caller, body, now);
        if (lease == null) return error(410, "lease_gone");
        leases.put(lease.token(), lease.renewedAt(now));
        return ok(obj("ok", true));
    }

    synchronized Answer finish(Seed.Caller caller, String campaignId, String body) {
        Seed.Campaign c = campaignFor(caller, campaignId);
        if (c == null) return notFound();
        Instant now = Instant.now();
        Lease lease = liveLease(c, caller, body, now);
        if (lease == null) return error(410, "lease_gone");
        Seed.Finish f = parse(body, Seed.Finish.class);
        if (f == null || f.disposition == null) return error(400, "bad_request");
        f.finishedBy = caller.memberId;
        f.finishedAt = text(now);
        Seed.Target t = targetIn(c, lease.targetId());
        boolean callback = "callback".equals(f.disposition);
        t.status = callback ? "callback" : "done";
        t.callbackDate = callback ? f.callbackDate : null;
        t.lastCalledAt = f.finishedAt;
        t.lastCampaign = c.name;
        t.lastCaller = caller.name;
        t.outcome = f.disposition;
        t.notes = f.notes;
        t.lastFinish = f;
        leases.remove(lease.token());
        return ok(obj("ok", true));
    }

    synchronized Answer release(Seed.Caller caller, String campaignId, String body) {
        Seed.Campaign c = campaignFor(caller, campaignId);
        if (c == null) return notFound();
        Lease lease = liveLease(c, caller, body, Instant.now());
        if (lease == null) return error(410, "lease_gone");
        leases.remove(lease.token());
        return ok(obj("ok", true));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** The live lease named by the body's token, when it is this caller's in this campaign. */
    private Lease liveLease(Seed.Campaign c, Seed.Caller caller, String body, Instant now) {
        String token;
        try {
            token = str(gson.fromJson(body, JsonObject.class), "token");
        } catch (RuntimeException e) {
            return null;
        }
        Lease lease = token == null ? null : leases.get(token);
        if (lease == null || !lease.liveAt(now)) return null;
        if (!lease.campaignId().equals(c.id) || lease.memberId() != caller.memberId) return null;
        return lease;
    }

    private Lease leaseOn(String campaignId, String targetId, Instant now) {
        for (Lease l : leases.values()) {
            if (l.liveAt(now) && l.campaignId().equals(campaignId) && l.targetId().equals(targetId)) return l;
        }
        return null;
    }

    private Lease leaseOf(String campaignId, long memberId, Instant now) {
        for (Lease l : leases.values()) {
            if (l.liveAt(now) && l.campaignId().equals(campaignId) && l.memberId() == memberId) return l;
        }
        return null;
    }

    private Map<String, Object> card(Seed.Target t, Lease lease) {
        List<Object> meetings = new ArrayList<>();
        for (Seed.Meeting m : list(t.meetings)) meetings.add(obj("title", m.title, "startsAt", m.startsAt));
        return obj("targetId", t.id, "token", lease.token(), "expiresAt", text(lease.expiresAt()),
                "name", t.name, "phone", t.phone, "email", t.email, "joinedAt", t.joinedAt,
                "postcode", t.postcode, "lastCalledAt", t.lastCalledAt, "lastCampaign", t.lastCampaign,
                "lastCaller", t.lastCaller, "outcome", t.outcome, "notes", t.notes,
                "callbackDate", t.callbackDate, "meetings", meetings);
    }

    private static int countDone(List<Seed.Target> targets, String queueId) {
        int n = 0;
        for (Seed.Target t : list(targets)) {
            if ((queueId == null || queueId.equals(t.queueId)) && "done".equals(t.status)) n++;
        }
        return n;
    }

    private static boolean assigned(Seed.Batch b, Seed.Caller caller) {
        return b.memberIds != null && b.memberIds.contains(caller.memberId);
    }

    private static boolean sees(Seed.Campaign c, Seed.Caller caller) {
        return c.memberIds == null || c.memberIds.contains(caller.memberId);
    }

    private Seed.Batch batchFor(Seed.Caller caller, String id) {
        for (Seed.Batch b : list(seed.batches)) {
            if (b.id.equals(id) && assigned(b, caller)) return b;
        }
        return null;
    }

    private Seed.Campaign campaignFor(Seed.Caller caller, String id) {
        for (Seed.Campaign c : list(seed.followups)) {
            if (c.id.equals(id) && sees(c, caller)) return c;
        }
        return null;
    }

    private static Seed.Contact contactIn(Seed.Batch b, String targetId) {
        for (Seed.Contact t : list(b.targets)) {
            if (t.targetId.equals(targetId)) return t;
        }
        return null;
    }

    private static Seed.Target targetIn(Seed.Campaign c, String targetId) {
        for (Seed.Target t : list(c.targets)) {
            if (t.id.equals(targetId)) return t;
        }
        return null;
    }

    private Seed.Caller callerById(long memberId) {
        for (Seed.Caller c : seed.callers) {
            if (c.memberId == memberId) return c;
        }
        throw new IllegalStateException("no caller " + memberId);
    }

    /** The body as type, an empty one for no body; null when it is not JSON of that shape. */
    private <T> T parse(String body, Class<T> type) {
        try {
            T value = gson.fromJson(body, type);
            return value != null ? value : gson.fromJson("{}", type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String name) {
        if (o == null || !o.has(name) || !o.get(name).isJsonPrimitive()) return null;
        return o.get(name).getAsString();
    }

    /** 32 random bytes, base64url without padding: letters, digits, - and _. */
    private String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String nowText() {
        return text(Instant.now());
    }

    private static String text(Instant instant) {
        return instant.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? List.of() : list;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Answer ok(Object body) {
        return new Answer(200, body);
    }

    static Answer notFound() {
        return error(404, "not_found");
    }

    static Answer error(int status, String code) {
        return new Answer(status, obj("error", code));
    }

    private static Answer error(int status, String code, String targetId) {
        return new Answer(status, obj("error", code, "targetId", targetId));
    }
}
