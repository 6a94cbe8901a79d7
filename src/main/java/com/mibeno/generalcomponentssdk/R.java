package com.mibeno.generalcomponentssdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cornerPosition = 2130968899;
        public static final int roundRadius = 2130969404;
        public static final int roundRadiusHalfHeight = 2130969405;
        public static final int shadowColor = 2130969419;
        public static final int shadowOffsetX = 2130969420;
        public static final int shadowOffsetY = 2130969421;
        public static final int shadowRadius = 2130969422;
        public static final int viewAlpha = 2130969643;
        public static final int viewColor = 2130969644;
        public static final int viewOrientation = 2130969646;
        public static final int viewShape = 2130969647;

        private attr() {
        }
    }

    public static final class color {
        public static final int general_blue = 2131099802;
        public static final int general_red = 2131099803;
        public static final int general_shadow_color = 2131099804;

        private color() {
        }
    }

    public static final class drawable {
        public static final int shape_general_assistant_bg = 2131231074;
        public static final int shape_general_oval_red = 2131231075;

        private drawable() {
        }
    }

    public static final class id {
        public static final int TO_LEFT = 2131361806;
        public static final int TO_RIGHT = 2131361807;
        public static final int all = 2131361917;
        public static final int bottom = 2131361960;
        public static final int bottomLeft = 2131361961;
        public static final int bottomRight = 2131361962;
        public static final int ctl_drag_center_view = 2131362028;
        public static final int ctl_drag_list = 2131362029;
        public static final int general_image_url = 2131362112;
        public static final int half_rectangle = 2131362122;
        public static final int iv_arrow = 2131362147;
        public static final int iv_close = 2131362149;
        public static final int iv_drag_list_icon = 2131362150;
        public static final int iv_float_cross_promotion_icon = 2131362151;
        public static final int iv_game_center_icon = 2131362152;
        public static final int iv_game_icon = 2131362153;
        public static final int iv_history = 2131362154;
        public static final int iv_thumb_up = 2131362156;
        public static final int left = 2131362164;
        public static final int oval = 2131362263;
        public static final int rectangle = 2131362291;
        public static final int right = 2131362299;
        public static final int rv_container_games = 2131362305;
        public static final int rv_games = 2131362306;
        public static final int sv_back_to_home = 2131362370;
        public static final int sv_close_bg = 2131362371;
        public static final int sv_container_games_bg = 2131362372;
        public static final int sv_copy_url = 2131362373;
        public static final int sv_refresh_bg = 2131362374;
        public static final int sv_thumb_up = 2131362375;
        public static final int top = 2131362421;
        public static final int topLeft = 2131362422;
        public static final int topRight = 2131362424;
        public static final int tv_no_data_tips = 2131362450;
        public static final int tv_thumb_up_count = 2131362453;
        public static final int v_red_point = 2131362465;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_general_assistant_container_game_item = 2131558489;
        public static final int layout_general_assistant_dialog = 2131558490;
        public static final int layout_general_assistant_drag_view = 2131558491;
        public static final int layout_general_cross_promotion_drag_view = 2131558492;
        public static final int layout_general_cross_promotion_float_ad = 2131558493;
        public static final int layout_general_drag_list_item = 2131558494;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int icon_general_add_home_screen = 2131689498;
        public static final int icon_general_arrow_right = 2131689499;
        public static final int icon_general_assistant_logo = 2131689500;
        public static final int icon_general_close = 2131689501;
        public static final int icon_general_default_game = 2131689502;
        public static final int icon_general_history = 2131689503;
        public static final int icon_general_homepage = 2131689504;
        public static final int icon_general_link = 2131689505;
        public static final int icon_general_logo = 2131689506;
        public static final int icon_general_refresh = 2131689507;
        public static final int icon_general_thumb_up = 2131689508;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int GeneralBottomSheetStyle = 2131951924;
        public static final int GeneralSheetStyle = 2131951925;

        private style() {
        }
    }

    public static final class styleable {
        public static final int GeneralShadowView_cornerPosition = 0;
        public static final int GeneralShadowView_roundRadius = 1;
        public static final int GeneralShadowView_roundRadiusHalfHeight = 2;
        public static final int GeneralShadowView_shadowColor = 3;
        public static final int GeneralShadowView_shadowOffsetX = 4;
        public static final int GeneralShadowView_shadowOffsetY = 5;
        public static final int GeneralShadowView_shadowRadius = 6;
        public static final int GeneralShadowView_viewAlpha = 7;
        public static final int GeneralShadowView_viewColor = 8;
        public static final int GeneralShadowView_viewOrientation = 9;
        public static final int GeneralShadowView_viewShape = 10;
        public static final int[] GeneralShadowView = {2130968899, 2130969404, 2130969405, 2130969419, 2130969420, 2130969421, 2130969422, 2130969643, 2130969644, 2130969646, 2130969647};

        private styleable() {
        }
    }
}
