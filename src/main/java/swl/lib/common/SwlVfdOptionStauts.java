package swl.lib.common;

import android.os.Parcel;

/**
 * 设置系统状态实体类
 */
public class SwlVfdOptionStauts {

    /**
     * network enable
     */
    public static final int NET_ON = 1;

    /**
     * network disable
     */
    public static final int NET_OFF = 2;

    /**
     * usb enable
     */
    public static final int USB_ON = 3;

    /**
     * usb disable
     */
    public static final int USB_OFF = 4;

    /**
     * hard disk enable
     */
    public static final int HDD_ON = 5;

    /**
     * hard disk disable
     */
    public static final int HDD_OFF = 6;

    /**
     * infrared enable
     */
    public static final int IR_ON = 7;

    /**
     * infrared disable
     */
    public static final int IR_OFF = 8;

    /**
     * high definition enable
     */
    public static final int HD_ON = 9;

    /**
     * high definition disable
     */
    public static final int HD_OFF = 10;

    /**
     * Screen dot enable
     */
    public static final int DOT_ON = 11;

    /**
     * Screen dot disable
     */
    public static final int DOT_OFF = 12;

    /**
     * right in enable
     */
    public static final int RIGHT_IN_ON = 13;

    /**
     * right in disable
     */
    public static final int RIGHT_IN_OFF = 14;

    /**
     * left back enable
     */
    public static final int LEFT_BACK_ON = 15;

    /**
     * left back disable
     */
    public static final int LEFT_BACK_OFF = 16;

    /**
     * play enable
     */
    public static final int START_ON = 17;

    /**
     * play disable
     */
    public static final int START_OFF = 18;

    /**
     * pause enable
     */
    public static final int PAUSE_ON = 19;

    /**
     * pause disable
     */
    public static final int PAUSE_OFF = 20;

    /**
     * stop enable
     */
    public static final int STOP_ON = 21;

    /**
     * stop disable
     */
    public static final int STOP_OFF = 22;

    /**
     * 设置VFD正常显示状态
     *
     * @param stauts {@link SwlVfdOptionStauts USB,NET}...
     * @return 服务返回值，调用失败返回-1
     */
    public static int setSystemOptionStauts(int stauts) {
        // This sends the same code 76 request as SwlVfd.setSystemOptionStauts. The constants come
        // in on/off pairs: an odd value switches an item on and the next even value switches it
        // off, for example NET_ON 1 and NET_OFF 2.
        int vfdDisPlayInfoRet = -1;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(stauts);

        try {
            SwlService.getInterface().getSwlService().transact(76, data, fn, 0);

            // The reply int is returned without interpretation. The -1 default remains only if the
            // transaction throws, and callers cannot tell it from a service that itself replies
            // -1.
            vfdDisPlayInfoRet = fn.readInt();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            data.recycle();
            fn.recycle();
        }

        return vfdDisPlayInfoRet;
    }
}
