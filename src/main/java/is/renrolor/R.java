package is.renrolor;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ic_launcher_background = 0x7f050039;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_emblem = 0x7f07005d;

    public static int ic_launcher_background = 0x7f07005e;

    public static int ic_launcher_foreground = 0x7f07005f;

    public static int ic_stat_simaver = 0x7f070060;

    private drawable() {
    }
  }

  public static final class font {
    public static int gothica1_500 = 0x7f080000;

    public static int gothica1_900 = 0x7f080001;

    public static int perfektta_extrabold = 0x7f080002;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {
    }
  }

  public static final class plurals {
    public static int age_years = 0x7f0e0000;

    public static int batch_callbacks_today = 0x7f0e0001;

    public static int reminder_text = 0x7f0e0002;

    public static int reminder_title = 0x7f0e0003;

    private plurals() {
    }
  }

  public static final class string {
    public static int action_cancel = 0x7f10001b;

    public static int action_confirm = 0x7f10001c;

    public static int action_edit = 0x7f10001d;

    public static int action_log_result = 0x7f10001e;

    public static int action_no = 0x7f10001f;

    public static int action_open = 0x7f100020;

    public static int address_missing = 0x7f100021;

    public static int app_name = 0x7f100025;

    public static int back = 0x7f100026;

    public static int back_to_batches = 0x7f100027;

    public static int batch_all_done = 0x7f100028;

    public static int batch_called = 0x7f100029;

    public static int batches_empty = 0x7f10002a;

    public static int call_ended = 0x7f10002b;

    public static int call_ended_tap = 0x7f10002c;

    public static int call_length = 0x7f10002d;

    public static int call_ongoing = 0x7f100035;

    public static int call_ongoing_text = 0x7f100036;

    public static int callback_in_two_days = 0x7f100037;

    public static int callback_tomorrow = 0x7f100038;

    public static int callback_when = 0x7f100039;

    public static int calling = 0x7f10003a;

    public static int channel_call_ended_description = 0x7f10003b;

    public static int channel_call_ongoing_description = 0x7f10003c;

    public static int channel_reminder_description = 0x7f10003d;

    public static int channel_reminder_name = 0x7f10003e;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100041;

    public static int com_google_firebase_crashlytics_version_control_info = 0x7f100042;

    public static int contact_next = 0x7f100044;

    public static int contact_not_callable = 0x7f100045;

    public static int contact_previous = 0x7f100046;

    public static int default_web_client_id = 0x7f10004a;

    public static int delete_data = 0x7f10004b;

    public static int delete_data_url = 0x7f10004c;

    public static int disclosure_body = 0x7f10004d;

    public static int disclosure_continue = 0x7f10004e;

    public static int disclosure_not_now = 0x7f10004f;

    public static int disclosure_title = 0x7f100050;

    public static int disposition_busy = 0x7f100051;

    public static int disposition_callback = 0x7f100052;

    public static int disposition_connected = 0x7f100053;

    public static int disposition_dropped = 0x7f100054;

    public static int disposition_invalid_number = 0x7f100055;

    public static int disposition_no_answer = 0x7f100056;

    public static int disposition_pick_title = 0x7f100057;

    public static int disposition_refused = 0x7f100058;

    public static int disposition_skipped = 0x7f100059;

    public static int disposition_suggested = 0x7f10005a;

    public static int disposition_voicemail = 0x7f10005b;

    public static int disposition_wrong_number = 0x7f10005c;

    public static int error_access_denied = 0x7f10005e;

    public static int error_already_holding = 0x7f10005f;

    public static int error_claimed = 0x7f100060;

    public static int error_empty_response = 0x7f100061;

    public static int error_exclude = 0x7f100062;

    public static int error_generic = 0x7f100063;

    public static int error_list_gone = 0x7f100064;

    public static int error_load_batches = 0x7f100065;

    public static int error_load_contacts = 0x7f100066;

    public static int error_network = 0x7f100067;

    public static int error_not_found = 0x7f100068;

    public static int error_rate_limited = 0x7f100069;

    public static int error_server = 0x7f10006a;

    public static int error_submit_result = 0x7f10006b;

    public static int exclude_body = 0x7f10006c;

    public static int exclude_confirm = 0x7f10006d;

    public static int exclude_title = 0x7f10006e;

    public static int feedback = 0x7f100072;

    public static int followup_continue = 0x7f100073;

    public static int followup_in_call_with = 0x7f100074;

    public static int followup_joined = 0x7f100075;

    public static int followup_last_call = 0x7f100076;

    public static int followup_lease_lost = 0x7f100077;

    public static int followup_meetings = 0x7f100078;

    public static int followup_no_targets = 0x7f100079;

    public static int followup_postcode = 0x7f10007a;

    public static int followup_progress = 0x7f10007b;

    public static int followup_queue_title = 0x7f10007c;

    public static int followup_refresh = 0x7f10007d;

    public static int followup_section = 0x7f10007e;

    public static int followup_skip = 0x7f10007f;

    public static int followup_status_blocked = 0x7f100080;

    public static int followup_status_callback = 0x7f100081;

    public static int followup_status_done = 0x7f100082;

    public static int followup_status_pending = 0x7f100083;

    public static int followup_to_queue = 0x7f100084;

    public static int gcm_defaultSenderId = 0x7f100085;

    public static int google_api_key = 0x7f100086;

    public static int google_app_id = 0x7f100087;

    public static int google_crash_reporting_api_key = 0x7f100088;

    public static int google_storage_bucket = 0x7f100089;

    public static int login_expired = 0x7f10008c;

    public static int login_have_token = 0x7f10008d;

    public static int login_intro = 0x7f10008e;

    public static int login_kenni_failed = 0x7f10008f;

    public static int login_no_browser = 0x7f100090;

    public static int login_token_empty = 0x7f100091;

    public static int login_token_failed = 0x7f100092;

    public static int login_token_help = 0x7f100093;

    public static int login_token_hide = 0x7f100094;

    public static int login_token_invalid = 0x7f100095;

    public static int login_token_label = 0x7f100096;

    public static int login_token_show = 0x7f100097;

    public static int login_with_kenni = 0x7f100098;

    public static int login_with_token = 0x7f100099;

    public static int logout = 0x7f10009a;

    public static int menu = 0x7f1000dd;

    public static int notes = 0x7f1000e0;

    public static int party_name = 0x7f1000e1;

    public static int pick_result = 0x7f1000e2;

    public static int privacy_policy = 0x7f1000e3;

    public static int privacy_policy_url = 0x7f1000e4;

    public static int project_id = 0x7f1000e5;

    public static int rating = 0x7f1000e8;

    public static int rating_star = 0x7f1000e9;

    public static int reminder_skip_today = 0x7f1000ea;

    public static int reminder_snooze = 0x7f1000eb;

    public static int result_done = 0x7f1000ec;

    public static int result_with = 0x7f1000ed;

    public static int save = 0x7f1000ee;

    public static int script = 0x7f1000ef;

    public static int script_none = 0x7f1000f0;

    public static int session_expired = 0x7f1000f3;

    public static int unknown_name = 0x7f1000fe;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_RenroLor = 0x7f11010e;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int network_security_config = 0x7f130003;

    private xml() {
    }
  }
}
