/*
 * Shows or hides a text view according to each notice NoticeService delivers, and hides it again
 * once the notice's duration runs out when one is given. The Handler and the service callback act
 * on the same view, and stopService ends the service.
 */
package com.belreno.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belreno.entity.NoticeInfo;
import com.belreno.moudle.CustomTextView;
import com.belreno.service.NoticeService;

/**
 * 
 * 负责跟进服务器端下来的公告，更新公告布局。
 *
 */
public class NoticeProxy {

    static final public int STOP_SHOW_NOTICE = 1;

    private NoticeService noticeService;
    private CustomTextView textView;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the NoticeProxy, and that thread must have one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (STOP_SHOW_NOTICE == msg.what) {
                textView.setVisibility(View.INVISIBLE);
            }
        };
    };

    /**
     * 接收传递过来的textview控件
     * @param text
     */
    public NoticeProxy(CustomTextView text) {
        textView = text;
        noticeService = new NoticeService(new NoticeService.NoticeResultCallback() {

            @Override
            public void getResult(NoticeInfo noticeInfo) {
                if (1 == noticeInfo.getStatus()) {
                    textView.setVisibility(View.VISIBLE);
                    // Duration 0 leaves the notice up until the next one arrives. A negative
                    // duration makes the view visible without changing its text.
                    if (0 == noticeInfo.getDuration()) {
                        textView.setText(noticeInfo.getInfo());
                    } else if (0 < noticeInfo.getDuration()) {
                        textView.setText(noticeInfo.getInfo());
                        // Cancelling the pending hide first keeps an older notice's timer from
                        // hiding a newer one early. For example, duration 5 schedules the hide
                        // 5000 ms later.
                        handler.removeMessages(STOP_SHOW_NOTICE);
                        handler.sendEmptyMessageDelayed(STOP_SHOW_NOTICE, noticeInfo.getDuration() * 1000L);
                    }
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 停止公告服务。
     */
    public void stopService(){
        noticeService.stopService();
    }
}
