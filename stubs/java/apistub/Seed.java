// Stand-in for the backend mobile API: the shape of the seed data file (stubs/data.json), also the live in-memory records.
package apistub;

import java.util.ArrayList;
import java.util.List;

/** Read by Gson from the data file; the mutable fields are then changed by {@link State}. */
final class Seed {
    List<Caller> callers = new ArrayList<>();
    List<Batch> batches = new ArrayList<>();
    List<Campaign> followups = new ArrayList<>();

    static final class Caller {
        String token;
        long memberId;
        String name;
    }

    static final class Batch {
        String id;
        String name;
        String campaignName;
        String script;
        /** Callers this batch is assigned to. */
        List<Long> memberIds = new ArrayList<>();
        List<Contact> targets = new ArrayList<>();
    }

    static final class Contact {
        String targetId;
        Long memberId;
        String name;
        String phone;
        List<String> phones;
        Integer age;
        String address;
        /** A result already on record when the stand-in starts, if any. */
        ContactResult lastResult;
    }

    /** One recorded batch call result: every field of the app's ContactResultRequest. */
    static final class ContactResult {
        String targetId;
        String outcome;
        String notes;
        Integer rating;
        String feedback;
        String disposition;
        String connectedAt;
        String endedAt;
        Integer talkDuration;
        Integer wrapUpDuration;
        String callbackDate;
        // Set by the stand-in, not sent by the app.
        Long recordedBy;
        String recordedAt;
    }

    static final class Campaign {
        String id;
        String name;
        String description;
        String script;
        /** Callers who see this campaign; absent means every caller. */
        List<Long> memberIds;
        List<Queue> queues = new ArrayList<>();
        List<Target> targets = new ArrayList<>();
    }

    static final class Queue {
        String id;
        String name;
    }

    static final class Target {
        String id;
        String queueId;
        String name;
        String phone;
        String email;
        String joinedAt;
        String postcode;
        List<Meeting> meetings = new ArrayList<>();
        /** "pending", "callback" or "done". */
        String status = "pending";
        boolean canCall = true;
        String lastCalledAt;
        String lastCampaign;
        String lastCaller;
        /** The disposition of the last finish. */
        String outcome;
        String notes;
        String callbackDate;
        /** The whole last finish, as sent; its outcome "answer" counts the target as reached. */
        Finish lastFinish;
    }

    static final class Meeting {
        String title;
        String startsAt;
    }

    /** One follow-up finish: every field of the app's FinishRequest. */
    static final class Finish {
        String token;
        String disposition;
        String outcome;
        String notes;
        String callbackDate;
        String connectedAt;
        String endedAt;
        Integer talkDuration;
        Integer wrapUpDuration;
        // Set by the stand-in, not sent by the app.
        Long finishedBy;
        String finishedAt;
    }
}
