package cc.obrevo.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Created on the constructing thread's looper, so the broadcast is sent from there once message 2
 * arrives.
 */
final class AppListHandler extends Handler
{
    final AppListLoader owner;
    
    AppListHandler(AppListLoader loader)
    {
        super();
        owner = loader;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 2)
        {
            Intent intent = new Intent("cn.com.andouya");
            intent.putExtra("compelete", true);
            owner.context.sendBroadcast(intent);
        }
    }
}
