/*
 * Queries set-top box and dongle identifiers, runs ping, RTC and event checks, and fetches
 * authentication and user details from the native service. Each method makes one binder
 * transaction with a fixed code and follows the SwlConfig pattern: obtain two Parcels, write any
 * arguments, transact, read a status int, and read strings only on status 0. Both parcels are
 * recycled in finally. Failures give null for strings and objects and false for booleans.
 */
package swl.lib.common;

import android.os.Parcel;

/**
 * <b>SwlLib 设备信息</b>
 * <p/>
 * 获取机顶盒设备号,接收卡设备号,机顶盒MAC等相关信息
 * 获取拨测sys命令是否可用
 * ping命令
 */
public class SwlDeviceInfo {
    private static final String TAG = "SOWELL-DeviceInfo";

    public static String getStbSn() {
        String stbSn = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Code 5 with an empty request, reading the serial string on status 0.
            SwlService.getInterface().getSwlService().transact(5, data, fn, 0);

            if (fn.readInt() == 0) {
                stbSn = fn.readString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            data.recycle();
            fn.recycle();
        }
        return stbSn;
    }

    public static String getStbMac() {
        String stbMac = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Code 6, same reply layout as getStbSn.
            SwlService.getInterface().getSwlService().transact(6, data, fn, 0);

            if (fn.readInt() == 0) {
                stbMac = fn.readString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            data.recycle();
            fn.recycle();
        }
        return stbMac;
    }

    /**
     * 判断CA dongle 设备是否完好
     *
     * @return 设备可用: true / 硬件异常(非ca dongle板卡) : false
     */
    public static boolean getDongleIsValid() {
        boolean dongleIsValid;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(7, data, fn, 0);

            // For the boolean checks the reply carries only a status: 0 maps to true and anything
            // else to false. An exception also gives false, so a caller cannot tell a failed call
            // from a negative answer.
            if (fn.readInt() == 0) {
                dongleIsValid = true;
            } else {
                dongleIsValid = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return dongleIsValid;
    }

    /**
     * 获取CA Dongle 设备号
     *
     * @return Dongle 设备号
     */
    public static String getDongleSn() {
        // The empty initial value is never returned. Success replaces it with the read string, and
        // every failure path returns null instead.
        String dongleSn = "";
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(8, data, fn, 0);

            if (fn.readInt() == 0) {
                dongleSn = fn.readString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return dongleSn;
    }

    /**
     * 检测当前平台是否支持ping命令
     *
     * @param count 传给服务的设备编号
     * @return boolean 服务返回0时为true
     */
    public static boolean testPingCmdIsValid(int count) {
        boolean pingIsSupport = false;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // count is written as the only request int for code 13.
        data.writeInt(count);
        try {
            SwlService.getInterface().getSwlService().transact(13, data, fn, 0);

            if (fn.readInt() == 0) {
                pingIsSupport = true;
            } else {
                pingIsSupport = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return pingIsSupport;
    }

    /**
     * 启动RTC检测
     *
     * @return boolean
     */
    public static boolean testRtcCmd() {
        boolean testRtc = false;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Code 14 with no request data; success is judged by status 0 alone.
            SwlService.getInterface().getSwlService().transact(14, data, fn, 0);

            if (fn.readInt() == 0) {
                testRtc = true;
            } else {
                testRtc = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return testRtc;
    }

    /**
     * 启动Event检测
     *
     * @return boolean
     */
    public static boolean testEventCmd() {
        boolean testEvent = false;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Code 15, handled exactly like testRtcCmd.
            SwlService.getInterface().getSwlService().transact(15, data, fn, 0);

            if (fn.readInt() == 0) {
                testEvent = true;
            } else {
                testEvent = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return testEvent;
    }

    /**
     * 获取机顶盒入网(认证)信息
     *
     * @param authKey 需要获取的入网信息key值
     * @return 返回入网信息，失败返回null
     */
    public static String getAuthenticationInfo(String authKey) {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();

        // The caller's process id is written first and the key after it, so the request is pid
        // then authKey.
        int pid = android.os.Process.myPid();
        data.writeInt(pid);
        data.writeString(authKey);
        String authInfo = null;

        try {
            SwlService.getInterface().getSwlService().transact(16, data, fn, 0);
            if (fn.readInt() == 0) {
                authInfo = fn.readString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            data.recycle();
            fn.recycle();
        }
        return authInfo;
    }

    /**
     * 获得所有入网信息
     *
     * @return 入网信息，失败返回null
     */
    public static String getAuthenticationInfo() {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int pid = android.os.Process.myPid();
        data.writeInt(pid);
        String authInfo = null;

        try {
            // Uses the same code 16 as the keyed overload but sends only the pid, with no key
            // string after it. The reply has the same status-then-string layout.
            SwlService.getInterface().getSwlService().transact(16, data, fn, 0);

            if (fn.readInt() == 0) {
                authInfo = fn.readString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            data.recycle();
            fn.recycle();
        }

        return authInfo;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息，失败返回null
     */
    public UserInfo getUserInfo() {
        // This is an instance method, unlike the other queries, so it needs a SwlDeviceInfo object
        // to be called.
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // Created before the call. On status 0 it receives user and then password in reply order;
        // otherwise null is returned and this object is dropped.
        UserInfo mUserInfo = new UserInfo();

        try {
            SwlService.getInterface().getSwlService().transact(17, data, fn, 0);

            if (fn.readInt() == 0) {
                String user = fn.readString();
                String password = fn.readString();

                mUserInfo.user = user;
                mUserInfo.password = password;

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            data.recycle();
            fn.recycle();
        }
        return mUserInfo;
    }

    /**
     * 用户信息实体
     */
    public static class UserInfo {

        /**
         * user名称
         */
        public String user;

        /**
         * password名称
         */
        public String password;
    }


}
