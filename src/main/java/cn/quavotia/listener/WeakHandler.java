/*
 * Handler on the main looper that passes each message to an IHandler held only through a weak
 * reference, so pending messages do not keep the owner reachable.
 */
package cn.quavotia.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有者的Handler，消息交给IHandler处理
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> owner;

    public WeakHandler(IHandler owner) {
        // Always bound to the main looper, whichever thread creates it.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = owner.get();
        // Messages that arrive after the owner has been collected are dropped silently.
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
