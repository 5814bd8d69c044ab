package com.commonsware.cwac.richedit;

public final class R {
    public static final class drawable {
        public static final int ic_action_format_dark=0x7f020080;
        public static final int ic_action_text_color_dark=0x7f020098;
    }
    public static final class id {
        public static final int cwac_richedittext_black=0x7f0c020f;
        public static final int cwac_richedittext_blue=0x7f0c020d;
        public static final int cwac_richedittext_bold=0x7f0c021b;
        public static final int cwac_richedittext_center=0x7f0c0219;
        public static final int cwac_richedittext_colors=0x7f0c021f;
        public static final int cwac_richedittext_effects=0x7f0c021d;
        public static final int cwac_richedittext_fonts=0x7f0c021e;
        public static final int cwac_richedittext_format=0x7f0c0214;
        public static final int cwac_richedittext_green=0x7f0c020e;
        public static final int cwac_richedittext_italic=0x7f0c021c;
        public static final int cwac_richedittext_mono=0x7f0c0217;
        public static final int cwac_richedittext_normal=0x7f0c0218;
        public static final int cwac_richedittext_opposite=0x7f0c021a;
        public static final int cwac_richedittext_red=0x7f0c020c;
        public static final int cwac_richedittext_sans=0x7f0c0216;
        public static final int cwac_richedittext_serif=0x7f0c0215;
        public static final int cwac_richedittext_strike=0x7f0c0211;
        public static final int cwac_richedittext_subscript=0x7f0c0213;
        public static final int cwac_richedittext_superscript=0x7f0c0212;
        public static final int cwac_richedittext_underline=0x7f0c0210;
    }
    public static final class menu {
        public static final int cwac_richedittext_colors=0x7f0d0001;
        public static final int cwac_richedittext_effects=0x7f0d0002;
        public static final int cwac_richedittext_entry=0x7f0d0003;
        public static final int cwac_richedittext_fonts=0x7f0d0004;
        public static final int cwac_richedittext_lines=0x7f0d0005;
        public static final int cwac_richedittext_main=0x7f0d0006;
    }
    public static final class string {
        public static final int app_name=0x7f09001d;
        public static final int black=0x7f09005b;
        public static final int blue=0x7f090059;
        public static final int bold=0x7f090042;
        public static final int bold_short=0x7f090043;
        public static final int center=0x7f090054;
        public static final int colors=0x7f090056;
        public static final int colors_short=0x7f090057;
        public static final int effects=0x7f09004d;
        public static final int effects_short=0x7f09004e;
        public static final int fonts=0x7f09004f;
        public static final int fonts_short=0x7f090050;
        public static final int format=0x7f090051;
        public static final int green=0x7f09005a;
        public static final int hello=0x7f090041;
        public static final int italic=0x7f090044;
        public static final int italic_short=0x7f090045;
        public static final int lines=0x7f090052;
        public static final int mono=0x7f09004c;
        public static final int normal=0x7f090053;
        public static final int opposite=0x7f090055;
        public static final int red=0x7f090058;
        public static final int sans=0x7f09004a;
        public static final int serif=0x7f09004b;
        public static final int strikethrough=0x7f090047;
        public static final int subscript=0x7f090049;
        public static final int superscript=0x7f090048;
        public static final int underline=0x7f090046;
    }
}
