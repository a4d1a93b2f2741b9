/*
 * Holds an array of permission names; setPerms returns the event so a caller can create, fill and
 * pass it in one expression.
 */
package cn.leancloud.chatkit.event;

public class RequestPermissionsEvent {

  private String[] perms;


  public RequestPermissionsEvent setPerms(String[] perms) {
    this.perms = perms;
    return this;
  }

  public String[] getPerms() {
    return this.perms;
  }
}
