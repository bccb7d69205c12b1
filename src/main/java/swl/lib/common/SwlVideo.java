/*
 * Reads and sets video picture settings and output modes through transactions in the 900 range on
 * the native service. Getters return the reply's single int, or -999 if the call throws. Setters
 * write one int, read a status int and, on 0, a result string; a nonzero status returns null.
 * SCART support is decided locally from SwlConfig.getCustomerName, not by its own transaction.
 */
package swl.lib.common;

import android.os.Parcel;

/**
 * <b>SwlLib Video Api</b>
 * <p/>
 * 获取屏幕模式
 * 设置屏幕模式
 * 亮度，饱和度，对比度
 * 获取scart状态，设置scart模式
 */
public class SwlVideo {

    /**
     * 判定是否支持SCART输出
     *
     * @return 定制名称为span01时返回true，否则false
     */
    public static boolean getScartIsValid() {
        // Putting the literal first means a null customer name, which SwlConfig returns on
        // failure, gives false instead of throwing.
        return "span01".equals(SwlConfig.getCustomerName());
    }

    /**
     * 设置SCART Over视频输出
     *
     * @param outPutMode SCART Over视频输出通道
     * @return 服务返回的结果字符串，失败返回null
     */
    public static String setScartOutputMode(int outPutMode) {
        String scartOutPutInfo = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(outPutMode);
        try {
            // Code 900 with the mode as the only request int.
            SwlService.getInterface().getSwlService().transact(900, data, fn, 0);

            if (fn.readInt() == 0) {
                scartOutPutInfo = fn.readString();

            } else {
                return null;
            }
        } catch (Exception e) {
            // Unlike SwlConfig, the catch does not return. Execution falls through to the final
            // return with scartOutPutInfo still null, the same result as a nonzero status.
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return scartOutPutInfo;
    }

    /**
     * 获取当前视频对比度设置
     *
     * @return 当前视频对比度，调用失败返回-999
     */
    public static int getVideoContrast() {
        // -999 is kept only when transact or readInt throws before the reply int is read. A real
        // reply of -999 would look the same to callers.
        int videoContrastRet = -999;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Codes 911 to 914 are the getters for contrast, brightness, saturation and screen
            // mode; none sends request data.
            SwlService.getInterface().getSwlService().transact(911, data, fn, 0);

            videoContrastRet = fn.readInt();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return videoContrastRet;
    }

    /**
     * 获取视频亮度
     *
     * @return 当前视频亮度，调用失败返回-999
     */
    public static int getVideoBrightness() {
        int videoBrightnessRet = -999;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(912, data, fn, 0);
            videoBrightnessRet = fn.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return videoBrightnessRet;
    }

    /**
     * 获取视频饱和度
     *
     * @return 当前视频饱和度，调用失败返回-999
     */
    public static int getVideoSaturation() {
        int videoSaturationRet = -999;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(913, data, fn, 0);
            videoSaturationRet = fn.readInt();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return videoSaturationRet;
    }

    /**
     * 获取当前屏幕输出
     *
     * @return 当前屏幕输出模式，调用失败返回-999
     */
    public static int getScreenOutputMode() {
        int screenOutputModeRet = -999;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(914, data, fn, 0);
            screenOutputModeRet = fn.readInt();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return screenOutputModeRet;
    }

    /**
     * 设置屏幕输出
     *
     * @param outPutMode 输出通道
     * @return 服务返回的结果字符串，失败返回null
     */
    public static String setScreenOutputMode(int outPutMode) {
        String screenOutPutInfo = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(outPutMode);
        try {
            // Code 904 writes the requested mode and reads a status-then-string reply, like the
            // other setters.
            SwlService.getInterface().getSwlService().transact(904, data, fn, 0);
            if (fn.readInt() == 0) {
                screenOutPutInfo = fn.readString();

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }

        return screenOutPutInfo;
    }

    /**
     * 设置视频对比度
     *
     * @param newValue 视频对比度
     * @return 服务返回的结果字符串，失败返回null
     */
    public static String setVideoContrast(int newValue) {
        String videoContrast = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(newValue);
        try {
            // Codes 901 to 903 set contrast, brightness and saturation. Each sends the new value
            // as the only int.
            SwlService.getInterface().getSwlService().transact(901, data, fn, 0);

            if (fn.readInt() == 0) {
                videoContrast = fn.readString();

            } else {
                return null;
            }
        } catch (Exception e) {
            // On an exception the value stays null and reaches the return below, since this catch
            // does not return on its own.
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }
        return videoContrast;
    }

    /**
     * 设置视频亮度
     *
     * @param newValue 视频亮度
     * @return 服务返回的结果字符串，失败返回null
     */
    public static String setVideoBrightness(int newValue) {
        String videoBrightness = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(newValue);
        try {
            SwlService.getInterface().getSwlService().transact(902, data, fn, 0);

            if (fn.readInt() == 0) {
                videoBrightness = fn.readString();

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }
        return videoBrightness;
    }

    /**
     * 设置视频饱和度
     *
     * @param newValue 饱和度
     * @return 服务返回的结果字符串，失败返回null
     */
    public static String setVideoSaturation(int newValue) {
        String videoSaturation = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        data.writeInt(newValue);
        try {
            SwlService.getInterface().getSwlService().transact(903, data, fn, 0);

            if (fn.readInt() == 0) {
                videoSaturation = fn.readString();

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            fn.recycle();
        }
        return videoSaturation;
    }
}
