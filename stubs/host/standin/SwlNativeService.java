/*
 * Stand-in for the box's platform service "SwlNativeService" (a device, not rebuilt here). Plain:
 * it answers the transaction codes that swl.lib.common sends with fixed values in the reply
 * shapes that library reads (a status int, then a string or an int), keeps the video settings it
 * is given, and keeps the event sink registered under code 11 so that events can be sent to it.
 */
package standin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class SwlNativeService extends Binder {

    public static final String NAME = "SwlNativeService";

    /** Codes answered with status 0 and a fixed string. */
    public final Map<Integer, String> strings = new HashMap<Integer, String>();
    /** Video settings, by the getter's code (911 contrast, 912 brightness, 913 saturation, 914 output mode). */
    public final Map<Integer, Integer> video = new HashMap<Integer, Integer>();
    /** Status of code 7: 0 when a CA dongle is plugged in and valid. */
    public int dongleStatus = 1;
    /** The auth info of the box, by key; the whole of it answers code 16 without a key. */
    public final Map<String, String> authInfo = new HashMap<String, String>();
    /** The event sink registered under code 11 (SwlEventBroadcast). */
    public IBinder eventSink;

    public SwlNativeService() {
        reset();
    }

    /** Back to the box's fixed values (the registered event sink stays). */
    public void reset() {
        strings.clear();
        video.clear();
        authInfo.clear();
        dongleStatus = 1;
        strings.put(1, "hello-2.1");
        strings.put(12, "HW-V1.2");
        strings.put(2, "100112");
        strings.put(3, "htv01");
        strings.put(4, "HTV-BOX-S");
        strings.put(10, "http://127.0.0.1:18081/upgrade");
        strings.put(5, "HTVSN000123456");
        strings.put(6, "00:11:22:33:44:55");
        strings.put(8, "DONGLE0000777");
        video.put(911, 50);
        video.put(912, 50);
        video.put(913, 50);
        video.put(914, 1);
        authInfo.put("authVersion", "v3");
        authInfo.put("cardId", "CARD0042");
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 7:
                reply.writeInt(dongleStatus);
                return true;
            case 9: // isFunctionEnadble: status 1 = enabled; this box enables function ids below 10
                reply.writeInt(data.readInt() < 10 ? 1 : 0);
                return true;
            case 11:
                eventSink = data.readStrongBinder();
                reply.writeInt(0);
                return true;
            case 13:
            case 14:
            case 15:
                reply.writeInt(0);
                return true;
            case 16: {
                data.readInt(); // caller's pid
                String key = data.dataAvail() > 0 ? data.readString() : null;
                String value = key == null ? allAuthInfo() : authInfo.containsKey(key) ? authInfo.get(key) : "AUTH-" + key;
                reply.writeInt(0);
                reply.writeString(value);
                return true;
            }
            case 17:
                reply.writeInt(0);
                reply.writeString("htvuser");
                reply.writeString("htvpass");
                return true;
            case 900:
            case 904:
                reply.writeInt(0);
                reply.writeString((code == 900 ? "scart=" : "screen=") + data.readInt());
                return true;
            case 901:
            case 902:
            case 903: {
                int value = data.readInt();
                video.put(code + 10, value);
                reply.writeInt(0);
                reply.writeString(String.valueOf(value));
                return true;
            }
            case 911:
            case 912:
            case 913:
            case 914:
                reply.writeInt(video.get(code));
                return true;
            case 64:
            case 76:
                reply.writeInt(0);
                return true;
            default:
                if (strings.containsKey(code)) {
                    reply.writeInt(0);
                    reply.writeString(strings.get(code));
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
        }
    }

    private String allAuthInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : authInfo.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Sends an event (1-5) to the registered sink, as the box does; payload is written first. */
    public void sendEvent(int code, Object payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        if (payload instanceof String) {
            data.writeString((String) payload);
        } else if (payload instanceof Integer) {
            data.writeInt((Integer) payload);
        }
        eventSink.transact(code, data, reply, 0);
        data.recycle();
        reply.recycle();
    }
}
