/*
 * Reads configuration strings and a per-function flag from the native service that SwlService
 * returns, using one binder transaction per method. Each method obtains a request and a reply
 * Parcel, sends a fixed transaction code, reads a status int and, for string queries, reads a
 * string only when that status is 0. A nonzero status or any exception gives null, or false in
 * isFunctionEnadble. Both parcels are recycled in finally on every path.
 */
package swl.lib.common;

import android.os.Parcel;

/**
 * <b>SwlLib 配置</b>
 * <p/>
 * 获取硬件支持，系统版本，定制名称等相关信息
 */
public class SwlConfig {

    public static String getHelloVersion() {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        String helloVersion = null;
        try {
            // getSwlService can return null when the native service is not registered. The
            // resulting NullPointerException lands in the catch below, and the method returns
            // null.
            SwlService.getInterface().getSwlService().transact(1, data, fn, 0);

            // The reply is a status int followed by the string. Parcel reads are positional, so
            // the status must be read first.
            if (fn.readInt() == 0) {
                helloVersion = fn.readString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // finally also runs on the early return null paths, so the parcels go back to the pool
            // however the method exits.
            data.recycle();
            fn.recycle();
        }
        return helloVersion;
    }

    public static String getHandwareVersion() {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        String hardwarVersion = null;

        try {
            // Code 12 with an empty request, and the same status-then-string reply as the other
            // getters.
            SwlService.getInterface().getSwlService().transact(12, data, fn, 0);

            if (fn.readInt() == 0) {
                hardwarVersion = fn.readString();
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
        return hardwarVersion;
    }

    public static String getSystemVersion() {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        String mversion = null;
        try {
            SwlService.getInterface().getSwlService().transact(2, data, fn, 0);

            if (fn.readInt() == 0) {
                mversion = fn.readString();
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
        return mversion;
    }

    public static String getCustomerName() {
        // Left unassigned because every path either sets it on status 0 or returns earlier, which
        // satisfies definite assignment for the final return.
        String customerName;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(3, data, fn, 0);
            if (fn.readInt() == 0) {
                customerName = fn.readString();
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

        return customerName;
    }

    public static String getProductName() {
        String productname = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            SwlService.getInterface().getSwlService().transact(4, data, fn, 0);

            if (fn.readInt() == 0) {
                productname = fn.readString();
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
        return productname;
    }

    /**
     * @param functionId 功能枚举ID
     * @return 是否使能
     */
    public static boolean isFunctionEnadble(int functionId) {
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // The function id is the only request field and must be written before transact sends the
        // parcel.
        data.writeInt(functionId);
        try {
            SwlService.getInterface().getSwlService().transact(9, data, fn, 0);

            // Here a status of 1 means enabled, unlike the string getters where 0 means success. A
            // reply of 0 or any other value gives false.
            if (fn.readInt() == 1) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            data.recycle();
            fn.recycle();
        }
    }

    /**
     * 用于获取升级地址
     *
     * @return 返回升级地址URL
     */
    public static String getNetUpgradeUrl() {
        String upgradeUrl = null;
        Parcel fn = Parcel.obtain();
        Parcel data = Parcel.obtain();
        try {
            // Code 10 returns the upgrade URL string under the usual status 0 rule.
            SwlService.getInterface().getSwlService().transact(10, data, fn, 0);
            if (fn.readInt() == 0) {
                upgradeUrl = fn.readString();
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
        return upgradeUrl;
    }
}
