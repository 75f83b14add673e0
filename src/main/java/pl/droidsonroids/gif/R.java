package pl.droidsonroids.gif;

public final class R {

    public static final class attr {
        public static final int gifSource=0x7f0101b8;
        public static final int isOpaque=0x7f0101b9;
        public static final int freezesAnimation=0x7f0101ba;
    }


    public static final class string {
        /** 定义字符串资源值
         */
        public static final int app_name=0x7f0b0189;
    }


    public static final class styleable {


        public static final int[] GifTextureView={
                0x7f0101b8,0x7f0101b9
        };
        /**
         <p>This symbol is the offset where the {@link R.attr#gifSource}
         attribute's value can be found in the {@link #GifTextureView} array.


         @attr ref app:gifSource
         */
        public static final int GifTextureView_gifSource=0;
        /**
         <p>This symbol is the offset where the {@link R.attr#isOpaque}
         attribute's value can be found in the {@link #GifTextureView} array.


         @attr ref app:isOpaque
         */
        public static final int GifTextureView_isOpaque=1;
        /** Attributes that can be used with a GifView.
         */
        public static final int[] GifView={
                0x7f0101ba
        };
        /**
         <p>This symbol is the offset where the {@link R.attr#freezesAnimation}
         attribute's value can be found in the {@link #GifView} array.


         @attr ref app:freezesAnimation
         */
        public static final int GifView_freezesAnimation=0;
    }
}
