package com.example;

/**
 * Automatic resource linkage
 */
public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int black = 2130837506;

    public static int purple_200 = 2130837511;

    public static int purple_500 = 2130837512;

    public static int purple_700 = 2130837513;

    public static int teal_200 = 2130837514;

    public static int teal_700 = 2130837515;

    public static int white = 2130837518;
  }

  public static final class drawable {

    private drawable() {}

    public static int bandivo_logo = 2130968577;

    public static int bandora_logo = 2130968578;

    public static int home_journey_hero = 2130968579;

    public static int ic_launcher_background = 2130968586;

    public static int ic_launcher_foreground = 2130968587;

    public static int ic_launcher_foreground_bandivo = 2130968588;

    public static int ic_notification = 2130968589;

    public static int learn_settings_gear = 2130968590;

    public static int tutorial_boxes = 2130968604;

    public static int tutorial_education = 2130968605;

    public static int tutorial_home = 2130968606;

    public static int tutorial_listening = 2130968607;

    public static int tutorial_progress = 2130968608;

    public static int tutorial_reading = 2130968609;

    public static int tutorial_skills = 2130968610;

    public static int tutorial_speaking = 2130968611;

    public static int tutorial_study = 2130968612;

    public static int tutorial_twin = 2130968613;

    public static int tutorial_writing = 2130968614;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int app_icon = 2131230720;

    public static int ic_launcher = 2131230721;

    public static int ic_launcher_round = 2131230722;
  }

  public static final class string {

    private string() {}

    public static int app_name = 2131296257;

    public static int app_name_latin = 2131296258;

    public static int app_tagline = 2131296259;
  }

  public static final class style {

    private style() {}

    public static int Theme_MyApplication = 2131361801;
  }

  public static final class xml {

    private xml() {}

    public static int backup_rules = 2131492864;

    public static int data_extraction_rules = 2131492865;

    public static int network_security_config = 2131492866;
  }
}
