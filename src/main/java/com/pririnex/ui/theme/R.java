package com.pririnex.ui.theme;

public final class R {
    public static final class color {
        public static final int Black=0x7f070012;
        public static final int Black2=0x7f070000;
        public static final int Black3=0x7f070001;
        public static final int Black4=0x7f070002;
        public static final int Blue=0x7f070005;
        public static final int Blue2=0x7f070006;
        public static final int Blue3=0x7f070007;
        public static final int Brown=0x7f07000d;
        public static final int Gray=0x7f070009;
        public static final int Gray2=0x7f07000a;
        public static final int Gray3=0x7f07000b;
        public static final int Gray4=0x7f07000c;
        public static final int Green=0x7f070008;
        public static final int HalfBlack=0x7f070010;
        public static final int HalfBlue=0x7f07000f;
        public static final int HalfWhite=0x7f070004;
        public static final int LightBlue=0x7f070013;
        public static final int TanBlue=0x7f070016;
        public static final int Transparent=0x7f070017;
        public static final int White=0x7f070003;
        public static final int Whiter2=0x7f070015;
        public static final int WhiterBackground=0x7f070014;
        public static final int Yellow=0x7f07000e;
        public static final int background=0x7f070018;
        public static final int blue=0x7f070028;
        public static final int blue1=0x7f07001c;
        public static final int blue3=0x7f07001d;
        public static final int blue4=0x7f07001e;
        public static final int boxBackground=0x7f070030;
        public static final int boxBorder=0x7f070031;
        public static final int brown1=0x7f07001b;
        public static final int cBox1=0x7f07002e;
        public static final int cBox2=0x7f07002f;
        public static final int color0=0x7f07001f;
        public static final int color1=0x7f070020;
        public static final int color2=0x7f070021;
        public static final int color3=0x7f070022;
        public static final int color4=0x7f070023;
        public static final int color5=0x7f070024;
        public static final int down_color=0x7f070011;
        public static final int green=0x7f070029;
        public static final int green1=0x7f07001a;
        public static final int green2=0x7f07002a;
        public static final int levelColor=0x7f07002d;
        public static final int red=0x7f07002b;
        public static final int tabDark=0x7f070026;
        public static final int tabMedium=0x7f070025;
        public static final int tabTransparent=0x7f070027;
        public static final int transparent=0x7f07002c;
        public static final int while1=0x7f070019;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int bbox=0x7f020009;
        public static final int black_button_bg=0x7f020024;
        public static final int blue_button_bg=0x7f020025;
        public static final int box=0x7f020027;
        public static final int box_border=0x7f020029;
        public static final int brown_button_bg=0x7f02002a;
        public static final int clickable=0x7f02002f;
        public static final int gray2_button_bg=0x7f02006f;
        public static final int gray3_button_bg=0x7f020070;
        public static final int gray4_button_bg=0x7f020071;
        public static final int gray_button_bg=0x7f020072;
        public static final int green_b_button_bg=0x7f020073;
        public static final int green_bg=0x7f020074;
        public static final int green_button_bg=0x7f020075;
        public static final int ic_back=0x7f0200cf;
        public static final int ic_exit=0x7f0200d5;
        public static final int ic_launcher=0x7f0200db;
        public static final int ic_more=0x7f0200de;
        public static final int ic_power=0x7f0200e6;
        public static final int ic_social_person=0x7f0200e9;
        public static final int list_bg=0x7f02011c;
        public static final int next2=0x7f020121;
        public static final int panelbox=0x7f020124;
        public static final int qrcode=0x7f020125;
        public static final int t_button_bg=0x7f020138;
        public static final int tran_button_bg=0x7f020139;
        public static final int transparent_button_bg=0x7f02013a;
        public static final int white_button_bg=0x7f020142;
        public static final int yuan=0x7f020143;
        public static final int yuan_bg=0x7f020144;
        public static final int yuan_bg2=0x7f020145;
        public static final int yuan_blank=0x7f020146;
    }
    public static final class id {
        public static final int button1=0x7f0a0043;
        public static final int more=0x7f0a01ed;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int blank_layout=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f0d0002;
    }
    public static final class string {
        public static final int action_settings=0x7f050003;
        public static final int app_name=0x7f050002;
        public static final int hello_world=0x7f050004;
    }
    public static final class style {
        /** Base application theme. 
        */
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme. 
        */
        public static final int AppTheme=0x7f060001;
    }
}
