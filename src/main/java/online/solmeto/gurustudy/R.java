package online.solmeto.gurustudy;

public final class R {

    private R() {}

    public static final class id {
        private id() {}

        public static int widget_next_alarm = 2131034233;
        public static int widget_remaining_hours = 2131034234;
        public static int widget_root = 2131034235;
        public static int widget_streak_badge = 2131034236;
    }

    public static final class layout {
        private layout() {}

        public static int widget_gurustudy = 2131165193;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_logo = 2130968576;
        public static int ic_launcher_background = 2130968583;
        public static int ic_launcher_foreground = 2130968584;
        public static int widget_bg = 2130968598;
        public static int widget_pill_bg = 2130968599;
    }

    public static final class color {
        private color() {}

        public static int accent = 2130837504;
        public static int background_dark = 2130837507;
        public static int background_light = 2130837508;
        public static int error = 2130837511;
        public static int on_primary = 2130837514;
        public static int primary = 2130837515;
        public static int primary_variant = 2130837516;
        public static int secondary = 2130837517;
        public static int success = 2130837518;
        public static int surface_dark = 2130837519;
        public static int surface_light = 2130837520;
        public static int text_main = 2130837521;
        public static int text_muted = 2130837522;
        public static int warning = 2130837525;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class string {
        private string() {}

        public static int academic_session = 2131296256;
        public static int alarm_channel_desc = 2131296257;
        public static int alarm_channel_name = 2131296258;
        public static int alarm_tts_msg_en = 2131296259;
        public static int alarm_tts_msg_hi = 2131296260;
        public static int app_name = 2131296264;
        public static int btn_dismiss = 2131296265;
        public static int btn_lets_get_started = 2131296266;
        public static int btn_lets_go = 2131296267;
        public static int btn_save_continue = 2131296268;
        public static int btn_snooze = 2131296269;
        public static int btn_start_study_now = 2131296270;
        public static int btn_start_studying = 2131296271;
        public static int completion_rate = 2131296281;
        public static int daily_streak = 2131296282;
        public static int days_count = 2131296283;
        public static int developer_email = 2131296286;
        public static int developer_name = 2131296287;
        public static int greeting_format = 2131296289;
        public static int hint_full_name = 2131296290;
        public static int hint_school = 2131296291;
        public static int label_class = 2131296294;
        public static int label_dob = 2131296295;
        public static int label_full_name = 2131296296;
        public static int label_language = 2131296297;
        public static int label_school = 2131296298;
        public static int label_study_goal = 2131296299;
        public static int lang_english = 2131296300;
        public static int lang_hindi = 2131296301;
        public static int nav_books = 2131296368;
        public static int nav_calendar = 2131296369;
        public static int nav_home = 2131296370;
        public static int nav_practice = 2131296371;
        public static int nav_profile = 2131296372;
        public static int next_alarm = 2131296374;
        public static int onboarding_heading = 2131296376;
        public static int privacy_desc = 2131296377;
        public static int privacy_title = 2131296378;
        public static int quick_actions = 2131296379;
        public static int study_period = 2131296388;
        public static int tagline = 2131296391;
        public static int target_audience = 2131296392;
        public static int today_plan = 2131296394;
        public static int value_class_10 = 2131296397;
        public static int welcome_subtitle = 2131296398;
        public static int welcome_title = 2131296399;
    }

    public static final class style {
        private style() {}

        public static int Theme_GuruStudy = 2131361801;
        public static int Theme_GuruStudy_FullScreenAlarm = 2131361802;
    }

    public static final class xml {
        private xml() {}

        public static int widget_gurustudy_info = 2131492864;
    }
}
