/*
 * Hooks invoked around an action's execution, receiving the action and its context.
 */
package com.mirotor.appdna.action;

public interface ActionListener {
  
  public boolean preActionPerformed(Action action, ActionContext context);

  public void postActionPerformed(Action action, ActionContext context);
  
}
