package com.caldeza.endpointfree;

/**
 * Resource identifiers for the free edition.
 */

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int accent_yellow = 2131034139;
        public static int bg_card = 2131034146;
        public static int bg_header = 2131034147;
        public static int bg_main = 2131034148;
        public static int bg_subtle = 2131034149;
        public static int brand_navy = 2131034150;
        public static int brand_red = 2131034151;
        public static int btn_stock = 2131034158;
        public static int colorAccent = 2131034167;
        public static int colorCyan = 2131034168;
        public static int colorPrimary = 2131034169;
        public static int colorPrimaryDark = 2131034170;
        public static int device_shell = 2131034209;
        public static int dialog_bg = 2131034210;
        public static int dialog_btn_negative = 2131034211;
        public static int dialog_btn_positive = 2131034212;
        public static int dialog_text = 2131034213;
        public static int error_red = 2131034220;
        public static int func_border = 2131034223;
        public static int func_exit = 2131034224;
        public static int func_normal = 2131034225;
        public static int func_text = 2131034226;
        public static int grid_bg = 2131034227;
        public static int grid_header_bg = 2131034228;
        public static int hint_color = 2131034231;
        public static int input_bg = 2131034232;
        public static int input_border = 2131034233;
        public static int license_active_bg = 2131034234;
        public static int license_active_text = 2131034235;
        public static int license_expired_bg = 2131034236;
        public static int license_expired_text = 2131034237;
        public static int license_trial_bg = 2131034238;
        public static int license_trial_text = 2131034239;
        public static int slate_blue = 2131034907;
        public static int status_ok = 2131034908;
        public static int text_label = 2131034915;
        public static int text_on_navy = 2131034916;
        public static int text_primary = 2131034917;
        public static int text_secondary = 2131034918;
        public static int tile_blue = 2131034919;
        public static int tile_green = 2131034920;
        public static int tile_orange = 2131034921;
        public static int warning_amber = 2131034924;
        public static int white = 2131034925;
        public static int wifi_connected = 2131034926;
    }

    public static final class dimen {

        private dimen() {}

        public static int button_height = 2131099730;
        public static int grid_row_height = 2131099796;
        public static int header_height = 2131099797;
        public static int input_height = 2131099805;
        public static int screen_padding = 2131100440;
        public static int section_margin = 2131100441;
        public static int text_app_title = 2131100442;
        public static int text_badge = 2131100443;
        public static int text_count_summary = 2131100444;
        public static int text_date_time = 2131100445;
        public static int text_field_label = 2131100446;
        public static int text_footer = 2131100447;
        public static int text_func_button = 2131100448;
        public static int text_grid_header = 2131100449;
        public static int text_grid_primary = 2131100450;
        public static int text_grid_secondary = 2131100451;
        public static int text_identity_label = 2131100452;
        public static int text_identity_value = 2131100453;
        public static int text_input = 2131100454;
        public static int text_label_small = 2131100455;
        public static int text_last_scan = 2131100456;
        public static int text_license_activate = 2131100457;
        public static int text_license_banner = 2131100458;
        public static int text_license_button = 2131100459;
        public static int text_license_device_id = 2131100460;
        public static int text_license_hint = 2131100461;
        public static int text_license_key_input = 2131100462;
        public static int text_license_label = 2131100463;
        public static int text_license_status_detail = 2131100464;
        public static int text_license_status_sub = 2131100465;
        public static int text_license_status_title = 2131100466;
        public static int text_license_step = 2131100467;
        public static int text_license_value = 2131100468;
        public static int text_main_button = 2131100469;
        public static int text_mode_bar = 2131100470;
        public static int text_screen_title = 2131100471;
        public static int text_setting_label = 2131100472;
        public static int text_setting_section = 2131100473;
        public static int text_setting_value = 2131100474;
        public static int text_splash_device_id = 2131100475;
        public static int text_splash_identity = 2131100476;
        public static int text_splash_product = 2131100477;
        public static int text_splash_tagline = 2131100478;
        public static int text_splash_title = 2131100479;
        public static int text_splash_version = 2131100480;
        public static int text_stat_label = 2131100481;
        public static int text_stat_number = 2131100482;
        public static int text_status = 2131100483;
    }

    public static final class drawable {

        private drawable() {}

        public static int batt1 = 2131165305;
        public static int batt2 = 2131165306;
        public static int batt3 = 2131165307;
        public static int batt4 = 2131165308;
        public static int btn_act_stock = 2131165309;
        public static int btn_func_active = 2131165314;
        public static int btn_func_exit = 2131165315;
        public static int btn_func_normal = 2131165316;
        public static int btn_func_save = 2131165317;
        public static int ic_launcher_background = 2131165337;
        public static int ic_launcher_foreground = 2131165338;
        public static int ic_launcher_icon = 2131165339;
        public static int input_bg = 2131165348;
        public static int status_bg = 2131165421;
    }

    public static final class id {

        private id() {}

        public static int btnAdd = 2131230818;
        public static int btnBack = 2131230819;
        public static int btnCameraScan = 2131230820;
        public static int btnClear = 2131230821;
        public static int btnF1Exit = 2131230822;
        public static int btnReport = 2131230823;
        public static int btnSave = 2131230824;
        public static int btnScanMode = 2131230825;
        public static int btnShare = 2131230826;
        public static int btnStockTake = 2131230827;
        public static int btnToggleKeyboard = 2131230828;
        public static int btnUpgrade = 2131230829;
        public static int etBarcode = 2131230911;
        public static int etFunctionName = 2131230912;
        public static int etLocation = 2131230913;
        public static int etQty = 2131230914;
        public static int etSessionTitle = 2131230915;
        public static int imgBattery = 2131230957;
        public static int panelLocation = 2131231078;
        public static int panelQty = 2131231079;
        public static int rvRecords = 2131231108;
        public static int spinnerFiles = 2131231149;
        public static int spinnerScanMode = 2131231150;
        public static int tvAppName = 2131231218;
        public static int tvAppVersion = 2131231219;
        public static int tvBarcode = 2131231220;
        public static int tvDashFiles = 2131231221;
        public static int tvDashLines = 2131231222;
        public static int tvDashUnits = 2131231223;
        public static int tvDate = 2131231224;
        public static int tvDateRange = 2131231225;
        public static int tvEmpty = 2131231226;
        public static int tvItemCount = 2131231227;
        public static int tvLocation = 2131231228;
        public static int tvModeLabel = 2131231229;
        public static int tvQty = 2131231230;
        public static int tvStatus = 2131231231;
        public static int tvSummary = 2131231232;
        public static int tvTagline = 2131231233;
        public static int tvTitle = 2131231234;
        public static int tvTopBarcode = 2131231235;
        public static int tvTotal = 2131231236;
        public static int tvTotalUnits = 2131231237;
        public static int vBar = 2131231243;
    }

    public static final class layout {

        private layout() {}

        public static int activity_main = 2131427356;
        public static int activity_report = 2131427357;
        public static int activity_scan_mode = 2131427358;
        public static int activity_splash = 2131427359;
        public static int activity_stock_take = 2131427360;
        public static int item_report_record = 2131427379;
        public static int item_scan_record = 2131427380;
        public static int spinner_dropdown_item = 2131427441;
        public static int spinner_item = 2131427442;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class raw {

        private raw() {}

        public static int sound_ng = 2131689472;
        public static int sound_ok = 2131689473;
    }

    public static final class string {

        private string() {}

        public static int activity_stock_take = 2131755035;
        public static int app_name = 2131755037;
        public static int btn_add = 2131755046;
        public static int btn_add_confirm = 2131755047;
        public static int btn_back = 2131755048;
        public static int btn_camera_scan = 2131755049;
        public static int btn_cancel = 2131755050;
        public static int btn_clear = 2131755051;
        public static int btn_keyboard = 2131755052;
        public static int btn_open_file = 2131755053;
        public static int btn_report = 2131755054;
        public static int btn_save = 2131755055;
        public static int btn_save_mode = 2131755056;
        public static int btn_scan_mode = 2131755057;
        public static int camera_scan_prompt = 2131755065;
        public static int cd_toggle_keyboard = 2131755066;
        public static int default_qty = 2131755071;
        public static int dialog_clear_message = 2131755073;
        public static int dialog_clear_title = 2131755074;
        public static int dialog_exit_no_save = 2131755075;
        public static int dialog_save_exit = 2131755076;
        public static int dialog_unsaved_message = 2131755077;
        public static int dialog_unsaved_title = 2131755078;
        public static int field_barcode = 2131755084;
        public static int field_location = 2131755085;
        public static int field_quantity = 2131755086;
        public static int grid_header_barcode = 2131755087;
        public static int grid_header_location = 2131755088;
        public static int grid_header_qty = 2131755089;
        public static int grid_header_total = 2131755090;
        public static int hint_barcode = 2131755092;
        public static int hint_location = 2131755093;
        public static int label_function_name = 2131755096;
        public static int label_lines = 2131755097;
        public static int label_lines_zero = 2131755098;
        public static int label_scan_workflow = 2131755099;
        public static int label_session_title = 2131755100;
        public static int label_units = 2131755101;
        public static int label_units_zero = 2131755102;
        public static int mode_barcode_confirm = 2131755150;
        public static int mode_barcode_only = 2131755151;
        public static int mode_barcode_qty = 2131755152;
        public static int mode_barcode_qty_location = 2131755153;
        public static int mode_location_barcode_qty = 2131755154;
        public static int msg_ready = 2131755155;
        public static int status_barcode_enter_qty = 2131755230;
        public static int status_cleared = 2131755231;
        public static int status_enter_location = 2131755232;
        public static int status_location_set = 2131755233;
        public static int status_no_data_save = 2131755234;
        public static int status_pending_confirm = 2131755235;
        public static int status_ready = 2131755236;
        public static int status_save_error = 2131755237;
        public static int status_saved = 2131755238;
        public static int status_scan_first = 2131755239;
        public static int status_scan_ok = 2131755240;
        public static int title_scan_mode = 2131755241;
        public static int toast_file_saved = 2131755242;
        public static int toast_scan_mode_saved = 2131755243;
        public static int upgrade_banner = 2131755244;
        public static int usb_transfer_desc = 2131755245;
        public static int usb_transfer_title = 2131755246;
    }

    public static final class style {

        private style() {}

        public static int DialogNegativeButton = 2131820834;
        public static int DialogNeutralButton = 2131820835;
        public static int DialogPositiveButton = 2131820836;
        public static int Theme_EndPointLite = 2131821098;
        public static int Theme_EndPointLite_Dialog = 2131821099;
        public static int WmsButton = 2131821665;
        public static int WmsFuncButton = 2131821666;
        public static int WmsSwitch = 2131821667;
    }

    public static final class xml {

        private xml() {}

        public static int file_paths = 2131951616;
    }
}
