package com.elvezo.finedge;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int black = 2131034146;
        public static int border_light = 2131034147;
        public static int card_white = 2131034162;
        public static int danger_red = 2131034178;
        public static int pwa_bg = 2131034895;
        public static int pwa_blue = 2131034896;
        public static int pwa_blue_dark = 2131034897;
        public static int success_green = 2131034904;
        public static int success_green_bg = 2131034905;
        public static int purple_200 = 2131034892;
        public static int purple_500 = 2131034893;
        public static int purple_700 = 2131034894;
        public static int teal_200 = 2131034912;
        public static int teal_700 = 2131034913;
        public static int white = 2131034918;
        public static int alert_bg_blue = 2131034139;
        public static int text_dark = 2131034914;
        public static int text_muted = 2131034915;
        public static int ic_launcher_icon_background = 2131034227;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_alert_danger = 2131165306;
        public static int bg_alert_info = 2131165307;
        public static int bg_alert_success = 2131165308;
        public static int bg_avatar_circle = 2131165309;
        public static int bg_icon_stat_green = 2131165310;
        public static int bg_live_chip = 2131165311;
        public static int bg_nav_pill_active = 2131165312;
        public static int bg_phone_prefix = 2131165313;
        public static int bg_pulse_dot = 2131165314;
        public static int bg_status_dot_green = 2131165315;
        public static int bg_time_badge = 2131165316;
        public static int finedge_logo = 2131165349;
        public static int ic_launcher_background = 2131165362;
        public static int ic_launcher_foreground = 2131165363;
        public static int ic_location_blue = 2131165364;
        public static int ic_logout_icon = 2131165365;
        public static int ic_nav_dashboard = 2131165373;
        public static int ic_nav_logout = 2131165374;
        public static int ic_nav_play = 2131165375;
        public static int ic_nav_stop = 2131165376;
        public static int ic_nav_sync = 2131165377;
        public static int ic_person = 2131165381;
    }

    public static final class id {
        private id() {}
        public static int bottomNav = 2131230816;
        public static int btnAddDc = 2131230826;
        public static int btnCall = 2131230827;
        public static int btnLogin = 2131230828;
        public static int btnLogout = 2131230829;
        public static int btnMarkDelivered = 2131230830;
        public static int cardDashAlert = 2131230835;
        public static int emptyState = 2131230910;
        public static int etDcNumber = 2131230916;
        public static int etPassword = 2131230917;
        public static int etPhone = 2131230918;
        public static int etUsername = 2131230919;
        public static int etVehicleNumber = 2131230920;
        public static int imgLogo = 2131230963;
        public static int ivTrackIcon = 2131230973;
        public static int liveIndicator = 2131230987;
        public static int navDashboard = 2131231048;
        public static int navMap = 2131231049;
        public static int navSync = 2131231050;
        public static int navTracking = 2131231051;
        public static int pulseDot = 2131231108;
        public static int rvDeliveryCards = 2131231120;
        public static int tvAddress = 2131231231;
        public static int tvAlert = 2131231232;
        public static int tvAvatarInitial = 2131231233;
        public static int tvContactPerson = 2131231234;
        public static int tvDashAlert = 2131231235;
        public static int tvDcNumber = 2131231236;
        public static int tvGreeting = 2131231237;
        public static int tvLastSync = 2131231238;
        public static int tvOrderCount = 2131231239;
        public static int tvShopName = 2131231240;
        public static int tvTime = 2131231241;
        public static int tvTrackLabel = 2131231242;
    }

    public static final class layout {
        private layout() {}
        public static int activity_dashboard = 2131427356;
        public static int activity_login = 2131427357;
        public static int item_delivery_card = 2131427378;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher_icon = 2131558400;
        public static int ic_launcher_icon_foreground = 2131558401;
        public static int ic_launcher_icon_monochrome = 2131558402;
        public static int ic_launcher_icon_round = 2131558403;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755038;
        public static int gcm_defaultSenderId = 2131755084;
        public static int google_api_key = 2131755085;
        public static int google_app_id = 2131755086;
        public static int google_crash_reporting_api_key = 2131755087;
        public static int google_storage_bucket = 2131755088;
        public static int project_id = 2131755197;
    }

    public static final class style {
        private style() {}
        public static int Theme_FinEdge = 2131821095;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951619;
    }
}
