/*
 * Groups the camera control settings (flash, self-timer, shadow, vignette, blur and lens facing)
 * as enums whose constants each carry the drawable id of the icon for that setting. Every enum
 * stores its id through its constructor. FlashMode, TimerMode, ShadowMode and BlurMode hand the id
 * out through getResId, while VignetteStyle and CameraFacing keep it private.
 */
package fortune.camera.makemeselfiecamera.activity;

import fortune.camera.makemeselfiecamera.R;

/**
 * 相机控制相关的option
 */

public class CameraOptions {


    /**
     * 闪光灯
     */
	public enum FlashMode {
		// OFF 关闭 OPEN 开启
		OFF(R.drawable.img_flashoff), OPEN(R.drawable.img_flashon);

		/**
		 * Set once by the constructor from the constant's declaration; for example, OFF holds
		 * R.drawable.img_flashoff.
		 */
		private int resId;

		FlashMode(int resId) {
			this.resId = resId;
		}

        public int getResId() {
            return resId;
        }
    }


    /**
     * 时间
     */
    public enum TimerMode {
        /**
         * Declaration order runs from no delay up to ten seconds, so ordinal() and values() follow
         * that order.
         */
        TAKE_NOW(R.drawable.img_timer),
        DELAY_3(R.drawable.img_timer_3),
        DELAY_5(R.drawable.img_timer_5),
        DELAY_10(R.drawable.img_timer_10);
        private int resId;
        private TimerMode(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * 效果
     */

    public enum ShadowMode {
        NONE(R.drawable.img_shadowoff),
        ON(R.drawable.img_shadowon);

        private int resId;

        ShadowMode(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    public enum VignetteStyle {
        NONE(R.drawable.img_none),
        VIGNETTE(R.drawable.img_vignette),
        DEPTH_1(R.drawable.img_depth_1),
        DEPTH_2(R.drawable.img_depth_2);
        private int resId;

        VignetteStyle(int resId) {
            this.resId = resId;
        }

    }


    /**
     * There are three blur levels, with NONE first, and each is tied to its own icon.
     */
    public enum BlurMode {
        NONE(R.drawable.img_blurryoff),
        BLUR_1(R.drawable.img_blurry1),
        BLUR_2(R.drawable.img_blurry2);

        private int resId;

        BlurMode(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * 摄像头朝向
     */
    public enum CameraFacing {
        // FRONT 前置摄像头 POSTPOSITION 后置摄像头
        FRONT(R.drawable.img_set_camerazheng), POSTPOSITION(R.drawable.img_set_camerabei);
        private int resId;

        CameraFacing(int resId) {
            this.resId = resId;
        }
    }
}
