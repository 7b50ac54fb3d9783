/*
 * Gives names to fixed int identifiers for drawable assets, so code can refer to each asset by a
 * Java field rather than a bare number. Most fields are set by literal initializers, which makes
 * them constant variables whose values are copied into any class that reads them when that class
 * is compiled. Two fields, ic_launcher_tr and icon_queue, are blank finals filled in by the static
 * block at the end. Code that reads those two fetches them at run time, which triggers
 * initialization of this class on first access. No methods exist, and no field depends on another,
 * so nothing has to be called in a set order.
 */
package app.res;

/**
 * Holds only static final int fields and declares no constructor, so the compiler supplies a
 * public no-argument one. Instances would carry no state, and marking the class final stops any
 * subclass from adding some. Values rise strictly from the first field to the last, matching the
 * alphabetical order of the names, so no two fields share a value.
 */
public final class DrawableIds {
  /**
   * The fields from here down to abc_vector_test form one unbroken run with no missing value in
   * between. For example, 2131231040 minus 2131230955 is 85, plus one gives 86 values, which
   * matches the 86 fields in the run. A new field placed inside this run would collide with an
   * existing value.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=2131230955;
  public static final int abc_action_bar_item_background_material=2131230956;
  public static final int abc_btn_borderless_material=2131230957;
  public static final int abc_btn_check_material=2131230958;
  public static final int abc_btn_check_material_anim=2131230959;
  public static final int abc_btn_check_to_on_mtrl_000=2131230960;
  public static final int abc_btn_check_to_on_mtrl_015=2131230961;
  public static final int abc_btn_colored_material=2131230962;
  public static final int abc_btn_default_mtrl_shape=2131230963;
  public static final int abc_btn_radio_material=2131230964;
  public static final int abc_btn_radio_material_anim=2131230965;
  public static final int abc_btn_radio_to_on_mtrl_000=2131230966;
  public static final int abc_btn_radio_to_on_mtrl_015=2131230967;
  public static final int abc_btn_switch_to_on_mtrl_00001=2131230968;
  public static final int abc_btn_switch_to_on_mtrl_00012=2131230969;
  public static final int abc_cab_background_internal_bg=2131230970;
  public static final int abc_cab_background_top_material=2131230971;
  public static final int abc_cab_background_top_mtrl_alpha=2131230972;
  public static final int abc_control_background_material=2131230973;
  public static final int abc_dialog_material_background=2131230974;
  public static final int abc_edit_text_material=2131230975;
  public static final int abc_ic_ab_back_material=2131230976;
  public static final int abc_ic_arrow_drop_right_black_24dp=2131230977;
  public static final int abc_ic_clear_material=2131230978;
  public static final int abc_ic_commit_search_api_mtrl_alpha=2131230979;
  public static final int abc_ic_go_search_api_material=2131230980;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230981;
  public static final int abc_ic_menu_cut_mtrl_alpha=2131230982;
  public static final int abc_ic_menu_overflow_material=2131230983;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230984;
  public static final int abc_ic_menu_selectall_mtrl_alpha=2131230985;
  public static final int abc_ic_menu_share_mtrl_alpha=2131230986;
  public static final int abc_ic_search_api_material=2131230987;
  public static final int abc_ic_star_black_16dp=2131230988;
  public static final int abc_ic_star_black_36dp=2131230989;
  public static final int abc_ic_star_black_48dp=2131230990;
  public static final int abc_ic_star_half_black_16dp=2131230991;
  public static final int abc_ic_star_half_black_36dp=2131230992;
  public static final int abc_ic_star_half_black_48dp=2131230993;
  public static final int abc_ic_voice_search_api_material=2131230994;
  public static final int abc_item_background_holo_dark=2131230995;
  public static final int abc_item_background_holo_light=2131230996;
  public static final int abc_list_divider_material=2131230997;
  public static final int abc_list_divider_mtrl_alpha=2131230998;
  public static final int abc_list_focused_holo=2131230999;
  public static final int abc_list_longpressed_holo=2131231000;
  public static final int abc_list_pressed_holo_dark=2131231001;
  public static final int abc_list_pressed_holo_light=2131231002;
  public static final int abc_list_selector_background_transition_holo_dark=2131231003;
  public static final int abc_list_selector_background_transition_holo_light=2131231004;
  public static final int abc_list_selector_disabled_holo_dark=2131231005;
  public static final int abc_list_selector_disabled_holo_light=2131231006;
  public static final int abc_list_selector_holo_dark=2131231007;
  public static final int abc_list_selector_holo_light=2131231008;
  public static final int abc_menu_hardkey_panel_mtrl_mult=2131231009;
  public static final int abc_popup_background_mtrl_mult=2131231010;
  public static final int abc_ratingbar_indicator_material=2131231011;
  public static final int abc_ratingbar_material=2131231012;
  public static final int abc_ratingbar_small_material=2131231013;
  public static final int abc_scrubber_control_off_mtrl_alpha=2131231014;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=2131231015;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=2131231016;
  public static final int abc_scrubber_primary_mtrl_alpha=2131231017;
  public static final int abc_scrubber_track_mtrl_alpha=2131231018;
  public static final int abc_seekbar_thumb_material=2131231019;
  public static final int abc_seekbar_tick_mark_material=2131231020;
  public static final int abc_seekbar_track_material=2131231021;
  public static final int abc_spinner_mtrl_am_alpha=2131231022;
  public static final int abc_spinner_textfield_background_material=2131231023;
  public static final int abc_switch_thumb_material=2131231024;
  public static final int abc_switch_track_mtrl_alpha=2131231025;
  public static final int abc_tab_indicator_material=2131231026;
  public static final int abc_tab_indicator_mtrl_alpha=2131231027;
  public static final int abc_text_cursor_material=2131231028;
  public static final int abc_text_select_handle_left_mtrl_dark=2131231029;
  public static final int abc_text_select_handle_left_mtrl_light=2131231030;
  public static final int abc_text_select_handle_middle_mtrl_dark=2131231031;
  public static final int abc_text_select_handle_middle_mtrl_light=2131231032;
  public static final int abc_text_select_handle_right_mtrl_dark=2131231033;
  public static final int abc_text_select_handle_right_mtrl_light=2131231034;
  public static final int abc_textfield_activated_mtrl_alpha=2131231035;
  public static final int abc_textfield_default_mtrl_alpha=2131231036;
  public static final int abc_textfield_search_activated_mtrl_alpha=2131231037;
  public static final int abc_textfield_search_default_mtrl_alpha=2131231038;
  public static final int abc_textfield_search_material=2131231039;
  public static final int abc_vector_test=2131231040;
  /**
   * The value jumps from 2131231040 to 2131231157 here. The skipped values have no field in this
   * class, so code must not assume that adding one to a known value gives another listed field.
   */
  public static final int avd_hide_password=2131231157;
  public static final int avd_show_password=2131231158;
  /**
   * These four checkbox values run from 2131231232 to 2131231235. The radio fields below start at
   * 2131231240, leaving 2131231236 to 2131231239 without a name in this class.
   */
  public static final int btn_checkbox_checked_mtrl=2131231232;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131231233;
  public static final int btn_checkbox_unchecked_mtrl=2131231234;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131231235;
  public static final int btn_radio_off_mtrl=2131231240;
  public static final int btn_radio_off_to_on_mtrl_animation=2131231241;
  public static final int btn_radio_on_mtrl=2131231242;
  public static final int btn_radio_on_to_off_mtrl_animation=2131231243;
  /**
   * The sign-in button group runs without gaps from 2131231350 to 2131231368. Each icon or text
   * variant has its own value, covering focused, normal, normal background and disabled, so
   * callers must pick the exact variant they mean.
   */
  public static final int common_full_open_on_phone=2131231350;
  public static final int common_google_signin_btn_icon_dark=2131231351;
  public static final int common_google_signin_btn_icon_dark_focused=2131231352;
  public static final int common_google_signin_btn_icon_dark_normal=2131231353;
  public static final int common_google_signin_btn_icon_dark_normal_background=2131231354;
  public static final int common_google_signin_btn_icon_disabled=2131231355;
  public static final int common_google_signin_btn_icon_light=2131231356;
  public static final int common_google_signin_btn_icon_light_focused=2131231357;
  public static final int common_google_signin_btn_icon_light_normal=2131231358;
  public static final int common_google_signin_btn_icon_light_normal_background=2131231359;
  public static final int common_google_signin_btn_text_dark=2131231360;
  public static final int common_google_signin_btn_text_dark_focused=2131231361;
  public static final int common_google_signin_btn_text_dark_normal=2131231362;
  public static final int common_google_signin_btn_text_dark_normal_background=2131231363;
  public static final int common_google_signin_btn_text_disabled=2131231364;
  public static final int common_google_signin_btn_text_light=2131231365;
  public static final int common_google_signin_btn_text_light_focused=2131231366;
  public static final int common_google_signin_btn_text_light_normal=2131231367;
  public static final int common_google_signin_btn_text_light_normal_background=2131231368;
  public static final int design_bottom_navigation_item_background=2131231460;
  public static final int design_fab_background=2131231461;
  public static final int design_ic_visibility=2131231462;
  public static final int design_ic_visibility_off=2131231463;
  public static final int design_password_eye=2131231464;
  public static final int design_snackbar_background=2131231465;
  public static final int googleg_disabled_color_18=2131231550;
  public static final int googleg_standard_color_18=2131231551;
  /**
   * Declared without an initializer, so this is a blank final. The compiler requires the static
   * block to assign it exactly once before class initialization ends. Because it is not a constant
   * variable, it cannot be used as a case label in a switch, and callers see its current value
   * without being recompiled.
   */
  public static final int ic_launcher_tr;
  public static final int ic_mtrl_checked_circle=2131231938;
  public static final int ic_mtrl_chip_checked_black=2131231939;
  public static final int ic_mtrl_chip_checked_circle=2131231940;
  public static final int ic_mtrl_chip_close_circle=2131231941;
  /**
   * A blank final, handled the same way as ic_launcher_tr. Its value, set in the static block, is
   * 2131232145. That falls between 2131231941 on the field above and 2131232148 on the field
   * below, so the ascending order of the file still holds even though the value is not written on
   * this line.
   */
  public static final int icon_queue;
  /**
   * The two read-state fields use adjacent values, 2131232148 and 2131232149.
   */
  public static final int icon_rfid_read=2131232148;
  public static final int icon_rfid_reading=2131232149;
  public static final int input_bg=2131232174;
  public static final int loading_bg=2131232237;
  public static final int loading_round_dot=2131232242;
  /**
   * The seven material icon fields form one gapless run from 2131232335 to 2131232341. Their names
   * carry the asset's size and colour, and the values do not.
   */
  public static final int material_ic_calendar_black_24dp=2131232335;
  public static final int material_ic_clear_black_24dp=2131232336;
  public static final int material_ic_edit_black_24dp=2131232337;
  public static final int material_ic_keyboard_arrow_left_black_24dp=2131232338;
  public static final int material_ic_keyboard_arrow_right_black_24dp=2131232339;
  public static final int material_ic_menu_arrow_down_black_24dp=2131232340;
  public static final int material_ic_menu_arrow_up_black_24dp=2131232341;
  /**
   * The mtrl group runs from 2131232399 to 2131232407 without gaps. The next field,
   * navigation_empty_icon, jumps to 2131232412.
   */
  public static final int mtrl_dialog_background=2131232399;
  public static final int mtrl_dropdown_arrow=2131232400;
  public static final int mtrl_ic_arrow_drop_down=2131232401;
  public static final int mtrl_ic_arrow_drop_up=2131232402;
  public static final int mtrl_ic_cancel=2131232403;
  public static final int mtrl_ic_error=2131232404;
  public static final int mtrl_popupmenu_background=2131232405;
  public static final int mtrl_popupmenu_background_dark=2131232406;
  public static final int mtrl_tabs_default_indicator=2131232407;
  public static final int navigation_empty_icon=2131232412;
  /**
   * The notification fields form a gapless run from 2131232423 to 2131232434. The background,
   * pressed and low variants each have their own value, so a state change means switching to a
   * different field.
   */
  public static final int notification_action_background=2131232423;
  public static final int notification_bg=2131232424;
  public static final int notification_bg_low=2131232425;
  public static final int notification_bg_low_normal=2131232426;
  public static final int notification_bg_low_pressed=2131232427;
  public static final int notification_bg_normal=2131232428;
  public static final int notification_bg_normal_pressed=2131232429;
  public static final int notification_icon_background=2131232430;
  public static final int notification_template_icon_bg=2131232431;
  public static final int notification_template_icon_low_bg=2131232432;
  public static final int notification_tile_bg=2131232433;
  public static final int notify_panel_notification_icon_bg=2131232434;
  public static final int reddot_msg=2131232721;
  public static final int test_custom_background=2131232933;
  public static final int tooltip_frame_dark=2131232960;
  public static final int tooltip_frame_light=2131232961;
  /**
   * This is the largest value in the class, 2131232993. Any new field that sorts after it
   * alphabetically would need a larger value to keep the order strictly ascending.
   */
  public static final int wechatpay=2131232993;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // This runs once, during class initialization, before any read of ic_launcher_tr can finish.
    // If a different value is written here, classes that already read the field pick up the change
    // without being recompiled. That is not true of the literal-initialized fields above, whose
    // values are fixed inside each caller's compiled class.
    ic_launcher_tr=2131231848;
    // Assigns icon_queue, the second and last blank final. Removing either assignment in this
    // block would stop the class from compiling, because every blank static final must be
    // definitely assigned by the end of static initialization.
    icon_queue=2131232145;
  }
}
