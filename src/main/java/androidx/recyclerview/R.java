package androidx.recyclerview;

/**
 * Application-Specific R Class Ref Resources for RecyclerView.
 */
public final class R {
    private R() {
    }

    /**
     * Application-Specific R attr Class Ref Resources for RecyclerView.
     */
    public static final class attr {
        private attr() {
        }

        public static int fastScrollEnabled = 2130969046;
        public static int fastScrollHorizontalThumbDrawable = 2130969047;
        public static int fastScrollHorizontalTrackDrawable = 2130969048;
        public static int fastScrollVerticalThumbDrawable = 2130969049;
        public static int fastScrollVerticalTrackDrawable = 2130969050;
        public static int layoutManager = 2130969203;
        public static int recyclerViewStyle = 2130969500;
        public static int reverseLayout = 2130969506;
        public static int spanCount = 2130969564;
        public static int stackFromEnd = 2130969575;
    }

    /**
     * Application-Specific R dimen Class Ref Resources for RecyclerView.
     */
    public static final class dimen {
        private dimen() {
        }

        public static int fastscroll_default_thickness = 2131165331;
        public static int fastscroll_margin = 2131165332;
        public static int fastscroll_minimum_range = 2131165333;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165342;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165343;
        public static int item_touch_helper_swipe_escape_velocity = 2131165344;
    }

    /**
     * Application-Specific R id Class Ref Resources for RecyclerView.
     */
    public static final class id {
        private id() {
        }

        public static int item_touch_helper_previous_elevation = 2131362199;
    }

    /**
     * Application-Specific R styleable Class Ref Resources for RecyclerView.
     */
    public static final class styleable {
        private styleable() {
        }

        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969203, 2130969506, 2130969564, 2130969575};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
    }
}
