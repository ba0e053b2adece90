package com.htc.htcsettingwidgets;

public final class R {
    public static final class anim {
        public static final int disable_out=0x7f040000;
        public static final int enable_in=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int solid_blue=0x7f060002;
        public static final int solid_green=0x7f060003;
        public static final int solid_red=0x7f060001;
        public static final int solid_yellow=0x7f060004;
        public static final int transparent=0x7f060000;
    }
    public static final class dimen {
        public static final int dock_view_params_height_landscape=0x7f070001;
        public static final int dock_view_params_height_portrait=0x7f070015;
        public static final int dock_view_params_leftMargin_landscape=0x7f070002;
        public static final int dock_view_params_leftMargin_portrait=0x7f070016;
        public static final int dock_view_params_topMargin_landscape=0x7f070003;
        public static final int dock_view_params_topMargin_portrait=0x7f070017;
        public static final int dock_view_params_weight_landscape=0x7f070000;
        public static final int dock_view_params_weight_portrait=0x7f070014;
        public static final int relative_layout_params_leftMargin_landscape=0x7f070010;
        public static final int relative_layout_params_leftMargin_portrait=0x7f070024;
        public static final int relative_layout_params_topMargin_landscape=0x7f070011;
        public static final int relative_layout_params_topMargin_portrait=0x7f070025;
        public static final int setting_label_params_leftMargin_landscape=0x7f070012;
        public static final int setting_label_params_leftMargin_portrait=0x7f070026;
        public static final int setting_label_params_topMargin_landscape=0x7f070013;
        public static final int setting_label_params_topMargin_portrait=0x7f070027;
        public static final int setting_panel_params_height_landscape=0x7f070009;
        public static final int setting_panel_params_height_portrait=0x7f07001d;
        public static final int setting_panel_params_leftMargin_landscape=0x7f07000a;
        public static final int setting_panel_params_leftMargin_portrait=0x7f07001e;
        public static final int setting_panel_params_topMargin_landscape=0x7f07000b;
        public static final int setting_panel_params_topMargin_portrait=0x7f07001f;
        public static final int setting_panel_params_weight_landscape=0x7f070008;
        public static final int setting_panel_params_weight_portrait=0x7f07001c;
        public static final int setting_press_params_height_landscape=0x7f070005;
        public static final int setting_press_params_height_portrait=0x7f070019;
        public static final int setting_press_params_leftMargin_landscape=0x7f070006;
        public static final int setting_press_params_leftMargin_portrait=0x7f07001a;
        public static final int setting_press_params_topMargin_landscape=0x7f070007;
        public static final int setting_press_params_topMargin_portrait=0x7f07001b;
        public static final int setting_press_params_weight_landscape=0x7f070004;
        public static final int setting_press_params_weight_portrait=0x7f070018;
        public static final int trigger_view_params_height_landscape=0x7f07000d;
        public static final int trigger_view_params_height_portrait=0x7f070021;
        public static final int trigger_view_params_leftMargin_landscape=0x7f07000e;
        public static final int trigger_view_params_leftMargin_portrait=0x7f070022;
        public static final int trigger_view_params_topMargin_landscape=0x7f07000f;
        public static final int trigger_view_params_topMargin_portrait=0x7f070023;
        public static final int trigger_view_params_weight_landscape=0x7f07000c;
        public static final int trigger_view_params_weight_portrait=0x7f070020;
    }
    public static final class drawable {
        public static final int blue=0x7f020026;
        public static final int green=0x7f020027;
        public static final int icon=0x7f020000;
        public static final int lightwhite=0x7f020029;
        public static final int panel_selector=0x7f020001;
        public static final int red=0x7f020025;
        public static final int screen_background_black=0x7f02002a;
        public static final int settings_btn_press=0x7f020002;
        public static final int settings_icon_airplane_01=0x7f020003;
        public static final int settings_icon_airplane_02=0x7f020004;
        public static final int settings_icon_airplane_03=0x7f020005;
        public static final int settings_icon_airplane_04=0x7f020006;
        public static final int settings_icon_bluetooth_01=0x7f020007;
        public static final int settings_icon_bluetooth_02=0x7f020008;
        public static final int settings_icon_bluetooth_03=0x7f020009;
        public static final int settings_icon_bluetooth_04=0x7f02000a;
        public static final int settings_icon_bluetooth_05=0x7f02000b;
        public static final int settings_icon_bluetooth_06=0x7f02000c;
        public static final int settings_icon_gps_01=0x7f02000d;
        public static final int settings_icon_gps_02=0x7f02000e;
        public static final int settings_icon_gps_03=0x7f02000f;
        public static final int settings_icon_gps_04=0x7f020010;
        public static final int settings_icon_mobile=0x7f020011;
        public static final int settings_icon_mobile_01=0x7f020012;
        public static final int settings_icon_mobile_02=0x7f020013;
        public static final int settings_icon_mobile_03=0x7f020014;
        public static final int settings_icon_mobile_04=0x7f020015;
        public static final int settings_icon_wifi_01=0x7f020016;
        public static final int settings_icon_wifi_02=0x7f020017;
        public static final int settings_icon_wifi_03=0x7f020018;
        public static final int settings_icon_wifirouter_01=0x7f020019;
        public static final int settings_icon_wifirouter_02=0x7f02001a;
        public static final int settings_icon_wifirouter_03=0x7f02001b;
        public static final int settings_panel=0x7f02001c;
        public static final int settings_switch_off=0x7f02001d;
        public static final int settings_switch_on=0x7f02001e;
        public static final int translucent_background=0x7f02002b;
        public static final int transparent_background=0x7f02002c;
        public static final int widget_icon_airplane=0x7f02001f;
        public static final int widget_icon_bluetooth_on=0x7f020020;
        public static final int widget_icon_gps_on=0x7f020021;
        public static final int widget_icon_hotspot=0x7f020022;
        public static final int widget_icon_mobile_network=0x7f020023;
        public static final int widget_icon_wireless=0x7f020024;
        public static final int yellow=0x7f020028;
    }
    public static final class id {
        public static final int label_layout=0x7f090007;
        public static final int remind_dialog_checkbox=0x7f090001;
        public static final int remind_dialog_message=0x7f090000;
        public static final int setting_item=0x7f090005;
        public static final int setting_label=0x7f090008;
        public static final int setting_panel=0x7f090003;
        public static final int setting_press=0x7f090004;
        public static final int setting_trigger=0x7f090006;
        public static final int setting_view=0x7f090002;
    }
    public static final class layout {
        public static final int remind_dialog=0x7f030000;
        public static final int setting_widget=0x7f030001;
    }
    public static final class string {
        public static final int add_settings=0x7f080002;
        public static final int airmode_label=0x7f08000b;
        public static final int airmode_label_full=0x7f08000c;
        public static final int app_name=0x7f08000f;
        public static final int bluetooth_label=0x7f08000a;
        public static final int bt_dlg_messga=0x7f080016;
        public static final int bt_dlg_neg_button=0x7f080018;
        public static final int bt_dlg_pos_button=0x7f080017;
        public static final int bt_dlg_title=0x7f080015;
        public static final int company=0x7f080001;
        public static final int default_label=0x7f080003;
        public static final int dont_remind_again=0x7f080020;
        public static final int gps_label=0x7f080009;
        public static final int home_widget_plugins=0x7f080000;
        public static final int hotspot_dlg_cancel_button=0x7f08001c;
        public static final int hotspot_dlg_ok_button=0x7f08001b;
        public static final int mobile_label=0x7f08000d;
        public static final int mobile_label_full=0x7f08000e;
        public static final int option_title=0x7f080010;
        public static final int setting_switch_off_word=0x7f08001a;
        public static final int setting_switch_on_word=0x7f080019;
        public static final int vzw_hotspotdialog_message=0x7f08001e;
        public static final int vzw_hotspotdialog_remind_message=0x7f08001f;
        public static final int vzw_hotspotdialog_title=0x7f08001d;
        public static final int wifi_dlg_messga=0x7f080012;
        public static final int wifi_dlg_neg_button=0x7f080014;
        public static final int wifi_dlg_pos_button=0x7f080013;
        public static final int wifi_dlg_title=0x7f080011;
        public static final int wifi_label=0x7f080004;
        public static final int wifi_router_3G_label=0x7f080007;
        public static final int wifi_router_label=0x7f080006;
        public static final int wifi_router_sprint_label=0x7f080008;
        public static final int wimax_label=0x7f080005;
    }
    public static final class xml {
        public static final int home_widgets=0x7f050000;
    }
}
