/*
 * Sends front-panel display commands to the native service. A status code goes through transaction
 * 76, and a channel number, status and name go through transaction 64. Each method returns the int
 * the service replies with, or -1 if the transaction throws.
 */
package swl.lib.common;

import android.os.Parcel;

/**
 * <b>SwlLib Vfd</b>
 * <p/>
 * 设置VFD正常显示状态
 * 设置VFD显示信息
 */
public class SwlVfd {

    /**
     * 设置VFD正常显示状态(停止、开始等)
     *
     * @param stauts {@link SwlVfdOptionStauts USB,NET...}
     * @return 服务返回值，调用失败返回-1
     */
    public static int setSystemOptionStauts(int stauts) {

        int vfdDisPlayInfoRet = -1;

        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(stauts);

        try {
            SwlService.getInterface().getSwlService().transact(76, data, fn, 0);

            // The whole reply is this single int; there is no separate status field as in the
            // string getters.
            vfdDisPlayInfoRet = fn.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return vfdDisPlayInfoRet;
    }

    /**
     * 设置VFD显示信息
     *
     * @param channelNumber 显示通道位
     * @param channelName   显示频道名称
     * @param status        显示状态
     * @return 服务返回值，调用失败返回-1
     */
    public static int setDisplayMessage(int channelNumber, String channelName, int status) {
        int setDisPlayMessageRet = -1;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // Written as channelNumber, status, channelName, which differs from the parameter order.
        // The service reads these fields by position.
        data.writeInt(channelNumber);
        data.writeInt(status);
        data.writeString(channelName);
        try {
            SwlService.getInterface().getSwlService().transact(64, data, fn, 0);
            setDisPlayMessageRet = fn.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return setDisPlayMessageRet;
    }
}
