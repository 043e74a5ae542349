package com.mirolor.uktv;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_loginbackground=0x7f060001;
        public static final int color_logintitle=0x7f060000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int iphone01_index_bg=0x7f020001;
        public static final int iphone03_menu_bg=0x7f020002;
        public static final int iphone_01_sub=0x7f020003;
        public static final int iphone_02_sub=0x7f020004;
        public static final int iphone_06_sub=0x7f020005;
        public static final int iphone_07_sub=0x7f020006;
        public static final int iphone_08_sub=0x7f020007;
        public static final int iphone_main=0x7f020008;
        public static final int item0=0x7f020009;
        public static final int mask_01=0x7f02000a;
        public static final int mask_02=0x7f02000b;
        public static final int mask_03=0x7f02000c;
        public static final int mask_07=0x7f02000d;
        public static final int mask_08=0x7f02000e;
        public static final int mask_09=0x7f02000f;
    }
    public static final class id {
        public static final int ImageView01=0x7f070005;
        public static final int LoginButton=0x7f070019;
        public static final int LoginPassword=0x7f070018;
        public static final int MainTitle=0x7f070001;
        public static final int RelativeLayout01=0x7f070016;
        public static final int SearchButton=0x7f07001c;
        public static final int SearchText=0x7f07001b;
        public static final int SingerName=0x7f07001a;
        public static final int SongListView=0x7f07001d;
        public static final int SongName=0x7f07001e;
        public static final int TextView01=0x7f070006;
        public static final int btn_cutsong=0x7f07000e;
        public static final int btn_effect1=0x7f070012;
        public static final int btn_effect2=0x7f070013;
        public static final int btn_effect3=0x7f070014;
        public static final int btn_effect4=0x7f070015;
        public static final int btn_musicdown=0x7f070009;
        public static final int btn_musicup=0x7f070008;
        public static final int btn_mute=0x7f070010;
        public static final int btn_pause=0x7f07000f;
        public static final int btn_switch=0x7f070011;
        public static final int btn_tonedown=0x7f07000d;
        public static final int btn_tonestandard=0x7f07000c;
        public static final int btn_toneup=0x7f07000b;
        public static final int frameLayout1=0x7f070000;
        public static final int itemView=0x7f070002;
        public static final int maskView=0x7f070003;
        public static final int roomlogin_info=0x7f070017;
        public static final int submenuView=0x7f070004;
        public static final int textView1=0x7f070007;
        public static final int textView2=0x7f07000a;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int nine_item=0x7f030001;
        public static final int roomcontrol=0x7f030002;
        public static final int roomlogin=0x7f030003;
        public static final int singerlistitem=0x7f030004;
        public static final int songlist=0x7f030005;
        public static final int songlistitem=0x7f030006;
    }
    public static final class string {
        public static final int addsong=0x7f05001c;
        public static final int app_name=0x7f050004;
        public static final int app_title=0x7f050002;
        public static final int btntitle_tonestandard=0x7f050018;
        public static final int cutsong=0x7f05000e;
        public static final int hello=0x7f050003;
        public static final int insertsong=0x7f05001d;
        public static final int loading=0x7f05001b;
        public static final int menu_exit=0x7f050016;
        public static final int menu_roomcontrol=0x7f050017;
        public static final int message_errorpassword=0x7f05000b;
        public static final int message_noserver=0x7f050006;
        public static final int message_nowifi=0x7f050005;
        public static final int musicvolume=0x7f05000c;
        public static final int mute=0x7f050010;
        public static final int order_by_alphabet=0x7f05001a;
        public static final int order_by_playcount=0x7f050019;
        public static final int pause=0x7f05000f;
        public static final int roomlogin_button=0x7f050000;
        public static final int roomlogin_info=0x7f050001;
        public static final int soundeffect1=0x7f050012;
        public static final int soundeffect2=0x7f050013;
        public static final int soundeffect3=0x7f050014;
        public static final int soundeffect4=0x7f050015;
        public static final int switch_ori_mus=0x7f050011;
        public static final int text_searchbutton=0x7f050008;
        public static final int tip_inputpassword=0x7f05000a;
        public static final int tip_searchsong=0x7f050009;
        public static final int title_error=0x7f050007;
        public static final int tone_up_down=0x7f05000d;
    }
    public static final class xml {
        public static final int ui_chs=0x7f040000;
        public static final int ui_cht=0x7f040001;
    }
}
