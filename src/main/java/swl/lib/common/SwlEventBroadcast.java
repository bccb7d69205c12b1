package swl.lib.common;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <b>SwlLib 广播</b>
 * <p/>
 * 接收本地服务(Service)的event事件，以广播的方式通知apk
 * 接收认证信息，以广播的方式通知apk
 */

public class SwlEventBroadcast extends Binder {

    /**
     * 定义变量 SwlEventBroadcast 类型
     */
    public static SwlEventBroadcast mSwlEventBroadcast = null;

    /**
     * 定义变量 Context 类型
     */
    public static Context mContext = null;

    /**
     * 定义变量 Parcel     入参数据
     */
    private static Parcel data = null;

    /**
     * 定义变量 Parcel     出参数
     */
    private static Parcel reply = null;

    /**
     * 定义变量 intent_in  actionName：action.dongle.plugin 插入dongle
     */
    private Intent intent_in = null;

    /**
     * 定义变量 intent_out 移除dongle
     */
    private Intent intent_out = null;

    /**
     * 定义变量 intentMsgShow 显示认证信息
     */
    private Intent intentMsgShow = null;

    /**
     * 定义变量 intentMsgHide 隐藏认证信息
     */
    private Intent intentMsgHide = null;

    /**
     * 定义变量 intentVmxCode 显示ca verimatrix卡运行状态事件
     */
    private Intent intentVmxCode = null;

    /**
     * 定义变量 intentBroadcastFunctonEnable
     */
    private Intent intentBroadcastFunctonEnable = null;

    /**
     * The first call creates the singleton and registers it with the native service under code 11
     * as a strong binder. The service can then deliver events through onTransact.
     */
    public static SwlEventBroadcast getInterface(Context context) {
        if (mSwlEventBroadcast == null) {
            mSwlEventBroadcast = new SwlEventBroadcast();
            mContext = context;
            data = Parcel.obtain();
            reply = Parcel.obtain();
            data.writeStrongBinder(mSwlEventBroadcast);

            // A RemoteException is ignored and not retried, because later calls find the singleton
            // already set. Without the native service yet, the singleton stays unset and the next
            // call registers.
            IBinder service = SwlService.getInterface().getSwlService();
            if (service == null) {
                SwlEventBroadcast unregistered = mSwlEventBroadcast;
                mSwlEventBroadcast = null;
                return unregistered;
            }
            try {
                service.transact(11, data, reply, 0);
            } catch (RemoteException ex) {
            }
        }
        // Later calls replace the context only while it is null, so the first non-null context is
        // kept.
        if (mContext == null) {
            mContext = context;
        }

        return mSwlEventBroadcast;
    }

    /**
     * 判断循环服务事件类型 并发送相应广播
     *
     * @param code        服务事件类型
     * @param data        Parcel入参
     * @param reply       Parcel出参
     * @param flags       调用标志
     * @return boolean    true for codes 1 to 5, else the result of the parent's onTransact
     * @throws RemoteException
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        // Codes 1 to 5 each become one broadcast sent through mContext, and other codes send
        // nothing. Only code 3 reads a payload string, put under extra msg, and only code 5 reads
        // a payload int, put under extra VMXCODE.
        switch (code) {
            case 1: //CA插入
                intent_in = new Intent("action.dongle.plugin");
                mContext.sendBroadcast(intent_in);
                break;
            case 2: //CA移除
                intent_out = new Intent("action.dongle.plugout");
                mContext.sendBroadcast(intent_out);
                break;
            case 3: //显示入网信息
                String msg = data.readString();
                intentMsgShow = new Intent("action.show.auth.msg");
                intentMsgShow.putExtra("msg", msg);
                mContext.sendBroadcast(intentMsgShow);
                break;
            case 4: //隐藏提示
                intentMsgHide = new Intent("action.hide.auth.msg");
                mContext.sendBroadcast(intentMsgHide);
                break;
            case 5: //显示CA verimatrix卡运行状态事件
                int vmxcode = data.readInt();
                intentVmxCode = new Intent("action.vmx.code.msg");
                intentVmxCode.putExtra("VMXCODE", vmxcode);
                mContext.sendBroadcast(intentVmxCode);
                break;
            default:
                break;
        }
        return code >= 1 && code <= 5 || super.onTransact(code, data, reply, flags);
    }

}
