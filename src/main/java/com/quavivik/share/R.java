package com.quavivik.share;

public final class R {
    public static final class anim {

        public static final int nothing = 0x7f040014;

        public static final int push_bottom_in = 0x7f040016;

        public static final int push_bottom_out = 0x7f040017;

        public static final int push_left_in = 0x7f040018;

        public static final int push_right_out = 0x7f04001b;
    }

    public static final class drawable {

        public static final int bg_default_action = 0x7f020064;

        public static final int btn_share_line_normal = 0x7f020085;

        public static final int btn_share_line_pressed = 0x7f020086;

        public static final int btn_share_pyq_normal = 0x7f020087;

        public static final int btn_share_pyq_pressed = 0x7f020088;

        public static final int btn_share_qq_normal = 0x7f020089;

        public static final int btn_share_qq_pressed = 0x7f02008a;

        public static final int btn_share_qzone_normal = 0x7f02008b;

        public static final int btn_share_qzone_pressed = 0x7f02008c;

        public static final int btn_share_sina_normal = 0x7f02008d;

        public static final int btn_share_sina_pressed = 0x7f02008e;

        public static final int btn_share_tencent_normal = 0x7f02008f;

        public static final int btn_share_tencent_pressed = 0x7f020090;

        public static final int btn_share_wechat_normal = 0x7f020091;

        public static final int btn_share_wechat_pressed = 0x7f020092;

        public static final int hjs__btn_back = 0x7f0200d7;

        public static final int hjs__btn_back_pressed = 0x7f0200d8;

        public static final int hjs_common_bar = 0x7f0200d9;

        public static final int hjs_shadow_down = 0x7f0200da;

        public static final int xml_hjs_btn_back = 0x7f02024a;

        public static final int xml_hjs_btn_line = 0x7f02024b;

        public static final int xml_hjs_btn_qq_friend = 0x7f02024c;

        public static final int xml_hjs_btn_qq_zone = 0x7f02024d;

        public static final int xml_hjs_btn_weibo_sina = 0x7f02024e;

        public static final int xml_hjs_btn_weibo_tencent = 0x7f02024f;

        public static final int xml_hjs_btn_weixin_friend = 0x7f020250;

        public static final int xml_hjs_btn_weixin_timeline = 0x7f020251;
    }

    public static final class id {

        public static final int cancel_view = 0x7f0c019a;

        public static final int hjs_left_back_btn = 0x7f0c009c;

        public static final int hjs_qq_frient = 0x7f0c009f;

        public static final int hjs_qq_zone = 0x7f0c00a0;

        public static final int hjs_weibo_sina = 0x7f0c00a1;

        public static final int hjs_wexin_friend_btn = 0x7f0c009d;

        public static final int hjs_wexin_timline_btn = 0x7f0c009e;

        public static final int item_extra_view = 0x7f0c0199;

        public static final int item_icon = 0x7f0c0190;

        public static final int item_qq_friend = 0x7f0c0197;

        public static final int item_qq_zone = 0x7f0c0198;

        public static final int item_sina_weibo = 0x7f0c0196;

        public static final int item_title = 0x7f0c0191;

        public static final int item_wx_circle = 0x7f0c0195;

        public static final int item_wx_friend = 0x7f0c0194;

        public static final int share_panel_dialog = 0x7f0c0192;

        public static final int share_title = 0x7f0c0193;
    }

    public static final class layout {

        public static final int activity_hjshare = 0x7f03001d;

        public static final int main = 0x7f03004a;

        public static final int share_entry_layout = 0x7f030074;

        public static final int share_item_view = 0x7f030075;

        public static final int share_panel_dialog = 0x7f030076;

        public static final int share_panel_view = 0x7f030077;
    }

    public static final class string {

        public static final int app_name = 0x7f05002f;

        public static final int authorize_wrong = 0x7f050033;

        public static final int error_tryagain = 0x7f05004b;

        public static final int hjs_errcode_cancel = 0x7f050057;

        public static final int hjs_errcode_deny = 0x7f050058;

        public static final int hjs_errcode_success = 0x7f050059;

        public static final int hjs_errcode_unknown = 0x7f05005a;

        public static final int hjs_line = 0x7f05005b;

        public static final int hjs_no_line = 0x7f05005c;

        public static final int hjs_no_qq = 0x7f05005d;

        public static final int hjs_no_qq_zone = 0x7f05005e;

        public static final int hjs_no_weibo_sina = 0x7f05005f;

        public static final int hjs_no_weibo_tencent = 0x7f050060;

        public static final int hjs_no_weixin = 0x7f050061;

        public static final int hjs_qq_frient = 0x7f050062;

        public static final int hjs_qq_zone = 0x7f050063;

        public static final int hjs_send_img_file_not_exist = 0x7f050064;

        public static final int hjs_share = 0x7f050065;

        public static final int hjs_to_social_network = 0x7f050066;

        public static final int hjs_to_weixin = 0x7f050067;

        public static final int hjs_weibo_sina = 0x7f050068;

        public static final int hjs_weibo_tencent = 0x7f050069;

        public static final int hjs_weixin_friend = 0x7f05006a;

        public static final int hjs_weixin_timeline = 0x7f05006b;

        public static final int msg_request_img_error = 0x7f0500ac;

        public static final int msg_share_cancel = 0x7f0500ad;

        public static final int msg_share_fail = 0x7f0500ae;

        public static final int msg_share_prepare = 0x7f0500af;

        public static final int msg_share_success = 0x7f0500b0;

        public static final int msg_weibo_app_no_share_function = 0x7f0500b1;

        public static final int txt_button_cancel = 0x7f050112;
    }

    public static final class style {

        public static final int AppTheme = 0x7f07009f;

        public static final int DialogPanel = 0x7f0700d2;

        public static final int DialogPanelAnimation = 0x7f0700d3;

        public static final int HJShare_Transparent = 0x7f0700d5;
    }

}
