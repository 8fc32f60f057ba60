package in.gov.evratra.govtresolutions;

public final class R {
    public static final class array {
        public static final int default_list = 2131165184;
        public static final int department_ids = 2131165185;
        public static final int language_selection = 2131165187;
        public static final int results_array = 2131165186;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int input_text_size = 2131034116;
        public static final int small_text = 2131034117;
        public static final int subtitle_font_size = 2131034115;
        public static final int title_font_size = 2131034114;
    }

    public static final class drawable {
        public static final int ashoka_emblem = 2130837504;
        public static final int button1 = 2130837505;
        public static final int button1rounded = 2130837506;
        public static final int button2 = 2130837507;
        public static final int button_background = 2130837508;
        public static final int button_background_1 = 2130837509;
        public static final int calendar_green = 2130837510;
        public static final int calendar_green_1 = 2130837511;
        public static final int calendar_icon = 2130837512;
        public static final int calender_red = 2130837513;
        public static final int code_icon = 2130837514;
        public static final int cover = 2130837515;
        public static final int department_icon = 2130837516;
        public static final int download_icon = 2130837517;
        public static final int edittext_background = 2130837518;
        public static final int feedback_button = 2130837519;
        public static final int gom_logo = 2130837520;
        public static final int ic_launcher = 2130837521;
        public static final int info_icon = 2130837522;
        public static final int inner_background = 2130837523;
        public static final int language_button = 2130837524;
        public static final int orange_button = 2130837525;
        public static final int pdf_icon = 2130837526;
        public static final int reset_button = 2130837527;
        public static final int rp_logo = 2130837528;
        public static final int search_button = 2130837529;
        public static final int shadow_background = 2130837530;
        public static final int splash_background = 2130837531;
        public static final int text_input = 2130837532;
        public static final int text_input_1 = 2130837533;
        public static final int text_input_2 = 2130837534;
        public static final int textview_background = 2130837535;
        public static final int title_icon = 2130837536;
        public static final int white_button = 2130837537;
    }

    public static final class id {
        public static final int SplashSubTitle = 2131361829;
        public static final int SplashTitle = 2131361828;
        public static final int action_settings = 2131361836;
        public static final int department_select = 2131361811;
        public static final int department_selector = 2131361812;
        public static final int desc = 2131361796;
        public static final int downloadLocationTextView = 2131361800;
        public static final int footerLine1 = 2131361831;
        public static final int footerLine2 = 2131361832;
        public static final int footerLine3 = 2131361833;
        public static final int footerLine4 = 2131361834;
        public static final int footerLine5 = 2131361835;
        public static final int from_text = 2131361818;
        public static final int headerLayout = 2131361827;
        public static final int icon = 2131361793;
        public static final int inputErrorsTextView = 2131361824;
        public static final int issue_date = 2131361792;
        public static final int last_gr_access_date_textview = 2131361809;
        public static final int listItemProgressBar = 2131361798;
        public static final int listItemProgressText = 2131361797;
        public static final int new_gr_divider_view = 2131361810;
        public static final int new_grs_count_button = 2131361807;
        public static final int notification_layout = 2131361806;
        public static final int notification_message = 2131361808;
        public static final int progressBar = 2131361802;
        public static final int progressText = 2131361803;
        public static final int recordsCountTextView = 2131361801;
        public static final int reset_data = 2131361826;
        public static final int resultsList = 2131361804;
        public static final int search_title = 2131361814;
        public static final int search_unique_code = 2131361816;
        public static final int selectTodayForEndDateButton = 2131361823;
        public static final int selectTodayForStartDateButton = 2131361820;
        public static final int select_end_date_view = 2131361822;
        public static final int select_start_date_view = 2131361819;
        public static final int start_app = 2131361830;
        public static final int statusTextView = 2131361799;
        public static final int submit_search = 2131361825;
        public static final int switchLanguageToggleButton = 2131361805;
        public static final int title = 2131361794;
        public static final int title_select = 2131361813;
        public static final int to_text = 2131361821;
        public static final int u_code_select = 2131361815;
        public static final int unique_code = 2131361795;
        public static final int unique_code_example = 2131361817;
    }

