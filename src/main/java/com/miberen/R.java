package com.miberen;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent = 0x7f050019;

        public static int background = 0x7f05001e;

        public static int close_button_bg = 0x7f05002f;

        public static int close_button_icon = 0x7f050030;

        public static int ic_launcher_background = 0x7f050061;

        public static int primary = 0x7f0502d3;

        public static int primary_dark = 0x7f0502d4;

        public static int primary_light = 0x7f0502d7;

        public static int progress_background = 0x7f0502de;

        public static int splash_background = 0x7f0502e5;

        public static int status_bar = 0x7f0502e6;

        public static int text_primary = 0x7f0502ed;

        public static int text_secondary = 0x7f0502ee;
    }

    public static final class drawable {
        private drawable() {}

        public static int close_button_background = 0x7f070081;

        public static int fab_background = 0x7f070087;

        public static int ic_block = 0x7f070089;

        public static int ic_close = 0x7f07008c;

        public static int ic_launcher_background = 0x7f07008e;
    }

    public static final class id {
        private id() {}

        public static int adOverlayContainer = 0x7f080046;

        public static int adOverlayWebView = 0x7f080047;

        public static int closeAdButton = 0x7f080079;

        public static int debugLogsButton = 0x7f08008d;

        public static int elementPickerButton = 0x7f0800b1;

        public static int fullscreenContainer = 0x7f0800ca;

        public static int loadingOverlay = 0x7f0800f4;

        public static int mainWebView = 0x7f0800f6;

        public static int progressBar = 0x7f080159;

        public static int splashIcon = 0x7f08019c;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;

        public static int activity_splash = 0x7f0b001d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;

        public static int close_ad = 0x7f0f0028;

        public static int landing_url = 0x7f0f0031;
    }

    public static final class style {
        private style() {}

        public static int Theme_WebViewApp = 0x7f100268;

        public static int Theme_WebViewApp_Splash = 0x7f100269;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f120000;
    }
}
