/*
 * Stand-in for the resource ids of the kankan android-wheel library (see widget/WheelView): the
 * names that the app reads from it, with the values that the app's R classes give them.
 */
package kankan.wheel;

public final class R {
	public static final class id {
		public static final int tv_title = 0x7f080072;
	}
	public static final class style {
		public static final int wheel_anim = 0x7f070000;
	}
}
