package com.peldetra.volume.booster;

public final class R {
  private R() {}

  public static final class dimen {
    public static int boost_button_padding = 0x7f060051;

    public static int boost_button_size = 0x7f060052;

    public static int boost_button_stroke = 0x7f060053;

    public static int boost_button_text_size = 0x7f060054;

    public static int gplusButtonMargins = 0x7f06005e;

    public static int large_circle_height = 0x7f060066;

    public static int large_circle_padding1 = 0x7f060067;

    public static int large_circle_padding2 = 0x7f060068;

    public static int large_circle_stroke = 0x7f060069;

    public static int large_circle_text_size1 = 0x7f06006a;

    public static int large_circle_text_size2 = 0x7f06006b;

    public static int large_circle_width = 0x7f06006c;

    public static int seekbar_info_text_size = 0x7f06007c;

    public static int seekbar_thickness = 0x7f06007d;

    public static int seekbar_thumb_size = 0x7f06007e;

    public static int shareButtonMargins = 0x7f06007f;

    public static int shareButtonSize = 0x7f060080;

    public static int small_circle_height = 0x7f060081;

    public static int small_circle_padding1 = 0x7f060082;

    public static int small_circle_padding2 = 0x7f060083;

    public static int small_circle_stroke = 0x7f060084;

    public static int small_circle_text_size1 = 0x7f060085;

    public static int small_circle_text_size2 = 0x7f060086;

    public static int small_circle_width = 0x7f060087;

    public static int textXXXSize = 0x7f06008c;

    private dimen() {}
  }

  public static final class string {
    public static int action_settings = 0x7f0e001b;

    public static int app_name = 0x7f0e001d;

    public static int content_description = 0x7f0e0025;

    public static int http_market_link = 0x7f0e0026;

    public static int market_link = 0x7f0e0027;

    private string() {}
  }

  public static final class drawable {
    public static int button = 0x7f070057;

    public static int custom_seek_bar = 0x7f070058;

    public static int custom_thumb_state_default = 0x7f070059;

    public static int custom_thumb_state_pressed = 0x7f07005a;

    public static int custom_thumb_state_selected = 0x7f07005b;

    public static int ic_baseline_menu_24 = 0x7f07005c;

    public static int large_circle_not_filled = 0x7f070063;

    public static int live_wallpaper = 0x7f070064;

    public static int rad_bottom_shape = 0x7f070072;

    public static int rad_close_icon = 0x7f070073;

    public static int rad_layout_shape = 0x7f070074;

    public static int seek_bar_thumb = 0x7f070075;

    public static int shareapp = 0x7f070076;

    public static int small_circle_not_filled = 0x7f070077;

    private drawable() {}
  }

  public static final class id {
    public static int RelativeLayout1 = 0x7f080005;

    public static int alarmSeekBar = 0x7f080045;

    public static int burgerMenu = 0x7f080060;

    public static int buttonBoost = 0x7f080061;

    public static int button_dialog_left = 0x7f080063;

    public static int button_dialog_right = 0x7f080064;

    public static int dialogTitle = 0x7f080085;

    public static int dialog_text = 0x7f080087;

    public static int imageButtonShareApp = 0x7f0800b8;

    public static int imageViewAlarm = 0x7f0800b9;

    public static int imageViewAlert = 0x7f0800ba;

    public static int imageViewMusic = 0x7f0800bb;

    public static int imageViewRing = 0x7f0800bc;

    public static int imageViewVoice = 0x7f0800bd;

    public static int item_privacy = 0x7f0800c3;

    public static int item_rate = 0x7f0800c4;

    public static int item_share = 0x7f0800c5;

    public static int layout_root = 0x7f0800c9;

    public static int musicSeekBar = 0x7f0800d8;

    public static int radDialogBanner = 0x7f0800f2;

    public static int rateDialogIcon = 0x7f0800f4;

    public static int ringSeekBar = 0x7f0800fc;

    public static int shareBarLayout = 0x7f08010d;

    public static int simpleWebView = 0x7f080114;

    public static int text = 0x7f08013c;

    public static int textView1 = 0x7f080140;

    public static int textViewAlarm = 0x7f080141;

    public static int textViewAlarmBar = 0x7f080142;

    public static int textViewAlarmProgress = 0x7f080143;

    public static int textViewAlert = 0x7f080144;

    public static int textViewAlertProgress = 0x7f080145;

    public static int textViewMusic = 0x7f080146;

    public static int textViewMusicBar = 0x7f080147;

    public static int textViewMusicProgress = 0x7f080148;

    public static int textViewRing = 0x7f080149;

    public static int textViewRingBar = 0x7f08014a;

    public static int textViewRingProgress = 0x7f08014b;

    public static int voiceTextProgressView = 0x7f080162;

    public static int voiceTextView = 0x7f080163;

    public static int widget_button = 0x7f080165;

    private id() {}
  }

  public static final class xml {
    public static int backup_descriptor = 0x7f110000;

    private xml() {}
  }

  public static final class style {
    public static int AppBaseTheme = 0x7f0f0005;

    public static int AppTheme = 0x7f0f0006;

    public static int FullscreenTheme = 0x7f0f00a3;

    private style() {}
  }

  public static final class integer {
    public static int titleLayoutWeight = 0x7f090005;

    private integer() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0b001c;

    public static int minimize_dialog = 0x7f0b0020;

    public static int privacy = 0x7f0b0030;

    public static int progress_dialog = 0x7f0b0031;

    public static int widget_layout = 0x7f0b0036;

    private layout() {}
  }

  public static final class menu {
    public static int options_menu = 0x7f0c0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    private mipmap() {}
  }
}
