package com.pelberex.moonlight.resources;

public final class R
{

    public static final class drawable {
        public static final int notification_small_icon = 2131099840;
        public static final int notification_collapsed_background = 2131099836;
        public static final int notification_collapsed_icon_left = 2131099837;
        public static final int notification_collapsed_icon_right = 2131099838;

        private drawable() {
        }
    }

    public static final class id {
        public static final int notification_text = 2131165370;
        public static final int notification_collapsed_background_id = 2131165365;
        public static final int notification_collapsed_icon_left_id = 2131165366;
        public static final int notification_collapsed_icon_right_id = 2131165367;
        public static final int notification_title = 2131165371;

        private id() {
        }
    }

    public static final class integer {
        public static final int notification_lights_on = 2131230728;
        public static final int notification_lights_off = 2131230727;
        public static final int notification_lights_color = 2131230726;
        public static final int notification_icon_color = 2131230725;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_collapsed = 2131361846;

        private layout() {
        }
    }

    public static final class string {
        public static final int notification_channel_name = 2131558481;
        public static final int notification_channel_description = 2131558480;

        private string() {
        }
    }



    private R() {
    }
}
