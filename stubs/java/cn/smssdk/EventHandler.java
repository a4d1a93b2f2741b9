// Stand-in for Mob SMSSDK's cn.smssdk.EventHandler: told the outcome of each SMSSDK request.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
