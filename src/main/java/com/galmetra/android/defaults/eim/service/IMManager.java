/*
 * Base for the IM managers. It holds the Context they share and sends broadcasts limited to this
 * app's package, carrying no extra, a "response" string, or both "response" and "response1".
 * Subclasses supply reset.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Context;
import android.content.Intent;

public abstract class IMManager {

    /**
     * Stays null until setContext runs, and every sendBroadcast does nothing while it is null.
     */
    protected Context ctx;

    public void setContext(Context context) {
        if (context != null) {
            this.ctx = context;
        } else {
            // A null context is thrown back rather than stored, so once set, ctx cannot be reset
            // to null through this method.
            throw new RuntimeException("context is null");
        }
    }

    /**
     * 发送特定action的广播
     *
     * @param action
     *            广播的action
     */
    public void sendBroadcast(String action) {
        if (ctx != null) {
            Intent broadIntent = new Intent(action);
            // setPackage limits delivery to receivers inside this app; the same applies in each
            // overload below.
            broadIntent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(broadIntent);
        }
    }

    /**
     * 发送特定action的广播
     *
     * @param action
     *            广播的action
     * @param response
     *            广播中的response
     */
    public void sendBroadcast(String action, String response) {
        if (ctx != null) {
            Intent broadIntent = new Intent(action);
            broadIntent.putExtra("response", response);
            broadIntent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(broadIntent);
        }
    }

    /**
     * 发送特定action的广播
     *
     * @param action
     *            广播的action
     * @param respEntity
     *            广播中的response
     * @param respEntity1
     *            广播中的response1
     */
    public void sendBroadcast(String action, String respEntity, String respEntity1) {
        if (ctx != null) {
            Intent broadIntent = new Intent(action);
            broadIntent.putExtra("response", respEntity);
            broadIntent.putExtra("response1", respEntity1);
            broadIntent.setPackage(ctx.getPackageName());

            ctx.sendBroadcast(broadIntent);
        }
    }

    public abstract void reset();
}
