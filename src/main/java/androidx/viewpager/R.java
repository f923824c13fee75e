package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968623;
        public static final int font = 2130969168;
        public static final int fontProviderAuthority = 2130969170;
        public static final int fontProviderCerts = 2130969171;
        public static final int fontProviderFetchStrategy = 2130969173;
        public static final int fontProviderFetchTimeout = 2130969174;
        public static final int fontProviderPackage = 2130969175;
        public static final int fontProviderQuery = 2130969176;
        public static final int fontStyle = 2130969178;
        public static final int fontVariationSettings = 2130969179;
        public static final int fontWeight = 2130969180;
        public static final int ttcIndex = 2130970018;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100620;
        public static final int notification_icon_bg_color = 2131100621;
        public static final int ripple_material_light = 2131100636;
        public static final int secondary_text_default_material_light = 2131100638;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165294;
        public static final int compat_button_inset_vertical_material = 2131165295;
        public static final int compat_button_padding_horizontal_material = 2131165296;
        public static final int compat_button_padding_vertical_material = 2131165297;
        public static final int compat_control_corner_material = 2131165298;
        public static final int compat_notification_large_icon_max_height = 2131165299;
        public static final int compat_notification_large_icon_max_width = 2131165300;
        public static final int notification_action_icon_size = 2131166314;
        public static final int notification_action_text_size = 2131166315;
        public static final int notification_big_circle_margin = 2131166316;
        public static final int notification_content_margin_start = 2131166317;
        public static final int notification_large_icon_height = 2131166318;
        public static final int notification_large_icon_width = 2131166319;
        public static final int notification_main_column_padding_top = 2131166320;
        public static final int notification_media_narrow_margin = 2131166321;
        public static final int notification_right_icon_size = 2131166322;
        public static final int notification_right_side_padding_top = 2131166323;
        public static final int notification_small_icon_background_padding = 2131166324;
        public static final int notification_small_icon_size_as_large = 2131166325;
        public static final int notification_subtext_size = 2131166326;
        public static final int notification_top_pad = 2131166327;
        public static final int notification_top_pad_large_text = 2131166328;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231048;
        public static final int notification_bg = 2131231049;
        public static final int notification_bg_low = 2131231050;
        public static final int notification_bg_low_normal = 2131231051;
        public static final int notification_bg_low_pressed = 2131231052;
        public static final int notification_bg_normal = 2131231053;
        public static final int notification_bg_normal_pressed = 2131231054;
        public static final int notification_icon_background = 2131231055;
        public static final int notification_template_icon_bg = 2131231057;
        public static final int notification_template_icon_low_bg = 2131231058;
        public static final int notification_tile_bg = 2131231059;
        public static final int notify_panel_notification_icon_bg = 2131231060;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361852;
        public static final int action_divider = 2131361854;
        public static final int action_image = 2131361855;
        public static final int action_text = 2131361861;
        public static final int actions = 2131361862;
        public static final int async = 2131361881;
        public static final int blocking = 2131361897;
        public static final int chronometer = 2131361926;
        public static final int forever = 2131362036;
        public static final int icon = 2131362058;
        public static final int icon_group = 2131362059;
        public static final int info = 2131362069;
        public static final int italic = 2131362073;
        public static final int line1 = 2131362085;
        public static final int line3 = 2131362086;
        public static final int normal = 2131362178;
        public static final int notification_background = 2131362180;
        public static final int notification_main_column = 2131362181;
        public static final int notification_main_column_container = 2131362182;
        public static final int right_icon = 2131362237;
        public static final int right_side = 2131362238;
        public static final int tag_transition_group = 2131362317;
        public static final int tag_unhandled_key_event_manager = 2131362318;
        public static final int tag_unhandled_key_listeners = 2131362319;
        public static final int text = 2131362321;
        public static final int text2 = 2131362322;
        public static final int time = 2131362337;
        public static final int title = 2131362338;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427401;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558513;
        public static final int notification_action_tombstone = 2131558514;
        public static final int notification_template_custom_big = 2131558521;
        public static final int notification_template_icon_group = 2131558522;
        public static final int notification_template_part_chronometer = 2131558526;
        public static final int notification_template_part_time = 2131558527;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820876;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886637;
        public static final int TextAppearance_Compat_Notification_Info = 2131886638;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886640;
        public static final int TextAppearance_Compat_Notification_Time = 2131886643;
        public static final int TextAppearance_Compat_Notification_Title = 2131886645;
        public static final int Widget_Compat_NotificationActionContainer = 2131887171;
        public static final int Widget_Compat_NotificationActionText = 2131887172;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, R.attr.alpha, 2130969302};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130969172, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130969177};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