    public static final class layout {
        public static final int department_list_item = 2130903040;
        public static final int result_item = 2130903041;
        public static final int results_activity = 2130903042;
        public static final int search_input_activity = 2130903043;
        public static final int splash_screen = 2130903044;
        public static final int splash_screen_todelete = 2130903045;
    }

    public static final class menu {
        public static final int results_activity = 2131296256;
        public static final int search_input_activity = 2131296257;
        public static final int splash_screen = 2131296258;
    }

    public static final class raw {
        public static final int department_json = 2130968576;
    }

    public static final class string {
        public static final int action_settings = 2131099649;
        public static final int app_name = 2131099648;
        public static final int create_date_radio_button = 2131099671;
        public static final int department_selector_label = 2131099652;
        public static final int department_selector_text = 2131099651;
        public static final int download_base_url = 2131099693;
        public static final int download_location_text = 2131099682;
        public static final int feedback_button_content_desc = 2131099683;
        public static final int footer_text_line1 = 2131099684;
        public static final int footer_text_line2 = 2131099685;
        public static final int footer_text_line3 = 2131099686;
        public static final int footer_text_line4 = 2131099687;
        public static final int footer_text_line5 = 2131099688;
        public static final int govt_of_maharashtra = 2131099689;
        public static final int heading_date = 2131099669;
        public static final int heading_from = 2131099667;
        public static final int heading_language_select = 2131099679;
        public static final int heading_reset = 2131099677;
        public static final int heading_search = 2131099676;
        public static final int heading_select_date = 2131099666;
        public static final int heading_start_app = 2131099665;
        public static final int heading_title = 2131099661;
        public static final int heading_to = 2131099668;
        public static final int heading_today = 2131099664;
        public static final int heading_view_download = 2131099678;
        public static final int issue_date_radio_button = 2131099670;
        public static final int language_menu_title = 2131099655;
        public static final int latest_ten_updates = 2131099662;
        public static final int new_grs_static_message_textview = 2131099680;
        public static final int notification_number = 2131099653;
        public static final int notification_short_message = 2131099681;
        public static final int notification_text = 2131099654;
        public static final int official_resolutions_app = 2131099690;
        public static final int paging_complete = 2131099692;
        public static final int paging_intermediate = 2131099691;
        public static final int search_hint = 2131099656;
        public static final int select_date_title = 2131099660;
        public static final int support_email = 2131099657;
        public static final int switch_to_created_date_text = 2131099673;
        public static final int switch_to_english = 2131099674;
        public static final int switch_to_issued_date_text = 2131099672;
        public static final int switch_to_marathi = 2131099675;
        public static final int title_results_activity = 2131099650;
        public static final int unique_code = 2131099658;
        public static final int unique_code_example = 2131099659;
        public static final int unique_code_hint = 2131099663;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ButtonText = 2131230725;
        public static final int FooterText = 2131230736;
        public static final int FooterText2 = 2131230737;
        public static final int HomeTitle = 2131230727;
        public static final int LabelText = 2131230726;
        public static final int ListText = 2131230730;
        public static final int ListText2 = 2131230732;
        public static final int ListText3 = 2131230733;
        public static final int ListTextItalic = 2131230731;
        public static final int NotificationBar = 2131230734;
        public static final int NotificationNumber = 2131230728;
        public static final int NotificationNumberSmall = 2131230729;
        public static final int NotificationText = 2131230735;
        public static final int SplashFooterText = 2131230738;
        public static final int SplashLoading = 2131230724;
        public static final int SplashSubTitle = 2131230723;
        public static final int SplashTitle = 2131230722;
        public static final int spinnerStyle = 2131230739;
    }
}
