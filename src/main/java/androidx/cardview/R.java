package androidx.cardview;

public final class R {
   private R() {}

   public static final class attr {
      public static int cardBackgroundColor;
      public static int cardCornerRadius;
      public static int cardElevation;
      public static int cardMaxElevation;
      public static int cardPreventCornerOverlap;
      public static int cardUseCompatPadding;
      public static int cardViewStyle;
      public static int contentPadding;
      public static int contentPaddingBottom;
      public static int contentPaddingLeft;
      public static int contentPaddingRight;
      public static int contentPaddingTop;

      static {
         cardBackgroundColor = 2130903349;
         cardCornerRadius = 2130903350;
         cardElevation = 2130903351;
         cardMaxElevation = 2130903352;
         cardPreventCornerOverlap = 2130903353;
         cardUseCompatPadding = 2130903354;
         cardViewStyle = 2130903355;
         contentPadding = 2130903370;
         contentPaddingBottom = 2130903371;
         contentPaddingLeft = 2130903372;
         contentPaddingRight = 2130903373;
         contentPaddingTop = 2130903374;
      }

      private attr() {}
   }

   public static final class color {
      public static int cardview_dark_background;
      public static int cardview_light_background;
      public static int cardview_shadow_end_color;
      public static int cardview_shadow_start_color;

      static {
         cardview_dark_background = 2131034220;
         cardview_light_background = 2131034221;
         cardview_shadow_end_color = 2131034222;
         cardview_shadow_start_color = 2131034223;
      }

      private color() {}
   }

   public static final class dimen {
      public static int cardview_compat_inset_shadow;
      public static int cardview_default_elevation;
      public static int cardview_default_radius;

      static {
         cardview_compat_inset_shadow = 2131100468;
         cardview_default_elevation = 2131100469;
         cardview_default_radius = 2131100470;
      }

      private dimen() {}
   }

   public static final class style {
      public static int Base_CardView;
      public static int CardView;
      public static int CardView_Dark;
      public static int CardView_Light;

      static {
         Base_CardView = 2131558773;
         CardView = 2131558774;
         CardView_Dark = 2131558775;
         CardView_Light = 2131558776;
      }

      private style() {}
   }

   public static final class styleable {
      public static final int[] CardView;
      public static final int CardView_android_minHeight = 1;
      public static final int CardView_android_minWidth = 0;
      public static final int CardView_cardBackgroundColor = 2;
      public static final int CardView_cardCornerRadius = 3;
      public static final int CardView_cardElevation = 4;
      public static final int CardView_cardMaxElevation = 5;
      public static final int CardView_cardPreventCornerOverlap = 6;
      public static final int CardView_cardUseCompatPadding = 7;
      public static final int CardView_contentPadding = 8;
      public static final int CardView_contentPaddingBottom = 9;
      public static final int CardView_contentPaddingLeft = 10;
      public static final int CardView_contentPaddingRight = 11;
      public static final int CardView_contentPaddingTop = 12;

      static {
         CardView = new int[]{16843071, 16843072, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708};
      }

      private styleable() {}
   }
}
